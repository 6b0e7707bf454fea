package norlania.explore.counter.counter_exp;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import Support_Class.SqliteClass;
import backoffice.BackOffice;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the app the way a user does: starts the back-office stand-in on a free loopback port,
 * grants storage, types its address into SplashScreen's first-run dialog and logs in on the PIN
 * pad. Volley answers arrive on the main looper, so every wait idles it until the expected
 * screen or text shows, within a time limit.
 */
public class AppDriver {
    public static final String DEVICE_ID = "9f3c2a7d41e8b605";
    public final BackOffice bo;
    public final Application app;
    public final int port;
    public Activity current;

    public AppDriver() {
        this(BackOffice.start(0));
    }

    public AppDriver(BackOffice bo) {
        this(bo, bo.port());
    }

    /** With bo null the app talks to a stand-in already running on the port. */
    public AppDriver(BackOffice bo, int port) {
        this.bo = bo;
        this.port = port;
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // A device has an ANDROID_ID; Robolectric's starts empty.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE_ID);
    }

    /** Starts SplashScreen, as the launcher does. */
    public SplashScreen splash() {
        current = Robolectric.buildActivity(SplashScreen.class).setup().get();
        return (SplashScreen) current;
    }

    /** Types an address and port into the first-run dialog and taps Save. */
    public void typeServer(String ip, String port) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.ip)).setText(ip);
        ((EditText) dialog.findViewById(R.id.port)).setText(port);
        dialog.findViewById(R.id.save).performClick();
    }

    /** First start against the stand-in: ends on the Login screen. */
    public Login start() {
        splash();
        typeServer("127.0.0.1", String.valueOf(port));
        return next(Login.class);
    }

    /** Taps the PIN on the pad; the fourth digit starts the login check. */
    public void typePin(String pin) {
        for (char c : pin.toCharArray()) {
            int id = current.getResources().getIdentifier("txtV_" + c, "id", current.getPackageName());
            tap(id);
        }
    }

    /** Starts the app and logs in: ends on SelectionScreen. */
    public SelectionScreen login(String pin) {
        start();
        typePin(pin);
        return next(SelectionScreen.class);
    }

    public void tap(int id) {
        View v = current.findViewById(id);
        assertNotNull("no view " + current.getResources().getResourceEntryName(id), v);
        v.performClick();
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds (at most 20 s). */
    public static void until(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            idle();
            try {
                if (Boolean.TRUE.equals(condition.call())) return;
            } catch (Exception ignored) {
            }
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Waits until the current screen starts an activity and returns that intent. */
    public Intent nextIntent() {
        final Intent[] found = new Intent[1];
        until("a started activity", new Callable<Boolean>() {
            public Boolean call() {
                found[0] = shadowOf(app).getNextStartedActivity();
                return found[0] != null;
            }
        });
        return found[0];
    }

    /** Waits for the next started activity, checks its class and brings it up. */
    @SuppressWarnings("unchecked")
    public <T extends Activity> T next(Class<T> cls) {
        Intent intent = nextIntent();
        if (!cls.getName().equals(intent.getComponent().getClassName())) {
            fail("expected " + cls.getSimpleName() + " but " + intent.getComponent().getClassName() + " started");
        }
        current = Robolectric.buildActivity(cls, intent).setup().get();
        idle();
        return (T) current;
    }

    /** Waits until a toast with the given text shows. */
    public void untilToast(final String text) {
        until("toast " + text, new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.showedToast(text);
            }
        });
    }

    /** Logs in and waits until the first menu download has filled the local tables. */
    public SelectionScreen loginAndDownload(String pin) {
        SelectionScreen hub = login(pin);
        until("menu download", new Callable<Boolean>() {
            public Boolean call() {
                return count("tbl_menustock") > 0 && count("tbl_combo_pack_rates") > 0;
            }
        });
        return hub;
    }

    /** Rows of a local SQLite table, read through the app's own database. */
    public int count(String table) {
        return Integer.parseInt(value("select count(*) from " + table));
    }

    /** First column of the first row of a query on the app's database, or null. */
    public String value(String sql, String... args) {
        new SqliteClass(app).open().close();
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("counter_sqlite").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        try {
            Cursor c = db.rawQuery(sql, args);
            try {
                return c.moveToFirst() ? c.getString(0) : null;
            } finally {
                c.close();
            }
        } finally {
            db.close();
        }
    }

    /** The dialog on top, once it shows a view with this id. */
    public Dialog dialogWith(final int id) {
        final Dialog[] found = new Dialog[1];
        until("dialog with " + app.getResources().getResourceEntryName(id), new Callable<Boolean>() {
            public Boolean call() {
                found[0] = ShadowDialog.getLatestDialog();
                return found[0] != null && found[0].isShowing() && found[0].findViewById(id) != null;
            }
        });
        return found[0];
    }

    public String str(int id) {
        return app.getString(id);
    }

    public void close() {
        if (bo != null) bo.stop();
        // ACRA's handler ends the process; a thread left over from this test must not end the next one.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            public void uncaughtException(Thread t, Throwable e) {
                System.err.println("uncaught after test in " + t.getName());
                e.printStackTrace();
            }
        });
    }

    /** On Counter_Settle: waits for the bill's amount and the payment modes, types the amount paid, taps Settle. */
    public void settle(String paid) {
        final android.widget.Spinner modes = (android.widget.Spinner) current.findViewById(R.id.spinner);
        until("payment modes", () -> modes.getAdapter() != null);
        ((EditText) current.findViewById(R.id.amount_paid)).setText(paid);
        tap(R.id.settle_order);
    }

    // ------------------------------------------------------------------ dine-in helpers

    /** Like until, but lets the clock run on meanwhile (handlers posted with a delay). */
    public static void untilTimed(String what, final Callable<Boolean> condition) {
        until(what, new Callable<Boolean>() {
            public Boolean call() throws Exception {
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(150));
                return condition.call();
            }
        });
    }

    /** The view with this id on the current screen (the first one, for list rows). */
    @SuppressWarnings("unchecked")
    public <V extends View> V view(int id) {
        return (V) current.findViewById(id);
    }

    /** The shown row of a RecyclerView of the current screen whose text view textId reads text. */
    public View row(final int list, final int textId, final String text) {
        final View[] found = new View[1];
        until("row " + text, new Callable<Boolean>() {
            public Boolean call() {
                android.support.v7.widget.RecyclerView rv = (android.support.v7.widget.RecyclerView) current.findViewById(list);
                rv.measure(0, 0);
                rv.layout(0, 0, 1000, 5000);
                for (int i = 0; i < rv.getChildCount(); i++) {
                    android.widget.TextView t = (android.widget.TextView) rv.getChildAt(i).findViewById(textId);
                    if (t != null && t.getText().toString().equals(text)) found[0] = rv.getChildAt(i);
                }
                return found[0] != null;
            }
        });
        return found[0];
    }
}
