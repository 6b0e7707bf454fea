/*
 * Drives the counter sale flow: items go from the menu grid or a code search into the cart, which
 * is then edited, held, resumed or turned into a bill. The cart lives in the local table
 * tbl_counter_order, which cartLines and d.value query directly, while bills and print logs are
 * read from the back office data. Generating a bill passes through confirmation and then discount
 * or member dialogs before the settlement screen opens.
 */
package norlania.explore.counter.counter_exp;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backoffice.Row;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The counter sale (add items, cart, generate the bill and open its settlement, hold and resume). */
@RunWith(RobolectricTestRunner.class)
public class CounterSaleTest {
    AppDriver d = new AppDriver();

    @After
    public void stop() {
        d.close();
    }

    void counter(String pin) {
        d.loginAndDownload(pin);
        d.tap(R.id.counter_id);
        d.next(Counter_Sales.class);
    }

    View row(int list, int pos) {
        RecyclerView r = (RecyclerView) d.current.findViewById(list);
        // Waits until the list has laid out at least pos + 1 rows.
        AppDriver.until("row " + pos, () -> r.getChildCount() > pos);
        return r.getChildAt(pos);
    }

    String text(int id) {
        return ((TextView) d.current.findViewById(id)).getText().toString();
    }

    /** Taps an item of the menu grid (Starters: 0 Chicken 65 at 180, 1 Veg Spring Roll at 120) and adds it. */
    void add(int pos) {
        // Tapping a grid item opens a dialog whose dine-in choice inserts it.
        row(R.id.recycler_view_items, pos).findViewById(R.id.linear).performClick();
        // Cleared so a toast from an earlier add cannot satisfy the wait below.
        ShadowToast.reset();
        d.dialogWith(R.id.dinein).findViewById(R.id.dinein).performClick();
        d.untilToast("Item inserted");
    }

    void cart() {
        d.tap(R.id.cart_id_relative);
        d.next(Counter_Cart.class);
    }

    String cartLines() {
        // Joins the cart's Added lines as menu id x quantity, for example "102x1,105x1"; held
        // lines are left out.
        return d.value("select group_concat(ter_menuid||'x'||ter_qty) from tbl_counter_order where ter_status='Added'");
    }

    @Test
    public void itemsFromTheGridAndByCodeReachTheCart() {
        counter("2222");
        add(0);
        View menu = d.current.findViewById(R.id.counter_sales_frame);
        // The cart badge counts one line.
        assertEquals("1", ((TextView) menu.findViewById(R.id.actionbar_notifcation_textview)).getText().toString());
        d.tap(R.id.search);
        d.next(Counter_All_Item_Search.class);
        ((EditText) d.current.findViewById(R.id.search_code)).setText("BN01");
        ShadowToast.reset();
        d.dialogWith(R.id.dinein).findViewById(R.id.dinein).performClick();
        d.untilToast("Item inserted");
        cart();
        // Item 102 is Chicken 65 at 180 and 105 is Butter Naan at 40: 180 + 40 = 220.00.
        assertEquals("102x1,105x1", cartLines());
        assertEquals("Total Items - 2", text(R.id.num_items));
        assertEquals("Total Amount - 220.00", text(R.id.tot_rate));
        assertEquals("Butter Naan(R)", ((TextView) row(R.id.recyclerview, 1).findViewById(R.id.cart_menu_name)).getText().toString());
    }

    @Test
    public void cartLinesAreEditedRemovedAndCleared() {
        counter("2222");
        add(0);
        add(1);
        cart();
        row(R.id.recyclerview, 0).findViewById(R.id.cart_edit).performClick();
        Dialog edit = d.dialogWith(R.id.cart_sub);
        // Raises the first line to 2: 2 × 180 + 120 = 480.00.
        edit.findViewById(R.id.increment).performClick();
        edit.findViewById(R.id.cart_sub).performClick();
        AppDriver.idle();
        assertEquals("Total Amount - 480.00", text(R.id.tot_rate));
        // Removing the second line leaves 2 × 180 = 360.00.
        row(R.id.recyclerview, 1).findViewById(R.id.cart_remove).performClick();
        d.dialogWith(R.id.menuview).findViewById(R.id.menuview).performClick();
        AppDriver.idle();
        assertEquals("102x2", cartLines());
        assertEquals("Total Amount - 360.00", text(R.id.tot_rate));
        ShadowToast.reset();
        d.tap(R.id.clear_cart);
        d.untilToast("Cart cleared");
        d.next(Counter_Sales.class);
        // Clearing empties the cart table and returns to counter sales.
        assertEquals(0, d.count("tbl_counter_order"));

        cart();
        ShadowToast.reset();
        // An empty cart is refused with a toast, and no bill call is made.
        d.tap(R.id.genrate_settle);
        d.untilToast(d.str(R.string.no_items));
        assertEquals(0, d.bo.calls("temptake_proc").size());
    }

