/*
 * Lists the active menu items for the default floor in a two-column grid, filters them as the user
 * types a name, and can also look up one item by its exact item code. Picking an item, by tapping
 * it or by code, loads its preference list and its rate options (portions, packets or loose
 * base-unit rates) into shared fields, and then get_DynamicData builds a popup for choosing an
 * option, a quantity, a weight, a manual rate and preferences. Confirming the popup calls
 * addtocart, which either inserts a tbl_tableorder row for the current order or adds the quantity
 * to a matching row, and then refreshes the cart badge. On a tap, two AsyncTasks run in a chain: a
 * preference task fills pref_id and pref_name and then starts a detail task, whose onPostExecute
 * opens the popup and clears the loading flag that blocks repeat taps. A Handler reposting
 * RptUpdater every 50 ms repeats increment or decrement while a long-pressed count button is held.
 */
package Fragments;

import Adapter.CombineAdapter;

import Items.All_items;
import Items.CheckBox_Combine;

import Support_Class.Check_Network;
import norlania.explore.counter.counter_exp.ChangePayment.DecimalDigitsInputFilter;
import Support_Class.Dialog_class;
import Support_Class.ProgressShow;
import Support_Class.SqliteClass;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;

import norlania.explore.counter.counter_exp.Login;
import norlania.explore.counter.counter_exp.MenuManagement;
import norlania.explore.counter.counter_exp.R;
import norlania.explore.counter.counter_exp.SplashScreen;
import norlania.explore.counter.counter_exp.ViewImage;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Most state lives in package-private fields that the adapter, the AsyncTasks, the popup listeners
 * and addtocart all read and write, so the selected item's temp_* values and option arrays must be
 * in place before get_DynamicData runs, and they are overwritten by the next selection.
 */
public class Menu_All_Item_Search1 extends Fragment {
    TextView cartcount;
    List<All_items> all_itemsList;
    /**
     * Parallel arrays filled by getDetails, where index i of every mr_* and menu_* array describes
     * the same result row. pref_id and pref_name hold the selected item's preferences, and pref_id
     * becomes a one-element array holding "" when the item has none.
     */
    String[] pref_id,pref_name, mr_menuid, mr_menuname, mr_maincatid, mr_subcatid, mr_time_min, mr_rate, mr_shortcode, mr_manualentry, mr_dailystock, mr_itemcode, menu_kot_counter, menu_rate_type,
            menu_unit_type, menu_base_unit_id, menu_unit_weight, menu_unit_id;

    /**
     * The counter_* arrays hold one entry per rate row of an item found by code. item_portion,
     * item_portion_id, rate and defaultportion are the option arrays that get_DynamicData turns
     * into buttons, one per entry of rate. item_packet, item_unit_id and item_unit_weight are
     * filled only on the packet paths.
     */
    String[] counter_rate_type, counter_unit_type, counter_rate, counter_unit_id, counter_unit_weight, counter_base_unit_id, counter_portion, item_portion, item_packet, item_portion_id, item_unit_id, rate, defaultportion, item_unit_weight;
    /**
     * item_baseunit and item_baseunit_id come from the first loose rate row. selected_item_unit_id
     * is the chosen packet unit. portionid_selected is set to "empty" when the popup opens and
     * later holds a portion id or null.
     */
    String item_baseunit, item_baseunit_id,selected_item_unit_id,portionid_selected;
    private OnFragmentInteractionListener mListener;
    EditText search_item, search_code;
    RecyclerView recyclerView;
    String[] changedprefname,changedprefid;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    public TextView editcount,rateText;
    private String mParam1;
    private String mParam2;
    /**
     * The temp_* fields copy the chosen item's attributes so that the background tasks and the
     * popup can use them without a list position. droptextselectedid is replaced by "0" just
     * before an insert when it is still empty.
     */
    String temp_id="",temp_name="",temp_time="",temp_manual="",temp_kot_counter="",droptextselectedid="",temp_rate_type="",temp_unit_id="",
            temp_unit_type="",temp_rate="",temp_base_unit_id="",textselectedpref;
    ProgressDialog pDialog;
    LinearLayout search_icon;
    View rootView;
    Dialog dialog1;
    Dialog_class dialog_class=new Dialog_class();
    Fragment fragment=null;
    Search_Adapter search_adapter;
    CombineAdapter combineAdapter;
    List<CheckBox_Combine> checkBox_combines;
    String temp_orderid="";
    public TextView errmsg;
    /**
     * Price text that the confirm button checks: it is "0" when there is no usable rate or weight.
     * When the default option costs zero it is set to "1" so that confirming is still allowed.
     */
    String defaultrate_popup="";

    /**
     * Price of one unit of the count. Shown totals are this times the count, and addtocart stores
     * it as ter_rate. Depending on the path it holds an option rate, weight × base rate or the
     * typed manual rate.
     */
    String selectedrate;
    String quantity;
    /**
     * Last count read from the count text during a decrement or a loose weight change.
     */
    int number_count;

    /**
     * count caches the cart badge text so that onCreateOptionsMenu can show it even if the badge
     * did not exist yet when it was read. weight keeps the last loose weight text across popups.
     */
    String count="0",weight="";
    SqliteClass sqliteClass;
    FragmentManager mFragmentManager;
    FragmentTransaction mFragmentTransaction;

    String maillink=SplashScreen.main_link;
    Check_Network check_network=new Check_Network();
    ProgressShow progressShow =new ProgressShow();
    String dropselectedtext="";
    /**
     * Rate per base unit for loose items, parsed from temp_rate. It is set to null before an
     * insert for non-loose items, and addtocart then writes it as the text "null".
     */
    Float base_rate1=null;
    private ImageLoader mImageLoader;
    /**
     * Weight multiplier passed to addtocart as ter_unit_weight. It starts at 1.0, takes the chosen
     * packet's unit weight for packets, and takes the typed weight for loose items.
     */
    Double value=1.0;

