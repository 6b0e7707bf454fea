// Stand-in for the restaurant's back-office server (the PHP scripts and database the app talks to).
// Settling dine-in bills (the Payment tile): the open bills by floor, a bill's lines and
// taxes, the settle PIN, the cash drawer (a device: logged as kind "drawer"), the payment modes and
// bill_settle; a cashier in mode CS gets the open counter bills there. bill_settle answers for
// dine-in bills and hands any other bill to the action registered before it (the counter sale's).
package backoffice;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class DineSettle {

    private DineSettle() {
    }

    public static void register(BackOffice bo) {
        settle(bo.script(BackOffice.LOGIN), bo.script(BackOffice.COUNTER));
    }

    static void settle(Map<String, Action> login, Map<String, Action> counter) {
        // get_floor&branchid: the floors of the branch.
        login.put("get_floor", new Action() {
            public JSONObject run(Req r) {
                return Json.list("floornum", Db.where(r.db.floors, "f_brid", r.p("branchid")), "f_id", "f_name");
            }
        });

        // table_order_details_payment&branchid&dayclodedate&floorid(""=all)&mode: mode D, the
        // billed, unsettled dine-in bills of that business date; mode CS, its unsettled (Open)
        // counter bills. No other mode has bills here.
        login.put("table_order_details_payment", new Action() {
            public JSONObject run(Req r) throws Exception {
                List<Row> out = new ArrayList<Row>();
                if (r.p("mode").equals("D")) {
                    for (Row b : r.db.dine.bills) {
                        if (b.is("status", "Billed") && b.is("date", r.p("dayclodedate"))
                                && (r.p("floorid").isEmpty() || b.is("floor_id", r.p("floorid")))) {
                            out.add(DineIn.billRow(r.db, b));
                        }
                    }
                } else if (r.p("mode").equals("CS")) {
                    for (Row b : r.db.counterBills) {
                        if (b.is("status", "Open") && b.is("date", r.p("dayclodedate"))) {
                            out.add(Row.of("tr_tableno", b.s("table"), "ts_billnumber", b.s("billno"), "ts_dineintime", b.s("time"),
                                    "ts_orderno", b.s("temp_number"), "fr_floorname", "", "ts_tableid", "", "bm_finaltotal", b.s("amount")));
                        }
                    }
                }
                return Json.list("table_orders", out, "tr_tableno", "ts_billnumber", "ts_dineintime", "ts_orderno",
                        "fr_floorname", "ts_tableid", "bm_finaltotal");
            }
        });

        // staff_settlePermission&branchid&pincode: the staff behind a PIN who may settle dine-in bills.
        login.put("staff_settlePermission", DineIn.pinCheck("payment_option_dinein"));

        // bill_tax_details&billnumber: the bill's discount, service charge and taxes.
        login.put("bill_tax_details", new Action() {
            public JSONObject run(Req r) {
                Row b = r.db.dine.bill(r.p("billnumber"));
                if (b == null) {
                    return Json.success(0);
                }
                return Json.put(Json.success(1), "discount", b.s("discount"), "sctax", b.s("service_charge"), "vat", b.s("tax"));
            }
        });

        // bill_tax_details_cs&billnumber: a counter bill's discount and taxes (no service charge).
        login.put("bill_tax_details_cs", new Action() {
            public JSONObject run(Req r) {
                Row b = r.db.counterBill(r.p("billnumber"));
                if (b == null) {
                    return Json.success(0);
                }
                return Json.put(Json.success(1), "discount", b.s("discount"), "sctax", "0.00", "vat", b.s("tax"));
            }
        });

        // open_cash_drawer&machineid&branchid&login_username: kicks the drawer (logged).
        counter.put("open_cash_drawer", new Action() {
            public JSONObject run(Req r) {
                r.db.log("drawer", "macid", r.p("machineid"), "username", r.p("login_username"));
                return Json.put(Json.success(1), "message", "Cash drawer opened");
            }
        });

        // drop_down_details_change_payment is CounterSales' (bo.db.payModes).

        // bill_settle, with the parameters of ChangePayment's bill_settel_change: settles a billed
        // dine-in bill. The amounts tendered must cover the total (not for the complimentary modes
        // 7 and 8). The orders end and their tables are free again. 1 = settled; 0 and a message
        // otherwise.
        final Action counterSettle = login.get("bill_settle");
        login.put("bill_settle", new Action() {
            public JSONObject run(Req r) throws Exception {
                Db db = r.db;
                Row b = db.dine.bill(r.p("bill_number_topass"));
                if (b == null) {
                    return counterSettle != null ? counterSettle.run(r) : Json.put(Json.success(0), "message", "No such bill");
                }
                if (!b.is("status", "Billed")) {
                    return Json.put(Json.success(0), "message", "Bill " + b.s("bill_no") + " is " + b.s("status"));
                }
                Row mode = Db.find(db.payModes, "drop_int_id", r.p("payment_mode_topass"));
                if (mode == null) {
                    return Json.put(Json.success(0), "message", "No such payment mode");
                }
                double tendered = CounterSales.tendered(r);
                boolean free = mode.is("drop_int_id", "7") || mode.is("drop_int_id", "8");
                if (!free && tendered < b.d("final_total")) {
                    return Json.put(Json.success(0), "message", "Insufficient amount");
                }
                Row s = Row.of("bill_no", b.s("bill_no"), "mode", "D", "pay_mode", mode.s("drop_int_id"), "pay_mode_name", mode.s("drop_value"),
                        "total", b.s("final_total"), "tendered", Dine.money(tendered),
                        "balance", Dine.money(free ? 0 : tendered - b.d("final_total")), "login_id", r.p("login_id"),
                        "date", db.businessDate(), "time", Db.now());
                for (Map.Entry<String, String> e : r.params.entrySet()) {
                    s.put("p_" + e.getKey(), e.getValue());
                }
                db.dine.settlements.add(s);
                b.put("status", "Settled");
                for (String o : Dine.list(b.s("order_nos"))) {
                    Row session = db.dine.session(o);
                    session.put("status", "Settled");
                    DineIn.free(db, session.s("table_ids"));
                }
                return Json.put(Json.success(1), "message", "Bill " + b.s("bill_no") + " settled");
            }
        });
    }
}
