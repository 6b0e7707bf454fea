/*
 * Drives a bill-settlement form inside an already inflated view. The constructor binds the views
 * and wires the amount watcher and the settle button. bill sets the bill number and total, and
 * getPaymodes fills the spinner from the server. The button validates the typed amount before
 * sending one GET request. billno, total and mode_selected are shared by the watcher, the button
 * and the network callbacks, so bill and getPaymodes must both have run before a settle can go
 * through.
 */
package Support_Class;

import Items.Paymode;

import android.app.ProgressDialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import norlania.explore.counter.counter_exp.Login;
import norlania.explore.counter.counter_exp.R;
import norlania.explore.counter.counter_exp.SplashScreen;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The bill_settle form that BillSettelment and Counter_Settle share: the payment modes come from
 * drop_down_details_change_payment, as in ChangePayment, the balance follows the amount typed, and
 * bill_settle takes the parameters of ChangePayment's bill_settel_change.
 */
public class SettleForm {

    /** What the screen does once the bill is settled. */
    public interface Settled {
        void onSettled();
    }

    /**
     * Read once, when the object is built; every request appends check_value and its parameters to
     * it.
     */
    String url = SplashScreen.app_login;
    Context context;
    Settled settled;
    TextView bill_number, total_amount, balance_amount;
    EditText amount_paid;
    Spinner spinner;
    List<Paymode> paymodes = new ArrayList<>();
    Paymode mode_selected;
    Check_Network checkInternet = new Check_Network();
    /**
     * Public, so the host can show or dismiss it. Every network callback dismisses it, but only
     * the settle request shows it here.
     */
    public ProgressDialog pDialog;
    /**
     * Starting empty makes the button treat the form as having no bill until bill is called.
     */
    String billno = "", total = "";

