/*
 * Exercises the kitchen display: dine-in KOT lines moving through Ready and Served, counter
 * filtering, take-away counter bills moving through Ready and Packed, and loads that overlap or
 * finish after the screen has stopped. KODScreen is built by hand with Robolectric from the intent
 * the home tile sent. Its controller is kept in kod so stop() can end it. Some cases hold the lock
 * on d.bo.db while the screen sends requests, so those requests are out but unanswered until the
 * block ends; this stages the timing without delays.
 */
package norlania.explore.counter.counter_exp;

import android.support.design.widget.NavigationView;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.concurrent.Callable;

import backoffice.CounterSales;
import backoffice.Db;
import backoffice.Dine;
import backoffice.Row;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The kitchen display of dine-in KOTs and of counter bills. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h1280dp")
public class DineKodTest {
    AppDriver d = new AppDriver();
    Dine dine = d.bo.db.dine;
    /**
     * Null until a case builds the screen, which stop() checks.
     */
    ActivityController<KODScreen> kod;

    @After
    public void stop() {
        // The display polls on a timer; ending the screen stops it from showing dialogs later.
        if (kod != null) kod.pause().stop().destroy();
        d.close();
    }

    /**
     * Status of the first dine-in line with this menu id, read afresh on each call.
     */
    String status(String menu) {
        return Db.find(dine.lines, "menu_id", menu).s("status");
    }

    /**
     * Polls status until it equals to; both parameters are final so the Callable can read them.
     */
    void untilStatus(final String menu, final String to) {
        AppDriver.until(menu + " " + to, new Callable<Boolean>() {
            public Boolean call() {
                return status(menu).equals(to);
            }
        });
    }

    @Test
    public void dishesAdvanceToReadyThenServedAndACounterFilters() throws Exception {
        d.runningOrder(0, new String[]{"101", "2", "105", "3", "102", "1"});
        d.loginAndDownload("1234");
        d.tap(R.id.kod_screen_linear);
        // The home tap only records an intent; the screen is built from it here, and d.current is
        // pointed at it.
        kod = Robolectric.buildActivity(KODScreen.class, d.nextIntent()).setup();
        d.current = kod.get();
        // The drawer has three entries once loaded; ids 1 and 2 are used below for the dine-in and
        // counter-bill lists.
        AppDriver.untilTimed("drawer", new Callable<Boolean>() {
            public Boolean call() {
                return ((NavigationView) d.view(R.id.nav_view)).getMenu().size() == 3;
            }
        });
        ((NavigationView) d.view(R.id.nav_view)).getMenu().performIdentifierAction(1, 0);
        // Rows read quantity(portion) * dish, here the two Veg Spring Rolls of menu 101.
        d.untilText("2(Regular) * Veg Spring Roll");
        d.untilText("Table: T1(A)");

        // The first button marks the dish Ready; a second button, ready_status, appears only
        // afterwards and marks it Served.
        d.near("2(Regular) * Veg Spring Roll", R.id.process_status).performClick();
        d.untilToast("Item got Ready");
        untilStatus("101", "Ready");
        AppDriver.untilTimed("ready button", new Callable<Boolean>() {
            public Boolean call() {
                return d.near("2(Regular) * Veg Spring Roll", R.id.ready_status).isShown();
            }
        });
        d.near("2(Regular) * Veg Spring Roll", R.id.ready_status).performClick();
        untilStatus("101", "Served");

        // Filters through the options menu, choosing the Tandoor counter.
        shadowOf(d.current).clickMenuItem(R.id.filter);
        d.tapText("Tandoor");
        d.shownWith(R.id.submit).findViewById(R.id.submit).performClick();
        // After filtering, the first page's Chicken 65 row has its process button disabled, while
        // the Butter Naan row on the next page is enabled.
        AppDriver.untilTimed("filtered list", new Callable<Boolean>() {
            public Boolean call() {
                return !d.near("1(Regular) * Chicken 65", R.id.process_status).isEnabled();
            }
        });
        ((android.support.v7.widget.RecyclerView) d.view(R.id.recycle__kitchen_dish)).scrollToPosition(1);   // the next kitchen
        AppDriver.untilTimed("Tandoor dishes", new Callable<Boolean>() {
            public Boolean call() {
                return d.near("3(Regular) * Butter Naan", R.id.process_status).isEnabled();
            }
        });
        // The last dine_kod_details call carries the chosen counter's id, 2.
        assertEquals("2", d.bo.calls("dine_kod_details").get(d.bo.calls("dine_kod_details").size() - 1).get("counter_id"));
        // The served Veg Spring Roll no longer appears anywhere in the window.
        assertNull(d.withText(d.current.getWindow().getDecorView(), "2(Regular) * Veg Spring Roll"));
    }

