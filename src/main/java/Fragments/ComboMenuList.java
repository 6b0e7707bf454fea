/*
 * Lists the packs of one combo in a two-column grid and lets the user shape one pack and add it to
 * the current table order, using SQL on the local SQLite database through SqliteClass. Tapping a
 * pack empties tbl_combo_adding_details and refills it with one working row per active pack menu,
 * each carrying a cod_menu_add flag that marks a default pick for each option label. A dialog then
 * offers a spinner of the pack's labels; choosing a label lists the matching working rows, and
 * ticking one rewrites the flags for that label. Confirming copies every row flagged 'Y' into
 * tbl_combo_ordering_details and tbl_tableorder under one shared ordering count, then refreshes
 * the cart badge. The outer fragment and both inner adapters share sqliteClass, dialog1,
 * number_count and menuComboLists, so the option list and its update handler work only once the
 * pack dialog is open.
 */
package Fragments;

import Items.ComboList;
import Items.MenuComboList;

import Support_Class.Dialog_class;
import Support_Class.ProgressShow;
import Support_Class.SqliteClass;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import norlania.explore.counter.counter_exp.Login;
import norlania.explore.counter.counter_exp.R;
import norlania.explore.counter.counter_exp.SplashScreen;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the combo id and name from its arguments, shows that combo's packs, and navigates to the
 * menu or the cart by replacing the activity's frame_container.
 */
