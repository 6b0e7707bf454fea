// Stand-in for the restaurant's back-office server (the PHP scripts and database the app talks to).
// Dine-in ordering: cart lines and combos pushed for an order, the KOT made of them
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
        serving(bo.script(BackOffice.LOGIN));
        reprint(bo.script(BackOffice.COUNTER), bo.script(BackOffice.LOGIN));
        cancelling(bo.script(BackOffice.COUNTER), bo.script(BackOffice.LOGIN));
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

    /**
     * Prints a KOT's dishes (rows with kot_counter, qty and name): one print-log entry, starting
     * with head (key, value, ...), at the KOT printer of each kitchen counter that has dishes and
     * a printer. False when nothing was printed.
     */
    static boolean printByCounter(Db db, List<Row> dishes, Object... head) {
        boolean printed = false;
        for (Row kc : db.kotCounters) {
            StringBuilder items = new StringBuilder();
            for (Row d : dishes) {
                if (d.is("kot_counter", kc.s("counter_id"))) {
                    items.append(items.length() == 0 ? "" : "; ").append(d.s("qty")).append(" x ").append(d.s("name"));
                }
            }
            List<Row> ps = kotPrinters(db, Collections.singletonList(kc.s("counter_id")));
            if (items.length() > 0 && !ps.isEmpty()) {
                db.log("print", head).set("counter", kc.s("counter_name")).set("printer", ps.get(0).s("ip") + ":" + ps.get(0).s("port"))
                        .set("items", items.toString());
                printed = true;
            }
        }
        return printed;
    }

    /** Prints a dine-in KOT at its kitchen counters. */
    static boolean printKot(Db db, String kotNo, String what) {
        Row kot = Db.find(db.dine.kots, "kot_no", kotNo);
        if (kot == null) {
            return false;
        }
        List<Row> dishes = new ArrayList<Row>();
        for (Row l : db.dine.lines) {
            if (l.is("kot_no", kotNo)) {
                Row m = db.menu(l.s("menu_id"));
                dishes.add(Row.of("kot_counter", m.s("m_kotcounter"), "qty", l.s("qty"), "name", m.s("m_menuname")));
            }
        }
        boolean printed = printByCounter(db, dishes, "doc", what, "kot_no", kotNo, "order_no", kot.s("order_no"));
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
        // one dish of a combo ordered for the order, put on it as a pending line (combo_qty x
        // combo_menu_qty, priced by the combo). The dishes of one ordering (same pack, qty, total
        // and text) share a count_combo_ordering; a dish already in it starts a new one.
        counter.put("insert_combo", new Action() {
            public JSONObject run(Req r) {
                Dine dine = r.db.dine;
                if (dine.session(r.p("ordernum")) == null) {
                    return Json.put(Json.success(0), "message", "No such order");
                }
                String key = r.p("ordernum") + "|" + r.p("combo_pack_id") + "|" + r.p("combo_qty") + "|"
                        + r.p("combo_total_rate") + "|" + r.p("pref");
                String count = null;
                if (r.db.menu(r.p("combo_menu_id")) == null) {
                    return Json.put(Json.success(0), "message", "No such item");
                }
                for (Row c : dine.combos) {
                    if (c.is("key", key) && Db.find(dine.lines, "sl_no", c.s("line_sl")).is("status", "Added")) {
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
                String sl = dine.nextSl();
                dine.combos.add(Row.of("cod_no", String.valueOf(dine.combos.size() + 1), "order_no", r.p("ordernum"), "key", key,
                        "count_combo_ordering", count, "combo_id", r.p("cod_id"), "pack_id", r.p("combo_pack_id"),
                        "pack_name", pack == null ? "" : pack.s("cp_pack_name"), "combo_qty", r.p("combo_qty"),
                        "pack_rate", r.p("combo_pack_rate"), "total_rate", r.p("combo_total_rate"), "menu_id", r.p("combo_menu_id"),
                        "menu_qty", r.p("combo_menu_qty"), "sl_no", r.p("slno"), "floor_id", r.p("floor_id"),
                        "steward", r.p("steward"), "staff_id", r.p("user_id"), "pref", r.p("pref"), "date", r.p("date"), "line_sl", sl));
                dine.lines.add(Row.of("sl_no", sl, "order_no", r.p("ordernum"), "menu_id", r.p("combo_menu_id"),
                        "portion_id", "1", "qty", String.valueOf((int) CounterSales.num(r.p("combo_qty")) * (int) CounterSales.num(r.p("combo_menu_qty"))),
                        "rate", "0", "status", "Added", "kot_no", "", "pref_ids", "", "pref_text", r.p("pref"), "time", Dine.time(),
                        "staff_id", r.p("user_id"), "entry_user", r.p("steward"), "floor_id", r.p("floor_id"), "combo", "Y",
                        "count_combo_ordering", count, "cancelled_qty", "0", "date", r.p("date"), "claimed", "N"));
                return Json.success(1);
            }
        });

        // new_insertdb&ordernum&...: one pending ("Added") line of the order; message = its
        // serial number. A combo dish (ter_combo=Y) is the pending line insert_combo put on the
        // order for its menu that no cart line has claimed yet.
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
                if (r.p("ter_combo").equals("Y")) {
                    for (Row l : db.dine.linesOf(s.s("order_no"))) {
                        if (l.is("menu_id", r.p("menuid")) && l.is("combo", "Y") && l.is("status", "Added") && l.is("claimed", "N")) {
                            l.put("claimed", "Y");
                            return Json.put(Json.success(1), "message", l.s("sl_no"));
                        }
                    }
                }
                Row l = Row.of("sl_no", db.dine.nextSl(), "order_no", s.s("order_no"), "menu_id", r.p("menuid"),
                        "portion_id", r.p("portionid"), "qty", String.valueOf((int) CounterSales.num(r.p("quantity"))), "rate", r.p("rate"),
                        "status", "Added", "kot_no", "", "pref_ids", r.p("prefid").equals("0") ? "" : r.p("prefid"),
                        "pref_text", r.p("preftext"), "time", Dine.time(), "staff_id", r.p("staffid"), "waiter_id", r.p("waiter_id"),
                        "entry_user", r.p("entryuser"), "floor_id", r.p("floor"), "est_time", r.p("estimate_time"),
                        "unit_type", r.p("unit_type"), "unit_id", r.p("unit_id"), "base_unit_id", r.p("base_unit_id"),
                        "rate_type", r.p("rate_type"), "unit_weight", r.p("unit_weight"), "combo", r.p("ter_combo"),
                        "count_combo_ordering", "", "cancelled_qty", "0", "date", r.p("date"));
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

    static boolean unserved(Row l) {
        return !l.is("status", "Served");
    }

    /** Sets lines to Served; the number changed. */
    static int serve(List<Row> lines) {
        int n = 0;
        for (Row l : lines) {
            if (unserved(l) && !l.s("kot_no").isEmpty()) {
                l.put("status", "Served");
                n++;
            }
        }
        return n;
    }

    static List<Row> ofKot(Db db, String order, String kot) {
        List<Row> out = new ArrayList<Row>();
        for (Row l : db.dine.sentLines(order)) {
            if (l.is("kot_no", kot)) {
                out.add(l);
            }
        }
        return out;
    }

    static void serving(Map<String, Action> login) {
        // served&serialnumber&orderdetails: one line served.
        login.put("served", new Action() {
            public JSONObject run(Req r) {
                Row l = Db.find(r.db.dine.linesOf(r.p("orderdetails")), "sl_no", r.p("serialnumber"));
                return Json.success(l != null && serve(Collections.singletonList(l)) == 1 ? 1 : 0);
            }
        });

        // kot_served_check&kot&date&ordernum: response 1 = the KOT has lines not served.
        login.put("kot_served_check", new Action() {
            public JSONObject run(Req r) throws Exception {
                int open = 0;
                for (Row l : ofKot(r.db, r.p("ordernum"), r.p("kot"))) {
                    open += unserved(l) ? 1 : 0;
                }
                return new JSONObject().put("response", open > 0 ? 1 : 0);
            }
        });

        // servekot&kot&branchid&tempid&date: every line of the KOT served.
        login.put("servekot", new Action() {
            public JSONObject run(Req r) {
                return Json.success(serve(ofKot(r.db, r.p("tempid"), r.p("kot"))) > 0 ? 1 : 0);
            }
        });

        // statuscount&order_num|ordernum&branch_id: 1 = lines not served yet.
        login.put("statuscount", new Action() {
            public JSONObject run(Req r) {
                String order = r.has("order_num") ? r.p("order_num") : r.p("ordernum");
                for (Row l : r.db.dine.linesOf(order)) {
                    if (unserved(l)) {
                        return Json.success(1);
                    }
                }
                return Json.success(0);
            }
        });

        // serveall&order_num&status=Opened: every line still in the kitchen served.
        login.put("serveall", new Action() {
            public JSONObject run(Req r) {
                return Json.success(serve(r.db.dine.linesOf(r.p("order_num"))) > 0 ? 1 : 0);
            }
        });

        // check_printer: printing is set up (message Y when the branch has printers).
        login.put("check_printer", new Action() {
            public JSONObject run(Req r) {
                Row b = r.db.branch(r.db.branchId());
                boolean any = !r.db.printers.isEmpty();
                return Json.put(Json.success(any ? 1 : 0), "message", any ? "Y" : "N",
                        "consolidated", b.s("be_android_kot_consolidated"));
            }
        });
    }

    /** The IPs of the KOT printers of the kitchen counters that made these KOTs. */
    static List<Row> kotIps(Db db, List<String> kots) {
        List<String> counters = new ArrayList<String>();
        for (Row l : db.dine.lines) {
            if (kots.contains(l.s("kot_no"))) {
                counters.add(db.menu(l.s("menu_id")).s("m_kotcounter"));
            }
        }
        List<Row> out = new ArrayList<Row>();
        for (Row p : kotPrinters(db, counters)) {
            out.add(Row.of("ip", p.s("ip")));
        }
        return out;
    }

    /** A staff member found by an authorisation code (the staff PIN) who has the flag. */
    static Row byCode(Db db, String code, String flag) {
        Row s = CounterSales.staffByCode(db, code);
        return s != null && s.is(flag, "Y") ? s : null;
    }

    static void reprint(Map<String, Action> counter, Map<String, Action> login) {
        // printer_kot_reprint&floorid&kotnumber&ordernum: the printers of the KOT's counters.
        counter.put("printer_kot_reprint", new Action() {
            public JSONObject run(Req r) {
                return Json.list("printer_ip", kotIps(r.db, Dine.list(r.p("kotnumber"))), "ip");
            }
        });

        // check_auth_reprint: auth_code Y = a code is asked before a KOT reprint (branch setting).
        counter.put("check_auth_reprint", new Action() {
            public JSONObject run(Req r) {
                return Json.put(Json.success(1), "auth_code", r.db.branch(r.db.branchId()).s("kot_reprint_auth"));
            }
        });

        // check_staff_reprint_permission&staffid: 0 = the staff may reprint.
        counter.put("check_staff_reprint_permission", new Action() {
            public JSONObject run(Req r) {
                Row s = r.db.staffById(r.p("staffid"));
                return s != null && s.is("ser_bill_reprint_per", "Y") ? Json.success(0)
                        : Json.put(Json.success(1), "message", "No permission to reprint");
            }
        });

        // getauthocode_valid_kot_reprint&auth_code: 0 = the code is a staff PIN allowed to reprint.
        counter.put("getauthocode_valid_kot_reprint", new Action() {
            public JSONObject run(Req r) {
                return byCode(r.db, r.p("auth_code"), "ser_bill_reprint_per") != null ? Json.success(0)
                        : Json.put(Json.success(1), "message", "Invalid code");
            }
        });
    }

    static void cancelling(Map<String, Action> counter, Map<String, Action> login) {
        // getCancelReason is CounterSales' (one cancel-reason master for dine-in and counter).

        // printer_ip_cancel_kot&floorid&ordernum&kot_counter_name=_kot_,...: printers of those KOTs.
        counter.put("printer_ip_cancel_kot", new Action() {
            public JSONObject run(Req r) {
                List<String> kots = new ArrayList<String>();
                for (String k : Dine.list(r.p("kot_counter_name"))) {
                    kots.add(k.replace("_", ""));
                }
                return Json.list("printer_ip", kotIps(r.db, kots), true, "ip");
            }
        });

        // getAuthorisationMode: auth_code N = staff with password or OTP, else a staff code.
        counter.put("getAuthorisationMode", new Action() {
            public JSONObject run(Req r) {
                return Json.put(Json.success(1), "auth_code", r.db.branch(r.db.branchId()).s("auth_code_mode"));
            }
        });

        // getauthocode_valid_cancel is CounterSales' (the same code check for dine-in and counter).

        // details_auth: staff who may authorise (cancel permission); permission Y = by OTP.
        login.put("details_auth", new Action() {
            public JSONObject run(Req r) {
                List<Row> out = new ArrayList<Row>();
                for (Row s : r.db.staff) {
                    if (s.is("active", "Y") && s.is("kot_cancellation_permission", "Y")) {
                        out.add(Row.of("staff_id", s.s("staff_id"), "staff_name", s.s("staff_name"), "permission", s.s("auth_mode")));
                    }
                }
                return Json.list("staff_details", out, "staff_id", "staff_name", "permission");
            }
        });

        // sendotp&staffid: an OTP sent to the staff's mobile (logged as kind "otp"); key = the OTP.
        login.put("sendotp", new Action() {
            public JSONObject run(Req r) {
                Row s = r.db.staffById(r.p("staffid"));
                if (s == null) {
                    return Json.success(0);
                }
                String otp = String.valueOf(1000 + new java.util.Random().nextInt(9000));
                s.put("otp", otp);
                r.db.log("otp", "staff_id", s.s("staff_id"), "mobile", s.s("mobile"), "key", otp);
                return Json.put(Json.success(1), "key", otp);
            }
        });

        // check_Staff&staffid&password: 1 = the password is the staff's.
        login.put("check_Staff", new Action() {
            public JSONObject run(Req r) {
                Row s = r.db.staffById(r.p("staffid"));
                return Json.success(s != null && s.is("password", r.p("password")) ? 1 : 0);
            }
        });

        // gencancelid&ordernumber&branchid: a new cancellation number (0 = given).
        login.put("gencancelid", new Action() {
            public JSONObject run(Req r) {
                if (r.db.dine.session(r.p("ordernumber")) == null) {
                    return Json.success(1);
                }
                return Json.put(Json.success(0), "cancel_id", r.db.dine.nextCancel());
            }
        });

        // kot_verify&...&jsonInput=[{ordernumber, sl_number, quantity_changed, staffId_selected,
        // kot_number, reason, secretKeyGenerated, username, branchid, new_qty, cancel_id, combo}]
        // (or the same as single parameters): lowers each line to new_qty (a combo: all its dishes)
        // and records the cancellation. With qtychange_authorise Y the authoriser must hold the
        // cancel permission. 0 = done.
        login.put("kot_verify", new Action() {
            public JSONObject run(Req r) throws Exception {
                Db db = r.db;
                JSONArray in = r.has("jsonInput") ? new JSONArray(r.p("jsonInput")) : new JSONArray().put(new JSONObject(r.params));
                for (int i = 0; i < in.length(); i++) {
                    JSONObject e = in.getJSONObject(i);
                    Row l = Db.find(db.dine.linesOf(e.optString("ordernumber")), "sl_no", e.optString("sl_number"));
                    Row by = db.staffById(e.optString("staffId_selected"));
                    boolean authorised = !db.branch(db.branchId()).is("qtychange_authorise", "Y")
                            || (by != null && by.is("kot_cancellation_permission", "Y"));
                    int left = (int) CounterSales.num(e.optString("new_qty"));
                    if (l == null || !authorised || left < 0) {
                        return Json.put(Json.success(1), "message", "Not cancelled");
                    }
                    Row c = comboOf(db, l);
                    List<Row> hit = new ArrayList<Row>();
                    if (c == null) {
                        hit.add(l);
                    } else {
                        for (Row o : db.dine.combos) {
                            if (o.is("count_combo_ordering", c.s("count_combo_ordering")) && o.is("order_no", c.s("order_no"))) {
                                o.put("combo_qty", left);
                                o.put("total_rate", Dine.money(left * o.d("pack_rate")));
                                Row ol = Db.find(db.dine.lines, "sl_no", o.s("line_sl"));
                                if (ol != null) {
                                    hit.add(ol.set("menu_qty_each", o.s("menu_qty")));
                                }
                            }
                        }
                    }
                    for (Row h : hit) {
                        int now = c == null ? left : left * h.i("menu_qty_each");
                        h.put("cancelled_qty", h.i("cancelled_qty") + h.i("qty") - now);
                        h.put("qty", String.valueOf(now));
                    }
                    db.dine.cancels.add(Row.of("cancel_id", e.optString("cancel_id"), "order_no", l.s("order_no"),
                            "sl_no", l.s("sl_no"), "kot_no", l.s("kot_no"), "qty", e.optString("quantity_changed"),
                            "new_qty", String.valueOf(left), "combo", c == null ? "N" : "Y", "reason", e.optString("reason"),
                            "staff_id", e.optString("staffId_selected"), "username", e.optString("username"),
                            "date", db.businessDate(), "time", Dine.time(), "printed", "N"));
                }
                return Json.put(Json.success(0), "cancel_id", in.length() == 0 ? "" : in.getJSONObject(0).optString("cancel_id"));
            }
        });

        // check_printer_cancel: message Y = KOT printers are set up; message1 Y = cancellations
        // are printed (branch setting print_cancel_kot).
        login.put("check_printer_cancel", new Action() {
            public JSONObject run(Req r) {
                boolean kot = Db.find(r.db.printers, "printer_type", "KOT") != null;
                return Json.put(Json.success(1), "message", kot ? "Y" : "N",
                        "message1", r.db.branch(r.db.branchId()).s("print_cancel_kot"));
            }
        });

        // print_cancel_kot&cancel_id: the cancellation printed at the kitchen counters of its lines.
        login.put("print_cancel_kot", new Action() {
            public JSONObject run(Req r) {
                Db db = r.db;
                boolean printed = false;
                for (Row c : Db.where(db.dine.cancels, "cancel_id", r.p("cancel_id"))) {
                    Row l = Db.find(db.dine.lines, "sl_no", c.s("sl_no"));
                    String counter = db.menu(l.s("menu_id")).s("m_kotcounter");
                    List<Row> ps = kotPrinters(db, Collections.singletonList(counter));
                    if (!ps.isEmpty()) {
                        db.log("print", "doc", "Cancel KOT", "cancel_id", c.s("cancel_id"), "kot_no", c.s("kot_no"),
                                "order_no", c.s("order_no"), "counter", counterName(db, counter),
                                "printer", ps.get(0).s("ip") + ":" + ps.get(0).s("port"),
                                "items", c.s("qty") + " x " + db.menu(l.s("menu_id")).s("m_menuname") + " cancelled");
                        c.put("printed", "Y");
                        printed = true;
                    }
                }
                return Json.put(Json.success(printed ? 1 : 0), "message", printed ? "Cancel KOT printed" : "Nothing to print");
            }
        });
    }
}
