// Stand-in for the restaurant's back-office server (the PHP scripts and database the app talks to).
// Dine-in. Floors and tables: the table grid, the occupied and billed lists,
// seating guests on one table or a group, reopening an order, moving and releasing a table.
// DineIn.register puts these and the other dine-in actions on their scripts.
package backoffice;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class DineIn {

    private DineIn() {
    }

    public static void register(BackOffice bo) {
        tables(bo.script(BackOffice.LOGIN), bo.script(BackOffice.COUNTER));
        DineOrders.register(bo);
        DineBills.register(bo);
        DineSettle.register(bo);
        DineKod.register(bo);
    }

    /** Tables of a floor of the branch in table order. */
    static List<Row> tablesOf(Db db, String floorId) {
        return Db.where(db.tables, "floor_id", floorId);
    }

    static Row staffOf(Db db, String id) {
        Row s = db.staffById(id);
        return s == null ? new Row() : s;
    }

    /** "T1(A)+T2(A)": the names the app shows for a session. */
    static String shown(Row s, String join) {
        List<String> names = Dine.list(s.s("table_names"));
        List<String> prefs = Dine.list(s.s("prefixes"));
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < names.size(); i++) {
            b.append(i == 0 ? "" : join).append(names.get(i)).append('(').append(i < prefs.size() ? prefs.get(i) : "").append(')');
        }
        return b.toString();
    }

    public static void occupy(Db db, Row session) {
        for (String id : Dine.list(session.s("table_ids"))) {
            Row t = Db.find(db.tables, "table_id", id);
            t.put("status", "O");
            t.put("order_number", session.s("order_no"));
        }
    }

    public static void free(Db db, String tableIds) {
        for (String id : Dine.list(tableIds)) {
            Row t = Db.find(db.tables, "table_id", id);
            if (t != null) {
                t.put("status", "V");
                t.put("order_number", "");
            }
        }
    }

    static void tables(Map<String, Action> a, Map<String, Action> counter) {
        // staff_Details&branchid: the stewards of the branch (active staff).
        a.put("staff_Details", new Action() {
            public JSONObject run(Req r) {
                List<Row> out = new ArrayList<Row>();
                for (Row s : r.db.staff) {
                    if (s.is("active", "Y") && s.is("branch_id", r.p("branchid"))) {
                        out.add(Row.of("staffid", s.s("staff_id"), "staffname", s.s("staff_name")));
                    }
                }
                return Json.list("staff_details", out, "staffid", "staffname");
            }
        });

        // all_table&branchid&floorid: one row per free table and one per open session on the
        // floor (a group is one row with comma-joined ids, numbers and prefixes).
        a.put("all_table", new Action() {
            public JSONObject run(Req r) throws Exception {
                Db db = r.db;
                Row floor = Db.find(db.floors, "f_id", r.p("floorid"));
                if (floor == null || !floor.is("f_brid", r.p("branchid"))) {
                    return Json.success(0);
                }
                List<Row> grid = new ArrayList<Row>();
                List<Row> done = new ArrayList<Row>();
                for (Row t : tablesOf(db, r.p("floorid"))) {
                    Row s = db.dine.sessionOfTable(t.s("table_id"));
                    if (s == null) {
                        grid.add(Row.of("tr_tableid", t.s("table_id"), "prefix", t.s("prefix"), "tr_vaccantcount", t.s("seats"),
                                "tr_vaccantcount_empty", t.s("seats"), "tr_tableno", t.s("table_name"), "status", "Vaccant",
                                "ordernum", "", "staffid", "", "tr_table_time", "", "tr_final_total", "", "tr_steward_name", "",
                                "ts_macid", "", "ts_in_access", "N", "all_status", "V"));
                    } else if (!done.contains(s)) {
                        done.add(s);
                        int seats = 0;
                        for (String id : Dine.list(s.s("table_ids"))) {
                            seats += Db.find(db.tables, "table_id", id).i("seats");
                        }
                        grid.add(Row.of("tr_tableid", s.s("table_ids"), "prefix", s.s("prefixes"), "tr_vaccantcount", seats,
                                "tr_vaccantcount_empty", s.s("guests"), "tr_tableno", s.s("table_names"), "status", db.dine.status(s),
                                "ordernum", s.s("order_no"), "staffid", s.s("staff_id"), "tr_table_time", s.s("time"),
                                "tr_final_total", Dine.money(db.dine.total(s.s("order_no"))),
                                "tr_steward_name", staffOf(db, s.s("staff_id")).s("staff_name"), "ts_macid", s.s("macid"),
                                "ts_in_access", s.s("in_access"), "all_status", "O"));
                    }
                }
                JSONObject o = Json.list("tabledet", grid, "tr_tableid", "prefix", "tr_vaccantcount", "tr_vaccantcount_empty",
                        "tr_tableno", "status", "ordernum", "staffid", "tr_table_time", "tr_final_total", "tr_steward_name",
                        "ts_macid", "ts_in_access");
                JSONArray all = new JSONArray();
                for (Row g : grid) {
                    all.put(Json.put(Json.row(g, "tr_tableid", "tr_tableno", "tr_vaccantcount", "ts_in_access"), "status", g.s("all_status")));
                }
                o.put("all_tabel", all);
                return o;
            }
        });

        // table_occupied_or_not&table_id&prefix (app_counter.php): 1 = seated meanwhile (its
        // order), 2 = billed, 0 = still free.
        counter.put("table_occupied_or_not", new Action() {
            public JSONObject run(Req r) {
                Row s = r.db.dine.sessionOfTable(r.p("table_id"));
                if (s == null) {
                    return Json.success(0);
                }
                if (s.is("status", "Billed")) {
                    return Json.success(2);
                }
                return Json.put(Json.success(1), "table_id", s.s("table_ids"), "table_name", shown(s, ","),
                        "ordernum1", s.s("order_no"), "staffid", s.s("staff_id"));
            }
        });

        // gettabel_detials&ordernum (app_counter.php): the running order of a busy table.
        counter.put("gettabel_detials", new Action() {
            public JSONObject run(Req r) {
                Row s = r.db.dine.session(r.p("ordernum"));
                if (s == null) {
                    return Json.success(0);
                }
                return Json.put(Json.success(1), "table_id", s.s("table_ids"), "table_name", shown(s, ","),
                        "ordernum1", s.s("order_no"), "ts_machineid", s.s("macid"), "ts_in_access", s.s("in_access"),
                        "staffid", s.s("staff_id"));
            }
        });

        // staff_Permission&branchid&pincode: the steward behind a PIN (order taking allowed).
        a.put("staff_Permission", pinCheck("order_taking_permission"));

        // noofpersons&tableid&guestcount&category&staffid&macid&prefixvalues: seats guests; the
        // message is the new (temporary) order number. 2 = day not open, 0 = a table is taken.
        a.put("noofpersons", new Action() {
            public JSONObject run(Req r) {
                Db db = r.db;
                if (!db.dayOpen()) {
                    return Json.put(Json.success(2), "message", "Day not opened");
                }
                List<String> ids = Dine.list(r.p("tableid"));
                List<String> names = new ArrayList<String>();
                String floor = "";
                for (String id : ids) {
                    Row t = Db.find(db.tables, "table_id", id);
                    if (t == null || db.dine.sessionOfTable(id) != null || (int) CounterSales.num(r.p("guestcount")) <= 0) {
                        return Json.put(Json.success(0), "message", "Table not free");
                    }
                    names.add(t.s("table_name"));
                    floor = t.s("floor_id");
                }
                if (ids.isEmpty()) {
                    return Json.put(Json.success(0), "message", "No table");
                }
                Row s = db.dine.seat(db, join(ids), r.p("prefixvalues"), join(names), floor, r.p("guestcount"),
                        r.p("category"), r.p("staffid"), r.p("macid"));
                return Json.put(Json.success(1), "message", s.s("order_no"));
            }
        });

        // occupied_details&branchid&floorid&staffid: the open (not billed) orders of the floor.
        a.put("occupied_details", new Action() {
            public JSONObject run(Req r) {
                Db db = r.db;
                List<Row> out = new ArrayList<Row>();
                for (Row s : db.dine.sessions) {
                    if (s.is("status", "Occupied") && s.is("floor_id", r.p("floorid"))) {
                        out.add(Row.of("occ_id", shown(s, "+"), "occ_time", s.s("time"), "occ_num", s.s("guests"),
                                "occ_order", s.s("order_no"), "occ_tableid", s.s("table_ids"),
                                "occ_staffname", staffOf(db, s.s("staff_id")).s("staff_name"), "occ_staffid", s.s("staff_id"),
                                "occ_status", db.dine.status(s), "occ_staffprefix", s.s("prefixes"), "occ_bill_numbber", s.s("bill_no")));
                    }
                }
                return Json.list("occ_listdetails", out, "occ_id", "occ_time", "occ_num", "occ_order", "occ_tableid",
                        "occ_staffname", "occ_staffid", "occ_status", "occ_staffprefix", "occ_bill_numbber");
            }
        });

        // table_order_details&branchid&dayclodedate&floorid: the billed (unsettled) tables of the
        // floor on that business date.
        a.put("table_order_details", new Action() {
            public JSONObject run(Req r) {
                Db db = r.db;
                List<Row> out = new ArrayList<Row>();
                for (Row b : db.dine.bills) {
                    if (b.is("status", "Billed") && b.is("date", r.p("dayclodedate")) && b.is("floor_id", r.p("floorid"))) {
                        out.add(billRow(db, b));
                    }
                }
                return Json.list("table_orders", out, "tr_tableno", "ts_billnumber", "ts_dineintime", "ts_orderno",
                        "fr_floorname", "ts_tableid", "bm_finaltotal", "bm_can_regenerate");
            }
        });

        // billedornot&ordernum: 1 = the order is billed already.
        a.put("billedornot", new Action() {
            public JSONObject run(Req r) {
                Row s = r.db.dine.session(r.p("ordernum"));
                return Json.success(s != null && !s.is("status", "Occupied") ? 1 : 0);
            }
        });

        // table_details&floorid&branchid: free tables of a floor (to move an order to).
        a.put("table_details", new Action() {
            public JSONObject run(Req r) {
                List<Row> out = new ArrayList<Row>();
                for (Row t : tablesOf(r.db, r.p("floorid"))) {
                    if (r.db.dine.sessionOfTable(t.s("table_id")) == null) {
                        out.add(Row.of("tableid", t.s("table_id"), "tablepref", t.s("prefix"), "tablecount", t.i("seats"),
                                "tablenum", t.s("table_name")));
                    }
                }
                return Json.list("tabledet", out, "tableid", "tablepref", "tablecount", "tablenum");
            }
        });

        // changeTable&oldid&oldpref&changeid&changepref&new_floorid: moves the order on table
        // oldid to the free table changeid.
        a.put("changeTable", new Action() {
            public JSONObject run(Req r) {
                Db db = r.db;
                Row s = db.dine.sessionOfTable(r.p("oldid"));
                Row t = Db.find(db.tables, "table_id", r.p("changeid"));
                if (s == null || t == null || db.dine.sessionOfTable(t.s("table_id")) != null) {
                    return Json.put(Json.success(0), "message", "Table could not be changed");
                }
                List<String> ids = Dine.list(s.s("table_ids"));
                List<String> prefs = Dine.list(s.s("prefixes"));
                List<String> names = Dine.list(s.s("table_names"));
                int i = ids.indexOf(r.p("oldid"));
                ids.set(i, t.s("table_id"));
                names.set(i, t.s("table_name"));
                if (i < prefs.size()) {
                    prefs.set(i, r.p("changepref"));
                }
                free(db, r.p("oldid"));
                s.put("table_ids", join(ids));
                s.put("prefixes", join(prefs));
                s.put("table_names", join(names));
                s.put("floor_id", t.s("floor_id"));
                occupy(db, s);
                db.log("table_changed", "order_no", s.s("order_no"), "from", r.p("oldid"), "to", t.s("table_id"));
                return Json.put(Json.success(1), "message", "Table changed to " + t.s("table_name"));
            }
        });

        // delete_tabel&ordernum: releases a seated table whose order never got a line (11 = done).
        a.put("delete_tabel", new Action() {
            public JSONObject run(Req r) {
                Db db = r.db;
                Row s = db.dine.session(r.p("ordernum"));
                if (s == null || !db.dine.linesOf(s.s("order_no")).isEmpty()) {
                    return Json.success(0);
                }
                db.dine.sessions.remove(s);
                free(db, s.s("table_ids"));
                return Json.success(11);
            }
        });
    }

    /** A PIN check answering staffid and staffname when the staff has the given flag. */
    static Action pinCheck(final String flag) {
        return new Action() {
            public JSONObject run(Req r) {
                Row s = DineOrders.byCode(r.db, r.p("pincode"), flag);
                if (s == null) {
                    return Json.put(Json.success(0), "message", "No Permission");
                }
                return Json.put(Json.success(1), "staffid", s.s("staff_id"), "staffname", s.s("staff_name"));
            }
        };
    }

    /** A bill as the billed and payment lists show it. */
    static Row billRow(Db db, Row b) {
        return Row.of("tr_tableno", b.s("table_names"), "ts_billnumber", b.s("bill_no"), "ts_dineintime", b.s("time"),
                "ts_orderno", b.s("order_nos"), "fr_floorname", Db.find(db.floors, "f_id", b.s("floor_id")).s("f_name"),
                "ts_tableid", b.s("table_ids"), "bm_finaltotal", b.s("final_total"), "bm_can_regenerate", b.s("can_regenerate"));
    }

    static String join(List<String> parts) {
        StringBuilder b = new StringBuilder();
        for (String p : parts) {
            b.append(b.length() == 0 ? "" : ",").append(p);
        }
        return b.toString();
    }
}
