/*
 * Walks the app through its first start with AppDriver: the address dialog's checks, reuse of the
 * saved address on a later start, device registration, and the update download when the server
 * reports a newer version. Each test finds the dialog on screen with ShadowDialog.getLatestDialog
 * and checks which requests reached the server through d.bo.calls and d.bo.db logs.
 */
package norlania.explore.counter.counter_exp;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.Callable;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The server address on first start, device registration and the forced update. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * JUnit makes a new instance for each test method, so every test builds its own driver here
     * and nothing carries over between tests.
     */
    AppDriver d = new AppDriver();

    @After
    public void stop() {
        // Runs after every test, including failed ones, so the driver is closed each time.
        d.close();
    }

    @Test
    public void savedAddressLeadsToLoginAndIsUsedOnTheNextStart() {
        d.start();
        // Exactly one device_register entry after the first full start, so registration happened
        // once.
        assertEquals(1, d.bo.db.logOf("device_register").size());

        // Clears the first start's address dialog, so the next check only sees dialogs from the
        // second start.
        ShadowDialog.reset();
        d.splash();
        Dialog shown = ShadowDialog.getLatestDialog();
        // Passes when no dialog appears at all, or when the latest one has no ip field, that is,
        // it is not the address dialog.
        assertTrue("no address dialog on the second start", shown == null || shown.findViewById(R.id.ip) == null);
        d.next(Login.class);
        // Two config requests, one per start, show that the second start reached Login using the
        // saved address.
        assertEquals(2, d.bo.calls("config").size());
    }

    @Test
    public void emptyAddressStaysOnSplash() {
        d.splash();
        d.typeServer("", "");
        // Runs the work the click queued before the dialog, the toast state and the started
        // activities are checked.
        AppDriver.idle();
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown.isShowing());
        assertEquals(View.VISIBLE, shown.findViewById(R.id.errmsg).getVisibility());
        assertNull(shadowOf(d.app).getNextStartedActivity());
        // An empty address must be refused on the device; no config request may reach the server.
        assertEquals(0, d.bo.calls("config").size());
    }

    @Test
    public void aWrongPortIsRetypedInTheSameDialog() {
        d.splash();
        Dialog ask = ShadowDialog.getLatestDialog();
        ((android.widget.EditText) ask.findViewById(R.id.ip)).setText("127.0.0.1");
        ((android.widget.EditText) ask.findViewById(R.id.port)).setText("1");
        // Port 1 has no server behind it, so the save fails with the checkphp toast while the same
        // dialog stays open for the corrected port.
        ask.findViewById(R.id.save).performClick();
        d.untilToast(d.str(R.string.checkphp));
        assertTrue(ask.isShowing());
        ((android.widget.EditText) ask.findViewById(R.id.port)).setText(String.valueOf(d.port));
        ask.findViewById(R.id.save).performClick();
        d.next(Login.class);
    }

    /** First start against a server with a newer version: taps update in its dialog. */
    Dialog updateTapped() {
        // Makes the server report a newer version, so the update dialog appears after the address
        // is saved.
        d.bo.db.settings.put("versioncheck_latest", "49");
        d.splash();
        d.typeServer("127.0.0.1", String.valueOf(d.bo.port()));
        final Dialog[] update = new Dialog[1];
        // Polls until the latest dialog has the menuview button; the one-element array carries the
        // dialog out, because the anonymous class can only capture effectively final locals.
        AppDriver.until("update dialog", new Callable<Boolean>() {
            public Boolean call() {
                update[0] = ShadowDialog.getLatestDialog();
                return update[0] != null && update[0].findViewById(R.id.menuview) != null;
            }
        });
        update[0].findViewById(R.id.menuview).performClick();
        return update[0];
    }

    @Test
    public void olderVersionDownloadsAndInstallsTheUpdate() {
        Dialog update = updateTapped();
        Intent install = d.nextIntent();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The package must have been saved under Download on external storage, named after the
        // last path segment of the install intent's URI, and not be empty.
        File apk = new File(Environment.getExternalStorageDirectory(), "Download/" + install.getData().getLastPathSegment());
        assertTrue(apk.length() > 0);
    }

    @Test
    public void unresolvableUpdateHostShowsAnErrorAndKeepsTheUpdateDialog() {
        // The .invalid domain never resolves, so the download fails with err_in_connection and the
        // update dialog must stay showing.
        d.bo.db.settings.put("update_host", "nohost.invalid");
        Dialog update = updateTapped();
        d.untilToast(d.str(R.string.err_in_connection));
        assertTrue(update.isShowing());
    }

    @Test
    public void missingUpdateFileShowsTheErrorPopup() {
        d.bo.db.settings.put("versioncheck_latest", "49");
        // With update_file N the server answers 404 for the .apk, so the download has nothing to
        // install.
        d.bo.db.settings.put("update_file", "N");
        d.splash();
        d.typeServer("127.0.0.1", String.valueOf(d.bo.port()));
        AppDriver.until("update dialog", new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog().findViewById(R.id.menuview) != null;
            }
        });
        ShadowDialog.getLatestDialog().findViewById(R.id.menuview).performClick();
        AppDriver.until("error popup", new Callable<Boolean>() {
            public Boolean call() {
                Dialog dlg = ShadowDialog.getLatestDialog();
                // The oklinear view marks the error popup.
                return dlg.isShowing() && dlg.findViewById(R.id.oklinear) != null;
            }
        });
        // No install intent may be started after the failed download.
        assertNull(shadowOf(d.app).getNextStartedActivity());
    }
}