    @Test
    public void allPageCountsEachKotOnceWhenTwoLoadsOverlap() throws Exception {
        d.runningOrder(0, new String[]{"101", "2"});
        d.loginAndDownload("1234");
        d.tap(R.id.kod_screen_linear);
        kod = Robolectric.buildActivity(KODScreen.class, d.nextIntent()).setup();
        d.current = kod.get();
        d.untilText("Table: T1(A)");   // the All page opens first
        d.untilText("KOT COUNT :1");
        // Counts get_ta_kod_details calls before the two overlapping loads.
        final int before = d.bo.calls("get_ta_kod_details").size();
        // SwipeRefreshLayout keeps its listener in a private field with no getter, so reflection
        // fetches it to fire a refresh the way a pull would.
        java.lang.reflect.Field pull = android.support.v4.widget.SwipeRefreshLayout.class.getDeclaredField("mListener");
        pull.setAccessible(true);
        synchronized (d.bo.db) {   // a slow server: both loads are out before either answers
            ((android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener) pull.get(d.view(R.id.swipeRefreshLayout))).onRefresh();
            // The filter's submit starts a second load while the first is still unanswered.
            shadowOf(d.current).clickMenuItem(R.id.filter);
            d.shownWith(R.id.submit).findViewById(R.id.submit).performClick();
            AppDriver.idle();
        }
        AppDriver.until("both loads answered", new Callable<Boolean>() {
            public Boolean call() {
                return d.bo.calls("get_ta_kod_details").size() >= before + 2;
            }
        });
        // Once both answers are in, 20 rounds of idle and a 25 ms sleep give late UI updates time
        // to land before the count is read.
        for (int i = 0; i < 20; i++) {
            AppDriver.idle();
            Thread.sleep(25);
        }
        // The single KOT must be counted once, not once per answer.
        assertEquals("KOT COUNT :1", ((android.widget.TextView) d.view(R.id.txt_order_count)).getText().toString());
    }

    @Test
    public void screenLeftWhileItsPagesLoadShowsThemOnReturn() throws Exception {
        d.runningOrder(0, new String[]{"101", "2"});
        d.loginAndDownload("1234");
        d.tap(R.id.kod_screen_linear);
        android.content.Intent intent = d.nextIntent();
        synchronized (d.bo.db) {   // the pages' answer comes once the cook has switched away
            // Because the screen is built and stopped under the lock, with its state saved, its
            // page loads are answered only after it has stopped.
            kod = Robolectric.buildActivity(KODScreen.class, intent).setup();
            d.current = kod.get();
            kod.pause().saveInstanceState(new android.os.Bundle()).stop();
        }
        AppDriver.untilTimed("drawer", new Callable<Boolean>() {
            public Boolean call() {
                return ((NavigationView) d.view(R.id.nav_view)).getMenu().size() == 3;
            }
        });
        // Coming back must show the pages that loaded while the screen was away.
        kod.restart().resume();
        d.untilText("Table: T1(A)");
    }

    @Test
    public void counterBillDishesShowOnTakeAwayAndAdvance() throws Exception {
        Row line;
        synchronized (d.bo.db) {
            // A one-line temp counter order: 2 of menu 101 at rate 120.
            d.bo.db.counterTemp.add(Row.of("ordernum", "TEMP-1", "menuid", "101", "portion", "1", "qty", "2", "rate", "120", "rate_type", "Portion"));
            // makeBill turns it into a bill; its line is found by bill number and kept, and the
            // assertions later read status changes from this row.
            line = Db.find(d.bo.db.counterBillLines, "billno", CounterSales.makeBill(d.bo.db, "TEMP-1", "1", "empty", "", "", "CS", "ravi", "", "").s("billno"));
        }
        d.loginAndDownload("1234");
        d.tap(R.id.kod_screen_linear);
        kod = Robolectric.buildActivity(KODScreen.class, d.nextIntent()).setup();
        d.current = kod.get();
        AppDriver.untilTimed("drawer", new Callable<Boolean>() {
            public Boolean call() {
                return ((NavigationView) d.view(R.id.nav_view)).getMenu().size() == 3;
            }
        });
        ((NavigationView) d.view(R.id.nav_view)).getMenu().performIdentifierAction(2, 0);
        // Drawer entry 2 lists counter bills, shown here as CS: CS-1.
        d.untilText("CS: CS-1");
        d.near("2(Regular) * Veg Spring Roll", R.id.process_status).performClick();
        d.untilToast("Veg Spring Roll Ready");
        // For a counter bill, Ready is stored in kitchen_status.
        assertEquals("Ready", line.s("kitchen_status"));
        AppDriver.untilTimed("packed button", new Callable<Boolean>() {
            public Boolean call() {
                return d.near("2(Regular) * Veg Spring Roll", R.id.ready_status).isShown();
            }
        });
        d.near("2(Regular) * Veg Spring Roll", R.id.ready_status).performClick();
        d.untilToast("Veg Spring Roll Packed");
        // The second button packs rather than serves, and the result is stored in pack_status.
        assertEquals("Packed", line.s("pack_status"));
    }
}
