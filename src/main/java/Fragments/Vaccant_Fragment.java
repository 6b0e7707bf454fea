/*
 * Shows one floor's tables as a grid with colours and counts by status, and lets the user open a
 * table or seat guests at one or more free tables before moving on to MenuManagement. Each time
 * the fragment becomes visible, vaccantDetails sends two GET requests through the shared Volley
 * queue: one loads the steward list into the staff arrays, and the other loads the tables into
 * parallel arrays, builds VaccantItems and binds them to VaccantAdapter. A tap or a multi-select
 * action then leads to a server occupancy check, a guest-count dialog, or a four-digit PIN pad
 * whose staff lookup feeds the same dialog. The chosen table ids, names, prefixes, order id and
 * staff id are written to public static fields before MenuManagement starts and the activity
 * finishes, so they must be set before that intent fires. Every request method calls show or
 * dismiss on pDialog, so pDialog must already have been created by setUserVisibleHint or
 * vaccantDetails.
 */
package Fragments;

import Items.VaccantItems;

import Support_Class.Check_Network;
import Support_Class.Dialog_class;
import Support_Class.ProgressShow;
import Support_Class.VolleySingleton;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import norlania.explore.counter.counter_exp.Home;
import norlania.explore.counter.counter_exp.Login;
import norlania.explore.counter.counter_exp.MenuManagement;
import norlania.explore.counter.counter_exp.R;
import norlania.explore.counter.counter_exp.SplashScreen;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds all grid, dialog and PIN-pad state as instance fields. The Volley callbacks and click
 * listeners below read and write these fields directly, so they see whichever arrays, adapter and
 * views were assigned most recently.
 */
public class Vaccant_Fragment extends Fragment {
    /**
     * Rebuilt on every successful table load. The tap and selection handlers read rows back
     * through its myVaccantDetails list by grid position.
     */
    VaccantAdapter vaccantAdapter;
    List<VaccantItems> vaccantItemsList;
    GridView gridView;
    SwipeRefreshLayout mySwipeRefreshLayout;
    /**
     * Comma-joined ids of the table or tables being opened, for example "12,13" for a group. The
     * guest dialogs build it from the selection, while getdetailsoftabel and check_table_occupancy
     * take it from the server's table_id.
     */
    public static String idvalues = null;
    /**
     * Comma-joined prefixes that match idvalues entry by entry, for example "A,B". Only the two
     * guest dialogs build it, and insertChairData sends it as prefixvalues.
     */
    public static String prefix_values = null;
    /**
     * Id of the last table in the selection. With one table it equals idvalues; with several it
     * holds the final entry, for example 13 for ids 12,13.
     */
    public static String singleid = null;
    /**
     * Display label of the table or tables, with each number followed by its prefix in brackets
     * and entries separated by commas, for example "4(A),5(B)".
     */
    public static String tablenum = null;
    /**
     * Parallel arrays with one slot per row of the last table response, all indexed by the same
     * position. A table_id of length 9999 is set by the non-success branch of getvaccantDetails
     * and is checked by the multi-select action before it proceeds.
     */
    String[] table_id;
    String[] table_pref;
    String[] table_ordernum;
    String[] table_num;
    /**
     * Seat count per table from tr_vaccantcount. A multi-select adds these up to prefill the guest
     * count, and VaccantAdapter shows it on free tables.
     */
    int[] table_count;
    String[] table_status;
    String[] table_staffid;
    String[] table_time;
    String[] steward_name;
    String[] final_total;
    /**
     * Order id of the table being opened. It is either the message returned by the noofpersons
     * call or ordernum1 from one of the table lookups.
     */
    public static String tempid = "";
    Check_Network check_network = new Check_Network();
    /**
     * Base URL for the staff, table list, permission and guest-count endpoints. url_counter, on
     * the next line, serves the order-number lookup and the occupancy check.
     */
    String url = SplashScreen.app_login;
    String url_counter = SplashScreen.main_link;

    ProgressShow progressShow = new ProgressShow();
    /**
     * Shared loading dialog, assigned in setUserVisibleHint and vaccantDetails. Every request
     * method shows or dismisses it, so none of them may run before one of those two has given it a
     * value.
     */
    ProgressDialog pDialog;
    Dialog_class dialog_class = new Dialog_class();
    /**
     * Current popup, which is either a guest-count dialog or the PIN pad. Each open replaces the
     * reference, so later cancel and dismiss calls act on the most recent popup.
     */
    Dialog dialog;
    String selected_staff_name;
    /**
     * Staff id picked for the new order. An empty string means the spinner is still on its
     * placeholder, and the proceed handlers reject that case with the select-staff message.
     */
    String selected_staff_id = "";
    /**
     * Raw staff ids and names from staff_Details. The _new copies below add a placeholder at index
     * 0, so that spinner positions map straight onto them.
     */
    String[] staff_name;
    String[] staff_id;
    String[] staff_id_new;
    String[] staff_name_new;
    /**
     * Staff id attached to the order being opened. It is written just before MenuManagement
     * starts, from the login, the spinner, the PIN lookup or the server.
     */
    public static String staffid = "";
    private String floor_id_selected;
    View rootView;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private boolean doInOnAttach = false;
    private String mParam2;
    Handler handler;
    Runnable runnable;
    /**
     * Counter labels for vacant, occupied and billed tables, filled from v_count, o_count and
     * b_count after each successful load.
     */
    TextView errormsg, txt_vc, txt_oc, txt_bc;

    /**
     * The four single-digit boxes of the PIN pad, filled left to right as evalue advances. Their
     * text is joined into pin_code by lastdigitconfirm.
     */
    EditText et_digit1, et_digit2, et_digit3, et_digit4;
    /**
     * Cursor of the PIN pad. Values "1" to "4" name the next box to fill, and "5" means all four
     * are full. Digit_authorizationPopup sets it to "1" each time the pad opens.
     */
    String evalue = "0";
    String pin_code;
    ImageView bg_img1, bg_img2, bg_img3, bg_img4;
    String e1, e2, e3, e4;
    LinearLayout txt_1, txt_2, txt_3, txt_4, txt_5,
            txt_6, txt_7, txt_8, txt_9, txt_0, txt_back, txtV_c;
    Vibrator vibe;
    /**
     * Status tallies rebuilt on each table load. Billed adds to b_count, Occupied or Served add to
     * o_count, and Vaccant adds to v_count; any other status adds to none of them.
     */
    int b_count = 0;
    int o_count = 0;
    int v_count = 0;
    /**
     * macid is this device's id from Check_Network, read in onCreate only when arguments exist.
     * ts_machineid and in_access come from getdetailsoftabel and decide whether a table marked as
     * in use may be opened on this device.
     */
    public static String macid = null, ts_machineid = "", in_access = "";
    Check_Network ch;
    /**
     * Grid display name per row, for example "7(A)", or "4(A)+5(A)" for a grouped row, built in
     * getvaccantDetails.
     */
    String[] table_concat_name;
    String[] ts_in_access;
    String[] ts_macid;

