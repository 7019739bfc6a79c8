/*
 * A plain bean that is filled only through setters, with one field per language.db column.
 */
package zalvalia.net.english.obj;

/**
 * A row of language.db: a dictionary language and whether its files are downloaded.
 */
public class Language {

    private int id;
    /**
     * The default is false until setDownloaded is called, so a row read without this column counts
     * as not downloaded.
     */
    private boolean downloaded;
    private String dbName;
    private String nameShortcut;
    private String name;
    private String nameLocal;
    private String image;

    /**
     * Fields start at 0, false and null until the setters run.
     */
    public Language() {
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }

    public void setDbName(String dbName) {
        this.dbName = dbName;
    }

    public void setNameShortcut(String nameShortcut) {
        this.nameShortcut = nameShortcut;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNameLocal(String nameLocal) {
        this.nameLocal = nameLocal;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
