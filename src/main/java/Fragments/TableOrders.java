/*
 * Lists a branch's open table orders from a web service, lets the user pick one bill, and hands
 * that bill to other pages of a shared pager to be viewed or settled. On attach, the payment mode
 * from Login picks the path: dine-in ("D") first loads floors into a spinner whose selection
 * reloads the orders, while "TA" and "CS" load the orders at once. Every list load goes through
 * getPaymentDetails, which builds a new inner adapter each time; selected_position holds the
 * highlighted row and is reset on each reload or filter. Settling may first need a four-digit
 * staff PIN checked by the server, and may ask the server to open the cash drawer before the pager
 * moves to page index 2.
 */
package Fragments;

import Items.Table_Order_bill;

import Support_Class.Check_Network;
import Support_Class.Dialog_class;
import Support_Class.VolleySingleton;

import android.app.Dialog;
import android.content.Context;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import norlania.explore.counter.counter_exp.Login;
import norlania.explore.counter.counter_exp.R;
import norlania.explore.counter.counter_exp.SelectionScreen;
import norlania.explore.counter.counter_exp.Settelment;
import norlania.explore.counter.counter_exp.SplashScreen;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TableOrders extends Fragment {
    /**
     * Chosen bill number and its payable total, kept as trimmed strings. Being public and static,
     * they are reached through the class rather than an instance. A row tap and both buttons set
     * them, and mthod_calling clears them to empty on each attach.
     */
    public static String bill_number_selected = "", total_amount_to_pay = "";
    /**
     * Gives the network check used before each request and the machine id sent with the
     * cash-drawer call.
     */
    Check_Network checkInternet = new Check_Network();
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String TAG_SUCCESS = "success";
    private String mParam1;
    /**
     * Value of the success key in the floor reply: 1 fills the spinner, 0 shows the floor error
     * toast.
     */
    int floor_reply_message_number;
    private String mParam2;
    Spinner floor_spinner;
    /**
     * Base for every request here except the cash-drawer call, which uses url1; each request
     * appends its own query string with concat.
     */
    private String url = SplashScreen.app_login;
    private String url1 = SplashScreen.main_link;
    private OnFragmentInteractionListener mListener;
    View rootView;
    RecyclerView recyclerView;
    Table_orders_Adapter table_orders_adapter;
    /**
     * Parallel arrays filled from one server reply; index i of each array describes the same floor
     * or order, so they are sized and filled together.
     */
    String[] flr_id;
    String[] flr_name;
    String[] tbl_number;
    String[] tbl_billnumber;
    String[] tbl_dinetime;
    String[] tbl_ordernumber;
    String[] tbl_floorname;
    String[] tbl_tblid;
    String[] tbl_total;
    /**
     * Floor id sent as floorid. It starts as qw; once the floor list loads it holds the id picked
     * in the spinner, where the empty string stands for All. In TA and CS modes no floor list is
     * loaded, so the orders query carries the starting value.
     */
    String floorid_selected_spinner = "qw";
    /**
     * selected_position is the index of the highlighted row in the adapter's shown list, -1 for
     * none. viewornot is 1 only after a reply has built table_orders_adapter, which lets the
     * search box call setFilter without reaching a missing or stale adapter.
     */
    int selected_position = -1, viewornot = -1;
    List<Table_Order_bill> table_order_bills;
    EditText bill_search;
    /**
     * Payment mode D, TA or CS, copied from Login.default_selected_payment and sent with every
     * orders query.
     */
    String mode = "";
    Dialog dialog, dialog_digitpass;
    EditText et_digit1, et_digit2, et_digit3, et_digit4;
    ImageView bg_img1, bg_img2, bg_img3, bg_img4;
    TextView errormsg;
    /**
     * Digits read from the four PIN boxes and their joined form, rebuilt by lastdigitconfirm.
     */
    String e1, e2, e3, e4, pin_code;
    LinearLayout txt_1, txt_2, txt_3, txt_4, txt_5, txt_6, txt_7, txt_8, txt_9, txt_0, txt_back, txtV_c;
    /**
     * Taken from the system service when the PIN dialog opens; each pad key vibrates briefly on
     * press.
     */
    Vibrator vibe;
    // Next PIN digit to fill: "1".."4", "5" once all four are entered
    String evalue = "0";
    /**
     * Builds the PIN dialog whose pad views Digit_authorizationPopup looks up by id.
     */
    Dialog_class dialog_class = new Dialog_class();

    /**
     * Stores both arguments in the fragment's Bundle, which the framework keeps when it recreates
     * the fragment; onCreate reads them back into mParam1 and mParam2.
     */
    public static TableOrders newInstance(String param1, String param2) {
        TableOrders fragment = new TableOrders();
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

        // Keeps the soft keyboard closed when this page appears, and hides it if a focused view
        // has already raised it.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm=(InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Loading starts at attach time; the replies arrive later on the main thread and fill
        // floor_spinner and recyclerView, which onCreateView assigns.
        mthod_calling();
    }
    /**
     * Clears the selection, then picks the first request by mode: D loads floors, which in turn
     * load orders, while TA and CS load orders directly. Any other mode sends nothing, and without
     * a network only a toast is shown.
     */
    private void mthod_calling() {
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm=(InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

        selected_position = -1;
        bill_number_selected = "";
        total_amount_to_pay = "";
        if (checkInternet.isNetworkAvailable(getActivity())){
            if (Login.default_selected_payment.equals("D")) {
                mode = "D";
                getFloorDetails();
            }else if (Login.default_selected_payment.equals("TA")) {
                mode = "TA";
                getTableDetails();
            } else if (Login.default_selected_payment.equals("CS")) {
                mode = "CS";
                getTableDetails();
            }
        }else{
            Toast.makeText(getActivity(), R.string.no_network, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Asks the service for this branch's floors. On success 1 it fills flr_id and flr_name, builds
     * spinner lists with an extra All entry at index 0, and requests the orders for All. A reply
     * with an empty floornum array fails at flr_id[0] and lands in the general catch, which shows
     * the err_in_volley toast and leaves the spinner without an adapter.
     */
    private void getFloorDetails() {
        String link_default = "?check_value=get_floor&";
        String final_link1 = "branchid=" + SplashScreen.branchid;
        String concat_link = link_default + final_link1;
        String link = url.concat(concat_link);
        JsonObjectRequest request1 = new JsonObjectRequest(Request.Method.GET, link, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The fragment may be detached by the time the reply comes; without an Activity
                // there is no Context for the adapter or the toasts.
                if (getActivity() == null) return;
                try {
                    // A success value other than 1 or 0 changes nothing on screen.
                    floor_reply_message_number = response.getInt(TAG_SUCCESS);
                    if(floor_reply_message_number==1) {
                        JSONArray floor = response.getJSONArray("floornum");
                        flr_id = new String[floor.length()];
                        flr_name = new String[floor.length()];
                        for (int f = 0; f < floor.length(); f++) {
                            JSONObject c = floor.getJSONObject(f);
                            flr_id[f] = c.getString("f_id");
                            flr_name[f] = c.getString("f_name");
                        }

                        floorid_selected_spinner = flr_id[0];
                        // Each floor moves up one slot so that index 0 is All with an empty id.
                        // Example: floors 3 Ground and 5 First give flid "", 3, 5 and flname All,
                        // Ground, First, so spinner position 2 selects id 5.
                        String[] flid = new String[flr_id.length+1];
                        String[] flname = new String[flr_id.length+1];
                        flid[0] = "";
                        flname[0] = "All";
                        for (int i = 1; i < flr_id.length+1; i++) {
                            flid[i] = flr_id[i-1];
                            flname[i] = flr_name[i-1];
                        }

                        ArrayAdapter<String> adapter_state1 = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, flname);
                        adapter_state1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        floor_spinner.setAdapter(adapter_state1);
                        floor_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                // position indexes flid, which lines up with the flname array
                                // given to the adapter; choosing All sends an empty floorid.
                                floorid_selected_spinner = flid[position];
                                ((TextView) parent.getChildAt(0)).setTextColor(Color.parseColor("#ffffff"));
                                // Each selection reloads the orders for that floor, which builds a
                                // new adapter and clears the selected row.
                                getTableDetails();
                            }
                            @Override
                            public void onNothingSelected(AdapterView<?> arg0) {
                                floorid_selected_spinner = flid[0];
                                ((TextView) arg0.getChildAt(0)).setTextColor(Color.parseColor("#ffffff"));
                            }
                        });


                        // The spinner starts on All, so this loads every floor at once. The
                        // spinner's own first selection also fires onItemSelected once it is laid
                        // out and asks for the same list.
                        floorid_selected_spinner = flid[0];
                        if(!floorid_selected_spinner.equals("qw")){
                            getTableDetails();
                        }
                    }else if(floor_reply_message_number==0){
                        Toast.makeText(getActivity(), R.string.floor_fetch_err,Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    Toast.makeText(getActivity(), R.string.err_in_parsing_data, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    Toast.makeText(getActivity(), R.string.err_in_volley, Toast.LENGTH_SHORT).show();
                }
            }


        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), R.string.err_in_connection, Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Caching is off so that every call reaches the service and returns current orders.
        request1.setShouldCache(false);
        VolleySingleton.getInstance(getActivity()).getRequestQueue().add(request1);
    }

    /**
     * Checks the network again before each load, since the spinner and the refresh button call
     * this long after attach.
     */
    private void getTableDetails() {
        if(checkInternet.isNetworkAvailable(getActivity())) {
            getPaymentDetails();
        } else {
            Toast.makeText(getActivity(), R.string.no_network, Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Fetches open orders for the branch, date, floor and mode and replaces the list shown. On
     * success 1 it copies each order into a Table_Order_bill and installs a new adapter; on 0 it
     * empties the list and tells the user there are no orders.
     */
    private void getPaymentDetails() {
        String link_default = "?check_value=table_order_details_payment&";
        String final_link1 = "branchid=" + SplashScreen.branchid;
        String final_link2 = "dayclodedate="+ SelectionScreen.date;
        String final_link3 = "floorid="+floorid_selected_spinner;
        String final_link4 = "mode="+mode;
        // Example for dine-in with All chosen:
        // ?check_value=table_order_details_payment&branchid=B&dayclodedate=D&floorid=&mode=D,
        // where B and D come from SplashScreen.branchid and SelectionScreen.date.
        String concat_link = link_default + final_link1 + "&" + final_link2 + "&" + final_link3 + "&" + final_link4;
        String link = url.concat(concat_link);
        Log.e("link1",link);
        JsonObjectRequest request2 = new JsonObjectRequest(Request.Method.GET, link, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (getActivity() == null) return;
                try {
                    JSONArray branch_details;
                    JSONObject c;
                    int success = response.getInt(TAG_SUCCESS);
                    if (success == 1){
                        branch_details = response.getJSONArray("table_orders");
                        // getString on a missing key throws JSONException, so one incomplete order
                        // ends the whole reply with the parse-error toast and leaves the earlier
                        // list on screen.
                        tbl_number = new String[branch_details.length()];
                        tbl_billnumber = new String[branch_details.length()];
                        tbl_dinetime = new String[branch_details.length()];
                        tbl_ordernumber = new String[branch_details.length()];
                        tbl_floorname = new String[branch_details.length()];
                        tbl_tblid = new String[branch_details.length()];
                        tbl_total = new String[branch_details.length()];

                        for (int h = 0; h <  branch_details.length(); h++) {
                            c = branch_details.getJSONObject(h);
                            tbl_number[h] = c.getString("tr_tableno");
                            tbl_billnumber[h] = c.getString("ts_billnumber");
                            tbl_dinetime[h] = c.getString("ts_dineintime");
                            tbl_ordernumber[h] = c.getString("ts_orderno");
                            tbl_floorname[h] = c.getString("fr_floorname");
                            tbl_tblid[h] = c.getString("ts_tableid");
                            tbl_total[h] = c.getString("bm_finaltotal");
                        }
                        // The new adapter makes old row indexes meaningless, so the selection is
                        // dropped; viewornot 1 lets the search box filter from now on.
                        viewornot = 1;
                        selected_position = -1;
                        table_order_bills = new ArrayList<>();

                        for (int i = 0; i < tbl_number.length; i++) {
                            Table_Order_bill _table_order_bill = new Table_Order_bill(tbl_number[i],tbl_billnumber[i],tbl_dinetime[i],tbl_ordernumber[i],tbl_floorname[i],tbl_tblid[i],tbl_total[i]);
                            table_order_bills.add(_table_order_bill);
                        }

                        recyclerView.setHasFixedSize(true);
                        // The adapter keeps this very list object as its shown list and takes a
                        // separate copy of all bills for filtering.
                        table_orders_adapter = new Table_orders_Adapter(getActivity(),table_order_bills);
                        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
                        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                        recyclerView.setLayoutManager(linearLayoutManager);
                        recyclerView.setAdapter(table_orders_adapter);

                    }else if (success == 0){
                        // No adapter remains after this, so viewornot -1 stops the search box from
                        // filtering the earlier one.
                        viewornot = -1;
                        selected_position = -1;
                        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
                        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                        recyclerView.setLayoutManager(linearLayoutManager);
                        recyclerView.setAdapter(null);
                        Toast.makeText(getActivity(), R.string.no_completed_orders, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    Toast.makeText(getActivity(), R.string.err_in_parsing_data, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    Toast.makeText(getActivity(), R.string.err_in_volley, Toast.LENGTH_SHORT).show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), R.string.err_in_connection, Toast.LENGTH_SHORT).show();
                }
            }
        });
        request2.setShouldCache(false);
        VolleySingleton.getInstance(getActivity()).getRequestQueue().add(request2);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_table_orders, container, false);
        // Only looks up views and attaches listeners here; the lists are filled by the replies to
        // the requests started in onAttach.
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview);
        floor_spinner = (Spinner)rootView.findViewById(R.id.floor_details);
        bill_search = (EditText)rootView.findViewById(R.id.bill_search);
        bill_search.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Filters on every change of the text. Before any list has loaded viewornot is -1
                // and typing does nothing; the selection is cleared first because filtering
                // renumbers the rows.
                String searchString = bill_search.getText().toString().toLowerCase(Locale.getDefault());
                if (viewornot == 1) {
                    selected_position = -1;
                    table_orders_adapter.setFilter(searchString);
                }


            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        LinearLayout linear_refresh = (LinearLayout) rootView.findViewById(R.id.linear_refresh);
        linear_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the list and the selection first. Emptying the search box fires
                // onTextChanged, which restores all rows in the old adapter before the reload
                // replaces it, so the new list is shown unfiltered.
                recyclerView.setAdapter(null);
                selected_position = -1;
                bill_search.setText("");
                getTableDetails();
            }
        });

        Button view_details = (Button) rootView.findViewById(R.id.view_details);
        view_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // View details needs a chosen row; it then copies that bill's number and total
                // into the static fields and moves the pager to page index 1.
                if(selected_position ==-1){
                    Toast.makeText(getActivity(), "select any bill number", Toast.LENGTH_SHORT).show();
                }else {
                    // The index is read against myitems, the filtered list as now shown. A change
                    // of the search text clears it, so it names the row picked in that list.
                    bill_number_selected = table_orders_adapter.myitems.get(selected_position).getTbl_billnumber().trim();
                    total_amount_to_pay = table_orders_adapter.myitems.get(selected_position).getTbl_total().trim();
                    OrderDetails frag2 = new OrderDetails();
                    Settelment.viewPager.setCurrentItem(1);
                }
            }
        });

        Button button2 = (Button) rootView.findViewById(R.id.settle);
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Settling takes one of three routes: the PIN dialog when Login.android_login is
                // N; with cash_drawer_settle_button Y and a network, the cash-drawer request,
                // whose reply moves the pager; otherwise straight to page index 2.
                if(selected_position ==-1){
                    Toast.makeText(getActivity(), R.string.select_bill, Toast.LENGTH_SHORT).show();
                }else {
                    bill_number_selected = table_orders_adapter.myitems.get(selected_position).getTbl_billnumber().trim();
                    total_amount_to_pay = table_orders_adapter.myitems.get(selected_position).getTbl_total().trim();
                    if (Login.android_login.equals("N")) {
                        Digit_authorizationPopup();
                    } else {
                        if (Login.cash_drawer_settle_button.equals("Y")) {
                            if(checkInternet.isNetworkAvailable(getActivity())) {
                                String mac = checkInternet.getMacId(getActivity());
                                check_cashdrawer(mac);
                            }else{
                                // Without a network the drawer request is skipped and the pager
                                // moves at once.
                                BillSettelment frag2 = new BillSettelment();
                                Settelment.viewPager.setCurrentItem(2);
                            }
                        } else {
                            BillSettelment frag2 = new BillSettelment();
                            Settelment.viewPager.setCurrentItem(2);
                        }
                    }
                }
            }
        });
        return rootView;
    }

    /**
     * Shows a new PIN dialog and wires its pad. evalue drives entry: keys 0 to 9 fill the slot it
     * names and move it on, the back key empties the last filled slot, and the C key empties all
     * of them. Filling slot 4 calls lastdigitconfirm, which sends the PIN. Example: pressing 4, 0,
     * 7, 2 steps evalue through 1, 2, 3, 4 to 5 and sends 4072.
     */
    private void Digit_authorizationPopup() {
        vibe = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        // The pad views below are looked up by id in this dialog, so its layout has to hold every
        // id used here.
        dialog_digitpass = dialog_class.dialog_Digit_authorization(getActivity());
        dialog_digitpass.show();
        // Cancelable, so the back key can close it without a PIN; the bill stays selected and
        // nothing is settled.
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

        // Entry restarts at the first slot for each new dialog.
        evalue = "1";

        txt_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                errormsg.setVisibility(View.GONE);
                vibe.vibrate(100);

                // evalue is compared by identity. This works because it is only ever given string
                // literals, which Java interns, so equal literals are the same object; a value
                // built at run time would match no branch. In state 5 all four slots are filled,
                // and a digit restarts entry at slot 1 while slots 2 to 4 keep their old digits
                // until overwritten.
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
                    // lastdigitconfirm runs before evalue becomes 5. Its request is asynchronous,
                    // so a reply that resets evalue to 1 is handled after this click has finished
                    // and its value stays.
                    lastdigitconfirm();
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
                    lastdigitconfirm();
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
                    lastdigitconfirm();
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
                    lastdigitconfirm();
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
                    lastdigitconfirm();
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
                    lastdigitconfirm();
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
                    // The fourth dot is still filled, since lastdigitconfirm sets bg_img4 itself.
                    lastdigitconfirm();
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
                    lastdigitconfirm();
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
                    lastdigitconfirm();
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
                    lastdigitconfirm();
                    evalue = "5";
                }

            }
        });

        txt_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                errormsg.setVisibility(View.GONE);
                vibe.vibrate(40);
                // Steps back one slot: from 5 it empties slot 4, and so on down to emptying slot 1
                // from 2. At 1 nothing is filled and the key only vibrates.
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
        // Empties every slot and returns entry to slot 1 without vibrating.
        txtV_c.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
     * Joins the four boxes in order into pin_code; with 4, 0, 7 and 2 entered it is 4072. The
     * check is sent only on API level 19 or later.
     */
    public void lastdigitconfirm()
    {
        // Fills the fourth dot here so that every digit key's last step shows it, whether or not
        // that key set it.
        bg_img4.setImageResource(R.drawable.circle_full);
        e1 = et_digit1.getText().toString();
        e2 = et_digit2.getText().toString();
        e3 = et_digit3.getText().toString();
        e4 = et_digit4.getText().toString();
        pin_code = e1 + e2 + e3 + e4;

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            getStaffPermission(pin_code);
        }
    }
    /**
     * Asks the service whether the staff member with this PIN may settle. On success 1 it stores
     * staffname in Login.payment_login, clears the pad, closes the dialog and follows the same
     * drawer-or-settle route as the settle button. Any other success value shows No Permission and
     * clears the pad, leaving the dialog open for another try.
     */
    private void getStaffPermission(final String pincode) {
        String link_default_details = "?check_value=staff_settlePermission&";
        String final_link1_details = "branchid=" + SplashScreen.branchid;
        String final_link2_details = "pincode=" + pincode;
        String concat_link_details = link_default_details + final_link1_details + "&" + final_link2_details;
        String link_staffdetails = url.concat(concat_link_details);
        // The PIN is left out of the logged link
        Log.e("staff_Permission", url.concat(link_default_details + final_link1_details));
        JsonObjectRequest request_staffdetails = new JsonObjectRequest(Request.Method.GET, link_staffdetails, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                int staff_reply_message_number;
                try {
                    staff_reply_message_number = response.getInt(TAG_SUCCESS);
                    if (staff_reply_message_number == 1) {
                        response.getString("staffid");
                        // The staff name from the reply is kept in Login for use beyond this
                        // fragment.
                        Login.payment_login = response.getString("staffname");
                        et_digit1.setText("");
                        et_digit2.setText("");
                        et_digit3.setText("");
                        et_digit4.setText("");
                        bg_img1.setImageResource(R.drawable.circle_blank);
                        bg_img2.setImageResource(R.drawable.circle_blank);
                        bg_img3.setImageResource(R.drawable.circle_blank);
                        bg_img4.setImageResource(R.drawable.circle_blank);
                        evalue = "1";
                        // cancel closes the dialog; the next settle press builds a new one through
                        // Digit_authorizationPopup.
                        dialog_digitpass.cancel();

                        // Same branching as the settle button takes for users who need no PIN.
                        if (Login.cash_drawer_settle_button.equals("Y")) {
                            if(checkInternet.isNetworkAvailable(getActivity())) {
                                String mac = checkInternet.getMacId(getActivity());
                                check_cashdrawer(mac);
                            }else {
                                BillSettelment frag2 = new BillSettelment();
                                Settelment.viewPager.setCurrentItem(2);
                            }
                        } else {
                            BillSettelment frag2 = new BillSettelment();
                            Settelment.viewPager.setCurrentItem(2);
                        }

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
        request_staffdetails.setShouldCache(false);
        VolleySingleton.getInstance(getActivity()).getRequestQueue().add(request_staffdetails);
    }
    /**
     * Asks the main service to open the cash drawer for this machine, branch and user, shows the
     * server's message, then moves the pager to page index 2. That move follows a reply with any
     * success value and also a reply that fails to parse; a connection error only shows a toast
     * and the pager stays where it is.
     */
    private void check_cashdrawer(final String mac) {
        String link_default_cash = "?check_value=open_cash_drawer&";
        String final_link1_cash = "machineid=" + mac;
        String final_link2_cash = "branchid=" + SplashScreen.branchid;
        String final_link3_cash = "login_username=" + Login.username;
        String concat_link_cash = link_default_cash + final_link1_cash + "&" + final_link2_cash + "&" + final_link3_cash;
        // url1, not url, is the base for this request.
        String link_product = url1.concat(concat_link_cash);
        JsonObjectRequest open_cash_drawer = new JsonObjectRequest(Request.Method.GET, link_product, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    String reply;
                    int success = response.getInt(TAG_SUCCESS);
                    if (success == 1) {
                        reply = response.getString("message");
                    } else {
                        reply = response.getString("message");
                    }
                    Toast.makeText(getActivity(), reply, Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    Toast.makeText(getActivity(), R.string.err_in_parsing_data, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    Toast.makeText(getActivity(), R.string.err_in_volley, Toast.LENGTH_SHORT).show();
                }
                BillSettelment frag2 = new BillSettelment();
                Settelment.viewPager.setCurrentItem(2);
            }


        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getActivity(), R.string.err_in_connection, Toast.LENGTH_SHORT).show();
            }
        });
        open_cash_drawer.setShouldCache(false);
        VolleySingleton.getInstance(getActivity()).getRequestQueue().add(open_cash_drawer);
    }

    /**
     * Passes the Uri on when mListener is set; onDetach sets it back to null.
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
     * Binds Table_Order_bill rows and holds the filter state. myitems is the list being shown and
     * is the same object the fragment passed in, so setFilter edits that list in place; arraylist
     * is a copy of every bill taken at construction and is the only source for refilling.
     */
    class Table_orders_Adapter extends RecyclerView.Adapter<Table_orders_Adapter.OnBindHolder>{

        List<Table_Order_bill> myitems;
        Context context;
        private ArrayList<Table_Order_bill> arraylist;

        class OnBindHolder extends RecyclerView.ViewHolder {
            private TextView bill_number,table_number,dine_time,floor_name,total_amount;
            private LinearLayout child_linear;

            public OnBindHolder(View itemView) {
                super(itemView);

                bill_number = (TextView) itemView.findViewById(R.id.bill_number);
                table_number = (TextView) itemView.findViewById(R.id.table_number);
                dine_time = (TextView) itemView.findViewById(R.id.dine_time);
                floor_name = (TextView) itemView.findViewById(R.id.floor_name);
                total_amount = (TextView) itemView.findViewById(R.id.total_amount);
                child_linear = (LinearLayout) itemView.findViewById(R.id.child_linear);

            }
        }
        /**
         * Takes the list by reference for myitems and copies its contents into arraylist, so
         * filtering never loses bills for this adapter.
         */
        public Table_orders_Adapter(FragmentActivity activity, List<Table_Order_bill> table_order_bills) {
            this.context = activity;
            this.myitems = table_order_bills;
            this.arraylist = new ArrayList<Table_Order_bill>();
            this.arraylist.addAll(table_order_bills);
        }

        @Override
        public OnBindHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each row uses table_order_details_child, whose views OnBindHolder looks up once per
            // holder.
            final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.table_order_details_child, parent, false);
            return new OnBindHolder(view);
        }

        @Override
        public void onBindViewHolder(final OnBindHolder holder, final int position) {
            holder.bill_number.setText("Bill No : "+ myitems.get(position).getTbl_billnumber().trim());
            // Visibility is set in both branches because a reused holder may arrive with the label
            // hidden by an earlier row; an empty value uses INVISIBLE, so the label keeps its
            // space.
            if(myitems.get(position).getTbl_number().trim().equals("")){
                holder.table_number.setVisibility(View.INVISIBLE);
            }else {
                holder.table_number.setVisibility(View.VISIBLE);
                holder.table_number.setText("Table No : "+ myitems.get(position).getTbl_number().trim());
            }
            if(myitems.get(position).getTbl_floorname().trim().equals("")){
                holder.floor_name.setVisibility(View.INVISIBLE);
            }else {
                holder.floor_name.setVisibility(View.VISIBLE);
                holder.floor_name.setText("Floor : " + myitems.get(position).getTbl_floorname().trim());
            }
            holder.dine_time.setText("Time : "+ myitems.get(position).getTbl_dinetime().trim());
            holder.total_amount.setText("Amount : "+ myitems.get(position).getTbl_total().trim());

            // With All chosen the floor label is made visible even for an empty floor name,
            // overriding the step above.
            if(floorid_selected_spinner.equals("")){
                holder.floor_name.setVisibility(View.VISIBLE);
            }

            // position is captured at bind time. The tap redraws the old row and then the new one
            // so the highlight moves, and it writes the bill number and total into the static
            // fields straight away.
            holder.child_linear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    notifyItemChanged(selected_position);
                    selected_position =position;
                    bill_number_selected = table_orders_adapter.myitems.get(selected_position).getTbl_billnumber().trim();
                    total_amount_to_pay = table_orders_adapter.myitems.get(selected_position).getTbl_total().trim();
                    notifyItemChanged(selected_position);
                }
            });

            // Both branches are needed because holders are reused: without the reset a recycled
            // view would keep another row's red highlight.
            if (selected_position == position) {
                holder.itemView.setBackgroundColor(Color.parseColor("#f5351b"));
            } else {
                holder.itemView.setBackgroundColor(0);
            }

        }
        // Filters the shown bills by bill number
        public void setFilter(String searchString) {
            // Rebuilds myitems from arraylist with a case-insensitive substring match on the bill
            // number; an empty string restores all bills. Example: bills A101, B202 and A150 with
            // the search a1 keep A101 and A150 in that order.
            searchString = searchString.toLowerCase(Locale.getDefault());
            myitems.clear();
            if (searchString.length() == 0) {
                myitems.addAll(arraylist);
            } else {
                for (Table_Order_bill b : arraylist) {
                    if (b.getTbl_billnumber().toLowerCase(Locale.getDefault()).contains(searchString)) {
                        myitems.add(b);
                    }
                }
            }
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            // Counts the shown list, so after filtering only the matching rows are laid out.
            return myitems.size();
        }
    }
}
