/*
 * Lets staff change how an already billed order is paid. The bill number and total arrive as
 * intent extras. The payment modes and the bank, coupon, credit, voucher and staff lists are then
 * fetched in a chain of requests, and the chosen mode inflates its own form into dynamic_layout,
 * where watchers and keyboard actions recompute balances as amounts are typed. On Settle,
 * checkValidations routes by numeric mode id to a settlement method that validates the form,
 * rewrites the *_topass fields and calls check_permission, which sends them all as query
 * parameters of one GET request. An authorisation dialog can check a staff member's OTP or
 * password before that request.
 */
package norlania.explore.counter.counter_exp;

import Support_Class.Check_Network;
import Support_Class.Dialog_class;
import Support_Class.ProgressShow;
import Support_Class.VolleySingleton;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds all form state in instance fields shared by the network callbacks, text watchers, keyboard
 * listeners and settlement methods. View fields are rebound each time selected_option inflates a
 * mode form, so each one refers to the view of the most recently built form for its mode and stays
 * null until that mode has been shown once.
 */
public class ChangePayment extends AppCompatActivity {
    EditText amount_paid_cash,amount_paid_cash_coupon,amount_paid_cash_voucher;
    EditText cheque_num,cheque_bank_name,cheque_bank_amount,cheque_balance_to_pay,amount_to_pay_cheque,total_balance_topay_cheque;
    EditText complimentary_value, balance_amount_cash, balance_amount_coupon, amount_paid_coupon, balance_amount_voucher;
    EditText amount_paid_voucher, amount_paid_credit_debit,amount_paid_cash_credit_debit,balance_card_to_pay,total_balance_to_pay;
    EditText balance_to_pay_credit_type_first,amount_paid_second_credit_types,amount_paid_first,total_balance_to_pay_voucher;
    EditText complimnetary_staff,balance_total_to_pay_coupon;
    TextView cash_err,cheque_err,complimentary_err,coupons_err,voucher_err,credit_err,credit_debit_err,comlpi_company_err,credit_name_title;
    Spinner spinner_voucher,spinner_credit_types,spinner_credit_debit,coupon_spinner,spinner_complimentary_staff,spinner_credit_types_details;
    Spinner spinner;
    ScrollView scroll_coupon,scroll_voucher,scroll_credit_debit;
    LinearLayout dynamic_layout;
    LinearLayout details_linear;
    Check_Network checkInternet = new Check_Network();
    /**
     * Base endpoint for every request made here. Each call appends ?check_value=<action> followed
     * by its own parameters, so the server picks the action from that one parameter and the rest
     * of the query carries the data.
     */
    private String url = SplashScreen.app_login;
    /**
     * Key of the integer status in every JSON reply. Its meaning differs by endpoint: the mode
     * list, the authorising staff list, the OTP and the staff check treat 1 as success; the bank,
     * coupon, credit, voucher, complimentary staff and credit detail lists treat 0 as data
     * present; the settlement call treats 1 as failure.
     */
    private static final String TAG_SUCCESS = "success";
    /**
     * Raw arrays keep the server lists in reply order. The *_changed arrays are what the spinners
     * show and mostly carry one extra entry at index 0 (a blank id and a 'Select …' label), so
     * spinner position p maps to raw index p-1. credit_id_changed and credit_name_changed are
     * filled straight from the reply with no such entry.
     */
    String[] drop_value ,drop_id, bank_id, bank_name,bank_id_changed,bank_name_changed,coupon_name,coupon_name_changed,voucher_id,voucher_id_changed;
    String[] voucher_name,voucher_name_changed,credit_id_details,credit_name_details,credit_id_details_changed,credit_name_details_changed, credit_id_changed, credit_name_changed;
    /**
     * Current spinner selections, written by the item listeners. An empty string means nothing has
     * been chosen, and the settlement methods test for that before they build a request.
     */
    String mode_selected="", bank_id_selected = "", coupon_name_selected = "", voucher_id_selected = "", credit_id_selected="";
    String credit_type_details_seleted="", credit_type_details_name_selected = "";
    ProgressDialog pDialog;
    /**
     * Status codes from the lookup replies, plus mode_selected_id, the numeric id checkValidations
     * switches on. An int field starts at 0, which is also the code for 'list present', so code
     * reading these also tests the matching array for null to tell a reply that has not arrived
     * yet from a loaded list.
     */
    int bill_setteled_replay, mode_selected_id, bank_details_retrived, coupon_details_retrived, staff_details_retrived, voucher_details_retrived, credit_details_retrived;
    String[] staff_id,staff_id_changed,staff_name,staff_name_changed;
    /**
     * Numeric mode ids, parallel by index to drop_id and drop_value. drop_id holds the string key
     * selected_option matches on; drop_int_id holds the number sent as payment_mode_topass and
     * routed on in checkValidations.
     */
    int[] drop_int_id;
    ProgressShow progressShow=new ProgressShow();
    TextView bill_number,total_amount;
    /**
     * One value per query parameter of the settlement request. The settlement methods reassign
     * most of them before calling check_permission, because one request carries every field and a
     * value left over from a previously chosen mode would otherwise be sent with it.
     */
    String staff_id_selected = "",bill_number_topass="",branchid_topass="",payment_mode_topass="",amountpaid_topass="",
            transaction_amount_topass="",card_bank_topass="",complimentary_topass="",remarks_topass="",voucherid_topass="";
    String couponcompany_topass="",coupon_amount_topass="",cheque_no_topass="",cheque_bankname_topass="",chequeamount_topass="",
            credittypes_topass="",credit_master_topass="",credit_amount_topass="";
    LinearLayout bottom_linear,bank_linear,coupon_linear,voucher_linear,comlpi_company;

    String balance_amount_topass = "", complimentary_staffid_topass="";
    /**
     * bill_number_recieved and tot_amount_received come from the launching intent.
     * tot_amount_received is parsed as a number by every balance calculation, so it must hold a
     * decimal string whenever a form is in use.
     */
    String bill_number_recieved="",tot_amount_received="", auth_staffid_topass = "", auth_secret_key = "";
    EditText reason;

    /**
     * Free-text reason read from the authorisation dialog when it is submitted, and sent as the
     * reason parameter of the settlement request.
     */
    String change_reason = "";

    Dialog_class dialog_class = new Dialog_class();

    Dialog auth_Dialog;
    Spinner spinner_auth;
    Button submit, cancel;
    EditText otp;
    TextView errmessage;
    /**
     * Staff list for the authorisation dialog, with a parallel permission flag per staff member.
     * The *_changed copies add a 'Select Staff' entry at index 0 whose permission is empty, so it
     * matches neither 'Y' nor 'N'.
     */
    String[] staff_id_auth, staff_id_changed_auth, staff_name_auth, staff_name_changed_auth, permission, permission_changed;
    String staffId_selected_auth = "", auth_permission;
    Button sendotp;
    /**
     * Holds the key returned by SendOtp, or the password once StaffCheck_Details accepts it. The
     * submit handler compares OTP input against it, and the settlement methods copy it into
     * auth_secret_key.
     */
    String secretKeyGenerated = "";
    /**
     * Spinner position last chosen in the authorisation dialog; the submit handler uses it to look
     * up that staff member's permission flag.
     */
    int positionselected;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the full-screen flag before the layout is attached, so the window is drawn without
        // the status bar from the start.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_change_payment);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Creates the shared progress dialog once and hides it straight away; the network methods
        // then only call show and dismiss on this same instance.
        pDialog = progressShow.progressDialogLoading(this);
        pDialog.dismiss();

        spinner = (Spinner) findViewById(R.id.spinner);
        dynamic_layout = (LinearLayout) findViewById(R.id.dynamic_layout);
        bill_number = (TextView)findViewById(R.id.bill_number);
        total_amount = (TextView)findViewById(R.id.total_amount);

        // If the intent carries no extras, the NullPointerException is swallowed by the empty
        // catch: bill_number_recieved stays empty, no modes are loaded, and every later settle
        // attempt ends at the select_bill toast.
        try{
            Bundle extras = getIntent().getExtras();
            bill_number_recieved = extras.getString("billno");
            tot_amount_received = extras.getString("amount");

            // Only a non-empty bill number starts the mode and lookup requests; without one the
            // labels show just their captions and the mode spinner stays empty.
            if (!bill_number_recieved.equals("")){
                total_amount.setText("Total amount - ".concat(tot_amount_received));
                bill_number.setText("Bill no - ".concat(bill_number_recieved));
                // The whole lookup chain hangs on this one check; when the network is down here
                // nothing is loaded, and no path in this class retries the load.
                if (checkInternet.isNetworkAvailable(ChangePayment.this)) {
                    GetDropdownDetails();
                } else {
                    Toast.makeText(ChangePayment.this, R.string.no_network, Toast.LENGTH_SHORT).show();
                }
            }else{
                total_amount.setText("Total amount - ");
                bill_number.setText("Bill no - ");
            }
             }
            catch (Exception e){
             }

