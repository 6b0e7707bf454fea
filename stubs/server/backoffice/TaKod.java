// Stand-in for the restaurant's back-office server (the PHP scripts and database the app talks to).
// Kitchen order display for take-away / counter bills: the dishes of the business date's
// counter bills still in the kitchen, bill by bill and kitchen counter by kitchen counter, and their
// status (kitchen_status Processing -> Ready, then pack_status Packed) on Db.counterBillLines.
package backoffice;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class TaKod {

    private TaKod() {
    }

    public static void register(BackOffice bo) {
        kod(bo.script(BackOffice.COUNTER));
    }

    static void kod(Map<String, Action> counter) {
        // get_ta_kod_details&counter_id=<kitchen counter ids, comma list, or empty>&date: the counter
        // bills of that date, not cancelled, with dishes not yet packed (Processing or Ready), by
        // kitchen as in dine_kod_details. ter_orderno is the bill number.
        counter.put("get_ta_kod_details", r -> {
            Db db = r.db;
            List<String> asked = Dine.list(r.p("counter_id"));
            JSONArray data = new JSONArray();
            for (Row b : db.counterBills) {
                if (b.is("status", "Cancelled") || !b.is("date", r.p("date"))) {
                    continue;
                }
                List<Row> dishes = new ArrayList<Row>();
                for (Row l : CounterSales.lines(db, b.s("billno"), true)) {
                    if (l.s("pack_status").isEmpty() && (l.is("kitchen_status", "Processing") || l.is("kitchen_status", "Ready"))) {
                        dishes.add(Row.of("sl_num", l.s("slno"), "ter_orderno", b.s("billno"), "ter_kotno", b.s("kot_number"),
                                "mr_menuname", l.s("name"), "ter_entrytime", b.s("time"), "ter_qty", l.s("qty"),
                                "pm_portionname", l.s("portion"), "ter_status", l.s("kitchen_status"),
                                "mr_kotcounter", l.s("kot_counter"), "preference", l.s("preference")));
                    }
                }
                JSONArray kitchens = DineKod.kitchens(db, dishes, asked);
                if (kitchens.length() > 0) {
                    data.put(Json.put(new JSONObject(), "ter_kotno", b.s("kot_number"), "tab_billno", b.s("billno"),
                            "time", b.s("time"), "type", b.s("input_mode")).put("kitchendata", kitchens));
                }
            }
            return Json.success(data.length() > 0 ? 1 : 0).put("data", data);
        });

        // update_statu_takod&serial_no&order_no=<bill number>&status=Ready|Packed: Ready sets the
        // dish's kitchen status; Packed packs it, so it leaves the kitchen display and the packing list.
        counter.put("update_statu_takod", r -> {
            Row b = r.db.counterBill(r.p("order_no"));
            Row l = b == null || b.is("status", "Cancelled") ? null : Db.find(CounterSales.lines(r.db, b.s("billno"), true), "slno", r.p("serial_no"));
            String to = r.p("status");
            if (l == null || !(to.equals("Ready") || to.equals("Packed")) || !l.s("pack_status").isEmpty()) {
                return Json.put(Json.success(0), "reply", "No such item");
            }
            l.put(to.equals("Ready") ? "kitchen_status" : "pack_status", to);
            return Json.put(Json.success(1), "reply", l.s("name") + " " + to);
        });
    }
}
