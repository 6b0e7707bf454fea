/*
 * Shows every active menu item from a local SQLite database in a two-column grid and lets the user
 * filter the grid by name or look an item up by its item code. Picking an item opens a popup where
 * the user chooses a portion, quantity, optional preference and, for manual-rate items, a rate,
 * then adds that line to tbl_ta_ha_order. A tap on a grid cell runs PortionDetails, which loads
 * preferences and then starts Item_Details, which loads portions and rates and opens the popup
 * through get_DynamicData; the code search does the same loads inline before calling
 * get_DynamicData. Both paths fill shared activity fields (the temp_* item fields, the portion and
 * rate arrays, the preference arrays, defaultrate_popup) that get_DynamicData and its listeners
 * read later. Each added line is filed under a temporary order number kept in tbl_ordernumber, and
 * getCartCount recounts those lines for the cart badge.
 */
package norlania.explore.counter.counter_exp;

import Items.All_items;

import Support_Class.SqliteClass;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.Spinner;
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
 * Activity for searching all items and adding one of them to the current temporary dine-in order.
 */
public class AllItemSearch extends AppCompatActivity {

    RecyclerView recyclerView;
    SqliteClass sqliteClass;
    /**
     * Parallel arrays that share one index per row: the mr_* arrays hold one entry per menu row
     * from getDetails; item_portion, item_portion_id, rate and defaultportion hold one entry per
     * portion row of the selected item; pref_name and pref_id hold one entry per preference of
     * that item.
     */
    String[] mr_menuid,mr_menuname,mr_maincatid,mr_subcatid,mr_time_min,mr_rate,mr_shortcode,mr_manualentry,mr_dailystock,mr_itemcode,item_portion,item_portion_id,rate,defaultportion,pref_name,pref_id;
    /**
     * Quantity used by the decrement listener; it is re-read from the popup's count text on each
     * press rather than carried between presses.
     */
    int number_count;
    Dialog dialog1;
    TextView cartcount;
    /**
     * Id, name, estimated time and manual-rate flag of the item being added, set by the code
     * search or by a grid tap and read when the popup is built and when the line is inserted.
     */
    String temp_id="",temp_name="",temp_time="",temp_manual="";
    /**
     * portionid_selected holds the sentinel "empty" until a portion is picked; droptextselectedid
     * is the chosen preference id and stays "" when none is chosen.
     */
    String selectedrate,portionid_selected,droptextselectedid="";
    EditText search_item,search_code;
    /**
     * defaultrate_popup is the unit rate used by the quantity buttons and by the add check; ""
     * skips the total recompute, and "0" makes the add button show the rate error.
     */
    String quantity,temp_orderid="",textselectedpref,dynamicratelocal,defaultrate_popup="";
    List<All_items> all_itemsList;
    Search_Adapter search_adapter;
    LinearLayout search_icon;
    /**
     * Badge text kept in a field so that onCreateOptionsMenu can reapply it each time the menu is
     * rebuilt.
     */
    String count="0";
    /**
     * Spinner arrays for the preference dropdown, one longer than pref_id and pref_name because
     * index 0 is a placeholder.
     */
    String changedprefid[],changedprefname[];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The full-screen flag is set on the window before the content view is inflated.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_item_search);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        sqliteClass = new SqliteClass(this);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        // getCartCount stores the count in the count field before it touches the badge, so
        // onCreateOptionsMenu can show that value once the menu exists.
        getCartCount();
        // getDetails creates search_adapter, which the name filter below calls on every text
        // change.
        getDetails();

        search_item = (EditText)findViewById(R.id.search_item);
        search_icon = (LinearLayout)findViewById(R.id.search_icon);
        search_code = (EditText)findViewById(R.id.search_code);
        // Typed item codes are forced to upper case as they are entered.
        search_code.setFilters(new InputFilter[] { new InputFilter.AllCaps() });


        search_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String temp_search_code = search_code.getText().toString().trim();
                temp_search_code.toUpperCase();
                // An empty field or the literal text "null" shows a prompt and runs no query.
                if (temp_search_code.equals("null") || temp_search_code.equals("") || temp_search_code == null){
                    Toast.makeText(AllItemSearch.this, R.string.providecode, Toast.LENGTH_SHORT).show();
                }else {
                    try {
                        sqliteClass.open();
                        // Looks the item up by exact item code; if several rows match, only the
                        // row the cursor is on is used.
                        String mr_itemcode_query = "select mr_menuid,mr_menuname,mr_time_min,mr_manualrateentry from tbl_menumaster where mr_itemcode ='"+temp_search_code.replace("'", "''")+"'";
                        Cursor cursor = sqliteClass.getterClass(mr_itemcode_query);
                        if (cursor.getCount() == 0){
                            Toast.makeText(AllItemSearch.this, R.string.code_not_found, Toast.LENGTH_SHORT).show();
                        }else {
                            // Stores the found item in the shared temp_* fields, just as a grid
                            // tap would, so the popup and the insert use this item.
                            temp_id = cursor.getString(cursor.getColumnIndex("mr_menuid"));
                            temp_name = cursor.getString(cursor.getColumnIndex("mr_menuname"));
                            temp_time = cursor.getString(cursor.getColumnIndex("mr_time_min"));
                            temp_manual = cursor.getString(cursor.getColumnIndex("mr_manualrateentry"));

                            // One row per portion priced for this branch and item; the left join
                            // keeps a rate row even when no portion master row matches, leaving
                            // the portion name and id null.
                            String query_2 = "SELECT t.`mta_rate`,p.pm_id,p.pm_portionname FROM `tbl_menuratetakeaway` t left join tbl_portionmaster p on p.pm_id=t.mta_portion WHERE t.`mta_branchid` = '" + SplashScreen.branchid + "' and t.mta_menuid='" + temp_id + "'";
                            Cursor cursor2 = sqliteClass.getterClass(query_2);
                            int rows = cursor2.getCount();
                            if (rows > 0) {
                                // All four arrays are sized to the row count so that index h
                                // always refers to the same portion row.
                                item_portion = new String[cursor2.getCount()];
                                item_portion_id = new String[cursor2.getCount()];
                                rate = new String[cursor2.getCount()];
                                defaultportion = new String[cursor2.getCount()];

                                for (int h = 0; h < cursor2.getCount(); h++) {
                                    item_portion[h] = cursor2.getString(cursor2.getColumnIndex("pm_portionname"));
                                    item_portion_id[h] = cursor2.getString(cursor2.getColumnIndex("pm_id"));
                                    rate[h] = cursor2.getString(cursor2.getColumnIndex("mta_rate"));
                                    // Only the first row becomes the default portion; for three
                                    // rows defaultportion is {"Y","N","N"}.
                                    if (h == 0){
                                        defaultportion[h] = "Y";
                                    }else {
                                        defaultportion[h] = "N";
                                    }
                                    cursor2.moveToNext();
                                }

                                String query6 = "SELECT pmr_id,pmr_name FROM tbl_menuprefmaster LEFT JOIN tbl_preferencemaster ON mpr_prefeernce = pmr_id WHERE mpr_menuid = '"+temp_id+"'";
                                Cursor cursor6 = sqliteClass.getterClass(query6);
                                // No preferences leaves pref_id as the single entry "", which
                                // get_DynamicData reads as the signal to hide the spinner.
                                if (cursor6.getCount() == 0){
                                    pref_id = new String[]{""};
                                }else {
                                    pref_name = new String[cursor6.getCount()];
                                    pref_id = new String[cursor6.getCount()];
                                    for (int m = 0;m<cursor6.getCount();m++){
                                        pref_id[m] = cursor6.getString(cursor6.getColumnIndex("pmr_id"));
                                        pref_name[m] = cursor6.getString(cursor6.getColumnIndex("pmr_name"));
                                        cursor6.moveToNext();
                                    }
                                }

                                cursor6.close();
                                // The popup is built only when at least one portion row exists,
                                // because get_DynamicData makes one button per portion.
                                get_DynamicData();



                            } else {
                                // Without portions no popup opens, and the unit rate is set to
                                // "0".
                                defaultrate_popup = "0";
                                Toast.makeText(AllItemSearch.this, R.string.no_portion, Toast.LENGTH_SHORT).show();
                            }
                            cursor2.close();
                        }
                        cursor.close();
                        // The connection opened above is closed only when every step succeeds; an
                        // exception skips these closes and is swallowed without a message.
                        sqliteClass.close();
                    }catch (Exception e){

                    }
                }
            }



        });


        search_item.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The text is lower-cased here and again inside filter, so the match ignores case
                // either way.
                String text = search_item.getText().toString().toLowerCase(Locale.getDefault());
                search_adapter.filter(text);
            }
        });
    }

    /**
     * Reads the temporary order number from the row tbl_ordernumber returns, counts lines of that
     * order with status Added and flag N, and shows that count; for example, three such lines give
     * "3". With no order number row the badge shows "0" and count keeps its earlier value. Any
     * exception is swallowed, which also skips the close.
     */
    private void getCartCount() {
        try {
            sqliteClass.open();
            String query = "select * from tbl_ordernumber";
            Cursor cursor = sqliteClass.getterClass(query);
            if (cursor.getCount() > 0) {
                String temp = cursor.getString(cursor.getColumnIndex("temp_ordernumber"));
                cursor.close();
                String query3 = "select * from tbl_ta_ha_order where ter_orderno='" + temp + "' and ter_status = 'Added' and ter_flag='N'";
                Cursor cursor1 = sqliteClass.getterClass(query3);
                int rows = cursor1.getCount();
                cursor1.close();
                count = String.valueOf(rows);
                // cartcount is assigned only in onCreateOptionsMenu, so this line needs the
                // options menu to have been created already.
                cartcount.setText(count);
            } else {
                cursor.close();
                cartcount.setText("0");
            }
            // Rebuilding the options menu makes onCreateOptionsMenu run again and write count onto
            // the new badge view.
            invalidateOptionsMenu();
            sqliteClass.close();
        } catch (Exception e) {

        }
    }

    /**
     * Inflates the menu, looks up the badge TextView inside the cart item's custom action view and
     * keeps it in cartcount for getCartCount, then shows count. Tapping the cart opens MenuItems
     * with extra "from" = 2 and finishes this screen. The search view inside the same action view
     * is hidden because this screen has its own search fields.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.itemlist_menu, menu);
        final MenuItem menu1 = menu.findItem(R.id.cartpage1);
        final View count1 = menu1.getActionView();
        cartcount = (TextView) count1.findViewById(R.id.actionbar_notifcation_textview);
        LinearLayout iamge = (LinearLayout) count1.findViewById(R.id.cart);
        cartcount.setText(count);

        iamge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AllItemSearch.this,MenuItems.class);
                intent.putExtra("from",2);
                startActivity(intent);
                finish();
            }
        });

        count1.findViewById(R.id.search).setVisibility(View.GONE);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Loads every active item with its takeaway rate and stock into the mr_* arrays, wraps each
     * row in an All_items, and binds the list to the grid through a new Search_Adapter. Because of
     * the group by, an item with several rate rows appears once, and SQLite takes mta_rate and
     * mk_stock from one of that item's rows. Any exception is swallowed and leaves the grid
     * without an adapter.
     */
    private void getDetails() {
        try {
            sqliteClass.open();
            String query = "SELECT m.mr_menuid,m.mr_menuname,m.mr_maincatid,m.mr_subcatid,m.mr_time_min,r.mta_rate,m.mr_manualrateentry,m.mr_itemcode,s.mk_stock " +
                    "FROM tbl_menumaster as m left join tbl_menuratetakeaway as r on m.mr_menuid=r.mta_menuid LEFT JOIN tbl_menustock S ON s.mk_menuid = m.mr_menuid WHERE m.mr_active='Y' " +
                    "group by m.mr_menuid,m.mr_menuname,m.mr_maincatid,m.mr_subcatid,m.mr_itemcode";

            Cursor cursor = sqliteClass.getterClass(query);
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
            for (int i = 0; i < lenght; i++) {
                mr_menuid[i] = cursor.getString(cursor.getColumnIndex("mr_menuid"));
                mr_menuname[i] = cursor.getString(cursor.getColumnIndex("mr_menuname"));
                mr_maincatid[i] = cursor.getString(cursor.getColumnIndex("mr_maincatid"));
                mr_subcatid[i] = cursor.getString(cursor.getColumnIndex("mr_subcatid"));
                mr_time_min[i] = cursor.getString(cursor.getColumnIndex("mr_time_min"));
                String rate = cursor.getString(cursor.getColumnIndex("mta_rate"));
                // An item with no rate row gets "0.0", so the rate shown and the short code never
                // contain null.
                if (rate == null) {
                    mr_rate[i] = "0.0";
                } else {
                    mr_rate[i] = rate;
                }

                mr_manualentry[i] = cursor.getString(cursor.getColumnIndex("mr_manualrateentry"));
                mr_dailystock[i] = cursor.getString(cursor.getColumnIndex("mk_stock"));
                // Missing stock becomes "", which the adapter's trim() can handle and which
                // matches neither "N" nor "Y", so such items are not marked out of stock.
                if (mr_dailystock[i] == null) {
                    mr_dailystock[i] = "";
                }
                mr_itemcode[i] = cursor.getString(cursor.getColumnIndex("mr_itemcode"));
                // Short code is the first two characters of the name, or the whole name if
                // shorter, followed by the rate; "Tea" with rate "10.0" gives "Te10.0", and "A"
                // gives "A10.0".
                mr_shortcode[i] = mr_menuname[i].substring(0, Math.min(mr_menuname[i].length(), 2)) + mr_rate[i];
                cursor.moveToNext();
            }
            cursor.close();


            all_itemsList = new ArrayList<>();
            for (int i = 0; i < mr_menuid.length; i++) {
                // Only the first seven arguments carry data from this query; the remaining six are
                // passed as empty strings.
                All_items all_items = new All_items(mr_menuname[i], mr_menuid[i], mr_time_min[i],mr_shortcode[i], mr_rate[i], mr_manualentry[i], mr_dailystock[i], "", "", "", "", "", "");
                all_itemsList.add(all_items);
            }
            // The adapter shows all_itemsList itself and keeps its own full copy as the source for
            // filtering.
            search_adapter = new Search_Adapter(this,all_itemsList);

            recyclerView.setHasFixedSize(true);
            GridLayoutManager gridLayoutManager = new
                    GridLayoutManager(this,2);
            recyclerView.setLayoutManager(gridLayoutManager);
            recyclerView.setAdapter(search_adapter);
            sqliteClass.close();
        } catch (Exception e) {

        }
    }


    /**
     * Builds and shows the add-to-order popup for the item in the temp_* fields. It expects
     * item_portion, item_portion_id, rate and defaultportion to be filled and non-empty, and
     * pref_id to be set, with pref_name also filled whenever pref_id[0] is not "". It resets the
     * previous selection, sets up the manual rate field, the preference spinner, the quantity
     * buttons and one button per portion, and wires the add button, which checks the input and
     * inserts into tbl_ta_ha_order.
     */
    @SuppressLint("NewApi")
    private void get_DynamicData() {
        dialog1 = new Dialog(AllItemSearch.this);
        dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog1.setContentView(R.layout.pop_layout);
        dialog1.setCancelable(true);
        dialog1.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog1.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        dialog1.show();
        // Resets the selection so nothing chosen in an earlier popup carries over into this one.
        portionid_selected = "empty";
        droptextselectedid = "";
        final String branch_id, menu_id, user_name;
        branch_id = SplashScreen.branchid;
        menu_id = temp_id;
        user_name = Login.username;
        final String est_time = temp_time;
        final String staff_id = Login.staffid;
        // Date and time are captured when the popup opens, not when the item is added; the time is
        // not zero-padded, so 09:05:03 becomes "9:5:3".
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String currentDate = sdf.format(new Date());
        Calendar c = Calendar.getInstance();
        String currentTime = c.get(Calendar.HOUR_OF_DAY) + ":" + c.get(Calendar.MINUTE) + ":" + c.get(Calendar.SECOND);


        final TextView errmsg = (TextView)dialog1.findViewById(R.id.err);
        errmsg.setVisibility(View.GONE);
        final TextView hiddentxt = (TextView)dialog1.findViewById(R.id.hiddentxt);

        TextView portions = (TextView)dialog1.findViewById(R.id.portions);
        portions.setText(Login.portionname.toUpperCase());
        LinearLayout details = (LinearLayout)dialog1.findViewById(R.id.details);
        final Spinner prefernce = (Spinner)dialog1.findViewById(R.id.pref);
        prefernce.setVisibility(View.VISIBLE);
        final EditText preftext = (EditText)dialog1.findViewById(R.id.preftext);
        final EditText dynamic_rate = (EditText)dialog1.findViewById(R.id.dynamic_rate);
        final TextView rateText = (TextView)dialog1.findViewById(R.id.portionrate);
        final TextView editcount = (TextView) dialog1.findViewById(R.id.count);
        TextView heading_TextView = (TextView)dialog1.findViewById(R.id.heading);
        heading_TextView.setText(temp_name.toUpperCase());
        // "N" locks the rate field; "Y" unlocks it and adds a watcher that recomputes the total as
        // the user types; any other value leaves the field as the layout defines it and adds no
        // watcher.
        if (temp_manual.equals("N")) {
            dynamic_rate.setFocusable(false);
            dynamic_rate.setEnabled(false);
        } else if (temp_manual.equals("Y")) {
            dynamic_rate.setFocusable(true);
            dynamic_rate.setEnabled(true);
            final EditText text = dynamic_rate;

            dynamic_rate.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // A blank or unparsable rate clears the total; otherwise rate times quantity
                    // is shown with two decimals, so 12.5 with quantity 3 shows "37.50 /-".
                    if (text.getText().toString().trim().equals("")){
                        rateText.setText("");
                    }else {
                        Float rate;
                        try {
                            rate = Float.parseFloat(text.getText().toString().trim());
                        } catch (NumberFormatException e) {
                            rateText.setText("");
                            return;
                        }
                        // The quantity text must hold an integer; the quantity buttons below only
                        // ever write whole numbers into it.
                        int number_count = Integer.parseInt(editcount.getText().toString().trim());
                        String temp_sel_rate = String.format("%.2f",rate * number_count);
                        rateText.setText(temp_sel_rate.concat(" /-"));
                    }
                }
            });
        }


        // A first preference id of "" means the item has no preferences, so the spinner is
        // replaced by the hidden text view.
        if (pref_id[0].equals("") || pref_id.equals("null")){
            prefernce.setVisibility(View.GONE);
            hiddentxt.setVisibility(View.VISIBLE);

        }else {
            prefernce.setVisibility(View.VISIBLE);

            // Shifts the preferences up by one behind a placeholder whose id is ""; preferences A
            // and B give names {"Select Preference", A, B} and ids {"", idA, idB}.
            changedprefname = new String[pref_name.length + 1];
            changedprefid = new String[pref_name.length + 1];
            changedprefname[0] = "Select Preference";
            changedprefid[0] = "";
            for (int i=1;i<changedprefid.length;i++){
                changedprefid[i] = pref_id[i-1];
                changedprefname[i] = pref_name[i-1];
            }
            ArrayAdapter<String> adaptere = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,changedprefname);
            adaptere.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            prefernce.setAdapter(adaptere);
            prefernce.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // The spinner position indexes changedprefid directly, so choosing the
                    // placeholder leaves droptextselectedid "" and the insert without
                    // ter_preference is used.
                    droptextselectedid = changedprefid[position];
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

        }


        Button decrement = (Button)dialog1.findViewById(R.id.decrement);
        decrement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Lowers the quantity but never below 1: from 1 it stays at 1 and shows the error
                // text; from 3 it becomes 2 and the total becomes 2 times the unit rate.
                number_count = Integer.parseInt(editcount.getText().toString().trim());
                number_count--;
                if (number_count < 1) {
                    number_count = 1;
                    errmsg.setVisibility(View.VISIBLE);
                    editcount.setText("" + number_count);
                    // With no unit rate set ("") only the count changes.
                    if (!defaultrate_popup.equals("")) {
                        Float tempRate = Float.parseFloat(defaultrate_popup);
                        String tempRate1 = String.format("%.2f", tempRate);
                        rateText.setText(tempRate1 + " /-");
                    }

                } else {
                    editcount.setText("" + number_count);
                    if (!defaultrate_popup.equals("")) {
                        Float tempRate = number_count*Float.parseFloat(defaultrate_popup);
                        String tempRate1 = String.format("%.2f", tempRate);
                        rateText.setText(tempRate1 + " /-");
                    }
                    errmsg.setVisibility(View.GONE);
                }
            }
        });

        Button increment = (Button)dialog1.findViewById(R.id.increment);
        increment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Raises the quantity with no upper bound and recomputes the total, so quantity 4
                // with unit rate 30 shows "120.00 /-".
                int number = Integer.parseInt(editcount.getText().toString().trim()) + 1;
                editcount.setText("" + number);
                if (!defaultrate_popup.equals("")) {
                    Float tempRate = number*Float.parseFloat(defaultrate_popup);
                    String tempRate1 = String.format("%.2f", tempRate);
                    rateText.setText(tempRate1 + " /-");
                }

            }
        });

        // Clears the dynamic area so that reopening the popup does not stack a second set of
        // portion buttons.
        LinearLayout rl1 = (LinearLayout) dialog1.findViewById(R.id.dynamic_layout);
        rl1.removeAllViews();
        final LinearLayout rlparent[] = new LinearLayout[1];
        final HorizontalScrollView[] svhorizontal = new HorizontalScrollView[1];
        final LinearLayout[] rlhorchairview = new LinearLayout[1];
        int i, j, k = 1;
        // Runs exactly once, so the single-element arrays and index 0 describe one horizontal row
        // of portion buttons inside a scroll view.
        for (i = 0; i < 1; i++) {
            float scale = getResources().getDisplayMetrics().density;
            int dpAsPixels = (int) (1 * scale + .5f);
            LinearLayout.LayoutParams horizontalqtyparams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            LinearLayout.LayoutParams mainparams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            mainparams.setMargins(5, 5, 5, 5);
            LinearLayout.LayoutParams scrollparams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            scrollparams.gravity = Gravity.CENTER_VERTICAL;
            scrollparams.weight = 0.9f;
            scrollparams.setMargins(0, 5, 0, 0);

            android.widget.LinearLayout.LayoutParams quantityparams = new android.widget.LinearLayout.LayoutParams(
                    android.widget.LinearLayout.LayoutParams.WRAP_CONTENT,
                    android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
            quantityparams.gravity = Gravity.CENTER_VERTICAL;
            quantityparams.setMargins(5, 5, 5, 5);
            // One button per portion, kept in an array so that a click can reset every button's
            // background.
            Button[] bttnquantity = new Button[item_portion.length];
            rlparent[i] = new LinearLayout(this);
            rlparent[i].setOrientation(LinearLayout.VERTICAL);
            rlparent[i].setLayoutParams(mainparams);
            rlparent[i].setId(10000 + i);
            rlparent[i].setPadding(10, 10, 10, 10);
            rl1.addView(rlparent[i]);
            svhorizontal[i] = new HorizontalScrollView(this);
            svhorizontal[i].setLayoutParams(scrollparams);
            svhorizontal[i].setHorizontalScrollBarEnabled(false);
            rlparent[i].addView(svhorizontal[i]);

            rlhorchairview[i] = new LinearLayout(this);
            rlhorchairview[i].setLayoutParams(horizontalqtyparams);
            rlhorchairview[i].setTag("HorScrollVw");
            svhorizontal[i].addView(rlhorchairview[i]);

            for (j = 0; j < item_portion.length; j++) {

                bttnquantity[j] = new Button(this);
                bttnquantity[j].setLayoutParams(quantityparams);
                // The tag carries the portion id and the view id carries the array index; the
                // click handler reads both back.
                bttnquantity[j].setTag(item_portion_id[j]);
                bttnquantity[j].setBackgroundResource(R.drawable.buttonblackborder);
                bttnquantity[j].setText(item_portion[j]);
                bttnquantity[j].setPadding(10, 0, 10, 0);
                bttnquantity[j].setTextColor(Color.parseColor("#000000"));
                bttnquantity[j].setId(j);
                rlhorchairview[i].addView(bttnquantity[j]);
                k++;


                // The default portion starts highlighted and selected and shows its rate. A stored
                // rate of 0 sets the unit rate to "1", so the add check does not block it while
                // the total still shows "0.00 /-".
                if (defaultportion[j].equals("Y")) {
                    bttnquantity[j].setBackgroundResource(R.drawable.portionselected);
                    bttnquantity[j].setPadding(10, 0, 10, 0);

                    portionid_selected = item_portion_id[j];
                    selectedrate = rate[j];
                    Float selectedRate_temp = Float.parseFloat(selectedrate);
                    if (selectedRate_temp == 0) {
                        defaultrate_popup = "1";
                    } else {
                        defaultrate_popup = rate[j];
                    }
                    String temp_sel_rate = String.format("%.2f", Float.parseFloat(rate[j]));
                    rateText.setText(temp_sel_rate.concat(" /-"));

                } else if (portionid_selected.equals("empty")) {
                    defaultrate_popup = "0";
                }

                bttnquantity[j].setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Clears every highlight, then highlights the tapped button, looked up by
                        // its view id which equals its index.
                        for (int h = 0; h < item_portion.length; h++) {
                            bttnquantity[h].setBackgroundResource(R.drawable.buttonblackborder);
                        }
                        int position = v.getId();

                        bttnquantity[position].setBackgroundResource(R.drawable.portionselected);

                        portionid_selected = v.getTag().toString().trim();
                        selectedrate = rate[position];
                        // The tapped portion's rate becomes both the insert rate and the unit rate
                        // for the quantity buttons; quantity 2 with rate "45" shows "90.00 /-". A
                        // rate of 0 picked here leaves the unit rate at "0", so the add button
                        // rejects it.
                        defaultrate_popup = rate[position];
                        int number_count = Integer.parseInt(editcount.getText().toString().trim());
                        String temp_sel_rate = String.format("%.2f",number_count*Float.parseFloat(selectedrate));
                        rateText.setText(temp_sel_rate.concat(" /-"));
                    }
                });
            }
        }


        // Checks in a fixed order that the unit rate is above zero, that a portion is selected and
        // that the quantity is nonzero, showing the first failure in the error text. It then gets
        // or creates the temporary order number and refuses a second Added dine-in line for the
        // same item, order and portion. Only then does it insert the line, close the popup and
        // refresh the badge.
        Button dinein = (Button)dialog1.findViewById(R.id.dinein);
        dinein.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String defaultrate = defaultrate_popup;
                // The unit rate must parse as a number here; get_DynamicData has already set it
                // while building the portion buttons.
                Float rateStr = Float.parseFloat(defaultrate);
                if (rateStr == 0) {
                    errmsg.setVisibility(View.VISIBLE);
                    errmsg.setText(R.string.rate_greater_zero);
                } else {
                    errmsg.setVisibility(View.GONE);
                    if (portionid_selected.equals("empty")){
                        errmsg.setVisibility(View.VISIBLE);
                        errmsg.setText(R.string.select_portion);
                    }else {
                        String type = "Dinein";
                        quantity = editcount.getText().toString().trim();
                        if (!quantity.equals("") && !quantity.equals(null)) {
                            errmsg.setVisibility(View.GONE);
                            int check_qtty = Integer.parseInt(quantity);
                            if (check_qtty != 0 && !quantity.equals("") && !quantity.equals(null)) {
                                try {
                                    sqliteClass.open();
                                    String check1 = "select * from tbl_ordernumber";
                                    Cursor cursor6 = sqliteClass.getterClass(check1);
                                    if (cursor6.getCount() > 0) {
                                        // A stored, non-empty order number is reused, so all added
                                        // lines share one temporary order.
                                        if (!cursor6.getString(cursor6.getColumnIndex("temp_ordernumber")).equals("") && !cursor6.getString(cursor6.getColumnIndex("temp_ordernumber")).equals("null") && cursor6.getString(cursor6.getColumnIndex("temp_ordernumber")) != null) {
                                            temp_orderid = cursor6.getString(cursor6.getColumnIndex("temp_ordernumber"));
                                        } else {
                                            // An empty stored value is replaced with "TEMP-"
                                            // followed by a random number from 0 up to
                                            // 999,999,999, written back with an update.
                                            Random t = new Random();
                                            temp_orderid = "TEMP-" + t.nextInt(1000000000);
                                            String inse = "update tbl_ordernumber set temp_ordernumber = '" + temp_orderid + "'";
                                            sqliteClass.setterValues(inse);
                                        }
                                    } else if (cursor6.getCount() == 0) {
                                        // With no row in tbl_ordernumber, a new random order
                                        // number is inserted as its first row.
                                        Random t = new Random();
                                        temp_orderid = "TEMP-" + t.nextInt(1000000000);
                                        String inse = "insert into tbl_ordernumber (temp_ordernumber) values ('" + temp_orderid + "')";
                                        sqliteClass.setterValues(inse);
                                    }
                                    cursor6.close();
                                    // quotes are doubled so free text can go into the SQL literal
                                    textselectedpref = preftext.getText().toString().trim().replace("'", "''");
                                    // Manual-rate items take the rate typed in the popup and are
                                    // stored with rate type "Y"; other items use the selected
                                    // portion's rate with rate type "N". A flag that is neither
                                    // "Y" nor "N" inserts nothing.
                                    if (temp_manual.equals("Y")) {

                                        selectedrate = dynamic_rate.getText().toString().trim().replace("'", "''");
                                        dynamicratelocal = "Y";
                                        if (!selectedrate.equals("") && selectedrate != null) {
                                            // Joins the portion master so that, when a matching
                                            // line exists, its portion name can be shown in the
                                            // message.
                                            String check = "select t.*,p.pm_portionname from tbl_ta_ha_order t,tbl_portionmaster p where  t.ter_portion = p.pm_id and t.ter_menuid = '" + menu_id + "' and t.ter_orderno = '" + temp_orderid + "' and t.ter_portion = '" + portionid_selected + "' and t.ter_status = 'Added' and t.ter_type = '" + type + "'";
                                            Cursor cursor = sqliteClass.getterClass(check);
                                            if (cursor.getCount() == 0) {
                                                String insert;
                                                // Two insert forms: without ter_preference when no
                                                // preference was chosen, and with the chosen id
                                                // otherwise; both write status Added and flag N, the
                                                // filter getCartCount counts.
                                                if (droptextselectedid.equals("") || droptextselectedid == null){
                                                    insert = "INSERT INTO tbl_ta_ha_order(ter_orderno,ter_branchid, ter_menuid, ter_portion, ter_rate, ter_qty, ter_status, ter_preferencetext, ter_orderfrom, ter_entrydate, ter_entrytime, ter_entryuser, ter_esttime, ter_staff, ter_type, ter_rate_type,ter_flag) VALUES ('" + temp_orderid + "','" + branch_id + "','" + menu_id + "','" + portionid_selected + "','" + selectedrate + "','" + quantity + "','Added','" + textselectedpref + "','Android_Interface','" + currentDate + "','" + currentTime + "','" + user_name + "','" + est_time + "','" + staff_id + "','" + type + "','" + dynamicratelocal + "','N')";
                                                }else {
                                                    insert = "INSERT INTO tbl_ta_ha_order(ter_orderno,ter_branchid, ter_menuid, ter_portion, ter_rate, ter_qty, ter_status, ter_preference, ter_preferencetext, ter_orderfrom, ter_entrydate, ter_entrytime, ter_entryuser, ter_esttime, ter_staff, ter_type, ter_rate_type,ter_flag) VALUES ('" + temp_orderid + "','" + branch_id + "','" + menu_id + "','" + portionid_selected + "','" + selectedrate + "','" + quantity + "','Added','" + droptextselectedid + "','" + textselectedpref + "','Android_Interface','" + currentDate + "','" + currentTime + "','" + user_name + "','" + est_time + "','" + staff_id + "','" + type + "','" + dynamicratelocal + "','N')";
                                                }

                                                sqliteClass.setterValues(insert);
                                                // The popup closes only after a successful insert;
                                                // getCartCount then recounts and rebuilds the menu
                                                // so the badge shows the new count.
                                                dialog1.cancel();
                                                getCartCount();
                                                Toast.makeText(AllItemSearch.this, "Item inserted",Toast.LENGTH_SHORT).show();
                                            } else {
                                                // A matching line already exists, so nothing is
                                                // written and the message names its portion.
                                                String temp1 = cursor.getString(cursor.getColumnIndex("pm_portionname"));
                                                Toast.makeText(AllItemSearch.this, "Item with " + temp1 + " already exists",Toast.LENGTH_SHORT).show();
                                            }
                                            cursor.close();
                                            sqliteClass.close();

                                        } else {
                                            sqliteClass.close();
                                            errmsg.setVisibility(View.VISIBLE);
                                            errmsg.setText(R.string.rate_cant_be_empty);
                                        }
                                    } else if (temp_manual.equals("N")) {
                                        dynamicratelocal = "N";
                                        // Same duplicate check as the manual-rate branch, using
                                        // the rate from the selected portion button.
                                        String check = "select t.*,p.pm_portionname from tbl_ta_ha_order t,tbl_portionmaster p where  t.ter_portion = p.pm_id and t.ter_menuid = '" + menu_id + "' and t.ter_orderno = '" + temp_orderid + "' and t.ter_portion = '" + portionid_selected + "' and t.ter_status = 'Added' and t.ter_type = '" + type + "'";
                                        Cursor cursor = sqliteClass.getterClass(check);
                                        if (cursor.getCount() == 0) {
                                            String insert;
                                            if (droptextselectedid.equals("") || droptextselectedid == null){
                                                insert = "INSERT INTO tbl_ta_ha_order(ter_orderno,ter_branchid, ter_menuid, ter_portion, ter_rate, ter_qty, ter_status, ter_preferencetext, ter_orderfrom, ter_entrydate, ter_entrytime, ter_entryuser, ter_esttime, ter_staff, ter_type, ter_rate_type,ter_flag) VALUES ('" + temp_orderid + "','" + branch_id + "','" + menu_id + "','" + portionid_selected + "','" + selectedrate + "','" + quantity + "','Added','" + textselectedpref + "','Android_Interface','" + currentDate + "','" + currentTime + "','" + user_name + "','" + est_time + "','" + staff_id + "','" + type + "','" + dynamicratelocal + "','N')";
                                            }else {
                                                insert = "INSERT INTO tbl_ta_ha_order(ter_orderno,ter_branchid, ter_menuid, ter_portion, ter_rate, ter_qty, ter_status, ter_preference, ter_preferencetext, ter_orderfrom, ter_entrydate, ter_entrytime, ter_entryuser, ter_esttime, ter_staff, ter_type, ter_rate_type,ter_flag) VALUES ('" + temp_orderid + "','" + branch_id + "','" + menu_id + "','" + portionid_selected + "','" + selectedrate + "','" + quantity + "','Added','" + droptextselectedid + "','" + textselectedpref + "','Android_Interface','" + currentDate + "','" + currentTime + "','" + user_name + "','" + est_time + "','" + staff_id + "','" + type + "','" + dynamicratelocal + "','N')";
                                            }
                                            sqliteClass.setterValues(insert);
                                            dialog1.cancel();
                                            getCartCount();
                                            Toast.makeText(AllItemSearch.this, "Item inserted",Toast.LENGTH_SHORT).show();
                                        } else {
                                            String temp1 = cursor.getString(cursor.getColumnIndex("pm_portionname"));
                                            Toast.makeText(AllItemSearch.this, "Item with " + temp1 + " already exists",Toast.LENGTH_SHORT).show();
                                        }
                                        cursor.close();
                                        sqliteClass.close();
                                    }
                                } catch (Exception e) {
                                    // Any database error closes the connection and shows a generic
                                    // error toast, leaving the popup open.
                                    sqliteClass.close();
                                    Toast.makeText(AllItemSearch.this, R.string.err_in_volley,Toast.LENGTH_SHORT).show();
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

                // The code field is cleared after every press of the add button, whatever the
                // outcome.
                search_code.setText("");
            }
        });


        Button cancel = (Button)dialog1.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog1.cancel();
            }
        });

    }



    @Override
    public void onBackPressed() {
        // Finishes this screen before the default back handling runs.
        finish();
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow is routed through the same back handling.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Grid adapter over the item list. my_search_items is the list the grid shows, while arraylist
     * is a full copy made at construction; filter rebuilds the shown list from that copy, so the
     * full set of items is never lost while filtering.
     */
    class Search_Adapter extends RecyclerView.Adapter<Search_Adapter.OnBindHolder>{
        Context context;
        List<All_items> my_search_items;
        private ArrayList<All_items> arraylist;

        public Search_Adapter(AllItemSearch allItemSearch, List<All_items> all_itemsList) {
            this.context = allItemSearch;
            this.my_search_items = all_itemsList;
            this.arraylist = new ArrayList<All_items>();
            this.arraylist.addAll(all_itemsList);
        }

        @Override
        public OnBindHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.itemlist_child, parent, false);
            return new OnBindHolder(view);
        }

        @Override
        public void onBindViewHolder(OnBindHolder holder, final int position) {
            // The name, rate and stock strings must be non-null for trim(); getDetails already
            // replaces a null rate and a null stock.
            holder.txtName.setText(my_search_items.get(position).getMenuname().trim());
            holder.rate.setText(my_search_items.get(position).getRate().trim());
            String stock = my_search_items.get(position).getDailystock().trim();
            // Stock "N" tints the cell and blocks a tap on it; "Y" shows a clear background.
            if (stock.equals("N")){
                holder.layout.setBackgroundColor(Color.parseColor("#ffe0d6"));
            }else if (stock.equals("Y")){
                holder.layout.setBackgroundColor(Color.TRANSPARENT);
            }

            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is fixed when the cell is bound; filter calls notifyDataSetChanged,
                    // which rebinds cells so the position matches the filtered list.
                    if (my_search_items.get(position).getDailystock().trim().equals("N")){
                        Toast.makeText(AllItemSearch.this, R.string.out_of_stock, Toast.LENGTH_SHORT).show();
                    }else {
                        temp_id = my_search_items.get(position).getMenuid().trim();
                        temp_name = my_search_items.get(position).getMenuname().trim();
                        temp_time = my_search_items.get(position).getTime_min().trim();
                        temp_manual = my_search_items.get(position).getManualentry().trim();
                        // Starts the chain PortionDetails, then Item_Details, then
                        // get_DynamicData, which fills the preference and portion fields before
                        // the popup is built.
                        new PortionDetails().execute();
                    }
                }
            });

        }

        @Override
        public int getItemCount() {
            return my_search_items.size();
        }


        // Filter Class
        public void filter(String charText) {
            // An empty query restores every item; otherwise names are matched as case-insensitive
            // substrings, so "tea" keeps "Masala Tea".
            charText = charText.toLowerCase(Locale.getDefault());
            my_search_items.clear();
            if (charText.length() == 0) {
                my_search_items.addAll(arraylist);
            } else {
                for (All_items b : arraylist) {
                    if (b.getMenuname().toLowerCase(Locale.getDefault()).contains(charText)) {
                        my_search_items.add(b);
                    }
                }
            }
            // The whole grid is redrawn after each change because the shown list is rebuilt from
            // scratch.
            notifyDataSetChanged();
        }




        class OnBindHolder extends RecyclerView.ViewHolder {
            TextView txtName,rate;
            LinearLayout layout;
            public OnBindHolder( View convertview) {
                super(convertview);
                txtName = (TextView) convertview.findViewById(R.id.item_name);
                rate = (TextView) convertview.findViewById(R.id.rate);
                layout = (LinearLayout) convertview.findViewById(R.id.linear);
            }
        }
    }

    /**
     * Loads the selected item's portions and rates on a background thread in the same way as the
     * code search, and returns "found", a message when no portion exists, or "Not found" when an
     * exception occurs. It does not open the database: it uses the connection PortionDetails
     * opened and closes it at the end, so it must run after PortionDetails.
     */
    class Item_Details extends AsyncTask<String, String, String>{

        @Override
        protected String doInBackground(String... params) {
            String temp = null;
            try {
                String query_2 = "SELECT t.`mta_rate`,p.pm_id,p.pm_portionname FROM `tbl_menuratetakeaway` t left join tbl_portionmaster p on p.pm_id=t.mta_portion WHERE t.`mta_branchid` = '" + SplashScreen.branchid + "' and t.mta_menuid='" + temp_id + "'";
                Cursor cursor = sqliteClass.getterClass(query_2);
                int rows = cursor.getCount();
                if (rows > 0) {
                    temp = "found";
                    item_portion = new String[cursor.getCount()];
                    item_portion_id = new String[cursor.getCount()];
                    rate = new String[cursor.getCount()];
                    defaultportion = new String[cursor.getCount()];

                    for (int h = 0; h < cursor.getCount(); h++) {
                        item_portion[h] = cursor.getString(cursor.getColumnIndex("pm_portionname"));
                        item_portion_id[h] = cursor.getString(cursor.getColumnIndex("pm_id"));
                        rate[h] = cursor.getString(cursor.getColumnIndex("mta_rate"));
                        if (h == 0){
                            defaultportion[h] = "Y";
                        }else {
                            defaultportion[h] = "N";
                        }
                        cursor.moveToNext();
                    }
                } else {
                    // With no portion the unit rate is set to "0" and no popup is opened.
                    defaultrate_popup = "0";
                    temp = "There is no portion defined";
                }
                cursor.close();
                sqliteClass.close();

            } catch (Exception e) {
                temp = "Not found";
            }
            return temp;
        }
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // "found" opens the popup; "Not found" shows a fixed toast; any other result is shown
            // as the toast text itself.
            if (result.equals("found")){
                get_DynamicData();
            }else if (result.equals("Not found")){
                Toast.makeText(AllItemSearch.this, "No portion", Toast.LENGTH_SHORT).show();
            }else {
                Toast.makeText(AllItemSearch.this, result, Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Opens the database and loads the selected item's preferences on a background thread,
     * returning "yes" or "no". Its onPostExecute starts Item_Details, so the two tasks always run
     * one after the other and share the connection opened here.
     */
    class PortionDetails extends AsyncTask<String, String, String>{
        @Override
        protected String doInBackground(String... params) {
            String temp = null;
            try {
                sqliteClass.open();
                String query6 = "SELECT pmr_id,pmr_name FROM tbl_menuprefmaster LEFT JOIN tbl_preferencemaster ON mpr_prefeernce = pmr_id WHERE mpr_menuid = '"+temp_id+"'";
                Cursor cursor6 = sqliteClass.getterClass(query6);
                if (cursor6.getCount() == 0){
                    temp = "no";
                }else {
                    temp = "yes";
                    pref_name = new String[cursor6.getCount()];
                    pref_id = new String[cursor6.getCount()];
                    for (int m = 0;m<cursor6.getCount();m++){
                        pref_id[m] = cursor6.getString(cursor6.getColumnIndex("pmr_id"));
                        pref_name[m] = cursor6.getString(cursor6.getColumnIndex("pmr_name"));
                        cursor6.moveToNext();
                    }
                }
                cursor6.close();

            }catch (Exception e){

            }
            return temp;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result.equals("no")){
                // "no" sets the single-entry "" marker that get_DynamicData reads to hide the
                // preference spinner; it is set here on the main thread rather than in
                // doInBackground.
                pref_id = new String[]{""};
            }

            // Starting Item_Details only after this task ends means the preference fields are
            // final before portions load and the popup is built.
            new Item_Details().execute();
        }
    }

}
