/*
 * Shows the take-away kitchen order ticket (KOT) lines for the counters ticked in the local SQLite
 * table tbl_kotcountermaster. The lines are fetched as JSON from the server at counter_url.
 * onActivityCreated calls setdynamicvalues, which reads the ticked counters, joins their codes
 * into filtervalue, draws one label button per counter and then calls getAllDetails. getAllDetails
 * rebuilds the RecyclerView through Ta_SingleAdapter, and it runs again on swipe and every 10
 * seconds through mHandler. The filter menu opens a dialog backed by CounterAdapter, whose submit
 * rewrites the kr_checked flags and reruns setdynamicvalues. A row's buttons call changestatus,
 * which reloads the list after the server replies.
 */
package Fragments;

import Items.CounterList;
import Items.KOT_VALUES;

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

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import norlania.explore.counter.counter_exp.R;
import norlania.explore.counter.counter_exp.SelectionScreen;
import norlania.explore.counter.counter_exp.SplashScreen;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds state shared by the lifecycle callbacks, the Volley callbacks and the two inner adapters,
 * so both adapters read fields such as filtervalue, counter_url and check_network directly.
 */
public class TakeAway_Kod extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    SqliteClass sqliteClass;
    Dialog_class dialog_class=new Dialog_class();
    /**
     * Parallel arrays, where one index names one row across a group. counterid, countername and
     * checklist are filled by showdialogforcounter. kot_data_name and kot_data_id are filled by
     * setdynamicvalues. The remaining nine are filled by getAllDetails, one entry per object in
     * kot_details.
     */
    String[] counterid,countername,checklist,kot_data_name,kot_data_id,tab_slno,tab_billno,qtysh,tab_status,
            tab_entrytime,tab_kotno,mr_menuname,preference,tab_mode;
    Dialog counterDialog;
    CounterAdapter counterAdapter;
    List<CounterList> counterLists;
    LinearLayout dynamic_layout;
    ListView listView;
    /**
     * Comma-joined kr_kotcode values of the ticked counters, sent as counter_id. For example,
     * codes 3 and 7 give "3,7". An empty string sends counter_id with no value.
     */
    String filtervalue="";
    private String mParam1;
    private String mParam2;
    private TakeAway_Kod.OnFragmentInteractionListener mListener;
    /**
     * Base endpoint; every request built here appends a query that starts with check_value.
     */
    String counter_url= SplashScreen.main_link;
    ProgressShow progressShow=new ProgressShow();
    /**
     * Created once in onActivityCreated, shown at the start of each getAllDetails and dismissed in
     * each of its callback branches.
     */
    ProgressDialog pDialog;
    SwipeRefreshLayout swipeRefreshLayout;
    List<KOT_VALUES> ta_kotValues;
    RecyclerView recyclerView;
    Ta_SingleAdapter ta_singleAdapter;
    /**
     * Runs the periodic reload on the main thread; its queue is cleared in onDetach and onDestroy.
     */
    Handler mHandler = new Handler();
    View rootView;
    Check_Network check_network=new Check_Network();
    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment TakeAway_Kod.
     */
    public static TakeAway_Kod newInstance(String param1, String param2) {
        // Stores both strings in the arguments bundle, so they survive the fragment being
        // recreated; onCreate reads them back.
        TakeAway_Kod fragment = new TakeAway_Kod();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public TakeAway_Kod() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment is made through the empty constructor, and mParam1
        // and mParam2 then stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView=inflater.inflate(R.layout.fragment_take_away_kod, container, false);
        // rootView is kept in a field because onActivityCreated looks up the SwipeRefreshLayout
        // from it later.
        recyclerView=(RecyclerView)rootView.findViewById(R.id.recyclerview);
        dynamic_layout=(LinearLayout)rootView.findViewById(R.id.dynamic_layout);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without this flag onCreateOptionsMenu is not called, and the filter item would not
        // appear.
        setHasOptionsMenu( true );
        sqliteClass=new SqliteClass(getActivity());
        // The dialog is built and cancelled at once, so pDialog is non-null before
        // setdynamicvalues reaches getAllDetails, which calls show on it.
        pDialog=progressShow.progressDialogLoading(getActivity());
        pDialog.cancel();
        // Must run after sqliteClass and pDialog are assigned, because it opens the database and
        // ends in getAllDetails.
        setdynamicvalues();
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is turned off again by every response branch and by the error
                // listener in getAllDetails.
                swipeRefreshLayout.setRefreshing(true);
                getAllDetails(filtervalue);
            }
        });