    public SettleForm(Context context, View root, Settled settled) {
        this.context = context;
        this.settled = settled;
        pDialog = new ProgressShow().progressDialogLoading(context);
        pDialog.dismiss();
        bill_number = (TextView) root.findViewById(R.id.bill_number);
        total_amount = (TextView) root.findViewById(R.id.total_amount);
        balance_amount = (TextView) root.findViewById(R.id.balance_amount);
        amount_paid = (EditText) root.findViewById(R.id.amount_paid);
        spinner = (Spinner) root.findViewById(R.id.spinner);

        // The balance follows the amount typed, once the bill's amount is known.
        amount_paid.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // total is "" until bill supplies a number, so parseDouble throws and the
                    // catch blanks the balance; the same happens while the field is empty or holds
                    // ".". With total "250" and "300" typed, the label reads Balance - 50.00; with
                    // "200" it reads Balance - -50.00. String.format uses the device locale, so
                    // the decimal separator can be a comma.
                    double balance = Double.parseDouble(s.toString().trim()) - Double.parseDouble(total);
                    balance_amount.setText("Balance - ".concat(String.format("%.2f", balance)));
                } catch (Exception e) {
                    balance_amount.setText("");
                }
            }
        });

        root.findViewById(R.id.settle_order).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked before the network call so that settle, which parses total, is never
                // reached without a bill.
                if (billno.equals("")) {
                    Toast.makeText(SettleForm.this.context, R.string.select_bill, Toast.LENGTH_SHORT).show();
                } else if (checkInternet.isNetworkAvailable(SettleForm.this.context)) {
                    settle();
                } else {
                    Toast.makeText(SettleForm.this.context, R.string.no_network, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /** The bill to settle; an empty number clears the form. */
    public void bill(String billno, String total) {
        this.billno = billno;
        this.total = total;
        // Clearing the field fires the watcher, which now works against the new total and so
        // blanks the balance.
        amount_paid.setText("");
        // An empty number or total blanks its label instead of showing a bare prefix.
        bill_number.setText(billno.equals("") ? "" : "Bill no - ".concat(billno));
        total_amount.setText(total.equals("") ? "" : "Total amount - ".concat(total));
    }

    /** Loads the payment modes into the spinner; dismisses the progress dialog when answered. */
    public void getPaymodes() {
        // Sent without showing pDialog. The callbacks still dismiss it, which covers a host that
        // showed it before calling.
        String link = url + "?check_value=drop_down_details_change_payment";
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, link, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                pDialog.dismiss();
                try {
                    if (response.getInt("success") == 1) {
                        JSONArray jsonArray = response.getJSONArray("drop_array");
                        // Rebuilt on each reply, so repeated loads do not pile up modes. paymodes
                        // and drop_value stay index-aligned, which onItemSelected relies on.
                        paymodes.clear();
                        List<String> drop_value = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject ch = jsonArray.getJSONObject(i);
                            // A missing key or a wrong type throws JSONException, which ends the
                            // loop. Entries added before the bad one stay in paymodes, but the
                            // spinner is not updated.
                            paymodes.add(new Paymode(ch.getString("drop_id"), ch.getInt("drop_int_id"), ch.getString("drop_value")));
                            drop_value.add(ch.getString("drop_value"));
                        }
                        // Set before the listener exists, so settle has a mode even if no
                        // selection event arrives. An empty array leaves null, which settle
                        // rejects.
                        mode_selected = paymodes.isEmpty() ? null : paymodes.get(0);
                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_dropdown_item, drop_value);
                        adapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
                        spinner.setAdapter(adapter);
                        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                mode_selected = paymodes.get(position);
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {
                                mode_selected = paymodes.isEmpty() ? null : paymodes.get(0);
                            }
                        });
                    } else {
                        // Any success value other than 1 leaves the spinner contents and
                        // mode_selected as they were.
                        Toast.makeText(context, R.string.no_modes_defined, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    Toast.makeText(context, R.string.modes_failed, Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();
                Toast.makeText(context, R.string.checkphp, Toast.LENGTH_SHORT).show();
            }
        });
        // Caching is off so each load asks the server for the current modes.
        request.setShouldCache(false);
        VolleySingleton.getInstance(context).getRequestQueue().add(request);
    }

    private void settle() {
        String paid = amount_paid.getText().toString().trim();
        // Checked first, so a missing or empty mode list stops the settle before any amount
        // parsing.
        if (mode_selected == null) {
            Toast.makeText(context, R.string.no_modes_defined, Toast.LENGTH_SHORT).show();
        } else if (paid.equals("") || paid.equals(".") || Double.parseDouble(paid) <= 0) {
            Toast.makeText(context, R.string.provide_greater_zero, Toast.LENGTH_SHORT).show();
        } else if (Double.parseDouble(paid) < Double.parseDouble(total)) {
            Toast.makeText(context, R.string.insuficinet_amnt, Toast.LENGTH_SHORT).show();
        } else {
            // String.valueOf gives text such as "50.0", not rounded to two places like the label,
            // and that text is sent as is.
            String balance = String.valueOf(Double.parseDouble(paid) - Double.parseDouble(total));
            // The server receives the integer id of the mode, not its display text or drop_id.
            PassDetailsForBillSettlement(billno, SplashScreen.branchid, "" + mode_selected.getPay_int_id(), paid, balance);
        }
    }

    // Same parameters as ChangePayment's bill_settel_change; the single amount field goes as the
    // amount paid, and the fields of the other modes stay empty.
    private void PassDetailsForBillSettlement(String bill_number_topass, String branchid_topass, String payment_mode_topass,
                                              String amountpaid_topass, String balance_amount_topass) {
        // Stays up, non-cancelable, until one of the callbacks runs, so settle cannot be tapped
        // again while the request is out.
        pDialog.show();
        String url_to_pass = url + "?check_value=bill_settle"
                + "&bill_number_topass=" + bill_number_topass + "&branchid_topass=" + branchid_topass + "&payment_mode_topass=" + payment_mode_topass + "&amountpaid_topass=" + amountpaid_topass
                + "&transaction_amount_topass=&card_bank_topass=&complimentary_topass=&remarks_topass=&voucherid_topass=&couponcompany_topass="
                + "&coupon_amount_topass=&cheque_no_topass=&cheque_bankname_topass=&chequeamount_topass=&credittypes_topass=&credit_master_topass="
                + "&credit_amount_topass=&balance_amount_topass=" + balance_amount_topass + "&complimentary_staffid_topass="
                + "&auth_staff_id=&auth_secret_key=&login_id=" + Login.staffid + "&reason=";
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url_to_pass, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                pDialog.dismiss();
                try {
                    // A failure reply or a parse error leaves billno, total and the typed amount
                    // as they are, so the same bill can be sent again.
                    if (response.getInt("success") == 1) {
                        Toast.makeText(context, response.getString("message"), Toast.LENGTH_SHORT).show();
                        settled.onSettled();
                    } else {
                        Toast.makeText(context, R.string.failed_to_settel, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    Toast.makeText(context, R.string.err_in_parsing_data, Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();
                Toast.makeText(context, R.string.checkphp, Toast.LENGTH_SHORT).show();
            }
        });
        request.setShouldCache(false);
        // Sent once: a retry could settle the bill twice.
        request.setRetryPolicy(new DefaultRetryPolicy(0, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(context).getRequestQueue().add(request);
    }
}
