package zalvalia.net.english.obj;

/**
 * An irregular verb with its past (V2) and past participle (V3) forms.
 */
public class Irregular {

    private String verb;
    private String v2;
    private String v3;

    public Irregular() {
    }

    public String getVerb() {
        return verb;
    }

    public void setVerb(String verb) {
        this.verb = verb;
    }

    public String getV2() {
        return v2;
    }

    public void setV2(String v2) {
        this.v2 = v2;
    }

    public String getV3() {
        return v3;
    }

    public void setV3(String v3) {
        this.v3 = v3;
    }
}
