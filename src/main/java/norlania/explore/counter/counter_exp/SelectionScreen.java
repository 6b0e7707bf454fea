/*
 * Shows the post-login menu of a point-of-sale app and keeps a local SQLite copy of menu, rate,
 * floor, unit and combo data in step with a server through Volley JSON GET requests. onCreate
 * reads static settings from Login and SplashScreen to show or hide each tile, then starts the
 * last-sync label request, the day-open date request and getdb, which picks either a full download
 * or an incremental sync. The full download is a chain: each response handler writes its table and
 * then starts the next request, and data passes between steps only through the local database and
 * the array fields. The incremental sync is a loop. check_cases loads per-table flags into fields,
 * and check_update runs the first table still flagged "Y"; each handler clears its flag and leads
 * back into check_update until none remain. The static date field, set by getDayOpenDate, gates
 * the counter and order screens and decides whether the full download keeps what it fetched.
 */
package norlania.explore.counter.counter_exp;

import Support_Class.Check_Network;
import Support_Class.Dialog_class;
import Support_Class.ProgressShow;
import Support_Class.SqliteClass;
import Support_Class.VolleySingleton;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every request below uses anonymous Volley listeners that capture this activity, and none of them
 * is ever cancelled. A response can therefore still run its handler, write to the database and
 * show a toast after a tile has started another screen and called finish on this one.
 */
public class SelectionScreen extends AppCompatActivity {
    /**
     * Tile containers looked up in onCreate. Several are set GONE first and get a click listener
     * only inside the branch that makes them VISIBLE, so a tile hidden by its Login flag also has
     * no handler.
     */
    LinearLayout sync_linear, takeaway_screen, counter_screen, menuorder_button, bill_history_linear, settings_linear,
            kod_screen_linear, payment_button,packing_linear,printer_master;
    /**
     * One helper for the local database, shared by every handler. Handlers call open before their
     * batch of statements and close after it, rather than keeping the database open between
     * requests.
     */
    SqliteClass sqliteClass;
    /**
     * Shared by the logout and sync confirmations. Each popup stores its new dialog here and its
     * buttons cancel through this field, so they act on whichever popup was opened last.
     */
    Dialog dialog;
    TextView logouttext, err_message;
    /**
     * Supplies the network check that guards most requests and getMacId. Depending on the
     * endpoint, the MAC is sent as macid, mac_id or machineid, so the server can key its
     * per-machine state.
     */
    Check_Network check_network = new Check_Network();
    /**
     * Day-open date shared through a static field. It stays null until a getDayOpenDate response
     * sets it. The counter and order tiles, getbaseunitmaster and both stock URLs read it, and
     * null and the literal "empty" both count as not open. Being static, it keeps a value left by
     * an earlier instance in the same process.
     */
    public static String date;
    /**
     * Base URLs copied from SplashScreen when this activity is constructed. url serves the menu
     * tables, combourl the combo tables, and main_link the machine and date calls. lastsyncdate,
     * check_cases, synchfloormaster and updatesynchvalue read SplashScreen.synch directly instead
     * of this copy.
     */
    String url = SplashScreen.synch, combourl = SplashScreen.synch_combo, main_link = SplashScreen.main_link;
    /**
     * Holds the last Date string from getDayOpenDate; check_date_local receives the same value as
     * its parameter.
     */
    String today = "";
    Handler handler = new Handler();
    /**
     * Raw sync value from the synchornot response; only the exact string "Y" opens the update
     * prompt.
     */
    String updateornot = "";
    /**
     * Single progress dialog shared by every request chain and the startup requests. Steps call
     * show and dismiss on it independently, so a dismiss in any step hides it even while another
     * chain is still waiting for a response.
     */
    ProgressDialog pDialog;
    ProgressShow progressShow = new ProgressShow();
    Dialog_class dialog_class = new Dialog_class();
    /**
     * Prompt from check_menu_update that offers to sync now or later; its positive button starts
     * check_cases.
     */
    Dialog menuupdate_dialog;
    /**
     * Per-table sync flags loaded by check_cases. check_update tests them against "Y" in a fixed
     * order. Each sync step sets its own flag to "N" before the next check_update runs, which is
     * what moves the loop forward and finally ends it.
     */
    String as_sync_menuratemaster, as_sync_counterrate, as_sync_menustock, as_sync_floormaster, as_sync_kotcounter,
            as_sync_menumaincat, as_sync_menusubcat, as_sync_portionmas, as_sync_menumaster, as_sync_prefemaster,
            as_sync_menuprefemaster;
    /**
     * Column buffers for the full download. Each step reallocates its group to the JSON array's
     * length, fills index i from element i, then inserts row i from the same index, so the arrays
     * in one group always match in length. mr_menuid outlives its step: getmenustock reads it to
     * build default stock rows. Most sync steps declare locals with these names, and those locals
     * shadow the fields.
     */
    String[] pmr_id, pmr_name, pm_id, pm_portionname, pm_portionshortcode, pm_ratio, u_id, u_name, bu_id, bu_name,
            mrc_menuid, mrc_portion, mrc_brid, mrc_rate, mrc_unit_type,
            mrc_rate_type, mrc_unit_weight, mrc_unit_id, mrc_base_unit_id, kot_counter_id, kot_counter_name,
            kot_checked, kot_branchid, mes_imagename, mes_menuid, mes_imagethumb, mk_date, mk_stock, mk_menuid,
            mpr_menuid, mpr_prefeernce, mta_menuid, mta_portion, mta_branchid, mta_rate, fr_floorid, fr_branchid,
            fr_floorname, fr_status, mmr_menuid, mmr_floorid, mmr_portion, mmr_rate, mmr_default, mmr_rate_type,
            mmr_unit_type, mmr_unit_weight, mmr_unit_id, mmr_base_unit_id, mmy_maincategoryid, mmy_maincategoryname,
            mmy_active, mmy_headofficeid, mmy_displayorder, msy_subcategoryid, msy_headofficeid, msy_subcategoryname,
            msy_active, mr_menuid, mr_menuname, mr_maincatid, mr_subcatid, mr_description, mr_diet, mr_time_min,
            mr_active, mr_kotcounter, mr_modifieddate, mr_modifieduser, mr_rating, mr_prepmode, mr_headofficeid,
            mr_branchadd, mr_branchid, mr_manualrateentry, mr_itemcode, mr_dailystock, mr_dailystock_in_number,
            mr_rate_type, mr_unit_type, mr_base_unit;
    /**
     * Image loader singleton, configured in onCreate and used only for the company logo.
     */
    private ImageLoader mImageLoader;
    ImageView restaurant_logo;

    /**
     * Builds the tile grid from static Login flags, starts the date, last-sync and menu requests,
     * and backfills two local tables when they are empty. All network work is only queued here and
     * finishes later in callbacks.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the status bar for this activity so the tile layout fills the whole screen.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_selection_screen);
        // The loading dialog comes from ProgressShow and is dismissed right away, which leaves it
        // hidden until a request step calls show.
        pDialog = progressShow.progressDialogLoading(this);
        pDialog.dismiss();

        restaurant_logo = (ImageView) findViewById(R.id.restaurant_logo);
        sqliteClass = new SqliteClass(this);
        logouttext = (TextView) findViewById(R.id.logouttext);

        // Label built from the static Login.username; for a user named cashier1 it reads "Logout
        // (cashier1)".
        String name = "Logout (".concat(Login.username).concat(")");
        logouttext.setText(name);

        // The same logo drawable is shown while loading, when the URI is empty and when loading
        // fails, so the ImageView always shows something. A loaded image fades in over 1000 ms and
        // is cached both in memory and on disc.
        DisplayImageOptions mDisplayImageOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.expodine_logo).showImageOnFail(R.drawable.expodine_logo).showImageOnLoading(R.drawable.expodine_logo).displayer(new FadeInBitmapDisplayer(1000)).cacheInMemory(true).cacheOnDisc(true).build();
        // Both caches get 100 * 1024 * 1024 = 104,857,600 bytes, and up to 5 threads load images
        // at once.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this).defaultDisplayImageOptions(mDisplayImageOptions).memoryCacheSize(100 * 1024 * 1024)// 100 MiB
                .discCacheSize(100 * 1024 * 1024).threadPoolSize(5).build();

        // getInstance returns the process-wide loader, so the configuration passed to init applies
        // to it wherever else it is used.
        mImageLoader = ImageLoader.getInstance();
        mImageLoader.init(config);
        new PauseOnScrollListener(mImageLoader, true, true);

        // Loads the logo from the SplashScreen.company_logo URL. Every listener callback is empty,
        // so all visible states come from the display options above.
        mImageLoader.displayImage(SplashScreen.company_logo, restaurant_logo, null, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {

            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        }, new ImageLoadingProgressListener() {
            @Override
            public void onProgressUpdate(String s, View view, int i, int i1) {

            }
        });

        sync_linear = (LinearLayout) findViewById(R.id.sync_linear);
        printer_master = (LinearLayout) findViewById(R.id.printer_master);

        // These three calls only queue work and return at once. Their responses come back later on
        // the main thread, in no fixed order, so the code that follows in onCreate cannot rely on
        // date, the sync label or the menu tables being ready.
        getUpdateDAte();

        getDayOpenDate();    // To check whether the day of the date has been opened or not
        getdb();// To get the latest menu details from server to local database and check with the local date whether menu up-to-date is needed or not

        // The backfill block runs only while SplashScreen.sqliteupgradevalue is 5 or less: 3
        // enters it, 6 skips it. It fetches counter rates and menu images only when their tables
        // have no rows, and both requests run alongside whatever getdb started.
        if (5 >= SplashScreen.sqliteupgradevalue) {
            try {
                sqliteClass.open();
                {
                    String sql = "select * from tbl_menurate_counter";
                    Cursor c = sqliteClass.getterClass(sql);
                    // An empty tbl_menurate_counter starts getMenuCounter_rate_update, which
                    // appends rows. If getdb started the full download, getMenuCounter_rate later
                    // deletes the whole table before inserting, so these rows do not stay beside
                    // the full set.
                    if (c.getCount() == 0) {
                        getMenuCounter_rate_update();
                    }
                    // Each cursor is closed before the next query, and the database is closed
                    // after both queries, all inside the try.
                    c.close();
                }
                {
                    String sql = "select * from tbl_menuimages";
                    Cursor c = sqliteClass.getterClass(sql);
                    // An empty tbl_menuimages starts getMenuImages_update, which appends rows and
                    // starts no further step.
                    if (c.getCount() == 0) {
                        getMenuImages_update();
                    }
                    c.close();
                }
                sqliteClass.close();
            } catch (Exception ex) {
                // A failure in either query skips the rest of the block. The message is logged
                // under the tag err, and screen setup continues below.
                Log.e("err", ex.getMessage());
            }
        }
        takeaway_screen = (LinearLayout) findViewById(R.id.takeaway_id);
        counter_screen = (LinearLayout) findViewById(R.id.counter_id);
        // The takeaway tile is hidden in every case. Its click listener below is still set, but a
        // GONE view receives no taps.
        takeaway_screen.setVisibility(View.GONE);    // hide the Takeaway linear layout
        // Only the exact string "Y" shows the counter tile; any other value, including "y", hides
        // it.
        if (Login.counter_sales_active.equals("Y")) {// show the Counter linear layout only when counter sales are active
            counter_screen.setVisibility(View.VISIBLE);
        } else {
            counter_screen.setVisibility(View.GONE);
        }


        packing_linear = (LinearLayout) findViewById(R.id.packing_linear);
        packing_linear.setVisibility(View.GONE);    // hide the Packing linear layout
        // The packing tile gets its click listener only when it is shown. Packing_Screen starts
        // without finish, so back returns here.
        if (Login.packing_screen_display.equals("Y")) {// show the Packing linear layout when allowed
            packing_linear.setVisibility(View.VISIBLE);
            packing_linear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(SelectionScreen.this, Packing_Screen.class);
                    startActivity(intent);
                }
            });
        } else {
            packing_linear.setVisibility(View.GONE);
        }

        // The sync tile only opens a yes/no dialog. The local wipe and re-download run from its
        // yes button through clearcache.
        sync_linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sync_showpopup();
            }
        });

        takeaway_screen.setOnClickListener(new View.OnClickListener() {// when Takeaway Linear Layout is clicked navigates to the MenuItems activity file
            @Override
            public void onClick(View v) {
                // The takeaway entry passes the int extra from=1 to MenuItems and finishes this
                // activity, so back from MenuItems does not land here.
                Intent intent = new Intent(SelectionScreen.this, MenuItems.class);
                intent.putExtra("from", 1);
                startActivity(intent);
                finish();
            }
        });
        counter_screen.setOnClickListener(new View.OnClickListener() { // when Counter Linear Layout is clicked navigates to the Counter_Sales activity file
            @Override
            public void onClick(View v) {
                // checking whether the day is open
                if (date != null && !date.equals("empty")) {
                    // Counter_Sales opens only when date is set and is not "empty". Because date
                    // is filled by a response, a tap before getDayOpenDate answers shows the
                    // day_not_open toast even on an open day.
                    Intent intent = new Intent(SelectionScreen.this, Counter_Sales.class);
                    startActivity(intent);
                    finish();
                } else {
                    // Only a toast is shown; the tile stays active and works once date has
                    // arrived.
                    Toast.makeText(SelectionScreen.this, R.string.day_not_open, Toast.LENGTH_SHORT).show();
                }
            }
        });

        settings_linear = (LinearLayout) findViewById(R.id.settings_linear);
        settings_linear.setOnClickListener(new View.OnClickListener() {       // linear lay out settings click navigate into Settings activity file
            @Override
            public void onClick(View v) {
                // Settings opens without finish, so this screen stays on the back stack. Counter,
                // order taking, payment, bill history and stock management call finish and drop it
                // instead.
                Intent intent = new Intent(SelectionScreen.this, Settings_new.class);
                startActivity(intent);
            }
        });


        payment_button = (LinearLayout) findViewById(R.id.settelment);
        // Payment, bill history, order taking and KOD tiles all start GONE; the Login checks below
        // make each one visible.
        payment_button.setVisibility(View.GONE);
        bill_history_linear = (LinearLayout) findViewById(R.id.bill_history_linear);
        bill_history_linear.setVisibility(View.GONE);

        menuorder_button = (LinearLayout) findViewById(R.id.menu_ordering);
        menuorder_button.setVisibility(View.GONE);
        kod_screen_linear = (LinearLayout) findViewById(R.id.kod_screen_linear);
        // kodLine is a separate view that is hidden and shown together with the KOD tile, so both
        // must change state together in every branch below.
        kodLine = findViewById(R.id.kod_line);
        kod_screen_linear.setVisibility(View.GONE);
        kodLine.setVisibility(View.GONE);

        // Payment shows when any one of the three payment flags is "Y". For example, dine-in "N",
        // takeaway "N" and counter "Y" still show it.
        if (Login.payment_option_dinein.equals("Y") || Login.payment_option_takeaway.equals("Y") ||
                Login.payment_option_counter.equals("Y")) {
            payment_button.setVisibility(View.VISIBLE);
            payment_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(SelectionScreen.this, Settelment.class); // Intents for the Activity file Settlements
                    startActivity(intent);
                    // Settelment replaces this activity, so back from it does not come here.
                    finish();
                }
            });
        } else {
            payment_button.setVisibility(View.GONE);
        }

        if (Login.bill_history_view.equals("Y")) {
            bill_history_linear.setVisibility(View.VISIBLE);
            bill_history_linear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(SelectionScreen.this, Bill_History.class);
                    startActivity(intent);
                    finish();
                }
            });
        } else {
            bill_history_linear.setVisibility(View.GONE);
        }

        // Only the last two branches show the tile. Traced: kodscreen "Y" with dine or takeaway
        // "Y" reaches the fourth branch and shows it. Both navs "N", or kodscreen "N" with either
        // nav "Y", hides it. The final else catches values the first four tests miss. For example,
        // kodscreen "N", dine "N" and takeaway "" fail all four tests and show the tile.
        if (Login.dine_nav_display.equals("N") && Login.takeaway_nav_display.equals("N") && Login.kodscreen_display.equals("N")) {// if if else condition for Active and in Active the KOT screen in the selection screen layout
            kod_screen_linear.setVisibility(View.GONE);
            kodLine.setVisibility(View.GONE);
        } else if (Login.kodscreen_display.equals("N") && (Login.dine_nav_display.equals("Y") || Login.takeaway_nav_display.equals("Y"))) {
            kod_screen_linear.setVisibility(View.GONE);
            kodLine.setVisibility(View.GONE);
        } else if (Login.kodscreen_display.equals("Y") && Login.dine_nav_display.equals("N") && Login.takeaway_nav_display.equals("N")) {
            kod_screen_linear.setVisibility(View.GONE);
            kodLine.setVisibility(View.GONE);
        } else if (Login.kodscreen_display.equals("Y") && (Login.dine_nav_display.equals("Y") || Login.takeaway_nav_display.equals("Y"))) {
            kod_screen_linear.setVisibility(View.VISIBLE);
            kodLine.setVisibility(View.VISIBLE);

            kod_screen_linear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // KODScreen opens without finish, so back returns to this menu.
                    Intent intent = new Intent(SelectionScreen.this, KODScreen.class);
                    startActivity(intent);   // KOD active and display the KOD activity file
                }
            });
        } else {
            kod_screen_linear.setVisibility(View.VISIBLE);
            kodLine.setVisibility(View.VISIBLE);

            kod_screen_linear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(SelectionScreen.this, KODScreen.class);
                    startActivity(intent);   // KOD active and display the KOD activity file
                }
            });
        }
        // Order taking needs the permission flag when the screen is set up and an open day when
        // the tile is tapped; Home then replaces this activity.
        if (Login.order_taking_permission.equals("Y")) {
            menuorder_button.setVisibility(View.VISIBLE);
            menuorder_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (date != null && !date.equals("empty")) {
                        Intent intent = new Intent(SelectionScreen.this, Home.class);
                        startActivity(intent);
                        finish();
                    } else {
                        Toast.makeText(SelectionScreen.this, R.string.day_not_open, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else {
            menuorder_button.setVisibility(View.GONE);
        }
        // Stock management, registration and feedback each check the network only when tapped.
        // Without a connection a no_network toast shows and nothing starts.
        findViewById(R.id.stock_managment).setOnClickListener(new View.OnClickListener() { // when Stock Management is clicked navigates to the StockManagement activity file
            @Override
            public void onClick(View v) {
                if (check_network.isNetworkAvailable(SelectionScreen.this)) {
                    Intent intent = new Intent(SelectionScreen.this, StockManagement.class);
                    startActivity(intent);
                    finish();
                } else {
                    Toast.makeText(SelectionScreen.this, R.string.no_network, Toast.LENGTH_SHORT).show();
                }
            }
        });
        findViewById(R.id.registration_linear).setOnClickListener(new View.OnClickListener() { // when Registration is clicked navigates to the Registration_new_outside activity file
            @Override
            public void onClick(View v) {
                if (check_network.isNetworkAvailable(SelectionScreen.this)) {
                    // Registration gets an empty from extra and bill_number set to the four-letter
                    // string "null", not a null reference.
                    Intent intent = new Intent(SelectionScreen.this, Registration_new_outside.class);
                    intent.putExtra("from", "");
                    intent.putExtra("bill_number", "null");
                    startActivity(intent);
                } else {
                    Toast.makeText(SelectionScreen.this, R.string.no_network, Toast.LENGTH_SHORT).show();
                }
            }
        });
        findViewById(R.id.feedaback_linear).setOnClickListener(new View.OnClickListener() { // when Feedback is clicked navigates to the General_feedback activity file
            @Override
            public void onClick(View v) {
                if (check_network.isNetworkAvailable(SelectionScreen.this)) {
                    // Feedback gets an empty to extra and the same string "null" for bill_number.
                    Intent intent = new Intent(SelectionScreen.this, General_feedback.class);
                    intent.putExtra("to", "");
                    intent.putExtra("bill_number", "null");
                    startActivity(intent);
                } else {
                    Toast.makeText(SelectionScreen.this, R.string.no_network, Toast.LENGTH_SHORT).show();
                }
            }
        });

        findViewById(R.id.logout_linear).setOnClickListener(new View.OnClickListener() {       // logout click asks for confirmation
            @Override
            public void onClick(View v) {
                showpopup();
            }
        });

        findViewById(R.id.about_linear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // About_us and PrinterMaster both open without finish, so back returns here.
                Intent intent = new Intent(SelectionScreen.this, About_us.class);
                startActivity(intent);
            }
        });
        printer_master.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SelectionScreen.this,PrinterMaster.class));
            }
        });
    }

    /**
     * Divider beside the KOD tile. It is declared here after onCreate and assigned inside it, and
     * it mirrors the tile's visibility.
     */
    View kodLine;

