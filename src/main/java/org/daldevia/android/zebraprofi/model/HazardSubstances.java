/*
 * Holds one hazardous-substance entry with Bulgarian and English names, a UN number and text
 * fields for transport rules, filled through setters and read through getters. Most text getters
 * pass their field through getEmptyDash, so an empty value is shown as "-"; id, both names, the UN
 * number and its sort value come back unchanged. The two transport-record getters return stored
 * text when present. Otherwise they build a record line from the UN number, a name, class, labels,
 * classification code, packing group and tunnel code. Fields read by getEmptyDash or the record
 * builder must be non-null before those getters run, since a null there throws
 * NullPointerException.
 */
package org.daldevia.android.zebraprofi.model;

public class HazardSubstances {
    private long id;
    private String name_bg;
    private String name_en;
    private String un_number;
    /**
     * Integer kept beside the text UN number; no code here derives one from the other, so both
     * must be set separately.
     */
    private int un_number_sort;
    private String hazard_number;
    private String class_;
    private String classification_code;
    private String packing_group;
    private String hazard_labels;
    private String special_provisions;
    private String limited_quantities;
    private String excepted_amounts;
    private String packaging_instructions;
    private String special_packing_provisions;
    private String provisions_mixed_packing;
    private String instructions;
    private String special_provisions_tank_containers;
    private String tank_code;
    private String special_provisions_tank_adr;
    private String vehicle_transport_tanks;
    private String code_tunnel_restrictions;
    private String packaging_special_provisions_transport;
    private String loose_bulk;
    private String loading_unloading_handling;
    private String operational_requirements;
    private String transport_record_bg;
    /**
     * Optional stored record lines; when one is null or empty, its getter builds a line from the
     * other fields instead.
     */
    private String transport_record_en;


    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getNameBg() {
        return name_bg;
    }

    public void setNameBG(String name_bg) {
        this.name_bg = name_bg;
    }

    public String getNameEn() {
        return name_en;
    }

    public void setNameEN(String name_en) {
        this.name_en = name_en;
    }

    public String getUnNumber() {
        return un_number;
    }

    public void setUnNumber(String un_number) {
        this.un_number = un_number;
    }

    public int getUnNumberSort() {
        return un_number_sort;
    }

    public void setUnNumberSort(int un_number_sort) {
        this.un_number_sort = un_number_sort;
    }

    /**
     * Example through getEmptyDash: a stored "" returns "-", and a stored "33" returns "33"
     * unchanged.
     */
    public String getHazardNumber() {
        return getEmptyDash(hazard_number);
    }

    public void setHazardNumber(String hazard_number) {
        this.hazard_number = hazard_number;
    }

    public String getClass_() {
        return getEmptyDash(class_);
    }

    public void setClass_(String class_) {
        this.class_ = class_;
    }

    public String getClassificationCode() {
        return getEmptyDash(classification_code);
    }

    public void setClassificationCode(String classification_code) {
        this.classification_code = classification_code;
    }

    public String getPackingGroup() {
        return getEmptyDash(packing_group);
    }

    public void setPackingGroup(String packing_group) {
        this.packing_group = packing_group;
    }

    public String getHazardLabels() {
        return getEmptyDash(hazard_labels);
    }

    public void setHazardLabels(String hazard_labels) {
        this.hazard_labels = hazard_labels;
    }

    public String getSpecialProvisions() {
        return getEmptyDash(special_provisions);
    }

    public void setSpecialProvisions(String special_provisions) {
        this.special_provisions = special_provisions;
    }

    public String getLimitedQuantities() {
        return getEmptyDash(limited_quantities);
    }

    public void setLimitedQuantities(String limited_quantities) {
        this.limited_quantities = limited_quantities;
    }

    public String getExceptedAmounts() {
        return getEmptyDash(excepted_amounts);
    }

    public void setExceptedAmounts(String excepted_amounts) {
        this.excepted_amounts = excepted_amounts;
    }

    public String getPackagingInstructions() {
        return getEmptyDash(packaging_instructions);
    }

    public void setPackagingInstructions(String packaging_instructions) {
        this.packaging_instructions = packaging_instructions;
    }

    public String getSpecialPackingProvisions() {
        return getEmptyDash(special_packing_provisions);
    }

    public void setSpecialPackingProvisions(String special_packing_provisions) {
        this.special_packing_provisions = special_packing_provisions;
    }

    public String getProvisionsMixedPacking() {
        return getEmptyDash(provisions_mixed_packing);
    }

    public void setProvisionsMixedPacking(String provisions_mixed_packing) {
        this.provisions_mixed_packing = provisions_mixed_packing;
    }

    public String getInstructions() {
        return getEmptyDash(instructions);
    }

    public void setInstructions(String instructions) {
        this.instructions = instructions;
    }

    public String getSpecialProvisionsTankContainers() {
        return getEmptyDash(special_provisions_tank_containers);
    }

    public void setSpecialProvisionsTankContainers(String special_provisions_tank_containers) {
        this.special_provisions_tank_containers = special_provisions_tank_containers;
    }

    public String getTankCode() {
        return getEmptyDash(tank_code);
    }

    public void setTankCode(String tank_code) {
        this.tank_code = tank_code;
    }

    public String getSpecialProvisionsTankAdr() {
        return getEmptyDash(special_provisions_tank_adr);
    }

