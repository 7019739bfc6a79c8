/*
 * Plain holder for a grammar entry: its text, the name of its type and the numeric type id, all
 * filled through setters after the no-argument constructor.
 */
package zalvalia.net.english.obj;

public class Grammar {

    private String grammar, grammarType;
    private int grammarTypeId;

    public Grammar() {
    }

    public String getGrammar() {
        return grammar;
    }

    public void setGrammar(String grammar) {
        this.grammar = grammar;
    }

    public String getGrammarType() {
        return grammarType;
    }

    public void setGrammarType(String grammarType) {
        this.grammarType = grammarType;
    }

    public int getGrammarTypeId() {
        return grammarTypeId;
    }

    public void setGrammarTypeId(int grammarTypeId) {
        this.grammarTypeId = grammarTypeId;
    }
}