    /**
     * Every value placed in the hand-built SQL below passes through this. sqlEscapeString wraps
     * the text in single quotes and doubles any quote inside, so Chef's Special becomes 'Chef''s
     * Special'. Statements must therefore not add their own quotes around the result.
     */
    private static String sqlText(String value) {
        return DatabaseUtils.sqlEscapeString(value);
    }

    /**
     * Fetches the server's last sync time for this machine and shows it on the sync tile. It is
     * called from onCreate, clearcache, the end of the full download and after every
     * updatesynchvalue success. An incremental sync of three tables therefore refreshes the label,
     * and shows the updated toast, three times.
     */
    private void getUpdateDAte() {
        // The MAC is appended without URL encoding, giving
        // main_link?check_value=lastsynchon&macid= followed by the value from getMacId.
        String updated_last = SplashScreen.main_link.concat("?check_value=lastsynchon&macid=" + check_network.getMacId(this));
        final JsonObjectRequest request_bill_number = new JsonObjectRequest(Request.Method.GET, updated_last, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Only success 1 changes the label; any other value leaves it as it is and
                    // shows nothing.
                    if (response.getInt("success") == 1) {
                        // This local date shadows the static day-open field, so the sync label
                        // never changes the day gate.
                        String date = response.getString("lastsynch");

                        TextView txt_sync = (TextView) findViewById(R.id.txt_sync);
                        // setSelected(true) is what lets a TextView whose layout enables marquee
                        // ellipsizing scroll long text. The label becomes "Sync (" followed by the
                        // lastsynch value and ")".
                        txt_sync.setSelected(true);

                        txt_sync.setText("Sync ("+date+")");
                        Toast.makeText(SelectionScreen.this, R.string.updated, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // A missing success or lastsynch key lands here; any other exception is
                    // swallowed without a message.
                    Toast.makeText(SelectionScreen.this, R.string.report_application, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {

                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Any Volley failure, including timeouts and HTTP errors, shows the checkphp
                // toast, and the label keeps its previous text.
                Toast.makeText(SelectionScreen.this, R.string.checkphp, Toast.LENGTH_SHORT).show();
            }
        });
        // Caching is off for this request and for every other request in this class, so each call
        // reaches the server instead of replaying a stored response.
        request_bill_number.setShouldCache(false);
        VolleySingleton.getInstance(SelectionScreen.this).getRequestQueue().add(request_bill_number);
    }

    /**
     * Runs after the user confirms sync: it wipes local data through SqliteClass.delete, then
     * repeats the startup requests. If tbl_menumaster has no rows afterwards, getdb takes the
     * full-download path; otherwise it only asks the server whether a sync is due.
     */
    private void clearcache() {
        pDialog.show();

        // delete runs between open and close on the main thread, so the wipe is complete before
        // getDayOpenDate and getdb queue anything or count rows.
        sqliteClass.open();
        sqliteClass.delete();
        sqliteClass.close();

        getDayOpenDate();    // To check whether the day of the date has been opened or not
        getdb();
        getUpdateDAte();

        pDialog.dismiss();
        // The toast appears as soon as the requests are queued, not when the download finishes.
        Toast.makeText(this, "cache cleared", Toast.LENGTH_LONG).show();
    }

    /**
     * Deletes depth-first: each child is removed before the directory itself. For a directory a
     * holding files x and y, x and y go first, then a. The first child that fails returns false
     * and leaves the rest in place. A plain file skips the loop and is deleted directly, and null
     * returns false.
     */
    public static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        // The directory is now empty so delete it
        return dir != null && dir.delete();
    }

    /**
     * Backfill used only from onCreate when tbl_menuimages is empty. It appends one row per image
     * and continues no chain, unlike getMenuImages, which also clears the table and goes on to
     * stock.
     */
    private void getMenuImages_update() {
        String url_all = url.concat("?check_value=menuimages");
        final JsonObjectRequest request_menutakerate = new JsonObjectRequest(Request.Method.GET, url_all, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response.getInt("success") == 1) {
                        // Element i of the m_images array supplies image_name and image_id, stored
                        // as mes_imagename and mes_menuid.
                        JSONArray branch_details = response.getJSONArray("m_images");
                        mes_imagename = new String[branch_details.length()];
                        mes_imagethumb = new String[branch_details.length()];
                        mes_menuid = new String[branch_details.length()];
                        for (int i = 0; i < branch_details.length(); i++) {
                            JSONObject c = branch_details.getJSONObject(i);
                            mes_imagename[i] = c.getString("image_name");
                            mes_menuid[i] = c.getString("image_id");
                        }
                        // Rows are appended with no delete, which is why this runs only when the
                        // table was found empty.
                        sqliteClass.open();
                        for (int i = 0; i < mes_imagename.length; i++) {
                            String sql = "insert into tbl_menuimages (mes_imagename,mes_menuid) values(" + sqlText(mes_imagename[i]) + "," + sqlText(mes_menuid[i]) + ")";
                            sqliteClass.setterValues(sql);
                        }
                        sqliteClass.close();
                    }
                } catch (JSONException e) {
                } catch (Exception e) {
                    // A JSONException above is silently ignored. Other failures, such as a
                    // database error partway through the inserts, show prblm_in_network.
                    Toast.makeText(SelectionScreen.this, R.string.prblm_in_network, Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(SelectionScreen.this, R.string.checkphp, Toast.LENGTH_SHORT).show();
            }
        });
        request_menutakerate.setShouldCache(false);
        VolleySingleton.getInstance(SelectionScreen.this).getRequestQueue().add(request_menutakerate);
    }

    /**
     * Full-download step after the day gate in getbaseunitmaster. getmenustock is called after the
     * try/catch, so it runs whether success was 1, was another value, or parsing failed; only a
     * Volley error stops the chain here.
     */
    private void getMenuImages() {
        String url_all = url.concat("?check_value=menuimages");
        final JsonObjectRequest request_menutakerate = new JsonObjectRequest(Request.Method.GET, url_all, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response.getInt("success") == 1) {
                        JSONArray branch_details = response.getJSONArray("m_images");
                        mes_imagename = new String[branch_details.length()];
                        mes_menuid = new String[branch_details.length()];
                        for (int i = 0; i < branch_details.length(); i++) {
                            JSONObject c = branch_details.getJSONObject(i);
                            mes_imagename[i] = c.getString("image_name");
                            mes_menuid[i] = c.getString("image_id");
                        }
                        sqliteClass.open();
                        // The whole table is cleared before the insert loop, so rows written by
                        // getMenuImages_update during the backfill in onCreate do not appear twice.
                        sqliteClass.setterValues("delete from tbl_menuimages");
                        for (int i = 0; i < mes_imagename.length; i++) {
                            String sql = "insert into tbl_menuimages (mes_imagename,mes_menuid) values(" + sqlText(mes_imagename[i]) + "," + sqlText(mes_menuid[i]) + ")";
                            sqliteClass.setterValues(sql);
                        }
                        sqliteClass.close();
                    }
                } catch (JSONException e) {
                } catch (Exception e) {
                    Toast.makeText(SelectionScreen.this, R.string.prblm_in_network, Toast.LENGTH_SHORT).show();
                }
                getmenustock();
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(SelectionScreen.this, R.string.checkphp, Toast.LENGTH_SHORT).show();
            }
        });
        request_menutakerate.setShouldCache(false);
        VolleySingleton.getInstance(SelectionScreen.this).getRequestQueue().add(request_menutakerate);
    }

    /**
     * Backfill of counter rates, used from onCreate. The JSON keys mix prefixes: mr_menuid,
     * mr_portion, mr_brid and mr_rate fill the menu, portion, branch and rate columns, with
     * mr_brid going into mrc_branchid, while the five unit fields use mrc_ keys. Rows are appended
     * and no step follows.
     */
    private void getMenuCounter_rate_update() {
        String url_all = url.concat("?check_value=menucounterrate");
        final JsonObjectRequest request_menutakerate = new JsonObjectRequest(Request.Method.GET, url_all, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response.getInt("success") == 1) {
                        // counter_rate is the same array the full-download step
                        // getMenuCounter_rate reads.
                        JSONArray branch_details = response.getJSONArray("counter_rate");
                        mrc_menuid = new String[branch_details.length()];
                        mrc_portion = new String[branch_details.length()];
                        mrc_brid = new String[branch_details.length()];
                        mrc_rate = new String[branch_details.length()];
                        mrc_rate_type = new String[branch_details.length()];
                        mrc_unit_type = new String[branch_details.length()];
                        mrc_unit_weight = new String[branch_details.length()];
                        mrc_unit_id = new String[branch_details.length()];
                        mrc_base_unit_id = new String[branch_details.length()];


                        for (int i = 0; i < branch_details.length(); i++) {
                            JSONObject c = branch_details.getJSONObject(i);

                            mrc_menuid[i] = c.getString("mr_menuid");
                            mrc_portion[i] = c.getString("mr_portion");
                            mrc_brid[i] = c.getString("mr_brid");
                            mrc_rate[i] = c.getString("mr_rate");
                            mrc_unit_weight[i] = c.getString("mrc_unit_weight");
                            mrc_unit_type[i] = c.getString("mrc_unit_type");
                            mrc_rate_type[i] = c.getString("mrc_rate_type");
                            mrc_unit_id[i] = c.getString("mrc_unit_id");
                            mrc_base_unit_id[i] = c.getString("mrc_base_unit_id");
                        }
                        // Rows are inserted only after every element has parsed. A missing key
                        // throws before the database is opened, so a malformed response writes
                        // nothing to this table.
                        sqliteClass.open();
                        for (int i = 0; i < mrc_menuid.length; i++) {
                            String sql = "insert into tbl_menurate_counter (mrc_menuid,mrc_portion,mrc_branchid,mrc_rate,mrc_rate_type,mrc_unit_type,mrc_unit_weight,mrc_unit_id,mrc_base_unit_id) values(" + sqlText(mrc_menuid[i]) + "," + sqlText(mrc_portion[i]) + "," + sqlText(mrc_brid[i]) + "," + sqlText(mrc_rate[i]) + "," + sqlText(mrc_rate_type[i]) + "," + sqlText(mrc_unit_type[i]) + "," + sqlText(mrc_unit_weight[i]) + "," + sqlText(mrc_unit_id[i]) + "," + sqlText(mrc_base_unit_id[i]) + ")";
                            sqliteClass.setterValues(sql);
                        }
                        sqliteClass.close();
                    }
                } catch (JSONException e) {
                } catch (Exception e) {
                    Toast.makeText(SelectionScreen.this, R.string.prblm_in_network, Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(SelectionScreen.this, R.string.checkphp, Toast.LENGTH_SHORT).show();
            }
        });
        request_menutakerate.setShouldCache(false);
        VolleySingleton.getInstance(SelectionScreen.this).getRequestQueue().add(request_menutakerate);
    }

    /**
     * Chooses between the two sync paths from local data. Zero rows in tbl_menumaster, as on a
     * fresh install, registers the machine and runs the full download. One or more rows asks the
     * server whether an incremental sync is due.
     */
    public void getdb() {
        try {
            sqliteClass.open();
            String checkdb = "select * from tbl_menumaster";
            Cursor check = sqliteClass.getterClass(checkdb);
            // The count is read and the cursor and database closed before either network call is
            // made, so neither path holds the database open while waiting.
            int no_of_data = check.getCount();
            check.close();
            sqliteClass.close();
            if (no_of_data == 0) {
                insert_macid_todb(check_network.getMacId(SelectionScreen.this));
            } else {
                check_menu_update(check_network.getMacId(SelectionScreen.this));
            }
        } catch (Exception e) {
            // A database error is printed, and neither path starts.
            e.printStackTrace();
        }
    }

    /**
     * Registers this MAC with the server. Only success 1 leads on: local data is wiped through
     * SqliteClass.delete and getDatabase continues. Any other success value shows
     * report_application and stops there.
     */
    public void insert_macid_todb(String mac) {
        if (check_network.isNetworkAvailable(this)) {
            pDialog.show();
            // The request URL is main_link?check_value=setmac&macid= followed by the MAC passed
            // in.
            String set_mac = main_link.concat("?check_value=setmac&macid=" + mac);
            final JsonObjectRequest request_setmac = new JsonObjectRequest(Request.Method.GET, set_mac, null, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {
                    try {
                        if (response.getInt("success") == 1) {
                            // The dialog is dismissed before the chain starts; getMainCategory
                            // shows it again.
                            pDialog.dismiss();
                            try {
                                sqliteClass.open();
                                // The wipe runs only after the server has accepted the MAC, so a
                                // failed registration keeps whatever was stored locally.
                                sqliteClass.delete();
                                sqliteClass.close();

                                getDatabase(check_network.getMacId(SelectionScreen.this));
                            } catch (Exception ignored) {
                            }
                        } else {
                            pDialog.dismiss();
                            Toast.makeText(SelectionScreen.this, R.string.report_application, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        // A missing success key dismisses the dialog without a toast.
                        pDialog.dismiss();
                    } catch (Exception e) {
                        pDialog.dismiss();
                        Toast.makeText(SelectionScreen.this, R.string.prblm_in_network, Toast.LENGTH_SHORT).show();
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    pDialog.dismiss();
                    Toast.makeText(SelectionScreen.this, R.string.checkphp, Toast.LENGTH_SHORT).show();
                }
            });
            request_setmac.setShouldCache(false);
            VolleySingleton.getInstance(SelectionScreen.this).getRequestQueue().add(request_setmac);
        } else {
            // Without a network the full download is not attempted. tbl_menumaster stays empty, so
            // the next getdb call takes this path again.
            Toast.makeText(SelectionScreen.this, R.string.no_network, Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Fetches the business day from the server. Success 1 stores Date in date and in tbl_dayclose.
     * Any other success value still copies Date into date but writes nothing locally and shows
     * day_not_open, and the tiles block only if that value is "empty". A parse error or no network
     * leaves date at its previous value, which is null on first start.
     */
    public void getDayOpenDate() {
        if (check_network.isNetworkAvailable(this)) {
            pDialog.show();
            String finalUrl = main_link.concat("?check_value=getDate");

            final JsonObjectRequest request_getDate = new JsonObjectRequest(Request.Method.GET, finalUrl, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        if (response.getInt("success") == 1) {
                            // today and date get the same string, and only on this branch is it
                            // passed to check_date_local.
                            today = response.getString("Date");
                            date = today;
                            pDialog.dismiss();
                            // check_date_local runs only on success 1, so the local day row
                            // records only days the server reported as open.
                            check_date_local(today);
                        } else {
                            today = response.getString("Date");
                            pDialog.dismiss();
                            date = today;
                            Toast.makeText(SelectionScreen.this, R.string.day_not_open, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        // Parse failures dismiss the dialog silently and leave date unchanged.
                        pDialog.dismiss();
                    } catch (Exception e) {
                        pDialog.dismiss();
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    pDialog.dismiss();
                    Toast.makeText(SelectionScreen.this, R.string.checkphp, Toast.LENGTH_SHORT).show();
                }
            });
            request_getDate.setShouldCache(false);
            VolleySingleton.getInstance(SelectionScreen.this).getRequestQueue().add(request_getDate);
        } else {
            Toast.makeText(SelectionScreen.this, R.string.no_network, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Keeps a single day row in tbl_dayclose with dc_id '1'. An existing row is rewritten only
     * when its dc_day differs from the server day, and an empty table gets one insert.
     */
    public void check_date_local(String today) {    // update day start date local
        try {
            sqliteClass.open();
            String getdate = "select * from tbl_dayclose";
            Cursor get_date = sqliteClass.getterClass(getdate);
            // moveToFirst runs before the count check. On an empty cursor it returns false, and
            // the row is never read because len is 0.
            get_date.moveToFirst();
            int len = get_date.getCount();
            if (len > 0) {  // this is to used only update the date after its changing
                String sqllitedate = get_date.getString(get_date.getColumnIndex("dc_day"));
                if (!sqllitedate.equals(today)) {
                    // The update has no WHERE clause, so every row in tbl_dayclose gets dc_id '1'
                    // and the new day.
                    String update = "update tbl_dayclose set dc_id='1', dc_day=" + sqlText(today);
                    sqliteClass.setterValues(update);
                }
            } else {
                // The table is empty, so it gets its single row here.
                String insert = "insert into tbl_dayclose(dc_id,dc_day) values('1'," + sqlText(today) + ")";
                sqliteClass.setterValues(insert);
            }
            get_date.close();
            sqliteClass.close();
        } catch (Exception e) {
            // Errors are only logged. date was already set by the caller, so the tile gate still
            // works without the local row.
            Log.e("err", e.getMessage());
        }
    }

    /**
     * Asks the server whether this machine's data has changed. A sync value of "Y" opens a
     * later/now prompt, and "now" re-checks the network, shows the dialog and calls check_cases.
     * Any other sync value just dismisses the dialog with no prompt.
     */
    private void check_menu_update(String macId) {
        if (check_network.isNetworkAvailable(SelectionScreen.this)) {
            String synch_or_not = main_link.concat("?check_value=synchornot&machineid=" + macId);
            final JsonObjectRequest request_synchornot = new JsonObjectRequest(Request.Method.GET, synch_or_not, null, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {
                    try {
                        if (response.getInt("success") == 1) {
                            // updateornot keeps the raw value, and only the exact "Y" leads to the
                            // prompt.
                            updateornot = response.getString("sync");
                            pDialog.dismiss();
                            if (updateornot.equals("Y")) {
                                // twobuttons builds the dialog; this code only sets its heading,
                                // button texts and listeners.
                                menuupdate_dialog = dialog_class.twobuttons(SelectionScreen.this);
                                TextView heading_textview = (TextView) menuupdate_dialog.findViewById(R.id.heading_txt);
                                heading_textview.setText(R.string.uodate_stockque);
                                ((Button) menuupdate_dialog.findViewById(R.id.negative)).setText(R.string.later);
                                ((Button) menuupdate_dialog.findViewById(R.id.positive)).setText(R.string.now);
                                menuupdate_dialog.findViewById(R.id.negative).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // "Later" only cancels the prompt, and nothing is sent to
                                        // the server.
                                        menuupdate_dialog.cancel();
                                    }
                                });
                                menuupdate_dialog.findViewById(R.id.positive).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        menuupdate_dialog.cancel();
                                        // The prompt can stay open while connectivity changes, so
                                        // the network is checked again when "Now" is tapped.
                                        if (check_network.isNetworkAvailable(SelectionScreen.this)) {
                                            try {
                                                pDialog.show();
                                                check_cases(check_network.getMacId(SelectionScreen.this));// checking updated or not
                                            } catch (Exception e) {
                                            }
                                        } else {
                                            Toast.makeText(getApplicationContext(), R.string.no_network, Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });
                            }
                        } else {
                            pDialog.dismiss();
                            // A success value other than 1 shows report_application and no prompt.
                            Toast.makeText(SelectionScreen.this, R.string.report_application, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        pDialog.dismiss();
                    } catch (Exception e) {
                        pDialog.dismiss();
                        Toast.makeText(SelectionScreen.this, R.string.prblm_in_network, Toast.LENGTH_SHORT).show();
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    pDialog.dismiss();
                    Toast.makeText(SelectionScreen.this, R.string.checkphp, Toast.LENGTH_SHORT).show();
                }
            });
            request_synchornot.setShouldCache(false);
            VolleySingleton.getInstance(SelectionScreen.this).getRequestQueue().add(request_synchornot);
        } else {
            Toast.makeText(SelectionScreen.this, R.string.no_network, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends status_update for this MAC and starts getMainCategory on any response; the body is not
     * read. An error stops the download before any table is fetched.
     */
    public void getDatabase(String macId) {
        if (check_network.isNetworkAvailable(this)) {
            // The URL is main_link?check_value=status_update&mac_id= followed by the MAC. This
            // endpoint spells the parameter mac_id, not macid.
            String finalUrl_status_update = main_link.concat("?check_value=status_update&mac_id=" + macId);
            final JsonObjectRequest request_status_update = new JsonObjectRequest(Request.Method.GET, finalUrl_status_update, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        // getMainCategory is called even if the body holds an error flag, because
                        // the response is not inspected.
                        getMainCategory();
                    } catch (Exception e) {
                        Toast.makeText(SelectionScreen.this, R.string.prblm_in_network, Toast.LENGTH_SHORT).show();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    pDialog.dismiss();
                    Toast.makeText(SelectionScreen.this, R.string.checkphp, Toast.LENGTH_SHORT).show();
                }
            });
            request_status_update.setShouldCache(false);
            VolleySingleton.getInstance(SelectionScreen.this).getRequestQueue().add(request_status_update);
        } else {
            Toast.makeText(SelectionScreen.this, R.string.no_network, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * First step of the full download. Most steps GET one table, append its rows without clearing
     * and call the next step after their try/catch, so a non-1 success or a parse error still
     * moves on while a Volley error ends the chain. Order: main categories, menu master, menu
     * preferences, takeaway rates, counter rates, subcategories, KOT counters, portions, floors,
     * dine rates, preferences, units, base units, then images, stock and combos.
     */
    public void getMainCategory() {
        // show is called here rather than in getDatabase. The dialog then stays up across the
        // steps until the day gate, getmenustock's timer, an error handler or the last combo step
        // dismisses it.
        pDialog.show();
        String maincate_all = url.concat("?check_value=menumaincat");

        final JsonObjectRequest request_menumaincat = new JsonObjectRequest(Request.Method.GET, maincate_all, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response.getInt("success") == 1) {
                        JSONArray branch_details = response.getJSONArray("maincate");
                        mmy_maincategoryid = new String[branch_details.length()];
                        mmy_maincategoryname = new String[branch_details.length()];
                        mmy_active = new String[branch_details.length()];
                        mmy_headofficeid = new String[branch_details.length()];
                        mmy_displayorder = new String[branch_details.length()];
                        for (int i = 0; i < branch_details.length(); i++) {
                            JSONObject c = branch_details.getJSONObject(i);

                            // The JSON keys mm_id, mm_cate, mm_act, mm_hdoof and mm_disp fill the
                            // mmy_ columns in that order.
                            mmy_maincategoryid[i] = c.getString("mm_id");
                            mmy_maincategoryname[i] = c.getString("mm_cate");
                            mmy_active[i] = c.getString("mm_act");
                            mmy_headofficeid[i] = c.getString("mm_hdoof");
                            mmy_displayorder[i] = c.getString("mm_disp");
                        }
                        sqliteClass.open();

                        // The loop bound is mmy_displayorder.length. All five arrays were given
                        // the same length, so any of them gives the same count.
                        for (int i = 0; i < mmy_displayorder.length; i++) {
                            String sql = "insert into tbl_menumaincategory(mmy_maincategoryid,mmy_maincategoryname,mmy_active,mmy_headofficeid,mmy_displayorder) values(" + sqlText(mmy_maincategoryid[i]) + "," + sqlText(mmy_maincategoryname[i]) + "," + sqlText(mmy_active[i]) + "," + sqlText(mmy_headofficeid[i]) + "," + sqlText(mmy_displayorder[i]) + ")";
                            sqliteClass.setterValues(sql);
                        }
                        sqliteClass.close();

                    }

                } catch (JSONException e) {
                    // Parse errors show report_application. Any other exception, such as a
                    // database failure, shows prblm_in_network. Either way the chain continues
                    // below.
                    Toast.makeText(SelectionScreen.this, R.string.report_application, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    Toast.makeText(SelectionScreen.this, R.string.prblm_in_network, Toast.LENGTH_SHORT).show();
                }
                // Reached on success, on a non-1 success and after either catch, so the menu
                // master is always requested next.
                getMenuMaster();

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(SelectionScreen.this, R.string.checkphp, Toast.LENGTH_SHORT).show();
            }
        });
        request_menumaincat.setShouldCache(false);
        VolleySingleton.getInstance(SelectionScreen.this).getRequestQueue().add(request_menumaincat);
    }

    /**
     * Downloads menu items, 23 columns each, with m_ JSON keys mapped to mr_ columns. The
     * mr_menuid field filled here is read again by getmenustock when the server has no stock for
     * the date.
     */
    public void getMenuMaster() {
        String getmenumaster = url.concat("?check_value=menumaster");
        final JsonObjectRequest request_menumaster = new JsonObjectRequest(Request.Method.GET, getmenumaster, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response.getInt("success") == 1) {
                        // menumaster is also the array name synchmenumaster reads.
                        JSONArray branch_details = response.getJSONArray("menumaster");
                        mr_menuid = new String[branch_details.length()];
                        mr_menuname = new String[branch_details.length()];
                        mr_maincatid = new String[branch_details.length()];
                        mr_subcatid = new String[branch_details.length()];
                        mr_description = new String[branch_details.length()];
                        mr_diet = new String[branch_details.length()];
                        mr_time_min = new String[branch_details.length()];
                        mr_active = new String[branch_details.length()];
                        mr_kotcounter = new String[branch_details.length()];
                        mr_modifieddate = new String[branch_details.length()];
                        mr_modifieduser = new String[branch_details.length()];
                        mr_rating = new String[branch_details.length()];
                        mr_prepmode = new String[branch_details.length()];
                        mr_headofficeid = new String[branch_details.length()];
                        mr_branchadd = new String[branch_details.length()];
                        mr_branchid = new String[branch_details.length()];
                        mr_manualrateentry = new String[branch_details.length()];
                        mr_itemcode = new String[branch_details.length()];
                        mr_dailystock = new String[branch_details.length()];
                        mr_dailystock_in_number = new String[branch_details.length()];
                        mr_rate_type = new String[branch_details.length()];
                        mr_unit_type = new String[branch_details.length()];
                        mr_base_unit = new String[branch_details.length()];
                        for (int i = 0; i < branch_details.length(); i++) {
                            JSONObject c = branch_details.getJSONObject(i);

                            mr_menuid[i] = c.getString("m_menuid");
                            mr_menuname[i] = c.getString("m_menuname");
                            mr_maincatid[i] = c.getString("m_maincatid");
                            mr_subcatid[i] = c.getString("m_subcatid");
                            mr_description[i] = c.getString("m_description");

                            mr_diet[i] = c.getString("m_diet");
                            mr_time_min[i] = c.getString("m_time_min");
                            mr_active[i] = c.getString("m_active");
                            mr_kotcounter[i] = c.getString("m_kotcounter");
                            mr_modifieddate[i] = c.getString("m_modifieddate");
                            mr_modifieduser[i] = c.getString("m_modifieduser");
                            mr_rating[i] = c.getString("m_rating");
                            mr_prepmode[i] = c.getString("m_prepmode");
                            mr_headofficeid[i] = c.getString("m_headofficeid");
                            mr_branchadd[i] = c.getString("m_branchadd");
                            mr_branchid[i] = c.getString("m_branchid");

                            mr_manualrateentry[i] = c.getString("m_manualrateentry");
                            mr_itemcode[i] = c.getString("m_itemcode");
                            mr_dailystock[i] = c.getString("m_dailystock");
                            mr_dailystock_in_number[i] = c.getString("m_dailystock_in_number");
                            mr_rate_type[i] = c.getString("m_rate_type");
                            mr_unit_type[i] = c.getString("m_unit_type");
                            mr_base_unit[i] = c.getString("m_base_unit");
                        }
                        sqliteClass.open();

                        // Each row becomes one insert of 23 escaped values in the same order as
                        // the column list. Adding a column means extending the array set, the
                        // parse loop, the column list and the value list together.
                        for (int i = 0; i < mr_menuid.length; i++) {
                            String sql = "insert into tbl_menumaster(mr_menuid,mr_menuname,mr_maincatid,mr_subcatid,mr_description,mr_diet," +
                                    "mr_time_min,mr_active,mr_kotcounter,mr_modifieddate,mr_modifieduser,mr_rating,mr_prepmode,mr_headofficeid," +
                                    "mr_branchadd,mr_branchid,mr_manualrateentry,mr_itemcode,mr_dailystock,mr_dailystock_in_number," +
                                    "mr_rate_type,mr_unit_type,mr_base_unit) values(" + sqlText(mr_menuid[i]) + "," + sqlText(mr_menuname[i]) + "," + sqlText(mr_maincatid[i]) + "," + sqlText(mr_subcatid[i]) + "," + sqlText(mr_description[i]) + "," + sqlText(mr_diet[i]) +
                                    "," + sqlText(mr_time_min[i]) + "," + sqlText(mr_active[i]) + "," + sqlText(mr_kotcounter[i]) + "," + sqlText(mr_modifieddate[i]) + "," + sqlText(mr_modifieduser[i]) + "," + sqlText(mr_rating[i]) +
                                    "," + sqlText(mr_prepmode[i]) + "," + sqlText(mr_headofficeid[i]) + "," + sqlText(mr_branchadd[i]) + "," + sqlText(mr_branchid[i]) + "," + sqlText(mr_manualrateentry[i]) + "," + sqlText(mr_itemcode[i]) + "," + sqlText(mr_dailystock[i]) + "," + sqlText(mr_dailystock_in_number[i]) + "," + sqlText(mr_rate_type[i]) + "," + sqlText(mr_unit_type[i]) + "," + sqlText(mr_base_unit[i]) + ")";
                            sqliteClass.setterValues(sql);
                        }
                        sqliteClass.close();

                    }
                } catch (JSONException e) {
                    Toast.makeText(SelectionScreen.this, R.string.report_application, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    Toast.makeText(SelectionScreen.this, R.string.prblm_in_network, Toast.LENGTH_SHORT).show();
                }
                // Menu preference links are requested next whatever the outcome of parsing.
                getmenuprefmaster();

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(SelectionScreen.this, R.string.checkphp, Toast.LENGTH_SHORT).show();
            }
        });
        request_menumaster.setShouldCache(false);
        VolleySingleton.getInstance(SelectionScreen.this).getRequestQueue().add(request_menumaster);
    }

    /**
     * Downloads menu-to-preference links: JSON mpr_id goes to mpr_menuid and mpr_name goes to
     * mpr_prefeernce.
     */
    public void getmenuprefmaster() {
        String getmenuprefmaster = url.concat("?check_value=menuprefmaster");
        final JsonObjectRequest request_menuprefmaster = new JsonObjectRequest(Request.Method.GET, getmenuprefmaster, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response.getInt("success") == 1) {
                        JSONArray branch_details = response.getJSONArray("menu_pref_master");
                        mpr_menuid = new String[branch_details.length()];

                        mpr_prefeernce = new String[branch_details.length()];
                        for (int i = 0; i < branch_details.length(); i++) {
                            JSONObject c = branch_details.getJSONObject(i);
                            mpr_menuid[i] = c.getString("mpr_id");
                            mpr_prefeernce[i] = c.getString("mpr_name");
                        }
                        sqliteClass.open();
                        for (int i = 0; i < mpr_menuid.length; i++) {
                            String sql = "insert into tbl_menuprefmaster(mpr_menuid,mpr_prefeernce) values(" + sqlText(mpr_menuid[i]) + "," + sqlText(mpr_prefeernce[i]) + ")";
                            sqliteClass.setterValues(sql);
                        }
                        sqliteClass.close();
                    }
                } catch (JSONException e) {
                    Toast.makeText(SelectionScreen.this, R.string.report_application, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    Toast.makeText(SelectionScreen.this, R.string.prblm_in_network, Toast.LENGTH_SHORT).show();
                }
                getmenu_take_ratemaster();

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(SelectionScreen.this, R.string.checkphp, Toast.LENGTH_SHORT).show();
            }
        });
        request_menuprefmaster.setShouldCache(false);
        VolleySingleton.getInstance(SelectionScreen.this).getRequestQueue().add(request_menuprefmaster);
    }

    /**
     * Downloads takeaway rates; t_menuid, t_portion, t_brid and t_rate fill the four mta_ columns.
     */
    public void getmenu_take_ratemaster() {
        String url_all = url.concat("?check_value=menutakerate");
        final JsonObjectRequest request_menutakerate = new JsonObjectRequest(Request.Method.GET, url_all, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response.getInt("success") == 1) {
                        JSONArray branch_details = response.getJSONArray("take_rate");
                        mta_menuid = new String[branch_details.length()];
                        mta_portion = new String[branch_details.length()];
                        mta_branchid = new String[branch_details.length()];
                        mta_rate = new String[branch_details.length()];
                        for (int i = 0; i < branch_details.length(); i++) {
                            JSONObject c = branch_details.getJSONObject(i);
                            mta_menuid[i] = c.getString("t_menuid");
                            mta_portion[i] = c.getString("t_portion");
                            mta_branchid[i] = c.getString("t_brid");
                            mta_rate[i] = c.getString("t_rate");
                        }
                        sqliteClass.open();
                        for (int i = 0; i < mta_menuid.length; i++) {
                            String sql = "insert into tbl_menuratetakeaway (mta_menuid , mta_portion,mta_branchid,mta_rate) values(" + sqlText(mta_menuid[i]) + "," + sqlText(mta_portion[i]) + "," + sqlText(mta_branchid[i]) + "," + sqlText(mta_rate[i]) + ")";
                            sqliteClass.setterValues(sql);
                        }
                        sqliteClass.close();
                    }
                } catch (JSONException e) {
                    Toast.makeText(SelectionScreen.this, R.string.report_application, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    Toast.makeText(SelectionScreen.this, R.string.prblm_in_network, Toast.LENGTH_SHORT).show();
                }
                getMenuCounter_rate();

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(SelectionScreen.this, R.string.checkphp, Toast.LENGTH_SHORT).show();
            }
        });
        request_menutakerate.setShouldCache(false);
        VolleySingleton.getInstance(SelectionScreen.this).getRequestQueue().add(request_menutakerate);
    }

    /**
     * Full-download counter rates. Unlike most steps it deletes all of tbl_menurate_counter before
     * inserting, so rows from the onCreate backfill or an earlier run are replaced rather than
     * duplicated.
     */
    public void getMenuCounter_rate() {
        String url_all = url.concat("?check_value=menucounterrate");
        final JsonObjectRequest request_menutakerate = new JsonObjectRequest(Request.Method.GET, url_all, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response.getInt("success") == 1) {
                        JSONArray branch_details = response.getJSONArray("counter_rate");
                        mrc_menuid = new String[branch_details.length()];
                        mrc_portion = new String[branch_details.length()];
                        mrc_brid = new String[branch_details.length()];
                        mrc_rate = new String[branch_details.length()];
                        mrc_rate_type = new String[branch_details.length()];
                        mrc_unit_type = new String[branch_details.length()];
                        mrc_unit_weight = new String[branch_details.length()];
                        mrc_unit_id = new String[branch_details.length()];
                        mrc_base_unit_id = new String[branch_details.length()];
                        for (int i = 0; i < branch_details.length(); i++) {
                            JSONObject c = branch_details.getJSONObject(i);
                            mrc_menuid[i] = c.getString("mr_menuid");
                            mrc_portion[i] = c.getString("mr_portion");
                            mrc_brid[i] = c.getString("mr_brid");
                            mrc_rate[i] = c.getString("mr_rate");
                            mrc_rate_type[i] = c.getString("mrc_rate_type");
                            mrc_unit_type[i] = c.getString("mrc_unit_type");
                            mrc_unit_weight[i] = c.getString("mrc_unit_weight");
                            mrc_unit_id[i] = c.getString("mrc_unit_id");
                            mrc_base_unit_id[i] = c.getString("mrc_base_unit_id");
                        }
                        sqliteClass.open();
                        // The delete and the inserts run only on success 1; any other outcome
                        // leaves the table as it was and moves on.
                        String del = "delete from tbl_menurate_counter";
                        sqliteClass.setterValues(del);
                        for (int i = 0; i < mrc_menuid.length; i++) {
                            String sql = "insert into tbl_menurate_counter (mrc_menuid,mrc_portion,mrc_branchid,mrc_rate,mrc_rate_type,mrc_unit_type,mrc_unit_weight,mrc_unit_id,mrc_base_unit_id) values(" + sqlText(mrc_menuid[i]) + "," + sqlText(mrc_portion[i]) + "," + sqlText(mrc_brid[i]) + "," + sqlText(mrc_rate[i]) + "," + sqlText(mrc_rate_type[i]) + "," + sqlText(mrc_unit_type[i]) + "," + sqlText(mrc_unit_weight[i]) + "," + sqlText(mrc_unit_id[i]) + "," + sqlText(mrc_base_unit_id[i]) + ")";
                            sqliteClass.setterValues(sql);
                        }
                        sqliteClass.close();
                    }
                } catch (JSONException e) {
                    Toast.makeText(SelectionScreen.this, R.string.report_application, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    Toast.makeText(SelectionScreen.this, R.string.prblm_in_network, Toast.LENGTH_SHORT).show();
                }
                getmenusubcategory();
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(SelectionScreen.this, R.string.checkphp, Toast.LENGTH_SHORT).show();
            }
        });
        request_menutakerate.setShouldCache(false);
        VolleySingleton.getInstance(SelectionScreen.this).getRequestQueue().add(request_menutakerate);
    }

    /**
     * Downloads subcategories; m_sub, m_hd, m_subcat and m_active fill the msy_ columns.
     */
    public void getmenusubcategory() {
        String subcate = url.concat("?check_value=menusubcate");
        final JsonObjectRequest request_menusubcate = new JsonObjectRequest(Request.Method.GET, subcate, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response.getInt("success") == 1) {
                        JSONArray branch_details = response.getJSONArray("menu_sub");
                        msy_subcategoryid = new String[branch_details.length()];
                        msy_headofficeid = new String[branch_details.length()];
                        msy_subcategoryname = new String[branch_details.length()];
                        msy_active = new String[branch_details.length()];
                        for (int i = 0; i < branch_details.length(); i++) {

                            JSONObject c = branch_details.getJSONObject(i);
                            msy_subcategoryid[i] = c.getString("m_sub");

                            msy_headofficeid[i] = c.getString("m_hd");
                            msy_subcategoryname[i] = c.getString("m_subcat");
                            msy_active[i] = c.getString("m_active");
                        }
                        sqliteClass.open();
                        for (int i = 0; i < msy_subcategoryid.length; i++) {
                            String sql = "insert into tbl_menusubcategory(msy_subcategoryid,msy_headofficeid,msy_subcategoryname,msy_active) values(" + sqlText(msy_subcategoryid[i]) + "," + sqlText(msy_headofficeid[i]) + "," + sqlText(msy_subcategoryname[i]) + "," + sqlText(msy_active[i]) + ")";

                            sqliteClass.setterValues(sql);
                        }
                        sqliteClass.close();
                    }
                } catch (JSONException e) {
                    Toast.makeText(SelectionScreen.this, R.string.report_application, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    Toast.makeText(SelectionScreen.this, R.string.prblm_in_network, Toast.LENGTH_SHORT).show();
                }
                getKotCounterList();
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(SelectionScreen.this, R.string.checkphp, Toast.LENGTH_SHORT).show();
            }
        });
        request_menusubcate.setShouldCache(false);
        VolleySingleton.getInstance(SelectionScreen.this).getRequestQueue().add(request_menusubcate);

    }

    /**
     * Downloads KOT counters for SplashScreen.branchid. Its errors use the err_in_parsing_data,
     * err_in_volley and err_in_connection strings instead of the ones the other steps show.
     */
    public void getKotCounterList() {
        // The URL is url?check_value=kot_counter_details&branchid= followed by
        // SplashScreen.branchid.
        String get_kot_counter_details = url.concat("?check_value=kot_counter_details&branchid=" + SplashScreen.branchid);
        final JsonObjectRequest kot_counter_details = new JsonObjectRequest(Request.Method.GET, get_kot_counter_details, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response.getInt("success") == 1) {
                        JSONArray jsonArray = response.getJSONArray("counter_list");
                        kot_counter_id = new String[jsonArray.length()];
                        kot_counter_name = new String[jsonArray.length()];
                        kot_checked = new String[jsonArray.length()];

                        kot_branchid = new String[jsonArray.length()];
                        JSONObject object;
                        for (int i = 0; i < jsonArray.length(); i++) {
                            object = jsonArray.getJSONObject(i);
                            kot_counter_id[i] = object.getString("counter_id");
                            kot_counter_name[i] = object.getString("counter_name");
                            kot_branchid[i] = object.getString("counter_branchid");
                            // kr_checked is not in the JSON; each counter is given "N".
                            kot_checked[i] = "N";
                        }
                        sqliteClass.open();
                        for (int i = 0; i < kot_counter_id.length; i++) {
                            String sql = "insert into tbl_kotcountermaster(kr_kotcode,kr_branchid,kr_kotname,kr_checked) values(" + sqlText(kot_counter_id[i]) + "," + sqlText(kot_branchid[i]) + "," + sqlText(kot_counter_name[i]) + "," + sqlText(kot_checked[i]) + ")";
                            sqliteClass.setterValues(sql);
                        }
                        sqliteClass.close();
                    }
                } catch (JSONException e) {
                    Toast.makeText(SelectionScreen.this, R.string.err_in_parsing_data, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    Toast.makeText(SelectionScreen.this, R.string.err_in_volley, Toast.LENGTH_SHORT).show();
                }
                // Portions are requested next whatever happened above, as in the other menu steps.
                getportionmaster();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(SelectionScreen.this, R.string.err_in_connection, Toast.LENGTH_SHORT).show();
            }
        });
        kot_counter_details.setShouldCache(false);
        VolleySingleton.getInstance(SelectionScreen.this).getRequestQueue().add(kot_counter_details);
    }

    /**
     * Downloads portions. p_porrate is stored as pm_portionshortcode and p_ratio as pm_ratio, all
     * as text.
     */
    public void getportionmaster() {
        String portionurl = url.concat("?check_value=menuportion");
        final JsonObjectRequest request_menuportion = new JsonObjectRequest(Request.Method.GET, portionurl, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response.getInt("success") == 1) {
                        JSONArray branch_details = response.getJSONArray("mportion");
                        pm_id = new String[branch_details.length()];
                        pm_portionname = new String[branch_details.length()];
                        pm_portionshortcode = new String[branch_details.length()];
                        pm_ratio = new String[branch_details.length()];
                        for (int i = 0; i < branch_details.length(); i++) {
                            JSONObject c = branch_details.getJSONObject(i);
                            pm_id[i] = c.getString("p_id");
                            pm_portionname[i] = c.getString("p_name");
                            pm_portionshortcode[i] = c.getString("p_porrate");
                            pm_ratio[i] = c.getString("p_ratio");
                        }
                        sqliteClass.open();
                        for (int i = 0; i < pm_id.length; i++) {
                            String sql = "insert into tbl_portionmaster(pm_id,pm_portionname,pm_portionshortcode,pm_ratio) values(" + sqlText(pm_id[i]) + "," + sqlText(pm_portionname[i]) + "," + sqlText(pm_portionshortcode[i]) + "," + sqlText(pm_ratio[i]) + ")";
                            sqliteClass.setterValues(sql);
                        }
                        sqliteClass.close();
                    }
                } catch (JSONException e) {
                    Toast.makeText(SelectionScreen.this, R.string.report_application, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    Toast.makeText(SelectionScreen.this, R.string.prblm_in_network, Toast.LENGTH_SHORT).show();
                }

                getFloorDetails();
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(SelectionScreen.this, R.string.checkphp, Toast.LENGTH_SHORT).show();
            }
        });
        request_menuportion.setShouldCache(false);
        VolleySingleton.getInstance(SelectionScreen.this).getRequestQueue().add(request_menuportion);
    }

    /**
     * Downloads floors; f_id, f_brid, f_name and f_status fill the fr_ columns.
     */
    public void getFloorDetails() {
        String getfloor = url.concat("?check_value=floor");

        final JsonObjectRequest request_floor = new JsonObjectRequest(Request.Method.GET, getfloor, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response.getInt("success") == 1) {
                        JSONArray branch_details = response.getJSONArray("floor");
                        fr_floorid = new String[branch_details.length()];
                        fr_branchid = new String[branch_details.length()];
                        fr_floorname = new String[branch_details.length()];
                        fr_status = new String[branch_details.length()];
                        for (int i = 0; i < branch_details.length(); i++) {
                            JSONObject c = branch_details.getJSONObject(i);
                            fr_floorid[i] = c.getString("f_id");
                            fr_branchid[i] = c.getString("f_brid");
                            fr_floorname[i] = c.getString("f_name");
                            fr_status[i] = c.getString("f_status");
                        }
                        sqliteClass.open();

                        for (int i = 0; i < fr_floorid.length; i++) {
                            String sql = "insert into tbl_floormaster(fr_floorid,fr_branchid,fr_floorname,fr_status) values(" + sqlText(fr_floorid[i]) + "," + sqlText(fr_branchid[i]) + "," + sqlText(fr_floorname[i]) + "," + sqlText(fr_status[i]) + ")";

                            sqliteClass.setterValues(sql);
                        }
                        sqliteClass.close();
                    }
                } catch (JSONException e) {
                    Toast.makeText(SelectionScreen.this, R.string.report_application, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    Toast.makeText(SelectionScreen.this, R.string.prblm_in_network, Toast.LENGTH_SHORT).show();
                }
                getDineRate();
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(SelectionScreen.this, R.string.checkphp, Toast.LENGTH_SHORT).show();
            }
        });
        request_floor.setShouldCache(false);
        VolleySingleton.getInstance(SelectionScreen.this).getRequestQueue().add(request_floor);

    }

    /**
     * Downloads dine-in rates per menu, floor and portion, with r_id stored as mmr_menuid. It
     * writes ten columns, including the unit fields that synchmenuratemaster later uses in its
     * match key.
     */
    public void getDineRate() {
        String getrate = url.concat("?check_value=menurate");
        final JsonObjectRequest request_menurate = new JsonObjectRequest(Request.Method.GET, getrate, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response.getInt("success") == 1) {
                        JSONArray branch_details = response.getJSONArray("rate");
                        mmr_menuid = new String[branch_details.length()];
                        mmr_floorid = new String[branch_details.length()];
                        mmr_portion = new String[branch_details.length()];
                        mmr_rate = new String[branch_details.length()];
                        mmr_default = new String[branch_details.length()];
                        mmr_rate_type = new String[branch_details.length()];
                        mmr_unit_type = new String[branch_details.length()];
                        mmr_unit_weight = new String[branch_details.length()];
                        mmr_unit_id = new String[branch_details.length()];
                        mmr_base_unit_id = new String[branch_details.length()];
                        for (int i = 0; i < branch_details.length(); i++) {
                            JSONObject c = branch_details.getJSONObject(i);
                            mmr_menuid[i] = c.getString("r_id");
                            mmr_floorid[i] = c.getString("r_floor");
                            mmr_portion[i] = c.getString("r_por");
                            mmr_rate[i] = c.getString("r_rate");
                            mmr_default[i] = c.getString("r_default");
                            mmr_rate_type[i] = c.getString("r_rate_type");
                            mmr_unit_type[i] = c.getString("r_unit_type");
                            mmr_unit_weight[i] = c.getString("r_unit_weight");
                            mmr_unit_id[i] = c.getString("r_unit_id");
                            mmr_base_unit_id[i] = c.getString("r_base_unit_id");
                        }
                        sqliteClass.open();
                        for (int i = 0; i < mmr_menuid.length; i++) {
                            String sql = "insert into tbl_menuratemaster(mmr_menuid,mmr_floorid,mmr_portion,mmr_rate,mmr_default,mmr_rate_type,mmr_unit_type,mmr_unit_weight,mmr_unit_id,mmr_base_unit_id) values(" + sqlText(mmr_menuid[i]) + "," + sqlText(mmr_floorid[i]) + "," + sqlText(mmr_portion[i]) + "," + sqlText(mmr_rate[i]) + "," + sqlText(mmr_default[i]) + "," + sqlText(mmr_rate_type[i]) + "," + sqlText(mmr_unit_type[i]) + "," + sqlText(mmr_unit_weight[i]) + "," + sqlText(mmr_unit_id[i]) + "," + sqlText(mmr_base_unit_id[i]) + ")";
                            sqliteClass.setterValues(sql);
                        }
                        sqliteClass.close();
                    }
                } catch (JSONException e) {
                    Toast.makeText(SelectionScreen.this, R.string.report_application, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    Toast.makeText(SelectionScreen.this, R.string.prblm_in_network, Toast.LENGTH_SHORT).show();
                }
                getpreferencemaster();
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(SelectionScreen.this, R.string.checkphp, Toast.LENGTH_SHORT).show();
            }
        });
        request_menurate.setShouldCache(false);
        VolleySingleton.getInstance(SelectionScreen.this).getRequestQueue().add(request_menurate);

    }

    /**
     * Downloads preferences; p_id and p_name fill pmr_id and pmr_name.
     */
    public void getpreferencemaster() {
        String getpref = url.concat("?check_value=menupref");
        final JsonObjectRequest request_menupref = new JsonObjectRequest(Request.Method.GET, getpref, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response.getInt("success") == 1) {
                        JSONArray branch_details = response.getJSONArray("menupreference");
                        pmr_id = new String[branch_details.length()];
                        pmr_name = new String[branch_details.length()];
                        for (int i = 0; i < branch_details.length(); i++) {
                            JSONObject c = branch_details.getJSONObject(i);
                            pmr_id[i] = c.getString("p_id");
                            pmr_name[i] = c.getString("p_name");
                        }
                        sqliteClass.open();
                        for (int i = 0; i < pmr_id.length; i++) {
                            String sql = "insert into tbl_preferencemaster(pmr_id, pmr_name) values (" + sqlText(pmr_id[i]) + "," + sqlText(pmr_name[i]) + ")";
                            sqliteClass.setterValues(sql);
                        }
                        sqliteClass.close();
                    }
                } catch (JSONException e) {
                    Toast.makeText(SelectionScreen.this, R.string.report_application, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    Toast.makeText(SelectionScreen.this, R.string.prblm_in_network, Toast.LENGTH_SHORT).show();
                }
                getunitmaster();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(SelectionScreen.this, R.string.checkphp, Toast.LENGTH_SHORT).show();
            }
        });
        request_menupref.setShouldCache(false);
        VolleySingleton.getInstance(SelectionScreen.this).getRequestQueue().add(request_menupref);
    }

    /**
     * Downloads units; u_id and u_name fill tbl_unit_master.
     */
    public void getunitmaster() {
        String getpref = url.concat("?check_value=unit_master");
        final JsonObjectRequest request_menupref = new JsonObjectRequest(Request.Method.GET, getpref, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response.getInt("success") == 1) {
                        JSONArray branch_details = response.getJSONArray("unit_master");
                        u_id = new String[branch_details.length()];
                        u_name = new String[branch_details.length()];
                        for (int i = 0; i < branch_details.length(); i++) {
                            JSONObject c = branch_details.getJSONObject(i);
                            u_id[i] = c.getString("u_id");
                            u_name[i] = c.getString("u_name");
                        }
                        sqliteClass.open();
                        for (int i = 0; i < u_id.length; i++) {
                            String sql = "insert into tbl_unit_master(u_id, u_name) values (" + sqlText(u_id[i]) + "," + sqlText(u_name[i]) + ")";
                            sqliteClass.setterValues(sql);
                        }
                        sqliteClass.close();
                    }
                } catch (JSONException e) {
                    Toast.makeText(SelectionScreen.this, R.string.report_application, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    Toast.makeText(SelectionScreen.this, R.string.prblm_in_network, Toast.LENGTH_SHORT).show();
                }
                // Base units come next; that step holds the day gate that decides whether the rest
                // of the download runs.
                getbaseunitmaster();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(SelectionScreen.this, R.string.checkphp, Toast.LENGTH_SHORT).show();
            }
        });
        request_menupref.setShouldCache(false);
        VolleySingleton.getInstance(SelectionScreen.this).getRequestQueue().add(request_menupref);
    }

    /**
     * Last table step before the day gate. The success-1 branch and the other branch run the same
     * date test, so the gate applies even when no base units arrive. Here the next step is called
     * inside the try, so a parse error ends the download at this point.
     */
    public void getbaseunitmaster() {
        String getpref = url.concat("?check_value=base_unit_master");
        final JsonObjectRequest request_menubase = new JsonObjectRequest(Request.Method.GET, getpref, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response.getInt("success") == 1) {
                        JSONArray branch_details = response.getJSONArray("base_unit_master");
                        bu_id = new String[branch_details.length()];
                        bu_name = new String[branch_details.length()];
                        for (int i = 0; i < branch_details.length(); i++) {
                            JSONObject c = branch_details.getJSONObject(i);
                            bu_id[i] = c.getString("bu_id");
                            bu_name[i] = c.getString("bu_name");
                        }
                        sqliteClass.open();
                        for (int i = 0; i < bu_id.length; i++) {
                            String sql = "insert into tbl_base_unit_master(bu_id, bu_name) values (" + sqlText(bu_id[i]) + "," + sqlText(bu_name[i]) + ")";
                            sqliteClass.setterValues(sql);
                        }
                        sqliteClass.close();
                        // Reads date, and a null date counts as not open. getDayOpenDate sends its request before
                        // getdb in both onCreate and clearcache, and this is the eleventh request
                        // of the download chain. When the day is not open, everything just
                        // downloaded is wiped so the next visit starts the full download again,
                        // and the chain stops before images, stock and combos.
                        if (date == null || date.equals("empty")) {
                            // The dialog is closed here because the chain ends on this branch.
                            pDialog.dismiss();
                            Toast.makeText(SelectionScreen.this, R.string.day_not_open, Toast.LENGTH_SHORT).show();
                            // day not open: clear the downloaded data so it is fetched again
                            try {
                                sqliteClass.open();
                                sqliteClass.delete();
                                sqliteClass.close();
                            } catch (Exception ignored) {
                            }
                        } else {
                            // Day open: the download goes on to images, then stock and the combo
                            // tables.
                            getMenuImages();
                        }
                    } else {
                        // The same gate, without inserts, for a response whose success is not 1.
                        if (date == null || date.equals("empty")) {
                            pDialog.dismiss();
                            Toast.makeText(SelectionScreen.this, R.string.day_not_open, Toast.LENGTH_SHORT).show();
                            // day not open: clear the downloaded data so it is fetched again
                            try {
                                sqliteClass.open();
                                sqliteClass.delete();
                                sqliteClass.close();
                            } catch (Exception ignored) {
                            }
                        } else {
                            getMenuImages();
                        }
                    }
                } catch (JSONException e) {
                    Toast.makeText(SelectionScreen.this, R.string.report_application, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    Toast.makeText(SelectionScreen.this, R.string.prblm_in_network, Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(SelectionScreen.this, R.string.checkphp, Toast.LENGTH_SHORT).show();
            }
        });
        request_menubase.setShouldCache(false);
        VolleySingleton.getInstance(SelectionScreen.this).getRequestQueue().add(request_menubase);
    }

    /**
     * Downloads stock for the static date. On success 1 it stores the server rows. Any other
     * success value shows stock_open and writes one row per menu item with mk_date and mk_stock
     * both "N", so three menu items give three rows of (id, "N", "N"). getComboNames runs after
     * the try/catch either way.
     */
    private void getmenustock() {
        // date goes into the URL unchanged: ?check_value=stock&date= followed by the day string
        // from getDayOpenDate.
        String str_url = url.concat("?check_value=stock&date=" + SelectionScreen.date);
        final JsonObjectRequest request_stock = new JsonObjectRequest(Request.Method.GET, str_url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response.getInt("success") == 1) {
                        JSONArray branch_details = response.getJSONArray("menustock");
                        mk_menuid = new String[branch_details.length()];
                        mk_date = new String[branch_details.length()];
                        mk_stock = new String[branch_details.length()];
                        for (int i = 0; i < branch_details.length(); i++) {
                            JSONObject c = branch_details.getJSONObject(i);
                            mk_menuid[i] = c.getString("m_id");
                            mk_date[i] = c.getString("m_date");
                            mk_stock[i] = c.getString("m_stock");
                        }
                        sqliteClass.open();
                        for (int i = 0; i < mk_menuid.length; i++) {
                            String sql = "insert into tbl_menustock(mk_menuid, mk_date,mk_stock) values(" + sqlText(mk_menuid[i]) + "," + sqlText(mk_date[i]) + "," + sqlText(mk_stock[i]) + ")";
                            sqliteClass.setterValues(sql);
                        }
                        sqliteClass.close();
                    } else {
                        // The stock_open toast is shown, then default rows are built so each menu
                        // item has a stock entry.
                        Toast.makeText(SelectionScreen.this, R.string.stock_open, Toast.LENGTH_SHORT).show();
                        // mr_menuid comes from getMenuMaster earlier in the same run. If that step
                        // never reached success 1 in this activity, the field is null, reading its
                        // length throws, and the generic catch dismisses the dialog before combos
                        // still load.
                        mk_menuid = new String[mr_menuid.length];
                        mk_date = new String[mr_menuid.length];
                        mk_stock = new String[mr_menuid.length];
                        for (int h = 0; h < mr_menuid.length; h++) {
                            mk_menuid[h] = mr_menuid[h];
                            mk_date[h] = "N";
                            mk_stock[h] = "N";
                        }
                        sqliteClass.open();
                        for (int i = 0; i < mk_menuid.length; i++) {
                            String sql = "insert into tbl_menustock(mk_menuid, mk_date,mk_stock) values(" + sqlText(mk_menuid[i]) + "," + sqlText(mk_date[i]) + "," + sqlText(mk_stock[i]) + ")";
                            sqliteClass.setterValues(sql);
                        }
                        sqliteClass.close();
                    }
                } catch (JSONException e) {
                    // Parse and other failures dismiss the dialog, but combo loading still starts
                    // below because the call sits after the catch blocks.
                    pDialog.dismiss();
                    Toast.makeText(SelectionScreen.this, R.string.report_application, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    pDialog.dismiss();
                    Toast.makeText(SelectionScreen.this, R.string.prblm_in_network, Toast.LENGTH_SHORT).show();
                }
                getComboNames();
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A Volley error dismisses the dialog and ends the chain, though the 20 s timer
                // below still fires.
                pDialog.dismiss();
                Toast.makeText(SelectionScreen.this, R.string.checkphp, Toast.LENGTH_SHORT).show();
            }
        });
        request_stock.setShouldCache(false);
        VolleySingleton.getInstance(SelectionScreen.this).getRequestQueue().add(request_stock);
        // 20000 ms, or 20 s, after the stock request is queued, System.gc is requested and the
        // dialog is dismissed, whether or not the combo steps have finished.
        Handler h = new Handler();
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                System.gc();
                pDialog.dismiss();
            }
        }, 20000);
    }

    /**
     * Downloads combo names from combourl. Unlike the menu steps, rows are inserted as they are
     * parsed, so a bad element stops the loop with earlier rows already written. getCombo_packs is
     * called inside the try: a non-1 success still moves on, but any exception dismisses the
     * dialog and ends the chain.
     */
    public void getComboNames() {
        String getpref = combourl.concat("?check_value=combo_names");
        final JsonObjectRequest request_menubase = new JsonObjectRequest(Request.Method.GET, getpref, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response.getInt("success") == 1) {
                        JSONArray jsonArray = response.getJSONArray("combos");
                        sqliteClass.open();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject c = jsonArray.getJSONObject(i);
                            String cn_id = c.getString("cn_id");
                            String cn_name = c.getString("cn_name");
                            String cn_type = c.getString("cn_type");
                            String cn_stock_check = c.getString("cn_stock_check");

                            String sql = "insert into tbl_combo_name(cn_id,cn_name,cn_type,cn_stock_check) values (" + sqlText(cn_id) + "," + sqlText(cn_name) + "," + sqlText(cn_type) + "," + sqlText(cn_stock_check) + ")";
                            sqliteClass.setterValues(sql);
                        }
                        sqliteClass.close();


                    }
                    getCombo_packs();
                } catch (JSONException e) {
                    pDialog.dismiss();
                    Toast.makeText(SelectionScreen.this, R.string.report_application, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    pDialog.dismiss();
                    Toast.makeText(SelectionScreen.this, R.string.prblm_in_network, Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();
                Toast.makeText(SelectionScreen.this, R.string.checkphp, Toast.LENGTH_SHORT).show();
            }
        });
        request_menubase.setShouldCache(false);
        VolleySingleton.getInstance(SelectionScreen.this).getRequestQueue().add(request_menubase);
    }


    /**
     * Downloads combo packs, logging the request URL under the tag link before sending, with the
     * same continue-or-stop rule as getComboNames.
     */
    public void getCombo_packs() {
        String getpref = combourl.concat("?check_value=combo_packs");
        Log.e("link", getpref);
        final JsonObjectRequest request_menubase = new JsonObjectRequest(Request.Method.GET, getpref, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response.getInt("success") == 1) {
                        JSONArray jsonArray = response.getJSONArray("combo_packs");
                        sqliteClass.open();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject c = jsonArray.getJSONObject(i);
                            String cp_id = c.getString("cp_id");
                            String cp_pack_name = c.getString("cp_pack_name");
                            String cp_combo = c.getString("cp_combo");
                            String cp_pack_qty = c.getString("cp_pack_qty");
                            String sql = "insert into tbl_combo_packs(cp_id,cp_pack_name,cp_combo,cp_pack_qty) values (" + sqlText(cp_id) + "," + sqlText(cp_pack_name) + "," + sqlText(cp_combo) + "," + sqlText(cp_pack_qty) + ")";
                            sqliteClass.setterValues(sql);
                        }
                        sqliteClass.close();
                    }
                    getCombo_pack_menus();
                } catch (JSONException e) {
                    pDialog.dismiss();
                    Toast.makeText(SelectionScreen.this, R.string.report_application, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    pDialog.dismiss();
                    Toast.makeText(SelectionScreen.this, R.string.prblm_in_network, Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();
                Toast.makeText(SelectionScreen.this, R.string.checkphp, Toast.LENGTH_SHORT).show();
            }
        });
        request_menubase.setShouldCache(false);
        VolleySingleton.getInstance(SelectionScreen.this).getRequestQueue().add(request_menubase);
    }

    /**
     * Downloads the menus inside each combo pack. The insert lists cpm_menu_id before
     * cpm_combo_pack_id, unlike the JSON read order, but each value is placed under its own column
     * name.
     */
    public void getCombo_pack_menus() {
        String getpref = combourl.concat("?check_value=tbl_combo_pack_menus");
        final JsonObjectRequest request_menubase = new JsonObjectRequest(Request.Method.GET, getpref, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response.getInt("success") == 1) {
                        JSONArray jsonArray = response.getJSONArray("combo_pack_menus");
                        sqliteClass.open();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject c = jsonArray.getJSONObject(i);
                            String cpm_id = c.getString("cpm_id");
                            String cpm_combo_pack_id = c.getString("cpm_combo_pack_id");
                            String cpm_menu_id = c.getString("cpm_menu_id");
                            String cpm_combo_id = c.getString("cpm_combo_id");

                            String cpm_menu_sale_type = c.getString("cpm_menu_sale_type");
                            String cpm_menu_type_label_id = c.getString("cpm_menu_type_label_id");
                            String cpm_menu_qty = c.getString("cpm_menu_qty");
                            String cpm_menu_active = c.getString("cpm_menu_active");


                            String sql = "insert into tbl_combo_pack_menus(cpm_id,cpm_menu_id,cpm_combo_pack_id,cpm_combo_id,cpm_menu_sale_type,cpm_menu_type_label_id,cpm_menu_qty,cpm_menu_active) values (" + sqlText(cpm_id) + "," + sqlText(cpm_menu_id) + "," + sqlText(cpm_combo_pack_id) + "," + sqlText(cpm_combo_id) + "," + sqlText(cpm_menu_sale_type) + "," + sqlText(cpm_menu_type_label_id) + "," + sqlText(cpm_menu_qty) + "," + sqlText(cpm_menu_active) + ")";
                            sqliteClass.setterValues(sql);
                        }
                        sqliteClass.close();
                    }
                    getCombo_menu_labels();
                } catch (JSONException e) {
                    pDialog.dismiss();
                    Toast.makeText(SelectionScreen.this, R.string.report_application, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    pDialog.dismiss();
                    Toast.makeText(SelectionScreen.this, R.string.prblm_in_network, Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();
                Toast.makeText(SelectionScreen.this, R.string.checkphp, Toast.LENGTH_SHORT).show();
            }
        });
        request_menubase.setShouldCache(false);
        VolleySingleton.getInstance(SelectionScreen.this).getRequestQueue().add(request_menubase);
    }

    /**
     * Downloads combo menu labels, cml_id and cml_label, then moves on to pack rates.
     */
    public void getCombo_menu_labels() {
        String getpref = combourl.concat("?check_value=tbl_combo_menu_labels");
        final JsonObjectRequest request_menubase = new JsonObjectRequest(Request.Method.GET, getpref, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response.getInt("success") == 1) {
                        JSONArray jsonArray = response.getJSONArray("tbl_combo_menu_labels");
                        sqliteClass.open();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject c = jsonArray.getJSONObject(i);
                            String cml_id = c.getString("cml_id");
                            String cml_label = c.getString("cml_label");

                            String sql = "insert into tbl_combo_menu_labels(cml_id,cml_label) values (" + sqlText(cml_id) + "," + sqlText(cml_label) + ")";
                            sqliteClass.setterValues(sql);
                        }
                        sqliteClass.close();
                    }
                    getCombo_pack_rates();
                } catch (JSONException e) {
                    pDialog.dismiss();
                    Toast.makeText(SelectionScreen.this, R.string.report_application, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    pDialog.dismiss();
                    Toast.makeText(SelectionScreen.this, R.string.prblm_in_network, Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();
                Toast.makeText(SelectionScreen.this, R.string.checkphp, Toast.LENGTH_SHORT).show();
            }
        });
        request_menubase.setShouldCache(false);
        VolleySingleton.getInstance(SelectionScreen.this).getRequestQueue().add(request_menubase);
    }

    /**
     * Final download step. After the pack rates, whether or not success was 1, it dismisses the
     * dialog, reports completion through lastsyncdate and refreshes the sync label through
     * getUpdateDAte.
     */
    public void getCombo_pack_rates() {
        String getpref = combourl.concat("?check_value=tbl_combo_pack_rates");
        final JsonObjectRequest request_menubase = new JsonObjectRequest(Request.Method.GET, getpref, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response.getInt("success") == 1) {
                        JSONArray jsonArray = response.getJSONArray("tbl_combo_pack_rates");
                        sqliteClass.open();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject c = jsonArray.getJSONObject(i);
                            String cpr_id = c.getString("cpr_id");
                            String cpr_combo_pack_id = c.getString("cpr_combo_pack_id");
                            String cpr_combo_id = c.getString("cpr_combo_id");
                            String cpr_floor_id = c.getString("cpr_floor_id");


                            String cpr_mode = c.getString("cpr_mode");
                            String cpr_rate = c.getString("cpr_rate");


                            String sql = "insert into tbl_combo_pack_rates(cpr_id,cpr_combo_pack_id,cpr_combo_id,cpr_floor_id,cpr_mode,cpr_rate) values (" + sqlText(cpr_id) + "," + sqlText(cpr_combo_pack_id) + "," + sqlText(cpr_combo_id) + "," + sqlText(cpr_floor_id) + "," + sqlText(cpr_mode) + "," + sqlText(cpr_rate) + ")";
                            sqliteClass.setterValues(sql);
                        }
                        sqliteClass.close();
                    }
                    // The dialog is dismissed before lastsyncdate and getUpdateDAte are sent;
                    // failures in those two requests only show toasts.
                    pDialog.dismiss();
                    lastsyncdate();
                    getUpdateDAte();
                } catch (JSONException e) {
                    pDialog.dismiss();
                    Toast.makeText(SelectionScreen.this, R.string.report_application, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    pDialog.dismiss();
                    Toast.makeText(SelectionScreen.this, R.string.prblm_in_network, Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();
                Toast.makeText(SelectionScreen.this, R.string.checkphp, Toast.LENGTH_SHORT).show();
            }
        });
        request_menubase.setShouldCache(false);
        VolleySingleton.getInstance(SelectionScreen.this).getRequestQueue().add(request_menubase);
    }

    /**
     * Tells the server that the sync finished for this MAC, using synch_update_date, and ignores
     * the response. The retry policy passes 0 as both the timeout and the retry count, so the
     * request is sent once and not repeated on failure.
     */
    private void lastsyncdate() {
        String check_cases = SplashScreen.synch.concat("?check_value=synch_update_date&macid=" + check_network.getMacId(SelectionScreen.this));
        final JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, check_cases, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("errrrr", String.valueOf(error.getMessage()));
                Toast.makeText(SelectionScreen.this, R.string.checkphp, Toast.LENGTH_SHORT).show();
                pDialog.dismiss();
            }
        });
        request.setShouldCache(false);
        request.setRetryPolicy(new DefaultRetryPolicy(0, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(SelectionScreen.this).getRequestQueue().add(request);
    }

    /**
     * Starts an incremental sync. checkforupdate for this MAC and SplashScreen.branchid returns
     * eleven flags, one per table group. A missing key throws partway through storing them, which
     * dismisses the dialog and syncs nothing.
     */
    private void check_cases(String macId) {
        String check_cases = SplashScreen.synch.concat("?check_value=checkforupdate&macid=" + macId + "&branchid=" + SplashScreen.branchid);
        final JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, check_cases, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response.getInt("success") == 1) {
                        as_sync_floormaster = response.getString("as_sync_floormaster");
                        as_sync_kotcounter = response.getString("as_sync_kotcounter");
                        as_sync_prefemaster = response.getString("as_sync_prefemaster");

                        as_sync_menumaincat = response.getString("as_sync_menumaincat");
                        as_sync_menusubcat = response.getString("as_sync_menusubcat");
                        as_sync_portionmas = response.getString("as_sync_portionmas");
                        as_sync_menumaster = response.getString("as_sync_menumaster");
                        as_sync_menuprefemaster = response.getString("as_sync_menuprefemaster");
                        as_sync_menuratemaster = response.getString("as_sync_menuratemaster");
                        as_sync_counterrate = response.getString("as_sync_counterrate");
                        as_sync_menustock = response.getString("as_sync_menustock");
                        // check_update is reached only after all eleven flags are assigned, so it
                        // never compares an unset field.
                        check_update();
                    } else {
                        // A success value other than 1 ends the sync attempt with the dialog
                        // closed.
                        pDialog.dismiss();
                    }
                } catch (JSONException e) {
                    pDialog.dismiss();
                    Toast.makeText(SelectionScreen.this, R.string.report_application, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    pDialog.dismiss();
                    Toast.makeText(SelectionScreen.this, R.string.prblm_in_network, Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("errrrr", String.valueOf(error.getMessage()));
                Toast.makeText(SelectionScreen.this, R.string.checkphp, Toast.LENGTH_SHORT).show();
                pDialog.dismiss();
            }
        });
        request.setShouldCache(false);
        // Same single-attempt retry policy as lastsyncdate.
        request.setRetryPolicy(new DefaultRetryPolicy(0, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(SelectionScreen.this).getRequestQueue().add(request);
    }

    /**
     * Runs the first flagged table in a fixed order. Each step sets its flag to "N" and returns
     * here, directly on failure or through updatesynchvalue on success, so tables sync one request
     * at a time. Example: only kotcounter and menustock "Y" runs synchkotcounter, then
     * synchmenustock, then finds none left and dismisses. Rows missing from a sync response are
     * never deleted locally.
     */
    private void check_update() {
        if (as_sync_floormaster.equals("Y")) {
            synchfloormaster();
        } else if (as_sync_kotcounter.equals("Y")) {
            synchkotcounter();
        } else if (as_sync_menuprefemaster.equals("Y")) {
            synchprefmaster();
        } else if (as_sync_menumaincat.equals("Y")) {
            synchmenumaincategory();
        } else if (as_sync_menusubcat.equals("Y")) {
            synchmenusubcategory();
        } else if (as_sync_portionmas.equals("Y")) {
            synchmenuportionmaster();
        } else if (as_sync_menumaster.equals("Y")) {
            synchmenumaster();
        } else if (as_sync_prefemaster.equals("Y")) {
            synchmenupreferencemaster();
        } else if (as_sync_menuratemaster.equals("Y")) {
            synchmenuratemaster();
        } else if (as_sync_counterrate.equals("Y")) {
            synchmenucounterratemaster();
        } else if (as_sync_menustock.equals("Y")) {
            synchmenustock();
        } else {
            // Reached when no flag is "Y"; this is where the loop ends and the dialog closes.
            pDialog.dismiss();
        }
    }

    /**
     * Incremental stock sync for the static date; each incoming mk_menuid replaces its stored row
     * by a delete followed by an insert.
     */
    private void synchmenustock() {
        // The URL is url?check_value=stock_synch&date= followed by the static day-open string.
        String str_url = url.concat("?check_value=stock_synch&date=" + SelectionScreen.date);
        final JsonObjectRequest request_stock = new JsonObjectRequest(Request.Method.GET, str_url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response.getInt("success") == 1) {
                        JSONArray branch_details = response.getJSONArray("menustock");
                        String mk_menuid[] = new String[branch_details.length()];
                        String mk_date[] = new String[branch_details.length()];
                        String mk_stock[] = new String[branch_details.length()];
                        for (int i = 0; i < branch_details.length(); i++) {
                            JSONObject c = branch_details.getJSONObject(i);
                            mk_menuid[i] = c.getString("m_id");
                            mk_date[i] = c.getString("m_date");
                            mk_stock[i] = c.getString("m_stock");
                        }
                        sqliteClass.open();
                        for (int i = 0; i < mk_menuid.length; i++) {
                            // Existing rows for the item are removed first, so after the loop each
                            // incoming item is stored exactly once, even if the response repeats
                            // it.
                            String check = "select * from tbl_menustock where mk_menuid=" + sqlText(mk_menuid[i]);
                            Cursor cursor = sqliteClass.getterClass(check);
                            if (cursor.getCount() != 0) {
                                sqliteClass.setterValues("delete from tbl_menustock where mk_menuid=" + sqlText(mk_menuid[i]));
                            }
                            cursor.close();
                            String sql = "insert into tbl_menustock(mk_menuid, mk_date,mk_stock) values(" + sqlText(mk_menuid[i]) + "," + sqlText(mk_date[i]) + "," + sqlText(mk_stock[i]) + ")";
                            sqliteClass.setterValues(sql);
                        }
                        // On success this step also calls check_update directly, besides the call
                        // updatesynchvalue makes on its response. Menustock is last in
                        // check_update's order, so it only runs when no earlier flag is "Y", and
                        // both calls then find nothing left and only dismiss the dialog.
                        as_sync_menustock = "N";
                        updatesynchvalue("tbl_appmachinedetails", "as_sync_menustock");
                        check_update();
                        sqliteClass.close();
                    } else {
                        // A non-1 success clears the flag and moves on without calling
                        // updatesynchvalue, the same as in every sync step.
                        as_sync_menustock = "N";
                        check_update();
                        sqliteClass.close();
                    }
                } catch (JSONException e) {
                    // Parse, database and network failures all clear the flag locally and
                    // continue, so one failing table does not stop the rest of the loop.
                    as_sync_menustock = "N";
                    check_update();
                    Toast.makeText(SelectionScreen.this, R.string.report_application, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    as_sync_menustock = "N";
                    check_update();
                    Toast.makeText(SelectionScreen.this, R.string.prblm_in_network, Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A Volley error also clears the flag and continues, so the next flagged table is
                // still synced.
                as_sync_menustock = "N";
                check_update();
                Toast.makeText(SelectionScreen.this, R.string.checkphp, Toast.LENGTH_SHORT).show();
            }
        });
        request_stock.setShouldCache(false);
        VolleySingleton.getInstance(SelectionScreen.this).getRequestQueue().add(request_stock);
    }

    /**
     * Counter-rate sync keyed on menu, portion, unit weight, unit id and base unit id; a matching
     * row is deleted and the incoming one inserted. mrc_menuid, mrc_portion, mrc_brid and mrc_rate
     * are locals here, but the five unit arrays are the class fields, so this replaces the arrays
     * the full download left in them.
     */
    private void synchmenucounterratemaster() {
        String url_all = url.concat("?check_value=menucounterrate_synch");
        final JsonObjectRequest request_menutakerate = new JsonObjectRequest(Request.Method.GET, url_all, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response.getInt("success") == 1) {
                        JSONArray branch_details = response.getJSONArray("counter_rate");
                        String mrc_menuid[] = new String[branch_details.length()];
                        String mrc_portion[] = new String[branch_details.length()];
                        String mrc_brid[] = new String[branch_details.length()];
                        String mrc_rate[] = new String[branch_details.length()];
                        mrc_rate_type = new String[branch_details.length()];
                        mrc_unit_type = new String[branch_details.length()];
                        mrc_unit_weight = new String[branch_details.length()];
                        mrc_unit_id = new String[branch_details.length()];
                        mrc_base_unit_id = new String[branch_details.length()];

                        for (int i = 0; i < branch_details.length(); i++) {
                            JSONObject c = branch_details.getJSONObject(i);
                            mrc_menuid[i] = c.getString("mr_menuid");
                            mrc_portion[i] = c.getString("mr_portion");
                            mrc_brid[i] = c.getString("mr_brid");
                            mrc_rate[i] = c.getString("mr_rate");

                            mrc_menuid[i] = c.getString("mr_menuid");
                            mrc_portion[i] = c.getString("mr_portion");
                            mrc_brid[i] = c.getString("mr_brid");
                            mrc_rate[i] = c.getString("mr_rate");
                            mrc_rate_type[i] = c.getString("mrc_rate_type");
                            mrc_unit_type[i] = c.getString("mrc_unit_type");
                            mrc_unit_weight[i] = c.getString("mrc_unit_weight");
                            mrc_unit_id[i] = c.getString("mrc_unit_id");
                            mrc_base_unit_id[i] = c.getString("mrc_base_unit_id");
                        }

                        sqliteClass.open();
                        for (int i = 0; i < mrc_menuid.length; i++) {
                            // Branch and rate are not part of the match key, so a changed rate
                            // replaces its row, while a new unit combination adds a row.
                            String check = "select * from tbl_menurate_counter where mrc_menuid=" + sqlText(mrc_menuid[i]) + " and mrc_portion=" + sqlText(mrc_portion[i]) + " and mrc_unit_weight=" + sqlText(mrc_unit_weight[i]) + " and mrc_unit_id=" + sqlText(mrc_unit_id[i]) + " and mrc_base_unit_id=" + sqlText(mrc_base_unit_id[i]);
                            Cursor cursor = sqliteClass.getterClass(check);
                            if (cursor.getCount() != 0) {
                                sqliteClass.setterValues("delete from tbl_menurate_counter where mrc_menuid=" + sqlText(mrc_menuid[i]) + " and mrc_portion=" + sqlText(mrc_portion[i]) + " and mrc_unit_weight=" + sqlText(mrc_unit_weight[i]) + " and mrc_unit_id=" + sqlText(mrc_unit_id[i]) + " and mrc_base_unit_id=" + sqlText(mrc_base_unit_id[i]));
                            }
                            cursor.close();
                            String sql = "insert into tbl_menurate_counter (mrc_menuid,mrc_portion,mrc_branchid,mrc_rate,mrc_rate_type,mrc_unit_type,mrc_unit_weight,mrc_unit_id,mrc_base_unit_id) values(" + sqlText(mrc_menuid[i]) + "," + sqlText(mrc_portion[i]) + "," + sqlText(mrc_brid[i]) + "," + sqlText(mrc_rate[i]) + "," + sqlText(mrc_rate_type[i]) + "," + sqlText(mrc_unit_type[i]) + "," + sqlText(mrc_unit_weight[i]) + "," + sqlText(mrc_unit_id[i]) + "," + sqlText(mrc_base_unit_id[i]) + ")";
                            sqliteClass.setterValues(sql);
                        }
                        // On success the loop continues only through updatesynchvalue's response;
                        // this path has no direct check_update call.
                        sqliteClass.close();
                        as_sync_counterrate = "N";
                        updatesynchvalue("tbl_appmachinedetails", "as_sync_counterrate");
                    }else {
                        as_sync_counterrate = "N";
                        check_update();
                    }
                } catch (JSONException e) {
                    as_sync_counterrate = "N";
                    check_update();
                    Toast.makeText(SelectionScreen.this, R.string.report_application, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    as_sync_counterrate = "N";
                    check_update();
                    Toast.makeText(SelectionScreen.this, R.string.prblm_in_network, Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                as_sync_counterrate = "N";
                check_update();
                Toast.makeText(SelectionScreen.this, R.string.checkphp, Toast.LENGTH_SHORT).show();
            }
        });
        request_menutakerate.setShouldCache(false);
        VolleySingleton.getInstance(SelectionScreen.this).getRequestQueue().add(request_menutakerate);
    }

    /**
     * Dine-rate sync keyed on menu, floor, portion, unit weight, unit id and base unit id, using
     * local arrays that shadow the mmr_ fields.
     */
    private void synchmenuratemaster() {
        String getrate = url.concat("?check_value=menurate_synch");
        final JsonObjectRequest request_menurate = new JsonObjectRequest(Request.Method.GET, getrate, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response.getInt("success") == 1) {
                        JSONArray branch_details = response.getJSONArray("rate");
                        String mmr_menuid[] = new String[branch_details.length()];
                        String mmr_floorid[] = new String[branch_details.length()];
                        String mmr_portion[] = new String[branch_details.length()];
                        String mmr_rate[] = new String[branch_details.length()];
                        String mmr_default[] = new String[branch_details.length()];
                        String mmr_rate_type[] = new String[branch_details.length()];
                        String mmr_unit_type[] = new String[branch_details.length()];
                        String mmr_unit_weight[] = new String[branch_details.length()];
                        String mmr_unit_id[] = new String[branch_details.length()];
                        String mmr_base_unit_id[] = new String[branch_details.length()];
                        for (int i = 0; i < branch_details.length(); i++) {
                            JSONObject c = branch_details.getJSONObject(i);
                            mmr_menuid[i] = c.getString("r_id");
                            mmr_floorid[i] = c.getString("r_floor");
                            mmr_portion[i] = c.getString("r_por");
                            mmr_rate[i] = c.getString("r_rate");
                            mmr_default[i] = c.getString("r_default");
                            mmr_rate_type[i] = c.getString("r_rate_type");
                            mmr_unit_type[i] = c.getString("r_unit_type");
                            mmr_unit_weight[i] = c.getString("r_unit_weight");
                            mmr_unit_id[i] = c.getString("r_unit_id");
                            mmr_base_unit_id[i] = c.getString("r_base_unit_id");
                        }
                        sqliteClass.open();
                        for (int i = 0; i < mmr_menuid.length; i++) {

                            String check = "select * from tbl_menuratemaster where mmr_menuid=" + sqlText(mmr_menuid[i]) + " and mmr_floorid=" + sqlText(mmr_floorid[i]) + " and mmr_portion=" + sqlText(mmr_portion[i]) + " and mmr_unit_weight=" + sqlText(mmr_unit_weight[i]) + " and mmr_unit_id=" + sqlText(mmr_unit_id[i]) + " and mmr_base_unit_id=" + sqlText(mmr_base_unit_id[i]);
                            Cursor cursor = sqliteClass.getterClass(check);
                            String sql;
                            // A key with no stored row is inserted with all ten columns. A key
                            // already stored only has mmr_rate rewritten, so its mmr_default,
                            // mmr_rate_type and mmr_unit_type keep their stored values.
                            if (cursor.getCount() == 0) {
                                sqliteClass.setterValues("delete from tbl_menuratemaster where mmr_menuid=" + sqlText(mmr_menuid[i]) + " and mmr_floorid=" + sqlText(mmr_floorid[i]) + " and mmr_portion=" + sqlText(mmr_portion[i]) + " and mmr_unit_weight=" + sqlText(mmr_unit_weight[i]) + " and mmr_unit_id=" + sqlText(mmr_unit_id[i]) + " and mmr_base_unit_id=" + sqlText(mmr_base_unit_id[i]));
                                sql = "insert into tbl_menuratemaster(mmr_menuid,mmr_floorid,mmr_portion,mmr_rate,mmr_default,mmr_rate_type,mmr_unit_type,mmr_unit_weight,mmr_unit_id,mmr_base_unit_id) values(" + sqlText(mmr_menuid[i]) + "," + sqlText(mmr_floorid[i]) + "," + sqlText(mmr_portion[i]) + "," + sqlText(mmr_rate[i]) + "," + sqlText(mmr_default[i]) + "," + sqlText(mmr_rate_type[i]) + "," + sqlText(mmr_unit_type[i]) + "," + sqlText(mmr_unit_weight[i]) + "," + sqlText(mmr_unit_id[i]) + "," + sqlText(mmr_base_unit_id[i]) + ")";
                            } else {
                                sql = "update tbl_menuratemaster set mmr_rate = " + sqlText(mmr_rate[i]) + " where mmr_menuid=" + sqlText(mmr_menuid[i]) + " and mmr_floorid=" + sqlText(mmr_floorid[i]) + " and mmr_portion=" + sqlText(mmr_portion[i]) + " and mmr_unit_weight=" + sqlText(mmr_unit_weight[i]) + " and mmr_unit_id=" + sqlText(mmr_unit_id[i]) + " and mmr_base_unit_id=" + sqlText(mmr_base_unit_id[i]);
                            }
                            cursor.close();
                            // One statement, insert or update, runs per incoming row, after that
                            // row's cursor is closed.
                            sqliteClass.setterValues(sql);
                        }
                        sqliteClass.close();
                        as_sync_menuratemaster = "N";
                        updatesynchvalue("tbl_appmachinedetails", "as_sync_menuratemaster");
                    }else {
                        as_sync_menuratemaster = "N";
                        check_update();
                    }
                } catch (JSONException e) {
                    as_sync_menuratemaster = "N";
                    check_update();
                    Toast.makeText(SelectionScreen.this, R.string.report_application, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    as_sync_menuratemaster = "N";
                    check_update();
                    Toast.makeText(SelectionScreen.this, R.string.prblm_in_network, Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                as_sync_menuratemaster = "N";
                check_update();
                Toast.makeText(SelectionScreen.this, R.string.checkphp, Toast.LENGTH_SHORT).show();
            }
        });
        request_menurate.setShouldCache(false);
        VolleySingleton.getInstance(SelectionScreen.this).getRequestQueue().add(request_menurate);
    }

    /**
     * Syncs tbl_preferencemaster by pmr_id when the prefemaster flag is set; each incoming id
     * replaces its stored row.
     */
    private void synchmenupreferencemaster() {
        String getpref = url.concat("?check_value=menupref_synch");
        final JsonObjectRequest request_menupref = new JsonObjectRequest(Request.Method.GET, getpref, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response.getInt("success") == 1) {
                        JSONArray branch_details = response.getJSONArray("menupreference");
                        String pmr_id[] = new String[branch_details.length()];
                        String pmr_name[] = new String[branch_details.length()];
                        for (int i = 0; i < branch_details.length(); i++) {
                            JSONObject c = branch_details.getJSONObject(i);
                            pmr_id[i] = c.getString("p_id");
                            pmr_name[i] = c.getString("p_name");
                        }
                        sqliteClass.open();
                        for (int i = 0; i < pmr_id.length; i++) {
                            // Delete-then-insert by pmr_id keeps one row per id.
                            String check = "select * from tbl_preferencemaster where pmr_id=" + sqlText(pmr_id[i]);
                            Cursor cursor = sqliteClass.getterClass(check);
                            if (cursor.getCount() != 0) {
                                sqliteClass.setterValues("delete from tbl_preferencemaster where pmr_id=" + sqlText(pmr_id[i]));
                            }
                            cursor.close();
                            String sql = "insert into tbl_preferencemaster(pmr_id, pmr_name) values (" + sqlText(pmr_id[i]) + "," + sqlText(pmr_name[i]) + ")";
                            sqliteClass.setterValues(sql);
                        }
                        sqliteClass.close();
                        as_sync_prefemaster = "N";
                        updatesynchvalue("tbl_appmachinedetails", "as_sync_prefemaster");
                    } else {
                        as_sync_prefemaster = "N";
                        check_update();
                    }
                } catch (JSONException e) {
                    as_sync_prefemaster = "N";
                    check_update();
                    Toast.makeText(SelectionScreen.this, R.string.report_application, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    as_sync_prefemaster = "N";
                    check_update();
                    Toast.makeText(SelectionScreen.this, R.string.prblm_in_network, Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                as_sync_prefemaster = "N";
                check_update();
                Toast.makeText(SelectionScreen.this, R.string.checkphp, Toast.LENGTH_SHORT).show();
            }
        });
        request_menupref.setShouldCache(false);
        VolleySingleton.getInstance(SelectionScreen.this).getRequestQueue().add(request_menupref);
    }

    /**
     * Menu master sync by mr_menuid. All 23 arrays are locals that shadow the fields, so the
     * mr_menuid field that getmenustock reads keeps its full-download value.
     */
    private void synchmenumaster() {
        String getmenumaster = url.concat("?check_value=menumaster_synch");
        final JsonObjectRequest request_menumaster = new JsonObjectRequest(Request.Method.GET, getmenumaster, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response.getInt("success") == 1) {
                        JSONArray branch_details = response.getJSONArray("menumaster");
                        String mr_menuid[] = new String[branch_details.length()];
                        String mr_menuname[] = new String[branch_details.length()];
                        String mr_maincatid[] = new String[branch_details.length()];
                        String mr_subcatid[] = new String[branch_details.length()];
                        String mr_description[] = new String[branch_details.length()];
                        String mr_diet[] = new String[branch_details.length()];
                        String mr_time_min[] = new String[branch_details.length()];
                        String mr_active[] = new String[branch_details.length()];
                        String mr_kotcounter[] = new String[branch_details.length()];
                        String mr_modifieddate[] = new String[branch_details.length()];
                        String mr_modifieduser[] = new String[branch_details.length()];
                        String mr_rating[] = new String[branch_details.length()];
                        String mr_prepmode[] = new String[branch_details.length()];
                        String mr_headofficeid[] = new String[branch_details.length()];
                        String mr_branchadd[] = new String[branch_details.length()];
                        String mr_branchid[] = new String[branch_details.length()];
                        String mr_manualrateentry[] = new String[branch_details.length()];
                        String mr_itemcode[] = new String[branch_details.length()];
                        String mr_dailystock[] = new String[branch_details.length()];
                        String mr_dailystock_in_number[] = new String[branch_details.length()];
                        String mr_rate_type[] = new String[branch_details.length()];
                        String mr_unit_type[] = new String[branch_details.length()];
                        String mr_base_unit[] = new String[branch_details.length()];
                        for (int i = 0; i < branch_details.length(); i++) {
                            JSONObject c = branch_details.getJSONObject(i);
                            mr_menuid[i] = c.getString("m_menuid");
                            mr_menuname[i] = c.getString("m_menuname");
                            mr_maincatid[i] = c.getString("m_maincatid");
                            mr_subcatid[i] = c.getString("m_subcatid");
                            mr_description[i] = c.getString("m_description");

                            mr_diet[i] = c.getString("m_diet");
                            mr_time_min[i] = c.getString("m_time_min");
                            mr_active[i] = c.getString("m_active");
                            mr_kotcounter[i] = c.getString("m_kotcounter");
                            mr_modifieddate[i] = c.getString("m_modifieddate");
                            mr_modifieduser[i] = c.getString("m_modifieduser");
                            mr_rating[i] = c.getString("m_rating");
                            mr_prepmode[i] = c.getString("m_prepmode");
                            mr_headofficeid[i] = c.getString("m_headofficeid");
                            mr_branchadd[i] = c.getString("m_branchadd");
                            mr_branchid[i] = c.getString("m_branchid");

                            mr_manualrateentry[i] = c.getString("m_manualrateentry");
                            mr_itemcode[i] = c.getString("m_itemcode");
                            mr_dailystock[i] = c.getString("m_dailystock");
                            mr_dailystock_in_number[i] = c.getString("m_dailystock_in_number");
                            mr_rate_type[i] = c.getString("m_rate_type");
                            mr_unit_type[i] = c.getString("m_unit_type");
                            mr_base_unit[i] = c.getString("m_base_unit");

                        }
                        sqliteClass.open();
                        for (int i = 0; i < mr_menuid.length; i++) {
                            String check = "select * from tbl_menumaster where mr_menuid=" + sqlText(mr_menuid[i]);
                            Cursor cursor = sqliteClass.getterClass(check);
                            // An item already stored is deleted and re-inserted with all 23
                            // columns from the response, so none of its old column values survive.
                            if (cursor.getCount() != 0) {
                                sqliteClass.setterValues("delete from tbl_menumaster where mr_menuid=" + sqlText(mr_menuid[i]));
                            }
                            cursor.close();
                            String sql = "insert into tbl_menumaster(mr_menuid,mr_menuname,mr_maincatid,mr_subcatid,mr_description,mr_diet,mr_time_min,mr_active," +
                                    "mr_kotcounter,mr_modifieddate,mr_modifieduser,mr_rating,mr_prepmode,mr_headofficeid,mr_branchadd,mr_branchid,mr_manualrateentry," +
                                    "mr_itemcode,mr_dailystock,mr_dailystock_in_number,mr_rate_type,mr_unit_type,mr_base_unit) values(" + sqlText(mr_menuid[i]) + "," + sqlText(mr_menuname[i]) + "," + sqlText(mr_maincatid[i]) + "," + sqlText(mr_subcatid[i]) + "," + sqlText(mr_description[i]) + "," + sqlText(mr_diet[i]) +
                                    "," + sqlText(mr_time_min[i]) + "," + sqlText(mr_active[i]) + "," + sqlText(mr_kotcounter[i]) + "," + sqlText(mr_modifieddate[i]) + "," + sqlText(mr_modifieduser[i]) + "," + sqlText(mr_rating[i]) +
                                    "," + sqlText(mr_prepmode[i]) + "," + sqlText(mr_headofficeid[i]) + "," + sqlText(mr_branchadd[i]) + "," + sqlText(mr_branchid[i]) + "," + sqlText(mr_manualrateentry[i]) + "," + sqlText(mr_itemcode[i]) + "," + sqlText(mr_dailystock[i]) + "," + sqlText(mr_dailystock_in_number[i]) + "," + sqlText(mr_rate_type[i]) + "," + sqlText(mr_unit_type[i]) + "," + sqlText(mr_base_unit[i]) + ")";
                            sqliteClass.setterValues(sql);
                        }
                        sqliteClass.close();
                        as_sync_menumaster = "N";
                        updatesynchvalue("tbl_appmachinedetails", "as_sync_menumaster");
                    }else {
                        as_sync_menumaster = "N";
                        check_update();
                    }
                } catch (JSONException e) {
                    as_sync_menumaster = "N";
                    check_update();
                    Toast.makeText(SelectionScreen.this, R.string.report_application, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    as_sync_menumaster = "N";
                    check_update();
                    Toast.makeText(SelectionScreen.this, R.string.prblm_in_network, Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                as_sync_menumaster = "N";
                check_update();
                Toast.makeText(SelectionScreen.this, R.string.checkphp, Toast.LENGTH_SHORT).show();
            }
        });
        request_menumaster.setShouldCache(false);
        VolleySingleton.getInstance(SelectionScreen.this).getRequestQueue().add(request_menumaster);
    }

    /**
     * Portion sync; each incoming pm_id replaces its stored row.
     */
    private void synchmenuportionmaster() {
        // The local url shadows the field, so the field has to be reached as
        // SelectionScreen.this.url to build the request URL.
        String url = SelectionScreen.this.url.concat("?check_value=menuportion_synch");

        final JsonObjectRequest request_menuportion = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response.getInt("success") == 1) {
                        JSONArray branch_details = response.getJSONArray("mportion");
                        String[] pm_id = new String[branch_details.length()];
                        String[] pm_portionname = new String[branch_details.length()];
                        String[] pm_portionshortcode = new String[branch_details.length()];
                        String[] pm_ratio = new String[branch_details.length()];
                        for (int i = 0; i < branch_details.length(); i++) {
                            JSONObject c = branch_details.getJSONObject(i);
                            pm_id[i] = c.getString("p_id");
                            pm_portionname[i] = c.getString("p_name");
                            pm_portionshortcode[i] = c.getString("p_porrate");
                            pm_ratio[i] = c.getString("p_ratio");
                        }
                        sqliteClass.open();
                        for (int i = 0; i < pm_id.length; i++) {
                            // pm_id is the match key for the delete-then-insert.
                            String check = "select * from tbl_portionmaster where pm_id=" + sqlText(pm_id[i]);
                            Cursor cursor = sqliteClass.getterClass(check);
                            if (cursor.getCount() != 0) {
                                sqliteClass.setterValues("delete from tbl_portionmaster where pm_id=" + sqlText(pm_id[i]));
                            }
                            cursor.close();
                            String sql = "insert into tbl_portionmaster(pm_id,pm_portionname,pm_portionshortcode,pm_ratio) values(" + sqlText(pm_id[i]) + "," + sqlText(pm_portionname[i]) + "," + sqlText(pm_portionshortcode[i]) + "," + sqlText(pm_ratio[i]) + ")";
                            sqliteClass.setterValues(sql);
                        }
                        sqliteClass.close();
                        as_sync_portionmas = "N";
                        updatesynchvalue("tbl_appmachinedetails", "as_sync_portionmas");
                    }else {
                        as_sync_portionmas = "N";
                        check_update();
                    }
                } catch (JSONException e) {
                    as_sync_portionmas = "N";
                    check_update();
                    Toast.makeText(SelectionScreen.this, R.string.report_application, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    as_sync_portionmas = "N";
                    check_update();
                    Toast.makeText(SelectionScreen.this, R.string.prblm_in_network, Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(SelectionScreen.this, R.string.checkphp, Toast.LENGTH_SHORT).show();
                as_sync_portionmas = "N";
                check_update();
            }
        });
        request_menuportion.setShouldCache(false);
        VolleySingleton.getInstance(SelectionScreen.this).getRequestQueue().add(request_menuportion);
    }

    /**
     * Subcategory sync; each incoming msy_subcategoryid replaces its stored row.
     */
    private void synchmenusubcategory() {
        String url_all = url.concat("?check_value=menusubcate_synch");
        final JsonObjectRequest request_menusubcate = new JsonObjectRequest(Request.Method.GET, url_all, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response.getInt("success") == 1) {
                        JSONArray branch_details = response.getJSONArray("menu_sub");
                        String[] msy_subcategoryid = new String[branch_details.length()];
                        String[] msy_headofficeid = new String[branch_details.length()];
                        String[] msy_subcategoryname = new String[branch_details.length()];
                        String[] msy_active = new String[branch_details.length()];
                        for (int i = 0; i < branch_details.length(); i++) {
                            JSONObject c = branch_details.getJSONObject(i);
                            msy_subcategoryid[i] = c.getString("m_sub");
                            msy_headofficeid[i] = c.getString("m_hd");
                            msy_subcategoryname[i] = c.getString("m_subcat");
                            msy_active[i] = c.getString("m_active");
                        }
                        sqliteClass.open();
                        for (int i = 0; i < msy_subcategoryid.length; i++) {
                            String check = "select * from tbl_menusubcategory where msy_subcategoryid=" + sqlText(msy_subcategoryid[i]);
                            Cursor cursor = sqliteClass.getterClass(check);
                            if (cursor.getCount() != 0) {
                                sqliteClass.setterValues("delete from tbl_menusubcategory where msy_subcategoryid=" + sqlText(msy_subcategoryid[i]));
                            }
                            cursor.close();
                            String sql = "insert into tbl_menusubcategory(msy_subcategoryid,msy_headofficeid,msy_subcategoryname,msy_active) values(" + sqlText(msy_subcategoryid[i]) + "," + sqlText(msy_headofficeid[i]) + "," + sqlText(msy_subcategoryname[i]) + "," + sqlText(msy_active[i]) + ")";
                            sqliteClass.setterValues(sql);
                        }
                        sqliteClass.close();
                        as_sync_menusubcat = "N";
                        updatesynchvalue("tbl_appmachinedetails", "as_sync_menusubcat");
                    }else {
                        as_sync_menusubcat = "N";
                        check_update();
                    }
                } catch (JSONException e) {
                    as_sync_menusubcat = "N";
                    check_update();
                    Toast.makeText(SelectionScreen.this, R.string.report_application, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    as_sync_menusubcat = "N";
                    check_update();
                    Toast.makeText(SelectionScreen.this, R.string.prblm_in_network, Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                as_sync_menusubcat = "N";
                check_update();
                Toast.makeText(SelectionScreen.this, R.string.checkphp, Toast.LENGTH_SHORT).show();
            }
        });
        request_menusubcate.setShouldCache(false);
        VolleySingleton.getInstance(SelectionScreen.this).getRequestQueue().add(request_menusubcate);
    }

    /**
     * Main-category sync by mmy_maincategoryid. The loop bound is mmy_displayorder.length, which
     * equals the length of the other four arrays.
     */
    private void synchmenumaincategory() {
        String maincate_all = url.concat("?check_value=menumaincat_synch");
        final JsonObjectRequest request_menumaincat = new JsonObjectRequest(Request.Method.GET, maincate_all, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response.getInt("success") == 1) {
                        JSONArray branch_details = response.getJSONArray("maincate");
                        String[] mmy_maincategoryid = new String[branch_details.length()];
                        String[] mmy_maincategoryname = new String[branch_details.length()];
                        String[] mmy_active = new String[branch_details.length()];
                        String[] mmy_headofficeid = new String[branch_details.length()];
                        String[] mmy_displayorder = new String[branch_details.length()];
                        for (int i = 0; i < branch_details.length(); i++) {
                            JSONObject c = branch_details.getJSONObject(i);
                            mmy_maincategoryid[i] = c.getString("mm_id");
                            mmy_maincategoryname[i] = c.getString("mm_cate");
                            mmy_active[i] = c.getString("mm_act");
                            mmy_headofficeid[i] = c.getString("mm_hdoof");
                            mmy_displayorder[i] = c.getString("mm_disp");
                        }
                        sqliteClass.open();

                        for (int i = 0; i < mmy_displayorder.length; i++) {
                            String check = "select * from tbl_menumaincategory where mmy_maincategoryid=" + sqlText(mmy_maincategoryid[i]);
                            Cursor cursor = sqliteClass.getterClass(check);
                            if (cursor.getCount() != 0) {
                                sqliteClass.setterValues("delete from tbl_menumaincategory where mmy_maincategoryid=" + sqlText(mmy_maincategoryid[i]));
                            }
                            cursor.close();
                            String sql = "insert into tbl_menumaincategory(mmy_maincategoryid,mmy_maincategoryname,mmy_active,mmy_headofficeid,mmy_displayorder) values(" + sqlText(mmy_maincategoryid[i]) + "," + sqlText(mmy_maincategoryname[i]) + "," + sqlText(mmy_active[i]) + "," + sqlText(mmy_headofficeid[i]) + "," + sqlText(mmy_displayorder[i]) + ")";
                            sqliteClass.setterValues(sql);
                        }
                        sqliteClass.close();
                        as_sync_menumaincat = "N";
                        updatesynchvalue("tbl_appmachinedetails", "as_sync_menumaincat");
                    }else {
                        as_sync_menumaincat = "N";
                        check_update();
                    }
                } catch (JSONException e) {
                    as_sync_menumaincat = "N";
                    check_update();
                    Toast.makeText(SelectionScreen.this, R.string.report_application, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    as_sync_menumaincat = "N";
                    check_update();
                    Toast.makeText(SelectionScreen.this, R.string.prblm_in_network, Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                as_sync_menumaincat = "N";
                check_update();
                Toast.makeText(SelectionScreen.this, R.string.checkphp, Toast.LENGTH_SHORT).show();
            }
        });
        request_menumaincat.setShouldCache(false);
        VolleySingleton.getInstance(SelectionScreen.this).getRequestQueue().add(request_menumaincat);
    }

    /**
     * Menu-preference link sync driven by the menuprefemaster flag. The key is the pair of
     * mpr_menuid and mpr_prefeernce, so the delete removes only an identical pair and the insert
     * puts the same pair back. A menu keeps every other preference it already had.
     */
    private void synchprefmaster() {
        String getmenuprefmaster = url.concat("?check_value=menuprefmaster_synch");
        final JsonObjectRequest request_menuprefmaster = new JsonObjectRequest(Request.Method.GET, getmenuprefmaster, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response.getInt("success") == 1) {
                        JSONArray branch_details = response.getJSONArray("menu_pref_master");
                        String mpr_menuid[] = new String[branch_details.length()];

                        String mpr_prefeernce[] = new String[branch_details.length()];
                        for (int i = 0; i < branch_details.length(); i++) {
                            JSONObject c = branch_details.getJSONObject(i);
                            mpr_menuid[i] = c.getString("mpr_id");
                            mpr_prefeernce[i] = c.getString("mpr_name");
                        }
                        sqliteClass.open();
                        for (int i = 0; i < mpr_menuid.length; i++) {
                            String check = "select * from tbl_menuprefmaster where mpr_menuid=" + sqlText(mpr_menuid[i]) + " and mpr_prefeernce=" + sqlText(mpr_prefeernce[i]);
                            Cursor cursor = sqliteClass.getterClass(check);
                            if (cursor.getCount() != 0) {
                                sqliteClass.setterValues("delete from tbl_menuprefmaster where mpr_menuid=" + sqlText(mpr_menuid[i]) + " and mpr_prefeernce=" + sqlText(mpr_prefeernce[i]));
                            }
                            cursor.close();

                            String sql = "insert into tbl_menuprefmaster(mpr_menuid, mpr_prefeernce) values (" + sqlText(mpr_menuid[i]) + "," + sqlText(mpr_prefeernce[i]) + ")";
                            sqliteClass.setterValues(sql);
                        }
                        sqliteClass.close();
                        as_sync_menuprefemaster = "N";
                        updatesynchvalue("tbl_appmachinedetails", "as_sync_menuprefemaster");
                    }else {
                        as_sync_menuprefemaster = "N";
                        check_update();
                    }
                } catch (JSONException e) {
                    as_sync_menuprefemaster = "N";
                    check_update();
                    Toast.makeText(SelectionScreen.this, R.string.report_application, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    as_sync_menuprefemaster = "N";
                    check_update();
                    Toast.makeText(SelectionScreen.this, R.string.prblm_in_network, Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                as_sync_menuprefemaster = "N";
                check_update();
                Toast.makeText(SelectionScreen.this, R.string.checkphp, Toast.LENGTH_SHORT).show();
            }
        });
        request_menuprefmaster.setShouldCache(false);
        VolleySingleton.getInstance(SelectionScreen.this).getRequestQueue().add(request_menuprefmaster);


    }

    /**
     * KOT counter sync for SplashScreen.branchid, keyed on kr_kotcode. Each synced counter is
     * re-inserted with kr_checked "N", so any other value stored for it locally is replaced.
     */
    private void synchkotcounter() {
        String get_kot_counter_details = url.concat("?check_value=kot_counter_details_synch&branchid=" + SplashScreen.branchid);
        final JsonObjectRequest kot_counter_details = new JsonObjectRequest(Request.Method.GET, get_kot_counter_details, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response.getInt("success") == 1) {
                        JSONArray jsonArray = response.getJSONArray("counter_list");
                        String kot_counter_id[] = new String[jsonArray.length()];
                        String kot_counter_name[] = new String[jsonArray.length()];
                        String kot_checked[] = new String[jsonArray.length()];

                        String kot_branchid[] = new String[jsonArray.length()];
                        JSONObject object;
                        for (int i = 0; i < jsonArray.length(); i++) {
                            object = jsonArray.getJSONObject(i);
                            kot_counter_id[i] = object.getString("counter_id");
                            kot_counter_name[i] = object.getString("counter_name");
                            kot_branchid[i] = object.getString("counter_branchid");
                            kot_checked[i] = "N";
                        }
                        sqliteClass.open();
                        for (int i = 0; i < kot_counter_id.length; i++) {
                            String check = "select * from tbl_kotcountermaster where kr_kotcode=" + sqlText(kot_counter_id[i]);
                            Cursor cursor = sqliteClass.getterClass(check);
                            if (cursor.getCount() != 0) {
                                sqliteClass.setterValues("delete from tbl_kotcountermaster where kr_kotcode=" + sqlText(kot_counter_id[i]));
                            }
                            cursor.close();
                            String sql = "insert into tbl_kotcountermaster(kr_kotcode,kr_branchid,kr_kotname,kr_checked) values(" + sqlText(kot_counter_id[i]) + "," + sqlText(kot_branchid[i]) + "," + sqlText(kot_counter_name[i]) + "," + sqlText(kot_checked[i]) + ")";
                            sqliteClass.setterValues(sql);
                        }
                        sqliteClass.close();
                        as_sync_kotcounter = "N";
                        updatesynchvalue("tbl_appmachinedetails", "as_sync_kotcounter");
                    }else {
                        as_sync_kotcounter = "N";
                        check_update();
                    }
                } catch (JSONException e) {
                    Toast.makeText(SelectionScreen.this, R.string.report_application, Toast.LENGTH_SHORT).show();
                    as_sync_kotcounter = "N";
                    check_update();
                } catch (Exception e) {
                    Toast.makeText(SelectionScreen.this, R.string.prblm_in_network, Toast.LENGTH_SHORT).show();
                    as_sync_kotcounter = "N";
                    check_update();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(SelectionScreen.this, R.string.checkphp, Toast.LENGTH_SHORT).show();
                as_sync_kotcounter = "N";
                check_update();
            }
        });
        kot_counter_details.setShouldCache(false);
        VolleySingleton.getInstance(SelectionScreen.this).getRequestQueue().add(kot_counter_details);
    }

    /**
     * Floor sync, first in check_update's order. It builds its URL from SplashScreen.synch rather
     * than the url field; both hold the same value unless SplashScreen.synch changed after this
     * activity was created.
     */
    private void synchfloormaster() {
        String getfloor = SplashScreen.synch.concat("?check_value=floor_synch");

        final JsonObjectRequest request_floor = new JsonObjectRequest(Request.Method.GET, getfloor, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response.getInt("success") == 1) {
                        JSONArray branch_details = response.getJSONArray("floor");
                        String[] fr_floorid = new String[branch_details.length()];
                        String[] fr_branchid = new String[branch_details.length()];
                        String[] fr_floorname = new String[branch_details.length()];
                        String[] fr_status = new String[branch_details.length()];
                        for (int i = 0; i < branch_details.length(); i++) {
                            JSONObject c = branch_details.getJSONObject(i);
                            fr_floorid[i] = c.getString("f_id");
                            fr_branchid[i] = c.getString("f_brid");
                            fr_floorname[i] = c.getString("f_name");
                            fr_status[i] = c.getString("f_status");
                        }
                        sqliteClass.open();

                        for (int i = 0; i < fr_floorid.length; i++) {
                            String check = "select * from tbl_floormaster where fr_floorid=" + sqlText(fr_floorid[i]);
                            Cursor cursor = sqliteClass.getterClass(check);
                            if (cursor.getCount() != 0) {
                                sqliteClass.setterValues("delete from tbl_floormaster where fr_floorid=" + sqlText(fr_floorid[i]));
                            }
                            cursor.close();
                            String sql = "insert into tbl_floormaster(fr_floorid,fr_branchid,fr_floorname,fr_status) values(" + sqlText(fr_floorid[i]) + "," + sqlText(fr_branchid[i]) + "," + sqlText(fr_floorname[i]) + "," + sqlText(fr_status[i]) + ")";

                            sqliteClass.setterValues(sql);
                        }
                        sqliteClass.close();
                        as_sync_floormaster = "N";
                        updatesynchvalue("tbl_appmachinedetails", "as_sync_floormaster");
                    }else {
                        as_sync_floormaster = "N";
                        check_update();
                    }
                } catch (JSONException e) {
                    as_sync_floormaster = "N";
                    check_update();
                    Toast.makeText(SelectionScreen.this, R.string.report_application, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    as_sync_floormaster = "N";
                    check_update();
                    Toast.makeText(SelectionScreen.this, R.string.prblm_in_network, Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(SelectionScreen.this, R.string.checkphp, Toast.LENGTH_SHORT).show();
                as_sync_floormaster = "N";
                check_update();
            }
        });
        request_floor.setShouldCache(false);
        VolleySingleton.getInstance(SelectionScreen.this).getRequestQueue().add(request_floor);
    }

    /**
     * Tells the server that one table's sync flag for this machine has been handled. Any
     * successful response continues the sync: it refreshes the last-sync label and moves to the
     * next flagged table. The response body is not read. On a network error a toast is shown and the
     * progress dialog is closed, and check_update is not called again.
     */
    private void updatesynchvalue(String tabel_value, String field_value) {
        // Example for the KOT flag: SplashScreen.synch +
        // ?check_value=floor_synch_update&table=tbl_appmachinedetails&field=as_sync_kotcounter&macid=
        // followed by the MAC. The same floor_synch_update value serves every table; table and
        // field choose which flag is reported.
        String getfloor = SplashScreen.synch.concat("?check_value=floor_synch_update&table=" + tabel_value + "&field=" + field_value + "&macid=" + check_network.getMacId(SelectionScreen.this));

        final JsonObjectRequest request_floor = new JsonObjectRequest(Request.Method.GET, getfloor, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Both calls only queue work, so the label refresh and the next table's request
                // proceed independently of each other.
                getUpdateDAte();
                check_update();
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(SelectionScreen.this, R.string.checkphp, Toast.LENGTH_SHORT).show();
                pDialog.dismiss();
            }
        });
        request_floor.setShouldCache(false);
        VolleySingleton.getInstance(SelectionScreen.this).getRequestQueue().add(request_floor);

    }

    /**
     * Back never closes this screen directly. It opens the logout confirmation, and
     * super.onBackPressed is not called.
     */
    @Override
    public void onBackPressed() {
        showpopup();
    }
    /**
     * Yes closes the dialog and runs clearcache; No only closes it.
     */
    private void sync_showpopup() {
        dialog = dialog_class.twobuttons(this);
        TextView heading_textview = (TextView) dialog.findViewById(R.id.heading_txt);
        heading_textview.setText(R.string.sync_txt);
        ((Button) dialog.findViewById(R.id.negative)).setText(R.string.no);
        dialog.findViewById(R.id.negative).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });
        ((Button) dialog.findViewById(R.id.positive)).setText(R.string.yes);
        dialog.findViewById(R.id.positive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
                clearcache();
            }
        });
    }

    /**
     * Yes starts Login and finishes this activity; No only closes the dialog.
     */
    private void showpopup() {
        dialog = dialog_class.twobuttons(this);
        TextView heading_textview = (TextView) dialog.findViewById(R.id.heading_txt);
        heading_textview.setText(R.string.logout_ask_text);
        ((Button) dialog.findViewById(R.id.negative)).setText(R.string.no);
        dialog.findViewById(R.id.negative).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });
        ((Button) dialog.findViewById(R.id.positive)).setText(R.string.yes);
        dialog.findViewById(R.id.positive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
                Intent intent = new Intent(SelectionScreen.this, Login.class);
                startActivity(intent);
                finish();
            }
        });
    }
    /**
     * System.gc only requests a collection, and the runtime may ignore it.
     */
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        System.gc();
    }

}