    public void setSpecialProvisionsTankAdr(String special_provisions_tank_adr) {
        this.special_provisions_tank_adr = special_provisions_tank_adr;
    }

    public String getVehicleTransportTanks() {
        return getEmptyDash(vehicle_transport_tanks);
    }

    public void setVehicleTransportTanks(String vehicle_transport_tanks) {
        this.vehicle_transport_tanks = vehicle_transport_tanks;
    }

    public String getCodeTunnelRestrictions() {
        return getEmptyDash(code_tunnel_restrictions);
    }

    public void setCodeTunnelRestrictions(String code_tunnel_restrictions) {
        this.code_tunnel_restrictions = code_tunnel_restrictions;
    }

    public String getPackagingSpecialProvisionsTransport() {
        return getEmptyDash(packaging_special_provisions_transport);
    }

    public void setPackagingSpecialProvisionsTransport(String packaging_special_provisions_transport) {
        this.packaging_special_provisions_transport = packaging_special_provisions_transport;
    }

    public String getLooseBulk() {
        return getEmptyDash(loose_bulk);
    }

    public void setLooseBulk(String loose_bulk) {
        this.loose_bulk = loose_bulk;
    }

    public String getLoadingUnloadingHandling() {
        return getEmptyDash(loading_unloading_handling);
    }

    public void setLoadingUnloadingHandling(String loading_unloading_handling) {
        this.loading_unloading_handling = loading_unloading_handling;
    }

    public String getOperationalRequirements() {
        return getEmptyDash(operational_requirements);
    }

    public void setOperationalRequirements(String operational_requirements) {
        this.operational_requirements = operational_requirements;
    }

    public String getTransportRecordBg() {
        // Stored text wins when non-empty; null or "" builds the line with the Bulgarian name. The
        // built line is not stored, so each call rebuilds it.
        return (transport_record_bg != null && !transport_record_bg.isEmpty()) ? transport_record_bg : generateTransportRecords(true);
    }

    public void setTransportRecordBg(String transport_record_bg) {
        this.transport_record_bg = transport_record_bg;
    }

    public String getTransportRecordEn() {
        // Same rule as the Bulgarian getter, but the built line uses name_en.
        return (transport_record_en != null && !transport_record_en.isEmpty()) ? transport_record_en : generateTransportRecords(false);
    }

    public void setTransportRecordEn(String transport_record_en) {
        this.transport_record_en = transport_record_en;
    }

    /**
     * Only the empty string becomes "-"; a blank such as " " is returned as is, and null throws
     * because isEmpty is called on it.
     */
    private String getEmptyDash(String s) {
        return s.isEmpty()? "-" : s;
    }

    /**
     * lang true selects name_bg and false selects name_en; hazard_labels and class_ must be
     * non-null. The branch depends on how class_ starts, checked in the order 7, 2, 1, with any
     * other start falling through to the last line. A null un_number, name, code or packing group
     * is concatenated as the text null.
     */
    private String generateTransportRecords(boolean lang) {
        // Labels are split on exactly comma plus space, so "3, 6.1" gives two labels while "3,6.1"
        // stays one. An empty string yields one empty label, so labels[0] always exists.
        String labels[] = hazard_labels.split(", ");
        // The first label stays bare and each later label is wrapped in parentheses: "2.1, 6.1, 8"
        // gives tempLabels "2.1(6.1)(8)" and onlyLabels ",(6.1),(8)", the latter leaving out the
        // first label.
        StringBuilder tempLabels = new StringBuilder(labels[0]);
        StringBuilder onlyLabels = new StringBuilder();
        if (labels.length > 1) {
            for (int i = 0; i < labels.length; i++) {
                // Index 0 already seeded tempLabels, so it is not appended again.
                if (i != 0) {
                    tempLabels.append("(" + labels[i] + ")");
                    onlyLabels.append(",(" + labels[i] + ")");
                }
            }
        }
        // startsWith also matches subdivisions, so "1.4" and "1" both take the class-1 branch.
        if (class_.startsWith("7")) {
            // Class 7 prints class_ itself in place of labels, with no packing group: UN "1234",
            // name "X", class "7" and tunnel "E" give "UN 1234, X, 7, (E)".
            return "UN " + un_number + ", " + (lang?name_bg:name_en) + ", " + class_ + ", (" + code_tunnel_restrictions + ")";
        } else if (class_.startsWith("2")) {
            // Class 2 prints the combined labels without a packing group, for example "UN 1234, X,
            // 2.1(8), (B/D)".
            return "UN " + un_number + ", " + (lang?name_bg:name_en) + ", " + tempLabels.toString() + ", (" + code_tunnel_restrictions + ")";
        } else if (class_.startsWith("1")) {
            // Class 1 prints classification_code, followed by onlyLabels only when there are extra
            // labels: code "1.1D" with labels "1, 6.1" gives "UN 1234, X, 1.1D,(6.1), (B)".
            return "UN " + un_number + ", " + (lang?name_bg:name_en) + ", " + classification_code + (labels.length <= 1 ? "" : onlyLabels) + ", (" + code_tunnel_restrictions + ")";
        }
        // Every other class adds packing_group after the labels: labels "3, 6.1", group "II" and
        // tunnel "D/E" give "UN 1234, X, 3(6.1), II, (D/E)".
        return "UN " + un_number + ", " + (lang?name_bg:name_en) + ", " + tempLabels.toString() + ", " + packing_group + ", (" + code_tunnel_restrictions + ")";
    }
}
