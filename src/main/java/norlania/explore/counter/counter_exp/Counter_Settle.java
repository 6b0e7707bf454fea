package norlania.explore.counter.counter_exp;

import Items.Paymode;

import Support_Class.Check_Network;
import Support_Class.ProgressShow;
import Support_Class.VolleySingleton;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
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
 * Settles the counter bill in the "billno" extra: its amount comes from bill_detials_cs, the
 * payment modes from drop_down_details_change_payment, and bill_settle records the payment. Then
 * counter sales opens again.
 */
public class Counter_Settle extends AppCompatActivity {
    String billno;
    String url = SplashScreen.app_login;
    String tot_amount_received = "";
    TextView bill_number, total_amount, balance_amount;
    EditText amount_paid;
    Spinner spinner;
    List<Paymode> paymodes = new ArrayList<>();
    Paymode mode_selected;
    ProgressShow progressShow = new ProgressShow();
    ProgressDialog pDialog;
    Check_Network checkInternet = new Check_Network();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bill_settle);
        billno = getIntent().getStringExtra("billno");
        pDialog = progressShow.progressDialogLoading(this);
        pDialog.dismiss();

        bill_number = (TextView) findViewById(R.id.bill_number);
        total_amount = (TextView) findViewById(R.id.total_amount);
        balance_amount = (TextView) findViewById(R.id.balance_amount);
        amount_paid = (EditText) findViewById(R.id.amount_paid);
        spinner = (Spinner) findViewById(R.id.spinner);
        bill_number.setText("Bill no - ".concat(billno));

        if (checkInternet.isNetworkAvailable(Counter_Settle.this)) {
            getBillAmount();
        } else {
            Toast.makeText(Counter_Settle.this, R.string.no_network, Toast.LENGTH_SHORT).show();
        }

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
                    double balance = Double.parseDouble(s.toString().trim()) - Double.parseDouble(tot_amount_received);
                    balance_amount.setText("Balance - ".concat(String.format("%.2f", balance)));
                } catch (Exception e) {
                    balance_amount.setText("");
                }
            }
        });

        Button settle_order = (Button) findViewById(R.id.settle_order);
        settle_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkInternet.isNetworkAvailable(Counter_Settle.this)) {
                    settle();
                } else {
                    Toast.makeText(Counter_Settle.this, R.string.no_network, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void getBillAmount() {
        pDialog.show();
        String link = url + "?check_value=bill_detials_cs&bill_number=" + billno;
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, link, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response.getInt("success") == 50) {
                        tot_amount_received = response.getString("total");
                        total_amount.setText("Total amount - ".concat(tot_amount_received));
                        getPaymodes();
                    } else {
                        pDialog.dismiss();
                        Toast.makeText(Counter_Settle.this, R.string.select_bill, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    pDialog.dismiss();
                    Toast.makeText(Counter_Settle.this, R.string.err_in_parsing_data, Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();
                Toast.makeText(Counter_Settle.this, R.string.checkphp, Toast.LENGTH_SHORT).show();
            }
        });
        request.setShouldCache(false);
        VolleySingleton.getInstance(this).getRequestQueue().add(request);
    }

    private void getPaymodes() {
        String link = url + "?check_value=drop_down_details_change_payment";
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, link, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                pDialog.dismiss();
                try {
                    if (response.getInt("success") == 1) {
                        JSONArray jsonArray = response.getJSONArray("drop_array");
                        paymodes.clear();
                        List<String> drop_value = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject ch = jsonArray.getJSONObject(i);
                            paymodes.add(new Paymode(ch.getString("drop_id"), ch.getInt("drop_int_id"), ch.getString("drop_value")));
                            drop_value.add(ch.getString("drop_value"));
                        }
                        mode_selected = paymodes.get(0);
                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(Counter_Settle.this, android.R.layout.simple_spinner_dropdown_item, drop_value);
                        adapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
                        spinner.setAdapter(adapter);
                        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                mode_selected = paymodes.get(position);
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {
                                mode_selected = paymodes.get(0);
                            }
                        });
                    } else {
                        Toast.makeText(Counter_Settle.this, R.string.no_modes_defined, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    Toast.makeText(Counter_Settle.this, R.string.modes_failed, Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();
                Toast.makeText(Counter_Settle.this, R.string.checkphp, Toast.LENGTH_SHORT).show();
            }
        });
        request.setShouldCache(false);
        VolleySingleton.getInstance(this).getRequestQueue().add(request);
    }

    private void settle() {
        String paid = amount_paid.getText().toString().trim();
        if (mode_selected == null) {
            Toast.makeText(Counter_Settle.this, R.string.no_modes_defined, Toast.LENGTH_SHORT).show();
        } else if (paid.equals("") || paid.equals(".") || Double.parseDouble(paid) <= 0) {
            Toast.makeText(Counter_Settle.this, R.string.provide_greater_zero, Toast.LENGTH_SHORT).show();
        } else if (Double.parseDouble(paid) < Double.parseDouble(tot_amount_received)) {
            Toast.makeText(Counter_Settle.this, R.string.insuficinet_amnt, Toast.LENGTH_SHORT).show();
        } else {
            String balance = String.valueOf(Double.parseDouble(paid) - Double.parseDouble(tot_amount_received));
            PassDetailsForBillSettlement(billno, SplashScreen.branchid, "" + mode_selected.getPay_int_id(), paid, balance);
        }
    }

    // Same parameters as ChangePayment's bill_settel_change; the single amount field goes as the
    // amount paid, and the fields of the other modes stay empty.
    private void PassDetailsForBillSettlement(String bill_number_topass, String branchid_topass, String payment_mode_topass,
                                              String amountpaid_topass, String balance_amount_topass) {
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
                    if (response.getInt("success") == 1) {
                        Toast.makeText(Counter_Settle.this, response.getString("message"), Toast.LENGTH_SHORT).show();
                        onBackPressed();
                    } else {
                        Toast.makeText(Counter_Settle.this, R.string.failed_to_settel, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    Toast.makeText(Counter_Settle.this, R.string.err_in_parsing_data, Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();
                Toast.makeText(Counter_Settle.this, R.string.checkphp, Toast.LENGTH_SHORT).show();
            }
        });
        request.setShouldCache(false);
        // Sent once: a retry could settle the bill twice.
        request.setRetryPolicy(new DefaultRetryPolicy(0, 0, 1.0f));
        VolleySingleton.getInstance(this).getRequestQueue().add(request);
    }

    // Back and a settled bill both return to counter sales, the screen this one replaced.
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(Counter_Settle.this, Counter_Sales.class);
        startActivity(intent);
        finish();
    }
}