        // Settle runs validation only when the network is available, because a valid form goes
        // straight on to a network request.
        Button settel_order = (Button) findViewById(R.id.settle_order);
        settel_order.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if (checkInternet.isNetworkAvailable(ChangePayment.this)) {
                   checkValidations();
                } else {
                    Toast.makeText(ChangePayment.this, R.string.no_network, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Passes the current *_topass values, the logged-in id from Login.staffid and the change
     * reason to the settlement request. It reads the fields at call time, so the caller must
     * assign them just before.
     */
    private void check_permission(){
      PassDetaislForBillSettelement(bill_number_topass,branchid_topass,payment_mode_topass,
              amountpaid_topass,transaction_amount_topass,card_bank_topass,complimentary_topass,remarks_topass,
              voucherid_topass,couponcompany_topass,coupon_amount_topass,cheque_no_topass,cheque_bankname_topass,
              chequeamount_topass,credittypes_topass,credit_master_topass,credit_amount_topass,balance_amount_topass,
              complimentary_staffid_topass,auth_staffid_topass,auth_secret_key, Login.staffid, change_reason);
        }

    /**
     * Builds the authorisation dialog from Dialog_class, binds its views and hides the Send OTP
     * button until a staff member with permission 'Y' is chosen. The dialog's inputs are filled
     * and wired by staffdetails once the staff list arrives.
     */
    private void authorizationClass(){
        auth_Dialog = dialog_class.authorisation(this);
        spinner_auth = (Spinner)auth_Dialog.findViewById(R.id.spinner_staff);
        otp = (EditText)auth_Dialog.findViewById(R.id.otp);
        reason = (EditText)auth_Dialog.findViewById(R.id.reason);
        errmessage = (TextView)auth_Dialog.findViewById(R.id.err_message);
        otp.setHint("Enter value");
        submit = (Button)auth_Dialog.findViewById(R.id.submit);
        cancel = (Button)auth_Dialog.findViewById(R.id.cancel);
        sendotp = (Button)auth_Dialog.findViewById(R.id.otp_button);
        sendotp.setVisibility(View.GONE);
        details_linear = (LinearLayout)auth_Dialog.findViewById(R.id.details_linear);
        staffdetails();
        }

    private void staffdetails(){
        pDialog.show();
        // Requests the staff who may authorise; the staff_details array in the reply gives each
        // member's id, name and permission flag.
        String parseurl = url + "?check_value=" + "details_auth";
        JsonObjectRequest request_details = new JsonObjectRequest(Request.Method.GET, parseurl, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    int success = response.getInt(TAG_SUCCESS);
                    // A code other than 1 hides the dialog's inputs and shows the staff_cance
                    // message instead, so no authorisation can be attempted.
                    if (success == 1){
                            JSONArray jsonArray = response.getJSONArray("staff_details");
                            staff_id_auth = new String[jsonArray.length()];
                            staff_name_auth = new String[jsonArray.length()];
                            permission = new String[jsonArray.length()];

                            for (int t = 0; t < jsonArray.length(); t++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(t);
                                staff_id_auth[t] = jsonObject.getString("staff_id");
                                staff_name_auth[t] = jsonObject.getString("staff_name");
                                permission[t] = jsonObject.getString("permission");
                            }
                            pDialog.dismiss();
                            errmessage.setVisibility(View.GONE);
                            details_linear.setVisibility(View.VISIBLE);
                            // Builds the spinner arrays one longer than the reply with a blank
                            // 'Select Staff' entry first; for a reply of three staff, spinner
                            // position 2 maps to raw index 1.
                            staff_id_changed_auth = new String[staff_id_auth.length + 1];
                            staff_name_changed_auth = new String[staff_id_auth.length + 1];
                            permission_changed = new String[staff_id_auth.length + 1];
                            staff_id_changed_auth[0] = "";
                            staff_name_changed_auth[0] = "Select Staff";
                            permission_changed[0] = "";
                            for (int t = 1; t < staff_id_auth.length + 1; t++) {
                                staff_id_changed_auth[t] = staff_id_auth[t - 1];
                                staff_name_changed_auth[t] = staff_name_auth[t - 1];
                                permission_changed[t] = permission[t-1];
                                }
                            ArrayAdapter<String> adaptere = new ArrayAdapter<String>(ChangePayment.this, android.R.layout.simple_spinner_item, staff_name_changed_auth);
                            adaptere.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            spinner_auth.setAdapter(adaptere);
                            // Selecting a staff member updates staffId_selected_auth and
                            // positionselected together, so the submit handler always reads the id
                            // and permission of the same entry.
                            spinner_auth.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                    staffId_selected_auth = staff_id_changed_auth[position];
                                    positionselected = position;
                                    // Permission 'Y' means the OTP flow: the Send OTP button
                                    // appears and sends a key for the chosen staff member. 'N'
                                    // means the password flow, checked on the server. The
                                    // placeholder's empty flag matches neither, so the button and
                                    // hint stay as the previous choice left them.
                                    if(permission_changed[position].equals("Y")){
                                            sendotp.setVisibility(View.VISIBLE);
                                            otp.setHint("Enter otp received");
                                            // The click listener is replaced each time a 'Y' staff
                                            // member is chosen; it reads staffId_selected_auth at
                                            // click time, so it targets whoever is selected when
                                            // the button is pressed.
                                            sendotp.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    SendOtp(staffId_selected_auth);
                                                }
                                            });
                                    }else if(permission_changed[position].equals("N")){
                                        sendotp.setVisibility(View.GONE);
                                        otp.setHint("Enter user password");
                                    }
                                }
                                @Override
                                public void onNothingSelected(AdapterView<?> parent) {
                                    // With nothing selected the id falls back to the blank id of
                                    // the placeholder entry.
                                    staffId_selected_auth = staff_id_changed_auth[0];
                                }
                            });
                            cancel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    auth_Dialog.cancel();
                                }
                            });
                            submit.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Empty input after trimming shows the prompt at the end of
                                    // this handler. Otherwise the reason is captured before either
                                    // authorisation path runs, so it is kept even when the check
                                    // then fails.
                                    if (!otp.getText().toString().trim().equals("") && otp.getText().toString().trim().length() != 0 && otp.getText().toString().trim() != null){
                                        change_reason = reason.getText().toString().trim();
                                        errmessage.setVisibility(View.GONE);
                                        // For an OTP staff member the comparison is local: the
                                        // typed text must equal the key SendOtp stored. If no key
                                        // has arrived yet (empty, or the text 'null'), the
                                        // secret_key_not message is shown instead.
                                        if(permission_changed[positionselected].equals("Y")) {

                                            String otp_txt = otp.getText().toString().trim();
                                            if (!secretKeyGenerated.equals("") && secretKeyGenerated !=null && !secretKeyGenerated.equals("null")) {
                                                if (otp_txt.equals(secretKeyGenerated)) {
                                                    auth_Dialog.dismiss();

                                                    // On a matching key the dialog closes and the
                                                    // settlement request is sent with the *_topass
                                                    // values the last settlement method assigned.
                                                    PassDetaislForBillSettelement(bill_number_topass,branchid_topass,payment_mode_topass,
                                                            amountpaid_topass,transaction_amount_topass,card_bank_topass,complimentary_topass,remarks_topass,
                                                            voucherid_topass,couponcompany_topass,coupon_amount_topass,cheque_no_topass,cheque_bankname_topass,
                                                            chequeamount_topass,credittypes_topass,credit_master_topass,credit_amount_topass,balance_amount_topass,
                                                            complimentary_staffid_topass,auth_staffid_topass,auth_secret_key, Login.staffid, change_reason);
                                                } else {
                                                    // A mismatch keeps the dialog open with ipcorrectkey
                                                    // shown, so the user can retype the key or request
                                                    // another one.
                                                    errmessage.setVisibility(View.VISIBLE);
                                                    errmessage.setText(R.string.ipcorrectkey);
                                                }
                                            }else{
                                                errmessage.setVisibility(View.VISIBLE);
                                                errmessage.setText(R.string.secret_key_not);
                                            }
                                         }else if (permission_changed[positionselected].equals("N")){
                                            if (!otp.getText().toString().trim().equals("") && otp.getText().toString().trim().length() != 0 && otp.getText().toString().trim() != null) {
                                                String pass = otp.getText().toString().trim();
                                                StaffCheck_Details(staffId_selected_auth, pass);
                                            }else{
                                                errmessage.setVisibility(View.VISIBLE);
                                                errmessage.setText("Please input your password.");
                                            }
                                        }
                                    }else{
                                        errmessage.setVisibility(View.VISIBLE);
                                        errmessage.setText("please input either passowrd or otp generated");
                                    }
                                }
                            });
                    }else{
                        pDialog.dismiss();
                        errmessage.setVisibility(View.VISIBLE);
                        details_linear.setVisibility(View.GONE);
                        errmessage.setText(R.string.staff_cance);
                    }
                } catch (JSONException e) {
                    // A malformed reply only hides the progress dialog; the authorisation dialog
                    // gets no message for it.
                    pDialog.dismiss();
                }catch (Exception e){
                    pDialog.dismiss();
                    Toast.makeText(ChangePayment.this,R.string.prblm_in_network,Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(ChangePayment.this, R.string.checkphp, Toast.LENGTH_SHORT).show();
                pDialog.dismiss();
            }
        });
        // Caching is off so each opening of the dialog fetches the current staff list; the request
        // runs on the app-wide queue from VolleySingleton.
        request_details.setShouldCache(false);
        VolleySingleton.getInstance(this).getRequestQueue().add(request_details);
    }

    /**
     * Checks a staff id and password on the server. The password is URL-encoded with encodeParam,
     * while the staff id is appended as given. On a reply of 1 the password becomes
     * secretKeyGenerated, the dialog closes and the settlement request is sent; any other code
     * shows credential_mismatched in the dialog.
     */
    private void StaffCheck_Details(String staffId_selected, final String pass) {
        String url_passed =  url+"?check_value="+"check_Staff"+"&staffid="+staffId_selected+"&password="+encodeParam(pass);
        JsonObjectRequest request_check_staff = new JsonObjectRequest(Request.Method.GET,url_passed,null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    int success = response.getInt(TAG_SUCCESS);
                    if (success == 1){
                        // Keeping the password here lets a later settlement copy it into
                        // auth_secret_key, the same slot an OTP key uses.
                        secretKeyGenerated = pass;
                        auth_Dialog.dismiss();

                        PassDetaislForBillSettelement(bill_number_topass,branchid_topass,payment_mode_topass,
                                amountpaid_topass,transaction_amount_topass,card_bank_topass,complimentary_topass,remarks_topass,
                                voucherid_topass,couponcompany_topass,coupon_amount_topass,cheque_no_topass,cheque_bankname_topass,
                                chequeamount_topass,credittypes_topass,credit_master_topass,credit_amount_topass,balance_amount_topass,
                                complimentary_staffid_topass,auth_staffid_topass,auth_secret_key, Login.staffid, change_reason);
                    }else {
                            errmessage.setVisibility(View.VISIBLE);
                            errmessage.setText(R.string.credential_mismatched);
                    }
                }catch (JSONException e) {
                    // A reply without an integer success field lands here and shows
                    // report_application; the dialog stays open.
                    Toast.makeText(ChangePayment.this, R.string.report_application, Toast.LENGTH_SHORT).show();
                }catch (Exception e){Toast.makeText(ChangePayment.this,R.string.prblm_in_network,Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(ChangePayment.this, R.string.checkphp, Toast.LENGTH_SHORT).show();
            }
        });
        request_check_staff.setShouldCache(false);
        VolleySingleton.getInstance(this).getRequestQueue().add(request_check_staff);
    }

    /**
     * Asks the server to send an OTP for the chosen staff member. A reply of 1 carries the key,
     * which is kept in secretKeyGenerated for the submit handler to compare against. A later call
     * overwrites it, so only the most recent key is accepted.
     */
    private void SendOtp(String staffId_selected) {
        String url_passed =  url+"?check_value="+"sendotp"+"&staffid="+staffId_selected;
        JsonObjectRequest request_sendotp = new JsonObjectRequest(Request.Method.GET,url_passed,null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    int success = response.getInt(TAG_SUCCESS);
                    if (success == 1){
                        secretKeyGenerated = response.getString("key");
                        Toast.makeText(ChangePayment.this, R.string.otp_sent, Toast.LENGTH_SHORT).show();
                    }else{
                        Toast.makeText(ChangePayment.this, R.string.otp_failed, Toast.LENGTH_SHORT).show();
                    }
                }catch (JSONException e) {
                    Toast.makeText(ChangePayment.this, R.string.report_application, Toast.LENGTH_SHORT).show();
                }catch (Exception e){Toast.makeText(ChangePayment.this,R.string.prblm_in_network,Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(ChangePayment.this, R.string.checkphp, Toast.LENGTH_SHORT).show();
            }
        });
        request_sendotp.setShouldCache(false);
        VolleySingleton.getInstance(this).getRequestQueue().add(request_sendotp);
    }

    /**
     * Starts loading: fetches the payment modes, fills the mode spinner and then calls
     * getBankDetails, which begins the chain of lookup requests. The progress dialog shown here is
     * dismissed by the staff-list reply at the end of the chain, or by an error reply on the way.
     */
    private void GetDropdownDetails() {
        pDialog.show();
        String url_to_pass_parse  = url + "?check_value=" + "drop_down_details_change_payment";
        JsonObjectRequest request_dropdown = new JsonObjectRequest(Request.Method.GET, url_to_pass_parse, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    int success = response.getInt(TAG_SUCCESS);
                    if (success == 1) {
                        JSONArray jsonArray = response.getJSONArray("drop_array");
                        drop_id = new String[jsonArray.length()];
                        drop_value = new String[jsonArray.length()];
                        drop_int_id = new int[jsonArray.length()];
                        // Each mode entry supplies a string key, a numeric id and a label; the
                        // three arrays share one index so a spinner position picks all three.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject ch = jsonArray.getJSONObject(i);
                            drop_id[i] = ch.getString("drop_id");
                            drop_int_id[i] = ch.getInt("drop_int_id");
                            drop_value[i] = ch.getString("drop_value");
                        }
                        // The first mode is preselected and its form built straight away, before
                        // any lookup list has been requested; this is why selected_option checks
                        // each list for null as well as its status code.
                        mode_selected = drop_id[0];
                        mode_selected_id = drop_int_id[0];
                        selected_option();

                        ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(ChangePayment.this, android.R.layout.simple_spinner_dropdown_item, drop_value);
                        adapter1.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
                        spinner.setAdapter(adapter1);
                        // Changing the mode clears the form area and rebuilds it. Views of the
                        // previous form are dropped, but values already written to the *_topass
                        // fields stay until a settlement method overwrites them.
                        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                                mode_selected = drop_id[arg2];
                                mode_selected_id = drop_int_id[arg2];
                                dynamic_layout.removeAllViews();
                                selected_option();
                            }
                            @Override
                            public void onNothingSelected(AdapterView<?> arg0) {
                                // With nothing selected the form area is cleared and the first
                                // mode is assumed, without building a form for it.
                                dynamic_layout.removeAllViews();
                                mode_selected = drop_id[0];
                                mode_selected_id = drop_int_id[0];
                            }
                        });
                        // Reached only after the mode list succeeds, so a failed mode load means
                        // none of the lookup lists are fetched either.
                        getBankDetails();
                    }else {
                        // A code other than 1 means no modes are configured; the spinner stays
                        // empty and mode_selected keeps its empty default, so selected_option
                        // builds nothing.
                        pDialog.dismiss();
                        Toast.makeText(ChangePayment.this, R.string.no_modes_defined, Toast.LENGTH_SHORT).show();
                    }
                }catch (JSONException e) {
                    pDialog.dismiss();
                    Toast.makeText(ChangePayment.this, R.string.modes_failed, Toast.LENGTH_SHORT).show();
                }catch (Exception e){pDialog.dismiss();Toast.makeText(ChangePayment.this,R.string.prblm_in_network,Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();
                Toast.makeText(ChangePayment.this, R.string.checkphp, Toast.LENGTH_SHORT).show();
            }
        });
        request_dropdown.setShouldCache(false);
        VolleySingleton.getInstance(this).getRequestQueue().add(request_dropdown);
    }

    /**
     * Each lookup method enqueues its request and then at once calls the next one, so banks,
     * coupons, credit types, vouchers and staff are requested back to back without waiting for
     * replies. The replies can arrive in any order, and each writes only its own fields.
     */
    private void getBankDetails(){
        String url_to_pass_parse  = url + "?check_value=" + "bank_detials";
        JsonObjectRequest request_bank = new JsonObjectRequest(Request.Method.GET, url_to_pass_parse, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    bank_details_retrived = response.getInt(TAG_SUCCESS);
                    // Here 0 means the bank list is present. The spinner copy gets a 'Select Bank'
                    // entry with a blank id first, which the card form reads as no bank chosen;
                    // two banks in the reply give three spinner entries.
                    if (bank_details_retrived == 0) {
                        JSONArray jsonArray = response.getJSONArray("bank_values");
                        bank_id = new String[jsonArray.length()];
                        bank_name = new String[jsonArray.length()];
                        for (int i = 0; i < bank_id.length; i++){
                            JSONObject c = jsonArray.getJSONObject(i);
                            bank_id[i] = c.getString("bank_id");
                            bank_name[i] = c.getString("bank_name");
                        }
                        bank_id_changed = new String[bank_id.length+1];
                        bank_name_changed = new String[bank_id.length+1];
                        bank_id_changed[0] = "";
                        bank_name_changed[0] = "Select Bank";
                        for (int i = 1; i < bank_name_changed.length; i++){
                            bank_id_changed[i] = bank_id[i-1];
                            bank_name_changed[i] = bank_name[i-1];
                        }
                    }else{
                        bank_id_changed = new String[999999];
                        bank_name_changed = new String[999999];
                    }
                }catch (JSONException e) {
                }catch (Exception e){Toast.makeText(ChangePayment.this,R.string.prblm_in_network,Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();
                Toast.makeText(ChangePayment.this, R.string.checkphp, Toast.LENGTH_SHORT).show();
            }
        });
        request_bank.setShouldCache(false);
        VolleySingleton.getInstance(this).getRequestQueue().add(request_bank);
        // Chains to the coupon request whatever the bank request's outcome, since this runs before
        // any reply arrives.
        getCouponDetails();
    }

    private void getCouponDetails(){
        String url_to_pass_parse  = url + "?check_value=" + "coupon_detials";
        JsonObjectRequest request_coupon = new JsonObjectRequest(Request.Method.GET, url_to_pass_parse, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    coupon_details_retrived = response.getInt(TAG_SUCCESS);
                    // Coupons carry only a name, so the name itself is the selection value, and
                    // the placeholder is recognised later by its label 'Select Coupon'.
                    if (coupon_details_retrived == 0) {
                        JSONArray jsonArray = response.getJSONArray("coupon_values");
                        coupon_name = new String[jsonArray.length()];
                        for (int i = 0; i < coupon_name.length; i++){
                            JSONObject c = jsonArray.getJSONObject(i);
                            coupon_name[i] = c.getString("coupon_name");
                        }
                        coupon_name_changed = new String[coupon_name.length+1];
                        coupon_name_changed[0] = "Select Coupon";
                        for (int i = 1; i < coupon_name_changed.length; i++){
                            coupon_name_changed[i] = coupon_name[i-1];
                        }
                    }else{
                        coupon_name_changed = new String[999999];
                    }
                }catch (JSONException e) {
                }catch (Exception e){Toast.makeText(ChangePayment.this,R.string.prblm_in_network,Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();
                Toast.makeText(ChangePayment.this, R.string.checkphp, Toast.LENGTH_SHORT).show();
            }
        });
        request_coupon.setShouldCache(false);
        VolleySingleton.getInstance(this).getRequestQueue().add(request_coupon);
        // Next link of the chain; credit types are followed by vouchers and then staff.
        getCreditDetails();

    }

    private void getCreditDetails(){
        String url_to_pass_parse  = url + "?check_value=" + "credit_detials";
        JsonObjectRequest request_creditdetails = new JsonObjectRequest(Request.Method.GET, url_to_pass_parse, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    credit_details_retrived = response.getInt(TAG_SUCCESS);
                    // No placeholder is added for credit types: the spinner shows the reply
                    // entries in their order, and the credit form treats an entry whose id is
                    // empty as no selection.
                    if (credit_details_retrived == 0) {
                        JSONArray jsonArray = response.getJSONArray("credit_values");
                        credit_id_changed = new String[jsonArray.length()];
                        credit_name_changed = new String[jsonArray.length()];
                        for (int i = 0; i < credit_id_changed.length; i++){
                            JSONObject c = jsonArray.getJSONObject(i);
                            credit_id_changed[i] = c.getString("credit_id");
                            credit_name_changed[i] = c.getString("credit_name");
                        }
                    }else{
                        credit_id_changed = new String[999999];
                        credit_name_changed = new String[999999];
                    }
                }catch (JSONException e) {
                }catch (Exception e){Toast.makeText(ChangePayment.this,R.string.prblm_in_network,Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();
                Toast.makeText(ChangePayment.this, R.string.checkphp, Toast.LENGTH_SHORT).show();
            }
        });
        request_creditdetails.setShouldCache(false);
        VolleySingleton.getInstance(this).getRequestQueue().add(request_creditdetails);
        getVoucherDetails();
    }

    private void getVoucherDetails(){
        String url_to_pass_parse  = url + "?check_value=" + "voucher_detials";
        JsonObjectRequest request_voucher_details = new JsonObjectRequest(Request.Method.GET, url_to_pass_parse, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    voucher_details_retrived = response.getInt(TAG_SUCCESS);
                    // Voucher names and ids are kept in parallel; the placeholder has a blank id,
                    // which both the form and voucher_settelment read as nothing chosen.
                    if (voucher_details_retrived == 0) {
                        JSONArray jsonArray = response.getJSONArray("voucher_values");
                        voucher_name = new String[jsonArray.length()];
                        voucher_id = new String[jsonArray.length()];
                        for (int i = 0; i < voucher_name.length; i++){
                            JSONObject c = jsonArray.getJSONObject(i);
                            voucher_name[i] = c.getString("voucher_name");
                            voucher_id[i] = c.getString("voucher_id");
                        }
                        voucher_name_changed = new String[voucher_id.length+1];
                        voucher_id_changed = new String[voucher_id.length+1];
                        voucher_name_changed[0] = "Select Voucher";
                        voucher_id_changed[0] = "";
                        for (int i = 1; i < voucher_name_changed.length; i++){
                            voucher_name_changed[i] = voucher_name[i-1];
                            voucher_id_changed[i] = voucher_id[i-1];
                        }
                    }else{
                        voucher_name_changed = new String[999999];
                    }
                }catch (JSONException e) {
                }catch (Exception e){Toast.makeText(ChangePayment.this,R.string.prblm_in_network,Toast.LENGTH_SHORT).show();}
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();
                Toast.makeText(ChangePayment.this, R.string.checkphp, Toast.LENGTH_SHORT).show();
            }
        });
        request_voucher_details.setShouldCache(false);
        VolleySingleton.getInstance(this).getRequestQueue().add(request_voucher_details);
        // Last link of the chain; its reply is the one that dismisses the progress dialog when
        // every request succeeds.
        getStaffIdDetails();

    }

    private void getStaffIdDetails(){
        String url_to_pass_parse  = url+"?check_value=" + "staff_compli";
        JsonObjectRequest request_staff_compli = new JsonObjectRequest(Request.Method.GET, url_to_pass_parse, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Staff for company complimentary bills; 0 means the list is present. The copy
                    // gets a blank-id 'Select Staff' entry, so leaving the spinner on it keeps
                    // staff_id_selected empty.
                    staff_details_retrived = response.getInt(TAG_SUCCESS);
                    if (staff_details_retrived == 0) {
                        JSONArray jsonArray = response.getJSONArray("staff_array");
                        staff_id = new String[jsonArray.length()];
                        staff_name = new String[jsonArray.length()];

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            staff_id[i] = jsonObject.getString("staff_id");
                            staff_name[i] = jsonObject.getString("staff_name");
                        }
                        pDialog.dismiss();
                        staff_name_changed = new String[staff_id.length+1];
                        staff_id_changed = new String[staff_id.length+1];
                        staff_id_changed[0] = "";
                        staff_name_changed[0] = "Select Staff";
                        for (int i = 1; i < staff_id_changed.length; i++){
                            staff_id_changed[i] = staff_id[i-1];
                            staff_name_changed[i] = staff_name[i-1];
                        }
                    }else{
                        pDialog.dismiss();
                        staff_id_changed = new String[99999];
                    }
                }catch (JSONException e) {
                    pDialog.dismiss();
                }catch (Exception e){
                    pDialog.dismiss();
                    Toast.makeText(ChangePayment.this,R.string.prblm_in_network,Toast.LENGTH_SHORT).show();}

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();
                Toast.makeText(ChangePayment.this, R.string.checkphp, Toast.LENGTH_SHORT).show();
            }
        });
        request_staff_compli.setShouldCache(false);
        VolleySingleton.getInstance(this).getRequestQueue().add(request_staff_compli);
    }

    /**
     * Rebuilds the form area for mode_selected, matching the string keys from the mode list. Each
     * branch inflates its layout, rebinds the shared view fields to the new views, makes computed
     * fields non-focusable and hooks the listeners that update balances. A key that matches no
     * branch leaves the area empty.
     */
    private void selected_option(){
        dynamic_layout.removeAllViews();
        if(mode_selected.equals("cash")){
            View child = getLayoutInflater().inflate(R.layout.cash, null);
            dynamic_layout.addView(child);
            // The cash form is wired only for a known bill; otherwise the form is shown with no
            // listeners and the cash view fields keep their earlier values.
            if(!bill_number_recieved.equals("")){
                amount_paid_cash = (EditText)child.findViewById(R.id.amount_paid_cash);
                // The watcher refers to balance_amount_cash and cash_err, which are bound just
                // below; this works because the watcher only runs once the text changes, after
                // binding.
                amount_paid_cash.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {}
                    @Override
                    public void afterTextChanged(Editable s) {
                        // A lone '.' is rewritten to '0.' with the cursor after it; setText fires
                        // this watcher again, and '0.' then parses as 0.
                        if (amount_paid_cash.getText().toString().trim().equals(".")){
                            amount_paid_cash.setText("0.");
                            amount_paid_cash.setSelection(2);
                        }
                        if (!amount_paid_cash.getText().toString().trim().equals("") && amount_paid_cash.length() != 0){
                            // Example: total 250 and 300 typed gives a balance of 50.0, the
                            // String.valueOf form of a double. Typing 200 shows insuficinet_amnt
                            // and clears the balance. The value is parsed on each keystroke, so
                            // amountpaid_topass follows the field even while it is too low.
                            double totaltopay_cash = Double.parseDouble(tot_amount_received);
                            double amount_paid_by_cust_cash = Double.parseDouble(amount_paid_cash.getText().toString().trim());
                            amountpaid_topass = amount_paid_cash.getText().toString().trim();

                            if (amount_paid_by_cust_cash < totaltopay_cash){
                                cash_err.setVisibility(View.VISIBLE);
                                cash_err.setText(R.string.insuficinet_amnt);
                                balance_amount_cash.setText("");
                            }else if(amount_paid_by_cust_cash >= totaltopay_cash) {
                                cash_err.setVisibility(View.GONE);
                                String balance_to_pay_cash = String.valueOf(amount_paid_by_cust_cash - totaltopay_cash);
                                balance_amount_cash.setText(balance_to_pay_cash);
                            }
                        }else{
                            cash_err.setVisibility(View.VISIBLE);
                            cash_err.setText(R.string.provide_greater_zero);
                        }
                    }
                });
                balance_amount_cash = (EditText)child.findViewById(R.id.balance_amount_cash);
                balance_amount_cash.setFocusable(false);
                cash_err = (TextView)child.findViewById(R.id.cash_err);
                cash_err.setVisibility(View.GONE);
                // Pressing Next also runs setCashValues, which in addition stores the balance in
                // balance_amount_topass; this watcher does not.
                amount_paid_cash.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                amount_paid_cash.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        if(actionId == EditorInfo.IME_ACTION_NEXT) {
                            setCashValues();
                        }
                        return false;
                    }
                });
            }else{
                Toast.makeText(this,R.string.select_bill,Toast.LENGTH_SHORT).show();
            }
        }else if(mode_selected.equals("cheque")){
            // The cheque form computes nothing until Next is pressed on the cheque amount; the
            // remainder and change fields are read-only.
            View child = getLayoutInflater().inflate(R.layout.cheque, null);
            dynamic_layout.addView(child);
            cheque_num = (EditText) child.findViewById(R.id.cheque_num);
            cheque_bank_name = (EditText) child.findViewById(R.id.cheque_bank_name);
            cheque_bank_amount = (EditText) child.findViewById(R.id.cheque_bank_amount);
            cheque_balance_to_pay = (EditText) child.findViewById(R.id.cheque_balance_to_pay);
            cheque_balance_to_pay.setFocusable(false);

            amount_to_pay_cheque = (EditText) child.findViewById(R.id.amount_to_pay_cheque);
            total_balance_topay_cheque = (EditText) child.findViewById(R.id.total_balance_topay_cheque);
            total_balance_topay_cheque.setFocusable(false);

            cheque_err = (TextView) child.findViewById(R.id.cheque_err);
            cheque_err.setVisibility(View.GONE);
            cheque_bank_amount.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            cheque_bank_amount.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if(actionId == EditorInfo.IME_ACTION_NEXT) {
                        setCheque_Values();
                    }
                    return false;
                }
            });
        }else if(mode_selected.equals("complimentary")){
            View child = getLayoutInflater().inflate(R.layout.complimentary, null);
            dynamic_layout.addView(child);
            // Complimentary flags the bill at once and clears any balance left by another form;
            // the remark typed here is read only at settlement.
            complimentary_value = (EditText)child.findViewById(R.id.complimentary_value);
            complimentary_err = (TextView)child.findViewById(R.id.complimentary_err);
            complimentary_topass="Y";
            balance_amount_topass = "";
        }else if(mode_selected.equals("comp_management")){
            // Complimentary by management needs the staff list; if its reply has not arrived or
            // did not report a list, the staff section is hidden and no_staff_details shown.
            View child = getLayoutInflater().inflate(R.layout.company_complimentary, null);
            dynamic_layout.addView(child);
            complimentary_topass="Y";
            complimnetary_staff = (EditText)child.findViewById(R.id.complimnetary_staff);
            spinner_complimentary_staff = (Spinner) child.findViewById(R.id.spinner_complimentary_staff);
            comlpi_company = (LinearLayout)child.findViewById(R.id.comlpi_company);
            comlpi_company_err = (TextView)child.findViewById(R.id.comlpi_company_err);
            comlpi_company_err.setVisibility(View.GONE);
            if (staff_details_retrived == 0 && staff_name_changed != null){
                comlpi_company.setVisibility(View.VISIBLE);
                comlpi_company_err.setVisibility(View.GONE);
                ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, staff_name_changed);
                adapter1.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
                spinner_complimentary_staff.setAdapter(adapter1);
                spinner_complimentary_staff.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> arg0, View arg1,
                                               int arg2, long arg3) {
                        // Positions map through the placeholder-prefixed array, so 'Select Staff'
                        // yields an empty id, which complimentary_company_settelment rejects.
                        staff_id_selected = staff_id_changed[arg2];
                    }
                    @Override
                    public void onNothingSelected(AdapterView<?> arg0) {
                        staff_id_selected = staff_id_changed[0];
                    }
                });
            }else{
                comlpi_company_err.setVisibility(View.VISIBLE);
                comlpi_company_err.setText(R.string.no_staff_details);
                comlpi_company.setVisibility(View.GONE);
            }
            balance_amount_topass = "";
        }else if(mode_selected.equals("coupon")){
            View child = getLayoutInflater().inflate(R.layout.coupons, null);
            dynamic_layout.addView(child);
            coupons_err = (TextView)child.findViewById(R.id.coupons_err);
            coupon_spinner = (Spinner)child.findViewById(R.id.coupon_spinner);
            amount_paid_coupon = (EditText)child.findViewById(R.id.amount_paid_coupon);
            balance_amount_coupon = (EditText)child.findViewById(R.id.balance_amount_coupon);
            amount_paid_cash_coupon = (EditText)child.findViewById(R.id.amount_paid_cash_coupon);
            balance_total_to_pay_coupon = (EditText)child.findViewById(R.id.balance_total_to_pay_coupon);
            coupon_linear = (LinearLayout)child.findViewById(R.id.coupon_linear);
            balance_amount_coupon.setFocusable(false);
            balance_total_to_pay_coupon.setFocusable(false);
            scroll_coupon = (ScrollView)child.findViewById(R.id.scroll_coupon);
            scroll_coupon.setVisibility(View.GONE);
            // The coupon amount section appears once a real coupon is chosen, and the coupon name
            // is stored straight into couponcompany_topass whenever the selection changes.
            if (coupon_details_retrived == 0 && coupon_name_changed != null){
                scroll_coupon.setVisibility(View.VISIBLE);
                ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, coupon_name_changed);
                adapter1.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
                coupon_spinner.setAdapter(adapter1);
                coupon_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                        coupon_name_selected = coupon_name_changed[arg2];
                        if (coupon_name_selected.equals("Select Coupon")){
                            scroll_coupon.setVisibility(View.GONE);
                            couponcompany_topass="";
                        }else{
                            scroll_coupon.setVisibility(View.VISIBLE);
                            couponcompany_topass=coupon_name_selected;
                        }

                    }
                    @Override
                    public void onNothingSelected(AdapterView<?> arg0) {
                        coupon_name_selected = coupon_name_changed[0];
                    }
                });

                // Next on the coupon amount runs setCoupon_Values, which fills the remainder and
                // opens the cash field when the coupon falls short.
                amount_paid_coupon.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                amount_paid_coupon.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        if(actionId == EditorInfo.IME_ACTION_NEXT) {
                            setCoupon_Values();
                        }
                        return false;
                    }
                });
            }else{
                coupons_err.setVisibility(View.VISIBLE);
                coupons_err.setText(R.string.no_coupon_details);
                scroll_coupon.setVisibility(View.GONE);
                coupon_linear.setVisibility(View.GONE);
            }
        }else if(mode_selected.equals("credit")){
            // The card form splits the bill into a card part and a cash part; two watchers below
            // recompute it on each change, and Next on the card amount runs
            // setCredit_detbit_Values.
            View child = getLayoutInflater().inflate(R.layout.credit_debit, null);
            dynamic_layout.addView(child);
            spinner_credit_debit = (Spinner)child.findViewById(R.id.spinner_credit_debit);
            amount_paid_credit_debit = (EditText)child.findViewById(R.id.amount_paid_credit_debit);
            credit_debit_err = (TextView)child.findViewById(R.id.credit_debit_err);
            bank_linear = (LinearLayout)child.findViewById(R.id.bank_linear);

            amount_paid_cash_credit_debit = (EditText)child.findViewById(R.id.amount_paid_cash_credit_debit);
            balance_card_to_pay = (EditText)child.findViewById(R.id.balance_card_to_pay);
            balance_card_to_pay.setFocusable(false);
            total_balance_to_pay = (EditText)child.findViewById(R.id.total_balance_to_pay);
            total_balance_to_pay.setFocusable(false);

            scroll_credit_debit = (ScrollView)child.findViewById(R.id.scroll_credit_debit);
            scroll_credit_debit.setVisibility(View.GONE);

            // Each card form amount field accepts at most 12 integer digits and 3 decimals, which
            // keeps the parse calls in the watchers below from seeing letters or a second dot.
            amount_paid_cash_credit_debit.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(12,3)});
            balance_card_to_pay.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(12,3)});
            total_balance_to_pay.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(12,3)});
            amount_paid_credit_debit.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(12,3)});

            if(bank_details_retrived == 0 && bank_name_changed != null){
                scroll_credit_debit.setVisibility(View.VISIBLE);
                ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, bank_name_changed);
                adapter1.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
                spinner_credit_debit.setAdapter(adapter1);
                // A blank bank id from the placeholder hides the amount section; the watchers
                // below also refuse to compute until a bank is chosen.
                spinner_credit_debit.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                        bank_id_selected = bank_id_changed[arg2];
                        if (bank_id_selected.equals("")){
                            scroll_credit_debit.setVisibility(View.GONE);
                        }else{
                            scroll_credit_debit.setVisibility(View.VISIBLE);
                        }

                    }
                    @Override
                    public void onNothingSelected(AdapterView<?> arg0) {
                        bank_id_selected = bank_id_changed[0];
                    }
                });
                amount_paid_credit_debit.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                amount_paid_credit_debit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        if(actionId == EditorInfo.IME_ACTION_NEXT) {
                            setCredit_detbit_Values();
                        }
                        return false;
                    }
                });
            }else{
                credit_debit_err.setVisibility(View.VISIBLE);
                credit_debit_err.setText(R.string.no_bank_details);
                scroll_credit_debit.setVisibility(View.GONE);
                bank_linear.setVisibility(View.GONE);
            }
            // Recomputes on each change of the cash part. The card amount counts as 0 when empty,
            // so the whole total is then due in cash. Example: total 500, card 300, cash 250 is at
            // least 200, gives change 50.0 and stores bill, branch, mode and both amounts; cash
            // 150 shows insuficinet_amnt.
            amount_paid_cash_credit_debit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }
                @Override
                public void afterTextChanged(Editable s) {
                    Float totaltopay_cash = Float.parseFloat(tot_amount_received);
                    if (!bank_id_selected.equals("")){
                        if (amount_paid_cash_credit_debit.getText().toString().equals(".")){

                            amount_paid_cash_credit_debit.setText("0.");
                            amount_paid_cash_credit_debit.setSelection(2);
                        }
                        double credit_amount = 0.0;
                        if (!amount_paid_credit_debit.getText().toString().trim().equals("")){
                            credit_amount = Double.parseDouble(amount_paid_credit_debit.getText().toString().trim());
                        }else{
                            balance_card_to_pay.setText(tot_amount_received);
                        }
                        credit_debit_err.setVisibility(View.GONE);
                        transaction_amount_topass = amount_paid_credit_debit.getText().toString().trim();
                        // The card amount decides which fields apply: below the total the cash
                        // field opens, equal to the total nothing more is due and the cash field
                        // is locked, above the total lesser_or_equal is shown.
                        if(credit_amount < totaltopay_cash){
                            amount_paid_cash_credit_debit.setFocusable(true);
                            amount_paid_cash_credit_debit.setFocusableInTouchMode(true);
                            total_balance_to_pay.setText("");
                            if (amount_paid_cash_credit_debit.getText().toString().trim().equals("")){
                                credit_debit_err.setVisibility(View.VISIBLE);
                                credit_debit_err.setText(R.string.insuficinet_amnt);
                            }else{
                                Float amount_paid = Float.parseFloat(amount_paid_cash_credit_debit.getText().toString().trim());
                                amountpaid_topass = amount_paid_cash_credit_debit.getText().toString().trim();

                                if (amount_paid < totaltopay_cash - credit_amount){
                                    credit_debit_err.setVisibility(View.VISIBLE);
                                    credit_debit_err.setText(R.string.insuficinet_amnt);
                                }else if (amount_paid >= totaltopay_cash - credit_amount){
                                    credit_debit_err.setVisibility(View.GONE);
                                    double total = amount_paid + credit_amount - totaltopay_cash;
                                    total_balance_to_pay.setText("" + total);
                                    bill_number_topass = bill_number_recieved;
                                    branchid_topass = SplashScreen.branchid;
                                    payment_mode_topass = ""+mode_selected_id;
                                    amountpaid_topass = amount_paid_cash_credit_debit.getText().toString().trim();
                                    transaction_amount_topass = amount_paid_credit_debit.getText().toString().trim();
                                }
                            }
                        }else if(credit_amount == totaltopay_cash){
                            credit_debit_err.setVisibility(View.GONE);
                            amount_paid_cash_credit_debit.setFocusable(false);
                            total_balance_to_pay.setText("0");
                            balance_amount_topass = "";
                            bill_number_topass = bill_number_recieved;
                            branchid_topass = SplashScreen.branchid;
                            payment_mode_topass = ""+mode_selected_id;
                            amountpaid_topass = amount_paid_cash_credit_debit.getText().toString().trim();
                            transaction_amount_topass = amount_paid_credit_debit.getText().toString().trim();
                        }else if(credit_amount > totaltopay_cash){
                            credit_debit_err.setVisibility(View.VISIBLE);
                            credit_debit_err.setText(R.string.lesser_or_equal);
                            amount_paid_cash_credit_debit.setFocusable(false);
                            total_balance_to_pay.setText("0");
                            balance_amount_topass = "";
                        }
                    }else{
                        credit_debit_err.setVisibility(View.VISIBLE);
                        credit_debit_err.setText(R.string.select_bank);
                    }
                }
            });
            // Recomputes when the card amount changes, first showing the card remainder; total 500
            // and card 320 show 180.0 in balance_card_to_pay. An empty card amount resets the
            // remainder to the whole total and shows transaction_amnt.
            amount_paid_credit_debit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {}
                @Override
                public void afterTextChanged(Editable s)
                {
                    Float totaltopay_cash = Float.parseFloat(tot_amount_received);
                    if (!bank_id_selected.equals("")){
                        if (amount_paid_credit_debit.getText().toString().equals(".")){
                            amount_paid_credit_debit.setText("0.");
                            amount_paid_credit_debit.setSelection(2);
                        }
                        if (!amount_paid_credit_debit.getText().toString().trim().equals("")){
                            credit_debit_err.setVisibility(View.GONE);
                            Float credit_amount = Float.parseFloat(amount_paid_credit_debit.getText().toString().trim());
                            transaction_amount_topass = amount_paid_credit_debit.getText().toString().trim();

                            if(credit_amount < totaltopay_cash){
                                amount_paid_cash_credit_debit.setFocusable(true);
                                balance_card_to_pay.setText(String.valueOf(totaltopay_cash - credit_amount));
                                amount_paid_cash_credit_debit.setFocusable(true);
                                amount_paid_cash_credit_debit.setFocusableInTouchMode(true);
                                total_balance_to_pay.setText("");

                                if (amount_paid_cash_credit_debit.getText().toString().trim().equals("")){
                                    credit_debit_err.setVisibility(View.VISIBLE);
                                    credit_debit_err.setText(R.string.insuficinet_amnt);
                                }else{
                                    Float amount_paid = Float.parseFloat(amount_paid_cash_credit_debit.getText().toString().trim());
                                    amountpaid_topass = amount_paid_cash_credit_debit.getText().toString().trim();

                                    if (amount_paid < totaltopay_cash - credit_amount){
                                        credit_debit_err.setVisibility(View.VISIBLE);
                                        credit_debit_err.setText(R.string.insuficinet_amnt);
                                    }else if (amount_paid >= totaltopay_cash - credit_amount){
                                        credit_debit_err.setVisibility(View.GONE);
                                        Float total = amount_paid + credit_amount - totaltopay_cash;
                                        total_balance_to_pay.setText("" + total);
                                        bill_number_topass = bill_number_recieved;
                                        branchid_topass = SplashScreen.branchid;
                                        payment_mode_topass = ""+mode_selected_id;
                                        amountpaid_topass = amount_paid_cash_credit_debit.getText().toString().trim();
                                        transaction_amount_topass = amount_paid_credit_debit.getText().toString().trim();
                                    }
                                }
                            }else if(credit_amount.floatValue() == totaltopay_cash.floatValue()){
                                credit_debit_err.setVisibility(View.GONE);
                                balance_card_to_pay.setText("0");
                                amount_paid_cash_credit_debit.setFocusable(false);
                                total_balance_to_pay.setText("0");
                                balance_amount_topass = "";
                                bill_number_topass = bill_number_recieved;
                                branchid_topass = SplashScreen.branchid;
                                payment_mode_topass = ""+mode_selected_id;
                                amountpaid_topass = amount_paid_cash_credit_debit.getText().toString().trim();
                                transaction_amount_topass = amount_paid_credit_debit.getText().toString().trim();
                            }else if(credit_amount > totaltopay_cash){
                                credit_debit_err.setVisibility(View.VISIBLE);
                                credit_debit_err.setText(R.string.lesser_or_equal);
                                balance_card_to_pay.setText("0");
                                amount_paid_cash_credit_debit.setFocusable(false);
                                total_balance_to_pay.setText("0");
                                balance_amount_topass = "";
                            }
                        }else{
                            balance_card_to_pay.setText(tot_amount_received);
                            credit_debit_err.setVisibility(View.VISIBLE);
                            credit_debit_err.setText(R.string.transaction_amnt);
                        }
                    }else{
                        credit_debit_err.setVisibility(View.VISIBLE);
                        credit_debit_err.setText(R.string.select_bank);
                    }
                }
            });
        }else if(mode_selected.equals("credit_person")){
            // The credit form marks credittypes_topass as 'Y' as soon as it is shown, before any
            // amount or type is chosen.
            View child = getLayoutInflater().inflate(R.layout.credit_types, null);
            dynamic_layout.addView(child);
            credittypes_topass = "Y";

            credit_err = (TextView)child.findViewById(R.id.credit_err);
            credit_err.setVisibility(View.GONE);
            bottom_linear = (LinearLayout)child.findViewById(R.id.bottom_linear);
            credit_name_title = (TextView)child.findViewById(R.id.credit_name_title);
            amount_paid_first = (EditText)child.findViewById(R.id.amount_paid_first);
            amount_paid_second_credit_types = (EditText)child.findViewById(R.id.amount_paid_second_credit_types);
            balance_to_pay_credit_type_first = (EditText)child.findViewById(R.id.balance_to_pay_credit_type_first);
            amount_paid_second_credit_types.setFocusable(false);
            balance_to_pay_credit_type_first.setFocusable(false);

            if(credit_details_retrived == 0 && credit_name_changed != null){
                spinner_credit_types = (Spinner)child.findViewById(R.id.spinner_credit_types);
                spinner_credit_types_details = (Spinner)child.findViewById(R.id.spinner_credit_types_details);

                ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, credit_name_changed);
                adapter1.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
                spinner_credit_types.setAdapter(adapter1);
                spinner_credit_types.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                        // Choosing a credit type with a non-empty id loads its detail list from
                        // the server into the second spinner and shows its name as the title; an
                        // empty id hides the lower section.
                        credit_id_selected = credit_id_changed[arg2];
                        credit_type_details_name_selected = credit_name_changed[arg2];
                        if (credit_id_selected.equals("")){
                            bottom_linear.setVisibility(View.GONE);
                        }else{
                            credit_name_title.setText(credit_name_changed[arg2]);
                            if (checkInternet.isNetworkAvailable(ChangePayment.this)) {
                                credit_Types_details(credit_id_selected,SplashScreen.branchid);
                            } else {
                                Toast.makeText(ChangePayment.this, R.string.no_network, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                    @Override
                    public void onNothingSelected(AdapterView<?> arg0) {
                        credit_id_selected = credit_id_changed[0];
                        credit_type_details_name_selected = credit_name_changed[0];
                    }
                });


                // Next on the first amount runs setCredit_types_Values, which splits the total
                // into the part paid now and the part owed.
                amount_paid_first.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                amount_paid_first.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        if(actionId == EditorInfo.IME_ACTION_NEXT) {
                            setCredit_types_Values();
                        }
                        return false;
                    }
                });
            }else if(credit_details_retrived == 1){
                credit_err.setVisibility(View.VISIBLE);
                credit_err.setText(R.string.no_credit_details);
            }

        }else if(mode_selected.equals("voucher")){
            View child = getLayoutInflater().inflate(R.layout.voucher, null);
            dynamic_layout.addView(child);
            spinner_voucher = (Spinner)child.findViewById(R.id.spinner_voucher);
            amount_paid_voucher = (EditText)child.findViewById(R.id.amount_paid_voucher);
            voucher_err = (TextView)child.findViewById(R.id.voucher_err);
            voucher_linear = (LinearLayout)child.findViewById(R.id.voucher_linear);

            amount_paid_cash_voucher = (EditText)child.findViewById(R.id.amount_paid_cash_voucher);
            balance_amount_voucher = (EditText)child.findViewById(R.id.balance_amount_voucher);
            balance_amount_voucher.setFocusable(false);
            total_balance_to_pay_voucher = (EditText)child.findViewById(R.id.total_balance_to_pay_voucher);
            total_balance_to_pay_voucher.setFocusable(false);

            scroll_voucher = (ScrollView)child.findViewById(R.id.scroll_voucher);
            scroll_voucher.setVisibility(View.GONE);
            // The voucher section shows once the list is loaded and is hidden again whenever the
            // placeholder is chosen; the chosen voucher id goes straight into voucherid_topass.
            if(voucher_details_retrived == 0 && voucher_name_changed != null){
                scroll_voucher.setVisibility(View.VISIBLE);
                ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, voucher_name_changed);
                adapter1.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
                spinner_voucher.setAdapter(adapter1);
                spinner_voucher.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                        voucher_id_selected = voucher_id_changed[arg2];
                        if (voucher_id_selected.equals("")){
                            scroll_voucher.setVisibility(View.GONE);
                            voucherid_topass = "";
                        }else{
                            scroll_voucher.setVisibility(View.VISIBLE);
                            voucherid_topass = voucher_id_selected;
                        }
                    }
                    @Override
                    public void onNothingSelected(AdapterView<?> arg0) {
                        voucher_id_selected = voucher_id_changed[0];
                    }
                });
                amount_paid_voucher.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                amount_paid_voucher.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        if(actionId == EditorInfo.IME_ACTION_NEXT) {
                            setVoucher_Values();
                        }
                        return false;
                    }
                });
            }else{
                voucher_err.setVisibility(View.VISIBLE);
                voucher_err.setText(R.string.no_vouch_details);
                scroll_voucher.setVisibility(View.GONE);
                voucher_linear.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Loads the entries for one credit type and branch into the second spinner. 0 means entries
     * exist; they get a blank-id 'Select Type' placeholder so credittypes_settelment can tell none
     * was picked. Any other code hides the lower section and shows no_credit_types.
     */
    private void credit_Types_details(String credit_id_selected, String branchid) {
        pDialog.show();
        String url_to_pass  = url+"?check_value="+"credit_details_counter"+"&credit_typ="+credit_id_selected+"&branchid="+branchid;
        JsonObjectRequest requestcredit_details_second = new JsonObjectRequest(Request.Method.GET, url_to_pass, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    int success = response.getInt(TAG_SUCCESS);
                    if(success == 0){
                        JSONArray jsonArray = response.getJSONArray("credit_array_details");
                        credit_id_details = new String[jsonArray.length()];
                        credit_name_details = new String[jsonArray.length()];
                        for(int i=0;i<jsonArray.length();i++){
                            JSONObject c = jsonArray.getJSONObject(i);
                            credit_name_details[i] = c.getString("name");
                            credit_id_details[i] = c.getString("id");
                        }
                        pDialog.dismiss();
                        credit_err.setVisibility(View.GONE);
                        credit_id_details_changed = new String[credit_name_details.length+1];
                        credit_name_details_changed = new String[credit_name_details.length+1];
                        bottom_linear.setVisibility(View.VISIBLE);
                        credit_id_details_changed[0] = "";
                        credit_name_details_changed[0] = "Select Type";
                        for(int i=1;i<credit_id_details_changed.length;i++){
                            credit_id_details_changed[i] = credit_id_details[i-1];
                            credit_name_details_changed[i] = credit_name_details[i-1];
                        }
                        ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(ChangePayment.this, android.R.layout.simple_spinner_dropdown_item, credit_name_details_changed);
                        adapter1.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
                        spinner_credit_types_details.setAdapter(adapter1);
                        spinner_credit_types_details.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                                // The detail id chosen here is what credittypes_settelment sends
                                // as credit_master_topass.
                                credit_type_details_seleted = credit_id_details_changed[arg2];
                            }
                            @Override
                            public void onNothingSelected(AdapterView<?> arg0) {
                                credit_type_details_seleted = credit_id_details_changed[0];
                            }
                        });
                    }else{
                        pDialog.dismiss();
                        credit_err.setVisibility(View.VISIBLE);
                        credit_err.setText(R.string.no_credit_types);
                        bottom_linear.setVisibility(View.GONE);
                    }
                }catch (JSONException e) {
                    pDialog.dismiss();
                }catch (Exception e){pDialog.dismiss(); Toast.makeText(ChangePayment.this,R.string.prblm_in_network,Toast.LENGTH_SHORT).show();}
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();
                Toast.makeText(ChangePayment.this, R.string.checkphp, Toast.LENGTH_SHORT).show();
            }
        });
        requestcredit_details_second.setShouldCache(false);
        VolleySingleton.getInstance(this).getRequestQueue().add(requestcredit_details_second);
    }

    /**
     * Keyboard Next handler for cash; an empty field or a lone '.' counts as 0. Example: total
     * 120.5 and 200 paid put 79.5 in both the field and balance_amount_topass; 100 paid shows
     * insuficinet_amnt and leaves any earlier balance in place.
     */
    private void setCashValues() {
        if (!tot_amount_received.equals("")){
            Float totaltopay_cash = Float.parseFloat(tot_amount_received);
            String cus_cash = amount_paid_cash.getText().toString().trim();
            if (cus_cash.equals(".") || cus_cash.equals("")){
                cus_cash = "0";
            }
            Float amount_paid_by_cust_cash = Float.parseFloat(cus_cash);
            amountpaid_topass = cus_cash;

            if (amount_paid_by_cust_cash < totaltopay_cash){
                cash_err.setVisibility(View.VISIBLE);
                cash_err.setText(R.string.insuficinet_amnt);
            }else if(amount_paid_by_cust_cash >= totaltopay_cash) {
                cash_err.setVisibility(View.GONE);
                String balance_to_pay_cash = String.valueOf(amount_paid_by_cust_cash - totaltopay_cash);
                balance_amount_topass = balance_to_pay_cash;
                balance_amount_cash.setText(balance_to_pay_cash);
            }
        }else{
            Toast.makeText(this,R.string.select_bill,Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Keyboard Next handler for the cheque amount: the cheque number and bank name must be filled,
     * and then the cheque amount is compared with the total.
     */
    private void setCheque_Values() {
        if (!tot_amount_received.equals("")){
            Float totaltopay_cash = Float.parseFloat(tot_amount_received);
            if (!cheque_num.getText().toString().trim().equals("") && cheque_num.length() != 0){
                if (!cheque_bank_name.getText().toString().trim().equals("") && cheque_bank_name.length() != 0){
                    if (!cheque_bank_amount.getText().toString().trim().equals("")){
                        cheque_err.setVisibility(View.GONE);
                        Float cheque_amount = Float.parseFloat(cheque_bank_amount.getText().toString().trim());
                        // A short cheque opens the cash field and shows the remainder; total 1000
                        // and cheque 600 show 400.0. The cash listener registered here captures
                        // this cheque amount and total, so its check uses the values from the last
                        // time Next was pressed on the cheque amount.
                        if (cheque_amount < totaltopay_cash){
                            cheque_balance_to_pay.setText(String.valueOf(totaltopay_cash - cheque_amount));
                            amount_to_pay_cheque.setFocusable(true);
                            amount_to_pay_cheque.setFocusableInTouchMode(true);
                            amount_to_pay_cheque.setText("");
                            total_balance_topay_cheque.setText("");

                            amount_to_pay_cheque.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                            amount_to_pay_cheque.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                                @Override
                                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                                    // Runs on Next or Done with non-empty text; with total 1000
                                    // and cheque 600, cash 450 gives change 50.0 and cash 300
                                    // shows insuficinet_amnt.
                                    if((actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_DONE) && !amount_to_pay_cheque.getText().toString().trim().equals("")) {
                                        Float amount_paid = Float.parseFloat(amount_to_pay_cheque.getText().toString().trim());
                                        amountpaid_topass = amount_to_pay_cheque.getText().toString().trim();

                                        if (amount_paid < totaltopay_cash - cheque_amount){
                                            cheque_err.setVisibility(View.VISIBLE);
                                            cheque_err.setText(R.string.insuficinet_amnt);
                                        }else if(amount_paid >= totaltopay_cash - cheque_amount){
                                            cheque_err.setVisibility(View.GONE);
                                            Float total = amount_paid + cheque_amount - totaltopay_cash;
                                            balance_amount_topass = ""+total;
                                            total_balance_topay_cheque.setText("" + total);
                                        }
                                    }
                                    return false;
                                }
                            });
                        }else if(cheque_amount >= totaltopay_cash){
                            cheque_err.setVisibility(View.GONE);
                            cheque_balance_to_pay.setText("0");
                            amount_to_pay_cheque.setText("0");
                            amount_to_pay_cheque.setFocusable(false);
                            amount_to_pay_cheque.setFocusableInTouchMode(false);
                            total_balance_topay_cheque.setText(""+(cheque_amount - totaltopay_cash));
                            balance_amount_topass = ""+(cheque_amount - totaltopay_cash);
                        }
                    }else {
                        cheque_err.setVisibility(View.VISIBLE);
                        cheque_err.setText(R.string.enter_chq_amnt);
                    }
                }else{
                    cheque_err.setVisibility(View.VISIBLE);
                    cheque_err.setText(R.string.chq_and_bank_num);
                }
            }else {
                cheque_err.setVisibility(View.VISIBLE);
                cheque_err.setText(R.string.chq_and_bank_num);
            }
        }else{
            Toast.makeText(this,R.string.select_bill,Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Keyboard Next handler for the coupon amount, shaped like the cheque one:
     * coupon_amount_topass takes the typed amount, and a short coupon opens a cash field whose
     * listener captures the current coupon amount and total.
     */
    private void setCoupon_Values() {
        if (!tot_amount_received.equals("")){
            Float totaltopay_cash = Float.parseFloat(tot_amount_received);
            if(!amount_paid_coupon.getText().toString().trim().equals("")){
                coupons_err.setVisibility(View.GONE);
                Float coupon_amount = Float.parseFloat(amount_paid_coupon.getText().toString().trim());
                coupon_amount_topass = amount_paid_coupon.getText().toString().trim();

                if(coupon_amount < totaltopay_cash){
                    balance_amount_coupon.setText(String.valueOf(totaltopay_cash - coupon_amount));
                    amount_paid_cash_coupon.setFocusable(true);
                    amount_paid_cash_coupon.setFocusableInTouchMode(true);
                    amount_paid_cash_coupon.setText("");
                    balance_total_to_pay_coupon.setText("");

                    amount_paid_cash_coupon.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                    amount_paid_cash_coupon.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                        @Override
                        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                            if((actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_DONE) && !amount_paid_cash_coupon.getText().toString().trim().equals("")) {
                                Float amount_paid = Float.parseFloat(amount_paid_cash_coupon.getText().toString().trim());
                                amountpaid_topass = amount_paid_cash_coupon.getText().toString().trim();

                                if (amount_paid < totaltopay_cash - coupon_amount){
                                    coupons_err.setVisibility(View.VISIBLE);
                                    coupons_err.setText(R.string.insuficinet_amnt);
                                }else if(amount_paid >= totaltopay_cash - coupon_amount){
                                    coupons_err.setVisibility(View.GONE);
                                    Float total = amount_paid + coupon_amount - totaltopay_cash;
                                    balance_total_to_pay_coupon.setText("" + total);
                                    balance_amount_topass = ""+total;
                                }
                            }
                            return false;
                        }
                    });
                }else if(coupon_amount >= totaltopay_cash){
                    coupons_err.setVisibility(View.GONE);
                    balance_amount_coupon.setText("0");
                    amount_paid_cash_coupon.setText("0");
                    amount_paid_cash_coupon.setFocusable(false);
                    balance_total_to_pay_coupon.setText(""+(coupon_amount - totaltopay_cash));
                    balance_amount_topass = ""+(coupon_amount - totaltopay_cash);
                }
            }else{
                coupons_err.setVisibility(View.VISIBLE);
                coupons_err.setText(R.string.coupun_amnt);
            }
        }else{
            Toast.makeText(this,R.string.select_bill,Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Keyboard Next handler for the card amount. It updates the display fields and the balance
     * only; bill, branch and mode are stored by the watchers and by credit_debit_settelment.
     */
    private void setCredit_detbit_Values() {
        if (!tot_amount_received.equals("")){
            Float totaltopay_cash = Float.parseFloat(tot_amount_received);
            if (!amount_paid_credit_debit.getText().toString().trim().equals("")){
                credit_debit_err.setVisibility(View.GONE);
                Float credit_amount = Float.parseFloat(amount_paid_credit_debit.getText().toString().trim());
                transaction_amount_topass = amount_paid_credit_debit.getText().toString().trim();

                if(credit_amount < totaltopay_cash){

                    balance_card_to_pay.setText(String.valueOf(totaltopay_cash - credit_amount));
                    amount_paid_cash_credit_debit.setFocusable(true);
                    amount_paid_cash_credit_debit.setFocusableInTouchMode(true);
                    amount_paid_cash_credit_debit.setText("");
                    total_balance_to_pay.setText("");

                    amount_paid_cash_credit_debit.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                    amount_paid_cash_credit_debit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                        @Override
                        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                            if((actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_DONE) && !amount_paid_cash_credit_debit.getText().toString().trim().equals("")) {
                                Float amount_paid = Float.parseFloat(amount_paid_cash_credit_debit.getText().toString().trim());
                                amountpaid_topass = amount_paid_cash_credit_debit.getText().toString().trim();

                                if (amount_paid < totaltopay_cash - credit_amount){
                                    credit_debit_err.setVisibility(View.VISIBLE);
                                    credit_debit_err.setText(R.string.insuficinet_amnt);
                                }else if(amount_paid >= totaltopay_cash - credit_amount){
                                    credit_debit_err.setVisibility(View.GONE);
                                    Float total = amount_paid + credit_amount - totaltopay_cash;
                                    total_balance_to_pay.setText("" + total);
                                    balance_amount_topass = ""+total;
                                }
                            }
                            return false;
                        }
                    });
                }else if(credit_amount.floatValue() == totaltopay_cash.floatValue()){
                    credit_debit_err.setVisibility(View.GONE);
                    balance_card_to_pay.setText("0");
                    amount_paid_cash_credit_debit.setFocusable(false);
                    total_balance_to_pay.setText("0");
                    balance_amount_topass = "";
                }else if(credit_amount > totaltopay_cash){
                    credit_debit_err.setVisibility(View.VISIBLE);
                    credit_debit_err.setText(R.string.amnt_less_or_equal);
                    balance_card_to_pay.setText("0");
                    amount_paid_cash_credit_debit.setFocusable(false);
                    total_balance_to_pay.setText("0");
                    balance_amount_topass = "";
                }
            }else{
                credit_debit_err.setVisibility(View.VISIBLE);
                credit_debit_err.setText(R.string.transaction_amnt);
            }
        }else{
            Toast.makeText(this,R.string.select_bill,Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Keyboard Next handler for the credit form: the first amount is treated as paid now and the
     * rest as owed. Example: total 1000 and 600 entered put 400.0 in both read-only fields and in
     * balance_amount_topass; an amount of the total or more shows 0 and clears the balance.
     */
    private void setCredit_types_Values() {
        if (!tot_amount_received.equals("")){
            Float totaltopay_cash = Float.parseFloat(tot_amount_received);
            if (!amount_paid_first.getText().toString().trim().equals("")){
                Float credit_type_amount = Float.parseFloat(amount_paid_first.getText().toString().trim());
                credit_amount_topass = amount_paid_first.getText().toString().trim();
                amountpaid_topass = amount_paid_first.getText().toString().trim();

                if(credit_type_amount < totaltopay_cash){
                    amount_paid_second_credit_types.setText("" + (totaltopay_cash - credit_type_amount));
                    balance_to_pay_credit_type_first.setText("" + (totaltopay_cash - credit_type_amount));
                    balance_amount_topass = ""+(totaltopay_cash - credit_type_amount);
                }else if(credit_type_amount >= totaltopay_cash){
                    amount_paid_second_credit_types.setText("0");
                    balance_to_pay_credit_type_first.setText("0");
                    balance_amount_topass = "";
                }
            }else{
                Toast.makeText(this,R.string.select_bill,Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Keyboard Next handler for the voucher amount, shaped like the coupon one. A short voucher
     * opens the cash field; a voucher of the total or more locks the cash part at 0 and shows the
     * excess, but clears balance_amount_topass instead of storing it.
     */
    private void setVoucher_Values() {
        if (!tot_amount_received.equals("")){
            Float totaltopay_cash = Float.parseFloat(tot_amount_received);
            if(!amount_paid_voucher.getText().toString().trim().equals("")){
                voucher_err.setVisibility(View.GONE);
                Float voucher_amount = Float.parseFloat(amount_paid_voucher.getText().toString().trim());
                if(voucher_amount < totaltopay_cash){

                    balance_amount_voucher.setText(String.valueOf(totaltopay_cash - voucher_amount));
                    amount_paid_cash_voucher.setFocusable(true);
                    amount_paid_cash_voucher.setFocusableInTouchMode(true);
                    amount_paid_cash_voucher.setText("");
                    total_balance_to_pay_voucher.setText("");

                    amount_paid_cash_voucher.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                    amount_paid_cash_voucher.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                        @Override
                        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                            if((actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_DONE) && !amount_paid_cash_voucher.getText().toString().trim().equals("")) {
                                Float amount_paid = Float.parseFloat(amount_paid_cash_voucher.getText().toString().trim());
                                amountpaid_topass = amount_paid_cash_voucher.getText().toString().trim();

                                if (amount_paid < totaltopay_cash - voucher_amount){
                                    voucher_err.setVisibility(View.VISIBLE);
                                    voucher_err.setText(R.string.insuficinet_amnt);
                                }else if(amount_paid >= totaltopay_cash - voucher_amount){
                                    voucher_err.setVisibility(View.GONE);
                                    Float total = amount_paid + voucher_amount - totaltopay_cash;
                                    total_balance_to_pay_voucher.setText("" + total);
                                    balance_amount_topass = ""+total;
                                }
                            }
                            return false;
                        }
                    });
                }else if(voucher_amount >= totaltopay_cash){
                    voucher_err.setVisibility(View.GONE);
                    balance_amount_voucher.setText("0");
                    amount_paid_cash_voucher.setText("0");
                    amount_paid_cash_voucher.setFocusable(false);
                    amount_paid_cash_voucher.setFocusableInTouchMode(false);
                    total_balance_to_pay_voucher.setText(""+(voucher_amount - totaltopay_cash));
                    balance_amount_topass = "";
                }
            }else{
                voucher_err.setVisibility(View.VISIBLE);
                voucher_err.setText(R.string.entr_vouc_amnt);
            }
        }else{
            Toast.makeText(this,R.string.select_bill,Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Routes Settle by the numeric id of the chosen mode: 1 to cash_settelment, 2
     * credit_debit_settelment, 3 coupons_settelment, 4 voucher_settelment, 5 cheque_settelment, 6
     * credittypes_settelment, 7 complimentary_settelment, 8 complimentary_company_settelment; an
     * id outside 1 to 8 does nothing. Each method reads the view fields selected_option bound for
     * its form, so the server's numeric id must agree with the string key that built the form.
     */
    private void checkValidations() {
        if(!bill_number_recieved.equals("")){
            switch (mode_selected_id){
                case 1:
                    if (!bill_number_recieved.equals("")){
                        cash_settelment();
                    }else{
                        Toast.makeText(this,R.string.select_bill,Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 2:
                    if (!bill_number_recieved.equals("")){
                        credit_debit_settelment();
                    }else{
                        Toast.makeText(this,R.string.select_bill,Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 3:
                    if (!bill_number_recieved.equals("")){
                        coupons_settelment();
                    }else{
                        Toast.makeText(this,R.string.select_bill,Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 4:
                    if (!bill_number_recieved.equals("")){
                        voucher_settelment();
                    }else{
                        Toast.makeText(this,R.string.select_bill,Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 5:
                    if (!bill_number_recieved.equals("")){
                        cheque_settelment();
                    }else{
                        Toast.makeText(this,R.string.select_bill,Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 6:
                    if (!bill_number_recieved.equals("")){
                        credittypes_settelment();
                    }else{
                        Toast.makeText(this,R.string.select_bill,Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 7:
                    if (!bill_number_recieved.equals("")){
                        complimentary_settelment();
                    }else{
                        Toast.makeText(this,R.string.select_bill,Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 8:
                    if (!bill_number_recieved.equals("")){
                        complimentary_company_settelment();
                    }else{
                        Toast.makeText(this,R.string.select_bill,Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }else{
            Toast.makeText(this,R.string.select_bill,Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Validates the cash form and assigns the request fields, clearing those of other modes so
     * nothing from an earlier form is sent. Example: total 250 and 300 paid send amountpaid 300,
     * balance 50.0 and the mode id, then go on to check_permission.
     */
    private void cash_settelment() {
        if (amount_paid_cash.getText().toString().trim().equals(".")){
            amount_paid_cash.setText("0.");
            amount_paid_cash.setSelection(2);
        }
        // The '.' rewrite above runs first, so a lone '.' reaches the parse as '0.' and counts as
        // 0 paid.
        if (!amount_paid_cash.getText().toString().trim().equals("")  && amount_paid_cash.length() != 0){
            double totaltopay_cash = Double.parseDouble(tot_amount_received);
            double amount_paid_by_cust_cash = Double.parseDouble(amount_paid_cash.getText().toString().trim());
            amountpaid_topass = amount_paid_cash.getText().toString().trim();

            if (amount_paid_by_cust_cash < totaltopay_cash){
                cash_err.setVisibility(View.VISIBLE);
                cash_err.setText(R.string.insuficinet_amnt);
                balance_amount_cash.setText("");
            }else if(amount_paid_by_cust_cash >= totaltopay_cash) {
                cash_err.setVisibility(View.GONE);
                String balance_to_pay_cash = String.valueOf(amount_paid_by_cust_cash - totaltopay_cash);
                balance_amount_cash.setText(balance_to_pay_cash);

                amountpaid_topass = amount_paid_cash.getText().toString().trim();
                bill_number_topass = bill_number_recieved;
                branchid_topass = SplashScreen.branchid;
                payment_mode_topass = ""+mode_selected_id;
                balance_amount_topass = balance_to_pay_cash;
                transaction_amount_topass = "";
                card_bank_topass = "";
                complimentary_topass="";
                remarks_topass="";
                voucherid_topass="";
                couponcompany_topass="";
                coupon_amount_topass="";
                cheque_no_topass="";
                cheque_bankname_topass="";
                chequeamount_topass="";
                credittypes_topass = "";
                credit_master_topass = "";
                credit_amount_topass="";
                complimentary_staffid_topass = "";
                // The authorisation values are whatever the dialog last set; if no authorisation
                // has run, both are still their empty starting strings.
                auth_staffid_topass = staffId_selected_auth;
                auth_secret_key = secretKeyGenerated;
                check_permission();
            }
        }else{
            cash_err.setVisibility(View.VISIBLE);
            cash_err.setText(R.string.provide_greater_zero);
        }
    }


    /**
     * Settles a card payment with an optional cash part. It requires a bank and a card amount,
     * then compares the card amount with the total; the bank id goes into card_bank_topass.
     */
    private void credit_debit_settelment() {
        Float totaltopay_cash = Float.parseFloat(tot_amount_received);

        if (!bank_id_selected.equals("")){
            if (!amount_paid_credit_debit.getText().toString().trim().equals("")){
                credit_debit_err.setVisibility(View.GONE);
                Float credit_amount = Float.parseFloat(amount_paid_credit_debit.getText().toString().trim());
                transaction_amount_topass = amount_paid_credit_debit.getText().toString().trim();

                // Example: total 500, card 300, cash 250 sends transaction 300, amountpaid 250 and
                // balance 50.0. An empty cash field shows insuficinet_amnt and sends nothing.
                if(credit_amount < totaltopay_cash){
                    balance_card_to_pay.setText(String.valueOf(totaltopay_cash - credit_amount));
                    amount_paid_cash_credit_debit.setFocusable(true);
                    amount_paid_cash_credit_debit.setFocusableInTouchMode(true);
                    total_balance_to_pay.setText("");

                    if (amount_paid_cash_credit_debit.getText().toString().trim().equals("")){
                        credit_debit_err.setVisibility(View.VISIBLE);
                        credit_debit_err.setText(R.string.insuficinet_amnt);
                    }else{
                        Float amount_paid = Float.parseFloat(amount_paid_cash_credit_debit.getText().toString().trim());
                        amountpaid_topass = amount_paid_cash_credit_debit.getText().toString().trim();

                        if (amount_paid < totaltopay_cash - credit_amount){
                            credit_debit_err.setVisibility(View.VISIBLE);
                            credit_debit_err.setText(R.string.insuficinet_amnt);
                        }else if(amount_paid >= totaltopay_cash - credit_amount){
                            credit_debit_err.setVisibility(View.GONE);
                            Float total = amount_paid + credit_amount - totaltopay_cash;
                            total_balance_to_pay.setText("" + total);

                            bill_number_topass = bill_number_recieved;
                            branchid_topass = SplashScreen.branchid;
                            payment_mode_topass = ""+mode_selected_id;
                            amountpaid_topass = amount_paid_cash_credit_debit.getText().toString().trim();
                            transaction_amount_topass = amount_paid_credit_debit.getText().toString().trim();
                            card_bank_topass = ""+bank_id_selected;
                            complimentary_topass="";
                            remarks_topass="";
                            voucherid_topass="";
                            couponcompany_topass="";
                            coupon_amount_topass="";
                            cheque_no_topass="";
                            cheque_bankname_topass="";
                            chequeamount_topass="";
                            credittypes_topass = "";
                            credit_master_topass = "";
                            credit_amount_topass="";
                            balance_amount_topass = ""+total;
                            complimentary_staffid_topass = "";
                            auth_staffid_topass = staffId_selected_auth;
                            auth_secret_key = secretKeyGenerated;

                            check_permission();
                        }
                    }
                }else if(credit_amount.floatValue() == totaltopay_cash.floatValue()){
                    credit_debit_err.setVisibility(View.GONE);
                    balance_card_to_pay.setText("0");
                    amount_paid_cash_credit_debit.setFocusable(false);
                    total_balance_to_pay.setText("0");
                    balance_amount_topass = "";

                    bill_number_topass = bill_number_recieved;
                    branchid_topass = SplashScreen.branchid;
                    payment_mode_topass = ""+mode_selected_id;
                    amountpaid_topass = amount_paid_cash_credit_debit.getText().toString().trim();
                    transaction_amount_topass = amount_paid_credit_debit.getText().toString().trim();
                    card_bank_topass = ""+bank_id_selected;
                    complimentary_topass="";
                    remarks_topass="";
                    voucherid_topass="";
                    couponcompany_topass="";
                    coupon_amount_topass="";
                    cheque_no_topass="";
                    cheque_bankname_topass="";
                    chequeamount_topass="";
                    credittypes_topass = "";
                    credit_master_topass = "";
                    credit_amount_topass="";
                    balance_amount_topass = "";
                    complimentary_staffid_topass = "";
                    auth_staffid_topass = staffId_selected_auth;
                    auth_secret_key = secretKeyGenerated;
                    check_permission();
                }else if(credit_amount > totaltopay_cash){
                    credit_debit_err.setVisibility(View.VISIBLE);
                    credit_debit_err.setText(R.string.lesser_or_equal);
                    balance_card_to_pay.setText("0");
                    amount_paid_cash_credit_debit.setFocusable(false);
                    total_balance_to_pay.setText("0");
                    balance_amount_topass = "";
                }
            }else{
                credit_debit_err.setVisibility(View.VISIBLE);
                credit_debit_err.setText(R.string.transaction_amnt);
            }
        }else{
            credit_debit_err.setVisibility(View.VISIBLE);
            credit_debit_err.setText(R.string.select_bank);
        }
    }

    /**
     * Settles with a coupon; a coupon must be chosen (checked against the 'Select Coupon' label)
     * and an amount entered. The coupon name and amount are sent together with any cash part.
     */
    private void coupons_settelment() {
        Float totaltopay_cash = Float.parseFloat(tot_amount_received);

        if (!coupon_name_selected.equals("Select Coupon")) {
            scroll_coupon.setVisibility(View.VISIBLE);
            if (!amount_paid_coupon.getText().toString().trim().equals("")) {
                coupons_err.setVisibility(View.GONE);
                Float coupon_amount = Float.parseFloat(amount_paid_coupon.getText().toString().trim());

                if (coupon_amount < totaltopay_cash) {
                    balance_amount_coupon.setText(String.valueOf(totaltopay_cash - coupon_amount));
                    amount_paid_cash_coupon.setFocusable(true);
                    amount_paid_cash_coupon.setFocusableInTouchMode(true);
                    balance_total_to_pay_coupon.setText("");

                    if (amount_paid_cash_coupon.getText().toString().trim().equals("")) {
                        coupons_err.setVisibility(View.VISIBLE);
                        coupons_err.setText(R.string.insuficinet_amnt);
                    } else {
                        Float amount_paid = Float.parseFloat(amount_paid_cash_coupon.getText().toString().trim());

                        // Example: total 250, coupon 200, cash 60 sends amountpaid 60 and balance
                        // 10.0. The cash field text is read here, not a value captured earlier.
                        if (amount_paid < totaltopay_cash - coupon_amount) {
                            coupons_err.setVisibility(View.VISIBLE);
                            coupons_err.setText(R.string.insuficinet_amnt);
                        } else if (amount_paid >= totaltopay_cash - coupon_amount) {
                            coupons_err.setVisibility(View.GONE);
                            Float total = amount_paid + coupon_amount - totaltopay_cash;
                            balance_total_to_pay_coupon.setText("" + total);

                            bill_number_topass = bill_number_recieved;
                            branchid_topass = SplashScreen.branchid;
                            payment_mode_topass = ""+mode_selected_id;
                            amountpaid_topass = amount_paid_cash_coupon.getText().toString().trim();
                            transaction_amount_topass = "";
                            card_bank_topass = "";
                            complimentary_topass="";
                            remarks_topass="";
                            voucherid_topass="";
                            couponcompany_topass=""+coupon_name_selected;
                            coupon_amount_topass=""+amount_paid_coupon.getText().toString().trim();
                            cheque_no_topass="";
                            cheque_bankname_topass="";
                            chequeamount_topass="";
                            credittypes_topass = "";
                            credit_master_topass = "";
                            credit_amount_topass="";
                            balance_amount_topass = ""+total;
                            complimentary_staffid_topass = "";
                            auth_staffid_topass = staffId_selected_auth;
                            auth_secret_key = secretKeyGenerated;
                            check_permission();
                        }
                    }
                } else if (coupon_amount >= totaltopay_cash) {
                    coupons_err.setVisibility(View.GONE);
                    balance_amount_coupon.setText("0");
                    amount_paid_cash_coupon.setText("0");
                    amount_paid_cash_coupon.setFocusable(false);
                    balance_total_to_pay_coupon.setText("" + (coupon_amount - totaltopay_cash));

                    bill_number_topass = bill_number_recieved;
                    branchid_topass = SplashScreen.branchid;
                    payment_mode_topass = ""+mode_selected_id;
                    amountpaid_topass = "";
                    transaction_amount_topass = "";
                    card_bank_topass = "";
                    complimentary_topass="";
                    remarks_topass="";
                    voucherid_topass="";
                    couponcompany_topass=""+coupon_name_selected;
                    coupon_amount_topass=""+amount_paid_coupon.getText().toString().trim();
                    cheque_no_topass="";
                    cheque_bankname_topass="";
                    chequeamount_topass="";
                    credittypes_topass = "";
                    credit_master_topass = "";
                    credit_amount_topass="";
                    complimentary_staffid_topass = "";
                    balance_amount_topass = ""+(coupon_amount - totaltopay_cash);
                    auth_staffid_topass = staffId_selected_auth;
                    auth_secret_key = secretKeyGenerated;
                    check_permission();
                }
            } else {
                coupons_err.setVisibility(View.VISIBLE);
                coupons_err.setText(R.string.coupun_amnt);
            }
        } else {
            coupons_err.setVisibility(View.VISIBLE);
            coupons_err.setText(R.string.select_coupon);
        }
    }

    /**
     * Settles with a voucher; the voucher id must be non-empty, which rules out the placeholder
     * entry.
     */
    private void voucher_settelment() {
        Float totaltopay_cash = Float.parseFloat(tot_amount_received);

        if (!voucher_id_selected.equals("")){
            scroll_voucher.setVisibility(View.VISIBLE);
            if(!amount_paid_voucher.getText().toString().trim().equals("")){
                voucher_err.setVisibility(View.GONE);
                Float voucher_amount = Float.parseFloat(amount_paid_voucher.getText().toString().trim());
                if(voucher_amount < totaltopay_cash){
                    balance_amount_voucher.setText(String.valueOf(totaltopay_cash - voucher_amount));
                    amount_paid_cash_voucher.setFocusable(true);
                    amount_paid_cash_voucher.setFocusableInTouchMode(true);

                    if (amount_paid_cash_voucher.getText().toString().trim().equals("")){
                        voucher_err.setVisibility(View.VISIBLE);
                        voucher_err.setText(R.string.insuficinet_amnt);
                    }else{
                        Float amount_paid = Float.parseFloat(amount_paid_cash_voucher.getText().toString().trim());

                        // Example: total 400, voucher 300, cash 150 sends amountpaid 150, the
                        // voucher id and balance 50.0.
                        if (amount_paid < totaltopay_cash - voucher_amount){
                            voucher_err.setVisibility(View.VISIBLE);
                            voucher_err.setText(R.string.insuficinet_amnt);
                        }else if(amount_paid >= totaltopay_cash - voucher_amount){
                            voucher_err.setVisibility(View.GONE);
                            Float total = amount_paid + voucher_amount - totaltopay_cash;
                            total_balance_to_pay_voucher.setText("" + total);

                            bill_number_topass = bill_number_recieved;
                            branchid_topass = SplashScreen.branchid;
                            payment_mode_topass = ""+mode_selected_id;
                            amountpaid_topass = amount_paid_cash_voucher.getText().toString().trim();
                            transaction_amount_topass = "";
                            card_bank_topass = "";
                            complimentary_topass="";
                            remarks_topass="";
                            voucherid_topass=""+voucher_id_selected;
                            couponcompany_topass="";
                            coupon_amount_topass="";
                            cheque_no_topass="";
                            cheque_bankname_topass="";
                            chequeamount_topass="";
                            credittypes_topass = "";
                            credit_master_topass = "";
                            credit_amount_topass="";
                            complimentary_staffid_topass = "";
                            balance_amount_topass = ""+total;
                            auth_staffid_topass = staffId_selected_auth;
                            auth_secret_key = secretKeyGenerated;
                            check_permission();
                        }
                    }
                }else if(voucher_amount >= totaltopay_cash){
                    voucher_err.setVisibility(View.GONE);
                    balance_amount_voucher.setText("0");
                    amount_paid_cash_voucher.setText("0");
                    amount_paid_cash_voucher.setFocusable(false);
                    amount_paid_cash_voucher.setFocusableInTouchMode(false);
                    total_balance_to_pay_voucher.setText(""+(voucher_amount - totaltopay_cash));

                    bill_number_topass = bill_number_recieved;
                    branchid_topass = SplashScreen.branchid;
                    payment_mode_topass = ""+mode_selected_id;
                    amountpaid_topass = amount_paid_voucher.getText().toString().trim();
                    transaction_amount_topass = "";
                    card_bank_topass = "";
                    complimentary_topass="";
                    remarks_topass="";
                    voucherid_topass=""+voucher_id_selected;
                    couponcompany_topass="";
                    coupon_amount_topass="";
                    cheque_no_topass="";
                    cheque_bankname_topass="";
                    chequeamount_topass="";
                    credittypes_topass = "";
                    credit_master_topass = "";
                    credit_amount_topass="";
                    balance_amount_topass = "";
                    complimentary_staffid_topass = "";
                    auth_staffid_topass = staffId_selected_auth;
                    auth_secret_key = secretKeyGenerated;
                    check_permission();
                }
            }else{
                voucher_err.setVisibility(View.VISIBLE);
                voucher_err.setText(R.string.entr_vouc_amnt);
            }
        }else{
            voucher_err.setVisibility(View.VISIBLE);
            voucher_err.setText(R.string.select_voucher);
        }
    }


    /**
     * Settles by cheque; number, bank name and amount are all required and all three are sent with
     * any cash part, the number and bank name URL-encoded later.
     */
    private void cheque_settelment() {
        Float totaltopay_cash = Float.parseFloat(tot_amount_received);
        if (!cheque_num.getText().toString().trim().equals("") && cheque_num.length() != 0){
            if (!cheque_bank_name.getText().toString().trim().equals("") && cheque_bank_name.length() != 0){
                if (!cheque_bank_amount.getText().toString().trim().equals("")){
                    cheque_err.setVisibility(View.GONE);
                    Float cheque_amount = Float.parseFloat(cheque_bank_amount.getText().toString().trim());
                    if (cheque_amount < totaltopay_cash){
                        cheque_balance_to_pay.setText(String.valueOf(totaltopay_cash - cheque_amount));
                        amount_to_pay_cheque.setFocusable(true);
                        amount_to_pay_cheque.setFocusableInTouchMode(true);

                        if (amount_to_pay_cheque.getText().toString().trim().equals("")){
                            cheque_err.setVisibility(View.VISIBLE);
                            cheque_err.setText(R.string.insuficinet_amnt);
                        }else{
                            Float amount_paid = Float.parseFloat(amount_to_pay_cheque.getText().toString().trim());

                            if (amount_paid < totaltopay_cash - cheque_amount){
                                cheque_err.setVisibility(View.VISIBLE);
                                cheque_err.setText(R.string.insuficinet_amnt);
                            }else if(amount_paid >= totaltopay_cash - cheque_amount){
                                cheque_err.setVisibility(View.GONE);
                                // Example: total 1000, cheque 600, cash 450 sends amountpaid 450
                                // and balance 50.0.
                                Float total = amount_paid + cheque_amount - totaltopay_cash;
                                total_balance_topay_cheque.setText("" + total);

                                bill_number_topass = bill_number_recieved;
                                branchid_topass = SplashScreen.branchid;
                                payment_mode_topass = ""+mode_selected_id;
                                amountpaid_topass = amount_to_pay_cheque.getText().toString().trim();
                                transaction_amount_topass = "";
                                card_bank_topass = "";
                                complimentary_topass="";
                                remarks_topass="";
                                voucherid_topass="";
                                couponcompany_topass="";
                                coupon_amount_topass="";
                                cheque_no_topass=""+cheque_num.getText().toString().trim();
                                cheque_bankname_topass=""+cheque_bank_name.getText().toString();
                                chequeamount_topass=""+cheque_bank_amount.getText().toString().trim();
                                credittypes_topass = "";
                                credit_master_topass = "";
                                credit_amount_topass="";
                                balance_amount_topass = ""+total;
                                complimentary_staffid_topass = "";
                                auth_staffid_topass = staffId_selected_auth;
                                auth_secret_key = secretKeyGenerated;
                                check_permission();
                            }
                        }
                    }else if(cheque_amount >= totaltopay_cash){
                        cheque_err.setVisibility(View.GONE);
                        cheque_balance_to_pay.setText("0");
                        amount_to_pay_cheque.setText("0");
                        amount_to_pay_cheque.setFocusable(false);
                        amount_to_pay_cheque.setFocusableInTouchMode(false);
                        total_balance_topay_cheque.setText("" + (cheque_amount - totaltopay_cash));

                        bill_number_topass = bill_number_recieved;
                        branchid_topass = SplashScreen.branchid;
                        payment_mode_topass = ""+mode_selected_id;
                        amountpaid_topass = "";
                        transaction_amount_topass = "";
                        card_bank_topass = "";
                        complimentary_topass="";
                        remarks_topass="";
                        voucherid_topass="";
                        couponcompany_topass="";
                        coupon_amount_topass="";
                        cheque_no_topass=""+cheque_num.getText().toString().trim();
                        cheque_bankname_topass=""+cheque_bank_name.getText().toString();
                        chequeamount_topass=""+cheque_bank_amount.getText().toString().trim();
                        credittypes_topass = "";
                        credit_master_topass = "";
                        credit_amount_topass="";
                        complimentary_staffid_topass = "";
                        balance_amount_topass = ""+ (cheque_amount - totaltopay_cash);
                        auth_staffid_topass = staffId_selected_auth;
                        auth_secret_key = secretKeyGenerated;
                        check_permission();
                    }
                }else{
                    cheque_err.setVisibility(View.VISIBLE);
                    cheque_err.setText(R.string.enter_chq_amnt);
                }
            }else{
                cheque_err.setVisibility(View.VISIBLE);
                cheque_err.setText(R.string.chq_and_bank_num);
            }
        }else{
            cheque_err.setVisibility(View.VISIBLE);
            cheque_err.setText(R.string.chq_and_bank_num);
        }
    }

    /**
     * Settles part now and part on credit; a credit type and one of its detail entries must both
     * be chosen, and the detail id goes into credit_master_topass.
     */
    private void credittypes_settelment() {
        Float totaltopay_cash = Float.parseFloat(tot_amount_received);
        if (!amount_paid_first.getText().toString().trim().equals("")){
            Float credit_type_amount = Float.parseFloat(amount_paid_first.getText().toString().trim());
            if(credit_type_amount < totaltopay_cash){
                amount_paid_second_credit_types.setText("" + (totaltopay_cash - credit_type_amount));
                balance_to_pay_credit_type_first.setText("" + (totaltopay_cash - credit_type_amount));

                // The credit type is checked before the detail entry, so with neither chosen only
                // select_creditype is shown.
                if(credit_id_selected.equals("")){
                    credit_err.setVisibility(View.VISIBLE);
                    credit_err.setText(R.string.select_creditype);
                }else if(credit_type_details_seleted.equals("")){
                    credit_err.setVisibility(View.VISIBLE);
                    credit_err.setText("Please select a "+credit_type_details_name_selected+" to poceed");
                }else{
                    bill_number_topass = bill_number_recieved;
                    branchid_topass = SplashScreen.branchid;
                    payment_mode_topass = ""+mode_selected_id;
                    // credit_amount_topass is assigned again below, and that later value, the
                    // remainder, is what is sent. Example: total 1000 and 600 entered send credit
                    // amount and balance 400.0. amountpaid_topass is not assigned here, so it
                    // carries the value last written, for example by setCredit_types_Values.
                    credit_amount_topass = amount_paid_first.getText().toString().trim();
                    transaction_amount_topass = "";
                    card_bank_topass = "";
                    complimentary_topass="";
                    remarks_topass="";
                    voucherid_topass="";
                    couponcompany_topass="";
                    coupon_amount_topass="";
                    cheque_no_topass="";
                    cheque_bankname_topass="";
                    chequeamount_topass="";
                    credittypes_topass = "Y";
                    credit_master_topass = credit_type_details_seleted;
                    credit_amount_topass= "" + (totaltopay_cash - credit_type_amount);
                    complimentary_staffid_topass = "";
                    balance_amount_topass = ""+(totaltopay_cash - credit_type_amount);
                    auth_staffid_topass = staffId_selected_auth;
                    auth_secret_key = secretKeyGenerated;
                    check_permission();
                }
            }else if(credit_type_amount >= totaltopay_cash){
                amount_paid_second_credit_types.setText("0");
                balance_to_pay_credit_type_first.setText("0");
                if(credit_id_selected.equals("")){
                    credit_err.setVisibility(View.VISIBLE);
                    credit_err.setText("Please select a credit type to poceed");
                }else if(credit_type_details_seleted.equals("")){
                    credit_err.setVisibility(View.VISIBLE);
                    credit_err.setText("Please select a"+credit_type_details_name_selected+" to poceed");
                }else {
                    bill_number_topass = bill_number_recieved;
                    branchid_topass = SplashScreen.branchid;
                    payment_mode_topass = ""+mode_selected_id;
                    credit_amount_topass = amount_paid_first.getText().toString().trim();
                    transaction_amount_topass = "";
                    card_bank_topass = "";
                    complimentary_topass = "";
                    remarks_topass = "";
                    voucherid_topass = "";
                    couponcompany_topass = "";
                    coupon_amount_topass = "";
                    cheque_no_topass = "";
                    cheque_bankname_topass = "";
                    chequeamount_topass = "";
                    credittypes_topass = "Y";
                    credit_master_topass = credit_type_details_seleted;
                    credit_amount_topass = "";
                    complimentary_staffid_topass = "";
                    balance_amount_topass = "";
                    auth_staffid_topass = staffId_selected_auth;
                    auth_secret_key = secretKeyGenerated;
                    check_permission();
                }
            }
        }else{
            credit_err.setVisibility(View.VISIBLE);
            credit_err.setText(R.string.enter_amount);
        }
    }

    /**
     * Complimentary settlement needs only a remark, sent as remarks_topass with complimentary 'Y';
     * no amount is sent.
     */
    private void complimentary_settelment() {
        if (!complimentary_value.getText().toString().trim().equals("")) {
            bill_number_topass = bill_number_recieved;
            branchid_topass = SplashScreen.branchid;
            payment_mode_topass = ""+mode_selected_id;
            credit_amount_topass = "";
            transaction_amount_topass = "";
            card_bank_topass = "";
            complimentary_topass = "Y";
            remarks_topass = complimentary_value.getText().toString().trim();
            voucherid_topass = "";
            couponcompany_topass = "";
            coupon_amount_topass = "";
            cheque_no_topass = "";
            cheque_bankname_topass = "";
            chequeamount_topass = "";
            credittypes_topass = "";
            credit_master_topass = "";
            credit_amount_topass = "";
            balance_amount_topass = "";
            complimentary_staffid_topass = "";
            auth_staffid_topass = staffId_selected_auth;
            auth_secret_key = secretKeyGenerated;
            check_permission();
        } else {
            complimentary_err.setVisibility(View.VISIBLE);
            complimentary_err.setText(R.string.input_compli);
        }
    }

    /**
     * Company complimentary needs a chosen staff member and a remark; the staff id goes into
     * complimentary_staffid_topass and the remark into remarks_topass.
     */
    private void complimentary_company_settelment() {
        if(!staff_id_selected.equals("")){
            if(!complimnetary_staff.getText().toString().trim().equals("")){
                comlpi_company_err.setVisibility(View.GONE);

                bill_number_topass = bill_number_recieved;
                branchid_topass = SplashScreen.branchid;
                payment_mode_topass = ""+mode_selected_id;
                credit_amount_topass = "";
                transaction_amount_topass = "";
                card_bank_topass = "";
                complimentary_topass="Y";
                remarks_topass=complimnetary_staff.getText().toString().trim();
                voucherid_topass="";
                couponcompany_topass="";
                coupon_amount_topass="";
                cheque_no_topass="";
                cheque_bankname_topass="";
                chequeamount_topass="";
                credittypes_topass = "";
                credit_master_topass = "";
                credit_amount_topass="";
                balance_amount_topass = "";
                complimentary_staffid_topass = staff_id_selected;
                auth_staffid_topass = staffId_selected_auth;
                auth_secret_key = secretKeyGenerated;
                check_permission();
            }else{
                comlpi_company_err.setVisibility(View.VISIBLE);
                comlpi_company_err.setText(R.string.compli_remark);
            }
        }else{
            comlpi_company_err.setVisibility(View.VISIBLE);
            comlpi_company_err.setText(R.string.select_staff);
        }
    }

    // Encodes a value for use as a URL query parameter
    private static String encodeParam(String value) {
        // String.valueOf turns null into the text 'null', so a null value is sent as that word
        // rather than left out. UTF-8 is a charset every Java platform must support, so the catch
        // branch is not expected to run.
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return String.valueOf(value);
        }
    }

    /**
     * Builds one GET request from all the values and sends it. Only the remarks, coupon company,
     * cheque number, cheque bank name, secret key and reason pass through encodeParam; the other
     * values are appended as they are, so they must not contain characters such as '&', '=' or
     * spaces.
     */
    private void PassDetaislForBillSettelement(String bill_number_topass, String branchid_topass, String payment_mode_topass
            , String amountpaid_topass, String transaction_amount_topass, String card_bank_topass, String complimentary_topass
            , String remarks_topass, String voucherid_topass, String couponcompany_topass, String coupon_amount_topass
            , String cheque_no_topass, String cheque_bankname_topass, String chequeamount_topass, String credittypes_topass
            , String credit_master_topass, String credit_amount_topass, String balance_amount_topass
            , String complimentary_staffid_topass, String auth_staffid_topass, String auth_secret_key, String staffid, String change_reason) {
        pDialog.show();
        String url_to_pass = url+"?check_value=bill_settel_change"
                 +"&bill_number_topass="+bill_number_topass+"&branchid_topass="+branchid_topass+"&payment_mode_topass="+payment_mode_topass+"&amountpaid_topass="+amountpaid_topass
                 +"&transaction_amount_topass="+transaction_amount_topass+"&card_bank_topass="+card_bank_topass+"&complimentary_topass="+complimentary_topass
                 +"&remarks_topass="+encodeParam(remarks_topass)+"&voucherid_topass="+voucherid_topass+"&couponcompany_topass="+encodeParam(couponcompany_topass)
                 +"&coupon_amount_topass="+coupon_amount_topass+"&cheque_no_topass="+encodeParam(cheque_no_topass)+"&cheque_bankname_topass="+encodeParam(cheque_bankname_topass)
                 +"&chequeamount_topass="+chequeamount_topass+"&credittypes_topass="+credittypes_topass+"&credit_master_topass="+credit_master_topass
                 +"&credit_amount_topass="+credit_amount_topass+"&balance_amount_topass="+balance_amount_topass+"&complimentary_staffid_topass="+complimentary_staffid_topass
                 +"&auth_staff_id="+auth_staffid_topass+"&auth_secret_key="+encodeParam(auth_secret_key)+"&login_id="+staffid+"&reason="+encodeParam(change_reason);

        JsonObjectRequest request_bill_settel_change = new JsonObjectRequest(Request.Method.GET,url_to_pass, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse (JSONObject response) {
                try {
                    // For this endpoint 1 means failure: the toast shows and the screen stays open
                    // for another attempt. Any other code closes the screen through onBackPressed
                    // and shows payment_changed.
                    bill_setteled_replay = response.getInt(TAG_SUCCESS);
                    if(bill_setteled_replay == 1 ){
                        pDialog.dismiss();
                        Toast.makeText(ChangePayment.this, R.string.failed_to_settel, Toast.LENGTH_SHORT).show();
                    }else{
                        pDialog.dismiss();
                        onBackPressed();
                        Toast.makeText(ChangePayment.this, R.string.payment_changed, Toast.LENGTH_SHORT).show();
                    }
                }catch (JSONException e) {pDialog.dismiss();
                }catch (Exception e){pDialog.dismiss(); Toast.makeText(ChangePayment.this,R.string.prblm_in_network,Toast.LENGTH_SHORT).show();}
            }
            }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();
                Toast.makeText(ChangePayment.this, R.string.checkphp, Toast.LENGTH_SHORT).show();
            }
        });
        request_bill_settel_change.setShouldCache(false);
        VolleySingleton.getInstance(this).getRequestQueue().add(request_bill_settel_change);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves like the back key, which here also finishes the activity.
        if(item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Input filter that accepts an edit only if the whole resulting text fits the decimal pattern;
     * the card form uses it with 12 integer digits and 3 decimals.
     */
    public static class DecimalDigitsInputFilter implements InputFilter {

        Pattern mPattern;

        public DecimalDigitsInputFilter(int digitsBeforeZero, int digitsAfterZero) {
            // Allows up to digitsBeforeZero digits, then optionally a dot and up to
            // digitsAfterZero digits; empty text and a lone dot also match. The possessive {0,n}+
            // never gives digits back, so with 12 allowed a 13-digit run fails.
            mPattern = Pattern.compile("[0-9]{0," + digitsBeforeZero + "}+((\\.[0-9]{0," + digitsAfterZero + "})?)||(\\.)?");
        }
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Splices the typed text into the current text over the edited range to get what the
            // field would hold; returning "" rejects the edit and null keeps it. With 3 decimals
            // '12.345' is accepted, and typing another digit after it gives '12.3456', which is
            // rejected.
            String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end) + dest.subSequence(dend, dest.length());
            Matcher matcher = mPattern.matcher(result);
            if (!matcher.matches())
                return "";
            return null;
        }
    }
}
