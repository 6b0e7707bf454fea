/*
 * Carries one line of an order history as text: name, serial, preference dropdown and text, time,
 * kot, quantity, portion, status, type, unit and base-rate details, and combo-pack values. The
 * twenty-argument constructor fills every field in declaration order, and the accessors only read
 * or replace single values. Quantities, rates and weights stay as strings, so any totals must be
 * computed by the code that uses this object.
 */
package Items;

public class OrderHistoryDetails {



    /**
     * All twenty fields are Strings; null or empty values are kept exactly as passed.
     */
    private String name;
    private String sl;
    private String pref_drp;
    private String pref_txt;
    private String time;
    private String kot;
    private String qty;
    private String portion;
    private String status;
    private String type;
    private String unit_type;
    private String unit_weight;
    private String unit_id;
    private String base_unit_id;
    private String base_rate;
    /**
     * Combo values are stored independently; nothing here relates combo_qty, combo_menu_qty,
     * combo_total_rate or count_combo_ordering to each other or to qty.
     */
    private  String combo_packname;
    private  String combo_total_rate;
    private  String combo_qty;
    private  String combo_menu_qty;
    private  String count_combo_ordering;


    /**
     * Plain accessors: each returns or replaces one field unchanged.
     */
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSl() {
        return sl;
    }

    public void setSl(String sl) {
        this.sl = sl;
    }

    public String getPref_drp() {
        return pref_drp;
    }

    public void setPref_drp(String pref_drp) {
        this.pref_drp = pref_drp;
    }

    public String getPref_txt() {
        return pref_txt;
    }

    public void setPref_txt(String pref_txt) {
        this.pref_txt = pref_txt;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getKot() {
        return kot;
    }

    public void setKot(String kot) {
        this.kot = kot;
    }

    public String getQty() {
        return qty;
    }

    public void setQty(String qty) {
        this.qty = qty;
    }

    public String getPortion() {
        return portion;
    }

    public void setPortion(String portion) {
        this.portion = portion;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * The arguments follow the field declaration order exactly, from name through
     * count_combo_ordering. The first ten parameters carry a 1 suffix and the last ten share the
     * field names.
     */
    public OrderHistoryDetails(String name1, String sl1, String pref_drp1, String pref_txt1, String time1, String kot1,
                               String qty1, String portion1, String status1, String type1, String unit_type,
                               String unit_weight, String unit_id, String base_unit_id, String base_rate,
                               String combo_packname, String combo_total_rate, String combo_qty, String combo_menu_qty,
                               String count_combo_ordering) {
        this.name = name1;
        this.sl = sl1;
        this.pref_drp = pref_drp1;
        this.pref_txt = pref_txt1;
        this.time = time1;
        this.kot = kot1;
        this.qty = qty1;
        this.portion = portion1;
        this.status = status1;
        this.type = type1;
        // From here on, each parameter hides the field of the same name, so the this. prefix is
        // required; removing it would leave these ten fields null.
        this.unit_type = unit_type;
        this.unit_weight = unit_weight;
        this.unit_id = unit_id;
        this.base_unit_id = base_unit_id;
        this.base_rate = base_rate;
        this.combo_packname = combo_packname;
        this.combo_total_rate = combo_total_rate;
        this.combo_qty = combo_qty;
        this.combo_menu_qty = combo_menu_qty;
        this.count_combo_ordering = count_combo_ordering;
    }

    /**
     * The accessors for the unit, base-rate and combo fields come after the constructor, which
     * already sets all of them.
     */
    public String getBase_rate() {
        return base_rate;
    }

    public void setBase_rate(String base_rate) {
        this.base_rate = base_rate;
    }

    public String getBase_unit_id() {
        return base_unit_id;
    }

    public void setBase_unit_id(String base_unit_id) {
        this.base_unit_id = base_unit_id;
    }

    public String getUnit_id() {
        return unit_id;
    }

    public void setUnit_id(String unit_id) {
        this.unit_id = unit_id;
    }

    public String getUnit_weight() {
        return unit_weight;
    }

    public void setUnit_weight(String unit_weight) {
        this.unit_weight = unit_weight;
    }

    public String getUnit_type() {
        return unit_type;
    }

    public void setUnit_type(String unit_type) {
        this.unit_type = unit_type;
    }

    public String getCombo_packname() {
        return combo_packname;
    }

    public void setCombo_packname(String combo_packname) {
        this.combo_packname = combo_packname;
    }

    public String getCombo_total_rate() {
        return combo_total_rate;
    }

    public void setCombo_total_rate(String combo_total_rate) {
        this.combo_total_rate = combo_total_rate;
    }

    public String getCombo_qty() {
        return combo_qty;
    }

    public void setCombo_qty(String combo_qty) {
        this.combo_qty = combo_qty;
    }

    public String getCombo_menu_qty() {
        return combo_menu_qty;
    }

    public void setCombo_menu_qty(String combo_menu_qty) {
        this.combo_menu_qty = combo_menu_qty;
    }

    public String getCount_combo_ordering() {
        return count_combo_ordering;
    }

    public void setCount_combo_ordering(String count_combo_ordering) {
        this.count_combo_ordering = count_combo_ordering;
    }
}