    @Test
    public void billIsGeneratedWithDiscountAndOpensItsSettlement() {
        counter("1234");
        add(0);
        add(1);
        cart();
        ((EditText) d.current.findViewById(R.id.ed_table)).setText("4");
        ((EditText) d.current.findViewById(R.id.ed_pax)).setText("2");
        // Table 4 and pax 2 typed above are stored on the bill.
        d.tap(R.id.genrate_settle);
        // button1 of the confirm dialog leads to the discount dialog; the member test takes
        // button2.
        d.dialogWith(R.id.button1).findViewById(R.id.button1).performClick();
        Dialog ds = d.dialogWith(R.id.proceed_ds);
        ((Spinner) ds.findViewById(R.id.ds_spinner)).setSelection(1);
        AppDriver.idle();
        ds.findViewById(R.id.proceed_ds).performClick();
        d.next(Counter_Settle.class);
        // Two print entries, the KOT and the consolidated KOT, must appear before the checks.
        AppDriver.until("consolidated KOT", () -> d.bo.db.logOf("print").size() == 2);
        AppDriver.idle();
        // Only one settlement screen may have been started; a second start would still be queued
        // here.
        assertNull("settle screen started twice", shadowOf(d.app).getNextStartedActivity());
        assertEquals(0, d.count("tbl_counter_order"));

        Row bill = d.bo.db.counterBill("CS-1");
        // Traced: 300 − 30 = 270, 5% tax is 13.50, and 270 + 13.50 = 283.50.
        assertEquals("300.00 30.00 13.50 283.50 4 2", bill.s("gross") + " " + bill.s("discount") + " " + bill.s("tax")
                + " " + bill.s("amount") + " " + bill.s("table") + " " + bill.s("pax"));
        String kot = d.bo.db.logOf("print").get(0).s("items");
        assertTrue(kot, kot.contains("1 x Chicken 65") && kot.contains("1 x Veg Spring Roll"));
        AppDriver.until("amount", () -> text(R.id.total_amount).equals("Total amount - 283.50"));
    }

    @Test
    public void refusedBillKeepsTheCartAndARetryBillsIt() {
        counter("1234");
        add(0);
        cart();
        String date = d.bo.db.businessDate();
        // Closing the business day makes the back office refuse the bill.
        d.bo.db.closeDay();
        ShadowToast.reset();
        d.tap(R.id.genrate_settle);
        d.dialogWith(R.id.button1).findViewById(R.id.button1).performClick();
        d.dialogWith(R.id.proceed_ds).findViewById(R.id.proceed_ds).performClick();
        d.untilToast("Day not open");
        AppDriver.idle();
        // The refusal keeps the cart lines and its total.
        assertEquals("102x1", cartLines());
        assertEquals("Total Amount - 180.00", text(R.id.tot_rate));

        // Reopening the same day lets the retry bill the cart.
        d.bo.db.openDay(date);
        d.tap(R.id.genrate_settle);
        d.dialogWith(R.id.button1).findViewById(R.id.button1).performClick();
        d.dialogWith(R.id.proceed_ds).findViewById(R.id.proceed_ds).performClick();
        d.next(Counter_Settle.class);
        // Across both attempts only one temptake_proc call is recorded.
        assertEquals(1, d.bo.calls("temptake_proc").size());
        assertEquals("180.00", d.bo.db.counterBill("CS-1").s("gross"));
    }

    @Test
    public void memberWithoutSettlementPermissionLeavesTheBillPending() {
        counter("2222");
        add(1);
        cart();
        d.tap(R.id.genrate_settle);
        // The member path asks for a mobile number.
        d.dialogWith(R.id.button2).findViewById(R.id.button2).performClick();
        Dialog mobile = d.dialogWith(R.id.editText1);
        ((EditText) mobile.findViewById(R.id.editText1)).setText("9876543210");
        mobile.findViewById(R.id.button1).performClick();
        Dialog ds = d.dialogWith(R.id.name_mmbr);
        assertEquals("Kiran Shah", ((TextView) ds.findViewById(R.id.name_mmbr)).getText().toString());
        // The name and visit count are loaded for that number.
        assertEquals("No of visits : 3", ((TextView) ds.findViewById(R.id.count_mmbr)).getText().toString());
        ds.findViewById(R.id.proceed_ds).performClick();
        // Without settlement permission, proceed returns to counter sales and leaves the bill
        // Open, undiscounted, at 120 × 1.05 = 126.00.
        d.next(Counter_Sales.class);
        Row bill = d.bo.db.counterBill("CS-1");
        assertEquals("Open 0.00 126.00", bill.s("status") + " " + bill.s("discount") + " " + bill.s("amount"));
    }

    @Test
    public void cartsAreHeldResumedAndDeleted() {
        counter("2222");
        add(0);
        cart();
        ShadowToast.reset();
        d.tap(R.id.counter_cart_hold);
        d.untilToast("Item added to hold list ");
        d.next(Counter_Sales.class);
        add(1);
        cart();
        d.tap(R.id.counter_cart_hold);
        d.next(Counter_Sales.class);
        // Two carts are now held.
        assertEquals("2", text(R.id.hold_badge));

        d.tap(R.id.hold);
        assertEquals("HOLD-2", ((TextView) row(R.id.recyclerview, 1).findViewById(R.id.hold_number)).getText().toString());
        // Deleting HOLD-2 removes its lines from the local table.
        row(R.id.recyclerview, 1).findViewById(R.id.delete_hold).performClick();
        AppDriver.idle();
        assertEquals("0", d.value("select count(*) from tbl_counter_order where ter_orderno='HOLD-2'"));
        // Resuming the first held cart brings its lines back into the cart.
        row(R.id.recyclerview, 0).findViewById(R.id.linear_hold).performClick();
        d.tap(R.id.bottom_linear);
        d.next(Counter_Cart.class);
        assertEquals("102x1", cartLines());
        assertEquals("Total Amount - 180.00", text(R.id.tot_rate));
        // No held lines remain once the cart is resumed.
        assertEquals("0", d.value("select count(*) from tbl_counter_order where ter_status='Hold'"));
    }
}
