// Stand-in for the restaurant's back-office server (the PHP scripts and database the app talks to).
// Counter sales: the temp order lines the counter cart sends, the counter bills made of them
// (numbering, lines, discount, taxes, status Open / Closed / Cancelled), their settlement, the
// pending list, quantity cuts, bill history, reprints and cancelling, and the packing of their
// items (each line has a kitchen_status and a pack_status).
// Tables: Db.counterTemp, counterBills, counterBillLines, counterBillTaxes, counterSettlements,
// counterCancellations, payModes, cancelReasons, discounts, members; settings counter_discount and
// counter_print_all / _kot_print / _kot_before_settle.
package backoffice;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class CounterSales {

    private CounterSales() {
    }

    public static void register(BackOffice bo) {
        sale(bo.script(BackOffice.COUNTER), bo.script(BackOffice.LOGIN));
        bills(bo.script(BackOffice.COUNTER), bo.script(BackOffice.LOGIN), bo.script(BackOffice.SALES));
        packing(bo.script(BackOffice.COUNTER));
    }

    static double num(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** What bill_settle's parameters tender: cash, card, coupon, cheque and credit together. */
    static double tendered(Req r) {
        return num(r.p("amountpaid_topass")) + num(r.p("transaction_amount_topass")) + num(r.p("coupon_amount_topass"))
                + num(r.p("chequeamount_topass")) + num(r.p("credit_amount_topass"));
    }

    static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }

    // ================================================================== The counter sale

    static void sale(Map<String, Action> c, Map<String, Action> l) {
        // temptake_proc&menuid&ordernum&portion&prefernce&rate&...&qty: one line of the temp order
        // ordernum (TEMP-n). The lines wait there until generate_settle_new / print_counter bills them.
        c.put("temptake_proc", r -> {
            Row m = r.db.menu(r.p("menuid"));
            int qty = (int) CounterSales.num(r.p("qty"));
            if (m == null || r.p("ordernum").isEmpty() || qty < 1 || num(r.p("rate")) <= 0) {
                return Json.success(0);
            }
            r.db.counterTemp.add(Row.of("ordernum", r.p("ordernum"), "branch_id", r.p("branchid"), "menuid", m.s("m_menuid"),
                    "portion", r.p("portion"), "preference", r.p("prefernce"), "rate", r.p("rate"), "qty", String.valueOf(qty),
                    "rate_type", r.p("rate_type"), "unit_type", r.p("unit_type"), "unit_weight", r.p("unit_weight"),
                    "unit_id", r.p("unit_id"), "base_unit_id", r.p("base_unit_id"), "base_rate", r.p("base_rate")));
            return Json.success(1);
        });

        // check_counter_discount: reply Y when the counter offers discounts (setting counter_discount).
        c.put("check_counter_discount", r -> Json.put(Json.success(1), "reply", CounterScript.yn(r.db.setting("counter_discount"))));

        // discount_details&branchid: the branch's active discounts.
        c.put("discount_details", r -> {
            List<Row> rows = new ArrayList<Row>();
            for (Row d : r.db.discounts) {
                if (d.is("branch_id", r.p("branchid")) && d.is("active", "Y")) {
                    rows.add(d);
                }
            }
            return Json.list("discountarray", rows, "discountid", "discountname");
        });

        // generate_settle_new&temp_number&branchid&discounttype&discountid&discmode&mode_of_input&loginname&table&pax:
        // bills the temp order (unsettled, status Open) and answers its bill and KOT numbers and the
        // branch's KOT print flags.
        c.put("generate_settle_new", r -> {
            Row b = makeBill(r.db, r.p("temp_number"), r.p("branchid"), r.p("discounttype"), r.p("discountid"),
                    r.p("discmode"), r.p("mode_of_input"), r.p("loginname"), r.p("table"), r.p("pax"));
            if (b.containsKey("error")) {
                return Json.put(Json.success(0), "message", b.s("error"));
            }
            return Json.put(Json.success(1), "bill_number_generated", b.s("billno"), "kot_number", b.s("kot_number"),
                    "print_all", CounterScript.yn(r.db.setting("counter_print_all")),
                    "kot_print", CounterScript.yn(r.db.setting("counter_kot_print")),
                    "kot_before_settle", CounterScript.yn(r.db.setting("counter_kot_before_settle")),
                    "message", "Bill " + b.s("billno") + " generated");
        });

        // print_counter: as generate_settle_new without table and pax, and the bill is printed.
        c.put("print_counter", r -> {
            Row b = makeBill(r.db, r.p("temp_number"), r.p("branchid"), r.p("discounttype"), r.p("discountid"),
                    r.p("discmode"), r.p("mode_of_input"), r.p("loginname"), "", "");
            if (b.containsKey("error")) {
                return Json.put(Json.success(0), "message", b.s("error"));
            }
            r.db.log("print", "what", "BILL", "billno", b.s("billno"), "amount", b.s("amount"), "printer", billPrinter(r.db));
            return Json.put(Json.success(1), "message", "Bill " + b.s("billno") + " printed");
        });

        // print_kot_ta&kot_number&branchid&bill_number_topass: the bill's KOT, one slip per kitchen
        // counter, on that counter's KOT printer (as a dine-in KOT).
        c.put("print_kot_ta", r -> {
            Row b = r.db.counterBill(r.p("bill_number_topass"));
            if (b == null || !b.is("kot_number", r.p("kot_number"))) {
                return Json.success(0);
            }
            DineOrders.printByCounter(r.db, lines(r.db, b.s("billno"), true), "what", "KOT", "kot_number", b.s("kot_number"),
                    "billno", b.s("billno"));
            return Json.success(1);
        });

        // print_kot_consolidated_ta: the whole KOT on one slip at the bill printer.
        c.put("print_kot_consolidated_ta", r -> {
            Row b = r.db.counterBill(r.p("bill_number_topass"));
            if (b == null || !b.is("kot_number", r.p("kot_number"))) {
                return Json.success(0);
            }
            r.db.log("print", "what", "KOT consolidated", "kot_number", b.s("kot_number"), "billno", b.s("billno"),
                    "printer", billPrinter(r.db), "items", String.valueOf(lines(r.db, b.s("billno"), true).size()));
            return Json.success(1);
        });

        // bill_detials_cs&bill_number (app_login.php): the lines still on a counter bill, in bill
        // order (positions 1..n are what cancel_cs_itemqty names), and its total. 50 = found.
        l.put("bill_detials_cs", r -> {
            Row b = r.db.counterBill(r.p("bill_number"));
            List<Row> lines = b == null ? new ArrayList<Row>() : lines(r.db, b.s("billno"), true);
            if (lines.isEmpty()) {
                return Json.success(51);
            }
            JSONArray a = new JSONArray();
            for (Row line : lines) {
                a.put(Json.put(new JSONObject(), "bill_itemname", line.s("name"), "bill_qty", line.s("qty"),
                        "bill_rate", line.s("rate"), "bill_amount", line.s("amount")));
            }
            return Json.put(Json.success(50), "total", b.s("amount")).put("order_details", a);
        });

        // drop_down_details_change_payment (app_login.php): the payment modes.
        l.put("drop_down_details_change_payment", r -> {
            JSONArray a = new JSONArray();
            for (Row m : r.db.payModes) {
                a.put(Json.row(m, "drop_id", "drop_value").put("drop_int_id", m.i("drop_int_id")));
            }
            return Json.success(r.db.payModes.isEmpty() ? 0 : 1).put("drop_array", a);
        });

        // bill_settle (app_login.php), with the parameters of bill_settel_change: settles an Open
        // counter bill (status Closed) and records the payment. 1 = settled; 0 and message otherwise.
        l.put("bill_settle", r -> {
            Row b = r.db.counterBill(r.p("bill_number_topass"));
            if (b == null) {
                return Json.put(Json.success(0), "message", "No such bill");
            }
            if (!b.is("status", "Open")) {
                return Json.put(Json.success(0), "message", "Bill " + b.s("billno") + " is " + b.s("status"));
            }
            Row mode = Db.find(r.db.payModes, "drop_int_id", r.p("payment_mode_topass"));
            if (mode == null) {
                return Json.put(Json.success(0), "message", "No such payment mode");
            }
            double tendered = tendered(r);
            boolean free = mode.is("drop_int_id", "7") || mode.is("drop_int_id", "8");
            if (!free && tendered < num(b.s("amount"))) {
                return Json.put(Json.success(0), "message", "Insufficient amount");
            }
            Row staff = r.db.staffById(r.p("login_id"));
            r.db.counterSettlements.add(Row.of("billno", b.s("billno"), "mode_id", mode.s("drop_int_id"), "mode", mode.s("drop_value"),
                    "amount_paid", r.p("amountpaid_topass"), "transaction_amount", r.p("transaction_amount_topass"),
                    "balance", Dine.money(free ? 0 : tendered - num(b.s("amount"))), "login_id", r.p("login_id"),
                    "settled_by", staff == null ? "" : staff.s("username"), "time", Db.now(), "voided", "N"));
            b.put("status", "Closed");
            return Json.put(Json.success(1), "message", "Bill " + b.s("billno") + " settled");
        });
    }

    // ================================================================== Pending bills and bill history

    static void bills(Map<String, Action> c, Map<String, Action> l, Map<String, Action> s) {
        // counter_bills&dayclodedate: the unsettled (Open) counter bills of that business date.
        c.put("counter_bills", r -> {
            List<Row> rows = new ArrayList<Row>();
            for (Row b : r.db.counterBills) {
                if (b.is("status", "Open") && b.is("date", r.p("dayclodedate"))) {
                    rows.add(b);
                }
            }
            return Json.list("bill_list", rows, "billno", "time", "amount");
        });

        // counter_setteled_bills: every counter bill, newest first, with its date and status.
        c.put("counter_setteled_bills", r -> {
            List<Row> rows = new ArrayList<Row>();
            for (Row b : r.db.counterBills) {
                rows.add(0, b);
            }
            return Json.list("bill_list", rows, "billno", "date", "amount", "status");
        });

        // getCancelReason (app_login.php): the cancel reasons; the status key is "response".
        l.put("getCancelReason", r -> new JSONObject().put("response", r.db.cancelReasons.isEmpty() ? 0 : 1)
                .put("reason_details", Json.rows(r.db.cancelReasons, "cr_id", "cr_reason")));

        // getauthocode_valid_cancel&auth_code: the code is a staff PIN; 0 = valid and the staff
        // member may cancel (staffid, username), otherwise message.
        c.put("getauthocode_valid_cancel", r -> {
            Row st = staffByCode(r.db, r.p("auth_code"));
            if (st == null) {
                return Json.put(Json.success(1), "message", "Invalid code");
            }
            if (!st.is("kot_cancellation_permission", "Y")) {
                return Json.put(Json.success(2), "message", st.s("staff_name") + " may not cancel");
            }
            return Json.put(Json.success(0), "staffid", st.s("staff_id"), "username", st.s("username"));
        });

        // cancel_cs_itemqty&itemslno=1,3,&itemqty=2,0,&billno&reason&staff&login&date_dayclose
        // (app_login.php): lowers the quantities of lines of an Open bill; positions count the
        // lines bill_detials_cs lists. The amount and taxes follow. 1 = done; nothing changes otherwise.
        l.put("cancel_cs_itemqty", r -> {
            Row b = r.db.counterBill(r.p("billno"));
            Row st = r.db.staffById(r.p("staff"));
            String[] sl = r.p("itemslno").split(",");
            String[] qty = r.p("itemqty").split(",");
            if (b == null || !b.is("status", "Open") || st == null || !st.is("kot_cancellation_permission", "Y") || sl.length != qty.length) {
                return Json.success(0);
            }
            List<Row> live = lines(r.db, b.s("billno"), true);
            for (int i = 0; i < sl.length; i++) {
                int pos = (int) CounterSales.num(sl[i]);
                if (pos < 1 || pos > live.size() || !qty[i].trim().matches("\\d+") || Integer.parseInt(qty[i].trim()) > live.get(pos - 1).i("qty")) {
                    return Json.success(0);
                }
            }
            for (int i = 0; i < sl.length; i++) {
                Row line = live.get((int) CounterSales.num(sl[i]) - 1);
                int q = Integer.parseInt(qty[i].trim());
                r.db.counterCancellations.add(Row.of("billno", b.s("billno"), "slno", line.s("slno"), "old_qty", line.s("qty"),
                        "new_qty", String.valueOf(q), "reason", r.p("reason"), "staff", r.p("staff"), "login", r.p("login"),
                        "date", r.p("date_dayclose"), "time", Db.now()));
                line.put("qty", String.valueOf(q));
                line.put("amount", Dine.money(q * num(line.s("rate"))));
            }
            total(r.db, b);
            return Json.success(1);
        });

        // bill_detials_counter_all&bill_number (app_login.php): every line of a counter bill, cut
        // ones too, with what it is sold by. 50 = found.
        l.put("bill_detials_counter_all", r -> {
            Row b = r.db.counterBill(r.p("bill_number"));
            if (b == null) {
                return Json.success(51);
            }
            JSONArray a = new JSONArray();
            for (Row line : lines(r.db, b.s("billno"), false)) {
                a.put(Json.put(new JSONObject(), "bill_itemname", line.s("name"), "bill_qty", line.s("qty"),
                        "bill_rate", line.s("rate"), "bill_amount", line.s("amount"), "unit", line.s("portion")));
            }
            return Json.put(Json.success(50), "total", b.s("amount")).put("order_details", a);
        });

        // counter_bill_details&billno (app_counter_sales_new.php): the bill header as title/value pairs.
        s.put("counter_bill_details", r -> {
            Row b = r.db.counterBill(r.p("billno"));
            if (b == null) {
                return Json.success(0);
            }
            JSONObject o = Json.put(new JSONObject(), "Bill No", b.s("billno"), "Date", b.s("date"), "Time", b.s("time"),
                    "Table", b.s("table"), "Pax", b.s("pax"), "Gross", b.s("gross"), "Discount", b.s("discount"),
                    "Tax", b.s("tax"), "Net", b.s("amount"), "Status", b.s("status"), "User", b.s("login"), "Reprints", b.s("reprints"));
            return Json.success(1).put("bill_list", new JSONArray().put(o));
        });

        // counter_bill_settle_details&billno (app_counter_sales_new.php): the payment of a Closed bill.
        s.put("counter_bill_settle_details", r -> {
            JSONArray a = new JSONArray();
            for (Row p : Db.where(r.db.counterSettlements, "billno", r.p("billno"))) {
                if (p.is("voided", "N")) {
                    a.put(Json.put(new JSONObject(), "Mode", p.s("mode"), "Amount Paid", p.s("amount_paid"),
                            "Balance", p.s("balance"), "Settled By", p.s("settled_by"), "Settled At", p.s("time")));
                }
            }
            return Json.success(a.length() == 0 ? 0 : 1).put("details", a);
        });

        // bill_reprint_cs&bill_number_topass&branchid&mode=CS&auth_code: the code is the PIN of a
        // staff member with reprint permission; the bill goes to the bill printer again.
        c.put("bill_reprint_cs", r -> {
            Row b = r.db.counterBill(r.p("bill_number_topass"));
            Row st = staffByCode(r.db, r.p("auth_code"));
            if (b == null) {
                return Json.put(Json.success(0), "message", "No such bill");
            }
            if (st == null || !st.is("ser_bill_reprint_per", "Y")) {
                return Json.put(Json.success(0), "message", st == null ? "Invalid code" : st.s("staff_name") + " may not reprint");
            }
            if (b.is("status", "Cancelled")) {
                return Json.put(Json.success(0), "message", "Bill " + b.s("billno") + " is Cancelled");
            }
            b.put("reprints", String.valueOf(b.i("reprints") + 1));
            r.db.log("print", "what", "BILL reprint", "billno", b.s("billno"), "amount", b.s("amount"),
                    "printer", billPrinter(r.db), "staff", st.s("username"));
            return Json.put(Json.success(1), "message", "Bill " + b.s("billno") + " reprinted");
        });

        // bill_cancel_cs&billno&status&staff_pin&reason (app_counter_sales_new.php): cancels a
        // counter bill (its payment, if settled, is voided). The answer's text is under "msg".
        s.put("bill_cancel_cs", r -> {
            Row b = r.db.counterBill(r.p("billno"));
            Row st = staffByCode(r.db, r.p("staff_pin"));
            if (b == null) {
                return Json.put(Json.success(0), "msg", "No such bill");
            }
            if (st == null || !st.is("kot_cancellation_permission", "Y")) {
                return Json.put(Json.success(0), "msg", st == null ? "Invalid code" : st.s("staff_name") + " may not cancel");
            }
            if (b.is("status", "Cancelled")) {
                return Json.put(Json.success(0), "msg", "Already cancelled");
            }
            for (Row p : Db.where(r.db.counterSettlements, "billno", b.s("billno"))) {
                p.put("voided", "Y");
            }
            b.put("status", "Cancelled");
            b.put("cancel_reason", r.p("reason"));
            b.put("cancelled_by", st.s("username"));
            b.put("cancelled_at", Db.now());
            return Json.put(Json.success(1), "msg", "Bill " + b.s("billno") + " cancelled");
        });
    }

    // ================================================================== Packing

    static void packing(Map<String, Action> c) {
        // pkg_details: the bills not cancelled that still have items to pack, with the counts of
        // those items by kitchen status.
        c.put("pkg_details", r -> {
            JSONArray a = new JSONArray();
            for (Row b : r.db.counterBills) {
                int processing = 0, ready = 0, left = 0;
                for (Row line : lines(r.db, b.s("billno"), true)) {
                    if (!line.is("pack_status", "Packed")) {
                        left++;
                        processing += line.is("kitchen_status", "Processing") ? 1 : 0;
                        ready += line.is("kitchen_status", "Ready") ? 1 : 0;
                    }
                }
                if (left > 0 && !b.is("status", "Cancelled")) {
                    a.put(Json.put(new JSONObject(), "tab_billno", b.s("billno"), "tab_time", b.s("time"), "tab_kotno", b.s("kot_number"),
                            "processing_items", processing, "ready_items", ready, "total_items", left));
                }
            }
            return Json.success(a.length() == 0 ? 0 : 1).put("billnumber", a);
        });

        // details_pkg&billnumber: the bill's items, each with its pack status or else kitchen status.
        c.put("details_pkg", r -> {
            JSONArray a = new JSONArray();
            for (Row line : lines(r.db, r.p("billnumber"), true)) {
                a.put(Json.put(new JSONObject(), "tab_slno", line.s("slno"), "tab_billno", line.s("billno"), "mr_menuname", line.s("name"),
                        "pm_portionname", line.s("portion"), "tab_qty", line.s("qty"),
                        "tab_status", line.s("pack_status").isEmpty() ? line.s("kitchen_status") : line.s("pack_status")));
            }
            return Json.success(a.length() == 0 ? 0 : 1).put("details", a);
        });

        // update_statu_package&billnumber&status: every item of the bill takes the status.
        c.put("update_statu_package", r -> {
            List<Row> lines = lines(r.db, r.p("billnumber"), true);
            if (lines.isEmpty() || r.p("status").isEmpty()) {
                return Json.put(Json.success(0), "reply", "No items of bill " + r.p("billnumber"));
            }
            for (Row line : lines) {
                line.put("pack_status", r.p("status"));
            }
            return Json.put(Json.success(1), "reply", "Bill " + r.p("billnumber") + " " + r.p("status"));
        });

        // update_statu_tas&order_no&status&serial_no: one item of the bill takes the status.
        c.put("update_statu_tas", r -> {
            Row line = null;
            for (Row l : lines(r.db, r.p("order_no"), true)) {
                line = l.is("slno", r.p("serial_no")) ? l : line;
            }
            if (line == null || r.p("status").isEmpty()) {
                return Json.put(Json.success(0), "reply", "No such item");
            }
            line.put("pack_status", r.p("status"));
            return Json.put(Json.success(1), "reply", line.s("name") + " " + r.p("status"));
        });
    }

    /** An active staff member by the authorisation code (the staff PIN), or null. */
    static Row staffByCode(Db db, String code) {
        Row st = code.isEmpty() ? null : db.staffByPin(code);
        return st != null && st.is("active", "Y") ? st : null;
    }

    static String billPrinter(Db db) {
        Row p = Db.find(db.printers, "printer_type", "BILL");
        return p == null ? "" : p.s("ip") + ":" + p.s("port");
    }

    /** The lines of a counter bill in bill order; live = only those with a quantity left. */
    static List<Row> lines(Db db, String billno, boolean live) {
        List<Row> out = new ArrayList<Row>();
        for (Row line : Db.where(db.counterBillLines, "billno", billno)) {
            if (!live || line.i("qty") > 0) {
                out.add(line);
            }
        }
        return out;
    }

    /** What a line is sold by: the portion name, or the packet weight and unit (e.g. 500ml). */
    static String portionName(Db db, Row t) {
        Row p = Db.find(db.portions, "p_id", t.s("portion"));
        if (p != null && t.is("rate_type", "Portion")) {
            return p.s("p_name");
        }
        Row u = Db.find(db.units, "u_id", t.s("unit_id"));
        String w = t.s("unit_weight").replaceAll("\\.0+$", "");
        return u == null ? t.s("unit_type") : w + u.s("u_name");
    }

    /**
     * Makes an Open counter bill of the temp order's lines: number CS-n, KOT n, discount (empty,
     * drop = a discount by id, text = discountid as percent P or value V), the taxes that apply to
     * the input mode, and removes the temp lines. A row with "error" when it cannot.
     */
    public static Row makeBill(Db db, String temp, String branch, String dtype, String did, String dmode,
                               String input, String login, String table, String pax) {
        List<Row> temps = Db.where(db.counterTemp, "ordernum", temp);
        if (!db.dayOpen()) {
            return Row.of("error", "Day not open");
        }
        if (temps.isEmpty()) {
            return Row.of("error", "No items in order " + temp);
        }
        String mode = "";
        double value = 0;
        if (dtype.equals("drop")) {
            Row d = Db.find(db.discounts, "discountid", did);
            if (d == null || !d.is("active", "Y")) {
                return Row.of("error", "No such discount");
            }
            mode = d.s("mode");
            value = num(d.s("value"));
        } else if (dtype.equals("text")) {
            mode = dmode;
            value = num(did);
            if (!(mode.equals("P") || mode.equals("V")) || value < 0 || (mode.equals("P") && value > 100)) {
                return Row.of("error", "Invalid discount");
            }
        }
        int n = db.counterBills.size() + 1;
        String billno = "CS-" + n;
        int sl = 0;
        for (Row t : temps) {
            Row m = db.menu(t.s("menuid"));
            double rate = num(t.s("rate"));
            db.counterBillLines.add(Row.of("billno", billno, "slno", String.valueOf(++sl), "menu_id", m.s("m_menuid"),
                    "name", m.s("m_menuname"), "portion", portionName(db, t), "qty", t.s("qty"), "ordered_qty", t.s("qty"),
                    "rate", Dine.money(rate), "amount", Dine.money(rate * t.i("qty")), "preference", t.s("preference"),
                    "kot_counter", m.s("m_kotcounter"), "kitchen_status", "Processing", "pack_status", ""));
        }
        db.counterTemp.removeAll(temps);
        Row b = Row.of("billno", billno, "branch_id", branch, "date", db.businessDate(), "time", Db.now().substring(11, 16),
                "temp_number", temp, "kot_number", String.valueOf(n), "input_mode", input, "table", table, "pax", pax,
                "login", login, "disc_mode", mode, "disc_value", Dine.money(value), "status", "Open", "reprints", "0");
        db.counterBills.add(b);
        total(db, b);
        return b;
    }

    /** Gross of the lines left, the discount on it, the taxes on the rest, and the amount due. */
    static void total(Db db, Row b) {
        double gross = 0;
        for (Row line : lines(db, b.s("billno"), true)) {
            gross += num(line.s("amount"));
        }
        double value = num(b.s("disc_value"));
        double discount = round(Math.min(gross, b.is("disc_mode", "P") ? gross * value / 100 : b.is("disc_mode", "V") ? value : 0));
        db.counterBillTaxes.removeAll(Db.where(db.counterBillTaxes, "billno", b.s("billno")));
        double tax = 0;
        for (Row t : db.taxes) {
            if (t.is("active", "Y") && ("," + t.s("applies_to") + ",").contains("," + b.s("input_mode") + ",")) {
                double amount = round((gross - discount) * num(t.s("tax_percent")) / 100);
                tax += amount;
                db.counterBillTaxes.add(Row.of("billno", b.s("billno"), "tax_id", t.s("tax_id"), "tax_name", t.s("tax_name"),
                        "tax_percent", t.s("tax_percent"), "amount", Dine.money(amount)));
            }
        }
        b.put("gross", Dine.money(gross));
        b.put("discount", Dine.money(discount));
        b.put("tax", Dine.money(tax));
        b.put("amount", Dine.money(gross - discount + tax));
    }
}
