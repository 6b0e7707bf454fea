// Stand-in for the restaurant's back-office server (the PHP scripts and database the app talks to).
// The dine-in tables: table sessions (orders), order lines, combo orderings, KOTs, bills, bill
// lines, settlements and KOT cancellations. Bill history and the kitchen display read them too.
// Held by Db as db.dine; the actions that change them are in DineTables, DineOrders, DineBills
// and DineSettle.
package backoffice;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Dine {

    /**
     * Table sessions, one per dine-in order: order_no ("TEMP<n>" until the first KOT, then the
     * order id), table_ids, prefixes, table_names (comma lists), floor_id, guests, category
     * (Single/Group), staff_id, macid, in_access (Y while the seating device holds it), date, time,
     * status (Occupied / Billed / Settled), bill_no.
     */
    public final List<Row> sessions = new ArrayList<Row>();
    /**
     * Order lines: sl_no, order_no, menu_id, portion_id, qty (after cancellations), rate, status
     * (Added -> Opened -> Ready -> Served), kot_no, pref_ids, pref_text, time, staff_id, waiter_id,
     * entry_user, floor_id, est_time, unit_type, unit_id, base_unit_id, rate_type, unit_weight,
     * combo (Y/N), count_combo_ordering (combo lines), cancelled_qty, date.
     */
    public final List<Row> lines = new ArrayList<Row>();
    /**
     * Combo orderings: cod_no, order_no, count_combo_ordering, combo_id, pack_id, pack_name,
     * combo_qty, pack_rate, total_rate, menu_id, menu_qty, sl_no, floor_id, steward, staff_id, pref, date.
     */
    public final List<Row> combos = new ArrayList<Row>();
    /** KOTs: kot_no, order_no, date, time, staff_id, waiter_id, printed (Y/N), prints. */
    public final List<Row> kots = new ArrayList<Row>();
    /**
     * Bills: bill_no, mode (D), order_nos, table_ids, table_names, floor_id, date, time, sub_total,
     * service_charge, tax (CGST+SGST), discount, discount_type, discount_id, discount_mode,
     * final_total, status (Billed / Settled / Regenerated), printed_by, loyalty_id, mobile, prints,
     * can_regenerate.
     */
    public final List<Row> bills = new ArrayList<Row>();
    /** Bill lines: bill_no, menu_id, name, portion, qty, rate, amount. */
    public final List<Row> billLines = new ArrayList<Row>();
    /**
     * Settlements: bill_no, mode (D/TA/CS), pay_mode (1..8), paid, card, balance, coupon, voucher,
     * cheque, credit, complimentary, remarks, login_id, date, time; the parameters as sent.
     */
    public final List<Row> settlements = new ArrayList<Row>();
    /** KOT cancellations: cancel_id, order_no, sl_no, kot_no, qty, new_qty, reason, staff_id, date, time. */
    public final List<Row> cancels = new ArrayList<Row>();

    /** Reasons a bill may be regenerated for: reason. */
    public final List<Row> regenerateReasons = new ArrayList<Row>();

    int orderSeq = 1000;
    int tempSeq = 0;
    int slSeq = 0;
    int kotSeq = 0;
    int billSeq = 0;
    int cancelSeq = 0;
    int comboSeq = 0;

    public Row session(String orderNo) {
        return Db.find(sessions, "order_no", orderNo);
    }

    /** The open (not settled) session holding a table, or null. */
    public Row sessionOfTable(String tableId) {
        for (Row s : sessions) {
            if (!s.is("status", "Settled") && list(s.s("table_ids")).contains(tableId)) {
                return s;
            }
        }
        return null;
    }

    public List<Row> linesOf(String orderNo) {
        List<Row> out = new ArrayList<Row>();
        for (Row l : lines) {
            if (l.is("order_no", orderNo) && l.i("qty") > 0) {
                out.add(l);
            }
        }
        return out;
    }

    /** Lines sent to the kitchen (with a KOT) that are still on the order. */
    public List<Row> sentLines(String orderNo) {
        List<Row> out = new ArrayList<Row>();
        for (Row l : linesOf(orderNo)) {
            if (!l.s("kot_no").isEmpty()) {
                out.add(l);
            }
        }
        return out;
    }

    public Row bill(String billNo) {
        return Db.find(bills, "bill_no", billNo);
    }

    /** Table status as the grid shows it: Occupied, Added, Opened, Ready, Served or Billed. */
    public String status(Row s) {
        if (s.is("status", "Billed")) {
            return "Billed";
        }
        List<Row> ls = linesOf(s.s("order_no"));
        if (ls.isEmpty()) {
            return "Occupied";
        }
        String st = "Served";
        for (Row l : ls) {
            if (l.is("status", "Added")) {
                return "Added";
            }
            if (l.is("status", "Opened")) {
                st = "Opened";
            } else if (l.is("status", "Ready") && st.equals("Served")) {
                st = "Ready";
            }
        }
        return st;
    }

    /** Sum of qty x rate of the order's lines, each combo ordering at its total rate. */
    public double total(String orderNo) {
        double t = 0;
        List<String> combosSeen = new ArrayList<String>();
        for (Row l : linesOf(orderNo)) {
            if (l.is("combo", "Y")) {
                Row c = Db.find(combos, "line_sl", l.s("sl_no"));
                if (c != null && !combosSeen.contains(c.s("count_combo_ordering"))) {
                    combosSeen.add(c.s("count_combo_ordering"));
                    t += c.d("total_rate");
                }
            } else {
                t += l.i("qty") * l.d("rate");
            }
        }
        return t;
    }

    /** Opens a session (a temporary order) on the tables and marks them occupied. */
    public Row seat(Db db, String tableIds, String prefixes, String names, String floorId, String guests,
                    String category, String staffId, String macid) {
        Row s = Row.of("order_no", nextTemp(), "table_ids", tableIds, "prefixes", prefixes, "table_names", names,
                "floor_id", floorId, "guests", guests, "category", category, "staff_id", staffId, "macid", macid,
                "in_access", "Y", "date", db.businessDate(), "time", time(), "status", "Occupied", "bill_no", "");
        sessions.add(s);
        DineIn.occupy(db, s);
        return s;
    }

    String nextTemp() {
        return "TEMP" + (++tempSeq);
    }

    String nextOrder() {
        return String.valueOf(++orderSeq);
    }

    String nextSl() {
        return String.valueOf(++slSeq);
    }

    String nextKot() {
        return String.valueOf(++kotSeq);
    }

    String nextBill() {
        return "DI" + (++billSeq);
    }

    String nextCancel() {
        return String.valueOf(++cancelSeq);
    }

    String nextCombo() {
        return String.valueOf(++comboSeq);
    }

    static List<String> list(String commaList) {
        List<String> out = new ArrayList<String>();
        for (String p : commaList.split(",")) {
            if (!p.trim().isEmpty()) {
                out.add(p.trim());
            }
        }
        return out;
    }

    static String money(double v) {
        return String.format(Locale.ROOT, "%.2f", v);
    }

    static String time() {
        return Db.now().substring(11, 16);
    }
}
