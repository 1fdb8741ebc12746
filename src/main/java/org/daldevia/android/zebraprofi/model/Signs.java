package org.daldevia.android.zebraprofi.model;

/**
 * A danger sign. picture is the sign's name in SignsHelper, which maps it to a drawable.
 */
public class Signs {
    private long id;
    private String name;
    private String picture;
    private String description;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
