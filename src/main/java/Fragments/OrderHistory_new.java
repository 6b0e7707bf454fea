/*
 * Shows the item history of the current order, reading the order number, branch and date from
 * static fields of other screens. getDetails loads the ordered items into parallel string arrays
 * and wraps each row as an OrderHistoryDetails for the inner OrderHistoryAdapter, while
 * getKotDetails draws a row of KOT chips whose taps reorder that list. Every server call is a
 * Volley GET, and one ProgressDialog, pDialog, is shown and dismissed across chained callbacks.
 * Reprinting a KOT pings the printers, checks authorisation, confirms a printer and then prints.
 * Serving items or KOTs and changing a row's status end by calling getDetails again, and
 * onActivityCreated relies on the views that onCreateView stored.
 */
package Fragments;

import Items.OrderHistoryDetails;

import Support_Class.Check_Network;
import Support_Class.Dialog_class;
import Support_Class.PingIp;
import Support_Class.ProgressShow;
import Support_Class.SqliteClass;
import Support_Class.VolleySingleton;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.Patterns;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import norlania.explore.counter.counter_exp.Cancel_Kot;
import norlania.explore.counter.counter_exp.Login;
import norlania.explore.counter.counter_exp.MenuManagement;
import norlania.explore.counter.counter_exp.R;
import norlania.explore.counter.counter_exp.SelectionScreen;
import norlania.explore.counter.counter_exp.SplashScreen;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most fields are shared between the fragment's own methods and the inner adapter, which reads
 * pDialog, dialog, the URL fields, printer_ip and the helper objects directly rather than
 * receiving them as arguments.
 */
public class OrderHistory_new extends Fragment {
    Dialog_class dialog_class = new Dialog_class();
    Check_Network check_network = new Check_Network();
    ProgressShow progressShow = new ProgressShow();
    TextView cartcount;
    View rootView;
    /**
     * Cart count as text, starting at "0". It is kept in a field so onCreateOptionsMenu can show
     * the value getCartCount computed even when the count was computed before the menu's action
     * view existed.
     */
    String count = "0";
    /**
     * One progress dialog shared by every request in this fragment and its adapter; a method shows
     * it before a request, and the request callbacks dismiss it.
     */
    ProgressDialog pDialog;

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;
    /**
     * Parallel arrays filled by getDetails, one slot per returned item; index k in every array
     * describes the same row. They are reallocated at the length of each new response, so their
     * contents only ever reflect the latest reply.
     */
    String[] sl, name, pref_drp, pref_txt, time, kot, qty, portion, status, type, unit_type, unit_weight,
            unit_id, base_unit_id, base_rate, combo_packname, combo_total_rate, combo_qty, combo_menu_qty, count_combo_ordering;
    /**
     * Handed to OrderHistoryAdapter by reference, so the adapter's filter clears and refills this
     * same list object in place.
     */
    List<OrderHistoryDetails> historyDetailsList;
    PingIp ping = new PingIp();
    /**
     * Addresses from the printer_kot_reprint reply; check_counter_ip later indexes it with the
     * positions it collected in pos to name the printers that did not answer.
     */
    String[] printer_ip;
    /**
     * The three base URLs are copied from static fields of SplashScreen when the fragment is
     * constructed; every request appends its own query string with concat.
     */
    String url = SplashScreen.app_login;
    String printurl = SplashScreen.synch;
    String url_counter = SplashScreen.main_link;
    RecyclerView recycler_view;
    /**
     * dialog is reused by the reprint and serve-KOT confirmations; authorisation_dialog stays in a
     * field because checkValidations dismisses it once the server accepts a code.
     */
    Dialog dialog, authorisation_dialog;
    /**
     * Assigned in the code dialog's submit handler before checkValidations is called, so that
     * request's reply can write the server message into it.
     */
    TextView auth_code_err;
    SqliteClass sqliteClass;
    FragmentManager mFragmentManager;
    FragmentTransaction mFragmentTransaction;
    LinearLayout empty_linear;
    LinearLayout main_layout;
    TextView count_kot_display;
    TextView kot_count_display;
    Dialog sort_dialog;
    /**
     * sort_txt takes the first entry of this array before the first getDetails call and is sent to
     * the server as the sortvalue parameter.
     */
    String[] sorting = {"Opened", "Ready", "Served"};
    String sort_txt;
    /**
     * Replaced on each successful getDetails and null until the first one; the KOT chip handler
     * checks for null before filtering.
     */
    OrderHistoryAdapter orderhistoryadapter;
    /**
     * Parallel arrays from getKotDetails: the KOT number and its kot_printed value, which
     * setKOtDetails compares with "Y" to colour each chip.
     */
    String[] kotlist, kotprinted;
    Fragment fragment = null;
    /**
     * The cart and home actions in the options menu clear every pending callback and message on
     * this handler before replacing the fragment.
     */
    Handler mHandler = new Handler();

