// Stand-in for the restaurant's back-office server (the PHP scripts and database the app talks to).
// app_synch.php: the menu master data (the full download), the per-machine change flags and the
// incremental *_synch requests.
package backoffice;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class SynchScript {

    private SynchScript() {
    }

    static final String[] MENU_KEYS = {
            "m_menuid", "m_menuname", "m_maincatid", "m_subcatid", "m_description", "m_diet", "m_time_min",
            "m_active", "m_kotcounter", "m_modifieddate", "m_modifieduser", "m_rating", "m_prepmode",
            "m_headofficeid", "m_branchadd", "m_branchid", "m_manualrateentry", "m_itemcode", "m_dailystock",
            "m_dailystock_in_number", "m_rate_type", "m_unit_type", "m_base_unit"};
    static final String[] MAINCAT_KEYS = {"mm_id", "mm_cate", "mm_act", "mm_hdoof", "mm_disp"};
    static final String[] SUBCAT_KEYS = {"m_sub", "m_hd", "m_subcat", "m_active"};
    static final String[] MENUPREF_KEYS = {"mpr_id", "mpr_name"};
    static final String[] TAKE_KEYS = {"t_menuid", "t_portion", "t_brid", "t_rate"};
    static final String[] COUNTER_RATE_KEYS = {"mr_menuid", "mr_portion", "mr_brid", "mr_rate", "mrc_rate_type",
            "mrc_unit_type", "mrc_unit_weight", "mrc_unit_id", "mrc_base_unit_id"};
    static final String[] KOT_KEYS = {"counter_id", "counter_name", "counter_branchid"};
    static final String[] PORTION_KEYS = {"p_id", "p_name", "p_porrate", "p_ratio"};
    static final String[] FLOOR_KEYS = {"f_id", "f_brid", "f_name", "f_status"};
    static final String[] RATE_KEYS = {"r_id", "r_floor", "r_por", "r_rate", "r_default", "r_rate_type",
            "r_unit_type", "r_unit_weight", "r_unit_id", "r_base_unit_id"};
    static final String[] PREF_KEYS = {"p_id", "p_name"};

    public static void register(BackOffice bo) {
        Map<String, Action> a = bo.script(BackOffice.SYNCH);

        // ---- The full download chain, and the same tables as *_synch answers.
        //      Every answer carries its array key; see answer() for success. The *_synch requests
        //      carry no machine id, so they answer the whole table (the app upserts by key).
        for (final boolean incremental : new boolean[]{false, true}) {
            String suffix = incremental ? "_synch" : "";
            a.put("menumaincat" + suffix, new Action() {
                public JSONObject run(Req r) {
                    return answer("maincate", r.db.mainCategories, incremental, MAINCAT_KEYS);
                }
            });
            a.put("menumaster" + suffix, new Action() {
                public JSONObject run(Req r) {
                    return answer("menumaster", ofBranch(r.db.menus, "m_branchid", r.db.branchId()), incremental, MENU_KEYS);
                }
            });
            a.put("menuprefmaster" + suffix, new Action() {
                public JSONObject run(Req r) {
                    return answer("menu_pref_master", r.db.menuPreferences, incremental, MENUPREF_KEYS);
                }
            });
            a.put("menucounterrate" + suffix, new Action() {
                public JSONObject run(Req r) {
                    return answer("counter_rate", ofBranch(r.db.counterRates, "mr_brid", r.db.branchId()), incremental, COUNTER_RATE_KEYS);
                }
            });
            a.put("menusubcate" + suffix, new Action() {
                public JSONObject run(Req r) {
                    return answer("menu_sub", r.db.subCategories, incremental, SUBCAT_KEYS);
                }
            });
            a.put("kot_counter_details" + suffix, new Action() {
                public JSONObject run(Req r) {
                    String b = r.p("branchid").isEmpty() ? r.db.branchId() : r.p("branchid");
                    return answer("counter_list", ofBranch(r.db.kotCounters, "counter_branchid", b), incremental, KOT_KEYS);
                }
            });
            a.put("menuportion" + suffix, new Action() {
                public JSONObject run(Req r) {
                    return answer("mportion", r.db.portions, incremental, PORTION_KEYS);
                }
            });
            a.put("floor" + suffix, new Action() {
                public JSONObject run(Req r) {
                    return answer("floor", ofBranch(r.db.floors, "f_brid", r.db.branchId()), incremental, FLOOR_KEYS);
                }
            });
            a.put("menurate" + suffix, new Action() {
                public JSONObject run(Req r) {
                    return answer("rate", dineRates(r.db), incremental, RATE_KEYS);
                }
            });
            a.put("menupref" + suffix, new Action() {
                public JSONObject run(Req r) {
                    return answer("menupreference", r.db.preferences, incremental, PREF_KEYS);
                }
            });
            a.put((incremental ? "stock_synch" : "stock"), new Action() {
                public JSONObject run(Req r) {
                    return answer("menustock", stockRows(r.db, r.p("date")), incremental, "m_id", "m_date", "m_stock");
                }
            });
        }
        a.put("menutakerate", new Action() {
            public JSONObject run(Req r) {
                return answer("take_rate", ofBranch(r.db.takeawayRates, "t_brid", r.db.branchId()), false, TAKE_KEYS);
            }
        });
        a.put("unit_master", new Action() {
            public JSONObject run(Req r) {
                return answer("unit_master", r.db.units, false, "u_id", "u_name");
            }
        });
        a.put("base_unit_master", new Action() {
            public JSONObject run(Req r) {
                return answer("base_unit_master", r.db.baseUnits, false, "bu_id", "bu_name");
            }
        });
        a.put("menuimages", new Action() {
            public JSONObject run(Req r) {
                return answer("m_images", r.db.images, false, "image_name", "image_id");
            }
        });

        // synch_update_date&macid: the machine has just taken a full copy; lastsynchon reports it.
        a.put("synch_update_date", new Action() {
            public JSONObject run(Req r) {
                Row m = r.db.machine(r.p("macid"));
                if (m == null) {
                    return Json.success(0);
                }
                m.put("lastsynch", Db.now());
                r.db.log("sync_done", "macid", m.s("macid"));
                return Json.success(1);
            }
        });

        // ---- Incremental sync

        // checkforupdate&macid&branchid: the machine's eleven change flags.
        a.put("checkforupdate", new Action() {
            public JSONObject run(Req r) {
                Row m = r.db.machine(r.p("macid"));
                if (m == null) {
                    return Json.success(0);
                }
                JSONObject o = Json.success(1);
                for (String f : Db.SYNC_FLAGS) {
                    Json.put(o, f, CounterScript.yn(m.s(f)));
                }
                return o;
            }
        });

        // floor_synch_update&table&field&macid: clears one change flag of the machine. Only the
        // machine table and the eleven flag names are accepted.
        a.put("floor_synch_update", new Action() {
            public JSONObject run(Req r) {
                String table = r.p("table");
                String field = r.p("field");
                Row m = r.db.machine(r.p("macid"));
                if (!"tbl_appmachinedetails".equals(table) || !Db.isSyncFlag(field) || m == null) {
                    System.err.println("[backoffice] floor_synch_update refused: table=" + table + " field=" + field
                            + " macid=" + r.p("macid"));
                    return Json.success(0);
                }
                m.put(field, "N");
                m.put("lastsynch", Db.now());
                r.db.log("sync_flag_cleared", "macid", m.s("macid"), "field", field);
                return Json.success(1);
            }
        });
    }

    /**
     * A list answer. Full download: success 1 when there are rows, else 0. Incremental (*_synch):
     * always 1, so the app clears the change flag even when the table is empty.
     */
    static JSONObject answer(String key, List<Row> rows, boolean incremental, String... keys) {
        return Json.list(key, rows, incremental || !rows.isEmpty(), keys);
    }

    static List<Row> ofBranch(List<Row> rows, String key, String branch) {
        return Db.where(rows, key, branch);
    }

    /** Dine-in rates of the floors of the branch. */
    static List<Row> dineRates(Db db) {
        List<Row> out = new ArrayList<Row>();
        for (Row rate : db.dineRates) {
            Row f = Db.find(db.floors, "f_id", rate.s("r_floor"));
            if (f != null && f.is("f_brid", db.branchId())) {
                out.add(rate);
            }
        }
        return out;
    }

    /**
     * The day stock for a date: one row per menu item of the branch that has stock on that date
     * (a stored row, or the stock_default setting on the open business date).
     */
    static List<Row> stockRows(Db db, String date) {
        List<Row> out = new ArrayList<Row>();
        if (date.isEmpty() || Db.DAY_NOT_OPEN.equals(date)) {
            return out;
        }
        for (Row m : ofBranch(db.menus, "m_branchid", db.branchId())) {
            String s = db.stockOf(m.s("m_menuid"), date);
            if (s != null) {
                out.add(Row.of("m_id", m.s("m_menuid"), "m_date", date, "m_stock", s));
            }
        }
        return out;
    }
}
