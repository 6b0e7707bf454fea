/*
 * Covers pending counter bills, the counter bill history and the packing screens. Bills are
 * created directly in the back office data by bill; the app is then entered through drawer and
 * nav, while row, rows and text read lists and labels once they are laid out. code answers the
 * authorisation dialog that reprints, cancels and quantity cuts share.
 */
package norlania.explore.counter.counter_exp;

import android.app.Dialog;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import backoffice.BackOffice;
import backoffice.CounterSales;
import backoffice.Row;

import static org.junit.Assert.*;

/** Pending counter bills (settle, cut quantities), the counter bill history, packing. */
@RunWith(RobolectricTestRunner.class)
public class CounterBillsTest {
    AppDriver d = new AppDriver();

    @After
    public void stop() {
        d.close();
    }

    /** An Open counter bill made on the stand-in from lines of menu id, quantity and rate. */
    Row bill(String... idQtyRate) {
        // Holds the data object's lock, so no other code locking on it sees the temporary lines
        // before makeBill has turned them into a bill.
        synchronized (d.bo.db) {
            // Numbered from the bill count, so each call uses a new temporary order; in these
            // tests the first bill made becomes CS-1 and the second CS-2.
            String temp = "TEMP-" + d.bo.db.counterBills.size();
            // Arguments come in triples of menu id, quantity and rate; a length that is not a
            // multiple of three throws on the missing fields.
            for (int i = 0; i < idQtyRate.length; i += 3) {
                d.bo.db.counterTemp.add(Row.of("ordernum", temp, "menuid", idQtyRate[i], "portion", "1", "qty", idQtyRate[i + 1],
                        "rate", idQtyRate[i + 2], "rate_type", "Portion"));
            }
            return CounterSales.makeBill(d.bo.db, temp, "1", "empty", "", "", "CS", "ravi", "", "");
        }
    }

    /** Logs in, opens counter sales and picks an item of its drawer. */
    void drawer(String pin, int item) {
        d.loginAndDownload(pin);
        d.tap(R.id.counter_id);
        d.next(Counter_Sales.class);
        nav(item);
    }

