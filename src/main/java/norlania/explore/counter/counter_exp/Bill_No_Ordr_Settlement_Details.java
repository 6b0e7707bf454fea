/*
 * Shows one settled bill and lets staff reprint it, change its payment mode or cancel it, all
 * through Volley GET requests whose JSON replies drive the UI. onCreate reads the bill number from
 * the launching intent and starts two parallel loads: the line items, which fill the RecyclerView
 * through the inner adapter, and the settlement amounts, which fill the labels and set
 * final_amount for the payment-change screen. Each action first checks the shared
 * Bill_History.current_billstatus and a Login flag to decide between acting at once and asking for
 * a staff PIN in a popup that callbacks later close. Cancelling runs in a fixed order:
 * confirmation dialog, then getReason, then the code dialog built by authorizationClass, then
 * phpcode_kot_cancel, which marks the shared status as Cancelled on success.
 */
package norlania.explore.counter.counter_exp;

import Items.Bill_Details;

import Support_Class.Check_Network;
import Support_Class.Dialog_class;
import Support_Class.ProgressShow;
import Support_Class.VolleySingleton;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Bill_No_Ordr_Settlement_Details extends AppCompatActivity {

    /**
     * Key holding the 1/0 result in most server replies; getReason reads a key named "response"
     * instead.
     */
    private static final String TAG_SUCCESS = "success";
    Check_Network check_network = new Check_Network();
    /**
     * Copied from SplashScreen.main_link once, when the activity object is constructed, so a later
     * change to that static does not reach this screen.
     */
    String url = SplashScreen.main_link;
    /**
     * Filled from the "bill no" intent extra in onCreate and used by every request on this screen;
     * it stays empty if onCreate fails before reading it.
     */
    String received_bill_number = "";
    RecyclerView recyclerView;
    Order_Settle_Details order_settle_details;
    List<Bill_Details> bill_detailses;
    /**
     * Parallel arrays: index i of each describes the same line item, and getAllDetails rebuilds
     * all four from one reply.
     */
    String[] menu_name, menu_portion, menu_rate, menu_qty;
    /**
     * Bill total, read as an int from the "final_tot" key and shown in the Total Amount label.
     */
    int tot_amount;

    /**
     * Set from the settlement reply; they stay null until the first reply arrives, and
     * final_amount is passed on as the "amount" extra when ChangePayment is opened.
     */
    String amount_paid, balance_amount, bm_transactionamount, final_amount, payment_mode;
    Dialog auth_Dialog;
    /**
     * dialogReprint is shared by the reprint popup and the payment-change popup, so it always
     * refers to whichever PIN popup was opened last, and the permission callbacks dismiss that
     * one.
     */
    Dialog dialog, kot_cancel_Dialog, dialogReprint;
    EditText reason;
    LinearLayout details_linear;
    Spinner spinner;
    /**
     * The *_changed arrays are the *_auth arrays shifted one place right, with a "Select Staff"
     * placeholder at index 0 so that spinner positions index them directly.
     */
    String[] staff_name_changed, staff_id_changed, permission_changed;
    String[] staff_id_auth, staff_name_auth, permission;
    Button submit, cancel, sendotp;
    EditText otp;
    String login_url = SplashScreen.app_login;
    /**
     * err_message is the error line of the most recently built PIN popup; errmessage belongs to
     * auth_Dialog from the staff-selection flow.
     */
    TextView err_message, errmessage;
    Dialog_class dialog_class = new Dialog_class();
    /**
     * One shared loading dialog: onCreate creates it and hides it at once, staffdetails shows it,
     * and the response callbacks dismiss it.
     */
    ProgressDialog pDialog;
    ProgressShow progressShow = new ProgressShow();
    String staffId_selected = "";
    /**
     * OTP value returned by the server in SendOtp; submit compares the typed text against it.
     */
    String secretKeyGenerated = "";
    /**
     * Last spinner position picked in the staff dialog; submit uses it to look up that staff
     * member's permission.
     */
    int positionselected = 0;
    /**
     * Text of the reason chosen in the cancel dialog, sent as cancel_reason; it keeps its previous
     * value, initially "", if no reason list was loaded.
     */
    String selected_reason = "";
    /**
     * reason_id and reason_name are filled in parallel by getReason; a reason_id of length 100000
     * is the marker that no list could be loaded.
     */
    String auth_code = "", reason_id[], reason_name[];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full-screen mode is set before setContentView so the first layout pass already uses the
        // full window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_bill__no__ordr__settlement__details);
        // Keeps the soft keyboard hidden when the screen opens, even though the popups contain
        // text fields.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The dialog is built here only so that later code can show and dismiss the same instance;
        // dismissing it right away keeps it off screen at start.
        pDialog = progressShow.progressDialogLoading(Bill_No_Ordr_Settlement_Details.this);
        pDialog.dismiss();
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        // Everything that follows runs inside one try: if reading the extra or building the UI
        // throws, the catch swallows it and the remaining click listeners are never attached.
        try {
            // getDetails checks the network and the bill number, then starts both the item load
            // and the settlement load.
            received_bill_number = this.getIntent().getExtras().getString("bill no");
            getDetails(received_bill_number);

            LinearLayout reprint = findViewById(R.id.reprint_bill);
            reprint.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // current_billstatus is a static shared with Bill_History; phpcode_kot_cancel
                    // sets it to "Cancelled", after which reprint, change and cancel all refuse.
                    if (Bill_History.current_billstatus.equals("Cancelled")) {
                        Toast.makeText(Bill_No_Ordr_Settlement_Details.this, "Reprint not possible", Toast.LENGTH_SHORT).show();
                    } else {
                        if (check_network.isNetworkAvailable(Bill_No_Ordr_Settlement_Details.this)) {
                            // A "Y" flag means a staff PIN must be confirmed by the server before
                            // reprinting; any other value reprints at once.
                            if (Login.be_reprint_authorise.equals("Y")) {
                                dialogReprint = dialog_class.compAuthPopup(Bill_No_Ordr_Settlement_Details.this);
                                // Only the PIN field is used, so the username input is hidden.
                                dialogReprint.findViewById(R.id.username_textinput).setVisibility(View.GONE);
                                final EditText pincode = (EditText) dialogReprint.findViewById(R.id.pass);
                                TextView heading = (TextView) dialogReprint.findViewById(R.id.heading);
                                Button logsub = (Button) dialogReprint.findViewById(R.id.logsub);
                                Button logcan = (Button) dialogReprint.findViewById(R.id.logcan);
                                err_message = (TextView) dialogReprint.findViewById(R.id.err_message);
                                heading.setText("BILL REPRINT AUTHORIZATION");
                                logsub.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        String u = "";
                                        u = String.valueOf(pincode.getText());
                                        // The typed PIN is sent as the staffid parameter;
                                        // getStaffCompPermission closes the popup and reprints
                                        // only if the server reports reprint permission.
                                        getStaffCompPermission(u);
                                    }
                                });
                                logcan.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialogReprint.dismiss();
                                    }
                                });
                            } else
                                bill_reprint(received_bill_number);

                        } else {
                            Toast.makeText(Bill_No_Ordr_Settlement_Details.this, R.string.no_network, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });

            LinearLayout change = findViewById(R.id.change_linear);

            // Check permission before changing the payment mode
            change.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (Bill_History.current_billstatus.equals("Cancelled")) {
                        Toast.makeText(Bill_No_Ordr_Settlement_Details.this, "Change not possible", Toast.LENGTH_SHORT).show();
                    } else {
                        if (check_network.isNetworkAvailable(Bill_No_Ordr_Settlement_Details.this)) {
                            // Same gate as reprint, but the Login flag checked is
                            // be_auth_paymentchange and the server reply is checked for the
                            // settlement-change permission.
                            if (Login.be_auth_paymentchange.equals("Y")) {
                                dialogReprint = dialog_class.compAuthPopup(Bill_No_Ordr_Settlement_Details.this);
                                dialogReprint.findViewById(R.id.username_textinput).setVisibility(View.GONE);
                                final EditText pincode = (EditText) dialogReprint.findViewById(R.id.pass);
                                TextView heading = (TextView) dialogReprint.findViewById(R.id.heading);
                                Button logsub = (Button) dialogReprint.findViewById(R.id.logsub);
                                Button logcan = (Button) dialogReprint.findViewById(R.id.logcan);
                                err_message = (TextView) dialogReprint.findViewById(R.id.err_message);
                                heading.setText("AUTHORIZATION");
                                logsub.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        String u = "";
                                        u = String.valueOf(pincode.getText());
                                        // getStaffPayModeChangePermission opens ChangePayment only
                                        // after the server grants the change permission for this
                                        // PIN.
                                        getStaffPayModeChangePermission(u);
                                    }
                                });
                                logcan.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialogReprint.dismiss();
                                    }
                                });
                            } else {
                                // Change payment method without authorization
                                Intent intent = new Intent(Bill_No_Ordr_Settlement_Details.this, ChangePayment.class);
                                intent.putExtra("billno", received_bill_number);
                                // final_amount holds whatever the latest settlement reply set, and
                                // is null if that reply has not arrived yet.
                                intent.putExtra("amount", final_amount);
                                startActivity(intent);
                            }
                        } else {
                            Toast.makeText(Bill_No_Ordr_Settlement_Details.this, R.string.no_network, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });

            LinearLayout cancel_linear = findViewById(R.id.cancel_linear);
            cancel_linear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (Bill_History.current_billstatus.equals("Cancelled")) {
                        Toast.makeText(Bill_No_Ordr_Settlement_Details.this, "Already Cancelled", Toast.LENGTH_SHORT).show();
                    } else {
                        // With the flag "Y", a cancel goes through a yes/no confirmation, then the
                        // reason list, then the code dialog; otherwise the cancel request is sent
                        // straight away.
                        if (Login.be_bill_cancel_auth.equals("Y")) {
                            dialog = dialog_class.twobuttons(Bill_No_Ordr_Settlement_Details.this);
                            TextView textView = (TextView) dialog.findViewById(R.id.heading_txt);
                            textView.setText(R.string.cancel_bill);
                            Button negative = (Button) dialog.findViewById(R.id.negative);
                            negative.setText(R.string.no);
                            Button positive = (Button) dialog.findViewById(R.id.positive);
                            positive.setText(R.string.yes);
                            negative.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.dismiss();
                                }
                            });
                            positive.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // The confirmation is closed before the network check so it
                                    // does not stay on screen under the reason/code dialog that
                                    // getReason opens next.
                                    dialog.cancel();
                                    if (check_network.isNetworkAvailable(Bill_No_Ordr_Settlement_Details.this)) {
                                        // getReason loads the cancel reasons and then always calls
                                        // authorizationClass, whether or not the load worked.
                                        getReason();
                                    } else {
                                        Toast.makeText(Bill_No_Ordr_Settlement_Details.this, R.string.no_network, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                            // This toast appears as soon as the confirmation dialog opens, before
                            // the user chooses yes or no.
                            Toast.makeText(Bill_No_Ordr_Settlement_Details.this, "BILL CANCEL VOIDS DISABLED", Toast.LENGTH_LONG).show();
                        } else {
                            // Without the authorisation flag the request carries the current
                            // auth_code, which is empty unless a code was typed earlier on this
                            // screen, and selected_reason, which is empty unless a reason was
                            // chosen.
                            phpcode_kot_cancel(auth_code);
                        }
                    }
                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * Asks the server which settlement permissions belong to the given PIN and reprints only when
     * "ser_bill_reprint_per" is "Y"; any other answer leaves the popup open with an error message.
     */
    private void getStaffCompPermission(String staffid) {
        // The PIN goes into the query string exactly as typed.
        String link = SplashScreen.main_link.concat("?check_value=getcompsettlepermission&staffid=" + staffid);
        JsonObjectRequest request6 = new JsonObjectRequest(Request.Method.GET, link, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    int success = response.getInt(TAG_SUCCESS);
                    if (success == 1) {
                        pDialog.dismiss();
                        // success 1 with "N" means the PIN is valid but lacks reprint rights;
                        // success other than 1 is shown as a generic failure in the same popup
                        // line.
                        if (response.getString("ser_bill_reprint_per").equals("Y")) {
                            dialogReprint.dismiss();
                            err_message.setVisibility(View.GONE);
                            bill_reprint(received_bill_number);
                        } else {
                            err_message.setText("No Permission");
                            err_message.setVisibility(View.VISIBLE);
                        }
                    } else {
                        err_message.setText("Something went Wrong!!!!");
                        err_message.setVisibility(View.VISIBLE);
                        pDialog.dismiss();
                    }

                } catch (JSONException e) {
                    pDialog.dismiss();
                } catch (Exception e) {
                    pDialog.dismiss();
                    Toast.makeText(Bill_No_Ordr_Settlement_Details.this, R.string.prblm_in_network, Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();
                Toast.makeText(Bill_No_Ordr_Settlement_Details.this, R.string.checkphp, Toast.LENGTH_SHORT).show();
            }
        });
        // Caching is turned off so each permission check reaches the server instead of reusing an
        // earlier answer.
        request6.setShouldCache(false);
        VolleySingleton.getInstance(this).getRequestQueue().add(request6);
    }

    // PIN validation to change the method of payment
    private void getStaffPayModeChangePermission(String staffid) {
        // Same endpoint and PIN parameter as getStaffCompPermission; only the permission key read
        // from the reply differs.
        String link = SplashScreen.main_link.concat("?check_value=getcompsettlepermission&staffid=" + staffid);
        JsonObjectRequest request6 = new JsonObjectRequest(Request.Method.GET, link, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    int success = response.getInt(TAG_SUCCESS);
                    if (success == 1) {
                        pDialog.dismiss();

                        // if the staff may change the payment mode
                        if (response.getString("ser_bill_settle_change_per").equals("Y")) {
                            dialogReprint.dismiss();
                            err_message.setVisibility(View.GONE);

                            // Change payment method
                            Intent intent = new Intent(Bill_No_Ordr_Settlement_Details.this, ChangePayment.class);
                            intent.putExtra("billno", received_bill_number);
                            // The amount sent to ChangePayment is the final_amount loaded by
                            // getSettlementDetails.
                            intent.putExtra("amount", final_amount);
                            startActivity(intent);

                        } else {
                            err_message.setText("No Permission");
                            err_message.setVisibility(View.VISIBLE);
                        }
                    } else {
                        err_message.setText("Something went Wrong!!!!");
                        err_message.setVisibility(View.VISIBLE);
                        pDialog.dismiss();
                    }

                } catch (JSONException e) {
                    pDialog.dismiss();
                } catch (Exception e) {
                    pDialog.dismiss();
                    Toast.makeText(Bill_No_Ordr_Settlement_Details.this, R.string.prblm_in_network, Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();
                Toast.makeText(Bill_No_Ordr_Settlement_Details.this, R.string.checkphp, Toast.LENGTH_SHORT).show();
            }
        });
        request6.setShouldCache(false);
        VolleySingleton.getInstance(this).getRequestQueue().add(request6);
    }

    /**
     * Loads the cancel reasons from the login base link and stores them in reason_id and
     * reason_name for authorizationClass, which this method calls on every path, including the
     * error listener.
     */
    private void getReason() {
        String link = SplashScreen.app_login.concat("?check_value=getCancelReason");
        JsonObjectRequest request4 = new JsonObjectRequest(Request.Method.GET, link, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // This endpoint reports its result under "response", not under TAG_SUCCESS.
                    int success = response.getInt("response");
                    if (success == 1) {
                        JSONArray jsonArray = response.getJSONArray("reason_details");
                        // Parsing into local arrays first means that a failure partway through
                        // goes to a catch, which sets the 100000 marker instead of leaving the
                        // fields half-filled.
                        String[] reason_id1 = new String[jsonArray.length()];
                        String[] reason_name1 = new String[jsonArray.length()];
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject c = jsonArray.getJSONObject(i);
                            reason_id1[i] = c.getString("cr_id");
                            reason_name1[i] = c.getString("cr_reason");
                        }
                        // The copy keeps reason_id and reason_name the same length, so a spinner
                        // position picked from reason_name lines up with reason_id.
                        reason_id = new String[reason_id1.length];
                        reason_name = new String[reason_id1.length];

                        for (int i = 0; i < reason_id.length; i++) {
                            reason_id[i] = reason_id1[i];
                            reason_name[i] = reason_name1[i];
                        }
                    } else {
                        // Marker for no reasons: for example, with success 0 reason_id gets length
                        // 100000, authorizationClass skips the adapter, and the spinner shows
                        // nothing.
                        reason_id = new String[100000];

                    }
                } catch (JSONException e) {
                    reason_id = new String[100000];
                    Log.e("err", "1");
                } catch (Exception e) {
                    reason_id = new String[100000];
                    Log.e("err", "2");
                }
                // Called after the try/catch so the code dialog opens whether the list loaded or
                // not.
                authorizationClass();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error the same marker is set so authorizationClass can tell there
                // is no reason list.
                reason_id = new String[100000];
                Log.e("err", "3");
                authorizationClass();
            }
        });
        request4.setShouldCache(false);
        VolleySingleton.getInstance(this).getRequestQueue().add(request4);
    }

    /**
     * Builds the cancel-code dialog: a reason spinner filled from reason_name, a code field, and
     * submit/cancel buttons, where submit sends the cancel request through phpcode_kot_cancel.
     */
    private void authorizationClass() {
        kot_cancel_Dialog = dialog_class.authorisation_kot(Bill_No_Ordr_Settlement_Details.this);
        Spinner spinner_reason = (Spinner) kot_cancel_Dialog.findViewById(R.id.regeneate_bill_spinner);
        EditText code_edit = (EditText) kot_cancel_Dialog.findViewById(R.id.code_edit);
        Button cancel_code = (Button) kot_cancel_Dialog.findViewById(R.id.cancel_code);
        Button submit_code = (Button) kot_cancel_Dialog.findViewById(R.id.submit_code);
        TextView view1 = (TextView) kot_cancel_Dialog.findViewById(R.id.err_message_code);

        // 100000 entries mark that no reasons could be loaded
        if (reason_id.length != 100000) {
            ArrayAdapter<String> adaptere = new ArrayAdapter<>(Bill_No_Ordr_Settlement_Details.this,
                    android.R.layout.simple_spinner_item, reason_name);
            adaptere.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner_reason.setAdapter(adaptere);
        }
        // Once the adapter is set, Android reports the first item as selected, so selected_reason
        // takes the first reason even if the user never opens the spinner.
        spinner_reason.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                selected_reason = adapterView.getItemAtPosition(i).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        submit_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The code is trimmed; a blank code only marks the field with an error and sends
                // nothing.
                auth_code = code_edit.getText().toString().trim();
                if (TextUtils.isEmpty(auth_code)) {
                    code_edit.setError("Enter code");
                } else {
                    phpcode_kot_cancel(auth_code);
                }
            }
        });

        // Cancel closes the dialog without sending anything.
        cancel_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                kot_cancel_Dialog.dismiss();
            }
        });
    }

    /**
     * Sends the cancel request with the bill number, staff PIN, reason, logged-in user and current
     * status; on success it closes the code dialog if one exists and marks the shared bill status
     * as Cancelled.
     */
    private void phpcode_kot_cancel(String auth_code) {
        ProgressShow ps = new ProgressShow();
        // A separate local progress dialog is used here, kept final so the callbacks can dismiss
        // it.
        final ProgressDialog pd = ps.progressDialogLoading(Bill_No_Ordr_Settlement_Details.this);
        pd.show();
        // Only the PIN and reason are passed through Uri.encode; the trailing replace turns any
        // spaces left in the rest of the link, for example in the username or status, into %20.
        String link = url.concat("?check_value=bill_cancel_authentication&billno=" + received_bill_number + "&staff_pin="
                + Uri.encode(auth_code) + "&cancel_reason=" + Uri.encode(selected_reason) + "&login_stafff=" + Login.username
                + "&bill_status=" + Bill_History.current_billstatus).replace(" ", "%20");
        JsonObjectRequest request_change_status = new JsonObjectRequest(Request.Method.GET, link, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {

                    int success = response.getInt(TAG_SUCCESS);
                    // "message" is read before success is checked, so a reply without it goes to
                    // the JSONException branch even when success is 1.
                    String message = response.getString("message");
                    if (success == 1) {
                        pd.dismiss();
                        // kot_cancel_Dialog is null when the cancel was sent directly without
                        // authorisation, because then authorizationClass never ran.
                        if (Bill_No_Ordr_Settlement_Details.this.kot_cancel_Dialog != null) {
                            Bill_No_Ordr_Settlement_Details.this.kot_cancel_Dialog.dismiss();
                        }
                        Toast.makeText(Bill_No_Ordr_Settlement_Details.this, message, Toast.LENGTH_SHORT).show();
                        // Updating the shared status makes later reprint, change or cancel taps on
                        // this screen show their refusal toasts.
                        Bill_History.current_billstatus = "Cancelled";
                    } else {
                        pd.dismiss();
                        Toast.makeText(Bill_No_Ordr_Settlement_Details.this, message, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    pd.dismiss();
                    Toast.makeText(Bill_No_Ordr_Settlement_Details.this, R.string.report_application, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    pd.dismiss();
                    Toast.makeText(Bill_No_Ordr_Settlement_Details.this, R.string.prblm_in_network, Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pd.dismiss();
                Toast.makeText(Bill_No_Ordr_Settlement_Details.this, R.string.checkphp, Toast.LENGTH_SHORT).show();
            }
        });
        request_change_status.setShouldCache(false);
        VolleySingleton.getInstance(Bill_No_Ordr_Settlement_Details.this).getRequestQueue().add(request_change_status);
    }

    /**
     * Builds the staff-selection dialog: it looks up the staff spinner, the OTP/password field,
     * the error line and the buttons, hides the send-OTP button, and then lets staffdetails load
     * the staff list into it.
     */
    private void authorizationClassold() {
        auth_Dialog = dialog_class.authorisation_kot(Bill_No_Ordr_Settlement_Details.this);
        spinner = (Spinner) auth_Dialog.findViewById(R.id.spinner_staff);
        otp = (EditText) auth_Dialog.findViewById(R.id.otp);
        reason = (EditText) auth_Dialog.findViewById(R.id.reason);
        errmessage = (TextView) auth_Dialog.findViewById(R.id.err_message);
        otp.setHint("Enter value");
        submit = (Button) auth_Dialog.findViewById(R.id.submit);
        cancel = (Button) auth_Dialog.findViewById(R.id.cancel);
        sendotp = (Button) auth_Dialog.findViewById(R.id.otp_button);
        sendotp.setVisibility(View.GONE);
        details_linear = (LinearLayout) auth_Dialog.findViewById(R.id.details_linear);
        staffdetails();
    }

    /**
     * Loads the staff allowed to authorise, fills the spinner with a leading placeholder, and
     * wires submit so a staff member with permission "Y" verifies by OTP, one with "N" verifies by
     * password, and success ends in changestatus.
     */
    private void staffdetails() {
        pDialog.show();
        String link = login_url.concat("?check_value=details_auth");
        JsonObjectRequest request_detail_auth = new JsonObjectRequest(Request.Method.GET, link, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    int success = response.getInt(TAG_SUCCESS);
                    if (success == 1) {
                        JSONArray jsonArray = response.getJSONArray("staff_details");
                        staff_id_auth = new String[jsonArray.length()];
                        staff_name_auth = new String[jsonArray.length()];
                        permission = new String[jsonArray.length()];

                        for (int t = 0; t < jsonArray.length(); t++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(t);
                            staff_id_auth[t] = (jsonObject.getString("staff_id"));
                            staff_name_auth[t] = (jsonObject.getString("staff_name"));
                            permission[t] = (jsonObject.getString("permission"));
                        }
                        pDialog.dismiss();
                        errmessage.setVisibility(View.GONE);
                        details_linear.setVisibility(View.VISIBLE);
                        // Example: with two staff, the arrays have length 3; index 0 holds the
                        // "Select Staff" placeholder and index t holds server entry t-1.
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

                        ArrayAdapter<String> adaptere = new ArrayAdapter<>(Bill_No_Ordr_Settlement_Details.this,
                                android.R.layout.simple_spinner_item, staff_name_changed);
                        adaptere.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        spinner.setAdapter(adaptere);
                        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                // Selecting the placeholder, whose permission is "", matches
                                // neither branch, so the OTP button and the hint keep whatever
                                // state the previous selection left.
                                staffId_selected = staff_id_changed[i];
                                positionselected = i;
                                if (permission_changed[i].equals("Y")) {
                                    sendotp.setVisibility(View.VISIBLE);
                                    otp.setHint("Enter otp received");
                                    // The listener reads staffId_selected when clicked, so the OTP
                                    // goes to whoever is selected at that moment.
                                    sendotp.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            SendOtp(staffId_selected);
                                        }
                                    });
                                } else if (permission_changed[i].equals("N")) {
                                    sendotp.setVisibility(View.GONE);
                                    otp.setHint("Enter user password");
                                }
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> adapterView) {
                                // Falls back to the placeholder's empty id.
                                staffId_selected = staff_id_changed[0];
                            }
                        });

                        cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                auth_Dialog.cancel();
                            }
                        });
                        submit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The field must hold non-blank text; the branch then depends on
                                // the permission at positionselected, and with the placeholder
                                // selected neither branch runs, so submit does nothing.
                                if (!otp.getText().toString().trim().equals("")
                                        && otp.getText().toString().trim().length() != 0
                                        && otp.getText().toString().trim() != null) {
                                    errmessage.setVisibility(View.GONE);
                                    if (permission_changed[positionselected].equals("Y")) {
                                        String otp_txt = otp.getText().toString().trim();
                                        // An empty secretKeyGenerated, or the text "null" from a
                                        // JSON null, means no OTP has been requested yet, so the
                                        // secret_key_not message is shown.
                                        if (!secretKeyGenerated.equals("") &&
                                                secretKeyGenerated != null && !secretKeyGenerated.equals("null")) {
                                            if (otp_txt.equals(secretKeyGenerated)) {
                                                // A matching OTP goes straight to changestatus with
                                                // the bill number; no further server check happens
                                                // on this path.
                                                changestatus(received_bill_number);
                                            } else {
                                                errmessage.setVisibility(View.VISIBLE);
                                                errmessage.setText(R.string.ipcorrectkey);
                                            }
                                        } else {
                                            errmessage.setVisibility(View.VISIBLE);
                                            errmessage.setText(R.string.secret_key_not);
                                        }

                                    } else if (permission_changed[positionselected].equals("N")) {
                                        if (!otp.getText().toString().trim().equals("")
                                                && otp.getText().toString().trim().length() != 0
                                                && otp.getText().toString().trim() != null) {
                                            String pass = otp.getText().toString().trim();
                                            // The password is checked by the server in
                                            // StaffCheck_Details, which calls changestatus only on
                                            // success.
                                            StaffCheck_Details(staffId_selected, pass);
                                        } else {
                                            errmessage.setVisibility(View.VISIBLE);
                                            errmessage.setText("Please input your password.");
                                        }
                                    }
                                } else {
                                    errmessage.setVisibility(View.VISIBLE);
                                    errmessage.setText("please input either passowrd or otp generated");
                                }

                            }
                        });

                    } else {
                        // A reply other than 1 hides the staff controls and leaves only the error
                        // text in the dialog.
                        pDialog.dismiss();
                        errmessage.setVisibility(View.VISIBLE);
                        details_linear.setVisibility(View.GONE);
                        errmessage.setText(R.string.staff_cance);
                    }
                } catch (JSONException e) {
                    pDialog.dismiss();
                    Toast.makeText(Bill_No_Ordr_Settlement_Details.this, R.string.report_application, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    pDialog.dismiss();
                    Toast.makeText(Bill_No_Ordr_Settlement_Details.this, R.string.prblm_in_network, Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(Bill_No_Ordr_Settlement_Details.this, R.string.checkphp, Toast.LENGTH_SHORT).show();
                pDialog.dismiss();
            }
        });
        request_detail_auth.setShouldCache(false);
        VolleySingleton.getInstance(Bill_No_Ordr_Settlement_Details.this).getRequestQueue().add(request_detail_auth);
    }

    /**
     * Asks the server to check a staff id and password pair; success continues to changestatus for
     * this bill, failure shows credential_mismatched in the staff dialog.
     */
    private void StaffCheck_Details(String staffId_selected, String pass) {

        String link = login_url.concat("?check_value=check_Staff&staffid=" + staffId_selected + "&password=" + pass);
        JsonObjectRequest request_staff_check = new JsonObjectRequest(Request.Method.GET, link, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    int success = response.getInt(TAG_SUCCESS);
                    if (success == 1) {
                        changestatus(received_bill_number);
                    } else {
                        errmessage.setVisibility(View.VISIBLE);
                        errmessage.setText(R.string.credential_mismatched);
                    }
                } catch (JSONException e) {
                    Toast.makeText(Bill_No_Ordr_Settlement_Details.this, R.string.report_application, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    Toast.makeText(Bill_No_Ordr_Settlement_Details.this, R.string.prblm_in_network, Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(Bill_No_Ordr_Settlement_Details.this, R.string.checkphp, Toast.LENGTH_SHORT).show();
            }
        });
        request_staff_check.setShouldCache(false);
        VolleySingleton.getInstance(Bill_No_Ordr_Settlement_Details.this).getRequestQueue().add(request_staff_check);
    }

    /**
     * Asks the server to send an OTP to the chosen staff member and keeps the returned "key" in
     * secretKeyGenerated, which is what submit compares the typed OTP against.
     */
    private void SendOtp(final String staffId_selected) {
        String link = login_url.concat("?check_value=sendotp&staffid=" + staffId_selected);
        JsonObjectRequest request_sendotp = new JsonObjectRequest(Request.Method.GET, link, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    int success = response.getInt(TAG_SUCCESS);
                    if (success == 1) {
                        secretKeyGenerated = response.getString("key");
                        Toast.makeText(Bill_No_Ordr_Settlement_Details.this, R.string.otp_sent, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(Bill_No_Ordr_Settlement_Details.this, R.string.otp_failed, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    Toast.makeText(Bill_No_Ordr_Settlement_Details.this, R.string.report_application, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    Toast.makeText(Bill_No_Ordr_Settlement_Details.this, R.string.prblm_in_network, Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(Bill_No_Ordr_Settlement_Details.this, R.string.checkphp, Toast.LENGTH_SHORT).show();
            }
        });
        request_sendotp.setShouldCache(false);
        VolleySingleton.getInstance(Bill_No_Ordr_Settlement_Details.this).getRequestQueue().add(request_sendotp);
    }

    /**
     * Callers pass received_bill_number here, so the parameter value becomes billnum; on success
     * the screen returns to Bill_History and closes itself.
     */
    private void changestatus(String staffId_selected) {
        String link = url.concat("?check_value=change_status&billnum=" + staffId_selected);
        JsonObjectRequest request_change_status = new JsonObjectRequest(Request.Method.GET, link, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {

                    int success = response.getInt(TAG_SUCCESS);
                    if (success == 1) {
                        Toast.makeText(Bill_No_Ordr_Settlement_Details.this, R.string.bill_cancelled, Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(Bill_No_Ordr_Settlement_Details.this, Bill_History.class);
                        startActivity(intent);
                        // finish() removes this screen, so Back from the new Bill_History does not
                        // come back to the cancelled bill.
                        finish();
                    } else {
                        Toast.makeText(Bill_No_Ordr_Settlement_Details.this, R.string.failed_to_cancel, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    Toast.makeText(Bill_No_Ordr_Settlement_Details.this, R.string.report_application, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    Toast.makeText(Bill_No_Ordr_Settlement_Details.this, R.string.prblm_in_network, Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(Bill_No_Ordr_Settlement_Details.this, R.string.checkphp, Toast.LENGTH_SHORT).show();
            }
        });
        request_change_status.setShouldCache(false);
        VolleySingleton.getInstance(Bill_No_Ordr_Settlement_Details.this).getRequestQueue().add(request_change_status);

    }

    /**
     * Asks the server to reprint this bill for the branch in SplashScreen.branchid; the reply only
     * decides which toast appears.
     */
    private void bill_reprint(String received_bill_number) {
        String link = url.concat("?check_value=bill_reprint&bill_num=" + received_bill_number + "&branchid=" + SplashScreen.branchid);
        JsonObjectRequest request_bill_reprint = new JsonObjectRequest(Request.Method.GET, link, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    int success = response.getInt(TAG_SUCCESS);
                    if (success == 1) {
                        Toast.makeText(Bill_No_Ordr_Settlement_Details.this, R.string.reprinted, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(Bill_No_Ordr_Settlement_Details.this, R.string.reprint_failed, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    Toast.makeText(Bill_No_Ordr_Settlement_Details.this, R.string.report_application, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    Toast.makeText(Bill_No_Ordr_Settlement_Details.this, R.string.prblm_in_network, Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(Bill_No_Ordr_Settlement_Details.this, R.string.checkphp, Toast.LENGTH_SHORT).show();
            }
        });
        request_bill_reprint.setShouldCache(false);
        VolleySingleton.getInstance(Bill_No_Ordr_Settlement_Details.this).getRequestQueue().add(request_bill_reprint);

    }

    /**
     * Entry point for loading: with a network and a non-empty bill number it sets the header and
     * starts both requests, and their replies may arrive in either order because each fills only
     * its own views.
     */
    private void getDetails(String received_bill_number) {
        if (check_network.isNetworkAvailable(Bill_No_Ordr_Settlement_Details.this)) {
            if (!received_bill_number.equals("")) {
                TextView bill_number = (TextView) findViewById(R.id.bill_number);
                bill_number.setText("Bill No - ".concat(received_bill_number));
                getAllDetails(received_bill_number);
                getSettlementDetails(received_bill_number);
            } else {
                Toast.makeText(Bill_No_Ordr_Settlement_Details.this, R.string.bill_no_selected, Toast.LENGTH_SHORT).show();
            }
        } else
            Toast.makeText(Bill_No_Ordr_Settlement_Details.this, R.string.no_network, Toast.LENGTH_SHORT).show();
    }

    /**
     * Loads the payment figures for the bill into the amount labels and fields; onResume calls it
     * again, so the labels refresh after returning from ChangePayment.
     */
    private void getSettlementDetails(String received_bill_number) {
        String link = url.concat("?check_value=settlement_details&bill_num=" + received_bill_number);
        JsonObjectRequest request_settelment = new JsonObjectRequest(Request.Method.GET, link, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {

                    int success = response.getInt(TAG_SUCCESS);
                    if (success == 1) {
                        payment_mode = response.getString("payment_mode");
                        final_amount = response.getString("final_amount");
                        amount_paid = response.getString("amount_paid");
                        balance_amount = response.getString("balance_amount");
                        bm_transactionamount = response.getString("bm_transactionamount");
                        // A JSON null comes back from getString as the text "null", so this skips
                        // the Payment Mode label in that case; the amount labels have no such
                        // check and show "null" as text.
                        if (!payment_mode.equals("null") && payment_mode != null) {
                            TextView pay_mode = (TextView) findViewById(R.id.payment_mode);
                            pay_mode.setText("Payment Mode - ".concat(payment_mode));
                        }
                        TextView final_amount_txt = (TextView) findViewById(R.id.final_amount);
                        final_amount_txt.setText("Amount - ".concat(final_amount));
                        TextView amount_paid_txt = (TextView) findViewById(R.id.amount_paid);
                        amount_paid_txt.setText("Paid Cash - ".concat(amount_paid));
                        TextView paid_card_txt = (TextView) findViewById(R.id.paid_card);
                        paid_card_txt.setText("Paid Card - ".concat(bm_transactionamount));
                        TextView balance_amount_txt = (TextView) findViewById(R.id.balance_amount);
                        balance_amount_txt.setText("Balance Amount - ".concat(balance_amount));
                    } else {
                        Toast.makeText(Bill_No_Ordr_Settlement_Details.this, R.string.no_settlement, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    Toast.makeText(Bill_No_Ordr_Settlement_Details.this, R.string.report_application, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    Toast.makeText(Bill_No_Ordr_Settlement_Details.this, R.string.prblm_in_network, Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(Bill_No_Ordr_Settlement_Details.this, R.string.checkphp, Toast.LENGTH_SHORT).show();
            }
        });
        request_settelment.setShouldCache(false);
        VolleySingleton.getInstance(Bill_No_Ordr_Settlement_Details.this).getRequestQueue().add(request_settelment);

    }

    /**
     * Loads the bill's line items and total, turns each item into a Bill_Details, and installs a
     * new Order_Settle_Details adapter on the RecyclerView.
     */
    private void getAllDetails(String received_bill_number) {

        String link = url.concat("?check_value=order_settle_deails&bill_num=" + received_bill_number + "&branchid=" + SplashScreen.branchid);
        JsonObjectRequest request_order_settle = new JsonObjectRequest(Request.Method.GET, link, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    int success = response.getInt(TAG_SUCCESS);
                    if (success == 1) {
                        tot_amount = (response.getInt("final_tot"));
                        // The item array is read from the key
                        // "Bill_No_Ordr_Settlement_Details_details".
                        JSONArray branch_details = response.getJSONArray("Bill_No_Ordr_Settlement_Details_details");
                        menu_name = new String[branch_details.length()];
                        menu_portion = new String[branch_details.length()];
                        menu_rate = new String[branch_details.length()];
                        menu_qty = new String[branch_details.length()];
                        for (int i = 0; i < branch_details.length(); i++) {
                            JSONObject c = branch_details.getJSONObject(i);
                            menu_name[i] = (c.getString("menu_name"));
                            menu_portion[i] = (c.getString("portion_name"));
                            menu_rate[i] = (c.getString("menu_rate"));
                            menu_qty[i] = (c.getString("menu_qty"));

                        }
                        // A new list and a new adapter are made for every reply, so a repeated
                        // load replaces the rows rather than adding to them.
                        bill_detailses = new ArrayList<>();
                        for (int i = 0; i < menu_name.length; i++) {
                            Bill_Details bill_details = new Bill_Details(menu_name[i], menu_portion[i], menu_rate[i], menu_qty[i]);
                            bill_detailses.add(bill_details);
                        }
                        TextView tot_amount_txt = (TextView) findViewById(R.id.tot_amount);
                        tot_amount_txt.setText("Total Amount - " + tot_amount);
                        order_settle_details = new Order_Settle_Details(Bill_No_Ordr_Settlement_Details.this, bill_detailses);
                        // setHasFixedSize(false) lets the RecyclerView resize itself as rows
                        // change.
                        recyclerView.setHasFixedSize(false);
                        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(Bill_No_Ordr_Settlement_Details.this);
                        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                        recyclerView.setLayoutManager(linearLayoutManager);
                        recyclerView.setAdapter(order_settle_details);

                    } else {
                        Toast.makeText(Bill_No_Ordr_Settlement_Details.this, R.string.no_details, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    Toast.makeText(Bill_No_Ordr_Settlement_Details.this, R.string.report_application, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    Toast.makeText(Bill_No_Ordr_Settlement_Details.this, R.string.prblm_in_network, Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(Bill_No_Ordr_Settlement_Details.this, R.string.checkphp, Toast.LENGTH_SHORT).show();
            }
        });
        request_order_settle.setShouldCache(false);
        VolleySingleton.getInstance(Bill_No_Ordr_Settlement_Details.this).getRequestQueue().add(request_order_settle);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the toolbar's up arrow is handled; it goes through onBackPressed so up and back
        // behave the same, and the item is still passed to super afterwards.
        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Opens a new Bill_History screen and finishes this one, instead of just popping back.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(Bill_No_Ordr_Settlement_Details.this, Bill_History.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onResume() {
        // onResume also runs right after onCreate, so on first launch the settlement details are
        // requested twice: once from getDetails and once here.
        super.onResume();
        // Only the settlement figures are refreshed here; the item list is loaded once, from
        // onCreate.
        if (check_network.isNetworkAvailable(Bill_No_Ordr_Settlement_Details.this)) {
            getSettlementDetails(received_bill_number);
        }
    }

    /**
     * RecyclerView adapter that shows one row per Bill_Details, working directly on the list it is
     * given.
     */
    class Order_Settle_Details extends RecyclerView.Adapter<Order_Settle_Details.OnBindHolder> {

        /**
         * This is the same list object that getAllDetails builds and passes in.
         */
        List<Bill_Details> my_bill_detailses;
        Context context;

        public Order_Settle_Details(Bill_No_Ordr_Settlement_Details bill_no_ordr_settlement_details, List<Bill_Details> bill_detailses) {
            context = bill_no_ordr_settlement_details;
            my_bill_detailses = bill_detailses;
        }

        @Override
        public OnBindHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // Rows come from order_settlement_child_details, inflated without attaching because
            // the RecyclerView adds them itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_settlement_child_details, parent, false);
            return new OnBindHolder(view);
        }

        @Override
        public void onBindViewHolder(OnBindHolder holder, int position) {
            // Each value is trimmed before display; the view named rate shows the portion name and
            // the view named tot shows the menu rate.
            holder.name.setText(my_bill_detailses.get(position).getMenu_name().trim());
            holder.qty.setText(my_bill_detailses.get(position).getMenu_qty().trim());
            holder.rate.setText(my_bill_detailses.get(position).getMenu_portion().trim());
            holder.tot.setText(my_bill_detailses.get(position).getMenu_rate().trim());
        }

        @Override
        public int getItemCount() {
            // The row count follows the size of the list passed in.
            return my_bill_detailses.size();
        }

        /**
         * Caches the four TextViews of a row so binding does not look them up again; tot is bound
         * to the view with id amount.
         */
        class OnBindHolder extends RecyclerView.ViewHolder {
            TextView name, qty, rate, tot;

            public OnBindHolder(View convertview) {
                super(convertview);
                name = (TextView) convertview.findViewById(R.id.name);
                qty = (TextView) convertview.findViewById(R.id.qty);
                rate = (TextView) convertview.findViewById(R.id.rate);
                tot = (TextView) convertview.findViewById(R.id.amount);

            }
        }
    }
}
