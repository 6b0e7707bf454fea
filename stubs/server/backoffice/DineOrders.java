// Stand-in for the restaurant's back-office server (the PHP scripts and database the app talks to).
// Dine-in ordering (jobs 13-16): cart lines and combos pushed for an order, the KOT made of them
// (its number, kitchen counters, printers), KOT printing, the order's lines and KOTs, serving,
// reprinting and cancelling. Printing is a device: the stand-in logs it (kind "print").
package backoffice;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public final class DineOrders {

    private DineOrders() {
    }

    public static void register(BackOffice bo) {
        ordering(bo.script(BackOffice.COUNTER), bo.script(BackOffice.SYNCH), bo.script(BackOffice.LOGIN));
    }

    static String counterName(Db db, String id) {
        return Db.find(db.kotCounters, "counter_id", id) == null ? "" : Db.find(db.kotCounters, "counter_id", id).s("counter_name");
    }

    /** KOT printers of the given kitchen counters. */
    static List<Row> kotPrinters(Db db, List<String> counters) {
        List<Row> out = new ArrayList<Row>();
        for (Row p : db.printers) {
            if (p.is("printer_type", "KOT") && counters.contains(p.s("counter_id"))) {
                out.add(p);
            }
        }
        return out;
    }

    /** Prints a KOT: one print-log entry per kitchen counter that has a printer. */
    static boolean printKot(Db db, String kotNo, String what) {
        Row kot = Db.find(db.dine.kots, "kot_no", kotNo);
        if (kot == null) {
            return false;
        }
        boolean printed = false;
        for (Row kc : db.kotCounters) {
            StringBuilder items = new StringBuilder();
            for (Row l : db.dine.lines) {
                if (l.is("kot_no", kotNo) && db.menu(l.s("menu_id")).is("m_kotcounter", kc.s("counter_id"))) {
                    items.append(items.length() == 0 ? "" : "; ").append(l.s("qty")).append(" x ").append(db.menu(l.s("menu_id")).s("m_menuname"));
                }
            }
            List<Row> ps = kotPrinters(db, Collections.singletonList(kc.s("counter_id")));
            if (items.length() > 0 && !ps.isEmpty()) {
                db.log("print", "doc", what, "kot_no", kotNo, "order_no", kot.s("order_no"), "counter", kc.s("counter_name"),
                        "printer", ps.get(0).s("ip") + ":" + ps.get(0).s("port"), "items", items.toString());
                printed = true;
            }
        }
        if (printed) {
            kot.put("printed", "Y");
            kot.put("prints", kot.i("prints") + 1);
        }
        return printed;
    }

    /** The order's sent lines, KOT by KOT, a combo's lines together. */
    static List<Row> history(Db db, String orderNo) {
        List<Row> ls = db.dine.sentLines(orderNo);
        Collections.sort(ls, new Comparator<Row>() {
            public int compare(Row a, Row b) {
                int k = a.i("kot_no") - b.i("kot_no");
                return k != 0 ? k : a.i("count_combo_ordering") != b.i("count_combo_ordering")
                        ? a.i("count_combo_ordering") - b.i("count_combo_ordering") : a.i("sl_no") - b.i("sl_no");
            }
        });
        return ls;
    }

    static Row comboOf(Db db, Row line) {
        for (Row c : db.dine.combos) {
            if (c.is("line_sl", line.s("sl_no"))) {
                return c;
            }
        }
        return null;
    }

    static String prefNames(Db db, String ids) {
        StringBuilder b = new StringBuilder();
        for (String id : Dine.list(ids)) {
            Row p = Db.find(db.preferences, "p_id", id);
            if (p != null) {
                b.append(b.length() == 0 ? "" : ",").append(p.s("p_name"));
            }
        }
        return b.toString();
    }

    static void ordering(Map<String, Action> counter, Map<String, Action> synch, Map<String, Action> login) {
        // waiterlist&branchid: the waiters who may be named on a KOT (active staff of the branch).
        counter.put("waiterlist", new Action() {
            public JSONObject run(Req r) {
                List<Row> out = new ArrayList<Row>();
                for (Row s : r.db.staff) {
                    if (s.is("active", "Y") && s.is("branch_id", r.p("branchid"))) {
                        out.add(Row.of("id", s.s("staff_id"), "name", s.s("staff_name")));
                    }
                }
                return Json.list("waiter_list", out, "id", "name");
            }
        });

        // printer_ip_list&floorid&kot_counter_name=_1_,_2_&branchid: the KOT printers of those
        // kitchen counters; 0 when none has a printer.
        counter.put("printer_ip_list", new Action() {
            public JSONObject run(Req r) {
                List<String> counters = new ArrayList<String>();
                for (String c : Dine.list(r.p("kot_counter_name"))) {
                    counters.add(c.replace("_", ""));
                }
                List<Row> out = new ArrayList<Row>();
                for (Row p : kotPrinters(r.db, counters)) {
                    out.add(Row.of("ip", p.s("ip"), "counter_name", counterName(r.db, p.s("counter_id"))));
                }
                return Json.list("printer_ip", out, "ip", "counter_name");
            }
        });

        // insert_combo&ordernum&cod_id(=combo id)&combo_pack_id&combo_qty&combo_pack_rate&
        // combo_total_rate&combo_menu_id&combo_menu_qty&slno&floor_id&steward&user_id&pref&date:
        // one dish of a combo ordered for the order. The dishes of one ordering (same pack, qty,
        // total and text) share a count_combo_ordering; a dish already in it starts a new one.
        counter.put("insert_combo", new Action() {
            public JSONObject run(Req r) {
                Dine dine = r.db.dine;
                if (dine.session(r.p("ordernum")) == null) {
                    return Json.put(Json.success(0), "message", "No such order");
                }
                String key = r.p("ordernum") + "|" + r.p("combo_pack_id") + "|" + r.p("combo_qty") + "|"
                        + r.p("combo_total_rate") + "|" + r.p("pref");
                String count = null;
                for (Row c : dine.combos) {
                    if (c.is("key", key) && c.s("line_sl").isEmpty()) {
                        count = c.s("count_combo_ordering");
                        if (c.is("menu_id", r.p("combo_menu_id"))) {
                            count = null;
                        }
                    }
                }
                if (count == null) {
                    count = dine.nextCombo();
                }
                Row pack = Db.find(r.db.comboPacks, "cp_id", r.p("combo_pack_id"));
                dine.combos.add(Row.of("cod_no", String.valueOf(dine.combos.size() + 1), "order_no", r.p("ordernum"), "key", key,
                        "count_combo_ordering", count, "combo_id", r.p("cod_id"), "pack_id", r.p("combo_pack_id"),
                        "pack_name", pack == null ? "" : pack.s("cp_pack_name"), "combo_qty", r.p("combo_qty"),
                        "pack_rate", r.p("combo_pack_rate"), "total_rate", r.p("combo_total_rate"), "menu_id", r.p("combo_menu_id"),
                        "menu_qty", r.p("combo_menu_qty"), "sl_no", r.p("slno"), "floor_id", r.p("floor_id"),
                        "steward", r.p("steward"), "staff_id", r.p("user_id"), "pref", r.p("pref"), "date", r.p("date"), "line_sl", ""));
                return Json.success(1);
            }
        });

        // new_insertdb&ordernum&...: one pending ("Added") line of the order; message = its
        // serial number. A combo dish (ter_combo=Y) joins the first unlinked combo row of its menu.
        counter.put("new_insertdb", new Action() {
            public JSONObject run(Req r) {
                Db db = r.db;
                Row s = db.dine.session(r.p("ordernum"));
                if (s == null || !s.is("status", "Occupied")) {
                    return Json.put(Json.success(0), "message", "Order " + r.p("ordernum") + " is not open");
                }
                if (db.menu(r.p("menuid")) == null) {
                    return Json.put(Json.success(0), "message", "No such item");
                }
                Row l = Row.of("sl_no", db.dine.nextSl(), "order_no", s.s("order_no"), "menu_id", r.p("menuid"),
                        "portion_id", r.p("portionid"), "qty", String.valueOf(CounterScript.num(r.p("quantity"))), "rate", r.p("rate"),
                        "status", "Added", "kot_no", "", "pref_ids", r.p("prefid").equals("0") ? "" : r.p("prefid"),
                        "pref_text", r.p("preftext"), "time", Dine.time(), "staff_id", r.p("staffid"), "waiter_id", r.p("waiter_id"),
                        "entry_user", r.p("entryuser"), "floor_id", r.p("floor"), "est_time", r.p("estimate_time"),
                        "unit_type", r.p("unit_type"), "unit_id", r.p("unit_id"), "base_unit_id", r.p("base_unit_id"),
                        "rate_type", r.p("rate_type"), "unit_weight", r.p("unit_weight"), "combo", r.p("ter_combo"),
                        "count_combo_ordering", "", "cancelled_qty", "0", "date", r.p("date"));
                if (l.is("combo", "Y")) {
                    for (Row c : db.dine.combos) {
                        if (c.is("order_no", s.s("order_no")) && c.is("menu_id", l.s("menu_id")) && c.s("line_sl").isEmpty()) {
                            c.put("line_sl", l.s("sl_no"));
                            l.put("count_combo_ordering", c.s("count_combo_ordering"));
                            l.put("rate", "0");
                            break;
                        }
                    }
                }
                db.dine.lines.add(l);
                return Json.put(Json.success(1), "message", l.s("sl_no"));
            }
        });

        // check_count&ordernum: message = the number of pending lines the server holds.
        counter.put("check_count", new Action() {
            public JSONObject run(Req r) {
                int n = 0;
                for (Row l : r.db.dine.linesOf(r.p("ordernum"))) {
                    n += l.is("status", "Added") ? 1 : 0;
                }
                return Json.put(Json.success(1), "message", n);
            }
        });

        // check_printer_value&branchid: whether KOTs are printed one by one and/or consolidated.
        counter.put("check_printer_value", new Action() {
            public JSONObject run(Req r) {
                Row b = r.db.branch(r.p("branchid"));
                return Json.put(new JSONObject(), "be_android_kotprint", b == null ? "N" : b.s("be_android_kotprint"),
                        "be_android_kot_consolidated", b == null ? "N" : b.s("be_android_kot_consolidated"));
            }
        });

        // update_status&ordernum&branchid&[waiter_id]&staff_id (app_synch.php): turns the order's
        // pending lines into a KOT. A temporary order gets its order id here (lines, combos and
        // the session are renamed). printerstatus = Y when a kitchen counter of the KOT has a printer.
        synch.put("update_status", new Action() {
            public JSONObject run(Req r) {
                Db db = r.db;
                Dine dine = db.dine;
                Row s = dine.session(r.p("ordernum"));
                List<Row> pending = new ArrayList<Row>();
                for (Row l : s == null ? new ArrayList<Row>() : dine.linesOf(s.s("order_no"))) {
                    if (l.is("status", "Added")) {
                        pending.add(l);
                    }
                }
                if (pending.isEmpty()) {
                    return Json.put(Json.success(3), "message", "No items to send");
                }
                String old = s.s("order_no");
                String order = old.startsWith("TEMP") ? dine.nextOrder() : old;
                for (Row l : dine.lines) {
                    if (l.is("order_no", old)) {
                        l.put("order_no", order);
                    }
                }
                for (Row c : dine.combos) {
                    if (c.is("order_no", old)) {
                        c.put("order_no", order);
                    }
                }
                s.put("order_no", order);
                s.put("in_access", "N");
                DineIn.occupy(db, s);
                String kot = dine.nextKot();
                List<String> counters = new ArrayList<String>();
                for (Row l : pending) {
                    l.put("status", "Opened");
                    l.put("kot_no", kot);
                    l.put("time", Dine.time());
                    counters.add(db.menu(l.s("menu_id")).s("m_kotcounter"));
                }
                dine.kots.add(Row.of("kot_no", kot, "order_no", order, "date", db.businessDate(), "time", Dine.time(),
                        "staff_id", r.p("staff_id"), "waiter_id", r.p("waiter_id"), "printed", "N", "prints", "0"));
                Row b = db.branch(r.p("branchid"));
                return Json.put(Json.success(1), "orderid", order, "kotnumber", kot,
                        "printerstatus", kotPrinters(db, counters).isEmpty() ? "N" : "Y",
                        "consolidated", b == null ? "N" : b.s("be_android_kot_consolidated"));
            }
        });

        // printkot&kotnumber&branchid&ordernum (app_synch.php): prints the KOT at its kitchen counters.
        synch.put("printkot", new Action() {
            public JSONObject run(Req r) {
                boolean ok = printKot(r.db, r.p("kotnumber"), "KOT");
                return Json.put(Json.success(ok ? 1 : 0), "result", ok ? 1 : 0);
            }
        });

        // printkot_consolidated&kotnumber&branchid&ordernum: the whole KOT on one printer (the first
        // KOT printer of the branch).
        synch.put("printkot_consolidated", new Action() {
            public JSONObject run(Req r) {
                Db db = r.db;
                StringBuilder items = new StringBuilder();
                for (Row l : db.dine.lines) {
                    if (l.is("kot_no", r.p("kotnumber"))) {
                        items.append(items.length() == 0 ? "" : "; ").append(l.s("qty")).append(" x ").append(db.menu(l.s("menu_id")).s("m_menuname"));
                    }
                }
                Row p = Db.find(db.printers, "printer_type", "KOT");
                if (items.length() == 0 || p == null) {
                    return Json.put(Json.success(0), "result", 0);
                }
                db.log("print", "doc", "KOT consolidated", "kot_no", r.p("kotnumber"), "order_no", r.p("ordernum"),
                        "printer", p.s("ip") + ":" + p.s("port"), "items", items.toString());
                return Json.put(Json.success(1), "result", 1);
            }
        });

        // order_history&order_num&branch_id&sortvalue: the order's lines sent to the kitchen
        // (response 50), KOT by KOT; combo dishes carry their ordering, the others JSON null.
        login.put("order_history", new Action() {
            public JSONObject run(Req r) throws Exception {
                Db db = r.db;
                List<Row> ls = history(db, r.p("order_num"));
                if (ls.isEmpty()) {
                    return new JSONObject().put("response", 0);
                }
                JSONArray a = new JSONArray();
                for (Row l : ls) {
                    Row p = Db.find(db.portions, "p_id", l.s("portion_id"));
                    Row c = comboOf(db, l);
                    JSONObject o = Json.put(new JSONObject(), "menu_name", db.menu(l.s("menu_id")).s("m_menuname"),
                            "slno", l.s("sl_no"), "pref_drop", prefNames(db, l.s("pref_ids")), "pref_txt", l.s("pref_text"),
                            "order_time", l.s("time"), "kot_no", l.s("kot_no"), "qty", l.s("qty"),
                            "portion", p == null ? "" : p.s("p_name"), "status", l.s("status"), "type", "Dinein",
                            "unit_type", l.s("unit_type"), "unit_weight", l.s("unit_weight"), "unit_id", l.s("unit_id"),
                            "base_unit_id", l.s("base_unit_id"), "base_rate", l.s("rate"));
                    o.put("combo_packname", c == null ? JSONObject.NULL : c.s("pack_name"));
                    o.put("combo_total_rate", c == null ? JSONObject.NULL : c.s("total_rate"));
                    o.put("combo_qty", c == null ? JSONObject.NULL : c.s("combo_qty"));
                    o.put("combo_menu_qty", c == null ? JSONObject.NULL : c.s("menu_qty"));
                    o.put("count_combo_ordering", c == null ? JSONObject.NULL : c.s("count_combo_ordering"));
                    a.put(o);
                }
                return new JSONObject().put("response", 50).put("order_values", a);
            }
        });

        // kotlist&ordernum&branchid&dayclose: the order's KOTs (success 0 = listed).
        login.put("kotlist", new Action() {
            public JSONObject run(Req r) throws Exception {
                List<Row> out = new ArrayList<Row>();
                for (Row k : r.db.dine.kots) {
                    if (k.is("order_no", r.p("ordernum")) && k.is("date", r.p("dayclose"))) {
                        out.add(Row.of("kot", k.s("kot_no"), "kot_printed", k.s("printed")));
                    }
                }
                return Json.list("kotlist", out, "kot", "kot_printed").put("success", out.isEmpty() ? 1 : 0);
            }
        });
    }
}
