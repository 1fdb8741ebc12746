/*
 * Carries arrays of suggestion strings for checklist fields, each set and read through plain
 * accessors. getRoute is the one derived value: it merges routeFrom and routeTo into a single
 * array without duplicates.
 */
package org.daldevia.android.zebraprofi.model;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ChecklistAutocomplete {

    private String[] pps;

    private String[] route;
    private String[] routeFrom;
    private String[] routeTo;

    private String[] regNumber;

    public String[] getPps() {
        return pps;
    }

    public void setPps(String[] pps) {
        this.pps = pps;
    }

    public String[] getRoute() {
        List<String> fromArr = null;
        List<String> toArr = null;
        if (routeFrom != null) {
            fromArr = Arrays.asList(routeFrom);
        }
        if (routeTo != null) {
            toArr = Arrays.asList(routeTo);
        }
        // If either array is null, its list stays null and addAll throws, so the catch returns
        // null; a result needs both arrays set. Example: {"A","B"} and {"B","C"} give A, B and C
        // once each, in HashSet order rather than input order.
        try {
            Set<String> result = new HashSet<>();

            result.addAll(fromArr);
            result.addAll(toArr);
            return result.toArray(new String[] {});
        } catch (NullPointerException e) {
            return null;

        }
    }

    public void setRoute(String[] route) {
        this.route = route;
    }

    public String[] getRouteFrom() {
        return routeFrom;
    }

    public void setRouteFrom(String[] routeFrom) {
        this.routeFrom = routeFrom;
    }

    public String[] getRouteTo() {
        return routeTo;
    }

    public void setRouteTo(String[] routeTo) {
        this.routeTo = routeTo;
    }

    public String[] getRegNumber() {
        return regNumber;
    }

    public void setRegNumber(String[] regNumber) {
        this.regNumber = regNumber;
    }

}
