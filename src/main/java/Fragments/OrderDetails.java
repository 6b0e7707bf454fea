/*
 * Shows the items, total and tax lines of the bill chosen in TableOrders.bill_number_selected, and
 * decides how the user moves on to the settlement tab. Each time the fragment becomes visible,
 * all_code picks one of two GET endpoint pairs by Login.default_selected_payment. It fills a
 * RecyclerView through the inner adapter, then chains a second request for discount, service tax
 * and VAT. The settle button either opens a four-digit staff PIN keypad, whose progress is held in
 * the string cursor evalue, or goes on directly. Both routes may ask the server to open a cash
 * drawer before switching Settelment.viewPager to page 2. Every reply arrives through the shared
 * Volley queue and writes into views that onCreateView looked up.
 */
package Fragments;

import Items.Order_Details_bill;

import Support_Class.Check_Network;
import Support_Class.Dialog_class;
import Support_Class.VolleySingleton;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import norlania.explore.counter.counter_exp.Login;
import norlania.explore.counter.counter_exp.R;
import norlania.explore.counter.counter_exp.Settelment;
import norlania.explore.counter.counter_exp.SplashScreen;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment whose state lives in fields shared between the network reply handlers, the keypad
 * listeners and lastdigitconfirm, so a handler sees whatever the last reply or key press left
 * there.
 */
public class OrderDetails extends Fragment {
    /**
     * Bundle keys under which newInstance stores its two strings and onCreate reads them back into
     * mParam1 and mParam2.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Parallel arrays rebuilt from one order_details reply: index h holds row h of the bill, and
     * bill_sl[h] is the 1-based row number as text.
     */
    String[] bill_rate,bill_amount,bill_sl, bill_qty, bill_itemname;
    int handle_success2;
    RecyclerView recyclerView;
    /**
     * JSON key whose integer picks the branch in every reply handler; the values differ by
     * endpoint: 50 or 51 for bill details, 1 or 0 for tax and staff permission, and 1 or anything
     * else for the cash drawer.
     */
    private static final String TAG_SUCCESS = "success";
    private OnFragmentInteractionListener mListener;
    /**
     * Rows handed to the adapter; each successful details reply replaces this list with a new one
     * instead of appending to it.
     */
    List<Order_Details_bill> order_details_bills;
    Order_details_Adapter order_details_adapter;
    /**
     * Keypad cells of the PIN dialog, looked up again from the new dialog every time
     * Digit_authorizationPopup runs.
     */
    LinearLayout btn_9, btn_0, txtV_back, btn_8, btn_7, btn_6, btn_5, btn_4, btn_c, btn_3, btn_2, btn_1;
    TextView txt_login_error;
    Vibrator vibe;
    Dialog dialog_digitpass;
    /**
     * Four single-digit fields; lastdigitconfirm joins their texts in this order to form pin_code.
     */
    EditText et_digit1, et_digit2, et_digit3, et_digit4;
    /**
     * Dot indicators above the keypad: circle_full marks a filled slot and circle_blank an empty
     * one.
     */
    ImageView bg_d1, bg_d2, bg_d3, bg_d4;
    String pin_code, e1, e2, e3, e4;
    View rootView;
    TextView discount_value_text,service_tax_text,vat_value_text;
    /**
     * Base address for the cash drawer request only; the bill, tax and staff permission requests
     * use url below.
     */
    String url1 = SplashScreen.main_link;
    Check_Network checkInternet = new Check_Network();
    private String url = SplashScreen.app_login;
    Dialog dialog;
    /**
     * Total text from the last successful details reply, shown as "Total - <total>/-".
     */
    String bill_total="";
    /**
     * Keypad cursor: "1" to "4" name the next slot to fill and "5" means all four are filled. "0"
     * holds only until the first dialog opens, and Digit_authorizationPopup resets it to "1".
     */
    String evalue = "0";
    Dialog_class dialog_class = new Dialog_class();
    private String mParam1,mParam2;

