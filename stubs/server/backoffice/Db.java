// Stand-in for the restaurant's back-office server (the PHP scripts and database the app talks to).
// Its database: plain public in-memory tables. Seed data is put in by Seed.fill; every answer is
// computed from these tables, and state-changing calls change them. Tests may read and change
// any table or setting; the server handles one request at a time while holding the lock on this
// object, so a test that changes tables while the app is talking to the server can wrap its
// change in synchronized (bo.db) { ... }.
package backoffice;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Db {

    /** The eleven per-machine change flags, in the order checkforupdate sends them. */
    public static final String[] SYNC_FLAGS = {
            "as_sync_floormaster", "as_sync_kotcounter", "as_sync_prefemaster", "as_sync_menumaincat",
            "as_sync_menusubcat", "as_sync_portionmas", "as_sync_menumaster", "as_sync_menuprefemaster",
            "as_sync_menuratemaster", "as_sync_counterrate", "as_sync_menustock"};

    /** Value of the business_date setting when no business day is open. */
    public static final String DAY_NOT_OPEN = "empty";

    /**
     * Global settings (all text). Keys used so far:
     * business_date (YYYY-MM-DD, or "empty" = day not open), branch_id (the be_branchid config gives),
     * versioncheck_latest (latest app version code; a device below it is told to update),
     * update_host (the bare host check_for_update names for the ping), update_file (Y = the update
     * file is served, N = 404), login_mode_value, company_logo (Y = logo served, N = 404),
     * stock_default (stock of an item with no stock row on the open business date, Y/N).
     */
    public final Map<String, String> settings = Collections.synchronizedMap(new LinkedHashMap<String, String>());

    /** Branch settings, one row per branch (keys = the JSON keys login_details / kodview send). */
    public final List<Row> branches = new ArrayList<Row>();
    /** f_id, f_brid, f_name, f_status */
    public final List<Row> floors = new ArrayList<Row>();
    /** Dining tables: table_id, floor_id, table_name, seats, status (free-form). */
    public final List<Row> tables = new ArrayList<Row>();
    /** Staff: staff_id, username, staff_name, pin, password, active, auth_mode, mobile and the permission flags. */
    public final List<Row> staff = new ArrayList<Row>();
    /** App machines (devices), keyed by macid (ANDROID_ID), with their as_sync_* flags. */
    public final List<Row> machines = new ArrayList<Row>();

    /** mm_id, mm_cate, mm_act, mm_hdoof, mm_disp */
    public final List<Row> mainCategories = new ArrayList<Row>();
    /** m_sub, m_hd, m_subcat, m_active */
    public final List<Row> subCategories = new ArrayList<Row>();
    /** The 23 m_* keys of menumaster. */
    public final List<Row> menus = new ArrayList<Row>();
    /** p_id, p_name, p_porrate (short code), p_ratio */
    public final List<Row> portions = new ArrayList<Row>();
    /** p_id, p_name */
    public final List<Row> preferences = new ArrayList<Row>();
    /** menu <-> preference link: mpr_id (menu id), mpr_name (preference id) */
    public final List<Row> menuPreferences = new ArrayList<Row>();
    /** u_id, u_name */
    public final List<Row> units = new ArrayList<Row>();
    /** bu_id, bu_name */
    public final List<Row> baseUnits = new ArrayList<Row>();
    /** Dine-in rates per floor: r_id (menu), r_floor, r_por, r_rate, r_default, r_rate_type, r_unit_type, r_unit_weight, r_unit_id, r_base_unit_id */
    public final List<Row> dineRates = new ArrayList<Row>();
    /** Take-away rates: t_menuid, t_portion, t_brid, t_rate */
    public final List<Row> takeawayRates = new ArrayList<Row>();
    /** Counter rates: mr_menuid, mr_portion, mr_brid, mr_rate, mrc_rate_type, mrc_unit_type, mrc_unit_weight, mrc_unit_id, mrc_base_unit_id */
    public final List<Row> counterRates = new ArrayList<Row>();
    /** Kitchen (KOT) counters: counter_id, counter_name, counter_branchid */
    public final List<Row> kotCounters = new ArrayList<Row>();
    /** Printers: printer_id, name, ip, port, printer_type (KOT/BILL), counter_id, branch_id */
    public final List<Row> printers = new ArrayList<Row>();
    /** Taxes: tax_id, tax_name, tax_percent, applies_to (DI/TA/CS list), active */
    public final List<Row> taxes = new ArrayList<Row>();
    /** Day stock: menu_id, date (YYYY-MM-DD), stock (Y/N) */
    public final List<Row> stock = new ArrayList<Row>();
    /** Menu images: image_id (menu id), image_name (path relative to the scripts' folder) */
    public final List<Row> images = new ArrayList<Row>();

    /** cn_id, cn_name, cn_type, cn_stock_check */
    public final List<Row> combos = new ArrayList<Row>();
    /** cp_id, cp_pack_name, cp_combo, cp_pack_qty */
    public final List<Row> comboPacks = new ArrayList<Row>();
    /** cpm_id, cpm_combo_pack_id, cpm_menu_id, cpm_combo_id, cpm_menu_sale_type, cpm_menu_type_label_id, cpm_menu_qty, cpm_menu_active */
    public final List<Row> comboPackMenus = new ArrayList<Row>();
    /** cml_id, cml_label */
    public final List<Row> comboMenuLabels = new ArrayList<Row>();
    /** cpr_id, cpr_combo_pack_id, cpr_combo_id, cpr_floor_id, cpr_mode (DI/TA/CS), cpr_rate */
    public final List<Row> comboPackRates = new ArrayList<Row>();

    /**
     * What the server did outside its tables, and device events: each entry has time, kind and
     * details (kinds: device_register, device_setmac, login, login_failed, sync_done,
     * sync_flag_cleared, print, drawer, sms, otp, mail).
     */
    public final List<Row> log = Collections.synchronizedList(new ArrayList<Row>());

    public Db() {
    }

    /** A database filled with the seed restaurant. */
    public static Db seeded() {
        Db db = new Db();
        Seed.fill(db);
        return db;
    }

    // ------------------------------------------------------------------ helpers

    public String setting(String key) {
        String v = settings.get(key);
        return v == null ? "" : v;
    }

    public static Row find(List<Row> table, String key, String value) {
        for (Row r : table) {
            if (r.s(key).equals(value)) {
                return r;
            }
        }
        return null;
    }

    public static List<Row> where(List<Row> table, String key, String value) {
        List<Row> out = new ArrayList<Row>();
        for (Row r : table) {
            if (r.s(key).equals(value)) {
                out.add(r);
            }
        }
        return out;
    }

    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    public static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    /** Appends an entry to the log: kind plus key, value, key, value, ... */
    public Row log(String kind, Object... kv) {
        Row r = Row.of(kv);
        Row e = Row.of("time", now(), "kind", kind);
        e.putAll(r);
        log.add(e);
        return e;
    }

    /** Log entries of one kind. */
    public List<Row> logOf(String kind) {
        List<Row> out = new ArrayList<Row>();
        synchronized (log) {
            for (Row r : log) {
                if (r.is("kind", kind)) {
                    out.add(r);
                }
            }
        }
        return out;
    }

    // ------------------------------------------------------------------ branch and business day

    public String branchId() {
        return setting("branch_id");
    }

    public Row branch(String id) {
        return find(branches, "be_branchid", id);
    }

    /** The open business date, or "empty". */
    public String businessDate() {
        String d = setting("business_date");
        return d.isEmpty() ? DAY_NOT_OPEN : d;
    }

    public boolean dayOpen() {
        return !DAY_NOT_OPEN.equals(businessDate());
    }

    /** Opens the business day (what the back office's day-open does). */
    public synchronized void openDay(String date) {
        settings.put("business_date", date);
    }

    /** Closes the business day: getDate then answers "empty". */
    public synchronized void closeDay() {
        settings.put("business_date", DAY_NOT_OPEN);
    }

    // ------------------------------------------------------------------ staff

    public Row staffById(String id) {
        return find(staff, "staff_id", id);
    }

    public Row staffByUsername(String username) {
        for (Row r : staff) {
            if (r.s("username").equalsIgnoreCase(username)) {
                return r;
            }
        }
        return null;
    }

    public Row staffByPin(String pin) {
        return find(staff, "pin", pin);
    }

    // ------------------------------------------------------------------ machines

    public Row machine(String macid) {
        return find(machines, "macid", macid);
    }

    /** The machine row, created (unregistered, all flags N) if missing. */
    public Row machineOrNew(String macid) {
        Row m = machine(macid);
        if (m == null) {
            m = Row.of("macid", macid, "version_code", "", "login_mode_value", setting("login_mode_value"),
                    "registered", "N", "active", "Y", "lastsynch", "", "first_seen", now(), "last_seen", now());
            for (String f : SYNC_FLAGS) {
                m.put(f, "N");
            }
            machines.add(m);
        }
        return m;
    }

    public static boolean isSyncFlag(String name) {
        for (String f : SYNC_FLAGS) {
            if (f.equals(name)) {
                return true;
            }
        }
        return false;
    }

    /** A back-office edit: sets one change flag to Y on every machine (as_sync_menumaster etc.). */
    public synchronized void markChanged(String flag) {
        if (!isSyncFlag(flag)) {
            throw new IllegalArgumentException("not a sync flag: " + flag);
        }
        for (Row m : machines) {
            m.put(flag, "Y");
        }
    }

    /** Sets one change flag to Y on one machine. */
    public synchronized void markChanged(String macid, String flag) {
        if (!isSyncFlag(flag)) {
            throw new IllegalArgumentException("not a sync flag: " + flag);
        }
        machineOrNew(macid).put(flag, "Y");
    }

    // ------------------------------------------------------------------ menu

    public Row menu(String id) {
        return find(menus, "m_menuid", id);
    }

    /**
     * Stock of one item on a date: the stored row, else (on the open business date only) the
     * stock_default setting; null when the item has no stock for that date.
     */
    public String stockOf(String menuId, String date) {
        for (Row r : stock) {
            if (r.is("menu_id", menuId) && r.is("date", date)) {
                return r.s("stock");
            }
        }
        if (dayOpen() && date.equals(businessDate())) {
            String def = setting("stock_default");
            return def.isEmpty() ? "Y" : def;
        }
        return null;
    }

    /** Sets the stock of one item on a date (insert or update). */
    public synchronized void setStock(String menuId, String date, String yn) {
        for (Row r : stock) {
            if (r.is("menu_id", menuId) && r.is("date", date)) {
                r.put("stock", yn);
                return;
            }
        }
        stock.add(Row.of("menu_id", menuId, "date", date, "stock", yn));
    }

    // ------------------------------------------------------------------ counter sales

    /** Counter temp order lines (temptake_proc), until a bill is made of them: ordernum, branch_id, menuid,
     *  portion, preference, rate, qty, rate_type, unit_type, unit_weight, unit_id, base_unit_id, base_rate */
    public final List<Row> counterTemp = new ArrayList<Row>();
    /** Counter bills: billno, branch_id, date (business date), time, temp_number, kot_number, table, pax,
     *  login, gross, discount, tax, amount, status (Open / Closed / Cancelled), reprints, cancel_* */
    public final List<Row> counterBills = new ArrayList<Row>();
    /** Counter bill lines in bill order: billno, slno, menu_id, name, portion, qty, ordered_qty, rate,
     *  amount, preference, kot_counter, kitchen_status (Processing / Ready), pack_status ("" / Packed) */
    public final List<Row> counterBillLines = new ArrayList<Row>();
    /** Taxes of each counter bill: billno, tax_id, tax_name, tax_percent, amount */
    public final List<Row> counterBillTaxes = new ArrayList<Row>();
    /** Settlements: billno, mode_id, mode, amount_paid, transaction_amount, balance, login_id, time, voided */
    public final List<Row> counterSettlements = new ArrayList<Row>();
    /** Quantity cuts on unsettled counter bills: billno, slno, old_qty, new_qty, reason, staff, login, date, time */
    public final List<Row> counterCancellations = new ArrayList<Row>();
    /** Payment modes: drop_id (cash, credit, ...), drop_int_id (1..8), drop_value */
    public final List<Row> payModes = new ArrayList<Row>();
    /** Cancel reasons: cr_id, cr_reason */
    public final List<Row> cancelReasons = new ArrayList<Row>();
    /** Discounts: discountid, discountname, branch_id, mode (P = percent, V = value), value, active */
    public final List<Row> discounts = new ArrayList<Row>();
    /** Loyalty members: loyality_id, mobile, firstname, lastname, visitcount, mail_id, dob, anniversary,
     *  profession, mail and sms (opt-ins Y/N), status, gender, bill_no, registered */
    public final List<Row> members = new ArrayList<Row>();

    public Row counterBill(String billno) {
        return find(counterBills, "billno", billno);
    }

    // ------------------------------------------------------------------ customers, feedback

    /** Feedback questions: sl, questions, branch_id, active */
    public final List<Row> feedbackQuestions = new ArrayList<Row>();
    /** Ratings given: idvalues (question sl), ratingvalue, tableid (bill / xyz), orderid (bill no or "null"), time */
    public final List<Row> feedbackRatings = new ArrayList<Row>();
    /** Reviews: review_text, bill_no, customer_id, mobile, time */
    public final List<Row> reviews = new ArrayList<Row>();
    // ------------------------------------------------------------------ dine-in area
    /** Table sessions, order lines, KOTs, bills and settlements of dine-in orders (see Dine). */
    public final Dine dine = new Dine();
    // ------------------------------------------------------------------ bill history area
    /** Banks of card payments: bank_id, bank_name */
    public final List<Row> banks = new ArrayList<Row>();
    /** Coupon companies: coupon_name */
    public final List<Row> coupons = new ArrayList<Row>();
    /** Vouchers: voucher_id, voucher_name */
    public final List<Row> vouchers = new ArrayList<Row>();
    /** Credit types: credit_id, credit_name */
    public final List<Row> creditTypes = new ArrayList<Row>();
    /** Credit accounts: id, name, credit_id (their type) */
    public final List<Row> creditAccounts = new ArrayList<Row>();
    /** Payment changes of settled bills: bill_no, old_mode, new_mode, login_id, reason, time */
    public final List<Row> paymentChanges = new ArrayList<Row>();
}
