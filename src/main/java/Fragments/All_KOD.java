/*
 * Shows kitchen order tickets in a three-level nested list (ticket, then kitchen, then dish) and
 * lets staff step each dish through its statuses. setdynamicvalues reads the counters flagged 'Y'
 * in the local tbl_kotcountermaster table and turns their codes into the comma-separated
 * filtervalue. It then calls LoadData, whose response fills main_list1 and chains to
 * getAllDetails, whose response fills main_list2 and calls SetData to merge both lists into the
 * adapter. A Timer repeats this chain every 15 s, and a swipe gesture repeats it on demand. Dish
 * buttons send status updates, and each update triggers a reload.
 */
package Fragments;

import Items.CounterList;
import Items.Ta_KotValues;

import Support_Class.Check_Network;
import Support_Class.Dialog_class;
import Support_Class.ProgressShow;
import Support_Class.SqliteClass;
import Support_Class.VolleySingleton;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import norlania.explore.counter.counter_exp.KODScreen;
import norlania.explore.counter.counter_exp.Main_recycle_model;
import norlania.explore.counter.counter_exp.R;
import norlania.explore.counter.counter_exp.SelectionScreen;
import norlania.explore.counter.counter_exp.SplashScreen;
import norlania.explore.counter.counter_exp.Sub_recycle_model;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment whose fields are shared by every inner adapter. main_list1 and main_list2 are filled by
 * the two chained requests and copied into main_list. recyclerViewState_main holds the outer
 * list's scroll state between a save and a restore.
 */
public class All_KOD extends Fragment
{
    View rootview;
    LinearLayout dynamic_layout;
    RecyclerView recyclerView;
    /**
     * Only recyclerViewState_main is written and read here. The timer tick and the status buttons
     * save it, and SetData or the click handler restores it, so the list keeps its place after a
     * rebuild.
     */
    private Parcelable recyclerViewState_main,recyclerViewState_child,recyclerViewState_sub;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Created once in onCreateView and reused. Every request calls show() on it, and every
     * response path calls dismiss(), so it must exist before the first LoadData.
     */
    ProgressDialog pDialog;
    ProgressShow progressShow = new ProgressShow();
    /**
     * Rebuilt from the database each time the filter dialog opens. Its indices match the dialog's
     * row positions, which the selection map uses as keys.
     */
    ArrayList<CounterList> counterLists = new ArrayList<>();
    CounterAdapter counterAdapter;
    Dialog counterDialog;
    ListView listView;
    SqliteClass sqliteClass;
    Dialog_class dialog_class = new Dialog_class();
    /**
     * Comma-separated kr_kotcode values of the checked counters, sent as counter_id. For example,
     * codes 3 and 7 give "3,7". An empty string sends an empty counter_id.
     */
    String filtervalue = "";
    List<Ta_KotValues> ta_kotValues;
    String[] sl_num;
    String[] ter_orderno;
    String[] ter_kotno;
    String[] ter_qty;
    String[] pm_portionname;
    String[] ter_entrytime;
    String[] mr_menuname;
    String[] preference;
    String[] ter_status;
    String[] table_name;
    String[] mr_kotcounter;
    String[] selected_counter;
    int[] type;
    /**
     * Starts as an empty array rather than null, so length-based loops do nothing before the first
     * database read.
     */
    String[] kot_data_name= new String[0];
    String[] kot_data_id= new String[0];
    /**
     * Reassigned each time a kitchen row binds, so it refers to the dish adapter that was bound
     * last.
     */
    Ta_SingleAdapter ta_singleAdapter;
    /**
     * Tickets from the get_ta_kod_details request. getAllDetails clears it and refills it.
     */
    final List<Main_recycle_model> main_list2 = new ArrayList<>();
    /**
     * Tickets from the dine_kod_details request. LoadData clears it and refills it.
     */
    final List<Main_recycle_model> main_list1 = new ArrayList<>();
    /**
     * Merged list passed to the outer adapter. SetData rebuilds it as main_list1 followed by
     * main_list2.
     */
    final List<Main_recycle_model> main_list = new ArrayList<>();
    int count = 0;
    /**
     * Drives the periodic reload. It is cancelled in onDestroyView so ticks stop when the view
     * goes away.
     */
    Timer timer;

