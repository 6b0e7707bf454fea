// Stand-in for the restaurant's back-office server (the PHP scripts and database the app talks to).
// The seed: one small restaurant, as plain data. Everything the server answers is computed from
// these rows; nothing here is an answer.
package backoffice;

public final class Seed {

    private Seed() {
    }

    public static void fill(Db db) {
        settings(db);
        branch(db);
        floorsAndTables(db);
        staff(db);
        menu(db);
        kitchen(db);
        taxes(db);
        combo(db);
        stockAndImages(db);
        counterSales(db);
        customers(db);
        dineIn(db);
        billHistory(db);
        takeAway(db);
    }

    static void settings(Db db) {
        db.settings.put("business_date", Db.today());   // "empty" = business day not open
        db.settings.put("branch_id", "1");
        db.settings.put("versioncheck_latest", "48");   // the app sends version_code 48
        db.settings.put("update_host", "127.0.0.1");
        db.settings.put("update_file", "Y");
        db.settings.put("login_mode_value", "Normal");
        db.settings.put("company_logo", "Y");
        db.settings.put("stock_default", "Y");
    }

    static void branch(Db db) {
        db.branches.add(Row.of(
                "be_branchid", "1",
                "flr_name", "Harbour Spice Kitchen",
                "flr_day", "Regular",                 // portion name of the day (used when flr_portion_auto_update = Y)
                "flr_discounttype", "P",              // P = percentage
                "flr_loyality", "Y",
                "flr_printwithdiscount", "Y",
                "flr_portionname", "Portion",
                "flr_portion_auto_update", "N",
                "flr_androdilogin", "Y",              // Y = the logged-in staff takes the orders
                "be_staff_selection", "Card/Pin",
                "flr_andr_default_login", "anita",
                "andr_default_password", "anita123",
                "flr_bilregen_with_permission", "Y",
                "cash_drawer_settle_button", "Y",
                "qtychange_authorise", "Y",
                "be_bill_cancel_auth", "Y",
                "be_compl_manage_auth", "N",
                "be_reprint_authorise", "Y",
                "be_auth_paymentchange", "Y",
                "kotwaiter_name_dis", "N",
                "menuimageshow", "Y",
                "be_search_focus", "search",
                "be_decimal", "2",
                "dine_nav", "Y",                      // KOD screen: dine-in tab
                "takeaway_nav", "Y",                  // KOD screen: take-away tab
                "address", "12 Quay Road",
                "phone", "0000000000"));
    }

    static void floorsAndTables(Db db) {
        db.floors.add(Row.of("f_id", "1", "f_brid", "1", "f_name", "Ground Floor", "f_status", "Active"));
        db.floors.add(Row.of("f_id", "2", "f_brid", "1", "f_name", "Roof Top", "f_status", "Active"));
        String[][] t = {
                {"1", "1", "T1", "4"}, {"2", "1", "T2", "4"}, {"3", "1", "T3", "2"}, {"4", "1", "T4", "6"},
                {"5", "2", "R1", "4"}, {"6", "2", "R2", "4"}, {"7", "2", "R3", "8"}};
        for (String[] r : t) {
            db.tables.add(Row.of("table_id", r[0], "floor_id", r[1], "table_name", r[2], "seats", r[3],
                    "prefix", "A", "status", "V", "order_number", "", "macid", "", "in_access", "N"));
        }
    }

    static void staff(Db db) {
        // all permissions
        db.staff.add(person("1", "anita", "Anita Rao", "1234", "anita123", "Y", "N"));
        // limited: takes dine-in and counter orders, nothing else
        db.staff.add(person("2", "ravi", "Ravi Kumar", "2222", "ravi123", "N", "1")
                .set("order_taking_permission", "Y")
                .set("counter_sales_active", "Y"));
        // cashier: counter sales, payments, settlement, bill history, packing; no dine-in orders
        db.staff.add(person("3", "meena", "Meena Das", "3333", "meena123", "N", "N")
                .set("payment_option_dinein", "Y")
                .set("payment_option_takeaway", "Y")
                .set("payment_option_counter", "Y")
                .set("counter_payment_option_activated", "Y")
                .set("counter_sales_active", "Y")
                .set("counter_settlement_permission", "Y")
                .set("bill_history_view", "Y")
                .set("packing_screen_display", "Y")
                .set("completed_order_permission", "Y")
                .set("discount_permission", "Y")
                .set("ser_bill_reprint_per", "Y"));
    }

