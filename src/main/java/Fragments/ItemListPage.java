/*
 * Shows the active items of one main menu category, read from a local SQLite database, in a
 * two-column grid, and lets the user add a chosen item, portion, quantity and preferences to a
 * temporary dine-in order stored in the same database. onActivityCreated starts MenuListItems,
 * which fills parallel arrays of item fields plus a comma-joined portion and rate summary; its
 * onPostExecute wraps these in MenuList objects for MenuListAdapter. Tapping an in-stock item
 * stores its id, name, time and manual-rate flag in the temp_* fields, then chains PortionDetails,
 * Item_Details and get_DynamicData, each reading what the step before it filled. The dialog's add
 * button reuses or creates an order number in tbl_ordernumber and inserts an order row unless the
 * same item and portion is already there. It then refreshes the cart badge through getCartCount.
 */
package Fragments;

import Adapter.CombineAdapter;

import Items.CheckBox_Combine;
import Items.MenuList;

import Support_Class.SqliteClass;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import norlania.explore.counter.counter_exp.Login;
import norlania.explore.counter.counter_exp.R;
import norlania.explore.counter.counter_exp.SplashScreen;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link ItemListPage#newInstance} factory method to
 * create an instance of this fragment.
 */
public class ItemListPage extends Fragment {


    /**
     * The framework recreates fragments through this no-argument constructor, so inputs must
     * travel in the Bundle set by newInstance rather than as constructor parameters.
     */
    public ItemListPage() {
        // Required empty public constructor
    }

    String url = SplashScreen.app_login;

    private OnFragmentInteractionListener mListener;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Main category id taken from ARG_PARAM1 in onCreate. The item query in MenuListItems reads
     * this field, not its params[0], to pick m.mr_maincatid.
     */
    private String mainmenuid;
    /**
     * Title text taken from ARG_PARAM2. onCreate runs before onCreateView, so it is already set
     * when the title TextView is filled.
     */
    private String menuname;
    RecyclerView recyclerView;
    RequestQueue requestQueue;
    View rootView;
    /**
     * Rebuilt in MenuListItems.onPostExecute from the parallel arrays, with one MenuList per query
     * row in query order, then handed to a new MenuListAdapter.
     */
    List<MenuList> menuLists;
    MenuListAdapter menuListAdapter;
    ProgressDialog pDialog;
    /**
     * One helper shared by the list task, the portion tasks, the add handler and getCartCount.
     * Each caller opens it before querying and closes it afterwards, except PortionDetails, which
     * leaves it open for Item_Details.
     */
    SqliteClass sqliteClass;
    /**
     * Badge TextView inside the cart action view. It stays null until onCreateOptionsMenu runs,
     * which is why getCartCount checks it before writing.
     */
    TextView cartcount;
    /**
     * Last cart count as text, starting at "0". getCartCount updates it and onCreateOptionsMenu
     * copies it into the badge when the menu is inflated.
     */
    String count = "0";
    FragmentManager mFragmentManager;
    FragmentTransaction mFragmentTransaction;
    Fragment fragment = null;
    String filter_text;
    Dialog dialog1;
    /**
     * portionrate accumulates one item's joined portion summary. selectedrate is the rate written
     * into ter_rate of the new order row. dynamicratelocal is "Y" or "N" and goes into
     * ter_rate_type.
     */
    String portionrate,selectedrate,dynamicratelocal;
    /**
     * Quantity last computed by the decrement button; the increment button and the manual-rate
     * watcher use their own local variables instead.
     */
    int number_count;
    /**
     * Parallel per-portion arrays filled by Item_Details, where index h refers to the same query
     * row in each array. get_DynamicData uses that index as each portion button's id to look up
     * its rate.
     */
    String[] item_portion,item_portion_id,rate,defaultportion,ratio;
    /**
     * Parallel per-item arrays sized to the item query's row count, so index j is the same item in
     * each. menuporrate is rebuilt for every item inside the loop and holds only that item's
     * portion strings.
     */
    String[] menu_id, menu_name, menu_time, menuconcatporrate,menu_stock,menu_manualentry,menuporrate;
    /**
     * Preference ids and names for the tapped item, filled by PortionDetails. When the item has
     * none, pref_id becomes a single empty string, which get_DynamicData treats as no preferences.
     */
    String[] pref_id,pref_name;
    /**
     * Copies of the preference arrays shifted one place to the right, with a "Select Preference"
     * placeholder and an empty id at index 0.
     */
    String[] changedprefname,changedprefid;
    String textselectedpref;
    String quantity;
    String sub;
    String sort_txt;
    String portionid_selected;
    /**
     * Per-unit rate used for the dialog's total and for the zero-rate check on add. It is "" until
     * a portion is loaded, "0" when the item has no portion, and "1" when the default portion's
     * own rate is zero.
     */
    String defaultrate_popup = "";
    /**
     * temp_id, temp_name, temp_time and temp_manual hold the tapped item for the PortionDetails,
     * Item_Details and get_DynamicData chain. droptextselectedid picks which INSERT form the add
     * handler builds; empty means the form without ter_preference.
     */
    String temp_id = "",temp_name = "",temp_time = "",temp_manual = "";String droptextselectedid = "";
    String livestockcount = "N";
    /**
     * Order number that each added row is filed under. The add handler reads it from
     * tbl_ordernumber or writes a new one there.
     */
    String temp_orderid = "";