    /**
     * Runs a drawer item on whatever activity d.current is, so callers reset d.current before
     * using a drawer they left.
     */
    void nav(int item) {
        ((NavigationView) d.current.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
    }

    View row(int list, int pos) {
        RecyclerView r = (RecyclerView) d.current.findViewById(list);
        // A RecyclerView only has children for rows it has laid out, so this waits for that
        // layout; pos counts laid-out rows from the top.
        AppDriver.until("row " + pos + " of " + d.app.getResources().getResourceEntryName(list), () -> r.getChildCount() > pos);
        return r.getChildAt(pos);
    }

    int rows(int list) {
        // Idles first so pending list updates are laid out before counting.
        AppDriver.idle();
        return ((RecyclerView) d.current.findViewById(list)).getChildCount();
    }

    String text(int id) {
        // Searches the whole window rather than one list row.
        return text(d.current.getWindow().getDecorView(), id);
    }

    String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Types a code into the authorisation dialog and submits it. */
    void code(String code) {
        Dialog auth = d.dialogWith(R.id.code_edit);
        ((EditText) auth.findViewById(R.id.code_edit)).setText(code);
        auth.findViewById(R.id.submit_code).performClick();
    }

    @Test
    public void pendingBillIsSettledAndShowsClosedInHistory() {
        bill("101", "1", "120.00");
        drawer("3333", R.id.settle_bill);
        d.next(Counter_payment_pend.class);
        // The 120.00 line with tax shows as 126.00 in the pending list.
        assertEquals("126.00", text(row(R.id.recycle_bill, 0), R.id.amount));
        row(R.id.recycle_bill, 0).findViewById(R.id.lnr_bill).performClick();
        AppDriver.until("total", () -> text(R.id.total).equals("Total - 126.00/-"));
        d.tap(R.id.settle);
        d.next(Counter_Settle.class);
        AppDriver.until("amount", () -> text(R.id.total_amount).endsWith("126.00"));
        // Paying 126 in cash settles the whole bill and returns to counter sales.
        d.settle("126");
        Counter_Sales sales = d.next(Counter_Sales.class);
        assertEquals("Closed", d.bo.db.counterBill("CS-1").s("status"));

        // The settled bill no longer counts as pending.
        nav(R.id.settle_bill);
        d.next(Counter_payment_pend.class);
        d.untilToast("No bills found");
        // The pending screen stays current, so the counter sales screen is set current again to
        // reach its drawer.
        d.current = sales;
        nav(R.id.bill_history);
        d.next(Counter_bill_history.class);
        assertEquals("Closed", text(row(R.id.recycle_bill, 0), R.id.status));
        row(R.id.recycle_bill, 0).findViewById(R.id.lnr_bill).performClick();
        d.tap(R.id.bill_details);
        assertEquals("Mode Cash", text(row(R.id.recycle_settle, 0), R.id.title) + " " + text(row(R.id.recycle_settle, 0), R.id.data));
    }

    @Test
    public void loweringALineOnAPendingBillLowersItsTotal() {
        // Two lines: item 102 twice at 180 and item 101 once at 120.
        bill("102", "2", "180.00", "101", "1", "120.00");
        drawer("2222", R.id.settle_bill);
        d.next(Counter_payment_pend.class);
        row(R.id.recycle_bill, 0).findViewById(R.id.lnr_bill).performClick();
        View first = row(R.id.recycle_bill_items, 0);
        ShadowToast.reset();
        d.tap(R.id.cancel_kot);
        // Cancelling before any quantity has changed only asks for a change.
        d.untilToast("change quantity");
        // Lowers the first line from 2 to 1.
        first.findViewById(R.id.decrement).performClick();
        AppDriver.idle();
        assertEquals("1", text(row(R.id.recycle_bill_items, 0), R.id.qty));

        d.tap(R.id.cancel_kot);
        code("");
        assertEquals("Enter code", ((EditText) d.dialogWith(R.id.code_edit).findViewById(R.id.code_edit)).getError().toString());
        // 2222 may not cancel, 1234 may.
        code("2222");
        d.untilToast("Ravi Kumar may not cancel");
        code("1234");
        d.untilToast("KOT cancelled");
        // 180 + 120 = 300, and the same 5% seen in the first test (120 to 126) gives 315.00.
        AppDriver.until("new total", () -> text(R.id.total).equals("Total - 315.00/-"));
        Row bill = d.bo.db.counterBill("CS-1");
        assertEquals("315.00 Open", bill.s("amount") + " " + bill.s("status"));
        Row cut = d.bo.db.counterCancellations.get(0);
        assertEquals("1 2 1 1 ravi", cut.s("slno") + " " + cut.s("old_qty") + " " + cut.s("new_qty") + " " + cut.s("reason") + " " + cut.s("login"));
    }

    @Test
    public void historySearchesShowsDetailsReprintsAndCancels() {
        bill("105", "3", "40.00");
        bill("107", "2", "70.00");
        drawer("1234", R.id.bill_history);
        d.next(Counter_bill_history.class);
        // The newest bill is listed first.
        assertEquals("CS-2", text(row(R.id.recycle_bill, 0), R.id.billno));
        ShadowToast.reset();
        d.tap(R.id.re_print);
        // Reprint with no bill picked asks for one.
        d.untilToast("Select bill");

        ((EditText) d.current.findViewById(R.id.ed_billno)).setText("CS-1");
        // Typing a bill number filters the list to that bill.
        assertEquals(1, rows(R.id.recycle_bill));
        row(R.id.recycle_bill, 0).findViewById(R.id.lnr_bill).performClick();
        View line = row(R.id.recycle_details, 0);
        // The line of item 105: 3 at 40.00.
        assertEquals("Butter Naan 3 Regular 40.00", text(line, R.id.name) + " " + text(line, R.id.qty) + " "
                + text(line, R.id.unit) + " " + text(line, R.id.rate));
        d.tap(R.id.bill_details);
        assertEquals("Bill No CS-1", text(row(R.id.recycle_det, 0), R.id.title) + " " + text(row(R.id.recycle_det, 0), R.id.data));
        // Row 5 of the details is the gross, 3 × 40.00 = 120.00.
        assertEquals("Gross 120.00", text(row(R.id.recycle_det, 5), R.id.title) + " " + text(row(R.id.recycle_det, 5), R.id.data));

        d.tap(R.id.re_print);
        code("1234");
        d.untilToast("Bill CS-1 reprinted");
        assertEquals("CS-1", d.bo.db.logOf("print").get(0).s("billno"));

        d.tap(R.id.cancel);
        code("1234");
        d.untilToast("Bill CS-1 cancelled");
        // After the cancel the list reloads newest first, so CS-1 is at row 1.
        AppDriver.until("cancelled row", () -> text(row(R.id.recycle_bill, 1), R.id.status).equals("Cancelled"));
        assertEquals("Cancelled", d.bo.db.counterBill("CS-1").s("status"));
        // Only the picked bill is cancelled.
        assertEquals("Open", d.bo.db.counterBill("CS-2").s("status"));
    }

    @Test
    public void anOpenBillPickedAfterAClosedOneShowsNoPayment() throws Exception {
        bill("101", "1", "120.00");
        bill("107", "2", "70.00");
        // CS-1 is settled in cash directly, so it is Closed while CS-2 stays Open.
        d.call(BackOffice.LOGIN, "bill_settle", "bill_number_topass", "CS-1", "branchid_topass", "1", "payment_mode_topass", "1",
                "amountpaid_topass", "126.00", "transaction_amount_topass", "", "balance_amount_topass", "0", "login_id", "1");
        drawer("1234", R.id.bill_history);
        d.next(Counter_bill_history.class);
        // Row 1 is the older, settled CS-1.
        row(R.id.recycle_bill, 1).findViewById(R.id.lnr_bill).performClick();
        d.tap(R.id.bill_details);
        assertEquals("Mode Cash", text(row(R.id.recycle_settle, 0), R.id.title) + " " + text(row(R.id.recycle_settle, 0), R.id.data));
        row(R.id.recycle_bill, 0).findViewById(R.id.lnr_bill).performClick();
        AppDriver.until("CS-2 details", () -> text(row(R.id.recycle_det, 0), R.id.data).equals("CS-2"));
        // Picking the open CS-2 must empty the payment list rather than keep CS-1's cash line.
        assertEquals(0, rows(R.id.recycle_settle));
    }

    @Test
    public void packingOneItemThenTheBillTakesItOffThePackingList() {
        // One bill of two lines, both still processing when packing opens.
        bill("101", "1", "120.00", "105", "2", "40.00");
        d.login("3333");
        d.tap(R.id.packing_linear);
        Packing_Screen packing = d.next(Packing_Screen.class);
        View card = row(R.id.recyclerview, 0);
        assertEquals("CS-1 Tot items-2 Processing (2)  Ready (0)", text(card, R.id.billnumber) + " " + text(card, R.id.tot_items)
                + " " + text(card, R.id.processing_count));
        card.findViewById(R.id.linear_next).performClick();
        d.next(Package_Details.class);
        // Ticks only the second line.
        row(R.id.recyclerview, 1).findViewById(R.id.packed_tick).performClick();
        d.untilToast("Butter Naan Packed");
        AppDriver.until("packed row", () -> text(row(R.id.recyclerview, 1), R.id.status).equals("Status-Packed"));
        assertEquals("Status-Processing", text(row(R.id.recyclerview, 0), R.id.status));
        // Pack all packs the remaining line and the whole bill.
        d.tap(R.id.pack_all);
        d.untilToast("Bill CS-1 Packed");
        assertEquals("Packed", d.bo.db.counterBillLines.get(0).s("pack_status"));

        d.current = packing;
        ShadowToast.reset();
        // Runs ten seconds of main-looper time so work the packing screen posted with a delay can
        // run.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        d.untilToast(d.str(R.string.no_items));
        // The packed bill leaves the list, which now shows the no-items toast.
        assertEquals(0, rows(R.id.recyclerview));
    }
}
