/*
 * Plain holder that pairs a phrase with its synonym text, both set through setters after
 * construction.
 */
package zalvalia.net.english.obj;

public class Phrase {

    private String phrase, phraseSynonym;

    public Phrase() {
    }

    public String getPhrase() {
        return phrase;
    }

    public void setPhrase(String phrase) {
        this.phrase = phrase;
    }

    public String getPhraseSynonym() {
        return phraseSynonym;
    }

    public void setPhraseSynonym(String phraseSynonym) {
        this.phraseSynonym = phraseSynonym;
    }
}
