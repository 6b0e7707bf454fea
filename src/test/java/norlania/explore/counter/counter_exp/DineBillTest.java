/*
 * Covers billing a served dine-in order from the menu screen, combining two tables' orders into
 * one bill, and the billed page's reprint, details and regenerate actions. Orders are set up
 * through d.runningOrder and the back office's serveall call. The UI is then driven on a
 * tablet-sized screen, and the stored bill, session and print rows are checked. dine is taken from
 * the driver's database when the instance is built and is read after each UI step.
 */
package norlania.explore.counter.counter_exp;

import android.app.Dialog;
import android.support.design.widget.NavigationView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.Switch;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.Callable;

import Fragments.ThreeSlide;
import backoffice.BackOffice;
import backoffice.Dine;
import backoffice.Row;

import static org.junit.Assert.*;

/** Dine-in bills, combined bills, billed tables (reprint, details, regenerate). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h1280dp")
public class DineBillTest {
    AppDriver d = new AppDriver();
    Dine dine = d.bo.db.dine;

    @After
    public void stop() {
        d.close();
    }

    /** A running order on a ground-floor table, all of it served. */
    String served(int table, String[] kot) throws Exception {
        // Places the order on the given table, then calls serveall with status Opened so every
        // line is served before billing; returns the order number.
        String order = d.runningOrder(table, kot);
        d.call(BackOffice.LOGIN, "serveall", "order_num", order, "status", "Opened");
        return order;
    }

    /**
     * Waits for exactly one bill, so a second bill would keep it waiting.
     */
    void untilBilled() {
        AppDriver.until("a bill", new Callable<Boolean>() {
            public Boolean call() {
                return dine.bills.size() == 1;
            }
        });
    }

    @Test
    public void billATableWithADiscount() throws Exception {
        served(0, new String[]{"101", "2", "105", "2"});
        d.home();
        GridView g = d.grid(4);
        // Opens the first table tile, the table the order was placed on.
        g.performItemClick(g.getChildAt(0), 0, 0);
        d.next(MenuManagement.class);
        ((NavigationView) d.view(R.id.nav_view)).getMenu().performIdentifierAction(R.id.billitems, 0);
        d.untilText("Total Items -  2");   // the total shown adds the taxes only when taxvalues answered first
        ((Switch) d.view(R.id.enable_whatsapp)).setChecked(true);
        d.tap(R.id.printbill);
        // WhatsApp billing needs a mobile number; with none entered, the bill is refused until the
        // switch is turned off.
        d.untilToast("Enter mobile number or disable whatsapp bill");
        ((Switch) d.view(R.id.enable_whatsapp)).setChecked(false);
        d.tap(R.id.printbill);
        // Confirms the print prompt, after which the discount dialog appears.
        d.dialogWith(R.id.button1).findViewById(R.id.button1).performClick();
        Dialog discount = d.dialogWith(R.id.proceed_ds);
        ((EditText) discount.findViewById(R.id.edit_discount)).setText("10");
        discount.findViewById(R.id.proceed_ds).performClick();
        d.next(Home.class);
        Row b = dine.bills.get(0);
        // Worked through: 10 typed as discount on 320.00 gives 32.00; 320.00 - 32.00 = 288.00;
        // service charge and tax are each 14.40, which is 5% of 288.00; 288.00 + 14.40 + 14.40 =
        // 316.80.
        assertEquals("320.00", b.s("sub_total"));
        assertEquals("32.00", b.s("discount"));
        assertEquals("14.40", b.s("service_charge"));
        assertEquals("14.40", b.s("tax"));
        assertEquals("316.80", b.s("final_total"));
        // Billing moves the table's session to Billed.
        assertEquals("Billed", dine.sessions.get(0).s("status"));
        assertEquals("Bill", d.bo.db.logOf("print").get(2).s("doc"));
        d.floor(0);
        d.grid(4);
        // Page 2 of the static view pager is the billed list, where the new bill number and total
        // must show.
        ThreeSlide.viewPager.setCurrentItem(2);
        d.untilText(b.s("bill_no"));
        d.untilText("316.80");
    }

    @Test
    public void combineTheBillsOfTwoTables() throws Exception {
        String a = served(0, new String[]{"101", "1"});
        String b = served(1, new String[]{"106", "2"});
        d.home();
        d.grid(4);
        d.occupiedPage();
        // Combining is offered on T1's row on the occupied page; T2 is then picked from the
        // combine list.
        d.tapIn("T1(A)", R.id.combine_bill);
        d.shownWith(R.id.combine_list);
        d.tapText("T2(A)");
        d.dialogWith(R.id.combine).findViewById(R.id.combine).performClick();
        d.dialogWith(R.id.button1).findViewById(R.id.button1).performClick();
        // The discount dialog is accepted without a value, so no discount is taken.
        d.dialogWith(R.id.proceed_ds).findViewById(R.id.proceed_ds).performClick();
        untilBilled();
        Row bill = dine.bills.get(0);
        // order_nos joins both order numbers with a comma, the first table's order first.
        assertEquals(a + "," + b, bill.s("order_nos"));
        assertEquals("240.00", bill.s("sub_total"));
        // 264.00 is 240.00 plus 12.00 service charge and 12.00 tax, the same 5% each as in the
        // single-bill case, with nothing taken off.
        assertEquals("264.00", bill.s("final_total"));
        // The second table's session takes the combined bill's number.
        assertEquals(bill.s("bill_no"), dine.session(b).s("bill_no"));
        // With both tables billed, the occupied page is empty.
        d.untilToast(d.str(R.string.no_occupied_tables));
    }

    @Test
    public void reprintDetailsAndRegenerate() throws Exception {
        String order = served(0, new String[]{"102", "1"});
        // Bills the order directly through the back office's billalert call rather than the UI,
        // keeping bill_no to find its row on the billed page.
        String no = d.call(BackOffice.LOGIN, "billalert", "ordernum", order, "discounttype", "empty").getString("bill_no");
        d.home();
        d.grid(4);
        ThreeSlide.viewPager.setCurrentItem(2);
        d.tapIn(no, R.id.bill_reprint);
        // Reprint asks for a code; the one typed is 1234, the login code used across these tests.
        Dialog code = d.dialogWith(R.id.code_edit);
        ((EditText) code.findViewById(R.id.code_edit)).setText("1234");
        code.findViewById(R.id.submit_code).performClick();
        d.untilToast("Bill " + no + " reprinted");
        assertEquals("Bill reprint", d.bo.db.logOf("print").get(1).s("doc"));

        d.tapIn(no, R.id.bill_details);
        d.next(BillDetailsView.class);
        d.untilText("Chicken 65");
        // Bill details opened a new activity, so current is set back to the activity hosting the
        // view pager and the next tapIn searches the billed list.
        d.current = (android.app.Activity) ThreeSlide.viewPager.getContext();

        d.tapIn(no, R.id.bill_regenerate);
        final Dialog auth = d.shownWith(R.id.spinner_staff);
        // The staff spinner fills asynchronously; more than one entry means the staff have loaded.
        AppDriver.until("staff list", new Callable<Boolean>() {
            public Boolean call() {
                return ((Spinner) auth.findViewById(R.id.spinner_staff)).getCount() > 1;
            }
        });
        ((Spinner) auth.findViewById(R.id.spinner_staff)).setSelection(1);
        // Lets the selection's listener run before the password and reason are filled in.
        AppDriver.idle();
        ((EditText) auth.findViewById(R.id.otp)).setText("anita123");
        ((EditText) auth.findViewById(R.id.reason)).setText("Wrong-discount");
        auth.findViewById(R.id.submit).performClick();
        AppDriver.until("regenerated", new Callable<Boolean>() {
            public Boolean call() {
                return dine.bill(no).is("status", "Regenerated");
            }
        });
        // After a regenerate, the pager returns to page 1, the occupied list, where T1 shows
        // again.
        AppDriver.until("occupied page", new Callable<Boolean>() {
            public Boolean call() {
                return ThreeSlide.viewPager.getCurrentItem() == 1;
            }
        });
        auth.findViewById(R.id.cancel).performClick();   // the dialog stays up after a regenerate
        d.untilText("T1(A)");
        // The reason is stored on the bill, and the table's session goes back to Occupied.
        assertEquals("Wrong-discount", dine.bill(no).s("regenerate_reason"));
        assertEquals("Occupied", dine.session(order).s("status"));
    }
}
