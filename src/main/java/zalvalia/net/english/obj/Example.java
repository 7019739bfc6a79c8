/*
 * Holds an example sentence and its translation; it implements Serializable, so it can pass
 * through Java serialization, such as in an Intent extra or a Bundle.
 */
package zalvalia.net.english.obj;

import java.io.Serializable;

public class Example implements Serializable {

    private String exam, translation;

    public Example() {
    }

    public String getExam() {
        return exam;
    }

    public void setExam(String exam) {
        this.exam = exam;
    }

    public String getTranslation() {
        return translation;
    }

    public void setTranslation(String translation) {
        this.translation = translation;
    }
}
