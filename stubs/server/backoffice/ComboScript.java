// Stand-in for the restaurant's back-office server (the PHP scripts and database the app talks to).
// app_combo.php: the combo definitions, steps 16-20 of the full menu download.
package backoffice;

import org.json.JSONObject;

import java.util.Map;

public final class ComboScript {

    private ComboScript() {
    }

    public static void register(BackOffice bo) {
        Map<String, Action> a = bo.script(BackOffice.COMBO);
        a.put("combo_names", new Action() {
            public JSONObject run(Req r) {
                return SynchScript.answer("combos", r.db.combos, false, "cn_id", "cn_name", "cn_type", "cn_stock_check");
            }
        });
        a.put("combo_packs", new Action() {
            public JSONObject run(Req r) {
                return SynchScript.answer("combo_packs", r.db.comboPacks, false, "cp_id", "cp_pack_name", "cp_combo", "cp_pack_qty");
            }
        });
        a.put("tbl_combo_pack_menus", new Action() {
            public JSONObject run(Req r) {
                return SynchScript.answer("combo_pack_menus", r.db.comboPackMenus, false, "cpm_id", "cpm_combo_pack_id",
                        "cpm_menu_id", "cpm_combo_id", "cpm_menu_sale_type", "cpm_menu_type_label_id", "cpm_menu_qty",
                        "cpm_menu_active");
            }
        });
        a.put("tbl_combo_menu_labels", new Action() {
            public JSONObject run(Req r) {
                return SynchScript.answer("tbl_combo_menu_labels", r.db.comboMenuLabels, false, "cml_id", "cml_label");
            }
        });
        a.put("tbl_combo_pack_rates", new Action() {
            public JSONObject run(Req r) {
                return SynchScript.answer("tbl_combo_pack_rates", r.db.comboPackRates, false, "cpr_id", "cpr_combo_pack_id",
                        "cpr_combo_id", "cpr_floor_id", "cpr_mode", "cpr_rate");
            }
        });
    }
}
