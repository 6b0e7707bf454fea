/*
 * Robolectric tests for PIN login, the day-open gate, the first menu download and later syncs, and
 * logout. Login answers set static fields on Login, and SelectionScreen shows only the tiles the
 * staff may use. Download tests compare the back office rows with counts and values read from the
 * device's local SQLite tables through d.count and d.value. A later sync starts either from the
 * sync tile or, after a new login, from change flags the back office keeps for each device; once
 * synced the flag reads N again.
 */
package norlania.explore.counter.counter_exp;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import static org.junit.Assert.*;

/** PIN login and the day gate, the menu download and sync, log out. */
@RunWith(RobolectricTestRunner.class)
public class LoginSyncTest {
    AppDriver d = new AppDriver();

    @After
    public void stop() {
        d.close();
    }

    boolean shown(int id) {
        // Checks visibility on the driver's current activity.
        return d.current.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void pinOpensTheTilesTheStaffMayUse() {
        // Staff 2222 gets ordering and counter but no settlement, bill history or kitchen tiles.
        d.login("2222");
        assertTrue(shown(R.id.menu_ordering));
        assertTrue(shown(R.id.counter_id));
        assertFalse(shown(R.id.settelment));
        assertFalse(shown(R.id.bill_history_linear));
        assertFalse(shown(R.id.kod_screen_linear));
        assertEquals("ravi", Login.username);
        assertEquals("N", Login.settlement_option_counter);
    }

    @Test
    public void wrongPinShowsTheServersMessage() {
        d.start();
        d.typePin("9999");
        final TextView err = (TextView) d.current.findViewById(R.id.err_message);
        // The answer arrives asynchronously, so the test polls until the message is both visible
        // and non-empty.
        AppDriver.until("login error", new Callable<Boolean>() {
            public Boolean call() {
                return err.getVisibility() == View.VISIBLE && err.getText().length() > 0;
            }
        });
        assertEquals("Invalid PIN", err.getText().toString());
        // The back office logs one failed login, and the Login screen stays open for another try.
        assertEquals(1, d.bo.db.logOf("login_failed").size());
        assertFalse(d.current.isFinishing());
    }

    @Test
    public void dayNotOpenShowsTheDayOpenDialog() {
        // With the day closed, PIN 1234 brings up the day-open dialog instead of the tiles.
        d.bo.db.closeDay();
        d.start();
        d.typePin("1234");
        Dialog day = d.dialogWith(R.id.mailsended);
        day.findViewById(R.id.mailsended).performClick();
        // Its button sends the user to the launcher through a HOME intent.
        assertTrue(d.nextIntent().hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void firstDownloadFillsTheMenuAndSyncDownloadsAgain() {
        d.loginAndDownload("1234");
        // Every menu, floor and main category on the back office reaches the local tables.
        assertEquals(d.bo.db.menus.size(), d.count("tbl_menumaster"));
        assertEquals(d.bo.db.floors.size(), d.count("tbl_floormaster"));
        assertEquals(d.bo.db.mainCategories.size(), d.count("tbl_menumaincategory"));
        // The local stock date is the back office's business date.
        assertEquals(d.bo.db.businessDate(), d.value("select mk_date from tbl_menustock"));

        // A rename on the back office only reaches the device through a fresh download.
        d.bo.db.menus.get(0).put("m_menuname", "Masala Dosa Special");
        int setmacs = d.bo.calls("setmac").size();
        d.tap(R.id.sync_linear);
        d.dialogWith(R.id.positive).findViewById(R.id.positive).performClick();
        AppDriver.until("second download", new Callable<Boolean>() {
            public Boolean call() {
                return "Masala Dosa Special".equals(d.value("select mr_menuname from tbl_menumaster where mr_menuid = ?",
                        d.bo.db.menus.get(0).s("m_menuid")));
            }
        });
        // The sync registers the device once more, adding exactly one setmac call.
        assertEquals(setmacs + 1, d.bo.calls("setmac").size());
    }

    /** Logs out and in again with PIN 1234: the sync question SelectionScreen asks. */
    Dialog logInAgain() {
        // Logs out, confirms and logs in again with PIN 1234, returning the dialog that
        // SelectionScreen then shows.
        d.tap(R.id.logout_linear);
        d.dialogWith(R.id.positive).findViewById(R.id.positive).performClick();
        d.next(Login.class);
        d.typePin("1234");
        d.next(SelectionScreen.class);
        return d.dialogWith(R.id.positive);
    }

    @Test
    public void flaggedChangeReachesTheDeviceAfterNow() {
        d.loginAndDownload("1234");
        final String id = d.bo.db.menus.get(1).s("m_menuid");
        d.bo.db.menus.get(1).put("m_menuname", "Filter Coffee Large");
        // Flags the menu master as changed for this device only.
        d.bo.db.markChanged(AppDriver.DEVICE_ID, "as_sync_menumaster");
        Dialog ask = logInAgain();
        assertEquals(d.str(R.string.uodate_stockque), ((TextView) ask.findViewById(R.id.heading_txt)).getText().toString());
        ask.findViewById(R.id.positive).performClick();
        AppDriver.until("synced name", new Callable<Boolean>() {
            public Boolean call() {
                // The new name and the flag reset to N are checked in one poll, so neither alone
                // ends the wait.
                return "Filter Coffee Large".equals(d.value("select mr_menuname from tbl_menumaster where mr_menuid = ?", id))
                        && "N".equals(d.bo.db.machine(AppDriver.DEVICE_ID).s("as_sync_menumaster"));
            }
        });
        // The sync replaces rows; the local count still equals the back office's.
        assertEquals(d.bo.db.menus.size(), d.count("tbl_menumaster"));
    }

    @Test
    public void counterRateSyncKeepsEveryPortionAndPacket() {
        d.loginAndDownload("1234");
        int rates = d.count("tbl_menurate_counter");
        d.bo.db.markChanged(AppDriver.DEVICE_ID, "as_sync_counterrate");
        logInAgain().findViewById(R.id.positive).performClick();
        AppDriver.until("counter rates synced", new Callable<Boolean>() {
            public Boolean call() {
                return "N".equals(d.bo.db.machine(AppDriver.DEVICE_ID).s("as_sync_counterrate"));
            }
        });
        // The row count before and after must match, so the sync neither drops nor doubles counter
        // rates; menus 103 and 108 each keep two rows.
        assertEquals(rates, d.count("tbl_menurate_counter"));
        assertEquals("2", d.value("select count(*) from tbl_menurate_counter where mrc_menuid = '103'"));
        assertEquals("2", d.value("select count(*) from tbl_menurate_counter where mrc_menuid = '108' and mrc_rate_type = 'Unit'"));
    }

    @Test
    public void logoutAsksThenReturnsToLogin() {
        d.login("1234");
        d.tap(R.id.logout_linear);
        Dialog ask = d.dialogWith(R.id.positive);
        // Logout first asks with logout_ask_text, and only the positive button returns to Login.
        assertEquals(d.str(R.string.logout_ask_text), ((TextView) ask.findViewById(R.id.heading_txt)).getText().toString());
        ask.findViewById(R.id.positive).performClick();
        d.next(Login.class);
    }
}
