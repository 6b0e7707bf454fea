/*
 * Shows dine-in kitchen orders, filtered by the kitchen counters ticked in the local
 * tbl_kotcountermaster table. setdynamicvalues reads the ticked counters, shows them as a strip of
 * buttons, joins their kr_kotcode values into filtervalue and calls LoadData. LoadData fetches the
 * orders over Volley and fills a three-level nested list: order card, then kitchen, then dish. The
 * list reloads from a timer, from swipe-to-refresh and after each successful status change sent by
 * changestatus. The filter dialog rewrites the kr_checked flags and reruns setdynamicvalues, and
 * onDestroyView stops the timer and drops pending loads.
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
import norlania.explore.counter.counter_exp.SplashScreen;
import norlania.explore.counter.counter_exp.Sub_recycle_model;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Dine_KOD_new extends Fragment {
    ProgressShow progressShow = new ProgressShow();
    /**
     * Loading spinner shared by every LoadData call. It is shown when a request starts and
     * dismissed on every response, error and parse-failure path, and again in onDestroyView.
     */
    ProgressDialog pDialog;
    SqliteClass sqliteClass;
    View rootview;
    CounterAdapter counterAdapter;
    /**
     * Counter rows for the filter dialog, rebuilt from the database each time the dialog opens.
     * CounterAdapter keys its tick state by index into this list.
     */
    ArrayList<CounterList> counterLists = new ArrayList<>();
    Dialog_class dialog_class = new Dialog_class();
    Dialog counterDialog;
    ListView listView;


    /**
     * Saved scroll state of the outer order list. It is taken before a timer reload or a status
     * tap and restored after LoadData attaches a new adapter, so a refresh does not jump the list
     * back to the top.
     */
    private Parcelable recyclerViewState_main;
    String[] mr_menuname;
    String[] mr_kotcounter;
    String[] table_name;
    int[] type;
    String[] sl_num,ter_orderno,ter_kotno,ter_entrytime,ter_qty,pm_portionname,preference,ter_status,selected_counter;
    RecyclerView recyclerView;
    SwipeRefreshLayout swipeRefreshLayout;
    List<Ta_KotValues> ta_kotValues;
    Ta_SingleAdapter ta_singleAdapter;


    /**
     * Comma-separated kr_kotcode values of the ticked counters, sent as counter_id.
     * setdynamicvalues appends to it, so callers clear it first whenever the ticks change; when
     * nothing is ticked the request carries an empty counter_id.
     */
    String filtervalue="";
    /**
     * Kept in a field so onDestroyView can cancel it.
     */
    Timer timer;
    /**
     * Codes and names of the ticked counters, index-aligned and filled by setdynamicvalues. Both
     * start as empty arrays, so they are never null.
     */
    String[] kot_data_name = new String[0], kot_data_id = new String[0];
    LinearLayout dynamic_layout;


    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Needed so the filter item added in onCreateOptionsMenu appears in the host's menu.
        setHasOptionsMenu(true);
        sqliteClass = new SqliteClass(getActivity());
        sqliteClass.open();
        // The dialog is built once and hidden at once; LoadData shows it for each request.
        pDialog = progressShow.progressDialogLoading(getActivity());
        pDialog.cancel();
        KODScreen.txt_head.setText("Dine");
        rootview = inflater.inflate(R.layout.fragment_dine__kod_new, container, false);

        dynamic_layout=(LinearLayout) rootview.findViewById(R.id.dynamic_layout);
        recyclerView = (RecyclerView) rootview.findViewById(R.id.recyclerview);
        swipeRefreshLayout = (SwipeRefreshLayout) rootview.findViewById(R.id.swipeRefreshLayout);
        // Runs after the views are looked up because it fills dynamic_layout, and its LoadData
        // call uses recyclerView and swipeRefreshLayout; it also performs the first load.
        setdynamicvalues();

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefreshLayout.setRefreshing(true);
                // Reloads with the current filter. LoadData clears the refreshing indicator in all
                // of its response and error paths.
                LoadData(filtervalue);
                }
        });

        // Reload the KOT list periodically while the network is available
        final Handler handler = new Handler();
        // The Handler above is created on the main thread. The TimerTask runs on the timer's own
        // background thread and posts its work through the Handler, so the views and the request
        // are touched on the main thread.
        timer = new Timer();
        TimerTask doAsynchronousTask = new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    public void run() {
                        // Exceptions are swallowed, so a failing tick does not stop the app; the
                        // next tick simply tries again.
                        try {
                            Check_Network check_network = new Check_Network();
                            // When the network is unavailable the tick does nothing, and the
                            // current list stays on screen.
                            if (check_network.isNetworkAvailable(getActivity())) {
                                recyclerViewState_main = recyclerView.getLayoutManager().onSaveInstanceState();
                                LoadData(filtervalue);
                            }
                        } catch (Exception e) {
                        }
                    }
                });
            }
        };
        // First run after 1 second, then again 10 seconds after each previous run (fixed-delay
        // scheduling), until cancelled in onDestroyView.
        timer.schedule(doAsynchronousTask, 1000, 10000);
        return rootview;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (timer != null) {
            // Stops further ticks from posting reloads into a view that is being torn down.
            timer.cancel();
        }
        // Cancels queued LoadData requests, which carry this fragment as their tag; changestatus
        // requests are added without a tag.
        VolleySingleton.getInstance(getActivity()).getRequestQueue().cancelAll(this);
        // Keeps the spinner from outliving the view if a load was still running.
        pDialog.dismiss();
    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The kodscreen menu supplies the filter item handled in onOptionsItemSelected.
        inflater.inflate(R.menu.kodscreen, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the filter item is acted on here; every item is still passed on to the superclass.
        if (item.getItemId() == R.id.filter) {
            showdialogforcounter();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds the counter filter dialog from this branch's rows in tbl_kotcountermaster, with a row
     * pre-ticked when its kr_checked is 'Y'. Submit writes the ticks back as kr_checked flags and
     * reruns setdynamicvalues; Cancel only discards the ticks made in the dialog. When the query
     * finds no rows, a toast is shown instead of the dialog.
     */
    private void showdialogforcounter() {
        int len = 0;
        try {
            sqliteClass.open();
            String sql = "select * from tbl_kotcountermaster where kr_branchid='"
                    + SplashScreen.branchid + "'";
            Cursor cursor = sqliteClass.getterClass(sql);
            len = cursor.getCount();
            // Replaced on each opening, so the dialog reflects the current database rows and
            // CounterAdapter's positions refer to this fresh list.
            counterLists = new ArrayList<>();
            for (int i = 0; i < len; i++) {
                String counterid = cursor.getString(cursor.getColumnIndex("kr_kotcode"));
                String countername = cursor.getString(cursor.getColumnIndex("kr_kotname"));
                String checklist=cursor.getString(cursor.getColumnIndex("kr_checked"));
                CounterList list=new CounterList(counterid,countername,checklist);
                counterLists.add(list);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            Log.e("err",e.getMessage());
        } finally {
            // Closed in finally, so it is closed after a failed query as well; the submit handler
            // reopens it.
            sqliteClass.close();
        }
        // len stays 0 if the query threw before counting, so a failure also ends in the toast
        // branch.
        if (len != 0) {
            counterDialog = dialog_class.popupwithlistandtwobuttons(getActivity());
            counterAdapter = new CounterAdapter(getActivity(), R.layout.counterchild, counterLists);
            listView = (ListView) counterDialog.findViewById(R.id.listView);
            listView.setAdapter(counterAdapter);

            ((Button) counterDialog.findViewById(R.id.cancel)).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                  // Clears the ticks in the dialog only. Nothing is written, and the next opening
                  // rebuilds the ticks from kr_checked.
                  counterAdapter.removeSelection();
                    counterDialog.dismiss();
                }
            });
            ((Button) counterDialog.findViewById(R.id.submit)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                   try {
                        sqliteClass.open();
                        // Every row in the table is reset to 'N' first, then the ticked counters
                        // are set back to 'Y', so counters unticked in the dialog lose their
                        // stored flag.
                        String   sql = "UPDATE `tbl_kotcountermaster` SET `kr_checked`= 'N'";
                        sqliteClass.setterValues(sql);

                        // Keys are positions in counterLists. Entries are only ever stored as
                        // true, because unticking deletes the key.
                        SparseBooleanArray   sparseBooleanArray = counterAdapter.getSelectedIds();
                        if (sparseBooleanArray.size() != 0) {
                            final String[] id=new String[sparseBooleanArray.size()];
                            // Walks the selection back to front: k indexes the sparse array and
                            // keyAt(k) gives the list position. Example: ticks at positions 0 and
                            // 3 give keys [0,3]; k=1 updates the counter at position 3, then k=0
                            // updates the one at position 0.
                            for (int k = sparseBooleanArray.size() - 1; k >= 0; k--) {
                                if (sparseBooleanArray.valueAt(k)) {

                                    id[k]= counterAdapter.getItem(sparseBooleanArray.keyAt(k)).getCounterid().trim();
                                    String    sql1 = "UPDATE `tbl_kotcountermaster` SET `kr_checked`= 'Y' where `kr_kotcode` = '"+id[k]+"'";
                                    sqliteClass.setterValues(sql1);

                                }
                            }
                            // filtervalue must be cleared before setdynamicvalues, which appends
                            // to it; otherwise the old codes would be sent again together with the
                            // new ones.
                            filtervalue="";

                            counterDialog.dismiss();
                            setdynamicvalues();
                        }
                        else {
                            // With nothing ticked, every flag is now 'N', so setdynamicvalues
                            // hides the strip and loads with an empty filter.
                            counterDialog.dismiss();
                            filtervalue="";
                            setdynamicvalues();
                        }
                        sqliteClass.close();
                    }catch (Exception e){
                       Log.e("err",e.getMessage());
                    }
                }
            });
        } else {
            Toast.makeText(getActivity(), R.string.nocounterlisted, Toast.LENGTH_SHORT).show();

        }
    }
    /**
     * Reads the counters flagged 'Y', turns them into filtervalue and a single horizontal row of
     * labelled buttons in dynamic_layout, then calls LoadData. With no ticked counters it hides
     * the strip, clears the filter and loads anyway. Any exception is swallowed; in that case no
     * load starts from here and the list waits for the next timer tick.
     */
    private void setdynamicvalues() {
        try {
            sqliteClass.open();
            String getdata = "select * from tbl_kotcountermaster where kr_checked = 'Y'";
            Cursor cursor = sqliteClass.getterClass(getdata);
            int h = cursor.getCount();
            if(h!=0) {
                kot_data_name = new String[h];
                kot_data_id = new String[h];
                for (int k = 0; k < h; k++) {
                    kot_data_id[k] = cursor.getString(cursor.getColumnIndex("kr_kotcode"));
                    kot_data_name[k] = cursor.getString(cursor.getColumnIndex("kr_kotname"));
                    // Joins codes with commas onto whatever filtervalue already holds. Example:
                    // from "" with codes 3 and 7 it becomes "3", then "3,7"; starting from "3,7"
                    // it would become "3,7,3,7", which is why callers clear it first.
                    if (filtervalue.equals("")) {
                        filtervalue = kot_data_id[k];
                    } else {
                        filtervalue = filtervalue.concat("," + kot_data_id[k]);
                    }
                    cursor.moveToNext();
                }
                cursor.close();

                dynamic_layout.setVisibility(View.VISIBLE);
                // The old buttons are removed before rebuilding, so each call shows only the
                // current ticks.
                dynamic_layout.removeAllViews();

                LinearLayout[] rlparent = new LinearLayout[1];
                HorizontalScrollView[] svhorizontal = new HorizontalScrollView[1];
                LinearLayout[] rlhorchairview = new LinearLayout[1];
                // The single-element arrays and this one-pass loop build one container: a vertical
                // LinearLayout holding a HorizontalScrollView, which holds a horizontal
                // LinearLayout of buttons.
                for (int i = 0; i < 1; i++) {


                    float scale = getResources().getDisplayMetrics().density;
                    int dpAsPixels;
                    dpAsPixels = (int) ((1) * scale + 0.5f);
                    LinearLayout.LayoutParams horizontalqtyparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    LinearLayout.LayoutParams mainparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                    mainparams.setMargins(5, 5, 5, 5);
                    LinearLayout.LayoutParams scrollparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                    scrollparams.gravity = Gravity.CENTER_VERTICAL;
                    scrollparams.weight = (float) 0.9;
                    scrollparams.setMargins(0, 5, 0, 0);
                    LinearLayout.LayoutParams quantityparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    quantityparams.gravity = Gravity.CENTER_VERTICAL;
                    quantityparams.setMargins(5, 0, 5, 0);
                    Button[] bttnquantity = new Button[kot_data_name.length];
                    rlparent[i] = new LinearLayout(getActivity());
                    rlparent[i].setOrientation(LinearLayout.VERTICAL);
                    rlparent[i].setLayoutParams(mainparams);
                    rlparent[i].setId(i + 10000);
                    dynamic_layout.addView(rlparent[i]);
                    svhorizontal[i] = new HorizontalScrollView(getActivity());
                    svhorizontal[i].setLayoutParams(scrollparams);
                    svhorizontal[i].setHorizontalScrollBarEnabled(false);
                    rlparent[i].addView(svhorizontal[i]);

                    rlhorchairview[i] = new LinearLayout(getActivity());
                    rlhorchairview[i].setLayoutParams(horizontalqtyparams);
                    rlhorchairview[i].setTag("HorScrollVw");
                    svhorizontal[i].addView(rlhorchairview[i]);
                    int k = 1;
                    // One button per ticked counter, tagged with its kr_kotcode and given its
                    // index as view id. No click listener is set, so the buttons only label the
                    // active filter.
                    for (int j = 0; j < kot_data_name.length; j++) {

                        bttnquantity[j] = new Button(getActivity());
                        bttnquantity[j].setLayoutParams(quantityparams);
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
                // The database is closed before the network call, since LoadData only needs
                // filtervalue.
                sqliteClass.close();
                LoadData(filtervalue);
            } else{
                cursor.close();
                sqliteClass.close();
                // Hides the strip and clears the filter, so the request goes out with an empty
                // counter_id.
                dynamic_layout.setVisibility(View.GONE);
                dynamic_layout.removeAllViews();
                filtervalue="";
                LoadData(filtervalue);
            }
        }catch (Exception e){

        }

    }

    /**
     * Fetches the orders for the given comma-separated counter codes and rebuilds the whole outer
     * list from the reply. Every listener path dismisses the spinner and clears the swipe
     * indicator. The parameter shadows the field of the same name, so the URL uses exactly what
     * the caller passed.
     */
    private void LoadData(String filtervalue) {
        final List<Main_recycle_model> main_list = new ArrayList<>();

        pDialog.show();
        // The codes are appended to the query string without URL encoding, so the commas are sent
        // as they are.
        String link = SplashScreen.main_link.concat("?check_value=dine_kod_details&counter_id=" + filtervalue);
        Log.e("link",link);
        JsonObjectRequest take_kot_details = new JsonObjectRequest(Request.Method.GET, link, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    int success = response.getInt("success");
                    // Expected reply: success (1 means data) and data, an array of orders, each
                    // with ter_kotno, tablename, time and kitchendata. Each kitchen has
                    // kitchenname, selected and menulist, the dishes. Any other success value is
                    // treated as an empty list.
                    if (success == 1) {
                        JSONArray jsonArray = response.getJSONArray("data");
                        // The header shows the number of orders, not dishes.
                        KODScreen.txt_order_count.setText("KOT COUNT :" + jsonArray.length());
                        for (int i = 0; i < jsonArray.length(); i++) {
                            Main_recycle_model main_recycle_mode = new Main_recycle_model();
                            JSONObject ob = jsonArray.getJSONObject(i);
                            String kot = ob.getString("ter_kotno");
                            String tablename=ob.getString("tablename");
                            String time=ob.getString("time");
                            main_recycle_mode.setKotno(kot);
                            main_recycle_mode.setTablename(tablename);
                            main_recycle_mode.setTime(time);
                            JSONArray kitchendata_array = ob.getJSONArray("kitchendata");
                            // Example: two kitchens give the label "2 Kitchen".
                            String count=String.valueOf(kitchendata_array.length())+" Kitchen"  ;
                            main_recycle_mode.setCount(count);
                            List<Sub_recycle_model> kitchen_dishes=new ArrayList<>();
                            for (int k = 0; k < kitchendata_array.length(); k++) {
                                Sub_recycle_model sub_recycle_model= new Sub_recycle_model();
                                JSONObject o = kitchendata_array.getJSONObject(k);
                                String kitchenname = o.getString("kitchenname");
                                Boolean selected = o.getBoolean("selected");
                                JSONArray dishes = o.getJSONArray("menulist");
                                // The kitchen label carries its dish count; for example,
                                // kitchenname "K1" with 3 dishes becomes "K1 (3) ".
                                String kitchenname1=kitchenname+" ("+String.valueOf(dishes.length())+") ";
                                sub_recycle_model.setKitchen(kitchenname1);
                                sub_recycle_model.setSelected(selected);
                                List<Ta_KotValues> menulist=new ArrayList<>();
                                for (int u=0;u<dishes.length();u++) {
                                    JSONObject object=dishes.getJSONObject(u);
                                    String sl_num = object.getString("sl_num");
                                    String ter_orderno = object.getString("ter_orderno");
                                    String ter_kotno = object.getString("ter_kotno");
                                    String mr_menuname = object.getString("mr_menuname");
                                    String ter_entrytime = object.getString("ter_entrytime");
                                    String ter_qty = object.getString("ter_qty");
                                    String pm_portionname = object.getString("pm_portionname");
                                    String preference = object.getString("preference");
                                    String ter_status = object.getString("ter_status");
                                    // table_name and the last constructor argument are passed
                                    // empty; the table is shown on the order card instead.
                                    String table_name = "";
                                    String selected_counter = object.getString("selected_counter");
                                    String mr_kotcounter = object.getString("mr_kotcounter");
                                    Ta_KotValues values = new Ta_KotValues(sl_num, ter_orderno, ter_kotno, mr_menuname, ter_entrytime, ter_qty, pm_portionname, preference, ter_status, table_name, mr_kotcounter, selected_counter,"");
                                    menulist.add(values);
                                }
                                sub_recycle_model.setDishes(menulist);
                                kitchen_dishes.add(sub_recycle_model);
                            }
                            main_recycle_mode.setKitchen_dishes(kitchen_dishes);
                            main_list.add(main_recycle_mode);

                        }
                        // A new adapter and layout manager are set on every load, which resets the
                        // scroll position; the restore below puts it back.
                        Main_recycle_adapter main_recycle_adapter=new Main_recycle_adapter(getActivity(),main_list);
                        recyclerView.setHasFixedSize(true);
                        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
                        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);
                        recyclerView.setLayoutManager(layoutManager);
                        recyclerView.setAdapter(main_recycle_adapter);

                        swipeRefreshLayout.setRefreshing(false);
                        pDialog.dismiss();

                        try {
                            // Restores the state saved by a timer tick or a status tap. It is
                            // still null until one of those has run, and any failure here is
                            // ignored, so the list still shows.
                            recyclerView.getLayoutManager().onRestoreInstanceState(recyclerViewState_main);
                        } catch (Exception e) {
                        }

                    } else {
                        swipeRefreshLayout.setRefreshing(false);
                        Toast.makeText(getActivity(), R.string.no_items, Toast.LENGTH_SHORT).show();
                        pDialog.dismiss();
                        // On a non-1 success value the list is emptied, so orders from the
                        // previous load do not stay on screen.
                        recyclerView.setAdapter(null);
                        recyclerView.setHasFixedSize(true);
                        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
                        recyclerView.setLayoutManager(layoutManager);
                    }
                } catch (JSONException e) {
                    swipeRefreshLayout.setRefreshing(false);
                    Log.e("msg",e.getMessage());
                    pDialog.dismiss();
                    Toast.makeText(getActivity(), R.string.err_in_parsing_data, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    swipeRefreshLayout.setRefreshing(false);
                    Log.e("msgz",e.getMessage());
                    pDialog.dismiss();
                    Toast.makeText(getActivity(), R.string.err_in_volley, Toast.LENGTH_SHORT).show();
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
        // Caching is off, so every poll gets a fresh reply from the server.
        take_kot_details.setShouldCache(false);
        // The tag lets onDestroyView cancel pending loads.
        take_kot_details.setTag(this);
        VolleySingleton.getInstance(getActivity()).getRequestQueue().add(take_kot_details);

    }
    /**
     * Sends a status change for one dish, identified by its serial number and order number. On
     * success it reloads with the current filtervalue field, and Ta_SingleAdapter hides any dish
     * whose returned status is neither Opened nor Ready.
     */
    private void changestatus( String sl_no, String order_no, String status) {
        String update = SplashScreen.main_link.concat("?check_value=update_status&serial_no=" + sl_no + "&order_no=" + order_no + "&status=" + status);
        JsonObjectRequest update_status = new JsonObjectRequest(Request.Method.GET, update, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    int success = response.getInt("success");
                    if (success == 1) {
                        LoadData(filtervalue);
                        // The toast reads "Item got Ready" or "Item got Served", depending on
                        // which button was tapped.
                        Toast.makeText(getActivity(), "Item got ".concat(status), Toast.LENGTH_SHORT).show();

                    } else {
                        Toast.makeText(getActivity(), R.string.failed_status, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    Toast.makeText(getActivity(), R.string.err_in_parsing_data, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    Toast.makeText(getActivity(), R.string.prblm_in_network, Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getActivity(), R.string.checkphp, Toast.LENGTH_SHORT).show();
            }
        });
        update_status.setShouldCache(false);
        VolleySingleton.getInstance(getActivity()).getRequestQueue().add(update_status);
    }


    /**
     * Outer adapter: one card per order showing KOT number, kitchen count, table and time, with a
     * nested horizontal list of that order's kitchens.
     */
    public class Main_recycle_adapter extends RecyclerView.Adapter<Main_recycle_adapter.MyViewHolder> {

        private List<Main_recycle_model> histList;
        private Context mContext;
        public class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView txt_count, txt_table,txt_time,txt_kot;
            RecyclerView recycle__kitchen_dish;
            public MyViewHolder(View view) {
                super(view);
                txt_count = (TextView) view.findViewById(R.id.txt_count);
                txt_table = (TextView) view.findViewById(R.id.txt_table);
                txt_time =(TextView) view.findViewById(R.id.txt_time);
                txt_kot =(TextView) view.findViewById(R.id.txt_kot);
                recycle__kitchen_dish =(RecyclerView) view.findViewById(R.id.recycle__kitchen_dish);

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
        public void onBindViewHolder(final MyViewHolder holder, int position) {
            holder.txt_kot.setText(histList.get(position).getKotno());
            holder.txt_count.setText(histList.get(position).getCount());
            holder.txt_table.setText("Table: "+histList.get(position).getTablename());
            holder.txt_time.setText(histList.get(position).getTime());

            // A new kitchen adapter and layout manager are set on every bind, so a recycled card
            // never keeps the previous order's kitchens.
            Sub_recycle_adapter favAdapter = new Sub_recycle_adapter(mContext, histList.get(position).getKitchen_dishes());
                holder.recycle__kitchen_dish.setHasFixedSize(true);
                // Horizontal with reverseLayout set to true, so the kitchens are laid out from the
                // end edge of the row.
                holder.recycle__kitchen_dish.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL,true));
                holder.recycle__kitchen_dish.setAdapter(favAdapter);
        }

        @Override
        public int getItemCount() {
            return histList.size();
        }
    }

    /**
     * Middle adapter: one panel per kitchen, coloured by its selected flag, each holding a
     * vertical list of that kitchen's dishes.
     */
    public class Sub_recycle_adapter extends RecyclerView.Adapter<Sub_recycle_adapter.MyViewHolder> {

        private List<Sub_recycle_model> histList;
        private Context mContext;
        public class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView txt_kitchen;
            RecyclerView recycle_dish;
            LinearLayout lnr_bg;
            public MyViewHolder(View view) {
                super(view);
                txt_kitchen = (TextView) view.findViewById(R.id.txt_kitchen);
                recycle_dish = (RecyclerView) view.findViewById(R.id.recycle_dish);
                lnr_bg = (LinearLayout) view.findViewById(R.id.lnr_bg);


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
        public void onBindViewHolder(final MyViewHolder holder, int position) {

            // The server's per-kitchen boolean only chooses between the two background colours.
            Boolean select=histList.get(position).getSelected();
            if(select){
                holder.lnr_bg.setBackgroundColor(Color.parseColor("#f35d1c"));
            }else{
                holder.lnr_bg.setBackgroundColor(Color.parseColor("#30738e"));
            }
            holder.txt_kitchen.setText(histList.get(position).getKitchen());
            Ta_SingleAdapter favAdapter = new Ta_SingleAdapter(mContext,histList.get(position).getDishes());
            holder.recycle_dish.setHasFixedSize(true);
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
            holder.recycle_dish.setLayoutManager(layoutManager);
            holder.recycle_dish.setAdapter(favAdapter);

        }

        @Override
        public int getItemCount() {
            return histList.size();
        }
    }

    /**
     * Inner adapter: one row per dish with quantity, portion, name and preference, plus the button
     * that moves the dish to its next status.
     */
    class Ta_SingleAdapter extends RecyclerView.Adapter<Ta_SingleAdapter.onBindHolder> {
        onBindHolder bindHolder;
        Context context;
        List<Ta_KotValues> myKotValues;

        public Ta_SingleAdapter(Context take_secondActivity, List<Ta_KotValues> ta_kotValues) {
            context = take_secondActivity;
            myKotValues = ta_kotValues;
        }

        @Override
        public onBindHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.kod_child, parent, false);
            return new onBindHolder(view);
        }

        @Override
        public void onBindViewHolder(onBindHolder holder, final int position) {
            String select=myKotValues.get(position).getSelected_counter();
            String pref=myKotValues.get(position).getPreference();
            // The preference line is hidden when the value is missing, empty or the literal text
            // "null", which is what Android's org.json getString returns for a JSON null.
            if(pref!=null && !pref.equals("null") && !pref.equals("")){
                holder.prefernce_txt.setVisibility(View.VISIBLE);
                holder.prefernce_txt.setText("Pref: "+pref);
            } else {
                holder.prefernce_txt.setVisibility(View.GONE);
            }
            // Builds "qty(portion) * name" and then deletes "()", so an empty portion disappears.
            // Example: "2", "Half", "Soup" gives "2(Half) * Soup"; "2", "", "Soup" gives "2() *
            // Soup", which becomes "2 * Soup".
            String v=myKotValues.get(position).getTer_qty().trim().concat("(".concat(myKotValues.get(position).getPm_portionname().trim()).concat(")").concat(" * "+myKotValues.get(position).getMr_menuname().trim())).replace("()","");
            holder.name_qty_portion.setText(v);
            // 'Y' colours the dish kod_green and enables both buttons; any other value colours it
            // kod_yellow with both buttons disabled.
            if(select.equals("Y")){
                holder.name_qty_portion.setTextColor(getResources().getColor(R.color.kod_green));
                holder.ready_status.setEnabled(true);
                holder.process_status.setEnabled(true);
            } else{
                holder.ready_status.setEnabled(false);
                holder.process_status.setEnabled(false);
                holder.name_qty_portion.setTextColor(getResources().getColor(R.color.kod_yellow));
            }
            // Status decides which button shows: Opened shows process_status, which calls ready;
            // Ready shows ready_status, which calls served; any other status hides the row.
            String sta=myKotValues.get(position).getStatus().trim();
            if(sta.equals("Opened")){
                holder.itemView.setVisibility(View.VISIBLE);
                holder.ready_status.setVisibility(View.GONE);
                holder.process_status.setVisibility(View.VISIBLE);
            }else if(sta.equals("Ready")){
                holder.itemView.setVisibility(View.VISIBLE);
                holder.ready_status.setVisibility(View.VISIBLE);
                holder.process_status.setVisibility(View.GONE);
            }
            else{
                holder.itemView.setVisibility(View.GONE);
            }
            // Each tap saves the outer scroll state before the request, so the reload after
            // success lands at the same place. The position captured at bind time stays valid
            // because this adapter's list is never changed after construction.
            holder.ready_status.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    recyclerViewState_main = recyclerView.getLayoutManager().onSaveInstanceState();
                    served(position);
                }
            });
            holder.process_status.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    recyclerViewState_main = recyclerView.getLayoutManager().onSaveInstanceState();
                    ready(position);
                }
            });

        }

        public void ready(int position) {

            // Sends the trimmed serial and order number with the status "Ready".
            changestatus(myKotValues.get(position).getSl_num().trim(),myKotValues.get(position).getTer_orderno().trim(),"Ready");
        }

        public void served(int position) {
            // Sends the trimmed serial and order number with the status "Served".
            changestatus(myKotValues.get(position).getSl_num().trim(),myKotValues.get(position).getTer_orderno().trim(),"Served");

        }

        @Override
        public int getItemCount() {
            return myKotValues.size();
        }

        public Ta_KotValues getItem(int arg0) {
            return myKotValues.get(arg0);

        }

        class  onBindHolder extends RecyclerView.ViewHolder {
            TextView name_qty_portion,prefernce_txt;
            LinearLayout ready_status,process_status,lnr_head;

            public onBindHolder(View itemView) {
                super(itemView);
                name_qty_portion = (TextView) itemView.findViewById(R.id.name_qty_portion);
                prefernce_txt = (TextView) itemView.findViewById(R.id.prefernce_txt);
                ready_status=(LinearLayout) itemView.findViewById(R.id.ready_status);
                process_status=(LinearLayout) itemView.findViewById(R.id.process_status);
                lnr_head=(LinearLayout) itemView.findViewById(R.id.lnr_head);
            }

        }
    }

    /**
     * List adapter for the counter filter dialog. It keeps its own tick state in
     * mSelectedItemsIds, keyed by row position.
     */
    class CounterAdapter extends BaseAdapter {
        List<CounterList>   mycounterlist;
        Context context;
        LayoutInflater mLayoutInflater;

        /**
         * Holds only true entries, because ticking puts true and unticking deletes the key; size()
         * therefore equals the number of ticked rows.
         */
        private SparseBooleanArray mSelectedItemsIds;

        public CounterAdapter(Context kodList, int counterchild, List<CounterList> counterLists) {
            context=kodList;
            mycounterlist=counterLists;
            mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mSelectedItemsIds = new SparseBooleanArray();
            for (int i = 0; i < mycounterlist.size(); i++) {
                // Pre-ticks rows whose stored kr_checked is 'Y', so reopening the dialog shows the
                // saved choice.
                if (mycounterlist.get(i).getChecklist().trim().equals("Y")) {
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
            return 0;
        }

        @Override
        public View getView(final int position,  View convertView, ViewGroup parent) {
            try {
                ViewHolder viewHolder;
                // A row view is inflated once, and its CheckedTextView is cached in the view's tag
                // for reuse.
                if (convertView == null) {
                    viewHolder = new ViewHolder();
                    convertView = mLayoutInflater.inflate(R.layout.counterchild, parent, false);
                    viewHolder.textView = (CheckedTextView) convertView.findViewById(R.id.checkedTextView);
                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (ViewHolder) convertView.getTag();
                }
                viewHolder.textView.setText(mycounterlist.get(position).getCountername().trim());
                // Each bind sets the tick from the selection, which starts from the stored
                // kr_checked flag, so when a row first shows, the dialog reflects what was saved before.
                viewHolder.textView.setChecked(mSelectedItemsIds.get(position));

                final ViewHolder holder=viewHolder;
                // A new listener is set on every bind, replacing the one from the row's previous
                // position. It reads the view's current tick, flips both the view and the array,
                // and skips notifyDataSetChanged, so only this row changes.
                viewHolder.textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        boolean b = holder.textView.isChecked();

                        if (b) {
                            holder.textView.setChecked(false);
                            mSelectedItemsIds.delete(position);

                        } else {
                            holder.textView.setChecked(true);
                            mSelectedItemsIds.put(position,true);
                        }
                    }
                });



            } catch (Exception e) {
                Log.e("child", e.getMessage());
            }
            return convertView;
        }

        public void toggleSelection(int position) {
            Log.e("inside toggel",""+position);
            // Flips the tick at a position through selectView, which also refreshes the list.
            selectView(position, !mSelectedItemsIds.get(position));

        }

        public void removeSelection() {
            // A new empty array rather than a clear(), so a caller still holding the old array
            // from getSelectedIds keeps its contents.
            mSelectedItemsIds = new SparseBooleanArray();
            notifyDataSetChanged();
        }

        public void selectView(int position, boolean value) {
            Log.e("inside selectView",""+value);
            // Keeps the true-only rule: a false value deletes the key instead of storing false.
            if (value)
                mSelectedItemsIds.put(position, value);
            else
                mSelectedItemsIds.delete(position);

            notifyDataSetChanged();
        }

        public int getSelectedCount() {
            return mSelectedItemsIds.size();
        }

        public SparseBooleanArray getSelectedIds() {
            // Returns the live array, not a copy; the submit handler reads it directly.
            return mSelectedItemsIds;
        }
        class ViewHolder {
            CheckedTextView textView;
        }

    }
}
