/*
 * Shows every active menu item from the local SQLite store in a grid, lets the user filter it by
 * name or look an item up by its code, and adds the chosen item to a temporary counter order.
 * onCreate loads the cart count and the item list. A tile tap starts two chained AsyncTasks: the
 * first loads the item's preferences and the second loads its rate rows. A code lookup runs the
 * same queries on the UI thread. Both paths fill shared field arrays and then call
 * get_DynamicData. That method builds the add dialog, and its add button inserts a row into
 * tbl_counter_order or raises the quantity of a matching row. The arrays and temp_* fields are
 * shared, so get_DynamicData must run only after they hold data for the same item.
 */
package norlania.explore.counter.counter_exp;

import Adapter.CombineAdapter;

import Items.All_items;
import Items.CheckBox_Combine;

import Support_Class.Dialog_class;
import Support_Class.SqliteClass;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * Keeps the item being added in instance fields that the code-lookup listeners, the grid adapter,
 * the AsyncTask chains and the add dialog all read and write. Each new selection overwrites them,
 * so only one item can be in progress at a time.
 */
public class Counter_All_Item_Search extends AppCompatActivity {
    RecyclerView recyclerView;
    LinearLayout cart_linear;
    TextView cartcount;
    LinearLayout search_icon;
    EditText search_item;
    Search_Adapter search_adapter;
    /**
     * Parallel arrays filled by getDetails with one slot per grouped menu row. Index i in every
     * array describes the same item, and those values build the All_items at position i of
     * all_itemsList.
     */
    String[] mr_menuid;
    String[] mr_menuname;
    String[] mr_maincatid;
    String[] mr_subcatid;
    String[] mr_time_min;
    String[] mr_shortcode;
    String[] mr_rate;
    String[] mr_manualentry;
    String[] mr_dailystock;
    String[] mr_itemcode;
    String[] menu_kot_counter;
    String[] menu_rate_type;
    String[] menu_unit_type;
    String[] menu_base_unit_id;
    String[] menu_unit_weight;
    String[] menu_unit_id;
    /**
     * Last weight typed in the Loose dialog. A lone dot is stored as "0." so that
     * Double.parseDouble still accepts it.
     */
    String weight = "";
    String item_baseunit = "";
    String item_baseunit_id = "";
    /**
     * Rate per base unit for a Loose item, parsed from temp_rate. The Loose totals multiply it by
     * the weight and the quantity.
     */
    Float base_rate1;
    /**
     * Rate string of a Loose item: the tile's rate on a tap, or the first rate row on a code
     * lookup. Every weight edit parses it again into base_rate1.
     */
    String temp_rate = "";
    /**
     * Unit id of the chosen packet, or the mrc_unit_id of the first Loose rate row. For a Portion
     * item the add handler clears it to null before inserting.
     */
    String selected_item_unit_id = "";
    /**
     * Id, name, estimated time, manual-rate flag, rate type and unit type of the current item. A
     * tile tap or a code lookup sets them, and get_DynamicData and the add handler read them
     * later.
     */
    String temp_id = "";
    String temp_name = "";
    String temp_time = "";
    String temp_manual = "";
    String temp_rate_type = "";
    String temp_unit_type = "";
    /**
     * Quantity parsed from the dialog's count view before each total is recomputed. The Loose
     * weight watcher reads it too, so the weight total uses the current count.
     */
    int number_count;
    /**
     * Preference ids and names for the current item. A one-element array holding "" means the item
     * has no preferences, and get_DynamicData then hides the picker.
     */
    String[] pref_id;
    String[] pref_name;
    String[] changedprefid;
    String[] changedprefname;
    /**
     * Preference id written to ter_preference. It starts empty, and only the Loose add path
     * replaces an empty value with "0". After that, later adds in this activity also take the
     * insert form that includes ter_preference.
     */
    String droptextselectedid = "";
    /**
     * Comma-terminated list built in the preference picker from the checked entries, with spaces
     * and newlines then turned into underscores.
     */
    String dropselectedtext = "";
    /**
     * Static views of the latest add dialog. Every get_DynamicData call rebinds them, so listeners
     * of an older dialog write into the newest one.
     */
    public static TextView rateText;
    public static TextView editcount;
    /**
     * Unit rate used for totals and stored as ter_rate. It comes from the chosen portion or packet
     * row, or from the manual rate text when the item allows manual entry.
     */
    String selectedrate;
    String textselectedpref;
    /**
     * List handed to Search_Adapter. The adapter's filter clears and refills this same list in
     * place.
     */
    List<All_items> all_itemsList;
    public static TextView errmsg;
    EditText search_code;
    Dialog_class dialog_class = new Dialog_class();
    /**
     * Weight multiplier. It holds the packet's unit weight for a Packet item and the typed weight
     * for a Loose item, and the Portion add path resets it to 0.00 before inserting.
     */
    Double value = 1.0;
    /**
     * Temporary order number that groups the cart rows, in the form "TEMP-" followed by a random
     * number.
     */
    String temp_orderid = "";
    /**
     * Rate string tested first by the add button: a zero there stops the add with a weight or rate
     * error. A zero default rate sets it to "1", so only an explicit zero choice or an empty
     * weight blocks the add.
     */
    String defaultrate_popup = "";
    /**
     * Chosen portion id. It is "empty" until a default or tapped button sets it, and it becomes
     * null for Packet and Loose items. quantity holds the count text read when the add button is
     * pressed.
     */
    String portionid_selected, dynamicratelocal, quantity;
    List<CheckBox_Combine> checkBox_combines;
    CombineAdapter combineAdapter;
    /**
     * Rate-row arrays for the current item, filled by a code lookup or by a detail task. They all
     * share the row index, and index 0 is marked as the default choice.
     */
    String[] item_portion,item_portion_id, rate,item_packet,item_unit_id,item_unit_weight,defaultportion;
    String[] item_base_unit_id, item_rate_type, item_unit_type;
    /**
     * Current add dialog. It is replaced each time get_DynamicData runs and cancelled after a
     * successful add.
     */
    Dialog dialog1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both branches request portrait, so the orientation is fixed whatever the screen size.
        if ((getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        else
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_counter_all_item_search);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Keeps the soft keyboard hidden when the screen opens, even though the first view is a
        // search field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The store must be created here because getCartCount and getDetails open it straight
        // away.
        sqliteClass= new SqliteClass(this);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        cart_linear = (LinearLayout) findViewById(R.id.cart_linear);
        cartcount = (TextView) findViewById(R.id.actionbar_notifcation_textview);
        search_item = (EditText) findViewById(R.id.search_item);
        search_icon = (LinearLayout) findViewById(R.id.search_icon);
        search_code = (EditText) findViewById(R.id.search_code);
        // getCartCount clears both search fields before their watchers are attached below.
        // Clearing therefore triggers no lookup, and no filter on a search_adapter that does not
        // exist yet.
        getCartCount();
        // Builds search_adapter. The name watcher added below calls filter on it, so it must exist
        // before the user can type.
        getDetails();
        // Upper-cases the code as it is typed, so the value compared with mr_itemcode is already
        // in capitals.
        search_code.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        // Looks the typed code up on the UI thread and, when it matches, fills the rate arrays and
        // opens the add dialog directly, without the AsyncTask chain used by a tile tap.
        search_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String value = search_code.getText().toString().trim();
                value.toUpperCase();
                // Rejects a blank code and the literal text "null", and shows a prompt in the else
                // branch instead of querying.
                if (!value.equals("null") && !value.equals("") && value != null) {
                    try {
                        sqliteClass.open();
                        // Doubling single quotes keeps the code inside one SQL string literal. For
                        // example, A'B becomes A''B.
                        String sql = "select mr_menuid,mr_menuname,mr_time_min,mr_manualrateentry,mr_rate_type,mr_unit_type" +
                                " from tbl_menumaster where mr_itemcode ='" + value.replace("'", "''") + "'";
                        Cursor cursor = sqliteClass.getterClass(sql);
                        // The column reads below use the first row without moving the cursor,
                        // which relies on getterClass returning a cursor already placed on its
                        // first row.
                        if (cursor.getCount() == 0) {
                            Toast.makeText(Counter_All_Item_Search.this, R.string.code_not_found, Toast.LENGTH_SHORT).show();
                        } else {
                            temp_id = cursor.getString(cursor.getColumnIndex("mr_menuid"));
                            temp_name = cursor.getString(cursor.getColumnIndex("mr_menuname"));
                            temp_time = cursor.getString(cursor.getColumnIndex("mr_time_min"));
                            temp_manual = cursor.getString(cursor.getColumnIndex("mr_manualrateentry"));
                            temp_rate_type = cursor.getString(cursor.getColumnIndex("mr_rate_type"));
                            temp_unit_type = cursor.getString(cursor.getColumnIndex("mr_unit_type"));

                            // The rate type is checked first: "Portion" uses per-portion rates for
                            // this branch. Otherwise the unit type decides: "Packet" uses per-unit
                            // packet rows, and any other value is treated as a base-unit (Loose)
                            // item.
                            if (temp_rate_type.equals("Portion")) {
                                // Portion rates are limited to the branch in
                                // SplashScreen.branchid, and the left join adds each portion's id
                                // and name.
                                String sql1 = "SELECT DISTINCT t.*,p.pm_id,p.pm_portionname FROM `tbl_menurate_counter` t" +
                                        " left join tbl_portionmaster p on p.pm_id=t.mrc_portion" +
                                        " WHERE t.`mrc_branchid` = '" + SplashScreen.branchid + "' and" +
                                        " t.mrc_menuid='" + temp_id + "'";
                                Cursor cursor2 = sqliteClass.getterClass(sql1);
                                cursor2.moveToFirst();
                                int len = cursor2.getCount();
                                if (len > 0) {
                                    item_portion = new String[len];
                                    item_portion_id = new String[len];
                                    rate = new String[len];
                                    defaultportion = new String[len];
                                    // Copies each portion row into the shared arrays. Only row 0
                                    // is marked "Y", which makes it the preselected button in the
                                    // dialog.
                                    for (int h = 0; h < len; h++) {
                                        item_portion[h] = cursor2.getString(cursor2.getColumnIndex("pm_portionname"));
                                        item_portion_id[h] = cursor2.getString(cursor2.getColumnIndex("pm_id"));
                                        rate[h] = cursor2.getString(cursor2.getColumnIndex("mrc_rate"));
                                        if (h == 0)
                                            defaultportion[h] = "Y";
                                        else
                                            defaultportion[h] = "N";
                                        cursor2.moveToNext();
                                    }
                                    // Loads the item's preferences. When there are none, pref_id
                                    // becomes {""}, which get_DynamicData reads as "hide the
                                    // picker".
                                    String preference = "SELECT DISTINCT pmr_id,pmr_name FROM tbl_menuprefmaster LEFT JOIN tbl_preferencemaster ON mpr_prefeernce = pmr_id WHERE mpr_menuid = '" + temp_id + "'";
                                    Cursor cursor1 = sqliteClass.getterClass(preference);
                                    if (cursor1.getCount() != 0) {
                                        pref_name = new String[cursor1.getCount()];
                                        pref_id = new String[cursor1.getCount()];
                                        for (int i = 0; i < cursor1.getCount(); i++) {
                                            pref_id[i] = cursor1.getString(cursor1.getColumnIndex("pmr_id"));
                                            pref_name[i] = cursor1.getString(cursor1.getColumnIndex("pmr_name"));
                                            cursor1.moveToNext();
                                        }
                                    } else {
                                        pref_id = new String[]{""};
                                    }
                                    // Opens the add dialog. It must come after the arrays and
                                    // pref_id are filled, because get_DynamicData sizes its
                                    // buttons from item_portion and indexes pref_id[0].
                                    get_DynamicData();
                                } else {
                                    // Without any rate row there is nothing to choose, so no
                                    // dialog opens. defaultrate_popup is zeroed and a toast is
                                    // shown.
                                    defaultrate_popup = "0";
                                    Toast.makeText(Counter_All_Item_Search.this, R.string.no_portion, Toast.LENGTH_SHORT).show();
                                }
                            } else if (temp_unit_type.equals("Packet")) {
                                // Packetname joins the unit weight and the unit name. For example,
                                // weight 500 with unit "g" gives "500g".
                                sql = "SELECT  u.*,r.mrc_rate,r.mrc_unit_weight,(r.mrc_unit_weight||u.u_name) as Packetname FROM tbl_menurate_counter r " +
                                        " LEFT JOIN tbl_unit_master u ON  r.mrc_unit_id = u.u_id WHERE mrc_menuid = '" + temp_id + "'";
                                Cursor cursor3 = sqliteClass.getterClass(sql);
                                int len = cursor3.getCount();
                                if (len > 0) {
                                    item_packet = new String[len];
                                    item_portion_id = new String[len];
                                    item_portion = new String[len];
                                    item_unit_id = new String[len];
                                    rate = new String[len];
                                    item_unit_weight = new String[len];
                                    defaultportion = new String[len];
                                    for (int h = 0; h < len; h++) {
                                        item_packet[h] = cursor3.getString(cursor3.getColumnIndex("Packetname"));
                                        item_unit_id[h] = cursor3.getString(cursor3.getColumnIndex("u_id"));
                                        item_unit_weight[h] = cursor3.getString(cursor3.getColumnIndex("mrc_unit_weight"));
                                        rate[h] = cursor3.getString(cursor3.getColumnIndex("mrc_rate"));
                                        // The unit id and packet label are copied into
                                        // item_portion_id and item_portion because the dialog's
                                        // button loop is sized by item_portion for every item
                                        // kind.
                                        item_portion_id[h] = item_unit_id[h];
                                        item_portion[h] = item_packet[h];
                                        if (h == 0)
                                            defaultportion[h] = "Y";
                                        else
                                            defaultportion[h] = "N";
                                        cursor3.moveToNext();
                                    }
                                    String preference = "SELECT pmr_id,pmr_name FROM tbl_menuprefmaster LEFT JOIN tbl_preferencemaster ON mpr_prefeernce = pmr_id WHERE mpr_menuid = '" + temp_id + "'";
                                    Cursor cursor4 = sqliteClass.getterClass(preference);
                                    if (cursor4.getCount() != 0) {
                                        pref_name = new String[cursor4.getCount()];
                                        pref_id = new String[cursor4.getCount()];
                                        for (int i = 0; i < cursor4.getCount(); i++) {
                                            pref_id[i] = cursor4.getString(cursor4.getColumnIndex("pmr_id"));
                                            pref_name[i] = cursor4.getString(cursor4.getColumnIndex("pmr_name"));
                                            cursor4.moveToNext();
                                        }
                                    } else {
                                        pref_id = new String[]{""};
                                    }
                                    get_DynamicData();
                                } else {
                                    defaultrate_popup = "0";
                                    Toast.makeText(Counter_All_Item_Search.this, R.string.no_portion, Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                // base_name is a label such as "1kg=120" for base unit "kg" at
                                // rate 120, and it becomes the button text.
                                sql = "SELECT ('1'||b.bu_name||'='||r.mrc_rate) as base_name,b.bu_name,r.* FROM tbl_menurate_counter r " +
                                        " LEFT JOIN tbl_base_unit_master b ON  r.mrc_base_unit_id = b.bu_id WHERE mrc_menuid = '" + temp_id + "'";
                                Cursor cursor5 = sqliteClass.getterClass(sql);
                                int len = cursor5.getCount();
                                if (len > 0) {
                                    item_portion = new String[cursor5.getCount()];
                                    item_portion_id = new String[cursor5.getCount()];
                                    rate = new String[cursor5.getCount()];
                                    defaultportion = new String[cursor5.getCount()];

                                    // The base unit, unit id and rate are taken from the first row
                                    // only. Later rows add only their labels and rates.
                                    item_baseunit = cursor5.getString(cursor5.getColumnIndex("bu_name"));
                                    item_baseunit_id = cursor5.getString(cursor5.getColumnIndex("mrc_base_unit_id"));
                                    selected_item_unit_id = cursor5.getString(cursor5.getColumnIndex("mrc_unit_id"));
                                    temp_rate = cursor5.getString(cursor5.getColumnIndex("mrc_rate"));

                                    for (int h = 0; h < cursor5.getCount(); h++) {
                                        item_portion[h] = cursor5.getString(cursor5.getColumnIndex("base_name"));
                                        rate[h] = cursor5.getString(cursor5.getColumnIndex("mrc_rate"));
                                        if (h == 0)
                                            defaultportion[h] = "Y";
                                        else
                                            defaultportion[h] = "N";
                                        cursor5.moveToNext();
                                    }
                                    String preference = "SELECT pmr_id,pmr_name FROM tbl_menuprefmaster LEFT JOIN tbl_preferencemaster ON mpr_prefeernce = pmr_id WHERE mpr_menuid = '" + temp_id + "'";
                                    Cursor cursor6 = sqliteClass.getterClass(preference);
                                    if (cursor6.getCount() != 0) {
                                        pref_name = new String[cursor6.getCount()];
                                        pref_id = new String[cursor6.getCount()];
                                        for (int i = 0; i < cursor6.getCount(); i++) {
                                            pref_id[i] = cursor6.getString(cursor6.getColumnIndex("pmr_id"));
                                            pref_name[i] = cursor6.getString(cursor6.getColumnIndex("pmr_name"));
                                            cursor6.moveToNext();
                                        }
                                    } else {
                                        pref_id = new String[]{""};
                                    }
                                    get_DynamicData();
                                } else {
                                    defaultrate_popup = "0";
                                    Toast.makeText(Counter_All_Item_Search.this, R.string.no_portion, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                        // The lookup closes the store once all queries have run. getCartCount and
                        // the detail tasks open it again as they need it.
                        sqliteClass.close();
                    } catch (Exception e) {
                        Log.e("code err", e.getMessage());
                    }
                } else {
                    Toast.makeText(Counter_All_Item_Search.this, R.string.providecode, Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Filters the grid after every edit, using the lower-cased text of the name field.
        search_item.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String txt = search_item.getText().toString().toLowerCase(Locale.getDefault());
                search_adapter.filter(txt);
            }
        });

        // Runs the same lookup as the search icon on every edit, so each non-empty prefix is
        // queried. A dialog opens as soon as the typed text equals some item code.
        search_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String value = search_code.getText().toString().trim();
                value.toUpperCase();
                // Unlike the search icon, an empty code is ignored here without a toast, which
                // also covers the clear done by getCartCount.
                if (!TextUtils.isEmpty(value)) {
                    try {
                        sqliteClass.open();
                        String sql = "select mr_menuid,mr_menuname,mr_time_min,mr_manualrateentry,mr_rate_type,mr_unit_type" +
                                " from tbl_menumaster where mr_itemcode ='" + value.replace("'", "''") + "'";
                        Cursor cursor = sqliteClass.getterClass(sql);
                        if (cursor.getCount() == 0) {
                            Toast.makeText(Counter_All_Item_Search.this, R.string.code_not_found, Toast.LENGTH_SHORT).show();
                        } else {
                            temp_id = cursor.getString(cursor.getColumnIndex("mr_menuid"));
                            temp_name = cursor.getString(cursor.getColumnIndex("mr_menuname"));
                            temp_time = cursor.getString(cursor.getColumnIndex("mr_time_min"));
                            temp_manual = cursor.getString(cursor.getColumnIndex("mr_manualrateentry"));
                            temp_rate_type = cursor.getString(cursor.getColumnIndex("mr_rate_type"));
                            temp_unit_type = cursor.getString(cursor.getColumnIndex("mr_unit_type"));

                            if (temp_rate_type.equals("Portion")) {
                                String sql1 = "SELECT DISTINCT t.*,p.pm_id,p.pm_portionname FROM `tbl_menurate_counter` t" +
                                        " left join tbl_portionmaster p on p.pm_id=t.mrc_portion" +
                                        " WHERE t.`mrc_branchid` = '" + SplashScreen.branchid + "' and" +
                                        " t.mrc_menuid='" + temp_id + "'";
                                Cursor cursor2 = sqliteClass.getterClass(sql1);
                                cursor2.moveToFirst();
                                int len = cursor2.getCount();
                                if (len > 0) {
                                    item_portion = new String[len];
                                    item_portion_id = new String[len];
                                    rate = new String[len];
                                    defaultportion = new String[len];
                                    for (int h = 0; h < len; h++) {
                                        item_portion[h] = cursor2.getString(cursor2.getColumnIndex("pm_portionname"));
                                        item_portion_id[h] = cursor2.getString(cursor2.getColumnIndex("pm_id"));
                                        rate[h] = cursor2.getString(cursor2.getColumnIndex("mrc_rate"));
                                        if (h == 0)
                                            defaultportion[h] = "Y";
                                        else
                                            defaultportion[h] = "N";
                                        cursor2.moveToNext();
                                    }
                                    String preference = "SELECT DISTINCT pmr_id,pmr_name FROM tbl_menuprefmaster LEFT JOIN tbl_preferencemaster ON mpr_prefeernce = pmr_id WHERE mpr_menuid = '" + temp_id + "'";
                                    Cursor cursor1 = sqliteClass.getterClass(preference);
                                    if (cursor1.getCount() != 0) {
                                        pref_name = new String[cursor1.getCount()];
                                        pref_id = new String[cursor1.getCount()];
                                        for (int i = 0; i < cursor1.getCount(); i++) {
                                            pref_id[i] = cursor1.getString(cursor1.getColumnIndex("pmr_id"));
                                            pref_name[i] = cursor1.getString(cursor1.getColumnIndex("pmr_name"));
                                            cursor1.moveToNext();
                                        }
                                    } else {
                                        pref_id = new String[]{""};
                                    }
                                    get_DynamicData();
                                } else {
                                    defaultrate_popup = "0";
                                    Toast.makeText(Counter_All_Item_Search.this, R.string.no_portion, Toast.LENGTH_SHORT).show();
                                }
                            } else if (temp_unit_type.equals("Packet")) {
                                sql = "SELECT  u.*,r.mrc_rate,r.mrc_unit_weight,(r.mrc_unit_weight||u.u_name) as Packetname FROM tbl_menurate_counter r " +
                                        " LEFT JOIN tbl_unit_master u ON  r.mrc_unit_id = u.u_id WHERE mrc_menuid = '" + temp_id + "'";
                                Cursor cursor3 = sqliteClass.getterClass(sql);
                                int len = cursor3.getCount();
                                if (len > 0) {
                                    item_packet = new String[len];
                                    item_portion_id = new String[len];
                                    item_portion = new String[len];
                                    item_unit_id = new String[len];
                                    rate = new String[len];
                                    item_unit_weight = new String[len];
                                    defaultportion = new String[len];
                                    for (int h = 0; h < len; h++) {
                                        item_packet[h] = cursor3.getString(cursor3.getColumnIndex("Packetname"));
                                        item_unit_id[h] = cursor3.getString(cursor3.getColumnIndex("u_id"));
                                        item_unit_weight[h] = cursor3.getString(cursor3.getColumnIndex("mrc_unit_weight"));
                                        rate[h] = cursor3.getString(cursor3.getColumnIndex("mrc_rate"));
                                        item_portion_id[h] = item_unit_id[h];
                                        item_portion[h] = item_packet[h];
                                        if (h == 0)
                                            defaultportion[h] = "Y";
                                        else
                                            defaultportion[h] = "N";
                                        cursor3.moveToNext();
                                    }
                                    String preference = "SELECT pmr_id,pmr_name FROM tbl_menuprefmaster LEFT JOIN tbl_preferencemaster ON mpr_prefeernce = pmr_id WHERE mpr_menuid = '" + temp_id + "'";
                                    Cursor cursor4 = sqliteClass.getterClass(preference);
                                    if (cursor4.getCount() != 0) {
                                        pref_name = new String[cursor4.getCount()];
                                        pref_id = new String[cursor4.getCount()];
                                        for (int i = 0; i < cursor4.getCount(); i++) {
                                            pref_id[i] = cursor4.getString(cursor4.getColumnIndex("pmr_id"));
                                            pref_name[i] = cursor4.getString(cursor4.getColumnIndex("pmr_name"));
                                            cursor4.moveToNext();
                                        }
                                    } else {
                                        pref_id = new String[]{""};
                                    }
                                    get_DynamicData();
                                } else {
                                    defaultrate_popup = "0";
                                    Toast.makeText(Counter_All_Item_Search.this, R.string.no_portion, Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                sql = "SELECT ('1'||b.bu_name||'='||r.mrc_rate) as base_name,b.bu_name,r.* FROM tbl_menurate_counter r " +
                                        " LEFT JOIN tbl_base_unit_master b ON  r.mrc_base_unit_id = b.bu_id WHERE mrc_menuid = '" + temp_id + "'";
                                Cursor cursor5 = sqliteClass.getterClass(sql);
                                int len = cursor5.getCount();
                                if (len > 0) {
                                    item_portion = new String[cursor5.getCount()];
                                    item_portion_id = new String[cursor5.getCount()];
                                    rate = new String[cursor5.getCount()];
                                    defaultportion = new String[cursor5.getCount()];

                                    item_baseunit = cursor5.getString(cursor5.getColumnIndex("bu_name"));
                                    item_baseunit_id = cursor5.getString(cursor5.getColumnIndex("mrc_base_unit_id"));
                                    selected_item_unit_id = cursor5.getString(cursor5.getColumnIndex("mrc_unit_id"));
                                    temp_rate = cursor5.getString(cursor5.getColumnIndex("mrc_rate"));

                                    for (int h = 0; h < cursor5.getCount(); h++) {
                                        item_portion[h] = cursor5.getString(cursor5.getColumnIndex("base_name"));
                                        rate[h] = cursor5.getString(cursor5.getColumnIndex("mrc_rate"));
                                        if (h == 0)
                                            defaultportion[h] = "Y";
                                        else
                                            defaultportion[h] = "N";
                                        cursor5.moveToNext();
                                    }
                                    String preference = "SELECT pmr_id,pmr_name FROM tbl_menuprefmaster LEFT JOIN tbl_preferencemaster ON mpr_prefeernce = pmr_id WHERE mpr_menuid = '" + temp_id + "'";
                                    Cursor cursor6 = sqliteClass.getterClass(preference);
                                    if (cursor6.getCount() != 0) {
                                        pref_name = new String[cursor6.getCount()];
                                        pref_id = new String[cursor6.getCount()];
                                        for (int i = 0; i < cursor6.getCount(); i++) {
                                            pref_id[i] = cursor6.getString(cursor6.getColumnIndex("pmr_id"));
                                            pref_name[i] = cursor6.getString(cursor6.getColumnIndex("pmr_name"));
                                            cursor6.moveToNext();
                                        }
                                    } else {
                                        pref_id = new String[]{""};
                                    }
                                    get_DynamicData();
                                } else {
                                    defaultrate_popup = "0";
                                    Toast.makeText(Counter_All_Item_Search.this, R.string.no_portion, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                        // Closes the lookup cursor before closing the store.
                        cursor.close();
                        sqliteClass.close();
                    } catch (Exception e) {
                        Log.e("code err", e.getMessage());
                    }
                }
            }
        });
        // Leaves for the cart screen and finishes this activity, so going back from the cart does
        // not return here.
        findViewById(R.id.cart_id_relative).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Counter_All_Item_Search.this, Counter_Cart.class);
                startActivity(intent);
                finish();
            }
        });
    }
    /**
     * Clears both search fields, then counts the rows of the stored temporary order whose status
     * is 'Added' and whose flag is 'N', shows that count on the cart badge, and plays the badge
     * animation. It runs at start-up and after every add.
     */
    private void getCartCount() {
        search_item.setText("");
        search_code.setText("");
        try {
            sqliteClass.open();
            // The first row of this table holds the temporary order number, and the query reads
            // only that row.
            String tem = "select * from tbl_counter_ordernumber";
            Cursor cursor = sqliteClass.getterClass(tem);
            if (cursor.getCount() > 0) {
                String nu = cursor.getString(cursor.getColumnIndex("temp_ordernumber"));
                String sql = "select * from tbl_counter_order where ter_orderno='" + nu + "' and ter_status = 'Added' and ter_flag='N'";
                Cursor cursor1 = sqliteClass.getterClass(sql);
                int len = cursor1.getCount();
                // With no matching rows the count is 0. For example, three added rows show "3".
                count = String.valueOf(len);
                cartcount.setText(count);
            } else {
                // With no stored order number yet, the badge shows 0.
                cartcount.setText("0");
            }
            sqliteClass.close();
        } catch (Exception e) {
        }
        startAnimation_cart();
    }
    String count = "0";
    SqliteClass sqliteClass;
    /**
     * Zooms the cart badge in, and after 500 ms swaps in the zoom-out animation.
     */
    private void startAnimation_cart() {
        cart_linear.clearAnimation();
        final Animation animation = AnimationUtils.loadAnimation(this, R.anim.zoom_in);
        final Animation animation1 = AnimationUtils.loadAnimation(this, R.anim.zoom_out);
        cart_linear.setAnimation(animation);
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {

            public void run() {
                cart_linear.setAnimation(animation1);
                // Clears every pending message on this handler once the swap has run.
                handler.removeCallbacksAndMessages(null);
            }
        }, 500);
    }

    /**
     * Loads the active menu items, joined with their counter rates and stock, into the parallel
     * arrays. It then wraps them as All_items and attaches the adapter and grid layout to the
     * recycler view.
     */
    private void getDetails() {
        try {
            sqliteClass.open();
            // Grouping gives one row per item. The ungrouped rate and unit columns come from
            // whichever joined row SQLite picks for that group.
            String sql = "SELECT m.mr_menuid,m.mr_menuname,m.mr_maincatid,m.mr_subcatid,m.mr_time_min,r.mrc_rate,m.mr_rate_type,r.mrc_unit_type,r.mrc_base_unit_id,r.mrc_unit_weight,r.mrc_unit_id" +
                    ",m.mr_manualrateentry,m.mr_itemcode,s.mk_stock,mr_kotcounter FROM tbl_menumaster as m left join tbl_menurate_counter as r on m.mr_menuid=r.mrc_menuid" +
                    " LEFT JOIN tbl_menustock S ON s.mk_menuid = m.mr_menuid WHERE m.mr_active='Y' group by m.mr_menuid,m.mr_menuname,m.mr_maincatid,m.mr_subcatid,m.mr_itemcode,mr_kotcounter";
            Cursor cursor = sqliteClass.getterClass(sql);
            // The arrays are sized from the row count. The loop reads row 0 first, relying on
            // getterClass returning a cursor on its first row.
            int lenght = cursor.getCount();
            mr_menuid = new String[lenght];
            mr_menuname = new String[lenght];
            mr_maincatid = new String[lenght];
            mr_subcatid = new String[lenght];
            mr_time_min = new String[lenght];
            mr_rate = new String[lenght];
            mr_shortcode = new String[lenght];
            mr_manualentry = new String[lenght];
            mr_dailystock = new String[lenght];
            mr_itemcode = new String[lenght];
            menu_kot_counter = new String[lenght];
            menu_rate_type = new String[lenght];
            menu_unit_type = new String[lenght];
            menu_base_unit_id = new String[lenght];
            menu_unit_weight = new String[lenght];
            menu_unit_id = new String[lenght];
            for (int i = 0; i < lenght; i++) {
                mr_menuid[i] = cursor.getString(cursor.getColumnIndex("mr_menuid"));
                mr_menuname[i] = cursor.getString(cursor.getColumnIndex("mr_menuname"));
                mr_maincatid[i] = cursor.getString(cursor.getColumnIndex("mr_maincatid"));
                mr_subcatid[i] = cursor.getString(cursor.getColumnIndex("mr_subcatid"));
                mr_time_min[i] = cursor.getString(cursor.getColumnIndex("mr_time_min"));
                String rate = cursor.getString(cursor.getColumnIndex("mrc_rate"));
                // An item without a rate row gets "0.0" so that the tile and the short code still
                // show a number.
                if (rate == null) {
                    mr_rate[i] = "0.0";
                } else {
                    mr_rate[i] = rate;
                }
                mr_manualentry[i] = cursor.getString(cursor.getColumnIndex("mr_manualrateentry"));
                mr_dailystock[i] = cursor.getString(cursor.getColumnIndex("mk_stock"));
                // A missing stock row, or the text "null", counts as "Y". The tile tap blocks only
                // items whose stock is "N".
                if (mr_dailystock[i] == null || mr_dailystock[i].equalsIgnoreCase("null")) {
                    mr_dailystock[i] = "Y";
                }
                mr_itemcode[i] = cursor.getString(cursor.getColumnIndex("mr_itemcode"));
                // The short code is the first two characters of the name followed by the rate. For
                // example, "Tea" at "10.0" gives "Te10.0", and a one-letter name keeps the whole
                // name.
                mr_shortcode[i] = mr_menuname[i].substring(0, Math.min(mr_menuname[i].length(), 2)) + mr_rate[i];
                menu_kot_counter[i] = cursor.getString(cursor.getColumnIndex("mr_kotcounter"));
                menu_rate_type[i] = cursor.getString(cursor.getColumnIndex("mr_rate_type"));
                menu_unit_type[i] = cursor.getString(cursor.getColumnIndex("mrc_unit_type"));
                menu_base_unit_id[i] = cursor.getString(cursor.getColumnIndex("mrc_base_unit_id"));
                menu_unit_weight[i] = cursor.getString(cursor.getColumnIndex("mrc_unit_weight"));
                menu_unit_id[i] = cursor.getString(cursor.getColumnIndex("mrc_unit_id"));
                cursor.moveToNext();
            }
            all_itemsList = new ArrayList<>();
            for (int i = 0; i < mr_menuid.length; i++) {
                All_items all_items = new All_items(mr_menuname[i], mr_menuid[i], mr_time_min[i], mr_shortcode[i], mr_rate[i],mr_manualentry[i], mr_dailystock[i], menu_kot_counter[i],
                        menu_rate_type[i],menu_unit_type[i],menu_base_unit_id[i],menu_unit_weight[i],menu_unit_id[i]);
                all_itemsList.add(all_items);
            }
            search_adapter = new Search_Adapter(this, all_itemsList);
            recyclerView.setHasFixedSize(true);
            RecyclerView.LayoutManager layoutManager;
            // Normal-size screens get two grid columns and larger screens get four.
            if ((getResources().getConfiguration().screenLayout &
                    Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
                layoutManager = new GridLayoutManager(this, 2);
            } else {
                layoutManager = new GridLayoutManager(this, 4);
            }
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(search_adapter);
            sqliteClass.close();
        } catch (Exception e) {
        }

    }

    /**
     * Adapter for the item grid. my_search_items is the same list object as all_itemsList and is
     * what gets drawn, while arraylist is a private copy of the full list that filter rebuilds
     * from.
     */
    class Search_Adapter extends RecyclerView.Adapter<Search_Adapter.OnBindHolder> {
        List<All_items> my_search_items;
        Context context;
        private ArrayList<All_items> arraylist;

        public Search_Adapter(Counter_All_Item_Search allItemSearch, List<All_items> all_itemsList) {
            this.context = allItemSearch;
            this.my_search_items = all_itemsList;
            // Copying the list at construction lets filter clear my_search_items and still restore
            // every item later.
            this.arraylist = new ArrayList<>();
            this.arraylist.addAll(all_itemsList);
        }

        @Override
        public OnBindHolder onCreateViewHolder(ViewGroup parent, int position) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_child_counter, parent, false);
            OnBindHolder viewHolder = new OnBindHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(OnBindHolder holder, final int position) {
            holder.txtName.setText(my_search_items.get(position).getMenuname().trim());
            holder.rate.setText(my_search_items.get(position).getRate());
            // A tap checks stock first, then copies the item into the temp_* fields and starts the
            // background chain that ends in the add dialog.
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only a stock value of "N" blocks the add. Missing stock was already turned
                    // into "Y" by getDetails.
                    if (my_search_items.get(position).getDailystock().trim().equals("N")) {
                        Toast.makeText(Counter_All_Item_Search.this, R.string.out_of_stock, Toast.LENGTH_SHORT).show();
                    } else {
                        temp_id = my_search_items.get(position).getMenuid().trim();
                        temp_name = my_search_items.get(position).getMenuname().trim();
                        temp_time = my_search_items.get(position).getTime_min().trim();
                        temp_manual = my_search_items.get(position).getManualentry().trim();
                        temp_rate_type = my_search_items.get(position).getRate_type().trim();
                        // Each type starts a two-task chain: preferences first, then rate rows,
                        // then the dialog. Login.portionname records the same type label that the
                        // dialog header shows.
                        if (temp_rate_type.equals("Portion")) {
                            temp_unit_type = "";
                            new PortionDetails().execute();
                            Login.portionname = temp_rate_type;
                        } else {
                            temp_unit_type = my_search_items.get(position).getUnit_type().trim();
                            Login.portionname = temp_unit_type;
                            if (temp_unit_type.equals("Packet")) {
                                Toast.makeText(context, "Packet", Toast.LENGTH_SHORT).show();
                                new PacketDetails().execute();
                            } else {
                                // The Loose rate comes from the tile's rate, "0.0" when the item
                                // has no rate row, and it is parsed to a float before the chain
                                // starts.
                                temp_rate = my_search_items.get(position).getRate().trim();
                                base_rate1 = Float.parseFloat(temp_rate);
                                new LoooseDetails().execute();
                                Toast.makeText(context, "Loose", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
            });
        }

        /**
         * Returning the position makes each position its own view type, so RecyclerView never
         * reuses a holder across positions.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }

        @Override
        public int getItemCount() {
            return this.my_search_items.size();
        }

        /**
         * Rebuilds the shown list with the name matches. Prefix matches come first, then names
         * that contain the text elsewhere. For example, "tea" lists "Tea Cake" before "Iced Tea".
         * Empty text restores every item in the original order.
         */
        public void filter(String charText) {
            charText = charText.toLowerCase(Locale.getDefault());
            my_search_items.clear();
            if (charText.length() == 0) {
                my_search_items.addAll(arraylist);

            } else {
                for (All_items b : arraylist) {
                    if (b.getMenuname().toLowerCase(Locale.getDefault()).startsWith(charText)) {
                        my_search_items.add(b);
                    }
                }
                for (All_items b : arraylist) {
                    if (!b.getMenuname().toLowerCase(Locale.getDefault()).startsWith(charText)) {
                        if (b.getMenuname().toLowerCase(Locale.getDefault()).contains(charText))
                            my_search_items.add(b);
                    }
                }
            }

            // The whole list changed, so the grid is fully rebound.
            notifyDataSetChanged();
        }

        /**
         * Holds one tile's name and rate views and the layout that receives the tap.
         */
        class OnBindHolder extends RecyclerView.ViewHolder {

            TextView txtName;
            TextView rate;
            RelativeLayout layout;
            CardView card_view;

            public OnBindHolder(View convertview) {
                super(convertview);
                txtName = (TextView) convertview.findViewById(R.id.item_name);
                rate = (TextView) convertview.findViewById(R.id.rate);
                layout = (RelativeLayout) convertview.findViewById(R.id.linear);
                card_view = (CardView) convertview.findViewById(R.id.card_view);
            }
        }
    }

    /**
     * Builds and shows the add dialog for the current item from the shared arrays and temp_*
     * fields. It wires the weight, manual rate, preference, quantity and portion controls to
     * update selectedrate, value and defaultrate_popup, and its add button writes the order row.
     * The caller must have filled item_portion, rate, defaultportion and pref_id, and for Packet
     * items also item_packet, item_unit_id and item_unit_weight.
     */
    @SuppressLint("NewApi")
    private void get_DynamicData() {
        // Normal-size screens use one dialog layout and larger screens use the other.
        if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
            dialog1 = dialog_class.new_add_to_confirm(Counter_All_Item_Search.this);
        } else {
            dialog1 = dialog_class.cs_add_to_confirm(Counter_All_Item_Search.this);
        }
        dialog1.show();
        // Marks that no portion is chosen yet. The default-portion step below normally replaces
        // it, and the add handler rejects "empty".
        portionid_selected="empty";
        final String branch_id = SplashScreen.branchid;
        final String menu_id = temp_id;
        final String user_name = Login.username;
        final String est_time = temp_time;
        final String staff_id = Login.staffid;
        // The date and time are taken when the dialog opens, not when the add is pressed. The time
        // parts are not zero-padded, so 9:05:03 is written as "9:5:3".
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        final String currentDate = sdf.format(new Date());
        Calendar c = Calendar.getInstance();
        final String currentTime = c.get(Calendar.HOUR_OF_DAY) + ":" + c.get(Calendar.MINUTE) + ":" + c.get(Calendar.SECOND);
        errmsg = (TextView) dialog1.findViewById(R.id.err);
        errmsg.setVisibility(View.GONE);
        TextView portions = (TextView) dialog1.findViewById(R.id.portions);
        // The header shows "PORTION" for portion items, and the upper-cased unit type otherwise.
        portions.setText((temp_rate_type.equals("Portion") ? temp_rate_type : temp_unit_type).toUpperCase());
        LinearLayout layout = (LinearLayout) dialog1.findViewById(R.id.details);
        final TextView prefernce = (TextView) dialog1.findViewById(R.id.pref);
        prefernce.setVisibility(View.VISIBLE);
        final LinearLayout spinner_pref_linear = (LinearLayout) dialog1.findViewById(R.id.spinner_pref_linear);
        final LinearLayout dynamicrate_linear = (LinearLayout) dialog1.findViewById(R.id.dynamicrate_linear);
        spinner_pref_linear.setVisibility(View.GONE);
        final EditText preftext = (EditText) dialog1.findViewById(R.id.preftext);
        final EditText dynamic_rate = (EditText) dialog1.findViewById(R.id.dynamic_rate);
        rateText = (TextView) dialog1.findViewById(R.id.portionrate);
        editcount = (TextView) dialog1.findViewById(R.id.count);
        TextView heading_TextView = (TextView) dialog1.findViewById(R.id.heading);
        heading_TextView.setText(temp_name.toUpperCase());
        TextView txt_base = (TextView) dialog1.findViewById(R.id.txt_base);
        final EditText dynamic_weight = (EditText) dialog1.findViewById(R.id.edt_weight);
        LinearLayout dynamicweight_linear = (LinearLayout) dialog1.findViewById(R.id.dynamicwt_linear);
        Log.e("temp_unit_type", temp_unit_type);
        // A Loose item takes a typed weight. Its total is weight × quantity × base rate, and
        // defaultrate_popup stays 0 until a weight gives a non-zero rate.
        if (temp_unit_type.equals("Loose")) {
            defaultrate_popup = "0";
            txt_base.setText(item_baseunit);
            dynamic_weight.setFocusable(true);
            dynamic_weight.setEnabled(true);
            dynamicweight_linear.setVisibility(View.VISIBLE);
            dynamic_weight.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // base_rate1 is parsed again from temp_rate on every edit, so the total always
                    // uses the current item's rate.
                    base_rate1 = Float.parseFloat(temp_rate);
                    // An empty weight clears the total and zeroes defaultrate_popup, which makes
                    // the add button report an empty weight.
                    if (dynamic_weight.getText().toString().trim().equals("")) {
                        defaultrate_popup = "0";
                        rateText.setText("");
                        value = 1.0;
                    } else {
                        // A lone dot is treated as "0.", so parsing gives 0.0 and the stored rate
                        // is 0.0. For example, weight 2.5, quantity 2 and rate 40 show 200.00, and
                        // selectedrate becomes "100.0".
                        if (dynamic_weight.getText().toString().trim().equals(".") || dynamic_weight.getText().toString().trim().equals("") || dynamic_weight.getText().toString().trim().equals(null)) {
                            weight = "0.";
                            defaultrate_popup = "0";
                            value = 1.0;
                        } else {
                            weight = dynamic_weight.getText().toString().trim();
                        }
                        value = Double.parseDouble(weight);
                        number_count = Integer.parseInt(editcount.getText().toString().trim());
                        rateText.setText(String.format("%.2f", value * number_count * base_rate1));
                        selectedrate = String.valueOf(value * base_rate1);
                        defaultrate_popup = selectedrate;
                    }
                }
            });
            // When the dialog opens with no usable weight kept from earlier, the add stays blocked
            // until a weight is typed.
            if (weight.equals("") || weight.equals("0."))
                defaultrate_popup = "0";
        } else {
            // Items that are not Loose have the weight field disabled and hidden.
            dynamic_weight.setFocusable(false);
            dynamic_weight.setEnabled(false);
            dynamicweight_linear.setVisibility(View.GONE);
        }
        // "N" hides the manual rate field. "Y" shows it, and each edit sets the total to typed
        // rate × quantity; for example, 35 × 3 shows 105.00. Any other flag value leaves the field
        // as the layout defines it.
        if (temp_manual.equals("N")) {
            dynamic_rate.setFocusable(false);
            dynamic_rate.setEnabled(false);
            dynamicrate_linear.setVisibility(View.GONE);
        } else if (temp_manual.equals("Y")) {
            dynamic_rate.setFocusable(true);
            dynamic_rate.setEnabled(true);
            dynamicrate_linear.setVisibility(View.VISIBLE);
            dynamic_rate.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    String keyrate;
                    if (dynamic_rate.getText().toString().trim().equals("")) {
                        rateText.setText("");
                    } else {
                        if (dynamic_rate.getText().toString().trim().equals("."))
                            keyrate = "0.";
                        else
                            keyrate = dynamic_rate.getText().toString().trim();
                        Double value = Double.parseDouble(keyrate);
                        int number_count = Integer.parseInt(editcount.getText().toString().trim());
                        rateText.setText(String.format("%.2f", value * number_count));
                        // selectedrate keeps the raw typed text. The add path reads the field
                        // again and doubles its quotes before inserting.
                        selectedrate = dynamic_rate.getText().toString().trim();
                    }
                }
            });

        }
        // The picker appears only when the first preference id is a real value, not null, empty or
        // the text "null".
        if (pref_id[0] == null || pref_id[0].equals("") || pref_id[0].equals("null")) {
            spinner_pref_linear.setVisibility(View.GONE);
        } else {
            spinner_pref_linear.setVisibility(View.VISIBLE);
            spinner_pref_linear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The checkbox list is rebuilt unticked from pref_name and pref_id on every
                    // open, so earlier choices are not shown again.
                    final Dialog dialog = dialog_class.listview_with_button_counter(Counter_All_Item_Search.this);
                    TextView text = (TextView) dialog.findViewById(R.id.textView1);
                    text.setText(R.string.select_pref);
                    ListView category_list = (ListView) dialog.findViewById(R.id.combine_list);
                    checkBox_combines = new ArrayList<>();
                    for (int i = 0; i < pref_name.length; i++) {
                        CheckBox_Combine fl = new CheckBox_Combine(pref_name[i], pref_id[i], false);
                        checkBox_combines.add(fl);
                    }
                    combineAdapter = new CombineAdapter(Counter_All_Item_Search.this, R.layout.combine_bill_child_list,
                            checkBox_combines);
                    category_list.setAdapter(combineAdapter);
                    dialog.findViewById(R.id.combine).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int count = 0;
                            dropselectedtext = "";
                            // Joins the table_number value of every ticked entry, each followed by
                            // a comma. For example, two ticked entries A and B give "A,B,", and
                            // count becomes 2.
                            for (CheckBox_Combine p : combineAdapter.getBox()) {
                                if (p.aBoolean) {
                                    count++;
                                    if (dropselectedtext.equals("")) {
                                        dropselectedtext = p.table_number.concat(",");
                                    } else {
                                        dropselectedtext = dropselectedtext.concat(p.table_number).concat(",");
                                    }
                                }
                            }
                            // preftext keeps the joined text as built. The add handler reads
                            // preftext later and applies its own underscore and quote
                            // replacements.
                            if (!dropselectedtext.equals("") && !(dropselectedtext == null)) {
                                prefernce.setText(count + " Selected");
                                preftext.setText(dropselectedtext);
                                String pr = dropselectedtext.replace("\n", "_").replace(" ", "_");
                                dropselectedtext = pr;
                            } else {
                                preftext.setText("");
                                prefernce.setText(R.string.select_pref);
                            }
                            dialog.cancel();
                        }
                    });
                    dialog.findViewById(R.id.cancel_combine).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.cancel();
                        }
                    });
                }

            });
        }
        // Lowers the quantity but never below 1; trying to go lower shows an error and keeps 1.
        // The total is recalculated only once a rate has been chosen.
        LinearLayout decrement = (LinearLayout) dialog1.findViewById(R.id.decrement);
        decrement.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                number_count = Integer.parseInt(editcount.getText().toString().trim());
                --number_count;
                if (number_count < 1) {
                    number_count = 1;
                    errmsg.setText(R.string.qty_shld_1);
                    errmsg.setVisibility(View.VISIBLE);
                    editcount.setText("" + number_count);
                    if (!selectedrate.equals("")) {
                        if (temp_unit_type.equals("Loose")) {
                            rateText.setText(String.format("%.2f", (value * number_count * base_rate1)));
                        } else
                            rateText.setText(String.format("%.2f", (Float.parseFloat(selectedrate))));
                    }
                } else {
                    editcount.setText("" + number_count);
                    if (!selectedrate.equals("")) {
                        // The Loose total is weight × quantity × base rate. For example, 0.5 × 2 ×
                        // 80 gives 80.00.
                        if (temp_unit_type.equals("Loose")) {
                            rateText.setText(String.format("%.2f", (value * number_count * base_rate1)));
                        } else
                            rateText.setText(String.format("%.2f", number_count * Float.parseFloat(selectedrate)));
                        errmsg.setVisibility(View.GONE);
                    }
                }
            }
        });
        // Raises the quantity with no upper limit, hides any earlier error and recalculates the
        // total in the same way as the decrement.
        LinearLayout increment = (LinearLayout) dialog1.findViewById(R.id.increment);
        increment.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                errmsg.setVisibility(View.GONE);
                number_count = Integer.parseInt(editcount.getText().toString().trim());
                ++number_count;
                editcount.setText("" + number_count);
                if (!selectedrate.equals("")) {
                    if (temp_unit_type.equals("Loose")) {
                        rateText.setText(String.format("%.2f", (value * number_count * base_rate1)));
                    } else
                        rateText.setText(String.format("%.2f", (number_count * Float.parseFloat(selectedrate))));
                }
            }
        });

        // Portion or packet buttons are built in code as one row of TextViews inside a horizontal
        // scroll view placed in dynamic_layout, which is cleared first.
        LinearLayout dynamic_layout = (LinearLayout) dialog1.findViewById(R.id.dynamic_layout);
        dynamic_layout.removeAllViews();
        // These arrays hold one element each because the outer loop runs once, with i always 0.
        final LinearLayout[] rlparent = new LinearLayout[1];
        // The button array is sized by item_portion. Packet loaders therefore fill item_portion to
        // the same length as item_packet.
        final TextView[] bttnquantity = new TextView[item_portion.length];
        final HorizontalScrollView[] svhorizontal = new HorizontalScrollView[1];
        final LinearLayout[] rlhorchairview = new LinearLayout[1];
        for (int i = 0; i < 1; i++) {
            LinearLayout.LayoutParams horizontalqtyparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            LinearLayout.LayoutParams mainparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            LinearLayout.LayoutParams scrollparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            scrollparams.gravity = Gravity.CENTER_VERTICAL;
            scrollparams.weight = 0.9f;
            // Buttons are 50 px high by default, and on normal-size screens each button gets new
            // 80 px params instead.
            LinearLayout.LayoutParams quantityparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 50);
            quantityparams.gravity = Gravity.CENTER_VERTICAL;
            quantityparams.setMargins(0, 5, 5, 5);
            rlparent[i] = new LinearLayout(this);
            rlparent[i].setOrientation(LinearLayout.VERTICAL);
            rlparent[i].setLayoutParams(mainparams);
            rlparent[i].setId(10000 + i);
            rlparent[i].setPadding(0, 10, 10, 10);
            dynamic_layout.addView(rlparent[i]);
            svhorizontal[i] = new HorizontalScrollView(this);
            svhorizontal[i].setLayoutParams(scrollparams);
            svhorizontal[i].setHorizontalScrollBarEnabled(false);
            rlparent[i].addView(svhorizontal[i]);
            rlhorchairview[i] = new LinearLayout(this);
            rlhorchairview[i].setLayoutParams(horizontalqtyparams);
            rlhorchairview[i].setTag("HorScrollVw");
            svhorizontal[i].addView(rlhorchairview[i]);
            int k = 1;
            for (int j = 0; j < item_portion.length; j++) {
                bttnquantity[j] = new TextView(this);
                bttnquantity[j].setLayoutParams(quantityparams);
                bttnquantity[j].setGravity(Gravity.CENTER);
                bttnquantity[j].setBackgroundResource(R.drawable.default_bg_counter_popup);
                bttnquantity[j].setTextAppearance(this, android.R.style.TextAppearance_Medium);
                if (temp_unit_type.equals("Packet")) {
                    bttnquantity[j].setText(item_packet[j]);
                    bttnquantity[j].setTag(item_unit_id[j]);
                }else {
                    bttnquantity[j].setText(item_portion[j]);
                    bttnquantity[j].setTag(item_portion_id[j]);
                }
                bttnquantity[j].setPadding(20, 0, 20, 0);
                bttnquantity[j].setTextColor(Color.parseColor("#242424"));
                // The view id is the array index j. The click handler uses getId to find the
                // button slot and its rate, so ids must match positions.
                bttnquantity[j].setId(j);
                if ((getResources().getConfiguration().screenLayout &
                        Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
                    quantityparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 80);
                    bttnquantity[j].setLayoutParams(quantityparams);
                    bttnquantity[j].setTextAppearance(this, android.R.style.TextAppearance_Small);
                }else
                    bttnquantity[j].setTextAppearance(this, android.R.style.TextAppearance_Medium);

                rlhorchairview[i].addView(bttnquantity[j]);

                k++;
                // The default button, index 0, is preselected. It sets selectedrate and shows that
                // rate as the total for quantity 1, and a Packet item also takes that packet's
                // unit weight as value.
                if (defaultportion[j].equals("Y")) {
                    bttnquantity[j].setBackgroundResource(R.drawable.portionselected_counter);
                    bttnquantity[j].setTextColor(Color.WHITE);
                    bttnquantity[j].setPadding(20, 0, 20, 0);
                    if(temp_unit_type.equals("Packet")) {
                        portionid_selected = null;
                        selected_item_unit_id = item_unit_id[j];
                        value = Double.parseDouble(item_unit_weight[j]);
                        Log.e("value2", String.valueOf(value));
                    }else
                        portionid_selected = item_portion_id[j];
                    selectedrate = rate[j];
                    Float aFloat = Float.parseFloat(selectedrate);
                    // A zero default rate sets defaultrate_popup to "1", so the zero check on the
                    // add button does not block the item. A non-zero rate is copied unchanged.
                    if (aFloat == 0) {
                        defaultrate_popup = "1";
                    } else
                        defaultrate_popup = rate[j];
                    rateText.setText(String.format("%.2f",Float.parseFloat(rate[j])));
                }
                // A tap resets every button to the plain style, then highlights the tapped one and
                // updates the selection and total.
                bttnquantity[j].setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        for (int p = 0; p < item_portion.length; p++) {
                            bttnquantity[p].setBackgroundResource(R.drawable.default_bg_counter_popup);
                            bttnquantity[p].setTextColor(Color.parseColor("#242424"));
                            bttnquantity[p].setPadding(20, 0, 20, 0);
                        }
                        int id = view.getId();
                        bttnquantity[id].setBackgroundResource(R.drawable.portionselected_counter);
                        bttnquantity[id].setTextColor(Color.WHITE);
                        bttnquantity[id].setPadding(20, 0, 20, 0);
                        // Packet takes the unit id from the tag and the packet's weight and rate.
                        // Loose clears both ids and keeps the current selectedrate. Portion takes
                        // the portion id from the tag and that portion's rate.
                        if(temp_unit_type.equals("Packet")) {
                            portionid_selected = null;
                            selected_item_unit_id = view.getTag().toString().trim();
                            value = Double.parseDouble(item_unit_weight[id]);
                            Log.e("value3", String.valueOf(value));
                            selectedrate = rate[id];
                        }else if(temp_unit_type.equals("Loose")){
                            portionid_selected = null;
                            selected_item_unit_id = null;
                        }else {
                            portionid_selected = view.getTag().toString().trim();
                            selectedrate = rate[id];
                        }
                        // The tapped row's rate becomes defaultrate_popup even when it is zero, in
                        // which case the add button reports an error.
                        defaultrate_popup = rate[id];
                        int number = Integer.parseInt(editcount.getText().toString().trim());
                        // The total is quantity × unit rate. For example, 3 × 45.5 shows 136.50.
                        rateText.setText(String.format("%.2f",number * Float.parseFloat(selectedrate)));
                    }
                });
            }
        }
        // The checks run in order: a zero defaultrate_popup first, then the Loose path, then the
        // Portion and Packet path. Each path ends with an insert or a quantity update followed by
        // a cart refresh.
        LinearLayout dineinButton = (LinearLayout) dialog1.findViewById(R.id.dinein);
        dineinButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                // With a zero rate, an empty or dot-only weight reports a missing weight, and
                // anything else reports that the rate must be above zero.
                if (Float.parseFloat(defaultrate_popup) == 0) {
                    if (dynamic_weight.getText().toString().trim().equals(".") || dynamic_weight.getText().toString().trim().equals("") || dynamic_weight.getText().toString().trim().equals(null)) {
                        errmsg.setVisibility(View.VISIBLE);
                        errmsg.setText(R.string.weight_cant_be_empty);
                    } else {
                        errmsg.setVisibility(View.VISIBLE);
                        errmsg.setText(R.string.rate_greater_zero);
                    }
                } else if(temp_unit_type.equals("Loose")){
                    if (dynamic_weight.getText().toString().trim().equals(".") || dynamic_weight.getText().toString().trim().equals("") || dynamic_weight.getText().toString().trim().equals(null)) {
                        errmsg.setVisibility(View.VISIBLE);
                        errmsg.setText(R.string.weight_cant_be_empty);
                    } else {
                        portionid_selected=null;
                        String type = "Dinein";
                        quantity = editcount.getText().toString().trim();
                        // The quantity comes from the count view, which the controls keep at 1 or
                        // more. A value of 0 would still show the minimum-quantity error.
                        if (!quantity.equals("") && !quantity.equals(null)) {
                            errmsg.setVisibility(View.GONE);
                            int c = Integer.parseInt(quantity);
                            if (c != 0 && !quantity.equals("") && !quantity.equals(null)) {
                                textselectedpref = preftext.getText().toString().trim();
                                // Spaces and newlines become underscores and single quotes are
                                // doubled. For example, "no ice" becomes "no_ice".
                                String pr = textselectedpref.replace("\n", "_").replace(" ", "_").replace("'", "''");
                                textselectedpref = pr;
                                dynamicratelocal = "N";
                                if (droptextselectedid.equals("") || droptextselectedid.equals(null))
                                    droptextselectedid = "0";
                                try {
                                    sqliteClass.open();
                                    String sql3 = "select * from tbl_counter_ordernumber";
                                    Cursor cursor6 = sqliteClass.getterClass(sql3);
                                    // Reuses the stored temporary order number when it is
                                    // non-empty. Otherwise a new one is generated and stored.
                                    if (cursor6.getCount() > 0) {
                                        if (cursor6.getString(cursor6.getColumnIndex("temp_ordernumber")).equals("") || cursor6.getString(cursor6.getColumnIndex("temp_ordernumber")).equals("null") ||
                                                cursor6.getString(cursor6.getColumnIndex("temp_ordernumber")) == null) {
                                            // A new number is "TEMP-" followed by a random int
                                            // from 0 up to 999999999, for example "TEMP-48213".
                                            Random t = new Random();
                                            temp_orderid = "TEMP-" + t.nextInt(1000000000);
                                            String inse = "update tbl_counter_ordernumber set temp_ordernumber = '" + temp_orderid + "'";
                                            sqliteClass.setterValues(inse);
                                        } else {
                                            temp_orderid = cursor6.getString(cursor6.getColumnIndex("temp_ordernumber"));
                                        }
                                    } else {
                                        if (cursor6.getCount() == 0) {
                                            Random t = new Random();
                                            temp_orderid = "TEMP-" + t.nextInt(1000000000);
                                            String inse = "insert into tbl_counter_ordernumber (temp_ordernumber) values ('" + temp_orderid + "')";
                                            sqliteClass.setterValues(inse);
                                        }
                                    }
                                    // The same item, order, portion, status, type and rate count
                                    // as a duplicate. The inner join with tbl_portionmaster means
                                    // a row is found only when its ter_portion equals some pm_id.
                                    String check = "select t.*,p.pm_portionname from tbl_counter_order t,tbl_portionmaster p" +
                                            " where  t.ter_portion = p.pm_id and t.ter_menuid = '" + menu_id + "' and t.ter_orderno = '" + temp_orderid + "'" +
                                            " and t.ter_portion = '" + portionid_selected + "' and t.ter_status = 'Added' and t.ter_type = '" + type + "' and t.ter_rate='" + selectedrate + "'";
                                    Cursor cursor = sqliteClass.getterClass(check);
                                    if (cursor.getCount() == 0) {
                                        if (!droptextselectedid.equals("") && droptextselectedid != null) {
                                            // The null constants in the value list are joined as
                                            // the text 'null', so ter_unit_id is stored as that
                                            // string. ter_base_rate keeps base_rate1 for Loose
                                            // rows.
                                            String insert = "INSERT INTO tbl_counter_order(ter_orderno,ter_branchid, ter_menuid, ter_portion, ter_rate, ter_qty, ter_status," +
                                                    " ter_preference, ter_preferencetext, ter_orderfrom, ter_entrydate, ter_entrytime, ter_entryuser, ter_esttime, ter_staff, ter_type, ter_flag,ter_rate_type,ter_unit_type,ter_unit_weight,ter_unit_id,ter_base_unit_id,ter_base_rate)" +
                                                    "VALUES ('" + temp_orderid + "','" + branch_id + "','" + menu_id + "','" + portionid_selected + "','" + selectedrate + "','" + quantity + "','Added','" + droptextselectedid + "','" + textselectedpref + "','Android_Interface','" + currentDate + "','" + currentTime + "','" + user_name + "','" + est_time + "','" + staff_id + "','" + type + "','N','"+temp_rate_type+"','"+temp_unit_type+"','"+value+"','" + null + "','"+item_baseunit_id+"','"+base_rate1+"')";
                                            sqliteClass.setterValues(insert);
                                            dialog1.cancel();
                                            // Refreshing the cart count also clears both search
                                            // fields.
                                            getCartCount();
                                            Toast.makeText(Counter_All_Item_Search.this, "Item inserted", Toast.LENGTH_SHORT).show();
                                        } else {
                                            String insert = "INSERT INTO tbl_counter_order(ter_orderno,ter_branchid, ter_menuid, ter_portion, ter_rate, ter_qty, ter_status," +
                                                    " ter_preferencetext, ter_orderfrom, ter_entrydate, ter_entrytime, ter_entryuser, ter_esttime, ter_staff, ter_type, ter_flag,ter_rate_type,ter_unit_type,ter_unit_weight,ter_unit_id,ter_base_unit_id,ter_base_rate)" +
                                                    "VALUES ('" + temp_orderid + "','" + branch_id + "','" + menu_id + "','" + portionid_selected + "','" + selectedrate + "','" + quantity + "','Added','" + textselectedpref + "','Android_Interface'" +
                                                    ",'" + currentDate + "','" + currentTime + "','" + user_name + "','" + est_time + "','" + staff_id + "','" + type + "','N','"+temp_rate_type+"','"+temp_unit_type+"','"+value+"','" + null + "','"+item_baseunit_id+"','"+base_rate1+"')";
                                            sqliteClass.setterValues(insert);
                                            dialog1.cancel();
                                            getCartCount();
                                            Toast.makeText(Counter_All_Item_Search.this, "Item inserted", Toast.LENGTH_SHORT).show();
                                        }

                                    } else {
                                        // A duplicate gets its quantity raised instead of a new
                                        // row. For example, a stored 2 plus an added 3 gives 5.
                                        String temp1 = cursor.getString(cursor.getColumnIndex("pm_portionname"));
                                        Toast.makeText(Counter_All_Item_Search.this, "Item with " + temp1 + " already exists", Toast.LENGTH_SHORT).show();
                                        String sl = cursor.getString(cursor.getColumnIndex("id"));
                                        String ordernum = cursor.getString(cursor.getColumnIndex("ter_orderno"));
                                        String qty = cursor.getString(cursor.getColumnIndex("ter_qty"));
                                        int h = Integer.parseInt(qty) + Integer.parseInt(quantity);
                                        String up = "update tbl_counter_order set ter_qty='" + h + "' where id='" + sl + "' and ter_orderno='" + ordernum + "'";
                                        sqliteClass.setterValues(up);
                                        dialog1.cancel();
                                        getCartCount();
                                        Toast.makeText(Counter_All_Item_Search.this, "Item inserted", Toast.LENGTH_SHORT).show();
                                    }
                                } catch (Exception e) {

                                }
                            } else {
                                errmsg.setVisibility(View.VISIBLE);
                                errmsg.setText(R.string.qty_min_one);
                            }

                        } else {
                            errmsg.setVisibility(View.VISIBLE);
                            errmsg.setText(R.string.qty_min_one);
                        }
                    }
                } else {
                    // Portion and Packet adds need a chosen option. Packet checks
                    // selected_item_unit_id and Portion checks portionid_selected against "empty",
                    // and either failure shows the select-portion error.
                    boolean flag=true;
                    if(temp_unit_type.equals("Packet")) {
                        portionid_selected=null;
                        if (selected_item_unit_id.equals("empty")) {
                            errmsg.setVisibility(View.VISIBLE);
                            errmsg.setText(R.string.select_portion);
                            flag=false;
                        }
                    }else {
                        // Portion items carry no unit, so both unit fields are cleared before
                        // validation.
                        selected_item_unit_id=null;
                        item_unit_id=null;
                            if (portionid_selected.equals("empty")) {
                                errmsg.setVisibility(View.VISIBLE);
                                errmsg.setText(R.string.select_portion);
                                flag=false;
                            }
                        }
                    if(flag) {
                        String type = "Dinein";
                        quantity = editcount.getText().toString().trim();
                        if (!quantity.equals("") && !quantity.equals(null)) {
                            errmsg.setVisibility(View.GONE);
                            int c = Integer.parseInt(quantity);
                            if (c != 0 && !quantity.equals("") && !quantity.equals(null)) {
                                textselectedpref = preftext.getText().toString().trim();
                                String pr = textselectedpref.replace("\n", "_").replace(" ", "_").replace("'", "''");
                                textselectedpref = pr;
                                try {
                                    sqliteClass.open();
                                    String sql3 = "select * from tbl_counter_ordernumber";
                                    Cursor cursor6 = sqliteClass.getterClass(sql3);
                                    if (cursor6.getCount() > 0) {
                                        if (cursor6.getString(cursor6.getColumnIndex("temp_ordernumber")).equals("") || cursor6.getString(cursor6.getColumnIndex("temp_ordernumber")).equals("null") ||
                                                cursor6.getString(cursor6.getColumnIndex("temp_ordernumber")) == null) {
                                            Random t = new Random();
                                            temp_orderid = "TEMP-" + t.nextInt(1000000000);
                                            String inse = "update tbl_counter_ordernumber set temp_ordernumber = '" + temp_orderid + "'";
                                            sqliteClass.setterValues(inse);
                                        } else {
                                            temp_orderid = cursor6.getString(cursor6.getColumnIndex("temp_ordernumber"));
                                        }
                                    } else {
                                        if (cursor6.getCount() == 0) {
                                            Random t = new Random();
                                            temp_orderid = "TEMP-" + t.nextInt(1000000000);
                                            String inse = "insert into tbl_counter_ordernumber (temp_ordernumber) values ('" + temp_orderid + "')";
                                            sqliteClass.setterValues(inse);
                                        }
                                    }
                                    // Before inserting, Packet rows drop the portion id, and other
                                    // rows drop every unit field and set value to 0.00. Both kinds
                                    // clear the base-unit id.
                                    if(temp_unit_type.equals("Packet")){
                                        portionid_selected=null;
                                    }else{
                                        item_unit_id=null;
                                        temp_unit_type="";
                                        selected_item_unit_id=null;
                                        value=0.00;
                                    } item_baseunit_id=null;

                                    // Manual-rate items replace selectedrate with the typed rate,
                                    // quotes doubled, and an empty rate stops the add with an
                                    // error.
                                    if (temp_manual.equals("Y")) {
                                        selectedrate = dynamic_rate.getText().toString().trim().replace("'", "''");
                                        dynamicratelocal = "Y";
                                        if (!selectedrate.equals("") && !(selectedrate == null)) {

                                            String check = "select t.*,p.pm_portionname from tbl_counter_order t,tbl_portionmaster p" +
                                                    " where  t.ter_portion = p.pm_id and t.ter_menuid = '" + menu_id + "' and t.ter_orderno = '" + temp_orderid + "'" +
                                                    " and t.ter_portion = '" + portionid_selected + "' and t.ter_status = 'Added' and t.ter_type = '" + type + "' and t.ter_rate='" + selectedrate + "'";
                                            Cursor cursor = sqliteClass.getterClass(check);
                                            if (cursor.getCount() == 0) {
                                                if (!droptextselectedid.equals("") && droptextselectedid != null) {
                                                    // This form stores droptextselectedid in
                                                    // ter_preference. ter_base_rate is stored as the
                                                    // text 'null' for Portion and Packet rows.
                                                    String insert = "INSERT INTO tbl_counter_order(ter_orderno,ter_branchid, ter_menuid, ter_portion, ter_rate, ter_qty, ter_status," +
                                                            " ter_preference, ter_preferencetext, ter_orderfrom, ter_entrydate, ter_entrytime, ter_entryuser, ter_esttime, ter_staff, ter_type, ter_flag,ter_rate_type,ter_unit_type,ter_unit_weight,ter_unit_id,ter_base_unit_id,ter_base_rate)" +
                                                            "VALUES ('" + temp_orderid + "','" + branch_id + "','" + menu_id + "','" + portionid_selected + "','" + selectedrate + "','" + quantity + "','Added','" + droptextselectedid + "','" + textselectedpref + "','Android_Interface','" + currentDate + "','" + currentTime + "','" + user_name + "','" + est_time + "','" + staff_id + "','" + type + "','N','"+temp_rate_type+"','"+temp_unit_type+"','"+value+"','" + selected_item_unit_id + "','"+item_baseunit_id+"','"+null+"')";
                                                    sqliteClass.setterValues(insert);
                                                    dialog1.cancel();
                                                    getCartCount();
                                                    Toast.makeText(Counter_All_Item_Search.this, "Item inserted", Toast.LENGTH_SHORT).show();
                                                } else {
                                                    String insert = "INSERT INTO tbl_counter_order(ter_orderno,ter_branchid, ter_menuid, ter_portion, ter_rate, ter_qty, ter_status," +
                                                            " ter_preferencetext, ter_orderfrom, ter_entrydate, ter_entrytime, ter_entryuser, ter_esttime, ter_staff, ter_type, ter_flag,ter_rate_type,ter_unit_type,ter_unit_weight,ter_unit_id,ter_base_unit_id,ter_base_rate)" +
                                                            "VALUES ('" + temp_orderid + "','" + branch_id + "','" + menu_id + "','" + portionid_selected + "','" + selectedrate + "','" + quantity + "','Added','" + textselectedpref + "','Android_Interface'" +
                                                            ",'" + currentDate + "','" + currentTime + "','" + user_name + "','" + est_time + "','" + staff_id + "','" + type + "','N','"+temp_rate_type+"','"+temp_unit_type+"','"+value+"','" + selected_item_unit_id + "','"+item_baseunit_id+"','"+null+"')";
                                                    sqliteClass.setterValues(insert);
                                                    dialog1.cancel();
                                                    getCartCount();
                                                    Toast.makeText(Counter_All_Item_Search.this, "Item inserted", Toast.LENGTH_SHORT).show();
                                                }
                                            } else {
                                                // Adds the new quantity to the existing row's
                                                // quantity, identified by its id and order number.
                                                String sl = cursor.getString(cursor.getColumnIndex("id"));
                                                String ordernum = cursor.getString(cursor.getColumnIndex("ter_orderno"));
                                                String qty = cursor.getString(cursor.getColumnIndex("ter_qty"));
                                                int h = Integer.parseInt(qty) + Integer.parseInt(quantity);
                                                String up = "update tbl_counter_order set ter_qty='" + h + "' where id='" + sl + "' and ter_orderno='" + ordernum + "'";
                                                sqliteClass.setterValues(up);
                                                dialog1.cancel();
                                                getCartCount();
                                                Toast.makeText(Counter_All_Item_Search.this, "Item inserted", Toast.LENGTH_SHORT).show();
                                            }
                                            sqliteClass.close();
                                        } else {
                                            errmsg.setVisibility(View.VISIBLE);
                                            errmsg.setText(R.string.rate_cant_be_empty);
                                        }
                                    } else if (temp_manual.equals("N")) {
                                        dynamicratelocal = "N";
                                        String check = "select t.*,p.pm_portionname from tbl_counter_order t,tbl_portionmaster p" +
                                                " where  t.ter_portion = p.pm_id and t.ter_menuid = '" + menu_id + "' and t.ter_orderno = '" + temp_orderid + "'" +
                                                " and t.ter_portion = '" + portionid_selected + "' and t.ter_status = 'Added' and t.ter_type = '" + type + "' and t.ter_rate='" + selectedrate + "'";
                                        Cursor cursor = sqliteClass.getterClass(check);
                                        if (cursor.getCount() == 0) {
                                            if (!droptextselectedid.equals("") && droptextselectedid != null) {
                                                String insert = "INSERT INTO tbl_counter_order(ter_orderno,ter_branchid, ter_menuid, ter_portion, ter_rate, ter_qty, ter_status," +
                                                        " ter_preference, ter_preferencetext, ter_orderfrom, ter_entrydate, ter_entrytime, ter_entryuser, ter_esttime, ter_staff, ter_type, ter_flag,ter_rate_type,ter_unit_type,ter_unit_weight,ter_unit_id,ter_base_unit_id,ter_base_rate)" +
                                                        "VALUES ('" + temp_orderid + "','" + branch_id + "','" + menu_id + "','" + portionid_selected + "','" + selectedrate + "','" + quantity + "','Added','" + droptextselectedid + "','" + textselectedpref + "','Android_Interface','" + currentDate + "','" + currentTime + "','" + user_name + "','" + est_time + "','" + staff_id + "','" + type + "','N','"+temp_rate_type+"','"+temp_unit_type+"','"+value+"','" + selected_item_unit_id + "','"+item_baseunit_id+"','"+null+"')";
                                                sqliteClass.setterValues(insert);
                                                dialog1.cancel();
                                                getCartCount();
                                                Toast.makeText(Counter_All_Item_Search.this, "Item inserted", Toast.LENGTH_SHORT).show();
                                            } else {
                                                String insert = "INSERT INTO tbl_counter_order(ter_orderno,ter_branchid, ter_menuid, ter_portion, ter_rate, ter_qty, ter_status," +
                                                        " ter_preferencetext, ter_orderfrom, ter_entrydate, ter_entrytime, ter_entryuser, ter_esttime, ter_staff, ter_type, ter_flag,ter_rate_type,ter_unit_type,ter_unit_weight,ter_unit_id,ter_base_unit_id,ter_base_rate)" +
                                                        "VALUES ('" + temp_orderid + "','" + branch_id + "','" + menu_id + "','" + portionid_selected + "','" + selectedrate + "','" + quantity + "','Added','" + textselectedpref + "','Android_Interface'" +
                                                        ",'" + currentDate + "','" + currentTime + "','" + user_name + "','" + est_time + "','" + staff_id + "','" + type + "','N','"+temp_rate_type+"','"+temp_unit_type+"','"+value+"','" + selected_item_unit_id + "','"+item_baseunit_id+"','"+null+"')";
                                                sqliteClass.setterValues(insert);
                                                dialog1.cancel();
                                                getCartCount();
                                                Toast.makeText(Counter_All_Item_Search.this, "Item inserted", Toast.LENGTH_SHORT).show();
                                            }

                                        } else {
                                            String sl = cursor.getString(cursor.getColumnIndex("id"));
                                            String ordernum = cursor.getString(cursor.getColumnIndex("ter_orderno"));
                                            String qty = cursor.getString(cursor.getColumnIndex("ter_qty"));
                                            int h = Integer.parseInt(qty) + Integer.parseInt(quantity);
                                            String up = "update tbl_counter_order set ter_qty='" + h + "' where id='" + sl + "' and ter_orderno='" + ordernum + "'";
                                            sqliteClass.setterValues(up);
                                            dialog1.cancel();
                                            getCartCount();
                                            Toast.makeText(Counter_All_Item_Search.this, "Item inserted", Toast.LENGTH_SHORT).show();
                                        }
                                        sqliteClass.close();
                                    }
                                } catch (Exception e) {

                                }
                            } else {
                                errmsg.setVisibility(View.VISIBLE);
                                errmsg.setText(R.string.qty_min_one);
                            }

                        } else {
                            errmsg.setVisibility(View.VISIBLE);
                            errmsg.setText(R.string.qty_min_one);
                        }
                    }
                }

            }

        });
    }
    /**
     * Back always goes to Counter_Sales and finishes this activity, and the toolbar Up button
     * takes the same route.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, Counter_Sales.class);
        startActivity(intent);
        finish();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * First step of the Portion chain. It loads the item's preferences in the background, and
     * onPostExecute turns "no rows" into pref_id {""} before starting Item_Details. The store is
     * opened here and left open for the next task.
     */
    class PortionDetails extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... q) {
            String status = null;
            try {
                sqliteClass.open();
                // DISTINCT drops repeated id and name pairs coming from the join.
                String preference = "SELECT DISTINCT pmr_id,pmr_name FROM tbl_menuprefmaster LEFT JOIN tbl_preferencemaster ON mpr_prefeernce = pmr_id WHERE mpr_menuid = '" + temp_id + "'";
                Cursor cursor = sqliteClass.getterClass(preference);
                if (cursor.getCount() == 0) {
                    status = "no";
                } else {
                    status = "yes";
                    pref_name = new String[cursor.getCount()];
                    pref_id = new String[cursor.getCount()];
                    for (int i = 0; i < cursor.getCount(); i++) {
                        pref_id[i] = cursor.getString(cursor.getColumnIndex("pmr_id"));
                        pref_name[i] = cursor.getString(cursor.getColumnIndex("pmr_name"));
                        cursor.moveToNext();
                    }
                }
            } catch (Exception e) {
            }
            return status;
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result.equals("no")) {
                pref_id = new String[]{""};
            }
            new Item_Details().execute();
        }
    }

    /**
     * Second step of the Portion chain. It loads the branch's portion rates into the shared arrays
     * using the store that PortionDetails left open, then closes it. Only "found" opens the
     * dialog, and every other result shows a toast.
     */
    class Item_Details extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... q1) {

            String result = "";
            try {
                // DISTINCT collapses rows that repeat the same rate and portion, so each portion
                // button appears once per rate.
                String sql = "SELECT DISTINCT t.`mrc_rate`,p.pm_id,p.pm_portionname FROM `tbl_menurate_counter` t" +
                        " left join tbl_portionmaster p on p.pm_id=t.mrc_portion" +
                        " WHERE t.`mrc_branchid` = '" + SplashScreen.branchid + "' and t.mrc_menuid='" + temp_id + "'";

                Cursor cursor = sqliteClass.getterClass(sql);

                int len = cursor.getCount();
                if (len > 0) {
                    result = "found";
                    item_portion = new String[cursor.getCount()];
                    item_portion_id = new String[cursor.getCount()];
                    rate = new String[cursor.getCount()];
                    defaultportion = new String[cursor.getCount()];
                    for (int h = 0; h < cursor.getCount(); h++) {
                        item_portion[h] = cursor.getString(cursor.getColumnIndex("pm_portionname"));
                        item_portion_id[h] = cursor.getString(cursor.getColumnIndex("pm_id"));
                        rate[h] = cursor.getString(cursor.getColumnIndex("mrc_rate"));
                        if (h == 0)
                            defaultportion[h] = "Y";
                        else
                            defaultportion[h] = "N";
                        cursor.moveToNext();
                    }
                } else {
                    defaultrate_popup = "0";
                    result = "There is no portion defined";
                }
                sqliteClass.close();
            } catch (Exception e) {
                // A query error becomes "Not found", which shows a "No portion" toast instead of
                // the dialog.
                result = "Not found";
                Log.e("msge", e.getMessage());
            }
            return result;
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result.equals("found")) {
                get_DynamicData();
            } else if (result.equals("Not found")) {
                Toast.makeText(Counter_All_Item_Search.this, "No portion", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(Counter_All_Item_Search.this, result, Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * First step of the Loose chain. It loads the preferences, closes the cursor and leaves the
     * store open for ItemLoose_Details.
     */
    class LoooseDetails extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... q) {
            String status = null;
            try {
                sqliteClass.open();
                String preference = "SELECT pmr_id,pmr_name FROM tbl_menuprefmaster LEFT JOIN tbl_preferencemaster ON mpr_prefeernce = pmr_id WHERE mpr_menuid = '" + temp_id + "'";
                Cursor cursor = sqliteClass.getterClass(preference);
                if (cursor.getCount() == 0) {
                    status = "no";
                    cursor.close();
                } else {
                    status = "yes";
                    pref_name = new String[cursor.getCount()];
                    pref_id = new String[cursor.getCount()];
                    for (int i = 0; i < cursor.getCount(); i++) {
                        pref_id[i] = cursor.getString(cursor.getColumnIndex("pmr_id"));
                        pref_name[i] = cursor.getString(cursor.getColumnIndex("pmr_name"));
                        cursor.moveToNext();
                    }
                    cursor.close();
                }
            } catch (Exception e) {
            }
            return status;
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result.equals("no")) {
                pref_id = new String[]{""};
            }
            new ItemLoose_Details().execute();
        }
    }

    /**
     * Second step of the Loose chain. It loads the base-unit rate rows and their labels into the
     * shared arrays, then closes the store and opens the dialog when rows exist.
     */
    class ItemLoose_Details extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... q1) {
            String result = "";
            try {
                String sql = "";
                // When Login.portionautoupdate is "Y", only rate rows whose portion name equals
                // Login.today or 'ALL' are used.
                if (Login.portionautoupdate.equals("Y")) {
                    sql = "SELECT ('1'||b.bu_name||'='||m.mrc_rate) as base_name,b.bu_name,m.*,pm.* FROM tbl_menurate_counter m LEFT JOIN tbl_portionmaster pm ON mrc_portion = pm.pm_id" +
                            " LEFT JOIN tbl_base_unit_master b ON m.mrc_base_unit_id = b.bu_id" +
                            " WHERE mrc_menuid = '" + temp_id + "' " +
                            "and (pm.pm_portionname = '" + Login.today + "' or pm.pm_portionname = 'ALL')";
                } else {
                    sql = "SELECT ('1'||b.bu_name||'='||r.mrc_rate) as base_name,b.bu_name,r.* FROM tbl_menurate_counter r " +
                            " LEFT JOIN tbl_base_unit_master b ON  r.mrc_base_unit_id = b.bu_id WHERE mrc_menuid = '" + temp_id + "' ";

                }
                Cursor cursor = sqliteClass.getterClass(sql);
                int len = cursor.getCount();
                if (len > 0) {
                    result = "found";
                    item_portion = new String[cursor.getCount()];
                    item_portion_id = new String[cursor.getCount()];
                    rate = new String[cursor.getCount()];
                    defaultportion = new String[cursor.getCount()];

                    // The base unit and unit id come from the first row. temp_rate is not set
                    // here; it keeps the value from the tile tap.
                    item_baseunit = cursor.getString(cursor.getColumnIndex("bu_name"));
                    item_baseunit_id = cursor.getString(cursor.getColumnIndex("mrc_base_unit_id"));
                    selected_item_unit_id = cursor.getString(cursor.getColumnIndex("mrc_unit_id"));

                    for (int h = 0; h < cursor.getCount(); h++) {
                        item_portion[h] = cursor.getString(cursor.getColumnIndex("base_name"));
                        rate[h] = cursor.getString(cursor.getColumnIndex("mrc_rate"));
                        if (h == 0)
                            defaultportion[h] = "Y";
                        else
                            defaultportion[h] = "N";
                        cursor.moveToNext();
                    }
                } else {
                    defaultrate_popup = "0";
                    result = "There is no portion defined";
                }
                cursor.close();
                sqliteClass.close();
            } catch (Exception e) {
                result = "Not found";
            }
            return result;
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result.equals("found")) {
                get_DynamicData();
            } else if (result.equals("Not found")) {
                Toast.makeText(Counter_All_Item_Search.this, "No portion", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(Counter_All_Item_Search.this, result, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * First step of the Packet chain. It loads the preferences and leaves the store open for
     * PacketItem_Details.
     */
    class PacketDetails extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... q) {
            String status = null;
            try {
                sqliteClass.open();
                String preference = "SELECT pmr_id,pmr_name FROM tbl_menuprefmaster LEFT JOIN tbl_preferencemaster ON mpr_prefeernce = pmr_id WHERE mpr_menuid = '" + temp_id + "'";
                Cursor cursor = sqliteClass.getterClass(preference);
                if (cursor.getCount() == 0) {
                    status = "no";
                } else {
                    status = "yes";
                    pref_name = new String[cursor.getCount()];
                    pref_id = new String[cursor.getCount()];
                    for (int i = 0; i < cursor.getCount(); i++) {
                        pref_id[i] = cursor.getString(cursor.getColumnIndex("pmr_id"));
                        pref_name[i] = cursor.getString(cursor.getColumnIndex("pmr_name"));
                        cursor.moveToNext();
                    }
                }
            } catch (Exception e) {
            }
            return status;
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result.equals("no")) {
                pref_id = new String[]{""};
            }
            new PacketItem_Details().execute();
        }
    }


    /**
     * Second step of the Packet chain. It loads the packet rows and fills item_portion and
     * item_portion_id as copies of the packet label and unit id, then closes the store and opens
     * the dialog when rows exist.
     */
    class PacketItem_Details extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... q1) {
            String result = "";

            try {
                String sql = "";
                // When Login.portionautoupdate is "Y", only packet rows whose portion name equals
                // Login.today or 'ALL' are used.
                if (Login.portionautoupdate.equals("Y")) {
                    sql = "SELECT m.*,u.*,(m.mrc_unit_weight||u.u_name) as Packetname FROM tbl_menurate_counter m LEFT JOIN tbl_unit_master u ON m.mrc_unit_id = u.u_id" +
                            " LEFT JOIN tbl_portionmaster pm ON m.mrc_portion = pm.pm_id" +
                            " WHERE mrc_menuid = '" + temp_id + "' " +
                            "and (pm.pm_portionname = '" + Login.today + "' or pm.pm_portionname = 'ALL')";
                } else {
                    sql = "SELECT u.*,r.mrc_rate,(r.mrc_unit_weight||u.u_name) as Packetname,mrc_unit_weight FROM tbl_menurate_counter r " +
                            " LEFT JOIN tbl_unit_master u ON  r.mrc_unit_id = u.u_id WHERE mrc_menuid = '" + temp_id + "' ";

                }
                Cursor cursor = sqliteClass.getterClass(sql);
                int len = cursor.getCount();
                if (len > 0) {
                    result = "found";
                    item_packet = new String[cursor.getCount()];
                    item_portion_id = new String[cursor.getCount()];
                    item_unit_id = new String[cursor.getCount()];
                    item_unit_weight = new String[cursor.getCount()];
                    item_portion= new String[cursor.getCount()];
                    rate = new String[cursor.getCount()];
                    defaultportion = new String[cursor.getCount()];

                    for (int h = 0; h < cursor.getCount(); h++) {
                        item_packet[h]= cursor.getString(cursor.getColumnIndex("Packetname"));
                        item_portion[h]= item_packet[h];
                        item_unit_id[h] = cursor.getString(cursor.getColumnIndex("u_id"));
                        item_portion_id[h] = item_unit_id[h];
                        item_unit_weight[h] = cursor.getString(cursor.getColumnIndex("mrc_unit_weight"));
                        rate[h] = cursor.getString(cursor.getColumnIndex("mrc_rate"));
                        if (h == 0)
                            defaultportion[h] = "Y";
                        else
                            defaultportion[h] = "N";
                        cursor.moveToNext();
                    }
                } else {
                    defaultrate_popup = "0";
                    result = "There is no packet defined";
                }
                cursor.close();
                sqliteClass.close();
            } catch (Exception e) {
                // A query error becomes "Not found", which shows a "No packet" toast instead of
                // the dialog.
                result = "Not found";
            }
            return result;
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result.equals("found")) {
                get_DynamicData();
            } else if (result.equals("Not found")) {
                Toast.makeText(Counter_All_Item_Search.this, "No packet", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(Counter_All_Item_Search.this, result, Toast.LENGTH_SHORT).show();
            }
        }
    }

}
