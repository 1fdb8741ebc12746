package org.daldevia.android.zebraprofi.model;

/**
 * One question theme. The fields are public and filled directly by SQLDataSource.
 */
public class CategoryData {
    public long id;
    public String name;
    public int position;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
