/*
 * Shows the pending counter bills for the selected day, lets the user pick one to see its items or
 * go on to settle it, and cancels item quantities from the chosen bill. Tapping a bill row loads
 * its items into a second list, where each quantity can be lowered and raised back up to its
 * original value; the edits are stored in the rows of the item adapter's list. Cancelling first
 * fetches the cancel reasons, then opens a dialog for a reason and an authorisation code, checks
 * the code on the server, and sends the changed serials and quantities as comma-joined strings
 * before reloading the bill. Every step is an asynchronous Volley callback, so fields such as
 * selected_billl, selected_reason and staffId_selected carry state from one step to the next and
 * must be set in that order.
 */
package norlania.explore.counter.counter_exp;

import Items.CounterBill;
import Items.Order_Details_bill;

import Support_Class.Dialog_class;
import Support_Class.ProgressShow;
import Support_Class.VolleySingleton;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps all screen state in fields because each server call answers asynchronously and later
 * callbacks read what earlier ones stored. Both adapters are inner classes so they can set
 * selected_billl and call getCounterDetails directly.
 */
public class Counter_payment_pend extends AppCompatActivity {


    /**
     * Bill list for the day, filled by getBills through a BillAdapter.
     */
    RecyclerView recycle_bill;
    /**
     * total and billnmbr show the chosen bill's header, while cancel_kot and settle are text views
     * used as action buttons.
     */
    TextView total, billnmbr, cancel_kot, settle;
    /**
     * Backing list for BillAdapter. It is cleared at the start of getBills so a reload does not
     * duplicate rows.
     */
    List<CounterBill> billList = new ArrayList<>();
    /**
     * Item rows of the selected bill. A fresh list replaces it on each successful details load,
     * and each row starts with a new quantity of "-1", meaning unchanged.
     */
    List<Order_Details_bill> order_details_bills = new ArrayList<>();
    /**
     * Key read from most responses; the value that counts as success differs by call (1, 50 or 0),
     * as noted in each listener.
     */
    private static final String TAG_SUCCESS = "success";
    /**
     * Progress dialog shown only while getBills is loading.
     */
    ProgressDialog pd;
    BillAdapter billAdapter;

    /**
     * Item list of the selected bill; it is made visible on the first successful details load.
     */
    RecyclerView recycle_bill_items;
    /**
     * Null until a bill's details load; genCancelId and Action_cancel do nothing while it is null.
     */
    HoldItemAdapter order_details_adapter;
    ProgressShow ps = new ProgressShow();
    /**
     * Trimmed bill number of the tapped row. It stays null until a row is tapped, which keeps
     * settle inactive, and it is the bill sent in the cancel request.
     */
    String selected_billl = null;

    //reason dialog
    Dialog dialog;

    //name and id for staff
    String[] staff_id_auth;
    /**
     * Reason ids, index-aligned with reason_name. An array of length 100000 marks that no reasons
     * were loaded.
     */
    String[] reason_id;

    //name and id for staff
    String[] staff_name_auth;
    String[] reason_name;
    /**
     * Staff arrays shifted by one so index 0 can hold the "Select Staff" placeholder.
     */
    String[] permission, staff_id_changed, staff_name_changed, permission_changed;
    Spinner spinner;
    //error message
    TextView errmessage, auth_code_err;
    LinearLayout details_linear;
    EditText otp, reason;

    Button submit, cancel, sendotp;
    /**
     * authorisation_dialog is reassigned by each dialog builder, so its handlers act on the dialog
     * built last.
     */
    Dialog authorisation_dialog, auth_Dialog;

    Dialog_class dialog_class = new Dialog_class();

