/*
 * Bean for one search-history entry that pairs a hazard number and a UN number with a found count.
 * Its accessors store and return values unchanged, with no empty-to-dash substitution.
 */
package org.daldevia.android.zebraprofi.model;

public class SearchHistory {
    private String hazard_number;
    private String un_number;

    private int found_count;

    public String getHazardNumber() {
        return hazard_number;
    }

    public void setHazardNumber(String hazard_number) {
        this.hazard_number = hazard_number;
    }

    public String getUnNumber() {
        return un_number;
    }

    public void setUnNumber(String un_number) {
        this.un_number = un_number;
    }

    public int getFoundCount() {
        return found_count;
    }

    public void setFoundCount(int found_count) {
        this.found_count = found_count;
    }
}
