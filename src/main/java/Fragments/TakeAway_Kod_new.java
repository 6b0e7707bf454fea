/*
 * Shows a kitchen display of take-away orders. It reads which kitchen counters are ticked in the
 * local SQLite table tbl_kotcountermaster and joins their codes into filtervalue. It asks the
 * server for the matching orders and shows them in three nested lists: orders in
 * Main_recycle_adapter, each order's kitchens in Sub_recycle_adapter, and each kitchen's dishes in
 * Ta_SingleAdapter. The list reloads on a 10-second Timer, on swipe-to-refresh and after each dish
 * status change, and recyclerViewState_main carries the scroll position across reloads. The filter
 * menu opens a counter dialog whose Submit rewrites the ticked flags and rebuilds both the filter
 * and the list. onCreateView must run before onActivityCreated, because the latter uses rootView,
 * recyclerView and dynamic_layout.
 */
package Fragments;

import Items.CounterList;
import Items.KOT_VALUES;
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
import android.database.DatabaseUtils;
import android.graphics.Color;
import android.net.Uri;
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
 * Fragment that owns the shared state (filtervalue, pDialog, timer, saved scroll state) used by
 * the inner adapters, which call back into getAllDetails and read recyclerView directly.
 */
public class TakeAway_Kod_new extends Fragment {

    /**
     * onButtonPressed forwards to this listener only while it is non-null, and onDetach sets it
     * back to null.
     */
    private OnFragmentInteractionListener mListener;
    /**
     * Keys under which newInstance stores its two strings in the arguments Bundle. onCreate reads
     * them back into mParam1 and mParam2.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    View rootView;
    RecyclerView recyclerView;
    CounterAdapter counterAdapter;

    List<KOT_VALUES> ta_kotValues;
    List<CounterList> counterLists;
    Ta_SingleAdapter ta_singleAdapter;
    Dialog_class dialog_class = new Dialog_class();
    Dialog counterDialog;
    ListView listView;
    /**
     * Parallel arrays filled in showdialogforcounter. Index i of each array describes the same
     * tbl_kotcountermaster row: its code, its display name and its stored 'Y'/'N' tick.
     */
    String[] counterid, countername, checklist, preference;
    SqliteClass sqliteClass;
    String [] tab_billno,tab_entrytime,tab_kotno,tab_mode,tab_slno,tab_status;
    /**
     * Comma-joined kr_kotcode values of the ticked counters, sent as counter_id by every reload.
     * It is empty when no counter is ticked. setdynamicvalues appends to it, so it must be reset
     * to "" before that method runs again.
     */
    String filtervalue="";
    /**
     * Container for the generated row of counter buttons. onCreateView finds it, and
     * setdynamicvalues clears and refills it.
     */
    LinearLayout dynamic_layout;
    /**
     * Codes and names of the ticked counters, in cursor order. This is the same order in which
     * their codes appear in filtervalue.
     */
    String[] kot_data_id,kot_data_name;
    String[] mr_menuname,qtysh;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Base server endpoint. Every request appends a query string whose check_value selects the
     * operation.
     */
    String counter_url = SplashScreen.main_link;
    /**
     * pDialog is created once in onActivityCreated and shown by each getAllDetails call. Every
     * response path of that request dismisses it again.
     */
    ProgressShow progressShow =new ProgressShow();
    ProgressDialog pDialog;


    Handler mHandler = new Handler();
    /**
     * Drives the periodic reload. onDestroyView cancels it, so no further ticks are posted once
     * the view is gone.
     */
    Timer timer;
    /**
     * Scroll state of the order list. It is saved before a timer reload or a status change and
     * restored after the new adapter is attached, so a reload does not jump back to the top.
     */
    private Parcelable recyclerViewState_main;
    private Parcelable recyclerViewState_sub;
    private Parcelable recyclerViewState_child;
    /**
     * Used by the dish buttons to refuse status changes while offline.
     */
    Check_Network check_network =new Check_Network();





    public TakeAway_Kod_new() {
        // Required empty public constructor
    }



