/*
 * Shows the kitchen order (KOT) lines for dine-in tables, fetched from a server and filtered by
 * the kitchen counters the user has ticked. Ticks live in the local SQLite table
 * tbl_kotcountermaster as kr_checked = 'Y'. setdynamicvalues reads them into a comma-separated
 * filtervalue, draws one button per ticked counter and calls getAllDetails. getAllDetails requests
 * the KOT lines for that filter and rebuilds the RecyclerView through Ta_SingleAdapter. The
 * counter dialog rewrites the ticks and reruns setdynamicvalues; the row buttons post a status
 * change through changestatus and then reload. A Handler repeats the reload every 10 seconds until
 * the fragment is detached or destroyed.
 */
package Fragments;

import Items.CounterList;
import Items.Ta_KotValues;

import Support_Class.Dialog_class;
import Support_Class.ProgressShow;
import Support_Class.SqliteClass;
import Support_Class.VolleySingleton;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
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

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import norlania.explore.counter.counter_exp.R;
import norlania.explore.counter.counter_exp.SplashScreen;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment that owns both the counter-filter dialog (CounterAdapter) and the KOT list
 * (Ta_SingleAdapter), sharing filtervalue, sqliteClass, pDialog and the views found in
 * onCreateView.
 */
public class Dine_Kod extends Fragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    private OnFragmentInteractionListener mListener;
    Dialog_class dialog_class = new Dialog_class();

    /**
     * Comma-separated kr_kotcode values of the ticked counters, sent as counter_id. Empty means no
     * counter is ticked. setdynamicvalues only appends to it, so callers must reset it to "" first
     * or codes would repeat.
     */
    String filtervalue = "";

    Dialog counterDialog;
    CounterAdapter counterAdapter;

    LinearLayout dynamic_layout;
    ListView listView;
    RecyclerView recyclerView;

    /**
     * Parallel arrays: counterid/countername/checklist hold every counter for the dialog, and
     * kot_data_id/kot_data_name hold only the ticked ones for the button strip.
     */
    String[] counterid, countername, kot_data_name, kot_data_id, checklist;

    SqliteClass sqliteClass;
    ProgressDialog pDialog;

    SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Base server URL; getAllDetails and changestatus add a check_value query parameter to pick
     * the server action.
     */
    String counter_url = SplashScreen.main_link;

    ProgressShow progressShow = new ProgressShow();

    List<CounterList> counterLists;
    List<Ta_KotValues> ta_kotValues;
    Ta_SingleAdapter ta_singleAdapter;

    /**
     * Parallel arrays filled index by index from the ta_kot_details JSON array, then zipped into
     * ta_kotValues.
     */
    String[] sl_num, ter_orderno, ter_kotno, mr_menuname, ter_entrytime, ter_qty,
            pm_portionname, preference, ter_status, table_name;

    View rootView;
    /**
     * Main-thread Handler that drives the 10-second polling; onDetach and onDestroy clear it so
     * the loop stops with the fragment.
     */
    Handler mHandler = new Handler();
    private Paint p = new Paint();

    public Dine_Kod() {
        // Required empty public constructor
    }

    /**
     * Stores the two strings in the argument Bundle so onCreate can read them back, including
     * after the system recreates the fragment.
     */
    public static Dine_Kod newInstance(String param1, String param2) {
        Dine_Kod fragment = new Dine_Kod();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    /**
     * Runs after onCreateView, so rootView, recyclerView and dynamic_layout are already set when
     * setdynamicvalues and the refresh listener use them.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);

        sqliteClass = new SqliteClass(getActivity());
        // The loading dialog is built once and cancelled at once, so getAllDetails can show and
        // dismiss the same instance on every request.
        pDialog = progressShow.progressDialogLoading(getActivity());
        pDialog.cancel();

        // First load: reads the stored ticks, builds the counter buttons and starts the first KOT
        // request.
        setdynamicvalues();

        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefreshLayout.setRefreshing(true);
                // Reuses the current filter, so pulling to refresh does not touch the stored
                // counter ticks.
                getAllDetails(filtervalue);

            }
        });

        // Reload the KOT list every 10 seconds
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getAllDetails(filtervalue);

                // The runnable posts itself again after each run, so reloads repeat every 10000 ms
                // until removeCallbacksAndMessages clears the queue.
                mHandler.postDelayed(this, 10000);
            }
        }, 10000);

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.kodscreen, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Only the filter item opens the counter dialog; every item is still passed to the
        // superclass.
        if (item.getItemId() == R.id.filter) {
            showdialogforcounter();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Loads every counter of the current branch into counterLists and opens a two-button list
     * dialog for ticking them. Submit saves the ticks to SQLite and rebuilds the filter; Cancel
     * closes the dialog without saving. If no counter row exists, only a toast is shown.
     */
    private void showdialogforcounter() {
        int len = 0;
        try {

            sqliteClass.open();

            // Single quotes in the branch id are doubled so the value stays inside the SQL string
            // literal; for example a branch id of 3 gives kr_branchid='3'.
            String sql = "select * from tbl_kotcountermaster where kr_branchid='" + String.valueOf(SplashScreen.branchid).replace("'", "''") + "'";
            Cursor cursor = sqliteClass.getterClass(sql);
            len = cursor.getCount();

            counterid = new String[len];
            countername = new String[len];
            checklist = new String[len];

            // Walks the cursor one row per index, calling moveToNext after each read, so
            // getterClass is expected to return the cursor already on the first row.
            for (int i = 0; i < len; i++) {
                counterid[i] = cursor.getString(cursor.getColumnIndex("kr_kotcode"));
                countername[i] = cursor.getString(cursor.getColumnIndex("kr_kotname"));
                checklist[i] = cursor.getString(cursor.getColumnIndex("kr_checked"));

                cursor.moveToNext();
            }
            cursor.close();

            counterLists = new ArrayList<>();

            for (int j = 0; j < counterid.length; j++) {

                CounterList list = new CounterList(counterid[j], countername[j], checklist[j]);
                counterLists.add(list);
            }

            sqliteClass.close();
        } catch (Exception e) {
            sqliteClass.close();
            Log.e("err", e.getMessage());
        }

        if (len != 0) {
            counterDialog = dialog_class.popupwithlistandtwobuttons(getActivity());
            // The adapter starts with the rows whose kr_checked is "Y" already selected, so the
            // dialog shows the saved ticks.
            counterAdapter = new CounterAdapter(getActivity(), R.layout.counterchild, counterLists);
            listView = (ListView) counterDialog.findViewById(R.id.listView);
            listView.setAdapter(counterAdapter);

            Button cancel = (Button) counterDialog.findViewById(R.id.cancel);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing the adapter's selection is enough here; nothing has been written to
                    // SQLite, and the next dialog rebuilds its selection from the database.
                    counterAdapter.removeSelection();
                    counterDialog.dismiss();
                }
            });

            Button submit = (Button) counterDialog.findViewById(R.id.submit);
            submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        sqliteClass.open();

                        // Every counter is unticked first, so the table ends up holding exactly
                        // the ticks chosen in the dialog rather than merging them with older ones.
                        String sql = "UPDATE `tbl_kotcountermaster` SET `kr_checked`= 'N'";
                        sqliteClass.setterValues(sql);

                        SparseBooleanArray sparseBooleanArray = counterAdapter.getSelectedIds();
                        if (sparseBooleanArray.size() != 0) {
                            String[] id = new String[sparseBooleanArray.size()];
                            int k = 0;
                            // Each selection entry maps a list position to true; keyAt(k) gives
                            // the position, getItem turns it into a counter code, and that row is
                            // set to 'Y'.
                            for (k = sparseBooleanArray.size() - 1; k >= 0; k--) {
                                if (sparseBooleanArray.valueAt(k)) {
                                    id[k] = counterAdapter.getItem(sparseBooleanArray.keyAt(k)).getCounterid().trim();
                                    String sql1 = "UPDATE `tbl_kotcountermaster` SET `kr_checked`= 'Y' where `kr_kotcode` = '" + id[k].replace("'", "''") + "'";
                                    sqliteClass.setterValues(sql1);
                                }
                            }
                            // filtervalue must be emptied before setdynamicvalues, which appends
                            // to it; otherwise the old codes would stay in the filter.
                            filtervalue = "";
                            counterDialog.dismiss();
                            setdynamicvalues();
                        } else {
                            counterDialog.dismiss();
                            filtervalue = "";
                            setdynamicvalues();
                        }
                        sqliteClass.close();
                    } catch (Exception e) {
                        Log.e("err", e.getMessage());
                    }
                }
            });
        } else {
            Toast.makeText(getActivity(), R.string.nocounterlisted, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Rebuilds filtervalue and the strip of counter buttons from the rows with kr_checked = 'Y',
     * then starts getAllDetails. With two ticked codes K1 and K2, and filtervalue starting empty,
     * the loop gives "K1" and then "K1,K2". With no ticked rows the strip is hidden and the
     * request goes out with an empty filter.
     */
    private void setdynamicvalues() {

        try {
            sqliteClass.open();
            String getdata = "select * from tbl_kotcountermaster where kr_checked = 'Y'";

            Cursor cursor = sqliteClass.getterClass(getdata);
            int h = cursor.getCount();
            if (h != 0) {
                kot_data_name = new String[h];
                kot_data_id = new String[h];

                for (int k = 0; k < h; k++) {
                    kot_data_id[k] = cursor.getString(cursor.getColumnIndex("kr_kotcode"));
                    kot_data_name[k] = cursor.getString(cursor.getColumnIndex("kr_kotname"));

                    // The first code is taken alone, and later codes are joined with a leading
                    // comma, so the list has no leading separator.
                    if (filtervalue.equals("")) {
                        filtervalue = kot_data_id[k];
                    } else {
                        filtervalue = filtervalue.concat("," + kot_data_id[k]);
                    }

                    cursor.moveToNext();
                }
                cursor.close();

                dynamic_layout.setVisibility(View.VISIBLE);

                // Old buttons are removed before adding new ones, so a second call does not stack
                // a second strip.
                dynamic_layout.removeAllViews();

                LinearLayout[] rlparent = new LinearLayout[1];
                HorizontalScrollView[] svhorizontal = new HorizontalScrollView[1];
                LinearLayout[] rlhorchairview = new LinearLayout[1];

                // Runs once: the one-element arrays hold a single vertical container, its
                // horizontal scroller and the row of buttons inside it.
                for (int i = 0; i < 1; i++) {

                    final float scale = getResources().getDisplayMetrics().density;
                    // Rounds 1 dp to whole pixels: a density of 2.0 gives (int)(2.0 + 0.5) = 2.
                    int onePx = (int) (1 * scale + 0.5f);

                    LinearLayout.LayoutParams horizontalqtyparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    LinearLayout.LayoutParams mainparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    mainparams.setMargins(5, 5, 5, 5);
                    LinearLayout.LayoutParams scrollparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    scrollparams.gravity = Gravity.CENTER_VERTICAL;
                    scrollparams.weight = (float) 0.9;
                    scrollparams.setMargins(0, 5, 0, 0);
                    LinearLayout.LayoutParams quantityparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    quantityparams.gravity = Gravity.CENTER_VERTICAL;
                    quantityparams.setMargins(5, 0, 5, 0);

                    // One button per ticked counter, in cursor order; each is tagged with its
                    // kr_kotcode and labelled with its kr_kotname.
                    Button[] bttnquantity = new Button[kot_data_name.length];


                    rlparent[i] = new LinearLayout(getActivity());
                    rlparent[i].setOrientation(LinearLayout.VERTICAL);
                    rlparent[i].setLayoutParams(mainparams);
                    // The container gets id 10000 + i and the buttons get ids 0..n-1, so the
                    // container id differs from the button ids unless more than 10000 counters are
                    // ticked.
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


                    int k = 1;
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

                sqliteClass.close();

                // The request is sent only after the database is closed, using the filter just
                // built.
                getAllDetails(filtervalue);

            } else {
                cursor.close();
                sqliteClass.close();
                dynamic_layout.setVisibility(View.GONE);
                dynamic_layout.removeAllViews();
                filtervalue = "";
                getAllDetails(filtervalue);
            }
        } catch (Exception e) {
            sqliteClass.close();
            Log.e("err", "setdynamicvalues", e);
            Toast.makeText(getActivity(), R.string.err_in_volley, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends a GET for check_value=dine_kot_details with the given counter list and rebuilds the
     * KOT list from the reply. With filter "K1,K2" the URL ends in
     * ?check_value=dine_kot_details&counter_id=K1,K2. success 1 fills a new adapter; any other
     * value clears the list and shows no_items. Every outcome stops the swipe spinner and
     * dismisses pDialog.
     */
    private void getAllDetails(String filtervalue) {
        pDialog.show();

        String link = counter_url.concat("?check_value=dine_kot_details&counter_id=" + filtervalue);
        Log.e("link", link);

        JsonObjectRequest take_kot_details = new JsonObjectRequest(com.android.volley.Request.Method.GET, link, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The reply can arrive after the fragment has left its activity; the method then
                // returns before touching views or building an adapter with a null context.
                if (getActivity() == null) {
                    pDialog.dismiss();
                    return;
                }
                try {
                    // getInt throws if "success" is missing, which sends the handler to the
                    // JSONException branch with a parsing toast.
                    int t = response.getInt("success");
                    if (t == 1) {
                        JSONArray jsonArray = response.getJSONArray("ta_kot_details");
                        sl_num = new String[jsonArray.length()];
                        ter_orderno = new String[jsonArray.length()];
                        ter_kotno = new String[jsonArray.length()];
                        mr_menuname = new String[jsonArray.length()];
                        ter_entrytime = new String[jsonArray.length()];
                        ter_qty = new String[jsonArray.length()];
                        pm_portionname = new String[jsonArray.length()];
                        preference = new String[jsonArray.length()];
                        ter_status = new String[jsonArray.length()];
                        table_name = new String[jsonArray.length()];

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            sl_num[i] = object.getString("sl_num");
                            ter_orderno[i] = object.getString("ter_orderno");
                            ter_kotno[i] = object.getString("ter_kotno");
                            mr_menuname[i] = object.getString("mr_menuname");
                            ter_entrytime[i] = object.getString("ter_entrytime");
                            ter_qty[i] = object.getString("ter_qty");
                            pm_portionname[i] = object.getString("pm_portionname");
                            preference[i] = object.getString("preference");
                            ter_status[i] = object.getString("ter_status");
                            // The server key is read as "tabel_name" and stored in table_name; the
                            // key string must match the server exactly.
                            table_name[i] = object.getString("tabel_name");

                        }

                        ta_kotValues = new ArrayList<>();

                        for (int i = 0; i < sl_num.length; i++) {

                            Ta_KotValues values = new Ta_KotValues(sl_num[i], ter_orderno[i], ter_kotno[i], mr_menuname[i], ter_entrytime[i], ter_qty[i],
                                    pm_portionname[i], preference[i], ter_status[i], table_name[i]);
                            ta_kotValues.add(values);
                        }

                        // A new adapter is created on every load rather than updating the old one,
                        // so the list shows exactly the latest server rows.
                        ta_singleAdapter = new Ta_SingleAdapter(getActivity(), ta_kotValues);
                        recyclerView.setHasFixedSize(true);
                        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
                        recyclerView.setLayoutManager(layoutManager);
                        recyclerView.setAdapter(ta_singleAdapter);
                        swipeRefreshLayout.setRefreshing(false);
                        pDialog.dismiss();
                    } else {
                        swipeRefreshLayout.setRefreshing(false);
                        Toast.makeText(getActivity(), R.string.no_items, Toast.LENGTH_SHORT).show();
                        pDialog.dismiss();
                        // Removing the adapter empties the list, so rows from an earlier load do
                        // not stay on screen when the server reports nothing.
                        recyclerView.setAdapter(null);
                        recyclerView.setHasFixedSize(true);
                        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
                        recyclerView.setLayoutManager(layoutManager);

                    }
                } catch (JSONException e) {
                    swipeRefreshLayout.setRefreshing(false);
                    pDialog.dismiss();
                    Toast.makeText(getActivity(), R.string.err_in_parsing_data, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    swipeRefreshLayout.setRefreshing(false);
                    pDialog.dismiss();
                    Toast.makeText(getActivity(), R.string.err_in_volley, Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                swipeRefreshLayout.setRefreshing(false);
                pDialog.dismiss();
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), R.string.err_in_connection, Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Caching is off so every poll and refresh reaches the server and shows current KOT
        // states.
        take_kot_details.setShouldCache(false);
        VolleySingleton.getInstance(getActivity()).

                getRequestQueue()

                .

                        add(take_kot_details);
    }

    /**
     * Sends a GET for check_value=update_status with the row's serial and order numbers and the
     * new status, for example status=Ready. Both success and a non-1 reply reload the list with
     * the current filter so the screen matches the server; only the toast differs. Errors only
     * show a toast.
     */
    private void changestatus(String sl_no, String order_no, final String status) {

        String update = counter_url.concat("?check_value=update_status&serial_no=" + sl_no + "&order_no=" + order_no + "&status=" + status);

        JsonObjectRequest update_status = new JsonObjectRequest(com.android.volley.Request.Method.GET, update, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    int t = response.getInt("success");

                    if (t == 1) {
                        // The toast text is built from the status, so "Ready" shows "Item got
                        // Ready".
                        Toast.makeText(getActivity(), "Item got ".concat(status), Toast.LENGTH_SHORT).show();
                        getAllDetails(filtervalue);
                    } else {
                        getAllDetails(filtervalue);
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
     * Inflates the layout and keeps rootView, recyclerView and dynamic_layout for
     * onActivityCreated and the network callbacks.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_dine_kod, container, false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview);
        dynamic_layout = (LinearLayout) rootView.findViewById(R.id.dynamic_layout);

        return rootView;
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    /**
     * Besides dropping the listener, removing all Handler callbacks here stops the 10-second
     * polling loop.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    public interface OnFragmentInteractionListener {

        void onFragmentInteraction(Uri uri);
    }

    /**
     * List adapter for the counter dialog. It keeps the ticked rows in a SparseBooleanArray keyed
     * by list position, where only true entries are stored. The constructor seeds it from each
     * row's stored checklist value, the row clicks change it, and the Submit handler reads it back
     * through getSelectedIds.
     */
    class CounterAdapter extends BaseAdapter {
        Context context;
        List<CounterList> mycounterlist;
        LayoutInflater mLayoutInflater;
        private SparseBooleanArray mSelectedItemsIds;

        public CounterAdapter(Context kodList, int counterchild, List<CounterList> counterLists) {
            context = kodList;
            mycounterlist = counterLists;
            mLayoutInflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
            mSelectedItemsIds = new SparseBooleanArray();
            for (int i = 0; i < mycounterlist.size(); i++) {
                // checklist is trimmed and compared to "Y"; any other value, including "N", starts
                // unticked.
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

        /**
         * Always 0; callers in this fragment use positions and getItem, not item ids.
         */
        @Override
        public long getItemId(final int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            try {
                ViewHolder viewHolder;
                // Recycled rows reuse the ViewHolder stored in the tag, so findViewById runs only
                // when a row view is first inflated.
                if (convertView == null) {
                    viewHolder = new ViewHolder();
                    convertView = mLayoutInflater.inflate(R.layout.counterchild, parent, false);
                    viewHolder.textView = (CheckedTextView) convertView.findViewById(R.id.checkedTextView);
                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (ViewHolder) convertView.getTag();
                }

                final ViewHolder holder = viewHolder;

                holder.textView.setText(mycounterlist.get(position).getCountername().trim());
                // Each bind sets the row's check mark from its current selection entry, which
                // starts from the stored kr_checked value of that row.
                viewHolder.textView.setChecked(mSelectedItemsIds.get(position));

                // A new listener is set on every bind so it captures the position being bound, and
                // recycled rows never act on an older position.
                holder.textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        boolean b = holder.textView.isChecked();
                        // Unticking deletes the key instead of storing false, so getSelectedCount
                        // counts only ticked rows.
                        if (b) {
                            holder.textView.setChecked(false);
                            mSelectedItemsIds.delete(position);
                        } else {
                            holder.textView.setChecked(true);
                            mSelectedItemsIds.put(position, true);
                        }
                    }
                });

            } catch (Exception e) {
                Log.e("child", e.getMessage());
            }
            return convertView;
        }

        /**
         * Flips one position by reading its current state, where a missing key counts as false,
         * and passes the opposite to selectView.
         */
        public void toggleSelection(int position) {
            Log.e("inside toggel", "" + position);
            selectView(position, !mSelectedItemsIds.get(position));
        }

        /**
         * Replacing the array clears every tick at once; notifyDataSetChanged makes visible rows
         * redraw without their check marks.
         */
        public void removeSelection() {
            mSelectedItemsIds = new SparseBooleanArray();
            notifyDataSetChanged();
        }

        public void selectView(int position, boolean value) {
            Log.e("inside selectView", "" + value);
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
            return mSelectedItemsIds;
        }

        class ViewHolder {
            CheckedTextView textView;
        }
    }

    /**
     * RecyclerView adapter for the KOT lines of one server load. Each row shows quantity, portion,
     * item, KOT number, time and table. Its Ready and Served buttons call back into the fragment's
     * changestatus with that row's serial and order numbers.
     */
    class Ta_SingleAdapter extends RecyclerView.Adapter<Ta_SingleAdapter.onBindHolder> {
        Context context;
        List<Ta_KotValues> myKotValues;
        onBindHolder bindHolder;

        public Ta_SingleAdapter(Context take_secondActivity, List<Ta_KotValues> ta_kotValues) {
            context = take_secondActivity;
            myKotValues = ta_kotValues;
        }

        @Override
        public onBindHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.dine_kod_child, parent, false);
            onBindHolder holder = new onBindHolder(v);
            return holder;

        }

        @Override
        public void onBindViewHolder(final onBindHolder holder, final int position) {

            String pref = myKotValues.get(position).getPreference();

            // Hidden for a Java null, an empty string, or the text "null", which org.json
            // getString returns for a JSON null value.
            if (pref != null && !pref.equals("null") && !pref.equals("")) {
                holder.prefernce_txt.setVisibility(View.VISIBLE);
                holder.prefernce_txt.setText(pref);
            } else {
                holder.prefernce_txt.setVisibility(View.GONE);
            }

            // Builds the item label from quantity, portion and menu name: qty "2", portion "Full"
            // and menu "Soup" give "2( Full ) * Soup".
            String v = myKotValues.get(position).getTer_qty().trim().concat("( ".concat(myKotValues.get(position).getPm_portionname().trim()).
                    concat(" )").concat(" * " + myKotValues.get(position).getMr_menuname().trim()));
            holder.name_qty_portion.setText(v);

            holder.kot_text.setText(myKotValues.get(position).getTer_kotno().trim());
            holder.time_txt.setText(myKotValues.get(position).getTer_entrytime().trim());

            holder.table_number.setText("Table - ".concat(myKotValues.get(position).getTabel_name().trim()));

            // "Opened" rows show both buttons and "Ready" rows show only Served; other status
            // values leave both buttons as they were.
            String sta = myKotValues.get(position).getStatus().trim();
            if (sta.equals("Opened")) {
                holder.ready_status.setVisibility(View.VISIBLE);
                holder.served_status.setVisibility(View.VISIBLE);
            } else if (sta.equals("Ready")) {
                holder.ready_status.setVisibility(View.INVISIBLE);
                holder.served_status.setVisibility(View.VISIBLE);
            }

            holder.ready_status.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ready(position);

                }
            });

            holder.served_status.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    served(position);
                }
            });

            // Show the KOT header only on the first row of each KOT number
            String kot_name = myKotValues.get(position).getTer_kotno().trim();
            // The first row always gets a header. Any later row gets one only when its KOT number
            // differs from the row above; for KOT numbers 5, 5, 6 the headers appear on rows 0 and
            // 2. This relies on the server sending lines of the same KOT next to each other.
            if (position == 0) {
                holder.lnr_head.setVisibility(View.VISIBLE);
            } else {
                if (kot_name.equals(myKotValues.get(position).getTer_kotno().trim())) {
                    if (kot_name.equals(myKotValues.get(position - 1).getTer_kotno().trim())) {
                        holder.lnr_head.setVisibility(View.GONE);
                    } else {
                        holder.lnr_head.setVisibility(View.VISIBLE);
                    }

                }
            }
        }

        /**
         * Posts status "Ready" for the row at this position in the current list; the list reloads
         * once the server replies.
         */
        public void ready(int position) {
            changestatus(myKotValues.get(position).getSl_num().trim(), myKotValues.get(position).getTer_orderno().trim(), "Ready");
        }

        /**
         * Posts status "Served" for the row in the same way; the reloaded list then depends on
         * which rows the server still returns.
         */
        public void served(int position) {
            changestatus(myKotValues.get(position).getSl_num().trim(), myKotValues.get(position).getTer_orderno().trim(), "Served");
        }

        @Override
        public int getItemCount() {
            return myKotValues.size();
        }

        public Ta_KotValues getItem(int arg0) {
            return myKotValues.get(arg0);
        }

        /**
         * Holds the views of one dine_kod_child row, looked up once when the holder is created, so
         * binding does no lookups.
         */
        class onBindHolder extends RecyclerView.ViewHolder {
            TextView kot_text, time_txt, name_qty_portion, prefernce_txt, table_number;
            LinearLayout ready_status, served_status, lnr_head;

            public onBindHolder(View itemView) {
                super(itemView);
                kot_text = (TextView) itemView.findViewById(R.id.kot_text);
                time_txt = (TextView) itemView.findViewById(R.id.time_txt);
                name_qty_portion = (TextView) itemView.findViewById(R.id.name_qty_portion);
                prefernce_txt = (TextView) itemView.findViewById(R.id.prefernce_txt);
                table_number = (TextView) itemView.findViewById(R.id.table_number);

                ready_status = (LinearLayout) itemView.findViewById(R.id.ready_status);
                served_status = (LinearLayout) itemView.findViewById(R.id.served_status);
                lnr_head = (LinearLayout) itemView.findViewById(R.id.lnr_head);
            }
        }
    }
}
