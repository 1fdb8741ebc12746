/*
 * Holds one Incoterms rule filled through its setters; unset fields read back as null or 0, and
 * InkotermsAdapter labels the rule's row with name.
 */
package org.daldevia.android.zebraprofi.model;

/**
 * One Incoterms 2010 rule; description holds its HTML text.
 */
public class Inkoterms {
    private long id;
    private int position;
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the stored HTML as set, without changes.
     */
    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
