/*
 * Holds one case study filled through its setters; nothing is checked, so an unset field reads
 * back as null or 0. CasesAdapter shows name in list rows.
 */
package org.daldevia.android.zebraprofi.model;

/**
 * A case study. shortName is its title, name its subtitle and description its HTML text.
 */
public class Cases {
    /**
     * Has the same long type as the casesId that CasesQuestion stores.
     */
    private long id;
    private String shortName;
    private String name;
    private String description;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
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