    /**
     * Builds the view, draws the counter strip and starts the first load through setdynamicvalues.
     * It then wires swipe-to-refresh and schedules the periodic reload.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Without this call the fragment's filter menu item would not appear, so the counter
        // dialog could not be opened.
        setHasOptionsMenu(true);
        sqliteClass = new SqliteClass(getActivity());
        sqliteClass.open();

        // The dialog is created and then cancelled right away. This leaves pDialog non-null and
        // hidden, ready for the show() and dismiss() calls made later.
        pDialog = progressShow.progressDialogLoading(getActivity());
        pDialog.cancel();
        KODScreen.txt_head.setText("ALL");
        // Hidden until SetData fills in the ticket count and shows it again.
        KODScreen.txt_order_count.setVisibility(View.GONE);
        rootview = inflater.inflate(R.layout.fragment_dine__kod_new, container, false);

        dynamic_layout = (LinearLayout) rootview.findViewById(R.id.dynamic_layout);
        recyclerView = (RecyclerView) rootview.findViewById(R.id.recyclerview);
        swipeRefreshLayout = (SwipeRefreshLayout) rootview.findViewById(R.id.swipeRefreshLayout);

        // Must run after the views are looked up, because it fills dynamic_layout and then calls
        // LoadData, which uses swipeRefreshLayout and the recycler.
        setdynamicvalues();
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                swipeRefreshLayout.setRefreshing(true);
                // Reloads with the current filter. Each response path of LoadData turns the
                // refresh spinner off again.
                LoadData(filtervalue);
            }

        });

        // Created on the thread that runs onCreateView. The TimerTask runs on the Timer's own
        // thread, so it posts its work here to touch views and start requests from that thread.
        final android.os.Handler handler = new android.os.Handler();
        timer = new Timer();
        TimerTask doAsynchronousTask = new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    public void run() {
                        try {
                            Check_Network check_network = new Check_Network();
                            // Skips the tick when there is no network, so no request is queued and
                            // no error toast appears.
                            if (check_network.isNetworkAvailable(getActivity())) {
                                // Saves the outer list's scroll state before the reload. SetData
                                // restores it after it installs a fresh adapter.
                                recyclerViewState_main =  recyclerView.getLayoutManager().onSaveInstanceState();
                                LoadData(filtervalue);
                            }
                        } catch (Exception e) {
                        }
                    }
                });
            }
        };
        // The first tick comes 1000 ms after scheduling and then repeats every 15000 ms. Together
        // with the load started by setdynamicvalues, this gives two loads within about a second of
        // opening.
        timer.schedule(doAsynchronousTask, 1000, 15000); //execute in every 15 s
        return rootview;
    }

    @Override
    public void onDestroyView()
    {
        // Stops future ticks first. cancelAll(this) then drops queued requests tagged with this
        // fragment, which covers those from LoadData and getAllDetails. The status-update requests
        // carry no tag, so they are not cancelled here.
        timer.cancel();
        VolleySingleton.getInstance(getActivity()).getRequestQueue().cancelAll(this);
        pDialog.dismiss();
        super.onDestroyView();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        inflater.inflate(R.menu.kodscreen, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.filter)
        {
            // The filter item opens the counter selection dialog. Other items fall through to the
            // superclass.
            showdialogforcounter();
        }

        return super.onOptionsItemSelected(item);
    }

    //function for filter popup show
    private void showdialogforcounter()
    {
        int len = 0;
        try
        {
            sqliteClass.open();

            // Reads every counter row of the current branch together with its stored kr_checked
            // flag, which seeds the dialog's ticks.
            String sql="select * from tbl_kotcountermaster where kr_branchid='"+SplashScreen.branchid+"'";
            Cursor cursor=sqliteClass.getterClass(sql);
            len=cursor.getCount();
            counterLists = new ArrayList<>();
            // Reads len rows, advancing with moveToNext after each one, so list position i matches
            // cursor row i.
            for(int i=0;i<len;i++)
            {
                String counterid = cursor.getString(cursor.getColumnIndex("kr_kotcode"));
                String countername = cursor.getString(cursor.getColumnIndex("kr_kotname"));
                String checklist = cursor.getString(cursor.getColumnIndex("kr_checked"));
                CounterList list = new CounterList(counterid,countername,checklist);
                counterLists.add(list);
                cursor.moveToNext();
            }
            cursor.close();
            sqliteClass.close();

        } catch (Exception e1) {
            Log.e("err", e1.getMessage());
        }

        if(len!=0)
        {
            //custom popup with a list and two buttons
            counterDialog = dialog_class.popupwithlistandtwobuttons(getActivity());

            counterAdapter = new CounterAdapter(getActivity(), R.layout.counterchild, counterLists);
            listView = (ListView) counterDialog.findViewById(R.id.listView);
            listView.setAdapter(counterAdapter);

            Button cancel = (Button) counterDialog.findViewById(R.id.cancel);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    // Clears only the adapter's in-memory ticks. The kr_checked flags in the
                    // database stay as they were, and the next dialog is seeded from them again.
                    counterAdapter.removeSelection();
                    counterDialog.dismiss();
                }
            });
            Button submit = (Button) counterDialog.findViewById(R.id.submit);
            submit.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    //sqlite query for update the selected counter value......
                    try {
                        sqliteClass.open();
                        // Resets every flag to 'N' before marking the selected ones 'Y', so any
                        // counter left unticked in the dialog ends up unchecked.
                        String sql = "UPDATE `tbl_kotcountermaster` SET `kr_checked`= 'N'";
                        sqliteClass.setterValues(sql);
                        SparseBooleanArray sparseBooleanArray = counterAdapter.getSelectedIds();
                        // An empty map means nothing is ticked. The else branch then leaves all
                        // flags at 'N' and reloads with an empty filter.
                        if(sparseBooleanArray.size()!=0) {
                            String[] id = new String[sparseBooleanArray.size()];
                            // Walks the map's entries, where keyAt gives the list position. For
                            // example, with rows 0 and 2 ticked, k=1 maps to position 2 and k=0 to
                            // position 0, and each becomes a 'Y' update on that row's kr_kotcode.
                            for (int k = (sparseBooleanArray.size() - 1); k >= 0; k--) {
                                if (sparseBooleanArray.valueAt(k)) {
                                    id[k] = counterAdapter.getItem(sparseBooleanArray.keyAt(k)).getCounterid().trim();
                                    String sql1 = "UPDATE `tbl_kotcountermaster` SET `kr_checked`= 'Y' where `kr_kotcode` = '" + id[k] + "'";
                                    sqliteClass.setterValues(sql1);
                                }
                            }
                            // Cleared before setdynamicvalues because that method appends codes to
                            // the existing value. Without the reset, the old codes would stay in
                            // front of the new ones.
                            filtervalue= "";
                            counterDialog.dismiss();
                            setdynamicvalues();
                        }
                        else { counterDialog.dismiss();filtervalue="";setdynamicvalues(); }

                        // Runs after setdynamicvalues, which opens and closes the same database
                        // helper itself.
                        sqliteClass.close();
                    } catch (Exception e) {   Log.e("err", e.getMessage()); }

                }
            });
        }else
        {
            Toast.makeText(getActivity(),R.string.nocounterlisted,Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Rebuilds filtervalue from the 'Y' rows and draws one button per checked counter. It then
     * reloads the tickets. With no checked counters, it hides the strip and loads with an empty
     * filter.
     */
    private void setdynamicvalues()
    {
        try
        {
            sqliteClass.open();
            String getdata = "select * from tbl_kotcountermaster where kr_checked = 'Y'";
            Cursor cursor = sqliteClass.getterClass(getdata);
            int h=cursor.getCount();
            // Here h is the number of checked counters. Zero takes the else branch, which hides
            // the strip.
            if(h!=0) {
                kot_data_name= new String[h];
                kot_data_id= new String[h];

                for (int k = 0; k < h; k++) {
                    kot_data_id[k] = cursor.getString(cursor.getColumnIndex("kr_kotcode"));
                    kot_data_name[k] = cursor.getString(cursor.getColumnIndex("kr_kotname"));
                    // Appends to the current filtervalue. For rows "2" and "5" starting from "",
                    // the value becomes "2" and then "2,5". Callers clear it first so that earlier
                    // codes are not repeated.
                    if(filtervalue.equals("")) { filtervalue = kot_data_id[k]; }
                    else { filtervalue = filtervalue.concat("," + kot_data_id[k]); }
                    cursor.moveToNext();
                }
                cursor.close();

                dynamic_layout.setVisibility(View.VISIBLE);
                // Removes the previous strip so that repeated calls replace the buttons rather
                // than stacking them.
                dynamic_layout.removeAllViews();
                LinearLayout[] rlparent = new LinearLayout[1];
                HorizontalScrollView[] svhorizontal = new HorizontalScrollView[1];
                LinearLayout[] rlhorchairview = new LinearLayout[1];

                // Runs exactly once. The one-element arrays hold the single container, scroll view
                // and button row built here.
                for (int i = 0; i < 1; i++)
                {
                    float scale = getResources().getDisplayMetrics().density;
                    // Converts 1 dp to pixels with rounding. For example, density 2.0 gives
                    // (int)(2.5) = 2.
                    int dpAsPixels = (int) (1 * scale + 0.5f);

                    LinearLayout.LayoutParams horizontalqtyparams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    LinearLayout.LayoutParams mainparams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    mainparams.setMargins(5, 5, 5, 5);

                    LinearLayout.LayoutParams scrollparams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT
                    );
                    scrollparams.gravity= Gravity.CENTER_VERTICAL;
                    // Weight 0.9 lets the horizontal scroller take most of the spare width in its
                    // parent.
                    scrollparams.weight= (float) 0.9;
                    scrollparams.setMargins(0,5,0,0);

                    LinearLayout.LayoutParams quantityparams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT
                    );
                    quantityparams.gravity= Gravity.CENTER_VERTICAL;
                    quantityparams.setMargins(5, 0, 5, 0);

                    Button[] bttnquantity = new Button[kot_data_name.length];

                    rlparent[i] = new LinearLayout(getActivity());
                    rlparent[i].setOrientation(LinearLayout.VERTICAL);
                    rlparent[i].setLayoutParams(mainparams);
                    // The single container gets id 10000. That is i + 10000 with i = 0.
                    rlparent[i].setId(i + 10000);
                    dynamic_layout.addView(rlparent[i]);

                    svhorizontal[i] = new HorizontalScrollView(getActivity());
                    svhorizontal[i].setLayoutParams(scrollparams);
                    svhorizontal[i].setHorizontalScrollBarEnabled(false);
                    rlparent[i].addView(svhorizontal[i]);

                    rlhorchairview[i] = new LinearLayout(getActivity());
                    rlhorchairview[i].setLayoutParams(horizontalqtyparams);
                    // The tag marks the inner row that holds the counter buttons.
                    rlhorchairview[i].setTag("HorScrollVw");
                    svhorizontal[i].addView(rlhorchairview[i]);

                    int k= 1;
                    for (int j = 0; j < kot_data_name.length; j++)
                    {
                        bttnquantity[j] = new Button(getActivity());
                        bttnquantity[j].setLayoutParams(quantityparams);
                        // Each button carries its counter's kr_kotcode as its tag and its array
                        // index as its id. The label is the counter name.
                        bttnquantity[j].setTag(kot_data_id[j]);
                        bttnquantity[j].setText(kot_data_name[j]);
                        bttnquantity[j].setPadding(10, 0, 10, 0);
                        bttnquantity[j].setTextAppearance(getActivity(), android.R.style.TextAppearance_Small);
                        bttnquantity[j].setTextColor(Color.parseColor("#000000"));
                        bttnquantity[j].setId(j);
                        bttnquantity[j].setBackgroundColor(Color.parseColor("#f6c812"));
                        rlhorchairview[i].addView(bttnquantity[j]);
                        k++;
                    }

                }

                sqliteClass.close();
                // Closes the database before the network load begins. The response parsing does
                // not use it.
                LoadData(filtervalue);
            }else
            {
                // No counter is checked, so the strip is hidden and cleared, and the load runs
                // with an empty counter_id.
                cursor.close();
                dynamic_layout.setVisibility(View.GONE);
                dynamic_layout.removeAllViews();
                filtervalue = "";
                LoadData(filtervalue);
            }

        }catch(Exception e)
        {

        }
    }

    /**
     * Requests the tickets for the given counters and parses each one into a model with its
     * kitchens and dishes, filling main_list1. On any parsed response it calls getAllDetails, so
     * both lists are refreshed before SetData runs. The parameter shadows the field, and the
     * listener passes this parameter on.
     */
    private void LoadData(String filtervalue)
    {
        main_list1.clear();
        pDialog.show();
        // Builds the request URL with check_value=dine_kod_details and counter_id set to the
        // comma-separated counter codes.
        String link= SplashScreen.main_link.concat("?check_value=dine_kod_details&counter_id="+filtervalue);
        Log.e("link",link);
        final JsonObjectRequest take_kot_details = new JsonObjectRequest(Request.Method.GET, link, null,
                new Response.Listener<JSONObject>()
                {
                    @Override
                    public void onResponse(JSONObject response)
                    {
                        try
                        {
                            // Cleared again when the response arrives. If overlapping loads filled
                            // the list in the meantime, only this response's tickets remain.
                            main_list1.clear();
                            int success =response.getInt("success");
                            // If success is not 1, main_list1 stays empty, but the chain still
                            // continues to getAllDetails, so the other tickets are still shown.
                            if(success==1)
                            {
                                JSONArray jsonArray=response.getJSONArray("data");
                                for(int i=0;i<jsonArray.length();i++)
                                {
                                    Main_recycle_model main_recycle_mode = new Main_recycle_model();
                                    JSONObject ob = jsonArray.getJSONObject(i);

                                    String kot = ob.getString("ter_kotno");
                                    // Prefixes the table name with "Table: ", which is the heading
                                    // shown on the ticket card.
                                    String tablename = "Table: "+ob.getString("tablename");
                                    String time = ob.getString("time");
                                    // The ticket's type is copied onto every dish. ready and
                                    // served use it to pick the endpoint: "DI" goes to
                                    // changestatus, and anything else goes to changestatus_ta.
                                    String mode = ob.getString("type");
                                    main_recycle_mode.setKotno(kot);
                                    main_recycle_mode.setTablename(tablename);
                                    main_recycle_mode.setTime(time);

                                    JSONArray kitchendata_array = ob.getJSONArray("kitchendata");
                                    // Label built from the number of kitchen entries. For example,
                                    // three entries give "3 Kitchen".
                                    String count = String.valueOf(kitchendata_array.length())+" Kitchen";
                                    main_recycle_mode.setCount(count);

                                    List<Sub_recycle_model> kitchen_dishes =new ArrayList<>();
                                    for(int k=0;k<kitchendata_array.length();k++)
                                    {
                                        Sub_recycle_model sub_recycle_model = new Sub_recycle_model();
                                        JSONObject o = kitchendata_array.getJSONObject(k);
                                        String kitchenname = o.getString("kitchenname");
                                        Boolean selected = o.getBoolean("selected");
                                        JSONArray dishes = o.getJSONArray("menulist");
                                        // Kitchen label with its dish count. For example, a
                                        // kitchen named "Main" with four dishes becomes "Main (4)
                                        // ", including the trailing space.
                                        String kitchenname1 = kitchenname +" ("+String.valueOf(dishes.length())+") ";
                                        sub_recycle_model.setKitchen(kitchenname1);
                                        sub_recycle_model.setSelected(selected);

                                        List<Ta_KotValues> menulist = new ArrayList<>();
                                        for(int u=0;u<dishes.length();u++)
                                        {
                                            JSONObject object = dishes.getJSONObject(u);
                                            String sl_num = object.getString("sl_num");
                                            String ter_orderno = object.getString("ter_orderno");
                                            String ter_kotno = object.getString("ter_kotno");
                                            String mr_menuname = object.getString("mr_menuname");
                                            String ter_entrytime = object.getString("ter_entrytime");
                                            String ter_qty = object.getString("ter_qty");
                                            String pm_portionname = object.getString("pm_portionname");
                                            String preference = object.getString("preference");
                                            String ter_status = object.getString("ter_status");
                                            // Left empty at dish level because the table is shown
                                            // on the ticket card.
                                            String table_name ="";
                                            String selected_counter = object.getString("selected_counter");
                                            String mr_kotcounter = object.getString("mr_kotcounter");

                                            // Passes mr_kotcounter before selected_counter,
                                            // matching the constructor's argument order as it is
                                            // called here.
                                            Ta_KotValues values = new Ta_KotValues(sl_num,ter_orderno,ter_kotno,mr_menuname,ter_entrytime,
                                                    ter_qty,pm_portionname,preference,ter_status,table_name,mr_kotcounter,selected_counter,mode);
                                            menulist.add(values);
                                        }
                                        sub_recycle_model.setDishes(menulist);
                                        kitchen_dishes.add(sub_recycle_model);
                                    }
                                    main_recycle_mode.setKitchen_dishes(kitchen_dishes);

                                    main_list1.add(main_recycle_mode);

                                }
                                swipeRefreshLayout.setRefreshing(false);
                                pDialog.dismiss();
                            }else
                            {
                                swipeRefreshLayout.setRefreshing(false);
                                pDialog.dismiss();
                            }

                            // Starts the second request only after this one is parsed. SetData
                            // therefore sees a fresh main_list1 once the second response arrives.
                            getAllDetails(filtervalue);

                        }catch (JSONException e)
                        {
                            swipeRefreshLayout.setRefreshing(false);
                            Log.e("msg",e.getMessage());
                            pDialog.dismiss(); Toast.makeText(getActivity(),R.string.err_in_parsing_data,Toast.LENGTH_SHORT).show();
                        }
                        catch (Exception e)
                        {
                            swipeRefreshLayout.setRefreshing(false);
                            Log.e("msgz",e.getMessage());
                            pDialog.dismiss();
                            Toast.makeText(getActivity(),R.string.err_in_volley,Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                    swipeRefreshLayout.setRefreshing(false);
                    Toast.makeText(getActivity(), R.string.err_in_connection, Toast.LENGTH_SHORT).show();
                    pDialog.dismiss();
            }
        });
        // Caching is turned off so that each poll reaches the server. The tag lets onDestroyView
        // cancel the request.
        take_kot_details.setShouldCache(false);
        take_kot_details.setTag(this);
        VolleySingleton.getInstance(getActivity()).getRequestQueue().add(take_kot_details);
    }

    /**
     * Second step of the load chain. It requests get_ta_kod_details for the same counters and the
     * date from SelectionScreen.date, fills main_list2, and then calls SetData to merge the two
     * lists.
     */
    private void getAllDetails(String filtervalue)
    {
        main_list2.clear();
        pDialog.show();
        String link= SplashScreen.main_link.concat("?check_value=get_ta_kod_details&counter_id="+filtervalue+"&date="+SelectionScreen.date);
        Log.e("link",link);
        final JsonObjectRequest take_kot_details = new JsonObjectRequest(Request.Method.GET, link, null,
                new Response.Listener<JSONObject>()
                {
                    @Override
                    public void onResponse(JSONObject response)
                    {
                        try
                        {
                            // Cleared at response time for the same reason as main_list1 in
                            // LoadData: to drop entries added by an overlapping request.
                            main_list2.clear();
                            int success =response.getInt("success");
                            if(success==1)
                            {
                                JSONArray jsonArray=response.getJSONArray("data");
                                for(int i=0;i<jsonArray.length();i++)
                                {
                                    Main_recycle_model main_recycle_mode = new Main_recycle_model();
                                    JSONObject ob = jsonArray.getJSONObject(i);

                                    String kot = ob.getString("ter_kotno");
                                    String tablename = ob.getString("tab_billno");
                                    String time = ob.getString("time");
                                    String mode = ob.getString("type");
                                    // The card heading is the type value, then ": ", then
                                    // tab_billno. For example, type X and bill 105 give "X: 105".
                                    tablename = mode+": "+tablename;
                                    main_recycle_mode.setKotno(kot);
                                    main_recycle_mode.setTablename(tablename);
                                    main_recycle_mode.setTime(time);

                                    JSONArray kitchendata_array = ob.getJSONArray("kitchendata");
                                    String count = String.valueOf(kitchendata_array.length())+" Kitchen";
                                    main_recycle_mode.setCount(count);


                                    List<Sub_recycle_model> kitchen_dishes =new ArrayList<>();
                                    for(int k=0;k<kitchendata_array.length();k++)
                                    {
                                        Sub_recycle_model sub_recycle_model = new Sub_recycle_model();
                                        JSONObject o = kitchendata_array.getJSONObject(k);
                                        String kitchenname = o.getString("kitchenname");
                                        Boolean selected = o.getBoolean("selected");
                                        JSONArray dishes = o.getJSONArray("menulist");
                                        String kitchenname1 = kitchenname +" ("+String.valueOf(dishes.length())+") ";
                                        sub_recycle_model.setKitchen(kitchenname1);
                                        sub_recycle_model.setSelected(selected);

                                        List<Ta_KotValues> menulist = new ArrayList<>();
                                        for(int u=0;u<dishes.length();u++)
                                        {
                                            JSONObject object = dishes.getJSONObject(u);
                                            String sl_num = object.getString("sl_num");
                                            String ter_orderno = object.getString("ter_orderno");
                                            String ter_kotno = object.getString("ter_kotno");
                                            String mr_menuname = object.getString("mr_menuname");
                                            String ter_entrytime = object.getString("ter_entrytime");
                                            String ter_qty = object.getString("ter_qty");
                                            String pm_portionname = object.getString("pm_portionname");
                                            String preference = object.getString("preference");
                                            String ter_status = object.getString("ter_status");
                                            String table_name ="";
                                            String selected_counter = object.getString("selected_counter");
                                            String mr_kotcounter = object.getString("mr_kotcounter");

                                            Ta_KotValues values = new Ta_KotValues(sl_num,ter_orderno,ter_kotno,mr_menuname,ter_entrytime,
                                                    ter_qty,pm_portionname,preference,ter_status,table_name,mr_kotcounter,selected_counter,mode);
                                            menulist.add(values);
                                        }
                                        sub_recycle_model.setDishes(menulist);
                                        kitchen_dishes.add(sub_recycle_model);
                                    }
                                    main_recycle_mode.setKitchen_dishes(kitchen_dishes);
                                    main_list2.add(main_recycle_mode);

                                }
                                swipeRefreshLayout.setRefreshing(false);
                                pDialog.dismiss();
                            }else
                            {
                                swipeRefreshLayout.setRefreshing(false);
                                pDialog.dismiss();
                            }

                           // Reached only when this response is handled without an exception.
                           // Otherwise the screen keeps the previous adapter.
                           SetData();

                        }catch (JSONException e)
                        {
                            swipeRefreshLayout.setRefreshing(false);
                            Log.e("msg",e.getMessage());
                            pDialog.dismiss(); Toast.makeText(getActivity(),R.string.err_in_parsing_data,Toast.LENGTH_SHORT).show();
                        }
                        catch (Exception e)
                        {
                            swipeRefreshLayout.setRefreshing(false);
                            Log.e("msgz",e.getMessage());
                            pDialog.dismiss();
                            Toast.makeText(getActivity(),R.string.err_in_volley,Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getActivity(), R.string.err_in_connection, Toast.LENGTH_SHORT).show();
                pDialog.dismiss();
            }
        });
        take_kot_details.setShouldCache(false);
        // Tagged with the fragment so that cancelAll in onDestroyView drops it as well.
        take_kot_details.setTag(this);
        VolleySingleton.getInstance(getActivity()).getRequestQueue().add(take_kot_details);
    }


    /**
     * Merges both ticket lists, with main_list1 first, and installs a new adapter on each call. It
     * then restores the saved scroll state and updates the header count.
     */
    private void SetData()
    {
        main_list.clear();
        // Order matters: tickets from the first request always come before those from the second.
        // For example, 3 tickets plus 2 tickets give 5 rows.
        main_list.addAll(main_list1);
        main_list.addAll(main_list2);
        if(main_list.size()>0) {
            Main_recycle_adapter main_recycle_adapter = new Main_recycle_adapter(getActivity(),main_list);
            recyclerView.setHasFixedSize(true);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            RecyclerView.LayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(main_recycle_adapter);
            try {
                // Restores the state saved before the reload, so a periodic refresh does not jump
                // back to the top. A failed restore is ignored.
                recyclerView.getLayoutManager().onRestoreInstanceState(recyclerViewState_main);
            } catch (Exception e) {
            }
        }else
        {
            // With no tickets, removing the adapter clears any rows still on screen from a
            // previous load.
            recyclerView.setAdapter(null);
            recyclerView.setHasFixedSize(true);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(layoutManager);
        }
        // Shows the merged total. For example, 5 tickets give "KOT COUNT :5".
        KODScreen.txt_order_count.setText("KOT COUNT :"+main_list.size());
        KODScreen.txt_order_count.setVisibility(View.VISIBLE);

    }
    /**
     * Sends the new status for one dish to the update_status endpoint. On success it shows "Item
     * got " followed by the status and reloads the whole chain through LoadData. The request has
     * no tag.
     */
    private void changestatus(final String sl_no,String order_no,final String status)
    {
        // The serial and order numbers are passed already trimmed by ready and served.
        String update = SplashScreen.main_link.concat("?check_value=update_status&serial_no="+sl_no+"&order_no="+order_no+"&status="+status);
        final JsonObjectRequest update_status = new JsonObjectRequest(Request.Method.GET, update, null,
                new Response.Listener<JSONObject>()
                {
                    @Override
                    public void onResponse(JSONObject response)
                    {
                        try
                        {
                            int success = response.getInt("success");
                            if(success==1)
                            {
                                Toast.makeText(getActivity(), "Item got ".concat(status), Toast.LENGTH_SHORT).show();
                                // Reloading from the first step refreshes both lists, not only the
                                // one that holds this dish.
                                LoadData(filtervalue);
                            }else
                            {
                                Toast.makeText(getActivity(),R.string.failed_status,Toast.LENGTH_SHORT).show();
                            }
                        }catch (JSONException e) {Toast.makeText(getActivity(), R.string.err_in_parsing_data, Toast.LENGTH_SHORT).show();}
                        catch (Exception e){ Toast.makeText(getActivity(), R.string.prblm_in_network, Toast.LENGTH_SHORT).show(); }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                Toast.makeText(getActivity(), R.string.checkphp, Toast.LENGTH_SHORT).show();
            }
        });
        update_status.setShouldCache(false);
        VolleySingleton.getInstance(getActivity()).getRequestQueue().add(update_status);
    }

    /**
     * Same as changestatus, but it uses the update_statu_takod endpoint and shows the server's
     * reply text. On success it reloads only the second list through getAllDetails, so SetData
     * merges it with the main_list1 already held.
     */
    private void changestatus_ta(final String sl_no,String order_no,final String status)
    {
        String update = SplashScreen.main_link.concat("?check_value=update_statu_takod&serial_no="+sl_no+"&order_no="+order_no+"&status="+status);
        final JsonObjectRequest update_status = new JsonObjectRequest(Request.Method.GET, update, null,
                new Response.Listener<JSONObject>()
                {
                    @Override
                    public void onResponse(JSONObject response)
                    {
                        try
                        {
                            int success = response.getInt("success");
                            if(success==1) {
                                String msg = response.getString("reply");
                                Toast.makeText(getActivity(),msg , Toast.LENGTH_SHORT).show();
                                getAllDetails(filtervalue);
                            }else
                            {
                                Toast.makeText(getActivity(),R.string.failed_status,Toast.LENGTH_SHORT).show();
                            }
                        }catch (JSONException e) {Toast.makeText(getActivity(), R.string.err_in_parsing_data, Toast.LENGTH_SHORT).show();}
                        catch (Exception e){ Toast.makeText(getActivity(), R.string.prblm_in_network, Toast.LENGTH_SHORT).show(); }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                Toast.makeText(getActivity(), R.string.checkphp, Toast.LENGTH_SHORT).show();
            }
        });
        update_status.setShouldCache(false);
        VolleySingleton.getInstance(getActivity()).getRequestQueue().add(update_status);
    }

    /**
     * Checklist adapter for the counter dialog. Ticks are kept in a SparseBooleanArray keyed by
     * row position, and submit reads that map.
     */
    class CounterAdapter extends BaseAdapter
    {
        LayoutInflater mLayoutInflater;
        Context context;
        List<CounterList> mycounterlist;
        private SparseBooleanArray mSelectedItemsIds;

        public CounterAdapter(Context kodList, int counterchild, List<CounterList> counterLists)
        {
            this.context = kodList;
            this.mycounterlist = counterLists;
            this.mLayoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Seeds the map from each row's stored flag. Only rows whose flag trims to "Y" start
            // ticked.
            mSelectedItemsIds = new SparseBooleanArray();
            for (int i = 0; i < counterLists.size(); i++) {
                String c = counterLists.get(i).getChecklist();
                if (c != null && c.trim().equals("Y")) { mSelectedItemsIds.put(i, true); }
            }
        }

        @Override
        public int getCount() {
            return mycounterlist.size();
        }

        @Override
        public CounterList getItem(int position) {
            return mycounterlist.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            try {
                ViewHolder holder;
                // Reuses a recycled row when one is available and inflates only when convertView
                // is null.
                if (convertView == null) {
                    holder = new ViewHolder();
                    convertView =mLayoutInflater.inflate(R.layout.counterchild, parent, false);
                    holder.textView=(CheckedTextView)convertView.findViewById(R.id.checkedTextView);

                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                holder.textView.setText(mycounterlist.get(position).getCountername().trim());

                // Every bind sets the row's tick from the selection map, which the constructor
                // seeds from the stored kr_checked flag, so the dialog opens with the saved selection.
                holder.textView.setChecked(mSelectedItemsIds.get(position));

                final ViewHolder finalHolder = holder;
                holder.textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        // Toggles the view and the map together. Unticking deletes the key instead
                        // of storing false, so the map holds only ticked positions, and submit's
                        // size check depends on that.
                        boolean b= finalHolder.textView.isChecked();
                        if(b)
                        {
                            finalHolder.textView.setChecked(false);
                            mSelectedItemsIds.delete(position);

                        }else
                        {
                            finalHolder.textView.setChecked(true);
                            mSelectedItemsIds.put(position,true);
                        }
                    }
                });
            } catch (Exception e) {
                Log.e("child",e.getMessage());
            }

            return convertView;
        }

        /**
         * Flips the current tick through selectView, which also redraws the list.
         */
        public void toggleSelection(int position) {
            Log.e("inside toggel",""+position);
            selectView(position, !mSelectedItemsIds.get(position));
        }

        /**
         * Replaces the map rather than clearing it, then redraws so every row shows unticked.
         */
        public void removeSelection() {
            mSelectedItemsIds = new SparseBooleanArray();
            notifyDataSetChanged();
        }

        public void selectView(int position, boolean value) {
            Log.e("inside selectView",""+value);
            if (value)
                mSelectedItemsIds.put(position, value);
            else
                mSelectedItemsIds.delete(position);
            notifyDataSetChanged();
        }

        /**
         * Because unticked positions are deleted, the map's size equals the number of ticked rows.
         */
        public int getSelectedCount() {
            return mSelectedItemsIds.size();
        }

        public SparseBooleanArray getSelectedIds() {
            return mSelectedItemsIds;
        }
        class ViewHolder
        {
            CheckedTextView textView;
        }
    }

    /**
     * Lists the dishes of one kitchen. Each row shows one status button, chosen by the dish's
     * status. A click sends the next status to the server and marks the row locally at once.
     */
    class Ta_SingleAdapter extends RecyclerView.Adapter<Ta_SingleAdapter.onBindHolder> {
        Context context;
        List<Ta_KotValues> myKotValues;
        onBindHolder bindHolder;

        public Ta_SingleAdapter(Context take_secondActivity, List<Ta_KotValues> ta_kotValues) {
            this.context = take_secondActivity;
            this.myKotValues = ta_kotValues;
        }

        @Override
        public onBindHolder onCreateViewHolder(ViewGroup parent, int i) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.kod_child, parent, false);
            return new onBindHolder(view);
        }


        @Override
        public void onBindViewHolder(onBindHolder holder, final int position)
        {
            final String select = myKotValues.get(position).getSelected_counter();
            String pref = myKotValues.get(position).getPreference();
            // Shows the preference line only when the value is non-null, not empty and not the
            // literal text "null".
            if((pref!=null)&&(!pref.equals("null"))&&(!pref.equals(""))) { holder.prefernce_txt.setVisibility(View.VISIBLE); holder.prefernce_txt.setText("Pref: "+pref);}
            else {holder.prefernce_txt.setVisibility(View.GONE);}

            // Builds "qty (portion) * name". For example, "2", "Half", "Soup" give "2 (Half) *
            // Soup". With an empty portion, "()" is removed, which leaves "2  * Soup" with two
            // spaces.
            String v = myKotValues.get(position).getTer_qty().trim().concat(" (".concat(myKotValues.get(position).getPm_portionname().trim()).concat(")").concat(" * " + myKotValues.get(position).getMr_menuname().trim())).replace("()", "");
            holder.name_qty_portion.setText(v);
            // Dishes whose selected_counter is "Y" are shown green with their buttons enabled.
            // Others are shown yellow with both buttons disabled.
            if(select.equals("Y"))
            {
                holder.name_qty_portion.setTextColor(getResources().getColor(R.color.kod_green));
                holder.ready_status.setEnabled(true); holder.process_status.setEnabled(true);
            }else
            {
                holder.ready_status.setEnabled(false); holder.process_status.setEnabled(false);
                holder.name_qty_portion.setTextColor(getResources().getColor(R.color.kod_yellow));
            }

            String sta = myKotValues.get(position).getStatus().trim();
            // Reset to visible on every bind because a recycled row may have been hidden by the
            // last else branch.
            holder.itemView.setVisibility(View.VISIBLE);
            // Opened or Processing shows the button that moves the dish to Ready. Ready shows the
            // button that moves it on. Any other status, such as Served, hides the row.
            if (sta.equals("Opened") || sta.equals("Processing"))
            {
                holder.ready_status.setVisibility(View.GONE);
                holder.process_status.setVisibility(View.VISIBLE);
            } else if (sta.equals("Ready"))
            {
                holder.ready_status.setVisibility(View.VISIBLE);
                holder.process_status.setVisibility(View.GONE);
            } else {holder.itemView.setVisibility(View.GONE);}

            holder.ready_status.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the next status, then sets the local status to "Served" so the rebind
                    // hides the row before the reload arrives. recyclerView here is the fragment's
                    // outer list, whose scroll state is saved and restored around the redraw.
                    served(position);
                    myKotValues.get(position).setStatus("Served");
                    recyclerViewState_main =  recyclerView.getLayoutManager().onSaveInstanceState();
                    notifyDataSetChanged();
                    recyclerView.getLayoutManager().onRestoreInstanceState(recyclerViewState_main);
                }
            });

            holder.process_status.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends "Ready" and marks the dish Ready locally, so the row switches to the
                    // other button right away.
                    ready(position);
                    myKotValues.get(position).setStatus("Ready");
                    recyclerViewState_main =  recyclerView.getLayoutManager().onSaveInstanceState();
                    notifyDataSetChanged();
                    recyclerView.getLayoutManager().onRestoreInstanceState(recyclerViewState_main);
                }
            });
        }

        /**
         * Dishes of type "DI" go to changestatus. Any other type goes to changestatus_ta. Both
         * receive "Ready".
         */
        public void ready(int position)
        {
            if (myKotValues.get(position).getType().equals("DI"))
            {
                changestatus(myKotValues.get(position).getSl_num().trim(), myKotValues.get(position).getTer_orderno().trim(), "Ready");
            }else
            {
                changestatus_ta(myKotValues.get(position).getSl_num().trim(), myKotValues.get(position).getTer_orderno().trim(), "Ready");
            }
        }

        /**
         * Dishes of type "DI" are sent "Served", and others are sent "Packed". Either way, the
         * click handler marks the row "Served" locally, which hides it.
         */
        public void served(int position)
        {
            if (myKotValues.get(position).getType().equals("DI"))
            {
                changestatus(myKotValues.get(position).getSl_num().trim(), myKotValues.get(position).getTer_orderno().trim(), "Served");
            }else
            {
                changestatus_ta(myKotValues.get(position).getSl_num().trim(), myKotValues.get(position).getTer_orderno().trim(), "Packed");
            }
        }

        /**
         * Sets the status in the backing list and redraws, so the next bind applies the visibility
         * rules to the new status.
         */
        public void update_status(int position,String status)
        {
            myKotValues.get(position).setStatus(status);
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return myKotValues.size();
        }

        public Ta_KotValues getItem(int arg0)
        {
            return myKotValues.get(arg0);
        }

        class onBindHolder extends RecyclerView.ViewHolder
        {
            TextView name_qty_portion,prefernce_txt;
            LinearLayout ready_status,process_status,lnr_head;

            public onBindHolder(View itemView) {
                super(itemView);
                name_qty_portion = (TextView) itemView.findViewById(R.id.name_qty_portion);
                prefernce_txt = (TextView) itemView.findViewById(R.id.prefernce_txt);
                ready_status = (LinearLayout) itemView.findViewById(R.id.ready_status);
                process_status = (LinearLayout) itemView.findViewById(R.id.process_status);
                lnr_head = (LinearLayout) itemView.findViewById(R.id.lnr_head);


            }

        }
    }


    /**
     * Outer list with one card per ticket. Each card has its own horizontal list of kitchens,
     * backed by the ticket's kitchen_dishes.
     */
    public class Main_recycle_adapter extends RecyclerView.Adapter<Main_recycle_adapter.MyViewHolder>
    {
        private List<Main_recycle_model> histList;
        private Context mContext;


        public class MyViewHolder extends RecyclerView.ViewHolder
        {
            public TextView txt_count,txt_table,txt_time,txt_kot;
            RecyclerView recycle__kitchen_dish;
            public MyViewHolder(View view) {
                super(view);
                txt_count=(TextView)view.findViewById(R.id.txt_count);
                txt_table=(TextView)view.findViewById(R.id.txt_table);
                txt_time=(TextView) view.findViewById(R.id.txt_time);
                txt_kot=(TextView) view.findViewById(R.id.txt_kot);
                recycle__kitchen_dish=(RecyclerView) view.findViewById(R.id.recycle__kitchen_dish);
            }
        }

        public Main_recycle_adapter(Context mContext, List<Main_recycle_model> histList) {
            this.mContext=mContext;
            this.histList = histList;

        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.kod_main_recycle, parent, false);


            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder,final int position)
        {
            holder.txt_kot.setText(histList.get(position).getKotno());
            holder.txt_count.setText(histList.get(position).getCount());
            holder.txt_table.setText(histList.get(position).getTablename());
            holder.txt_time.setText(histList.get(position).getTime());

            // A new kitchen adapter is made on every bind, so a recycled card always shows the
            // current ticket's kitchens.
            Sub_recycle_adapter favAdapter = new Sub_recycle_adapter(mContext,histList.get(position).getKitchen_dishes());
            holder.recycle__kitchen_dish.setHasFixedSize(true);
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
            RecyclerView.LayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 1, GridLayoutManager.HORIZONTAL, false);
            // Horizontal with reverseLayout true, so the kitchen list is laid out starting from
            // the end edge instead of the start.
            holder.recycle__kitchen_dish.setLayoutManager(new LinearLayoutManager(getActivity(),LinearLayoutManager.HORIZONTAL, true));
            holder.recycle__kitchen_dish.setAdapter(favAdapter);
        }

        @Override
        public int getItemCount() {
            return histList.size();
        }

    }

    /**
     * Middle level with one card per kitchen. Its background colour comes from the kitchen's
     * selected flag, and it holds a vertical list of that kitchen's dishes.
     */
    public class Sub_recycle_adapter extends RecyclerView.Adapter<Sub_recycle_adapter.MyViewHolder>
    {
        private List<Sub_recycle_model> histList;
        private Context mContext;


        public class MyViewHolder extends RecyclerView.ViewHolder
        {
            public TextView txt_kitchen;
            RecyclerView recycle_dish;
            LinearLayout lnr_bg;
            public MyViewHolder(View view) {
                super(view);
                txt_kitchen=(TextView)view.findViewById(R.id.txt_kitchen);
                recycle_dish=(RecyclerView)view.findViewById(R.id.recycle_dish);
                 lnr_bg=(LinearLayout)view.findViewById(R.id.lnr_bg);
            }
        }

        public Sub_recycle_adapter(Context mContext, List<Sub_recycle_model> histList) {
            this.mContext=mContext;
            this.histList = histList;

        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.sub_recycle, parent, false);


            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder,final int position)
        {
            Boolean select = histList.get(position).getSelected();
            // Selected kitchens get one background colour and the others get another, so the
            // selected kitchens stand out.
            if(select){ holder.lnr_bg.setBackgroundColor(Color.parseColor("#f35d1c"));}else { holder.lnr_bg.setBackgroundColor(Color.parseColor("#30738e"));}

            holder.txt_kitchen.setText(histList.get(position).getKitchen());


            Ta_SingleAdapter favAdapter = new Ta_SingleAdapter(mContext,histList.get(position).getDishes());
            holder.recycle_dish.setHasFixedSize(true);

            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
            holder.recycle_dish.setLayoutManager(layoutManager);
            holder.recycle_dish.setAdapter(favAdapter);


             // Overwritten on each bind, so the field refers to the adapter of whichever kitchen
             // card was bound most recently.
             ta_singleAdapter = favAdapter;


        }

        @Override
        public int getItemCount() {
            return histList.size();
        }

    }


}
