package org.daldevia.android.zebraprofi.model;

/**
 * One row of a checklist: either a label heading the items below it, or an item. A disabled label
 * hides its items. An item is marked operational or inefficient, never both.
 */
public class Checklist {
    /*checklist _id*/
    private long id;
    private int position;
    private boolean label;
    private String name;

    /*state stored per saved checklist*/
    private boolean disableLabel;
    private boolean operational;
    private boolean inefficient;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isLabel() {
        return label;
    }

    public void setIsLabel(boolean label) {
        this.label = label;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isDisableLabel() {
        return disableLabel;
    }

    public void setDisableLabel(boolean disableLabel) {
        this.disableLabel = disableLabel;
    }

    public boolean isOperational() {
        return operational;
    }

    public void setIsOperational(boolean operational) {
        this.operational = operational;
    }

    public boolean isInefficient() {
        return inefficient;
    }

    public void setIsInefficient(boolean inefficient) {
        this.inefficient = inefficient;
    }
}