    /**
     * Passing the values through setArguments rather than a constructor lets them survive the
     * framework recreating the fragment through its empty constructor.
     */
    public static TakeAway_Kod_new newInstance(String param1, String param2) {
        TakeAway_Kod_new fragment = new TakeAway_Kod_new();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment was built with the plain constructor instead of
        // newInstance.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without this call, onCreateOptionsMenu is not invoked and the filter item never appears.
        setHasOptionsMenu(true);
        sqliteClass =new SqliteClass(getActivity());
        // Cancelling straight after creation leaves the dialog ready but off screen until
        // getAllDetails calls show.
        pDialog = progressShow.progressDialogLoading(getActivity());
        pDialog.cancel();
        KODScreen.txt_head.setText("Take Away");
        // Builds filtervalue and the counter buttons from SQLite, then performs the first load
        // through getAllDetails.
        setdynamicvalues();
        swipeRefreshLayout = rootView.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // getAllDetails turns the spinner off again on success, on failure and on parse
                // errors.
                swipeRefreshLayout.setRefreshing(true);
                getAllDetails(filtervalue);
            }

        });

        // Periodically reload the order list while the network is available
        final Handler handler = new Handler();
        // TimerTask runs on the Timer's own background thread. It therefore only posts to a
        // Handler created here on the main thread, so all view work happens on the UI thread.
        timer = new Timer();
        TimerTask doAsynchronousTask = new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    public void run() {
                        // Exceptions are swallowed so a tick does nothing rather than crashing.
                        // For example, getLayoutManager() returns null until the first response
                        // sets a layout manager, and getActivity() is null after detach.
                        try {
                            Check_Network check_network = new Check_Network();
                            if (check_network.isNetworkAvailable(getActivity())) {
                                recyclerViewState_main = recyclerView.getLayoutManager().onSaveInstanceState();
                                getAllDetails(filtervalue);
                            }
                        } catch (Exception e) {

                        }
                    }
                });
            }
        };
        // The first tick comes after 1000 ms, and later ticks come 10000 ms after the previous
        // one, because Timer.schedule uses a fixed delay.
        timer.schedule(doAsynchronousTask, 1000, 10000);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Adds the kodscreen menu, which contains the filter item handled in
        // onOptionsItemSelected.
        inflater.inflate(R.menu.kodscreen, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the filter item is handled here. Every item, including filter, still falls through
        // to the superclass.
        if (item.getItemId() ==R.id.filter) {
            showdialogforcounter();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Loads every counter of the current branch, opens a checklist dialog pre-ticked from
     * kr_checked, and on Submit writes the new ticks back and rebuilds the filter and list.
     */
    private void showdialogforcounter() {
        int len=0;
        try {
            sqliteClass.open();
            // sqlEscapeString wraps the branch id in quotes as a string literal, so a branch id of
            // 4 gives kr_branchid='4'.
            String sql="select * from tbl_kotcountermaster where kr_branchid=" + DatabaseUtils.sqlEscapeString(String.valueOf(SplashScreen.branchid));
            Cursor cursor=sqliteClass.getterClass(sql);
            // len stays 0 if anything above throws. The later check then shows the "no counters"
            // toast instead of an empty dialog.
            len=cursor.getCount();
            counterid=new String[len];
            countername=new String[len];
            checklist=new String[len];
            // Reads one row per iteration and advances with moveToNext, so index i in all three
            // arrays refers to the same row.
            for(int i=0;i<len;i++)
            {
                counterid[i]=cursor.getString(cursor.getColumnIndex("kr_kotcode"));
                countername[i]=cursor.getString(cursor.getColumnIndex("kr_kotname"));
                checklist[i]=cursor.getString(cursor.getColumnIndex("kr_checked"));
                cursor.moveToNext();
            }
            cursor.close();
            // The list is rebuilt each time the dialog opens, so the ticks always reflect what is
            // currently stored in kr_checked.
            counterLists =new ArrayList<>();
            for(int j=0;j< counterid.length;j++)
            {
                CounterList counterList =new CounterList(counterid[j],countername[j],checklist[j]);
                counterLists.add(counterList);
            }
            sqliteClass.close();
        }
        catch (Exception e1)
        {
            // The database is also closed on failure, so a failed read does not leave it open for
            // the next open() call.
            sqliteClass.close();
            Log.e("err",e1.getMessage());
        }

        // The dialog is shown only when at least one counter exists for the branch.
        if(len!=0) {
            counterDialog = dialog_class.popupwithlistandtwobuttons(getActivity());
            counterAdapter = new CounterAdapter(getActivity(), R.layout.counterchild, counterLists);
            listView = counterDialog.findViewById(R.id.listView);
            listView.setAdapter(counterAdapter);
            Button btn_cancel = counterDialog.findViewById(R.id.cancel);
            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Drops ticks made in this dialog without saving them. The next opening builds
                    // a fresh adapter from the stored flags anyway.
                    counterAdapter.removeSelection();
                    counterDialog.dismiss();
                }
            });

            Button btn_submit = (Button) counterDialog.findViewById(R.id.submit);
            btn_submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        sqliteClass.open();
                        // Every row in the table is first reset to 'N' (there is no where clause),
                        // and then each selected counter is set to 'Y'. Afterwards the stored
                        // ticks equal exactly the submitted selection.
                        String sql = "UPDATE `tbl_kotcountermaster` SET `kr_checked`= 'N'";
                        sqliteClass.setterValues(sql);
                        SparseBooleanArray sparseBooleanArray = counterAdapter.getSelectedIds();
                        if(sparseBooleanArray.size()!=0) {
                            String[] id = new String[sparseBooleanArray.size()];
                            // Each entry's key is an adapter position, and its value is the tick.
                            // For example, with rows 0 and 2 ticked the keys are 0 and 2, so two
                            // updates run. Unticked rows are deleted from the map, so every stored
                            // value is true.
                            for (int k = (sparseBooleanArray.size() - 1); k >= 0; k--) {
                                    if (sparseBooleanArray.valueAt(k)) {
                                        id[k] = counterAdapter.getItem(sparseBooleanArray.keyAt(k)).getCounterid().trim();
                                        sql = "UPDATE `tbl_kotcountermaster` SET `kr_checked`= 'Y' where `kr_kotcode` = " + DatabaseUtils.sqlEscapeString(id[k]);
                                        sqliteClass.setterValues(sql);
                                    }

                            }
                            // The reset is required because setdynamicvalues appends codes to
                            // filtervalue. Without it, the previous filter's codes would be kept
                            // and repeated.
                            filtervalue="";
                            counterDialog.dismiss();
                            setdynamicvalues();
                        }else{
                            counterDialog.dismiss();
                            filtervalue="";
                            setdynamicvalues();
                        }
                        sqliteClass.close();
                    } catch (Exception e) {
                        Log.e("err", e.getMessage());
                    }

                }
            });
        }
        else
        {
            Toast.makeText(getActivity(),R.string.nocounterlisted,Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Fetches the take-away orders for the counters in the given comma list and the date chosen in
     * SelectionScreen. It parses them into Main_recycle_model, Sub_recycle_model and Ta_KotValues
     * objects and replaces the list's adapter with one built from the result.
     */
    private void getAllDetails(String filtervalue) {
        final List<Main_recycle_model> main_list = new ArrayList<>();
        pDialog.show();
        // With filtervalue "3,7" the query becomes
        // ?check_value=get_ta_kod_details&counter_id=3,7&date= followed by SelectionScreen.date,
        // with the values inserted exactly as they are.
        String link = counter_url.concat("?check_value=get_ta_kod_details&counter_id=" + filtervalue+"&date="+SelectionScreen.date );
        Log.e("link",link);
        JsonObjectRequest take_kot_details = new JsonObjectRequest(Request.Method.GET, link,null, new com.android.volley.Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Only success == 1 carries order data. Any other value clears the list and
                    // shows the no-items toast.
                    if (response.getInt("success") == 1) {
                        JSONArray jsonArray = response.getJSONArray("data");
                        // The header count is the number of orders in data, not the number of
                        // dishes.
                        KODScreen.txt_order_count.setText("KOT COUNT :" +String.valueOf(jsonArray.length()));
                        for (int i = 0; i < jsonArray.length(); i++) {
                            Main_recycle_model main_recycle_mode = new Main_recycle_model();
                            JSONObject ob = jsonArray.getJSONObject(i);
                            String kot = ob.getString("ter_kotno");
                            String tablename = ob.getString("tab_billno");
                            String time = ob.getString("time");
                            String mode = ob.getString("type");
                            // The order label combines the type and the bill number: type "TA" and
                            // bill "12" give "TA: 12".
                            tablename = mode+": "+tablename;
                            main_recycle_mode.setKotno(kot);
                            main_recycle_mode.setTablename(tablename);
                            main_recycle_mode.setTime(time);

                            JSONArray kitchendata_array = ob.getJSONArray("kitchendata");
                            // The label counts kitchen entries, so two entries give "2 Kitchen".
                            String count = String.valueOf(kitchendata_array.length()) + " Kitchen";
                            main_recycle_mode.setCount(count);
                            List<Sub_recycle_model> kitchen_dishes = new ArrayList<>();
                            for (int k = 0; k < kitchendata_array.length(); k++) {
                                Sub_recycle_model sub_recycle_model = new Sub_recycle_model();
                                JSONObject o = kitchendata_array.getJSONObject(k);
                                String kitchenname = o.getString("kitchenname");
                                // This flag later chooses the kitchen panel's background colour in
                                // Sub_recycle_adapter.
                                Boolean selected = o.getBoolean("selected");
                                JSONArray dishes = o.getJSONArray("menulist");
                                // The dish count is appended to the kitchen name: a kitchen
                                // "Grill" with 3 dishes shows as "Grill (3) ".
                                kitchenname = kitchenname + " (" + String.valueOf(dishes.length()) + ") ";
                                sub_recycle_model.setKitchen(kitchenname);
                                sub_recycle_model.setSelected(selected);

                                List<Ta_KotValues> menulist=new ArrayList<>();
                                for(int u=0;u<dishes.length();u++){
                                    JSONObject object=dishes.getJSONObject(u);
                                    String sl_num = object.getString("sl_num");
                                    String ter_orderno = object.getString("ter_orderno");
                                    String ter_kotno = object.getString("ter_kotno");
                                    String mr_menuname = object.getString("mr_menuname");
                                    String ter_entrytime = object.getString("ter_entrytime");
                                    String ter_qty = object.getString("ter_qty");
                                    String pm_portionname =object.getString("pm_portionname");
                                    String preference = object.getString("preference");
                                    String ter_status =object.getString("ter_status");
                                    // Dishes carry an empty table name; the table and bill text is
                                    // shown once at order level instead.
                                    String table_name="";
                                    String selected_counter = object.getString("selected_counter");
                                    String mr_kotcounter=object.getString("mr_kotcounter");

                                    Ta_KotValues values = new Ta_KotValues(sl_num, ter_orderno, ter_kotno, mr_menuname, ter_entrytime, ter_qty, pm_portionname, preference, ter_status, table_name, mr_kotcounter,selected_counter,"");
                                    menulist.add(values);
                                }

                                sub_recycle_model.setDishes(menulist);
                                kitchen_dishes.add(sub_recycle_model);
                            }
                            main_recycle_mode.setKitchen_dishes(kitchen_dishes);
                            main_list.add(main_recycle_mode);
                        }

                        // A new adapter is built on every load, which resets scrolling. That is
                        // why the saved state is restored below.
                        final Main_recycle_adapter main_recycle_adapter = new Main_recycle_adapter(getActivity(), main_list);
                        recyclerView.setHasFixedSize(true);
                        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
                        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
                        recyclerView.setLayoutManager(layoutManager);
                        recyclerView.setAdapter(main_recycle_adapter);

                        // The spinner and dialog are cleared only after the new adapter is in
                        // place.
                        swipeRefreshLayout.setRefreshing(false);
                        pDialog.dismiss();
                        try {
                            // Swipe refresh does not save state first, so this reuses whatever the
                            // timer or a status button saved last. The state is null before any
                            // save, and any failure is ignored.
                            recyclerView.getLayoutManager().onRestoreInstanceState(recyclerViewState_main);
                        } catch (Exception e) {
                        }


                    } else {
                        // On a non-success reply the old orders are removed by detaching the
                        // adapter, so stale orders are not left on screen.
                        swipeRefreshLayout.setRefreshing(false);
                        Toast.makeText(getActivity(), R.string.no_items, Toast.LENGTH_SHORT).show();
                        pDialog.dismiss();
                        recyclerView.setAdapter(null);
                        recyclerView.setHasFixedSize(true);
                        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
                        recyclerView.setLayoutManager(layoutManager);

                    }

                } catch (JSONException e) {
                    swipeRefreshLayout.setRefreshing(false);
                    Log.e("msg", e.getMessage());
                    pDialog.dismiss();
                    Toast.makeText(getActivity(), R.string.err_in_parsing_data, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    swipeRefreshLayout.setRefreshing(false);
                    Log.e("msgz", e.getMessage());
                    pDialog.dismiss();
                    Toast.makeText(getActivity(), R.string.err_in_volley, Toast.LENGTH_SHORT).show();

                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or HTTP failures reach here. The list is left unchanged.
                swipeRefreshLayout.setRefreshing(false);
                Toast.makeText(getActivity(), R.string.err_in_connection, Toast.LENGTH_SHORT).show();
                pDialog.dismiss();
            }
        });
        // Caching is disabled so each poll reaches the server instead of replaying an earlier
        // reply.
        take_kot_details.setShouldCache(false);
        // The tag lets onDestroyView cancel any pending load through cancelAll(this).
        take_kot_details.setTag(this);
        VolleySingleton.getInstance(getActivity()).getRequestQueue().add(take_kot_details);
    }

    /**
     * Reads the ticked counters from SQLite, appends their codes to filtervalue and rebuilds the
     * counter buttons, then loads the list. The caller must make sure filtervalue is empty on
     * entry, or codes get appended to an old list.
     */
    private void setdynamicvalues() {
        try {
            sqliteClass.open();
            String getdata="select * from tbl_kotcountermaster where kr_checked = 'Y'";
            Cursor cursor=sqliteClass.getterClass(getdata);
            int h=cursor.getCount();
            if(h!=0) {
                kot_data_name = new String[h];
                kot_data_id = new String[h];

                for(int k=0;k<h;k++)
                {
                    kot_data_id[k]=cursor.getString(cursor.getColumnIndex("kr_kotcode"));
                    kot_data_name[k]=cursor.getString(cursor.getColumnIndex("kr_kotname"));
                    // The first code starts the list and later codes are added after a comma:
                    // codes 3 then 7 give "3" and then "3,7".
                    if(filtervalue.equals("")){
                        filtervalue=kot_data_id[k];
                    }else{
                        filtervalue=filtervalue.concat(","+kot_data_id[k]);
                    }

                    cursor.moveToNext();
                }
                cursor.close();

                // The container is emptied of earlier buttons and set to GONE, and the new buttons
                // are added inside it.
                dynamic_layout.setVisibility(View.GONE);
                dynamic_layout.removeAllViews();
                // These arrays have length 1, so the outer loop builds exactly one scrolling row.
                LinearLayout[] rlparent = new LinearLayout[1];
                HorizontalScrollView[] svhorizontal = new HorizontalScrollView[1];
                LinearLayout[] rlhorchairview = new LinearLayout[1];

                for (int i = 0; i < rlparent.length; i++) {
                    float scale = getResources().getDisplayMetrics().density;
                    int dpAsPixels = (int) (1 * scale + 0.5f);
                    LinearLayout.LayoutParams horizontalqtyparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    LinearLayout.LayoutParams mainparams  = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    mainparams.setMargins(5,5,5,5);
                    LinearLayout.LayoutParams scrollparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    scrollparams.gravity= Gravity.CENTER_VERTICAL;
                    // The weight only takes effect inside a parent LinearLayout that measures by
                    // weight. Here it sits in a vertical parent with a WRAP_CONTENT height.
                    scrollparams.weight=0.9f;
                    scrollparams.setMargins(0,5,0,0);
                    LinearLayout.LayoutParams quantityparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    quantityparams.gravity= Gravity.CENTER_VERTICAL;
                    quantityparams.setMargins(5,0,5,0);
                    Button[] bttnquantity = new Button[kot_data_name.length];
                    rlparent[i] = new LinearLayout(getActivity());
                    rlparent[i].setOrientation(LinearLayout.VERTICAL);
                    rlparent[i].setLayoutParams(mainparams);
                    // The parent row gets a fixed id of 10000 + i, which is 10000 for the single
                    // row.
                    rlparent[i].setId(10000 + i);
                    dynamic_layout.addView(rlparent[i]);

                    svhorizontal[i] = new HorizontalScrollView(getActivity());

                    svhorizontal[i].setLayoutParams(scrollparams);
                    svhorizontal[i].setHorizontalScrollBarEnabled(false);
                    rlparent[i].addView(svhorizontal[i]);
                    rlhorchairview[i] = new LinearLayout(getActivity());
                    rlhorchairview[i].setLayoutParams(horizontalqtyparams);
                    rlhorchairview[i].setTag("HorScrollVw");
                    svhorizontal[i].addView(rlhorchairview[i]);
                    int buttonCount = 1;
                    for(int j=0;j<kot_data_name.length;j++) {
                        bttnquantity[j] = new Button(getActivity());
                        bttnquantity[j].setLayoutParams(quantityparams);
                        // Each button carries the counter code as its tag and the counter name as
                        // its text. Its index j is used as its id.
                        bttnquantity[j].setTag(kot_data_id[j]);
                        bttnquantity[j].setText(kot_data_name[j]);
                        bttnquantity[j].setPadding(10, 0, 10, 0);
                        bttnquantity[j].setTextAppearance(getActivity(), android.R.style.TextAppearance_Small);
                        bttnquantity[j].setTextColor(Color.parseColor("#000000"));
                        bttnquantity[j].setId(j);
                        bttnquantity[j].setBackgroundColor(Color.parseColor("#f6c812"));
                        rlhorchairview[i].addView(bttnquantity[j]);
                        buttonCount++;
                    }
                }
                sqliteClass.close();
                // The database is closed before the network load starts. The load itself does not
                // touch SQLite.
                getAllDetails(filtervalue);
            }else{
                cursor.close();
                sqliteClass.close();
                dynamic_layout.setVisibility(View.GONE);
                dynamic_layout.removeAllViews();
                filtervalue="";
                getAllDetails(filtervalue);
            }

        }
        catch(Exception ex){
        }
    }

    /**
     * Adapter for the dishes inside one kitchen panel. Each row shows quantity, portion, name and
     * preference, and offers one status button that advances the dish on the server.
     */
    class Ta_SingleAdapter extends RecyclerView.Adapter<Ta_SingleAdapter.onBindHolder> {
        Context context;
        List<Ta_KotValues> myKotValues;
        onBindHolder bindHolder;


        public Ta_SingleAdapter(Context take_secondActivity, List<Ta_KotValues> ta_kotValues) {
            context = take_secondActivity;
            this.myKotValues = ta_kotValues;

        }

        @Override
        public onBindHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.kod_child, parent, false);
            return new onBindHolder(view);
        }

        @Override
        public void onBindViewHolder(final onBindHolder holder, final int position) {

            // The server marks each dish with a selected_counter value. Only "Y" enables the
            // status buttons and colours the text green.
            String select = myKotValues.get(position).getSelected_counter();

            String pref = myKotValues.get(position).getPreference();
            // The preference is hidden when it is null, the literal text "null" (which org.json
            // getString returns for a JSON null) or empty.
            if(pref!=null&&(!pref.equals("null")&&!pref.equals(""))) {
                holder.prefernce_txt.setVisibility(View.VISIBLE);
                holder.prefernce_txt.setText("Pref: " + pref);
            }else{
                holder.prefernce_txt.setVisibility(View.GONE);
            }


            // Builds quantity, portion and name: "2", "Half", "Soup" give "2(Half) * Soup". An
            // empty portion first yields "2() * Soup", and the replace turns that into "2 * Soup".
            String v = (myKotValues.get(position).getTer_qty().trim()).concat("("
                    .concat(myKotValues.get(position).getPm_portionname().trim()).concat(")").concat(" * " + myKotValues.get(position).getMr_menuname().trim())).replace("()", "");
            holder.name_qty_portion.setText(v);
            final String sta = myKotValues.get(position).getStatus().trim();
            if(select.equals("Y")) {
                holder.name_qty_portion.setTextColor(getResources().getColor(R.color.kod_green));
                holder.ready_status.setEnabled(true);
                holder.process_status.setEnabled(true);

            }else{
                holder.ready_status.setEnabled(false);
                holder.process_status.setEnabled(false);
                holder.name_qty_portion.setTextColor(getResources().getColor(R.color.kod_yellow));
            }
            // A "Processing" dish shows the button that marks it Ready, and a "Ready" dish shows
            // the button that marks it Packed. Any other status hides the whole row.
            if (sta.equals("Processing")) {
                holder.itemView.setVisibility(View.VISIBLE);
                holder.ready_status.setVisibility(View.GONE);
                holder.process_status.setVisibility(View.VISIBLE);

            } else if(sta.equals("Ready")){
                holder.itemView.setVisibility(View.VISIBLE);
                holder.ready_status.setVisibility(View.VISIBLE);
                holder.process_status.setVisibility(View.GONE);

            }else{
                holder.itemView.setVisibility(View.GONE);
            }

            // position is captured when the row is bound. The click therefore acts on the dish
            // that was at that position when the adapter was built.
            holder.process_status.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (check_network.isNetworkAvailable(getActivity())) {
                        // The scroll position is saved before the change, because a successful
                        // change reloads the list with a new adapter.
                        recyclerViewState_main= recyclerView.getLayoutManager().onSaveInstanceState();
                        changestatus(myKotValues.get(position).getSl_num().trim(),myKotValues.get(position).getTer_orderno().trim(),"Ready");
                    } else {
                        Toast.makeText(getActivity(), R.string.no_network, Toast.LENGTH_SHORT).show();
                    }

                }
            });

            holder.ready_status.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (check_network.isNetworkAvailable(getActivity())) {
                        recyclerViewState_main= recyclerView.getLayoutManager().onSaveInstanceState();
                        changestatus(myKotValues.get(position).getSl_num().trim(),myKotValues.get(position).getTer_orderno().trim(),"Packed");
                    } else {
                        Toast.makeText(getActivity(), R.string.no_network, Toast.LENGTH_SHORT).show();
                    }

                }
            });
        }

        /**
         * Sends the new status for one dish, identified by its serial and order number. On success
         * it shows the server's reply and reloads the orders with the current filtervalue.
         */
        private void changestatus(String sl_no, String order_no,String status) {
            String update=counter_url.concat("?check_value=update_statu_takod&serial_no="+sl_no+"&order_no="+order_no+"&status="+status);
            JsonObjectRequest update_status = new JsonObjectRequest(Request.Method.GET, update, null, new com.android.volley.Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        // The list reloads only on success. After a failure the screen keeps its
                        // current statuses until the next timer tick.
                        if (response.getInt("success") == 1) {
                            String msg=response.getString("reply");
                            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                            getAllDetails(filtervalue);
                        } else {
                            Toast.makeText(getActivity(), R.string.failed_status, Toast.LENGTH_SHORT).show();
                        }

                    }  catch (JSONException e) {
                        Toast.makeText(getActivity(), R.string.err_in_parsing_data, Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        Toast.makeText(getActivity(), R.string.prblm_in_network, Toast.LENGTH_SHORT).show();
                    }
                }
            }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(getActivity(), R.string.checkphp, Toast.LENGTH_SHORT).show();
                }
            });
            // This request carries no tag, so the cancelAll(this) in onDestroyView does not remove
            // it.
            update_status.setShouldCache(false);
            VolleySingleton.getInstance(getActivity()).getRequestQueue().add(update_status);
        }

        @Override
        public int getItemCount() {
            return myKotValues.size();
        }

        /**
         * Holds the views of one kod_child row. ready_status and process_status are the two status
         * buttons, and only one of them is visible at a time.
         */
        class onBindHolder extends RecyclerView.ViewHolder {
            TextView name_qty_portion, prefernce_txt;
            LinearLayout ready_status,process_status,lnr_head;


            public onBindHolder(View itemView) {
                super(itemView);
                name_qty_portion=(TextView) itemView.findViewById(R.id.name_qty_portion);
                prefernce_txt=(TextView) itemView.findViewById(R.id.prefernce_txt);
                ready_status=(LinearLayout) itemView.findViewById(R.id.ready_status);
                process_status=(LinearLayout) itemView.findViewById(R.id.process_status);
                lnr_head=(LinearLayout) itemView.findViewById(R.id.lnr_head);

            }
        }
    }


    /**
     * Backs the counter checklist dialog. The ticks are kept in a SparseBooleanArray keyed by list
     * position, and the Submit handler in showdialogforcounter reads that map.
     */
    class CounterAdapter extends BaseAdapter {
        Context context;
        List<CounterList> mycounterlist;
        private SparseBooleanArray mSelectedItemsIds;
        LayoutInflater mLayoutInflater;
        public CounterAdapter(Context kodList, int counterchild,List<CounterList> counterLists) {
            this.context=kodList;
            this.mycounterlist=counterLists;
            mLayoutInflater =(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mSelectedItemsIds = new SparseBooleanArray();
            // Seeds the ticks from the stored kr_checked values, so counters already marked "Y"
            // open as ticked.
            for (int i = 0; i < counterLists.size(); i++) {
                if (counterLists.get(i).getChecklist().trim().equals("Y")) {
                    mSelectedItemsIds.put(i, true);
                }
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
            // Every row reports id 0. Selection is tracked by position instead.
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            try {

                // A new row view is inflated only when the list cannot hand back a recycled one.
                // Otherwise the holder is read back from the view's tag.
                if (convertView == null) {
                    holder=new ViewHolder();
                    convertView =mLayoutInflater.inflate(R.layout.counterchild, parent, false);
                    holder.textView =(CheckedTextView) convertView.findViewById(R.id.checkedTextView);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }

                holder.textView.setText(mycounterlist.get(position).getCountername().trim());
                // Selection is seeded once from the stored kr_checked flag when the adapter is
                // built. Ticks and unticks made by clicking live only in mSelectedItemsIds until
                // Submit writes them back.
                if(mSelectedItemsIds.get(position))
                {
                    holder.textView.setChecked(true);
                    mSelectedItemsIds.put(position, true);
                }
                else
                {
                    holder.textView.setChecked(false);
                    // Unticked positions are deleted rather than stored as false. The map
                    // therefore holds only ticked rows, which keeps getSelectedCount accurate and
                    // Submit's valueAt checks always true.
                    mSelectedItemsIds.delete(position);
                }

                final ViewHolder finalHolder = holder;
                holder.textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The click flips both the visible check mark and the map, so the two stay
                        // in step.
                        boolean b = finalHolder.textView.isChecked();
                        if (b) {
                            finalHolder.textView.setChecked(false);
                            CounterAdapter.this.mSelectedItemsIds.delete(position);
                        } else {
                            finalHolder.textView.setChecked(true);
                            CounterAdapter.this.mSelectedItemsIds.put(position, true);
                        }
                    }
                });

            }
            catch (Exception e)
            {
                // A failure while binding is logged. The row view is still returned, possibly only
                // partly filled.
                Log.e("child",e.getMessage());
            }

            return convertView;
        }

        /**
         * Flips one position's tick through selectView, which also redraws the list.
         */
        public void toggleSelection(int position) {
            selectView(position, !mSelectedItemsIds.get(position));
        }

        /**
         * Replaces the map with an empty one and redraws, so every row shows as unticked.
         */
        public void removeSelection() {
            mSelectedItemsIds = new SparseBooleanArray();
            notifyDataSetChanged();
        }

        /**
         * Stores true, or removes the position, so the map never holds false values. It then
         * redraws the list.
         */
        public void selectView(int position, boolean value) {
            if (value)
                mSelectedItemsIds.put(position, value);
            else
                mSelectedItemsIds.delete(position);
            notifyDataSetChanged();
        }

        /**
         * This is the number of ticked rows, because only ticked positions remain in the map.
         */
        public int getSelectedCount() {
            return mSelectedItemsIds.size();
        }

        /**
         * Returns the adapter's own map, not a copy. Later clicks therefore change what a caller
         * holding it sees.
         */
        public SparseBooleanArray getSelectedIds() {
            return mSelectedItemsIds;
        }

        class ViewHolder{
            CheckedTextView textView;

        }
    }


    /**
     * Inflates the layout and looks up the list and the button container. The framework calls this
     * before onActivityCreated, which relies on these fields.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView=inflater.inflate(R.layout.fragment_take_away_kod, container, false);
        recyclerView =(RecyclerView)rootView.findViewById(R.id.recyclerview) ;
        dynamic_layout= (LinearLayout) rootView.findViewById(R.id.dynamic_layout);
        return rootView;
    }


    /**
     * Passes the uri to the host's listener, if one is set.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onDetach() {
        // Drops the listener and clears any messages still queued on mHandler once the fragment
        // leaves its activity.
        super.onDetach();
        mListener = null;
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDestroyView() {
        // Stops the periodic reload and cancels pending detail loads tagged with this fragment, so
        // no response arrives for a view that no longer exists. It also hides the loading dialog.
        super.onDestroyView();
        if (timer != null) {
            timer.cancel();
        }
        VolleySingleton.getInstance(getActivity()).getRequestQueue().cancelAll(this);
        pDialog.dismiss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears any remaining messages on mHandler when the fragment is destroyed.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    /**
     * Implemented by the host to receive the uri passed to onButtonPressed.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Adapter for the top-level list with one card per order. Each card shows the KOT number,
     * kitchen count, table label and time, and nests a horizontal list of its kitchens.
     */
    public class Main_recycle_adapter extends RecyclerView.Adapter<Main_recycle_adapter.MyViewHolder> {

        private Context mContext;
        private List<Main_recycle_model> histList;


        public class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView txt_count, txt_table, txt_time,txt_kot;
            RecyclerView recycle__kitchen_dish;


            public MyViewHolder(View view) {
                super(view);
                txt_count =(TextView)view.findViewById(R.id.txt_count);
                txt_table =(TextView)view.findViewById(R.id.txt_table);
                txt_time =(TextView)view.findViewById(R.id.txt_time);
                txt_kot =(TextView)view.findViewById(R.id.txt_kot);
                recycle__kitchen_dish =(RecyclerView)view.findViewById(R.id.recycle__kitchen_dish);
            }
        }


        public Main_recycle_adapter(Context mContext, List<Main_recycle_model> histList) {
            this.mContext = mContext;
            this.histList = histList;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.kod_main_recycle, parent, false);

            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final Main_recycle_adapter.MyViewHolder holder, int position) {
            holder.txt_kot.setText(histList.get(position).getKotno());
            holder.txt_count.setText(histList.get(position).getCount());
            holder.txt_table.setText(histList.get(position).getTablename());
            holder.txt_time.setText(histList.get(position).getTime());

            // A new kitchen adapter is created on every bind, so a recycled card always shows the
            // kitchens of the order now at this position.
            Sub_recycle_adapter favAdapter  = new Sub_recycle_adapter(mContext,histList.get(position).getKitchen_dishes());
            holder.recycle__kitchen_dish.setHasFixedSize(true);
            // reverseLayout is true, so the first kitchen is placed at the end of the row (the
            // right side in a left-to-right layout).
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, true);
            holder.recycle__kitchen_dish.setLayoutManager(layoutManager);
            holder.recycle__kitchen_dish.setAdapter(favAdapter);



        }
        @Override
        public int getItemCount() {
            return histList.size();
        }
    }


    /**
     * Adapter for the kitchen panels inside one order. It sets each panel's colour from the
     * server's selected flag and nests a vertical list of that kitchen's dishes.
     */
    public class Sub_recycle_adapter extends RecyclerView.Adapter<Sub_recycle_adapter.MyViewHolder> {

        private Context mContext;
        private List<Sub_recycle_model> histList;

        public class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView txt_kitchen;
            RecyclerView recycle_dish;
            LinearLayout lnr_bg;

            public MyViewHolder(View view) {
                super(view);
                txt_kitchen =(TextView)view.findViewById(R.id.txt_kitchen);
                recycle_dish =(RecyclerView)view.findViewById(R.id.recycle_dish);
                lnr_bg =(LinearLayout)view.findViewById(R.id.lnr_bg);
            }
        }


        public Sub_recycle_adapter(Context mContext, List<Sub_recycle_model> histList) {
            this.mContext = mContext;
            this.histList = histList;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.sub_recycle, parent, false);

            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final Sub_recycle_adapter.MyViewHolder holder, int position) {
            // The flag is unboxed here. Selected kitchens get one background colour and all others
            // get a second colour.
            Boolean select=histList.get(position).getSelected();
            if(select){
                holder.lnr_bg.setBackgroundColor(Color.parseColor("#f35d1c"));
            }else{
                holder.lnr_bg.setBackgroundColor(Color.parseColor("#30738e"));
            }
            holder.txt_kitchen.setText(histList.get(position).getKitchen());
            // Each bind gives the panel a fresh Ta_SingleAdapter over this kitchen's dishes. Its
            // status buttons reload the whole order list through the fragment.
            Ta_SingleAdapter favAdapter  = new Ta_SingleAdapter(mContext,histList.get(position).getDishes());
            holder.recycle_dish.setHasFixedSize(true);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            holder.recycle_dish.setLayoutManager(layoutManager);
            holder.recycle_dish.setAdapter(favAdapter);

        }
        @Override
        public int getItemCount() {
            return histList.size();
        }
    }





}
