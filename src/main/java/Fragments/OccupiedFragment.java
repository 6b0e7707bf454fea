/*
 * Shows the occupied tables of one floor as a list and runs the actions staff can take on each
 * table: reopen its order, bill it, combine bills, move it to another table, cancel kitchen
 * tickets or view order history. Each action is a chain of Volley GET requests whose callbacks
 * start the next step. Shared fields such as selected_ordernumber, table_number, discount_ip and
 * printer_status carry each choice forward to later steps. Billing from a row runs item count,
 * pending-dish status, printer checks, discount list, loyalty and discount popups, then the bill
 * request and, when every printer answered, a paper print. Combining bills enters the same chain
 * at the printer check. Most finished actions reload the list through occupieddetails, and the
 * inner adapter builds the rows and a four-digit PIN pad for staff authorization.
 */
package Fragments;

import Adapter.CombineAdapter;
import Adapter.SingleListItem;

import Items.CheckBox_Combine;
import Items.Occupied_List;
import Items.SingleItem;

import Support_Class.Check_Network;
import Support_Class.Dialog_class;
import Support_Class.PingIp;
import Support_Class.ProgressShow;
import Support_Class.SqliteClass;
import Support_Class.VolleySingleton;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import norlania.explore.counter.counter_exp.Cancel_Kot;
import norlania.explore.counter.counter_exp.Home;
import norlania.explore.counter.counter_exp.Login;
import norlania.explore.counter.counter_exp.MenuManagement;
import norlania.explore.counter.counter_exp.OrderHistoryView;
import norlania.explore.counter.counter_exp.R;
import norlania.explore.counter.counter_exp.Registration_new_outside;
import norlania.explore.counter.counter_exp.SplashScreen;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds one floor's occupied-table state between network callbacks. The flows are chains of
 * asynchronous requests, so most results are stored in fields rather than passed as arguments. A
 * field set by one step, for example table_number or discountselected, must be set before the step
 * that reads it runs, and a later action overwrites what an earlier one left behind.
 */
public class OccupiedFragment extends Fragment {
    /**
     * Bundle keys used by newInstance and onCreate. The first carries the floor id that becomes
     * floor_id_selected and is sent as floorid in the list and combine requests.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * floor_id_selected stays null if no arguments were given. new_floor_id starts empty and is
     * filled only when a floor is picked in the change-table dialog, so a table lookup before a
     * floor is picked sends an empty floorid.
     */
    private String floor_id_selected, new_floor_id = "";
    private String mParam2;
    RecyclerView recyclerView;
    /**
     * Parallel arrays with one slot per occupied entry from the occ_listdetails response. All are
     * sized to the same length and indexed together when occupied_lists is built, and each reload
     * replaces them.
     */
    String[] occ_id, occ_time, occ_num, occ_order, occ_tableid, occ_staffname, occ_status, occ_staffid, occ_table_prefix, occ_bill_numbber;
    /**
     * Table and order numbers of the bills that can be merged with the current one, filled from
     * combine_details and shown as checkboxes.
     */
    String[] combine_table_num, combine_order_num;
    List<Occupied_List> occupied_lists;
    OccupiedListAdapter occupiedListAdapter;
    /**
     * Vacant-table data for the change-table picker: table_id, table_num, table_pref and
     * table_count are filled in step from one tabledet response.
     */
    String[] table_id;
    String[] table_num;
    List<SingleItem> singleItem;
    SingleListItem singleAdapter;
    /**
     * Shared progress dialog. occupieddetails creates it, and later requests only call show() and
     * dismiss() on it, so it must exist before any billing, table-change or PIN request starts.
     */
    ProgressDialog pDialog;
    Check_Network check_network = new Check_Network();
    /**
     * Two base endpoints read from SplashScreen when the fragment object is built. url serves
     * list, billing, table and PIN requests, and counter serves printer, discount and paper-print
     * requests. Each request appends its own check_value query to one of them.
     */
    String url = SplashScreen.app_login;
    String counter = SplashScreen.main_link;
    ProgressShow progressShow = new ProgressShow();
    Dialog_class dialog_class = new Dialog_class();
    TextView floors;
    Dialog changetableDialog, discountDialog;
    String[] table_pref;
    int[] table_count;
    TextView changechairslection, errtextivedialog, errormsg;
    /**
     * oldid and oldpref name the table being moved, and changedid and changedpref name the target.
     * The change-table dialog fills them and the Change button reads them.
     */
    String changedpref, oldid, changedid, oldpref, changeTablereplymsg, billedreply;
    /**
     * order_combine and table_combine start as the tapped row's order and table. Each checked bill
     * adds to them as a comma-joined value. tablenumber holds the table id that printbill sends as
     * tableid.
     */
    String order_combine, table_combine, dicount_provide = "";
    List<CheckBox_Combine> checkBox_combines;
    CombineAdapter combineAdapter;
    Dialog dialog, dialog_digitpass, loyalitypopup, alreadyregpopup;
    private OnFragmentInteractionListener mListener;
    View rootView;
    /**
     * loyality_default stays "0" until a member lookup succeeds. discountmode ("P", "V" or empty),
     * discountselected and discount_ip ("empty", "text" or "drop") are what printbill sends as
     * discmode, discountid and discounttype. selected_tabel is the label shown for the chosen
     * target table.
     */
    String loyality_default = "0", selected_tabel = "Select Table", discountmode, discountselected, discount_ip, tablenumber, dicount_type;
    int disunttype = 0, checkmember, handle_success, handle_success1, handle_succes2, handle_success3, handle_succes10;
    SqliteClass sqliteClass;
    /**
     * Discount ids and names from discount_details, indexed together. When the server reports
     * none, Discount_id becomes the single sentinel "nodis", which the discount popup tests at
     * index 0.
     */
    String[] Discount_id;
    String[] Discount_name;
    String[] mmbr_name, mmbr_count, mmbr_loyality_id;
    int handle_succes4, handle_succes5, handle_succes6, handle_succes7, handle_succes8, handle_succes9;
    /**
     * printer_status is set true only after every listed printer answered a ping. printbill
     * requests a paper print only while it is true.
     */
    boolean printer_status = false;
    /**
     * evalue is the PIN pad's cursor: "1" to "4" name the next slot to fill and "5" means all four
     * are filled. selected_ordernumber and printedby are the order and staff name sent with a
     * bill.
     */
    String pin_code, e1, e2, e3, e4, evalue = "0", printer_message, printedby, selected_ordernumber;
    String[] printer_ip;
    PingIp ping = new PingIp();
    String table_number;
    /**
     * Digit, back and clear keys of the PIN dialog, looked up and rebound each time the dialog is
     * built.
     */
    LinearLayout txt_1, txt_2, txt_3, txt_4, txt_5, txt_6, txt_7, txt_8, txt_9, txt_0, txtV_c, txt_back;
    Vibrator vibe;
    EditText et_digit1, et_digit2, et_digit3, et_digit4;
    ImageView bg_img1, bg_img2, bg_img3, bg_img4;

    public OccupiedFragment() {
// Required empty public constructor
    }