    /**
     * Stores both strings in the argument bundle. onCreate reads param1 back as the floor id,
     * which then replaces the default set in onAttach.
     */
    public static Vaccant_Fragment newInstance(String param1, String param2) {
        Vaccant_Fragment fragment = new Vaccant_Fragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public Vaccant_Fragment() {
        // Required empty public constructor
    }

    /**
     * onCreate runs after onAttach, so a floor id passed through newInstance replaces
     * Login.default_floor_id. Without arguments the default floor stays, and macid is not read
     * here.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            floor_id_selected = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
            ch = new Check_Network();
            macid = ch.getMacId(getActivity());
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Default floor for this fragment. onCreate may replace it when arguments are present.
        floor_id_selected = Login.default_floor_id;
    }

    /**
     * Reloads the staff list and the tables each time the host reports this fragment as visible to
     * the user.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // The load is posted to run 100 ms later on the main thread. getActivity() must still
            // return the activity at that point, because the dialog and Toast calls use it.
            handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Creating the dialog and dismissing it at once gives pDialog a value, which
                    // the request methods need before they call show().
                    pDialog = progressShow.progressDialogLoading(getActivity());
                    pDialog.dismiss();
                    vaccantDetails();
                }
            }, 100);
        }

    }

    /**
     * Starts a full reload only when Check_Network reports a connection. Otherwise it only shows a
     * Toast, and the grid keeps its last data.
     */
    private void vaccantDetails() {
        if (check_network.isNetworkAvailable(getActivity())) {
            pDialog = progressShow.progressDialogLoading(getActivity());
            pDialog.dismiss();
            // getStaffDetails goes on to start the table load itself, so this one call refreshes
            // both lists.
            getStaffDetails();
        } else {
            Toast.makeText(getActivity(), R.string.no_network, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Queues the staff request and then the table request without waiting for the first. The two
     * responses can arrive in either order, so the staff arrays may still hold an earlier load
     * when the grid first appears.
     */
    private void getStaffDetails() {
        pDialog.show();
        // The query string carries the branch id from SplashScreen, and the check_value parameter
        // selects the server action.
        String link = url.concat("?check_value=staff_Details&branchid=" + SplashScreen.branchid);
        JsonObjectRequest request_staffdetails = new JsonObjectRequest(Request.Method.GET, link, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    int success = response.getInt("success");
                    // On success the rows fill staff_id and staff_name. The _new arrays are then
                    // built one slot longer, with an empty id and the label "Select Steward" at
                    // index 0. For example, two rows with ids s1 and s2 give staff_id_new = {"",
                    // s1, s2}.
                    if (success == 1) {
                        JSONArray branch_details = response.getJSONArray("staff_details");
                        staff_id = new String[branch_details.length()];
                        staff_name = new String[branch_details.length()];
                        for (int t = 0; t < branch_details.length(); t++) {
                            JSONObject c = branch_details.getJSONObject(t);
                            staff_id[t] = c.getString("staffid");
                            staff_name[t] = c.getString("staffname");
                        }
                        staff_id_new = new String[staff_id.length + 1];
                        staff_name_new = new String[staff_id.length + 1];
                        staff_id_new[0] = "";
                        staff_name_new[0] = "Select Steward";
                        for (int i = 1; i < staff_name_new.length; i++) {
                            staff_id_new[i] = staff_id[i - 1];
                            staff_name_new[i] = staff_name[i - 1];
                        }
                    } else {
                        // A non-success response leaves staff_name_new as it was. The guest
                        // dialogs test staff_name_new, not this array, to decide whether any
                        // stewards exist.
                        staff_id = new String[9999];
                    }
                } catch (JSONException e) {
                    // A JSON shape error and any other exception both end in a Toast here. The
                    // staff arrays may then be only partly filled.
                    Toast.makeText(getActivity(), R.string.report_application, Toast.LENGTH_SHORT).show();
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
        // Caching is turned off, so each load asks the server again instead of reusing an earlier
        // response.
        request_staffdetails.setShouldCache(false);
        VolleySingleton.getInstance(getActivity()).getRequestQueue().add(request_staffdetails);
        // The table load is queued right away and runs in parallel with the staff request above.
        getvaccantDetails(floor_id_selected, SplashScreen.branchid);
    }

    /**
     * Fetches every table on the given floor and branch. It then rebuilds the parallel arrays, the
     * counters, the adapter and the grid listeners, and refreshes the three counter labels.
     */
    private void getvaccantDetails(String floor_id_selected, String branchid) {
        pDialog.show();
        String link = url.concat("?check_value=all_table&branchid=" + branchid + "&floorid=" + floor_id_selected);
        Log.e("link", link);
        JsonObjectRequest request_table_details = new JsonObjectRequest(Request.Method.GET, link, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    int success = response.getInt("success");
                    // Every array is created again at the new row count. Their lengths therefore
                    // always match the latest response, and indexes line up across all of them.
                    if (success == 1) {
                        //Getting the table details from the Json array
                        b_count = 0;
                        // The counters restart from zero on every successful load, so repeated
                        // refreshes do not add up.
                        v_count = 0;
                        o_count = 0;
                        JSONArray branch_details = response.getJSONArray("tabledet");
                        table_id = new String[branch_details.length()];
                        table_num = new String[branch_details.length()];
                        table_pref = new String[branch_details.length()];
                        table_status = new String[branch_details.length()];
                        table_ordernum = new String[branch_details.length()];
                        table_staffid = new String[branch_details.length()];
                        table_concat_name = new String[branch_details.length()];
                        table_count = new int[branch_details.length()];
                        table_count_orginal = new String[branch_details.length()];
                        table_time = new String[branch_details.length()];
                        final_total = new String[branch_details.length()];
                        steward_name = new String[branch_details.length()];
                        ts_in_access = new String[branch_details.length()];
                        ts_macid = new String[branch_details.length()];

                        // Each row fills slot t of every array. A missing key makes getString or
                        // getInt throw JSONException, which skips the rest of the parse and shows
                        // the report Toast.
                        for (int t = 0; t < branch_details.length(); t++) {
                            JSONObject c = branch_details.getJSONObject(t);
                            table_id[t] = c.getString("tr_tableid");
                            table_pref[t] = c.getString("prefix");
                            table_count[t] = c.getInt("tr_vaccantcount");
                            table_count_orginal[t] = c.getString("tr_vaccantcount_empty");
                            table_num[t] = c.getString("tr_tableno");
                            table_status[t] = c.getString("status");
                            // Tally example: rows with statuses Billed, Served, Vaccant and Added
                            // give b_count 1, o_count 1 and v_count 1, and the Added row counts
                            // toward none of them.
                            if (table_status[t].equals("Billed")) {
                                b_count = b_count + 1;
                            } else if (table_status[t].equals("Occupied") || table_status[t].equals("Served")) {
                                o_count = o_count + 1;
                            } else if (table_status[t].equals("Vaccant")) {
                                v_count = v_count + 1;
                            }
                            table_ordernum[t] = c.getString("ordernum");
                            table_staffid[t] = c.getString("staffid");
                            // Starts out holding the staff id; the name-building code just below
                            // writes the display name over it.
                            table_concat_name[t] = c.getString("staffid");
                            table_time[t] = c.getString("tr_table_time");
                            final_total[t] = c.getString("tr_final_total");
                            steward_name[t] = c.getString("tr_steward_name");
                            ts_macid[t] = c.getString("ts_macid");
                            ts_in_access[t] = c.getString("ts_in_access");

                            //Concatenating the table names if more than one table is grouped
                            if (table_num[t].contains(",")) {
                                // A grouped row has its numbers split on commas and joined with
                                // "+". Each number is followed by the first prefix in brackets.
                                // For tr_tableno "4,5" and prefix "A,B", the loop gives "4(A)" and
                                // then "4(A)+5(A)".
                                String[] tab_no = table_num[t].split(",");
                                String[] tab_pref = table_pref[t].split(",");
                                String a = "";
                                String b = "";
                                for (int h = 0; h < tab_no.length; h++) {
                                    if (h == 0) {
                                        a = tab_pref[0];
                                        b = "(".concat(a).concat(")");
                                        b = tab_no[h].concat(b);
                                    } else {
                                        a = tab_pref[0];
                                        b = b.concat("+".concat(tab_no[h].concat("(".concat(a).concat(")"))));
                                    }
                                    table_concat_name[t] = b;
                                }
                            } else {
                                // Single table: the number followed by its prefix in brackets, so
                                // "7" and "A" give "7(A)".
                                String a = table_pref[t];
                                String b = "(".concat(a).concat(")");
                                b = table_num[t].concat(b);
                                table_concat_name[t] = b;
                            }
                        }
                        pDialog.dismiss();

                        // Items are built in response order. Grid position i therefore matches
                        // array index i and index i of the adapter's list.
                        vaccantItemsList = new ArrayList<>();
                        for (int i = 0; i < table_id.length; i++) {
                            VaccantItems fl = new VaccantItems(
                                    table_id[i], table_num[i], table_pref[i], table_count[i],
                                    table_status[i], table_ordernum[i], table_staffid[i], table_count_orginal[i], table_concat_name[i]
                                    , table_time[i], final_total[i], steward_name[i],ts_in_access[i],ts_macid[i]);
                            vaccantItemsList.add(fl);
                        }
                        // A new adapter replaces the old one, which also discards any selection
                        // the previous adapter held.
                        vaccantAdapter = new VaccantAdapter(getActivity(), R.layout.vaccant_table_child, vaccantItemsList);
                        gridView.setAdapter(vaccantAdapter);

                        // Taps are routed by status. Vaccant checks occupancy with the server,
                        // Billed switches ThreeSlide.viewPager to item 2, and every other status
                        // fetches the table's order details by its order number.
                        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                                String st = vaccantAdapter.myVaccantDetails.get(position).getStatus().trim();
                                if (st.equals("Vaccant")) {
                                    // One-element arrays let a single tapped table take the same
                                    // array-based path that a multi-select uses.
                                    String[] p = {vaccantAdapter.myVaccantDetails.get(position).getId().trim()};
                                    String[] q = {vaccantAdapter.myVaccantDetails.get(position).getPref().trim()};
                                    String[] r = {vaccantAdapter.myVaccantDetails.get(position).getNum().trim()};
                                    int s = vaccantAdapter.myVaccantDetails.get(position).getCount();
                                    check_table_occupancy(p, q, r, s);
                                } else if (!st.equals("Billed")) {
                                    pDialog.show();
                                    String d = vaccantAdapter.myVaccantDetails.get(position).getOrdernum().trim();
                                    getdetailsoftabel(d);
                                } else {
                                    ThreeSlide.viewPager.setCurrentItem(2);
                                }
                            }
                        });
                        // The counter labels are set only after a successful parse; a failure
                        // leaves the previous numbers on screen.
                        txt_vc.setText(String.valueOf(v_count));
                        txt_oc.setText(String.valueOf(o_count));
                        txt_bc.setText(String.valueOf(b_count));
                        //Adding multiselect to the table check box
                        gridView.setChoiceMode(GridView.CHOICE_MODE_MULTIPLE_MODAL);
                        // Modal multiple-choice mode starts an action mode on long press. Each
                        // change in checked state goes through the adapter's toggleSelection.
                        gridView.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {

                            @Override
                            public void onItemCheckedStateChanged(ActionMode mode1, int position,
                                                                  long id, boolean checked) {
                                // The title counts the adapter's set, and toggleSelection leaves
                                // that set unchanged for rows that already have an order number.
                                vaccantAdapter.toggleSelection(position);
                                SparseBooleanArray selected = vaccantAdapter
                                        .getSelectedIds();
                                mode1.setTitle(selected.size() + " Selected");
                            }

                            @Override
                            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                                // The action bar menu comes from R.menu.home, and only its
                                // action_settings item is handled below.
                                mode.getMenuInflater().inflate(R.menu.home, menu);
                                return true;
                            }

                            @Override
                            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                                // Returns false because the menu is never changed after it is
                                // created.
                                return false;
                            }

                            @Override
                            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                                switch (item.getItemId()) {
                                    // Seats guests at all selected free tables as one group.
                                    case R.id.action_settings:
                                        String[] tableid, tablepref, tabelname;
                                        // A table_id of length 9999 comes from the failed-load
                                        // branch further down. It blocks this action and shows the
                                        // no-tables Toast instead.
                                        if (table_id.length == 9999) {
                                            Toast.makeText(getActivity(), R.string.no_vaccant_tables, Toast.LENGTH_SHORT).show();
                                        } else {
                                            SparseBooleanArray selected = vaccantAdapter
                                                    .getSelectedIds();
                                            if (selected.size() == 0) {
                                                Toast.makeText(getActivity(), R.string.select_atleast_one, Toast.LENGTH_SHORT).show();
                                            } else {

                                                tableid = new String[selected.size()];
                                                tablepref = new String[selected.size()];
                                                tabelname = new String[selected.size()];
                                                int chair_count = 0;
                                                // Walks the selection from its last entry to its
                                                // first. Slot i of each output array takes the table
                                                // at grid position keyAt(i). selectView deletes
                                                // deselected positions, so every stored value is
                                                // true. For example, positions 2 and 5 with 4 and 2
                                                // seats give chair_count 6.
                                                for (int i = (selected.size() - 1); i >= 0; i--) {
                                                    if (selected.valueAt(i)) {
                                                        VaccantItems selecteditem = vaccantAdapter
                                                                .getItem(selected.keyAt(i));
                                                        tableid[i] = selecteditem.getId().trim();
                                                        tablepref[i] = selecteditem.getPref().trim();
                                                        tabelname[i] = selecteditem.getNum().trim();
                                                        chair_count = chair_count + selecteditem.getCount();
                                                    }
                                                }
                                                // With android_login N and Card/Pin staff selection,
                                                // a PIN is asked for first. Every other combination
                                                // goes straight to the guest dialog.
                                                if (Login.android_login.equals("N")) {
                                                    if (Login.be_staff_selection.equals("Card/Pin")) {
                                                        Digit_authorizationPopup(tableid, tablepref, tabelname, chair_count, "vaccant");
                                                    } else {
                                                        showchairpop(tableid, tablepref, tabelname, chair_count);
                                                    }
                                                } else {
                                                    showchairpop(tableid, tablepref, tabelname, chair_count);
                                                }
                                            }
                                        }
                                        // Finishing the mode triggers onDestroyActionMode, which
                                        // clears the adapter's selection.
                                        mode.finish();
                                        return true;

                                }
                                return false;
                            }

                            @Override
                            public void onDestroyActionMode(ActionMode mode) {
                                // Replaces the adapter's selection set, so the next action mode
                                // starts empty.
                                vaccantAdapter.removeSelection();
                            }
                        });

                    } else {
                        // A non-success response marks the table list with an array of length
                        // 9999. The grid, adapter and counters stay as they were.
                        table_id = new String[9999];
                        pDialog.dismiss();
                        Toast.makeText(getActivity(), R.string.no_vaccant_tables, Toast.LENGTH_SHORT).show();
                    }
                    // Dismissed again on every path. Calling dismiss on a dialog that is not
                    // showing does nothing.
                    pDialog.dismiss();

                } catch (JSONException e) {
                    pDialog.dismiss();
                    Log.e("msg", e.getMessage());
                    Toast.makeText(getActivity(), R.string.report_application, Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Maps the Volley error class to a fixed message. An error of any other class
                // leaves message as null.
                String message = null;
                if (volleyError instanceof NetworkError) {
                    message = "Cannot connect to Internet...Please check your connection!";
                } else if (volleyError instanceof ServerError) {
                    message = "The server could not be found. Please try again after some time!!";
                } else if (volleyError instanceof AuthFailureError) {
                    message = "Cannot connect to Internet...Please check your connection!";
                } else if (volleyError instanceof ParseError) {
                    message = "Parsing error! Please try again after some time!!";
                } else if (volleyError instanceof NoConnectionError) {
                    message = "Cannot connect to Internet...Please check your connection!";
                } else if (volleyError instanceof TimeoutError) {
                    message = "Connection TimeOut! Please check your internet connection.";
                }
                pDialog.dismiss();
                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
            }
        });
        request_table_details.setShouldCache(false);
        VolleySingleton.getInstance(getActivity()).getRequestQueue().add(request_table_details);
    }

    /**
     * Looks up an occupied or served table by its order number. Depending on the login mode, it
     * then either asks for a PIN or opens MenuManagement directly.
     */
    private void getdetailsoftabel(String d) {
        String link = url_counter.concat("?check_value=gettabel_detials&ordernum=" + d);
        JsonObjectRequest request_staffdetails = new JsonObjectRequest(Request.Method.GET, link, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // The loading dialog closes before the result is examined, so every outcome
                    // ends with it hidden, including success values other than 1, which do nothing
                    // else.
                    pDialog.dismiss();
                    int success = response.getInt("success");
                    // Stores the table id, name, order id and the in-use values first, because
                    // both the PIN path and the direct path read them afterwards.
                    if (success == 1) {
                        idvalues = response.getString("table_id");
                        tablenum = response.getString("table_name");
                        tempid = response.getString("ordernum1");
                        ts_machineid = response.getString("ts_machineid");
                        in_access = response.getString("ts_in_access");
                        // With android_login N, the staff id comes from the PIN pad, so the popup
                        // gets null arrays and status "occupied". The occupied branch of
                        // getStaffPermission never reads those arrays.
                        if (Login.android_login.equals("N")) {
                            Digit_authorizationPopup(null, null, null, 0, "occupied");
                        } else {
                            staffid = response.getString("staffid");
                            // A table marked in use (Y) opens only on the device whose id matches
                            // ts_machineid; on any other device a Toast refuses it. A table not
                            // marked in use opens on any device.
                            if (in_access.equals("Y")) {
                                if (ts_machineid.equals(macid)) {
                                    Intent intent = new Intent(getActivity(), MenuManagement.class);
                                    startActivity(intent);
                                    getActivity().finish();
                                } else {
                                    Toast.makeText(getActivity(), "Table Already in Use", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Intent intent = new Intent(getActivity(), MenuManagement.class);
                                startActivity(intent);
                                getActivity().finish();
                            }
                        }
                    }
                } catch (JSONException e) {
                    pDialog.dismiss();
                    Toast.makeText(getActivity(), R.string.report_application, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    pDialog.dismiss();
                    Toast.makeText(getActivity(), R.string.prblm_in_network, Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();
                Toast.makeText(getActivity(), R.string.checkphp, Toast.LENGTH_SHORT).show();
            }
        });
        request_staffdetails.setShouldCache(false);
        VolleySingleton.getInstance(getActivity()).getRequestQueue().add(request_staffdetails);
        // Reloads the grid right after queuing the lookup, whatever the lookup's result turns out
        // to be.
        getvaccantDetails(floor_id_selected, SplashScreen.branchid);
    }

    /**
     * Asks the server whether a tapped free table already has an open order. success 1 opens that
     * order, 2 reports the table as billed and switches ThreeSlide.viewPager to item 2, and any
     * other value starts seating through the PIN pad or the guest dialog.
     */
    private void check_table_occupancy(final String[] p, final String[] q, final String[] r, final int s) {
        pDialog.show();
        // Only the first entry of p and of q is sent; callers pass one-element arrays here.
        String link = url_counter.concat("?check_value=table_occupied_or_not&table_id=" + p[0] + "&prefix=" + q[0]);
        JsonObjectRequest request_staffdetails = new JsonObjectRequest(Request.Method.GET, link, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    pDialog.dismiss();
                    int success = response.getInt("success");
                    // The server already holds an order for this table. Its details replace the
                    // static fields, and MenuManagement opens without asking for a guest count.
                    if (success == 1) {
                        idvalues = response.getString("table_id");
                        tablenum = response.getString("table_name");
                        tempid = response.getString("ordernum1");
                        staffid = response.getString("staffid");
                        Intent intent = new Intent(getActivity(), MenuManagement.class);
                        startActivity(intent);
                        getActivity().finish();
                    } else if (success == 2) {
                        Toast.makeText(getActivity(), "Table Already Billed", Toast.LENGTH_SHORT).show();
                        ThreeSlide.viewPager.setCurrentItem(2);
                    } else {
                        // No order exists yet, so the routing matches the multi-select action,
                        // with the tapped table's seat count as the starting guest count.
                        if (Login.android_login.equals("N")) {
                            if (Login.be_staff_selection.equals("Card/Pin")) {
                                Digit_authorizationPopup(p, q, r, s, "vaccant");
                            } else {
                                showchairpop(p, q, r, s);
                            }
                        } else {
                            showchairpop(p, q, r, s);
                        }

                    }
                } catch (JSONException e) {
                    pDialog.dismiss();
                    Toast.makeText(getActivity(), R.string.report_application, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    pDialog.dismiss();
                    Toast.makeText(getActivity(), R.string.prblm_in_network, Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();
                Toast.makeText(getActivity(), R.string.checkphp, Toast.LENGTH_SHORT).show();
            }
        });
        request_staffdetails.setShouldCache(false);
        VolleySingleton.getInstance(getActivity()).getRequestQueue().add(request_staffdetails);
        // A grid reload is queued alongside the occupancy check.
        getvaccantDetails(floor_id_selected, SplashScreen.branchid);
    }

    /**
     * Per-row value of tr_vaccantcount_empty, passed into each VaccantItems. It is declared here
     * but filled together with the other parallel arrays in getvaccantDetails.
     */
    String[] table_count_orginal;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_vaccant, container, false);
        // Views are looked up once per inflation. The table load later writes into gridView and
        // the three counter labels.
        gridView = (GridView) rootView.findViewById(R.id.gridView1);
        mySwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swiperefresh);
        txt_vc = (TextView) rootView.findViewById(R.id.txt_vc);
        txt_oc = (TextView) rootView.findViewById(R.id.txt_oc);
        txt_bc = (TextView) rootView.findViewById(R.id.txt_bc);
        // Pull-to-refresh reloads the staff list and the tables. The spinner stops at once, before
        // either response arrives.
        mySwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        refresh();
                        mySwipeRefreshLayout.setRefreshing(false);
                    }
                }
        );
        // Home's refresh control is hidden here. Its listener reloads only the tables for the
        // current floor, not the staff list.
        Home.refresh_flr.setVisibility(View.GONE);
        Home.refresh_flr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getvaccantDetails(floor_id_selected, SplashScreen.branchid);
            }
        });
        return rootView;
    }

    /**
     * Runs the same reload as the visibility hook. The setRefreshing(false) call repeats the stop
     * already done by the listener.
     */
    private void refresh() {
        vaccantDetails();
        mySwipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Parses a whole number and returns it as a double. Any text that Integer.parseInt rejects
     * gives 0, which the dialogs treat as invalid. For example, "3" gives 3.0, while "2.5" or ""
     * give 0.
     */
    private double parseCount(String count) {
        try {
            return Integer.parseInt(count);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Guest-count dialog for one or more free tables. It prefills the summed seat count, shows the
     * table labels and offers a steward spinner in android_login N mode. On proceed it writes the
     * static selection fields and calls insertChairData.
     */
    private void showchairpop(final String[] idvalues1, final String[] prefix, final String[] tablenumber, final int chair_count) {
        dialog = dialog_class.chair_insert(getActivity());
        final int len = idvalues1.length;
        final EditText person_count = (EditText) dialog.findViewById(R.id.noofpersons);
        final TextView err = (TextView) dialog.findViewById(R.id.err);
        err.setVisibility(View.GONE);
        // Prefilled with the seat total, for example 6 for tables with 4 and 2 seats; the user may
        // change it.
        person_count.setText("" + chair_count);
        person_count.setSelected(true);
        String[] temp = new String[len];
        for (int j = 0; j < len; j++) {
            temp[j] = idvalues1[j];
        }
        // The label joins number and prefix for each table with commas, for example "4(A),5(B)".
        // Unlike the grid name, each table keeps its own prefix here.
        String d = "";
        for (int j = 0; j < len; j++) {
            if (j == 0) {
                d = tablenumber[j] + "(" + prefix[j] + ")";
            } else {
                d = d + "," + tablenumber[j] + "(" + prefix[j] + ")";
            }
        }
        TextView table_count_n = (TextView) dialog.findViewById(R.id.table_name);
        table_count_n.setText("Table : ".concat(d));
        // The spinner and its decorations start hidden. They are shown only when android_login is
        // N and real staff entries exist.
        final ImageView arrow_down = (ImageView) dialog.findViewById(R.id.arrow_down);
        arrow_down.setVisibility(View.GONE);
        RelativeLayout dummyrelative = (RelativeLayout) dialog.findViewById(R.id.dummyrelative);
        dummyrelative.setVisibility(View.GONE);
        final Spinner staff_spinner = (Spinner) dialog.findViewById(R.id.staff_spinner);
        staff_spinner.setVisibility(View.GONE);
        if (Login.android_login.equals("N")) {
            // A length of 1 or less means only the placeholder is there, or the list was never
            // loaded, so an error message replaces the spinner.
            if (staff_name_new == null || staff_name_new.length <= 1) {
                dummyrelative.setVisibility(View.GONE);
                staff_spinner.setVisibility(View.GONE);
                arrow_down.setVisibility(View.GONE);
                err.setVisibility(View.VISIBLE);
                err.setText(R.string.no_staffs);
            } else {
                dummyrelative.setVisibility(View.VISIBLE);
                staff_spinner.setVisibility(View.VISIBLE);
                arrow_down.setVisibility(View.VISIBLE);
                ArrayAdapter<String> adaptere = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, staff_name_new);
                adaptere.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                staff_spinner.setAdapter(adaptere);
                // Spinner position i maps to staff_id_new[i]. Position 0 gives an empty id, which
                // proceed rejects with the select-staff message.
                staff_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        selected_staff_name = staff_name_new[i];
                        selected_staff_id = staff_id_new[i];
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {
                        selected_staff_name = staff_name_new[0];
                        selected_staff_id = staff_id_new[0];
                    }
                });
            }
        }
        Button proceed = (Button) dialog.findViewById(R.id.proceed);
        // On normal-size screens with API 23 or later, the proceed button gets the small AppCompat
        // text style and white text; setTextAppearance(int) needs API 23.
        if ((getActivity().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                proceed.setTextAppearance(com.basel.DualButton.R.style.TextAppearance_AppCompat_Small);
                proceed.setTextColor(getResources().getColor(R.color.white));
            }
        }
        proceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Strips everything except digits and dots, so "3 guests" becomes "3". parseCount
                // then decides whether the count is valid.
                String count = person_count.getText().toString().trim();
                if (!TextUtils.isEmpty(count)) {
                    count = count.replaceAll("[^\\d.]", "");
                }
                String[] temp = new String[len];
                for (int j = 0; j < len; j++) {
                    temp[j] = idvalues1[j];
                }
                // Builds the static fields from the selection in order. For ids 12 and 13, numbers
                // 4 and 5, and prefixes A and B, it gives idvalues "12,13", singleid "13",
                // tablenum "4(A),5(B)", prefix_values "A,B" and category Group. A single table
                // gives category Single.
                String category = null;
                for (int j = 0; j < len; j++) {
                    if (j == 0) {
                        idvalues = temp[j];
                        singleid = temp[j];
                        tablenum = tablenumber[j] + "(" + prefix[j] + ")";
                        category = "Single";
                        prefix_values = prefix[j];
                    } else {
                        idvalues = idvalues + "," + temp[j];
                        singleid = temp[j];
                        tablenum = tablenum + "," + tablenumber[j] + "(" + prefix[j] + ")";
                        prefix_values = prefix_values + "," + prefix[j];
                        category = "Group";
                    }
                }

                // android_login Y uses the logged-in Login.staffid. Once the count is valid the
                // dialog closes, whether or not the network check lets the request go out.
                if (Login.android_login.equals("Y")) {
                    if (count.equals(null) || count.equals("")) {
                        err.setVisibility(View.VISIBLE);
                        err.setText(R.string.number_of_person);
                    } else {
                        double count_int = parseCount(count);
                        if (count_int <= 0) {
                            err.setVisibility(View.VISIBLE);
                            err.setText(R.string.number_of_person);
                        } else {
                            err.setVisibility(View.GONE);
                            if (check_network.isNetworkAvailable(getActivity())) {
                                insertChairData(idvalues, count, category, Login.staffid, prefix_values);
                            } else {
                                Toast.makeText(getActivity(), R.string.no_network, Toast.LENGTH_SHORT).show();
                            }
                            dialog.cancel();
                        }
                    }
                } else if (Login.android_login.equals("N")) {
                    // android_login N needs a loaded staff list, a count and a chosen steward,
                    // checked in that order. Each failure shows its own message and keeps the
                    // dialog open.
                    if (staff_name_new == null || staff_name_new.length <= 1) {
                        err.setVisibility(View.VISIBLE);
                        err.setText(R.string.no_staffs);
                    } else {
                        if (count.equals(null) || count.equals("")) {
                            err.setVisibility(View.VISIBLE);
                            err.setText(R.string.number_of_person);
                        } else if (selected_staff_id.equals("")) {
                            err.setVisibility(View.VISIBLE);
                            err.setText(R.string.select_staff);
                        } else {
                            double count_int = parseCount(count);
                            if (count_int <= 0) {
                                err.setVisibility(View.VISIBLE);
                                err.setText(R.string.number_of_person);
                            } else {
                                err.setVisibility(View.GONE);
                                if (check_network.isNetworkAvailable(getActivity())) {
                                    insertChairData(idvalues, count, category, selected_staff_id, prefix_values);
                                } else {
                                    Toast.makeText(getActivity(), R.string.no_network, Toast.LENGTH_SHORT).show();
                                }
                                dialog.cancel();
                            }
                        }
                    }
                }
            }
        });
        // Cancel only closes the dialog. The static fields may already hold values written by an
        // earlier proceed click that then failed validation.
        Button cancel = (Button) dialog.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.cancel();
            }
        });
    }

    /**
     * Guest-count dialog used after a PIN check. It has the same layout and proceed rules as
     * showchairpop, but the steward is fixed to the staff member returned by the PIN lookup and is
     * shown as text instead of a spinner.
     */
    private void showchairpopDigit(final String[] idvalues1, final String[] prefix, final String[] tablenumber, final int chair_count, String staff_name, String staff_id) {
        dialog = dialog_class.chair_insert(getActivity());
        final int len = idvalues1.length;
        final EditText person_count = (EditText) dialog.findViewById(R.id.noofpersons);
        final TextView err = (TextView) dialog.findViewById(R.id.err);
        err.setVisibility(View.GONE);
        person_count.setText("" + chair_count);
        person_count.setSelected(true);
        String[] temp = new String[len];
        for (int j = 0; j < len; j++) {
            temp[j] = idvalues1[j];
        }
        String d = "";
        for (int j = 0; j < len; j++) {
            if (j == 0) {
                d = tablenumber[j] + "(" + prefix[j] + ")";
            } else {
                d = d + "," + tablenumber[j] + "(" + prefix[j] + ")";
            }
        }
        TextView table_count_n = (TextView) dialog.findViewById(R.id.table_name);
        table_count_n.setText("Table : ".concat(d));
        final ImageView arrow_down = (ImageView) dialog.findViewById(R.id.arrow_down);
        TextView txt_selected_staff = (TextView) dialog.findViewById(R.id.txt_selected_staff);
        arrow_down.setVisibility(View.GONE);
        final Spinner staff_spinner = (Spinner) dialog.findViewById(R.id.staff_spinner);
        staff_spinner.setVisibility(View.GONE);
        // The PIN-derived staff is stored only with android_login N and Card/Pin selection. That
        // is the only combination in which getStaffPermission is reached with status "vaccant" and
        // calls this dialog.
        if (Login.android_login.equals("N")) {
            if (Login.be_staff_selection.equals("Card/Pin")) {
                selected_staff_name = staff_name;
                selected_staff_id = staff_id;
                txt_selected_staff.setText(selected_staff_name);
            }
        }
        Button proceed = (Button) dialog.findViewById(R.id.proceed);
        proceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                String count = person_count.getText().toString().trim();
                if (!TextUtils.isEmpty(count)) {
                    count = count.replaceAll("[^\\d.]", "");
                }
                String[] temp = new String[len];
                for (int j = 0; j < len; j++) {
                    temp[j] = idvalues1[j];
                }
                String category = null;
                for (int j = 0; j < len; j++) {
                    if (j == 0) {
                        idvalues = temp[j];
                        singleid = temp[j];
                        tablenum = tablenumber[j] + "(" + prefix[j] + ")";
                        category = "Single";
                        prefix_values = prefix[j];
                    } else {
                        idvalues = idvalues + "," + temp[j];
                        prefix_values = prefix_values + "," + prefix[j];
                        singleid = temp[j];
                        tablenum = tablenum + "," + tablenumber[j] + "(" + prefix[j] + ")";
                        category = "Group";
                    }
                }
                if (Login.android_login.equals("Y")) {
                    if (count.equals(null) || count.equals("")) {
                        err.setVisibility(View.VISIBLE);
                        err.setText(R.string.number_of_person);
                    } else {
                        double count_int = parseCount(count);
                        if (count_int <= 0) {
                            err.setVisibility(View.VISIBLE);
                            err.setText(R.string.number_of_person);
                        } else {
                            err.setVisibility(View.GONE);
                            if (check_network.isNetworkAvailable(getActivity())) {
                                insertChairData(idvalues, count, category, Login.staffid, prefix_values);
                            } else {
                                Toast.makeText(getActivity(), R.string.no_network, Toast.LENGTH_SHORT).show();
                            }
                            dialog.cancel();
                        }
                    }
                } else if (Login.android_login.equals("N")) {
                    // Still requires the staff list from getStaffDetails to hold more than the
                    // placeholder, even though the steward came from the PIN.
                    if (staff_name_new.length <= 1) {
                        err.setVisibility(View.VISIBLE);
                        err.setText(R.string.no_staffs);
                    } else {
                        if (count.equals(null) || count.equals("")) {
                            err.setVisibility(View.VISIBLE);
                            err.setText(R.string.number_of_person);
                        } else if (selected_staff_id.equals("")) {
                            err.setVisibility(View.VISIBLE);
                            err.setText(R.string.select_staff);
                        } else {
                            double count_int = parseCount(count);
                            if (count_int <= 0) {
                                err.setVisibility(View.VISIBLE);
                                err.setText(R.string.number_of_person);
                            } else {
                                err.setVisibility(View.GONE);
                                if (check_network.isNetworkAvailable(getActivity())) {
                                    insertChairData(idvalues, count, category, selected_staff_id, prefix_values);
                                } else {
                                    Toast.makeText(getActivity(), R.string.no_network, Toast.LENGTH_SHORT).show();
                                }
                                dialog.cancel();
                            }
                        }
                    }
                }
            }
        });
        Button cancel = (Button) dialog.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.cancel();
            }
        });
    }

    /**
     * Grid adapter over VaccantItems that also tracks the multi-select state by grid position.
     */
    class VaccantAdapter extends BaseAdapter {
        List<VaccantItems> myVaccantDetails;
        Context context;
        LayoutInflater lInflater;
        /**
         * Selected positions. Only true values are kept, because selectView deletes a position
         * when it is deselected.
         */
        private SparseBooleanArray mSelectedItemsIds;

        public VaccantAdapter(Context activity, int vaccant_table_child, List<VaccantItems> vaccantItemsList) {
            context = activity;
            myVaccantDetails = vaccantItemsList;

            // A failed inflater lookup is swallowed and leaves lInflater null; the catch in
            // getView then prints the resulting failure.
            try {
                lInflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            } catch (Exception e) {

            }
            mSelectedItemsIds = new SparseBooleanArray();
        }

        @Override
        public int getCount() {
            return myVaccantDetails.size();
        }

        @Override
        public VaccantItems getItem(int position) {
            return myVaccantDetails.get(position);
        }

        /**
         * Replaces the set and redraws, so no cell keeps a selected look.
         */
        public void removeSelection() {
            mSelectedItemsIds = new SparseBooleanArray();
            notifyDataSetChanged();
        }

        @Override
        public long getItemId(int position) {
            // Every item reports id 0; selection is tracked by position in mSelectedItemsIds
            // instead.
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            VaccantAdapter.ViewHolder viewHolder;
            try {
                // ViewHolder pattern: child views are looked up once per inflated cell and reused
                // through the view's tag when the cell is recycled.
                if (view == null) {
                    viewHolder = new VaccantAdapter.ViewHolder();
                    view = lInflater.inflate(R.layout.vaccant_table_child, parent, false);
                    viewHolder.in_access = (LinearLayout) view.findViewById(R.id.in_access);
                    viewHolder.name_occupied = (TextView) view.findViewById(R.id.table_name_occupied);
                    viewHolder.name_occupied.setSelected(true);
                    viewHolder.entry_time = (TextView) view.findViewById(R.id.table_entry_time);
                    viewHolder.steward_name = (TextView) view.findViewById(R.id.table_steward_name);
                    viewHolder.table_bill = (TextView) view.findViewById(R.id.table_total_bill);
                    viewHolder.lyt_table_detail = (LinearLayout) view.findViewById(R.id.lyt_table_detail);
                    viewHolder.name = (TextView) view.findViewById(R.id.table_name);
                    viewHolder.id = (TextView) view.findViewById(R.id.table_id);
                    viewHolder.table_items = (FrameLayout) view.findViewById(R.id.table_items);
                    viewHolder.ch = (CheckBox) view.findViewById(R.id.check);
                    viewHolder.chair_count = (TextView) view.findViewById(R.id.chair_c);
                    viewHolder.chair_count1 = (TextView) view.findViewById(R.id.chair_c1);
                    view.setTag(viewHolder);
                } else {
                    viewHolder = (VaccantAdapter.ViewHolder) view.getTag();
                }
                // Each cell shows the concatenated name, entry time, steward and bill total, plus
                // an in-access badge when ts_in_access is Y.
                String st = myVaccantDetails.get(position).getStatus().trim();
                viewHolder.name.setText(myVaccantDetails.get(position).getName_concat().trim());
                viewHolder.name_occupied.setText(myVaccantDetails.get(position).getName_concat().trim());
                viewHolder.entry_time.setText(myVaccantDetails.get(position).getTable_time().trim());
                viewHolder.steward_name.setText(myVaccantDetails.get(position).getSteward_name().trim());
                viewHolder.table_bill.setText(myVaccantDetails.get(position).getFinal_total().trim());
                if(myVaccantDetails.get(position).getTs_in_access().trim().equals("Y")){
                    viewHolder.in_access.setVisibility(View.VISIBLE);
                }else {
                    viewHolder.in_access.setVisibility(View.GONE);
                }

                // Status picks the background. Added, Opened or Ready, Served, Billed and Occupied
                // each have their own drawable and show the actual chair count. Anything else,
                // including Vaccant, gets the vacant background, dark name text and the seat count
                // from getCount.
                if (st.equals("Added")) {
                    viewHolder.table_items.setBackgroundResource(R.drawable.button_occupied);
                    viewHolder.name.setTextColor(ContextCompat.getColor(context, R.color.colorwhitish));
                    viewHolder.chair_count1.setText("" + myVaccantDetails.get(position).getChair_actual_count());
                } else if (st.equals("Opened") || st.equals("Ready")) {
                    viewHolder.table_items.setBackgroundResource(R.drawable.button_ready_opened);
                    viewHolder.name.setTextColor(ContextCompat.getColor(context, R.color.colorwhitish));
                    viewHolder.chair_count1.setText("" + myVaccantDetails.get(position).getChair_actual_count());
                } else if (st.equals("Served")) {
                    viewHolder.table_items.setBackgroundResource(R.drawable.button_served_opened);
                    viewHolder.name.setTextColor(ContextCompat.getColor(context, R.color.colorwhitish));
                    viewHolder.chair_count1.setText("" + myVaccantDetails.get(position).getChair_actual_count());
                } else if (st.equals("Billed")) {
                    viewHolder.table_items.setBackgroundResource(R.drawable.billed_bg_table);
                    viewHolder.name.setTextColor(ContextCompat.getColor(context, R.color.colorwhitish));
                    viewHolder.chair_count1.setText("" + myVaccantDetails.get(position).getChair_actual_count());
                } else if (st.equals("Occupied")) {
                    viewHolder.table_items.setBackgroundResource(R.drawable.all_item_occupied);
                    viewHolder.name.setTextColor(ContextCompat.getColor(context, R.color.colorwhitish));
                    viewHolder.chair_count1.setText("" + myVaccantDetails.get(position).getChair_actual_count());
                } else {
                    viewHolder.table_items.setBackgroundResource(R.drawable.button_table_vacant);
                    viewHolder.chair_count.setText("" + myVaccantDetails.get(position).getCount());
                    viewHolder.name.setTextColor(Color.parseColor("#242424"));
                }
                // Only Vaccant hides the detail block and shows the plain name and seat count.
                // Every other status shows the detail block and the actual chair count.
                if (st.equals("Vaccant")) {
                    viewHolder.lyt_table_detail.setVisibility(View.GONE);
                    viewHolder.chair_count1.setVisibility(View.GONE);
                    viewHolder.chair_count.setVisibility(View.VISIBLE);
                    viewHolder.name.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.lyt_table_detail.setVisibility(View.VISIBLE);
                    viewHolder.chair_count1.setVisibility(View.VISIBLE);
                    viewHolder.chair_count.setVisibility(View.GONE);
                    viewHolder.name.setVisibility(View.GONE);
                }
                // Tags are set again on each bind, so a recycled cell does not keep the id of the
                // row it showed before.
                viewHolder.name.setTag("unchecked");
                viewHolder.id.setText(myVaccantDetails.get(position).getId().trim());
                viewHolder.ch.setTag(myVaccantDetails.get(position).getId().trim());
            } catch (Exception e) {
                // Any exception while binding is printed, and the view is returned as it stands.
                e.printStackTrace();
            }

            return view;
        }

        /**
         * Only rows with an empty order number can be selected. Other rows ignore the toggle, so
         * tables that carry an order never join a group.
         */
        public void toggleSelection(int position) {
            if (myVaccantDetails.get(position).getOrdernum().trim().equals("")) {
                selectView(position, !mSelectedItemsIds.get(position));
            }
        }

        /**
         * true stores the position and false removes it; either way the grid is redrawn
         * afterwards.
         */
        public void selectView(int position, boolean value) {
            if (value)
                mSelectedItemsIds.put(position, value);
            else
                mSelectedItemsIds.delete(position);
            notifyDataSetChanged();
        }

        public SparseBooleanArray getSelectedIds() {
            return mSelectedItemsIds;
        }

        /**
         * Cached child views of one grid cell.
         */
        class ViewHolder {
            TextView id, name, chair_count, chair_count1, steward_name, entry_time, name_occupied, table_bill;
            LinearLayout lyt_table_detail,in_access;
            CheckBox ch;
            FrameLayout table_items;
        }
    }

    /**
     * Sends the guest count for the chosen tables, with category Single or Group, the staff id,
     * this device's macid and the prefixes. success 1 stores the new order id and opens
     * MenuManagement, 2 shows the day-not-open dialog, and anything else shows a failure Toast.
     */
    private void insertChairData(final String idvalues, String count, String category, final String istaffid, String prefixvalues) {
        pDialog.show();
        // Values go into the query string as given, for example
        // tableid=12,13&guestcount=6&category=Group.
        String link = url.concat("?check_value=noofpersons&tableid=" + idvalues + "&guestcount=" + count
                + "&category=" + category + "&staffid=" + istaffid + "&macid=" + macid + "&prefixvalues=" + prefixvalues);
        JsonObjectRequest request_noper = new JsonObjectRequest(Request.Method.GET, link, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    int success = response.getInt("success");
                    if (success == 1) {
                        tempid = response.getString("message");

                        pDialog.dismiss();
                        // The staff id saved for MenuManagement follows the same login-mode rule
                        // as the dialog that called this method.
                        if (Login.android_login.equals("Y")) {
                            staffid = Login.staffid;
                        } else if (Login.android_login.equals("N")) {
                            staffid = selected_staff_id;
                        }
                        Intent intent = new Intent(getActivity(), MenuManagement.class);
                        startActivity(intent);
                        getActivity().finish();
                    } else if (success == 2) {
                        pDialog.dismiss();
                        Toast.makeText(getActivity(), R.string.day_not_open, Toast.LENGTH_SHORT).show();
                        // The mailsended view of the day-open dialog sends the user to the home
                        // screen and finishes this activity.
                        Dialog dialog = dialog_class.getDayopen(getActivity());
                        final View mailsended = dialog.findViewById(R.id.mailsended);
                        mailsended.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(Intent.ACTION_MAIN);
                                intent.addCategory(Intent.CATEGORY_HOME);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                getActivity().finish();
                            }
                        });

                    } else {
                        pDialog.dismiss();
                        Toast.makeText(getActivity(), R.string.failed_to_set, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    pDialog.dismiss();
                    Toast.makeText(getActivity(), R.string.report_application, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    pDialog.dismiss();
                    Toast.makeText(getActivity(), R.string.prblm_in_network, Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();
                Toast.makeText(getActivity(), R.string.checkphp, Toast.LENGTH_SHORT).show();
            }
        });
        request_noper.setShouldCache(false);
        // A zero initial timeout value and zero retries, so Volley sends this request once and
        // does not resend it after a timeout.
        request_noper.setRetryPolicy(new DefaultRetryPolicy(0,
                0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(getActivity()).getRequestQueue().add(request_noper);
    }

    /**
     * Four-digit PIN pad. Each key writes its digit into the box named by evalue and advances it,
     * and the fourth digit calls lastdigitconfirm. Status "vaccant" leads on to seating, while
     * "occupied" leads to opening an existing order.
     */
    private void Digit_authorizationPopup(final String[] idvalues1, final String[] prefix,
                                          final String[] tablenumber, final int chair_count, final String status) {
        vibe = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        dialog = dialog_class.dialog_Digit_authorization(getActivity());
        dialog.show();
        dialog.setCancelable(true);
        et_digit1 = (EditText) dialog.findViewById(R.id.edt_pin1);
        et_digit2 = (EditText) dialog.findViewById(R.id.edt_pin2);
        et_digit3 = (EditText) dialog.findViewById(R.id.edt_pin3);
        et_digit4 = (EditText) dialog.findViewById(R.id.edt_pin4);
        bg_img1 = (ImageView) dialog.findViewById(R.id.img_pin1);
        bg_img2 = (ImageView) dialog.findViewById(R.id.img_pin2);
        bg_img3 = (ImageView) dialog.findViewById(R.id.img_pin3);
        bg_img4 = (ImageView) dialog.findViewById(R.id.img_pin4);
        errormsg = (TextView) dialog.findViewById(R.id.txt_login_error);
        txt_1 = (LinearLayout) dialog.findViewById(R.id.txtV_1);
        txt_2 = (LinearLayout) dialog.findViewById(R.id.txtV_2);
        txt_3 = (LinearLayout) dialog.findViewById(R.id.txtV_3);
        txt_4 = (LinearLayout) dialog.findViewById(R.id.txtV_4);
        txt_5 = (LinearLayout) dialog.findViewById(R.id.txtV_5);
        txt_6 = (LinearLayout) dialog.findViewById(R.id.txtV_6);
        txt_7 = (LinearLayout) dialog.findViewById(R.id.txtV_7);
        txt_8 = (LinearLayout) dialog.findViewById(R.id.txtV_8);
        txt_9 = (LinearLayout) dialog.findViewById(R.id.txtV_9);
        txt_0 = (LinearLayout) dialog.findViewById(R.id.txtV_0);
        txt_back = (LinearLayout) dialog.findViewById(R.id.txtV_clear);
        txtV_c = (LinearLayout) dialog.findViewById(R.id.txtV_c);

        //1-Button
        evalue = "1";
        // Keys 0 to 9 share the same logic. At "1" or "5" the digit goes into the first box, so
        // after a full PIN the next key starts a new one, while boxes 2 to 4 keep their old digits
        // until overwritten. For example, keys 3, 0, 7, 1 fill the boxes and send "3071".
        txt_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                errormsg.setVisibility(View.GONE);
                vibe.vibrate(100);
                if (evalue == "1" || evalue == "5") {
                    et_digit1.setText("1");
                    bg_img1.setImageResource(R.drawable.circle_full);
                    evalue = "2";
                } else if (evalue == "2") {
                    et_digit2.setText("1");
                    bg_img2.setImageResource(R.drawable.circle_full);
                    evalue = "3";
                } else if (evalue == "3") {
                    et_digit3.setText("1");
                    bg_img3.setImageResource(R.drawable.circle_full);
                    evalue = "4";
                } else if (evalue == "4") {
                    et_digit4.setText("1");
                    bg_img4.setImageResource(R.drawable.circle_full);
                    // lastdigitconfirm runs before evalue becomes "5", so it reads all four boxes,
                    // including the one just filled. getStaffPermission later resets evalue to
                    // "1".
                    lastdigitconfirm(idvalues1, prefix, tablenumber, chair_count, status);
                    evalue = "5";
                }
            }
        });

        //2-Button
        txt_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                errormsg.setVisibility(View.GONE);
                vibe.vibrate(80);
                if (evalue == "1" || evalue == "5") {
                    et_digit1.setText("2");
                    bg_img1.setImageResource(R.drawable.circle_full);
                    evalue = "2";
                } else if (evalue == "2") {
                    et_digit2.setText("2");
                    bg_img2.setImageResource(R.drawable.circle_full);
                    evalue = "3";
                } else if (evalue == "3") {
                    et_digit3.setText("2");
                    bg_img3.setImageResource(R.drawable.circle_full);
                    evalue = "4";
                } else if (evalue == "4") {
                    et_digit4.setText("2");
                    bg_img4.setImageResource(R.drawable.circle_full);
                    lastdigitconfirm(idvalues1, prefix, tablenumber, chair_count, status);
                    evalue = "5";
                }
            }
        });

        //3-Button
        txt_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                errormsg.setVisibility(View.GONE);
                vibe.vibrate(80);
                if (evalue == "1" || evalue == "5") {
                    et_digit1.setText("3");
                    bg_img1.setImageResource(R.drawable.circle_full);
                    evalue = "2";
                } else if (evalue == "2") {
                    et_digit2.setText("3");
                    bg_img2.setImageResource(R.drawable.circle_full);
                    evalue = "3";
                } else if (evalue == "3") {
                    et_digit3.setText("3");
                    bg_img3.setImageResource(R.drawable.circle_full);
                    evalue = "4";
                } else if (evalue == "4") {
                    et_digit4.setText("3");
                    bg_img4.setImageResource(R.drawable.circle_full);
                    lastdigitconfirm(idvalues1, prefix, tablenumber, chair_count, status);
                    evalue = "5";
                }
            }
        });

        //4-Button
        txt_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                errormsg.setVisibility(View.GONE);
                vibe.vibrate(80);
                if (evalue == "1" || evalue == "5") {
                    et_digit1.setText("4");
                    bg_img1.setImageResource(R.drawable.circle_full);
                    evalue = "2";
                } else if (evalue == "2") {
                    et_digit2.setText("4");
                    bg_img2.setImageResource(R.drawable.circle_full);
                    evalue = "3";
                } else if (evalue == "3") {
                    et_digit3.setText("4");
                    bg_img3.setImageResource(R.drawable.circle_full);
                    evalue = "4";
                } else if (evalue == "4") {
                    et_digit4.setText("4");
                    bg_img4.setImageResource(R.drawable.circle_full);
                    lastdigitconfirm(idvalues1, prefix, tablenumber, chair_count, status);
                    evalue = "5";
                }
            }
        });

        //5-Button
        txt_5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                errormsg.setVisibility(View.GONE);
                vibe.vibrate(80);
                if (evalue == "1" || evalue == "5") {
                    et_digit1.setText("5");
                    bg_img1.setImageResource(R.drawable.circle_full);
                    evalue = "2";
                } else if (evalue == "2") {
                    et_digit2.setText("5");
                    bg_img2.setImageResource(R.drawable.circle_full);
                    evalue = "3";
                } else if (evalue == "3") {
                    et_digit3.setText("5");
                    bg_img3.setImageResource(R.drawable.circle_full);
                    evalue = "4";
                } else if (evalue == "4") {
                    et_digit4.setText("5");
                    bg_img4.setImageResource(R.drawable.circle_full);
                    lastdigitconfirm(idvalues1, prefix, tablenumber, chair_count, status);
                    evalue = "5";
                }
            }
        });

        //6-Button
        txt_6.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                errormsg.setVisibility(View.GONE);
                vibe.vibrate(80);
                if (evalue == "1" || evalue == "5") {
                    et_digit1.setText("6");
                    bg_img1.setImageResource(R.drawable.circle_full);
                    evalue = "2";
                } else if (evalue == "2") {
                    et_digit2.setText("6");
                    bg_img2.setImageResource(R.drawable.circle_full);
                    evalue = "3";
                } else if (evalue == "3") {
                    et_digit3.setText("6");
                    bg_img3.setImageResource(R.drawable.circle_full);
                    evalue = "4";
                } else if (evalue == "4") {
                    et_digit4.setText("6");
                    bg_img4.setImageResource(R.drawable.circle_full);
                    lastdigitconfirm(idvalues1, prefix, tablenumber, chair_count, status);
                    evalue = "5";
                }
            }
        });

        //7-Button
        txt_7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                errormsg.setVisibility(View.GONE);
                vibe.vibrate(80);
                if (evalue == "1" || evalue == "5") {
                    et_digit1.setText("7");
                    bg_img1.setImageResource(R.drawable.circle_full);
                    evalue = "2";
                } else if (evalue == "2") {
                    et_digit2.setText("7");
                    bg_img2.setImageResource(R.drawable.circle_full);
                    evalue = "3";
                } else if (evalue == "3") {
                    et_digit3.setText("7");
                    bg_img3.setImageResource(R.drawable.circle_full);
                    evalue = "4";
                } else if (evalue == "4") {
                    et_digit4.setText("7");
                    // This key does not fill the fourth circle itself; lastdigitconfirm fills it.
                    lastdigitconfirm(idvalues1, prefix, tablenumber, chair_count, status);
                    evalue = "5";
                }
            }
        });

        //8-Button
        txt_8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                errormsg.setVisibility(View.GONE);
                vibe.vibrate(80);
                if (evalue == "1" || evalue == "5") {
                    et_digit1.setText("8");
                    bg_img1.setImageResource(R.drawable.circle_full);
                    evalue = "2";
                } else if (evalue == "2") {
                    et_digit2.setText("8");
                    bg_img2.setImageResource(R.drawable.circle_full);
                    evalue = "3";
                } else if (evalue == "3") {
                    et_digit3.setText("8");
                    bg_img3.setImageResource(R.drawable.circle_full);
                    evalue = "4";
                } else if (evalue == "4") {
                    et_digit4.setText("8");
                    bg_img4.setImageResource(R.drawable.circle_full);
                    lastdigitconfirm(idvalues1, prefix, tablenumber, chair_count, status);
                    evalue = "5";
                }
            }
        });

        //9-Button
        txt_9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                errormsg.setVisibility(View.GONE);
                vibe.vibrate(80);
                if (evalue == "1" || evalue == "5") {
                    et_digit1.setText("9");
                    bg_img1.setImageResource(R.drawable.circle_full);
                    evalue = "2";
                } else if (evalue == "2") {
                    et_digit2.setText("9");
                    bg_img2.setImageResource(R.drawable.circle_full);
                    evalue = "3";
                } else if (evalue == "3") {
                    et_digit3.setText("9");
                    bg_img3.setImageResource(R.drawable.circle_full);
                    evalue = "4";
                } else if (evalue == "4") {
                    et_digit4.setText("9");
                    bg_img4.setImageResource(R.drawable.circle_full);
                    lastdigitconfirm(idvalues1, prefix, tablenumber, chair_count, status);
                    evalue = "5";
                }
            }
        });

        //0-Button
        txt_0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                errormsg.setVisibility(View.GONE);
                vibe.vibrate(80);
                if (evalue == "1" || evalue == "5") {
                    et_digit1.setText("0");
                    bg_img1.setImageResource(R.drawable.circle_full);
                    evalue = "2";
                } else if (evalue == "2") {
                    et_digit2.setText("0");
                    bg_img2.setImageResource(R.drawable.circle_full);
                    evalue = "3";
                } else if (evalue == "3") {
                    et_digit3.setText("0");
                    bg_img3.setImageResource(R.drawable.circle_full);
                    evalue = "4";
                } else if (evalue == "4") {
                    et_digit4.setText("0");
                    bg_img4.setImageResource(R.drawable.circle_full);
                    lastdigitconfirm(idvalues1, prefix, tablenumber, chair_count, status);
                    evalue = "5";
                }
            }
        });

        //Clear-1digit-Button
        txt_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                errormsg.setVisibility(View.GONE);
                vibe.vibrate(40);
                // Backspace clears the last filled box and moves evalue back one step. At "1"
                // there is nothing to remove, so it does nothing.
                if (evalue == "5") {
                    et_digit4.setText("");
                    bg_img4.setImageResource(R.drawable.circle_blank);
                    evalue = "4";
                } else if (evalue == "4") {
                    et_digit3.setText("");
                    bg_img3.setImageResource(R.drawable.circle_blank);
                    evalue = "3";
                } else if (evalue == "3") {
                    et_digit2.setText("");
                    bg_img2.setImageResource(R.drawable.circle_blank);
                    evalue = "2";
                } else if (evalue == "2") {
                    et_digit1.setText("");
                    bg_img1.setImageResource(R.drawable.circle_blank);
                    evalue = "1";
                }
            }
        });

        //CLEAR all-Button
        txtV_c.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clear-all empties every box and circle and returns evalue to "1".
                errormsg.setVisibility(View.GONE);
                et_digit1.setText("");
                et_digit2.setText("");
                et_digit3.setText("");
                et_digit4.setText("");
                bg_img1.setImageResource(R.drawable.circle_blank);
                bg_img2.setImageResource(R.drawable.circle_blank);
                bg_img3.setImageResource(R.drawable.circle_blank);
                bg_img4.setImageResource(R.drawable.circle_blank);
                evalue = "1";
            }
        });
    }

    /**
     * Reads the four boxes into pin_code and sends it for checking. On API levels below 19,
     * nothing is sent.
     */
    public void lastdigitconfirm(String[] idvalues1, String[] prefix, String[] tablenumber,
                                 int chair_count, String status) {
        bg_img4.setImageResource(R.drawable.circle_full);
        e1 = et_digit1.getText().toString();
        e2 = et_digit2.getText().toString();
        e3 = et_digit3.getText().toString();
        e4 = et_digit4.getText().toString();
        pin_code = e1 + e2 + e3 + e4;
        if (Build.VERSION.SDK_INT >= 19) {
            getStaffPermission(pin_code, idvalues1, prefix, tablenumber, chair_count, status);
        }
    }

    /**
     * Looks up the staff member for a PIN in the current branch. On success the pad is reset and
     * closed; status "vaccant" then opens showchairpopDigit with that staff, and any other status
     * opens the table fetched by getdetailsoftabel under the same in-use rules. On failure the pad
     * shows No Permission and is reset for another try.
     */
    private void getStaffPermission(String pincode, final String[] idvalues1,
                                    final String[] prefix, final String[] tablenumber,
                                    final int chair_count, final String status) {
        pDialog.show();
        String link = url.concat("?check_value=staff_Permission&branchid=" + SplashScreen.branchid
                + "&pincode=" + pincode);
        JsonObjectRequest request_staffdetails = new JsonObjectRequest(Request.Method.GET, link, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    int success = response.getInt("success");
                    if (success == 1) {
                        String m_staffid = response.getString("staffid");
                        String staffname = response.getString("staffname");
                        et_digit1.setText("");
                        et_digit2.setText("");
                        et_digit3.setText("");
                        et_digit4.setText("");
                        bg_img1.setImageResource(R.drawable.circle_blank);
                        bg_img2.setImageResource(R.drawable.circle_blank);
                        bg_img3.setImageResource(R.drawable.circle_blank);
                        bg_img4.setImageResource(R.drawable.circle_blank);
                        evalue = "1";
                        dialog.dismiss();
                        if (status.equals("vaccant")) {
                            showchairpopDigit(idvalues1, prefix, tablenumber, chair_count, staffname, m_staffid);
                        } else {
                            // The occupied path relies on in_access and ts_machineid, set earlier
                            // by getdetailsoftabel, because the PIN pad was opened from there.
                            staffid = m_staffid;
                            if (in_access.equals("Y")) {
                                if (ts_machineid.equals(macid)) {
                                    Intent intent = new Intent(getActivity(), MenuManagement.class);
                                    startActivity(intent);
                                    getActivity().finish();
                                } else {
                                    Toast.makeText(getActivity(), "Table Already in Use", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Intent intent = new Intent(getActivity(), MenuManagement.class);
                                startActivity(intent);
                                getActivity().finish();
                            }
                        }
                        pDialog.dismiss();
                    } else {
                        // Wrong PIN: the pad stays open with every box cleared and evalue back at
                        // "1".
                        errormsg.setText("No Permission");
                        errormsg.setVisibility(View.VISIBLE);
                        et_digit1.setText("");
                        et_digit2.setText("");
                        et_digit3.setText("");
                        et_digit4.setText("");
                        bg_img1.setImageResource(R.drawable.circle_blank);
                        bg_img2.setImageResource(R.drawable.circle_blank);
                        bg_img3.setImageResource(R.drawable.circle_blank);
                        bg_img4.setImageResource(R.drawable.circle_blank);
                        evalue = "1";
                        pDialog.dismiss();
                    }
                } catch (JSONException e) {
                    pDialog.dismiss();
                    Toast.makeText(getActivity(), R.string.report_application, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    pDialog.dismiss();
                    Toast.makeText(getActivity(), R.string.prblm_in_network, Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();
                Toast.makeText(getActivity(), R.string.checkphp, Toast.LENGTH_SHORT).show();
            }
        });
        request_staffdetails.setShouldCache(false);
        VolleySingleton.getInstance(getActivity()).getRequestQueue().add(request_staffdetails);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