    /** A staff row with every permission flag set to the same value. */
    static Row person(String id, String username, String name, String pin, String password, String all, String floor) {
        return Row.of(
                "staff_id", id, "username", username, "staff_name", name, "pin", pin, "password", password,
                "active", "Y", "branch_id", "1", "mobile", "90000000" + id + id,
                "auth_mode", "N",                         // permission key of details_auth: Y = OTP, N = password
                "discount_permission", all,
                "discount_permission_value", all,
                "kot_cancellation_permission", all,
                "payment_option_dinein", all,
                "payment_option_takeaway", all,
                "payment_option_counter", all,
                "counter_payment_option_activated", all,
                "order_taking_permission", all,
                "counter_sales_active", all,
                "takeaway_active", all,
                "default_floor_id", floor,                // N = all floors, else a floor id
                "completed_order_permission", all,
                "bill_history_view", all,
                "kodscreen_display", all,
                "counter_settlement_permission", all,
                "packing_screen_display", all,
                "ser_bill_reprint_per", all,
                "ser_bill_settle_change_per", all);
    }

    static void menu(Db db) {
        String[][] main = {{"1", "Starters", "1"}, {"2", "Main Course", "2"}, {"3", "Beverages", "3"}, {"4", "Desserts", "4"}};
        for (String[] m : main) {
            db.mainCategories.add(Row.of("mm_id", m[0], "mm_cate", m[1], "mm_act", "Y", "mm_hdoof", "1", "mm_disp", m[2]));
        }
        String[][] sub = {{"1", "Veg"}, {"2", "Non Veg"}, {"3", "Breads"}, {"4", "Rice"}, {"5", "Cold Drinks"}, {"6", "Sweets"}};
        for (String[] s : sub) {
            db.subCategories.add(Row.of("m_sub", s[0], "m_hd", "1", "m_subcat", s[1], "m_active", "Y"));
        }

        db.portions.add(Row.of("p_id", "1", "p_name", "Regular", "p_porrate", "R", "p_ratio", "1"));
        db.portions.add(Row.of("p_id", "2", "p_name", "Half", "p_porrate", "H", "p_ratio", "0.5"));
        db.portions.add(Row.of("p_id", "3", "p_name", "Full", "p_porrate", "F", "p_ratio", "1"));

        db.units.add(Row.of("u_id", "1", "u_name", "ml"));
        db.units.add(Row.of("u_id", "2", "u_name", "Ltr"));
        db.units.add(Row.of("u_id", "3", "u_name", "g"));
        db.units.add(Row.of("u_id", "4", "u_name", "Kg"));
        db.baseUnits.add(Row.of("bu_id", "1", "bu_name", "Ltr"));
        db.baseUnits.add(Row.of("bu_id", "2", "bu_name", "Kg"));

        String[][] prefs = {{"1", "Less Spicy"}, {"2", "Extra Spicy"}, {"3", "No Onion"}, {"4", "Less Sugar"}, {"5", "No Ice"}};
        for (String[] p : prefs) {
            db.preferences.add(Row.of("p_id", p[0], "p_name", p[1]));
        }

        // id, name, main, sub, diet, minutes, kot counter, item code, description
        item(db, "101", "Veg Spring Roll", "1", "1", "Veg", "10", "1", "SR01", "Crisp rolls with vegetables");
        item(db, "102", "Chicken 65", "1", "2", "Non Veg", "15", "1", "CH65", "Spicy fried chicken");
        item(db, "103", "Paneer Butter Masala", "2", "1", "Veg", "15", "1", "PBM1", "Cottage cheese in tomato gravy");
        item(db, "104", "Chicken Biryani", "2", "4", "Non Veg", "20", "1", "CBR1", "Rice layered with chicken");
        item(db, "105", "Butter Naan", "2", "3", "Veg", "8", "2", "BN01", "Tandoor bread with butter");
        item(db, "106", "Fresh Lime Soda", "3", "5", "Veg", "5", "3", "FLS1", "Lime, soda, sugar or salt");
        item(db, "107", "Gulab Jamun", "4", "6", "Veg", "5", "1", "GJ01", "Two pieces in syrup");
        item(db, "108", "Mineral Water", "3", "5", "Veg", "1", "3", "MW01", "Packaged drinking water");
        Row water = db.menu("108");
        water.put("m_rate_type", "Unit");
        water.put("m_unit_type", "Packet");
        water.put("m_base_unit", "1");

        // portion rates: menu, portion, base rate (dine-in ground floor, take-away and counter use
        // the base rate, the roof top 10 % more)
        portionRate(db, "101", "1", 120);
        portionRate(db, "102", "1", 180);
        portionRate(db, "103", "2", 140);
        portionRate(db, "103", "3", 240);
        portionRate(db, "104", "2", 160);
        portionRate(db, "104", "3", 280);
        portionRate(db, "105", "1", 40);
        portionRate(db, "106", "1", 60);
        portionRate(db, "107", "1", 70);
        // unit rates: 500 ml and 1 Ltr packets of water
        unitRate(db, "108", "500", "1", "1", 20);
        unitRate(db, "108", "1", "2", "1", 30);

        String[][] links = {{"101", "1"}, {"101", "2"}, {"102", "1"}, {"102", "2"}, {"103", "1"}, {"103", "3"},
                {"104", "1"}, {"104", "2"}, {"106", "4"}, {"106", "5"}};
        for (String[] l : links) {
            db.menuPreferences.add(Row.of("mpr_id", l[0], "mpr_name", l[1]));
        }
    }

