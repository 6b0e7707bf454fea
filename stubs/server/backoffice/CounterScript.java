// Stand-in for the restaurant's back-office server (the PHP scripts and database the app talks to).
// app_counter.php. Actions are grouped by the screen that first calls them; other classes add theirs
// with bo.script(BackOffice.COUNTER).put(name, action) or in a register method of their own.
package backoffice;

import org.json.JSONObject;

import java.util.Map;

public final class CounterScript {

    private CounterScript() {
    }

    public static void register(BackOffice bo) {
        Map<String, Action> a = bo.script(BackOffice.COUNTER);
        startup(a);
        login(a);
        selection(a);
    }

    // ================================================================== Start-up

    static void startup(Map<String, Action> a) {
        // insertmacdetails&machineid&version_code: records the device and its installed version;
        // versioncheck = "Y" when that version is below the setting versioncheck_latest, else "N".
        // Both branches carry versioncheck and login_mode_value (the app reads them in both).
        a.put("insertmacdetails", new Action() {
            public JSONObject run(Req r) {
                String mac = r.p("machineid");
                String version = r.p("version_code");
                Db db = r.db;
                String mode = db.setting("login_mode_value").isEmpty() ? "Normal" : db.setting("login_mode_value");
                if (mac.isEmpty()) {
                    return Json.put(Json.success(0), "versioncheck", "N", "login_mode_value", mode);
                }
                Row m = db.machineOrNew(mac);
                m.put("version_code", version);
                m.put("last_seen", Db.now());
                m.put("login_mode_value", mode);
                boolean outdated = CounterSales.num(version) < CounterSales.num(db.setting("versioncheck_latest"));
                db.log("device_register", "macid", mac, "version_code", version, "outdated", outdated ? "Y" : "N");
                return Json.put(Json.success(1), "versioncheck", outdated ? "Y" : "N", "login_mode_value", mode);
            }
        });

        // check_for_update&machineid: update = "Y" when the device's recorded version is below the
        // latest; ip = the bare host the app pings before fetching the update file.
        a.put("check_for_update", new Action() {
            public JSONObject run(Req r) {
                Row m = r.db.machine(r.p("machineid"));
                if (m == null) {
                    return Json.put(Json.success(0), "update", "N");
                }
                boolean outdated = CounterSales.num(m.s("version_code")) < CounterSales.num(r.db.setting("versioncheck_latest"));
                return Json.put(Json.success(1), "update", outdated ? "Y" : "N", "ip", r.db.setting("update_host"));
            }
        });
    }

    // ================================================================== Login

    /** The branch settings login_details sends, in the order the app reads them. */
    static final String[] BRANCH_KEYS = {
            "flr_name", "flr_day", "flr_discounttype", "flr_loyality", "flr_printwithdiscount", "flr_portionname",
            "flr_portion_auto_update", "flr_androdilogin", "be_staff_selection", "flr_andr_default_login",
            "andr_default_password", "flr_bilregen_with_permission", "cash_drawer_settle_button",
            "qtychange_authorise", "be_bill_cancel_auth", "be_compl_manage_auth", "be_reprint_authorise",
            "be_auth_paymentchange", "kotwaiter_name_dis", "menuimageshow", "be_search_focus", "be_decimal"};

