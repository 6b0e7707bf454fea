package norlania.explore.counter.counter_exp;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import org.acra.ACRA;
import org.acra.CrashReportDialog;
import org.acra.sender.ReportSender;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

import TortaNia.ACRAReportSender;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** A crash shows ACRA's dialog and the report reaches the app's sender. */
@RunWith(RobolectricTestRunner.class)
public class CrashReportTest {
    AppDriver d = new AppDriver();

    @After
    public void stop() {
        d.close();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aThrownExceptionReachesTheAppsSenderAfterTheDialog() throws Exception {
        d.login("1234");
        // ACRA keeps the Application of its first init in a static, which outlives the test that
        // made it in this shared JVM: start it afresh on this test's application, as a process
        // start does.
        Field first = ACRA.class.getDeclaredField("mApplication");
        first.setAccessible(true);
        first.set(null, null);
        d.app.onCreate();
        Field f = ACRA.getErrorReporter().getClass().getDeclaredField("mReportSenders");
        f.setAccessible(true);
        List<ReportSender> senders = (List<ReportSender>) f.get(ACRA.getErrorReporter());
        assertEquals(1, senders.size());
        assertTrue(senders.get(0) instanceof ACRAReportSender);
        try {
            throw new IllegalStateException("cash drawer jammed");
        } catch (IllegalStateException e) {
            ACRA.getErrorReporter().handleException(e);
        }
        Intent crash = d.nextIntent();
        assertEquals(1, pending().length);
        assertEquals(CrashReportDialog.class.getName(), crash.getComponent().getClassName());
        Robolectric.buildActivity(CrashReportDialog.class, crash).setup();
        AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(d.str(R.string.crash_dialog_title), shadowOf(shown).getTitle().toString());
        shown.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.until("report sent", () -> pending().length == 0);
    }

    /** ACRA's stored reports, which it deletes once the senders took them. */
    File[] pending() {
        return d.app.getFilesDir().listFiles((dir, name) -> name.endsWith(".stacktrace"));
    }
}
