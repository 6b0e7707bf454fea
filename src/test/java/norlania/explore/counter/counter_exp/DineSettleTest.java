/*
 * Robolectric tests that settle bills on the Payment tile, driving the app through AppDriver
 * against a BackOffice whose in-memory db holds bills, settlements, tables and a log of calls.
 * Each test first makes a bill by calling BackOffice endpoints directly, the way the other screens
 * would. It then logs in as the cashier, opens Settelment, picks a bill and settles it, checking
 * toasts, dialog text and the rows left in the db. A pick is only made after paymentTile has seen
 * every bill list answered.
 */
package norlania.explore.counter.counter_exp;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.Callable;

import backoffice.BackOffice;
import backoffice.Dine;
import backoffice.Row;

import static org.junit.Assert.*;

/** Settling a dine-in bill on the Payment tile (Settelment: TableOrders, OrderDetails, BillSettelment). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h1280dp")
public class DineSettleTest {
    /**
     * JUnit builds a new instance for each test method, so every test gets its own driver and back
     * office db.
     */
    AppDriver d = new AppDriver();
    /**
     * Shortcut to the dine-in part of the db, read by the assertions after settling.
     */
    Dine dine = d.bo.db.dine;

    @After
    public void stop() {
        // Runs after every test, failed ones included, so no app or back office state carries into
        // the next test.
        d.close();
    }

    /** T1 billed for one Chicken 65: 180 + 5 % service charge + 5 % tax = 198.00. */
    String billed() throws Exception {
        // Opens an order on the first table with menu 102, quantity 1, and serveall then marks it
        // served.
        String order = d.runningOrder(0, new String[]{"102", "1"});
        d.call(BackOffice.LOGIN, "serveall", "order_num", order, "status", "Opened");
        // Asking for no discount keeps the bill at the plain 198.00 total; bill_no from the answer
        // names the bill's row in the list.
        return d.call(BackOffice.LOGIN, "billalert", "ordernum", order, "discounttype", "empty").getString("bill_no");
    }

    /**
     * The cashier on the Payment tile, once the app has its bill lists. For dine-in bills the
     * floor spinner's first selection loads the list a second time, and a new list drops the pick,
     * so a pick waits for both answers.
     */
    void paymentTile(int lists) {
        d.login("3333");
        d.tap(R.id.settelment);
        d.next(Settelment.class);
        // Counting calls alone could pass while the second answer is still in flight, which would
        // drop a pick made too early, so the test also waits until answered() holds.
        AppDriver.untilTimed("both bill lists", () -> d.bo.calls("table_order_details_payment").size() == lists && d.answered());
    }

    /** The bill picked on page 0 of the Payment tile, then Settle. */
    void pickAndSettle(String bill) {
        // Two lists, because the bill is dine-in.
        paymentTile(2);
        d.tapText("Bill No : " + bill);
        d.tap(R.id.settle);
    }

    @Test
    public void settleInCashWithChangeDue() throws Exception {
        final String bill = billed();
        pickAndSettle(bill);
        // The settle dialog is open once its total shows.
        d.untilText("Total amount - 198.00");
        // Reaching the dialog has logged one drawer event before any money is typed; the
        // refused-PIN test expects none.
        assertEquals(1, d.bo.db.logOf("drawer").size());
        EditText paid = d.view(R.id.amount_paid);
        // 150 is below 198.00, so settle_order must refuse with the insufficient-amount toast and
        // settle nothing.
        paid.setText("150");
        d.tapIn("Total amount - 198.00", R.id.settle_order);
        d.untilToast(d.str(R.string.insuficinet_amnt));
        paid.setText("200");
        // 200 - 198.00 = 2.00, recomputed as the paid amount changes.
        d.untilText("Balance - 2.00");
        d.tapIn("Total amount - 198.00", R.id.settle_order);
        d.untilToast("Bill " + bill + " settled");
        assertEquals("Settled", dine.bill(bill).s("status"));
        Row s = dine.settlements.get(0);
        assertEquals("1", s.s("pay_mode"));
        assertEquals("2.00", s.s("balance"));
        // Staff 3 is the one PIN 3333 logs in; the counter test edits the same staff row.
        assertEquals("3", s.s("login_id"));
        // Settling frees the first table back to status V.
        assertEquals("V", d.bo.db.tables.get(0).s("status"));
        assertEquals(0, Settelment.viewPager.getCurrentItem());
        // With its only bill settled, a refresh finds nothing and shows the no-completed-orders
        // toast.
        d.tap(R.id.linear_refresh);
        d.untilToast(d.str(R.string.no_completed_orders));
    }

    @Test
    public void aSearchAfterPickingDropsThePick() throws Exception {
        String first = billed();
        // A second order, on the second table with menu 101, gives the list a second bill.
        String order = d.runningOrder(1, new String[]{"101", "1"});
        d.call(BackOffice.LOGIN, "serveall", "order_num", order, "status", "Opened");
        String second = d.call(BackOffice.LOGIN, "billalert", "ordernum", order, "discounttype", "empty").getString("bill_no");
        paymentTile(2);
        d.tapText("Bill No : " + first);
        // Waiting for the second bill's row makes sure the first pick was made on a complete list.
        d.untilText("Bill No : " + second);
        ((EditText) d.view(R.id.bill_search)).setText(second);
        // The search has rebuilt the list and the pick went with it, so Settle only asks for a
        // bill and the pager stays on page 0.
        d.tap(R.id.settle);
        d.untilToast(d.str(R.string.select_bill));
        assertEquals(0, Settelment.viewPager.getCurrentItem());
    }

    @Test
    public void cashierWithCounterSettlementOnlySettlesACounterBill() throws Exception {
        // Two of menu 101 at rate 150 make a gross of 300 on order TEMP-1.
        d.call(BackOffice.COUNTER, "temptake_proc", "menuid", "101", "ordernum", "TEMP-1", "branchid", "1", "rate", "150", "qty", "2");
        // Settles the temp order into counter bill CS-1.
        d.call(BackOffice.COUNTER, "generate_settle_new", "temp_number", "TEMP-1", "branchid", "1", "mode_of_input", "CS");
        // With payment_option_dinein at N only the counter list is fetched, hence paymentTile(1).
        d.bo.db.staffById("3").put("payment_option_dinein", "N");
        paymentTile(1);
        d.tapText("Bill No : CS-1");
        d.tap(R.id.view_details);
        // Vat 15.00 is 5 % of 300, giving the 315.00 total checked next.
        d.untilText("Vat : 15.00");
        d.tapIn("Vat : 15.00", R.id.settle_order);
        d.untilText("Total amount - 315.00");
        ((EditText) d.view(R.id.amount_paid)).setText("315");
        d.tapIn("Total amount - 315.00", R.id.settle_order);
        d.untilToast("Bill CS-1 settled");
        // A settled counter bill ends as Closed, unlike a dine-in bill's Settled.
        assertEquals("Closed", d.bo.db.counterBill("CS-1").s("status"));
        assertEquals("315", d.bo.db.counterSettlements.get(0).s("amount_paid"));
    }

    @Test
    public void pinWithoutSettlePermissionIsRefused() throws Exception {
        // With this branch flag at N, Settle asks for a PIN in a dialog.
        d.bo.db.branch("1").put("flr_androdilogin", "N");
        pickAndSettle(billed());
        final Dialog pin = d.shownWith(R.id.txt_login_error);
        // Four taps on the same key make a full four-digit PIN.
        for (int i = 0; i < 4; i++) pin.findViewById(R.id.txtV_2).performClick();
        AppDriver.untilTimed("refusal", new Callable<Boolean>() {
            public Boolean call() {
                return "No Permission".equals(((TextView) pin.findViewById(R.id.txt_login_error)).getText().toString());
            }
        });
        // A refused PIN logs no drawer event and leaves the pager on page 0.
        assertTrue(d.bo.db.logOf("drawer").isEmpty());
        assertEquals(0, Settelment.viewPager.getCurrentItem());
    }
}