// Define the code block to be executed
        final Runnable runnableCode = new Runnable() {
            @Override
            public void run() {
                // Reads the filtervalue field each time it runs, so a filter saved in the dialog
                // is used by the next poll. Posting itself again makes the reload repeat every
                // 10000 ms until the handler is cleared.
                getAllDetails(filtervalue);
                mHandler.postDelayed(this, 10000);
            }
        };
// Start the initial runnable task by posting through the handler
        mHandler.postDelayed(runnableCode, 10000);
    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.kodscreen, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the filter item is handled here; every item, including this one, still goes on to
        // the superclass.
        if (item.getItemId()==R.id.filter){
            showdialogforcounter();
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * Loads every counter of the current branch into three parallel arrays and wraps them as
     * CounterList objects. It shows them in a two-button dialog whose ticks start from kr_checked.
     * Submit turns the ticks into database flags, and cancel drops them without saving.
     */
    private void showdialogforcounter() {
        int len=0;
        try {
            sqliteClass.open();
            // Rows are limited to SplashScreen.branchid, so the dialog lists only that branch's
            // counters.
            String getit="select * from tbl_kotcountermaster where kr_branchid='"+SplashScreen.branchid+"'";
            Cursor cursor=sqliteClass.getterClass(getit);
            len=cursor.getCount();
            counterid=new String[len];
            countername=new String[len];
            checklist=new String[len];
            // Each pass reads the current row before moveToNext, so this loop expects getterClass
            // to hand back a cursor already on its first row.
            for (int i=0;i<len;i++){
                counterid[i]=cursor.getString(cursor.getColumnIndex("kr_kotcode"));
                countername[i]=cursor.getString(cursor.getColumnIndex("kr_kotname"));
                checklist[i]=cursor.getString(cursor.getColumnIndex("kr_checked"));
                cursor.moveToNext();
            }
            cursor.close();
            counterLists=new ArrayList<CounterList>();
            for (int j=0;j<counterid.length;j++){
                CounterList counterList=new CounterList(counterid[j],countername[j],checklist[j]);
                counterLists.add(counterList);
            }
            sqliteClass.close();
        }catch (Exception e){
            Log.e("err",e.getMessage());
        }
        // With no counters for the branch, no dialog is built and only a toast is shown.
        if(len!=0){
            counterDialog=dialog_class.popupwithlistandtwobuttons(getActivity());
            counterAdapter=new CounterAdapter(getActivity(),R.layout.counterchild,counterLists);
            listView=(ListView)counterDialog.findViewById(R.id.listView);
            listView.setAdapter(counterAdapter);
            Button cancel=(Button)counterDialog.findViewById(R.id.cancel);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel clears the adapter's selection without writing to the database, so
                    // the next opening reseeds the ticks from kr_checked.
                    counterAdapter.removeSelection();
                    counterDialog.dismiss();
                }
            });
            Button  submit=(Button)counterDialog.findViewById(R.id.submit);
            submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        sqliteClass.open();
                        // All rows are reset to 'N' first and then the ticked ones are set to 'Y',
                        // so after submit the stored flags match exactly what the dialog showed.
                        String statement="UPDATE `tbl_kotcountermaster` SET `kr_checked`= 'N'";
                        sqliteClass.setterValues(statement);
                        SparseBooleanArray sparseBooleanArray=counterAdapter.getSelectedIds();
                        if(sparseBooleanArray.size()!=0){
                            String[] id=new String[sparseBooleanArray.size()];
                            // Walks the selection backwards. keyAt(k) is the list position of a
                            // ticked row, and valueAt(k) is true for entries put by this adapter.
                            for(int k=sparseBooleanArray.size()-1;k>=0;k--)
                            {
                                if(sparseBooleanArray.valueAt(k))
                                {
                                    id[k]=counterAdapter.getItem(sparseBooleanArray.keyAt(k)).getCounterid().trim();
                                    String statement2="UPDATE `tbl_kotcountermaster` SET `kr_checked`= 'Y' where `kr_kotcode` = '"+id[k]+"'";
                                    sqliteClass.setterValues(statement2);
                                }
                            }
                            // setdynamicvalues appends to filtervalue when it is not empty, so
                            // clearing it first makes the filter rebuilt only from the new flags.
                            filtervalue="";
                            counterDialog.dismiss();
                            setdynamicvalues();
                        }else {
                            // With nothing ticked every flag is now 'N', so setdynamicvalues takes
                            // its empty branch, hides the strip and loads with an empty
                            // counter_id.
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
        }else
        {
            Toast.makeText(getActivity(),R.string.nocounterlisted, Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Sends a GET for the take-away KOT lines of the given counters on SelectionScreen.date. On
     * success it replaces the list shown in the RecyclerView. Every branch turns off the swipe
     * spinner and dismisses pDialog.
     */
    private void getAllDetails(String filtervalue) {
        pDialog.show();
        // For example, with filtervalue "3,7" the query ends in
        // check_value=get_ta_kot_details&counter_id=3,7&date= followed by the selected date.
        String url_takotdetails=counter_url.concat("?check_value=get_ta_kot_details&counter_id="+filtervalue+"&date="+SelectionScreen.date);
        Log.e("link",url_takotdetails);
        JsonObjectRequest take_kot_details=new JsonObjectRequest(Request.Method.GET, url_takotdetails, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // If the fragment is detached by the time the reply arrives, only the dialog is
                // dismissed, so no view or toast is touched without an activity.
                if(getActivity()==null){ pDialog.dismiss(); return; }
                try {
                    int success=response.getInt("success");
                    // Only success equal to 1 carries a kot_details array; any other value is
                    // shown as "no items" and the list is cleared.
                    if(success==1){
                        JSONArray jsonArray=response.getJSONArray("kot_details");
                        // Nine arrays are sized to the JSON array. Each object must hold all nine
                        // keys, because a missing key makes getString throw JSONException, which
                        // ends in the parsing-error toast.
                        tab_slno=new String[jsonArray.length()];
                        tab_billno=new String[jsonArray.length()];
                        qtysh=new String[jsonArray.length()];
                        tab_status=new String[jsonArray.length()];
                        tab_entrytime=new String[jsonArray.length()];
                        tab_kotno=new String[jsonArray.length()];
                        mr_menuname=new String[jsonArray.length()];
                        preference=new String[jsonArray.length()];
                        tab_mode=new String[jsonArray.length()];
                        for (int i=0;i<jsonArray.length();i++){
                            JSONObject object=jsonArray.getJSONObject(i);
                            tab_slno[i]=object.getString("tab_slno");
                            tab_billno[i]=object.getString("tab_billno");
                            qtysh[i]=object.getString("qtysh");
                            tab_status[i]=object.getString("tab_status");
                            tab_entrytime[i]=object.getString("tab_entrytime");
                            tab_kotno[i]=object.getString("tab_kotno");
                            mr_menuname[i]=object.getString("mr_menuname");
                            preference[i]=object.getString("preference");
                            tab_mode[i]=object.getString("tab_mode");

                        }
                        // The parallel arrays are folded into one KOT_VALUES per index, in the
                        // order the server sent them.
                        ta_kotValues=new ArrayList<KOT_VALUES>();
                        for (int i=0;i<tab_slno.length;i++){
                            KOT_VALUES kot_values=new KOT_VALUES(tab_slno[i],tab_billno[i],qtysh[i],
                                    tab_status[i],tab_entrytime[i],tab_kotno[i],mr_menuname[i],preference[i],tab_mode[i]);
                            ta_kotValues.add(kot_values);
                        }
                        // A new adapter and layout manager replace the old ones on every
                        // successful load, instead of updating the existing list.
                        ta_singleAdapter = new Ta_SingleAdapter(getActivity(),ta_kotValues);
                        recyclerView.setHasFixedSize(true);
                        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
                        recyclerView.setLayoutManager(layoutManager);
                        recyclerView.setAdapter(ta_singleAdapter);
                        swipeRefreshLayout.setRefreshing(false);
                        pDialog.dismiss();
                    }else
                    {
                        swipeRefreshLayout.setRefreshing(false);
                        Toast.makeText(getActivity(),R.string.no_items, Toast.LENGTH_SHORT).show();
                        pDialog.dismiss();
                        // Clearing the adapter removes the rows left from the previous load, so an
                        // empty result shows an empty list.
                        recyclerView.setAdapter(null);
                        recyclerView.setHasFixedSize(true);
                        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
                        recyclerView.setLayoutManager(layoutManager);
                    }
                }catch (JSONException e) {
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
                // The spinner and the dialog are reset before the activity check, so a failed poll
                // never leaves them showing.
                swipeRefreshLayout.setRefreshing(false);
                pDialog.dismiss();
                if(getActivity()==null){ return; }
                Toast.makeText(getActivity(), R.string.err_in_connection, Toast.LENGTH_SHORT).show();
            }
        });
        // Caching is off, so each poll or refresh goes to the server instead of getting a stored
        // Volley reply.
        take_kot_details.setShouldCache(false);
        VolleySingleton.getInstance(getActivity()).getRequestQueue().add(take_kot_details);
    }
    /**
     * Binds each KOT_VALUES to a dine_kod_child row. Each row has two tappable layouts that send a
     * new status for that line to the server.
     */
    class Ta_SingleAdapter extends RecyclerView.Adapter<Ta_SingleAdapter.onBindHolder>{
        onBindHolder bindHolder;
        Context context;
        List<KOT_VALUES> myKotValues;

        public Ta_SingleAdapter(Context take_secondActivity, List<KOT_VALUES> ta_kotValues) {
            this.context=take_secondActivity;
            this.myKotValues=ta_kotValues;
        }
        @Override
        public onBindHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
            View itemView = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.dine_kod_child, viewGroup, false);
            onBindHolder bindHolder = new onBindHolder(itemView);
            return bindHolder;
        }
        @Override
        public void onBindViewHolder(final onBindHolder holder, final int position) {
            // The preference line is hidden for null, for empty, and for the literal text "null",
            // which org.json's getString returns for a JSON null.
            String pref=myKotValues.get(position).getPreference();
            if(pref!=null&&!pref.equals("null")&&!pref.equals(""))
            {
                holder.prefernce_txt.setVisibility(View.VISIBLE);
                holder.prefernce_txt.setText(pref);
            }
            else
            {
                holder.prefernce_txt.setVisibility(View.GONE);
            }
            // For example, qtysh "2 " and menu name "Tea" become "2 * Tea".
            String v=myKotValues.get(position).getQtysh().trim().concat(" * "+myKotValues.get(position).getMr_menuname().trim());
            holder.name_qty_portion.setText(v);
            holder.kot_text.setText(myKotValues.get(position).getTab_kotno().trim());
            holder.time_txt.setText(myKotValues.get(position).getTab_entrytime().trim());
            holder.table_number.setText("Mode - ".concat(myKotValues.get(position).getTab_mode().trim()));
            String sta=myKotValues.get(position).getTab_status().trim();
            // "Processing" shows both actions. "Ready" hides the ready action with INVISIBLE,
            // which keeps its space, and leaves only the packed action.
            if(sta.equals("Processing"))
            {
                holder.ready_status.setVisibility(View.VISIBLE);
                holder.served_status.setVisibility(View.VISIBLE);
            }else if(sta.equals("Ready"))
            {
                holder.ready_status.setVisibility(View.INVISIBLE);
                holder.served_status.setVisibility(View.VISIBLE);
            }
            holder.ready_status.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Connectivity is checked before any request, and when offline only a toast is
                    // shown.
                    if(check_network.isNetworkAvailable(getActivity())) {
                        changestatus(myKotValues.get(position).getTab_slno().trim(), myKotValues.get(position).getTab_billno().trim(), "Ready");
                    }else
                    {
                        Toast.makeText(getActivity(), R.string.no_network, Toast.LENGTH_SHORT).show();
                    }
                }
            });
            holder.served_status.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(check_network.isNetworkAvailable(getActivity())) {
                        // The second action sends the status "Packed" for the line's serial and
                        // bill number.
                        changestatus(myKotValues.get(position).getTab_slno().trim(), myKotValues.get(position).getTab_billno().trim(), "Packed");
                    }else
                    {
                        Toast.makeText(getActivity(), R.string.no_network, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
        /**
         * Sends a GET with the serial number, order number and new status, then toasts the
         * server's reply text. It shares the outer fragment's URL, network check and reload.
         */
        private void changestatus(String sl_no,String order_no,String status) {
            String url_updatestatus=counter_url.concat("?check_value=update_statu_takod&serial_no="+sl_no+"&order_no="+order_no+"&status="+status);
            JsonObjectRequest update_status=new JsonObjectRequest(Request.Method.GET, url_updatestatus, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        int success=response.getInt("success");
                        if(success==1) {
                            String msg = response.getString("reply");
                            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                        }else
                        {
                            Toast.makeText(getActivity(), R.string.failed_status,Toast.LENGTH_SHORT).show();
                        }
                    }catch (JSONException e) {
                        Toast.makeText(getActivity(), R.string.err_in_parsing_data, Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        Toast.makeText(getActivity(), R.string.prblm_in_network, Toast.LENGTH_SHORT).show();
                    }
                    // The reload runs after success, a failure code and a parse error alike, so
                    // the row picks up the server's state. A Volley error skips it.
                    getAllDetails(filtervalue);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Transport errors only toast; the list stays as it was until the next poll.
                    Toast.makeText(getActivity(), R.string.checkphp, Toast.LENGTH_SHORT).show();
                }
            });
            update_status.setShouldCache(false);
            VolleySingleton.getInstance(getActivity()).getRequestQueue().add(update_status);
        }
        @Override
        public int getItemCount() {
            // The count follows the list given to the constructor, which getAllDetails replaces
            // wholesale on each load.
            return myKotValues.size();
        }
        /**
         * Returns the row at that index straight from the list, so an index outside 0..size-1
         * throws.
         */
        public KOT_VALUES getItem(int arg0) {
            KOT_VALUES pro = null;
            pro = myKotValues.get(arg0);
            return pro;

        }
        /**
         * Looks up the five text views and two action layouts once per inflated row, so binding
         * does no findViewById calls.
         */
        class onBindHolder extends RecyclerView.ViewHolder {
            TextView name_qty_portion,kot_text,time_txt,table_number,prefernce_txt;
            LinearLayout ready_status,served_status;
            public onBindHolder(View itemView) {
                super(itemView);
                kot_text=(TextView)itemView.findViewById(R.id.kot_text);
                time_txt=(TextView)itemView.findViewById(R.id.time_txt);
                name_qty_portion=(TextView)itemView.findViewById(R.id.name_qty_portion);
                prefernce_txt=(TextView)itemView.findViewById(R.id.prefernce_txt);
                table_number=(TextView)itemView.findViewById(R.id.table_number);
                ready_status=(LinearLayout)itemView.findViewById(R.id.ready_status);
                served_status=(LinearLayout)itemView.findViewById(R.id.served_status);
            }
        }
    }
    /**
     * Reads the counters flagged 'Y' and appends their codes to filtervalue. It draws a horizontal
     * strip with one button per counter, closes the database and loads the KOT lines. With no
     * flagged counter it hides the strip, clears the filter and loads with an empty counter_id.
     */
    private void setdynamicvalues() {
        try {
            sqliteClass.open();
            // Unlike the dialog query, this one selects by the flag alone.
            String getdata="select * from tbl_kotcountermaster where kr_checked = 'Y'";
            Cursor cursor =sqliteClass.getterClass(getdata);
            int h=cursor.getCount();
            if (h!=0) {
                kot_data_name = new String[h];
                kot_data_id = new String[h];
                for (int k = 0; k < h; k++) {
                    kot_data_id[k] = cursor.getString(cursor.getColumnIndex("kr_kotcode"));
                    kot_data_name[k] = cursor.getString(cursor.getColumnIndex("kr_kotname"));
                    // The first code is taken as is and later ones are added with a comma. For
                    // example, codes 3 then 7 on an empty filter give "3" then "3,7". A non-empty
                    // starting value is kept, so callers clear it first.
                    if(filtervalue.equals(""))
                    {
                        filtervalue= kot_data_id[k];
                    }else {
                        filtervalue=filtervalue.concat(","+kot_data_id[k]);
                    }
                    cursor.moveToNext();
                }
                cursor.close();
                dynamic_layout.setVisibility(View.VISIBLE);
                // Existing children are removed before adding new ones, so calling this again
                // after a submit does not stack a second strip.
                dynamic_layout.removeAllViews();
                LinearLayout rlparent[] = new LinearLayout[1];
                HorizontalScrollView svhorizontal[] = new HorizontalScrollView[1];
                LinearLayout rlhorchairview[] = new LinearLayout[1];
                // The loop runs once, for i = 0, filling the one-element holder arrays for the
                // container, the scroll view and the button row.
                for (int i = 0; i < 1; i++) {
                    int left=1;
                    int top=0;
                    float scale = getResources().getDisplayMetrics().density;
                    int dpAsPixels = (int) (left*scale + 0.5f);
                    LinearLayout.LayoutParams horizontalqtyparams = new LinearLayout.LayoutParams(android.app.ActionBar.LayoutParams.WRAP_CONTENT, android.app.ActionBar.LayoutParams.WRAP_CONTENT);
                    LinearLayout.LayoutParams mainparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, android.app.ActionBar.LayoutParams.WRAP_CONTENT);
                    mainparams.setMargins(5, 5, 5, 5);
                    LinearLayout.LayoutParams scrollparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    scrollparams.gravity = Gravity.CENTER_VERTICAL;
                    scrollparams.weight = (float) 0.9f;
                    scrollparams.setMargins(0, 5, 0, 0);
                    LinearLayout.LayoutParams quantityparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, android.app.ActionBar.LayoutParams.WRAP_CONTENT);
                    quantityparams.gravity = Gravity.CENTER_VERTICAL;
                    quantityparams.setMargins(5, top, 5, top);
                    // One button per flagged counter, in cursor order.
                    final Button[] bttnquantity = new Button[kot_data_name.length];
                    rlparent[i] = new LinearLayout(getActivity());
                    rlparent[i].setOrientation(LinearLayout.VERTICAL);
                    rlparent[i].setLayoutParams(mainparams);
                    // The container gets id 10000, the loop index plus 10000.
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
                    for (int j = 0; j < kot_data_name.length; j++) {
                        bttnquantity[j] = new Button(getActivity());
                        bttnquantity[j].setLayoutParams(quantityparams);
                        // Each button carries its counter code as its tag and its index as its id.
                        // No click listener is attached, so the strip only labels the active
                        // filter.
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
                // The database is closed before the network load, which does not use it.
                sqliteClass.close();
                getAllDetails(filtervalue);
            }else{
                dynamic_layout.setVisibility(View.GONE);
                dynamic_layout.removeAllViews();
                cursor.close();
                sqliteClass.close();
                filtervalue = "";
                getAllDetails(filtervalue);
            }
        }catch (Exception e){
            // On any exception the database is closed, and neither the strip nor the list is
            // updated.
            sqliteClass.close();
        }
    }
    /**
     * Backs the counter dialog. Ticks are kept in a SparseBooleanArray keyed by list position and
     * seeded from the stored 'Y' flags. Submit reads them back through getSelectedIds.
     */
    class CounterAdapter extends BaseAdapter{
        Context context;
        List<CounterList> mycounterlist;
        LayoutInflater mLayoutInflater;
        private SparseBooleanArray mSelectedItemsIds;

        public CounterAdapter(Context kodList, int counterchild, List<CounterList> counterLists) {
            this.context=kodList;
            this.mycounterlist=counterLists;
            mLayoutInflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mSelectedItemsIds=new SparseBooleanArray();
            // For example, rows flagged Y, N, Y seed keys 0 and 2 as true. Only 'Y' rows get an
            // entry.
            for (int p=0;p<counterLists.size();p++){
                if(counterLists.get(p).getChecklist().trim().equals("Y"))
                    mSelectedItemsIds.put(p, true);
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
            // Every item reports id 0, so items are told apart only by position.
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            try{
                ViewHolder holder=null;
                // A new row view is inflated only when none is recycled; a recycled view brings
                // its ViewHolder in its tag.
                if(convertView == null)
                {
                    holder=new ViewHolder();
                    convertView=mLayoutInflater.inflate(R.layout.counterchild,parent,false);
                    holder.textView=(CheckedTextView)convertView.findViewById(R.id.checkedTextView);
                    convertView.setTag(holder);
                }else
                {
                    holder=(ViewHolder) convertView.getTag();
                }
                ViewHolder finalHolder = holder;
                holder.textView.setText(mycounterlist.get(position).getCountername().trim());
                // The check mark follows the selection, which the constructor seeds from the
                // stored kr_checked flag.
                holder.textView.setChecked(mSelectedItemsIds.get(position));
                holder.textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap flips the check mark and the stored selection together, so submit
                        // sees the same ticks the user sees. The position is the one captured when
                        // the row was bound.
                        boolean b=finalHolder.textView.isChecked();
                        if(b){
                            finalHolder.textView.setChecked(false);
                            mSelectedItemsIds.delete(position);
                        }else
                        {
                            finalHolder.textView.setChecked(true);
                            mSelectedItemsIds.put(position, true);
                        }
                    }
                });
            }catch (Exception e){
                // Binding errors are logged, and the view is returned as it stands.
                Log.e("child",e.getMessage());
            }
            return convertView;
        }
        /**
         * Flips one position through selectView, which also redraws the list.
         */
        public void toggleSelection(int position) {
            selectView(position, !mSelectedItemsIds.get(position));
        }
        /**
         * Replacing the array with an empty one and redrawing clears every tick on screen.
         */
        public void removeSelection() {
            mSelectedItemsIds = new SparseBooleanArray();
            notifyDataSetChanged();
        }

        /**
         * Only true values are stored and false ones delete the key, so the array holds ticked
         * positions alone.
         */
        public void selectView(int position, boolean value) {
            if (value)
                mSelectedItemsIds.put(position, value);
            else
                mSelectedItemsIds.delete(position);
            notifyDataSetChanged();
        }

        /**
         * Because only true entries are kept, the size equals the number of ticked counters.
         */
        public int getSelectedCount() {
            return mSelectedItemsIds.size();
        }

        /**
         * Hands out the adapter's own array, so later taps are seen by whoever holds it.
         */
        public SparseBooleanArray getSelectedIds() {
            return mSelectedItemsIds;
        }
        class ViewHolder{
            CheckedTextView textView;
        }
    }

    /**
     * Forwards the uri to the listener only when one is attached.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onDetach() {
        // Clearing the handler queue stops the 10-second reload once the fragment leaves its
        // activity.
        super.onDetach();
        mListener = null;
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    @Override
    public void onDestroy() {
        // Repeats the handler cleanup in case the fragment is destroyed without onDetach clearing
        // a pending reload.
        super.onDestroy();
        // Remove all Handler callbacks and messages
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }
}