    static void item(Db db, String id, String name, String main, String sub, String diet, String minutes,
                     String counter, String code, String description) {
        db.menus.add(Row.of(
                "m_menuid", id, "m_menuname", name, "m_maincatid", main, "m_subcatid", sub,
                "m_description", description, "m_diet", diet, "m_time_min", minutes, "m_active", "Y",
                "m_kotcounter", counter, "m_modifieddate", "2024-01-01 10:00:00", "m_modifieduser", "anita",
                "m_rating", "4", "m_prepmode", "Fresh", "m_headofficeid", "1", "m_branchadd", "N",
                "m_branchid", "1", "m_manualrateentry", "N", "m_itemcode", code, "m_dailystock", "N",
                "m_dailystock_in_number", "0", "m_rate_type", "Portion", "m_unit_type", "", "m_base_unit", "0"));
    }


    static void portionRate(Db db, String menu, String portion, double base) {
        boolean first = Db.where(db.dineRates, "r_id", menu).isEmpty();
        for (Row f : db.floors) {
            double rate = f.is("f_id", "1") ? base : Math.round(base * 1.10);
            db.dineRates.add(Row.of("r_id", menu, "r_floor", f.s("f_id"), "r_por", portion, "r_rate", Dine.money(rate),
                    "r_default", first ? "Y" : "N", "r_rate_type", "Portion", "r_unit_type", "",
                    "r_unit_weight", "0", "r_unit_id", "0", "r_base_unit_id", "0"));
        }
        db.takeawayRates.add(Row.of("t_menuid", menu, "t_portion", portion, "t_brid", "1", "t_rate", Dine.money(base)));
        db.counterRates.add(Row.of("mr_menuid", menu, "mr_portion", portion, "mr_brid", "1", "mr_rate", Dine.money(base),
                "mrc_rate_type", "Portion", "mrc_unit_type", "", "mrc_unit_weight", "0", "mrc_unit_id", "0",
                "mrc_base_unit_id", "0"));
    }

    static void unitRate(Db db, String menu, String weight, String unit, String baseUnit, double rate) {
        boolean first = Db.where(db.dineRates, "r_id", menu).isEmpty();
        for (Row f : db.floors) {
            double r = f.is("f_id", "1") ? rate : Math.round(rate * 1.10);
            db.dineRates.add(Row.of("r_id", menu, "r_floor", f.s("f_id"), "r_por", "1", "r_rate", Dine.money(r),
                    "r_default", first ? "Y" : "N", "r_rate_type", "Unit", "r_unit_type", "Packet",
                    "r_unit_weight", weight, "r_unit_id", unit, "r_base_unit_id", baseUnit));
        }
        db.takeawayRates.add(Row.of("t_menuid", menu, "t_portion", "1", "t_brid", "1", "t_rate", Dine.money(rate)));
        db.counterRates.add(Row.of("mr_menuid", menu, "mr_portion", "1", "mr_brid", "1", "mr_rate", Dine.money(rate),
                "mrc_rate_type", "Unit", "mrc_unit_type", "Packet", "mrc_unit_weight", weight, "mrc_unit_id", unit,
                "mrc_base_unit_id", baseUnit));
    }