    /**
     * Puts both strings into the argument bundle, which the framework keeps across fragment
     * re-creation. onCreate reads them back into mParam1 and mParam2.
     */
    public static Menu_All_Item_Search1 newInstance(String param1, String param2) {
        Menu_All_Item_Search1 fragment = new Menu_All_Item_Search1();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }
    public Menu_All_Item_Search1() {
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-argument Handler binds to the looper of the calling thread, here the main thread,
        // so the RptUpdater runs it posts can update the count and price views directly.
        repeatUpdateHandler = new Handler() ;
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Runs after onCreateView, so rootView is already inflated for the findViewById calls.
        // setHasOptionsMenu(true) asks the host to call onCreateOptionsMenu, which builds the cart
        // badge that getCartCount writes into.
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
        // Hides the combo button that belongs to MenuManagement, which is reached through a static
        // field, while this screen is open.
        MenuManagement.btn_combo.setVisibility(View.GONE);
        sqliteClass = new SqliteClass(getActivity());
        recyclerView=(RecyclerView)rootView.findViewById(R.id.recyclerview);
        // The loading dialog is built and dismissed at once, so nothing is shown while the
        // synchronous reads below run.
        pDialog = progressShow.progressDialogLoading(getActivity());
        pDialog.dismiss();
        getActivity().setTitle("Search");
        // getDetails must run before the name watcher is attached, because the watcher calls
        // filter on the search_adapter that getDetails creates.
        getCartCount();
        getDetails();
        search_item=(EditText)rootView.findViewById(R.id.search_item);
        search_icon=(LinearLayout)rootView.findViewById(R.id.search_icon);
        search_code=(EditText)rootView.findViewById(R.id.search_code);
        // The AllCaps filter upper-cases typed codes, so the exact-match lookup on mr_itemcode
        // compares upper-case text.
        search_code.setFilters(new InputFilter[] {new InputFilter.AllCaps()});

        temp_orderid= Vaccant_Fragment.tempid;
        // Login.be_search_focus decides which field gets focus and forces the soft keyboard open.
        // Any value other than "search" or "search_code" leaves focus and keyboard alone.
        if(Login.be_search_focus.equals("search")) {
            InputMethodManager imgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imgr.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);
            search_item.requestFocus();
        }
        else if(Login.be_search_focus.equals("search_code")){
            InputMethodManager imgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imgr.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);
            search_code.requestFocus();
        }
        // Only a key-down of Enter or D-pad center starts the code lookup, and it is consumed by
        // returning true. Key-ups and every other key return false, so normal typing still reaches
        // the field.
        search_code.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
                        getAllsearchcodedetails();
                        return true;
                    }
                }
                return false;
            }
        });
        search_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getAllsearchcodedetails();
            }
        });
        // Every edit of the name field refilters the grid in place, so clearing the text restores
        // the full list.
        search_item.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Get Inputed Text
                String searchString = search_item.getText().toString().toLowerCase(Locale.getDefault());
                 // filter lower-cases the string again, so the lower-casing above does not change
                 // its result.
                 search_adapter.filter(searchString);
            }
        });
    }
    /**
     * Looks up an item by exact code and, when it is in stock, fills the shared option arrays and
     * opens the popup. It runs on the UI thread and does not set loading. An empty field or the
     * text "null" only shows a toast. An unknown code, mk_stock "N", a missing stock row or any
     * exception ends with a toast, and only mk_stock "Y" goes on to read rates and preferences.
     */
    private void getAllsearchcodedetails() {
        String value=search_code.getText().toString().trim();
        if(value.equals("null") || value.equals("") || value==null){
            Toast.makeText(getActivity(),R.string.providecode,Toast.LENGTH_SHORT).show();
        }
        else{
            try
            {
                sqliteClass.open();
                // Single quotes in the typed code are doubled so that the SQL literal stays
                // intact, for example O'K becomes O''K.
                String  sql = "select mr_menuid,mr_menuname,mr_time_min,mr_manualrateentry,mr_kotcounter from tbl_menumaster where mr_itemcode ='"+value.replace("'", "''")+"'";
                Cursor cursor = sqliteClass.getterClass(sql);
                if(cursor.getCount()==0)
                {
                    Toast.makeText(getActivity(),R.string.code_not_found,Toast.LENGTH_SHORT).show();
                } else {

                    temp_id =cursor.getString(cursor.getColumnIndex("mr_menuid"));
                    temp_name =cursor.getString(cursor.getColumnIndex("mr_menuname"));
                    temp_time=cursor.getString(cursor.getColumnIndex("mr_time_min"));
                    temp_manual=cursor.getString(cursor.getColumnIndex("mr_manualrateentry"));
                    temp_kot_counter=cursor.getString(cursor.getColumnIndex("mr_kotcounter"));

                    // With automatic portions, sql is replaced by a query that keeps only portions
                    // named Login.today or 'ALL'. Only the portion branch below reuses it, and
                    // only under the same condition.
                    if(Login.portionautoupdate.equals("Y"))
                    {
                        sql = "SELECT m.*,pm.* FROM tbl_menuratemaster m LEFT JOIN tbl_portionmaster pm ON mmr_portion = pm.pm_id WHERE mmr_menuid = '"+temp_id+"' and mmr_floorid = '"+ Login.default_floor_id+"'and (pm.pm_portionname = '"+ Login.today+"' or pm.pm_portionname = 'ALL')";
                    }
                    String  st = "SELECT mk_stock from tbl_menustock where mk_menuid='"+temp_id+"'";
                    Cursor cursorst = sqliteClass.getterClass(st);
                    int lenghst=cursorst.getCount();
                    // A menu with no tbl_menustock row takes the else branch at the end and is
                    // reported as having no portion. A stock value other than "Y" or "N" does
                    // nothing at all.
                    if(lenghst!=0)
                    {
                        stockch=cursorst.getString(cursorst.getColumnIndex("mk_stock"));

                        if(stockch.equals("N"))
                        {
                            Toast.makeText(getActivity(), R.string.out_of_stock, Toast.LENGTH_SHORT).show();
                        }
                        else if(stockch.equals("Y"))
                        {

                            String sqlr = "SELECT DISTINCT t.* FROM `tbl_menuratemaster` t WHERE  t.mmr_menuid='"+temp_id+"' and mmr_floorid = '"+ Login.default_floor_id+"'";
                            Cursor cursorr = sqliteClass.getterClass(sqlr);
                            cursorr.moveToFirst();
                            int lenr = cursorr.getCount();
                            if(lenr>0)
                            {
                                counter_rate_type=new String[lenr];
                                counter_unit_type=new String[lenr];
                                counter_rate=new String[lenr];
                                counter_unit_id=new String[lenr];
                                counter_unit_weight=new String[lenr];
                                counter_base_unit_id=new String[lenr];
                                counter_portion=new String[lenr];
                                // Each pass reallocates the option arrays and overwrites
                                // temp_rate_type, temp_unit_type, temp_rate and temp_unit_id, so
                                // the last rate row decides which options and types the popup and
                                // addtocart see.
                                for(int hr=0;hr<lenr;hr++)
                                {
                                    counter_rate_type[hr]=cursorr.getString(cursorr.getColumnIndex("mmr_rate_type"));
                                    temp_rate_type=counter_rate_type[hr];
                                    counter_unit_type[hr]=cursorr.getString(cursorr.getColumnIndex("mmr_unit_type"));
                                    temp_unit_type=counter_unit_type[hr];
                                    counter_rate[hr]=cursorr.getString(cursorr.getColumnIndex("mmr_rate"));
                                    temp_rate=counter_rate[hr];
                                    counter_unit_id[hr]=cursorr.getString(cursorr.getColumnIndex("mmr_unit_id"));
                                    temp_unit_id=counter_unit_id[hr];
                                    counter_unit_weight[hr]=cursorr.getString(cursorr.getColumnIndex("mmr_unit_weight"));
                                    counter_base_unit_id[hr]=cursorr.getString(cursorr.getColumnIndex("mmr_base_unit_id"));
                                    temp_base_unit_id=counter_base_unit_id[hr];
                                    counter_portion[hr]=cursorr.getString(cursorr.getColumnIndex("mmr_portion"));
                                    // For a packet row, every rate row of the item on this floor
                                    // becomes a packet option. Packetname joins weight and unit
                                    // name, so weight "500" with unit "g" gives "500g".
                                    if(counter_unit_type[hr].equals("Packet"))
                                    {
                                        Login.portionname=counter_unit_type[hr];
                                        String sqlt = "SELECT u.*,r.mmr_rate,(r.mmr_unit_weight||u.u_name) as Packetname,mmr_unit_weight,mmr_unit_id FROM tbl_menuratemaster r LEFT JOIN tbl_unit_master u ON  r.mmr_unit_id = u.u_id WHERE mmr_menuid = '"+temp_id+"' and mmr_floorid = '"+ Login.default_floor_id+"'";
                                        Cursor cursorp = sqliteClass.getterClass(sqlt);
                                        cursorp.moveToFirst();
                                        int pen = cursorp.getCount();
                                        if(pen>0)
                                        {
                                            item_portion=new String[pen];
                                            item_portion_id=new String[pen];
                                            item_unit_weight=new String[pen];
                                            item_packet=new String[pen];
                                            item_unit_id=new String[pen];
                                            rate=new String[pen];
                                            defaultportion=new String[pen];
                                            for(int h=0;h<pen;h++)
                                            {
                                                item_portion[h]=cursorp.getString(cursorp.getColumnIndex("Packetname"));
                                                item_portion_id[h]=cursorp.getString(cursorp.getColumnIndex("mmr_unit_id"));
                                                item_packet[h]=cursorp.getString(cursorp.getColumnIndex("Packetname"));
                                                item_unit_id[h]=item_portion_id[h];
                                                item_unit_weight[h]=cursorp.getString(cursorp.getColumnIndex("mmr_unit_weight"));
                                                rate[h]=cursorp.getString(cursorp.getColumnIndex("mmr_rate"));
                                                // Only the first option is marked "Y".
                                                // get_DynamicData highlights it and takes its rate
                                                // as the starting price.
                                                if(h==0)
                                                {
                                                    defaultportion[h]="Y";
                                                }
                                                else
                                                {
                                                    defaultportion[h]="N";
                                                }
                                                cursorp.moveToNext();
                                            }
                                        }
                                    }
                                    else if(counter_unit_type[hr].equals("Loose"))
                                    {
                                        Login.portionname=counter_unit_type[hr];
                                        // base_name concatenates '1', the base unit name, '=' and
                                        // the rate, so unit "kg" at rate "120" gives the label
                                        // "1kg=120".
                                        String sqlb = "SELECT ('1'||b.bu_name||'='||r.mmr_rate) as base_name,b.bu_name,r.mmr_base_unit_id FROM tbl_menuratemaster r LEFT JOIN tbl_base_unit_master b ON  r.mmr_base_unit_id = b.bu_id WHERE mmr_menuid = '"+temp_id+"' and mmr_floorid = '"+ Login.default_floor_id+"'";
                                        Cursor cursorb = sqliteClass.getterClass(sqlb);
                                        cursorb.moveToFirst();
                                        int len1 = cursorb.getCount();
                                        if(len1>0)
                                        {
                                            item_portion=new String[len1];
                                            item_portion_id=new String[len1];
                                            rate=new String[len1];
                                            defaultportion=new String[len1];
                                            item_baseunit=cursorb.getString(cursorb.getColumnIndex("bu_name"));
                                            item_baseunit_id=cursorb.getString(cursorb.getColumnIndex("mmr_base_unit_id"));
                                            // temp_rate was set from the current rate row a few
                                            // lines earlier, so the loose base rate is that row's
                                            // rate.
                                            base_rate1=Float.parseFloat(temp_rate);
                                            for(int h=0;h<len1;h++)
                                            {
                                                item_portion[h]=cursorb.getString(cursorb.getColumnIndex("base_name"));
                                                item_portion_id[h]=cursorb.getString(cursorb.getColumnIndex("mmr_base_unit_id"));
                                                // Each option's rate comes from the counter rows
                                                // read so far (indices 0 to hr) whose base unit id
                                                // matches, and a later match overwrites an earlier
                                                // one. With no match up to hr, rate[h] stays null.
                                                for(int k=0;k<=hr;k++) if(item_portion_id[h].equals(counter_base_unit_id[k])) rate[h]=counter_rate[k];
                                                if(h==0)
                                                {
                                                    defaultportion[h]="Y";
                                                }
                                                else
                                                {
                                                    defaultportion[h]="N";
                                                }
                                                cursorb.moveToNext();
                                            }
                                        }
                                    }
                                    else {
                                        // For portion-priced rows the rate type, not the unit
                                        // type, becomes the popup subtitle that get_DynamicData
                                        // upper-cases.
                                        Login.portionname=counter_rate_type[hr];
                                        // The automatic-portion query selects pm.*, so it still
                                        // yields the pm_portionname and pm_id columns read below.
                                        String sqlp = Login.portionautoupdate.equals("Y") ? sql : "SELECT DISTINCT p.pm_id,p.pm_portionname FROM  `tbl_portionmaster` p left join tbl_menuratemaster t on p.pm_id=t.mmr_portion WHERE t.mmr_menuid='"+temp_id+"' and mmr_floorid = '"+ Login.default_floor_id+"'";
                                        Cursor cursor21 = sqliteClass.getterClass(sqlp);
                                        cursor21.moveToFirst();
                                        int len2 = cursor21.getCount();
                                        if(len2>0)
                                        {
                                            item_portion=new String[len2];
                                            item_portion_id=new String[len2];
                                            rate=new String[len2];
                                            defaultportion=new String[len2];

                                            for(int h=0;h<len2;h++)
                                            {
                                                item_portion[h]=cursor21.getString(cursor21.getColumnIndex("pm_portionname"));
                                                item_portion_id[h]=cursor21.getString(cursor21.getColumnIndex("pm_id"));
                                                // Same matching as the loose branch, but portions
                                                // are matched on counter_portion. For example, if
                                                // rows 0 and 1 have portions "3" and "5", option "5"
                                                // takes counter_rate[1].
                                                for(int k=0;k<=hr;k++) if(item_portion_id[h].equals(counter_portion[k])) rate[h]=counter_rate[k];
                                                if(h==0)
                                                {
                                                    defaultportion[h]="Y";
                                                }
                                                else
                                                {
                                                    defaultportion[h]="N";
                                                }

                                                cursor21.moveToNext();
                                            }
                                        }
                                    }
                                    cursorr.moveToNext();
                                }
                            }

                            // PREFERENCE DETAILS
                            String preference="SELECT pmr_id,pmr_name FROM tbl_menuprefmaster LEFT JOIN tbl_preferencemaster ON mpr_prefeernce = pmr_id WHERE mpr_menuid = '"+temp_id+"'";
                            Cursor cursor1 = sqliteClass.getterClass(preference);
                            if(cursor1.getCount()!=0)
                            {
                                pref_name=new String[cursor1.getCount()];
                                pref_id=new String[cursor1.getCount()];
                                for (int i = 0; i < cursor1.getCount(); i++) {
                                    pref_id[i] =cursor1.getString(cursor1.getColumnIndex("pmr_id"));
                                    pref_name[i] = cursor1.getString(cursor1.getColumnIndex("pmr_name"));
                                    cursor1.moveToNext();
                                }
                            }
                            else
                            {
                                pref_id = new String[]{ "" };
                            }
                            // The popup opens only on the in-stock path, after the option and
                            // preference arrays have been filled.
                            get_DynamicData();
                        }
                    }
                    else
                    {
                        defaultrate_popup="0";
                        Toast.makeText(getActivity(), R.string.no_portion, Toast.LENGTH_SHORT).show();
                    }
                }
                // The connection is closed on success and again in the catch block, so a failed
                // lookup does not leave it open.
                sqliteClass.close();
            }
            catch (Exception e) {
                sqliteClass.close();
                Log.e("err", "code lookup failed \n" + e.getMessage());
                Toast.makeText(getActivity(), R.string.no_portion, Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * Counts the current order's rows whose status is "Added". count is assigned before the badge
     * is touched, so if the badge does not exist yet the swallowed exception still leaves count
     * for onCreateOptionsMenu to show.
     */
    private void getCartCount() {
        try {
            sqliteClass.open();
            String count1="select count(*) as count from tbl_tableorder where ter_orderno = '"+ Vaccant_Fragment.tempid+"'  and ter_status ='Added'";
            Cursor cursor = sqliteClass.getterClass(count1);
            count=cursor.getString(cursor.getColumnIndex("count"));
            cartcount.setText(count);
            sqliteClass.close();
        } catch (Exception e) {
        }
    }
    /**
     * Loads every active menu item with a rate on the default floor and builds the grid adapter.
     * Any exception is dropped, and search_adapter then stays unset.
     */
    private void getDetails() {
        try
        {
            sqliteClass.open();
            // The group by collapses an item's several rate rows into one. SQLite fills the
            // ungrouped rate columns from a single row of each group, so the grid shows one rate
            // and one set of rate and unit types per item.
            String sql = "SELECT m.mr_menuid,m.mr_menuname,m.mr_maincatid,m.mr_subcatid,m.mr_time_min,r.mmr_rate,r.mmr_rate_type,r.mmr_unit_type,r.mmr_base_unit_id,r.mmr_unit_weight,r.mmr_unit_id," +
                    "m.mr_manualrateentry,m.mr_itemcode,m.mr_kotcounter,s.mk_stock FROM tbl_menumaster as m left join tbl_menuratemaster as r on m.mr_menuid=r.mmr_menuid " +
                    "LEFT JOIN tbl_menustock S ON s.mk_menuid = m.mr_menuid WHERE m.mr_active='Y' and r.mmr_floorid = '"+ Login.default_floor_id+"' group by m.mr_menuid,m.mr_menuname,m.mr_maincatid,m.mr_subcatid,m.mr_itemcode,mr_kotcounter";

            Cursor cursor = sqliteClass.getterClass(sql);
            int lenght=cursor.getCount();
            mr_menuid=new String[lenght];
            mr_menuname=new String[lenght];
            mr_maincatid=new String[lenght];
            mr_subcatid=new String[lenght];
            mr_time_min=new String[lenght];
            mr_rate=new String[lenght];
            mr_shortcode=new String[lenght];
            mr_manualentry=new String[lenght];
            mr_dailystock=new String[lenght];
           mr_itemcode=new String[lenght];
            menu_kot_counter=new String[lenght];
            menu_rate_type=new String[lenght];
            menu_unit_type=new String[lenght];
            menu_base_unit_id=new String[lenght];
            menu_unit_weight=new String[lenght];
            menu_unit_id=new String[lenght];
            for(int i=0;i<lenght;i++){
                mr_menuid[i]=cursor.getString(cursor.getColumnIndex("mr_menuid"));
                mr_menuname[i]=cursor.getString(cursor.getColumnIndex("mr_menuname"));
                mr_maincatid[i]=cursor.getString(cursor.getColumnIndex("mr_maincatid"));
                mr_subcatid[i]=cursor.getString(cursor.getColumnIndex("mr_subcatid"));
                mr_time_min[i]=cursor.getString(cursor.getColumnIndex("mr_time_min"));
                mr_rate[i]=cursor.getString(cursor.getColumnIndex("mmr_rate"));
                mr_manualentry[i]=cursor.getString(cursor.getColumnIndex("mr_manualrateentry"));
                mr_dailystock[i]=cursor.getString(cursor.getColumnIndex("mk_stock"));
                mr_itemcode[i]=cursor.getString(cursor.getColumnIndex("mr_itemcode"));
                menu_kot_counter[i]=cursor.getString(cursor.getColumnIndex("mr_kotcounter"));
                menu_rate_type[i]=cursor.getString(cursor.getColumnIndex("mmr_rate_type"));
                menu_unit_type[i]=cursor.getString(cursor.getColumnIndex("mmr_unit_type"));
                menu_base_unit_id[i]=cursor.getString(cursor.getColumnIndex("mmr_base_unit_id"));
                menu_unit_weight[i]=cursor.getString(cursor.getColumnIndex("mmr_unit_weight"));
                menu_unit_id[i]=cursor.getString(cursor.getColumnIndex("mmr_unit_id"));
                // The short code is the first two characters of the name followed by the rate, so
                // "Tea" at "10" gives "Te10" and a one-letter name "A" gives "A10", because
                // Math.min keeps substring in range.
                mr_shortcode[i]=mr_menuname[i].substring(0, Math.min(mr_menuname[i].length(), 2)) + mr_rate[i];
                cursor.moveToNext();
            }
            // The list is handed to Search_Adapter, which shows this same list object and keeps
            // its own unfiltered copy.
            all_itemsList = new ArrayList<>();
            for (int i = 0; i < mr_menuid.length; i++) {

                All_items all_items = new All_items(mr_menuname[i], mr_menuid[i], mr_time_min[i],mr_shortcode[i],mr_rate[i],mr_manualentry[i],mr_dailystock[i],menu_kot_counter[i],menu_rate_type[i],menu_unit_type[i],menu_base_unit_id[i],menu_unit_weight[i],menu_unit_id[i]);
                all_itemsList.add(all_items);
            }
            search_adapter = new Search_Adapter(getActivity(), all_itemsList);
            recyclerView.setHasFixedSize(true);
            // Two columns per row in the grid.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
            recyclerView.setLayoutManager(gridLayoutManager);
            recyclerView.setAdapter(search_adapter);
            sqliteClass.close();
        }
        catch (Exception e) {
        }
    }
    /**
     * Shows my_search_items, which is the fragment's all_itemsList itself, and keeps arraylist as
     * an unfiltered copy. filter clears and refills the shown list from the copy, so all_itemsList
     * also changes with each search.
     */
    class Search_Adapter extends RecyclerView.Adapter<Search_Adapter.OnBindHolder> {
        Context context;
        List<All_items> my_search_items;
        private ArrayList<All_items> arraylist;
        /**
         * The copy is taken once, here, so items added to the shown list later are not part of
         * later searches.
         */
        public Search_Adapter(Context allItemSearch, List<All_items> all_itemsList) {
            this.context=allItemSearch;
            this.my_search_items=all_itemsList;
            this.arraylist = new ArrayList<All_items>();
            this.arraylist.addAll(all_itemsList);
        }
        @Override
        public OnBindHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.itemlist_child, parent, false);
            OnBindHolder holder = new OnBindHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(final OnBindHolder holder, final int position) {
            // The bound position is captured by the click listener below, which reads the item at
            // that position when the user taps.
            holder.txtName.setText(my_search_items.get(position).getMenuname().trim());
            holder.rate.setText(my_search_items.get(position).getRate().trim());
            String stock = my_search_items.get(position).getDailystock().trim();


            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Items whose daily stock is "N" only show a toast. Any other value lets the
                    // tap through.
                    if (my_search_items.get(position).getDailystock().trim().equals("N")) {
                        Toast.makeText(getActivity(), R.string.out_of_stock, Toast.LENGTH_SHORT).show();
                    } else if (!loading) {
                        loading = true;
                        temp_id = my_search_items.get(position).getMenuid().trim();
                        temp_name = my_search_items.get(position).getMenuname().trim();
                        temp_time = my_search_items.get(position).getTime_min().trim();
                        temp_manual = my_search_items.get(position).getManualentry().trim();
                        temp_kot_counter = my_search_items.get(position).getMenu_kot_counter().trim();
                        temp_rate_type = my_search_items.get(position).getRate_type().trim();
                        temp_unit_type = my_search_items.get(position).getUnit_type().trim();
                        temp_unit_id = my_search_items.get(position).getUnit_id().trim();
                        temp_base_unit_id = my_search_items.get(position).getBase_unit_id().trim();
                        temp_rate = my_search_items.get(position).getRate().trim();
                        // A "Portion" rate type takes the portion chain. Otherwise the unit type
                        // picks the packet chain for "Packet", and every other unit type takes the
                        // loose chain.
                        if (temp_rate_type.equals("Portion")) {
                            new PortionDetails().execute();
                            // execute returns at once, and onPostExecute runs on the main thread
                            // only after this handler returns, so Login.portionname is already set
                            // when get_DynamicData reads it.
                            Login.portionname = temp_rate_type;
                        } else {
                            temp_unit_type = my_search_items.get(position).getUnit_type().trim();
                            Login.portionname = temp_unit_type;
                            if (temp_unit_type.equals("Packet")) {
                                new PacketDetails().execute();
                            } else {
                                // The loose base rate is parsed before the task starts, because
                                // the weight watcher and addtocart both use base_rate1.
                                base_rate1 = Float.parseFloat(temp_rate);
                                new LoooseDetails().execute();
                            }
                        }
                    }

                }
            });

        }
        @Override
        public int getItemCount() {
            return  my_search_items.size();  }

        class OnBindHolder extends RecyclerView.ViewHolder {
            TextView txtName, rate;
            LinearLayout layout;
            public OnBindHolder(View convertview) {
                super(convertview);
                txtName=(TextView) convertview.findViewById(R.id.item_name);
                rate=(TextView) convertview.findViewById(R.id.rate);
                layout=(LinearLayout)convertview.findViewById(R.id.linear);
            }
        }
        /**
         * An empty string restores every item. Otherwise the result lists names that start with
         * the text first and then names that only contain it, each group in original order. For
         * example, "ch" over Chai, Fish Chips, Cheese gives Chai, Cheese, Fish Chips.
         */
        public void filter(String searchString) {
            searchString = searchString.toLowerCase(Locale.getDefault());
            my_search_items.clear();
            if (searchString.length() == 0) {
                my_search_items.addAll(arraylist);
            } else {
                for (All_items b : arraylist) {
                    if (b.getMenuname().toLowerCase(Locale.getDefault()).startsWith(searchString)) {
                        my_search_items.add(b);
                    }
                }
                // The startsWith test is repeated here so that prefix matches, already added
                // above, are not added twice.
                for (All_items b : arraylist) {
                    if (!b.getMenuname().toLowerCase(Locale.getDefault()).startsWith(searchString)) {
                        if (b.getMenuname().toLowerCase(Locale.getDefault()).contains(searchString)) {
                            my_search_items.add(b);
                        }
                    }
                }
            }
            // The whole list may have changed, so the full data set is redrawn.
            notifyDataSetChanged();
        }
    }


    /**
     * First step of the portion chain: reads the item's preferences on a background thread and
     * returns "yes" or "no". It opens the connection and leaves it open, and Item_Details, which
     * runs next, closes it.
     */
    class PortionDetails extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            String ret = null;
            try {
                sqliteClass.open();
                String preference = "SELECT pmr_id,pmr_name FROM tbl_menuprefmaster LEFT JOIN tbl_preferencemaster ON mpr_prefeernce = pmr_id WHERE mpr_menuid = '" + temp_id + "'";
                Cursor cursor = sqliteClass.getterClass(preference);
                if (cursor.getCount() == 0) {
                    ret = "no";
                } else {
                    ret = "yes";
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
            // If an exception was dropped, ret stays null.
            return ret;
        }

        @Override
        protected void onPostExecute(String ret) {
            super.onPostExecute(ret);

            // "no" is turned into {""}, the same marker the code lookup uses for an item without
            // preferences.
            if (ret.equals("no")) {
                pref_id = new String[]{ "" };
            }
            // Started only from here, so pref_id and pref_name are ready before Item_Details opens
            // the popup.
            new Item_Details().execute();
        }
    }
    /**
     * Loads the portion options for temp_id and opens the popup on success. It returns "found"
     * when there are rows, a message when there are none, or "Not found" after an exception.
     * onPostExecute clears loading in every case and shows "No portion" or the returned message
     * when there is no popup.
     */
    class Item_Details extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            String temp = null;
            try {
                String sql;
                // With automatic portions only portions named Login.today or 'ALL' are offered.
                // Otherwise every rate row on this floor is offered with its portion name.
                if (Login.portionautoupdate.equals("Y")) {
                    sql = "SELECT m.*,pm.* FROM tbl_menuratemaster m LEFT JOIN tbl_portionmaster pm ON mmr_portion = pm.pm_id WHERE mmr_menuid = '" + temp_id + "' and mmr_floorid = '" + Login.default_floor_id + "'and (pm.pm_portionname = '" + Login.today + "' or pm.pm_portionname = 'ALL')";
                } else {
                    sql = "SELECT * FROM tbl_menuratemaster LEFT JOIN tbl_portionmaster ON  mmr_portion = pm_id WHERE mmr_menuid = '" + temp_id + "' and mmr_floorid = '" + Login.default_floor_id + "' ";
                }
                Cursor cursor = sqliteClass.getterClass(sql);
                int len = cursor.getCount();
                // Unlike the code lookup, each option's rate comes straight from its own row. The
                // first row becomes the highlighted default.
                if (len > 0) {
                    temp = "found";
                    item_portion = new String[cursor.getCount()];
                    item_portion_id = new String[cursor.getCount()];
                    rate = new String[cursor.getCount()];
                    defaultportion = new String[cursor.getCount()];
                    for (int h = 0; h < cursor.getCount(); h++) {
                        item_portion[h] = cursor.getString(cursor.getColumnIndex("pm_portionname"));
                        item_portion_id[h] = cursor.getString(cursor.getColumnIndex("pm_id"));
                        rate[h] = cursor.getString(cursor.getColumnIndex("mmr_rate"));
                        if (h == 0) {
                            defaultportion[h] = "Y";

                        } else {
                            defaultportion[h] = "N";
                        }
                        cursor.moveToNext();
                    }
                } else {
                    // No rows means there is nothing to price, so the rate marker is reset to "0".
                    defaultrate_popup = "0";
                    temp = "There is no portion defined";
                }sqliteClass.close();
            } catch (Exception e) {
                temp = "Not found";
            }
            return temp;
        }

        /**
         * Runs on the main thread, so it can open the popup and show toasts directly.
         */
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            loading = false;
            if (s.equals("found")) {
                get_DynamicData();
            } else if (s.equals("Not found")) {
                Toast.makeText(getActivity(), "No portion", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getActivity(), s, Toast.LENGTH_SHORT).show();
            }

        }
    }
    /**
     * First step of the loose chain: reads preferences like PortionDetails, closes its cursor,
     * leaves the connection open for ItemLoose_Details and then starts it.
     */
    class LoooseDetails extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            String ret = null;
            try {
                sqliteClass.open();
                String preference = "SELECT pmr_id,pmr_name FROM tbl_menuprefmaster LEFT JOIN tbl_preferencemaster ON mpr_prefeernce = pmr_id WHERE mpr_menuid = '" + temp_id + "'";
                Cursor cursor = sqliteClass.getterClass(preference);
                if (cursor.getCount() == 0) {
                    ret = "no";
                    cursor.close();
                } else {
                    ret = "yes";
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
            return ret;
        }

        @Override
        protected void onPostExecute(String ret) {
            super.onPostExecute(ret);
            if (ret.equals("no")) {
                pref_id = new String[]{""};
            }
            new ItemLoose_Details().execute();
        }
    }
    /**
     * Loads the loose rate options. Each option's label comes from base_name and its rate from the
     * row, and the unit name, base unit id and unit id come from the first row only.
     * item_portion_id is allocated but not filled, so the option buttons carry null tags.
     */
    class ItemLoose_Details extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            String temp = null;
            try {
                String sql;
                if (Login.portionautoupdate.equals("Y")) {
                    sql = "SELECT ('1'||b.bu_name||'='||m.mmr_rate) as base_name,b.bu_name,m.*,pm.* FROM tbl_menuratemaster m LEFT JOIN tbl_portionmaster pm ON mmr_portion = pm.pm_id LEFT JOIN tbl_base_unit_master b ON m.mmr_base_unit_id = b.bu_id WHERE mmr_menuid = '" + temp_id + "' and mmr_floorid = '" + Login.default_floor_id + "'and (pm.pm_portionname = '" + Login.today + "' or pm.pm_portionname = 'ALL')";
                } else {
                    sql = "SELECT ('1'||b.bu_name||'='||r.mmr_rate) as base_name,b.bu_name,r.* FROM tbl_menuratemaster r LEFT JOIN tbl_base_unit_master b ON  r.mmr_base_unit_id = b.bu_id WHERE mmr_menuid = '" + temp_id + "' and mmr_floorid = '" + Login.default_floor_id + "' ";
                }
                Cursor cursor = sqliteClass.getterClass(sql);
                int len = cursor.getCount();
                if (len > 0) {
                    temp = "found";
                    item_portion = new String[cursor.getCount()];
                    item_portion_id = new String[cursor.getCount()];
                    rate = new String[cursor.getCount()];
                    defaultportion = new String[cursor.getCount()];
                    // These reads happen before the loop moves the cursor, so they take the first
                    // row's values.
                    item_baseunit = cursor.getString(cursor.getColumnIndex("bu_name"));
                    item_baseunit_id = cursor.getString(cursor.getColumnIndex("mmr_base_unit_id"));
                    // Loose confirmation passes a null unit id, so this value is used only until
                    // confirm.
                    selected_item_unit_id=cursor.getString(cursor.getColumnIndex("mmr_unit_id"));
                    for (int h = 0; h < cursor.getCount(); h++) {
                        item_portion[h] = cursor.getString(cursor.getColumnIndex("base_name"));
                        rate[h] = cursor.getString(cursor.getColumnIndex("mmr_rate"));
                        if (h == 0) {
                            defaultportion[h] = "Y";
                        } else {
                            defaultportion[h] = "N";
                        }
                        cursor.moveToNext();
                    }
                } else {
                    defaultrate_popup = "0";
                    temp = "There is no portion defined";

                }
                cursor.close();
                sqliteClass.close();
            }
            catch (Exception e)
            {
                temp = "Not found";
            }
            return temp;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            loading = false;
            if (s.equals("found")) {
                get_DynamicData();
            }
            else if(s.equals("Not found"))
            {
                Toast.makeText(getActivity(),"No portion",Toast.LENGTH_SHORT).show();
            }
            else
            {
                Toast.makeText(getActivity(),s,Toast.LENGTH_SHORT).show();
            }

        }
    }
    /**
     * First step of the packet chain: reads preferences, leaves the connection open and then
     * starts PacketItem_Details.
     */
    class PacketDetails extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            String ret = null;
            try {
                sqliteClass.open();
                String preference = "SELECT pmr_id,pmr_name FROM tbl_menuprefmaster LEFT JOIN tbl_preferencemaster ON mpr_prefeernce = pmr_id WHERE mpr_menuid = '" + temp_id + "'";
                Cursor cursor = sqliteClass.getterClass(preference);
                if (cursor.getCount() == 0) {
                    ret = "no";
                } else {
                    ret = "yes";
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
            return ret;
        }

        @Override
        protected void onPostExecute(String ret) {
            super.onPostExecute(ret);
            if (ret.equals("no")) {
                pref_id = new String[]{ "" };
            }
            new PacketItem_Details().execute();
        }
    }
    /**
     * Loads packet options, each labelled weight plus unit name, for example "250" and "ml" giving
     * "250ml". A packet's unit id doubles as its option id. The outcomes match Item_Details,
     * except that the messages name packets.
     */
    class PacketItem_Details extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            String temp = null;
            try {
                String sql;

                if (Login.portionautoupdate.equals("Y")) {
                    sql = "SELECT m.*,u.*,(m.mmr_unit_weight||u.u_name) as Packetname FROM tbl_menuratemaster m LEFT JOIN tbl_unit_master u ON mmr_unit_id = u.u_id LEFT JOIN tbl_portionmaster pm ON mmr_portion = pm.pm_id WHERE mmr_menuid = '" + temp_id + "' and mmr_floorid = '" + Login.default_floor_id + "'and (pm.pm_portionname = '" + Login.today + "' or pm.pm_portionname = 'ALL')";

                } else {
                    sql = "SELECT u.*,r.mmr_rate,(r.mmr_unit_weight||u.u_name) as Packetname,mmr_unit_weight FROM tbl_menuratemaster r LEFT JOIN tbl_unit_master u ON  r.mmr_unit_id = u.u_id WHERE mmr_menuid = '" + temp_id + "' and mmr_floorid = '" + Login.default_floor_id + "' ";
                }
                Cursor cursor = sqliteClass.getterClass(sql);
                int len = cursor.getCount();
                if (len > 0) {
                    temp = "found";
                    // item_packet and item_portion get the same label, because get_DynamicData
                    // reads item_packet for packets and item_portion otherwise.
                    item_packet = new String[cursor.getCount()];
                    item_portion_id = new String[cursor.getCount()];
                    item_unit_id= new String[cursor.getCount()];
                    item_unit_weight= new String[cursor.getCount()];
                    item_portion = new String[cursor.getCount()];
                    rate = new String[cursor.getCount()];
                    defaultportion = new String[cursor.getCount()];
                    for (int h = 0; h < cursor.getCount(); h++) {
                        item_packet[h] = cursor.getString(cursor.getColumnIndex("Packetname"));
                        item_portion[h]=item_packet[h];
                        // u_id comes from the unit-master join. It is the value the packet buttons
                        // carry as a tag and that is stored as ter_unit_id.
                        item_unit_id[h] =cursor.getString(cursor.getColumnIndex("u_id"));
                        item_portion_id[h]=item_unit_id[h];
                        item_unit_weight[h]=cursor.getString(cursor.getColumnIndex("mmr_unit_weight"));
                        rate[h] = cursor.getString(cursor.getColumnIndex("mmr_rate"));
                        if (h == 0) {
                            defaultportion[h] = "Y";
                        } else {
                            defaultportion[h] = "N";
                        }
                        cursor.moveToNext();
                    }
                } else {
                    defaultrate_popup = "0";
                    temp = "There is no packet defined";

                }
                cursor.close();
                sqliteClass.close();
            }
            catch (Exception e)
            {
                temp = "Not found";
            }
            return temp;
        }

        /**
         * Clears loading before anything else, so a failed packet load still lets the user tap
         * again.
         */
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            loading = false;
            if (s.equals("found")) {
                get_DynamicData();
            }
            else if(s.equals("Not found"))
            {
                Toast.makeText(getActivity(),"No packet",Toast.LENGTH_SHORT).show();
            }
            else
            {
                Toast.makeText(getActivity(),s,Toast.LENGTH_SHORT).show();
            }

        }
    }
    /**
     * Builds and shows the add-to-order popup from the shared fields: option buttons, count
     * buttons with auto-repeat, an optional weight field, manual rate field, preference chooser
     * and image button. Its confirm handler checks the inputs and calls addtocart. The option
     * arrays and pref_id must be filled before it is called.
     */
    @SuppressLint("NewApi")
    private void get_DynamicData() {

        dialog1=dialog_class.new_add_to_confirm(getActivity());
        dialog1.show();
        // "empty" marks that no portion is chosen yet. The default-option loop below replaces it,
        // and confirm rejects a portion item that still holds it.
        portionid_selected="empty";
        String branch_id = SplashScreen.branchid;
        // These locals are captured at popup time and passed to addtocart. The rate, unit and
        // preference values, however, are read from fields when confirm is pressed.
        String menu_id = temp_id;
        String user_name = Login.username;
        String est_time = temp_time;
        String staff_id = Login.staffid;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String currentDateandTime = sdf.format(new Date());
        Calendar c = Calendar.getInstance();
        int num = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);
        int second = c.get(Calendar.SECOND);
        String s2=num+":"+minute+":"+second;
        errmsg = (TextView) dialog1.findViewById(R.id.err);
        errmsg.setVisibility(View.GONE);
        final TextView portions = (TextView) dialog1.findViewById(R.id.portions);
        // Login.portionname holds the rate or unit type set by the caller, shown upper-case as the
        // popup subtitle.
        portions.setText(Login.portionname.toUpperCase());
        LinearLayout layout = (LinearLayout) dialog1.findViewById(R.id.details);
        final TextView prefernce = (TextView) dialog1.findViewById(R.id.pref);
        prefernce.setVisibility(View.VISIBLE);
        final LinearLayout spinner_pref_linear = (LinearLayout) dialog1.findViewById(R.id.spinner_pref_linear);
        final LinearLayout dynamicrate_linear = (LinearLayout) dialog1.findViewById(R.id.dynamicrate_linear);
        spinner_pref_linear.setVisibility(View.GONE);
        final EditText preftext = (EditText) dialog1.findViewById(R.id.preftext);
        final EditText dynamic_rate = (EditText) dialog1.findViewById(R.id.dynamic_rate);
        rateText = (TextView) dialog1.findViewById(R.id.portionrate);
        editcount= (TextView) dialog1.findViewById(R.id.count);
        TextView heading = (TextView) dialog1.findViewById(R.id.heading);
        heading.setText(temp_name.toUpperCase());
        final LinearLayout dynamicweight_linear = (LinearLayout) dialog1.findViewById(R.id.dynamicwt_linear);
        final TextView txt_base = (TextView) dialog1.findViewById(R.id.txt_base);
        final EditText dynamic_weight = (EditText) dialog1.findViewById(R.id.edt_weight);
        dynamic_weight.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(5, 3)});
        final LinearLayout iamge_linea_layout= (LinearLayout) dialog1.findViewById(R.id.image_linear);
        ImageView view1=(ImageView)dialog1.findViewById(R.id.menu_image_thumb);
        ImageView img_viewimage=(ImageView)dialog1.findViewById(R.id.img_viewimage) ;
        iamge_linea_layout.setVisibility(View.GONE);
        iamge_linea_layout.setVisibility(View.GONE);
        // The image button appears only when Login.menuimage_show is "Y" and the menu has an image
        // row. The thumbnail layout stays hidden on every path.
        if(Login.menuimage_show.equals("Y"))
        {
            try
            {
                sqliteClass.open();
                String image_qury="select distinct(mes_imagename) from tbl_menuimages where mes_menuid='"+temp_id+"'";
                Cursor cursor =sqliteClass.getterClass(image_qury);
                if(cursor.getCount()==0){
                    iamge_linea_layout.setVisibility(View.GONE);
                    img_viewimage.setVisibility(View.GONE);
                }
                else{
                    img_viewimage.setVisibility(View.VISIBLE);
                    // The image name is joined to the app link with a slash, so "a.jpg" becomes
                    // applink_main + "/a.jpg". Tapping opens ViewImage with that address in the
                    // "url" extra.
                    String im = "/".concat(cursor.getString(cursor.getColumnIndex("mes_imagename")));
                    final String imageurl = SplashScreen.applink_main.concat(im);
                    img_viewimage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            Intent intent=new Intent(getActivity(), ViewImage.class);
                            intent.putExtra("url",imageurl);
                             getActivity().startActivity(intent);

                        }
                    });

                    // Only the view-image button is made visible, and the thumbnail layout remains
                    // hidden.
                    iamge_linea_layout.setVisibility(View.GONE);


                }

                sqliteClass.close();
            }
            catch(Exception e)
            {
                Log.e("ee",e.getMessage());
            }
        }
        else{


            iamge_linea_layout.setVisibility(View.GONE);

        }
        // Loose items show the weight field. The rate marker starts at "0", but the default-option
        // loop below overwrites it with the first option's rate, so loose confirmation also checks
        // the weight text itself.
        if(temp_unit_type.equals("Loose"))
        {
            defaultrate_popup="0";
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
                    // base_rate1 is parsed again on every edit, because confirming an earlier
                    // non-loose item may have set it to null.
                    base_rate1 = Float.parseFloat(temp_rate);
                    // An empty field clears the price and resets value to 1.0 with the marker at
                    // "0". A lone "." becomes "0.", which parses to 0, so the price reads "0.00"
                    // and the marker becomes "0.0", which confirm still treats as zero.
                    if (dynamic_weight.getText().toString().trim().equals("")) {
                        defaultrate_popup="0";
                        rateText.setText("");
                        value=1.0;
                    } else {
                        if (dynamic_weight.getText().toString().trim().equals(".")) {
                            weight = "0.";
                            defaultrate_popup="0";
                            value=1.0;
                        } else {
                            if (dynamic_weight.getText().toString().trim().equals("") || dynamic_weight.getText().toString().trim().equals(null)) {
                                weight = "0.";
                            } else
                                weight = dynamic_weight.getText().toString().trim();
                        }
                        // The typed text parses as a double, for example "1.25" becomes 1.25.
                        value=Double.parseDouble(weight);
                        number_count = Integer.parseInt(editcount.getText().toString().trim());
                        // Loose total is weight × count × rate per base unit, e.g. 0.5 × 2 × 120
                        // gives "120.00". selectedrate holds the price of one count, weight × rate.
                        rateText.setText(String.format("%.2f", (value * number_count * base_rate1)));
                        selectedrate= String.valueOf((value * base_rate1));
                        defaultrate_popup=selectedrate;
                    }
                }
            });
            if(weight.equals("")||weight.equals("0."))
            {
                defaultrate_popup="0";
            }

        }
        else
        {
            dynamic_weight.setFocusable(false);
            dynamic_weight.setEnabled(false);
            dynamicweight_linear.setVisibility(View.GONE);
        }

        // "N" hides the manual rate field and "Y" shows it. Any other value leaves the field as
        // the layout defines it, and confirm then does nothing for that item.
        if(temp_manual.equals("N"))
        {
            dynamic_rate.setFocusable(false);
            dynamic_rate.setEnabled(false);
            dynamicrate_linear.setVisibility(View.GONE);
        }
        else if(temp_manual.equals("Y"))
        {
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

                    // The manual total is the typed rate times the count, so 45 × 3 shows
                    // "135.00". selectedrate keeps the typed text, and the marker keeps the parsed
                    // value as "45.0".
                    if (dynamic_rate.getText().toString().trim().equals("")) {
                        rateText.setText("");
                    } else {
                        Double value = null;
                        if (dynamic_rate.getText().toString().trim().equals(".")) {
                            value = Double.parseDouble("0.");
                        } else {
                            value = Double.parseDouble(dynamic_rate.getText().toString().trim());

                        }
                        // This local count shadows the number_count field, so the field is not
                        // updated here.
                        int number_count = Integer.parseInt(editcount.getText().toString().trim());
                        rateText.setText(String.format("%.2f", (value * number_count)));
                        selectedrate=dynamic_rate.getText().toString().trim();
                        defaultrate_popup=String.valueOf(value);
                    }
                }
            });
        }

        // A first preference id of "" is the no-preferences marker set by the loaders, and it
        // hides the preference chooser.
        if (pref_id[0].equals("") || pref_id.equals("null")) {
            spinner_pref_linear.setVisibility(View.GONE);

        } else {
            spinner_pref_linear.setVisibility(View.VISIBLE);
            // Each click rebuilds the checklist from pref_name and pref_id with every box
            // unchecked, so earlier choices are not pre-ticked.
            spinner_pref_linear.setOnClickListener(new View.OnClickListener() {
                final EditText text = preftext;
                @Override
                public void onClick(View view) {
                    final Dialog dialog = dialog_class.listview_with_button(getActivity());
                    TextView heading = (TextView) dialog.findViewById(R.id.textView1);
                    heading.setText(R.string.select_pref);
                    final ListView category_list = (ListView) dialog.findViewById(R.id.combine_list);
                    checkBox_combines = new ArrayList<CheckBox_Combine>();

                    for (int i = 0; i < pref_name.length; i++) {
                        CheckBox_Combine fl = new CheckBox_Combine(pref_name[i], pref_id[i], false);
                        checkBox_combines.add(fl);
                    }

                    combineAdapter = new CombineAdapter(getActivity(), R.layout.combine_bill_child_list, checkBox_combines);
                    category_list.setAdapter(combineAdapter);
                    dialog.findViewById(R.id.combine).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            // Joins the table_number of each checked entry with a trailing comma
                            // and counts them, so two checks give something like "A,B," and "2
                            // Selected". With none checked the field is cleared and the heading
                            // reset.
                            dropselectedtext = "";
                            int count =0;
                            for (CheckBox_Combine p : combineAdapter.getBox()) {
                                if (p.aBoolean) {
                                    count=count+1;
                                    if (dropselectedtext.equals("")) {
                                        dropselectedtext = p.table_number.concat(",");
                                    } else {
                                        dropselectedtext = dropselectedtext.concat(p.table_number).concat(",");
                                    }
                                }
                            }
                            if (dropselectedtext.equals("") || dropselectedtext == null) {
                                text.setText("");
                                prefernce.setText(R.string.select_pref);
                            } else {
                                prefernce.setText(count+ " Selected");
                                text.setText(dropselectedtext);
                                // Underscores replace newlines and spaces only in
                                // dropselectedtext. Confirm reads preftext and applies the same
                                // replacement itself.
                                String pr = dropselectedtext.replace("\n", "_").replace(" ", "_");
                                dropselectedtext = pr;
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
        // Count buttons: a tap steps once, a long press starts auto-repeat through RptUpdater, and
        // releasing stops it.
        LinearLayout decrement=(LinearLayout)dialog1.findViewById(R.id.decrement);

        decrement.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The count never drops below 1: decrementing from 1 keeps 1 and shows errmsg.
                // Otherwise the total is count × selectedrate, so 3 at "40" becomes 2 and shows
                // "80.00".
                number_count=Integer.parseInt(editcount.getText().toString().trim());
                number_count--;
                if(number_count<1)
                {
                    number_count=1;
                    errmsg.setVisibility(View.VISIBLE);
                    editcount.setText(""+number_count);
                    if(!selectedrate.equals(""))
                    {
                        rateText.setText(String.format("%.2f", Float.parseFloat(selectedrate)));
                    }
                }
                else {
                    editcount.setText("" + number_count);
                    if (!selectedrate.equals("")) {
                        rateText.setText(String.format("%.2f", number_count * Float.parseFloat(selectedrate)));
                    }
                    errmsg.setVisibility(View.GONE);
                }
            }
        });
        LinearLayout increment=(LinearLayout)dialog1.findViewById(R.id.increment);
        increment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                errmsg.setVisibility(View.GONE);
                // There is no upper limit, and the total follows the new count, so 2 at "40"
                // becomes 3 and "120.00".
                int number=Integer.parseInt(editcount.getText().toString().trim())+1;
                editcount.setText(""+number);
                if(!selectedrate.equals("")) {
                    rateText.setText(String.format("%.2f", number * Float.parseFloat(selectedrate)));
                }
            }
        });

        Vibrator vibe = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE) ;
        // A long press vibrates for 80 ms, sets the flag and starts the repeat chain. Returning
        // false leaves the event unconsumed, so the view's normal release handling still runs.
        increment.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View arg0) {
                // vibe is used inside these anonymous classes, so it must stay effectively final.
                vibe.vibrate(80);
                mAutoIncrement=true;
                repeatUpdateHandler.post( new RptUpdater() ) ;
                return false;
            }
        });

        // Lifting or cancelling the touch clears the flag, and the chain stops at the next
        // RptUpdater run. Returning false lets the click and long-click handling go on.
        increment.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if( (event.getAction()==MotionEvent.ACTION_UP || event.getAction()==MotionEvent.ACTION_CANCEL)
                        && mAutoIncrement ){
                    mAutoIncrement = false;
                }
                return false;
            }
        });

        decrement.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View arg0) {
                vibe.vibrate(80);
                mAutoDecrement=true;
                repeatUpdateHandler.post( new RptUpdater() ) ;
                return false;
            }
        });

        decrement.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if( (event.getAction()==MotionEvent.ACTION_UP || event.getAction()==MotionEvent.ACTION_CANCEL)
                        && mAutoDecrement ){
                    mAutoDecrement = false;
                }
                return false;
            }
        });
              /* Get the linear layout to insert the dynamic view*/
        final LinearLayout dynamic_layout = ( LinearLayout ) dialog1.findViewById( R.id.dynamic_layout ) ;

        // Remove already existing view
        dynamic_layout.removeAllViews() ;
        // Number of rows
        int  rowCount = 1;
        // rowCount is 1, so there is a single row: a vertical layout holding one horizontal scroll
        // view of option buttons.
        LinearLayout myRowLinearLayout[] = new LinearLayout[rowCount] ;
        HorizontalScrollView horizontalScrollView[] = new HorizontalScrollView[rowCount] ;
        LinearLayout horValet[] = new LinearLayout[rowCount] ;
        for( int row = 0; row < rowCount; row++ ) {
                      /* Parameters for horizontal linear layout*/
            final float scale = getResources().getDisplayMetrics().density;
            int pixels = (int) (1 * scale + 0.5f);
            LinearLayout.LayoutParams horValetParms = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            LinearLayout.LayoutParams linearParms = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            LinearLayout.LayoutParams svHorizontalParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            svHorizontalParams.gravity = Gravity.CENTER_VERTICAL;
            svHorizontalParams.weight = 0.90f;
            LinearLayout.LayoutParams chairbuttonparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 50);
            chairbuttonparams.gravity = Gravity.CENTER_VERTICAL;
            chairbuttonparams.setMargins(0, 5, 5, 5);
            // One button per entry of rate. Its index j is also its view id, which the click
            // listener uses to find bttnquantity[id], rate[id] and item_unit_weight[id].
            final TextView[] bttnquantity = new TextView[rate.length];
            myRowLinearLayout[row] = new LinearLayout(getActivity());
            myRowLinearLayout[row].setOrientation(LinearLayout.VERTICAL);
            myRowLinearLayout[row].setLayoutParams(linearParms);
            myRowLinearLayout[row].setId(row + 10000);
            myRowLinearLayout[row].setPadding(0, 10, 10, 10);
            dynamic_layout.addView(myRowLinearLayout[row]);
            horizontalScrollView[row] = new HorizontalScrollView(getActivity());
            horizontalScrollView[row].setLayoutParams(svHorizontalParams);
            horizontalScrollView[row].setHorizontalScrollBarEnabled(false);
            myRowLinearLayout[row].addView(horizontalScrollView[row]);
            horValet[row] = new LinearLayout(getActivity());
            horValet[row].setLayoutParams(horValetParms);
            horValet[row].setTag("HorScrollVw");
            horizontalScrollView[row].addView(horValet[row]);
            int k = 1;
            for (int j = 0; j < rate.length; j++) {
                bttnquantity[j] = new TextView(getActivity());
                // On normal-size screens the buttons are 80 pixels high, otherwise 50. The Medium
                // text appearance set further down replaces the one chosen here.
                if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
                    chairbuttonparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 80);
                    bttnquantity[j].setTextAppearance(getActivity(), android.R.style.TextAppearance_Small);
                } else {
                    bttnquantity[j].setTextAppearance(getActivity(), android.R.style.TextAppearance_Medium);
                }
                bttnquantity[j].setLayoutParams(chairbuttonparams);
                // Packet buttons show the packet label and carry the unit id as their tag. Other
                // buttons show the portion label and carry the portion id, or null for loose
                // options.
                if(temp_unit_type.equals("Packet"))
                {
                    bttnquantity[j].setText(item_packet[j]);
                    bttnquantity[j].setTag(item_unit_id[j]);
                }
                else {
                    bttnquantity[j].setText(item_portion[j]);
                    bttnquantity[j].setTag(item_portion_id[j]);
                }
                bttnquantity[j].setGravity(Gravity.CENTER);
                bttnquantity[j].setBackgroundResource(R.drawable.default_bg_counter_popup);
                bttnquantity[j].setTextAppearance(getActivity(), android.R.style.TextAppearance_Medium);
                bttnquantity[j].setPadding(20, 0, 20, 0);
                bttnquantity[j].setTextColor(Color.parseColor("#242424"));
                bttnquantity[j].setId(j);
                horValet[row].addView(bttnquantity[j]);
                k++;
                // The default option starts highlighted, its rate becomes selectedrate and the
                // shown price, so "55" shows "55.00". A portion item records its portion id, a
                // packet its unit id and weight, and any other item a null portion.
                if (defaultportion[j].equals("Y")) {
                    bttnquantity[j].setBackgroundResource(R.drawable.portionselected_counter);
                    bttnquantity[j].setTextColor(Color.WHITE);
                    bttnquantity[j].setPadding(20, 0, 20, 0);
                    if (temp_rate_type.equals("Portion")) {
                        portionid_selected=item_portion_id[j];
                    }
                    else {
                        portionid_selected=null;
                        if(temp_unit_type.equals("Packet"))
                        {
                            selected_item_unit_id=item_unit_id[j];
                            value=Double.parseDouble(item_unit_weight[j]);
                        }
                    }
                    selectedrate=rate[j];
                    Float ab = Float.parseFloat(selectedrate);
                    // A zero default rate is stored as "1" so that confirm's greater-than-zero
                    // check passes. For example, rate "0" gives the marker "1" and the price
                    // "0.00".
                    if (ab == 0) {
                        defaultrate_popup="1";
                    } else {
                        defaultrate_popup=rate[j];
                    }
                    rateText.setText(String.format("%.2f",Float.parseFloat(rate[j])));
                }


                // Resets every button to the plain style, then highlights the tapped one found by
                // its id.
                bttnquantity[j].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        for (int p = 0; p < rate.length; p++) {
                            bttnquantity[p].setBackgroundResource(R.drawable.default_bg_counter_popup);
                            bttnquantity[p].setTextColor(Color.parseColor("#242424"));
                            bttnquantity[p].setPadding(20, 0, 20, 0);
                        }
                        int id = v.getId();
                        bttnquantity[id].setBackgroundResource(R.drawable.portionselected_counter);
                        bttnquantity[id].setTextColor(Color.WHITE);
                        bttnquantity[id].setPadding(20, 0, 20, 0);
                        // Packet taps take the unit id from the tag and the weight from
                        // item_unit_weight. Loose taps clear both ids and leave selectedrate
                        // unchanged. Portion taps take the portion id from the tag.
                        if (temp_unit_type.equals("Packet")) {
                            portionid_selected = null;
                            selected_item_unit_id=v.getTag().toString().trim();
                            value=Double.parseDouble(item_unit_weight[id]);
                            Log.e("value3", String.valueOf(value));
                            selectedrate=rate[id];
                        }
                        else if(temp_unit_type.equals("Loose"))
                        {
                            portionid_selected=null;
                            selected_item_unit_id=null;
                        }
                        else {
                            portionid_selected = v.getTag().toString().trim();
                            selectedrate=rate[id];
                        }
                        // Unlike the default option, a tapped zero rate is stored as-is, so
                        // confirm then rejects it.
                        defaultrate_popup=rate[id];
                        int number=Integer.parseInt(editcount.getText().toString().trim());
                        rateText.setText(String.format("%.2f", (number * Float.parseFloat(selectedrate))));
                    }
                });
            }
        }

        // The confirm button always adds with type "Dinein". Nothing reaches addtocart until the
        // rate marker, weight, quantity, portion choice and network check have all passed.
        final LinearLayout dineinButton = (LinearLayout) dialog1.findViewById(R.id.dinein);
        dineinButton.setOnClickListener(new View.OnClickListener() {
            String type="Dinein";
            @Override
            public void onClick(View arg0) {
                // A zero marker stops here. An empty or "." weight gives the weight message, and
                // anything else gives the rate-above-zero message.
                if(Float.parseFloat(defaultrate_popup)==0)
                {
                    if(dynamic_weight.getText().toString().trim().equals(".")||dynamic_weight.getText().toString().trim().equals("")||dynamic_weight.getText().toString().trim().equals(null))
                    {
                        errmsg.setVisibility(View.VISIBLE);
                        errmsg.setText(R.string.weight_cant_be_empty);
                    }
                    else {
                        errmsg.setVisibility(View.VISIBLE);
                        errmsg.setText(R.string.rate_greater_zero);
                    }
                }
                else {

                    // Loose items need a real weight, a quantity other than zero and a network.
                    // They are added with no portion and no unit id, with value as the weight and
                    // base_rate1 as the base rate.
                    if(temp_unit_type.equals("Loose"))
                    {
                        if(dynamic_weight.getText().toString().trim().equals(".")||dynamic_weight.getText().toString().trim().equals("")||dynamic_weight.getText().toString().trim().equals(null)) {
                            errmsg.setVisibility(View.VISIBLE);
                            errmsg.setText(R.string.weight_cant_be_empty);
                        }
                        else {
                            portionid_selected=null;
                            quantity=editcount.getText().toString().trim();
                            if(quantity.equals("")||quantity.equals(null)){
                                errmsg.setVisibility(View.VISIBLE);
                                errmsg.setText(R.string.qty_min_one);
                            }
                            else {
                                // parseInt accepts the count text, and a count of 0 is rejected
                                // with the minimum-quantity message.
                                int c=Integer.parseInt(quantity);
                                if(c==0||quantity.equals("")||quantity.equals(null))
                                {
                                    errmsg.setVisibility(View.VISIBLE);
                                    errmsg.setText(R.string.qty_min_one);
                                }
                                else {
                                    // Spaces and newlines in the preference text become
                                    // underscores, so "no ice" is stored as "no_ice".
                                    textselectedpref = preftext.getText().toString().trim();
                                    String pr = textselectedpref.replace("\n", "_").replace(" ", "_");
                                    textselectedpref = pr;
                                    if (check_network.isNetworkAvailable(getActivity())) {

                                        errmsg.setVisibility(View.GONE);
                                        // An empty preference id is stored as "0".
                                        if(droptextselectedid.equals("")||droptextselectedid.equals(null))
                                        {
                                            droptextselectedid="0";
                                        }
                                        // Only packets keep a unit id, so loose items are added
                                        // without one.
                                        if(!temp_unit_type.equals("Packet"))
                                        {
                                            selected_item_unit_id=null;
                                        }
                                        addtocart(Vaccant_Fragment.tempid, branch_id, menu_id, portionid_selected, quantity, "Added", "Android_Interface", user_name,
                                                est_time, staff_id, type, Login.default_floor_id, selectedrate, droptextselectedid,textselectedpref,"N",temp_kot_counter,temp_rate_type,temp_unit_type,value,item_baseunit_id,base_rate1,null);

                                    } else {
                                        errmsg.setVisibility(View.VISIBLE);
                                        errmsg.setText(R.string.no_network);
                                        Toast.makeText(getActivity(), R.string.no_network, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }

                        }
                    }
                    else {
                        // For non-loose items, a portion-priced item still at "empty", or a packet
                        // whose unit id is still "empty", gets the select-portion message and flag
                        // blocks the add.
                        errmsg.setVisibility(View.GONE);
                        boolean flag=true;
                        if(temp_rate_type.equals("Portion")&&portionid_selected.equals("empty")) {
                            errmsg.setVisibility(View.VISIBLE);
                            errmsg.setText(R.string.select_portion);
                            flag= false;
                        }

                        // Packets never carry a portion id, so it is cleared before insert.
                        if(temp_unit_type.equals("Packet"))
                        {
                            portionid_selected=null;
                            if(selected_item_unit_id.equals("empty")) {
                                errmsg.setVisibility(View.VISIBLE);
                                errmsg.setText(R.string.select_portion);
                                flag= false;
                            }
                        }
                        else
                        {
                            // Non-packet items drop both the selected unit id and the whole
                            // item_unit_id array. A later packet load reallocates the array.
                            selected_item_unit_id=null;
                            item_unit_id=null;
                        }
                        // flag is false when a portion or packet choice is missing, so only the
                        // error message stays on screen.
                        if(flag)
                        {
                            quantity=editcount.getText().toString().trim();
                            if(quantity.equals("")||quantity.equals(null)){
                                errmsg.setVisibility(View.VISIBLE);
                                errmsg.setText(R.string.qty_min_one);
                            }
                            else {
                                errmsg.setVisibility(View.GONE);
                                int c=Integer.parseInt(quantity);
                                if(c==0||quantity.equals("")||quantity.equals(null))
                                {
                                    errmsg.setVisibility(View.VISIBLE);
                                    errmsg.setText(R.string.qty_min_one);
                                }
                                else
                                {

                                    try {
                                        textselectedpref = preftext.getText().toString().trim();
                                        String pr = textselectedpref.replace("\n", "_").replace(" ", "_");
                                        textselectedpref = pr;
                                        // "N" adds at the chosen option's rate, "Y" adds at the
                                        // typed manual rate, and any other value falls through
                                        // without adding. Exceptions in this block are dropped,
                                        // which leaves the popup open.
                                        if(!temp_manual.equals("Y"))
                                        {
                                            if(temp_manual.equals("N"))
                                            {
                                                dynamicratelocal = "N";
                                                if (check_network.isNetworkAvailable(getActivity())) {
                                                    errmsg.setVisibility(View.GONE);
                                                    if(droptextselectedid.equals("")||droptextselectedid.equals(null))
                                                    {
                                                        droptextselectedid="0";
                                                    }
                                                    // A portion-priced item is stored with no unit id,
                                                    // no base rate and an empty unit type. For other
                                                    // items only packets keep a unit id and only loose
                                                    // items keep a base rate.
                                                    if(temp_rate_type.equals("Portion"))
                                                    {
                                                        selected_item_unit_id=null;
                                                        base_rate1=null;
                                                        temp_unit_type="";
                                                    }
                                                    else {
                                                        if(!temp_unit_type.equals("Packet"))
                                                        {
                                                            selected_item_unit_id=null;
                                                        }
                                                        if(!temp_unit_type.equals("Loose"))
                                                        {
                                                            base_rate1=null;
                                                        }
                                                    }
                                                    addtocart(Vaccant_Fragment.tempid, branch_id, menu_id, portionid_selected, quantity, "Added",
                                                            "Android_Interface", user_name, est_time, staff_id, type, Login.default_floor_id, selectedrate, droptextselectedid,textselectedpref,"N",temp_kot_counter,temp_rate_type,temp_unit_type,value,item_baseunit_id,base_rate1,selected_item_unit_id);

                                                } else {
                                                    errmsg.setVisibility(View.VISIBLE);
                                                    errmsg.setText(R.string.no_network);
                                                    Toast.makeText(getActivity(), R.string.no_network, Toast.LENGTH_SHORT).show();
                                                }
                                            }


                                        }
                                        else {
                                            // The manual rate is read again from the field at
                                            // confirm time, so it is the stored ter_rate even if
                                            // the watcher set something else.
                                            selectedrate=dynamic_rate.getText().toString().trim();

                                            dynamicratelocal = "Y";
                                            if (selectedrate.equals("")||selectedrate==null) {
                                                errmsg.setVisibility(View.VISIBLE);
                                                errmsg.setText(R.string.rate_cant_be_empty);
                                            } else {
                                                if (check_network.isNetworkAvailable(getActivity())) {
                                                    errmsg.setVisibility(View.GONE);
                                                    if(droptextselectedid.equals("")||droptextselectedid.equals(null))
                                                    {
                                                        droptextselectedid="0";
                                                    }
                                                    if(temp_rate_type.equals("Portion"))
                                                    {
                                                        selected_item_unit_id=null;
                                                        base_rate1=null;
                                                        temp_unit_type="";
                                                    }
                                                    else {
                                                        if(!temp_unit_type.equals("Packet"))
                                                        {
                                                            selected_item_unit_id=null;
                                                        }
                                                        if(!temp_unit_type.equals("Loose"))
                                                        {
                                                            base_rate1=null;
                                                        }
                                                    }
                                                  addtocart(Vaccant_Fragment.tempid, branch_id, menu_id, portionid_selected, quantity, "Added", "Android_Interface", user_name,est_time, staff_id, type, Login.default_floor_id, selectedrate, droptextselectedid,textselectedpref,"N",temp_kot_counter,temp_rate_type,temp_unit_type,value,item_baseunit_id,base_rate1,selected_item_unit_id);

                                                } else {

                                                    errmsg.setVisibility(View.VISIBLE);
                                                    errmsg.setText(R.string.no_network);
                                                    Toast.makeText(getActivity(), R.string.no_network, Toast.LENGTH_SHORT).show();
                                                }

                                            }
                                        }
                                    }

                                    catch(Exception e)
                                    {
                                    }
                                }
                            }
                        }
                    }
                }
            }
        });

    }
    /**
     * One step up for RptUpdater, the same as the increment button's click. It has no upper limit.
     */
    public void increment() {
        errmsg.setVisibility(View.GONE);
        int number=Integer.parseInt(editcount.getText().toString().trim())+1;
        editcount.setText(""+number);
        if(!selectedrate.equals("")) {
            rateText.setText(String.format("%.2f", number * Float.parseFloat(selectedrate)));
        }
    }
    /**
     * One step down for RptUpdater. It clamps at 1 and shows errmsg, the same as the decrement
     * button's click.
     */
    public void decrement() {
        number_count=Integer.parseInt(editcount.getText().toString().trim());
        number_count--;
        if(number_count<1)
        {
            number_count=1;
            errmsg.setVisibility(View.VISIBLE);
            editcount.setText(""+number_count);
            if(!selectedrate.equals(""))
            {
                rateText.setText(String.format("%.2f", Float.parseFloat(selectedrate)));
            }
        }
        else {
            editcount.setText("" + number_count);
            if (!selectedrate.equals("")) {
                rateText.setText(String.format("%.2f", number_count * Float.parseFloat(selectedrate)));
            }
            errmsg.setVisibility(View.GONE);
        }
    }
    /**
     * Merges one line into tbl_tableorder for order tempid. It looks for a row with the same menu,
     * portion, order, flag and rate. With none it inserts a new row, otherwise it adds the
     * quantity and appends the preferences. It then closes the popup, shows a toast, clears both
     * search fields and refreshes the badge. A failure closes the connection and logs, and the
     * popup stays open.
     */
    private void addtocart(String tempid, String branch_id, String menu_id, String portionid_selected, String quantity, String status, String orderfrom, String user_name, String est_time,
                           String staff_id, String type, String default_floor_id, String selectedrate, String droptextselectedid,String textselectedpref,String flag_enable,
                           String temp_kot_counter, String ratetype, String unit_type, Double weight, String baseunit_id, Float base_rate, String unit_id) {
        String update_pref=droptextselectedid;
        // Java turns a null argument into the text "null" when concatenating, so a null portion is
        // both stored and matched as 'null'. The same item at a different rate makes a separate
        // row.
        String check = "select * from tbl_tableorder where ter_menuid='"+menu_id+"' and ter_portion='"+portionid_selected+"' and ter_orderno='"+tempid+"' and ter_flag='"+flag_enable+"' and ter_rate='"+selectedrate+"'";
        try {
            sqliteClass.open();
            Cursor cursor = sqliteClass.getterClass(check);
            int count = cursor.getCount();
            // Every argument is written as quoted text, so a Double weight of 1.0 is stored as
            // "1.0" and a null base rate as "null". Only the preference text has its quotes
            // doubled.
            if (count == 0) {
                String sql = "insert into tbl_tableorder (ter_orderno,ter_branchid,ter_menuid,ter_portion,ter_qty,ter_status,ter_orderfrom,ter_entryuser,ter_esttime ,ter_staff, ter_type,ter_floorid,ter_rate,ter_preference,ter_preferencetext,ter_flag,ter_kotno,ter_rate_type,ter_unit_type,ter_unit_weight,ter_base_unit_id,ter_base_rate,ter_unit_id)" +
                        "values('" + tempid + "', '" + branch_id + "', '" + menu_id + "', '" + portionid_selected + "', '" + quantity + "', '" + status + "','" + orderfrom + "', '" + user_name + "', '" + est_time + "', '" + staff_id + "', '" + type + "', '" + default_floor_id + "','" + selectedrate + "', '" + droptextselectedid + "', '"+textselectedpref.replace("'", "''")+"', '"+flag_enable+"', '"+temp_kot_counter+"','"+ratetype+"','"+unit_type+"','"+weight+"','"+baseunit_id+"','"+base_rate+"','"+unit_id+"')";
                sqliteClass.setterValues(sql);
            }
            else
            {
                String pref_text=textselectedpref,update_preftext;
                String sl=cursor.getString(cursor.getColumnIndex("id"));
                String qty=cursor.getString(cursor.getColumnIndex("ter_qty"));
                // The existing and new quantities are added as integers, so "2" plus "3" is saved
                // as "5".
                int h=(Integer.parseInt(qty))+(Integer.parseInt(quantity));
                String ter_preference=cursor.getString(cursor.getColumnIndex("ter_preference"));
                String ter_preferencetext=cursor.getString(cursor.getColumnIndex("ter_preferencetext"));
                // An empty new preference text keeps the old one. Otherwise it is appended after a
                // comma, so "no_ice" plus "hot" gives "no_ice,hot", unless the old value is empty
                // or "null", in which case it replaces it.
                if(pref_text.equals(""))
                {
                    update_preftext=ter_preferencetext;
                }
               else {
                    if(!ter_preferencetext.equals("null")&&!ter_preferencetext.equals(""))
                    {
                        update_preftext=ter_preferencetext.concat(",").concat(pref_text);
                    }
                    else {
                        update_preftext=pref_text;
                    }
                }
                // Preference ids follow the same rule. The new id is appended after a comma when
                // both are non-empty, and when the old value is empty or "null" update_pref stays
                // as the new id.
                if(!ter_preference.equals("null")&&!ter_preference.equals(""))
                {
                    if(!droptextselectedid.equals("")){
                      update_pref=ter_preference.concat(",").concat(droptextselectedid);
                    }
                    else
                    {
                        update_pref=ter_preference;
                    }
                }
                // Quotes in the preference text are doubled so the SQL literal stays intact
                String escaped_preftext = update_preftext == null ? null : update_preftext.replace("'", "''");
                 String up="update tbl_tableorder set ter_qty='"+h+"',ter_preference='"+update_pref+"',ter_preferencetext='"+escaped_preftext+"' where id='"+sl+"'";
                sqliteClass.setterValues(up);
            }
            // The connection is closed before the UI steps below, so a failure in them still
            // leaves it closed.
            cursor.close();
            sqliteClass.close();
            dialog1.cancel();
            // The toast is tinted with the app colour and white text. If that styling throws, a
            // plain toast is shown instead.
            try {
                Toast toast=Toast.makeText(getActivity(), R.string.item_inserted, Toast.LENGTH_SHORT);
                View view = toast.getView();
                view.getBackground().setColorFilter( getResources().getColor(R.color.toast_color), PorterDuff.Mode.SRC_IN);
                TextView text = (TextView) view.findViewById(android.R.id.message);
                text.setTextColor(getResources().getColor(R.color.white));
                toast.show();
            }
            catch (Exception e)
            {
                Toast.makeText(getActivity(), R.string.item_inserted, Toast.LENGTH_SHORT).show();
            }
             // Clearing search_item fires its watcher, and filter("") restores the full grid for
             // the next pick.
             search_item.setText("");
            search_code.setText("");
            // The count is re-read so the badge includes the row just added.
            getCartCount();
        } catch (Exception e) {
            sqliteClass.close();
            Log.e("err", "insert failed \n" + e.getMessage());
        }

     }
    /**
     * Only inflates the layout. Views are looked up later in onActivityCreated, which runs after
     * this returns.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_menu__all__item__search1, container, false);
        return rootView;
    }
    /**
     * Fills the action-bar view: the cart badge shows the cached count, the cart icon opens
     * MenuCartFragment and home opens MenuFragment. Search and hold are hidden here.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.main_category_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
        // The badge and buttons live inside the cart item's action view, so they are found from
        // that view rather than from rootView.
        final View count1 = menu.findItem(R.id.cartpage).getActionView();
        cartcount = (TextView) count1.findViewById(R.id.actionbar_notifcation_textview);
        LinearLayout iamge=(LinearLayout)count1.findViewById(R.id.cart);
        cartcount.setText(count);
        iamge.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The replace is not added to the back stack, so Back does not return to this
                // search screen.
                fragment=new MenuCartFragment();
                mFragmentManager = getActivity().getSupportFragmentManager();
                mFragmentTransaction = mFragmentManager.beginTransaction();
                mFragmentTransaction.replace(R.id.frame_container, fragment).commit();
            }

        });
        count1.findViewById(R.id.search).setVisibility(View.GONE);
        count1.findViewById(R.id.hold).setVisibility(View.GONE);
        count1.findViewById(com.basel.DualButton.R.id.home).setVisibility(View.VISIBLE);
        count1.findViewById(com.basel.DualButton.R.id.home).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                fragment=new MenuFragment();
                mFragmentManager = getActivity().getSupportFragmentManager();
                mFragmentTransaction = mFragmentManager.beginTransaction();
                mFragmentTransaction.replace(R.id.frame_container, fragment).commit();

            }

        });
    }
    /**
     * Host callback type that onButtonPressed forwards a Uri to.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }
    /**
     * Drops the listener so that a detached fragment does not call into its old host.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }
    /**
     * Bound to the main thread in onCreate. It runs the RptUpdater chain that long presses start.
     */
    private Handler repeatUpdateHandler ;
    /**
     * Set by a long press on increment or decrement and cleared when the touch lifts or is
     * cancelled. RptUpdater keeps going only while one of them is true.
     */
    private boolean mAutoIncrement = false ;
    private boolean mAutoDecrement = false ;
    String dynamicratelocal;
    String stockch="N";
    /**
     * True from an item tap until the detail task's onPostExecute. Taps made while it is true are
     * ignored.
     */
    boolean loading=false;
    /**
     * Each run takes one step and posts a new instance 50 ms later while its flag stays set, so
     * holding for about one second gives roughly 20 steps. Increment is checked first, and the
     * chain ends on the first run that finds both flags false.
     */
    class RptUpdater implements Runnable {
        public void run() {
            // Runs on the main thread, because the handler was created there, so increment and
            // decrement can update views directly.
            if( mAutoIncrement ){
                increment( ) ;
                repeatUpdateHandler.postDelayed( new RptUpdater(), 50 ) ;
            } else if( mAutoDecrement ){
                decrement( ) ;
                repeatUpdateHandler.postDelayed( new RptUpdater(), 50 ) ;
            }
        }
    }
}