public class ComboMenuList extends Fragment {
    /**
     * Argument key for the combo id, read into comboid in onCreate; ARG_PARAM2 carries the combo
     * name shown as the title.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    RecyclerView recyclerView,mrecyclerView;
    SqliteClass sqliteClass;
    View rootView;
    private String comboid;
    private String comboname;
    TextView cartcount;
    /**
     * Last cart total read by getCartCount, kept as text so onCreateOptionsMenu can show it even
     * when the menu is built after the count was read.
     */
    String count="0";
    Fragment fragment =null;
    ComboMenuListAdapter menuListAdapter;
    ComboItemListAdapter comboItemListAdapter;
    List<ComboList> comboLists=new ArrayList<>();
    Dialog_class dialog_class=new Dialog_class();
    ProgressDialog pDialog;
    Dialog dialog1;
    /**
     * Read once, when the fragment instance is constructed, and written into every tbl_tableorder
     * row this screen inserts.
     */
    final String branch_id = SplashScreen.branchid;
    FragmentManager mFragmentManager;
    FragmentTransaction mFragmentTransaction;
    /**
     * Pack quantity chosen in the dialog; AddComboPopup resets it to 1. The pack tap handler reads
     * it before the dialog opens, so working rows store whatever value the previous dialog left,
     * while addtoCart receives the quantity current at the moment of confirming.
     */
    int number_count = 1;
    /**
     * Rows of the dialog's option list; menuComboListingNew clears and refills this same list and
     * hands it to a new ComboItemListAdapter each time.
     */
    List<MenuComboList> menuComboLists=new ArrayList<>();
    /**
     * Puts the combo id under ARG_PARAM1 and the combo name under ARG_PARAM2; onCreate reads them
     * back in that order.
     */
    public static ComboMenuList newInstance(String param1, String param2) {
        ComboMenuList fragment = new ComboMenuList();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }
    public ComboMenuList() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments both fields stay null, and string concatenation then puts the text
        // "null" into the title and the pack query.
        if (getArguments() != null) {

            comboid= getArguments().getString(ARG_PARAM1);
            comboname= getArguments().getString(ARG_PARAM2);
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Needed for onCreateOptionsMenu to run, which is where the cart badge view is obtained.
        setHasOptionsMenu(true);
        // onCreateView has already run by this point and used its own SqliteClass for
        // comboListing; this instance replaces it for later calls.
        sqliteClass=new SqliteClass(getActivity());
        // If the options menu is not built yet, the result only lands in count and is shown once
        // onCreateOptionsMenu runs.
        getCartCount();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The recycler view and the database helper must both be set before comboListing runs
        // below.
        rootView = inflater.inflate(R.layout.fragment_combo_menu_list, container, false);
        recyclerView=(RecyclerView)rootView.findViewById(R.id.recyclerview);
        sqliteClass=new SqliteClass(getActivity());
        // The title view is looked up by the support library's id, so the inflated layout has to
        // declare a view with that id.
        TextView top_textview= (TextView) rootView.findViewById(android.support.v4.R.id.top);
        top_textview.setText(comboname);
        // The bottom bar returns to MenuFragment; the replace is committed without addToBackStack,
        // so back does not return to this list.
        rootView.findViewById(R.id.bottmlinear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment = new MenuFragment();
                mFragmentManager = getActivity().getSupportFragmentManager();
                mFragmentTransaction = mFragmentManager.beginTransaction();
                mFragmentTransaction.replace(R.id.frame_container,fragment).commit();
            }
        });
        // The second bottom button opens MenuCartFragment in the same container.
        LinearLayout btn_Cart = (LinearLayout) rootView.findViewById(R.id.bottmlinear2);
        btn_Cart.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                fragment=new MenuCartFragment();
                mFragmentManager = getActivity().getSupportFragmentManager();
                mFragmentTransaction = mFragmentManager.beginTransaction();
                mFragmentTransaction.replace(R.id.frame_container, fragment).commit();
            }
        });

        comboListing(comboid);
        return rootView;
    }

    /**
     * Joins each pack with its rate rows and keeps only packs that have rate mode 'DI' for
     * Login.default_floor_id and at least one row in tbl_combo_pack_menus. Because the WHERE tests
     * cpr columns, a pack without a matching rate row is dropped despite the left join. Each
     * result row becomes a ComboList appended to comboLists, which this method does not clear, and
     * the grid adapter is then built over that list.
     */
    public void comboListing(String comboid){
        sqliteClass.open();
        String sql = "select cp.*,cpr.cpr_rate from tbl_combo_packs cp" +
                " left join tbl_combo_pack_rates cpr on cpr.cpr_combo_pack_id =cp.cp_id where " +
                " cpr.cpr_mode='DI' and cp_id IN(SELECT distinct(cpm_combo_pack_id) FROM tbl_combo_pack_menus )" +
                " and cp_combo='"+comboid+"' and cpr_floor_id='"+Login.default_floor_id+"'";
        Cursor cursor = sqliteClass.getterClass(sql);

        // Reads the row the cursor currently points at and then advances, once per result row.
        int len = cursor.getCount();
        for (int i = 0; i < len; i++) {
            String cp_id=  cursor.getString(cursor.getColumnIndex("cp_id"));
            String cp_pack_name = cursor.getString(cursor.getColumnIndex("cp_pack_name"));
            String cp_combo = cursor.getString(cursor.getColumnIndex("cp_combo"));
            String cp_pack_qty = cursor.getString(cursor.getColumnIndex("cp_pack_qty"));
            String cpr_rate = cursor.getString(cursor.getColumnIndex("cpr_rate"));
            // The rate kept here is later parsed as a number for both the price label and the
            // stored totals.
            ComboList comboList = new ComboList(cp_id, cp_pack_name, cp_combo, cp_pack_qty,cpr_rate);
            comboLists.add(comboList);
            cursor.moveToNext();
        }
        menuListAdapter = new ComboMenuListAdapter(getActivity(), comboLists);
        recyclerView.setHasFixedSize(true);
        // Two cells per row.
        GridLayoutManager gridLayoutManager=new GridLayoutManager(getActivity(),2);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(menuListAdapter);

    }

    /**
     * Sums two counts for the current order (Vaccant_Fragment.tempid) at this branch with status
     * 'Added': distinct menu ids among non-combo rows, plus distinct combo ordering counts among
     * combo rows, so a combo counts once however many menus it holds. Example: two plain menus and
     * one combo of three menus sharing ordering count 5 give 2 + 1 = 3. Any exception is caught
     * and ignored, leaving count and the badge unchanged.
     */
    private void getCartCount() {
        try{

            sqliteClass.open();
            String count1="select sum(c) as count from(" +
                    "select count(distinct(ter_menuid)) as c from tbl_tableorder " +
                    "where ter_orderno = '" + Vaccant_Fragment.tempid + "' and ter_combo='N' and " +
                    " ter_branchid = '" + SplashScreen.branchid + "' and ter_status ='Added'" +
                    "union all " +
                    "select count(distinct (ter_count_combo_ordering)) as c from tbl_tableorder " +
                    "where ter_orderno = '" + Vaccant_Fragment.tempid + "' and ter_combo='Y' and " +
                    " ter_branchid = '" + SplashScreen.branchid + "' and ter_status ='Added')";
            Cursor cursor = sqliteClass.getterClass(count1);

            // The outer aggregate has no GROUP BY, so the query returns exactly one row.
            count =cursor.getString(cursor.getColumnIndex("count"));
            cursor.close(); sqliteClass.close();
            // cartcount stays null until onCreateOptionsMenu assigns it; until then the value
            // waits in count.
            if (cartcount != null) {
                cartcount.setText(count);
            }

        }
        catch (Exception e){

        }
    }

    /**
     * Binds one grid cell per pack. It also holds the pack dialog and the two insert helpers,
     * which write to the outer fragment's shared database helper and dialog.
     */
    class ComboMenuListAdapter extends RecyclerView.Adapter<ComboMenuListAdapter.OnBindHolder>{

        Context context;
        List<ComboList> comboLists;
        /**
         * Label currently chosen in the dialog's spinner; it decides which working rows
         * menuComboListingNew shows.
         */
        String Selected_heading;
        public ComboMenuListAdapter(FragmentActivity activity, List<ComboList> comboLists) {
            this.context = activity;
            this.comboLists = comboLists;

        }

        @Override
        public OnBindHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.combolist_child,parent,false);
            return new OnBindHolder(view);
        }

        @Override
        public void onBindViewHolder(final OnBindHolder holder, final int position) {
            holder.txtName.setText(comboLists.get(position).getCp_pack_name());

            // Runs on every bind, so each time a cell is shown it re-queries the pack's active
            // menus (matched on both combo id and pack id) joined to their names.
            String sqlMenu="SELECT `cpm_id`, `cpm_menu_id`, `cpm_combo_pack_id`, `cpm_combo_id`, " +
                    "`cpm_menu_sale_type`, `cpm_menu_type_label_id`, `cpm_menu_qty`, `cpm_menu_active`," +
                    "mm.mr_menuid,mm.mr_menuname FROM `tbl_combo_pack_menus` left join tbl_menumaster mm " +
                    "on mm.mr_menuid=cpm_menu_id " +
                    "WHERE `cpm_combo_id`='"+comboid+"' and `cpm_combo_pack_id`='"+comboLists.get(position).getCp_id()+
                    "' and `cpm_menu_active`='Y'";
            sqliteClass.open();
            Cursor cursor = sqliteClass.getterClass(sqlMenu);
            int len = cursor.getCount();
            String SEPARATOR=",";
            List<String> menulist=new ArrayList<>();
            StringBuilder csvBuilder = new StringBuilder();
            for (int i = 0; i < len; i++) {
                String menuname = cursor.getString(cursor.getColumnIndex("mr_menuname"));
                menulist.add(menuname);
                cursor.moveToNext();
            }
            cursor.close();
            for(String s :menulist){
                csvBuilder.append(s);
                csvBuilder.append(SEPARATOR);
            }
            String csv = csvBuilder.toString();
            // Drops the trailing separator: names Tea and Cake build "Tea,Cake," and end as
            // "Tea,Cake"; with no names the empty string stays empty.
            String csv1=csv.isEmpty() ? csv : csv.substring(0, csv.length()-SEPARATOR.length());
            holder.rate.setText(csv1);



            // Tapping a pack builds the working set in tbl_combo_adding_details and then opens the
            // dialog that edits it.
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ProgressShow ps=new ProgressShow();
                    ProgressDialog p_dial=ps.progressDialog(getActivity());
                    p_dial.show();
                    // position is captured at bind time, so these values come from the pack this
                    // cell was bound to.
                    final String pack_name=comboLists.get(position).getCp_pack_name();
                    final String cp_id=comboLists.get(position).getCp_id();
                    final String pack_rate=comboLists.get(position).getCpr_rate();
                    sqliteClass.open();
                    // Empties the whole working table, for every pack and order, so afterwards it
                    // holds only the pack being tapped; later queries on it lean on this.
                    String sqlDelete="delete from tbl_combo_adding_details";
                    sqliteClass.setterValues(sqlDelete);
                    // Unlike the bind query this one filters by pack id only. Ordering by sale
                    // type then label id groups rows of the same option label, which the
                    // first-pick counters below depend on.
                    String sql="select cpm.cpm_id, cpm.cpm_menu_id, cpm.cpm_combo_pack_id," +
                            " cpm.cpm_combo_id, cpm.cpm_menu_sale_type, cpm.cpm_menu_type_label_id," +
                            " cpm.cpm_menu_qty, cpm.cpm_menu_active,mm.mr_menuname,mm.mr_kotcounter," +
                            "ml.cml_label from tbl_combo_pack_menus cpm " +
                            "left join tbl_menumaster mm on mm.mr_menuid=cpm.cpm_menu_id " +
                            "left join tbl_combo_menu_labels ml on ml.cml_id=cpm.cpm_menu_type_label_id " +
                            "where cpm.cpm_combo_pack_id='"+cp_id+"'" +
                            "and cpm_menu_active='Y' order by cpm_menu_sale_type,cpm_menu_type_label_id asc";
                    Cursor cursor = sqliteClass.getterClass(sql);
                    int len = cursor.getCount();

                    String check_COD="select * FROM tbl_combo_ordering_details";
                    Cursor cursor_c_cod = sqliteClass.getterClass(check_COD);

                    // The next ordering count is 1 when tbl_combo_ordering_details is empty,
                    // otherwise its maximum plus one; a maximum of 7 gives 8. The confirm handler
                    // works out this number again on its own.
                    String c="select max(cod_count_combo_ordering) as max_orddering_count FROM tbl_combo_ordering_details";
                    Cursor cursor_c = sqliteClass.getterClass(c);
                    int orddering_count=1;
                    if(cursor_c_cod.getCount()>0){
                        String max_orddering_count=cursor_c.getString(cursor_c.getColumnIndex("max_orddering_count"));
                        orddering_count= Integer.parseInt(max_orddering_count) + 1;
                    }
                    // a and b ensure that only the first 'drinks' row and the first 'Option1' row
                    // are preselected.
                    int a=1,b=1;
                    for(int i=0;i<len;i++) {
                        int slno=i+1;
                        String added="";
                        String qty= String.valueOf(number_count);
                        // Line total is quantity times pack rate: 2 × 150.0 = 300.0, stored as the
                        // text "300.0".
                        Double total_rate=Double.parseDouble(qty) * Double.parseDouble(pack_rate);
                        String menu_qty=cursor.getString(cursor.getColumnIndex("cpm_menu_qty")) ;
                        String menu_id=cursor.getString(cursor.getColumnIndex("cpm_menu_id")) ;
                        String menu_name=cursor.getString(cursor.getColumnIndex("mr_menuname")) ;
                        String kotcounter=cursor.getString(cursor.getColumnIndex("mr_kotcounter")) ;
                        String  cpm_menu_sale_type=cursor.getString(cursor.getColumnIndex("cpm_menu_sale_type")) ;
                        String  cml_label=cursor.getString(cursor.getColumnIndex("cml_label")) ;
                        // Rows not of sale type 'Option' are always included. Among Option rows
                        // the first 'drinks' and first 'Option1' row get 'Y' and later ones 'N';
                        // 'Option 2' rows all get 'N'; any other label leaves the flag as an empty
                        // string. For drinks rows Tea then Coffee, Tea is 'Y' and Coffee 'N'.
                        if(!cpm_menu_sale_type.equals("Option")){
                            added="Y";
                        }else{
                            if(cml_label.equals("drinks")){
                                if(a==1){
                                    added="Y";
                                    a++;
                                }else{
                                    added="N";
                                }

                            }else if(cml_label.equals("Option1")){
                                if(b==1){
                                    added="Y";
                                    b++;
                                }else{
                                    added="N";
                                }

                            }else if(cml_label.equals("Option 2")){
                                added="N";
                            }
                        }

                        // Working rows carry an empty preference and status 'Added'; the
                        // preference typed in the dialog is applied only when the rows are copied
                        // to the order.
                        addtocombo(Vaccant_Fragment.tempid, comboid,cp_id, slno, qty, pack_rate, String.valueOf(total_rate),menu_id,menu_qty,"Added","",menu_name,orddering_count,kotcounter,added,cpm_menu_sale_type,cml_label);
                        cursor.moveToNext();
                    }
                    cursor.close(); cursor_c_cod.close(); cursor_c.close();
                    p_dial.dismiss();
                    // Opened only after all working rows are written, because the spinner's
                    // selection handler lists them at once.
                    AddComboPopup(pack_name,cp_id, pack_rate);
                }
            });

        }

        /**
         * Builds the confirm dialog: a quantity stepper with a live price, a preference field, and
         * a spinner of the pack's labels whose selection reloads the option list from the working
         * table. Its Add button copies the flagged working rows into the order through addtoCart.
         */
        public void AddComboPopup(String pack_name,String cp_id, final String pack_rate) {
            dialog1=dialog_class.comboAdd_to_confirm(getActivity());
            // Each dialog starts at quantity 1, matching the initial price shown below.
            number_count=1;
            Spinner spnr_combo_heading = (Spinner) dialog1.findViewById(R.id.spnr_combo_heading);
            LinearLayout add_combo = (LinearLayout) dialog1.findViewById(R.id.add_combo);
            TextView heading = (TextView) dialog1.findViewById(R.id.heading);
            LinearLayout increment = (LinearLayout) dialog1.findViewById(R.id.increment);
            LinearLayout decrement = (LinearLayout) dialog1.findViewById(R.id.decrement);
            final TextView errmsg = (TextView) dialog1.findViewById(R.id.err);
            final TextView editcount = (TextView) dialog1.findViewById(R.id.count);
            final TextView rateText = (TextView) dialog1.findViewById(R.id.portionrate);
            final EditText preftext = (EditText) dialog1.findViewById(R.id.preftext);
            // Price shown is quantity times rate with two decimals, e.g. 3 × 120.5 gives "361.50";
            // String.format uses the default locale for the decimal mark.
            rateText.setText(String.format("%.2f", (float) (number_count * Float.parseFloat(pack_rate))));
            heading.setText(pack_name);

            increment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {

                    errmsg.setVisibility(View.GONE);
                    // Reads the count back from the view before changing it, so the field always
                    // follows what is displayed.
                    number_count = Integer.parseInt(editcount.getText().toString().trim());
                    number_count++;
                    editcount.setText("" + number_count);
                    rateText.setText(String.format("%.2f", (float) (number_count * Float.parseFloat(pack_rate))));
                }
            });

            decrement.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {

                    errmsg.setVisibility(View.GONE);
                    number_count = Integer.parseInt(editcount.getText().toString().trim());
                    // Keeps the quantity at 1 or above; pressing decrement at 1 leaves it at 1.
                    if (number_count <= 1) {
                        number_count = 1;
                    } else {
                        number_count--;

                    }
                    editcount.setText("" + number_count);
                    rateText.setText(String.format("%.2f", (float) (number_count * Float.parseFloat(pack_rate))));
                }
            });
            // DISTINCT applies to label and sale type pairs; every non-Option pair is then shown
            // as "Must Select Items", so that entry appears once per such pair.
            String   sql="select DISTINCT ml.cml_label,cpm.cpm_menu_sale_type from tbl_combo_pack_menus cpm " +
                    "left join tbl_menumaster mm on mm.mr_menuid=cpm.cpm_menu_id " +
                    "left join tbl_combo_menu_labels ml on ml.cml_id=cpm.cpm_menu_type_label_id " +
                    "where cpm.cpm_combo_pack_id='"+cp_id+"' and cpm_menu_active='Y' order by cpm_menu_sale_type,cpm_menu_type_label_id asc";

            sqliteClass.open();
            final List<String> labellist = new ArrayList<String>();
            Cursor cursor = sqliteClass.getterClass(sql);
            int len = cursor.getCount();
            // With no rows the spinner is empty and no option list is loaded.
            if (len > 0) {
                for (int i = 0; i < len; i++) {
                    String menu_sale_type;
                    String menulabel=cursor.getString(cursor.getColumnIndex("cml_label"));
                    menu_sale_type=cursor.getString(cursor.getColumnIndex("cpm_menu_sale_type"));
                    if(!menu_sale_type.equals("Option")){
                        menulabel="Must Select Items";
                    }
                    cursor.moveToNext();
                    labellist.add(menulabel);
                }
            }
            ArrayAdapter<String> labelAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_head, labellist);

            labelAdapter.setDropDownViewResource(R.layout.center_spinner);
            spnr_combo_heading.setAdapter(labelAdapter);
            // Android spinners normally report their initial selection too, so the first label's
            // list loads when the dialog appears.
            spnr_combo_heading.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

                public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                    Selected_heading = labellist.get(pos);
                    // "Must Select Items" routes menuComboListingNew to the non-Option rows; any
                    // other text is treated as an option label.
                    menuComboListingNew(cp_id,dialog1,Selected_heading);
                }
                @Override
                public void onNothingSelected(AdapterView<?> arg0) {
                    Selected_heading=labellist.get(0);
                    menuComboListingNew(cp_id,dialog1,Selected_heading);
                }

            });


            // Copies every working row flagged 'Y' into the order. All rows of one confirm share a
            // freshly computed ordering count, which is what lets getCartCount count the combo
            // once.
            add_combo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    String pref= preftext.getText().toString().trim();
                    // No pack filter is needed because the tap handler emptied the working table
                    // before filling it with this pack.
                    String sql="select * from tbl_combo_adding_details where cod_menu_add='Y'";
                    Cursor cursor=sqliteClass.getterClass(sql);
                    int len=cursor.getCount();

                    String check_COD="select * FROM tbl_combo_ordering_details";
                    Cursor cursor_c_cod = sqliteClass.getterClass(check_COD);

                    String c="select max(cod_count_combo_ordering) as max_orddering_count FROM tbl_combo_ordering_details";
                    Cursor cursor_c = sqliteClass.getterClass(c);
                    int orddering_count=1;
                    // Same rule as on tap: 1 for an empty table, else maximum plus one.
                    if(cursor_c_cod.getCount()>0){
                        String max_orddering_count=cursor_c.getString(cursor_c.getColumnIndex("max_orddering_count"));
                        orddering_count= Integer.parseInt(max_orddering_count) + 1;
                    }
                    for(int i=0;i<len;i++) {
                        // Serial numbers run over the flagged rows only: five working rows with
                        // three flagged give serials 1 to 3.
                        int slno=i+1;
                        String qty= String.valueOf(number_count);
                        Double total_rate=Double.parseDouble(qty) * Double.parseDouble(pack_rate);
                        String menu_qty=cursor.getString(cursor.getColumnIndex("cod_menu_qty")) ;
                        String menu_id=cursor.getString(cursor.getColumnIndex("cod_menu_id")) ;
                        String menu_name=cursor.getString(cursor.getColumnIndex("cod_menu_name")) ;
                        String kotcounter=cursor.getString(cursor.getColumnIndex("cod_kot_no")) ;

                        addtoCart(Vaccant_Fragment.tempid, comboid,cp_id, slno, qty, pack_rate, String.valueOf(total_rate),menu_id,menu_qty,"Added",pref,menu_name,orddering_count,kotcounter);
                        cursor.moveToNext();
                        // getCartCount closes the database after each row; addtoCart opens it
                        // again for the next one.
                        getCartCount();
                    }
                }
            });
        }

        /**
         * Writes one combo menu line into tbl_combo_ordering_details, takes the highest cod_id as
         * that line's entry id, and writes a matching tbl_tableorder row with ter_combo 'Y' that
         * points back to it. Stored quantity is menu quantity times combo quantity. On success it
         * dismisses the pack dialog and shows a toast; any exception shows its message instead and
         * leaves the dialog open.
         */
        public void addtoCart(String tempid,
                              String combo_id,
                              String combo_pack_id,
                              int slno,
                              String combo_qty,
                              String pack_rate,
                              String total_rate,
                              String menu_id,
                              String menu_qty,
                              String status,
                              String pref,
                              String menuname,
                              int max_orddering_count,
                              String kotcounter) {

            String checkUpdate="select * from tbl_combo_ordering_details" +
                    " where cod_combo_pack_id='"+combo_pack_id+"'" +
                    " and  cod_menu_id='"+menu_id+"' and cod_orderno='"+tempid+"'";
            try {
                sqliteClass.open();
                Cursor cursorUpdate=sqliteClass.getterClass(checkUpdate);
                cursorUpdate.getCount();
                cursorUpdate.close();
                    // For a menu quantity of 2 in a combo quantity of 3 this gives 6.0, stored as
                    // the text "6.0".
                    Double quantity =Double.parseDouble(menu_qty) * Double.parseDouble(combo_qty);
                    String  user_name  = Login.username;
                    String  staff_id =Login.staffid;
                    String default_floor_id= Login.default_floor_id;
                    String textselectedpref=pref;
                    String combo_entry_id="";
                    // The preference and menu name go through DatabaseUtils.sqlEscapeString, which
                    // quotes them and doubles any quote inside; the other values are placed
                    // between quotes as given.
                    String sql="insert into tbl_combo_ordering_details" +
                            "(cod_orderno," +
                            "cod_combo_id,cod_combo_pack_id," +
                            "cod_slno,cod_combo_qty," +
                            "cod_combo_pack_rate," +
                            "cod_combo_total_rate," +
                            "cod_menu_id," +
                            "cod_menu_qty," +
                            "cod_order_status," +
                            "cod_combo_preference," +
                            "cod_count_combo_ordering," +
                            "cod_menu_name," +
                            "cod_kot_no) values('" +
                            tempid + "','" + combo_id + "','" + combo_pack_id + "'," +
                            "'"+slno+"','" + combo_qty + "'," +
                            "'" + pack_rate + "','" + total_rate + "'," +
                            "'"+menu_id+"','"+menu_qty+"','"+status+"',"+DatabaseUtils.sqlEscapeString(textselectedpref)+"," +
                            "'"+max_orddering_count+"',"+DatabaseUtils.sqlEscapeString(menuname)+",'"+kotcounter+"')";
                    sqliteClass.setterValues(sql);

                    // Takes the highest cod_id as the row just inserted and stores it in
                    // ter_combo_entry_id to link the two tables.
                    String sql_max_id="select max(cod.cod_id) as id FROM tbl_combo_ordering_details cod";
                    Cursor cursor=sqliteClass.getterClass(sql_max_id);
                    int len1=cursor.getCount();
                    if(len1>0){
                        combo_entry_id=cursor.getString(cursor.getColumnIndex("id"));
                    }
                    cursor.close();
                    // Each row is written with portion '1', source 'Android_Interface', type
                    // 'Dinein', ter_preference '0', ter_flag 'N', and the combo's ordering count
                    // and KOT counter.
                    String sql_table_order = "insert into tbl_tableorder (" +
                            "ter_orderno,ter_branchid,ter_menuid,ter_portion," +
                            "ter_qty,ter_status,ter_orderfrom," +
                            "ter_entryuser, ter_staff, ter_type,ter_floorid," +
                            "ter_preference,ter_preferencetext,ter_combo_entry_id,ter_flag,ter_count_combo_ordering,ter_combo,ter_kotno" +
                            ")values(" +
                            "'" + tempid + "', '" + branch_id + "', '" + menu_id +"', " +
                            "'1', '" + quantity + "', '" + status +"','Android_Interface', " +
                            "'" + user_name + "', '" + staff_id + "', 'Dinein', " +
                            "'" + default_floor_id + "', '" + "0"+ "', " + DatabaseUtils.sqlEscapeString(textselectedpref)+"," +
                            " '" + combo_entry_id + "','N','"+max_orddering_count+"','Y','"+kotcounter+"')";
                    sqliteClass.setterValues(sql_table_order);
                // Runs once per copied row; after the first row the dialog is already closed.
                dialog1.dismiss();
                    Toast.makeText(getActivity(), "Added", Toast.LENGTH_SHORT).show();
            }
            catch (Exception e){
                Toast.makeText(getActivity(),e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
        /**
         * Inserts one working row into tbl_combo_adding_details. Besides the order fields it
         * stores the pick flag, sale type and label, which the spinner filter, the option list and
         * updateAddedmenu all match on. Any exception only shows its message.
         */
        public void addtocombo(String tempid,
                              String combo_id,
                              String combo_pack_id,
                              int slno,
                              String combo_qty,
                              String pack_rate,
                              String total_rate,
                              String menu_id,
                              String menu_qty,
                              String status,
                              String pref,
                              String menuname,
                              int max_orddering_count,
                              String kotcounter,
                              String added,
                              String type,
                              String label) {

            try {
                sqliteClass.open();
                String textselectedpref=pref;
                String sql="insert into tbl_combo_adding_details" +
                        "(cod_orderno," +
                        "cod_combo_id,cod_combo_pack_id," +
                        "cod_slno,cod_combo_qty," +
                        "cod_combo_pack_rate," +
                        "cod_combo_total_rate," +
                        "cod_menu_id," +
                        "cod_menu_qty," +
                        "cod_order_status," +
                        "cod_combo_preference," +
                        "cod_count_combo_ordering," +
                        "cod_menu_name," +
                        "cod_kot_no,cod_menu_add,cod_type,cod_label) values('" +
                        tempid + "','" + combo_id + "','" + combo_pack_id + "'," +
                        "'"+slno+"','" + combo_qty + "'," +
                        "'" + pack_rate + "','" + total_rate + "'," +
                        "'"+menu_id+"','"+menu_qty+"','"+status+"',"+DatabaseUtils.sqlEscapeString(textselectedpref)+"," +
                        "'"+max_orddering_count+"',"+DatabaseUtils.sqlEscapeString(menuname)+"," +
                        "'"+kotcounter+"','"+added+"','"+type+"','"+label+"')";
                sqliteClass.setterValues(sql);
            }
            catch (Exception e){
                Toast.makeText(getActivity(),e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public int getItemCount() {
            return comboLists.size();
        }

        /**
         * Holds the pack cell's views: name, the comma-joined menu list shown in the rate view,
         * and the tappable row layout.
         */
        class OnBindHolder extends RecyclerView.ViewHolder{

            TextView txtName;
            TextView rate;
            LinearLayout layout;
            RecyclerView recyclerView;
            public OnBindHolder(View convertview) {
                super(convertview);
                txtName=(TextView)convertview.findViewById(R.id.item_name);
                rate=(TextView)convertview.findViewById(R.id.rate);
                layout=(LinearLayout)convertview.findViewById(R.id.linear);
                layout=(LinearLayout)convertview.findViewById(R.id.linear);
            }
        }
    }
    /**
     * Shows working rows for one spinner entry: for "Must Select Items" the non-Option rows of the
     * pack, otherwise the Option rows whose label equals type. It refills the shared
     * menuComboLists and attaches a new adapter each call, so the checkboxes always mirror the
     * cod_menu_add values just stored.
     */
    public void menuComboListingNew(String combo_pack_id,Dialog dialog,String type) {
        sqliteClass.open();
        String sqlOptions="";
        if(type.equals("Must Select Items")){
            sqlOptions="SELECT * from tbl_combo_adding_details"+
                    " where cod_type !='Option' and cod_combo_pack_id='"+combo_pack_id+"'";
        }else{

            sqlOptions="SELECT * from tbl_combo_adding_details where" +
                    " cod_combo_pack_id='"+combo_pack_id+"' and cod_type ='Option' and cod_label='"+type+"'" +
                    "order by cod_type,cod_label asc";
        }

        Cursor cursor = sqliteClass.getterClass(sqlOptions);
        int len = cursor.getCount();
        menuComboLists.clear();
        for(int i=0;i<len;i++) {
            String mr_menuname  = cursor.getString(cursor.getColumnIndex("cod_menu_name"));
            String cpm_menu_qty=cursor.getString(cursor.getColumnIndex("cod_menu_qty")) ;
            String  menu_sale_type=cursor.getString(cursor.getColumnIndex("cod_type")) ;
            String menu_add=cursor.getString(cursor.getColumnIndex("cod_menu_add")) ;
            String label=cursor.getString(cursor.getColumnIndex("cod_label")) ;
            String cod_combo_pack_id=cursor.getString(cursor.getColumnIndex("cod_combo_pack_id")) ;
            MenuComboList comboMenuList = new MenuComboList(mr_menuname,cpm_menu_qty,menu_sale_type,menu_add,label,cod_combo_pack_id);
            menuComboLists.add(comboMenuList);
            cursor.moveToNext();
        }
        // The list lives inside the dialog passed in, normally dialog1, so this only works while
        // the pack dialog exists.
        mrecyclerView=(RecyclerView)dialog.findViewById(R.id.recycle_combo_option);
        comboItemListAdapter = new ComboItemListAdapter(getActivity(), menuComboLists);
        mrecyclerView.setHasFixedSize(true);
        // A vertical single-column list despite the variable's name.
        LinearLayoutManager gridLayoutManager=new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false);
        mrecyclerView.setLayoutManager(gridLayoutManager);
        mrecyclerView.setAdapter(comboItemListAdapter);

    }

    /**
     * Lists the working rows for one label; the checkbox mirrors each row's stored cod_menu_add
     * flag, and tapping a row or its box makes that row the pick for its label.
     */
    class ComboItemListAdapter extends RecyclerView.Adapter<ComboItemListAdapter.OnBindHolder> {
        Context context;
        List<MenuComboList> menuComboLists;
        private CheckBox lastChecked=null;
        private int lastCheckedPos=0;

        public ComboItemListAdapter(FragmentActivity activity, List<MenuComboList> menuComboLists) {
            this.context = activity;
            this.menuComboLists = menuComboLists;
        }

        @Override
        public OnBindHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.combo_item_list_child, parent, false);
            return new OnBindHolder(view);
        }

        @Override
        public void onBindViewHolder(final OnBindHolder holder, final int position) {
            final MenuComboList menuComboList=menuComboLists.get(position);
            holder.txtName.setText(menuComboLists.get(position).getMenu());
            holder.item_qty.setText(menuComboLists.get(position).getQty());
            // 'Y' shows checked; 'N' or an empty flag shows unchecked.
            if(menuComboLists.get(position).getMenu_add().equals("Y")) {
                holder.checkBox.setChecked(true);
            }else {
                holder.checkBox.setChecked(false);
            }
            // Rows that are not options cannot be changed, so neither the box nor the row reacts.
            if(!menuComboList.getMenu_sale_type().equals("Option")){
                holder.checkBox.setEnabled(false);
                holder.layout.setEnabled(false);
            }
            else{
                holder.checkBox.setEnabled(true);
                holder.layout.setEnabled(true);
            }
            // The tick state itself is not used; any change reruns updateAddedmenu, which sets
            // this item as the single pick and reloads the list.
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    String menu=menuComboList.getMenu();
                    String type=menuComboList.getMenu_sale_type();
                    String label=menuComboList.getLabel();
                    String pack_id=menuComboList.getCod_combo_pack_id();
                    updateAddedmenu(menu,type,label,pack_id);
                }
            });
            // Tapping anywhere on an enabled row has the same effect as changing its checkbox.
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String menu=menuComboList.getMenu();
                    String type=menuComboList.getMenu_sale_type();
                    String label=menuComboList.getLabel();
                    String pack_id=menuComboList.getCod_combo_pack_id();
                    updateAddedmenu(menu,type,label,pack_id);

                }
            });
        }

        @Override
        public int getItemCount() {
            return menuComboLists.size();
        }

        /**
         * Holds the option row's name, quantity, checkbox and tappable layout.
         */
        class OnBindHolder extends RecyclerView.ViewHolder {

            TextView txtName,item_qty;
            CheckBox checkBox;
            LinearLayout layout;

            public OnBindHolder(View convertview) {
                super(convertview);
                txtName = (TextView) convertview.findViewById(R.id.item_name);
                item_qty=(TextView)convertview.findViewById(R.id.item_qty);
                layout=(LinearLayout)convertview.findViewById(R.id.linear);
                checkBox = (CheckBox) convertview.findViewById(R.id.checkbox);
            }
        }
    }

    /**
     * Clears the flag on every working row of this sale type and label, then sets it on the row
     * with this menu name, so the named item becomes that label's pick. With drinks rows Tea 'Y'
     * and Coffee 'N', choosing Coffee leaves Tea 'N' and Coffee 'Y'. Neither update filters on
     * pack id; the working table holds only the tapped pack.
     */
    public void updateAddedmenu(String name, String type,String label,String pack_id) {
        sqliteClass.open();
        String sqlUA="update tbl_combo_adding_details SET cod_menu_add='N' where  cod_type ='"+type+"' and cod_label='"+label+"'";
        sqliteClass.setterValues(sqlUA);
        String sqlU="update tbl_combo_adding_details SET cod_menu_add='Y' where  cod_type ='"+type+"' and cod_label='"+label+"' and cod_menu_name='"+name+"'";
        sqliteClass.setterValues(sqlU);
        // Reloads by label, since only enabled Option rows can reach this method.
        menuComboListingNew(pack_id,dialog1,label);
    }
    /**
     * Inflates the menu, takes the cart badge and cart button from the cart item's action view,
     * and shows the last count; the cart button opens MenuCartFragment and the search view is
     * hidden.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.itemlist_menu, menu);

        super.onCreateOptionsMenu(menu, inflater);
        View count1 = menu.findItem(R.id.cartpage1).getActionView();

         // Assigning cartcount here lets later getCartCount calls update the badge directly.
         cartcount=(TextView)count1.findViewById(R.id.actionbar_notifcation_textview);
        LinearLayout iamge=(LinearLayout)count1.findViewById(R.id.cart);


        // Shows whatever getCartCount last stored, which is "0" if it has not run or failed.
        cartcount.setText(count);

        iamge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                fragment = new MenuCartFragment();
                mFragmentManager = getActivity().getSupportFragmentManager();
                mFragmentTransaction = mFragmentManager.beginTransaction();
                mFragmentTransaction.replace(R.id.frame_container, fragment).commit();
            }
        });

        count1.findViewById(R.id.search).setVisibility(View.GONE);

    }
}
