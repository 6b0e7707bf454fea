/*
 * Robolectric tests for the printer master's test print, the take-away screens in MenuItems,
 * settings and about. Take-away tests build MenuItems directly with from set to 1, add items into
 * the local tbl_ta_ha_order table, and open the cart. Generate bill sends each cart line as a
 * temptake_proc call, asks for a discount, and bills the cart as one counter bill; the local table
 * empties when that is done. Some tests swap handlers in the map twoLineCart returns, so the back
 * office refuses, throws or answers differently on the next requests.
 */
package norlania.explore.counter.counter_exp;

import android.content.Context;
import android.content.Intent;
import android.app.Dialog;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;

import backoffice.Action;
import backoffice.BackOffice;
import backoffice.Json;
import backoffice.Row;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Printer master and test print, the take-away screens, settings and about. */
@RunWith(RobolectricTestRunner.class)
public class MiscScreensTest {
    AppDriver d = new AppDriver();

    @After
    public void stop() {
        d.close();
    }

    @Test
    public void printersListAndATestPageReachesTheBillPrinter() {
        d.login("1234");
        d.tap(R.id.printer_master);
        d.next(PrinterMaster.class);
        // The row whose txt_time reads BILL is the bill printer; its test button prints a test
        // page.
        d.row(R.id.recyclerview, R.id.txt_time, "BILL").findViewById(R.id.test).performClick();
        d.untilToast("Printer Online");
        // Two toasts in turn: the printer answers, then the page prints.
        d.untilToast("Test print ok");
        Row page = d.bo.db.logOf("print").get(0);
        assertEquals("Bill Printer 127.0.0.1:9103 TEST PRINT", page.s("printer") + " " + page.s("ip") + ":" + page.s("port") + " " + page.s("text"));

        // With no active network the next test print stops at the no_network toast and never
        // reaches test_print, which keeps its count at 1.
        shadowOf((ConnectivityManager) d.app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        d.row(R.id.recyclerview, R.id.txt_time, "BILL").findViewById(R.id.test).performClick();
        d.untilToast(d.str(R.string.no_network));
        assertEquals(1, d.bo.calls("test_print").size());
    }

    @Test
    public void aCategorysItemGoesIntoTheTakeAwayCart() {
        d.loginAndDownload("1234");
        // MenuItems is built directly, as its host would start it, and becomes the driver's
        // current activity.
        d.current = Robolectric.buildActivity(MenuItems.class, new Intent(d.app, MenuItems.class).putExtra("from", 1)).setup().get();
        d.row(R.id.recyclerview, R.id.textView1, "Starters").findViewById(R.id.card_view).performClick();
        AppDriver.idle();
        assertEquals("Starters", ((TextView) d.current.findViewById(R.id.top)).getText().toString());
        d.row(R.id.recyclerview, R.id.item_name, "Chicken 65").findViewById(R.id.linear).performClick();
        d.dialogWith(R.id.dinein).findViewById(R.id.dinein).performClick();
        d.untilToast("Item inserted");
        // Back to the categories, waiting for the Starters card.
        d.tap(R.id.bottmlinear);
        d.row(R.id.recyclerview, R.id.textView1, "Starters");
        d.tap(R.id.search);
        d.next(AllItemSearch.class);
        ((EditText) d.current.findViewById(R.id.search_code)).setText("SR01");
        // Code SR01 opens the add dialog for Veg Spring Roll.
        d.tap(R.id.search_icon);
        Dialog add = d.dialogWith(R.id.dinein);
        ((Spinner) add.findViewById(R.id.pref)).setSelection(1);
        // Lets the spinner's selection callback run before Dine-in is pressed, so the preference
        // is kept.
        AppDriver.idle();
        add.findViewById(R.id.dinein).performClick();
        d.tap(R.id.cart);
        // The cart opens MenuItems again with from set to 2.
        assertEquals(2, d.next(MenuItems.class).getIntent().getIntExtra("from", 0));
        d.row(R.id.recyclerview, R.id.cart_menu_name, "Chicken 65");
        d.row(R.id.recyclerview, R.id.cart_menu_name, "Veg Spring Roll");
        assertEquals("Total Amount - 300.00", ((TextView) d.current.findViewById(R.id.tot_rate)).getText().toString());
        d.tapIn("Veg Spring Roll", R.id.cart_edit);
        d.dialogWith(R.id.cart_sub).findViewById(R.id.cart_sub).performClick();
        AppDriver.idle();
        d.tap(R.id.generate_bill);
        // Each cart line goes out as its own temptake_proc call.
        AppDriver.until("cart lines sent", () -> d.bo.calls("temptake_proc").size() == 2);
        TreeSet<String> sent = new TreeSet<String>();
        // A sorted set makes the check independent of the order the lines were sent in; only Veg
        // Spring Roll, menu 101, carries a preference.
        for (Map<String, String> line : d.bo.calls("temptake_proc")) sent.add(line.get("menuid") + ":" + line.get("prefernce"));
        assertEquals("[101:Less Spicy, 102:]", sent.toString());
        Dialog disc = d.dialogWith(R.id.proceed_ds);
        ((Spinner) disc.findViewById(R.id.ds_spinner)).setSelection(1);
        AppDriver.idle();
        disc.findViewById(R.id.proceed_ds).performClick();
        // The cart is billed once the local table is empty.
        AppDriver.until("cart billed", () -> d.count("tbl_ta_ha_order") == 0);
        Row bill = d.bo.db.counterBills.get(0);
        // 300.00 gross less 30.00 discount is 270.00; tax 13.50 is 5 % of 270.00, so the amount is
        // 270.00 + 13.50 = 283.50.
        assertEquals("300.00 30.00 13.50 283.50", bill.s("gross") + " " + bill.s("discount") + " " + bill.s("tax") + " " + bill.s("amount"));
        sent.clear();
        for (Row line : d.bo.db.counterBillLines) sent.add(line.s("billno") + " " + line.s("qty") + " " + line.s("name"));
        assertEquals("[CS-1 1 Chicken 65, CS-1 1 Veg Spring Roll]", sent.toString());
        AppDriver.idle();
        // After billing the screen is back on the menu fragment.
        assertTrue(((MenuItems) d.current).getSupportFragmentManager().findFragmentById(R.id.containerView) instanceof Fragments.MainMenuItems);
    }

    /** Logged in, MenuItems as its host starts it: the item of the category added with Dine-in as it is offered. */
    void takeAway(String category, String item) {
        d.loginAndDownload("1234");
        d.current = Robolectric.buildActivity(MenuItems.class, new Intent(d.app, MenuItems.class).putExtra("from", 1)).setup().get();
        d.row(R.id.recyclerview, R.id.textView1, category).findViewById(R.id.card_view).performClick();
        AppDriver.idle();
        d.row(R.id.recyclerview, R.id.item_name, item).findViewById(R.id.linear).performClick();
        d.dialogWith(R.id.dinein).findViewById(R.id.dinein).performClick();
        d.untilToast("Item inserted");
    }

    @Test
    public void aTwoPortionItemGoesIntoTheTakeAwayCartWithItsFirstPortion() {
        takeAway("Main Course", "Paneer Butter Masala");
        // The line keeps the first portion offered, stored as portion 2 at rate 140.0.
        assertEquals("2 140.0", d.value("select ter_portion || ' ' || ter_rate from tbl_ta_ha_order"));
    }

    @Test
    public void anItemWithoutPreferencesIsHeldThenResumedIntoTheTakeAwayCart() {
        takeAway("Desserts", "Gulab Jamun");
        d.tap(R.id.bottmlinear2);
        d.row(R.id.recyclerview, R.id.cart_menu_name, "Gulab Jamun");
        // The local temp order number is what the hold list shows.
        String held = d.value("select temp_ordernumber from tbl_ordernumber");
        d.tap(R.id.hold_bill);
        d.tap(R.id.back_to_menu);
        d.tap(R.id.hold);
        // Tapping the held number resumes that order into the cart.
        d.row(R.id.recyclerview, R.id.hold_number, held).performClick();
        AppDriver.idle();
        d.row(R.id.recyclerview, R.id.cart_menu_name, "Gulab Jamun");
        d.tap(R.id.bottom_linear);
        assertTrue(((MenuItems) d.current).getSupportFragmentManager().findFragmentById(R.id.containerView) instanceof Fragments.CartPage);
        d.row(R.id.recyclerview, R.id.cart_menu_name, "Gulab Jamun");
        // The resumed line keeps its status, menu id and rate under the held order number.
        assertEquals("Added 107 70.0", d.value("select ter_status || ' ' || ter_menuid || ' ' || ter_rate from tbl_ta_ha_order where ter_orderno = ?", held));
    }

    /** Chicken 65 and Veg Spring Roll in the take-away cart, the cart shown; the stand-in's app_counter.php. */
    Map<String, Action> twoLineCart() {
        // Adds Chicken 65, then Veg Spring Roll from the same category.
        takeAway("Starters", "Chicken 65");
        d.row(R.id.recyclerview, R.id.item_name, "Veg Spring Roll").findViewById(R.id.linear).performClick();
        d.dialogWith(R.id.dinein).findViewById(R.id.dinein).performClick();
        // Both lines must be stored locally before the cart opens.
        AppDriver.until("two cart lines", () -> d.count("tbl_ta_ha_order") == 2);
        d.tap(R.id.bottmlinear2);
        d.row(R.id.recyclerview, R.id.cart_menu_name, "Veg Spring Roll");
        // The returned map answers counter requests; tests replace entries in it.
        return d.bo.script(BackOffice.COUNTER);
    }

    /** Proceeds from the discount dialog without a discount; the cart becomes one bill. */
    void billed() {
        // Proceeds without choosing a discount and waits until the local cart is empty.
        d.dialogWith(R.id.proceed_ds).findViewById(R.id.proceed_ds).performClick();
        AppDriver.until("cart billed", () -> d.count("tbl_ta_ha_order") == 0);
        assertEquals(1, d.bo.db.counterBills.size());
    }

    @Test
    public void aBatchTheServerRefusesStopsAndARetryBillsIt() {
        Map<String, Action> counter = twoLineCart();
        final Action take = counter.get("temptake_proc");
        final AtomicInteger refused = new AtomicInteger();
        // The first two calls get success 0 and every later one is passed to the original handler.
        counter.put("temptake_proc", r -> refused.incrementAndGet() <= 2 ? Json.success(0) : take.run(r));
        d.tap(R.id.generate_bill);
        // Both lines of the first tap are refused, so the error toast shows and no bill is made.
        d.untilToast(d.str(R.string.err_in_volley));
        d.tap(R.id.generate_bill);
        billed();
        // The retry sends both lines again and they pass as calls 3 and 4, four calls in all.
        assertEquals(4, d.bo.calls("temptake_proc").size());
    }

    @Test
    public void aBillRetriedAfterALineFailedOrTheDiscountWasCancelledGoesOn() {
        Map<String, Action> counter = twoLineCart();
        final Action take = counter.get("temptake_proc");
        final AtomicInteger sent = new AtomicInteger();
        counter.put("temptake_proc", r -> {
            // Only the first call for menu 101 throws, and the app shows the checkphp toast.
            if (r.p("menuid").equals("101") && sent.incrementAndGet() == 1) throw new IllegalStateException("line lost");
            return take.run(r);
        });
        d.tap(R.id.generate_bill);
        d.untilToast(d.str(R.string.checkphp));
        d.tap(R.id.generate_bill);
        // Cancelling the discount dialog leaves the cart unbilled.
        d.dialogWith(R.id.cancel_ds).findViewById(R.id.cancel_ds).performClick();
        AppDriver.idle();
        d.tap(R.id.generate_bill);
        billed();
        // Three calls over three taps: lines already accepted are not sent again, neither on the
        // retry nor after the cancelled discount.
        assertEquals(3, d.bo.calls("temptake_proc").size());
    }

    @Test
    public void aRefusedDiscountCheckLeavesNoProgressShowing() {
        // A discount check answered with success 0 ends in a toast and no progress dialog left
        // showing.
        twoLineCart().put("discount", r -> Json.success(0));
        d.tap(R.id.generate_bill);
        d.untilToast("err in proc call");
        assertFalse(d.progressShowing());
    }

    @Test
    public void withNoDiscountsOfferedTheCartIsStillBilled() {
        // An empty discount list still shows the discount dialog, and proceeding bills the cart.
        twoLineCart().put("discount_details", r -> Json.success(1).put("discountarray", new JSONArray()));
        d.tap(R.id.generate_bill);
        billed();
    }

    @Test
    public void settingsAndAboutOpenFromTheHub() {
        SelectionScreen hub = d.login("1234");
        d.tap(R.id.settings_linear);
        d.next(Settings_new.class);
        // next() moved the driver to the settings screen; pointing it back at the hub lets the
        // about tile be tapped.
        d.current = hub;
        d.tap(R.id.about_linear);
        d.next(About_us.class);
        // About shows the app name with its version.
        assertEquals(d.str(R.string.app_name) + " 5.4.7", ((TextView) d.current.findViewById(R.id.app_version)).getText().toString());
    }
}
