package zalvalia.net.english.databases;

/**
 * Holds one lesson's id and name, together with the dbName and dbFile of the VocabularyDatabase
 * that read it.
 */
public class Lesson {
    public String id = "";
    public String name = "";
    public String dbName = "";
    public String dbFile = "";

    public Lesson(String dbName, String dbFile, String id, String name) {
        super();
        this.dbName = dbName;
        this.dbFile = dbFile;
        this.id = id;
        this.name = name;
    }
}
