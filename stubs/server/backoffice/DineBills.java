// Stand-in for the restaurant's back-office server (the PHP scripts and database the app talks to).
// Dine-in bills: a bill computed from the order's lines (or several orders'),
// their rates, the discount and the taxes; numbered and kept; the tables become billed; printed,
// reprinted (the print log), shown line by line, regenerated (reopened) with a reason and the
// authorisation the branch settings ask for.
package backoffice;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class DineBills {

    private DineBills() {
    }

    public static void register(BackOffice bo) {
        billing(bo.script(BackOffice.LOGIN), bo.script(BackOffice.COUNTER));
        billed(bo.script(BackOffice.LOGIN), bo.script(BackOffice.COUNTER));
    }

    /** Dine-in tax rates: [service charge %, other taxes %]. */
    static double[] rates(Db db) {
        double[] r = new double[2];
        for (Row t : db.taxes) {
            if (t.is("active", "Y") && Dine.list(t.s("applies_to")).contains("DI")) {
                r[t.is("tax_name", "Service Charge") ? 0 : 1] += t.d("tax_percent");
            }
        }
        return r;
    }

    /** The bill's lines: each dish line at qty x rate, each combo ordering once at its total. */
    static List<Row> billLines(Db db, List<String> orders) {
        List<Row> out = new ArrayList<Row>();
        List<String> combos = new ArrayList<String>();
        for (String o : orders) {
            for (Row l : DineOrders.history(db, o)) {
                Row c = DineOrders.comboOf(db, l);
                if (c == null) {
                    Row p = Db.find(db.portions, "p_id", l.s("portion_id"));
                    out.add(Row.of("menu_id", l.s("menu_id"), "name", db.menu(l.s("menu_id")).s("m_menuname"),
                            "portion", p == null ? l.s("unit_weight") : p.s("p_name"), "qty", l.s("qty"), "rate", Dine.money(l.d("rate")),
                            "amount", Dine.money(l.i("qty") * l.d("rate")), "kot_no", l.s("kot_no"), "sl_no", l.s("sl_no"), "order_no", o));
                } else if (!combos.contains(o + "|" + c.s("count_combo_ordering"))) {
                    combos.add(o + "|" + c.s("count_combo_ordering"));
                    out.add(Row.of("menu_id", "", "name", c.s("pack_name"), "portion", "Combo", "qty", c.s("combo_qty"),
                            "rate", Dine.money(c.d("pack_rate")), "amount", Dine.money(c.d("total_rate")), "kot_no", l.s("kot_no"),
                            "sl_no", l.s("sl_no"), "order_no", o));
                }
            }
        }
        return out;
    }

    /** The discount asked for: text = typed amount, drop = a discount of the master, else none. */
    static double discount(Db db, double sub, String type, String id, String mode) {
        if (type.equals("drop")) {
            Row d = Db.find(db.discounts, "discountid", id);
            if (d == null) {
                return 0;
            }
            mode = d.s("mode");
            id = d.s("value");
        } else if (!type.equals("text")) {
            return 0;
        }
        double v = (int) CounterSales.num(id) == 0 ? 0 : Double.parseDouble(id.trim());
        return Math.min(sub, mode.equals("P") ? sub * v / 100 : v);
    }

    static void printBill(Db db, Row b, String doc) {
        Row p = Db.find(db.printers, "printer_type", "BILL");
        if (p != null) {
            db.log("print", "doc", doc, "bill_no", b.s("bill_no"), "tables", b.s("table_names"),
                    "printer", p.s("ip") + ":" + p.s("port"), "total", b.s("final_total"));
            b.put("prints", b.i("prints") + 1);
        }
    }

    static void billing(Map<String, Action> login, Map<String, Action> counter) {
        // taxvalues&floorid: the dine-in rates the bill screen adds to its total.
        login.put("taxvalues", new Action() {
            public JSONObject run(Req r) throws Exception {
                double[] t = rates(r.db);
                return Json.success(1).put("fr_servicecharge", t[0]).put("fr_servicetax", t[1]).put("fr_vat", 0);
            }
        });

        // billsum&ordernum: the lines that will be billed.
        login.put("billsum", new Action() {
            public JSONObject run(Req r) throws Exception {
                List<Row> ls = billLines(r.db, Dine.list(r.p("ordernum")));
                JSONObject o = Json.list("billsumm", new ArrayList<Row>());
                for (Row l : ls) {
                    o.getJSONArray("billsumm").put(Json.put(new JSONObject(), "Name", l.s("name"), "Portion", l.s("portion"),
                            "Portion_name", l.s("portion"), "Qty", l.s("qty"), "Rate", l.s("rate"), "Type", "Dinein",
                            "Kot", l.s("kot_no"), "Serial_No", l.s("sl_no"), "Order_num", l.s("order_no")).put("TRate", l.d("amount")));
                }
                return o.put("success", ls.isEmpty() ? 0 : 1);
            }
        });

        // printer_bill_print&floorid&branchid: the bill printers.
        counter.put("printer_bill_print", new Action() {
            public JSONObject run(Req r) {
                return Json.list("printer_ip", Db.where(r.db.printers, "printer_type", "BILL"), "ip");
            }
        });

        // checkcount&ordernum: 1 = the order has lines sent to the kitchen.
        login.put("checkcount", new Action() {
            public JSONObject run(Req r) {
                return Json.success(r.db.dine.sentLines(r.p("ordernum")).isEmpty() ? 0 : 1);
            }
        });

        // staff_BillPermission&branchid&pincode: the staff behind a PIN who may bill.
        login.put("staff_BillPermission", DineIn.pinCheck("completed_order_permission"));

        // discount_details is CounterSales' (the branch's active discounts).

        // combine_list&ordernum&branchid&floorid: the other served orders of the floor.
        login.put("combine_list", new Action() {
            public JSONObject run(Req r) {
                Db db = r.db;
                List<Row> out = new ArrayList<Row>();
                for (Row s : db.dine.sessions) {
                    if (s.is("status", "Occupied") && s.is("floor_id", r.p("floorid")) && !s.is("order_no", r.p("ordernum"))
                            && db.dine.status(s).equals("Served")) {
                        out.add(Row.of("tabel_num", DineIn.shown(s, "+"), "order_num", s.s("order_no")));
                    }
                }
                return Json.list("combine_details", out, "tabel_num", "order_num");
            }
        });

        // order_count&order_num: response 1 and len = the lines sent for the order.
        login.put("order_count", new Action() {
            public JSONObject run(Req r) throws Exception {
                return new JSONObject().put("response", 1).put("len", r.db.dine.sentLines(r.p("order_num")).size());
            }
        });

        // billalert&tableid&branchid&ordernum(,...)&type&msg&discounttype&discountid&discmode&
        // table_num&loyality_id&printedby&mobile: bills the order(s). Every order must be open,
        // have lines and have them all served. sub total - discount, then the service charge and
        // the other taxes on that, rounded to 2 places.
        login.put("billalert", new Action() {
            public JSONObject run(Req r) {
                Db db = r.db;
                Dine dine = db.dine;
                List<String> orders = Dine.list(r.p("ordernum"));
                List<Row> sessions = new ArrayList<Row>();
                for (String o : orders) {
                    Row s = dine.session(o);
                    if (s == null || !s.is("status", "Occupied") || !dine.status(s).equals("Served")) {
                        return Json.put(Json.success(0), "bill_reply", "Order " + o + " cannot be billed", "bill_no", "");
                    }
                    sessions.add(s);
                }
                if (sessions.isEmpty()) {
                    return Json.put(Json.success(0), "bill_reply", "No order", "bill_no", "");
                }
                List<Row> lines = billLines(db, orders);
                double sub = 0;
                for (Row l : lines) {
                    sub += l.d("amount");
                }
                double disc = CounterSales.round(discount(r.db, sub, r.p("discounttype"), r.p("discountid"), r.p("discmode")));
                double[] t = rates(db);
                double sc = CounterSales.round((sub - disc) * t[0] / 100);
                double tax = CounterSales.round((sub - disc) * t[1] / 100);
                List<String> ids = new ArrayList<String>();
                List<String> names = new ArrayList<String>();
                for (Row s : sessions) {
                    ids.addAll(Dine.list(s.s("table_ids")));
                    names.add(DineIn.shown(s, "+"));
                }
                Row b = Row.of("bill_no", dine.nextBill(), "mode", "D", "order_nos", DineIn.join(orders), "table_ids", DineIn.join(ids),
                        "table_names", DineIn.join(names), "floor_id", sessions.get(0).s("floor_id"), "date", db.businessDate(),
                        "time", Dine.time(), "guests", sessions.get(0).s("guests"), "sub_total", Dine.money(sub),
                        "service_charge", Dine.money(sc), "tax", Dine.money(tax), "discount", Dine.money(disc),
                        "discount_type", r.p("discounttype"), "discount_id", r.p("discountid"), "discount_mode", r.p("discmode"),
                        "final_total", Dine.money(CounterSales.round(sub - disc + sc + tax)), "status", "Billed", "printed_by", r.p("printedby"),
                        "loyalty_id", r.p("loyality_id"), "mobile", r.p("mobile"), "prints", "0", "can_regenerate", "Y");
                dine.bills.add(b);
                for (Row l : lines) {
                    dine.billLines.add(l.copy().set("bill_no", b.s("bill_no")));
                }
                for (Row s : sessions) {
                    s.put("status", "Billed");
                    s.put("bill_no", b.s("bill_no"));
                }
                return Json.put(Json.success(1), "bill_reply", "Bill generated sucessfully", "bill_no", b.s("bill_no"));
            }
        });

        // print_bill_paper&billno&branchid: the bill printed on the bill printer.
        counter.put("print_bill_paper", new Action() {
            public JSONObject run(Req r) {
                Row b = r.db.dine.bill(r.p("billno"));
                if (b == null) {
                    return Json.success(0);
                }
                printBill(r.db, b, "Bill");
                return Json.success(1);
            }
        });

        // order_settle_deails&bill_num&branchid: the bill's lines and total (the WhatsApp text).
        counter.put("order_settle_deails", new Action() {
            public JSONObject run(Req r) {
                Row b = r.db.dine.bill(r.p("bill_num"));
                if (b == null) {
                    return Json.success(0);
                }
                List<Row> out = new ArrayList<Row>();
                for (Row l : Db.where(r.db.dine.billLines, "bill_no", b.s("bill_no"))) {
                    out.add(Row.of("menu_name", l.s("name"), "portion_name", l.s("portion"), "menu_rate", l.s("rate"), "menu_qty", l.s("qty")));
                }
                return Json.put(Json.list("Bill_No_Ordr_Settlement_Details_details", out, "menu_name", "portion_name", "menu_rate",
                        "menu_qty"), "final_tot", b.s("final_total"));
            }
        });
    }

    static void billed(Map<String, Action> login, Map<String, Action> counter) {
        // check_repirnt_auth: auth_code Y = a staff code is asked before a bill reprint.
        counter.put("check_repirnt_auth", new Action() {
            public JSONObject run(Req r) {
                return Json.put(Json.success(1), "auth_code", r.db.branch(r.db.branchId()).s("be_reprint_authorise"));
            }
        });

        // getauthocode_valid_regenrate&auth_code: 0 = the code is the PIN of staff who may bill.
        counter.put("getauthocode_valid_regenrate", new Action() {
            public JSONObject run(Req r) {
                Row s = DineOrders.byCode(r.db, r.p("auth_code"), "completed_order_permission");
                return s == null ? Json.put(Json.success(1), "message", "Invalid code") : Json.put(Json.success(0), "staffid", s.s("staff_id"));
            }
        });

        // reprintonly&billnumber&branchid: the bill printed again (7 = done).
        login.put("reprintonly", new Action() {
            public JSONObject run(Req r) {
                Row b = r.db.dine.bill(r.p("billnumber"));
                if (b == null || Db.find(r.db.printers, "printer_type", "BILL") == null) {
                    return Json.put(Json.success(0), "message", "Bill not printed");
                }
                printBill(r.db, b, "Bill reprint");
                return Json.put(Json.success(7), "bill_reply", "Bill " + b.s("bill_no") + " reprinted", "message", "");
            }
        });

        // bill_detials&bill_number: the bill's lines (50) and total; 51 = no such bill.
        login.put("bill_detials", new Action() {
            public JSONObject run(Req r) {
                Row b = r.db.dine.bill(r.p("bill_number"));
                if (b == null) {
                    return Json.success(51);
                }
                List<Row> out = new ArrayList<Row>();
                for (Row l : Db.where(r.db.dine.billLines, "bill_no", b.s("bill_no"))) {
                    out.add(Row.of("bill_itemname", l.s("name"), "bill_qty", l.s("qty"), "bill_rate", l.s("rate"), "bill_amount", l.s("amount")));
                }
                return Json.put(Json.list("order_details", out, true, "bill_itemname", "bill_qty", "bill_rate", "bill_amount"),
                        "success", 50, "total", b.s("final_total"));
            }
        });

        // check_regenrate_yorn: message Y = bills may be regenerated (branch setting bill_regenerate).
        counter.put("check_regenrate_yorn", new Action() {
            public JSONObject run(Req r) {
                return Json.put(Json.success(1), "message", r.db.branch(r.db.branchId()).s("bill_regenerate"));
            }
        });

        // getRegenerate_reasons: the reasons a bill may be regenerated for.
        counter.put("getRegenerate_reasons", new Action() {
            public JSONObject run(Req r) {
                return Json.list("regenerate_questions", r.db.dine.regenerateReasons, "reason");
            }
        });

        // bill_regenerate&secret_key&staff_id&reason&login_staff_id&bill_number: reopens a billed
        // (unsettled) bill: its orders are open again on their tables. With staff named, the staff
        // must be allowed to bill (and, for an OTP, the key must be the one sent).
        login.put("bill_regenerate", new Action() {
            public JSONObject run(Req r) {
                Db db = r.db;
                Row b = db.dine.bill(r.p("bill_number"));
                Row by = db.staffById(r.p("staff_id"));
                boolean ok = r.p("staff_id").isEmpty() || (by != null && by.is("completed_order_permission", "Y")
                        && (r.p("secret_key").isEmpty() || by.is("otp", r.p("secret_key"))));
                if (b == null || !b.is("status", "Billed") || !ok) {
                    return Json.success(0);
                }
                b.put("status", "Regenerated");
                b.put("regenerate_reason", r.p("reason"));
                b.put("regenerated_by", r.p("staff_id"));
                for (String o : Dine.list(b.s("order_nos"))) {
                    Row s = db.dine.session(o);
                    s.put("status", "Occupied");
                    s.put("bill_no", "");
                }
                db.log("bill_regenerated", "bill_no", b.s("bill_no"), "reason", r.p("reason"), "staff_id", r.p("staff_id"),
                        "login", r.p("login_staff_id"));
                return Json.success(1);
            }
        });
    }
}
