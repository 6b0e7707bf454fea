// Stand-in for the restaurant's back-office server (the PHP scripts and database the app talks to).
// Dine-in bill history: the bills of a business date and floor, a bill's header, KOTs
// and settlement, reprints (the print log), changing the payment of a settled bill (ChangePayment's
// lists of banks, coupons, credit types and accounts, vouchers and staff; bill_settel_change) with
// a log of each change (Db.paymentChanges), and cancelling a settled bill with a reason.
// The bills and settlements are those of Dine (made by billalert and bill_settle).
package backoffice;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class BillHistory {

    private BillHistory() {
    }

    public static void register(BackOffice bo) {
        history(bo.script(BackOffice.COUNTER));
        payment(bo.script(BackOffice.LOGIN));
    }

    /** "2024-3-7" or "2024-03-07" as yyyy-MM-dd; other text as it is. */
    static String date(String d) {
        String[] p = d.split("-");
        try {
            return String.format(Locale.ROOT, "%04d-%02d-%02d", Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]));
        } catch (RuntimeException e) {
            return d;
        }
    }

    /** The bill's payment: its latest settlement row, or null. */
    static Row settlement(Db db, String billNo) {
        List<Row> s = Db.where(db.dine.settlements, "bill_no", billNo);
        return s.isEmpty() ? null : s.get(s.size() - 1);
    }

    static void history(Map<String, Action> c) {
        // bill_number_details&date&floor_id (blank or "" = all floors): the dine-in bills of that
        // business date in bill order, with their status (Billed, Settled, Regenerated, Cancelled).
        c.put("bill_number_details", r -> {
            List<Row> out = new ArrayList<Row>();
            String floor = r.p("floor_id").equals("blank") ? "" : r.p("floor_id");
            for (Row b : r.db.dine.bills) {
                if (b.is("date", date(r.p("date"))) && (floor.isEmpty() || b.is("floor_id", floor))) {
                    out.add(Row.of("bill_number", b.s("bill_no"), "bill_status", b.s("status")));
                }
            }
            return Json.list("bill_history_details", out, "bill_number", "bill_status");
        });

        // settlement_details&bill_num: how the bill was paid (mode, total, cash, card, balance).
        c.put("settlement_details", r -> {
            Row b = r.db.dine.bill(r.p("bill_num"));
            Row s = b == null ? null : settlement(r.db, b.s("bill_no"));
            if (s == null) {
                return Json.success(0);
            }
            Row mode = Db.find(r.db.payModes, "drop_int_id", s.s("pay_mode"));
            return Json.put(Json.success(1), "payment_mode", mode == null ? "null" : mode.s("drop_value"), "final_amount", b.s("final_total"),
                    "amount_paid", s.s("p_amountpaid_topass"), "balance_amount", s.s("balance"),
                    "bm_transactionamount", s.s("p_transaction_amount_topass"));
        });

        // getcompsettlepermission&staffid=<PIN>: the reprint and payment-change permissions of the
        // staff member behind the PIN.
        c.put("getcompsettlepermission", r -> {
            Row st = CounterSales.staffByCode(r.db, r.p("staffid"));
            return st == null ? Json.success(0) : Json.put(Json.success(1), "ser_bill_reprint_per", st.s("ser_bill_reprint_per"),
                    "ser_bill_settle_change_per", st.s("ser_bill_settle_change_per"));
        });

        // bill_reprint&bill_num&branchid: the bill printed again on the bill printer (not a cancelled one).
        c.put("bill_reprint", r -> {
            Row b = r.db.dine.bill(r.p("bill_num"));
            if (b == null || b.is("status", "Cancelled") || Db.find(r.db.printers, "printer_type", "BILL") == null) {
                return Json.success(0);
            }
            DineBills.printBill(r.db, b, "Bill reprint");
            return Json.success(1);
        });

        // bill_cancel_authentication&billno&staff_pin&cancel_reason&login_stafff&bill_status: cancels
        // a settled bill. With the branch's be_bill_cancel_auth Y the PIN must be that of staff who
        // may cancel; otherwise the logged-in staff cancels. message is in every answer.
        c.put("bill_cancel_authentication", r -> {
            Db db = r.db;
            Row b = db.dine.bill(r.p("billno"));
            boolean auth = db.branch(db.branchId()).is("be_bill_cancel_auth", "Y");
            Row st = auth ? CounterSales.staffByCode(db, r.p("staff_pin")) : db.staffByUsername(r.p("login_stafff"));
            if (b == null) {
                return Json.put(Json.success(0), "message", "No such bill");
            }
            if (st == null || !st.is("kot_cancellation_permission", "Y")) {
                return Json.put(Json.success(0), "message", st == null ? "Invalid PIN" : st.s("staff_name") + " may not cancel bills");
            }
            if (!b.is("status", "Settled")) {
                return Json.put(Json.success(0), "message", "Bill " + b.s("bill_no") + " is " + b.s("status"));
            }
            b.put("status", "Cancelled");
            b.put("cancel_reason", r.p("cancel_reason"));
            b.put("cancelled_by", st.s("staff_id"));
            b.put("cancel_login", r.p("login_stafff"));
            b.put("cancelled_at", Db.now());
            return Json.put(Json.success(1), "message", "Bill " + b.s("bill_no") + " cancelled");
        });

        // bill_master_details&billnum: the bill's header; order_number_txt lists its orders.
        c.put("bill_master_details", r -> {
            Db db = r.db;
            Row b = db.dine.bill(r.p("billnum"));
            if (b == null) {
                return Json.success(0);
            }
            double cancelled = 0;
            for (String o : Dine.list(b.s("order_nos"))) {
                for (Row l : Db.where(db.dine.lines, "order_no", o)) {
                    cancelled += l.i("cancelled_qty") * l.d("rate");
                }
            }
            Row floor = Db.find(db.floors, "f_id", b.s("floor_id"));
            String last = "";
            for (Row p : db.logOf("print")) {
                last = p.is("bill_no", b.s("bill_no")) ? p.s("time") : last;
            }
            return Json.put(Json.success(1), "table_num_txt", b.s("table_names"), "status_txt", b.s("status"), "bill_no_txt", b.s("bill_no"),
                    "date_entered_txt", b.s("date"), "entered_time_txt", b.s("time"), "sub_total_txt", b.s("sub_total"),
                    "tot_pax_txt", b.s("guests"), "cancel_amnt_txt", Dine.money(cancelled), "srvc_chrg_txt", b.s("service_charge"),
                    "srvc_tax_txt", b.s("tax"), "vat_txt", Dine.money(0), "discnt_val_txt", b.s("discount"),
                    "final_tot_txt", b.s("final_total"), "last_print_txt", last, "printed_txt", String.valueOf(b.i("prints")),
                    "floo_id_txt", floor == null ? "" : floor.s("f_name"), "day_close_txt", b.s("date"), "order_number_txt", b.s("order_nos"));
        });

        // kot_values_bill&bill_num=<an order number>: that order's KOTs (0 = found).
        c.put("kot_values_bill", r -> {
            List<Row> kots = Db.where(r.db.dine.kots, "order_no", r.p("bill_num"));
            return Json.success(kots.isEmpty() ? 1 : 0).put("kotlist", kotList(kots));
        });
    }

    static JSONArray kotList(List<Row> kots) {
        JSONArray a = new JSONArray();
        for (Row k : kots) {
            a.put(Json.put(new JSONObject(), "kot", k.s("kot_no")));
        }
        return a;
    }

    /** {"success":0 (data) or 1 (none), key:[rows]}, the convention of ChangePayment's lists. */
    static JSONObject zeroList(String key, List<Row> rows, String... keys) throws Exception {
        return Json.success(rows.isEmpty() ? 1 : 0).put(key, Json.rows(rows, keys));
    }

    static void payment(Map<String, Action> l) {
        // bank_detials, coupon_detials, credit_detials, voucher_detials, staff_compli: the masters
        // ChangePayment's forms pick from (0 = data).
        l.put("bank_detials", r -> zeroList("bank_values", r.db.banks, "bank_id", "bank_name"));
        l.put("coupon_detials", r -> zeroList("coupon_values", r.db.coupons, "coupon_name"));
        l.put("credit_detials", r -> zeroList("credit_values", r.db.creditTypes, "credit_id", "credit_name"));
        l.put("voucher_detials", r -> zeroList("voucher_values", r.db.vouchers, "voucher_name", "voucher_id"));
        l.put("staff_compli", r -> zeroList("staff_array", Db.where(r.db.staff, "active", "Y"), "staff_id", "staff_name"));

        // credit_details_counter&credit_typ&branchid: the credit accounts of a credit type.
        l.put("credit_details_counter", r -> zeroList("credit_array_details", Db.where(r.db.creditAccounts, "credit_id", r.p("credit_typ")),
                "name", "id"));

        // bill_settel_change (parameters as ChangePayment sends them): replaces the payment of a
        // settled bill and logs the change in Db.paymentChanges. The mode's bank, coupon, voucher,
        // credit account or complimentary remark (and staff, mode 8) must be given; the amounts sent
        // must cover the total except for a voucher (its value is not sent) and complimentary.
        // Inverted answer, as the app reads it: 0 = changed, 1 = refused.
        l.put("bill_settel_change", r -> {
            Db db = r.db;
            Row b = db.dine.bill(r.p("bill_number_topass"));
            Row old = b == null ? null : settlement(db, b.s("bill_no"));
            Row mode = Db.find(db.payModes, "drop_int_id", r.p("payment_mode_topass"));
            if (old == null || !b.is("status", "Settled") || mode == null) {
                return Json.success(1);
            }
            int m = mode.i("drop_int_id");
            boolean given = m == 2 ? Db.find(db.banks, "bank_id", r.p("card_bank_topass")) != null
                    : m == 3 ? Db.find(db.coupons, "coupon_name", r.p("couponcompany_topass")) != null
                    : m == 4 ? Db.find(db.vouchers, "voucher_id", r.p("voucherid_topass")) != null
                    : m == 6 ? Db.find(db.creditAccounts, "id", r.p("credit_master_topass")) != null
                    : m == 7 ? !r.p("remarks_topass").isEmpty()
                    : m != 8 || (!r.p("remarks_topass").isEmpty() && db.staffById(r.p("complimentary_staffid_topass")) != null);
            double tendered = CounterSales.num(r.p("amountpaid_topass")) + CounterSales.num(r.p("transaction_amount_topass"))
                    + CounterSales.num(r.p("coupon_amount_topass")) + CounterSales.num(r.p("chequeamount_topass"))
                    + CounterSales.num(r.p("credit_amount_topass"));
            if (!given || (m < 7 && m != 4 && tendered < b.d("final_total") - 0.005)) {
                return Json.success(1);
            }
            Row s = Row.of("bill_no", b.s("bill_no"), "mode", "D", "pay_mode", mode.s("drop_int_id"), "pay_mode_name", mode.s("drop_value"),
                    "total", b.s("final_total"), "tendered", Dine.money(tendered), "balance", r.p("balance_amount_topass"),
                    "login_id", r.p("login_id"), "date", db.businessDate(), "time", Db.now());
            for (Map.Entry<String, String> e : r.params.entrySet()) {
                s.put("p_" + e.getKey(), e.getValue());
            }
            db.dine.settlements.removeAll(Db.where(db.dine.settlements, "bill_no", b.s("bill_no")));
            db.dine.settlements.add(s);
            db.paymentChanges.add(Row.of("bill_no", b.s("bill_no"), "old_mode", old.s("pay_mode"), "new_mode", mode.s("drop_int_id"),
                    "login_id", r.p("login_id"), "reason", r.p("reason"), "time", Db.now()));
            return Json.success(0);
        });
    }
}
