/*
 * A plain bean for one promoted app: its id, name, icon and banner links, description and store
 * link, all filled through setters.
 */
package zalvalia.net.english.obj;

/**
 * One app of the other-apps list, read from the list's JSON.
 */
public class AppEnglish {

    private String id;
    private String name;
    private String linkIcon;
    private String linkBanner;
    private String description;
    private String linkApp;

    /**
     * The no-argument constructor leaves every field null until a setter fills it, so readers must
     * allow for null values.
     */
    public AppEnglish() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLinkIcon() {
        return linkIcon;
    }

    public void setLinkIcon(String linkIcon) {
        this.linkIcon = linkIcon;
    }

    public void setLinkBanner(String linkBanner) {
        this.linkBanner = linkBanner;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getLinkApp() {
        return linkApp;
    }

    public void setLinkApp(String linkApp) {
        this.linkApp = linkApp;
    }
}
