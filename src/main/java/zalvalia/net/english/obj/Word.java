/*
 * Mutable record for a dictionary entry: ids, the word, several meaning texts, a specialized text,
 * a tick flag and a short language name. Fields are set only through setters or the one-argument
 * constructor; unset ints read as 0 and unset strings as null.
 */
package zalvalia.net.english.obj;

public class Word {

    private int wordId, wordIdHistory, wordIdOrther;
    private String word, wordMeanFull, wordMeanSummary, wordMeanEnEn, specialized;
    private boolean isTick;
    private String nameLangeShort;

    public Word() {

    }

    public String getWordMeanFull() {
        return wordMeanFull;
    }

    public void setWordMeanFull(String wordMeanFull) {
        this.wordMeanFull = wordMeanFull;
    }

    public int getWordIdHistory() {
        return wordIdHistory;
    }

    public void setWordIdHistory(int wordIdHistory) {
        this.wordIdHistory = wordIdHistory;
    }

    public int getWordIdOrther() {
        return wordIdOrther;
    }

    public void setWordIdOrther(int wordIdOrther) {
        this.wordIdOrther = wordIdOrther;
    }

    /**
     * Sets only the word; every other field keeps its default.
     */
    public Word(String word) {
        this.word = word;
    }

    public String getNameLangeShort() {
        return nameLangeShort;
    }

    public void setNameLangeShort(String nameLangeShort) {
        this.nameLangeShort = nameLangeShort;
    }

    /**
     * Boolean flag with no logic in this class; callers decide what a tick means.
     */
    public boolean isTick() {
        return isTick;
    }

    public void setTick(boolean tick) {
        isTick = tick;
    }

    public int getWordId() {
        return wordId;
    }

    public void setWordId(int wordId) {
        this.wordId = wordId;
    }

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    /**
     * Alias for wordMeanFull: getWordMean/setWordMean and getWordMeanFull/setWordMeanFull read and
     * write the same field, so a write through either pair is seen by both.
     */
    public String getWordMean() {
        return wordMeanFull;
    }

    public void setWordMean(String wordMeanFull) {
        this.wordMeanFull = wordMeanFull;
    }

    public String getWordMeanSummary() {
        return wordMeanSummary;
    }

    public void setWordMeanSummary(String wordMeanSummary) {
        this.wordMeanSummary = wordMeanSummary;
    }

    public String getWordMeanEnEn() {
        return wordMeanEnEn;
    }

    public void setWordMeanEnEn(String wordMeanEnEn) {
        this.wordMeanEnEn = wordMeanEnEn;
    }

    public String getSpecialized() {
        return specialized;
    }

    public void setSpecialized(String specialized) {
        this.specialized = specialized;
    }
}