    static void login(Map<String, Action> a) {
        // login_details&branchid: the branch's settings.
        a.put("login_details", new Action() {
            public JSONObject run(Req r) {
                Row b = r.db.branch(r.p("branchid"));
                if (b == null) {
                    return Json.success(0);
                }
                JSONObject o = Json.success(1);
                for (String k : BRANCH_KEYS) {
                    Json.put(o, k, b.s(k));
                }
                return o;
            }
        });

        // getDate: the open business day (setting business_date); "empty" with success 0 when no
        // day is open.
        a.put("getDate", new Action() {
            public JSONObject run(Req r) {
                if (r.db.dayOpen()) {
                    return Json.put(Json.success(1), "Date", r.db.businessDate());
                }
                return Json.put(Json.success(0), "Date", Db.DAY_NOT_OPEN);
            }
        });

        // login_mod_check&code&machid: staff by 4-digit PIN. 1 = found (key "staff id" has a space);
        // 2 = no staff with that PIN; 3 = staff found but not active. The app shows message on 2/3.
        a.put("login_mod_check", new Action() {
            public JSONObject run(Req r) {
                String code = r.p("code");
                String mac = r.p("machid");
                Row s = code.isEmpty() ? null : r.db.staffByPin(code);
                if (s == null) {
                    r.db.log("login_failed", "code", code, "macid", mac);
                    return Json.put(Json.success(2), "message", "Invalid PIN");
                }
                if (!s.is("active", "Y")) {
                    r.db.log("login_failed", "code", code, "macid", mac, "staff_id", s.s("staff_id"));
                    return Json.put(Json.success(3), "message", "Staff " + s.s("staff_name") + " is not active");
                }
                Row m = r.db.machine(mac);
                if (m != null) {
                    m.put("last_login", Db.now());
                    m.put("last_staff", s.s("staff_id"));
                }
                r.db.log("login", "staff_id", s.s("staff_id"), "username", s.s("username"), "macid", mac);
                return Json.put(Json.success(1), "staff id", s.s("staff_id"), "username", s.s("username"),
                        "message", "Welcome " + s.s("staff_name"));
            }
        });

        // getuserpermission&staffid: discount and KOT-cancel permissions. The app reads the three
        // flags only with success 1, so a known staff member always gets 1.
        a.put("getuserpermission", new Action() {
            public JSONObject run(Req r) {
                Row s = r.db.staffById(r.p("staffid"));
                if (s == null) {
                    return Json.put(Json.success(0), "message", "No staff with this id",
                            "discount_permission", "N", "discount_permission_value", "N", "kot_cancellation_permission", "N");
                }
                return Json.put(Json.success(1),
                        "discount_permission", yn(s.s("discount_permission")),
                        "discount_permission_value", yn(s.s("discount_permission_value")),
                        "kot_cancellation_permission", yn(s.s("kot_cancellation_permission")),
                        "message", "Permissions of " + s.s("staff_name"));
            }
        });

        // One staff flag each: success 1 when granted ("Y"), 0 when not ("N") or no such staff;
        // the key is present in both branches (the app reads it in both).
        a.put("getusermodules", flag("staffname", "payment_option_dinein", "payment_option_activated"));
        a.put("gettakeaway_payment", flag("staffname", "payment_option_takeaway", "payment_option_activated"));
        a.put("getcounter_payment", flag("staffname", "payment_option_counter", "payment_option_activated"));
        a.put("getcounterclose", flag("staffname", "counter_payment_option_activated", "counter_payment_option_activated"));
        a.put("ordertakingper", flag("staffname", "order_taking_permission", "order_taking_permission"));
        a.put("ordertakingcounter", flag("staffname", "counter_sales_active", "counter_sales_active"));
        a.put("ordertakingtakeaway", flag("staffname", "takeaway_active", "takeaway_active"));
        a.put("completed_order_permission", flag("staffname", "completed_order_permission", "completed_order_permission"));
        a.put("bill_history", flag("staffname", "bill_history_view", "bill_history_view"));
        a.put("koddisplay", flag("username", "kodscreen_display", "kodscreen_display"));
        a.put("packing_screen", flag("username", "packing_screen_display", "packing_screen_display"));

        // getcounterclose_settle_permission&staffname: the staff's counter settlement flag.
        a.put("getcounterclose_settle_permission", new Action() {
            public JSONObject run(Req r) {
                Row s = r.db.staffByUsername(r.p("staffname"));
                String v = s == null ? "N" : yn(s.s("counter_settlement_permission"));
                return Json.put(Json.success("Y".equals(v) ? 1 : 0), "counter_settlement_permission", v);
            }
        });

        // defaultfloor&staffid: the staff's fixed floor, or "N" (all floors). A floor id that is
        // not a floor of the branch is answered as "N".
        a.put("defaultfloor", new Action() {
            public JSONObject run(Req r) {
                Row s = r.db.staffById(r.p("staffid"));
                if (s == null) {
                    return Json.put(Json.success(0), "default_floor_id", "N");
                }
                String f = s.s("default_floor_id");
                Row floor = Db.find(r.db.floors, "f_id", f);
                if (floor == null || !floor.is("f_brid", s.s("branch_id").isEmpty() ? r.db.branchId() : s.s("branch_id"))) {
                    f = "N";
                }
                return Json.put(Json.success(1), "default_floor_id", f);
            }
        });

        // kodview&branchid: which KOD tabs the branch shows (dine-in / take-away).
        a.put("kodview", new Action() {
            public JSONObject run(Req r) {
                Row b = r.db.branch(r.p("branchid"));
                if (b == null) {
                    return Json.put(Json.success(0), "dine_nav", "N", "takeaway_nav", "N");
                }
                return Json.put(Json.success(1), "dine_nav", yn(b.s("dine_nav")), "takeaway_nav", yn(b.s("takeaway_nav")));
            }
        });
    }

