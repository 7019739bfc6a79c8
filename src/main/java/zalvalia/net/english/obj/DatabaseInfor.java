/*
 * A plain bean for one dictionary file: its name, the name shown to the user, and the two language
 * codes it maps between.
 */
package zalvalia.net.english.obj;

/**
 * A local dictionary file and the languages it translates between.
 */
public class DatabaseInfor {

    private String dbName;
    private String displayName;
    private String languageCodeFrom;
    private String languageCodeTo;

    /**
     * Every field starts null until its setter runs.
     */
    public DatabaseInfor() {
    }

    public String getDbName() {
        return dbName;
    }

    public void setDbName(String dbName) {
        this.dbName = dbName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getLanguageCodeFrom() {
        return languageCodeFrom;
    }

    public void setLanguageCodeFrom(String languageCodeFrom) {
        this.languageCodeFrom = languageCodeFrom;
    }

    public void setLanguageCodeTo(String languageCodeTo) {
        this.languageCodeTo = languageCodeTo;
    }
}
