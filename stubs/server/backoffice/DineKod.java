// Stand-in for the restaurant's back-office server (the PHP scripts and database the app talks to).
// Kitchen order display for dine-in orders: the dishes of sent KOTs not yet served, KOT by
// KOT and kitchen counter by kitchen counter, and their kitchen status (Opened -> Ready -> Served).
package backoffice;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class DineKod {

    private DineKod() {
    }

    public static void register(BackOffice bo) {
        kod(bo.script(BackOffice.COUNTER));
    }

    /**
     * The kitchendata of one KOT: its dishes (rows with the display's keys, mr_kotcounter and
     * preference) kitchen counter by kitchen counter. The kitchens asked for are "selected" and
     * their dishes can be advanced (selected_counter Y); with no counter asked for, every dish can.
     */
    static JSONArray kitchens(Db db, List<Row> dishes, List<String> asked) throws JSONException {
        JSONArray kitchens = new JSONArray();
        for (Row kc : db.kotCounters) {
            JSONArray list = new JSONArray();
            for (Row d : dishes) {
                if (d.is("mr_kotcounter", kc.s("counter_id"))) {
                    JSONObject o = Json.row(d, "sl_num", "ter_orderno", "ter_kotno", "mr_menuname", "ter_entrytime", "ter_qty",
                            "pm_portionname", "ter_status", "mr_kotcounter");
                    o.put("selected_counter", asked.isEmpty() || asked.contains(kc.s("counter_id")) ? "Y" : "N");
                    list.put(o.put("preference", d.s("preference").isEmpty() ? JSONObject.NULL : d.s("preference")));
                }
            }
            if (list.length() > 0) {
                kitchens.put(new JSONObject().put("kitchenname", kc.s("counter_name"))
                        .put("selected", asked.contains(kc.s("counter_id"))).put("menulist", list));
            }
        }
        return kitchens;
    }

    static void kod(Map<String, Action> counter) {
        // dine_kod_details&counter_id=<kitchen counter ids, comma list, or empty>: the KOTs with
        // dishes still in the kitchen (Opened or Ready) of open orders.
        counter.put("dine_kod_details", new Action() {
            public JSONObject run(Req r) throws Exception {
                Db db = r.db;
                List<String> asked = Dine.list(r.p("counter_id"));
                JSONArray data = new JSONArray();
                for (Row kot : db.dine.kots) {
                    Row s = db.dine.session(kot.s("order_no"));
                    if (s == null || !s.is("status", "Occupied")) {
                        continue;
                    }
                    List<Row> dishes = new ArrayList<Row>();
                    for (Row l : DineOrders.ofKot(db, kot.s("order_no"), kot.s("kot_no"))) {
                        if (l.is("status", "Opened") || l.is("status", "Ready")) {
                            Row m = db.menu(l.s("menu_id"));
                            Row p = Db.find(db.portions, "p_id", l.s("portion_id"));
                            String pref = DineOrders.prefNames(db, l.s("pref_ids"));
                            pref = l.s("pref_text").isEmpty() ? pref : pref.isEmpty() ? l.s("pref_text") : pref + "," + l.s("pref_text");
                            dishes.add(Row.of("sl_num", l.s("sl_no"), "ter_orderno", l.s("order_no"), "ter_kotno", l.s("kot_no"),
                                    "mr_menuname", m.s("m_menuname"), "ter_entrytime", l.s("time"), "ter_qty", l.s("qty"),
                                    "pm_portionname", p == null ? "" : p.s("p_name"), "ter_status", l.s("status"),
                                    "mr_kotcounter", m.s("m_kotcounter"), "preference", pref));
                        }
                    }
                    JSONArray kitchens = kitchens(db, dishes, asked);
                    if (kitchens.length() > 0) {
                        data.put(Json.put(new JSONObject(), "ter_kotno", kot.s("kot_no"), "tablename", DineIn.shown(s, "+"),
                                "time", kot.s("time"), "type", "DI").put("kitchendata", kitchens));
                    }
                }
                return Json.success(data.length() > 0 ? 1 : 0).put("data", data);
            }
        });

        // update_status&serial_no&order_no&status=Ready|Served (app_counter.php): the kitchen status
        // of one dine-in dish.
        counter.put("update_status", new Action() {
            public JSONObject run(Req r) {
                Row l = Db.find(r.db.dine.linesOf(r.p("order_no")), "sl_no", r.p("serial_no"));
                String to = r.p("status");
                if (l == null || l.s("kot_no").isEmpty() || !(to.equals("Ready") || to.equals("Served")) || l.is("status", "Served")) {
                    return Json.success(0);
                }
                l.put("status", to);
                return Json.success(1);
            }
        });
    }
}
