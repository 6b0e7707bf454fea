/*
 * Orders from the dine-in menu screen through categories, name and code search, preferences,
 * combos and the cart, then sends the cart as a KOT. It checks the local tbl_tableorder rows and
 * the back office's lines, KOTs and prints. After d.seatFirstTable, Vaccant_Fragment.tempid holds
 * the id that cart rows are filed under; once a KOT is sent, it holds the order number the back
 * office returned. Local rows are read with SQL through d.value, and back office rows through
 * d.bo.db.
 */
package norlania.explore.counter.counter_exp;

import android.widget.EditText;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import Fragments.Vaccant_Fragment;
import backoffice.Row;

import static org.junit.Assert.*;

/** The dine-in menu, search, combo, cart and the KOT. */
@RunWith(RobolectricTestRunner.class)
public class DineOrderTest {
    AppDriver d = new AppDriver();

    @After
    public void stop() {
        d.close();
    }

    /**
     * Counts cart rows for the current tempid; tempid changes when a KOT is sent, so the count
     * then covers the new order number.
     */
    int cart() {
        return Integer.parseInt(d.value("select count(*) from tbl_tableorder where ter_orderno = ?", Vaccant_Fragment.tempid));
    }

    /** Opens an item's add dialog and adds it with the default portion. */
    void add(String item) {
        d.tapText(item);
        d.dialogWith(R.id.dinein).findViewById(R.id.dinein).performClick();
        // Waits for the insert toast so the row is in before the next tap.
        d.untilToast(d.str(R.string.item_inserted));
    }

    @Test
    public void twoCategoriesAndSearchReachTheCart() {
        MenuManagement menu = d.seatFirstTable();
        d.tapText("Starters");
        d.tapText("Veg Spring Roll");
        // Opening the item's image leaves the add dialog open behind ViewImage.
        d.dialogWith(R.id.img_viewimage).findViewById(R.id.img_viewimage).performClick();
        d.next(ViewImage.class);
        AppDriver.until("menu image served", new java.util.concurrent.Callable<Boolean>() {
            public Boolean call() {
                // Done once a request for menu 101's image has been answered with status 200.
                for (Row r : d.bo.requests) if (r.s("path").endsWith("/img/menu/101.png") && r.is("status", "200")) return true;
                return false;
            }
        });
        // Back to the menu screen, whose add dialog is still showing.
        d.current = menu;
        d.dialogWith(R.id.dinein).findViewById(R.id.dinein).performClick();
        d.untilToast(d.str(R.string.item_inserted));
        d.tap(R.id.bottmlinear);
        d.tapText("Main Course");
        add("Butter Naan");
        d.tap(R.id.search);
        ((EditText) d.view(R.id.search_item)).setText("gulab");
        add("Gulab Jamun");
        // Three rows: spring roll, naan and gulab jamun, with the jamun (107) in at quantity 1.
        assertEquals(3, cart());
        assertEquals("1", d.value("select ter_qty from tbl_tableorder where ter_menuid = '107'"));
        ((EditText) d.view(R.id.search_code)).setText("CBR1");
        // Code search for CBR1 offers portions; adding Full stores menu 104 at rate 280.
        d.tap(R.id.search_icon);
        add("Full");
        assertEquals(280.0, Double.parseDouble(d.value("select ter_rate from tbl_tableorder where ter_menuid = '104'")), 0.001);
    }

    @Test
    public void aPickedPreferenceGoesOutWithTheKotLine() {
        d.seatFirstTable();
        d.tapText("Starters");
        d.tapText("Veg Spring Roll");
        // The preference picker opens its own dialog with a combine button; Extra Spicy is saved
        // on the cart row as preference 2 and goes out with the KOT as pref_ids 2.
        d.dialogWith(R.id.dinein).findViewById(R.id.spinner_pref_linear).performClick();
        d.dialogWith(R.id.combine);
        d.tapText("Extra Spicy");
        d.dialogWith(R.id.combine).findViewById(R.id.combine).performClick();
        d.dialogWith(R.id.dinein).findViewById(R.id.dinein).performClick();
        d.untilToast(d.str(R.string.item_inserted));
        assertEquals("2", d.value("select ter_preference from tbl_tableorder where ter_menuid = '101'"));
        openCart();
        sendKot(1);
        assertEquals("2", d.bo.db.dine.lines.get(0).s("pref_ids"));
    }

    /** The cart, from the toolbar's cart icon. */
    void openCart() {
        d.tap(R.id.cart);
        d.untilText(d.str(R.string.cart));
    }

    /** Sends the whole cart: ends on the order history showing the order's lines. */
    void sendKot(int lines) {
        // bottmlinear3 sends the cart, and the item total shows once the order history has loaded.
        d.tap(R.id.bottmlinear3);
        d.untilText("Total items - " + lines);
    }

