/*
 * Shows the lines of one order as editable rows and sends reduced quantities to the server as a
 * KOT cancellation. On start, getReason loads cancellation reasons and then calls getDetails,
 * which loads the order lines and has setDynamic build rows with ids and tags that remaining_code
 * later reads back. Pressing cancel collects the changed rows into delimited strings and parallel
 * arrays, then pings the kitchen printers in check_ip_Values. It may then run a staff
 * authorisation step before chaining genCancelId, CancelItem, checkPrinter and printcancel_kot.
 * Each step is a Volley GET whose response listener starts the next, and the steps pass data to
 * each other only through the activity's fields.
 */
package norlania.explore.counter.counter_exp;

import Fragments.Vaccant_Fragment;

import Support_Class.Check_Network;
import Support_Class.Dialog_class;
import Support_Class.PingIp;
import Support_Class.ProgressShow;
import Support_Class.VolleySingleton;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.util.Log;
import android.util.Patterns;
import android.view.Gravity;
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

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity whose fields are the only channel between the chained request callbacks. Volley
 * delivers responses on the main thread, so the listeners read and write these fields one at a
 * time, in the order the chain fires.
 */
public class Cancel_Kot extends AppCompatActivity{

    Toolbar toolbar;
    /**
     * Parallel arrays filled by getDetails, one entry per order line in server order. Index k of
     * name, sl, kot, qty and portion describes the same line, and setDynamic gives that line's row
     * id 10000 + k. name is replaced by a 100000-long array when the order has no lines, and the
     * cancel button tests for that length.
     */
    String[] name;
    String[] sl;
    String[] kot;
    String[] qty;
    String[] portion;
    /**
     * Filled by getReason. reason_name feeds each row's spinner, and reason_id at the same index
     * is the value remaining_code sends, so both must keep the same length and order. reason_id
     * alone is set to a 100000-long array when loading fails.
     */
    String[] reason_name;
    String[] reason_id;

    /**
     * Sized by remaining_code to the number of changed rows. Slot k holds the KOT number and the
     * serial string of the k-th changed row, in the order the rows appear on screen.
     */
    String[] kotnumbertopass;
    String[] sl_to_pass;

    /**
     * The _auth arrays mirror the staff list from the server. The _changed arrays are one longer
     * and put a "Select Staff" placeholder with an empty id at index 0, so a spinner position
     * indexes them directly.
     */
    String[] staff_id_auth,staff_name_auth,staff_id_changed,staff_name_changed;
    String[] permission_changed,permission;

    /**
     * Built once in onCreate and then shown or dismissed around the network calls. getDetails,
     * remaining_code and genCancelId show it, and most callbacks dismiss it on their exit paths.
     */
    ProgressDialog pDialog;
    ProgressShow progressShow=new ProgressShow();
    Check_Network check_network=new Check_Network();

    LinearLayout dynamic_layout;
    /**
     * url serves the order, reason, staff and cancellation calls. url_counter serves the printer,
     * authorisation-mode and auth-code checks. Both are read from SplashScreen when the activity
     * object is created.
     */
    String url= SplashScreen.app_login;
    String url_counter= SplashScreen.main_link;

    Button cancel;
    /**
     * Scratch values for the row remaining_code is reading. str_cancelid keeps the id returned by
     * kot_verify so it can be handed to checkPrinter.
     */
    String str_code="",str_name="",str_qtyno="",str_reason="",str_cancelid="";

    /**
     * Accumulators rebuilt on each cancel press. Row positions are joined by ",", cancelled
     * amounts by "%", and reason ids by "`", with "!" for a row that has no reason.
     */
    String positon_marked="",qty_changed="";
    String changed_reason="";
    /**
     * from comes from the launching intent and decides where onBackPressed goes. actual_lenght is
     * set to the number of changed rows just before each genCancelId call.
     */
    int from,actual_lenght;
    /**
     * Staff id sent with each cancelled item. It is set from the staff spinner or from the
     * auth-code reply, and stays empty when no authorisation ran.
     */
    String staffId_selected="";

    Spinner spinner;
    EditText reason,otp;
    Button sendotp,submit;
    Dialog authorisation_dialog;
    /**
     * Combo pack name for each order line, or the text "null" for a plain item. setDynamic uses it
     * to draw one row per run of identical pack names.
     */
    String[] compo_pack;
    LinearLayout details_linear;
    TextView errmessage;

    /**
     * secretKeyGenerated holds either the OTP key stored by SendOtp or the password typed for a
     * non-OTP staff member, and it is put into every cancelled item. cancel_id is the id issued by
     * genCancelId.
     */
    String secretKeyGenerated="",cancel_id = "";
    /**
     * Printer addresses from the last printer_ip_cancel_kot reply. They are indexed the same way
     * as the offline positions collected in check_ip_Values.
     */
    String[] printer_ip;
    PingIp ping = new PingIp();
    /**
     * Set when at least one row's shown quantity differs from its original. It is reset on each
     * cancel press.
     */
    boolean changedornot = false;
    Dialog_class dialog_class = new Dialog_class();

