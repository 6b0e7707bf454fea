/*
 * Holds one combo pack as five String fields (cp_id, cp_pack_name, cp_combo, cp_pack_qty and
 * cpr_rate), filled by the constructor in that order and exposed through getters and setters.
 */
package Items;

public class ComboList {
    /**
     * These fields have package access, so code in the Items package can change them without going
     * through the setters.
     */
    String cp_id,cp_pack_name,cp_combo,cp_pack_qty,cpr_rate;

    public ComboList(String cp_id, String cp_pack_name, String cp_combo, String cp_pack_qty, String cpr_rate) {
        this.cp_id = cp_id;
        this.cp_pack_name = cp_pack_name;
        this.cp_combo = cp_combo;
        this.cp_pack_qty = cp_pack_qty;
        this.cpr_rate = cpr_rate;
    }

    public String getCp_id() {
        return cp_id;
    }

    public void setCp_id(String cp_id) {
        this.cp_id = cp_id;
    }

    public String getCp_pack_name() {
        return cp_pack_name;
    }

    public void setCp_pack_name(String cp_pack_name) {
        this.cp_pack_name = cp_pack_name;
    }

    public String getCp_combo() {
        return cp_combo;
    }

    public void setCp_combo(String cp_combo) {
        this.cp_combo = cp_combo;
    }

    public String getCp_pack_qty() {
        return cp_pack_qty;
    }

    public void setCp_pack_qty(String cp_pack_qty) {
        this.cp_pack_qty = cp_pack_qty;
    }

    public String getCpr_rate() {
        return cpr_rate;
    }

    public void setCpr_rate(String cpr_rate) {
        this.cpr_rate = cpr_rate;
    }
}
