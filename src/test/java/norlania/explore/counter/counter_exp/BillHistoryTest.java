/*
 * Drives the dine-in bill history screens end to end through AppDriver: bills are made and settled
 * by calling the back office directly, then checked on screen and in its dine-in data. settledBill
 * builds each bill, history and settlement open the screens, and pin, quiet and untilShown absorb
 * the asynchronous loads between taps. Each test instance gets its own driver, which stop closes
 * after the test.
 */
package norlania.explore.counter.counter_exp;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import backoffice.BackOffice;
import backoffice.Dine;
import backoffice.Row;

import static org.junit.Assert.*;

/** Dine-in bill history (browse, details, reprint, change of payment, cancel). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h1280dp")
public class BillHistoryTest {
    /**
     * A fresh driver per test instance; every helper below acts through it and on its current
     * activity.
     */
    AppDriver d = new AppDriver();
    /**
     * Read when the instance is built, so it is this driver's dine-in data; assertions read bills,
     * KOTs and settlements from it.
     */
    Dine dine = d.bo.db.dine;

    @After
    public void stop() {
        d.close();
    }

    /** A dine-in bill of one KOT on a table, served, billed and settled in cash: its number. */
    String settledBill(int table, String... kot) throws Exception {
        // Tests call this before history, so the bills already exist when the list first loads.
        String order = d.runningOrder(table, kot);
        // Marks every item of the order served, then billalert bills it with no discount and
        // returns the new bill number.
        d.call(BackOffice.LOGIN, "serveall", "order_num", order, "status", "Opened");
        String no = d.call(BackOffice.LOGIN, "billalert", "ordernum", order, "discounttype", "empty").getString("bill_no");
        Row b = dine.bill(no);
        // Settles in cash (mode "1") for exactly final_total with zero balance, which is why the
        // later screens can expect "Payment Mode - Cash".
        d.call(BackOffice.LOGIN, "bill_settle", "bill_number_topass", no, "branchid_topass", "1", "payment_mode_topass", "1",
                "amountpaid_topass", b.s("final_total"), "transaction_amount_topass", "", "balance_amount_topass", "0", "login_id", "1");
        assertEquals("Settled", b.s("status"));
        return no;
    }

    /** A floor pick may load the list twice: lets the later answer arrive too. */
    void quiet() {
        // A wall-clock deadline: untilTimed keeps the app running for 700 ms so a second list load
        // can land before the next assertion.
        final long end = System.currentTimeMillis() + 700;
        AppDriver.untilTimed("late answers", () -> System.currentTimeMillis() > end);
    }

    void history() {
        d.loginAndDownload("1234");
        d.tap(R.id.bill_history_linear);
        d.next(Bill_History.class);
    }

    int shown() {
        RecyclerView rv = d.view(R.id.recyclerview);
        // Before the first load sets an adapter, the list counts as empty rather than failing.
        return rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
    }

    void untilShown(final int n) {
        // Waits for exactly n rows, so both a larger and a smaller count keep it waiting.
        AppDriver.until(n + " bills", () -> shown() == n);
    }

    /** History, then the bill's settlement screen. */
    void settlement(String no) {
        history();
        // Finds the row whose bill_number text is this bill and taps its settlement link rather
        // than the row itself.
        d.row(R.id.recyclerview, R.id.bill_number, no).findViewById(R.id.order_settel).performClick();
        d.next(Bill_No_Ordr_Settlement_Details.class);
        // settledBill always pays cash, so this text shows the screen's data has arrived.
        d.untilText("Payment Mode - Cash");
    }

    /** The PIN dialog of the screen: types the PIN and submits. */
    Dialog pin(String pin) {
        // Picks the open dialog that holds the submit button, so the same helper serves both the
        // reprint and the change prompts.
        Dialog p = d.dialogWith(R.id.logsub);
        ((EditText) p.findViewById(R.id.pass)).setText(pin);
        p.findViewById(R.id.logsub).performClick();
        // Lets the PIN check finish before callers look further; the dialog is returned so a
        // refusal message can be read from it.
        AppDriver.idle();
        return p;
    }

    @Test
    public void browseByDateAndFloorSearchAndDetails() throws Exception {
        // The first bill belongs to the earlier business day and the other three to the later one,
        // so the date filter is checked both ways.
        d.bo.db.openDay("2024-03-06");
        String old = settledBill(0, "101", "1");
        d.bo.db.openDay("2024-03-07");
        settledBill(1, "102", "1");
        String ground = settledBill(2, "102", "1");
        settledBill(4, "106", "1");
        history();
        // The screen opens on the current business day, the later one.
        assertEquals("2024-03-07", ((TextView) d.view(R.id.date_txt)).getText().toString());
        // The list loads twice (at start and on the spinner's first selection): wait for both.
        AppDriver.untilTimed("all floors", () -> d.bo.calls("bill_number_details").size() == 2 && shown() == 3);
        ((Spinner) d.view(R.id.floor_id_bill_hist)).setSelection(1);
        // Selection 1 is a single floor; once both loads settle, two of the three later bills
        // remain.
        quiet();
        AppDriver.untilTimed("ground floor", () -> shown() == 2);
        ((EditText) d.view(R.id.bill_numbe)).setText(ground);
        untilShown(1);
        d.row(R.id.recyclerview, R.id.bill_number, ground);

        d.tap(R.id.date_linear);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        assertEquals(2, picker.getDatePicker().getMonth());          // March, as the date reads
        // DatePicker months count from zero, so index 2 matches the month in the label and this
        // moves to the sixth day of it, the day of the first bill.
        picker.updateDate(2024, 2, 6);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The label rebuilt from the picker has no zero padding, unlike the one set when the
        // screen opened.
        d.untilText("2024-3-6");
        ((Spinner) d.view(R.id.floor_id_bill_hist)).setSelection(2);
        // Floor 2 has no bill on that day, so the screen answers with a toast instead of rows.
        d.untilToast(d.str(R.string.no_bill_history));
        quiet();
        ((Spinner) d.view(R.id.floor_id_bill_hist)).setSelection(1);
        quiet();
        // Back on floor 1, the earlier day's bill is listed; its details link opens the bill view.
        d.row(R.id.recyclerview, R.id.bill_number, old).findViewById(R.id.bill_details).performClick();

        d.next(Bill_Details_View_Show.class);
        d.untilText("Table No - T1(A)");
        d.untilText("Final Total - 132.00");
        d.untilText("Floor - Ground Floor");
        d.untilText("Status - Settled");
        // The first KOT recorded belongs to this bill, since it was the first one made in the
        // test.
        AppDriver.until("KOT", () -> ((TextView) d.view(R.id.kot_number)).getText().toString().equals(dine.kots.get(0).s("kot_no")));
        // The order link leads to the same settlement screen that history reaches directly; 132 is
        // the cash paid for the whole bill.
        d.tap(R.id.order_details_linear);
        d.next(Bill_No_Ordr_Settlement_Details.class);
        d.untilText("Total Amount - 132");
        d.untilText("Payment Mode - Cash");
        d.untilText("Paid Cash - 132.00");
        d.untilText("Veg Spring Roll");
    }

    @Test
    public void reprintNeedsAStaffWhoMayReprint() throws Exception {
        String no = settledBill(0, "101", "1");
        settlement(no);
        d.tap(R.id.reprint_bill);
        // PIN 2222 belongs to staff without reprint permission; the dialog stays open and shows
        // the refusal.
        Dialog p = pin("2222");
        AppDriver.until("refusal", () -> ((TextView) p.findViewById(R.id.err_message)).getText().toString().equals("No Permission"));
        // A second PIN on the same dialog, this time allowed, triggers the reprint.
        pin("1234");
        d.untilToast(d.str(R.string.reprinted));
        // The newest print log entry must be the reprint of this bill.
        Row printed = d.bo.db.logOf("print").get(d.bo.db.logOf("print").size() - 1);
        assertEquals("Bill reprint", printed.s("doc"));
        assertEquals(no, printed.s("bill_no"));
    }

    /** The bill's settlement, Change, a PIN that may change payments: ChangePayment with its lists loaded. */
    Spinner changePayment(String no) throws Exception {
        settlement(no);
        d.tap(R.id.change_linear);
        pin("1234");
        d.next(ChangePayment.class);
        final Spinner modes = d.view(R.id.spinner);
        // Both the payment-mode adapter and the closed progress dialog are needed, or later taps
        // would hit a form whose lists are still loading.
        AppDriver.until("modes and lists", () -> modes.getAdapter() != null && !((ChangePayment) d.current).pDialog.isShowing());
        return modes;
    }

    @Test
    public void changeCashToCard() throws Exception {
        final Spinner modes = changePayment(settledBill(0, "102", "1"));
        ((EditText) d.view(R.id.amount_paid_cash)).setText("100");
        d.tap(R.id.settle_order);
        // 100 is below the bill's total, so the form shows the error and no change request is
        // sent.
        assertEquals(d.str(R.string.insuficinet_amnt), ((TextView) d.view(R.id.cash_err)).getText().toString());
        assertTrue(d.bo.calls("bill_settel_change").isEmpty());

        // Mode position 1 switches the form to card, which adds the bank spinner and the card
        // amount field.
        modes.setSelection(1);
        AppDriver.until("card form", () -> d.view(R.id.spinner_credit_debit) != null);
        ((Spinner) d.view(R.id.spinner_credit_debit)).setSelection(1);
        AppDriver.idle();
        ((EditText) d.view(R.id.amount_paid_credit_debit)).setText("198.00");
        d.tap(R.id.settle_order);
        d.untilToast(d.str(R.string.payment_changed));
        // The change rewrites the single settlement row instead of adding one, and the old cash
        // mode is logged in paymentChanges.
        Row s = dine.settlements.get(0);
        assertEquals(1, dine.settlements.size());
        assertEquals("2", s.s("pay_mode"));
        assertEquals("1", s.s("p_card_bank_topass"));
        assertEquals("198.00", s.s("p_transaction_amount_topass"));
        assertEquals("1", d.bo.db.paymentChanges.get(0).s("old_mode"));
    }

    @Test
    public void nextOnTheEmptyCashFieldAfterAPartCardPaymentKeepsTheScreen() throws Exception {
        final Spinner modes = changePayment(settledBill(0, "102", "1"));
        modes.setSelection(1);
        AppDriver.until("card form", () -> d.view(R.id.spinner_credit_debit) != null);
        ((Spinner) d.view(R.id.spinner_credit_debit)).setSelection(1);
        AppDriver.idle();
        EditText card = d.view(R.id.amount_paid_credit_debit);
        card.setText("100");
        // Next on the card field moves on to the cash field of the split form.
        card.onEditorAction(EditorInfo.IME_ACTION_NEXT);
        EditText cash = d.view(R.id.amount_paid_cash_credit_debit);
        cash.onEditorAction(EditorInfo.IME_ACTION_NEXT);            // still empty
        cash.setText("98");
        d.tap(R.id.settle_order);
        d.untilToast(d.str(R.string.payment_changed));
        Row s = dine.settlements.get(0);
        // The split is stored as 100 on card (the transaction amount) and 98 in cash, together the
        // 198.00 total.
        assertEquals("100 98", s.s("p_transaction_amount_topass") + " " + s.s("p_amountpaid_topass"));
    }

    @Test
    public void cancelWithReasonAndCode() throws Exception {
        String no = settledBill(0, "101", "1");
        settlement(no);
        d.tap(R.id.cancel_linear);
        // The cancel tap first asks for confirmation, and its heading names the action.
        Dialog confirm = d.dialogWith(R.id.positive);
        assertEquals(d.str(R.string.cancel_bill), ((TextView) confirm.findViewById(R.id.heading_txt)).getText().toString());
        confirm.findViewById(R.id.positive).performClick();
        final Dialog code = d.dialogWith(R.id.submit_code);
        // Reasons load asynchronously; the spinner must hold all three entries before one is
        // picked.
        AppDriver.until("reasons", () -> ((Spinner) code.findViewById(R.id.regeneate_bill_spinner)).getCount() == 3);
        ((Spinner) code.findViewById(R.id.regeneate_bill_spinner)).setSelection(1);
        AppDriver.idle();
        code.findViewById(R.id.submit_code).performClick();
        // An empty code is refused on the field itself.
        assertEquals("Enter code", ((EditText) code.findViewById(R.id.code_edit)).getError().toString());
        ((EditText) code.findViewById(R.id.code_edit)).setText("2222");
        // Code 2222 belongs to staff without cancel rights, so a toast refuses it and the dialog
        // stays for another code.
        code.findViewById(R.id.submit_code).performClick();
        d.untilToast("Ravi Kumar may not cancel bills");
        ((EditText) code.findViewById(R.id.code_edit)).setText("1234");
        code.findViewById(R.id.submit_code).performClick();
        d.untilToast("Bill " + no + " cancelled");
        assertEquals("Cancelled", dine.bill(no).s("status"));
        // Reason position 1 is stored as "Wrong item" on the cancelled bill.
        assertEquals("Wrong item", dine.bill(no).s("cancel_reason"));

        // Once the bill is cancelled, cancel, reprint and change each answer only with a toast.
        d.tap(R.id.cancel_linear);
        d.untilToast("Already Cancelled");
        d.tap(R.id.reprint_bill);
        d.untilToast("Reprint not possible");
        d.tap(R.id.change_linear);
        d.untilToast("Change not possible");
        d.current.onBackPressed();
        d.next(Bill_History.class);
        View row = d.row(R.id.recyclerview, R.id.bill_number, no);
        // Back in the history list, the cancelled bill's row carries this fixed background colour.
        assertEquals(0xffffaf72, ((ColorDrawable) row.findViewById(R.id.linear_child).getBackground()).getColor());
    }

    @Test
    public void aCancelReasonWithAnAmpersandIsKeptWhole() throws Exception {
        // A fourth reason is added before the app loads them, so the spinner grows to four entries
        // and position 3 is this one.
        d.bo.db.cancelReasons.add(Row.of("cr_id", "4", "cr_reason", "Food & drink delay"));
        String no = settledBill(0, "101", "1");
        settlement(no);
        d.tap(R.id.cancel_linear);
        d.dialogWith(R.id.positive).findViewById(R.id.positive).performClick();
        final Dialog code = d.dialogWith(R.id.submit_code);
        AppDriver.until("reasons", () -> ((Spinner) code.findViewById(R.id.regeneate_bill_spinner)).getCount() == 4);
        ((Spinner) code.findViewById(R.id.regeneate_bill_spinner)).setSelection(3);
        AppDriver.idle();
        ((EditText) code.findViewById(R.id.code_edit)).setText("1234");
        code.findViewById(R.id.submit_code).performClick();
        d.untilToast("Bill " + no + " cancelled");
        // The reason must arrive whole, the ampersand and the words after it included.
        assertEquals("Food & drink delay", dine.bill(no).s("cancel_reason"));
    }

    @Test
    public void cancelWithoutAuthorisationIsByTheLoggedInStaff() throws Exception {
        // With bill cancel authorisation off for branch 1, a single tap cancels without any
        // dialog.
        d.bo.db.branch("1").put("be_bill_cancel_auth", "N");
        String no = settledBill(0, "101", "1");
        settlement(no);
        d.tap(R.id.cancel_linear);
        d.untilToast("Bill " + no + " cancelled");
        // The cancel is recorded under the logged-in staff id, with an empty reason.
        assertEquals("1", dine.bill(no).s("cancelled_by"));
        assertEquals("", dine.bill(no).s("cancel_reason"));
    }

    @Test
    public void aRefusedChangeLeavesThePayment() throws Exception {
        String no = settledBill(0, "101", "1");
        settlement(no);
        d.tap(R.id.change_linear);
        pin("1234");
        d.next(ChangePayment.class);
        AppDriver.until("modes and lists", () -> d.view(R.id.amount_paid_cash) != null && !((ChangePayment) d.current).pDialog.isShowing());
        dine.bill(no).put("status", "Cancelled");                   // cancelled on another device meanwhile
        ((EditText) d.view(R.id.amount_paid_cash)).setText("200");
        d.tap(R.id.settle_order);
        // The back office refuses the change for the now-cancelled bill; the settlement keeps its
        // original 132.00 and no payment change is logged.
        d.untilToast(d.str(R.string.failed_to_settel));
        assertEquals("132.00", dine.settlements.get(0).s("p_amountpaid_topass"));
        assertTrue(d.bo.db.paymentChanges.isEmpty());
    }
}