    /**
     * Packs the floor id and a second value into the arguments bundle so onCreate can restore
     * them. param1 must be the floor id because it is sent as floorid in the list and combine
     * requests.
     */
    public static OccupiedFragment newInstance(String param1, String param2) {
        OccupiedFragment fragment = new OccupiedFragment();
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
            floor_id_selected = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    /**
     * Reloads the occupied list every time the tab becomes visible. It also refreshes the discount
     * type and creates sqliteClass here, so the row buttons that query SQLite depend on this
     * having run at least once.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            dicount_type = Login.discountype;
            sqliteClass = new SqliteClass(getActivity());
            occupieddetails();
        }
    }

    /**
     * Entry point for every reload. pDialog is rebuilt and dismissed at once, so the list load
     * itself shows no spinner while later steps can still show it. With no network the list is
     * left as it was and only a toast appears.
     */
    private void occupieddetails() {
        pDialog = progressShow.progressDialogLoading(getActivity());
        pDialog.dismiss();
        if (check_network.isNetworkAvailable(getActivity())) {
            getDetails();
        } else {
            Toast.makeText(getActivity(), R.string.no_network, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Fetches the occupied entries for this branch, floor and staff member and installs a fresh
     * adapter on success. A success value other than 1 clears the list by setting a null adapter,
     * so freed tables disappear. JSON errors and other exceptions get different toasts, and a
     * transport error only shows the checkphp toast.
     */
    private void getDetails() {
        String link = url.concat("?check_value=occupied_details&branchid=" + SplashScreen.branchid + "&floorid=" + floor_id_selected + "&staffid=" + Login.staffid);
        final JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, link, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response.getInt("success") == 1) {

                        // Every array is sized from the same JSON array, so index t lines up
                        // across all ten fields. A missing key throws JSONException, and the whole
                        // refresh is abandoned with the report toast while the previous rows stay
                        // on screen.
                        JSONArray tble = response.getJSONArray("occ_listdetails");
                        occ_id = new String[tble.length()];
                        occ_time = new String[tble.length()];
                        occ_num = new String[tble.length()];
                        occ_order = new String[tble.length()];
                        occ_tableid = new String[tble.length()];
                        occ_staffname = new String[tble.length()];
                        occ_status = new String[tble.length()];
                        occ_staffid = new String[tble.length()];
                        occ_table_prefix = new String[tble.length()];
                        occ_bill_numbber = new String[tble.length()];
                        for (int t = 0; t < tble.length(); t++) {
                            JSONObject occ = tble.getJSONObject(t);
                            occ_id[t] = occ.getString("occ_id");
                            occ_time[t] = occ.getString("occ_time");
                            occ_num[t] = occ.getString("occ_num");
                            occ_order[t] = occ.getString("occ_order");
                            occ_tableid[t] = occ.getString("occ_tableid");
                            occ_staffname[t] = occ.getString("occ_staffname");
                            occ_staffid[t] = occ.getString("occ_staffid");
                            occ_status[t] = occ.getString("occ_status");
                            occ_table_prefix[t] = occ.getString("occ_staffprefix");
                            occ_bill_numbber[t] = occ.getString("occ_bill_numbber");
                        }
                        // Builds one Occupied_List per index. The prefix argument comes before the
                        // staff id here. getOcc_prefix later feeds changeTable's prefix list, and
                        // getOcc_staffid feeds Vaccant_Fragment.staffid.
                        occupied_lists = new ArrayList<Occupied_List>();
                        for (int i = 0; i < occ_id.length; i++) {
                            Occupied_List fl = new Occupied_List(occ_id[i], occ_time[i], occ_num[i], occ_order[i], occ_tableid[i],
                                    occ_staffname[i], occ_status[i], occ_table_prefix[i], occ_staffid[i], occ_bill_numbber[i]);
                            occupied_lists.add(fl);
                        }
                        // A new adapter is created on every successful load rather than updating
                        // the old one. Row positions captured by earlier listeners belong to the
                        // discarded list.
                        occupiedListAdapter = new OccupiedListAdapter(getActivity(), occupied_lists);
                        recyclerView.setHasFixedSize(true);
                        LinearLayoutManager gridLayoutManager = new LinearLayoutManager(getActivity());
                        recyclerView.setLayoutManager(gridLayoutManager);
                        recyclerView.setAdapter(occupiedListAdapter);
                        pDialog.dismiss();
    } else {
        pDialog.dismiss();
        LinearLayoutManager gridLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(null);
    Toast.makeText(getActivity(), R.string.no_occupied_tables, Toast.LENGTH_SHORT).show();
    }
    } catch (
    JSONException e)

    {
        pDialog.dismiss();
        Toast.makeText(getActivity(), R.string.report_application, Toast.LENGTH_SHORT).show();
    } catch (
    Exception e)

    {
        pDialog.dismiss();
        Toast.makeText(getActivity(), R.string.prblm_in_network, Toast.LENGTH_SHORT).show();
    }
    }
    }, new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            Toast.makeText(getActivity(), R.string.checkphp, Toast.LENGTH_SHORT).show();
        }
    });
        // Caching is off so each visit reads the current table state. Every request in this class
        // uses the same setting.
        request.setShouldCache(false);
        VolleySingleton.getInstance(getActivity()).getRequestQueue().add(request);
    }

    /**
     * Asks for the bills on this floor that can be combined with order_combine. On success the
     * choices open in display_list; otherwise a toast says there is nothing to combine and the
     * flow stops.
     */
    private void listofcombine(String order_combine) {
        String link = url.concat("?check_value=combine_list&ordernum=" + order_combine + "&branchid=" + SplashScreen.branchid + "&floorid=" + floor_id_selected);
        final JsonObjectRequest request1 = new JsonObjectRequest(Request.Method.GET, link, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response.getInt("success") == 1) {
                        JSONArray tble = response.getJSONArray("combine_details");
                        combine_table_num = new String[tble.length()];
                        combine_order_num = new String[tble.length()];
                        for (int t = 0; t < tble.length(); t++) {
                            JSONObject occ = tble.getJSONObject(t);
                            combine_table_num[t] = occ.getString("tabel_num");
                            combine_order_num[t] = occ.getString("order_num");
                        }
                        display_list(combine_table_num, combine_order_num);
                    } else {
                        Toast.makeText(getActivity(), R.string.no_bill_to_combine, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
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
        request1.setShouldCache(false);
        VolleySingleton.getInstance(getActivity()).getRequestQueue().add(request1);
    }

    /**
     * Shows one unchecked checkbox per candidate bill. Combine appends each checked box from
     * combineAdapter.getBox() to the fields seeded by the row's combine button, then requires at
     * least two orders. Example: order_combine "A1" plus checked "A2" gives "A1,A2", which splits
     * to length 2. table_number and selected_ordernumber then take the joined values, and billing
     * starts at checkPrinter, skipping the item and pending-dish checks.
     */
    private void display_list(String[] combine_table_num, String[] combine_order_num) {
        Dialog dialog;
        dialog = dialog_class.listview_with_button(getActivity());
        TextView textView1 = (TextView) dialog.findViewById(R.id.textView1);
        textView1.setText(R.string.combine_bills);
        ListView category_list = (ListView) dialog.findViewById(R.id.combine_list);
        checkBox_combines = new ArrayList<CheckBox_Combine>();
        for (int i = 0; i < combine_table_num.length; i++) {
            CheckBox_Combine fl = new CheckBox_Combine(combine_table_num[i], combine_order_num[i], false);
            checkBox_combines.add(fl);
        }
        combineAdapter = new CombineAdapter(getActivity(), R.layout.combine_bill_child_list, checkBox_combines);
        category_list.setAdapter(combineAdapter);
        dialog.findViewById(R.id.combine).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (CheckBox_Combine p : combineAdapter.getBox()) {
                    if (p.aBoolean) {
                        table_combine = table_combine.concat("," + p.table_number);
                        order_combine = order_combine.concat("," + p.order_number);
                    }
                }
                String a[] = order_combine.split(",");
                // With nothing checked the split has length 1, so the select-at-least-one toast
                // appears and the dialog stays open for another try.
                if (a.length > 1) {
                    if (Login.completed_order_permission.equals("Y")) {
                        table_number = table_combine;
                        selected_ordernumber = order_combine;
                        checkPrinter();
                    } else {
                        Toast.makeText(getActivity(), R.string.no_permission, Toast.LENGTH_SHORT).show();
                    }
                    // The dialog closes once two or more orders were gathered, whether or not the
                    // staff member had completed-order permission.
                    dialog.cancel();
                } else if (a.length <= 1) {
                    Toast.makeText(getActivity(), R.string.select_atleast_one, Toast.LENGTH_SHORT).show();
                }
            }
        });
        dialog.findViewById(R.id.cancel_combine).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
    }

    /**
     * First billing check. success 1 means the order has items and moves on to getStatusCount; any
     * other value stops with the no-items toast. The order number is final so the callback can
     * pass it on.
     */
    private void checkcount(final String selected_ordernumber) {
        String link = url.concat("?check_value=checkcount&ordernum=" + selected_ordernumber);
        Log.e("checkcount", link);
        final JsonObjectRequest request2 = new JsonObjectRequest(Request.Method.GET, link, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response.getInt("success") == 1) {
                        getStatusCount(selected_ordernumber);
                    } else {
                        Toast.makeText(getActivity(), R.string.no_items, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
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
        request2.setShouldCache(false);
        VolleySingleton.getInstance(getActivity()).getRequestQueue().add(request2);
    }

    /**
     * Second billing check, with the meaning reversed. Here success 1 means some dishes are still
     * pending, so a non-cancelable dialog blocks billing. Any other success value continues to
     * checkPrinter.
     */
    private void getStatusCount(String selected_ordernumber) {
        String link = url.concat("?check_value=statuscount&ordernum=" + selected_ordernumber + "&branch_id=" + SplashScreen.branchid);
        Log.e("statuscount", link);
        final JsonObjectRequest request3 = new JsonObjectRequest(Request.Method.GET, link, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response.getInt("success") == 1) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setMessage(R.string.dishes_pending)
                                .setCancelable(false)
                                .setPositiveButton(R.string.ok, new DialogInterface.
                                        OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, final int id) {
                                        dialog.cancel();
                                    }
                                });
                        AlertDialog alert = builder.create();
                        alert.show();
                    } else {
                        checkPrinter();
                    }
                } catch (JSONException e) {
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
        request3.setShouldCache(false);
        VolleySingleton.getInstance(getActivity()).getRequestQueue().add(request3);
    }

    /**
     * Shows pDialog, which stays up through the printer and discount requests until one of them
     * dismisses it. A message of "Y" leads to per-printer ping checks. Any other message with
     * success 1 skips the printer checks and goes to discounts. A success value other than 1 ends
     * the flow with the printer-not-connected toast.
     */
    private void checkPrinter() {
        pDialog.show();
        String link = url.concat("?check_value=check_printer");
        Log.e("check_printer", link);
        final JsonObjectRequest request4 = new JsonObjectRequest(Request.Method.GET, link, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response.getInt("success") == 1) {
                        printer_message = response.getString("message");
                        if (printer_message.equals("Y")) {
                            check_printer_ip();
                        } else {
                            Toast.makeText(getActivity(), "All Printers disabled", Toast.LENGTH_SHORT).show();
                            getDiscountDetails();
                        }
                    } else {
                        pDialog.dismiss();
                        Toast.makeText(getActivity(), R.string.printer_not_connected, Toast.LENGTH_SHORT).show();
                        printer_message = response.getString("message");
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
        request4.setShouldCache(false);
        VolleySingleton.getInstance(getActivity()).getRequestQueue().add(request4);
    }

    /**
     * Gets the bill printers for the default floor and pings each one. With success 1 and every
     * printer reachable, printer_status is set and billing continues. If some printers fail, a
     * popup lists their IPs, and Proceed continues without paper printing. success 3 shows a
     * disabled-printers popup with the same Proceed path; other values only toast. The retry
     * policy allows zero retries, so Volley sends this request once.
     */
    private void check_printer_ip() {
        String link = counter.concat("?check_value=printer_bill_print&floorid=" + Login.default_floor_id + "&branchid=" + SplashScreen.branchid);
        final JsonObjectRequest waiterlist = new JsonObjectRequest(Request.Method.GET, link, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    int success = response.getInt("success");
                    if (success == 1) {
                        JSONArray waiter_details = response.getJSONArray("printer_ip");
                        int length = waiter_details.length();
                        printer_ip = new String[length];
                        int len = 0;
                        // len counts reachable printers, and pos lists the indexes of unreachable
                        // ones as a comma string. For example, printers 0 and 2 down gives pos
                        // "0,2".
                        String pos = "";
                        for (int i = 0; i < length; i++) {
                            JSONObject jsonObject = waiter_details.getJSONObject(i);
                            printer_ip[i] = jsonObject.getString("ip");
                            if (check_network.isNetworkAvailable(getActivity())) {
                                String host = printer_ip[i].trim();
                                String check = "100";
                                // Only hosts matching Android's DOMAIN_NAME pattern are pinged;
                                // any other host keeps check at "100" and is listed as offline.
                                // The -c 1 option sends one packet and -w 1 caps the wait at one
                                // second, so the loop can take about a second per printer.
                                if (Patterns.DOMAIN_NAME.matcher(host).matches()) {
                                    String pingcommand = "ping -c 1 -w 1 ".concat(host);
                                    String pingResult = ping.executeCmd(pingcommand, false);
                                    // Reads the loss figure from the ping summary. For a summary
                                    // such as "1 packets transmitted, 1 received, 0% packet loss,
                                    // time 0ms", the third comma field is " 0% packet loss". check
                                    // becomes " 0", which trimmed is not "100", so the printer
                                    // counts as online.
                                    String results[] = pingResult.split(",");
                                    String percentage[] = results[2].split("%");
                                    check = percentage[0];
                                }
                                // 100% packet loss means the printer is offline
                                if (check.trim().equals("100")) {
                                    if (pos.equals("")) {
                                        pos = pos + i;
                                    } else {
                                        pos = pos + "," + i;
                                    }
                                } else {
                                    len++;
                                }
                            } else {
                                Toast.makeText(getActivity(), R.string.no_network, Toast.LENGTH_SHORT).show();
                            }
                        }
                        pDialog.dismiss();
                        // Paper printing is enabled only when every printer answered, meaning len
                        // equals length. With an empty printer array both are 0, and this branch
                        // is also taken.
                        if (len == length) {
                            printer_status = true;
                            getDiscountDetails();
                        } else {
                            // Turns pos back into indexes to build a newline-separated IP list for
                            // the popup. With pos "0,2" this yields printer_ip[0] and
                            // printer_ip[2] on two lines.
                            String n[] = pos.split(",");
                            final String ip[] = {""};
                            for (int l = 0; l < n.length; l++) {
                                if (ip[0].equals("")) {
                                    ip[0] = printer_ip[Integer.parseInt(n[l])];
                                } else {
                                    ip[0] = ip[0] + "\n" + printer_ip[Integer.parseInt(n[l])];
                                }
                            }
                            pDialog.dismiss();
                            final Dialog dialog = dialog_class.errorpopup(getActivity());
                            dialog.findViewById(R.id.button_linear).setVisibility(View.GONE);
                            dialog.findViewById(R.id.button_linear_counter).setVisibility(View.VISIBLE);
                            String f = "Printer with IP not Online \n" + ip[0];
                            TextView heading = (TextView) dialog.findViewById(R.id.caption_heading);
                            heading.setText(f);
                            dialog.findViewById(R.id.heading).setVisibility(View.GONE);
                            dialog.findViewById(R.id.cancel_linear).setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });

                            // Proceed clears printer_status, so the bill is still generated but
                            // print_bill_paper is not requested.
                            dialog.findViewById(R.id.proceed_linear).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    printer_status = false;
                                    getDiscountDetails();
                                }
                            });
                        }
                    } else if(success == 3){
                        pDialog.dismiss();
                        final Dialog dialog = dialog_class.errorpopup(getActivity());
                        dialog.findViewById(R.id.button_linear).setVisibility(View.GONE);
                        dialog.findViewById(R.id.button_linear_counter).setVisibility(View.VISIBLE);
                        String f = "Printer All is disabled ";
                        TextView heading = (TextView) dialog.findViewById(R.id.caption_heading);
                        heading.setText(f);
                        dialog.findViewById(R.id.heading).setVisibility(View.GONE);
                        dialog.findViewById(R.id.cancel_linear).setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });

                        // Same Proceed behavior as the offline-printer popup: billing continues
                        // with paper printing turned off.
                        dialog.findViewById(R.id.proceed_linear).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                printer_status = false;
                                getDiscountDetails();
                            }
                        });
                    } else {
                        Toast.makeText(getActivity(), "No printer defined", Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    Toast.makeText(getActivity(), R.string.report_application, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    Toast.makeText(getActivity(), R.string.prblm_in_network, Toast.LENGTH_SHORT).show();
                }
                // Runs after every branch, so the spinner is gone before any popup or next request
                // appears.
                pDialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getActivity(), R.string.checkphp, Toast.LENGTH_SHORT).show();
            }
        });
        waiterlist.setShouldCache(false);
        waiterlist.setRetryPolicy(new DefaultRetryPolicy(0, 0, 1f));
        VolleySingleton.getInstance(getActivity()).getRequestQueue().add(waiterlist);
    }

    /**
     * Loads the branch's discount list into Discount_id and Discount_name. An unsuccessful reply
     * stores the "nodis" sentinel instead, and both paths lead to checkconditions. Parse or
     * transport errors stop the billing flow with a toast.
     */
    private void getDiscountDetails() {
        String link = counter.concat("?check_value=discount_details&branchid=" + SplashScreen.branchid);
        Log.e("discount_details", link);
        final JsonObjectRequest request5 = new JsonObjectRequest(Request.Method.GET, link, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response.getInt("success") == 1) {
                        JSONArray branch_details = response.getJSONArray("discountarray");
                        Discount_id = new String[branch_details.length()];
                        Discount_name = new String[branch_details.length()];
                        for (int i = 0; i < branch_details.length(); i++) {
                            JSONObject c = branch_details.getJSONObject(i);
                            Discount_id[i] = c.getString("discountid");
                            Discount_name[i] = c.getString("discountname");
                        }
                        pDialog.dismiss();
                        checkconditions();
                    } else {
                        Discount_id = new String[]{"nodis"};
                        pDialog.dismiss();
                        checkconditions();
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
        request5.setShouldCache(false);
        VolleySingleton.getInstance(getActivity()).getRequestQueue().add(request5);
    }

    /**
     * Chooses between the loyalty and discount prompts. With printwithloyality "Y", a three-button
     * popup appears. With "N", it goes straight to the discount popup when printwithdiscount and
     * the staff discount permission are both "Y", or else bills with no discount. Any other value
     * of printwithloyality ends here without a bill.
     */
    private void checkconditions() {
        if (Login.printwithloyality.equals("Y")) {
            loyalitypopup = dialog_class.loyalitypopup(getActivity());
            Button button1 = (Button) loyalitypopup.findViewById(R.id.button1);
            button1.setText(R.string.no);
            // No skips loyalty and follows the same discount-or-plain-bill rule as the "N" branch.
            // It clears the three discount fields when no discount popup is allowed.
            button1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loyalitypopup.cancel();
                    if (Login.printwithdiscount.equals("Y") && Login.staff_discount_permission.equals("Y")) {
                        dicscountpopup(0);
                    } else {
                        discount_ip = "empty";
                        discountselected = "";
                        discountmode = "";
                        printbill();
                    }
                }
            });
            Button button2 = (Button) loyalitypopup.findViewById(R.id.button2);
            button2.setText(R.string.already_reg);
            // Already-registered asks for a mobile number and looks the member up. An empty or
            // blank number only shows an error under the field and keeps the popup open. A filled
            // one closes the popup and starts the lookup.
            button2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loyalitypopup.cancel();
                    alreadyregpopup = dialog_class.checkloyality(getActivity());
                    TextView textView1 = (TextView) alreadyregpopup.findViewById(R.id.textView1);
                    textView1.setText(R.string.enter_mob_num_txt);
                    final TextView textView2 = (TextView) alreadyregpopup.findViewById(R.id.textView2);
                    textView2.setVisibility(View.GONE);
                    final EditText editText1 = (EditText) alreadyregpopup.findViewById(R.id.editText1);
                    Button iokButton = (Button) alreadyregpopup.findViewById(R.id.button1);
                    iokButton.setText(R.string.procced);
                    iokButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String YouEditTextValue = editText1.getText().toString().trim();
                            if (YouEditTextValue.equals("") || YouEditTextValue.length() == 0) {
                                textView2.setVisibility(View.VISIBLE);
                                textView2.setText(R.string.input_ph);
                            } else {
                                textView2.setVisibility(View.GONE);
                                checkAlreadyMemerLoyalityOnly(YouEditTextValue);
                                alreadyregpopup.cancel();
                            }
                        }
                    });
                    final Button canButton = (Button) alreadyregpopup.findViewById(R.id.button2);
                    canButton.setText(R.string.cancel);
                    canButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alreadyregpopup.cancel();
                        }
                    });
                }
            });
            Button button3 = (Button) loyalitypopup.findViewById(R.id.button3);
            button3.setText(R.string.yes);
            // Yes opens the registration screen with bill_number "null". The loyalty popup is not
            // closed here, and this path sends no bill request from this fragment.
            button3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), Registration_new_outside.class);
                    intent.putExtra("from", "");
                    intent.putExtra("bill_number", "null");
                    startActivity(intent);
                }
            });
        } else if (Login.printwithloyality.equals("N")) {
            if (Login.printwithdiscount.equals("Y") && Login.staff_discount_permission.equals("Y")) {
                dicscountpopup(0);
            } else {
                discount_ip = "empty";
                discountselected = "";
                discountmode = "";
                printbill();
            }
        }
    }

    /**
     * Looks up a loyalty member by mobile number. success 1 means no such member, and the flow
     * stops with a toast. Any other value reads the visitcount rows and uses the first row's name,
     * visit count and loyalty id. It then opens the discount popup in member mode when
     * printwithdiscount is "Y", or bills with no discount; this path checks only
     * printwithdiscount.
     */
    private void checkAlreadyMemerLoyalityOnly(String youEditTextValue) {
        pDialog.show();
        String link = url.concat("?check_value=check_member&mobilenumber=" + youEditTextValue);
        final JsonObjectRequest request6 = new JsonObjectRequest(Request.Method.GET, link, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    checkmember = response.getInt("success");
                    if (checkmember == 1) {
                        pDialog.dismiss();
                        Toast.makeText(getActivity(), R.string.not_member, Toast.LENGTH_SHORT).show();
                    } else {
                        JSONArray jsonArray = response.getJSONArray("visitcount");
                        int lenght = jsonArray.length();
                        mmbr_name = new String[lenght];
                        mmbr_count = new String[lenght];
                        mmbr_loyality_id = new String[lenght];
                        for (int k = 0; k < lenght; k++) {
                            JSONObject c = jsonArray.getJSONObject(k);
                            mmbr_name[k] = c.getString("cust_name");
                            mmbr_count[k] = c.getString("visitcount");
                            mmbr_loyality_id[k] = c.getString("loyality_id");
                        }
                        pDialog.dismiss();
                        // Only the first member row is used. An empty visitcount array makes this
                        // index throw, which ends in the generic error toast.
                        loyality_default = mmbr_loyality_id[0];
                        if (Login.printwithdiscount.equals("Y")) {
                            dicscountpopup(1);
                        } else {
                            discount_ip = "empty";
                            discountselected = "";
                            discountmode = "";
                            printbill();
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
                Toast.makeText(getActivity(), R.string.checkphp, Toast.LENGTH_SHORT).show();
            }
        });
        request6.setShouldCache(false);
        VolleySingleton.getInstance(getActivity()).getRequestQueue().add(request6);
    }

    /**
     * Builds the discount dialog. i is 0 for a plain bill and 1 when a loyalty member was found,
     * which shows that member's name and visit count. The manual-entry section appears only when
     * staff_discount_permission_manual is "Y". The choices land in discountmode, discountselected
     * and discount_ip, which printbill reads.
     */
    private void dicscountpopup(int i) {
        disunttype = 0;
        discountDialog = dialog_class.discountonly_new(getActivity());
        final LinearLayout disc_provide = (LinearLayout) discountDialog.findViewById(R.id.disc_provide);
        final LinearLayout vistilinear = (LinearLayout) discountDialog.findViewById(R.id.vistilinear);
        final Spinner discount_Spinner = (Spinner) discountDialog.findViewById(R.id.ds_spinner);
        final TextView err_message = (TextView) discountDialog.findViewById(R.id.err_message);
        final RadioButton percentage = (RadioButton) discountDialog.findViewById(R.id.percentage);
        final RadioButton value = (RadioButton) discountDialog.findViewById(R.id.value);
        disc_provide.setVisibility(View.GONE);
        if (i == 0) {
            vistilinear.setVisibility(View.GONE);
        } else {
            vistilinear.setVisibility(View.VISIBLE);
            TextView name_mmbr = (TextView) discountDialog.findViewById(R.id.name_mmbr);
            TextView count_mmbr = (TextView) discountDialog.findViewById(R.id.count_mmbr);
            name_mmbr.setText(mmbr_name[0]);
            count_mmbr.setText("No of visits : " + mmbr_count[0]);
        }
        if (Login.staff_discount_permission_manual.equals("Y")) {
            disc_provide.setVisibility(View.VISIBLE);
        } else {
            disc_provide.setVisibility(View.GONE);
        }
        // The two radio buttons exclude each other by hand. Checking one unchecks the other and
        // sets discountmode to its letter: "P" for percentage or "V" for value.
        percentage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    value.setChecked(false);
                    discountmode = "P";
                }
                else {
                    percentage.setChecked(false);
                }
            }
        });
        value.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    percentage.setChecked(false);
                    discountmode = "V";
                } else {
                    value.setChecked(false);
                }
            }
        });
        // Starts with the branch's default type captured in setUserVisibleHint. "P" preselects
        // percentage; anything else preselects value.
        if (dicount_type.equals("P")) {
            percentage.setChecked(true);
            value.setChecked(false);
            discountmode = "P";
        } else {
            value.setChecked(true);
            percentage.setChecked(false);
            discountmode = "V";
        }
        final EditText edit_discount = (EditText) discountDialog.findViewById(R.id.edit_discount);
        // Typing a manual amount disables the dropdown, and clearing the text enables it again.
        // After each edit, the trimmed text becomes discountselected with discount_ip "text".
        // discountmode is re-read from the radios because a dropdown selection may have blanked
        // it.
        edit_discount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (edit_discount.getText().length() == 0) {
                    discount_Spinner.setEnabled(true);
                } else {
                    discount_Spinner.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                discountselected = edit_discount.getText().toString().trim();
                discount_ip = "text";
                if (percentage.isChecked()) {
                    discountmode = "P";
                } else if (value.isChecked()) {
                    discountmode = "V";
                }
            }
        });
        // Spinner data has one extra slot for the "select" placeholder, so entry i1 maps to
        // Discount_id[i1 - 1]. With two discounts the spinner shows three entries. With the
        // "nodis" sentinel the spinner is hidden and these arrays stay unused.
        String[] ds_id = new String[Discount_id.length + 1];
        String[] ds_name = new String[Discount_id.length + 1];
        if (Discount_id[0].equals("nodis")) {
            discount_Spinner.setVisibility(View.GONE);
        } else {
            discount_Spinner.setVisibility(View.VISIBLE);
            ds_id[0] = "select";
            ds_name[0] = "Select Discount";
            for (int i1 = 1; i1 < ds_id.length; i1++) {
                ds_id[i1] = Discount_id[i1 - 1];
                ds_name[i1] = Discount_name[i1 - 1];
            }
            ArrayAdapter<String> adaptere = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, ds_name);
            adaptere.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            discount_Spinner.setAdapter(adaptere);
            // Picking the placeholder resets to no discount and re-enables manual entry. Picking a
            // real discount stores its id with discount_ip "drop", blanks discountmode and locks
            // manual entry.
            discount_Spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i1, long l) {
                    if (ds_id[i1].equals("select")) {
                        discountselected = "";
                        discount_ip = "empty";
                        discountmode = "";
                        edit_discount.setEnabled(true);
                    } else {
                        discountselected = ds_id[i1];
                        discount_ip = "drop";
                        discountmode = "";
                        edit_discount.setEnabled(false);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                    discountselected = ds_id[0];
                    edit_discount.setEnabled(true);
                }
            });
        }
        Button cancel_ds = (Button) discountDialog.findViewById(R.id.cancel_ds);
        cancel_ds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                discountDialog.cancel();
            }
        });
        Button proceed_ds = (Button) discountDialog.findViewById(R.id.proceed_ds);
        // With no manual text, a dropdown pick bills with that discount and anything else bills
        // with no discount. With text, the value must parse as a float, or a toast appears and the
        // dialog stays. In percentage mode, values over 100 show err_message and keep the dialog
        // open: 120 with "P" is refused, while 120 with "V" is billed.
        proceed_ds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (edit_discount.getText().toString().trim().length() == 0) {
                    if (Discount_id[0].equals("nodis")) {
                        discount_ip = "empty";
                        discountselected = "";
                        discountmode = "";
                        printbill();
                        discountDialog.cancel();
                    } else {
                        if (discount_ip.equals("drop")) {
                            printbill();
                            discountDialog.cancel();
                        } else {
                            discount_ip = "empty";
                            discountselected = "";
                            discountmode = "";
                            printbill();
                            discountDialog.cancel();
                        }
                    }
                } else {
                    Float value;
                    try {
                        value = Float.parseFloat(edit_discount.getText().toString().trim());
                    } catch (NumberFormatException e) {
                        Toast.makeText(getActivity(), "Invalid discount", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (discountmode.equals("P")) {
                        if (value > 100) {
                            err_message.setVisibility(View.VISIBLE);
                        } else {
                            err_message.setVisibility(View.GONE);
                            printbill();
                            discountDialog.cancel();
                        }
                    } else {
                        printbill();
                        discountDialog.cancel();
                    }
                }
            }
        });
    }

    /**
     * Sends the bill request with the table id, the order number or numbers, the discount choice,
     * the loyalty id and the name of the staff member billing. table_number may hold several
     * tables joined by "+", which are sent comma-separated: "5+6" becomes "5,6". Each outcome ends
     * either in a paper-print request or a list reload.
     */
    private void printbill() {
        pDialog.show();
        String tbl = table_number.replace("+", ",");
        String link = url.concat("?check_value=billalert&tableid=" + tablenumber + "&branchid=" + SplashScreen.branchid + "&ordernum=" + selected_ordernumber + "&type=6" +
                "&msg=bill_alert&discounttype=" + discount_ip + "&discountid=" + discountselected + "&discmode=" + discountmode + "&table_num=" + tbl + "&loyality_id=" + loyality_default + "&printedby=" + printedby);
        final JsonObjectRequest request7 = new JsonObjectRequest(Request.Method.GET, link, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.e("linkresponse", String.valueOf(response));
                // If bill_reply or bill_no is missing, both keep their empty defaults, and the
                // flow goes to a plain reload instead of a paper print.
                String billno = "";
                billedreply = "";
                try {
                    billedreply = response.getString("bill_reply");
                    billno = response.getString("bill_no");
                }
                catch (JSONException e1) {
                    Log.e("bil err",e1.getMessage());
                }catch (Exception e1) {
                    Log.e("bil err",e1.getMessage());
                }
                Log.e("linkprinter_status", String.valueOf(printer_status));
                if (printer_status) {
                    Log.e("linkbilledreply", billedreply);
                    Log.e("linkbillno", billno);
                    // Paper printing needs all three conditions: printers confirmed online, the
                    // exact success text from the server, and a bill number that is neither empty
                    // nor "NULL".
                    if (billedreply.equals("Bill generated sucessfully") && (!billno.equals("") && !billno.equals("NULL"))) {
                        print_bill_paper(billno);
                    } else {
                        pDialog.dismiss();
                        occupieddetails();
                    }
                } else {
                    pDialog.dismiss();
                    occupieddetails();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();
                occupieddetails();
            }
        });
        request7.setShouldCache(false);
        // The retry policy allows zero retries, so Volley sends the bill request once. A transport
        // error still reloads the list.
        request7.setRetryPolicy(new DefaultRetryPolicy(0, 0, 1f));
        VolleySingleton.getInstance(getActivity()).getRequestQueue().add(request7);
    }

    /**
     * Asks the counter endpoint to print the generated bill. Any reply reloads the list, while a
     * transport error only toasts and leaves the list as it was.
     */
    private void print_bill_paper(String billno) {
        String link = counter.concat("?check_value=print_bill_paper&billno=" + billno + "&branchid=" + SplashScreen.branchid);
        final JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, link, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                pDialog.dismiss();
                occupieddetails();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();
                Toast.makeText(getActivity(), R.string.checkphp, Toast.LENGTH_SHORT).show();
            }
        });
        request.setShouldCache(false);
        request.setRetryPolicy(new DefaultRetryPolicy(0, 0, 1f));
        VolleySingleton.getInstance(getActivity()).getRequestQueue().add(request);
    }

    /**
     * Builds the change-table dialog for one row. names is the row's occ_id with tables joined by
     * "+", and tabel and tabel_pre are the matching comma lists of ids and prefixes, so all three
     * need the same count. Example: names "5+6", ids "11,12", prefixes "A,A" gives buttons 5 and
     * 6. The first starts selected, so oldid is 11 even if the user taps none.
     */
    private void changeTable(final String names, String tabel, String tabel_pre) {
        // Pattern.quote is needed because "+" is a regex quantifier in split.
        final String tabel_names_[] = names.split(Pattern.quote("+"));
        String tabel_ids[] = tabel.split(",");
        String tabel_prefixs[] = tabel_pre.split(",");
        String tabel_selected_before[] = new String[tabel_names_.length];
        tabel_selected_before[0] = "Y";
        for (int j = 1; j < tabel_names_.length; j++) {
            tabel_selected_before[j] = "N";
        }
        changetableDialog = dialog_class.change_table(getActivity());
        changechairslection = (TextView) changetableDialog.findViewById(R.id.table_numbers);
        floors = (TextView) changetableDialog.findViewById(R.id.floors);
        errtextivedialog = (TextView) changetableDialog.findViewById(R.id.errmessagechairchange);
        errtextivedialog.setVisibility(View.GONE);
        floors.setText(R.string.select_floor);
        changechairslection.setText(R.string.select_table);
        final LinearLayout dynamic_layout = (LinearLayout) changetableDialog.findViewById(R.id.dynamic_layout);
        dynamic_layout.removeAllViews();
        // Arrays of length one with a single loop pass. One vertical container holds a horizontal
        // scroll row of table buttons.
        LinearLayout rlparent[] = new LinearLayout[1];
        HorizontalScrollView svhorizontal[] = new HorizontalScrollView[1];
        LinearLayout rlhorchairview[] = new LinearLayout[1];
        for (int i = 0; i < 1; i++) {
            float scale = getResources().getDisplayMetrics().density;
            int dpAsPixels = (int) (1 * scale + 0.5f);
            LinearLayout.LayoutParams horizontalqtyparams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            LinearLayout.LayoutParams mainparams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            mainparams.setMargins(5, 5, 5, 5);
            LinearLayout.LayoutParams scrollparams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            scrollparams.gravity = Gravity.CENTER_VERTICAL;
            scrollparams.weight = .90f;
            scrollparams.setMargins(0, 5, 0, 0);
            LinearLayout.LayoutParams quantityparams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            quantityparams.gravity = Gravity.CENTER_VERTICAL;
            quantityparams.setMargins(5, 5, 5, 5);
            final Button bttnquantity[] = new Button[tabel_names_.length];
            rlparent[i] = new LinearLayout(getActivity());
            rlparent[i].setOrientation(LinearLayout.VERTICAL);
            rlparent[i].setLayoutParams(mainparams);
            rlparent[i].setId(i + 10000);
            rlparent[i].setPadding(10, 10, 10, 10);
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
            for (int j = 0; j < tabel_names_.length; j++) {
                bttnquantity[j] = new Button(getActivity());
                bttnquantity[j].setLayoutParams(quantityparams);
                bttnquantity[j].setTag(tabel_ids[j]);
                bttnquantity[j].setBackgroundResource(R.drawable.buttonblackborder);
                bttnquantity[j].setText(tabel_names_[j]);
                bttnquantity[j].setPadding(10, 0, 10, 0);
                bttnquantity[j].setTextColor(Color.parseColor("#000000"));
                // Each button's id is its index j and its tag is its table id. The click handler
                // recolors buttons by index and reads the table id back from the tag.
                bttnquantity[j].setId(j);
                rlhorchairview[i].addView(bttnquantity[j]);
                k++;
                if (tabel_selected_before[j].equals("Y")) {
                    bttnquantity[j].setBackgroundResource(R.drawable.portionselected);
                    bttnquantity[j].setPadding(10, 0, 10, 0);
                    oldid = tabel_ids[j];
                    oldpref = tabel_prefixs[j];
                }
                final String[] finalTabel_prefixs = tabel_prefixs;
                // Tapping a button clears the highlight on all buttons, highlights this one and
                // makes its table and prefix the source of the move.
                bttnquantity[j].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        for (int p = 0; p < tabel_names_.length; p++) {
                            bttnquantity[p].setBackgroundResource(R.drawable.buttonblackborder);
                        }
                        int id = v.getId();
                        bttnquantity[id].setBackgroundResource(R.drawable.portionselected);
                        oldid = (v.getTag().toString().trim());
                        oldpref = finalTabel_prefixs[id];
                    }
                });
            }
        }
        // The floor list comes from local SQLite. The table list is fetched for the floor picked
        // there (new_floor_id), so a floor should be picked before a table.
        floors.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (check_network.isNetworkAvailable(getActivity())) {
                    vaccantFloorDetails(floor_id_selected, SplashScreen.branchid);
                } else {
                    Toast.makeText(getActivity(), R.string.no_network, Toast.LENGTH_SHORT).show();
                }
            }
        });
        changechairslection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (check_network.isNetworkAvailable(getActivity())) {
                    vaccantTabelDetails(new_floor_id, SplashScreen.branchid);
                } else {
                    Toast.makeText(getActivity(), R.string.no_network, Toast.LENGTH_SHORT).show();
                }
            }
        });
        changetableDialog.findViewById(R.id.cancel_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changetableDialog.cancel();
            }
        });
        // Change is allowed only after a source table, a floor and a target table are set. The
        // checks compare the labels with their initial texts. The dialog closes after the request
        // is sent, or after the toast when offline.
        changetableDialog.findViewById(R.id.change_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (oldid.equals("empty")) {
                    Toast.makeText(getActivity(), R.string.table_to_change, Toast.LENGTH_SHORT).show();
                } else if (floors.getText().equals("Select Floor")) {
                    Toast.makeText(getActivity(), "Select floor", Toast.LENGTH_SHORT).show();
                } else if (changechairslection.getText().equals("Select Table")) {
                    Toast.makeText(getActivity(), "Select Table", Toast.LENGTH_SHORT).show();
                } else {
                    if (check_network.isNetworkAvailable(getActivity())) {
                        changeTabel(oldid, oldpref, changedid, changedpref);
                    } else {
                        Toast.makeText(getActivity(), R.string.no_network, Toast.LENGTH_SHORT).show();
                    }
                    changetableDialog.cancel();
                }
            }
        });
    }

    /**
     * Moves an order from oldid/oldpref to changedid/changedpref on new_floor_id. Either success
     * value reloads the list and shows the server's message; success 1 shows it only when it is
     * non-empty.
     */
    private void changeTabel(String oldid, String oldpref, String changedid, String changedpref) {
        pDialog.show();
        String link = url.concat("?check_value=changeTable&oldid=" + oldid + "&oldpref=" + oldpref + "&changeid=" + changedid + "&changepref=" + changedpref + "&new_floorid=" + new_floor_id);
        Log.e("linkttttt", link);
        final JsonObjectRequest request8 = new JsonObjectRequest(Request.Method.GET, link, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response.getInt("success") == 1) {
                        changeTablereplymsg = response.getString("message");
                        pDialog.dismiss();
                        occupieddetails();
                        if (!changeTablereplymsg.equals("")) {
                            Toast.makeText(getActivity(), changeTablereplymsg, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        changeTablereplymsg = response.getString("message");
                        pDialog.dismiss();
                        occupieddetails();
                        Toast.makeText(getActivity(), changeTablereplymsg, Toast.LENGTH_SHORT).show();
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
        request8.setShouldCache(false);
        VolleySingleton.getInstance(getActivity()).getRequestQueue().add(request8);
    }

    /**
     * Fetches the vacant tables of the given floor and lists each as number(prefix). Choosing one
     * sets changedid and changedpref and writes "number (prefix)" into the table label. For
     * example, table 12 with prefix A is listed as "12(A)" and shown as "12 (A)". With no vacant
     * tables, the label is hidden and an error line appears in the change dialog.
     */
    private void vaccantTabelDetails(String floor_id_selected, String branchid) {
        pDialog.show();
        String link = url.concat("?check_value=table_details&floorid=" + floor_id_selected + "&branchid=" + branchid);
        Log.e("link", link);
        final JsonObjectRequest request9 = new JsonObjectRequest(Request.Method.GET, link, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    int success = response.getInt("success");
                    if (success == 1) {
                        JSONArray branch_details = response.getJSONArray("tabledet");
                        table_id = new String[branch_details.length()];
                        table_num = new String[branch_details.length()];
                        table_pref = new String[branch_details.length()];
                        table_count = new int[branch_details.length()];
                        for (int t = 0; t < branch_details.length(); t++) {
                            JSONObject c = branch_details.getJSONObject(t);
                            table_id[t] = c.getString("tableid");
                            table_pref[t] = c.getString("tablepref");
                            table_count[t] = c.getInt("tablecount");
                            table_num[t] = c.getString("tablenum");
                        }
                        changechairslection.setVisibility(View.VISIBLE);
                        errtextivedialog.setVisibility(View.GONE);
                        // The copies are final so the item-click listener can index them by list
                        // position.
                        String tabelwithpref[] = new String[table_id.length];
                        final String tabel_select_pref[] = new String[table_id.length];
                        final String tabel_select_num[] = new String[table_id.length];
                        final String tabel_select_id[] = new String[table_id.length];
                        for (int h = 0; h < tabelwithpref.length; h++) {
                            tabelwithpref[h] = table_num[h] + "(" + table_pref[h] + ")";
                            tabel_select_pref[h] = table_pref[h];
                            tabel_select_num[h] = table_num[h];
                            tabel_select_id[h] = table_id[h];
                        }
                        Dialog dialog;
                        dialog = dialog_class.listview(getActivity());
                        TextView textView1 = (TextView) dialog.findViewById(R.id.textView1);
                        textView1.setText(R.string.Vaccant_Tables);
                        final ListView category_list = (ListView) dialog.findViewById(R.id.category_list);
                        singleItem = new ArrayList<SingleItem>();
                        for (int i = 0; i < tabelwithpref.length; i++) {
                            SingleItem fl = new SingleItem(tabelwithpref[i]);
                            singleItem.add(fl);
                        }
                        singleAdapter = new SingleListItem(getActivity(), R.layout.category_item, singleItem);
                        category_list.setAdapter(singleAdapter);
                        final Dialog finalDialog1 = dialog;
                        category_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                            @Override
                            public void onItemClick(AdapterView<?> arg0, View arg1,
                                                    int arg2, long arg3) {
                                String num = tabel_select_num[arg2];
                                changedpref = tabel_select_pref[arg2];
                                changedid = tabel_select_id[arg2];
                                selected_tabel = num + " (" + changedpref + ")";
                                changechairslection.setText(selected_tabel);
                                finalDialog1.cancel();
                            }
                        });
                        pDialog.dismiss();
                    } else {
                        table_id = new String[9999];
                        pDialog.dismiss();
                        changechairslection.setVisibility(View.GONE);
                        errtextivedialog.setVisibility(View.VISIBLE);
                        errtextivedialog.setText(R.string.no_vaccant_tables);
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
                Toast.makeText(getActivity(), R.string.checkphp, Toast.LENGTH_SHORT).show();
                pDialog.dismiss();
            }
        });
        request9.setShouldCache(false);
        VolleySingleton.getInstance(getActivity()).getRequestQueue().add(request9);
    }

    /**
     * Lists active floors from the local tbl_floormaster table, reading one cursor row per loop
     * pass. Choosing a floor stores new_floor_id and clears any earlier target table, so the table
     * choice belongs to the floor shown. With no rows, an error line replaces the table label. The
     * cursor and database are closed in both cases.
     */
    private void vaccantFloorDetails(String floor_id_selected, String branchid) {

        String sql_floor = "select * from tbl_floormaster where fr_status='Active'";
        sqliteClass.open();
        Cursor cr = sqliteClass.getterClass(sql_floor);
        List<SingleItem> floorlist = new ArrayList<SingleItem>();
        int count1 = cr.getCount();
        if (count1 > 0) {
            for (int w = 0; w < cr.getCount(); w++) {
                String fr_floorname = cr.getString(cr.getColumnIndex("fr_floorname"));
                String fr_floorid = cr.getString(cr.getColumnIndex("fr_floorid"));
                SingleItem fl = new SingleItem(fr_floorname, fr_floorid);
                floorlist.add(fl);
                cr.moveToNext();
            }
            Dialog dialog;
            dialog = dialog_class.listview(getActivity());
            TextView textView1 = (TextView) dialog.findViewById(R.id.textView1);
            textView1.setText(R.string.Vaccant_floors);
            final ListView category_list = (ListView) dialog.findViewById(R.id.category_list);
            singleAdapter = new SingleListItem(getActivity(), R.layout.category_item, floorlist);
            category_list.setAdapter(singleAdapter);
            final Dialog finalDialog = dialog;
            category_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1,
                                        int arg2, long arg3) {
                    String selected_floor_name = floorlist.get(arg2).getName();
                    new_floor_id = floorlist.get(arg2).getId();
                    floors.setText(selected_floor_name);
                    finalDialog.cancel();
                    changedpref = "";
                    changedid = "";
                    selected_tabel = "";
                    changechairslection.setText(R.string.select_table);
                }
            });
        } else {
            changechairslection.setVisibility(View.GONE);
            errtextivedialog.setVisibility(View.VISIBLE);
            errtextivedialog.setText("No vaccant floors");
        }
        cr.close();
        sqliteClass.close();
    }

    /**
     * Keeps recyclerView in a field because getDetails sets its adapter when a load completes.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_occupied, container, false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview);
        return rootView;
    }

    /**
     * Passes uri on only when a listener is set; onDetach clears mListener.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
    /**
     * Binds occupied entries to rows and owns the row actions. It reaches the fragment's fields
     * directly, such as pDialog, sqliteClass and selected_ordernumber, so its handlers change
     * state that the billing chain later reads.
     */
    class OccupiedListAdapter extends RecyclerView.Adapter<OccupiedListAdapter.OnBindHolder> {
        List<Occupied_List> myOcuupiedDetails;
        Context context;

        public OccupiedListAdapter(FragmentActivity activity, List<Occupied_List> occupied_lists) {
            this.myOcuupiedDetails = occupied_lists;
            context = activity;
        }

        @Override
        public OnBindHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Hides the floor refresh control on Home each time a row view is created, so it stays
            // hidden once any occupied row exists.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.occupiedchild_row, parent, false);
            Home.refresh_flr.setVisibility(View.GONE);
            return new OnBindHolder(view);
        }

        @Override
        public void onBindViewHolder(OnBindHolder holder, final int position) {

            // occ_id is the row title. The same value serves as the "+"-joined table list in
            // changeTable and as table_number for billing.
            holder.occ_name.setText(myOcuupiedDetails.get(position).getOcc_id().trim());
            holder.occ_staffname.setText("Name - ".concat(myOcuupiedDetails.get(position).getOcc_staffname().trim()));
            holder.occ_number.setText("Number - ".concat(myOcuupiedDetails.get(position).getOcc_num().trim()));
            holder.occ_time.setText("Dine time - ".concat(myOcuupiedDetails.get(position).getOcc_time().trim()));
            // Opens the order for editing. The table id and table name are stored in
            // Vaccant_Fragment's static fields first. When android_login is "N", a PIN must
            // authorize the staff member; otherwise the row's own staff id is used. Either way,
            // checkbilled_or_not decides whether the order can still be edited.
            holder.occ_next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String ordernumber = myOcuupiedDetails.get(position).getOcc_order().trim();
                    Vaccant_Fragment.idvalues = myOcuupiedDetails.get(position).getOcc_tableid().trim();
                    Vaccant_Fragment.tablenum = myOcuupiedDetails.get(position).getOcc_id().trim();
                    if (Login.android_login.equals("N")) {
                        Digit_authorizationPopup(ordernumber, position, "btn_next");
                    } else {
                        Vaccant_Fragment.staffid = myOcuupiedDetails.get(position).getOcc_staffid().trim();
                        checkbilled_or_not(ordernumber, position);
                    }
                }
            });

            // Resets the source table to "empty" before building the dialog, which then sets it to
            // the row's first table.
            holder.change_table.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    oldid = "empty";
                    oldpref = "empty";
                    String names = myOcuupiedDetails.get(position).getOcc_id().trim();
                    String tabel = myOcuupiedDetails.get(position).getOcc_tableid().trim();
                    String tabel_pre = myOcuupiedDetails.get(position).getOcc_prefix().trim();
                    changeTable(names, tabel, tabel_pre);
                }
            });

            // Refuses to combine while the local cart still has 'Added' items for this order, and
            // only Served rows may start a combine. Single quotes in the order are doubled to keep
            // the SQL literal intact: O'1 becomes O''1. The row's table name, table id and order,
            // plus the current user, seed the combine fields before listofcombine. Any exception
            // ends the click with no message.
            holder.combine_bill.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        sqliteClass.open();
                        String row_order = myOcuupiedDetails.get(position).getOcc_order().trim();
                        String count = "select count(*) as count from tbl_tableorder" +" where ter_orderno = '"+row_order.replace("'", "''") + "' and ter_branchid = '"+SplashScreen.branchid
                                + "' and ter_status ='Added'";
                        Cursor cursor = sqliteClass.getterClass(count);
                        if(cursor.getInt(cursor.getColumnIndex("count"))>0){
                            Toast.makeText(getActivity(), R.string.items_in_cart, Toast.LENGTH_SHORT).show();
                        }else {
                            if (myOcuupiedDetails.get(position).getOcc_status().trim().equals("Served")) {
                                table_combine = myOcuupiedDetails.get(position).getOcc_id().trim();
                                tablenumber = myOcuupiedDetails.get(position).getOcc_tableid().trim();
                                printedby = Login.username;
                                order_combine = myOcuupiedDetails.get(position).getOcc_order().trim();
                                listofcombine(order_combine);
                            } else {
                                Toast.makeText(getActivity(), R.string.dishes_pending, Toast.LENGTH_SHORT).show();
                            }
                        }
                        cursor.close();
                        sqliteClass.close();
                    }catch (Exception e){
                    }
                }
            });

            // Requires KOT-cancellation permission. The order reaches Cancel_Kot through
            // Vaccant_Fragment.tempid rather than the intent, with from set to 0.
            holder.kot_cancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(Login.kot_cancellation_permission.equals("Y")) {
                        Vaccant_Fragment.tempid = myOcuupiedDetails.get(position).getOcc_order().trim();
                        Intent intent = new Intent(getActivity(), Cancel_Kot.class);
                        intent.putExtra("from", 0);
                        startActivity(intent);
                    }else{
                        Toast.makeText(getActivity(), R.string.permisson_denied, Toast.LENGTH_SHORT).show();
                    }
                }
            });

            // Order history needs a network connection; check_count then decides whether there is
            // anything to show.
            holder.orderhistory.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(check_network.isNetworkAvailable(getActivity())){
                        check_count(myOcuupiedDetails.get(position).getOcc_order().trim());
                    }else{
                        Toast.makeText(getActivity(), R.string.no_network,Toast.LENGTH_SHORT).show();
                    }
                }
            });

            // Stores the order, table name and table id in fields first, because the PIN path
            // receives no order argument and getStaffPermission reads selected_ordernumber.
            // Billing is blocked while the local cart has 'Added' items. Orders whose first four
            // characters are "TEMP" have no items to bill: "TEMP12" is refused, while "AB",
            // shorter than four, is compared whole.
            holder.occ_billprint.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selected_ordernumber = myOcuupiedDetails.get(position).getOcc_order().trim();
                    table_number = myOcuupiedDetails.get(position).getOcc_id().trim();
                    tablenumber = myOcuupiedDetails.get(position).getOcc_tableid().trim();
                    try {
                        sqliteClass.open();
                        String count = "select count(*) as count from tbl_tableorder" +" where ter_orderno = '"+selected_ordernumber.replace("'", "''") + "' and ter_branchid = '"+SplashScreen.branchid
                                + "' and ter_status ='Added'";
                        Cursor cursor = sqliteClass.getterClass(count);
                        if(cursor.getInt(cursor.getColumnIndex("count"))>0){
                            Toast.makeText(getActivity(), R.string.items_in_cart, Toast.LENGTH_SHORT).show();
                        }else {
                            if (Login.android_login.equals("N")) {
                                Digit_authorizationPopup("", 0, "btn_bill_print");
                            } else {
                                printedby = Login.username;
                                if(!selected_ordernumber.substring(0, Math.min(selected_ordernumber.length(), 4)).equals("TEMP")) {
                                    if (Login.completed_order_permission.equals("Y")) {
                                        checkcount(selected_ordernumber);
                                    } else {
                                        Toast.makeText(getActivity(), R.string.no_permission, Toast.LENGTH_SHORT).show();
                                    }
                                }else{
                                    Toast.makeText(getActivity(), R.string.no_items, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                        cursor.close();
                        sqliteClass.close();
                    }catch (Exception e){

                    }
                }
            });
        }
        /**
         * Opens order history only when the server answers response 1 with a nonzero len. A
         * response other than 1 does nothing, and len 0 shows the no-items toast.
         */
        private void check_count(final String trim) {
            String link = url.concat("?check_value=order_count&order_num=" + trim);
            JsonObjectRequest order_count = new JsonObjectRequest(Request.Method.GET, link, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        if (response.getInt("response") == 1) {
                            int len = response.getInt("len");
                            if (len == 0) {
                                Toast.makeText(getActivity(), R.string.no_items, Toast.LENGTH_SHORT).show();
                            } else {
                                Intent intent = new Intent(getActivity(), OrderHistoryView.class);
                                intent.putExtra("ordernumber", trim);
                                startActivity(intent);
                            }
                        }
                    } catch (JSONException e) {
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
            order_count.setShouldCache(false);
            VolleySingleton.getInstance(getActivity()).getRequestQueue().add(order_count);
        }
        @Override
        public int getItemCount() {
            return myOcuupiedDetails.size();
        }

        /**
         * success 1 means a bill already exists, and only a toast appears. Otherwise the table id
         * and order go into Vaccant_Fragment's static fields, MenuManagement opens and the hosting
         * activity finishes, so the order screen has to read those statics.
         */
        private void checkbilled_or_not(final String ordernumber, final int pos) {
            String link = url.concat("?check_value=billedornot&ordernum=" + ordernumber);
            final JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, link, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        if (response.getInt("success") == 1) {
                            pDialog.dismiss();
                            Toast.makeText(getActivity(), "Bill Alreday generated", Toast.LENGTH_SHORT).show();
                        } else {
                            pDialog.dismiss();
                            Vaccant_Fragment.idvalues = myOcuupiedDetails.get(pos).getOcc_tableid().trim();
                            Vaccant_Fragment.tempid = ordernumber;
                            Intent intent = new Intent(getActivity(), MenuManagement.class);
                            startActivity(intent);
                            getActivity().finish();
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
                    Toast.makeText(getActivity(), R.string.checkphp, Toast.LENGTH_SHORT).show();
                }
            });
            request.setShouldCache(false);
            VolleySingleton.getInstance(getActivity()).getRequestQueue().add(request);
        }

        /**
         * Shows a four-digit PIN pad. Each digit key writes into the slot named by evalue and
         * advances it. The fourth digit calls lastdigitconfirm and sets evalue to "5", after which
         * the next digit starts over at slot one. from ("btn_next" or "btn_bill_print") travels
         * through to getStaffPermission to choose what happens after a valid PIN.
         */
        private void Digit_authorizationPopup(final String ordernumber, final int position, final String from) {
            vibe = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
            dialog_digitpass = dialog_class.dialog_Digit_authorization(getActivity());
            dialog_digitpass.show();
            dialog_digitpass.setCancelable(true);
            et_digit1 = (EditText) dialog_digitpass.findViewById(R.id.edt_pin1);
            et_digit2 = (EditText) dialog_digitpass.findViewById(R.id.edt_pin2);
            et_digit3 = (EditText) dialog_digitpass.findViewById(R.id.edt_pin3);
            et_digit4 = (EditText) dialog_digitpass.findViewById(R.id.edt_pin4);
            bg_img1 = (ImageView) dialog_digitpass.findViewById(R.id.img_pin1);
            bg_img2 = (ImageView) dialog_digitpass.findViewById(R.id.img_pin2);
            bg_img3 = (ImageView) dialog_digitpass.findViewById(R.id.img_pin3);
            bg_img4 = (ImageView) dialog_digitpass.findViewById(R.id.img_pin4);
            errormsg = (TextView) dialog_digitpass.findViewById(R.id.txt_login_error);
            txt_1 = (LinearLayout) dialog_digitpass.findViewById(R.id.txtV_1);
            txt_2 = (LinearLayout) dialog_digitpass.findViewById(R.id.txtV_2);
            txt_3 = (LinearLayout) dialog_digitpass.findViewById(R.id.txtV_3);
            txt_4 = (LinearLayout) dialog_digitpass.findViewById(R.id.txtV_4);
            txt_5 = (LinearLayout) dialog_digitpass.findViewById(R.id.txtV_5);
            txt_6 = (LinearLayout) dialog_digitpass.findViewById(R.id.txtV_6);
            txt_7 = (LinearLayout) dialog_digitpass.findViewById(R.id.txtV_7);
            txt_8 = (LinearLayout) dialog_digitpass.findViewById(R.id.txtV_8);
            txt_9 = (LinearLayout) dialog_digitpass.findViewById(R.id.txtV_9);
            txt_0 = (LinearLayout) dialog_digitpass.findViewById(R.id.txtV_0);
            txt_back = (LinearLayout) dialog_digitpass.findViewById(R.id.txtV_clear);
            txtV_c = (LinearLayout) dialog_digitpass.findViewById(R.id.txtV_c);
            // evalue is compared with == throughout. That works only because it is ever assigned
            // string literals, which Java interns; storing a computed string here would fail every
            // check.
            evalue = "1";
            txt_1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    errormsg.setVisibility(View.GONE);
                    vibe.vibrate(100);
                    // Every digit key uses the same state machine: "1" or "5" fills slot one, then
                    // "2", "3" and "4" fill the next slots. Key 1 vibrates for 100 ms and the
                    // other digit keys for 80 ms.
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
                        lastdigitconfirm(ordernumber, position, from);
                        evalue = "5";
                    }
                }
            });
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
                        lastdigitconfirm(ordernumber, position, from);
                        evalue = "5";
                    }
                }
            });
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
                        lastdigitconfirm(ordernumber, position, from);
                        evalue = "5";
                    }
                }
            });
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
                        lastdigitconfirm(ordernumber, position, from);
                        evalue = "5";
                    }
                }
            });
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
                        lastdigitconfirm(ordernumber, position, from);
                        evalue = "5";
                    }
                }
            });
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
                        lastdigitconfirm(ordernumber, position, from);
                        evalue = "5";
                    }
                }
            });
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
                        // The fourth circle is not filled in this handler; lastdigitconfirm fills
                        // it.
                        lastdigitconfirm(ordernumber, position, from);
                        evalue = "5";
                    }
                }
            });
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
                        lastdigitconfirm(ordernumber, position, from);
                        evalue = "5";
                    }
                }
            });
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
                        lastdigitconfirm(ordernumber, position, from);
                        evalue = "5";
                    }
                }
            });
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
                        lastdigitconfirm(ordernumber, position, from);
                        evalue = "5";
                    }
                }
            });
            // Back steps evalue down one slot and clears that digit, starting from slot four when
            // evalue is "5". At "1" there is nothing left to clear.
            txt_back.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    errormsg.setVisibility(View.GONE);
                    vibe.vibrate(40);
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

            // Clears all four digits and circles and resets evalue to "1", so the next key fills
            // slot one.
            txtV_c.setOnClickListener(new View.OnClickListener() {
                @Override
                    public void onClick (View v){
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
         * Joins the four digit fields into pin_code (1, 2, 3, 4 gives "1234") and fills the last
         * circle. The server check runs only on API 19 and above. On older devices nothing further
         * happens, and evalue becomes "5".
         */
        public void lastdigitconfirm(String ordernumber, int position, String from) {

            bg_img4.setImageResource(R.drawable.circle_full);
            e1 = et_digit1.getText().toString();
            e2 = et_digit2.getText().toString();
            e3 = et_digit3.getText().toString();
            e4 = et_digit4.getText().toString();
            pin_code = e1 + e2 + e3 + e4;
            if (Build.VERSION.SDK_INT >= 19) {
                getStaffPermission(pin_code, ordernumber, position, from);
            }
        }
        /**
         * Checks the PIN for bill permission in this branch; the log line leaves the pincode out
         * of the printed URL. On success the pad is reset and closed. Bill printing then continues
         * with the returned staff name as printedby, or order editing continues with the returned
         * staff id. On failure the pad shows No Permission, clears and stays open.
         */
        private void getStaffPermission(String pincode, final String ordernumber, final int position, final String from) {
            pDialog.show();
            String link = url.concat("?check_value=staff_BillPermission&branchid=" + SplashScreen.branchid + "&pincode=" + pincode);
            Log.e("staff_Permission", url.concat("?check_value=staff_BillPermission&branchid=" + SplashScreen.branchid));
            final JsonObjectRequest request_staffdetails = new JsonObjectRequest(Request.Method.GET, link, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        if (response.getInt("success") == 1) {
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
                            dialog_digitpass.cancel();
                            if(from.equals("btn_bill_print")){
                                printedby = staffname;
                                // Applies the same TEMP and permission checks as the direct
                                // bill-print path, after the PIN has named the staff member.
                                if(!selected_ordernumber.substring(0, Math.min(selected_ordernumber.length(), 4)).equals("TEMP")) {
                                    if (Login.completed_order_permission.equals("Y")) {
                                        checkcount(selected_ordernumber);
                                    } else {
                                        Toast.makeText(getActivity(), R.string.no_permission, Toast.LENGTH_SHORT).show();
                                    }
                                }else{
                                    Toast.makeText(getActivity(), R.string.no_items, Toast.LENGTH_SHORT).show();
                                }
                            }else {
                                Vaccant_Fragment.staffid = m_staffid;
                                checkbilled_or_not(ordernumber, position);
                            }
                            pDialog.dismiss();
                        } else {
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
                    } catch (JSONException e1) {
                        pDialog.dismiss();
                        Toast.makeText(getActivity(), R.string.report_application, Toast.LENGTH_SHORT).show();
                    } catch (Exception e1) {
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

        /**
         * Looks up the row's views once per holder, so onBindViewHolder only sets text and
         * listeners.
         */
        class OnBindHolder extends RecyclerView.ViewHolder {
            TextView occ_name, occ_number, occ_time;
            Button occ_next, occ_billprint;
            ImageView change_table, combine_bill, kot_cancle, orderhistory;
            TextView occ_staffname;

            public OnBindHolder(View convertview) {
                super(convertview);
                occ_name = (TextView) convertview.findViewById(R.id.occ_name);
                occ_number = (TextView) convertview.findViewById(R.id.occ_number);
                occ_time = (TextView) convertview.findViewById(R.id.occ_time);
                occ_next = (Button) convertview.findViewById(R.id.occ_next);
                occ_billprint = (Button) convertview.findViewById(R.id.occ_billprint);
                change_table = (ImageView) convertview.findViewById(R.id.change_table);
                combine_bill = (ImageView) convertview.findViewById(R.id.combine_bill);
                kot_cancle = (ImageView) convertview.findViewById(R.id.kot_cancle);
                orderhistory = (ImageView) convertview.findViewById(R.id.order_history);
                occ_staffname = (TextView) convertview.findViewById(R.id.occ_staffname);
            }
        }
    }
}
