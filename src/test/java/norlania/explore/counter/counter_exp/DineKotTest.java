/*
 * Runs a table's order history with two KOTs, then checks serving, reprinting and cancelling
 * against the dine rows and the print log. openHistory places the order, opens the table's menu
 * screen and picks order history from the drawer. history also waits until all three lines are
 * listed. Some cases replace back office actions through d.bo.script, either to change an answer
 * or to throw, and then check that the screen copes: no progress left showing, no crash on a chip
 * tap.
 */
package norlania.explore.counter.counter_exp;

import android.support.design.widget.NavigationView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.Callable;

import backoffice.Action;
import backoffice.BackOffice;
import backoffice.Db;
import backoffice.Dine;
import backoffice.Json;
import backoffice.Row;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Serve, reprint and cancel KOTs of a running order. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h1280dp")   // a tablet: the whole order fits
public class DineKotTest {
    AppDriver d = new AppDriver();
    Dine dine = d.bo.db.dine;

    @After
    public void stop() {
        d.close();
    }

    /** T1 with KOT 1 (2 Veg Spring Roll, 1 Chicken 65) and KOT 2 (3 Butter Naan); its order history open. */
    void history() throws Exception {
        openHistory();
        d.untilText("Total items - 3");
    }

    void openHistory() throws Exception {
        // Two KOTs: the first with 2 of 101 and 1 of 102, the second with 3 of 105.
        d.runningOrder(0, new String[]{"101", "2", "102", "1"}, new String[]{"105", "3"});
        d.home();
        GridView g = d.grid(4);
        g.performItemClick(g.getChildAt(0), 0, 0);
        d.next(MenuManagement.class);
        ((NavigationView) d.view(R.id.nav_view)).getMenu().performIdentifierAction(R.id.order_his, 0);
    }

    /**
     * First dine line with this menu id; each menu appears on one line here, so the match is
     * exact.
     */
    Row line(String menu) {
        return Db.find(dine.lines, "menu_id", menu);
    }

    /**
     * Confirms the dialog's positive button, then lets the resulting work run.
     */
    void yes() {
        d.dialogWith(R.id.positive).findViewById(R.id.positive).performClick();
        AppDriver.idle();
    }

