/*
 * An Android screen that fetches counter bills from a server, lets the user narrow them with three
 * text filters, and loads the details of whichever bill is tapped. It can also cancel or reprint
 * that bill after a code is entered in a dialog. LoadBills fills billList and the bill list.
 * Tapping a row sets selected_billl and selected_billl_status, then starts getCounterDetails,
 * Load_Detailed_Bill_details and, for closed bills, Load_Settle_details; each fills a shared list
 * and rebinds a RecyclerView. Cancelling runs Cancel_bill, getReason, authorizationClass,
 * Call_Cancel_bill and then LoadBills in that order, while reprinting runs authorizationReprint
 * and then Bill_reprint.
 */
package norlania.explore.counter.counter_exp;

import Items.BoxModel;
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
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Counter_bill_history extends AppCompatActivity {

    TextView orders, bill_details, cancel, re_print, change;
    RecyclerView recycle_bill, recycle_details, recycle_settle;
    BillAdapter billAdapter;
    SettleAdapter settleAdapter;
    /**
     * Unfiltered bills from the last LoadBills response; Search_bills only reads it and builds a
     * separate filtered list, so clearing a filter brings every bill back.
     */
    List<CounterBill> billList = new ArrayList<>();
    /**
     * selected_billl stays null until a row is tapped, and the button handlers check this before
     * acting. auth_code holds the trimmed dialog code, sent as auth_code on reprint and as
     * staff_pin on cancel.
     */
    String selected_billl = null, auth_code = "";
    /**
     * Set and cleared together with selected_billl, so it is non-null exactly when a bill is
     * selected; it is compared against the texts Cancelled and Closed.
     */
    String selected_billl_status = null;
    ItemAdapter order_details_adapter;
    BoxAdapter boxAdapter;
    RecyclerView recycle_det;
    /**
     * getCounterDetails replaces this field with a new list object, so setOrderDetailsRecycle must
     * build a new adapter afterwards or the old one would keep showing the old list.
     */
    List<Order_Details_bill> order_details_bills = new ArrayList<>();
    LinearLayout lnr_details;
    RelativeLayout lnr_orders;
    /**
     * pd serves LoadBills and the detail grid load, while pd1 serves only the settlement load.
     * Because one row tap starts both loads, each request then dismisses its own dialog.
     */
    ProgressDialog pd, pd1;
    ProgressShow ps = new ProgressShow();
    /**
     * Reason id sent with a cancel request; authorizationClass resets it to empty each time the
     * dialog is built.
     */
    String selected_reason = "";
    /**
     * Parallel arrays filled by getReason: index k of reason_name is shown in the spinner, and the
     * same index of reason_id is what gets sent.
     */
    String[] reason_id, reason_name;
    Dialog_class dialog_class = new Dialog_class();
    Dialog authorisation_dialog;
    /**
     * models holds key/value boxes for the bill detail grid, and settle_list holds the entries for
     * the settlement strip; both are refilled per selected bill.
     */
    List<BoxModel> models = new ArrayList<>();
    List<BoxModel> settle_list = new ArrayList<>();
    EditText ed_billno, ed_date, ed_status;
    /**
     * Empty text is contained in any string, so an empty filter matches every bill.
     */
    String bill_search = "", date_search = "", status_search = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_counter_bill_history);
        setTitle(R.string.bill_history);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        orders = findViewById(R.id.orders);
        bill_details = findViewById(R.id.bill_details);
        recycle_bill = findViewById(R.id.recycle_bill);
        recycle_details = findViewById(R.id.recycle_details);
        recycle_settle = findViewById(R.id.recycle_settle);
        cancel = findViewById(R.id.cancel);
        re_print = findViewById(R.id.re_print);
        change = findViewById(R.id.change);
        recycle_det = findViewById(R.id.recycle_det);
        lnr_details = findViewById(R.id.lnr_details);
        lnr_orders = findViewById(R.id.lnr_orders);
        ed_billno = findViewById(R.id.ed_billno);
        ed_date = findViewById(R.id.ed_date);
        ed_status = findViewById(R.id.ed_status);


        // Started before the listeners are attached; it also clears any selection, so every button
        // starts in its no-bill-selected branch.
        LoadBills();

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (selected_billl_status != null) {
                    if (selected_billl_status.equalsIgnoreCase("Cancelled")) {
                        Toast.makeText(Counter_bill_history.this, "Already Cancelled", Toast.LENGTH_SHORT).show();
                    } else {
                        Cancel_bill();
                    }

                } else {
                    Toast.makeText(Counter_bill_history.this, "Select bill", Toast.LENGTH_SHORT).show();
                }
            }
        });

        re_print.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (selected_billl_status != null) {
                    if (selected_billl_status.equalsIgnoreCase("Cancelled")) {
                        Toast.makeText(Counter_bill_history.this, "Already Cancelled", Toast.LENGTH_SHORT).show();
                    } else {
                        // The network is checked before the dialog opens, so the user is not asked
                        // for a code that cannot be sent.
                        if (isNetworkConnected()) {

                            authorizationReprint();
                        } else {
                            Toast.makeText(Counter_bill_history.this, R.string.no_network, Toast.LENGTH_SHORT).show();
                        }
                    }

                } else {
                    Toast.makeText(Counter_bill_history.this, "Select bill", Toast.LENGTH_SHORT).show();
                }
            }
        });

        bill_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches to the detail grid panel. The grid is rebound from models, which the
                // row tap already filled, so no request is made here.
                orders.setBackgroundResource(R.color.de_selection);
                bill_details.setBackgroundResource(R.color.top_selection);
                lnr_orders.setVisibility(View.GONE);
                lnr_details.setVisibility(View.VISIBLE);
                if (selected_billl == null) {
                    Toast.makeText(Counter_bill_history.this, "Please Select bill", Toast.LENGTH_SHORT).show();
                } else {
                    setBoxRecycler();
                }
            }
        });

        orders.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                orders.setBackgroundResource(R.color.top_selection);
                bill_details.setBackgroundResource(R.color.de_selection);
                lnr_details.setVisibility(View.GONE);
                lnr_orders.setVisibility(View.VISIBLE);
                if (selected_billl == null) {
                    Toast.makeText(Counter_bill_history.this, "Please Select bill", Toast.LENGTH_SHORT).show();
                } else {

                    // selected_billl_status is non-null here because it is always set alongside
                    // selected_billl. The settlement strip is rebound from the already loaded
                    // settle_list.
                    if (selected_billl_status.contains("Closed")) {
                        SetSettle_recycle();
                    } else {
                        recycle_settle.setAdapter(null);
                    }

                    setOrderDetailsRecycle();
                }
            }
        });

        // Each of the three watchers stores its field's text, or empty when cleared, and then
        // reruns Search_bills with all three filters together.
        ed_billno.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                if (s.length() > 0) {
                    bill_search = s.toString();
                } else {
                    bill_search = "";
                }

                Search_bills();
            }
        });

        ed_date.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                if (s.length() > 0) {
                    date_search = s.toString();
                } else {
                    date_search = "";
                }
                Search_bills();
            }
        });

        ed_status.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    status_search = s.toString();
                } else {
                    status_search = "";
                }
                Search_bills();
            }
        });


    }

    /**
     * Three-column grid of detail boxes. LoadBills calls this with no selection to clear the grid;
     * the detail tab calls it to show models.
     */
    private void setBoxRecycler() {
        if (selected_billl == null) {
            recycle_det.setAdapter(null);
        } else {
            boxAdapter = new BoxAdapter(this, models);
            recycle_det.setHasFixedSize(true);
            GridLayoutManager lm = new GridLayoutManager(getApplicationContext(), 3, GridLayoutManager.VERTICAL, false);
            recycle_det.setLayoutManager(lm);
            recycle_det.setItemAnimator(new DefaultItemAnimator());
            recycle_det.setAdapter(boxAdapter);
        }
    }

    /**
     * Uses the focused view's window token; if nothing has focus the keyboard is left as it is.
     */
    public void Hide_keyboard() {
        // Check if no view has focus:
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * A bill is kept only if its number, status and date each contain their filter text. For
     * number and status, both the lowercased and uppercased value are tested, so all-lowercase or
     * all-uppercase input matches any stored case: cl and CL both match Closed. The date is only
     * compared lowercased.
     */
    private void Search_bills() {
        Log.e("bill_search", bill_search);
        // This is the same list object as billList, not a copy; the loop only reads it.
        List<CounterBill> serach_list = billList;
        List<CounterBill> new_list = new ArrayList<>();

        for (CounterBill b : serach_list) {
            String billz = b.getBillno();
            String datez = b.getDate();
            String statusz = b.getStatus();

            if (billz.toLowerCase().contains(bill_search) || billz.toUpperCase().contains(bill_search)) {

                if (statusz.toLowerCase().contains(status_search) || statusz.toUpperCase().contains(status_search)) {

                    if (datez.toLowerCase().contains(date_search)) {
                        new_list.add(b);
                    }
                }
            }

        }


        // A new adapter is built on every keystroke, so the row highlight resets to none, while
        // selected_billl keeps its last value.
        billAdapter = new BillAdapter(this, new_list);
        recycle_bill.setHasFixedSize(true);
        RecyclerView.LayoutManager lm = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recycle_bill.setLayoutManager(lm);
        recycle_bill.setItemAnimator(new DefaultItemAnimator());
        recycle_bill.setAdapter(billAdapter);
    }

    /**
     * Clearing models and notifying the existing adapter first removes the previous bill's boxes
     * while the request runs. selected_billl must already be set, because it goes into the billno
     * parameter.
     */
    private void Load_Detailed_Bill_details() {
        pd = ps.progressDialogLoading(this);
        pd.show();
        models.clear();
        if (boxAdapter != null) boxAdapter.notifyDataSetChanged();
        final String link1 = SplashScreen.app_counter_sales_new.concat("?check_value=counter_bill_details&billno=" + selected_billl);
        Log.e("link1", link1);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, link1, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                pd.dismiss();
                try {
                    int success = response.getInt("success");

                    if (success == 1) {
                        JSONArray list = response.getJSONArray("bill_list");
                        // Every key of every object in bill_list becomes one box. For example, the
                        // object with amount 120 and a null note yields the boxes amount/120 and
                        // note/empty.
                        for (int w = 0; w < list.length(); w++) {
                            JSONObject obj = list.getJSONObject(w);
                            Iterator<String> iterator = obj.keys();
                            while (iterator.hasNext()) {
                                String key = iterator.next();
                                String data = obj.optString(key);
                                // optString returns the text null for a JSON null, so that case is
                                // blanked as well; the box is still shown, just empty.
                                if (data == null || data.equalsIgnoreCase("null")) {
                                    data = "";
                                }
                                models.add(new BoxModel(key, data));

                            }
                        }

                        boxAdapter = new BoxAdapter(Counter_bill_history.this, models);
                        recycle_det.setHasFixedSize(true);
                        GridLayoutManager lm = new GridLayoutManager(getApplicationContext(), 3, GridLayoutManager.VERTICAL, false);
                        recycle_det.setLayoutManager(lm);
                        recycle_det.setItemAnimator(new DefaultItemAnimator());
                        recycle_det.setAdapter(boxAdapter);

                        pd.dismiss();
                    } else {


                        pd.dismiss();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pd.dismiss();
            }

        });
        request.setShouldCache(false);
        // A retry count of zero means a failed request is reported once and not resent.
        request.setRetryPolicy(new DefaultRetryPolicy(0, 0, 1.0F));
        VolleySingleton.getInstance(this).getRequestQueue().add(request);
    }

    /**
     * Loads settlement entries for the selected bill into settle_list and shows them through
     * SetSettle_recycle. Unlike the detail grid, keys whose value is null are dropped here instead
     * of shown blank.
     */
    private void Load_Settle_details() {
        pd1 = ps.progressDialogLoading(this);
        pd1.show();
        settle_list.clear();
        final String link1 = SplashScreen.app_counter_sales_new.concat("?check_value=counter_bill_settle_details&billno=" + selected_billl);
        Log.e("link1", link1);

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, link1, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    int success = response.getInt("success");

                    if (success == 1) {
                        JSONArray list = response.getJSONArray("details");

                        for (int w = 0; w < list.length(); w++) {
                            JSONObject obj = list.getJSONObject(w);
                            Iterator<String> iterator = obj.keys();
                            while (iterator.hasNext()) {
                                String key = iterator.next();
                                String data = obj.optString(key);
                                if (data != null && !data.equalsIgnoreCase("null")) {
                                    settle_list.add(new BoxModel(key, data));
                                }
                            }
                        }

                        SetSettle_recycle();

                        pd1.dismiss();
                    } else {
                        pd1.dismiss();
                        // A response without success 1 shows no settlement strip at all.
                        recycle_settle.setAdapter(null);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    pd1.dismiss();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pd1.dismiss();
            }

        });
        request.setShouldCache(false);
        request.setRetryPolicy(new DefaultRetryPolicy(0, 0, 1.0F));
        VolleySingleton.getInstance(this).getRequestQueue().add(request);
    }

    /**
     * Horizontal strip of settlement entries, shown only when the status equals Closed ignoring
     * case. Callers that test whether the status merely contains Closed therefore still get an
     * empty strip for a status with other text around it.
     */
    private void SetSettle_recycle() {

        if (selected_billl_status != null) {
            if (selected_billl_status.equalsIgnoreCase("Closed")) {
                settleAdapter = new SettleAdapter(this, settle_list);
                recycle_settle.setHasFixedSize(true);
                RecyclerView.LayoutManager lm = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
                recycle_settle.setLayoutManager(lm);
                recycle_settle.setItemAnimator(new DefaultItemAnimator());
                recycle_settle.setAdapter(settleAdapter);
            } else {
                recycle_settle.setAdapter(null);
            }
        } else {
            recycle_settle.setAdapter(null);
        }
    }

    /**
     * Sends the selected bill, the branch id from SplashScreen, mode CS and the entered code. The
     * dialog is closed only on success, so after a failure message the user can retype the code.
     */
    private void Bill_reprint() {

        String link2 = SplashScreen.main_link + "?check_value=bill_reprint_cs&bill_number_topass=" + selected_billl + "&branchid=" + SplashScreen.branchid + "&mode=CS&auth_code=" + auth_code;

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, link2, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {
                    int success = response.getInt("success");
                    // This endpoint returns its text under message, while the cancel endpoint uses
                    // msg.
                    String msg = response.getString("message");

                    if (success == 1) {
                        authorisation_dialog.dismiss();
                        Hide_keyboard();
                        Toast.makeText(Counter_bill_history.this, msg, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(Counter_bill_history.this, msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(Counter_bill_history.this, "No network", Toast.LENGTH_SHORT).show();
            }

        });
        request.setShouldCache(false);
        request.setRetryPolicy(new DefaultRetryPolicy(0, 0, 1.0F));
        VolleySingleton.getInstance(this).getRequestQueue().add(request);

    }

    /**
     * Checks the network first; without one no reasons are fetched and no dialog opens.
     */
    private void Cancel_bill() {

        if (isNetworkConnected()) {

            getReason();
        } else {
            Toast.makeText(Counter_bill_history.this, R.string.no_network, Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Fetches the cancel reasons and then always opens the cancel dialog, except when the request
     * itself fails, which only shows a toast. Here the success flag is read from the response key,
     * not success.
     */
    private void getReason() {

        final String link4 = SplashScreen.app_login.concat("?check_value=getCancelReason");

        JsonObjectRequest request4 = new JsonObjectRequest(Request.Method.GET, link4, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    int succes = response.getInt("response");
                    if (succes == 1) {
                        JSONArray order_details = response.getJSONArray("reason_details");
                        int length = order_details.length();

                        String[] reason_id1 = new String[length];
                        String[] reason_name1 = new String[length];

                        for (int k1 = 0; k1 < length; k1++) {
                            JSONObject c = order_details.getJSONObject(k1);
                            reason_id1[k1] = c.getString("cr_id");
                            reason_name1[k1] = c.getString("cr_reason");
                        }

                        // The fields are replaced only after every entry has parsed. If parsing
                        // fails midway, the catch sets the marker length instead and reason_name
                        // keeps whatever it held before.
                        reason_id = new String[reason_id1.length];
                        reason_name = new String[reason_id1.length];

                        for (int k = 0; k < reason_id.length; k++) {
                            reason_id[k] = reason_id1[k];
                            reason_name[k] = reason_name1[k];
                        }
                    } else {
                        reason_id = new String[100000];
                    }
                } catch (JSONException e) {
                    reason_id = new String[100000];
                    Log.e("err", "1");
                } catch (Exception e) {
                    reason_id = new String[100000];
                    Log.e("err", "2");
                }


                // Runs after the success, failure and exception branches alike, so the dialog
                // opens even when no reasons were loaded.
                authorizationClass();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                reason_id = new String[100000];
                Log.e("err", "3");
                Toast.makeText(Counter_bill_history.this, R.string.err_in_connection, Toast.LENGTH_SHORT).show();
            }
        });

        request4.setShouldCache(false);
        VolleySingleton.getInstance(this).getRequestQueue().add(request4);
    }

    /**
     * Sends the bill number, its current status, the entered code as staff_pin and the chosen
     * reason id. On success the bills are reloaded through LoadBills, which also clears the
     * selection.
     */
    private void Call_Cancel_bill() {
        String link = SplashScreen.app_counter_sales_new + "?check_value=bill_cancel_cs&billno=" + selected_billl + "&status=" + selected_billl_status + "&staff_pin=" + auth_code + "&reason=" + selected_reason;

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, link, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {
                    int success = response.getInt("success");
                    String msg = response.getString("msg");

                    if (success == 1) {
                        authorisation_dialog.dismiss();
                        Hide_keyboard();
                        Toast.makeText(Counter_bill_history.this, msg, Toast.LENGTH_SHORT).show();
                        LoadBills();
                    } else {
                        Toast.makeText(Counter_bill_history.this, msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(Counter_bill_history.this, "No network", Toast.LENGTH_SHORT).show();
            }

        });
        request.setShouldCache(false);
        request.setRetryPolicy(new DefaultRetryPolicy(0, 0, 1.0F));
        VolleySingleton.getInstance(this).getRequestQueue().add(request);

    }

    /**
     * Builds the code dialog through Dialog_class and wires its spinner and buttons. Each call
     * builds a new dialog and stores it in authorisation_dialog, which the cancel response later
     * dismisses.
     */
    private void authorizationClass() {

        authorisation_dialog = dialog_class.authorisation_counter(this);

        Spinner spinner_reason = authorisation_dialog.findViewById(R.id.regeneate_bill_spinner);
        final EditText code_edit = authorisation_dialog.findViewById(R.id.code_edit);
        Button cancel_code = authorisation_dialog.findViewById(R.id.cancel_code);
        Button submit_code = authorisation_dialog.findViewById(R.id.submit_code);
        final TextView view1 = authorisation_dialog.findViewById(R.id.err_message_code);


        selected_reason = "";
        // A length of 100000 marks that no reasons could be loaded
        if (reason_id.length != 100000) {
            ArrayAdapter<String> adaptere = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, reason_name);
            adaptere.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner_reason.setAdapter(adaptere);
        }

        spinner_reason.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selected_reason = parent.getItemAtPosition(position).toString();
                // The value kept is the id at the same position as the chosen name, which is what
                // Call_Cancel_bill sends.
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

                // The code is trimmed, so a code of only spaces counts as empty: the field shows
                // an error and no request is sent.
                auth_code = code_edit.getText().toString().trim();

                if (TextUtils.isEmpty(auth_code)) {
                    code_edit.setError("Enter code");
                } else {
                    Call_Cancel_bill();
                }

            }
        });

        cancel_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                authorisation_dialog.dismiss();
                Hide_keyboard();
            }
        });


    }

    /**
     * Uses the same dialog as cancelling but hides the reason spinner, because a reprint sends no
     * reason.
     */
    private void authorizationReprint() {

        authorisation_dialog = dialog_class.authorisation_counter(this);

        Spinner spinner_reason = authorisation_dialog.findViewById(R.id.regeneate_bill_spinner);
        spinner_reason.setVisibility(View.GONE);

        final EditText code_edit = authorisation_dialog.findViewById(R.id.code_edit);
        Button cancel_code = authorisation_dialog.findViewById(R.id.cancel_code);
        Button submit_code = authorisation_dialog.findViewById(R.id.submit_code);
        final TextView view1 = authorisation_dialog.findViewById(R.id.err_message_code);

        submit_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                auth_code = code_edit.getText().toString().trim();

                if (TextUtils.isEmpty(auth_code)) {
                    code_edit.setError("Enter code");
                } else {
                    Bill_reprint();
                }

            }
        });

        cancel_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                authorisation_dialog.dismiss();
                Hide_keyboard();
            }
        });
    }

    /**
     * Clears the selection and billList before the request, so nothing stays selected after a
     * reload. A response without success 1 leaves an empty list and a No bills found message.
     */
    private void LoadBills() {

        selected_billl = null;
        selected_billl_status = null;
        billList.clear();

        pd = ps.progressDialogLoading(this);
        pd.show();

        String url = SplashScreen.main_link + "?check_value=counter_setteled_bills";
        Log.e("msg", url);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {
                    int success = response.getInt("success");
                    if (success == 1) {
                        JSONArray array = response.getJSONArray("bill_list");
                        for (int i = 0; i < array.length(); i++) {

                            JSONObject obj = array.getJSONObject(i);

                            // getString throws if any of the four keys is missing; the catch then
                            // closes the dialog, and bills parsed before the bad entry stay in
                            // billList without an adapter being set.
                            billList.add(new CounterBill(obj.getString("billno"), obj.getString("date"), obj.getString("amount"), obj.getString("status")));
                        }
                        billAdapter = new BillAdapter(Counter_bill_history.this, billList);
                        recycle_bill.setHasFixedSize(true);
                        RecyclerView.LayoutManager lm = new LinearLayoutManager(Counter_bill_history.this, LinearLayoutManager.VERTICAL, false);
                        recycle_bill.setLayoutManager(lm);
                        recycle_bill.setItemAnimator(new DefaultItemAnimator());
                        recycle_bill.setAdapter(billAdapter);


                        pd.dismiss();
                    } else {
                        pd.dismiss();
                        Toast.makeText(Counter_bill_history.this, "No bills found", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    pd.dismiss();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                pd.dismiss();
            }

        });
        request.setShouldCache(false);
        request.setRetryPolicy(new DefaultRetryPolicy(0, 0, 1.0F));
        VolleySingleton.getInstance(this).getRequestQueue().add(request);
        // These run right after queueing, before any response arrives, while the selection is
        // null, so they clear the item list and the detail grid.
        setOrderDetailsRecycle();
        setBoxRecycler();
    }

    /**
     * Loads the item lines of one bill. The list is cleared and its adapter notified first, so the
     * old lines vanish at once.
     */
    private void getCounterDetails(String bill_no) {

        order_details_bills.clear();
        if (order_details_adapter != null) order_details_adapter.notifyDataSetChanged();
        final String link1 = SplashScreen.app_login.concat("?check_value=bill_detials_counter_all&bill_number=" + bill_no);
        Log.e("link1", link1);

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, link1, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    int success = response.getInt("success");
                    String[] bill_itemname, bill_qty, bill_rate, bill_sl, bill_amount, unit;

                    // This endpoint reports data with success 50; any other value leaves the
                    // cleared list empty, which setOrderDetailsRecycle still shows.
                    if (success == 50) {

                        // The value is discarded, but getString throws if total is missing, which
                        // sends the response to the parsing-error message.
                        response.getString("total");

                        JSONArray branch_details = response.getJSONArray("order_details");

                        bill_itemname = new String[branch_details.length()];
                        bill_sl = new String[branch_details.length()];
                        bill_qty = new String[branch_details.length()];
                        bill_rate = new String[branch_details.length()];
                        bill_amount = new String[branch_details.length()];
                        unit = new String[branch_details.length()];

                        for (int h = 0; h < branch_details.length(); h++) {

                            JSONObject c = branch_details.getJSONObject(h);
                            // Serial numbers count from 1, so the third entry gets 3.
                            bill_sl[h] = "" + (h + 1);
                            bill_itemname[h] = c.getString("bill_itemname");
                            bill_qty[h] = c.getString("bill_qty");
                            bill_rate[h] = c.getString("bill_rate");
                            bill_amount[h] = c.getString("bill_amount");
                            unit[h] = c.getString("unit");


                        }

                        order_details_bills = new ArrayList<>();


                        for (int i = 0; i < bill_itemname.length; i++) {

                            Order_Details_bill tableOrderBill = new Order_Details_bill(bill_sl[i], bill_itemname[i], bill_qty[i], bill_rate[i], bill_amount[i], unit[i]);

                            order_details_bills.add(tableOrderBill);

                        }

                    }

                    // Rebuilds the adapter because order_details_bills now points at a new list.
                    setOrderDetailsRecycle();
                } catch (JSONException je) {
                    Toast.makeText(Counter_bill_history.this, R.string.err_in_parsing_data, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    Toast.makeText(Counter_bill_history.this, R.string.err_in_volley, Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(Counter_bill_history.this, R.string.err_in_connection, Toast.LENGTH_SHORT).show();
            }


        });
        request.setShouldCache(false);
        request.setRetryPolicy(new DefaultRetryPolicy(0, 0, 1.0F));
        VolleySingleton.getInstance(Counter_bill_history.this).getRequestQueue().add(request);

    }

    /**
     * Shows order_details_bills only while a bill is selected; otherwise the adapter is removed.
     */
    private void setOrderDetailsRecycle() {

        if (selected_billl == null) {
            recycle_details.setAdapter(null);
        } else {
            order_details_adapter = new ItemAdapter(this, order_details_bills);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recycle_details.setLayoutManager(linearLayoutManager);
            recycle_details.setHasFixedSize(true);
            recycle_details.setAdapter(order_details_adapter);
        }
    }

    @Override

    public boolean onOptionsItemSelected(MenuItem item) {

        // The action bar up arrow behaves like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);

    }

    /**
     * Returns true when the system reports any active network, without checking that it can reach
     * the server.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm.getActiveNetworkInfo() != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Reuses the shared menu layout but hides the cart, search and hold items. Only home is
     * visible, and it opens Counter_Sales and finishes this screen.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_category_menu, menu);
        View count1 = menu.findItem(R.id.cartpage).getActionView();

        LinearLayout cart = count1.findViewById(R.id.cart);
        cart.setVisibility(View.GONE);
        count1.findViewById(R.id.search).setVisibility(View.GONE);
        //search item link
        count1.findViewById(R.id.search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Counter_bill_history.this, Counter_All_Item_Search.class);
                startActivity(intent);
                finish();
            }
        });

        count1.findViewById(R.id.hold).setVisibility(View.GONE);

        count1.findViewById(R.id.home).setVisibility(View.VISIBLE);
        count1.findViewById(R.id.home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Counter_bill_history.this, Counter_Sales.class);
                startActivity(intent);
                finish();
            }
        });
        return true;
    }


    /**
     * Lists bills with a running number, and selection holds the highlighted row index, with -1
     * meaning none. Tapping a row is what drives every detail load on the screen.
     */
    class BillAdapter extends RecyclerView.Adapter<BillAdapter.OnBindHolder> implements Filterable {

        Context context;
        List<CounterBill> list;
        int selection = -1;

        public BillAdapter(Context activity, List<CounterBill> list) {
            this.context = activity;
            this.list = list;
        }


        @Override
        public OnBindHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_counter_bill_his, parent, false);
            return new BillAdapter.OnBindHolder(view);
        }

        @Override
        public void onBindViewHolder(BillAdapter.OnBindHolder holder, final int position) {


            holder.billno.setText(list.get(position).getBillno().trim());
            holder.date.setText(list.get(position).getDate().trim());

            final String status = list.get(position).getStatus();
            holder.status.setText(status);

            holder.no.setText(String.valueOf(position + 1));
            // The highlighted row takes the selection colour. Other rows colour their status only
            // on an exact, case-sensitive match of Cancelled or Closed.
            if (selection == position) {
                holder.lnr_bill.setBackgroundColor(getResources().getColor(R.color.selection));
                holder.status.setBackgroundColor(getResources().getColor(R.color.selection));
            } else {

                switch (status) {
                    case "Cancelled":
                        holder.status.setBackgroundColor(getResources().getColor(R.color.cancelled));
                        break;
                    case "Closed":
                        holder.status.setBackgroundColor(getResources().getColor(R.color.closed));
                        break;
                    default:
                        holder.status.setBackgroundColor(getResources().getColor(R.color.white));
                        break;
                }
                holder.lnr_bill.setBackgroundColor(getResources().getColor(R.color.white));
            }
            // Stores the trimmed number and status, then redraws all rows so the highlight moves.
            // After that it starts the settlement load only for closed bills and always starts the
            // item and detail loads.
            holder.lnr_bill.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selection = position;
                    selected_billl = list.get(position).getBillno().trim();
                    selected_billl_status = list.get(position).getStatus().trim();

                    // Without this full redraw, the previously highlighted row would keep its
                    // colour.
                    notifyDataSetChanged();

                    if (selected_billl_status.contains("Closed")) {
                        Load_Settle_details();
                    } else {
                        settle_list.clear();
                        recycle_settle.setAdapter(null);
                    }


                    getCounterDetails(selected_billl);
                    Load_Detailed_Bill_details();
                }
            });

        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        @Override
        public Filter getFilter() {
            return null;
        }

        class OnBindHolder extends RecyclerView.ViewHolder {

            TextView no, billno, date, status;
            LinearLayout lnr_bill;

            public OnBindHolder(View itemView) {
                super(itemView);
                no = itemView.findViewById(R.id.no);
                billno = itemView.findViewById(R.id.billno);
                date = itemView.findViewById(R.id.date);
                status = itemView.findViewById(R.id.status);
                lnr_bill = itemView.findViewById(R.id.lnr_bill);


            }
        }

    }

    /**
     * Lists the item lines of the selected bill, one row per Order_Details_bill, numbered from 1.
     */
    class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.OnBindHolder> {

        List<Order_Details_bill> bill_details;
        Context context;

        public ItemAdapter(Context activity, List<Order_Details_bill> cart_items) {
            this.bill_details = cart_items;
            this.context = activity;
        }


        @Override
        public OnBindHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_counter_bill_detail, parent, false);
            return new OnBindHolder(view);
        }

        @Override
        public void onBindViewHolder(final OnBindHolder holder, final int position) {

            holder.no.setText(String.valueOf(position + 1));
            holder.name.setText(bill_details.get(position).getName().trim());
            holder.qty.setText(bill_details.get(position).getQty().trim());
            holder.unit.setText(bill_details.get(position).getNew_qty().trim());
            // The rate is parsed as a float and shown with two decimals, so 12.5 shows as 12.50;
            // text that is not a number throws here.
            holder.rate.setText(String.format("%.02f", Float.parseFloat(bill_details.get(position).getRate().trim())));
        }

        @Override
        public int getItemCount() {
            return bill_details.size();
        }

        public List<Order_Details_bill> getList() {
            return bill_details;
        }


        class OnBindHolder extends RecyclerView.ViewHolder {

            TextView no, name, qty, unit, rate;

            public OnBindHolder(View itemView) {
                super(itemView);
                no = itemView.findViewById(R.id.no);
                name = itemView.findViewById(R.id.name);
                qty = itemView.findViewById(R.id.qty);
                unit = itemView.findViewById(R.id.unit);
                rate = itemView.findViewById(R.id.rate);
            }
        }
    }


    /**
     * One grid cell per BoxModel, showing its trimmed title and data.
     */
    class BoxAdapter extends RecyclerView.Adapter<BoxAdapter.OnBindHolder> {


        Context context;
        List<BoxModel> list;

        public BoxAdapter(Context activity, List<BoxModel> list) {
            this.context = activity;
            this.list = list;
        }


        @NonNull
        @Override
        public OnBindHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bill_det_recycle, parent, false);
            return new OnBindHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull OnBindHolder holder, int position) {
            holder.title.setText(list.get(position).getTitle().trim());
            holder.data.setText(list.get(position).getData().trim());
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        class OnBindHolder extends RecyclerView.ViewHolder {

            TextView data, title;

            public OnBindHolder(View itemView) {
                super(itemView);
                data = itemView.findViewById(R.id.data);
                title = itemView.findViewById(R.id.title);
            }
        }

    }

    /**
     * Same binding as BoxAdapter but with the settlement item layout, for the horizontal strip.
     */
    class SettleAdapter extends RecyclerView.Adapter<SettleAdapter.OnBindHolder> {

        List<BoxModel> list;
        Context context;

        public SettleAdapter(Context activity, List<BoxModel> list) {
            this.context = activity;
            this.list = list;
        }


        @NonNull
        @Override
        public OnBindHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_settle_recycle, parent, false);
            return new OnBindHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull OnBindHolder holder, int position) {
            holder.title.setText(list.get(position).getTitle().trim());
            holder.data.setText(list.get(position).getData().trim());

        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        class OnBindHolder extends RecyclerView.ViewHolder {

            TextView data, title;

            public OnBindHolder(View itemView) {
                super(itemView);
                data = itemView.findViewById(R.id.data);
                title = itemView.findViewById(R.id.title);
            }
        }
    }


}
