/*
 * Runs the PIN login screen: an on-screen keypad fills four single-digit fields, and once all four
 * hold a digit the joined PIN and a machine id are sent to the server. At start-up, if the network
 * check passes, two independent GET requests load branch settings and the day-open date into
 * static fields. A successful PIN check starts a fixed chain of GET requests, where each response
 * handler issues the next request, filling static permission and display fields for the logged-in
 * staff member. A network error at any step stops the chain with a toast, while a parse error only
 * shows a toast and the chain goes on. The last step either opens the selection screen or, when no
 * day-open date is known, shows a day-open dialog.
 */
package norlania.explore.counter.counter_exp;

import Support_Class.Check_Network;
import Support_Class.Dialog_class;
import Support_Class.ProgressShow;
import Support_Class.SqliteClass;
import Support_Class.VolleySingleton;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class Login extends AppCompatActivity {

    /**
     * Base server address. Every request appends a "?check_value=..." query to it with
     * String.concat, so the base has to end where a query string can begin.
     */
    String url = SplashScreen.main_link;
    EditText username_edit, password_edit, user_code;
    /**
     * The keypad keys are layouts with click listeners. The ten digit keys fill PIN slots, txt_c
     * steps back one slot, and txt_done submits the current PIN again.
     */
    LinearLayout txt_1,txt_2,txt_3,txt_4,txt_5,txt_6,txt_7,txt_8,txt_9,txt_0,txt_c,txt_done;
    /**
     * Hold the four PIN digits, one character each. Only the keypad handlers write them, and
     * validate_passcode reads and joins them.
     */
    EditText et_digit1,et_digit2,et_digit3,et_digit4;
    /**
     * Dot indicators for the four slots. Each is set to the filled drawable when its slot gets a
     * digit and back to the blank drawable when the slot is cleared.
     */
    ImageView bg_img1,bg_img2,bg_img3,bg_img4;
    TextView err_message;
    CheckBox rememberpassword;
    SqliteClass sqliteClass;
    Handler handler = new Handler();
    Vibrator vibe;
    int whoHasFocus;
    ProgressDialog pDialog;
    ProgressShow progressShow = new ProgressShow();
    Check_Network checkNetwork = new Check_Network();
    /**
     * reply_message keeps the last "message" string from the server. evalue is the keypad cursor:
     * it starts as "0", but button_validation sets it to "1" before any key can be pressed.
     */
    String reply_message,evalue = "0";
    SharedPreferences sharedpreferences;
    /**
     * Written only by the response handlers in this class. Because the fields are static, they
     * outlive this activity and keep values from an earlier login until a later response
     * overwrites them. decimal stays "3" until the branch details response supplies be_decimal.
     */
    public static String portionname,dine_nav_display,kotwaiter_name_dis,takeaway_nav_display,decimal = "3",today,discountype,printwithloyality,printwithdiscount,android_login,default_login_name,default_login_pass,branch_name,default_floor_id,initial_default_floor_id,username,payment_option_dinein,payment_option_takeaway,date,staffid,payment_option_counter,counter_payment_option_activated,order_taking_permission,completed_order_permission,staff_discount_permission,staff_discount_permission_manual,menuimage_show,kot_cancellation_permission,take_away_screen,bilregen_permission,kodscreen_display,packing_screen_display,settlement_option_counter,counter_sales_active,qtychange_authorise,bill_history_view,payment_login,default_selected_payment,be_search_focus,cash_drawer_settle_button,portionautoupdate,be_staff_selection,be_bill_cancel_auth,be_compl_manage_auth,be_reprint_authorise,be_auth_paymentchange;
    Dialog dayopendialog;
    Dialog_class dialog_class = new Dialog_class();
    /**
     * Payment screen markers, either "D"/"CS" or empty. They are set by the module and counter
     * payment responses and later combined in getkod_display_station to choose
     * default_selected_payment.
     */
    String payment_screen_D,payment_screen_cs;

    /**
     * Sets up the fullscreen keypad screen, wires the keypad and the login triggers, and, when the
     * network check passes, starts the two start-up requests whose results the final login step
     * depends on.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fullscreen hides the status bar, so the keypad takes the whole display.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_login);

        // The soft keyboard stays hidden because the digits come only from the on-screen keypad,
        // not from typing into the EditTexts.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        vibe = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        // The progress dialog is created once and shared by every request. Dismissing it right
        // away leaves it hidden until a request calls show.
        pDialog = progressShow.progressDialogLoading(Login.this);
        pDialog.dismiss();

        // Saved credentials are read from the private "LoginDetails" preferences further down in
        // this method.
        sharedpreferences = getSharedPreferences("LoginDetails", Context.MODE_PRIVATE);
        sqliteClass = new SqliteClass(Login.this);

        err_message = (TextView)findViewById(R.id.err_message);
        // The error line starts hidden. Later steps show it for a missing digit, a missing network
        // or a refused PIN.
        err_message.setVisibility(View.GONE);

        et_digit1 =(EditText)findViewById(R.id.edt_pin1);
        et_digit2 =(EditText)findViewById(R.id.edt_pin2);
        et_digit3 =(EditText)findViewById(R.id.edt_pin3);
        et_digit4 =(EditText)findViewById(R.id.edt_pin4);

        bg_img1 =(ImageView)findViewById(R.id.img_pin1);
        bg_img2 =(ImageView)findViewById(R.id.img_pin2);
        bg_img3 =(ImageView)findViewById(R.id.img_pin3);
        bg_img4 =(ImageView)findViewById(R.id.img_pin4);

        txt_1 =(LinearLayout)findViewById(R.id.txtV_1);
        txt_2 =(LinearLayout)findViewById(R.id.txtV_2);
        txt_3 =(LinearLayout)findViewById(R.id.txtV_3);
        txt_4 =(LinearLayout)findViewById(R.id.txtV_4);
        txt_5 =(LinearLayout)findViewById(R.id.txtV_5);
        txt_6 =(LinearLayout)findViewById(R.id.txtV_6);
        txt_7 =(LinearLayout)findViewById(R.id.txtV_7);
        txt_8 =(LinearLayout)findViewById(R.id.txtV_8);
        txt_9 =(LinearLayout)findViewById(R.id.txtV_9);
        txt_0 =(LinearLayout)findViewById(R.id.txtV_0);
        txt_c =(LinearLayout)findViewById(R.id.txtV_clear);
        txt_done =(LinearLayout)findViewById(R.id.txtV_done);

        // Must run before any key press: it sets evalue to "1" and attaches the digit and clear
        // handlers that fill the PIN fields.
        button_validation();

        // Both requests go out without waiting for each other, so they may finish in either order.
        // Each calls show on the shared dialog, and each dismisses it when its own response
        // arrives.
        if (checkNetwork.isNetworkAvailable(Login.this)) {
            getBranchname();
            getDayOpenDate();
        } else {
            // Without a network, neither branch details nor the date are requested. The date then
            // keeps its earlier static value, which may be null, and that value decides the
            // outcome of the final login step.
            vibe.vibrate(500);
            err_message.setText(getString(R.string.connect_network));
            err_message.setVisibility(View.VISIBLE);
        }

        // Entering the fourth digit triggers the login check
        et_digit4.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // An empty text means the slot was just cleared (by the clear key or by a refused
                // login), so no check is made. Any digit written into the fourth slot submits the
                // PIN at once.
                if (s.length() == 0) {
                }else {
                    validate_passcode();
                }
            }
        });

        // Done re-runs the same check by hand, for example to retry after a network message,
        // without having to clear and re-enter the last digit.
        txt_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validate_passcode();
            }
        });

        // When a username was saved under "LoginDetails", it and its stored password are put back
        // into the fields and the remember box is ticked. With no saved username, nothing is
        // restored.
        String login_id = sharedpreferences.getString("username", null);
        if (login_id != null) {
            String login_password = sharedpreferences.getString("password", null);
            username_edit.setText(login_id);
            password_edit.setText(login_password);
            rememberpassword.setChecked(true);
        } }

    /**
     * Joins the four slot values into one PIN string and hands it, together with the machine id,
     * to check_login_code. The request goes out only when every slot is filled and the network
     * check passes.
     */
    private void validate_passcode() {
        String e1 = et_digit1.getText().toString();
        String e2 = et_digit2.getText().toString();
        String e3 = et_digit3.getText().toString();
        String e4 = et_digit4.getText().toString();
        // Any empty slot blocks the request. For example, digits 4, 0 and empty, 9 give a 500 ms
        // vibration and the usercode error instead of a server call.
        if(e1.length() == 0 || e2.length() == 0 || e3.length() == 0 || e4.length() == 0) {
            vibe.vibrate(500);
            err_message.setText(R.string.login_usercode_error);
            err_message.setVisibility(View.VISIBLE);
        }
        else{
            if (checkNetwork.isNetworkAvailable(Login.this)) {
                err_message.setVisibility(View.GONE);
                // String joining keeps leading zeros: slots "0","0","0","7" give the PIN "0007",
                // not the number 7.
                String pin_code = (e1 + e2 + e3 + e4);
                // The machine id from Check_Network.getMacId is sent with the PIN as the machid
                // parameter.
                String machine_id = checkNetwork.getMacId(Login.this);
                check_login_code(pin_code, machine_id);
            } else {
                vibe.vibrate(500);
                err_message.setText(R.string.no_network);
                err_message.setVisibility(View.VISIBLE);
            }}

    }

    // evalue holds the position (1-4) of the next PIN digit; "5" means all four are entered
    private void button_validation() {
        // Resets the cursor to the first slot each time this runs. Since setOnClickListener
        // replaces any earlier listener, calling this again after a refused login replaces the old
        // handlers instead of adding more.
        evalue = "1";
        // Each digit key follows the same pattern: write its digit into the slot the cursor names,
        // fill that dot, and move the cursor on. Pressing 1, 7 from "1" fills slot 1 with "1" and
        // slot 2 with "7" and leaves evalue at "3". At "5" every digit key is ignored.
        txt_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(evalue.equals("1"))
                {   et_digit1.setText("1");
                    bg_img1.setImageResource(R.drawable.circle_full);
                    evalue="2";
                }
                else if(evalue.equals("2"))
                {   et_digit2.setText("1");
                    bg_img2.setImageResource(R.drawable.circle_full);
                    evalue="3";
                }
                else if(evalue.equals("3"))
                {   et_digit3.setText("1");
                    bg_img3.setImageResource(R.drawable.circle_full);
                    evalue="4";
                }
                else if(evalue.equals("4"))
                {   et_digit4.setText("1");
                    bg_img4.setImageResource(R.drawable.circle_full);
                    evalue="5";
                }
            } });
        txt_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(evalue.equals("1"))
                {   et_digit1.setText("2");
                    bg_img1.setImageResource(R.drawable.circle_full);
                    evalue="2";
                }
                else if(evalue.equals("2"))
                {   et_digit2.setText("2");
                    bg_img2.setImageResource(R.drawable.circle_full);
                    evalue="3";
                }
                else if(evalue.equals("3"))
                {   et_digit3.setText("2");
                    bg_img3.setImageResource(R.drawable.circle_full);
                    evalue="4";
                }
                else if(evalue.equals("4"))
                {   et_digit4.setText("2");
                    bg_img4.setImageResource(R.drawable.circle_full);
                    evalue="5";
                }
            } });
        txt_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(evalue.equals("1"))
                {   et_digit1.setText("3");
                    bg_img1.setImageResource(R.drawable.circle_full);
                    evalue="2";
                }
                else if(evalue.equals("2"))
                {   et_digit2.setText("3");
                    bg_img2.setImageResource(R.drawable.circle_full);
                    evalue="3";
                }
                else if(evalue.equals("3"))
                {   et_digit3.setText("3");
                    bg_img3.setImageResource(R.drawable.circle_full);
                    evalue="4";
                }
                else if(evalue.equals("4"))
                {   et_digit4.setText("3");
                    bg_img4.setImageResource(R.drawable.circle_full);
                    evalue="5";
                }
            } });
        txt_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(evalue.equals("1"))
                {   et_digit1.setText("4");
                    bg_img1.setImageResource(R.drawable.circle_full);
                    evalue="2";
                }
                else if(evalue.equals("2"))
                {   et_digit2.setText("4");
                    bg_img2.setImageResource(R.drawable.circle_full);
                    evalue="3";
                }
                else if(evalue.equals("3"))
                {   et_digit3.setText("4");
                    bg_img3.setImageResource(R.drawable.circle_full);
                    evalue="4";
                }
                else if(evalue.equals("4"))
                {   et_digit4.setText("4");
                    bg_img4.setImageResource(R.drawable.circle_full);
                    evalue="5";
                }
            } });
        txt_5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(evalue.equals("1"))
                {   et_digit1.setText("5");
                    bg_img1.setImageResource(R.drawable.circle_full);
                    evalue="2";
                }
                else if(evalue.equals("2"))
                {   et_digit2.setText("5");
                    bg_img2.setImageResource(R.drawable.circle_full);
                    evalue="3";
                }
                else if(evalue.equals("3"))
                {   et_digit3.setText("5");
                    bg_img3.setImageResource(R.drawable.circle_full);
                    evalue="4";
                }
                else if(evalue.equals("4"))
                {   et_digit4.setText("5");
                    bg_img4.setImageResource(R.drawable.circle_full);
                    evalue="5";
                }
            } });
        txt_6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(evalue.equals("1"))
                {   et_digit1.setText("6");
                    bg_img1.setImageResource(R.drawable.circle_full);
                    evalue="2";
                }
                else if(evalue.equals("2"))
                {   et_digit2.setText("6");
                    bg_img2.setImageResource(R.drawable.circle_full);
                    evalue="3";
                }
                else if(evalue.equals("3"))
                {   et_digit3.setText("6");
                    bg_img3.setImageResource(R.drawable.circle_full);
                    evalue="4";
                }
                else if(evalue.equals("4"))
                {   et_digit4.setText("6");
                    bg_img4.setImageResource(R.drawable.circle_full);
                    evalue="5";
                }
            } });
        txt_7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(evalue.equals("1"))
                {   et_digit1.setText("7");
                    bg_img1.setImageResource(R.drawable.circle_full);
                    evalue="2";
                }
                else if(evalue.equals("2"))
                {   et_digit2.setText("7");
                    bg_img2.setImageResource(R.drawable.circle_full);
                    evalue="3";
                }
                else if(evalue.equals("3"))
                {   et_digit3.setText("7");
                    bg_img3.setImageResource(R.drawable.circle_full);
                    evalue="4";
                }
                else if(evalue.equals("4"))
                {   et_digit4.setText("7");
                    bg_img4.setImageResource(R.drawable.circle_full);
                    evalue="5";
                }
            } });
        txt_8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(evalue.equals("1"))
                {   et_digit1.setText("8");
                    bg_img1.setImageResource(R.drawable.circle_full);
                    evalue="2";
                }
                else if(evalue.equals("2"))
                {   et_digit2.setText("8");
                    bg_img2.setImageResource(R.drawable.circle_full);
                    evalue="3";
                }
                else if(evalue.equals("3"))
                {   et_digit3.setText("8");

                    bg_img3.setImageResource(R.drawable.circle_full);
                    evalue="4";
                }
                else if(evalue.equals("4"))
                {   et_digit4.setText("8");
                    bg_img4.setImageResource(R.drawable.circle_full);
                    evalue="5";
                }
            } });
        txt_9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(evalue.equals("1"))
                {   et_digit1.setText("9");
                    bg_img1.setImageResource(R.drawable.circle_full);
                    evalue="2";
                }
                else if(evalue.equals("2"))
                {   et_digit2.setText("9");
                    bg_img2.setImageResource(R.drawable.circle_full);
                    evalue="3";
                }
                else if(evalue.equals("3"))
                {   et_digit3.setText("9");
                    bg_img3.setImageResource(R.drawable.circle_full);
                    evalue="4";
                }
                else if(evalue.equals("4"))
                {   et_digit4.setText("9");
                    bg_img4.setImageResource(R.drawable.circle_full);
                    evalue="5";
                }
            } });
        // Zero is handled exactly like the other digits and may appear in any slot, including the
        // first.
        txt_0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(evalue.equals("1"))
                {   et_digit1.setText("0");
                    bg_img1.setImageResource(R.drawable.circle_full);
                    evalue="2";
                }
                else if(evalue.equals("2"))
                {   et_digit2.setText("0");
                    bg_img2.setImageResource(R.drawable.circle_full);
                    evalue="3";
                }
                else if(evalue.equals("3"))
                {   et_digit3.setText("0");
                    bg_img3.setImageResource(R.drawable.circle_full);
                    evalue="4";
                }
                else if(evalue.equals("4"))
                {   et_digit4.setText("0");
                    bg_img4.setImageResource(R.drawable.circle_full);
                    evalue="5";
                }
            } });
        // The clear key blanks the most recently filled slot, empties its dot and moves the cursor
        // back one. At "1" (nothing entered) it does nothing except hide the error line.
        txt_c.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                err_message.setVisibility(View.GONE);
                // Example: after 5, 2, 8 the cursor is "4". Clear blanks slot 3 and sets the
                // cursor to "3", so the next digit goes into slot 3 again.
                if(evalue.equals("5"))
                {   et_digit4.setText("");
                    bg_img4.setImageResource(R.drawable.cicle_blank);
                    evalue="4";
                }
                else if(evalue.equals("4"))
                {   et_digit3.setText("");
                    bg_img3.setImageResource(R.drawable.cicle_blank);
                    evalue="3";
                }
                else if(evalue.equals("3"))
                {   et_digit2.setText("");
                    bg_img2.setImageResource(R.drawable.cicle_blank);
                    evalue="2";
                }
                else if(evalue.equals("2"))
                {   et_digit1.setText("");
                    bg_img1.setImageResource(R.drawable.cicle_blank);
                    evalue="1";
                }
            } });

    }

    /**
     * Sends the PIN and machine id to the login_mod_check endpoint. Success 1 stores staffid and
     * username and starts the permission chain. Success 2 or 3 resets the keypad and shows the
     * server's message.
     */
    private void check_login_code(String code,String machine_id) {
        // The dialog stays up while the PIN is checked. Each outcome branch below and each catch
        // block dismisses it.
        pDialog.show();
        // The code and machine id are appended as they are. The later chain steps pass username
        // through Uri.encode before putting it in a query.
        String checkLoginCode = "?check_value=login_mod_check&code="+code+"&machid="+machine_id;
        String link = url.concat(checkLoginCode);
        JsonObjectRequest request_code = new JsonObjectRequest(Request.Method.GET,
                link, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // getInt throws JSONException when "success" is missing, which lands in the
                    // parse-error catch below.
                    int success = response.getInt("success");
                    if (success == 1) {
                        // The key really contains a space, "staff id". staffid and username feed
                        // every later request in the chain.
                        staffid = response.getString("staff id");
                        username = response.getString("username");
                        reply_message = response.getString("message");
                        // The dialog is hidden before the chain starts, so the permission requests
                        // run without it showing.
                        pDialog.dismiss();
                        err_message.setVisibility(View.GONE);
                        // First link of the chain: each later step calls the next from its
                        // response handler, ending with getPackingCounter, which leaves this
                        // screen.
                        getDiscountPermissions();
                    }else if(success == 3){
                        et_digit1.setText("");
                        et_digit2.setText("");
                        et_digit3.setText("");
                        et_digit4.setText("");
                        bg_img1.setImageResource(R.drawable.cicle_blank);
                        bg_img2.setImageResource(R.drawable.cicle_blank);
                        bg_img3.setImageResource(R.drawable.cicle_blank);
                        bg_img4.setImageResource(R.drawable.cicle_blank);
                        evalue = "1";
                        // Re-attaches the keypad handlers and sets the cursor to "1" again, so the
                        // reset keypad is ready for a new PIN.
                        button_validation();
                        vibe.vibrate(500);
                        reply_message = response.getString("message");
                        err_message.setVisibility(View.VISIBLE);
                        err_message.setText(reply_message);
                        pDialog.dismiss();
                    } else if(success == 2){
                        et_digit1.setText("");
                        et_digit2.setText("");
                        et_digit3.setText("");
                        et_digit4.setText("");
                        bg_img1.setImageResource(R.drawable.cicle_blank);
                        bg_img2.setImageResource(R.drawable.cicle_blank);
                        bg_img3.setImageResource(R.drawable.cicle_blank);
                        bg_img4.setImageResource(R.drawable.cicle_blank);
                        evalue = "1";
                        button_validation();
                        vibe.vibrate(500);
                        reply_message = response.getString("message");
                        err_message.setVisibility(View.VISIBLE);
                        err_message.setText(reply_message);
                        pDialog.dismiss();
                    }
                } catch (JSONException e) {
                    pDialog.dismiss();
                    Toast.makeText(Login.this, R.string.err_in_parsing_data, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    pDialog.dismiss();
                    Toast.makeText(Login.this, R.string.err_in_volley, Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            // Volley calls this on a transport or HTTP error. The chain never starts and the PIN
            // stays as entered, so Done can retry.
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(Login.this, R.string.err_in_connection, Toast.LENGTH_SHORT).show();
                pDialog.dismiss();
            }
        });
        // With caching off, Volley skips its response cache, so each login reads the current
        // server answer rather than a stored one.
        request_code.setShouldCache(false);
        // Every request in this class goes through the one queue from VolleySingleton. Volley
        // delivers the responses on the main thread, so the handlers can touch views directly.
        VolleySingleton.getInstance(Login.this).getRequestQueue().add(request_code);
    }

    /**
     * Second link: loads the discount and KOT cancellation permissions for staffid. Success 0 only
     * records the message and leaves the three permission fields at their earlier static values.
     */
    private void getDiscountPermissions(){
        // staffid comes from the login response and is appended without encoding.
        String getdiscountpermissions = "?check_value=getuserpermission&staffid=" + staffid;
        String link = url.concat(getdiscountpermissions);
        Log.e("link",link);
        JsonObjectRequest request_getuserpermission = new JsonObjectRequest(Request.Method.GET,
                link, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    int success = response.getInt("success");
                    if (success == 1) {
                        staff_discount_permission = response.getString("discount_permission");
                        staff_discount_permission_manual = response.getString("discount_permission_value");
                        kot_cancellation_permission = response.getString("kot_cancellation_permission");
                        reply_message = response.getString("message");
                        err_message.setVisibility(View.GONE);
                    }else if(success == 0) {
                        reply_message = response.getString("message");
                    }
                } catch (JSONException e) {
                    Toast.makeText(Login.this, R.string.err_in_parsing_data, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    Toast.makeText(Login.this, R.string.err_in_volley, Toast.LENGTH_SHORT).show();
                }
                // Placed after the try/catch, so the chain moves on to the module request even
                // when this response fails to parse.
                getUSerModules();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error here ends the chain: the user stays on the login screen with the
                // PIN still entered.
                Toast.makeText(Login.this, R.string.err_in_connection, Toast.LENGTH_SHORT).show();
                pDialog.dismiss();
            }
        });
        request_getuserpermission.setShouldCache(false);
        VolleySingleton.getInstance(Login.this).getRequestQueue().add(request_getuserpermission);
    }

    /**
     * Reads the dine-in payment option for the logged-in username and records whether the dine-in
     * payment screen ("D") is available.
     */
    private void getUSerModules() {
        // Uri.encode keeps names with spaces or symbols intact in the query; "cash desk" is sent
        // as "cash%20desk".
        String getUSerModules = "?check_value=getusermodules&staffname=" + Uri.encode(username);
        String link = url.concat(getUSerModules);
        Log.e("link",link);
        JsonObjectRequest response = new JsonObjectRequest(Request.Method.GET,
                link, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    int success = response.getInt("success");
                    if (success == 1) {
                        payment_option_dinein = response.getString("payment_option_activated");
                        // Success 1 marks the dine-in payment screen as available.
                        // getkod_display_station prefers this marker when choosing the default
                        // payment screen.
                        payment_screen_D = "D";
                    } else if (success == 0) {
                        // Success 0 clears the marker but still stores the payment option value.
                        // Any other code leaves both unchanged.
                        payment_screen_D = "";
                        payment_option_dinein = response.getString("payment_option_activated");
                    }
                } catch (JSONException e) {
                    pDialog.dismiss();
                    Toast.makeText(Login.this, R.string.err_in_parsing_data, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    Toast.makeText(Login.this, R.string.err_in_volley, Toast.LENGTH_SHORT).show();
                }
                getTakeawayPaymentpermission();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(Login.this, R.string.err_in_connection, Toast.LENGTH_SHORT).show();
                pDialog.dismiss();
            }
        });
        response.setShouldCache(false);
        VolleySingleton.getInstance(Login.this).getRequestQueue().add(response);
    }

    /**
     * Reads the takeaway payment option. Both success codes read the same key, and any other code
     * leaves payment_option_takeaway at its earlier value.
     */
    private void getTakeawayPaymentpermission() {
        String getpayment = "?check_value=gettakeaway_payment&staffname="+Uri.encode(username);
        String link = url.concat(getpayment);
        Log.e("link",link);
        JsonObjectRequest response = new JsonObjectRequest(Request.Method.GET, link, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try{
                    int success = response.getInt("success");
                    if(success == 1)
                    {
                        payment_option_takeaway = response.getString("payment_option_activated");
                    }
                    else if(success == 0)
                    {
                        payment_option_takeaway = response.getString("payment_option_activated");
                    }
                } catch (JSONException e) {
                    Toast.makeText(Login.this, R.string.err_in_parsing_data, Toast.LENGTH_SHORT).show();
                } catch (Exception e){
                    Toast.makeText(Login.this, R.string.err_in_volley, Toast.LENGTH_SHORT).show();
                }
                // Moves on to the counter payment step whether or not this response parsed.
                getCounterPaymentPermission();
            } },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(Login.this, R.string.err_in_connection, Toast.LENGTH_SHORT).show();
                pDialog.dismiss();
            }
        });
        response.setShouldCache(false);
        VolleySingleton.getInstance(this).getRequestQueue().add(response);
    }

    /**
     * Reads the counter payment option and sets the counter payment marker: "CS" for success 1,
     * empty for success 0.
     */
    private void getCounterPaymentPermission(){
        String getpayment = "?check_value=getcounter_payment&staffname="+Uri.encode(username);
        String link = url.concat(getpayment);
        Log.e("link",link);
        JsonObjectRequest response_cart_load = new JsonObjectRequest(Request.Method.GET, link, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try{

                    int success = response.getInt("success");
                    if(success == 1)
                    {
                        payment_option_counter = response.getString("payment_option_activated");
                        // This "CS" is the fallback used for default_selected_payment when the
                        // dine-in marker is empty.
                        payment_screen_cs = "CS";
                    }
                    else if(success == 0)
                    {
                        payment_screen_cs = "";
                        payment_option_counter = response.getString("payment_option_activated");
                    }
                } catch (JSONException e) {
                    Toast.makeText(Login.this, R.string.err_in_parsing_data, Toast.LENGTH_SHORT).show();
                } catch (Exception e){
                    Toast.makeText(Login.this, R.string.err_in_volley, Toast.LENGTH_SHORT).show();
                }
                getCounterClosePermission();
            } },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(Login.this, R.string.err_in_connection, Toast.LENGTH_SHORT).show();
                pDialog.dismiss();
            }
        });
        response_cart_load.setShouldCache(false);
        VolleySingleton.getInstance(this).getRequestQueue().add(response_cart_load);
    }

    /**
     * Reads whether the counter payment option is active for this user into
     * counter_payment_option_activated.
     */
    private void getCounterClosePermission(){
        String checkloyality = "?check_value=getcounterclose&staffname="+Uri.encode(username);
        String link = url.concat(checkloyality);
        // The link is used as both the log tag and the message.
        Log.e(link,link);
        JsonObjectRequest request_check_loyality = new JsonObjectRequest(Request.Method.GET, link, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try{
                    int success = response.getInt("success");
                    if(success == 1)
                    {
                        counter_payment_option_activated = response.getString("counter_payment_option_activated");
                    }
                    else if(success == 0)
                    {
                        counter_payment_option_activated = response.getString("counter_payment_option_activated");
                    }
                } catch (JSONException e) {
                    Toast.makeText(Login.this, R.string.err_in_parsing_data, Toast.LENGTH_SHORT).show();
                } catch (Exception e){
                    Toast.makeText(Login.this, R.string.err_in_volley, Toast.LENGTH_SHORT).show();
                }
                getOrderTakingPermission();
            } },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(Login.this, R.string.err_in_connection, Toast.LENGTH_SHORT).show();
                pDialog.dismiss();
            }
        });
        request_check_loyality.setShouldCache(false);
        VolleySingleton.getInstance(Login.this).getRequestQueue().add(request_check_loyality);
    }

    /**
     * Reads the general order-taking permission. Both success codes read order_taking_permission,
     * and any other code leaves it unchanged.
     */
    private void getOrderTakingPermission() {
        String getordertak = "?check_value=ordertakingper&staffname="+Uri.encode(username);
        String link = url.concat(getordertak);
        Log.e("link", link);
        JsonObjectRequest response_ordertakingper = new JsonObjectRequest(Request.Method.GET, link, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try{
                    int success = response.getInt("success");
                    if(success == 1)
                    {
                        order_taking_permission = response.getString("order_taking_permission");
                    }
                    else if(success == 0)
                    {
                        order_taking_permission = response.getString("order_taking_permission");
                    }
                } catch (JSONException e) {
                    Toast.makeText(Login.this, R.string.err_in_parsing_data, Toast.LENGTH_SHORT).show();
                } catch (Exception e){
                    Toast.makeText(Login.this, R.string.err_in_volley, Toast.LENGTH_SHORT).show();
                }
                getCounterOrderTaking();
            } },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(Login.this, R.string.err_in_connection, Toast.LENGTH_SHORT).show();
                pDialog.dismiss();
            }
        });
        response_ordertakingper.setShouldCache(false);
        VolleySingleton.getInstance(Login.this).getRequestQueue().add(response_ordertakingper);
    }

    /**
     * Reads whether counter sales are active for this user. The same key is read for both success
     * codes.
     */
    private void getCounterOrderTaking() {
        String getcountertaking = "?check_value=ordertakingcounter&staffname="+Uri.encode(username);
        String link = url.concat(getcountertaking);
        Log.e("link",link);
        JsonObjectRequest response_countertak = new JsonObjectRequest(Request.Method.GET, link, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try{
                    int success = response.getInt("success");
                    if(success == 1)
                    {
                        counter_sales_active = response.getString("counter_sales_active");
                    }
                    else if(success == 0)
                    {
                        counter_sales_active = response.getString("counter_sales_active");
                    }
                } catch (JSONException e) {
                    Toast.makeText(Login.this, R.string.err_in_parsing_data, Toast.LENGTH_SHORT).show();
                } catch (Exception e){
                    Toast.makeText(Login.this, R.string.err_in_volley, Toast.LENGTH_SHORT).show();
                }
                getTakeawayOrderTaking();
            } },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(Login.this, R.string.err_in_connection, Toast.LENGTH_SHORT).show();
                pDialog.dismiss();
            }
        });
        response_countertak.setShouldCache(false);
        VolleySingleton.getInstance(Login.this).getRequestQueue().add(response_countertak);
    }

    /**
     * Reads the takeaway_active flag into take_away_screen. The chain then continues to the floor
     * step by staff id.
     */
    private void getTakeawayOrderTaking() {
        String getordrtaking = "?check_value=ordertakingtakeaway&staffname="+Uri.encode(username);
        String link = url.concat(getordrtaking);
        Log.e("link",link);
        JsonObjectRequest response_takeawayhome = new JsonObjectRequest(Request.Method.GET, link, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try{
                    int success = response.getInt("success");
                    if(success == 1)
                    {
                        take_away_screen =    response.getString("takeaway_active");
                    }
                    else if(success == 0)
                    {
                        take_away_screen =    response.getString("takeaway_active");
                    }
                } catch (JSONException e) {
                    Toast.makeText(Login.this, R.string.err_in_parsing_data, Toast.LENGTH_SHORT).show();
                } catch (Exception e){
                    Toast.makeText(Login.this, R.string.err_in_volley, Toast.LENGTH_SHORT).show();
                }
                getDefaultFloor();
            } },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(Login.this, R.string.err_in_connection, Toast.LENGTH_SHORT).show();
                pDialog.dismiss();
            }
        });
        response_takeawayhome.setShouldCache(false);
        VolleySingleton.getInstance(Login.this).getRequestQueue().add(response_takeawayhome);
    }

    /**
     * Loads the staff member's default floor by staffid. The value is stored twice, so
     * initial_default_floor_id keeps the value loaded at login while default_floor_id can be
     * changed independently.
     */
    private void getDefaultFloor() {
        String getdeact = "?check_value=defaultfloor&staffid="+staffid;
        String link = url.concat(getdeact);
        Log.e("link",link);
        JsonObjectRequest response_getdeact = new JsonObjectRequest(Request.Method.GET, link, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try{
                    int success = response.getInt("success");
                    if(success == 1)
                    {
                        default_floor_id = response.getString("default_floor_id");
                        initial_default_floor_id = response.getString("default_floor_id");
                    }
                    else if(success == 0)
                    {
                        default_floor_id = response.getString("default_floor_id");
                        initial_default_floor_id = response.getString("default_floor_id");
                    }
                    // Home's floor list now follows this staff member's floors, so it opens on the first of them.
                    Home.selected_floor_postion = 0;
                } catch (JSONException e) {
                    Toast.makeText(Login.this, R.string.err_in_parsing_data, Toast.LENGTH_SHORT).show();
                } catch (Exception e){
                    Toast.makeText(Login.this, R.string.err_in_volley, Toast.LENGTH_SHORT).show();
                }
                getCompletedorderpermission();
            } },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only a toast is shown here, and the chain ends at this step.
                Toast.makeText(Login.this, R.string.err_in_connection, Toast.LENGTH_SHORT).show();
            }
        });
        response_getdeact.setShouldCache(false);
        VolleySingleton.getInstance(Login.this).getRequestQueue().add(response_getdeact);
    }

    /**
     * Reads the completed-order permission for the user. Both success codes read the same key.
     */
    private void getCompletedorderpermission() {
        String completedorder = "?check_value=completed_order_permission&staffname="+Uri.encode(username);
        String link = url.concat(completedorder);
        Log.e("link",link);
        JsonObjectRequest response_comporder = new JsonObjectRequest(Request.Method.GET, link, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try{
                    int success = response.getInt("success");
                    if(success == 1)
                    {
                        completed_order_permission = response.getString("completed_order_permission");
                    }
                    else if(success == 0)
                    {
                        completed_order_permission = response.getString("completed_order_permission");
                    }
                } catch (JSONException e) {
                    Toast.makeText(Login.this, R.string.err_in_parsing_data, Toast.LENGTH_SHORT).show();
                } catch (Exception e){
                    Toast.makeText(Login.this, R.string.err_in_volley, Toast.LENGTH_SHORT).show();
                }
                // Continues to the bill history step, even after a parse failure here.
                getBillHistoryView();
            } },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(Login.this, R.string.err_in_connection, Toast.LENGTH_SHORT).show();
                pDialog.dismiss();
            }
        });
        response_comporder.setShouldCache(false);
        VolleySingleton.getInstance(Login.this).getRequestQueue().add(response_comporder);
    }

    /**
     * Reads whether this user may view bill history into bill_history_view.
     */
    private void getBillHistoryView() {
        String barcddetails = "?check_value=bill_history&staffname="+Uri.encode(username);
        String link = url.concat(barcddetails);
        Log.e("link",link);
        JsonObjectRequest response_bill_hostory = new JsonObjectRequest(Request.Method.GET, link, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try{
                    int success = response.getInt("success");
                    if(success == 1)
                    {
                        bill_history_view = response.getString("bill_history_view");
                    }
                    else if(success == 0)
                    {
                        bill_history_view = response.getString("bill_history_view");
                    }
                } catch (JSONException e) {
                    Toast.makeText(Login.this, R.string.err_in_parsing_data, Toast.LENGTH_SHORT).show();
                } catch (Exception e){
                    Toast.makeText(Login.this, R.string.err_in_volley, Toast.LENGTH_SHORT).show();
                }
                getKODDisplayDetails();
            } },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(Login.this, R.string.err_in_connection, Toast.LENGTH_SHORT).show();
                pDialog.dismiss();
            }
        });
        response_bill_hostory.setShouldCache(false);
        VolleySingleton.getInstance(Login.this).getRequestQueue().add(response_bill_hostory);
    }

    /**
     * Reads the KOD screen display flag. This endpoint takes the name as a "username" parameter
     * rather than "staffname".
     */
    private void getKODDisplayDetails() {
        String kod_display = "?check_value=koddisplay&username="+Uri.encode(username);
        String link = url.concat(kod_display);
        Log.e("link",link);
        JsonObjectRequest kodpermission = new JsonObjectRequest(Request.Method.GET, link, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try{
                    int success = response.getInt("success");
                    if(success == 1)
                    {
                        kodscreen_display = response.getString("kodscreen_display");
                    }
                    else if(success == 0)
                    {
                        kodscreen_display = response.getString("kodscreen_display");
                    }
                } catch (JSONException e) {
                    // On a parse or other error, the stack trace is printed and a toast shown, and
                    // the chain still goes on to the KOD station step.
                    e.printStackTrace();
                    Toast.makeText(Login.this, R.string.err_in_parsing_data, Toast.LENGTH_SHORT).show();
                } catch (Exception e){
                    e.printStackTrace();
                    Toast.makeText(Login.this, R.string.err_in_volley, Toast.LENGTH_SHORT).show();
                }
                getkod_display_station();
            } },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(Login.this, R.string.err_in_connection, Toast.LENGTH_SHORT).show();
                pDialog.dismiss();
            }
        });
        kodpermission.setShouldCache(false);
        VolleySingleton.getInstance(Login.this).getRequestQueue().add(kodpermission);
    }

    /**
     * Loads branch-level navigation display flags by SplashScreen.branchid, not by user. On
     * success 1 it also chooses the default payment screen from the markers set earlier in the
     * chain.
     */
    private void getkod_display_station() {
        String display_permission = "?check_value=kodview&branchid="+ SplashScreen.branchid;
        String linkk = url.concat(display_permission);
        Log.e("link",linkk);
        JsonObjectRequest kodview = new JsonObjectRequest(Request.Method.GET, linkk, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                int success;
                try {
                    success = response.getInt("success");
                    if (success == 1) {
                        dine_nav_display = response.getString("dine_nav");
                        takeaway_nav_display = response.getString("takeaway_nav");
                        // The dine-in marker wins when present, then the counter marker, else an
                        // empty string. Example: D empty and cs "CS" gives "CS". D "D" and cs "CS"
                        // gives "D".
                        if(payment_screen_D!=null && !(payment_screen_D.equals(""))){
                            default_selected_payment = payment_screen_D;
                        }
                        else{
                            if(payment_screen_cs!=null && !(payment_screen_cs.equals(""))) {
                                default_selected_payment = payment_screen_cs;
                            }
                            else{
                                default_selected_payment = "";
                            }
                        }
                    } else {
                        // Any code other than 1 shows the no-permission toast, but the chain still
                        // continues to the settlement step.
                        Toast.makeText(Login.this, R.string.no_permission, Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(Login.this, R.string.err_in_parsing_data, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                        Toast.makeText(Login.this, R.string.prblm_in_network, Toast.LENGTH_SHORT).show();
                }
                getCounterSettlementPermission();
            } }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();
                // The network error here uses a different message from the other steps and ends
                // the chain.
                Toast.makeText(Login.this,R.string.checkphp, Toast.LENGTH_SHORT).show();

            } });
        kodview.setShouldCache(false);
        VolleySingleton.getInstance(Login.this).getRequestQueue().add(kodview);
    }

    /**
     * Reads the counter settlement permission. It also rewrites payment_screen_cs, but
     * default_selected_payment was already chosen in the previous step, so this value does not
     * change it during this login.
     */
    private void getCounterSettlementPermission() {
        String checkloyality = "?check_value=getcounterclose_settle_permission&staffname="+Uri.encode(username);
        String link = url.concat(checkloyality);
        Log.e("link",link);
        JsonObjectRequest request_check_loyality = new JsonObjectRequest(Request.Method.GET, link, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try{
                    int success = response.getInt("success");
                    if(success == 1)
                    {
                        settlement_option_counter = response.getString("counter_settlement_permission");
                        payment_screen_cs = "CS";
                    }
                    else if(success == 0)
                    {
                        payment_screen_cs = "";
                        settlement_option_counter = response.getString("counter_settlement_permission");
                    }
                } catch (JSONException e) {
                    Toast.makeText(Login.this, R.string.err_in_parsing_data, Toast.LENGTH_SHORT).show();
                } catch (Exception e){
                    Toast.makeText(Login.this, R.string.err_in_volley, Toast.LENGTH_SHORT).show();
                }
                getPackingCounter();
            } },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(Login.this, R.string.err_in_connection, Toast.LENGTH_SHORT).show();
                pDialog.dismiss();
            }
        });
        request_check_loyality.setShouldCache(false);
        VolleySingleton.getInstance(Login.this).getRequestQueue().add(request_check_loyality);
    }

    /**
     * Last link: reads the packing screen flag, hides the dialog, then decides where the user goes
     * based on the day-open date loaded at start-up.
     */
    private void getPackingCounter() {

        String getpacking = "?check_value=packing_screen&username="+Uri.encode(username);
        String link = url.concat(getpacking);
        Log.e("link",link);
        JsonObjectRequest packing_screen = new JsonObjectRequest(Request.Method.GET, link, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try{
                    int success = response.getInt("success");
                    if(success == 1)
                    {
                        packing_screen_display = response.getString("packing_screen_display");
                    }
                    else if(success == 0)
                    {
                        packing_screen_display = response.getString("packing_screen_display");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(Login.this, R.string.err_in_parsing_data, Toast.LENGTH_SHORT).show();
                } catch (Exception e){
                    e.printStackTrace();
                    Toast.makeText(Login.this, R.string.err_in_volley, Toast.LENGTH_SHORT).show();
                } pDialog.dismiss();
                // date is null when the start-up date request has not set it in this process. The
                // server may also send the literal "empty". Either case means no day has been
                // opened.
                if (date == null || date.equals("empty")) {
                    // The dialog comes from Dialog_class. Only its "mailsended" view gets a
                    // handler here.
                    dayopendialog = dialog_class.getDayopen(Login.this);
                    dayopendialog.findViewById(R.id.mailsended).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Starting the home category sends the user to the device home screen,
                            // and finish removes the login screen from the back stack.
                            Intent intent = new Intent(Intent.ACTION_MAIN);
                            intent.addCategory(Intent.CATEGORY_HOME);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();

                        }
                    });
                }

                else {
                    // With a known date, login ends by opening SelectionScreen. finish keeps Back
                    // from returning to the keypad.
                    Intent intent = new Intent(Login.this, SelectionScreen.class);
                    startActivity(intent);
                    finish();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(Login.this, R.string.err_in_connection, Toast.LENGTH_SHORT).show();
                pDialog.dismiss();
            } });
        packing_screen.setShouldCache(false);
        VolleySingleton.getInstance(Login.this).getRequestQueue().add(packing_screen);
    }

    /**
     * Loads branch settings for SplashScreen.branchid into static fields and stores the branch
     * name in the local tbl_hotelname table. Nothing in the login chain waits for it.
     */
    private void getBranchname() {
        pDialog.show();
        String checkLoginDetails = "?check_value=login_details&branchid="+ SplashScreen.branchid;
        String link = url.concat(checkLoginDetails);
        Log.e("link",link);
        JsonObjectRequest request_login_details = new JsonObjectRequest(Request.Method.GET,
                link, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    int success = response.getInt("success");
                    // Only success 1 fills the fields. Any other code just hides the dialog and
                    // keeps the earlier static values.
                    if (success == 1) {
                        branch_name = response.getString("flr_name");
                        today = response.getString("flr_day");
                        discountype = response.getString("flr_discounttype");
                        printwithloyality = response.getString("flr_loyality");
                        printwithdiscount = response.getString("flr_printwithdiscount");
                        portionname = response.getString("flr_portionname");
                        portionautoupdate = response.getString("flr_portion_auto_update");
                        android_login = response.getString("flr_androdilogin");
                        be_staff_selection = response.getString("be_staff_selection");
                        default_login_name = response.getString("flr_andr_default_login");
                        default_login_pass = response.getString("andr_default_password");
                        bilregen_permission = response.getString("flr_bilregen_with_permission");
                        cash_drawer_settle_button = response.getString("cash_drawer_settle_button");
                        qtychange_authorise = response.getString("qtychange_authorise");
                        be_bill_cancel_auth = response.getString("be_bill_cancel_auth");
                        be_compl_manage_auth = response.getString("be_compl_manage_auth");
                        be_reprint_authorise = response.getString("be_reprint_authorise");
                        be_auth_paymentchange = response.getString("be_auth_paymentchange");
                        kotwaiter_name_dis = response.getString("kotwaiter_name_dis");
                        menuimage_show = response.getString("menuimageshow");
                        be_search_focus = response.getString("be_search_focus");
                        // Replaces the starting "3" with the branch's value.
                        decimal = response.getString("be_decimal");
                        try{
                            sqliteClass.open();
                            String select = "select * from tbl_hotelname";
                            Cursor cursor = sqliteClass.getterClass(select);
                            // The name is written only into an empty table, so the first stored
                            // branch name stays even if the server later returns a different one.
                            if (cursor.getCount() == 0) {
                                // Single quotes are doubled for the SQL literal; a name like
                                // O'Neil's becomes O''Neil''s inside the insert.
                                String inser = "insert into tbl_hotelname(name) values ('" + branch_name.replace("'", "''") + "')";
                                sqliteClass.setterValues(inser);}
                            cursor.close();
                            sqliteClass.close();
                        }catch (Exception e){}
                        pDialog.dismiss();
                    }
                    else
                        { pDialog.dismiss();}
                } catch (JSONException e) {
                    pDialog.dismiss();
                    Toast.makeText(Login.this, R.string.err_in_parsing_data, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    pDialog.dismiss();
                    Toast.makeText(Login.this, R.string.err_in_volley, Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(Login.this, R.string.err_in_connection, Toast.LENGTH_SHORT).show();
                pDialog.dismiss();            }
        });
        request_login_details.setShouldCache(false);
        VolleySingleton.getInstance(Login.this).getRequestQueue().add(request_login_details);
    }
    /**
     * Loads the day-open date. Both success branches read the same "Date" key, so any code stores
     * whatever the server sends, including "empty". The result is read only at the end of the
     * login chain.
     */
    private void getDayOpenDate() {
        pDialog.show();
        String checkLoginDetails = "?check_value=getDate";
        String link = url.concat(checkLoginDetails);
        Log.e("link",link);
        JsonObjectRequest request_getDate = new JsonObjectRequest(Request.Method.GET,
                link, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    int success = response.getInt("success");
                    if (success == 1) {
                        // Static, so a date set by an earlier instance stays in place if this
                        // request fails.
                        date = response.getString("Date");
                        pDialog.dismiss();
                    }
                    else
                    {
                        date = response.getString("Date");
                        pDialog.dismiss();
                    }
                } catch (JSONException e) {
                    pDialog.dismiss();
                    Toast.makeText(Login.this, R.string.err_in_parsing_data, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    pDialog.dismiss();
                    Toast.makeText(Login.this, R.string.err_in_volley, Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the date is left as it was. If it was never set, a later login shows
                // the day-open dialog.
                Toast.makeText(Login.this, R.string.err_in_connection, Toast.LENGTH_SHORT).show();
                pDialog.dismiss();            }
        });
        request_getDate.setShouldCache(false);
        VolleySingleton.getInstance(Login.this).getRequestQueue().add(request_getDate);
    }
}