    /**
     * Puts both strings in the argument bundle, from which onCreate reads them back into mParam1
     * and mParam2; the bundle is also restored when the system recreates the fragment.
     */
    public static OrderHistory_new newInstance(String param1, String param2) {
        OrderHistory_new fragment = new OrderHistory_new();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public OrderHistory_new() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent when the fragment is built with the plain constructor, in which
        // case both params stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Without this call onCreateOptionsMenu is not invoked, and that is where cartcount is
        // found and the cart and home actions are wired.
        setHasOptionsMenu(true);
        getActivity().setTitle(getString(R.string.order_his));
        // Dismissed at once so the shared dialog starts hidden whatever state
        // progressDialogLoading leaves it in; getDetails and the reprint flow show it when they
        // start a request.
        pDialog = progressShow.progressDialogLoading(getActivity());
        pDialog.dismiss();
        // Must exist before getCartCount runs, because that method opens and closes this helper
        // around its query.
        sqliteClass = new SqliteClass(getActivity());

        //visibility of combo gone
        MenuManagement.btn_combo.setVisibility(View.GONE);

        // Runs before the options menu may exist; if cartcount is still null the setText inside
        // fails and is caught, but count keeps the value for onCreateOptionsMenu.
        getCartCount();

        rootView.findViewById(R.id.cancel_kot).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the exact flag "Y" opens cancellation; any other value shows the
                // permission-denied toast. On success Cancel_Kot is started with extra from=1 and
                // the host activity is finished.
                if (Login.kot_cancellation_permission.equals("Y")) {
                    Intent intent = new Intent(getActivity(), Cancel_Kot.class);
                    intent.putExtra("from", 1);
                    startActivity(intent);
                    getActivity().finish();
                } else {
                    Toast.makeText(getActivity(), R.string.permisson_denied, Toast.LENGTH_SHORT).show();
                }
            }
        });
        rootView.findViewById(R.id.billscreen).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replaces the contents of frame_container without adding a back-stack entry, so
                // Back does not return to this history screen.
                Fragment fragment = new MenuBillDetails();
                mFragmentManager = getActivity().getSupportFragmentManager();
                mFragmentTransaction = mFragmentManager.beginTransaction();
                mFragmentTransaction.replace(R.id.frame_container, fragment).commit();
            }
        });
        rootView.findViewById(R.id.serve_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The network check gates getCount, which asks the server whether anything in the
                // order is still open before serveall is sent.
                if (check_network.isNetworkAvailable(getActivity())) {
                    getCount(Vaccant_Fragment.tempid, SplashScreen.branchid);
                } else {
                    Toast.makeText(getActivity(), R.string.no_network, Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Must be set before getDetails below, which puts sort_txt into its query.
        sort_txt = sorting[0];

        // The KOT request and the item request are queued without waiting on each other, so chips
        // and list may arrive in either order; a chip tapped before the list loads finds no
        // adapter and does nothing.
        getKotDetails();

        getDetails();
    }

    /**
     * Reads dc_day from the first row of tbl_dayclose when the table has rows and logs today's
     * date in yyyy-MM-dd form; it returns nothing and changes no field.
     */
    private void checkdayclose() {
        String getdate = "select * from tbl_dayclose";
        Cursor cursor = sqliteClass.getterClass(getdate);
        cursor.moveToFirst();
        int len = cursor.getCount();
        if (len != 0) {
            String date = cursor.getString(cursor.getColumnIndex("dc_day"));
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            Date actualcurrdate = new Date();
            String now = dateFormat.format(actualcurrdate);
            Log.e("date", now);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        }
    }

    /**
     * Reloads the item list for the order in Vaccant_Fragment.tempid and is the refresh step
     * called after every serve and status change. It shows pDialog, and each branch of the
     * response handler and the error handler dismisses it.
     */
    private void getDetails() {
        pDialog.show();
        String link = url
                .concat("?check_value=order_history" +
                        "&order_num=" + Vaccant_Fragment.tempid +
                        "&branch_id=" + SplashScreen.branchid +
                        "&sortvalue=" + sort_txt);
        Log.e("link", link);
        JsonObjectRequest request4 = new JsonObjectRequest(Request.Method.GET, link, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    int success = response.getInt("response");
                    // Only response code 50 is treated as data. Any other code shows the empty
                    // layout and detaches the adapter, so rows from an earlier load disappear.
                    if (success == 50) {
                        main_layout.setVisibility(View.VISIBLE);
                        empty_linear.setVisibility(View.GONE);
                        JSONArray order_details = response.getJSONArray("order_values");
                        int length = order_details.length();
                        // Each array is sized to the number of returned items, so the loop below
                        // can fill them by index with no resizing.
                        name = new String[length];
                        sl = new String[length];
                        pref_drp = new String[length];
                        pref_txt = new String[length];
                        time = new String[length];
                        kot = new String[length];
                        qty = new String[length];
                        portion = new String[length];
                        status = new String[length];
                        type = new String[length];
                        unit_type = new String[length];
                        unit_weight = new String[length];
                        unit_id = new String[length];
                        base_unit_id = new String[length];
                        base_rate = new String[length];
                        combo_packname = new String[length];
                        combo_total_rate = new String[length];
                        combo_qty = new String[length];
                        combo_menu_qty = new String[length];
                        count_combo_ordering = new String[length];

                        // Every key is read with getString, so a row missing any one of them
                        // throws JSONException; the whole reply is then dropped with the
                        // report_application toast and the list is not redrawn.
                        for (int k = 0; k < length; k++) {
                            JSONObject c = order_details.getJSONObject(k);
                            kot[k] = c.getString("kot_no");
                            name[k] = c.getString("menu_name");
                            sl[k] = c.getString("slno");

                            pref_drp[k] = c.getString("pref_drop");
                            pref_txt[k] = c.getString("pref_txt");

                            time[k] = c.getString("order_time");
                            qty[k] = c.getString("qty");
                            portion[k] = c.getString("portion");
                            status[k] = c.getString("status");
                            type[k] = c.getString("type");
                            unit_type[k] = c.getString("unit_type");
                            unit_weight[k] = c.getString("unit_weight");
                            unit_id[k] = c.getString("unit_id");
                            base_unit_id[k] = c.getString("base_unit_id");
                            base_rate[k] = c.getString("base_rate");
                            combo_packname[k] = c.getString("combo_packname");
                            combo_total_rate[k] = c.getString("combo_total_rate");
                            combo_qty[k] = c.getString("combo_qty");
                            combo_menu_qty[k] = c.getString("combo_menu_qty");
                            count_combo_ordering[k] = c.getString("count_combo_ordering");
                        }
                        // Counts item rows, not KOTs: two KOTs holding 3 and 2 items show "Total
                        // items - 5".
                        count_kot_display.setText("Total items - " + length);
                        historyDetailsList = new ArrayList<>();

                        // Bounded by name.length, which equals length above, so every parallel
                        // array is read at the same index.
                        for (int i = 0; i < name.length; i++) {
                            OrderHistoryDetails details = new OrderHistoryDetails(name[i],
                                    sl[i], pref_drp[i], pref_txt[i], time[i],
                                    kot[i], qty[i], portion[i], status[i], type[i],
                                    unit_type[i], unit_weight[i], unit_id[i],
                                    base_unit_id[i], base_rate[i],
                                    combo_packname[i], combo_total_rate[i],
                                    combo_qty[i], combo_menu_qty[i],
                                    count_combo_ordering[i]
                            );
                            historyDetailsList.add(details);
                        }
                        // add details.
                        orderhistoryadapter = new OrderHistoryAdapter(getActivity(), historyDetailsList);
                        recycler_view.setHasFixedSize(true);
                        LinearLayoutManager gridLayoutManager = new LinearLayoutManager(getActivity());
                        recycler_view.setLayoutManager(gridLayoutManager);
                        recycler_view.setAdapter(orderhistoryadapter);
                        pDialog.dismiss();
                    } else {
                        main_layout.setVisibility(View.GONE);
                        empty_linear.setVisibility(View.VISIBLE);
                        recycler_view.setHasFixedSize(true);
                        LinearLayoutManager gridLayoutManager = new LinearLayoutManager(getActivity());
                        recycler_view.setLayoutManager(gridLayoutManager);
                        // Clearing the adapter is what empties the list when the server reports no
                        // items; the layout manager is still set so the view stays usable.
                        recycler_view.setAdapter(null);
                        pDialog.dismiss();
                    }
                } catch (JSONException e) {
                    // A malformed reply and any other failure both dismiss pDialog first, so the
                    // spinner never stays up after a parse error.
                    pDialog.dismiss();
                    Toast.makeText(getActivity(), R.string.report_application, Toast.LENGTH_SHORT).show();

                } catch (Exception e) {
                    pDialog.dismiss();
                    Log.e("err", e.getMessage());
                    Toast.makeText(getActivity(), R.string.prblm_in_network, Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Network or server errors only toast and hide the spinner; the earlier list, if
                // any, stays on screen.
                Toast.makeText(getActivity(), R.string.checkphp, Toast.LENGTH_SHORT).show();
                pDialog.dismiss();
            }
        });
        // Caching off so each refresh reads current state from the server rather than a stored
        // copy of an earlier reply.
        request4.setShouldCache(false);
        VolleySingleton.getInstance(getActivity()).getRequestQueue().add(request4);
    }

    /**
     * Fetches the KOTs of the order for the day in SelectionScreen.date. A success value of 0
     * fills kotlist and kotprinted, shows the count and draws the chips; any other value clears
     * the chip row.
     */
    private void getKotDetails() {
        String link = url
                .concat("?check_value=kotlist" +
                        "&ordernum=" + Vaccant_Fragment.tempid +
                        "&branchid=" + SplashScreen.branchid +
                        "&dayclose=" + SelectionScreen.date);
        JsonObjectRequest request3 = new JsonObjectRequest(Request.Method.GET, link, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {
                    int success = response.getInt("success");
                    if (success == 0) {
                        JSONArray order_details = response.getJSONArray("kotlist");
                        int length = order_details.length();
                        kotlist = new String[length];
                        kotprinted = new String[length];
                        for (int k = 0; k < length; k++) {
                            JSONObject c = order_details.getJSONObject(k);
                            kotlist[k] = c.getString("kot");
                            kotprinted[k] = c.getString("kot_printed");
                        }
                        kot_count_display.setText("Total kot - " + length);
                        setKOtDetails();
                    } else {
                        // Removing the chips here keeps a stale KOT row from showing when the
                        // server returns no KOTs.
                        LinearLayout dynamic_layout = (LinearLayout) rootView.findViewById(R.id.kot_linear_dynamic);
                        dynamic_layout.removeAllViews();

                    }
                } catch (JSONException e) {
                    Toast.makeText(getActivity(), R.string.report_application,
                            Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    Toast.makeText(getActivity(), R.string.prblm_in_network,
                            Toast.LENGTH_SHORT).show();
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
     * Rebuilds the chip row from kotlist and kotprinted, removing earlier chips first so a repeat
     * call does not duplicate them. The outer loop runs once and produces one vertical parent
     * holding a horizontal scroll view with one text chip per KOT.
     */
    private void setKOtDetails() {

        LinearLayout dynamic_layout = (LinearLayout) rootView.findViewById(R.id.kot_linear_dynamic);
        dynamic_layout.removeAllViews();

        LinearLayout[] rlparent = new LinearLayout[1];
        HorizontalScrollView[] svhorizontal = new HorizontalScrollView[1];
        LinearLayout[] rlhorchairview = new LinearLayout[1];
        for (int i = 0; i < 1; i++) {
            /**This variable is used to calc pixels*/
            final float scale = getResources().getDisplayMetrics().density;
            int px = (int) (1 * scale + 0.5f);
            LinearLayout.LayoutParams horizontalqtyparams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            // setMargins takes raw pixels, so these margins are not scaled by screen density.
            horizontalqtyparams.setMargins(3, 3, 3, 3);
            LinearLayout.LayoutParams mainparams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

            LinearLayout.LayoutParams scrollparams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            scrollparams.gravity = Gravity.CENTER_VERTICAL;
            scrollparams.weight = 0.9f;

            LinearLayout.LayoutParams quantityparams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            quantityparams.gravity = Gravity.CENTER_VERTICAL;
            quantityparams.setMargins(5, 6, 6, 3);
            // One chip per KOT; the array must match kotlist.length, which getKotDetails set
            // together with kotprinted.
            final TextView[] bttnquantity = new TextView[kotlist.length];

            rlparent[i] = new LinearLayout(getActivity());
            rlparent[i].setOrientation(LinearLayout.VERTICAL);
            rlparent[i].setLayoutParams(mainparams);
            // Id 10000 for the single parent keeps it apart from the chip ids 0 to n-1 assigned
            // below.
            rlparent[i].setId(10000 + i);
            rlparent[i].setGravity(Gravity.CENTER);
            dynamic_layout.addView(rlparent[i]);

            svhorizontal[i] = new HorizontalScrollView(getActivity());
            svhorizontal[i].setLayoutParams(scrollparams);
            svhorizontal[i].setHorizontalScrollBarEnabled(false);
            rlparent[i].addView(svhorizontal[i]);

            rlhorchairview[i] = new LinearLayout(getActivity());
            rlhorchairview[i].setLayoutParams(horizontalqtyparams);
            rlhorchairview[i].setTag("HorScrollVw");
            svhorizontal[i].addView(rlhorchairview[i]);

            final int[] k = {1};
            for (int j = 0; j < kotlist.length; j++) {
                bttnquantity[j] = new TextView(getActivity());
                bttnquantity[j].setLayoutParams(quantityparams);
                // The tag carries the KOT number so the shared click handler can read it back from
                // whichever chip was tapped.
                bttnquantity[j].setTag(kotlist[j]);
                bttnquantity[j].setGravity(Gravity.CENTER);
                bttnquantity[j].setBackgroundResource(R.drawable.default_bg_counter_popup);
                bttnquantity[j].setTextAppearance(getActivity(), android.R.style.TextAppearance_Medium);
                bttnquantity[j].setText(kotlist[j]);
                bttnquantity[j].setPadding(25, 0, 25, 0);
                bttnquantity[j].setTextColor(Color.parseColor("#242424"));
                // Chip ids are the list indices 0 to n-1.
                bttnquantity[j].setId(j);
                rlhorchairview[i].addView(bttnquantity[j]);
                k[0] = k[0] + 1;

                // A "Y" value gets the green background; every other value, including an empty
                // one, gets the plusminus background. Both branches overwrite the background set
                // above and set white text.
                if (kotprinted[j].equals("Y")) {
                    bttnquantity[j].setBackgroundResource(R.drawable.cart_edit_green_full);
                    bttnquantity[j].setTextColor(Color.WHITE);
                    bttnquantity[j].setPadding(25, 0, 25, 0);
                } else {
                    bttnquantity[j].setBackgroundResource(R.drawable.plusminus);
                    bttnquantity[j].setTextColor(Color.WHITE);
                    bttnquantity[j].setPadding(25, 0, 25, 0);
                }

                bttnquantity[j].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The filter uses orderhistoryadapter, which exists only after getDetails
                        // has succeeded once; until then a tap does nothing.
                        String kotsel = v.getTag().toString().trim();
                        if (orderhistoryadapter != null) {
                            orderhistoryadapter.filter(kotsel);
                        }
                    }
                });
            }
        }
    }

    /**
     * Last gate before printing. A success value of 0 shows printer_not_connected; otherwise a
     * message of "Y" starts reprintkot with the returned consolidated flag, and "N" ends the chain
     * by dismissing pDialog.
     */
    private void CheckPrinter(String kotnumber) {
        String link = url
                .concat("?check_value=check_printer");
        JsonObjectRequest request5 = new JsonObjectRequest(Request.Method.GET, link, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {
                    int success = response.getInt("success");
                    if (success == 0) {
                        pDialog.dismiss();
                        String message = response.getString("message");

                        Toast.makeText(getActivity(), R.string.printer_not_connected, Toast.LENGTH_SHORT).show();

                    } else {
                        String reprintprinter = response.getString("message");
                        String consolidated = response.getString("consolidated");
                        if (reprintprinter.equals("Y")) {
                            reprintkot(kotnumber, SplashScreen.branchid, Vaccant_Fragment.tempid, consolidated);
                        } else if (reprintprinter.equals("N")) {
                            pDialog.dismiss();
                        }
                    }
                } catch (JSONException e) {
                    pDialog.dismiss();
                    Toast.makeText(getActivity(), R.string.report_application,
                            Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    pDialog.dismiss();
                    Toast.makeText(getActivity(), R.string.prblm_in_network,
                            Toast.LENGTH_SHORT).show();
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
        // Volley makes no retry for this request, so it is sent at most once and a failure goes
        // straight to the error listener.
        request5.setRetryPolicy(new DefaultRetryPolicy(0, 0, 1));
        VolleySingleton.getInstance(getActivity()).getRequestQueue().add(request5);
    }

    /**
     * Asks the print endpoint to print kotreprint for the branch and order; the reply body is not
     * read. When consolidated is "Y" a consolidated print follows whether this request succeeded
     * or failed, otherwise pDialog is dismissed.
     */
    private void reprintkot(final String kotreprint, final String branchid, final String tempid, final String consolidated) {
        String link = printurl
                .concat("?check_value=printkot" +
                        "&kotnumber=" + kotreprint +
                        "&branchid=" + branchid +
                        "&ordernum=" + tempid);
        JsonObjectRequest request6 = new JsonObjectRequest(Request.Method.GET, link, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {
                    if (consolidated.equals("Y")) {
                        reprintkot_consolidated(kotreprint, SplashScreen.branchid, Vaccant_Fragment.tempid);
                    } else {
                        pDialog.dismiss();
                    }
                } catch (Exception e) {
                    if (consolidated.equals("Y")) {
                        reprintkot_consolidated(kotreprint, SplashScreen.branchid, Vaccant_Fragment.tempid);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (consolidated.equals("Y")) {
                    reprintkot_consolidated(kotreprint, SplashScreen.branchid, Vaccant_Fragment.tempid);
                } else {
                    pDialog.dismiss();
                }
            }
        });
        request6.setShouldCache(false);
        request6.setRetryPolicy(new DefaultRetryPolicy(0, 0, 1));
        VolleySingleton.getInstance(getActivity()).getRequestQueue().add(request6);
    }

    /**
     * Final step of the reprint chain: it dismisses pDialog on both success and error and reads
     * nothing from the reply.
     */
    private void reprintkot_consolidated(final String kotreprint, final String branchid, final String tempid) {
        String link = printurl
                .concat("?check_value=printkot_consolidated" +
                        "&kotnumber=" + kotreprint +
                        "&branchid=" + branchid +
                        "&ordernum=" + tempid);
        JsonObjectRequest request6 = new JsonObjectRequest(Request.Method.GET, link, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                pDialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();
            }
        });

        request6.setShouldCache(false);
        request6.setRetryPolicy(new DefaultRetryPolicy(0, 0, 1));
        VolleySingleton.getInstance(getActivity()).getRequestQueue().add(request6);
    }

    /**
     * Asks for the order's status counts. A success value of 1 leads to serveall with status
     * "Opened"; any other value shows the all_served toast and sends nothing further.
     */
    private void getCount(String tempid, String branchid) {
        String link = url
                .concat("?check_value=statuscount" +
                        "&order_num=" + tempid +
                        "&branch_id=" + branchid);
        JsonObjectRequest request1 = new JsonObjectRequest(Request.Method.GET, link, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    int success = response.getInt("success");
                    if (success == 1) {
                        serveall(Vaccant_Fragment.tempid, "Opened");
                    } else {
                        Toast.makeText(getActivity(), R.string.all_served, Toast.LENGTH_SHORT).show();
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
     * Sends the order number and status for a bulk serve. A success value of 1 refreshes the list
     * through getDetails; any other value shows the failed_to_print toast.
     */
    private void serveall(String tempid, String status) {
        String link = url
                .concat("?check_value=serveall" +
                        "&order_num=" + tempid +
                        "&status=" + status);
        JsonObjectRequest request2 = new JsonObjectRequest(Request.Method.GET, link, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    int success = response.getInt("success");
                    if (success == 1) {
                        getDetails();
                    } else {
                        Toast.makeText(getActivity(), R.string.failed_to_print, Toast.LENGTH_SHORT).show();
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
     * Computes the cart badge from the local SQLite table; the result goes into count and, when
     * cartcount exists, onto the badge.
     */
    private void getCartCount() {
        try {
            sqliteClass.open();
            // Two counts joined with UNION ALL and summed, both limited to this order and branch
            // with status 'Added'. Non-combo rows count distinct menu ids and combo rows count
            // distinct combo orderings. E.g. three dishes, one added twice, plus one combo of four
            // rows gives 3 + 1 = 4.
            String count1 = "select sum(c) as count from(select count(distinct(ter_menuid)) " +
                    "as c from tbl_tableorder where ter_orderno = '" + Vaccant_Fragment.tempid + "' and ter_combo='N' and ter_branchid = '" +
                    SplashScreen.branchid + "' and ter_status ='Added'" +
                    "union all " +
                    "select count(distinct (ter_count_combo_ordering)) as c from tbl_tableorder where ter_orderno = '" + Vaccant_Fragment.tempid + "' and ter_combo='Y' and ter_branchid = '" +
                    SplashScreen.branchid + "' and ter_status ='Added'" +
                    ")";

            Cursor cursor = sqliteClass.getterClass(count1);
            count = cursor.getString(cursor.getColumnIndex("count"));
            cursor.close();
            sqliteClass.close();
            // If cartcount has not been found yet, this call throws and the empty catch below
            // ignores it, leaving the value in count for onCreateOptionsMenu.
            cartcount.setText(count);
        } catch (Exception e) {
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflates the category menu and binds its custom action view; cartcount is found here and
        // shows whatever getCartCount already stored in count.
        inflater.inflate(R.menu.main_category_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
        View count1 = menu.findItem(R.id.cartpage).getActionView();
        cartcount = (TextView) count1.findViewById(R.id.actionbar_notifcation_textview);
        LinearLayout iamge = (LinearLayout) count1.findViewById(R.id.cart);
        cartcount.setText(count);
        iamge.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // A null token removes every pending callback and message on mHandler before the
                // fragment is replaced.
                mHandler.removeCallbacksAndMessages(null);
                fragment = new MenuCartFragment();

                // create a FragmentManager
                mFragmentManager = getActivity().getSupportFragmentManager();
                // create a FragmentTransaction to begin the transaction and replace the Fragment
                mFragmentTransaction = mFragmentManager.beginTransaction();
                // replace the FrameLayout with new Fragment
                mFragmentTransaction.replace(R.id.frame_container, fragment).commit();
            }

        });
        // The action view is shared with other screens; here search and hold are hidden and home
        // is shown, its id taken from the DualButton library's R class.
        count1.findViewById(R.id.search).setVisibility(View.GONE);
        count1.findViewById(R.id.hold).setVisibility(View.GONE);
        count1.findViewById(com.basel.DualButton.R.id.home).setVisibility(View.VISIBLE);
        count1.findViewById(com.basel.DualButton.R.id.home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHandler.removeCallbacksAndMessages(null);
                // Home replaces frame_container with MenuFragment, again without a back-stack
                // entry.
                fragment = new MenuFragment();
                mFragmentManager = getActivity().getSupportFragmentManager();
                mFragmentTransaction = mFragmentManager.beginTransaction();
                mFragmentTransaction.replace(R.id.frame_container, fragment).commit();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_order_history_new, container, false);
        // rootView and these views are stored here because onActivityCreated and the request
        // callbacks use them later, so they are valid only after this method has run.
        count_kot_display = (TextView) rootView.findViewById(R.id.count_kot);
        kot_count_display = (TextView) rootView.findViewById(R.id.kot_count);
        recycler_view = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        main_layout = (LinearLayout) rootView.findViewById(R.id.main_layout);
        empty_linear = (LinearLayout) rootView.findViewById(R.id.empty_linear);
        return rootView;
    }

    /**
     * Forwards the Uri only when a listener has been set; otherwise the call does nothing.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the listener on detach stops onButtonPressed from calling into an activity the
        // fragment no longer belongs to.
        mListener = null;
    }

    /**
     * The callback onButtonPressed forwards to while mListener is set.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Binds OrderHistoryDetails rows and owns the reprint, serve and status requests started from
     * a row. myorderhistorydetails is the same object as the fragment's historyDetailsList;
     * arraylist holds a copy of its entries taken at construction, which filter uses to rebuild
     * the order.
     */
    class OrderHistoryAdapter extends RecyclerView.Adapter<OrderHistoryAdapter.OnBindholder> {
        Context context;
        List<OrderHistoryDetails> myorderhistorydetails;
        private ArrayList<OrderHistoryDetails> arraylist;
        /**
         * Scratch values overwritten at the start of each onBindViewHolder call; they hold no
         * state between rows.
         */
        String kot_name = "";
        String combo_name = "";
        String count_combo = null;


        public OrderHistoryAdapter(FragmentActivity activity, List<OrderHistoryDetails> historyDetailsList) {
            this.context = activity;
            this.myorderhistorydetails = historyDetailsList;
            this.arraylist = new ArrayList<OrderHistoryDetails>();
            this.arraylist.addAll(historyDetailsList);
        }

        @Override
        public OnBindholder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.order_history_child_two, parent, false);

            return new OnBindholder(view);
        }

        @Override
        public void onBindViewHolder(OnBindholder viewHolder, final int position) {

            // Holders are recycled, so the header is hidden first and the checks below decide
            // afresh for this position.
            viewHolder.header_layout.setVisibility(View.GONE);
            viewHolder.header_view.setVisibility(View.GONE);

            kot_name = myorderhistorydetails.get(position).getKot().trim();
            count_combo = myorderhistorydetails.get(position).getCount_combo_ordering().trim();

            // Since kot_name is read from this same row, the first comparison below matches, and
            // the header shows only at position 0 or where the KOT differs from the previous row.
            // E.g. KOTs 5, 5, 7 give headers at positions 0 and 2; header rows set child_view
            // alpha 0.5, others 0.2.
            if (position == 0) {
                viewHolder.header_layout.setVisibility(View.VISIBLE);
                viewHolder.header_view.setVisibility(View.VISIBLE);
                viewHolder.child_view.setAlpha((float) 0.5);
            } else {
                if (kot_name.equals(myorderhistorydetails.get(position).getKot().trim())) {
                    if (kot_name.equals(myorderhistorydetails.get(position - 1).getKot().trim())) {
                        viewHolder.header_layout.setVisibility(View.GONE);
                        viewHolder.header_view.setVisibility(View.GONE);
                        viewHolder.child_view.setAlpha((float) 0.2);
                    } else {
                        viewHolder.header_layout.setVisibility(View.VISIBLE);
                        viewHolder.header_view.setVisibility(View.VISIBLE);
                        viewHolder.child_view.setAlpha((float) 0.5);
                    }
                } else {
                    viewHolder.header_layout.setVisibility(View.GONE);
                    viewHolder.header_view.setVisibility(View.GONE);
                    viewHolder.child_view.setAlpha((float) 0.2);
                }
            }

            // "null" is the text getString yields for a JSON null and marks a plain item, whose
            // child layout always shows. Rows of one combo share a count_combo_ordering value, so
            // only the first of a run shows: values null, 8, 8, 8 show rows 0 and 1 and hide rows
            // 2 and 3.
            if (count_combo.equals("null")) {
                viewHolder.child_layout.setVisibility(View.VISIBLE);
            } else {
                if (position == 0) {
                    viewHolder.child_layout.setVisibility(View.VISIBLE);
                } else {
                    if (count_combo.equals(myorderhistorydetails.get(position).getCount_combo_ordering().trim())) {
                        if (count_combo.equals(myorderhistorydetails.get(position - 1).getCount_combo_ordering().trim())) {
                            viewHolder.child_layout.setVisibility(View.GONE);
                        } else {
                            viewHolder.child_layout.setVisibility(View.VISIBLE);
                        }
                    } else {
                        viewHolder.child_layout.setVisibility(View.GONE);
                    }
                }
            }

            // A combo row shows the pack name and combo quantity; a plain row, whose pack name is
            // the text "null", shows the menu name and its own quantity.
            combo_name = myorderhistorydetails.get(position).getCombo_packname();
            if (!combo_name.equals(null) && combo_name != null && !combo_name.equals("null")) {
                viewHolder.name.setText(myorderhistorydetails.get(position).getCombo_packname().trim());
                viewHolder.qty.setText("Quantity - ".concat(myorderhistorydetails.get(position).getCombo_qty().trim()));
            } else {
                viewHolder.name.setText(myorderhistorydetails.get(position).getName().trim());
                viewHolder.qty.setText("Quantity - ".concat(myorderhistorydetails.get(position).getQty().trim()));
            }
            viewHolder.time.setText(myorderhistorydetails.get(position).getTime().trim());
            viewHolder.kot.setText(myorderhistorydetails.get(position).getKot().trim());

            // Packet and Loose units show their weight; otherwise a plain item shows its portion
            // and a combo row shows the fixed text "Portion - Combo".
            if (myorderhistorydetails.get(position).getUnit_type().trim().equals("Packet")) {
                viewHolder.portion.setText("Packet - ".concat(myorderhistorydetails.get(position).getUnit_weight().trim()));
            } else if (myorderhistorydetails.get(position).getUnit_type().trim().equals("Loose")) {
                viewHolder.portion.setText("Loose - ".concat(myorderhistorydetails.get(position).getUnit_weight().trim()));
            } else if (count_combo.equals("null")) {
                viewHolder.portion.setText("Portion - ".concat(myorderhistorydetails.get(position).getPortion().trim()));
            } else {
                viewHolder.portion.setText("Portion - Combo");
            }

            final String stat = myorderhistorydetails.get(position).getStatus().trim();

            // Opened and Ready rows get a confirmation dialog whose confirm button sends
            // ChangeStatus with the row's serial number; Served and unknown statuses set only the
            // icon and attach no new listener.
            if (stat.equals("Opened")) {
                viewHolder.status.setImageResource(R.mipmap.grayound);
                viewHolder.status.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        final Dialog dialog = dialog_class.twobuttons(getActivity());
                        ((TextView) dialog.findViewById(R.id.heading_txt)).setText(R.string.confirm_or_not);
                        ((Button) dialog.findViewById(R.id.negative)).setText(R.string.cancel);
                        dialog.findViewById(R.id.negative).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });

                        ((Button) dialog.findViewById(R.id.positive)).setText(R.string.confirm_single);
                        dialog.findViewById(R.id.positive).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The network is checked at confirm time, not when the dialog
                                // opens, and the dialog closes either way.
                                if (check_network.isNetworkAvailable(getActivity())) {
                                    String sl = myorderhistorydetails.get(position).getSl().trim();
                                    ChangeStatus(sl, Vaccant_Fragment.tempid);
                                } else {
                                    Toast.makeText(getActivity(), R.string.no_network, Toast.LENGTH_SHORT).show();
                                }
                                dialog.dismiss();

                            }
                        });

                    }
                });

            } else if (stat.equals("Ready")) {
                viewHolder.status.setImageResource(R.mipmap.ready_ico_yellow);
                viewHolder.status.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        final Dialog dialog = dialog_class.twobuttons(getActivity());
                        ((TextView) dialog.findViewById(R.id.heading_txt)).setText(R.string.confirm_or_not);
                        ((Button) dialog.findViewById(R.id.negative)).setText(R.string.cancel);
                        dialog.findViewById(R.id.negative).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });

                        ((Button) dialog.findViewById(R.id.positive)).setText(R.string.confirm_single);
                        dialog.findViewById(R.id.positive).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (check_network.isNetworkAvailable(getActivity())) {
                                    String sl = myorderhistorydetails.get(position).getSl().trim();
                                    ChangeStatus(sl, Vaccant_Fragment.tempid);
                                } else {
                                    Toast.makeText(getActivity(), R.string.no_network, Toast.LENGTH_SHORT).show();
                                }

                                dialog.dismiss();

                            }
                        });

                    }
                });

            } else if (stat.equals("Served")) {
                viewHolder.status.setImageResource(R.mipmap.tick_ico);
            } else {
                viewHolder.status.setImageDrawable(null);
            }
            // Captures the row's KOT. Confirming shows pDialog and starts check_counter_ip with
            // the login's default floor and the current order number.
            viewHolder.orderhis_reprint.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final String kotsel = myorderhistorydetails.get(position).getKot().trim();
                    dialog = dialog_class.twobuttons(getActivity());
                    ((TextView) dialog.findViewById(R.id.heading_txt)).setText(R.string.reprint_kot);
                    ((Button) dialog.findViewById(R.id.negative)).setText(R.string.no);
                    dialog.findViewById(R.id.negative).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.cancel();
                        }
                    });
                    ((Button) dialog.findViewById(R.id.positive)).setText(R.string.yes);
                    dialog.findViewById(R.id.positive).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (check_network.isNetworkAvailable(getActivity())) {
                                pDialog.show();
                                check_counter_ip(kotsel, Login.default_floor_id, Vaccant_Fragment.tempid);
                            } else {
                                Toast.makeText(getActivity(), R.string.no_network, Toast.LENGTH_SHORT).show();
                            }
                            dialog.cancel();
                        }
                    });
                }
            });

            // Serving a single KOT first asks the server through check_kot_served whether it can
            // still be served before any confirmation appears.
            viewHolder.orderhis_serveall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    final String kot = myorderhistorydetails.get(position).getKot().trim();
                    check_kot_served(kot);
                }
            });

        }


        /**
         * First step of a reprint: asks url_counter for the printers of floor f for KOT k in order
         * t and pings each address. When all answer it goes straight to checkauthorisation,
         * otherwise after the user confirms a popup listing the offline ones; a success other than
         * 1 shows "No printer defined".
         */
        private void check_counter_ip(final String k, final String f, final String t) {
            String link = url_counter
                    .concat("?check_value=printer_kot_reprint" +
                            "&floorid=" + f +
                            "&kotnumber=" + k +
                            "&ordernum=" + t);
            JsonObjectRequest waiterlist = new JsonObjectRequest(Request.Method.GET, link, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        int success = response.getInt("success");
                        if (success == 1) {
                            JSONArray waiter_details = response.getJSONArray("printer_ip");
                            int length = waiter_details.length();
                            printer_ip = new String[length];
                            // len counts printers whose ping reported less than full loss; pos
                            // collects, comma-separated, the indices of those whose loss read
                            // "100".
                            int len = 0;
                            String pos = "";
                            for (int i = 0; i < length; i++) {
                                JSONObject jsonObject = waiter_details.getJSONObject(i);
                                printer_ip[i] = jsonObject.getString("ip");
                                if (check_network.isNetworkAvailable(getActivity())) {
                                    String host = printer_ip[i].trim();
                                    // Starts at "100", so a host that does not match
                                    // Patterns.DOMAIN_NAME is never pinged and is listed as
                                    // offline.
                                    String check = "100";
                                    if (Patterns.DOMAIN_NAME.matcher(host).matches()) {
                                        String pingcommand = "ping -c 1 -w 1 ".concat(host);
                                        // The comma-separated field of the ping summary naming
                                        // the packet loss holds it, and the text before "%" is kept,
                                        // so a line like "1 packets transmitted, 0 received, 100%
                                        // packet loss" yields "100". The command sends one packet
                                        // with a one-second deadline, so "100" means that packet
                                        // got no reply.
                                        for (String part : ping.executeCmd(pingcommand, false).split(",")) {
                                            if (part.contains("packet loss")) {
                                                check = part.split("%")[0];
                                                break;
                                            }
                                        }
                                    }
                                    // Building pos: if printers 0 and 2 report "100" and printer 1
                                    // answers, pos becomes "0,2" and len ends at 1.
                                    if (check.trim().equals("100")) {
                                        if (pos.equals("")) {
                                            pos = i + "";
                                        } else {
                                            pos = pos + "," + i;
                                        }
                                    } else {
                                        len++;
                                    }
                                } else {
                                    // A printer skipped here because the network is unavailable is
                                    // added to neither len nor pos, so len cannot reach length.
                                    Toast.makeText(getActivity(), R.string.no_network, Toast.LENGTH_SHORT).show();
                                }
                            }

                            pDialog.dismiss();
                            // Equality means every returned printer answered, so the user is not
                            // asked anything.
                            if (len == length) {
                                // every printer answered the ping
                                checkauthorisation(k);
                            } else {
                                // list the printers that lost all ping packets

                                String[] n = pos.split(",");
                                String ip = "";
                                for (int l = 0; l < n.length; l++) {
                                    if (ip.equals("")) {
                                        ip = printer_ip[Integer.parseInt(n[l])];
                                    } else {
                                        ip = ip + "\n" + printer_ip[Integer.parseInt(n[l])];
                                    }
                                }

                                final Dialog dialog = dialog_class.errorpopup(getActivity());
                                dialog.findViewById(R.id.button_linear).setVisibility(View.GONE);
                                dialog.findViewById(R.id.button_linear_counter).setVisibility(View.VISIBLE);
                                String f = "Printer with IP not Online \n" + ip;
                                ((TextView) dialog.findViewById(R.id.caption_heading)).setText(f);
                                dialog.findViewById(R.id.heading).setVisibility(View.GONE);

                                dialog.findViewById(R.id.cancel_linear).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialog.dismiss();
                                    }
                                });

                                // Proceed still continues the reprint despite the offline
                                // printers; cancel only closes the popup.
                                dialog.findViewById(R.id.proceed_linear).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialog.dismiss();
                                        checkauthorisation(k);
                                    }
                                });
                            }
                        } else {
                            Toast.makeText(getActivity(), "No printer defined", Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        Toast.makeText(getActivity(), R.string.report_application, Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        Toast.makeText(getActivity(), R.string.prblm_in_network, Toast.LENGTH_SHORT).show();
                    }
                    // Runs after every branch above, including the exception handlers.
                    pDialog.dismiss();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    pDialog.dismiss();
                    Toast.makeText(getActivity(), R.string.checkphp, Toast.LENGTH_SHORT).show();
                }
            });
            waiterlist.setShouldCache(false);
            waiterlist.setRetryPolicy(new DefaultRetryPolicy(0, 0, 1));
            VolleySingleton.getInstance(getActivity()).getRequestQueue().add(waiterlist);
        }

        /**
         * Asks whether reprints need an authorisation code. A success value of 1 yields auth_code,
         * any other value is treated as "N"; "N" skips the code dialog and checks the logged-in
         * staff member's reprint permission, while any other code opens the code dialog.
         */
        private void checkauthorisation(final String kotsel) {
            pDialog.show();
            String check_auth = url_counter.concat("?check_value=check_auth_reprint");
            Log.e("hug", check_auth);
            JsonObjectRequest auth_request = new JsonObjectRequest(Request.Method.GET, check_auth, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        String d;
                        int success = response.getInt("success");
                        if (success == 1) {
                            d = response.getString("auth_code");
                        } else {
                            d = "N";
                        }
                        if (d.equals("N")) {
                            check_user_permission(Login.staffid, kotsel);

                        } else {
                            pDialog.dismiss();
                            authorisation_dialog = dialog_class.authorisation_code(getActivity());
                            // The shared authorisation dialog also carries a regenerate-bill
                            // spinner, which a KOT reprint hides.
                            authorisation_dialog.findViewById(R.id.regeneate_bill_spinner).setVisibility(View.GONE);
                            authorisation_dialog.findViewById(R.id.cancel_code).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    authorisation_dialog.dismiss();
                                }
                            });
                            authorisation_dialog.findViewById(R.id.submit_code).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    auth_code_err = (TextView) authorisation_dialog.findViewById(R.id.err_message_code);
                                    EditText auth_code_edittext = (EditText) authorisation_dialog.findViewById(R.id.code_edit);
                                    // Codes must be non-blank and longer than three characters
                                    // after trimming: "abc" shows min_code_lenght, "abcd" is sent
                                    // to checkValidations.
                                    if (auth_code_edittext.getText().toString().trim().isEmpty()) {
                                        auth_code_err.setVisibility(View.VISIBLE);
                                        auth_code_err.setText(R.string.login_usercode_error);
                                    } else {
                                        if (auth_code_edittext.getText().toString().trim().length() <= 3) {
                                            auth_code_err.setVisibility(View.VISIBLE);
                                            auth_code_err.setText(R.string.min_code_lenght);
                                        } else {
                                            String value = auth_code_edittext.getText().toString().trim();
                                            checkValidations(value, kotsel);
                                        }
                                    }
                                }
                            });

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
            auth_request.setShouldCache(false);
            auth_request.setRetryPolicy(new DefaultRetryPolicy(0, 0, 1));
            VolleySingleton.getInstance(getActivity()).getRequestQueue().add(auth_request);
        }

        /**
         * Checks the staff member's reprint permission. A success value of 0 moves on to
         * CheckPrinter; any other value shows the server's message and dismisses pDialog.
         */
        private void check_user_permission(String staffid, final String kotsel) {
            String link = url_counter
                    .concat("?check_value=check_staff_reprint_permission" +
                            "&staffid=" + staffid);
            JsonObjectRequest request4 = new JsonObjectRequest(Request.Method.GET, link, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {

                    try {
                        int success = response.getInt("success");
                        if (success == 0) {
                            CheckPrinter(kotsel);
                        } else {
                            String msg = response.getString("message");
                            pDialog.dismiss();
                            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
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
            request4.setRetryPolicy(new DefaultRetryPolicy(0, 0, 1));
            VolleySingleton.getInstance(getActivity()).getRequestQueue().add(request4);
        }

        /**
         * Sends the typed code for validation. A success value of 0 closes the code dialog and
         * moves on to CheckPrinter; any other value writes the server's message into auth_code_err
         * and leaves the dialog open for another try.
         */
        private void checkValidations(String value, final String kotsel) {
            String link = url_counter
                    .concat("?check_value=getauthocode_valid_kot_reprint" +
                            "&auth_code=" + value);
            JsonObjectRequest request4 = new JsonObjectRequest(Request.Method.GET, link, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {

                    try {
                        int success = response.getInt("success");
                        if (success == 0) {
                            authorisation_dialog.dismiss();
                            CheckPrinter(kotsel);
                        } else {
                            String msg = response.getString("message");
                            auth_code_err.setText(msg);
                            auth_code_err.setVisibility(View.VISIBLE);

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
            request4.setRetryPolicy(new DefaultRetryPolicy(0, 0, 1));
            VolleySingleton.getInstance(getActivity()).getRequestQueue().add(request4);

        }

        /**
         * Asks whether the KOT can still be served for this date and order; this reply uses the
         * key "response", not "success". A value of 1 opens a yes/no dialog leading to servekot,
         * other values show all_served.
         */
        private void check_kot_served(String kot) {
            String link = url
                    .concat("?check_value=kot_served_check" +
                            "&kot=" + kot +
                            "&date=" + SelectionScreen.date +
                            "&ordernum=" + Vaccant_Fragment.tempid);
            JsonObjectRequest kot_served_check = new JsonObjectRequest(Request.Method.GET, link, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        int success = response.getInt("response");
                        if (success == 1) {
                            dialog = dialog_class.twobuttons(getActivity());

                            ((TextView) dialog.findViewById(R.id.heading_txt))
                                    .setText("Would you like to serve the KOT");
                            ((Button) dialog.findViewById(R.id.negative)).setText(R.string.no);
                            dialog.findViewById(R.id.negative).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.cancel();
                                }
                            });

                            ((Button) dialog.findViewById(R.id.positive)).setText(R.string.yes);
                            dialog.findViewById(R.id.positive).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (check_network.isNetworkAvailable(getActivity())) {
                                        servekot(kot, SplashScreen.branchid, Vaccant_Fragment.tempid, SelectionScreen.date);
                                    } else {
                                        Toast.makeText(getActivity(), R.string.no_network, Toast.LENGTH_SHORT).show();
                                    }

                                    dialog.cancel();
                                }
                            });
                        } else {
                            Toast.makeText(getActivity(), R.string.all_served, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {

                    } catch (Exception e) {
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
            kot_served_check.setShouldCache(false);
            VolleySingleton.getInstance(getActivity()).getRequestQueue().add(kot_served_check);

        }

        /**
         * Marks the KOT served for branch, order and date. After any reply, parsed or not,
         * getDetails refreshes the list, with a report_application toast when success is not 1; a
         * network error only toasts and hides pDialog.
         */
        private void servekot(String kot, String branchid, String tempid, String date) {
            String link = url
                    .concat("?check_value=servekot" +
                            "&kot=" + kot +
                            "&branchid=" + branchid +
                            "&tempid=" + tempid +
                            "&date=" + date);
            JsonObjectRequest servekot = new JsonObjectRequest(Request.Method.GET, link, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        int success = response.getInt("success");
                        if (success != 1) {
                            Toast.makeText(getActivity(), R.string.report_application, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {

                    } catch (Exception e) {
                        Toast.makeText(getActivity(), R.string.prblm_in_network, Toast.LENGTH_SHORT).show();
                    }
                    getDetails();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(getActivity(), R.string.checkphp, Toast.LENGTH_SHORT).show();
                    pDialog.dismiss();
                }
            });
            servekot.setShouldCache(false);
            VolleySingleton.getInstance(getActivity()).getRequestQueue().add(servekot);
        }

        /**
         * Used for both Opened and Ready rows: only the row's serial number and the order number
         * are sent. A success value of 1 refreshes the list through getDetails; other values show
         * report_application.
         */
        private void ChangeStatus(String sl, String tempid) {
            String link = url
                    .concat("?check_value=served" +
                            "&serialnumber=" + sl +
                            "&orderdetails=" + tempid);
            JsonObjectRequest request7 = new JsonObjectRequest(Request.Method.GET,
                    link, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        int success = response.getInt("success");
                        if (success == 1) {
                            getDetails();
                        } else {
                            Toast.makeText(getActivity(), R.string.report_application, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {

                    } catch (Exception e) {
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
            request7.setShouldCache(false);
            VolleySingleton.getInstance(getActivity()).getRequestQueue().add(request7);
        }

        /**
         * Reorders rather than hides: rows of the chosen KOT come first and all others follow,
         * each group keeping the original order. E.g. KOTs 1, 1, 2, 3 with "2" become 2, 1, 1, 3;
         * an empty string restores the original order.
         */
        public void filter(String searchString) {
            // This clears the fragment's historyDetailsList too, since it is the same list;
            // arraylist still holds every row to rebuild from.
            myorderhistorydetails.clear();
            if (searchString.length() == 0) {
                myorderhistorydetails.addAll(arraylist);
            } else {
                // items of the selected KOT first, then the rest
                for (OrderHistoryDetails b : arraylist) {
                    if (b.getKot().equals(searchString)) {
                        myorderhistorydetails.add(b);
                    }
                }

                for (OrderHistoryDetails b : arraylist) {
                    if (!b.getKot().equals(searchString)) {
                        myorderhistorydetails.add(b);
                    }
                }

            }
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            // Counts the reordered list, which always holds the same rows as arraylist, just in a
            // different order.
            return myorderhistorydetails.size();
        }

        /**
         * Caches the row's views once per inflated order_history_child_two layout so
         * onBindViewHolder can set them without repeated lookups.
         */
        class OnBindholder extends RecyclerView.ViewHolder {

            TextView name, time, kot, qty, portion;
            View header_view;
            View child_view;
            ImageView status;
            LinearLayout child_layout;
            LinearLayout header_layout;
            LinearLayout orderhis_reprint;
            LinearLayout orderhis_serveall;

            public OnBindholder(View convertview) {
                super(convertview);

                name = (TextView) convertview.findViewById(R.id.order_his_itemname);
                time = (TextView) convertview.findViewById(R.id.order_time);
                kot = (TextView) convertview.findViewById(R.id.kot_number);
                qty = (TextView) convertview.findViewById(R.id.item_count);
                portion = (TextView) convertview.findViewById(R.id.item_portion);
                status = (ImageView) convertview.findViewById(R.id.status);
                child_layout = (LinearLayout) convertview.findViewById(R.id.child_layout);
                header_layout = (LinearLayout) convertview.findViewById(R.id.header_layout);
                orderhis_reprint = (LinearLayout) convertview.findViewById(R.id.orderhis_reprint);
                orderhis_serveall = (LinearLayout) convertview.findViewById(R.id.orderhis_serveall);
                header_view = convertview.findViewById(R.id.header_view);
                child_view = convertview.findViewById(R.id.child_view);
            }
        }
    }
}