    static void kitchen(Db db) {
        db.kotCounters.add(Row.of("counter_id", "1", "counter_name", "Main Kitchen", "counter_branchid", "1"));
        db.kotCounters.add(Row.of("counter_id", "2", "counter_name", "Tandoor", "counter_branchid", "1"));
        db.kotCounters.add(Row.of("counter_id", "3", "counter_name", "Bar", "counter_branchid", "1"));
        db.printers.add(Row.of("printer_id", "1", "name", "Kitchen Printer", "ip", "127.0.0.1", "port", "9100",
                "printer_type", "KOT", "counter_id", "1", "branch_id", "1"));
        db.printers.add(Row.of("printer_id", "2", "name", "Tandoor Printer", "ip", "127.0.0.1", "port", "9101",
                "printer_type", "KOT", "counter_id", "2", "branch_id", "1"));
        db.printers.add(Row.of("printer_id", "3", "name", "Bar Printer", "ip", "127.0.0.1", "port", "9102",
                "printer_type", "KOT", "counter_id", "3", "branch_id", "1"));
        db.printers.add(Row.of("printer_id", "4", "name", "Bill Printer", "ip", "127.0.0.1", "port", "9103",
                "printer_type", "BILL", "counter_id", "0", "branch_id", "1"));
    }

    static void taxes(Db db) {
        db.taxes.add(Row.of("tax_id", "1", "tax_name", "CGST", "tax_percent", "2.5", "applies_to", "DI,TA,CS", "active", "Y"));
        db.taxes.add(Row.of("tax_id", "2", "tax_name", "SGST", "tax_percent", "2.5", "applies_to", "DI,TA,CS", "active", "Y"));
        db.taxes.add(Row.of("tax_id", "3", "tax_name", "Service Charge", "tax_percent", "5", "applies_to", "DI", "active", "Y"));
    }

    static void combo(Db db) {
        db.combos.add(Row.of("cn_id", "1", "cn_name", "Lunch Combo", "cn_type", "Combo", "cn_stock_check", "N"));
        db.comboPacks.add(Row.of("cp_id", "1", "cp_pack_name", "Veg Meal", "cp_combo", "1", "cp_pack_qty", "1"));
        db.comboMenuLabels.add(Row.of("cml_id", "1", "cml_label", "Curry"));
        db.comboMenuLabels.add(Row.of("cml_id", "2", "cml_label", "Bread"));
        db.comboMenuLabels.add(Row.of("cml_id", "3", "cml_label", "Drink or Dessert"));
        // id, menu, sale type (Fixed / Option), label, qty
        String[][] m = {{"1", "103", "Fixed", "1", "1"}, {"2", "105", "Fixed", "2", "2"},
                {"3", "106", "Option", "3", "1"}, {"4", "107", "Option", "3", "1"}};
        for (String[] r : m) {
            db.comboPackMenus.add(Row.of("cpm_id", r[0], "cpm_combo_pack_id", "1", "cpm_menu_id", r[1],
                    "cpm_combo_id", "1", "cpm_menu_sale_type", r[2], "cpm_menu_type_label_id", r[3],
                    "cpm_menu_qty", r[4], "cpm_menu_active", "Y"));
        }
        db.comboPackRates.add(Row.of("cpr_id", "1", "cpr_combo_pack_id", "1", "cpr_combo_id", "1", "cpr_floor_id", "1", "cpr_mode", "DI", "cpr_rate", "299.00"));
        db.comboPackRates.add(Row.of("cpr_id", "2", "cpr_combo_pack_id", "1", "cpr_combo_id", "1", "cpr_floor_id", "2", "cpr_mode", "DI", "cpr_rate", "329.00"));
        db.comboPackRates.add(Row.of("cpr_id", "3", "cpr_combo_pack_id", "1", "cpr_combo_id", "1", "cpr_floor_id", "0", "cpr_mode", "TA", "cpr_rate", "279.00"));
        db.comboPackRates.add(Row.of("cpr_id", "4", "cpr_combo_pack_id", "1", "cpr_combo_id", "1", "cpr_floor_id", "0", "cpr_mode", "CS", "cpr_rate", "279.00"));
    }