    /** Lunch Combo's Veg Meal with Fresh Lime Soda into the cart: three combo lines. */
    void addVegMeal() {
        d.seatFirstTable();
        MenuManagement.btn_combo.performClick();
        d.tapText("Lunch Combo");
        d.tapText("Veg Meal");
        android.app.Dialog pack = d.dialogWith(R.id.add_combo);
        ((android.widget.Spinner) pack.findViewById(R.id.spnr_combo_heading)).setSelection(2);
        d.tapText("Fresh Lime Soda");
        pack.findViewById(R.id.add_combo).performClick();
        d.untilToast("Added");
        // The meal goes in as three rows flagged ter_combo Y.
        assertEquals("3", d.value("select count(*) from tbl_tableorder where ter_combo = 'Y'"));
        openCart();
    }

    @Test
    public void comboPackGoesOutOnTheKot() {
        addVegMeal();
        sendKot(3);
        d.untilText("Veg Meal");
        assertEquals(3, d.bo.db.dine.lines.size());
        // Every line goes out with count_combo_ordering 1, and the order totals 299.
        for (Row l : d.bo.db.dine.lines) assertEquals("1", l.s("count_combo_ordering"));
        assertEquals(299.0, d.bo.db.dine.total(Vaccant_Fragment.tempid), 0.001);
    }

    @Test
    public void aComboDishWithAnApostropheInItsNameGoesIntoTheCart() {
        // Dish 103 is renamed with an apostrophe, and the name must reach the local combo details
        // table unchanged.
        backoffice.Db.find(d.bo.db.menus, "m_menuid", "103").put("m_menuname", "Chef's Paneer");
        addVegMeal();
        assertEquals("Chef's Paneer", d.value("select cod_menu_name from tbl_combo_ordering_details where cod_menu_id = '103'"));
    }

    @Test
    public void oneComboSentAloneMakesItsKot() {
        addVegMeal();
        // confirm_single sends just the combo, not through the cart's send button.
        d.tap(R.id.confirm_single);
        d.untilText("Total items - 3");
        backoffice.Dine dine = d.bo.db.dine;
        // The cart empties, all three lines go on KOT 1, that KOT is printed, and the total is
        // 299.
        assertEquals(0, cart());
        assertEquals(3, dine.lines.size());
        for (Row l : dine.lines) assertEquals("1", l.s("kot_no"));
        assertEquals("Y", dine.kots.get(0).s("printed"));
        assertFalse(d.bo.db.logOf("print").isEmpty());
        assertEquals(299.0, dine.total(Vaccant_Fragment.tempid), 0.001);
    }

    @Test
    public void editRemoveAndClearTheCart() {
        d.seatFirstTable();
        d.tapText("Starters");
        add("Veg Spring Roll");
        add("Chicken 65");
        openCart();
        d.tap(R.id.cart_edit);
        android.app.Dialog edit = d.dialogWith(R.id.cart_sub);
        // increment raises Veg Spring Roll from 1 to 2 before the edit is saved.
        edit.findViewById(R.id.increment).performClick();
        edit.findViewById(R.id.cart_sub).performClick();
        d.untilToast(d.str(R.string.item_edited));
        assertEquals("2", d.value("select ter_qty from tbl_tableorder where ter_menuid = '101'"));
        // Removing one line leaves one row; bottmlinear4 then clears the rest.
        d.tap(R.id.cart_remove);
        d.dialogWith(R.id.menuview).findViewById(R.id.menuview).performClick();
        d.untilToast(d.str(R.string.item_removed));
        assertEquals(1, cart());
        d.tap(R.id.bottmlinear4);
        assertEquals(0, cart());
    }

    @Test
    public void sendTheKotThenAnEmptyCartCannotGo() {
        d.seatFirstTable();
        // The temp id is kept so the case can check that its session is gone after the send.
        String temp = Vaccant_Fragment.tempid;
        d.tapText("Starters");
        add("Veg Spring Roll");
        d.tap(R.id.bottmlinear);
        d.tapText("Main Course");
        add("Butter Naan");
        openCart();
        sendKot(2);
        d.untilText("Butter Naan");
        assertEquals(0, cart());
        backoffice.Dine dine = d.bo.db.dine;
        // The send replaces the temp id with order number 1001, and the session exists only under
        // that number.
        assertEquals("1001", Vaccant_Fragment.tempid);
        assertEquals("1001", dine.sessions.get(0).s("order_no"));
        assertNull(dine.session(temp));
        assertEquals(2, dine.lines.size());
        for (Row l : dine.lines) {
            assertEquals("Opened", l.s("status"));
            assertEquals("1", l.s("kot_no"));
        }
        assertEquals("Y", dine.kots.get(0).s("printed"));
        // Two prints are logged, and the second is for the Tandoor counter.
        assertEquals(2, d.bo.db.logOf("print").size());
        assertEquals("Tandoor", d.bo.db.logOf("print").get(1).s("counter"));
        assertEquals(160.0, dine.total("1001"), 0.001);

        openCart();
        // Sending the now empty cart is refused, and no second KOT is made.
        d.tap(R.id.bottmlinear3);
        d.untilToast(d.str(R.string.no_items));
        assertEquals(1, dine.kots.size());
    }
}
