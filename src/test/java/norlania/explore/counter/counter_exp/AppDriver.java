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

import com.android.volley.Request;
import com.android.volley.RequestQueue;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import Support_Class.SqliteClass;
import Support_Class.VolleySingleton;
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
    /** Requests the app has queued and not yet taken the answer of. */
    private final AtomicInteger unanswered = new AtomicInteger();
    private final RequestQueue.RequestEventListener answers = new RequestQueue.RequestEventListener() {
        public void onRequestEvent(Request<?> request, int event) {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) unanswered.incrementAndGet();
            else if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) unanswered.decrementAndGet();
        }
    };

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
        VolleySingleton.getInstance(app).getRequestQueue().addRequestEventListener(answers);
    }

    /** True once the app has taken the answer of every request it sent. */
    public boolean answered() {
        return unanswered.get() == 0;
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

    /** True while a progress dialog shows. */
    public boolean progressShowing() {
        for (Dialog g : ShadowDialog.getShownDialogs()) {
            if (g instanceof android.app.ProgressDialog && g.isShowing()) return true;
        }
        return false;
    }

    /** The dialog on top, once it shows a view with this id. */
    public Dialog dialogWith(final int id) {
        final Dialog[] found = new Dialog[1];
        until("dialog with " + app.getResources().getResourceEntryName(id), new Callable<Boolean>() {
            public Boolean call() {
                // the newest showing one: a progress dialog may show again above it
                java.util.List<Dialog> shown = ShadowDialog.getShownDialogs();
                for (int i = shown.size() - 1; i >= 0 && found[0] == null; i--) {
                    Dialog dlg = shown.get(i);
                    if (dlg.isShowing() && dlg.findViewById(id) != null) found[0] = dlg;
                }
                return found[0] != null;
            }
        });
        return found[0];
    }

    public String str(int id) {
        return app.getString(id);
    }

    public void close() {
        VolleySingleton.getInstance(app).getRequestQueue().removeRequestEventListener(answers);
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

    /** Home on the ground floor, picked in the floor drawer (the last floor chosen is kept). */
    public void home() {
        loginAndDownload("1234");
        tap(R.id.menu_ordering);
        next(Home.class);
        floor(0);
    }

    public void floor(int item) {
        ((android.support.design.widget.NavigationView) view(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        idle();
    }

    /** The vacant page's grid once it shows this many rows. */
    public android.widget.GridView grid(final int rows) {
        untilTimed(rows + " tables", new Callable<Boolean>() {
            public Boolean call() {
                android.widget.GridView g = view(R.id.gridView1);
                return g.getAdapter() != null && g.getAdapter().getCount() == rows;
            }
        });
        return view(R.id.gridView1);
    }

    /** Taps a vacant table and seats guests on it: ends on the order screen. */
    public MenuManagement seat(android.widget.GridView g, int pos, String guests) {
        g.performItemClick(g.getChildAt(pos), pos, 0);
        Dialog chairs = dialogWith(R.id.noofpersons);
        ((EditText) chairs.findViewById(R.id.noofpersons)).setText(guests);
        chairs.findViewById(R.id.proceed).performClick();
        return next(MenuManagement.class);
    }

    /** Home, then guests seated on the ground floor's first table. */
    public MenuManagement seatFirstTable() {
        home();
        return seat(grid(4), 0, "2");
    }

    /** The latest dialog of this screen still showing that has a view with this id (0: any), or null. */
    public Dialog showing(int id) {
        java.util.List<Dialog> all = ShadowDialog.getShownDialogs();
        for (int i = all.size() - 1; i >= 0; i--) {
            Dialog g = all.get(i);
            android.content.Context c = g.getContext();
            while (!(c instanceof Activity) && c instanceof android.content.ContextWrapper) c = ((android.content.ContextWrapper) c).getBaseContext();
            if (g.isShowing() && c == current && !(g instanceof android.app.ProgressDialog)
                    && (id == 0 || g.findViewById(id) != null)) return g;
        }
        return null;
    }

    /** A showing dialog with a view with this id, once there is one (behind a progress dialog too). */
    public Dialog shownWith(final int id) {
        untilTimed("dialog with " + app.getResources().getResourceEntryName(id), new Callable<Boolean>() {
            public Boolean call() {
                return showing(id) != null;
            }
        });
        return showing(id);
    }

    /** Waits for a view showing exactly this text (in the top dialog, or on the screen when none shows). */
    public View untilText(final String text) {
        final View[] found = new View[1];
        untilTimed("text " + text, new Callable<Boolean>() {
            public Boolean call() {
                Dialog top = showing(0);
                found[0] = withText((top != null ? top.getWindow() : current.getWindow()).getDecorView(), text);
                return found[0] != null;
            }
        });
        return found[0];
    }

    /** Taps the text as a user does: the nearest view around it that takes clicks. */
    public void tapText(String text) {
        View v = untilText(text);
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
        idle();
    }

    static View withText(View v, String text) {
        if (v instanceof android.widget.TextView && v.isShown() && text.equals(((android.widget.TextView) v).getText().toString())) return v;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View f = withText(g.getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** Runs one stand-in action as the app would call it (to prepare what earlier screens made). */
    public org.json.JSONObject call(String script, String checkValue, String... kv) throws Exception {
        java.util.Map<String, String> p = new java.util.LinkedHashMap<String, String>();
        p.put("check_value", checkValue);
        for (int i = 0; i + 1 < kv.length; i += 2) p.put(kv[i], kv[i + 1]);
        synchronized (bo.db) {
            return bo.script(script).get(checkValue).run(new backoffice.Req(bo.db, p, "127.0.0.1", ""));
        }
    }

    /** Guests seated on a ground-floor table and KOTs sent for it: each KOT is menu, qty, menu, qty... */
    public String runningOrder(int table, String[]... kots) throws Exception {
        backoffice.Row t = bo.db.tables.get(table);
        String order = call(BackOffice.LOGIN, "noofpersons", "tableid", t.s("table_id"), "guestcount", "2", "category", "Single",
                "staffid", "1", "macid", DEVICE_ID, "prefixvalues", t.s("prefix")).getString("message");
        for (String[] kot : kots) {
            for (int i = 0; i < kot.length; i += 2) {
                backoffice.Row rate = null;
                for (backoffice.Row r : bo.db.dineRates) if (r.is("r_id", kot[i]) && r.is("r_floor", t.s("floor_id"))) rate = r;
                call(BackOffice.COUNTER, "new_insertdb", "ordernum", order, "menuid", kot[i], "portionid", rate.s("r_por"),
                        "quantity", kot[i + 1], "rate", rate.s("r_rate"), "staffid", "1", "floor", t.s("floor_id"), "ter_combo", "N",
                        "date", bo.db.businessDate());
            }
            org.json.JSONObject sent = call(BackOffice.SYNCH, "update_status", "ordernum", order, "branchid", "1", "staff_id", "1");
            order = sent.getString("orderid");
            call(BackOffice.SYNCH, "printkot", "kotnumber", sent.getString("kotnumber"), "branchid", "1", "ordernum", order);
        }
        return order;
    }

    /** The view with this id in the list row that shows the text. */
    public View near(String rowText, int id) {
        View v = untilText(rowText);
        while (v.findViewById(id) == null) v = (View) v.getParent();
        return v.findViewById(id);
    }

    /** Taps the view with this id in the list row that shows the text. */
    public void tapIn(String rowText, int id) {
        near(rowText, id).performClick();
        idle();
    }

    /** The occupied page of the floor, once its list shows. */
    public void occupiedPage() {
        Fragments.ThreeSlide.viewPager.setCurrentItem(1);
        untilTimed("occupied list", new Callable<Boolean>() {
            public Boolean call() {
                return view(R.id.occ_next) != null;
            }
        });
    }
}
