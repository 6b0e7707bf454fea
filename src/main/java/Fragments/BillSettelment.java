package Fragments;

import Items.Paymode;

import Support_Class.Check_Network;
import Support_Class.ProgressShow;
import Support_Class.VolleySingleton;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
 * Page 2 of Settelment: settles the bill chosen on page 0 (TableOrders.bill_number_selected,
 * total_amount_to_pay), authorised by the staff in Login.payment_login. The payment modes come
 * from drop_down_details_change_payment, as in ChangePayment; bill_settle takes the parameters of
 * ChangePayment's bill_settel_change. A settled bill returns the pager to page 0.
 */
public class BillSettelment extends Fragment {
    String url = SplashScreen.app_login;
    View rootView;
    TextView bill_number, total_amount, balance_amount;
    EditText amount_paid;
    Spinner spinner;
    List<Paymode> paymodes = new ArrayList<>();
    Paymode mode_selected;
    ProgressShow progressShow = new ProgressShow();
    ProgressDialog pDialog;
    Check_Network checkInternet = new Check_Network();

    public BillSettelment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.bill_settle, container, false);
        bill_number = (TextView) rootView.findViewById(R.id.bill_number);
        total_amount = (TextView) rootView.findViewById(R.id.total_amount);
        balance_amount = (TextView) rootView.findViewById(R.id.balance_amount);
        amount_paid = (EditText) rootView.findViewById(R.id.amount_paid);
        spinner = (Spinner) rootView.findViewById(R.id.spinner);

        // The balance follows the amount typed.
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
                    double balance = Double.parseDouble(s.toString().trim()) - Double.parseDouble(TableOrders.total_amount_to_pay);
                    balance_amount.setText("Balance - ".concat(String.format("%.2f", balance)));
                } catch (Exception e) {
                    balance_amount.setText("");
                }
            }
        });

        Button settle_order = (Button) rootView.findViewById(R.id.settle_order);
        settle_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TableOrders.bill_number_selected.equals("")) {
                    Toast.makeText(getActivity(), R.string.select_bill, Toast.LENGTH_SHORT).show();
                } else if (checkInternet.isNetworkAvailable(getActivity())) {
                    settle();
                } else {
                    Toast.makeText(getActivity(), R.string.no_network, Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Reached from page 0 the pager makes this page visible before its view exists.
        if (getUserVisibleHint()) {
            load();
        }
        return rootView;
    }

    /**
     * Like OrderDetails, this page loads when it becomes visible: the pager creates it before a
     * bill is chosen on page 0.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && rootView != null) {
            load();
        }
    }

    private void load() {
        amount_paid.setText("");
        if (TableOrders.bill_number_selected.equals("")) {
            Toast.makeText(getActivity(), R.string.select_bill, Toast.LENGTH_SHORT).show();
            bill_number.setText("");
            total_amount.setText("");
        } else {
            bill_number.setText("Bill no - ".concat(TableOrders.bill_number_selected));
            total_amount.setText("Total amount - ".concat(TableOrders.total_amount_to_pay));
            if (checkInternet.isNetworkAvailable(getActivity())) {
                getPaymodes();
            } else {
                Toast.makeText(getActivity(), R.string.no_network, Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void getPaymodes() {
        pDialog = progressShow.progressDialogLoading(getActivity());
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
                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, drop_value);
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
                        Toast.makeText(getActivity(), R.string.no_modes_defined, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    Toast.makeText(getActivity(), R.string.modes_failed, Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();
                Toast.makeText(getActivity(), R.string.checkphp, Toast.LENGTH_SHORT).show();
            }
        });
        request.setShouldCache(false);
        VolleySingleton.getInstance(getActivity()).getRequestQueue().add(request);
    }

    private void settle() {
        String paid = amount_paid.getText().toString().trim();
        if (mode_selected == null) {
            Toast.makeText(getActivity(), R.string.no_modes_defined, Toast.LENGTH_SHORT).show();
        } else if (paid.equals("") || paid.equals(".") || Double.parseDouble(paid) <= 0) {
            Toast.makeText(getActivity(), R.string.provide_greater_zero, Toast.LENGTH_SHORT).show();
        } else if (Double.parseDouble(paid) < Double.parseDouble(TableOrders.total_amount_to_pay)) {
            Toast.makeText(getActivity(), R.string.insuficinet_amnt, Toast.LENGTH_SHORT).show();
        } else {
            String balance = String.valueOf(Double.parseDouble(paid) - Double.parseDouble(TableOrders.total_amount_to_pay));
            PassDetailsForBillSettlement(TableOrders.bill_number_selected, SplashScreen.branchid, "" + mode_selected.getPay_int_id(), paid, balance);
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
                        Toast.makeText(getActivity(), response.getString("message"), Toast.LENGTH_SHORT).show();
                        TableOrders.bill_number_selected = "";
                        TableOrders.total_amount_to_pay = "";
                        Settelment.viewPager.setCurrentItem(0);
                    } else {
                        Toast.makeText(getActivity(), R.string.failed_to_settel, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    Toast.makeText(getActivity(), R.string.err_in_parsing_data, Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();
                Toast.makeText(getActivity(), R.string.checkphp, Toast.LENGTH_SHORT).show();
            }
        });
        request.setShouldCache(false);
        // Sent once: a retry could settle the bill twice.
        request.setRetryPolicy(new DefaultRetryPolicy(0, 0, 1.0f));
        VolleySingleton.getInstance(getActivity()).getRequestQueue().add(request);
    }
}
