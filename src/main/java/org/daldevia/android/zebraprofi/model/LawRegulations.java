package org.daldevia.android.zebraprofi.model;

/**
 * A law or regulation entry. With a url it is opened outside the app, otherwise its HTML
 * description is shown as a static page.
 */
public class LawRegulations {
    private long id;
    private int position;
    private String url;
    private String name;
    private String description;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