    static void stockAndImages(Db db) {
        String date = db.businessDate();
        for (Row m : db.menus) {
            db.stock.add(Row.of("menu_id", m.s("m_menuid"), "date", date, "stock", "Y"));
        }
        for (String id : new String[]{"101", "103", "104", "106"}) {
            db.images.add(Row.of("image_id", id, "image_name", "img/menu/" + id + ".png"));
        }
    }

    // ------------------------------------------------------------------ counter sales

    static void counterSales(Db db) {
        db.settings.put("counter_discount", "Y");          // check_counter_discount: Y = discounts offered at the counter
        db.settings.put("counter_print_all", "Y");         // generate_settle_new print flags
        db.settings.put("counter_kot_print", "Y");
        db.settings.put("counter_kot_before_settle", "Y");
        String[][] modes = {{"cash", "1", "Cash"}, {"credit", "2", "Card"}, {"coupon", "3", "Coupon"}, {"voucher", "4", "Voucher"},
                {"cheque", "5", "Cheque"}, {"credit_person", "6", "Credit"}, {"complimentary", "7", "Complimentary"},
                {"comp_management", "8", "Management Complimentary"}};
        for (String[] m : modes) {
            db.payModes.add(Row.of("drop_id", m[0], "drop_int_id", m[1], "drop_value", m[2]));
        }
        String[][] reasons = {{"1", "Customer changed mind"}, {"2", "Wrong item"}, {"3", "Delay"}};
        for (String[] r : reasons) {
            db.cancelReasons.add(Row.of("cr_id", r[0], "cr_reason", r[1]));
        }
        db.discounts.add(Row.of("discountid", "1", "discountname", "Staff 10%", "branch_id", "1", "mode", "P", "value", "10", "active", "Y"));
        db.discounts.add(Row.of("discountid", "2", "discountname", "Flat 50", "branch_id", "1", "mode", "V", "value", "50", "active", "Y"));
        db.members.add(Row.of("loyality_id", "L1", "mobile", "9876543210", "firstname", "Kiran", "lastname", "Shah", "visitcount", "3"));
    }

    // ------------------------------------------------------------------ customers, feedback

    static void customers(Db db) {
        String[] q = {"Food quality", "Service", "Ambience"};
        for (int i = 0; i < q.length; i++) {
            db.feedbackQuestions.add(Row.of("sl", String.valueOf(i + 1), "questions", q[i], "branch_id", "1", "active", "Y"));
        }
    }

    // ------------------------------------------------------------------ dine-in area

    static void dineIn(Db db) {
        db.branch("1").set("be_android_kotprint", "Y").set("be_android_kot_consolidated", "N")
                .set("auth_code_mode", "N")          // cancel/regenerate authorisation: N = staff password or OTP, Y = staff code (PIN)
                .set("kot_reprint_auth", "N")        // Y = a staff code is asked before a KOT reprint
                .set("print_cancel_kot", "Y")        // cancelled quantities are printed at the kitchen
                .set("bill_regenerate", "Y");        // billed tables may be reopened
        for (String r : new String[]{"Wrong discount", "Items missed", "Customer request"}) {
            db.dine.regenerateReasons.add(Row.of("reason", r));
        }
    }

    // ------------------------------------------------------------------ bill history area

    static void billHistory(Db db) {
        db.banks.add(Row.of("bank_id", "1", "bank_name", "State Bank"));
        db.banks.add(Row.of("bank_id", "2", "bank_name", "City Bank"));
        db.coupons.add(Row.of("coupon_name", "FoodPass"));
        db.vouchers.add(Row.of("voucher_id", "1", "voucher_name", "Gift 500"));
        db.creditTypes.add(Row.of("credit_id", "1", "credit_name", "Corporate"));
        db.creditAccounts.add(Row.of("id", "1", "name", "Harbour Shipping Co", "credit_id", "1"));
    }

    // ------------------------------------------------------------------ take-away cart

    static void takeAway(Db db) {
        db.settings.put("takeaway_discount_type", "P");    // discount: the dialog starts in percent (P) or value (V)
    }
}
