/*
 * Settles one bill through a shared SettleForm: onCreate binds the form to this layout with an
 * empty amount, then, when a network is present, fetches the bill total and passes it back to the
 * form before calling its getPaymodes step. The form's progress dialog is opened here, and every
 * failure path below dismisses it. The form's settled callback and Back both leave through
 * onBackPressed.
 */
package norlania.explore.counter.counter_exp;

import Support_Class.Check_Network;
import Support_Class.SettleForm;
import Support_Class.VolleySingleton;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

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
    SettleForm form;
    Check_Network checkInternet = new Check_Network();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bill_settle);
        billno = getIntent().getStringExtra("billno");
        form = new SettleForm(this, findViewById(android.R.id.content), new SettleForm.Settled() {
            @Override
            public void onSettled() {
                // A finished settlement takes the same exit as the Back key.
                onBackPressed();
            }
        });
        // The form is first given the bill number with an empty total; the server's total replaces
        // it once the response arrives.
        form.bill(billno, "");

        // Without a network only a toast shows, no request is sent and the form keeps its empty
        // amount.
        if (checkInternet.isNetworkAvailable(Counter_Settle.this)) {
            getBillAmount();
        } else {
            Toast.makeText(Counter_Settle.this, R.string.no_network, Toast.LENGTH_SHORT).show();
        }
    }

    private void getBillAmount() {
        form.pDialog.show();
        // For bill 12 the query becomes ?check_value=bill_detials_cs&bill_number=12, appended to
        // SplashScreen.app_login.
        String link = url + "?check_value=bill_detials_cs&bill_number=" + billno;
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, link, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Only a success value of 50 counts as a found bill; any other number, such as
                    // 0, dismisses the dialog and asks for a bill to be chosen.
                    if (response.getInt("success") == 50) {
                        form.bill(billno, response.getString("total"));
                        // The dialog is not dismissed on this path, so getPaymodes runs while it
                        // still shows.
                        form.getPaymodes();
                    } else {
                        form.pDialog.dismiss();
                        Toast.makeText(Counter_Settle.this, R.string.select_bill, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    form.pDialog.dismiss();
                    Toast.makeText(Counter_Settle.this, R.string.err_in_parsing_data, Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures, timeouts and HTTP error codes all take this path.
                form.pDialog.dismiss();
                Toast.makeText(Counter_Settle.this, R.string.checkphp, Toast.LENGTH_SHORT).show();
            }
        });
        // Caching is off, so each opening reads the current total.
        request.setShouldCache(false);
        VolleySingleton.getInstance(this).getRequestQueue().add(request);
    }

    // Back and a settled bill both return to counter sales, the screen this one replaced.
    @Override
    public void onBackPressed() {
        // Finishing after the start keeps this screen off the back stack.
        Intent intent = new Intent(Counter_Settle.this, Counter_Sales.class);
        startActivity(intent);
        finish();
    }
}