    /**
     * Factory that packs two strings into the argument bundle, so they survive the framework
     * recreating the fragment.
     */
    public static OrderDetails newInstance(String param1, String param2) {
        OrderDetails fragment = new OrderDetails();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * Public no-argument constructor the framework needs to recreate the fragment; data goes
     * through the argument bundle instead.
     */
    public OrderDetails() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * The pager reports each switch to this tab here, so the bill is fetched again on every visit
     * and a bill picked meanwhile in TableOrders is shown at once.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            all_code();
        }
    }

    /**
     * Offline, nothing happens and no message is shown. With no bill chosen, it clears the rows,
     * total and bill number and hides the tax lines. Payment mode "D" uses getDetails, and any
     * other value uses getCounterDetails and its _cs endpoints.
     */
    private void all_code(){
        if(checkInternet.isNetworkAvailable(getActivity())){
            // An empty string is how a missing bill selection is told apart here.
            if(!TableOrders.bill_number_selected.equals(""))
            {
                if(Login.default_selected_payment.equals("D")){
                    getDetails();
                }
                else{
                    getCounterDetails();
                }
            }
            else {
                Toast.makeText(getActivity(), R.string.select_bill,Toast.LENGTH_SHORT).show();
                // A null adapter removes the rows of any bill shown before, so stale items do not
                // stay on screen.
                recyclerView.setAdapter(null);
                ((TextView)rootView.findViewById(R.id.total_amount)).setText("");
                ((TextView)rootView.findViewById(R.id.bill_number)).setText("");
                // The tax lines belong to the previous bill, so they are hidden along with the
                // rows.
                discount_value_text.setVisibility(View.GONE);
                service_tax_text.setVisibility(View.GONE);
                vat_value_text.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Requests the selected bill's items from bill_detials_cs. Success 50 builds the rows and
     * chains getBilTaxDetails_cs. Success 51 empties the list and shows no_completed_orders. Any
     * other code leaves the screen as it was.
     */
    private void getCounterDetails() {
        String link = url.concat("?check_value=bill_detials_cs&bill_number=" + TableOrders.bill_number_selected);
        Log.e("link1", link);
        JsonObjectRequest request1 = new JsonObjectRequest(Request.Method.GET, link, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // A reply can arrive after the fragment has left its activity; returning then
                // keeps Toast and the adapter from being given a null context.
                if (getActivity() == null) return;
                try {
                    int success = response.getInt(TAG_SUCCESS);
                    // 50 means the bill has order lines to show.
                    if(success==50){
                        bill_total=response.getString("total");
                        JSONArray branch_details = response.getJSONArray("order_details");
                        // Arrays are sized to the reply array. With zero items they are empty and
                        // the adapter shows no rows, but the total and bill number are still
                        // written and the tax request still runs.
                        bill_itemname=new String[branch_details.length()];
                        bill_sl=new String[branch_details.length()];
                        bill_qty=new String[branch_details.length()];
                        bill_rate=new String[branch_details.length()];
                        bill_amount=new String[branch_details.length()];
                        for (int h = 0; h < branch_details.length(); h++) {
                            JSONObject c = branch_details.getJSONObject(h);
                            // Evaluated left to right as integer addition then concatenation: h =
                            // 0 gives 0 + 1 = 1, then "1"; h = 2 gives "3", so serial numbers
                            // start at 1, not "01".
                            bill_sl[h] = h+1 +"";
                            // getString throws JSONException on a missing key. That jumps to the
                            // parse-error toast before the adapter is replaced, so the rows on
                            // screen stay those of the previous reply.
                            bill_itemname[h] = c.getString("bill_itemname");
                            bill_qty[h] = c.getString("bill_qty");
                            bill_rate[h] = c.getString("bill_rate");
                            bill_amount[h] = c.getString("bill_amount");
                        }
                        recyclerView.setVisibility(View.VISIBLE);
                        order_details_bills =new ArrayList<>();

                        // Second pass turns the parallel arrays into Order_Details_bill objects in
                        // the same order, so row i on screen is item i of the reply.
                        for(int i=0; i<bill_itemname.length;i++)
                        {
                            Order_Details_bill tableOrderBill = new Order_Details_bill(bill_sl[i],bill_itemname[i],bill_qty[i],bill_rate[i],bill_amount[i]);
                            order_details_bills.add(tableOrderBill);
                        }
                        // Declares that item changes do not alter the RecyclerView's own size,
                        // letting it skip relayout of itself when rows change.
                        recyclerView.setHasFixedSize(true);

                        ((TextView)rootView.findViewById(R.id.total_amount)).setText("Total - ".concat(bill_total).concat("/-"));
                        ((TextView)rootView.findViewById(R.id.bill_number)).setText("Bill number - ".concat(TableOrders.bill_number_selected));

                        // A new adapter and layout manager are built on every successful reply
                        // rather than updating the previous ones.
                        order_details_adapter = new Order_details_Adapter(getActivity(),order_details_bills);
                        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
                        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                        recyclerView.setLayoutManager(linearLayoutManager);
                        recyclerView.setAdapter(order_details_adapter);

                        // The tax lookup starts only once items are shown, so tax lines appear
                        // only for bills whose details loaded; it uses the bill number current at
                        // this moment.
                        getBilTaxDetails_cs(TableOrders.bill_number_selected);

                    }
                    else  if(success==51){
                        // 51 means no completed orders. A layout manager is still set, so the
                        // RecyclerView has one even if this is the first reply it gets; total and
                        // bill number text are left untouched here.
                        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
                        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                        recyclerView.setLayoutManager(linearLayoutManager);
                        recyclerView.setAdapter(null);
                        Toast.makeText(getActivity(), R.string.no_completed_orders, Toast.LENGTH_SHORT).show();
                        discount_value_text.setVisibility(View.GONE);
                        service_tax_text.setVisibility(View.GONE);
                        vat_value_text.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    Toast.makeText(getActivity(), R.string.err_in_parsing_data, Toast.LENGTH_SHORT).show();
                }
                catch (Exception e1){
                    Toast.makeText(getActivity(), R.string.err_in_volley, Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Same detached-fragment guard as the success path.
                if (getActivity() == null) return;
                Toast.makeText(getActivity(), R.string.err_in_connection, Toast.LENGTH_SHORT).show();
            }
        });
        // Caching is off, so each visit reads the bill's current state from the server rather than
        // an earlier copy.
        request1.setShouldCache(false);
        VolleySingleton.getInstance(getActivity()).getRequestQueue().add(request1);
    }

    /**
     * Requests discount, service tax and VAT for the given bill from bill_tax_details_cs. Success
     * 1 shows three labelled lines, 0 hides them, and other codes leave them as they were. The
     * query key here is billnumber, not bill_number as in the details request.
     */
    private void getBilTaxDetails_cs(String bill_number_selected) {
        String link = url.concat("?check_value=bill_tax_details_cs&billnumber=" + bill_number_selected);
        Log.e("link1", link);
        JsonObjectRequest bill_tax_details = new JsonObjectRequest(Request.Method.GET, link, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Guard against a reply delivered after the fragment left its activity.
                if (getActivity() == null) return;
                try {
                    int success = response.getInt(TAG_SUCCESS);
                    // The three values are shown as the server sends them, e.g. discount "10"
                    // becomes "Discount : 10", with no parsing or rounding.
                    if(success==1){
                        String discount=response.getString("discount");
                        String servicetax=response.getString("sctax");
                        String vat=response.getString("vat");

                        discount_value_text.setVisibility(View.VISIBLE);
                        service_tax_text.setVisibility(View.VISIBLE);
                        vat_value_text.setVisibility(View.VISIBLE);

                        discount_value_text.setText("Discount : ".concat(discount));
                        service_tax_text.setText("Service Tax : ".concat(servicetax));
                        vat_value_text.setText("Vat : ".concat(vat));
                    }
                    else if(success==0){
                        discount_value_text.setVisibility(View.GONE);
                        service_tax_text.setVisibility(View.GONE);
                        vat_value_text.setVisibility(View.GONE);

                    }
                } catch (JSONException e) {
                    Toast.makeText(getActivity(), R.string.err_in_parsing_data, Toast.LENGTH_SHORT).show();
                }
                catch (Exception e1){
                    Toast.makeText(getActivity(), R.string.err_in_volley, Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null) return;
                Toast.makeText(getActivity(), R.string.err_in_connection, Toast.LENGTH_SHORT).show();
            }
        });
        bill_tax_details.setShouldCache(false);
        // Arguments are initial timeout, maximum retries and backoff multiplier. Zero retries
        // means a failed tax request reaches the error listener after one attempt instead of being
        // re-sent.
        bill_tax_details.setRetryPolicy(
                new DefaultRetryPolicy(0, 0,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(getActivity()).getRequestQueue().add(bill_tax_details);
    }

    /**
     * Same flow as getCounterDetails but against the bill_detials endpoint, chaining
     * getBilTaxDetails. all_code uses it when Login.default_selected_payment is "D".
     */
    private void getDetails() {
        String link = url.concat("?check_value=bill_detials&bill_number=" + TableOrders.bill_number_selected);
        JsonObjectRequest request1 = new JsonObjectRequest(Request.Method.GET, link, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Guard against a reply delivered after the fragment left its activity.
                if (getActivity() == null) return;
                try {
                    int success = response.getInt(TAG_SUCCESS);
                    // 50 means the bill has order lines; the parsing below mirrors the counter
                    // variant field for field.
                    if(success==50){
                        bill_total=response.getString("total");
                        JSONArray branch_details = response.getJSONArray("order_details");
                        bill_itemname=new String[branch_details.length()];
                        bill_sl=new String[branch_details.length()];
                        bill_qty=new String[branch_details.length()];
                        bill_rate=new String[branch_details.length()];
                        bill_amount=new String[branch_details.length()];
                        for (int h = 0; h < branch_details.length(); h++) {
                            JSONObject c = branch_details.getJSONObject(h);
                            // Same 1-based numbering as the counter variant: h = 0 becomes "1".
                            bill_sl[h] = h+1 +"";
                            bill_itemname[h] = c.getString("bill_itemname");
                            bill_qty[h] = c.getString("bill_qty");
                            bill_rate[h] = c.getString("bill_rate");
                            bill_amount[h] = c.getString("bill_amount");
                        }
                        recyclerView.setVisibility(View.VISIBLE);
                        order_details_bills =new ArrayList<>();

                        for(int i=0; i<bill_itemname.length;i++)
                        {
                            Order_Details_bill tableOrderBill = new Order_Details_bill(bill_sl[i],bill_itemname[i],bill_qty[i],bill_rate[i],bill_amount[i]);
                            order_details_bills.add(tableOrderBill);
                        }
                        recyclerView.setHasFixedSize(true);

                        ((TextView)rootView.findViewById(R.id.total_amount)).setText("Total - ".concat(bill_total).concat("/-"));
                        ((TextView)rootView.findViewById(R.id.bill_number)).setText("Bill number - ".concat(TableOrders.bill_number_selected));

                        // Fresh adapter over the new list; the earlier adapter and its list are
                        // replaced, not merged.
                        order_details_adapter = new Order_details_Adapter(getActivity(),order_details_bills);
                        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
                        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                        recyclerView.setLayoutManager(linearLayoutManager);
                        recyclerView.setAdapter(order_details_adapter);

                        // Chains the matching non-_cs tax lookup, so the two requests of a mode
                        // always pair up.
                        getBilTaxDetails(TableOrders.bill_number_selected);

                    }
                    else  if(success==51){
                        // 51 clears the rows and hides the tax lines, the same as in the counter
                        // variant.
                        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
                        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                        recyclerView.setLayoutManager(linearLayoutManager);
                        recyclerView.setAdapter(null);
                        Toast.makeText(getActivity(), R.string.no_completed_orders, Toast.LENGTH_SHORT).show();
                        discount_value_text.setVisibility(View.GONE);
                        service_tax_text.setVisibility(View.GONE);
                        vat_value_text.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    Toast.makeText(getActivity(), R.string.err_in_parsing_data, Toast.LENGTH_SHORT).show();
                }
                catch (Exception e1){
                    Toast.makeText(getActivity(), R.string.err_in_volley, Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null) return;
                Toast.makeText(getActivity(), R.string.err_in_connection, Toast.LENGTH_SHORT).show();
            }
        });
        request1.setShouldCache(false);
        VolleySingleton.getInstance(getActivity()).getRequestQueue().add(request1);
    }

    /**
     * Tax lookup for payment mode "D"; reply handling matches getBilTaxDetails_cs exactly, only
     * the check_value differs.
     */
    private void getBilTaxDetails(String bill_number_selected) {
        String link = url.concat("?check_value=bill_tax_details&billnumber=" + bill_number_selected);
        Log.e("link1", link);
        JsonObjectRequest bill_tax_details = new JsonObjectRequest(Request.Method.GET, link, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (getActivity() == null) return;
                try {
                    int success = response.getInt(TAG_SUCCESS);
                    // 1 shows the three tax lines; 0 hides them; any other code changes nothing.
                    if(success==1){
                        String discount=response.getString("discount");
                        String servicetax=response.getString("sctax");
                        String vat=response.getString("vat");

                        discount_value_text.setVisibility(View.VISIBLE);
                        service_tax_text.setVisibility(View.VISIBLE);
                        vat_value_text.setVisibility(View.VISIBLE);

                        discount_value_text.setText("Discount : ".concat(discount));
                        service_tax_text.setText("Service Tax : ".concat(servicetax));
                        vat_value_text.setText("Vat : ".concat(vat));
                    }
                    else if(success==0){
                        discount_value_text.setVisibility(View.GONE);
                        service_tax_text.setVisibility(View.GONE);
                        vat_value_text.setVisibility(View.GONE);

                    }
                } catch (JSONException e) {
                    Toast.makeText(getActivity(), R.string.err_in_parsing_data, Toast.LENGTH_SHORT).show();
                }
                catch (Exception e1){
                    Toast.makeText(getActivity(), R.string.err_in_volley, Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null) return;
                Toast.makeText(getActivity(), R.string.err_in_connection, Toast.LENGTH_SHORT).show();
            }
        });
        bill_tax_details.setShouldCache(false);
        // Zero retries, as in the _cs tax request: one attempt, then the error toast.
        bill_tax_details.setRetryPolicy(
                new DefaultRetryPolicy(0, 0,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(getActivity()).getRequestQueue().add(bill_tax_details);
    }

    /**
     * Unpacks the strings stored by newInstance; with no arguments both stay null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    /**
     * Inflates the layout, looks up the views that every reply handler writes to, and wires the
     * two buttons. The handlers depend on rootView and the three tax TextViews set here.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_order_details, container, false);
        // The soft input mode is set on the activity's window, so it also applies to other
        // fragments sharing that window.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // The RecyclerView and tax labels are kept in fields because the reply handlers use them
        // long after this method returns.
        recyclerView = (RecyclerView)rootView.findViewById(R.id.recyclerview);
        discount_value_text = (TextView)rootView.findViewById(R.id.discount_value);
        service_tax_text = (TextView)rootView.findViewById(R.id.servicetaxavalue);
        vat_value_text = (TextView)rootView.findViewById(R.id.vat_value);

        // Takes the user back to the pager's first page, where a bill is chosen.
        rootView.findViewById(R.id.print_details).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TableOrders fragment = new TableOrders();
                Settelment.viewPager.setCurrentItem(0);
            }
        });
        // Checks run in order: no bill selected clears the screen; Login.android_login "N"
        // requires the staff PIN first; otherwise, with cash_drawer_settle_button "Y" and a
        // network, the drawer request runs before moving on; in every other case it goes straight
        // to page 2.
        rootView.findViewById(R.id.settle_order).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With an empty selection the rows, total and bill number are cleared but the tax
                // lines are left as they were.
                if(TableOrders.bill_number_selected.equals("")){
                    Toast.makeText(getActivity(), R.string.select_bill, Toast.LENGTH_SHORT).show();
                    recyclerView.setAdapter(null);
                    ((TextView)rootView.findViewById(R.id.total_amount)).setText("");
                    ((TextView)rootView.findViewById(R.id.bill_number)).setText("");
                }
                else if(Login.android_login.equals("N")){
                    Digit_authorizationPopup();
                }
                else {
                    if(Login.cash_drawer_settle_button.equals("Y")){
                        // Offline, the drawer request is skipped and the settlement page opens at
                        // once, so settling does not wait on the network.
                        if (checkInternet.isNetworkAvailable(getActivity())) {
                            // Passed to the drawer endpoint as machineid to identify this device.
                            String mac = checkInternet.getMacId(getActivity());
                            check_cashdrawer(mac);
                        }
                        else {
                            BillSettelment fragment = new BillSettelment();
                            Settelment.viewPager.setCurrentItem(2);
                        }

                    }
                    else {
                        BillSettelment fragment = new BillSettelment();
                        Settelment.viewPager.setCurrentItem(2);
                    }
                }
            }
        });

        return rootView;
    }

    /*
        Digit authorization pop_up for staff settle permission
     */
    private void Digit_authorizationPopup(){
        // Builds a new dialog on every call and rebinds all keypad fields to its views, so the
        // listeners below always act on the dialog currently shown.
        vibe = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        // The layout comes from Dialog_class and must contain every id looked up below, or the
        // casts and listener calls fail.
        dialog_digitpass = dialog_class.dialog_Digit_authorization(getActivity());
        dialog_digitpass.show();
        // Cancelable, so the back key closes it; the cursor stays where it was until the next open
        // resets it.
        dialog_digitpass.setCancelable(true);

        et_digit1= (EditText) dialog_digitpass.findViewById(R.id.edt_pin1);
        et_digit2=(EditText)dialog_digitpass.findViewById(R.id.edt_pin2);
        et_digit3=(EditText)dialog_digitpass.findViewById(R.id.edt_pin3);
        et_digit4=(EditText)dialog_digitpass.findViewById(R.id.edt_pin4);

        bg_d1 = (ImageView) dialog_digitpass.findViewById(R.id.img_pin1);
        bg_d2 = (ImageView)dialog_digitpass.findViewById(R.id.img_pin2);
        bg_d3 = (ImageView) dialog_digitpass.findViewById(R.id.img_pin3);
        bg_d4 = (ImageView) dialog_digitpass.findViewById(R.id.img_pin4);

        txt_login_error = (TextView) dialog_digitpass.findViewById(R.id.txt_login_error);

        btn_1 = (LinearLayout) dialog_digitpass.findViewById(R.id.txtV_1);
        btn_2 = (LinearLayout) dialog_digitpass.findViewById(R.id.txtV_2);
        btn_3 = (LinearLayout) dialog_digitpass.findViewById(R.id.txtV_3);
        btn_4 = (LinearLayout) dialog_digitpass.findViewById(R.id.txtV_4);
        btn_5 = (LinearLayout) dialog_digitpass.findViewById(R.id.txtV_5);
        btn_6 = (LinearLayout) dialog_digitpass.findViewById(R.id.txtV_6);
        btn_7 = (LinearLayout) dialog_digitpass.findViewById(R.id.txtV_7);
        btn_8 = (LinearLayout) dialog_digitpass.findViewById(R.id.txtV_8);
        btn_9 = (LinearLayout) dialog_digitpass.findViewById(R.id.txtV_9);
        btn_0 = (LinearLayout) dialog_digitpass.findViewById(R.id.txtV_0);
        txtV_back = (LinearLayout) dialog_digitpass.findViewById(R.id.txtV_clear);
        btn_c = (LinearLayout) dialog_digitpass.findViewById(R.id.txtV_c);

        // Resets the cursor so a reopened dialog starts at the first slot even if the previous one
        // was closed mid-entry.
        evalue="1";
        // Every digit key uses the same stepping: at "1" or "5" it writes slot 1, at "2" to "4" it
        // writes that slot, and at "4" it also submits. Setting "5" after lastdigitconfirm is fine
        // because the server reply is delivered later and its reset to "1" lands afterwards.
        btn_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txt_login_error.setVisibility(View.GONE);
                // Key 1 vibrates for 100 ms, the other digit keys for 80 ms and the back key for
                // 40 ms.
                vibe.vibrate(100);
                // From "5", a new digit starts over at slot 1. E.g. after 1234 was sent, pressing
                // 9 writes "9" into slot 1 only, and slots 2 to 4 keep 2, 3 and 4 until
                // overwritten.
                if(evalue=="1"||evalue=="5"){
                    et_digit1.setText("1");
                    bg_d1.setImageResource(R.drawable.circle_full);
                    evalue="2";
                }
                else if(evalue=="2"){
                    et_digit2.setText("1");
                    bg_d2.setImageResource(R.drawable.circle_full);
                    evalue="3";
                }
                else if(evalue=="3"){
                    et_digit3.setText("1");
                    bg_d3.setImageResource(R.drawable.circle_full);
                    evalue="4";
                }
                else if(evalue=="4"){
                    et_digit4.setText("1");
                    bg_d4.setImageResource(R.drawable.circle_full);
                    // Submits the four digits as they stand once the fourth one is in.
                    lastdigitconfirm();
                    evalue="5";
                }
            }
        });

        // Same slot stepping as key 1, entering 2.
        btn_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txt_login_error.setVisibility(View.GONE);
                vibe.vibrate(80);
                // From "1" or "5", 2 goes into slot 1 and the cursor moves to "2".
                if(evalue=="1"||evalue=="5"){
                    et_digit1.setText("2");
                    evalue="2";
                    bg_d1.setImageResource(R.drawable.circle_full);
                }
                else if(evalue=="2"){
                    et_digit2.setText("2");
                    bg_d2.setImageResource(R.drawable.circle_full);
                    evalue="3";
                }
                else if(evalue=="3"){
                    et_digit3.setText("2");
                    bg_d3.setImageResource(R.drawable.circle_full);
                    evalue="4";
                }
                else if(evalue=="4"){
                    et_digit4.setText("2");
                    bg_d4.setImageResource(R.drawable.circle_full);
                    // Fourth digit in: the pin is read from the four fields and sent.
                    lastdigitconfirm();
                    evalue="5";
                }
            }
        });
        // Same slot stepping as key 1, entering 3.
        btn_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txt_login_error.setVisibility(View.GONE);
                vibe.vibrate(80);
                if(evalue=="1"||evalue=="5"){
                    et_digit1.setText("3");
                    bg_d1.setImageResource(R.drawable.circle_full);
                    evalue="2";
                }
                else if(evalue=="2"){
                    et_digit2.setText("3");
                    bg_d2.setImageResource(R.drawable.circle_full);
                    evalue="3";
                }
                else if(evalue=="3"){
                    et_digit3.setText("3");
                    bg_d3.setImageResource(R.drawable.circle_full);
                    evalue="4";
                }
                else if(evalue=="4"){
                    et_digit4.setText("3");
                    bg_d4.setImageResource(R.drawable.circle_full);
                    lastdigitconfirm();
                    evalue="5";
                }
            }
        });
        // Same slot stepping as key 1, entering 4.
        btn_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txt_login_error.setVisibility(View.GONE);
                vibe.vibrate(80);
                if(evalue=="1"||evalue=="5"){
                    et_digit1.setText("4");
                    bg_d1.setImageResource(R.drawable.circle_full);
                    evalue="2";
                }
                else if(evalue=="2"){
                    et_digit2.setText("4");
                    bg_d2.setImageResource(R.drawable.circle_full);
                    evalue="3";
                }
                else if(evalue=="3"){
                    et_digit3.setText("4");
                    bg_d3.setImageResource(R.drawable.circle_full);
                    evalue="4";
                }
                else if(evalue=="4"){
                    et_digit4.setText("4");
                    bg_d4.setImageResource(R.drawable.circle_full);
                    lastdigitconfirm();
                    evalue="5";
                }
            }
        });

        // Same slot stepping as key 1, entering 5.
        btn_5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txt_login_error.setVisibility(View.GONE);
                vibe.vibrate(80);
                if(evalue=="1"||evalue=="5"){
                    et_digit1.setText("5");
                    bg_d1.setImageResource(R.drawable.circle_full);
                    evalue="2";
                }
                else if(evalue=="2"){
                    et_digit2.setText("5");
                    bg_d2.setImageResource(R.drawable.circle_full);
                    evalue="3";
                }
                else if(evalue=="3"){
                    et_digit3.setText("5");
                    bg_d3.setImageResource(R.drawable.circle_full);
                    evalue="4";
                }
                else if(evalue=="4"){
                    et_digit4.setText("5");
                    bg_d4.setImageResource(R.drawable.circle_full);
                    lastdigitconfirm();
                    evalue="5";
                }
            }
        });
        // Same slot stepping as key 1, entering 6.
        btn_6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txt_login_error.setVisibility(View.GONE);
                vibe.vibrate(80);
                if(evalue=="1"||evalue=="5"){
                    et_digit1.setText("6");
                    bg_d1.setImageResource(R.drawable.circle_full);
                    evalue="2";
                }
                else if(evalue=="2"){
                    et_digit2.setText("6");
                    bg_d2.setImageResource(R.drawable.circle_full);
                    evalue="3";
                }
                else if(evalue=="3"){
                    et_digit3.setText("6");
                    bg_d3.setImageResource(R.drawable.circle_full);
                    evalue="4";
                }
                else if(evalue=="4"){
                    et_digit4.setText("6");
                    bg_d4.setImageResource(R.drawable.circle_full);
                    lastdigitconfirm();
                    evalue="5";
                }
            }
        });
        // Same slot stepping as key 1, entering 7.
        btn_7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txt_login_error.setVisibility(View.GONE);
                vibe.vibrate(80);
                if(evalue=="1"||evalue=="5"){
                    et_digit1.setText("7");
                    bg_d1.setImageResource(R.drawable.circle_full);
                    evalue="2";
                }
                else if(evalue=="2"){
                    et_digit2.setText("7");
                    bg_d2.setImageResource(R.drawable.circle_full);
                    evalue="3";
                }
                else if(evalue=="3"){
                    et_digit3.setText("7");
                    bg_d3.setImageResource(R.drawable.circle_full);
                    evalue="4";
                }
                else if(evalue=="4"){
                    // lastdigitconfirm fills the fourth dot itself, so this branch still shows it
                    // as filled like the others.
                    et_digit4.setText("7");
                    lastdigitconfirm();
                    evalue="5";
                }
            }
        });
        // Same slot stepping as key 1, entering 8.
        btn_8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txt_login_error.setVisibility(View.GONE);
                vibe.vibrate(80);
                if(evalue=="1"||evalue=="5"){
                    et_digit1.setText("8");
                    bg_d1.setImageResource(R.drawable.circle_full);
                    evalue="2";
                }
                else if(evalue=="2"){
                    et_digit2.setText("8");
                    bg_d2.setImageResource(R.drawable.circle_full);
                    evalue="3";
                }
                else if(evalue=="3"){
                    et_digit3.setText("8");
                    bg_d3.setImageResource(R.drawable.circle_full);
                    evalue="4";
                }
                else if(evalue=="4"){
                    et_digit4.setText("8");
                    bg_d4.setImageResource(R.drawable.circle_full);
                    lastdigitconfirm();
                    evalue="5";
                }
            }
        });
        // Same slot stepping as key 1, entering 9.
        btn_9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txt_login_error.setVisibility(View.GONE);
                vibe.vibrate(80);
                if(evalue=="1"||evalue=="5"){
                    et_digit1.setText("9");
                    bg_d1.setImageResource(R.drawable.circle_full);
                    evalue="2";
                }
                else if(evalue=="2"){
                    et_digit2.setText("9");
                    bg_d2.setImageResource(R.drawable.circle_full);
                    evalue="3";
                }
                else if(evalue=="3"){
                    et_digit3.setText("9");
                    bg_d3.setImageResource(R.drawable.circle_full);
                    evalue="4";
                }
                else if(evalue=="4"){
                    et_digit4.setText("9");
                    bg_d4.setImageResource(R.drawable.circle_full);
                    lastdigitconfirm();
                    evalue="5";
                }
            }
        });
        // Same slot stepping as key 1, entering 0, which is stored as the text "0" like any other
        // digit.
        btn_0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txt_login_error.setVisibility(View.GONE);
                vibe.vibrate(80);
                if(evalue=="1"||evalue=="5"){
                    et_digit1.setText("0");
                    bg_d1.setImageResource(R.drawable.circle_full);
                    evalue="2";
                }
                else if(evalue=="2"){
                    et_digit2.setText("0");
                    bg_d2.setImageResource(R.drawable.circle_full);
                    evalue="3";
                }
                else if(evalue=="3"){
                    et_digit3.setText("0");
                    bg_d3.setImageResource(R.drawable.circle_full);
                    evalue="4";
                }
                else if(evalue=="4"){
                    et_digit4.setText("0");
                    bg_d4.setImageResource(R.drawable.circle_full);
                    lastdigitconfirm();
                    evalue="5";
                }
            }
        });
        // Back clears the most recently filled slot and steps the cursor back one place; at "1" it
        // does nothing. From "5" it clears slot 4, so the last digit can be changed and
        // resubmitted.
        txtV_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txt_login_error.setVisibility(View.GONE);
                vibe.vibrate(40);
                if(evalue=="5"){
                    et_digit4.setText("");
                    bg_d4.setImageResource(R.drawable.circle_blank);
                    evalue="4";
                }
                else if(evalue=="4"){
                    et_digit3.setText("");
                    bg_d3.setImageResource(R.drawable.circle_blank);
                    evalue="3";
                }
                else if(evalue=="3"){
                    et_digit2.setText("");
                    bg_d2.setImageResource(R.drawable.circle_blank);
                    evalue="2";
                }
                else if(evalue=="2"){
                    et_digit1.setText("");
                    bg_d1.setImageResource(R.drawable.circle_blank);
                    evalue="1";
                }
            }
        });
        // Clear empties all four slots and returns the cursor to "1" in one press; unlike the
        // other keys it does not vibrate.
        btn_c.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txt_login_error.setVisibility(View.GONE);
                et_digit1.setText("");
                et_digit2.setText("");
                et_digit3.setText("");
                et_digit4.setText("");
                bg_d1.setImageResource(R.drawable.circle_blank);
                bg_d2.setImageResource(R.drawable.circle_blank);
                bg_d3.setImageResource(R.drawable.circle_blank);
                bg_d4.setImageResource(R.drawable.circle_blank);
                evalue="1";
            }
        });
    }

    /**
     * Joins the four field texts in order, e.g. 4, 0, 7, 2 gives "4072". After a restart from "5",
     * untouched slots still hold their earlier digits, and those are what get joined.
     */
    public void lastdigitconfirm(){
        bg_d4.setImageResource(R.drawable.circle_full);
        e1=et_digit1.getText().toString();
        e2=et_digit2.getText().toString();
        e3=et_digit3.getText().toString();
        e4=et_digit4.getText().toString();
        pin_code =e1+e2+e3+e4;
        // The request is sent only when the device runs API level 19 or later.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            getStaffPermission(pin_code);
        }
    }

    /**
     * Sends branch and PIN to staff_settlePermission. Success 1 stores the staff name, clears the
     * keypad, closes the dialog and continues exactly as the settle button does without a PIN. Any
     * other code shows "No Permission" and clears the keypad for another try.
     */
    private void getStaffPermission(String pincode) {
        String link = url.concat("?check_value=staff_settlePermission&branchid="+SplashScreen.branchid+"&pincode="+pincode);
        // the pin is left out of the log
        Log.e("staff_Permission", url.concat("?check_value=staff_settlePermission&branchid="+SplashScreen.branchid));
        JsonObjectRequest request_staffdetails = new JsonObjectRequest(Request.Method.GET, link, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    int success = response.getInt(TAG_SUCCESS);
                    if (success == 1) {
                        // The value is not kept, but getString throws when staffid is absent, so
                        // such a reply goes to the catch before the dialog is closed.
                        response.getString("staffid");
                        // Stored in the static Login.payment_login, where code outside this
                        // fragment can read it.
                        Login.payment_login= response.getString("staffname");

                        et_digit1.setText("");
                        et_digit2.setText("");
                        et_digit3.setText("");
                        et_digit4.setText("");
                        bg_d1.setImageResource(R.drawable.circle_blank);
                        bg_d2.setImageResource(R.drawable.circle_blank);
                        bg_d3.setImageResource(R.drawable.circle_blank);
                        bg_d4.setImageResource(R.drawable.circle_blank);
                        // Keypad reset before cancel so the cursor and dots are blank in the state
                        // the next open builds on.
                        evalue="1";
                        dialog_digitpass.cancel();

                        // Same routing as the settle button's no-PIN branch: a cash drawer request
                        // only when the setting is "Y" and the device is online.
                        if(Login.cash_drawer_settle_button.equals("Y")){
                            if (checkInternet.isNetworkAvailable(getActivity())) {
                                String mac = checkInternet.getMacId(getActivity());
                                check_cashdrawer(mac);
                            }
                            else {
                                BillSettelment fragment = new BillSettelment();
                                Settelment.viewPager.setCurrentItem(2);
                            }

                        }
                        else {
                            BillSettelment fragment = new BillSettelment();
                            Settelment.viewPager.setCurrentItem(2);
                        }


                    } else {
                        // The dialog stays open, so a wrong PIN can be typed again at once from
                        // slot 1.
                        txt_login_error.setText("No Permission");
                        txt_login_error.setVisibility(View.VISIBLE);
                        et_digit1.setText("");
                        et_digit2.setText("");
                        et_digit3.setText("");
                        et_digit4.setText("");
                        bg_d1.setImageResource(R.drawable.circle_blank);
                        bg_d2.setImageResource(R.drawable.circle_blank);
                        bg_d3.setImageResource(R.drawable.circle_blank);
                        bg_d4.setImageResource(R.drawable.circle_blank);
                        evalue = "1";
                    }
                } catch (JSONException e) {
                    Toast.makeText(getActivity(), R.string.report_application, Toast.LENGTH_SHORT).show();
                }
                catch (Exception e1){
                    Toast.makeText(getActivity(), R.string.prblm_in_network, Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure shows the checkphp toast and leaves the dialog and digits as
                // they were.
                Toast.makeText(getActivity(), R.string.checkphp, Toast.LENGTH_SHORT).show();
            }
        });
        request_staffdetails.setShouldCache(false);
        VolleySingleton.getInstance(getActivity()).getRequestQueue().add(request_staffdetails);
    }

    //Check cash drawer
    private void check_cashdrawer(String mac) {
        // Only the username is URI-encoded; the MAC id and branch id are concatenated as they are.
        String link = url1.concat("?check_value=open_cash_drawer&machineid="+mac+"&branchid="+ SplashScreen.branchid+"&login_username="+ Uri.encode(Login.username));
        Log.e("linkcash", link);
        JsonObjectRequest open_cash_drawer = new JsonObjectRequest(Request.Method.GET, link, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The whole reply is logged before parsing, so a malformed reply is still visible
                // in the log.
                Log.e("linkcashresp", String.valueOf(response));
                try {
                    String reply;
                    int success = response.getInt(TAG_SUCCESS);
                    // Both branches read message, so the server's text is shown whether success is
                    // 1 or not.
                    if (success == 1) {
                        reply = response.getString("message");
                    }else {
                        reply = response.getString("message");
                    }
                    Toast.makeText(getActivity(), reply, Toast.LENGTH_SHORT).show();
                } catch (JSONException e1) {
                    Toast.makeText(getActivity(), R.string.err_in_parsing_data, Toast.LENGTH_SHORT).show();
                }
                catch (Exception e1){
                    Toast.makeText(getActivity(), R.string.err_in_volley, Toast.LENGTH_SHORT).show();
                }
                // Navigation runs after the try/catch, so the settlement page opens even when the
                // reply failed to parse; only a network error keeps the user on this page.
                BillSettelment fragment = new BillSettelment();
                Settelment.viewPager.setCurrentItem(2);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a connection error only a toast is shown; the pager does not move.
                Toast.makeText(getActivity(), R.string.err_in_connection, Toast.LENGTH_SHORT).show();
            }
        });
        // Caching is off so every settle press sends a fresh drawer request.
        open_cash_drawer.setShouldCache(false);
        VolleySingleton.getInstance(getActivity()).getRequestQueue().add(open_cash_drawer);
    }
    /**
     * Forwards the Uri to the listener only while one is set; onDetach clears it.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onDetach() {
        // Dropping the listener on detach keeps the fragment from calling into an activity it no
        // longer belongs to.
        super.onDetach();
        mListener = null;
    }
    /**
     * Callback for the hosting activity, taking a Uri as its only argument.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Adapter over Order_Details_bill rows; it stores the list it is given, not a copy, so later
     * changes to that list reach the adapter.
     */
    class Order_details_Adapter extends RecyclerView.Adapter<Order_details_Adapter.OnBindHolder> {
        Context context;
        List<Order_Details_bill> myitems;
        public Order_details_Adapter(FragmentActivity activity, List<Order_Details_bill> order_details_bills) {
            this.context = activity;
            this.myitems=order_details_bills;
        }

        @Override
        public Order_details_Adapter.OnBindHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflates one row per holder without attaching it, since RecyclerView adds the view
            // itself.
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.order_details_child_layout, parent, false);
            return new Order_details_Adapter.OnBindHolder(view);
        }

        @Override
        public void onBindViewHolder(Order_details_Adapter.OnBindHolder holder, int position) {
            // Each value is trimmed before display, so spaces around the server's strings do not
            // shift the columns.
            holder.sl.setText(myitems.get(position).getSl().trim());
            holder.name.setText(myitems.get(position).getName().trim());
            holder.qty.setText(myitems.get(position).getQty().trim());
            holder.rate.setText(myitems.get(position).getRate().trim());
            holder.amount.setText(myitems.get(position).getAmount().trim());
        }

        @Override
        public int getItemCount() {
            return myitems.size();
        }

        /**
         * Holds the five column views of one row, looked up once so binding does not search the
         * layout again.
         */
        class OnBindHolder extends RecyclerView.ViewHolder {
            private TextView sl,name,qty,rate,amount;

            public OnBindHolder(View itemView) {
                super(itemView);
                sl = (TextView) itemView.findViewById(R.id.sl_order);
                name = (TextView) itemView.findViewById(R.id.name_order);
                qty = (TextView) itemView.findViewById(R.id.qty_order);
                rate = (TextView) itemView.findViewById(R.id.rate_order);
                amount = (TextView) itemView.findViewById(R.id.amount_order);
            }
        }
    }
}