    /**
     * Stores param1, the main category id, and param2, the category title, under the argument keys
     * that onCreate reads back.
     */
    public static ItemListPage newInstance(String param1, String param2) {
        ItemListPage fragment = new ItemListPage();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment made with the bare constructor has no arguments, so mainmenuid and menuname
        // stay null.
        if (getArguments() != null) {
            mainmenuid = getArguments().getString(ARG_PARAM1);
            menuname = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without this call onCreateOptionsMenu is never invoked, and the cart badge and its click
        // handler are never set up.
        setHasOptionsMenu(true);
        requestQueue = Volley.newRequestQueue(getActivity());
        // Created here, before getCartCount and MenuListItems run just below, because both use it
        // immediately.
        sqliteClass = new SqliteClass(getActivity());
        // To get the Cart Count
        getCartCount();

        // To Get Menu_Items
        sort_txt = "A to Z";
        sub = "";
        filter_text = "All";
        // Arguments are main id, subcategory, diet filter and sort order. doInBackground reads
        // params[1] to params[3] by position, so this order must be kept. With sub "" and filter
        // "All", neither the subcategory condition nor the diet condition is added.
        new MenuListItems().execute(mainmenuid, sub, filter_text, sort_txt);

    }

    /**
     * Reads the category's active items and their portion rates on a background thread, then fills
     * the grid on the UI thread.
     */
    class MenuListItems extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Built in onPreExecute, which runs on the UI thread, and dismissed in onPostExecute
            // whatever the outcome.
            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage("Fetching...");
            pDialog.setIndeterminate(false);
            // Back can dismiss the spinner, but that only hides it; the query keeps running and
            // still fills the grid.
            pDialog.setCancelable(true);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // An empty message means success. onPostExecute compares against the exact text set in
            // the catch block, so the two strings must stay identical.
            String message = "";
            try {

                sqliteClass.open();

                // The stock table is joined with LEFT JOIN, so items without a stock row are still
                // listed, with mk_stock null.
                String sql = "select distinct m.mr_menuname,m.mr_menuid,m.mr_time_min,m.mr_diet,m.mr_description," +
                        "m.mr_manualrateentry,s.mk_stock from tbl_menumaster m " +
                        "LEFT JOIN tbl_menumaincategory ON mr_maincatid = mmy_maincategoryid " +
                        "LEFT JOIN tbl_menustock S ON s.mk_menuid = m.mr_menuid";

                // The subcategory table is joined only when a subcategory id is given, to match
                // the extra condition added below.
                if (!params[1].equals("")) {
                    sql = sql + " LEFT JOIN tbl_menusubcategory ON msy_subcategoryid = mr_subcatid ";
                }

                sql = sql + " where  m.mr_maincatid = '" + mainmenuid + "'" + " and m.mr_active = 'Y'";

                if (!params[1].equals("")) {
                    sql = sql + " AND m.mr_subcatid = '" + params[1] + "'";
                }

                if (!params[2].equals("All")) {
                    sql = sql + " AND m.mr_diet ='" + params[2] + "'";
                }

                // Only these two sort values add GROUP BY and ORDER BY. Any other text leaves both
                // off, so rows are collapsed only by DISTINCT and come in whatever order the
                // database returns.
                if (params[3].equals("A to Z")) {

                    sql = sql + " group by m.mr_menuid ORDER BY mr_menuname ASC";
                } else if (params[3].equals("Z to A")) {
                    sql = sql + " group by m.mr_menuid ORDER BY mr_menuname DESC";
                }

                Cursor cursor = sqliteClass.getterClass(sql);

                // The row count sizes every array, so an empty result gives zero-length arrays and
                // an empty grid rather than the error toast.
                int len = cursor.getCount();
                menu_name = new String[len];
                menu_id = new String[len];
                menu_time = new String[len];
                menuconcatporrate = new String[len];
              menu_stock = new String[len];
                menu_manualentry = new String[len];
                // Each pass reads the cursor's current row and advances with moveToNext at the
                // end, so all six arrays stay aligned on index j.
                for (int j = 0; j < len; j++) {
                    menu_name[j] = cursor.getString(cursor.getColumnIndex("mr_menuname"));
                    menu_id[j] = cursor.getString(cursor.getColumnIndex("mr_menuid"));
                    menu_time[j] = cursor.getString(cursor.getColumnIndex("mr_time_min"));
                    menu_manualentry[j] = cursor.getString(cursor.getColumnIndex("mr_manualrateentry"));
            menu_stock[j] = cursor.getString(cursor.getColumnIndex("mk_stock"));

                    // To get Menu rates of all portions.
                    String sql1 = "SELECT " +
                            "(p.pm_portionshortcode||' -'||r.mta_rate) as ProtionRate" +
                            " FROM tbl_menuratetakeaway r left join tbl_portionmaster p on r.mta_portion = p.pm_id" +
                            " where r.mta_menuid= '" + menu_id[j] + "'";

                    // For each item a second query fetches its takeaway rate per portion, each
                    // formatted as "shortcode -rate".
                    Cursor cursor2 = sqliteClass.getterClass(sql1);

                    int lenght = cursor2.getCount();

                    // Example: two rate rows with short codes A and B and rates 50 and 30 join
                    // into "A -50, B -30". The t == 0 branch restarts portionrate so the previous
                    // item's summary is not carried over.
                    if (lenght != 0) {
                        menuporrate = new String[lenght];
                        for (int y = 0; y < lenght; y++) {
                            menuporrate[y] = cursor2.getString(cursor2.getColumnIndex("ProtionRate"));
                            cursor2.moveToNext();
                        }
                        for (int t = 0; t < lenght; t++) {
                            if (t == 0) {
                                portionrate = menuporrate[0];
                            } else {
                                portionrate = portionrate + ", " + menuporrate[t];
                            }

                        }
                        menuconcatporrate[j] = portionrate;
                    } else {
                        // Items without any rate row show the text "No Rate" in the grid in place
                        // of a summary.
                        menuconcatporrate[j] = "No Rate";
                    }
                    cursor2.close();


                    cursor.moveToNext();
                }
                cursor.close();
                sqliteClass.close();

            } catch (Exception e) {
                // Any exception during either query, including a failed open, ends the task with
                // this message, and the grid is left unchanged.
                message = "There are no items in this menu";
            }

            return message;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            pDialog.dismiss();
            if (result.equals("There are no items in this menu")) {
                Toast.makeText(getActivity(), result, Toast.LENGTH_SHORT).show();
            } else {
                menuLists = new ArrayList<>();
                // The arrays and the list share index t, so grid item t is query row t.
                for (int t = 0; t < menu_name.length; t++) {

                    MenuList item = new MenuList(menu_name[t], menu_id[t],
                            menu_time[t], menuconcatporrate[t], menu_stock[t],menu_manualentry[t], "Y","Y",
                            "","","","","");

                    menuLists.add(item);
                }

                // A new adapter is made on each run instead of updating the old one, and the grid
                // uses two columns.
                menuListAdapter = new MenuListAdapter(getActivity(),menuLists);
                recyclerView.setHasFixedSize(true);
                RecyclerView.LayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
                recyclerView.setLayoutManager(gridLayoutManager);
                recyclerView.setAdapter(menuListAdapter);
            }

        }
    }

    /**
     * Binds MenuList entries to itemlist_child cards and starts the portion lookup when an
     * in-stock card is tapped.
     */
    class MenuListAdapter extends RecyclerView.Adapter<MenuListAdapter.OnBindHolder> {

        List<MenuList> mymenuLists;
        Context context;

        public MenuListAdapter(FragmentActivity activity, List<MenuList> menuLists) {

            this.context = activity;
            this.mymenuLists = menuLists;
        }

        @Override
        public MenuListAdapter.OnBindHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.itemlist_child, parent, false);
            MenuListAdapter.OnBindHolder viewHolder = new MenuListAdapter.OnBindHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(final MenuListAdapter.OnBindHolder holder, final int position) {

            holder.txtName.setText(mymenuLists.get(position).getMenu_name().trim());

            holder.rate.setText(mymenuLists.get(position).getMenuconcatporrate().trim());
            // Holders are recycled, so the "Y" branch clears a tint left over from an earlier
            // out-of-stock row. A value other than "N" or "Y" keeps whatever background the
            // recycled holder already had.
            String stock = mymenuLists.get(position).getMenu_stock().trim();
            if(stock.equals("N")){
                holder.layout.setBackgroundColor(Color.parseColor("#ffe0d6"));
            }else if(stock.equals("Y")){
                holder.layout.setBackgroundColor(0);
            }

            // The listener captures the position as of this bind and reads the entry from
            // mymenuLists when clicked.
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (mymenuLists.get(position).getMenu_stock().trim().equals("N") ) {
                        Toast.makeText(getActivity(),R.string.out_of_stock,Toast.LENGTH_SHORT).show();
                    } else {

                            // These fields are the only way data passes into the PortionDetails,
                            // Item_Details and get_DynamicData chain. A second tap before the
                            // chain finishes overwrites them for both runs.
                            temp_id = mymenuLists.get(position).getMenu_id().trim();
                            temp_name = mymenuLists.get(position).getMenu_name().trim();
                            temp_time = mymenuLists.get(position).getMenu_time().trim();
                            temp_manual = mymenuLists.get(position).getManualentry().trim();

                            // To Get Portion Details
                            new PortionDetails().execute();

                    }

                }
            });

        }

        @Override
        public int getItemCount() {
            return mymenuLists.size();
        }

        /**
         * Holds the name, rate summary and clickable container of one itemlist_child card, looked
         * up once per created view.
         */
        class OnBindHolder extends RecyclerView.ViewHolder {
            TextView txtName, rate;
            LinearLayout layout;

            public OnBindHolder(View convertview) {
                super(convertview);

                this.txtName = (TextView) convertview.findViewById(R.id.item_name);
                this.rate = (TextView) convertview.findViewById(R.id.rate);
                this.layout = (LinearLayout) convertview.findViewById(R.id.linear);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_item_list_page, container, false);

        recyclerView = (RecyclerView)rootView.findViewById(R.id.recyclerview);


        TextView txtName = (TextView)rootView.findViewById(android.support.v4.R.id.top);
        // Filled from menuname, which onCreate already set from the arguments.
        txtName.setText(menuname);

        // Replaces the container with a new MainMenuItems fragment; the transaction is not added
        // to the back stack.
        rootView.findViewById(R.id.bottmlinear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment = new MainMenuItems();
                mFragmentManager = getActivity().getSupportFragmentManager();
                mFragmentTransaction = mFragmentManager.beginTransaction();
                mFragmentTransaction.replace(R.id.containerView, fragment).commit();
            }
        });
        // Opens the cart in the same container, as the action-bar cart icon in onCreateOptionsMenu
        // also does.
        rootView.findViewById(R.id.bottmlinear2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment = new CartPage();
                mFragmentManager = getActivity().getSupportFragmentManager();
                mFragmentTransaction = mFragmentManager.beginTransaction();
                mFragmentTransaction.replace(R.id.containerView, fragment).commit();
            }
        });
        return rootView;

    }
    /**
     * Loads the preferences linked to temp_id, then starts Item_Details from onPostExecute so the
     * two queries run one after the other.
     */
    class PortionDetails extends AsyncTask<String,String,String>{
        @Override
        protected String doInBackground(String... params) {
            String ret = null;
            try{
                // The connection stays open at the end of this task. Item_Details queries without
                // opening it and then closes it, so it relies on running after this task.
                sqliteClass.open();
                String preference = "SELECT pmr_id,pmr_name FROM" +
                        " tbl_menuprefmaster LEFT JOIN tbl_preferencemaster ON mpr_prefeernce = pmr_id WHERE mpr_menuid = '"+temp_id+"'";
                Cursor cursor = sqliteClass.getterClass(preference);

                // "no" or "yes" tells onPostExecute whether preferences were found. When rows
                // exist, pref_id and pref_name get one entry per row in the same order.
                if(cursor.getCount() == 0){
                    ret = "no";
                }else {
                    ret = "yes";
                    pref_name = new String[cursor.getCount()];
                    pref_id = new String[cursor.getCount()];
                    for(int i=0;i<cursor.getCount();i++){
                        pref_id[i] = cursor.getString(cursor.getColumnIndex("pmr_id"));
                        pref_name[i] = cursor.getString(cursor.getColumnIndex("pmr_name"));
                        cursor.moveToNext();
                    }
                }
            }catch (Exception ignored){

            }
            return ret;
        }
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // pref_id becomes a one-element array holding an empty id, the marker get_DynamicData
            // checks to hide the preference spinner.
            if(result.equals("no")){
                pref_id = new String[]{""};
            }

                // To get Item Details
            new Item_Details().execute();

        }
    }

    /**
     * Loads the tapped item's portions and rates for the current branch, and opens the add dialog
     * when at least one is found.
     */
    class Item_Details extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            String temp;
            try {
                // Rows are filtered by SplashScreen.branchid as well as temp_id, so a portion
                // priced only for another branch is not offered.
                String sql = "SELECT t.`mta_rate`,p.pm_id,p.pm_portionname,p.pm_ratio" +
                        " FROM `tbl_menuratetakeaway` t left join tbl_portionmaster p on p.pm_id=t.mta_portion" +
                        " WHERE t.`mta_branchid` = '" + SplashScreen.branchid + "' and t.mta_menuid='" + temp_id + "'";
                Cursor cursor = sqliteClass.getterClass(sql);
                int len = cursor.getCount();
                if (len > 0) {
                    temp = "found";
                    item_portion = new String[cursor.getCount()];
                    item_portion_id = new String[cursor.getCount()];
                    rate = new String[cursor.getCount()];
                    defaultportion = new String[cursor.getCount()];
                    ratio = new String[cursor.getCount()];

                    for (int h = 0; h < cursor.getCount(); h++) {

                        item_portion[h] = cursor.getString(cursor.getColumnIndex("pm_portionname"));
                        item_portion_id[h] = cursor.getString(cursor.getColumnIndex("pm_id"));
                        rate[h] = cursor.getString(cursor.getColumnIndex("mta_rate"));
                        ratio[h] = cursor.getString(cursor.getColumnIndex("pm_ratio"));

                        // The first row returned becomes the default portion. With no ORDER BY,
                        // which portion comes first depends on the database's row order.
                        if(h == 0){
                            defaultportion[h] = "Y";
                        }else {
                            defaultportion[h] = "N";
                        }

                        cursor.moveToNext();

                    }

                } else {
                    // With no portion, the rate is set to "0" and this message is shown as a toast
                    // instead of opening the dialog.
                    defaultrate_popup = "0";
                    temp = "There is no portion defined";
                }


                    // Closes the connection that PortionDetails opened.
                    sqliteClass.close();

            } catch (Exception e) {

                // Any exception gives "Not found", which onPostExecute shows as "No portion".
                temp = "Not found";
            }
            return temp;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Only "found" opens the dialog. "There is no portion defined" falls through to the
            // last branch and is shown as it is.
            if (result.equals("found")) {
                get_DynamicData();
            } else if (result.equals("Not found")) {
                Toast.makeText(getActivity(), "No portion", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getActivity(),result,Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Builds and shows the add-item dialog for the tapped item, with a preference spinner,
     * quantity buttons, one button per portion and a rate total. It then wires the add button that
     * writes the order row. It reads the arrays filled by Item_Details and PortionDetails and the
     * temp_* fields, so it must run only after those tasks.
     */
    @SuppressLint("NewApi")
    private void get_DynamicData() {

        dialog1 = new Dialog(getActivity());
        dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog1.setContentView(R.layout.pop_layout);
        dialog1.setCancelable(true);
        dialog1.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Keeps the soft keyboard from popping up when the dialog opens with its text fields.
        dialog1.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        dialog1.show();


        // Marks that no portion is chosen. The portion loop replaces it with the default portion's
        // id, and the add handler refuses to add while it is still "empty".
        portionid_selected = "empty";

        // These finals are captured when the dialog opens, so the row's date, time, user and staff
        // reflect that moment, not the moment add is tapped.
        final String branchId = SplashScreen.branchid;
        final String menuId = temp_id;
        final String user_name = Login.username;
        final String est_time = temp_time;
        final String staff_id = Login.staffid;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        final String currentDate = sdf.format(new Date());
        Calendar c = Calendar.getInstance();
        // The fields are not zero-padded: 9 hours, 5 minutes and 7 seconds give "9:5:7".
        final String currentTime = c.get(Calendar.HOUR_OF_DAY) + ":" + c.get(Calendar.MINUTE) + ":" + c.get(Calendar.SECOND);
        final TextView errmsg = (TextView) dialog1.findViewById(R.id.err);
        errmsg.setVisibility(View.GONE);
        final TextView hiddentxt = (TextView) dialog1.findViewById(R.id.hiddentxt);
        TextView portions = (TextView) dialog1.findViewById(R.id.portions);
        portions.setText(Login.portionname.toUpperCase());
        LinearLayout layout = (LinearLayout) dialog1.findViewById(R.id.details);
        final Spinner prefernce = (Spinner) dialog1.findViewById(R.id.pref);
        prefernce.setVisibility(View.VISIBLE);
        final EditText preftext = (EditText) dialog1.findViewById(R.id.preftext);
        final EditText dynamic_rate = (EditText) dialog1.findViewById(R.id.dynamic_rate);
        final TextView rateText = (TextView) dialog1.findViewById(R.id.portionrate);
        final TextView editcount = (TextView) dialog1.findViewById(R.id.count);
        TextView heading_TextView = (TextView) dialog1.findViewById(R.id.heading);
        heading_TextView.setText(temp_name.toUpperCase());
        // With "N" the rate field is disabled and the portion's stored rate is used. With "Y" the
        // typed rate is used and watched. Any other value leaves the field as laid out, and the
        // add handler then inserts no order row.
        if (temp_manual.equals("N")) {
            dynamic_rate.setFocusable(false);
            dynamic_rate.setEnabled(false);
        } else if (temp_manual.equals("Y")) {
            dynamic_rate.setFocusable(true);
            dynamic_rate.setEnabled(true);
            dynamic_rate.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }
                @Override
                public void afterTextChanged(Editable editable) {

                    // Shows the typed rate times the current count. Example: a typed 12.5 with
                    // count 3 gives "37.50 /-". An empty or non-numeric entry clears the total.
                    // The local number_count here hides the field of the same name.
                    if(dynamic_rate.getText().toString().trim().equals("")){
                        rateText.setText("");
                    }else{
                        try {
                            Float cost = Float.parseFloat(dynamic_rate.getText().toString().trim());
                            int number_count = Integer.parseInt(editcount.getText().toString().trim());
                            rateText.setText(String.format("%.2f",cost*number_count).concat(" /-"));
                        } catch (NumberFormatException e) {
                            rateText.setText("");
                        }
                    }
                }
            });

        }

        // When PortionDetails found no preferences, pref_id is [""]. The spinner is then hidden,
        // hiddentxt is shown and combineAdapter gets an empty list, so the add handler's checkbox
        // loop has nothing to read.
        if (pref_id[0].equals("") || pref_id.equals("null")) {
            prefernce.setVisibility(View.GONE);
            hiddentxt.setVisibility(View.VISIBLE);
            combineAdapter = new CombineAdapter(getActivity(), R.layout.combine_bill_child_list, new ArrayList<CheckBox_Combine>());
        } else {
            prefernce.setVisibility(View.VISIBLE);
            // Example: two preferences give arrays of length 3, with the placeholder at index 0
            // and the real entries at indexes 1 and 2.
            changedprefname = new String[pref_name.length + 1];
            changedprefid = new String[pref_name.length + 1];
            changedprefname[0] = "Select Preference";
            changedprefid[0] = "";
            for (int l = 1; l < changedprefid.length; l++) {
                changedprefid[l] = pref_id[l - 1];
                changedprefname[l] = pref_name[l - 1];
            }

            // Each entry, placeholder included, becomes an unchecked CheckBox_Combine. The add
            // handler later reads their checked flags through combineAdapter.getBox.
            checkBox_combines = new ArrayList<>();
            for (int i = 0; i < changedprefid.length; i++) {
                CheckBox_Combine fl = new CheckBox_Combine(changedprefid[i], changedprefname[i], false);
                checkBox_combines.add(fl);
            }

            combineAdapter = new CombineAdapter(getActivity(), R.layout.combine_bill_child_list, checkBox_combines);
            prefernce.setAdapter(combineAdapter);

        }

        // Lowers the quantity by one but never below 1. Reaching the floor shows errmsg and resets
        // the text to 1.
        Button decrement = (Button) dialog1.findViewById(R.id.decrement);
        decrement.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                number_count = Integer.parseInt(editcount.getText().toString().trim());
                number_count--;
                if (number_count < 1) {
                    number_count = 1;
                    errmsg.setVisibility(View.VISIBLE);
                    editcount.setText("" + number_count);
                    // The empty check avoids parsing "" before any rate is known. Example: going
                    // from 2 down to 1 with rate 40 shows "40.00 /-".
                    if(!defaultrate_popup.equals("")) {
                        rateText.setText(String.format("%.2f", Float.parseFloat(defaultrate_popup)) + " /-");
                    }
                } else {
                    editcount.setText("" + number_count);
                    if(!defaultrate_popup.equals("")) {
                        rateText.setText(String.format("%.2f", number_count * Float.parseFloat(defaultrate_popup))
                                + " /-");
                    }
                    errmsg.setVisibility(View.GONE);
                }

            }
        });

        // Raises the quantity with no upper limit. Example: going from 2 to 3 with rate 40 shows
        // "120.00 /-". Both quantity buttons multiply by defaultrate_popup, not by a typed manual
        // rate.
        Button increment = (Button) dialog1.findViewById(R.id.increment);
        increment.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                int number = Integer.parseInt(editcount.getText().toString().trim());
                number = number + 1;
                editcount.setText("" + number);
                if(!defaultrate_popup.equals("")) {
                    rateText.setText(String.format("%.2f", number * Float.parseFloat(defaultrate_popup)) + " /-");
                }
            }
        });

        // The container is cleared first so views from an earlier build are not kept.
        LinearLayout dynamic_layout = (LinearLayout) dialog1.findViewById(R.id.dynamic_layout);
        dynamic_layout.removeAllViews();
        // Single-element arrays. The loop below runs once, with i = 0, and builds one vertical
        // block holding a horizontal scroller of portion buttons.
        LinearLayout[] rlparent = new LinearLayout[1];
        HorizontalScrollView[] svhorizontal = new HorizontalScrollView[1];
        LinearLayout[] rlhorchairview = new LinearLayout[1];

        for (int i = 0; i < 1; i++) {

            float scale = getResources().getDisplayMetrics().density;
            int dpAsPixels = (int) (1 * scale + 0.5f);
            LinearLayout.LayoutParams horizontalqtyparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            LinearLayout.LayoutParams mainparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            mainparams.setMargins(5, 5, 5, 5);
            LinearLayout.LayoutParams scrollparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            scrollparams.gravity = Gravity.CENTER_VERTICAL;
            scrollparams.weight = 0.9f;
            scrollparams.setMargins(0, 5, 0, 0);
            LinearLayout.LayoutParams quantityparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            quantityparams.gravity = Gravity.CENTER_VERTICAL;
            quantityparams.setMargins(5, 5, 5, 5);
            // One button per portion; the array is final so each click handler can reset the other
            // buttons' backgrounds.
            final Button[] bttnquantity = new Button[item_portion.length];
            rlparent[i] = new LinearLayout(getActivity());
            rlparent[i].setOrientation(LinearLayout.VERTICAL);
            rlparent[i].setLayoutParams(mainparams);
            rlparent[i].setId(i + 10000);
            rlparent[i].setPadding(10, 10, 10, 10);
            dynamic_layout.addView(rlparent[i]);
            svhorizontal[i] = new HorizontalScrollView(getActivity());
            svhorizontal[i].setLayoutParams(scrollparams);
            svhorizontal[i].setHorizontalScrollBarEnabled(false);   // hides the scrollbar
            rlparent[i].addView(svhorizontal[i]);

            rlhorchairview[i] = new LinearLayout(getActivity());
            rlhorchairview[i].setLayoutParams(horizontalqtyparams);
            rlhorchairview[i].setTag("HorScrollVw");
            svhorizontal[i].addView(rlhorchairview[i]);

            int k = 1;
            for (int j = 0; j < item_portion.length; j++) {

                bttnquantity[j] = new Button(getActivity());
                bttnquantity[j].setLayoutParams(quantityparams);
                // The tag holds the portion id that is written to ter_portion. The view id holds
                // the array index j, which the click handler uses to read rate[id].
                bttnquantity[j].setTag(item_portion_id[j]);
                bttnquantity[j].setBackgroundResource(R.drawable.buttonblackborder);
                bttnquantity[j].setText(item_portion[j]);
                bttnquantity[j].setPadding(10, 0, 10, 0);
                bttnquantity[j].setTextColor(Color.parseColor("#000000"));
                bttnquantity[j].setId(j);
                rlhorchairview[i].addView(bttnquantity[j]);
                k++;
                // The default portion is highlighted and its rate shown. Example: a default rate
                // of "0" shows "0.00 /-" but sets defaultrate_popup to "1", so the zero-rate check
                // on add passes for it.
                if(defaultportion[j].equals("Y")){
                    bttnquantity[j].setBackgroundResource(R.drawable.portionselected);
                    bttnquantity[j].setPadding(10, 0, 10, 0);

                    portionid_selected = item_portion_id[j];
                    selectedrate = rate[j];
                    if (Float.parseFloat(selectedrate) == 0) {
                        defaultrate_popup = "1";
                    } else {
                        defaultrate_popup = rate[j];
                    }
                    rateText.setText(String.format("%.2f", Float.parseFloat(rate[j])).concat(" /-"));
                } else if (portionid_selected.equals("empty")) {
                    defaultrate_popup = "0";
                }

                // A tap resets every button's border, highlights the tapped one and makes it the
                // selected portion. Example: count 2 and rate "55" show "110.00 /-". Here
                // defaultrate_popup takes the raw rate, so a tapped zero-rate portion does fail
                // the add check.
                bttnquantity[j].setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        for (int p = 0; p < item_portion.length; p++) {
                            bttnquantity[p].setBackgroundResource(R.drawable.buttonblackborder);
                        }
                        int id = v.getId();
                        bttnquantity[id].setBackgroundResource(R.drawable.portionselected);
                        portionid_selected = v.getTag().toString().trim();
                        selectedrate = rate[id];
                        defaultrate_popup = rate[id];
                        int number = Integer.parseInt(editcount.getText().toString().trim());
                        rateText.setText(String.format("%.2f", number * Float.parseFloat(selectedrate)) + " /-");

                    }
                });
            }
        }

        // Written into ter_type and used in the duplicate check, so rows of other types never
        // count as duplicates.
        final String type = "Dinein";

        // Checks run in order: nonzero rate, chosen portion, then nonempty and nonzero quantity.
        // The first failure sets errmsg and stops the add.
        Button dinein = (Button) dialog1.findViewById(R.id.dinein);
        dinein.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (Float.parseFloat(defaultrate_popup) == 0) {
                    errmsg.setVisibility(View.VISIBLE);
                    errmsg.setText(R.string.rate_greater_zero);
                } else {
                    errmsg.setVisibility(View.GONE);

                    if (portionid_selected.equals("empty")) {
                        errmsg.setVisibility(View.VISIBLE);
                        errmsg.setText(R.string.select_portion);
                    } else {
                        quantity = editcount.getText().toString().trim();
                        if (quantity.equals("") || quantity.equals(null)) {
                            errmsg.setVisibility(View.VISIBLE);
                            errmsg.setText(R.string.qty_min_one);
                        } else {
                            errmsg.setVisibility(View.GONE);
                            int c = Integer.parseInt(quantity);
                            if (c == 0 || quantity.equals("") || quantity.equals(null)) {
                                errmsg.setVisibility(View.VISIBLE);
                                errmsg.setText(R.string.qty_min_one);
                            } else {
                                try {
                                    sqliteClass.open();
                                    String sql3 = "select * from tbl_ordernumber";
                                    final Cursor ordercursor = sqliteClass.getterClass(sql3);

                                    // Only the first row of tbl_ordernumber is read. A non-blank
                                    // temp_ordernumber there is reused; otherwise a new number is
                                    // made and inserted.
                                    if (ordercursor.getCount() > 0) {
                                        if (ordercursor.getString(ordercursor.getColumnIndex("temp_ordernumber")).equals("") || ordercursor.getString(ordercursor.getColumnIndex("temp_ordernumber")).equals("null") || ordercursor.getString(ordercursor.getColumnIndex("temp_ordernumber")) == null) {
                                            Random random = new Random();
                                            // Example: a random draw of 48213 gives "TEMP-48213".
                                            // Draws range from 0 to 999999999.
                                            temp_orderid = "TEMP-" + random.nextInt(1000000000);
                                            String sqlcmd = "insert into tbl_ordernumber (temp_ordernumber) values ('" + temp_orderid + "')";
                                            sqliteClass.setterValues(sqlcmd);
                                        } else {
                                            temp_orderid = ordercursor.getString(ordercursor.getColumnIndex("temp_ordernumber"));
                                        }

                                    } else if (ordercursor.getCount() == 0) {
                                        // An empty table gets a fresh number in the same way.
                                        Random random = new Random();
                                        temp_orderid = "TEMP-" + random.nextInt(1000000000);
                                        String sqlcmd = "insert into tbl_ordernumber (temp_ordernumber) values ('" + temp_orderid + "')";
                                        sqliteClass.setterValues(sqlcmd);
                                    }

                                    // The typed text comes first, and each checked box then
                                    // appends its table_number, with a comma between entries. The placeholder
                                    // entry is part of the box list too.
                                    textselectedpref = preftext.getText().toString().trim();
                                    List<CheckBox_Combine> box = combineAdapter.getBox();

                                    // Example: the typed text "less oil" with two checked entries
                                    // "A" and "B" gives "less oil,A,B". With no typed text the
                                    // result is "A,B".
                                    for (CheckBox_Combine bx : box) {

                                        if (bx.aBoolean) {
                                            if (textselectedpref.equals("")) {
                                                textselectedpref = textselectedpref.concat(bx.table_number);
                                            } else {
                                                textselectedpref = textselectedpref.concat(",");
                                                textselectedpref = textselectedpref.concat(bx.table_number);
                                            }
                                        }

                                    }
                                    // Double single quotes so the typed preference text can't break the SQL statement
                                    textselectedpref = textselectedpref.replace("'", "''");

                                    // The manual path takes the rate from the typed field, with
                                    // quotes doubled for the SQL text, and marks ter_rate_type
                                    // "Y".
                                    if (temp_manual.equals("Y")) {

                                        selectedrate = dynamic_rate.getText().toString().trim().replace("'", "''");
                                        dynamicratelocal = "Y";
                                        if (!selectedrate.equals("") && selectedrate != null) {
                                            // A row counts as a duplicate when menu, order number,
                                            // portion, type and the status "Added" all match. The
                                            // join adds the portion name for the message.
                                            String check = "select t.*,p.pm_portionname" +
                                                    " from tbl_ta_ha_order t,tbl_portionmaster p" +
                                                    " where  t.ter_portion = p.pm_id and t.ter_menuid = '" + menuId + "' and t.ter_orderno = '" + temp_orderid + "'" +
                                                    " and t.ter_portion = '" + portionid_selected + "' and t.ter_status = 'Added' and t.ter_type = '" + type + "'";
                                            Cursor cursor = sqliteClass.getterClass(check);
                                            if (cursor.getCount() == 0) {
                                                String itemadd;
                                                // With no dropdown id the row is inserted without
                                                // ter_preference; otherwise droptextselectedid fills
                                                // that column.
                                                if (droptextselectedid.equals("") || droptextselectedid == null) {
                                                    itemadd = "INSERT INTO tbl_ta_ha_order(ter_orderno,ter_branchid, ter_menuid, ter_portion, ter_rate, ter_qty, ter_status, ter_preferencetext, ter_orderfrom, ter_entrydate, ter_entrytime, ter_entryuser, ter_esttime, ter_staff, ter_type, ter_rate_type,ter_flag) VALUES ('" + temp_orderid + "','" + branchId + "','" + menuId + "','" + portionid_selected + "','" + selectedrate + "','" + quantity + "','Added','" + textselectedpref + "','Android_Interface','" + currentDate + "','" + currentTime + "','" + user_name + "','" + est_time + "','" + staff_id + "','" + type + "','" + dynamicratelocal + "','N')";
                                                } else {
                                                    itemadd = "INSERT INTO tbl_ta_ha_order(ter_orderno,ter_branchid, ter_menuid, ter_portion, ter_rate, ter_qty, ter_status, ter_preference, ter_preferencetext, ter_orderfrom, ter_entrydate, ter_entrytime, ter_entryuser, ter_esttime, ter_staff, ter_type, ter_rate_type,ter_flag) VALUES ('" + temp_orderid + "','" + branchId + "','" + menuId + "','" + portionid_selected + "','" + selectedrate + "','" + quantity + "','Added','" + droptextselectedid + "','" + textselectedpref + "','Android_Interface','" + currentDate + "','" + currentTime + "','" + user_name + "','" + est_time + "','" + staff_id + "','" + type + "','" + dynamicratelocal + "','N')";
                                                }
                                                // After a successful insert the dialog closes and
                                                // getCartCount re-reads the count, so the badge
                                                // includes the new row.
                                                sqliteClass.setterValues(itemadd);
                                                dialog1.cancel();
                                                getCartCount();
                                                Toast.makeText(getActivity(), "Item inserted", Toast.LENGTH_SHORT).show();
                                            } else {
                                                // Names the existing row's portion, as in "Item with
                                                // <portion name> already exists". The dialog stays
                                                // open.
                                                String temp = cursor.getString(cursor.getColumnIndex("pm_portionname"));
                                                Toast.makeText(getActivity(), "Item with " + temp + " already exists", Toast.LENGTH_SHORT).show();
                                            }
                                            sqliteClass.close();
                                        } else {
                                            // An empty typed rate closes the connection and keeps
                                            // the dialog open with an error.
                                            sqliteClass.close();
                                            errmsg.setVisibility(View.VISIBLE);
                                            errmsg.setText(R.string.rate_cant_be_empty);
                                        }

                                    } else if (temp_manual.equals("N")) {

                                        // The fixed-rate path uses selectedrate from the chosen or
                                        // default portion button and marks ter_rate_type "N".
                                        dynamicratelocal = "N";

                                        // Uses the same duplicate rule and insert forms as the
                                        // manual path; only the rate source and ter_rate_type
                                        // differ.
                                        String check = "select t.*,p.pm_portionname" +
                                                " from tbl_ta_ha_order t,tbl_portionmaster p" +
                                                " where  t.ter_portion = p.pm_id and t.ter_menuid = '" + menuId + "' and t.ter_orderno = '" + temp_orderid + "'" +
                                                " and t.ter_portion = '" + portionid_selected + "' and t.ter_status = 'Added' and t.ter_type = '" + type + "'";
                                        Cursor cursor = sqliteClass.getterClass(check);
                                        if (cursor.getCount() == 0) {

                                            String itemadd;

                                            if (droptextselectedid.equals("") || droptextselectedid == null) {
                                                itemadd = "INSERT INTO tbl_ta_ha_order(ter_orderno,ter_branchid, ter_menuid, ter_portion, ter_rate, ter_qty, ter_status, ter_preferencetext, ter_orderfrom, ter_entrydate, ter_entrytime, ter_entryuser, ter_esttime, ter_staff, ter_type, ter_rate_type,ter_flag) VALUES ('" + temp_orderid + "','" + branchId + "','" + menuId + "','" + portionid_selected + "','" + selectedrate + "','" + quantity + "','Added','" + textselectedpref + "','Android_Interface','" + currentDate + "','" + currentTime + "','" + user_name + "','" + est_time + "','" + staff_id + "','" + type + "','" + dynamicratelocal + "','N')";
                                            } else {
                                                itemadd = "INSERT INTO tbl_ta_ha_order(ter_orderno,ter_branchid, ter_menuid, ter_portion, ter_rate, ter_qty, ter_status, ter_preference, ter_preferencetext, ter_orderfrom, ter_entrydate, ter_entrytime, ter_entryuser, ter_esttime, ter_staff, ter_type, ter_rate_type,ter_flag) VALUES ('" + temp_orderid + "','" + branchId + "','" + menuId + "','" + portionid_selected + "','" + selectedrate + "','" + quantity + "','Added','" + droptextselectedid + "','" + textselectedpref + "','Android_Interface','" + currentDate + "','" + currentTime + "','" + user_name + "','" + est_time + "','" + staff_id + "','" + type + "','" + dynamicratelocal + "','N')";
                                            }

                                            sqliteClass.setterValues(itemadd);
                                            dialog1.cancel();
                                            getCartCount();
                                            Toast.makeText(getActivity(), "Item inserted", Toast.LENGTH_SHORT).show();

                                        } else {
                                            String temp = cursor.getString(cursor.getColumnIndex("pm_portionname"));
                                            Toast.makeText(getActivity(), "Item with " + temp + " already exists", Toast.LENGTH_SHORT).show();
                                        }

                                        sqliteClass.close();
                                    }

                                } catch (Exception ignored) {

                                }
                            }
                        }
                    }
                }
            }
        });

        // Closes without writing anything. The temp_* fields and arrays keep the last item's
        // values until the next tap.
        Button cancel = (Button) dialog1.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog1.cancel();
            }
        });
    }
    /**
     * Counts the rows of the current order whose status is "Added" and whose ter_flag is 'N', the
     * values each insert in the add handler writes.
     */
    private void getCartCount() {
        try {

            sqliteClass.open();
            // To Get Cart Count
            String tem = "select * from tbl_ordernumber";
            Cursor cursor = sqliteClass.getterClass(tem);
            if (cursor.getCount() > 0) {
                // Only the first row's order number is used, the same row the add handler reads.
                String nu = cursor.getString(cursor.getColumnIndex("temp_ordernumber"));
                String sql = "select * from tbl_ta_ha_order where ter_orderno='" + nu + "' and ter_status = 'Added' and ter_flag='N'";
                Cursor cartcursor = sqliteClass.getterClass(sql);
                int len = cartcursor.getCount();
                // count is stored before the badge is touched. If the action view is not inflated
                // yet, the badge is skipped and onCreateOptionsMenu still shows the right number from
                // this field.
                count = String.valueOf(len);
                if (cartcount != null) {
                    cartcount.setText(count);
                }
            } else {
                // With no order number row, the badge shows 0 if it is already inflated.
                if (cartcount != null) {
                    cartcount.setText("0");
                }
            }
            sqliteClass.close();
        } catch (Exception ignored) {

        }
    }
    /**
     * Inflates the cart action view, fills its badge from the count field and sends taps on it to
     * CartPage. The search view inside it is hidden.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.itemlist_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
        View count = menu.findItem(R.id.cartpage1).getActionView();// It is By default set to the included view
        cartcount = (TextView) count.findViewById(R.id.actionbar_notifcation_textview);
        LinearLayout iamge = (LinearLayout)count.findViewById(R.id.cart);
        // this.count is needed because the local View named count hides the String field.
        cartcount.setText(this.count);
        iamge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment = new CartPage();
                mFragmentManager = getActivity().getSupportFragmentManager();
                mFragmentTransaction = mFragmentManager.beginTransaction();
                mFragmentTransaction.replace(R.id.containerView, fragment).commit();
            }
        });

        View search = count.findViewById(R.id.search);
        search.setVisibility(View.GONE);

    }
    /**
     * Set by get_DynamicData each time the dialog is built, and read by the add handler's getBox
     * call.
     */
    CombineAdapter combineAdapter;
    List<CheckBox_Combine> checkBox_combines;

    /**
     * Forwards the uri only when a listener is set; onDetach clears the listener.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the reference stops onButtonPressed from calling into a detached host.
        mListener = null;
    }

    /**
     * A host that wants Uri events from this fragment implements this interface and is called
     * through onButtonPressed.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

}
