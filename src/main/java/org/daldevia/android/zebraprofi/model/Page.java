package org.daldevia.android.zebraprofi.model;

/**
 * A static page found by its slug. description holds the page's HTML. An unknown slug gives a
 * Page whose fields are all unset.
 */
public class Page {
    private long id;
    private String slug;
    private String name;
    private String description;

    public void setId(long id) {
        this.id = id;
    }

    public void setSlug(String slug) {
        this.slug = slug;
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