    String positon_marked = "";
    String qty_changed = "";
    String changed_reason = "";
    String staffId_selected = "";
    /**
     * Holds either the OTP key returned by SendOtp or the password typed for a staff member with
     * permission "N".
     */
    String secretKeyGenerated = "";
    /**
     * Last spinner position chosen in the staff dialog, used at submit to look up that staff
     * member's permission.
     */
    int positionselected = 0;
    /**
     * Holds the chosen reason id, not its text; Call_Cancel_Kot sends it as the reason parameter.
     */
    String selected_reason = "";
    /**
     * Trimmed code typed in the reason dialog.
     */
    String auth_code = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_counter_payment_pend);

        setTitle(R.string.settle_bill);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        recycle_bill = (RecyclerView) findViewById(R.id.recycle_bill);
        recycle_bill_items = (RecyclerView) findViewById(R.id.recycle_bill_items);
        total = (TextView) findViewById(R.id.total);
        billnmbr = (TextView) findViewById(R.id.billnmbr);
        cancel_kot = (TextView) findViewById(R.id.cancel_kot);
        settle = (TextView) findViewById(R.id.settle);


        // The request answers asynchronously on the main thread after onCreate returns, so the
        // listeners below are set before its callback runs.
        getBills();
        cancel_kot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel acts on the quantities edited in the item list of the selected bill.
                Action_cancel();
            }
        });

        settle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a selected bill nothing happens. Otherwise the bill number goes to the
                // settle screen and this screen finishes, so going back from settle does not
                // return here.
                if (selected_billl != null) {
                    Intent intent = new Intent(Counter_payment_pend.this, Counter_Settle.class);
                    intent.putExtra("billno", selected_billl);
                    startActivity(intent);
                    finish();
                }

            }
        });

    }

    //hide keyboard
    public void Hide_keyboard() {

        // Check if no view has focus:
        View view = getCurrentFocus();
        // Without a focused view there is no window token to hide the keyboard from, so nothing is
        // done.
        if (view != null) {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }


    /**
     * Collects each item row whose new quantity is not the "-1" marker and joins serials and
     * quantities with commas in the same order, so entry k of itemslno matches entry k of itemqty.
     * Example: rows with serials 1, 2, 3 and new quantities "-1", "2", "0" give itemslno "2,3" and
     * itemqty "2,0". It runs after an authorisation succeeds and sends the request only when at
     * least one row changed.
     */
    private void genCancelId() {
        List<Order_Details_bill> cancel_list;
        String itemslno = null, itemqty = null;
        if (order_details_adapter != null) {
            cancel_list = order_details_adapter.getList();
            for (Order_Details_bill p : cancel_list) {
                // A quantity raised back to its original value is no longer "-1", so it still
                // counts as changed.
                if (!p.getNew_qty().equals("-1")) {

                    String sl = p.getSl();
                    String qty = p.getNew_qty();
                    if (itemslno == null) {
                        itemslno = sl;
                        itemqty = qty;
                    } else {
                        itemslno += "," + sl;
                        itemqty += "," + qty;
                    }
                }
            }
            // No changed row means nothing to cancel, so the user is asked to change a quantity
            // first.
            if (itemslno == null) {
                Toast.makeText(this, "change quantity", Toast.LENGTH_SHORT).show();
            } else {
                Call_Cancel_Kot(itemslno, itemqty);
            }
        }
    }

    /**
     * Starts the cancel flow. It walks the same edited rows as genCancelId. When at least one row
     * has a changed quantity and a network is present, it loads cancel reasons, which then open
     * the reason and code dialog; otherwise it shows a toast.
     */
    private void Action_cancel() {
        List<Order_Details_bill> cancel_list;
        String itemslno = null, itemqty = null;
        if (order_details_adapter != null) {
            cancel_list = order_details_adapter.getList();
            for (Order_Details_bill p : cancel_list) {
                if (!p.getNew_qty().equals("-1")) {

                    String sl = p.getSl();
                    String qty = p.getNew_qty();
                    if (itemslno == null) {
                        itemslno = sl;
                        itemqty = qty;
                    } else {
                        itemslno += ";" + sl;
                        itemqty += ";" + qty;
                    }
                }
            }
            if (itemslno == null) {
                Toast.makeText(this, "change quantity", Toast.LENGTH_SHORT).show();
            } else {
                // Checked before any request so an offline device gets an immediate message
                // instead of a failed call.
                if (isNetworkConnected())
                    getReason();
                else
                    Toast.makeText(this, R.string.no_network, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Sends the cancel request for selected_billl with the reason id, staff id, login name and
     * day-close date, all concatenated directly into the URL as query parameters.
     */
    private void Call_Cancel_Kot(String itemslno, String itemqty) {
        // A trailing comma is added to both lists, so "2,3" and "2,0" are sent as "2,3," and
        // "2,0,".
        itemqty += ",";
        itemslno += ",";
        String billno = selected_billl;
        // selected_reason and staffId_selected are read here rather than passed in, so the reason
        // spinner and the code check must have set them before this call.
        String link = SplashScreen.app_login + "?check_value=cancel_cs_itemqty" +
                "&itemslno=" + itemslno + "&itemqty=" + itemqty + "&billno=" + billno +
                "&reason=" + selected_reason + "&staff=" + staffId_selected + "&login=" + Login.username +
                "&date_dayclose=" + SelectionScreen.date;

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, link, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {

                            // Only success 1 is reported as cancelled; any other value gets a
                            // generic message.
                            if (response.getInt(TAG_SUCCESS) == 1) {
                                Toast.makeText(Counter_payment_pend.this, "KOT cancelled", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(Counter_payment_pend.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                            }
                            // The bill is reloaded whatever the success value. This rebuilds the
                            // item list with every new quantity back to "-1", so edits do not
                            // carry over to the next cancel.
                            getCounterDetails(selected_billl);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(Counter_payment_pend.this, "No network", Toast.LENGTH_SHORT).show();

                    }
                });
        // Caching is off so each request reaches the server. The retry policy sets a zero initial
        // timeout and zero retries, so a failed send is not repeated.
        request.setShouldCache(false);
        request.setRetryPolicy(new DefaultRetryPolicy(
                0,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(this).getRequestQueue().add(request);
    }


    /**
     * Loads the bills of the day chosen on the selection screen into billList, then builds and
     * attaches a new BillAdapter. The progress dialog is dismissed on every path, including parse
     * and network errors.
     */
    private void getBills() {
        billList.clear();
        pd = ps.progressDialogLoading(this);
        pd.show();
        String url = SplashScreen.main_link + "?check_value=counter_bills&dayclodedate=" + SelectionScreen.date;

        Log.e("msg", url);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {

                            if (response.getInt(TAG_SUCCESS) == 1) {
                                JSONArray array = response.getJSONArray("bill_list");

                                // Each array entry becomes one CounterBill with bill number, time
                                // and amount kept as strings.
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject obj = array.getJSONObject(i);
                                    billList.add(new CounterBill(
                                            obj.getString("billno"),
                                            obj.getString("time"),
                                            obj.getString("amount")));

                                }
                                Log.e("size", String.valueOf(billList.size()));
                                // A new adapter resets any highlight, because its selection starts
                                // at -1.
                                billAdapter = new BillAdapter(Counter_payment_pend.this, billList);
                                recycle_bill.setHasFixedSize(true);
                                RecyclerView.LayoutManager lm = new LinearLayoutManager(Counter_payment_pend.this, LinearLayout.VERTICAL, false);
                                recycle_bill.setLayoutManager(lm);
                                recycle_bill.setItemAnimator(new DefaultItemAnimator());
                                recycle_bill.setAdapter(billAdapter);
                                pd.dismiss();

                            } else {
                                // Any success value other than 1 is reported as no bills found.
                                pd.dismiss();
                                Toast.makeText(Counter_payment_pend.this, "No bills found", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            pd.dismiss();

                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        pd.dismiss();
                    }
                });
        request.setShouldCache(false);
        request.setRetryPolicy(new DefaultRetryPolicy(
                0,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(this).getRequestQueue().add(request);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home goes back like the system back key, and the item is still passed to the superclass.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    //get details of bill
    private void getCounterDetails(String bill_no) {
        // Loads one bill's items and total. Only a success value of 50 updates the screen; any
        // other value leaves the earlier items, total and bill number showing. Serials are made on
        // the device as 1-based positions in the returned order, so the third item gets "3". These
        // serials are what genCancelId later sends.
        String link = SplashScreen.app_login.concat("?check_value=bill_detials_cs&bill_number=" + bill_no);
        Log.e("link1", link);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, link, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (response.getInt(TAG_SUCCESS) == 50) {

                                String bill_total = response.getString("total");
                                JSONArray branch_details = response.getJSONArray("order_details");
                                String[] bill_itemname = new String[branch_details.length()];
                                String[] bill_sl = new String[branch_details.length()];
                                String[] bill_qty = new String[branch_details.length()];
                                String[] bill_rate = new String[branch_details.length()];
                                String[] bill_amount = new String[branch_details.length()];
                                // Each item's fields go into parallel arrays at the same index h,
                                // so the rows built below pair them correctly.
                                for (int h = 0; h < branch_details.length(); h++) {

                                    JSONObject c = branch_details.getJSONObject(h);

                                    // Storing each json item in variable
                                    bill_sl[h] = (h + 1) + "";
                                    bill_itemname[h] = c.getString("bill_itemname");
                                    bill_qty[h] = c.getString("bill_qty");
                                    bill_rate[h] = c.getString("bill_rate");
                                    bill_amount[h] = c.getString("bill_amount");
                                }
                                // Made visible on the first successful load; nothing here hides it
                                // again.
                                recycle_bill_items.setVisibility(View.VISIBLE);
                                order_details_bills = new ArrayList<>();
                                for (int i = 0; i < bill_itemname.length; i++) {
                                    // The last argument "-1" marks the new quantity as unchanged;
                                    // genCancelId skips rows that still hold it.
                                    Order_Details_bill tableOrderBill = new Order_Details_bill(bill_sl[i], bill_itemname[i], bill_qty[i], bill_rate[i], bill_amount[i], "-1");
                                    order_details_bills.add(tableOrderBill);
                                }
                                recycle_bill_items.setHasFixedSize(true);
                                // The total is shown as received, framed as in "Total - 450/-".
                                total.setText("Total - ".concat(bill_total).concat("/-"));
                                billnmbr.setText(bill_no);
                                // A new adapter is attached on each load, so order_details_adapter
                                // always refers to the current bill's rows.
                                order_details_adapter = new HoldItemAdapter(Counter_payment_pend.this, order_details_bills);
                                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(Counter_payment_pend.this);
                                linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                                recycle_bill_items.setLayoutManager(linearLayoutManager);
                                recycle_bill_items.setAdapter(order_details_adapter);
                            }
                        } catch (JSONException e) {
                            Toast.makeText(Counter_payment_pend.this, R.string.err_in_parsing_data, Toast.LENGTH_SHORT).show();
                        } catch (Exception ex) {
                            Toast.makeText(Counter_payment_pend.this, R.string.err_in_volley, Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(Counter_payment_pend.this, R.string.err_in_connection, Toast.LENGTH_SHORT).show();
                    }
                });
        request.setShouldCache(false);
        request.setRetryPolicy(new DefaultRetryPolicy(
                0,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(this).getRequestQueue().add(request);
    }

    //method for checking authorisation
    private void check_mode_of_authorisation() {
        // Asks the server which authorisation mode to use and passes its auth_code value to
        // authorizationClass(String). A parse error opens no dialog, and this request keeps
        // Volley's default retry policy.
        String link = SplashScreen.main_link.concat("?check_value=getAuthorisationMode");
        JsonObjectRequest request4 = new JsonObjectRequest(Request.Method.GET, link, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {

                            int success = response.getInt("success");
                            String va = response.getString("auth_code");

                            authorizationClass(va);
                        } catch (JSONException e) {

                        }catch (Exception e){

                        }
                    }

                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("err", "3");

                    }
                });
        request4.setShouldCache(false);
        VolleySingleton.getInstance(this).getRequestQueue().add(request4);

    }

    /**
     * Builds one of two dialogs based on the mode. "N" opens the staff dialog, where a staff
     * member is picked and a password or OTP entered. Any other value opens the code dialog with
     * its reason spinner hidden.
     */
    private void authorizationClass(String v) {
        if (v.equals("N")) {
            authorisation_dialog = dialog_class.authorisation_new(this);


            //Name Spiner
            spinner = authorisation_dialog.findViewById(R.id.spinner_staff);

            //reason edittext
            otp = authorisation_dialog.findViewById(R.id.otp);
            reason = authorisation_dialog.findViewById(R.id.reason);
            reason.setVisibility(View.VISIBLE);
            errmessage = authorisation_dialog.findViewById(R.id.err_message);

            // Password is the default hint; the staff spinner switches it to an OTP hint for staff
            // with permission "Y".
            otp.setHint(R.string.login_password);

            //buttons
            submit = authorisation_dialog.findViewById(R.id.submit);
            cancel = authorisation_dialog.findViewById(R.id.cancel);
            sendotp = authorisation_dialog.findViewById(R.id.otp_button);
            // The OTP button stays hidden until a staff member with permission "Y" is selected.
            sendotp.setVisibility(View.INVISIBLE);

            details_linear = authorisation_dialog.findViewById(R.id.details_linear);
            // Submit and cancel get their listeners only when the staff request answers with
            // success 1, so until then those buttons do nothing.
            StaffDetails_regen();
        } else {
            authorisation_dialog = dialog_class.authorisation_code_new(this);
            // Hidden because this mode asks only for a code, so no reason is chosen here.
            authorisation_dialog.findViewById(R.id.regeneate_bill_spinner).setVisibility(View.GONE);
            authorisation_dialog.findViewById(R.id.cancel_code).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    authorisation_dialog.dismiss();
                    Hide_keyboard();
                }
            });
            authorisation_dialog.findViewById(R.id.submit_code).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    auth_code_err = authorisation_dialog.findViewById(R.id.err_message_code);
                    EditText authEditText = authorisation_dialog.findViewById(R.id.code_edit);
                    // The code is trimmed before checking. An empty code and a code of 3
                    // characters or fewer get different messages, so "123" is rejected and "1234"
                    // goes to the server check.
                    if (authEditText.getText().toString().trim().isEmpty()) {
                        auth_code_err.setVisibility(View.VISIBLE);
                        auth_code_err.setText(R.string.login_usercode_error);
                    } else if (authEditText.getText().toString().trim().length() <= 3) {
                        auth_code_err.setVisibility(View.VISIBLE);
                        auth_code_err.setText(R.string.min_code_lenght);
                    } else {
                        String value = authEditText.getText().toString().trim();
                        checkValidations(value);


                    }

                }
            });

        }
    }

    //class for get staff Details
    private void StaffDetails_regen() {
        // Loads the staff allowed to authorise, fills the spinner with a placeholder first entry,
        // and wires a submit button that checks either an OTP or a password for the chosen staff
        // member. A success value other than 1 hides the details and shows a no-permission
        // message.
        String link = SplashScreen.app_login.concat("?check_value=details_auth");
        Log.e("checkcount", link);

        JsonObjectRequest request2 = new JsonObjectRequest(Request.Method.GET, link, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {


                            int success = response.getInt(TAG_SUCCESS);
                            if (success == 1) {

                                JSONArray jsonArray = response.getJSONArray("staff_details");
                                // Three parallel arrays; index t refers to the same staff member
                                // in each.
                                staff_id_auth = new String[jsonArray.length()];
                                staff_name_auth = new String[jsonArray.length()];
                                permission = new String[jsonArray.length()];
                                for (int t = 0; t < jsonArray.length(); t++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(t);
                                    staff_id_auth[t] = jsonObject.getString("staff_id");
                                    staff_name_auth[t] = jsonObject.getString("staff_name");
                                    permission[t] = jsonObject.getString("permission");
                                }

                                errmessage.setVisibility(View.GONE);
                                // Details are shown only once staff data has arrived.
                                details_linear.setVisibility(View.VISIBLE);

                                // The copies are one longer so index 0 can hold the placeholder
                                // with an empty id and permission. For example, two staff returned
                                // give arrays of length 3, where spinner position 2 maps to the
                                // second staff member.
                                staff_id_changed = new String[staff_id_auth.length + 1];
                                staff_name_changed = new String[staff_id_auth.length + 1];
                                permission_changed = new String[staff_id_auth.length + 1];

                                staff_id_changed[0] = "";
                                staff_name_changed[0] = "Select Staff";
                                permission_changed[0] = "";
                                for (int t = 1; t < staff_id_auth.length + 1; t++) {
                                    staff_id_changed[t] = staff_id_auth[t - 1];
                                    staff_name_changed[t] = staff_name_auth[t - 1];
                                    permission_changed[t] = permission[t - 1];
                                }

                                // The adapter shows staff_name_changed, so spinner positions index
                                // the shifted arrays directly.
                                ArrayAdapter<String> adaptere = new ArrayAdapter<String>(Counter_payment_pend.this, android.R.layout.simple_spinner_item, staff_name_changed);
                                adaptere.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                spinner.setAdapter(adaptere);
                                spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(AdapterView<?> parent, View view, final int position, long id) {


                                        // Choosing the placeholder sets an empty id, which submit
                                        // rejects.
                                        staffId_selected = staff_id_changed[position];
                                        positionselected = position;
                                        // Permission "Y" means an OTP is sent and typed; "N" means
                                        // the staff password is typed. The placeholder's empty
                                        // permission matches neither and leaves the button and
                                        // hint unchanged.
                                        if (permission_changed[position].equals("Y")) {
                                            sendotp.setVisibility(View.VISIBLE);
                                            otp.setHint(R.string.otp_received);
                                            // The click handler reads staffId_selected when
                                            // clicked, so it sends the OTP for whoever is selected
                                            // at that moment.
                                            sendotp.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    SendOtp(staffId_selected);
                                                }
                                            });
                                        } else if (permission_changed[position].equals("N")) {
                                            sendotp.setVisibility(View.GONE);
                                            otp.setHint(R.string.login_password);
                                        }

                                    }

                                    @Override
                                    public void onNothingSelected(AdapterView<?> parent) {
                                        // Falls back to the placeholder's empty id, which blocks
                                        // submit.
                                        staffId_selected = staff_id_changed[0];
                                    }
                                });

                                cancel.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        authorisation_dialog.cancel();
                                    }
                                });
                                submit.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // An empty id means the placeholder is still selected.
                                        if (!staffId_selected.equals("")) {
                                            if (otp.getText().toString().trim().equals("") || otp.getText().toString().trim().length() == 0 || otp.getText().toString().trim() == null) {
                                                errmessage.setVisibility(View.VISIBLE);
                                                errmessage.setText(R.string.enter_pass_ip);
                                            } else {
                                                errmessage.setVisibility(View.GONE);
                                                // positionselected is the last spinner position, so
                                                // it gives the permission of the staff member whose
                                                // id is in staffId_selected.
                                                if (permission_changed[positionselected].equals("Y")) {
                                                    String otp_txt = otp.getText().toString().trim();
                                                    // The OTP is compared on the device with the key
                                                    // stored by SendOtp. A null, empty or literal "null"
                                                    // key means no OTP has been received yet.
                                                    if ((secretKeyGenerated != null) && (!secretKeyGenerated.equals("")) && (!secretKeyGenerated.equals("null"))) {

                                                        if (otp_txt.equals(secretKeyGenerated)) {
                                                            // A matching OTP goes straight to building and
                                                            // sending the cancel list.
                                                            genCancelId();

                                                        } else {
                                                            errmessage.setVisibility(View.VISIBLE);
                                                            errmessage.setText(R.string.ip_correct_key);
                                                        }
                                                    } else {

                                                        errmessage.setVisibility(View.VISIBLE);
                                                        errmessage.setText(R.string.key_not_generated);

                                                    }
                                                } else if (permission_changed[positionselected].equals("N")) {
                                                    if (otp.getText().toString().trim().equals("") || otp.getText().toString().trim().length() == 0 || otp.getText().toString().trim() == null) {
                                                        errmessage.setVisibility(View.VISIBLE);
                                                        errmessage.setText(R.string.ip_correct_password);
                                                    } else {
                                                        // The password is stored in secretKeyGenerated and
                                                        // sent with the staff id for a server check, which
                                                        // calls genCancelId on success.
                                                        secretKeyGenerated = otp.getText().toString().trim();
                                                        StaffCheck_Details(staffId_selected, secretKeyGenerated);
                                                    }
                                                }

                                            }
                                        } else {
                                            // Submitting with the placeholder chosen asks the user
                                            // to select staff.
                                            errmessage.setVisibility(View.VISIBLE);
                                            errmessage.setText(R.string.select_staff);
                                        }
                                    }
                                });


                            } else {
                                // No staff data is reported as no staff having cancel permission.
                                errmessage.setVisibility(View.VISIBLE);
                                details_linear.setVisibility(View.GONE);
                                errmessage.setText(R.string.no_staff_cancel_permission);
                            }
                        } catch (JSONException e) {
                            Toast.makeText(Counter_payment_pend.this, R.string.report_application, Toast.LENGTH_SHORT).show();
                        } catch (Exception ex) {
                            Toast.makeText(Counter_payment_pend.this, R.string.prblm_in_network, Toast.LENGTH_SHORT).show();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(Counter_payment_pend.this, R.string.checkphp, Toast.LENGTH_SHORT).show();

                    }
                });
        request2.setShouldCache(false);
        VolleySingleton.getInstance(this).getRequestQueue().add(request2);

    }

    //method for checking staff details
    private void StaffCheck_Details(String staffId_selected, String secretKeyGenera) {
        // Checks a staff id and password on the server, both concatenated into the URL. Only
        // success 1 goes on to genCancelId; other values show a mismatch in the dialog's error
        // text.
        String link = SplashScreen.app_login.concat("?check_value=check_Staff&staffid=" + staffId_selected + "&password=" + secretKeyGenera);
        JsonObjectRequest request3 = new JsonObjectRequest(Request.Method.GET, link, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {

                            int success = response.getInt(TAG_SUCCESS);
                            if (success == 1) {
                                genCancelId();
                            } else {
                                errmessage.setVisibility(View.VISIBLE);
                                errmessage.setText(R.string.credential_mismatched);
                            }
                        } catch (JSONException e) {
                            Toast.makeText(Counter_payment_pend.this, R.string.report_application, Toast.LENGTH_SHORT).show();
                        } catch (Exception ex) {
                            Toast.makeText(Counter_payment_pend.this, R.string.prblm_in_network, Toast.LENGTH_SHORT).show();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(Counter_payment_pend.this, R.string.checkphp, Toast.LENGTH_SHORT).show();

                    }
                });
        request3.setShouldCache(false);
        VolleySingleton.getInstance(this).getRequestQueue().add(request3);

    }

    //method for sendotp
    private void SendOtp(String staffId_selected) {
        // Asks the server to send an OTP for the given staff member and stores the returned key. A
        // success value other than 1 keeps the earlier key, so the submit check compares against
        // that one.
        String link = SplashScreen.app_login.concat("?check_value=sendotp&staffid=" + staffId_selected);
        JsonObjectRequest request5 = new JsonObjectRequest(Request.Method.GET, link, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {

                            int success = response.getInt(TAG_SUCCESS);

                            if (success == 1) {
                                secretKeyGenerated = response.getString("key");
                            }


                        } catch (JSONException e) {
                            Toast.makeText(Counter_payment_pend.this, R.string.report_application, Toast.LENGTH_SHORT).show();
                        } catch (Exception ex) {
                            Toast.makeText(Counter_payment_pend.this, R.string.prblm_in_network, Toast.LENGTH_SHORT).show();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(Counter_payment_pend.this, R.string.checkphp, Toast.LENGTH_SHORT).show();

                    }
                });
        request5.setShouldCache(false);
        VolleySingleton.getInstance(this).getRequestQueue().add(request5);

    }

    //get reason for cancel dialog
    private void getReason() {
        // Loads the cancel reasons, then opens the reason dialog whatever the outcome, including
        // parse and network errors. This response gives its status under "response", not
        // "success".
        String link = SplashScreen.app_login.concat("?check_value=getCancelReason");
        JsonObjectRequest request4 = new JsonObjectRequest(Request.Method.GET, link, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {

                            int success = response.getInt("response");

                            if (success == 1) {
                                JSONArray order_details = response.getJSONArray("reason_details");

                                // Entries go into local arrays first and are copied to the fields
                                // only after the loop ends, so a parse error partway leaves
                                // reason_id set to the marker rather than half-filled.
                                String[] reason_id1 = new String[order_details.length()];
                                String[] reason_name1 = new String[order_details.length()];


                                for (int i = 0; i < order_details.length(); i++) {
                                    JSONObject c = order_details.getJSONObject(i);
                                    reason_id1[i] = c.getString("cr_id");
                                    reason_name1[i] = c.getString("cr_reason");

                                }
                                reason_id = new String[reason_id1.length];
                                reason_name = new String[reason_id1.length];
                                for (int i = 0; i < reason_id.length; i++) {

                                    reason_id[i] = reason_id1[i];
                                    reason_name[i] = reason_name1[i];
                                }
                            } else {
                                // An array of length 100000 is the marker the reason dialog checks
                                // to skip filling the spinner. It is set on a non-1 status, a
                                // parse error, another exception, or a network error.
                                reason_id = new String[100000];
                            }


                        } catch (JSONException e) {
                            reason_id = new String[100000];
                            Log.e("err", "1");
                        } catch (Exception ex) {
                            reason_id = new String[100000];
                            Log.e("err", "2");
                        }


                        // The dialog opens only after reason_id has been assigned on this path,
                        // since the dialog reads its length.
                        authorizationClass();

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        reason_id = new String[100000];
                        Log.e("err", 3 + "");
                        authorizationClass();
                    }

                });
        request4.setShouldCache(false);
        VolleySingleton.getInstance(this).getRequestQueue().add(request4);

    }

    //Reason Dialog
    private void authorizationClass() {
        // Builds the reason dialog with a spinner of reasons and an auth code field. The chosen
        // reason id is kept in selected_reason for the cancel request, and submit passes a
        // non-empty trimmed code to checkValidations.
        authorisation_dialog = dialog_class.authorisation_counter(this);
        //Spinner For Reason
        Spinner spinner_reason = authorisation_dialog.findViewById(R.id.regeneate_bill_spinner);
        EditText code_edit = authorisation_dialog.findViewById(R.id.code_edit);

        Button cancel_code = authorisation_dialog.findViewById(R.id.cancel_code);
        Button submit_code = authorisation_dialog.findViewById(R.id.submit_code);
        TextView view1 = authorisation_dialog.findViewById(R.id.err_message_code);
        // Cleared on every open so a reason from an earlier dialog is not sent.
        selected_reason = "";
        // With the 100000-length marker the spinner gets no adapter, so no item is selected and
        // selected_reason stays empty.
        if (reason_id.length != 100000) {
            ArrayAdapter<String> adaptere_reason = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, reason_name);
            adaptere_reason.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner_reason.setAdapter(adaptere_reason);
        }
        spinner_reason.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The reason text read first is replaced by the id at the same position, because
                // reason_id and reason_name share indexes; position 1 stores reason_id[1].
                selected_reason = parent.getItemAtPosition(position).toString();
                selected_reason = reason_id[position];

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                selected_reason = reason_id[0];

            }
        });

        submit_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                auth_code = code_edit.getText().toString().trim();
                // An empty code shows an error on the field and sends nothing.
                if (TextUtils.isEmpty(auth_code)) {
                    code_edit.setError("Enter code");
                } else {
                    checkValidations(auth_code);
                }
            }
        });

        cancel_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing the dialog also hides the keyboard, which was opened for the code field.
                authorisation_dialog.dismiss();
                Hide_keyboard();
            }
        });
    }

    //check validation for auth code
    private void checkValidations(String value) {
        // Checks an auth code on the server. Here success 0 means valid: the staff id from the
        // response replaces staffId_selected, the dialog closes, and genCancelId builds and sends
        // the cancel. Any other value shows the server's message.
        String link = SplashScreen.main_link.concat("?check_value=getauthocode_valid_cancel&auth_code=" + value);
        JsonObjectRequest request4 = new JsonObjectRequest(Request.Method.GET, link, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {

                            int success = response.getInt("success");

                            if (success == 0) {
                                // Must be set before genCancelId, because Call_Cancel_Kot reads it
                                // for the staff parameter.
                                staffId_selected = response.getString("staffid");
                                String username = response.getString("username");
                                authorisation_dialog.dismiss();
                                Hide_keyboard();


                                genCancelId();


                            } else {
                                // The server's own message is shown, so wording for an invalid
                                // code comes from the response.
                                String msg = response.getString("message");
                                Toast.makeText(Counter_payment_pend.this, msg, Toast.LENGTH_SHORT).show();
                            }


                        } catch (JSONException e) {
                            Toast.makeText(Counter_payment_pend.this, R.string.report_application, Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            Log.e("msg", e.getMessage());
                            Toast.makeText(Counter_payment_pend.this, R.string.prblm_in_network, Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(Counter_payment_pend.this, R.string.checkphp, Toast.LENGTH_SHORT).show();

                    }
                });
        request4.setShouldCache(false);
        // No retries, so one code check sends one request.
        request4.setRetryPolicy(new DefaultRetryPolicy(
                0,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(this).getRequestQueue().add(request4);

    }


    private boolean isNetworkConnected() {
        // Reports only that an active network exists, not that the server can be reached; the
        // request error listeners handle that case.
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Reuses the shared menu layout. Cart, search and hold are hidden, and only home is shown,
        // which opens Counter_Sales and finishes this screen.
        getMenuInflater().inflate(R.menu.main_category_menu, menu);
        final View count = menu.findItem(R.id.cartpage).getActionView();
        LinearLayout l = count.findViewById(R.id.cart);
        l.setVisibility(View.GONE);
        count.findViewById(R.id.search).setVisibility(View.GONE);
        count.findViewById(R.id.search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Counter_payment_pend.this, Counter_All_Item_Search.class);
                startActivity(intent);
                finish();
            }
        });
        count.findViewById(R.id.hold).setVisibility(View.GONE);
        count.findViewById(R.id.home).setVisibility(View.VISIBLE);
        count.findViewById(R.id.home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Counter_payment_pend.this, Counter_Sales.class);
                startActivity(intent);
                finish();
            }
        });

        return true;
    }


    /**
     * Shows billList and highlights the tapped row. selection holds the highlighted position, -1
     * for none; a tap stores the bill number in the activity's selected_billl and loads that
     * bill's items.
     */
    class BillAdapter extends RecyclerView.Adapter<BillAdapter.OnBindHolder> {

        List<CounterBill> list;
        Context context;
        int selection = -1;

        public BillAdapter(Context activity, List<CounterBill> bill_list) {
            this.context = activity;
            this.list = bill_list;
        }

        @Override
        public OnBindHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_bill_counter, parent, false);


            return new OnBindHolder(view);
        }

        @Override
        public void onBindViewHolder(OnBindHolder holder, final int position) {
            // Values are trimmed so padding from the server does not show.
            holder.billno.setText(list.get(position).getBillno().trim());
            holder.time.setText(list.get(position).getTime().trim());
            holder.amount.setText(list.get(position).getAmount().trim());

            // The colour is set on every bind because recycled row views keep the colour of the
            // row they showed last.
            if (selection == position)
                holder.lnr_bill.setBackgroundColor(getResources().getColor(R.color.selection));
            else
                holder.lnr_bill.setBackgroundColor(getResources().getColor(R.color.white));

            holder.lnr_bill.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // notifyDataSetChanged rebinds all rows, which clears the previous highlight
                    // and draws the new one.
                    selection = position;
                    selected_billl = list.get(position).getBillno().trim();
                    notifyDataSetChanged();
                    getCounterDetails(selected_billl);

                }
            });

        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        class OnBindHolder extends RecyclerView.ViewHolder {

            TextView amount, time, billno;
            LinearLayout lnr_bill;


            public OnBindHolder(View itemView) {
                super(itemView);
                amount = itemView.findViewById(R.id.amount);
                time = itemView.findViewById(R.id.time);
                billno = itemView.findViewById(R.id.billno);
                lnr_bill = itemView.findViewById(R.id.lnr_bill);


            }
        }
    }

    /**
     * Shows the bill's items with buttons to change each quantity. Edits are written into each
     * row's new quantity, so the list returned by getList carries them to genCancelId and
     * Action_cancel.
     */
    class HoldItemAdapter extends RecyclerView.Adapter<HoldItemAdapter.OnBindHolder> {

        List<Order_Details_bill> bill_details;
        Context context;


        public HoldItemAdapter(Context activity, List<Order_Details_bill> cart_items) {
            this.bill_details = cart_items;
            this.context = activity;
        }

        @Override
        public OnBindHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_bill_edit, parent, false);


            return new OnBindHolder(view);
        }

        @Override
        public void onBindViewHolder(final OnBindHolder holder, final int position) {

            holder.menuname.setText(bill_details.get(position).getName().trim());

            // "-1" means unedited, so the original quantity is shown; otherwise the edited value
            // is shown.
            String newq = bill_details.get(position).getNew_qty();
            if (newq.equals("-1")) {
                holder.qty.setText(bill_details.get(position).getQty().trim());

            } else {
                holder.qty.setText(newq);
            }
            // Rate is shown with two decimals, so "12.5" becomes "12.50"; a non-numeric rate
            // throws NumberFormatException while binding.
            holder.rate.setText(String.format("%.02f", Float.parseFloat(bill_details.get(position).getRate().trim())));


            holder.increment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The limit is the original quantity and the starting point is the shown text,
                    // so a quantity can rise back to the original but not above it. For example,
                    // original 3 and shown 2 give new quantity "3", which still counts as changed.
                    int old = Integer.parseInt(bill_details.get(position).getQty());
                    int current = Integer.parseInt(holder.qty.getText().toString());
                    if (current < old) {
                        bill_details.get(position).setNew_qty(String.valueOf(current + 1));
                        notifyDataSetChanged();
                    }

                }
            });
            holder.decrement.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stops at 0 so a quantity never goes negative; a shown 1 becomes "0", which
                    // cancels the whole item line.
                    int current = Integer.parseInt(holder.qty.getText().toString());
                    if (current > 0) {
                        bill_details.get(position).setNew_qty(String.valueOf(current - 1));
                        notifyDataSetChanged();
                    }

                }
            });
        }

        @Override
        public int getItemCount() {
            return bill_details.size();
        }

        /**
         * Replaces the backing list and redraws; the list passed in becomes the one getList
         * returns.
         */
        public void updateList(List<Order_Details_bill> data) {
            bill_details = data;
            notifyDataSetChanged();
        }

        /**
         * Returns the adapter's own list, not a copy, so it reflects every increment and
         * decrement.
         */
        public List<Order_Details_bill> getList() {
            return bill_details;
        }

        class OnBindHolder extends RecyclerView.ViewHolder {
            TextView menuname, qty, rate, portion, prefence;
            LinearLayout decrement, increment;

            public OnBindHolder(View itemView) {
                super(itemView);

                menuname = (TextView) itemView.findViewById(R.id.menuname);
                qty = (TextView) itemView.findViewById(R.id.qty);
                rate = (TextView) itemView.findViewById(R.id.rate);
                decrement = (LinearLayout) itemView.findViewById(R.id.decrement);
                increment = (LinearLayout) itemView.findViewById(R.id.increment);
            }

        }
    }
}
