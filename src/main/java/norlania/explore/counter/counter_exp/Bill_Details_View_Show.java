/*
 * Shows the header details of one bill and the KOT numbers of its orders, fetched in two chained
 * stages through the shared Volley queue. onCreate binds the TextViews and reads the "bill no"
 * extra; when it is non-empty and a network is available, getBillMaster requests the bill's master
 * record and fills the *_txt fields and views from it. getBillMaster then passes the
 * comma-separated order numbers to getKotnumbers, which sends one KOT request per order. Each
 * reply appends its KOTs to kot_number_txt and increments len; when len reaches the number of
 * orders, the combined text is shown and the progress dialog is closed. Two layout links either go
 * back or open Bill_No_Ordr_Settlement_Details with the bill number returned by the server.
 */
package norlania.explore.counter.counter_exp;

import Support_Class.Check_Network;
import Support_Class.ProgressShow;
import Support_Class.VolleySingleton;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Bill_Details_View_Show extends AppCompatActivity {
    Check_Network check_network = new Check_Network();
    /**
     * Base endpoint, read from SplashScreen.main_link when this activity object is created; each
     * request appends its own check_value query.
     */
    String url = SplashScreen.main_link;
    TextView table_num,status,bill_no,date_entered,entered_time,sub_total,tot_pax,cancel_amnt,srvc_chrg,srvc_tax,vat,discnt_val,final_tot,last_print,printed,floo_id,day_close,order_number, kot_number;
    /**
     * Only kot_number_txt is initialised to "" (the others are null until the master response
     * arrives). The equals("") check in getKotValues relies on that.
     */
    String table_num_txt,status_txt,bill_no_txt,date_entered_txt,entered_time_txt,sub_total_txt,tot_pax_txt,cancel_amnt_txt,srvc_chrg_txt,srvc_tax_txt,vat_txt,discnt_val_txt,final_tot_txt,last_print_txt,printed_txt,floo_id_txt,day_close_txt,order_number_txt, kot_number_txt = "";
    /**
     * Created once in onCreate and reused by getBillMaster. Every failure path and the final KOT
     * reply dismiss it.
     */
    ProgressDialog pDialog;
    ProgressShow progressShow = new ProgressShow();
    /**
     * numbers holds the order numbers split from the master response. kotlist is overwritten by
     * each KOT reply. len counts the KOT replies that succeeded in the current batch.
     */
    String[] kotlist,numbers;
    int len = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_bill__details__view__show);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The dialog is created and dismissed at once, so it exists before getBillMaster calls
        // show().
        pDialog = progressShow.progressDialogLoading(this);
        pDialog.dismiss();


        table_num = (TextView)findViewById(R.id.table_num);

        status = (TextView)findViewById(R.id.status);

        bill_no = (TextView)findViewById(R.id.bill_no);

        date_entered = (TextView)findViewById(R.id.date_entered);

        entered_time = (TextView)findViewById(R.id.entered_time);

        sub_total = (TextView)findViewById(R.id.sub_total);

        tot_pax = (TextView)findViewById(R.id.tot_pax);

        cancel_amnt = (TextView)findViewById(R.id.cancel_amnt);

        srvc_chrg = (TextView)findViewById(R.id.srvc_chrg);

        srvc_tax = (TextView)findViewById(R.id.srvc_tax);

        vat = (TextView)findViewById(R.id.vat);

        discnt_val = (TextView)findViewById(R.id.discnt_val);

        final_tot = (TextView)findViewById(R.id.final_tot);

        last_print = (TextView)findViewById(R.id.last_print);

        printed = (TextView)findViewById(R.id.printed);

        floo_id = (TextView)findViewById(R.id.floo_id);

        day_close = (TextView)findViewById(R.id.day_close);

        order_number = (TextView)findViewById(R.id.order_number);

        kot_number = (TextView)findViewById(R.id.kot_number);

        try {
            // The key contains a space and must match the key used by the intent that started this
            // screen.
            String bill_number = getIntent().getExtras().getString("bill no");
            // A missing extra makes bill_number null, so equals throws and the empty catch
            // swallows it. No request is sent and no toast is shown.
            if (!bill_number.equals("")) {
                if (check_network.isNetworkAvailable(Bill_Details_View_Show.this)) {
                    // Gives a provisional label; the master response later replaces it with the
                    // server's own bill number.
                    bill_no.setText("Bill no - ".concat(bill_number));
                    getBillMaster(bill_number);
                } else {
                    Toast.makeText(Bill_Details_View_Show.this, R.string.no_network, Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(Bill_Details_View_Show.this, R.string.select_bill, Toast.LENGTH_SHORT).show();
            }
        }catch (Exception e){

        }

        // The bill history link closes this screen and returns to the previous one.
        LinearLayout bill_history_linear = (LinearLayout)findViewById(R.id.bill_history_linear);
        bill_history_linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                finish();
            }
        });

        LinearLayout order_details_linear = (LinearLayout)findViewById(R.id.order_details_linear);
        order_details_linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes bill_no_txt from the master response, so it is null if tapped before that
                // response has arrived.
                Intent intent = new Intent(Bill_Details_View_Show.this,Bill_No_Ordr_Settlement_Details.class);
                intent.putExtra("bill no",bill_no_txt);
                startActivity(intent);
                // Finishing here keeps this screen off the back stack once the settlement screen
                // opens.
                finish();
            }
        });
    }

    private void getBillMaster(String bill_number) {
        // The dialog stays up through both request stages; only an error or the last KOT reply
        // dismisses it.
        pDialog.show();
        String link = url.concat("?check_value=bill_master_details&billnum=" + Uri.encode(bill_number));
        JsonObjectRequest request_bill_master = new JsonObjectRequest(Request.Method.GET, link, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Only 1 counts as found here; any other value closes the dialog and
                            // shows no_bill_details.
                            int success = response.getInt("success");
                            if(success == 1){
                                table_num_txt =response.getString("table_num_txt");
                                status_txt =response.getString("status_txt");
                                bill_no_txt =response.getString("bill_no_txt");
                                date_entered_txt =response.getString("date_entered_txt");
                                entered_time_txt =response.getString("entered_time_txt");
                                sub_total_txt =response.getString("sub_total_txt");
                                tot_pax_txt =response.getString("tot_pax_txt");
                                cancel_amnt_txt =response.getString("cancel_amnt_txt");
                                srvc_chrg_txt =response.getString("srvc_chrg_txt");
                                srvc_tax_txt =response.getString("srvc_tax_txt");
                                vat_txt =response.getString("vat_txt");
                                discnt_val_txt =response.getString("discnt_val_txt");
                                final_tot_txt =response.getString("final_tot_txt");
                                last_print_txt =response.getString("last_print_txt");
                                printed_txt =response.getString("printed_txt");
                                floo_id_txt =response.getString("floo_id_txt");
                                day_close_txt =response.getString("day_close_txt");
                                order_number_txt =response.getString("order_number_txt");

                                table_num.setText("Table No - ".concat(table_num_txt));
                                status.setText("Status - ".concat(status_txt));
                                bill_no.setText("Bill No - ".concat(bill_no_txt));
                                date_entered.setText("Date - ".concat(date_entered_txt));
                                entered_time.setText("Time - ".concat(entered_time_txt));
                                sub_total.setText("Sub Total - ".concat(sub_total_txt));
                                tot_pax.setText("Pax - ".concat(tot_pax_txt));
                                cancel_amnt.setText("Cancel Amount - ".concat(cancel_amnt_txt));
                                srvc_chrg.setText("Service Charge - ".concat(srvc_chrg_txt));
                                srvc_tax.setText("Service Tax - ".concat(srvc_tax_txt));
                                vat.setText("Vat - ".concat(vat_txt));
                                discnt_val.setText("Discount Value - ".concat(discnt_val_txt));
                                final_tot.setText("Final Total - ".concat(final_tot_txt));
                                last_print.setText("Last Print - ".concat(last_print_txt));
                                printed.setText("Printed - ".concat(printed_txt));
                                floo_id.setText("Floor - ".concat(floo_id_txt));
                                day_close.setText("Day Close - ".concat(day_close_txt));
                                order_number.setText("Order No - ".concat(order_number_txt));

                                // The KOT lookup is chained here because it needs order_number_txt
                                // from this response, and the dialog is left open for it.
                                getKotnumbers(order_number_txt);

                            }else{
                                pDialog.dismiss();
                                Toast.makeText(Bill_Details_View_Show.this, R.string.no_bill_details, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            pDialog.dismiss();
                            Toast.makeText(Bill_Details_View_Show.this, R.string.report_application, Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            pDialog.dismiss();
                            Toast.makeText(Bill_Details_View_Show.this, R.string.prblm_in_network, Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a connection or HTTP error the dialog is closed, so the user is not left
                // blocked.
                Toast.makeText(Bill_Details_View_Show.this, R.string.checkphp, Toast.LENGTH_SHORT).show();
                pDialog.dismiss();
            }
        });

        request_bill_master.setShouldCache(false);
        VolleySingleton.getInstance(Bill_Details_View_Show.this).getRequestQueue().add(request_bill_master);
    }

    private void getKotnumbers(String order_number) {
        // "12,15" splits into two order numbers and so two requests. An empty string still gives
        // one element, [""], and one request.
        numbers = order_number.split(",");
        // The counter is reset before the requests go out, so the completion check counts only
        // this batch.
        len = 0;
        for(int i = 0; i < numbers.length; i++){
            // All requests are queued at once and may finish in any order. The KOTs therefore
            // appear in the order the replies arrive, not the order of the order numbers.
            getKotValues(numbers[i]);
        }
    }

    private void getKotValues(String values) {
        String link = url.concat("?check_value=kot_values_bill&bill_num=" + Uri.encode(values));
        JsonObjectRequest request_kot_values = new JsonObjectRequest(Request.Method.GET, link, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            int success = response.getInt("success");
                            // This endpoint reports success with 0, unlike the master request,
                            // which uses 1.
                            if(success == 0){

                                JSONArray order_details = response.getJSONArray("kotlist");
                                int length = order_details.length();
                                kotlist = new String[length];
                                for (int k = 0; k < length; k++) {
                                    JSONObject c = order_details.getJSONObject(k);
                                    kotlist[k] = c.getString("kot");
                                }
                                // Appends with commas across all replies. Starting from "", the
                                // reply ["7","8"] gives "7,8", and a later reply ["9"] gives
                                // "7,8,9".
                                for (int o = 0; o < kotlist.length; o++) {
                                    if(kot_number_txt.equals("")){
                                        if(o == 0){
                                            kot_number_txt = kotlist[o];
                                        }else{
                                            kot_number_txt = kot_number_txt.concat(",".concat(kotlist[o]));
                                        }
                                    }else{
                                        kot_number_txt = kot_number_txt.concat(",".concat(kotlist[o]));
                                    }
                                }

                                // len rises only on a successful reply. If any reply fails, len
                                // never reaches numbers.length and the KOT text is not set; that
                                // failure path closes the dialog instead.
                                len++;
                                if(len == numbers.length){
                                    pDialog.dismiss();
                                    kot_number.setText(kot_number_txt);
                                }

                            }else{
                                pDialog.dismiss();
                                Toast.makeText(Bill_Details_View_Show.this, R.string.failed_to_get_kot, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            pDialog.dismiss();
                            Toast.makeText(Bill_Details_View_Show.this, R.string.report_application, Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            pDialog.dismiss();
                            Toast.makeText(Bill_Details_View_Show.this, R.string.prblm_in_network, Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(Bill_Details_View_Show.this, R.string.checkphp, Toast.LENGTH_SHORT).show();
                pDialog.dismiss();
            }
        });

        // Caching is off, so the KOT lists are always fetched fresh from the server.
        request_kot_values.setShouldCache(false);
        VolleySingleton.getInstance(Bill_Details_View_Show.this).getRequestQueue().add(request_kot_values);
    }
}