    /**
     * Waits until the row's status image was made from the tick resource, which is how the list
     * marks a served line.
     */
    void untilTick(final String row) {
        AppDriver.untilTimed(row + " served in the list", new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(((ImageView) d.near(row, R.id.status)).getDrawable()).getCreatedFromResId() == R.mipmap.tick_ico;
            }
        });
    }

    @Test
    public void serveAnItemThenAKotThenAll() throws Exception {
        history();
        // Serving the single Chicken 65 line leaves 101, its neighbour on KOT 1, Opened.
        d.tapIn("Chicken 65", R.id.status);
        yes();
        untilTick("Chicken 65");
        assertEquals("Served", line("102").s("status"));
        assertEquals("Opened", line("101").s("status"));

        // Serve-all on a KOT row serves only that KOT: 101 becomes Served, while 105 on KOT 2
        // stays Opened.
        d.tapIn("Veg Spring Roll", R.id.orderhis_serveall);
        yes();
        untilTick("Veg Spring Roll");
        assertEquals("Served", line("101").s("status"));
        assertEquals("Opened", line("105").s("status"));

        // The screen's serve-all serves what is left without a confirm dialog; pressed again with
        // nothing open, it only toasts.
        d.tap(R.id.serve_all);
        untilTick("Butter Naan");
        assertEquals("Served", line("105").s("status"));
        d.tap(R.id.serve_all);
        d.untilToast(d.str(R.string.all_served));
    }

    @Test
    public void plainRowsWhoseComboValueIsTheTextNullEachShowTheirPortion() throws Exception {
        // Wraps the existing order_history action: its answer is kept, but every JSON null
        // count_combo_ordering is replaced by the text "null".
        Map<String, Action> login = d.bo.script(BackOffice.LOGIN);
        final Action rows = login.get("order_history");
        login.put("order_history", r -> {
            JSONObject answer = rows.run(r);
            JSONArray a = answer.getJSONArray("order_values");
            for (int i = 0; i < a.length(); i++) {
                if (a.getJSONObject(i).isNull("count_combo_ordering")) a.getJSONObject(i).put("count_combo_ordering", "null");
            }
            return answer;
        });
        history();
        // Such a row must still show as a plain item, not a combo, with its portion layout
        // visible.
        assertNotEquals("Portion - Combo", ((TextView) d.near("Chicken 65", R.id.item_portion)).getText().toString());
        assertEquals(View.VISIBLE, d.near("Chicken 65", R.id.child_layout).getVisibility());
    }

    @Test
    public void reprintAKot() throws Exception {
        history();
        // The print count before the reprint, so the new print lands at index before.
        int before = d.bo.db.logOf("print").size();
        d.tapIn("Butter Naan", R.id.orderhis_reprint);
        yes();
        AppDriver.until("KOT printed again", new Callable<Boolean>() {
            public Boolean call() {
                return d.bo.db.logOf("print").size() == before + 1;
            }
        });
        Row p = d.bo.db.logOf("print").get(before);
        // The reprint is logged for KOT 2 at the Tandoor counter, and the KOT's prints count
        // becomes 2: the first print plus this one.
        assertEquals("2", p.s("kot_no"));
        assertEquals("Tandoor", p.s("counter"));
        assertEquals(2, Db.find(dine.kots, "kot_no", "2").i("prints"));
    }

    @Test
    public void aReprintWhoseServerFailsLeavesNoProgressShowing() throws Exception {
        history();
        Map<String, Action> counter = d.bo.script(BackOffice.COUNTER);
        // The printer-list call fails first; once it is answered, no progress indicator may
        // remain.
        counter.put("printer_kot_reprint", r -> {
            throw new IllegalStateException("printers lost");
        });
        d.tapIn("Butter Naan", R.id.orderhis_reprint);
        yes();
        AppDriver.until("printer list failed", () -> d.bo.calls("printer_kot_reprint").size() == 1 && d.answered());
        assertFalse(d.progressShowing());

        // Next, the printer list succeeds and the authorisation step fails instead, reached
        // through the proceed dialog; again no progress may stay up.
        counter.put("printer_kot_reprint", r -> Json.success(1).put("printer_ip", new JSONArray().put(new JSONObject().put("ip", "no printer"))));
        counter.put("check_auth_reprint", r -> {
            throw new IllegalStateException("authorisation lost");
        });
        d.tapIn("Butter Naan", R.id.orderhis_reprint);
        yes();
        d.dialogWith(R.id.proceed_linear).findViewById(R.id.proceed_linear).performClick();
        AppDriver.until("authorisation failed", () -> d.bo.calls("check_auth_reprint").size() == 1 && d.answered());
        assertFalse(d.progressShowing());
    }

    @Test
    public void aKotChipTappedAfterTheItemsFailedToLoadDoesNothing() throws Exception {
        // The history load throws, yet the KOT chips are still built in container 10000, each
        // tagged with its KOT number.
        d.bo.script(BackOffice.LOGIN).put("order_history", r -> {
            throw new IllegalStateException("history lost");
        });
        openHistory();
        AppDriver.until("KOT chips", () -> d.current.findViewById(10000) != null && d.answered());
        ((ViewGroup) d.current.findViewById(10000)).findViewWithTag("2").performClick();
        // The case passes as long as tapping chip 2, with no items loaded, throws nothing.
        AppDriver.idle();
    }

    @Test
    public void cancelPartOfALineWithAnOtp() throws Exception {
        // auth_mode Y makes the cancel ask for staff authorisation by OTP.
        d.bo.db.staffById("1").put("auth_mode", "Y");
        history();
        d.tap(R.id.cancel_kot);
        d.next(Cancel_Kot.class);
        d.untilText("Veg Spring Roll");
        LinearLayout row = d.view(10000);
        // MINUS drops one of the two Veg Spring Rolls; reason entry 1 is picked, and it is stored
        // as reason 2.
        row.findViewWithTag("MINUS").performClick();
        ((Spinner) row.findViewWithTag("REASON")).setSelection(1);
        d.tap(R.id.cancel_kot);
        android.app.Dialog auth = d.dialogWith(R.id.spinner_staff);
        AppDriver.until("staff list", new Callable<Boolean>() {
            public Boolean call() {
                return ((Spinner) auth.findViewById(R.id.spinner_staff)).getCount() > 1;
            }
        });
        ((Spinner) auth.findViewById(R.id.spinner_staff)).setSelection(1);
        // Waits until the selection has taken before asking for the OTP.
        AppDriver.untilTimed("staff picked", new Callable<Boolean>() {
            public Boolean call() {
                return ((Spinner) auth.findViewById(R.id.spinner_staff)).getSelectedItemPosition() == 1;
            }
        });
        auth.findViewById(R.id.otp_button).performClick();
        // The OTP send is logged, and its key is typed back into the otp field.
        AppDriver.until("OTP sent", new Callable<Boolean>() {
            public Boolean call() {
                return d.bo.db.logOf("otp").size() == 1;
            }
        });
        AppDriver.idle();
        ((EditText) auth.findViewById(R.id.otp)).setText(d.bo.db.logOf("otp").get(0).s("key"));
        auth.findViewById(R.id.submit).performClick();
        d.untilToast("Cancel KOT printed");
        // The line keeps 1 of its 2, and the cancel row records the 1 taken off, the reason and
        // staff 1.
        assertEquals("1", line("101").s("qty"));
        Row c = dine.cancels.get(0);
        assertEquals("1", c.s("qty"));
        assertEquals("2", c.s("reason"));
        assertEquals("1", c.s("staff_id"));
        assertEquals("Cancel KOT", d.bo.db.logOf("print").get(2).s("doc"));
        // After the cancel, the screen returns to the menu screen.
        d.next(MenuManagement.class);
    }

    @Test
    public void staffWithoutCancelPermissionIsRefused() throws Exception {
        // With kot_cancellation_permission N, cancelling from the occupied page is refused with a
        // toast.
        d.bo.db.staffById("1").put("kot_cancellation_permission", "N");
        d.runningOrder(0, new String[]{"101", "1"});
        d.home();
        d.grid(4);
        d.occupiedPage();
        d.tap(R.id.kot_cancle);
        d.untilToast(d.str(R.string.permisson_denied));
    }
}
