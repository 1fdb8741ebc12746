/*
 * Holds one saved checklist: route ends, vehicle fields, a creation time, a checked-count string
 * and the list of Checklist rows. getEmailBody turns it into plain Bulgarian text. It first writes
 * one header line for each field that is set, then the rows in list order. Section labels among
 * the rows decide whether the rows after them are printed.
 */
package org.daldevia.android.zebraprofi.model;

import java.util.List;

import org.daldevia.android.zebraprofi.help.Helper;

public class MyCheckList {
    /*
    id checklist for delete or another
     */
    private long id;

    /*route*/
    private String routeFrom;
    private String routeTo;

    /*car number registration*/
    private String pps;
    private String registrationNumber;

    /*Date created*/
    private long createdDate;
    private String checkedCount;
    private List<Checklist> checklistRow;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getRouteFrom() {
        return routeFrom;
    }

    public void setRouteFrom(String routeFrom) {
        this.routeFrom = routeFrom;
    }

    public String getRouteTo() {
        return routeTo;
    }

    public void setRouteTo(String routeTo) {
        this.routeTo = routeTo;
    }

    public String getPps() {
        return pps;
    }

    public void setPps(String pps) {
        this.pps = pps;
    }

    public String getRegistrationNumber() {
        return registrationNumber;
    }

    public void setRegistrationNumber(String registrationNumber) {
        this.registrationNumber = registrationNumber;
    }

    public long getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(long createdDate) {
        this.createdDate = createdDate;
    }

    public String getCheckedCount() {
        return checkedCount;
    }

    public void setCheckedCount(String checkedCount) {
        this.checkedCount = checkedCount;
    }

    public List<Checklist> getChecklistRow() {
        return checklistRow;
    }

    public void setChecklistRow(List<Checklist> checklistRow) {
        this.checklistRow = checklistRow;
    }

    public String getEmailBody() {
        String temp = "";
        if (pps != null) {
            temp += "ППС: " + pps + "\n";
        }
        if (registrationNumber != null) {
            temp += "Регистрационен номер: " + registrationNumber + "\n";
        }
        // Either end being set prints the line, and a missing end appears as the text null, so
        // from "A" with no destination gives "A-null".
        if (routeFrom != null || routeTo != null) {
            temp += "Маршрут: " + routeFrom + "-" + routeTo + "\n";
        }

        // Zero counts as no date; any other value is formatted by Helper.getDate with the given
        // pattern.
        if (createdDate != 0) {
            temp += "Дата: " + Helper.getDate(createdDate, "dd.MM.yyyy HH:mm") + "\n";
        }
        // Without rows only the header lines are returned; an empty list gives the same result
        // through the loop.
        if (checklistRow == null) return temp;

        // skip starts false, so rows before the first label are always printed.
        boolean skip = false;
        for(Checklist checklist: checklistRow) {

            if (checklist.isLabel()) {
                // Each label replaces skip with its own disabled flag, so a disabled label hides
                // itself and every row up to the next label.
                skip = checklist.isDisableLabel();
            }
            if (!skip) {
                if (checklist.isLabel()) {
                    temp += checklist.getName() + "\n";
                } else {
                    temp += checklist.getName() + ": ";
                    // Operational alone appends "в изправност". Inefficient, or neither flag,
                    // appends "неизправен". With both flags set, both lines are appended.
                    if (checklist.isOperational()) {
                        temp += "в изправност\n";
                    }
                    if (checklist.isInefficient()) {
                        temp += "неизправен\n";
                    } else if (!(checklist.isOperational() || checklist.isInefficient())){
                        temp += "неизправен\n";
                    }
                }
            }

        }
        return temp;
    }
}