    /**
     * Filled in remaining_code by splitting the accumulators. Index k of each array refers to the
     * same changed row, and new_qty[k] is the quantity left after the cancellation.
     */
    String[] reasonforcancellation,qtytocancel,positiontopass,new_qty;
    TextView auth_code_err;
    int incQty = 1, positionselected = 0, cancel_pass_items = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_cancel_kot);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Shows the toolbar's up arrow. onOptionsItemSelected maps its android.R.id.home click to
        // onBackPressed.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Built once here so later steps only call show() and dismiss() on an existing object. The
        // immediate dismiss keeps it hidden until getDetails shows it.
        pDialog=progressShow.progressDialogLoading(this);
        pDialog.dismiss();

        /////----finding views

        dynamic_layout = (LinearLayout)findViewById(R.id.dynamic_layout);
        // Empties the row container. setDynamic also clears it before drawing rows.
        dynamic_layout.removeAllViews();

        // getExtras() returns null when the intent has no extras, so the call throws and the
        // exception is swallowed. from then keeps its default 0, which makes onBackPressed use the
        // normal back behaviour.
        try {
            from= getIntent().getExtras().getInt("from");
        }catch (Exception e){

        }

        // getReason is the only entry point for loading data. It calls getDetails from both its
        // success and its error paths, so reasons are settled before the rows that use them are
        // drawn. Without network neither request runs and name stays null, which the cancel button
        // handles.
        if(check_network.isNetworkAvailable(this)){
            getReason();
        }
        else {
            Toast.makeText(this, R.string.no_network, Toast.LENGTH_SHORT).show();
        }

        findViewById(R.id.backto_orderhist).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Each press starts a fresh collection pass. The accumulators and changedornot are fields,
        // so without this reset a second press would append to the first press's positions,
        // amounts and reasons.
        findViewById(R.id.cancel_kot).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                qty_changed = "";
                positon_marked = "";
                changed_reason = "";
                changedornot = false;
                // name is null when no data was loaded and a 100000-long array when getDetails
                // found no lines. Both cases mean there is nothing to cancel, so only a message is
                // shown.
                if(name == null || name.length == 100000)
                    Toast.makeText(Cancel_Kot.this,R.string.no_items,Toast.LENGTH_SHORT).show();
                else{
                    remaining_code();
                }
            }
        });
    }

    /**
     * Compares each row's shown quantity with its original and records the rows that changed. For
     * each changed row it appends the row index, the cancelled amount (original minus shown) and a
     * reason id to the three accumulators. It then splits them into parallel arrays and hands the
     * KOT list to check_ip_Values. Nothing is sent when no row changed.
     */
    private void remaining_code() {
        for (int t=0;t<name.length;t++) {
            // Row ids start at 10000, matching android_id in setDynamic, so row t is looked up as
            // 10000 + t.
            int i=t+10000;
            try{
             // The outer row layout carries this id and is found before its two child rows, which
             // share the same id. Rows of a repeated combo pack were never drawn, so ll is null
             // there; the exception that follows is caught below and that row is left out.
             LinearLayout ll = (LinearLayout)findViewById(i);
             TextView view = (TextView) ll.findViewWithTag("CODE");
             TextView view1 = (TextView) ll.findViewWithTag("NAME");
             TextView txtqtyview = (TextView) ll.findViewWithTag("QTYNO");
             TextView ogqty = (TextView) ll.findViewWithTag("QTY");
             Spinner edtreason = (Spinner) ll.findViewWithTag("REASON");

             // QTYNO holds the count the user left after using the plus and minus buttons.
             str_qtyno = txtqtyview.getText().toString();
             // The QTY label reads like "Qty - 5", so splitting on " - " leaves the original
             // quantity at index 1. The trim removes any surrounding spaces before the comparison.
             String[] qty_ar = ogqty.getText().toString().split(" - ");
             qty_ar[1] = qty_ar[1].trim();
             // Only a changed count marks the row. For example, original 5 and shown 3 records
             // this row with 2 to cancel.
             if (!str_qtyno.equals(qty_ar[1])) {
                changedornot = true;
                // reason_id has length 100000 only when reasons failed to load, and then every row
                // is sent with an empty reason.
                if(reason_id.length != 100000) {
                  str_reason = "";
                  // An item shown as "Select Reason" counts as no reason. Otherwise the spinner
                  // position indexes reason_id, because the adapter was built from reason_name in
                  // the same order. Spaces in the id become underscores before it is stored.
                  if (!edtreason.getSelectedItem().toString().equals("Select Reason")) {
                    String id = reason_id[edtreason.getSelectedItemPosition()];
                    str_reason = id.toString();
                    str_reason = str_reason.replace(" ", "_");
                  }
                }
                else
                    str_reason = "";
                // Positions are joined with commas; for example, changes in rows 0 and 2 give
                // "0,2".
                if (positon_marked.equals(""))
                    positon_marked = t + "";
                else
                    positon_marked = positon_marked.concat("," + t);

                // Cancelled amounts are joined with "%". Original 5 shown 3, then original 4 shown
                // 1, gives "2%3".
                if (qty_changed.equals(""))
                    qty_changed = ( Integer.parseInt(qty_ar[1]) -   Integer.parseInt(str_qtyno)) + "";
                else
                    qty_changed = qty_changed.concat("%" + (Integer.parseInt(qty_ar[1]) - Integer.parseInt(str_qtyno)));

                // Reasons are joined with "`", and "!" fills the slot of a row without a reason,
                // so every changed row still owns one entry. Reason id 3 followed by no reason
                // gives "3`!", which splits into two entries aligned with the positions.
                if (changed_reason.equals("")) {
                    if (str_reason.equals(""))
                        changed_reason = "!";
                    else
                        changed_reason = str_reason;
                }
                else {
                    if (str_reason.equals(""))
                        changed_reason = changed_reason.concat("`".concat("!"));
                    else
                        changed_reason = changed_reason.concat("`".concat(str_reason));
                }
            }
           }
           catch (Exception e){
             Log.e("Save error ",e.getMessage()+"");
           }
        }

        // Empty positions means no row changed, so nothing is sent and no message is shown.
        if(!positon_marked.equals("")){

            // The three splits give arrays of equal length because each changed row appended
            // exactly one entry to each accumulator.
            positiontopass = positon_marked.split(",");
            reasonforcancellation = changed_reason.split("`");
            qtytocancel = qty_changed.split("%");
            // These arrays are sized to the changed rows only, and index k here matches index k of
            // positiontopass.
            kotnumbertopass = new String[positiontopass.length];
            sl_to_pass = new String[positiontopass.length];
            new_qty  = new String[positiontopass.length];
            int po;
            String ko = "";
            // Maps each changed position back to the order arrays. For example, position 2 with
            // qty "4" and cancel "3" gives new_qty "1". ko wraps each KOT number in underscores
            // and joins them with commas, so KOTs 12 and 15 give "_12_,_15_", the form
            // check_ip_Values sends as kot_counter_name.
            for(int k = 0;k<positiontopass.length;k++){
                po = Integer.parseInt(positiontopass[k]);
                kotnumbertopass[k] = kot[po];
                new_qty[k] = (Integer.parseInt(qty[po]) - Integer.parseInt(qtytocancel[k])) + "";
                sl_to_pass[k] = sl[po];
                if(k == 0)
                    ko ="_"+kot[po]+"_";
                else
                    ko = ko + ",_"+kot[po]+"_";
            }
            // Without network the press stops here with no message.
            if(check_network.isNetworkAvailable(Cancel_Kot.this)) {
                pDialog.show();
                check_ip_Values(ko);
            }


        }
    }

    /**
     * Asks the server which printers serve the changed KOTs and pings each one. When every printer
     * answers, the flow goes straight to authorisation or genCancelId. Otherwise a dialog lists
     * the unreachable addresses and lets the user stop or continue anyway. positiontopass must
     * already be filled by remaining_code, because both continuation paths read it.
     */
    private void check_ip_Values(String k) {
        // The floor id and order number come from static fields of Login and Vaccant_Fragment and
        // are read when the request is built.
        String link = url_counter.concat("?check_value=printer_ip_cancel_kot&floorid="+ Login.default_floor_id+"&ordernum="+Vaccant_Fragment.tempid+"&kot_counter_name="+k);
        JsonObjectRequest waiterlist = new JsonObjectRequest(Request.Method.GET,link,null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Any success value other than 1 is treated as no printer being
                            // defined, and the flow stops.
                            if (response.getInt("success")==1){
                                JSONArray waiter_details=response.getJSONArray("printer_ip");
                                // Rebuilt on each reply so its indexes match waiter_details. pos
                                // collects the indexes of offline printers joined by commas, and
                                // counter counts the printers that answered.
                                printer_ip = new String[waiter_details.length()];
                                String pos = "";
                                int counter=0;
                                for (int i=0;i<waiter_details.length();i++) {
                                    JSONObject jsonObject = waiter_details.getJSONObject(i);
                                    printer_ip[i] = jsonObject.getString("ip");
                                    if(check_network.isNetworkAvailable(Cancel_Kot.this)){
                                        String check = "100";
                                        // an address that is not a plain host name or IP is treated as offline
                                        if (Patterns.DOMAIN_NAME.matcher(printer_ip[i]).matches()) {
                                            // Sends one echo with a one-second deadline. The
                                            // parsing expects the usual summary line such as "1
                                            // packets transmitted, 1 received, 0% packet loss".
                                            // Its third comma field is " 0% packet loss", and the
                                            // text before "%" is the loss percentage.
                                            String cmd = "ping -c 1 -w 1 ";
                                            cmd = cmd.concat(printer_ip[i]);
                                            String pingresult = ping.executeCmd(cmd,false);
                                            String res_predata = pingresult.split(",")[2];
                                            String[] percentage = res_predata.split("%");
                                            check = String.valueOf(percentage[0]);
                                        }
                                        // 100% packet loss means the printer is offline
                                        if(check.trim().equals("100")){
                                            // For example, printers 0 and 2 offline give pos
                                            // "0,2".
                                            if(pos.equals(""))
                                                pos = i+"";
                                            else
                                                pos = pos+","+i;
                                        }
                                        else {
                                            counter++;
                                        }
                                    }
                                    else{
                                        // If the network drops mid-loop, that printer is neither
                                        // counted online nor listed offline. counter then stays
                                        // below the total and the offline branch is taken.
                                        Toast.makeText(Cancel_Kot.this, R.string.no_network, Toast.LENGTH_SHORT).show();
                                    }
                                }
                                // Hidden before any dialog or follow-up request appears. The
                                // dismiss at the end of onResponse runs again on every path.
                                pDialog.dismiss();
                                // All printers answered. When Login.qtychange_authorise is "Y", a
                                // staff check comes first; otherwise genCancelId runs directly.
                                if(counter == waiter_details.length()){
                                    if(Login.qtychange_authorise.equals("Y"))
                                       check_mode_of_authorisation();
                                    else {
                                        // Records how many rows are being cancelled before the id
                                        // request goes out.
                                        actual_lenght = positiontopass.length;
                                        genCancelId(Vaccant_Fragment.tempid,SplashScreen.branchid);
                                    }
                                }
                                else{
                                    // Turns the offline indexes back into addresses, one per line,
                                    // for the dialog text. For example, pos "0,2" lists
                                    // printer_ip[0] and then printer_ip[2].
                                    String[] pos_pass = pos.split(",");
                                    String ip = "";
                                    for(int l = 0;l<pos_pass.length;l++) {
                                        if(ip.equals(""))
                                            ip = printer_ip[Integer.parseInt(pos_pass[l])];
                                        else
                                            ip = ip+"\n"+printer_ip[Integer.parseInt(pos_pass[l])];
                                    }
                                    // Reuses the shared error popup: its normal buttons are
                                    // swapped for the cancel and proceed pair, and its heading is
                                    // hidden.
                                    final Dialog dialog = dialog_class.errorpopup(Cancel_Kot.this);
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

                                    // Proceeding ignores the offline printers and continues
                                    // exactly as when all printers were online.
                                    dialog.findViewById(R.id.proceed_linear).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            dialog.dismiss();
                                            if(Login.qtychange_authorise.equals("Y"))
                                                check_mode_of_authorisation();
                                            else {
                                                actual_lenght = positiontopass.length;
                                                genCancelId(Vaccant_Fragment.tempid,SplashScreen.branchid);
                                            }
                                        }
                                    });
                                }
                            }
                            else {
                                Toast.makeText(Cancel_Kot.this,"No printer defined",Toast.LENGTH_LONG).show();
                            }
                        }catch (JSONException e){
                            // A missing key or a malformed reply lands in JSONException. Other
                            // failures, such as ping output without a third comma field, land in
                            // the general handler.
                            Toast.makeText(Cancel_Kot.this,R.string.report_application,Toast.LENGTH_SHORT).show();
                        }catch (Exception e){
                            Toast.makeText(Cancel_Kot.this,R.string.prblm_in_network,Toast.LENGTH_SHORT).show();
                        }
                        // Runs after every branch of the try, so the progress dialog is hidden
                        // once this reply is handled.
                        pDialog.dismiss();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failed request only shows a message, and the cancellation flow stops.
                        Toast.makeText(Cancel_Kot.this, R.string.checkphp, Toast.LENGTH_SHORT).show();
                    }
                });
        // Caching is off so each call asks the server again. Every request in this class sets
        // this.
        waiterlist.setShouldCache(false);
        // The retry count is 0, so this request is attempted once. The same policy is set on the
        // later cancellation requests.
        waiterlist.setRetryPolicy(new DefaultRetryPolicy(0,0,1f));
        VolleySingleton.getInstance(Cancel_Kot.this).getRequestQueue().add(waiterlist);
    }

    /**
     * Fetches which authorisation style the server uses and passes its auth_code to
     * authorizationClass, which builds the matching dialog.
     */
    private void check_mode_of_authorisation() {
        String link = url_counter.concat("?check_value=getAuthorisationMode");
        JsonObjectRequest request4 = new JsonObjectRequest(Request.Method.GET, link, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try{
                            int success=response.getInt("success");
                            // auth_code "N" selects the staff-and-password dialog; any other value
                            // selects the code dialog.
                            String va = response.getString("auth_code");
                            authorizationClass(va);
                        } catch (JSONException e) {
                            Toast.makeText(Cancel_Kot.this, R.string.report_application, Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            Toast.makeText(Cancel_Kot.this, R.string.prblm_in_network, Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(Cancel_Kot.this, R.string.checkphp, Toast.LENGTH_SHORT).show();
                        Log.e("err", "3");
                    }
                });

        request4.setShouldCache(false);
        VolleySingleton.getInstance(this).getRequestQueue().add(request4);

    }

    /**
     * Loads cancellation reasons into reason_id and reason_name and then always calls getDetails.
     * A response code other than 1, a parse failure or a request error leaves reason_id as the
     * 100000-long marker. In that case the spinners are drawn without entries and no reason is
     * sent.
     */
    private void getReason() {
        String link = url.concat("?check_value=getCancelReason");
        JsonObjectRequest request4 = new JsonObjectRequest(Request.Method.GET, link, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try{
                            // The reason list reports success as response 1, unlike the success
                            // field read by most other calls here.
                            int p = 1;
                            if (response.getInt("response")==p){
                                JSONArray order_details=response.getJSONArray("reason_details");
                                // Entries are parsed into temporaries first and copied into the
                                // fields only after all of them were read. A parse failure midway
                                // therefore never leaves half-filled fields, and the catch then
                                // sets the marker.
                                String[] reason_id1=new String[order_details.length()];
                                String[] reason_name1=new String[order_details.length()];
                                for (int j=0;j<reason_id1.length;j++){
                                    JSONObject c=order_details.getJSONObject(j);
                                    reason_id1[j] = c.getString("cr_id");
                                    reason_name1[j] = c.getString("cr_reason");
                                }

                                reason_id=new String[reason_id1.length];
                                reason_name=new String[reason_id1.length];

                                for (int i=0;i<reason_id.length;i++){
                                    reason_id[i]=reason_id1[i];
                                    reason_name[i]=reason_name1[i];
                                }
                            }
                            else{
                                // an array of length 100000 marks "no reasons available"
                                reason_id =  new String[100000];
                            }
                        } catch (JSONException e) {
                            // Every failure path sets the same marker, so setDynamic and
                            // remaining_code only need to check its length.
                            reason_id =  new String[100000];
                            Log.e("err", "1");
                        } catch (Exception e) {
                            reason_id =  new String[100000];
                            Log.e("err", "2");
                        }
                        // Called after both success and failure so the order lines still load.
                        getDetails();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        reason_id =  new String[100000];
                        Log.e("err", "3");
                        getDetails();
                    }
                });

        request4.setShouldCache(false);
        VolleySingleton.getInstance(this).getRequestQueue().add(request4);
    }

    /**
     * Builds the authorisation dialog for the mode the server reported. For "N" it opens the staff
     * dialog, hides the reason box and the OTP button, and fills the staff list through
     * StaffDetails_regen. Any other value opens the code dialog, where a trimmed code of four or
     * more characters is checked by checkValidations.
     */
    private void authorizationClass(String v) {
        if(v.equals("N")) {
            // The dialog's views are kept in fields because the listeners attached later in
            // StaffDetails_regen use them.
            authorisation_dialog = dialog_class.authorisation(this);

            spinner = (Spinner) authorisation_dialog.findViewById(R.id.spinner_staff);
            otp = (EditText) authorisation_dialog.findViewById(R.id.otp);
            reason = (EditText) authorisation_dialog.findViewById(R.id.reason);
            // This dialog takes only a password or an OTP; no free-text reason is asked.
            reason.setVisibility(View.GONE);
            errmessage = (TextView) authorisation_dialog.findViewById(R.id.err_message);
            // The hint starts as password and switches to OTP when a staff member with permission
            // "Y" is chosen.
            otp.setHint(R.string.login_password);
            submit = (Button) authorisation_dialog.findViewById(R.id.submit);
            cancel = (Button) authorisation_dialog.findViewById(R.id.cancel);
            sendotp = (Button) authorisation_dialog.findViewById(R.id.otp_button);
            // INVISIBLE keeps the button's space in the layout. It is made visible only for staff
            // whose permission is "Y".
            sendotp.setVisibility(View.INVISIBLE);
            details_linear = (LinearLayout) authorisation_dialog.findViewById(R.id.details_linear);
            StaffDetails_regen();
        }
        else {

            authorisation_dialog = dialog_class.authorisation_code(this);
            authorisation_dialog.findViewById(R.id.regeneate_bill_spinner).setVisibility(View.GONE);

            // Cancelling only closes the dialog. The changed rows stay on screen, and another
            // cancel press starts the whole pass over.
            authorisation_dialog.findViewById(R.id.cancel_code).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    authorisation_dialog.dismiss();
                }
            });

            authorisation_dialog.findViewById(R.id.submit_code).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Codes are trimmed first. An empty code shows one message and a code of one
                    // to three characters shows another; for example, "abc" is rejected and "abcd"
                    // is sent.
                    auth_code_err = (TextView) authorisation_dialog.findViewById(R.id.err_message_code);
                    EditText authEditText = (EditText)authorisation_dialog.findViewById(R.id.code_edit);
                    if (authEditText.getText().toString().trim().isEmpty()) {
                        auth_code_err.setVisibility(View.VISIBLE);
                        auth_code_err.setText(R.string.login_usercode_error);
                    }
                    else if (authEditText.getText().toString().trim().length() <= 3) {
                        auth_code_err.setVisibility(View.VISIBLE);
                        auth_code_err.setText(R.string.min_code_lenght);
                    }else
                    {
                        String value = authEditText.getText().toString().trim();
                        checkValidations(value);
                    }
                }
            });
        }
    }

    /**
     * Checks the entered code against getauthocode_valid_cancel. In this reply, success 0 means
     * the code is valid: the returned staff id becomes staffId_selected, the dialog closes and
     * genCancelId starts. Any other value shows the server's message under the code field and
     * leaves the dialog open.
     */
    private void checkValidations(String value) {
        // The code is URL-encoded so spaces and symbols survive in the query.
        String link = url_counter.concat("?check_value=getauthocode_valid_cancel&auth_code="+Uri.encode(value));
        JsonObjectRequest request4 = new JsonObjectRequest(Request.Method.GET, link, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try{
                            int success=response.getInt("success");
                            if(success==0){
                                staffId_selected = response.getString("staffid");
                                authorisation_dialog.dismiss();
                                actual_lenght = positiontopass.length;
                                genCancelId(Vaccant_Fragment.tempid,SplashScreen.branchid);
                            }
                            else{
                                String msg= response.getString("message");
                                auth_code_err.setVisibility(View.VISIBLE);
                                auth_code_err.setText(msg);
                            }
                        } catch (JSONException e) {
                            pDialog.dismiss();
                            Toast.makeText(Cancel_Kot.this, R.string.report_application, Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            pDialog.dismiss();
                            Toast.makeText(Cancel_Kot.this, R.string.prblm_in_network, Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        pDialog.dismiss();
                        Toast.makeText(Cancel_Kot.this, R.string.checkphp, Toast.LENGTH_SHORT).show();
                    }
                });

        request4.setShouldCache(false);
        request4.setRetryPolicy(new DefaultRetryPolicy(0,0,1f));
        VolleySingleton.getInstance(this).getRequestQueue().add(request4);
    }

    /**
     * Loads the staff allowed to authorise and wires up the staff dialog. The spinner shows
     * "Select Staff" first. Choosing a member with permission "Y" uses an OTP fetched by SendOtp
     * and compared on submit. Permission "N" uses a password checked by StaffCheck_Details. A
     * success value other than 1 hides the form and shows that no staff has permission.
     */
    private void StaffDetails_regen() {
        String link = url.concat("?check_value=details_auth");
        JsonObjectRequest request2 = new JsonObjectRequest(Request.Method.GET,link,null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (response.getInt("success")==1){
                                JSONArray jsonArray = response.getJSONArray("staff_details");
                                staff_id_auth = new String[jsonArray.length()];
                                staff_name_auth = new String[jsonArray.length()];
                                permission = new String[jsonArray.length()];
                                for(int t=0;t<jsonArray.length();t++ ){
                                    JSONObject jsonObject = jsonArray.getJSONObject(t);
                                    staff_id_auth[t] = jsonObject.getString("staff_id");
                                    staff_name_auth[t] = jsonObject.getString("staff_name");
                                    permission[t] = jsonObject.getString("permission");
                                }

                                // A successful reply shows the staff form and hides any earlier
                                // error text.
                                errmessage.setVisibility(View.GONE);
                                details_linear.setVisibility(View.VISIBLE);
                                // Index 0 is the placeholder, so spinner position u maps to
                                // staff_id_auth[u-1]. With two staff, position 2 is the second
                                // entry from the server.
                                staff_id_changed = new String[staff_id_auth.length + 1];
                                staff_name_changed = new String[staff_id_auth.length + 1];
                                permission_changed = new String[staff_id_auth.length + 1];
                                staff_id_changed[0] = "";
                                staff_name_changed[0] = "Select Staff";
                                permission_changed[0] = "";
                                for(int u=1 ;u < staff_id_auth.length+1;u++){
                                    staff_id_changed[u] = staff_id_auth[u-1];
                                    staff_name_changed[u] = staff_name_auth[u-1];
                                    permission_changed[u] = permission[u-1];
                                }

                                // The spinner lists names only. Its position picks the matching id
                                // and permission from the _changed arrays.
                                ArrayAdapter<String> adaptere = new ArrayAdapter<String>(Cancel_Kot.this,
                                        android.R.layout.simple_spinner_item,staff_name_changed);
                                adaptere.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                spinner.setAdapter(adaptere);

                                spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                        // Each selection clears secretKeyGenerated, so an OTP
                                        // fetched while another staff member was selected no
                                        // longer matches on submit.
                                        staffId_selected = staff_id_changed[position];
                                        positionselected = position;
                                        secretKeyGenerated = "";
                                        if(permission_changed[position].equals("Y")) {
                                            sendotp.setVisibility(View.VISIBLE);
                                            otp.setHint(R.string.otp_received);
                                            // The click listener is attached again on each
                                            // selection. It reads staffId_selected when clicked,
                                            // so it requests the OTP for whoever is selected at
                                            // that moment.
                                            sendotp.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    SendOtp(staffId_selected);
                                                }
                                            });

                                        }else if (permission_changed[position].equals("N")){
                                            sendotp.setVisibility(View.GONE);
                                            otp.setHint(R.string.login_password);
                                        }
                                    }

                                    @Override
                                    public void onNothingSelected(AdapterView<?> parent) {
                                        // Falls back to the placeholder's empty id, which submit
                                        // rejects.
                                        staffId_selected = staff_id_changed[0];
                                    }
                                });

                                // cancel() closes the dialog without starting any request.
                                cancel.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        authorisation_dialog.cancel();
                                    }
                                });

                                // Checks in this order: a staff member is chosen (non-empty id),
                                // the entry is non-empty, and then, by permission, the entry is
                                // either compared with the OTP key or sent as a password. Each
                                // failure shows its own message in errmessage and keeps the dialog
                                // open.
                                submit.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if(!staffId_selected.equals("")) {
                                            // The entry must be non-empty after trimming.
                                            if (!otp.getText().toString().trim().equals("") && otp.getText().toString().trim().length() != 0 && otp.getText().toString().trim() != null) {
                                                errmessage.setVisibility(View.GONE);

                                                // positionselected was set in onItemSelected and
                                                // picks the permission of the staff member currently
                                                // chosen.
                                                if (permission_changed[positionselected].equals("Y")) {
                                                    String otp_txt = otp.getText().toString().trim();
                                                    // A key of "" or the text "null" means SendOtp has
                                                    // not stored a usable key yet, so the entry is not
                                                    // compared.
                                                    if(!secretKeyGenerated.equals("") && secretKeyGenerated != null && !secretKeyGenerated.equals("null")) {
                                                        if (otp_txt.equals(secretKeyGenerated)) {
                                                            actual_lenght = positiontopass.length;
                                                            genCancelId(Vaccant_Fragment.tempid,SplashScreen.branchid);
                                                        } else {
                                                            errmessage.setVisibility(View.VISIBLE);
                                                            errmessage.setText(R.string.ip_correct_key);
                                                        }
                                                    }
                                                    else {
                                                        errmessage.setVisibility(View.VISIBLE);
                                                        errmessage.setText(R.string.key_not_generated);
                                                    }
                                                } else if (permission_changed[positionselected].equals("N")) {
                                                    if (!otp.getText().toString().trim().equals("") && otp.getText().toString().trim().length() != 0 && otp.getText().toString().trim() != null) {
                                                        // The typed password is kept in secretKeyGenerated,
                                                        // so it also travels with each cancelled item built
                                                        // in genCancelId.
                                                        secretKeyGenerated = otp.getText().toString().trim();
                                                        StaffCheck_Details(staffId_selected, secretKeyGenerated);
                                                    } else {
                                                        errmessage.setVisibility(View.VISIBLE);
                                                        errmessage.setText(R.string.ip_correct_password);
                                                    }
                                                }
                                            } else {
                                                errmessage.setVisibility(View.VISIBLE);
                                                errmessage.setText(R.string.enter_pass_ip);
                                            }
                                        }
                                        else{
                                            errmessage.setVisibility(View.VISIBLE);
                                            errmessage.setText(R.string.select_staff);
                                        }
                                    }
                                });
                            }
                            else {
                                errmessage.setVisibility(View.VISIBLE);
                                details_linear.setVisibility(View.GONE);
                                errmessage.setText(R.string.no_staff_cancel_permission);

                            }
                        } catch (JSONException e) {
                            Toast.makeText(Cancel_Kot.this, R.string.report_application, Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            Toast.makeText(Cancel_Kot.this, R.string.prblm_in_network, Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(Cancel_Kot.this, R.string.checkphp, Toast.LENGTH_SHORT).show();
                    }
                });
        request2.setShouldCache(false);
        VolleySingleton.getInstance(Cancel_Kot.this).getRequestQueue().add(request2);
    }
    /////verifying staff password
    private void StaffCheck_Details(final String staffId_selected, String secretKeyGenera) {
        // Checks the password for the selected staff member. The staff id goes into the query as
        // given and the password is URL-encoded.
        String link = url.concat("?check_value=check_Staff&staffid=" + staffId_selected + "&password=" + Uri.encode(secretKeyGenera));
        JsonObjectRequest request3 = new JsonObjectRequest(Request.Method.GET, link, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // In this reply, success 1 means the password matched, and the
                            // cancellation continues. Any other value shows a mismatch message and
                            // keeps the dialog open.
                            if (response.getInt("success") == 1) {
                                actual_lenght = positiontopass.length;
                                genCancelId(Vaccant_Fragment.tempid,SplashScreen.branchid);
                            } else {
                                errmessage.setVisibility(View.VISIBLE);
                                errmessage.setText(R.string.credential_mismatched);
                            }
                        } catch (JSONException e) {
                            Toast.makeText(Cancel_Kot.this, R.string.report_application, Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            Toast.makeText(Cancel_Kot.this, R.string.prblm_in_network, Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        pDialog.dismiss();
                        Toast.makeText(Cancel_Kot.this, R.string.checkphp, Toast.LENGTH_SHORT).show();
                    }
                });

        request3.setShouldCache(false);

        VolleySingleton.getInstance(this).getRequestQueue().add(request3);
    }

    /**
     * Obtains a new cancel id for the order, builds one JSON object per changed row and passes the
     * array to CancelItem. In this reply, success 0 means the id was issued. Every array filled by
     * remaining_code must have positiontopass.length entries, because index l reads each of them.
     */
    private void genCancelId(final String verified_ordernumber, final String branchid) {

        pDialog.show();
        // The order number and branch id are placed in the query as given.
        String link = url.concat("?check_value=gencancelid&ordernumber=" + verified_ordernumber + "&branchid="+branchid);
        Log.e("link", link);

        JsonObjectRequest request4 = new JsonObjectRequest(Request.Method.GET, link, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try{
                            JSONObject jsonInputM;
                            int success=response.getInt("success");
                            // One object per changed row, in positiontopass order.
                            JSONArray kotInputJArray = new JSONArray();
                            if(success==0) {
                                cancel_id = response.getString("cancel_id");
                                Log.e("cancel id",cancel_id);
                                for (int l = 0; l < positiontopass.length; l++) {

                                    // sl_to_pass entries are "slno,combo flag,count_combo_ordering"
                                    String[] combo_check = sl_to_pass[l].split(",");
                                    // For example, "17,Y,2" gives sl_no "17", combo "Y" and
                                    // count_combo_ordering "2".
                                    String combo = combo_check[1];
                                    String sl_no = combo_check[0];
                                    jsonInputM = new JSONObject();
                                    String s = combo_check[2];
                                    // Each object repeats the order, staff, key, user, branch and
                                    // cancel id, so every object carries the full context next to
                                    // its row values.
                                    jsonInputM.put("ordernumber", Vaccant_Fragment.tempid);
                                    jsonInputM.put("sl_number", sl_no);
                                    jsonInputM.put("quantity_changed", qtytocancel[l]);
                                    jsonInputM.put("staffId_selected", staffId_selected);
                                    jsonInputM.put("kot_number", kotnumbertopass[l]);
                                    jsonInputM.put("reason", reasonforcancellation[l]);
                                    jsonInputM.put("secretKeyGenerated", secretKeyGenerated);
                                    jsonInputM.put("username", Login.username);
                                    jsonInputM.put("branchid", SplashScreen.branchid);
                                    jsonInputM.put("new_qty", new_qty[l]);
                                    jsonInputM.put("cancel_id", cancel_id);
                                    jsonInputM.put("combo", combo);
                                    jsonInputM.put("count_combo_ordering", s);
                                    kotInputJArray.put(jsonInputM);
                                }
                                // Only the JSON array carries per-item values. The remaining query
                                // parameters receive the strings passed in this call.
                                CancelItem(Vaccant_Fragment.tempid, "sl_to_pass", "qtytocancel",staffId_selected, "kotnumbertopass", "reasonforcancellation", secretKeyGenerated, Login.username, SplashScreen.branchid, "new_qty", cancel_id,"combo","count_combo_ordering", kotInputJArray);
                                // Hidden as soon as the next request is queued. CancelItem's reply
                                // drives the following steps.
                                pDialog.dismiss();
                            }
                            else {
                                pDialog.dismiss();
                                Toast.makeText(Cancel_Kot.this, R.string.report_application, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            pDialog.dismiss();
                            Toast.makeText(Cancel_Kot.this, R.string.report_application, Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            pDialog.dismiss();
                            Toast.makeText(Cancel_Kot.this, R.string.prblm_in_network, Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        pDialog.dismiss();
                        Toast.makeText(Cancel_Kot.this, R.string.checkphp, Toast.LENGTH_SHORT).show();
                    }
                });

        request4.setShouldCache(false);
        request4.setRetryPolicy(new DefaultRetryPolicy(0,0,1f));
        VolleySingleton.getInstance(this).getRequestQueue().add(request4);

    }

    /**
     * Sends the cancellation to kot_verify as a GET whose jsonInput parameter is the URL-encoded
     * item array. In this reply, success 0 means the cancellation was accepted, and the returned
     * cancel id goes to checkPrinter. Other values and failures hide the progress dialog and show
     * a message.
     */
    private void CancelItem(String verified_ordernumber, final String verified_sl_number, String verified_quantity_changed,String staffId_selected, String verified_kot_number, String verified_reason,  String secretKeyGenerated, String username, final String branchid, String newQty, String cancel_id, String combo, final String count_combo_ordering, JSONArray jsonArrayInput) {

        // Only secretKeyGenerated, username and the JSON array are URL-encoded. The other values
        // are placed into the query as given.
        String link = url.concat("?check_value=kot_verify&ordernumber=" + verified_ordernumber + "&sl_number=" + verified_sl_number + "&quantity_changed=" + verified_quantity_changed+"&staffId_selected="+staffId_selected+"&kot_number=" +
                verified_kot_number + "&reason=" + verified_reason  + "&secretKeyGenerated=" + Uri.encode(secretKeyGenerated) + "&username=" + Uri.encode(username) + "&branchid=" + branchid + "&new_qty="+newQty+"&cancel_id="+cancel_id+"&combo="+combo+"&count_combo_ordering="+count_combo_ordering+"&jsonInput=" + Uri.encode(jsonArrayInput.toString()));

        JsonObjectRequest request4 = new JsonObjectRequest(Request.Method.GET, link, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try{
                            Log.v("test resounse",":"+response.toString());
                            int success=response.getInt("success");
                            if(success==0) {
                                // The cancel id is read again from this reply and passed on to
                                // checkPrinter.
                                str_cancelid = response.getString("cancel_id");
                                Log.v("test succ", verified_sl_number + ": no || cn id: " + str_cancelid + ":" + success);

                                checkPrinter(str_cancelid);

                            }
                            else {
                                Log.v("test", "failed :" + success);
                                pDialog.dismiss();
                                Toast.makeText(Cancel_Kot.this, R.string.report_application, Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            pDialog.dismiss();
                            Toast.makeText(Cancel_Kot.this, R.string.report_application, Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            pDialog.dismiss();
                            Toast.makeText(Cancel_Kot.this, R.string.report_application, Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        pDialog.dismiss();
                        Toast.makeText(Cancel_Kot.this, R.string.checkphp, Toast.LENGTH_SHORT).show();
                    }
                });


        request4.setShouldCache(false);
        request4.setRetryPolicy(new DefaultRetryPolicy(0,0,1f));
        VolleySingleton.getInstance(this).getRequestQueue().add(request4);

    }

    /**
     * Reads the printer settings after an accepted cancellation. message "N" reports that no
     * printer is connected and leaves the screen. message "Y" with message1 "Y" prints the
     * cancellation slip through printcancel_kot. message "Y" with any other message1 reports
     * success and leaves. A success value other than 1 shows a printer message and stays.
     */
    private void checkPrinter(final String str_cancelid1) {

        String link = url.concat("?check_value=check_printer_cancel");

        Log.e("check_printer", link);

        JsonObjectRequest request = new JsonObjectRequest(JsonObjectRequest.Method.GET, link, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (response.getInt("success") == 1) {
                                String printer_message = response.getString("message");
                                String printer_message_cancel = response.getString("message1");

                                if (printer_message.equals("N")) {
                                    pDialog.dismiss();
                                    Toast.makeText(Cancel_Kot.this, R.string.printer_not_connected, Toast.LENGTH_SHORT).show();
                                    // authorisation_dialog is created only by the authorisation
                                    // step, which runs only when qtychange_authorise is "Y". The
                                    // same guard protects every later dismiss of it.
                                    if (Login.qtychange_authorise.equals("Y"))
                                        authorisation_dialog.dismiss();
                                    onBackPressed();
                                } else if (printer_message.equals("Y")) {

                                    if (printer_message_cancel.equals("Y")) {
                                        printcancel_kot(str_cancelid1);
                                    } else {
                                        pDialog.dismiss();
                                        Toast.makeText(Cancel_Kot.this, R.string.kot_cancel_success, Toast.LENGTH_SHORT).show();
                                        if (Login.qtychange_authorise.equals("Y"))
                                            authorisation_dialog.dismiss();
                                        onBackPressed();
                                    }
                                }


                            } else {
                                // This outcome leaves the screen open, unlike the branches above.
                                pDialog.dismiss();
                                Toast.makeText(Cancel_Kot.this, R.string.printer_not_connected, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            pDialog.dismiss();
                            Toast.makeText(Cancel_Kot.this, R.string.report_application, Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            pDialog.dismiss();
                            Toast.makeText(Cancel_Kot.this, R.string.prblm_in_network, Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        pDialog.dismiss();
                        Toast.makeText(Cancel_Kot.this, R.string.checkphp, Toast.LENGTH_SHORT).show();
                    }
                });
        request.setShouldCache(false);
        request.setRetryPolicy(new DefaultRetryPolicy(0,0,1f));
        VolleySingleton.getInstance(this).getRequestQueue().add(request);

    }

    /**
     * Asks the server to print the cancellation slip for the given id and shows its message
     * whatever the outcome. Every path, including parse errors and request failure, closes the
     * authorisation dialog when it exists, hides the progress dialog and leaves through
     * onBackPressed. kot_verify has already accepted the cancellation by the time this runs.
     */
    private void printcancel_kot(String str_cancelid) {

        String link = url.concat("?check_value=print_cancel_kot&cancel_id=" + str_cancelid);

        Log.e("link", link);

        JsonObjectRequest request5 = new JsonObjectRequest(Request.Method.GET, link, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (response.getInt("success") == 1) {
                                String message = response.getString("message");
                                // Both branches show the server's message text.
                                Toast.makeText(Cancel_Kot.this, message, Toast.LENGTH_SHORT).show();

                            } else {
                                String message = response.getString("message");
                                Toast.makeText(Cancel_Kot.this, message, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {

                            // A parse error still reaches the closing steps below, which dismiss
                            // the dialogs and leave the screen.
                            if (Login.qtychange_authorise.equals("Y")) {
                                authorisation_dialog.dismiss();
                            }
                        } catch (Exception e) {
                            if (Login.qtychange_authorise.equals("Y")) {
                                authorisation_dialog.dismiss();
                            }
                        }
                        if (Login.qtychange_authorise.equals("Y"))
                            authorisation_dialog.dismiss();
                        pDialog.dismiss();
                        // Leaving happens here on every response path, after the message is shown.
                        onBackPressed();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        pDialog.dismiss();
                        if (Login.qtychange_authorise.equals("Y"))
                            authorisation_dialog.dismiss();
                        onBackPressed();
                    }
                });
        request5.setShouldCache(false);
        request5.setRetryPolicy(new DefaultRetryPolicy(0, 0, 1f));
        VolleySingleton.getInstance(this).getRequestQueue().add(request5);
    }

    /**
     * Requests an OTP for the staff member. On success 1 the returned key is stored in
     * secretKeyGenerated for the submit check, with no message to the user. Other success values
     * leave the key empty, so submit reports that no key was generated.
     */
    private void SendOtp(String staffId_selected) {

        // The staff id goes into the query as given.
        String link = url.concat("?check_value=sendotp&staffid=" + staffId_selected);

        JsonObjectRequest request5 = new JsonObjectRequest(Request.Method.GET, link, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (response.getInt("success") == 1) {
                                secretKeyGenerated = response.getString("key");
                            }
                        } catch (JSONException e) {
                            Toast.makeText(Cancel_Kot.this, R.string.report_application, Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            Toast.makeText(Cancel_Kot.this, R.string.prblm_in_network, Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        pDialog.dismiss();
                        Toast.makeText(Cancel_Kot.this, R.string.checkphp, Toast.LENGTH_SHORT).show();
                    }
                });
        request5.setShouldCache(false);
        VolleySingleton.getInstance(this).getRequestQueue().add(request5);
    }

    /////////////////get original order details

    private void getDetails() {
        //members of details
        String member1=Vaccant_Fragment.tempid;//order number
        String member2=SplashScreen.branchid;//Branch id


        pDialog.show();

        // Loads the order lines and builds the rows. Response code 50 marks success here. Any
        // other code replaces name with the 100000-long marker and clears the rows.
        String link=url.concat("?check_value=order_history&order_num="+member1+"&branch_id="+member2);
        Log.e("link", link);

        JsonObjectRequest request4 = new JsonObjectRequest(Request.Method.GET, link, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try{
                            if (response.getInt("response")==50){
                                JSONArray order_details=response.getJSONArray("order_values");
                                name=new String[order_details.length()];
                                sl=new String[order_details.length()];
                                kot=new String[order_details.length()];
                                qty=new String[order_details.length()];
                                portion=new String[order_details.length()];
                                compo_pack=new String[order_details.length()];

                                // Lines are read in server order. Index k ties all the arrays
                                // together and becomes row id 10000 + k.
                                for (int k=0;k<order_details.length();k++){
                                    JSONObject c=order_details.getJSONObject(k);
                                    name[k] = c.getString("menu_name");
                                    sl[k] = c.getString("slno");
                                    kot[k] = c.getString("kot_no");
                                    qty[k] = c.getString("qty");
                                    portion[k] = c.getString("portion");
                                    compo_pack[k] = c.getString("combo_packname");
                                    String combo_qty = c.getString("combo_qty");
                                    String count_combo_ordering = c.getString("count_combo_ordering");
                                    // A missing portion arrives as the text "null", so such lines
                                    // show their unit weight instead.
                                    if(portion[k].equals("null"))
                                        portion[k] = c.getString("unit_weight");
                                    // Combo lines display the pack name, the combo quantity and
                                    // "Combo" in place of item data. sl gets the combo flag and
                                    // the ordering count appended, so "17" becomes "17,Y,2", which
                                    // genCancelId splits apart again.
                                    if(!compo_pack[k].equals("null")) {
                                        name[k] = compo_pack[k];
                                        qty[k] = combo_qty;
                                        portion[k] = "Combo";
                                        sl[k] = sl[k] + "," + "Y"+ "," + count_combo_ordering ;
                                    }
                                    else
                                        sl[k] = sl[k] + "," + "N"+ "," + count_combo_ordering ;
                                }

                                // setDynamic reads reason_id, compo_pack and the other arrays, so
                                // it runs only after all of them are filled.
                                setDynamic(sl.length);
                                pDialog.dismiss();

                            }
                            else {
                                // This marker is what the cancel button's length test recognises.
                                name =  new String[100000];
                                dynamic_layout.removeAllViews();
                                Toast.makeText(Cancel_Kot.this, R.string.no_items, Toast.LENGTH_SHORT).show();
                                pDialog.dismiss();
                            }

                        }  catch (JSONException e) {
                            pDialog.dismiss();
                            Toast.makeText(Cancel_Kot.this, R.string.report_application, Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            pDialog.dismiss();
                            Log.e("err",e.getMessage());
                            Toast.makeText(Cancel_Kot.this, R.string.prblm_in_network, Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(Cancel_Kot.this, R.string.checkphp, Toast.LENGTH_SHORT).show();
                        pDialog.dismiss();
                    }
                });

        request4.setShouldCache(false);
        VolleySingleton.getInstance(this).getRequestQueue().add(request4);
    }

    ////////////// for setting dynamic views ********************************

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void setDynamic(int count) {

        // Rebuilds all rows from scratch on each call, inside a ScrollView so long orders can
        // scroll.
        dynamic_layout.removeAllViews();

        // The views are created with getApplicationContext(), while text appearances are applied
        // with this activity.
        ScrollView sv = new ScrollView(getApplicationContext());
        dynamic_layout.addView(sv);

        LinearLayout llin = new LinearLayout(getApplicationContext());
        llin.setPadding(0,0,0,1);
        llin.setOrientation(LinearLayout.VERTICAL);
        sv.addView(llin);

        // View arrays indexed like the order arrays. Slots stay null for rows that are not drawn.
        LinearLayout[] rlparentD = new LinearLayout[count];
        LinearLayout[] rlrow1 = new LinearLayout[count];
        LinearLayout[] rlrow2 = new LinearLayout[count];
        TextView[] txtcode =new TextView[count];
        TextView[] txtnames =new TextView[count];

        TextView[] txtportion = new TextView[count];

        TextView[] txtqty = new TextView[count];
        TextView[] txtqtycancel = new TextView[count];
        TextView[] txtadd =new TextView[count];
        TextView[] txtqtyview =new TextView[count];
        TextView[] txtminus =new TextView[count];
        EditText[] texts = new EditText[count];
        Spinner[] spinner_reason =new Spinner[count];


        int dp1;
        LinearLayout.LayoutParams rlparamsrow2,vparams,vparams1,rlparams1,onefiveparams, twentyparams,rlrow2params;
        LinearLayout.LayoutParams rlparams2,fiftyparams,rlbuttonparams,rlbuttonparams1,rledittxtparams,rlparamsD,hparams;
        // row layouts get id 10000 + index so remaining_code can find them
        int android_id = 10000;
        // Three branches build identical rows: a combo line that starts a new run of the same
        // pack, a combo line at index 0, and any plain line. A combo line whose pack equals the
        // previous line's gets no row, so a pack spread over three consecutive lines shows once,
        // under the first line's index.
        for(int i=0;i<count;i++,android_id++){

             // The text "null" marks a plain item; any other value is a combo pack name.
             if(!compo_pack[i].equals("null")){
                 if(i > 0){
                     // rows of the same combo pack are shown only once
                     if(!compo_pack[i].equals(compo_pack[i-1])){
                         // Converts 1 dp to pixels with rounding. Density 1.5 gives (int) 2.0 = 2,
                         // density 2.0 gives (int) 2.5 = 2, and density 3.0 gives 3.
                         dp1=(int)((1) * getResources().getDisplayMetrics().density + 0.5f);

                         vparams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                         rlparamsD = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                         rlparamsD.setMargins(5,5,5,5);
                         // The second row is 65 dp tall, and the vertical dividers are 2 dp wide.
                         rlparamsrow2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,dp1 * 65);
                         vparams = new LinearLayout.LayoutParams(dp1 * 2,LinearLayout.LayoutParams.MATCH_PARENT);
                         hparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,3);

                         rlparamsrow2.gravity = Gravity.CENTER_VERTICAL;
                         vparams1.gravity = Gravity.CENTER;

                         // Copied to a final local so the click listeners below can refer to this
                         // row's index.
                         final int capturedPosition = i;

                         rlparentD[i]=new LinearLayout(getApplicationContext());
                         rlparentD[i].setOrientation(LinearLayout.VERTICAL);
                         rlparentD[i].setLayoutParams(rlparamsD);
                         // The outer layout and both inner rows share id 10000 + i.
                         // remaining_code's lookup reaches the outer layout first and finds the
                         // parts below it by tag.
                         rlparentD[i].setId(android_id);
                         rlparentD[i].setTag("Layout");
                         rlparentD[i].setBackgroundResource(R.drawable.layout_border);

                         rlrow1[i]=new LinearLayout(getApplicationContext());
                         rlrow1[i].setOrientation(LinearLayout.HORIZONTAL);
                         rlrow1[i].setLayoutParams(vparams1);
                         rlrow1[i].setId(android_id);
                         rlrow1[i].setWeightSum((float) 1.0);
                         rlrow1[i].setTag("Layout1");
                         rlrow1[i].setBackgroundColor(Color.WHITE);

                         rlrow2[i]=new LinearLayout(getApplicationContext());
                         rlrow2[i].setOrientation(LinearLayout.HORIZONTAL);
                         rlrow2[i].setLayoutParams(rlparamsrow2);
                         rlrow2[i].setPadding(0,5,0,5);
                         rlrow2[i].setId(android_id);
                         rlrow2[i].setTag("Layout2");
                         rlrow2[i].setBackgroundColor(getResources().getColor(R.color.f5f5f5));

                         llin.addView(rlparentD[i]);
                         rlparentD[i].addView(rlrow1[i]);
                         rlparentD[i].addView(rlrow2[i]);

                         // The columns of the first row split a weight sum of 1.0: code 0.17, name
                         // 0.49, portion 0.17 and quantity 0.16. The fixed-width dividers sit
                         // between them.
                         rlparams1 = new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.MATCH_PARENT);
                         rlparams1.weight = (float) 1.0;
                         rlparams1.gravity = Gravity.CENTER_VERTICAL;

                         onefiveparams = new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.MATCH_PARENT);
                         onefiveparams.weight = (float) .17;
                         onefiveparams.gravity = Gravity.CENTER_VERTICAL;

                         fiftyparams = new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.MATCH_PARENT);
                         fiftyparams.weight = (float) .49;
                         fiftyparams.gravity = Gravity.CENTER_VERTICAL;
                         twentyparams = new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.MATCH_PARENT);
                         twentyparams.weight = (float) .16;
                         twentyparams.gravity = Gravity.CENTER_VERTICAL;

                         rlparams2 = new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.MATCH_PARENT);
                         rlparams2.weight = (float) 2;
                         rlparams2.gravity = Gravity.CENTER_VERTICAL;
                         rlrow2params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.MATCH_PARENT);
                         rlrow2params.gravity = Gravity.CENTER_VERTICAL;
                         rledittxtparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
                         rledittxtparams.gravity = Gravity.CENTER_VERTICAL;
                         rlbuttonparams = new LinearLayout.LayoutParams(dp1 * 65,dp1 * 55);
                         rlbuttonparams.setMargins(5,15,5,15);

                         // Normal-size screens get 45 x 35 dp buttons and a 35 dp tall spinner.
                         // Larger screens keep 65 x 55 dp buttons and a full-height spinner.
                         if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
                             rlbuttonparams1 = new LinearLayout.LayoutParams(dp1 * 45, dp1 * 35);
                             rlbuttonparams1.setMargins(5, 10, 5, 10);
                             rledittxtparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp1 * 35);
                             rledittxtparams.gravity = Gravity.CENTER_VERTICAL;
                         } else {
                             rlbuttonparams1 = new LinearLayout.LayoutParams(dp1 * 65,dp1 * 55);
                             rlbuttonparams1.setMargins(5,15,5,15);
                         }
                         rlbuttonparams1.gravity = Gravity.CENTER_VERTICAL;

                         txtcode[i] = new TextView(getApplicationContext());
                         txtcode[i].setLayoutParams(onefiveparams);
                         txtcode[i].setPadding(10, 10, 10, 10);
                         // The first column shows the line's KOT number.
                         txtcode[i].setText(kot[i]);
                         txtcode[i].setTypeface(null, Typeface.BOLD);
                         txtcode[i].setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);

                         if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
                             txtcode[i].setTextSize(13);
                         } else {
                             txtcode[i].setTextSize(20);
                         }

                         txtcode[i].setTextColor(getResources().getColor(R.color.threethree));
                         txtcode[i].setTag("CODE");
                         rlrow1[i].addView(txtcode[i]);

                         View v2 = new View(getApplicationContext());
                         v2.setLayoutParams(vparams);
                         v2.setBackgroundColor(0x66FFFFFF);
                         // Dividers get the small id i, outside the 10000 range used for rows.
                         v2.setId(i);
                         rlrow1[i].addView(v2);

                         txtnames[i] = new TextView(getApplicationContext());
                         txtnames[i].setLayoutParams(fiftyparams);
                         txtnames[i].setPadding(10, 10, 10, 10);
                         txtnames[i].setText(name[i]);
                         txtnames[i].setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                         txtnames[i].setTextAppearance(this, android.R.style.TextAppearance_Medium);
                         txtnames[i].setTextColor(getResources().getColor(R.color.threethree));
                         txtnames[i].setTag("NAME");
                         txtnames[i].setInputType(InputType.TYPE_CLASS_NUMBER);
                         txtnames[i].setImeOptions(EditorInfo.IME_ACTION_NEXT);

                         if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
                             txtcode[i].setTextSize(13);
                             txtnames[i].setTextSize(13);
                         } else {
                             txtcode[i].setTextSize(20);
                             txtnames[i].setTextSize(20);
                         }
                         rlrow1[i].addView(txtnames[i]);

                         View v3 = new View(getApplicationContext());
                         v3.setLayoutParams(vparams);
                         v3.setBackgroundColor(0x66FFFFFF);
                         v3.setId(i);
                         rlrow1[i].addView(v3);

                         txtportion[i] = new TextView(getApplicationContext());
                         txtportion[i].setLayoutParams(onefiveparams);
                         txtportion[i].setPadding(10, 10, 10, 10);
                         txtportion[i].setText(portion[i]);
                         txtportion[i].setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
                         txtportion[i].setTextAppearance(this, android.R.style.TextAppearance_Medium);
                         txtportion[i].setTextColor(getResources().getColor(R.color.threethree));
                         txtportion[i].setTag("PORTION");
                         if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
                             txtportion[i].setTextSize(13);
                         } else {
                             txtportion[i].setTextSize(20);
                         }
                         rlrow1[i].addView(txtportion[i]);

                         View v4 = new View(getApplicationContext());
                         v4.setLayoutParams(vparams);
                         v4.setBackgroundColor(0x66FFFFFF);
                         v4.setId(i);
                         rlrow1[i].addView(v4);

                         txtqty[i] = new TextView(getApplicationContext());
                         txtqty[i].setLayoutParams(twentyparams);
                         txtqty[i].setPadding(10, 10, 10, 10);
                         // The "Qty - " prefix is the format remaining_code splits on " - " to
                         // recover the original quantity, so the two must change together.
                         txtqty[i].setText("Qty - "+qty[i]);
                         txtqty[i].setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
                         if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
                             txtqty[i].setTextAppearance(this, android.R.style.TextAppearance_Small);
                             txtqty[i].setTextSize(13);
                         } else {
                             txtqty[i].setTextAppearance(this, android.R.style.TextAppearance_Medium);
                         }
                         txtqty[i].setTextColor(getResources().getColor(R.color.threethree));
                         txtqty[i].setTag("QTY");
                         rlrow1[i].addView(txtqty[i]);

                         txtqtycancel[i] = new TextView(getApplicationContext());
                         txtqtycancel[i].setLayoutParams(rlrow2params);
                         txtqtycancel[i].setPadding(10, 10, 10, 10);
                         // Label at the start of the second row, before the minus button.
                         txtqtycancel[i].setText("Qty");
                         txtqtycancel[i].setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                         txtqtycancel[i].setTextAppearance(this, android.R.style.TextAppearance_Medium);
                         txtqtycancel[i].setTextColor(getResources().getColor(R.color.colortwentyfour));
                         txtqtycancel[i].setTag("QTYCANCEL");
                         txtqtycancel[i].setInputType(InputType.TYPE_CLASS_NUMBER);
                         if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
                             txtqtycancel[i].setTextSize(13);
                         } else {
                             txtqtycancel[i].setTextAppearance(this, android.R.style.TextAppearance_Medium);
                         }
                         rlrow2[i].addView(txtqtycancel[i]);

                         txtminus[i] = new TextView(getApplicationContext());
                         txtminus[i].setLayoutParams(rlbuttonparams1);
                         txtminus[i].setPadding(10, 10, 10, 10);
                         txtminus[i].setText("-");
                         txtminus[i].setBackgroundResource(R.drawable.border_layout);
                         txtminus[i].setGravity(Gravity.CENTER);
                         txtminus[i].setTextAppearance(this, android.R.style.TextAppearance_Large);
                         txtminus[i].setTextColor(getResources().getColor(R.color.colortwentyfour));
                         txtminus[i].setTag("MINUS");
                         txtminus[i].setInputType(InputType.TYPE_CLASS_NUMBER);
                         // The listeners capture the array, not the view. txtqtyview[i] is created
                         // a few lines later, and the slot is filled before any click can happen.
                         final TextView[] views = txtqtyview;
                         txtminus[i].setOnClickListener(new View.OnClickListener() {
                             @Override
                             public void onClick(View arg0) {
                                 // The decrement floors at zero: a shown 1 becomes 0, and a
                                 // further press keeps 0.
                                 int strqty = Integer.parseInt(views[capturedPosition].getText().toString());
                                 strqty = strqty - 1;
                                 if (strqty >= 0)
                                     views[capturedPosition].setText(strqty + "");
                                 else
                                     views[capturedPosition].setText("0");
                             }
                         });
                         rlrow2[i].addView(txtminus[i]);

                         txtqtyview[i] = new TextView(getApplicationContext());
                         txtqtyview[i].setLayoutParams(rlrow2params);
                         txtqtyview[i].setPadding(30, 10, 30, 10);
                         // Starts at the full ordered quantity, so an untouched row matches its
                         // original and is not cancelled.
                         txtqtyview[i].setText(qty[i]);
                         txtqtyview[i].setGravity(Gravity.CENTER);
                         txtqtyview[i].setTextAppearance(this, android.R.style.TextAppearance_Medium);
                         txtqtyview[i].setTextColor(Color.BLACK);
                         txtqtyview[i].setTag("QTYNO");
                         txtqtyview[i].setInputType(InputType.TYPE_CLASS_NUMBER);
                         rlrow2[i].addView(txtqtyview[i]);

                         txtadd[i] = new TextView(getApplicationContext());
                         txtadd[i].setLayoutParams(rlbuttonparams1);
                         txtadd[i].setPadding(10, 10, 10, 10);
                         txtadd[i].setText("+");
                         txtadd[i].setBackgroundResource(R.drawable.border_layout);
                         txtadd[i].setGravity(Gravity.CENTER);
                         txtadd[i].setTextAppearance(this, android.R.style.TextAppearance_Large);
                         txtadd[i].setTextColor(getResources().getColor(R.color.colortwentyfour));
                         txtadd[i].setTag("ADD");
                         txtadd[i].setInputType(InputType.TYPE_CLASS_NUMBER);
                         txtadd[i].setOnClickListener(new View.OnClickListener() {
                             @Override
                             public void onClick(View arg0) {
                                 // The increment is capped at the ordered quantity, so a row never
                                 // shows more than was ordered. For example, ordered 3 and shown 2
                                 // becomes 3 and then stays at 3.
                                 int getvalue = Integer.parseInt(views[capturedPosition].getText().toString());
                                 int arrayvalue = Integer.parseInt(qty[capturedPosition]);
                                 if (getvalue < arrayvalue) {
                                     int strqty = Integer.parseInt(views[capturedPosition].getText().toString()) + 1;
                                     views[capturedPosition].setText(strqty + "");
                                 }
                             }
                         });
                         rlrow2[i].addView(txtadd[i]);

                         // The spinner carries the REASON tag so remaining_code can find it, and
                         // its position indexes reason_id.
                         spinner_reason[i] = new Spinner(getApplicationContext());
                         spinner_reason[i].setLayoutParams(rledittxtparams);
                         spinner_reason[i].setPadding(5, 5, 5, 5);
                         spinner_reason[i].setBackgroundResource(R.drawable.border_layout);
                         spinner_reason[i].setPopupBackgroundResource(R.drawable.border_layout);
                         spinner_reason[i].setTag("REASON");
                         // The adapter is set only when reasons loaded. Otherwise the spinner
                         // stays empty and remaining_code sends no reason for this row.
                         if(reason_id.length != 100000){
                             Log.e("len",String.valueOf(reason_name.length));
                             ArrayAdapter<String> adaptere = new ArrayAdapter<String>(this, R.layout.center_spinner_background, reason_name);
                             adaptere.setDropDownViewResource(R.layout.center_spinner_background);
                             spinner_reason[i].setAdapter(adaptere);
                         }
                         rlrow2[i].addView(spinner_reason[i]);
                     }
                 }

                 else
                 {
                     // A combo line at index 0 has no previous pack to compare with, so its row is
                     // always drawn, with the same structure and ids as the branch above.
                     dp1=(int)((1) * getResources().getDisplayMetrics().density + 0.5f);

                     vparams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                     rlparamsD = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                     rlparamsD.setMargins(5,5,5,5);
                     rlparamsrow2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,dp1 * 65);
                     vparams = new LinearLayout.LayoutParams(dp1 * 2,LinearLayout.LayoutParams.MATCH_PARENT);
                     hparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,3);

                     rlparamsrow2.gravity = Gravity.CENTER_VERTICAL;
                     vparams1.gravity = Gravity.CENTER;
                     // Same final capture as above, so this row's listeners use index i.
                     final int capturedPosition = i;

                     rlparentD[i]=new LinearLayout(getApplicationContext());
                     rlparentD[i].setOrientation(LinearLayout.VERTICAL);
                     rlparentD[i].setLayoutParams(rlparamsD);
                     // The same shared id 10000 + i scheme applies here, so remaining_code finds
                     // combo rows and plain rows the same way.
                     rlparentD[i].setId(android_id);
                     rlparentD[i].setTag("Layout");
                     rlparentD[i].setBackgroundResource(R.drawable.layout_border);

                     rlrow1[i]=new LinearLayout(getApplicationContext());
                     rlrow1[i].setOrientation(LinearLayout.HORIZONTAL);
                     rlrow1[i].setLayoutParams(vparams1);
                     rlrow1[i].setId(android_id);
                     rlrow1[i].setWeightSum((float) 1.0);
                     rlrow1[i].setTag("Layout1");
                     rlrow1[i].setBackgroundColor(Color.WHITE);

                     rlrow2[i]=new LinearLayout(getApplicationContext());
                     rlrow2[i].setOrientation(LinearLayout.HORIZONTAL);
                     rlrow2[i].setLayoutParams(rlparamsrow2);
                     rlrow2[i].setPadding(0,5,0,5);
                     rlrow2[i].setId(android_id);
                     rlrow2[i].setTag("Layout2");
                     rlrow2[i].setBackgroundColor(getResources().getColor(R.color.f5f5f5));

                     llin.addView(rlparentD[i]);
                     rlparentD[i].addView(rlrow1[i]);
                     rlparentD[i].addView(rlrow2[i]);

                     rlparams1 = new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.MATCH_PARENT);
                     rlparams1.weight = (float) 1.0;
                     rlparams1.gravity = Gravity.CENTER_VERTICAL;

                     onefiveparams = new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.MATCH_PARENT);
                     onefiveparams.weight = (float) .17;
                     onefiveparams.gravity = Gravity.CENTER_VERTICAL;

                     fiftyparams = new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.MATCH_PARENT);
                     fiftyparams.weight = (float) .49;
                     fiftyparams.gravity = Gravity.CENTER_VERTICAL;
                     twentyparams = new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.MATCH_PARENT);
                     twentyparams.weight = (float) .16;
                     twentyparams.gravity = Gravity.CENTER_VERTICAL;

                     rlparams2 = new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.MATCH_PARENT);
                     rlparams2.weight = (float) 2;
                     rlparams2.gravity = Gravity.CENTER_VERTICAL;
                     rlrow2params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.MATCH_PARENT);
                     rlrow2params.gravity = Gravity.CENTER_VERTICAL;
                     rledittxtparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
                     rledittxtparams.gravity = Gravity.CENTER_VERTICAL;
                     rlbuttonparams = new LinearLayout.LayoutParams(dp1 * 65,dp1 * 55);
                     rlbuttonparams.setMargins(5,15,5,15);
                     if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
                         rlbuttonparams1 = new LinearLayout.LayoutParams(dp1 * 45, dp1 * 35);
                         rlbuttonparams1.setMargins(5, 10, 5, 10);
                         rledittxtparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp1 * 35);
                         rledittxtparams.gravity = Gravity.CENTER_VERTICAL;
                     } else {
                         rlbuttonparams1 = new LinearLayout.LayoutParams(dp1 * 65,dp1 * 55);
                         rlbuttonparams1.setMargins(5,15,5,15);
                     }
                     rlbuttonparams1.gravity = Gravity.CENTER_VERTICAL;

                     txtcode[i] = new TextView(getApplicationContext());
                     txtcode[i].setLayoutParams(onefiveparams);
                     txtcode[i].setPadding(10,10,10,10);
                     txtcode[i].setText(kot[i]);
                     txtcode[i].setTypeface(null,Typeface.BOLD);
                     txtcode[i].setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                     if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
                         txtcode[i].setTextSize(13);
                     }
                     else {
                         txtcode[i].setTextSize(20);
                     }
                     txtcode[i].setTextColor(getResources().getColor(R.color.threethree));
                     txtcode[i].setTag("CODE");
                     rlrow1[i].addView(txtcode[i]);

                     View v2 = new View(getApplicationContext());
                     v2.setLayoutParams(vparams);
                     v2.setBackgroundColor(0x66FFFFFF);
                     v2.setId(i);
                     rlrow1[i].addView(v2);

                     txtnames[i] = new TextView(getApplicationContext());
                     txtnames[i].setLayoutParams(fiftyparams);
                     txtnames[i].setPadding(10,10,10,10);
                     txtnames[i].setText(name[i]);
                     txtnames[i].setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                     txtnames[i].setTextAppearance(this, android.R.style.TextAppearance_Medium);
                     txtnames[i].setTextColor(getResources().getColor(R.color.threethree));
                     txtnames[i].setTag("NAME");
                     txtnames[i].setInputType(InputType.TYPE_CLASS_NUMBER);
                     txtnames[i].setImeOptions(EditorInfo.IME_ACTION_NEXT);

                     if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
                         txtcode[i].setTextSize(13);
                         txtnames[i].setTextSize(13);
                     } else {
                         txtcode[i].setTextSize(20);
                         txtnames[i].setTextSize(20);
                     }
                     rlrow1[i].addView(txtnames[i]);

                     View v3 = new View(getApplicationContext());
                     v3.setLayoutParams(vparams);
                     v3.setBackgroundColor(0x66FFFFFF);
                     v3.setId(i);
                     rlrow1[i].addView(v3);

                     txtportion[i] = new TextView(getApplicationContext());
                     txtportion[i].setLayoutParams(onefiveparams);
                     txtportion[i].setPadding(10,10,10,10);
                     txtportion[i].setText(portion[i]);
                     txtportion[i].setGravity(Gravity.CENTER_VERTICAL |Gravity.RIGHT);
                     txtportion[i].setTextAppearance(this,android.R.style.TextAppearance_Medium);
                     txtportion[i].setTextColor(getResources().getColor(R.color.threethree));
                     txtportion[i].setTag("PORTION");
                     if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
                         txtportion[i].setTextSize(13);
                     } else {
                         txtportion[i].setTextSize(20);
                     }
                     rlrow1[i].addView(txtportion[i]);

                     View v4 = new View(getApplicationContext());
                     v4.setLayoutParams(vparams);
                     v4.setBackgroundColor(0x66FFFFFF);
                     v4.setId(i);
                     rlrow1[i].addView(v4);

                     txtqty[i] = new TextView(getApplicationContext());
                     txtqty[i].setLayoutParams(twentyparams);
                     txtqty[i].setPadding(10,10,10,10);
                     // Same "Qty - " format that remaining_code parses.
                     txtqty[i].setText("Qty - "+qty[i]);
                     txtqty[i].setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
                     if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
                         txtqty[i].setTextAppearance(this,android.R.style.TextAppearance_Small);
                         txtqty[i].setTextSize(13);
                     }
                     else {
                         txtqty[i].setTextAppearance(this,android.R.style.TextAppearance_Medium);
                     }
                     txtqty[i].setTextColor(getResources().getColor(R.color.threethree));
                     txtqty[i].setTag("QTY");
                     rlrow1[i].addView(txtqty[i]);

                     txtqtycancel[i] = new TextView(getApplicationContext());
                     txtqtycancel[i].setLayoutParams(rlrow2params);
                     txtqtycancel[i].setPadding(10,10,10,10);
                     txtqtycancel[i].setText("Qty");
                     txtqtycancel[i].setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                     txtqtycancel[i].setTextAppearance(this, android.R.style.TextAppearance_Medium);
                     txtqtycancel[i].setTextColor(getResources().getColor(R.color.colortwentyfour));
                     txtqtycancel[i].setTag("QTYCANCEL");
                     txtqtycancel[i].setInputType(InputType.TYPE_CLASS_NUMBER);
                     if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
                         txtqtycancel[i].setTextSize(13);
                     }
                     else {
                         txtqtycancel[i].setTextAppearance(this,android.R.style.TextAppearance_Medium);
                     }
                     rlrow2[i].addView(txtqtycancel[i]);

                     txtminus[i] = new TextView(getApplicationContext());
                     txtminus[i].setLayoutParams(rlbuttonparams1);
                     txtminus[i].setPadding(10,10,10,10);
                     txtminus[i].setText("-");
                     txtminus[i].setBackgroundResource(R.drawable.border_layout);
                     txtminus[i].setGravity(Gravity.CENTER);
                     txtminus[i].setTextAppearance(this,android.R.style.TextAppearance_Large);
                     txtminus[i].setTextColor(getResources().getColor(R.color.colortwentyfour));
                     txtminus[i].setTag("MINUS");
                     txtminus[i].setInputType(InputType.TYPE_CLASS_NUMBER);
                     // The array reference is captured before txtqtyview[i] exists, as in the
                     // branch above.
                     final TextView[] views = txtqtyview;
                     txtminus[i].setOnClickListener(new View.OnClickListener() {
                         @Override
                         public void onClick(View arg0) {
                             int strqty = Integer.parseInt(views[capturedPosition].getText().toString());
                             strqty = strqty - 1;
                             if(strqty >= 0)
                                 views[capturedPosition].setText(strqty + "");
                             else
                                 views[capturedPosition].setText("0");
                         }
                     });
                     rlrow2[i].addView(txtminus[i]);

                     txtqtyview[i] = new TextView(getApplicationContext());
                     txtqtyview[i].setLayoutParams(rlrow2params);
                     txtqtyview[i].setPadding(30,10,30,10);
                     txtqtyview[i].setText(qty[i]);
                     txtqtyview[i].setGravity(Gravity.CENTER);
                     txtqtyview[i].setTextAppearance(this,android.R.style.TextAppearance_Medium);
                     txtqtyview[i].setTextColor(Color.BLACK);
                     txtqtyview[i].setTag("QTYNO");
                     txtqtyview[i].setInputType(InputType.TYPE_CLASS_NUMBER);
                     rlrow2[i].addView(txtqtyview[i]);

                     txtadd[i] = new TextView(getApplicationContext());
                     txtadd[i].setLayoutParams(rlbuttonparams1);
                     txtadd[i].setPadding(10,10,10,10);
                     txtadd[i].setText("+");
                     txtadd[i].setBackgroundResource(R.drawable.border_layout);
                     txtadd[i].setGravity(Gravity.CENTER);
                     txtadd[i].setTextAppearance(this,android.R.style.TextAppearance_Large);
                     txtadd[i].setTextColor(getResources().getColor(R.color.colortwentyfour));
                     txtadd[i].setTag("ADD");
                     txtadd[i].setInputType(InputType.TYPE_CLASS_NUMBER);
                     txtadd[i].setOnClickListener(new View.OnClickListener() {
                         @Override
                         public void onClick(View arg0) {
                             // Capped at qty[capturedPosition], which for a combo line holds the
                             // combo quantity set in getDetails.
                             int getvalue = Integer.parseInt(views[capturedPosition].getText().toString());
                             int arrayvalue = Integer.parseInt(qty[capturedPosition]);
                             if(getvalue < arrayvalue){
                                 int strqty = Integer.parseInt(views[capturedPosition].getText().toString());
                                 strqty = strqty + 1;
                                 views[capturedPosition].setText(strqty + "");
                             }
                         }
                     });
                     rlrow2[i].addView(txtadd[i]);

                     spinner_reason[i] = new Spinner(getApplicationContext());
                     spinner_reason[i].setLayoutParams(rledittxtparams);
                     spinner_reason[i].setPadding(5,5,5,5);
                     spinner_reason[i].setBackgroundResource(R.drawable.border_layout);
                     spinner_reason[i].setPopupBackgroundResource(R.drawable.border_layout);
                     spinner_reason[i].setTag("REASON");
                     // The spinner gets entries only when reasons loaded, as above.
                     if(reason_id.length != 100000){
                         Log.e("len",String.valueOf(reason_name.length));
                         ArrayAdapter<String> adaptere = new ArrayAdapter<String>(this, R.layout.center_spinner_background, reason_name);
                         adaptere.setDropDownViewResource(R.layout.center_spinner_background);
                         spinner_reason[i].setAdapter(adaptere);
                     }
                     rlrow2[i].addView(spinner_reason[i]);

                 }
             }
            else{
                // Plain lines each get their own row, built the same way as the combo rows.
                dp1=(int)((1) * getResources().getDisplayMetrics().density + 0.5f);

                vparams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                rlparamsD = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                rlparamsD.setMargins(5,5,5,5);
                rlparamsrow2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,dp1 * 65);
                vparams = new LinearLayout.LayoutParams(dp1 * 2,LinearLayout.LayoutParams.MATCH_PARENT);
                hparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,3);

                rlparamsrow2.gravity = Gravity.CENTER_VERTICAL;
                vparams1.gravity = Gravity.CENTER;
                // This row's listeners refer to index i through this final copy.
                final int capturedPosition = i;

                rlparentD[i]=new LinearLayout(getApplicationContext());
                rlparentD[i].setOrientation(LinearLayout.VERTICAL);
                rlparentD[i].setLayoutParams(rlparamsD);
                // Uses the same id 10000 + i that remaining_code looks up for this line.
                rlparentD[i].setId(android_id);
                rlparentD[i].setTag("Layout");
                rlparentD[i].setBackgroundResource(R.drawable.layout_border);

                rlrow1[i]=new LinearLayout(getApplicationContext());
                rlrow1[i].setOrientation(LinearLayout.HORIZONTAL);
                rlrow1[i].setLayoutParams(vparams1);
                rlrow1[i].setId(android_id);
                rlrow1[i].setWeightSum((float) 1.0);
                rlrow1[i].setTag("Layout1");
                rlrow1[i].setBackgroundColor(Color.WHITE);

                rlrow2[i]=new LinearLayout(getApplicationContext());
                rlrow2[i].setOrientation(LinearLayout.HORIZONTAL);
                rlrow2[i].setLayoutParams(rlparamsrow2);
                rlrow2[i].setPadding(0,5,0,5);
                rlrow2[i].setId(android_id);
                rlrow2[i].setTag("Layout2");
                rlrow2[i].setBackgroundColor(getResources().getColor(R.color.f5f5f5));

                llin.addView(rlparentD[i]);
                rlparentD[i].addView(rlrow1[i]);
                rlparentD[i].addView(rlrow2[i]);

                rlparams1 = new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.MATCH_PARENT);
                rlparams1.weight = (float) 1.0;
                rlparams1.gravity = Gravity.CENTER_VERTICAL;

                onefiveparams = new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.MATCH_PARENT);
                onefiveparams.weight = (float) .17;
                onefiveparams.gravity = Gravity.CENTER_VERTICAL;

                fiftyparams = new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.MATCH_PARENT);
                fiftyparams.weight = (float) .49;
                fiftyparams.gravity = Gravity.CENTER_VERTICAL;
                twentyparams = new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.MATCH_PARENT);
                twentyparams.weight = (float) .16;
                twentyparams.gravity = Gravity.CENTER_VERTICAL;

                rlparams2 = new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.MATCH_PARENT);
                rlparams2.weight = (float) 2;
                rlparams2.gravity = Gravity.CENTER_VERTICAL;
                rlrow2params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.MATCH_PARENT);
                rlrow2params.gravity = Gravity.CENTER_VERTICAL;
                rledittxtparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
                rledittxtparams.gravity = Gravity.CENTER_VERTICAL;
                rlbuttonparams = new LinearLayout.LayoutParams(dp1 * 65,dp1 * 55);
                rlbuttonparams.setMargins(5,15,5,15);
                if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
                    rlbuttonparams1 = new LinearLayout.LayoutParams(dp1 * 45, dp1 * 35);
                    rlbuttonparams1.setMargins(5, 10, 5, 10);
                    rledittxtparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp1 * 35);
                    rledittxtparams.gravity = Gravity.CENTER_VERTICAL;
                } else {
                    rlbuttonparams1 = new LinearLayout.LayoutParams(dp1 * 65,dp1 * 55);
                    rlbuttonparams1.setMargins(5,15,5,15);
                }
                rlbuttonparams1.gravity = Gravity.CENTER_VERTICAL;

                txtcode[i] = new TextView(getApplicationContext());
                txtcode[i].setLayoutParams(onefiveparams);
                txtcode[i].setPadding(10,10,10,10);
                txtcode[i].setText(kot[i]);
                txtcode[i].setTypeface(null,Typeface.BOLD);
                txtcode[i].setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
                    txtcode[i].setTextSize(13);
                }
                else {
                    txtcode[i].setTextSize(20);
                }
                txtcode[i].setTextColor(getResources().getColor(R.color.threethree));
                txtcode[i].setTag("CODE");
                rlrow1[i].addView(txtcode[i]);

                View v2 = new View(getApplicationContext());
                v2.setLayoutParams(vparams);
                v2.setBackgroundColor(0x66FFFFFF);
                v2.setId(i);
                rlrow1[i].addView(v2);

                txtnames[i] = new TextView(getApplicationContext());
                txtnames[i].setLayoutParams(fiftyparams);
                txtnames[i].setPadding(10,10,10,10);
                txtnames[i].setText(name[i]);
                txtnames[i].setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                txtnames[i].setTextAppearance(this, android.R.style.TextAppearance_Medium);
                txtnames[i].setTextColor(getResources().getColor(R.color.threethree));
                txtnames[i].setTag("NAME");
                txtnames[i].setInputType(InputType.TYPE_CLASS_NUMBER);
                txtnames[i].setImeOptions(EditorInfo.IME_ACTION_NEXT);

                if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
                    txtcode[i].setTextSize(13);
                    txtnames[i].setTextSize(13);
                } else {
                    txtcode[i].setTextSize(20);
                    txtnames[i].setTextSize(20);
                }
                rlrow1[i].addView(txtnames[i]);

                View v3 = new View(getApplicationContext());
                v3.setLayoutParams(vparams);
                v3.setBackgroundColor(0x66FFFFFF);
                v3.setId(i);
                rlrow1[i].addView(v3);

                txtportion[i] = new TextView(getApplicationContext());
                txtportion[i].setLayoutParams(onefiveparams);
                txtportion[i].setPadding(10,10,10,10);
                txtportion[i].setText(portion[i]);
                txtportion[i].setGravity(Gravity.CENTER_VERTICAL |Gravity.RIGHT);
                txtportion[i].setTextAppearance(this,android.R.style.TextAppearance_Medium);
                txtportion[i].setTextColor(getResources().getColor(R.color.threethree));
                txtportion[i].setTag("PORTION");
                if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
                    txtportion[i].setTextSize(13);
                } else {
                    txtportion[i].setTextSize(20);
                }
                rlrow1[i].addView(txtportion[i]);

                View v4 = new View(getApplicationContext());
                v4.setLayoutParams(vparams);
                v4.setBackgroundColor(0x66FFFFFF);
                v4.setId(i);
                rlrow1[i].addView(v4);

                txtqty[i] = new TextView(getApplicationContext());
                txtqty[i].setLayoutParams(twentyparams);
                txtqty[i].setPadding(10,10,10,10);
                // The original quantity is shown with the "Qty - " prefix that remaining_code
                // splits on.
                txtqty[i].setText("Qty - "+qty[i]);
                txtqty[i].setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
                if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
                    txtqty[i].setTextAppearance(this,android.R.style.TextAppearance_Small);
                    txtqty[i].setTextSize(13);
                }
                else {
                    txtqty[i].setTextAppearance(this,android.R.style.TextAppearance_Medium);
                }
                txtqty[i].setTextColor(getResources().getColor(R.color.threethree));
                txtqty[i].setTag("QTY");
                rlrow1[i].addView(txtqty[i]);

                txtqtycancel[i] = new TextView(getApplicationContext());
                txtqtycancel[i].setLayoutParams(rlrow2params);
                txtqtycancel[i].setPadding(10,10,10,10);
                txtqtycancel[i].setText("Qty");
                txtqtycancel[i].setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                txtqtycancel[i].setTextAppearance(this, android.R.style.TextAppearance_Medium);
                txtqtycancel[i].setTextColor(getResources().getColor(R.color.colortwentyfour));
                txtqtycancel[i].setTag("QTYCANCEL");
                txtqtycancel[i].setInputType(InputType.TYPE_CLASS_NUMBER);
                if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
                    txtqtycancel[i].setTextSize(13);
                }
                else {
                    txtqtycancel[i].setTextAppearance(this,android.R.style.TextAppearance_Medium);
                }
                rlrow2[i].addView(txtqtycancel[i]);

                txtminus[i] = new TextView(getApplicationContext());
                txtminus[i].setLayoutParams(rlbuttonparams1);
                txtminus[i].setPadding(10,10,10,10);
                txtminus[i].setText("-");
                txtminus[i].setBackgroundResource(R.drawable.border_layout);
                txtminus[i].setGravity(Gravity.CENTER);
                txtminus[i].setTextAppearance(this,android.R.style.TextAppearance_Large);
                txtminus[i].setTextColor(getResources().getColor(R.color.colortwentyfour));
                txtminus[i].setTag("MINUS");
                txtminus[i].setInputType(InputType.TYPE_CLASS_NUMBER);
                // Captured as an array so the listeners see txtqtyview[i] once it is created
                // below.
                final TextView[] views = txtqtyview;
                txtminus[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        int strqty = Integer.parseInt(views[capturedPosition].getText().toString());
                        strqty = strqty - 1;
                        if(strqty >= 0)
                            views[capturedPosition].setText(strqty + "");
                        else
                            views[capturedPosition].setText("0");
                    }
                });
                rlrow2[i].addView(txtminus[i]);

                txtqtyview[i] = new TextView(getApplicationContext());
                txtqtyview[i].setLayoutParams(rlrow2params);
                txtqtyview[i].setPadding(30,10,30,10);
                // Starts at the ordered quantity, so the row counts as unchanged until the user
                // presses minus.
                txtqtyview[i].setText(qty[i]);
                txtqtyview[i].setGravity(Gravity.CENTER);
                txtqtyview[i].setTextAppearance(this,android.R.style.TextAppearance_Medium);
                txtqtyview[i].setTextColor(Color.BLACK);
                txtqtyview[i].setTag("QTYNO");
                txtqtyview[i].setInputType(InputType.TYPE_CLASS_NUMBER);
                rlrow2[i].addView(txtqtyview[i]);

                txtadd[i] = new TextView(getApplicationContext());
                txtadd[i].setLayoutParams(rlbuttonparams1);
                txtadd[i].setPadding(10,10,10,10);
                txtadd[i].setText("+");
                txtadd[i].setBackgroundResource(R.drawable.border_layout);
                txtadd[i].setGravity(Gravity.CENTER);
                txtadd[i].setTextAppearance(this,android.R.style.TextAppearance_Large);
                txtadd[i].setTextColor(getResources().getColor(R.color.colortwentyfour));
                txtadd[i].setTag("ADD");
                txtadd[i].setInputType(InputType.TYPE_CLASS_NUMBER);
                txtadd[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        // The count never rises above the ordered quantity, so the cancelled
                        // amount remaining_code computes is never negative.
                        int getvalue = Integer.parseInt(views[capturedPosition].getText().toString());
                        int arrayvalue = Integer.parseInt(qty[capturedPosition]);
                        if(getvalue < arrayvalue){
                            int strqty = Integer.parseInt(views[capturedPosition].getText().toString());
                            strqty = strqty + 1;
                            views[capturedPosition].setText(strqty + "");
                        }
                    }
                });
                rlrow2[i].addView(txtadd[i]);

                spinner_reason[i] = new Spinner(getApplicationContext());
                spinner_reason[i].setLayoutParams(rledittxtparams);
                spinner_reason[i].setPadding(5,5,5,5);
                spinner_reason[i].setBackgroundResource(R.drawable.border_layout);
                spinner_reason[i].setPopupBackgroundResource(R.drawable.border_layout);
                spinner_reason[i].setTag("REASON");
                // The reason adapter is set only when reason_id is not the 100000-long marker.
                if(reason_id.length != 100000){
                    Log.e("len",String.valueOf(reason_name.length));
                    ArrayAdapter<String> adaptere = new ArrayAdapter<String>(this, R.layout.center_spinner_background, reason_name);
                    adaptere.setDropDownViewResource(R.layout.center_spinner_background);
                    spinner_reason[i].setAdapter(adaptere);
                }
                rlrow2[i].addView(spinner_reason[i]);
            }

        }
    }

    /////////******************for response of toolbar *****************

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow goes through onBackPressed so it follows the same from-based
        // routing.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    //////////************** backpress *******************

    @Override
    public void onBackPressed() {
        // from 0, which is also the value when the intent had no extras, returns to the previous
        // screen. Any other value opens MenuManagement with kot "Y" and closes this screen.
        if(from == 0) {
            super.onBackPressed();
            finish();
        }
        else{
            Intent intent = new Intent(this, MenuManagement.class);
            intent.putExtra("kot","Y");
            startActivity(intent);
            finish();
        }
    }
}