    static String yn(String v) {
        return "Y".equals(v) ? "Y" : "N";
    }

    /** A permission query answered from one staff flag, the staff found by username in param. */
    static Action flag(final String param, final String field, final String key) {
        return new Action() {
            public JSONObject run(Req r) {
                Row s = r.db.staffByUsername(r.p(param));
                String v = s == null ? "N" : yn(s.s(field));
                return Json.put(Json.success("Y".equals(v) ? 1 : 0), key, v);
            }
        };
    }

    // ================================================================== SelectionScreen

    static void selection(Map<String, Action> a) {
        // lastsynchon&macid: when this machine last took the menu (written by synch_update_date).
        a.put("lastsynchon", new Action() {
            public JSONObject run(Req r) {
                Row m = r.db.machine(r.p("macid"));
                if (m == null || m.s("lastsynch").isEmpty()) {
                    return Json.success(0);
                }
                return Json.put(Json.success(1), "lastsynch", m.s("lastsynch"));
            }
        });

        // setmac&macid: registers the machine for menu downloads (refused for a machine whose
        // active flag is N).
        a.put("setmac", new Action() {
            public JSONObject run(Req r) {
                String mac = r.p("macid");
                if (mac.isEmpty()) {
                    return Json.success(0);
                }
                Row m = r.db.machineOrNew(mac);
                if (!m.is("active", "Y")) {
                    return Json.success(0);
                }
                m.put("registered", "Y");
                m.put("last_seen", Db.now());
                r.db.log("device_setmac", "macid", mac);
                return Json.success(1);
            }
        });

        // synchornot&machineid: sync = "Y" when any of the machine's change flags is Y.
        a.put("synchornot", new Action() {
            public JSONObject run(Req r) {
                Row m = r.db.machine(r.p("machineid"));
                if (m == null) {
                    return Json.success(0);
                }
                String sync = "N";
                for (String f : Db.SYNC_FLAGS) {
                    if (m.is(f, "Y")) {
                        sync = "Y";
                    }
                }
                return Json.put(Json.success(1), "sync", sync);
            }
        });

        // status_update&mac_id: the machine is about to take a full copy, so its change flags are
        // cleared. (The app ignores the body.)
        a.put("status_update", new Action() {
            public JSONObject run(Req r) {
                Row m = r.db.machine(r.p("mac_id"));
                if (m == null) {
                    return Json.success(0);
                }
                for (String f : Db.SYNC_FLAGS) {
                    m.put(f, "N");
                }
                return Json.success(1);
            }
        });
    }
}
