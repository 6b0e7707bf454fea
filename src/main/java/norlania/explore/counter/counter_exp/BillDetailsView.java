/*
 * Shows the line items and total of one bill, fetched from the server by the bill number passed in
 * the launching intent. onCreate reads the "billnum" extra, checks connectivity and calls
 * getDetails, which sends one uncached GET through the shared Volley queue. On a success code of
 * 50, the response listener fills parallel String arrays, turns them into Order_Details_bill rows
 * and hands them to the inner adapter, which binds one list row per item. A code of 51 clears the
 * list and shows a toast, and any other code changes nothing on screen.
 */
package norlania.explore.counter.counter_exp;

import Items.Order_Details_bill;

import Support_Class.Check_Network;
import Support_Class.VolleySingleton;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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

public class BillDetailsView extends AppCompatActivity {
    /**
     * Parallel arrays: index h of each holds one item's fields. All five are rebuilt with the
     * length of the "order_details" array on every successful response.
     */
    String[] bill_sl,bill_itemname,bill_qty,bill_rate,bill_amount;
    /**
     * Total from the server response, shown in the total_amount view with a "Total - " prefix and
     * a "/-" suffix.
     */
    String  bill_total = "";
    Check_Network check_network = new Check_Network();
    RecyclerView recyclerView;
    /**
     * Base endpoint, read from SplashScreen.app_login when this activity object is created;
     * getDetails appends the query string to it.
     */
    private String url = SplashScreen.app_login;
    /**
     * The adapter keeps this list by reference. A new list and a new adapter are built for each
     * successful response.
     */
    List<Order_Details_bill> order_details_bills;
    Order_details_Adapter order_details_adapter ;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_bill_details_view);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        recyclerView = (RecyclerView)findViewById(R.id.recyclerview);
        // getExtras() returns null when the intent carries no extras, so the broad catch also
        // covers a missing bundle and shows the tryagain toast.
        try {
            String bill = getIntent().getExtras().getString("billnum");
            // The request is only sent when a network is available; otherwise the list stays empty
            // and only a toast is shown.
            if (check_network.isNetworkAvailable(this)) {
                getDetails(bill);
            } else {
                Toast.makeText(this, R.string.no_network, Toast.LENGTH_SHORT).show();
            }
        }catch (Exception e){
            Toast.makeText(this, R.string.tryagain, Toast.LENGTH_SHORT).show();
        }
    }

    private void getDetails(final String billnumber) {
        // Uri.encode percent-escapes the bill number so spaces or '&' cannot break the query, e.g.
        // "A 1" becomes "A%201".
        String link = url.concat("?check_value=bill_detials&bill_number=" + Uri.encode(billnumber));
        JsonObjectRequest request1 = new JsonObjectRequest(Request.Method.GET, link, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // getInt throws JSONException when "success" is missing or not
                            // numeric, and the parsing-error toast below handles it.
                            int success = response.getInt("success");
                            if(success == 50){
                                bill_total = response.getString("total");
                                JSONArray branch_details = response.getJSONArray("order_details");
                                bill_itemname = new String[branch_details.length()];
                                bill_sl = new String[branch_details.length()];
                                bill_qty = new String[branch_details.length()];
                                bill_rate = new String[branch_details.length()];
                                bill_amount = new String[branch_details.length()];
                                // The serial column is 1-based: the first item gets "1" and the
                                // third gets "3".
                                for (int h = 0; h < branch_details.length(); h++) {
                                    JSONObject c = branch_details.getJSONObject(h);
                                    bill_sl[h] = String.valueOf(h+1);
                                    bill_itemname[h] = c.getString("bill_itemname");
                                    bill_qty[h] = c.getString("bill_qty");
                                    bill_rate[h] = c.getString("bill_rate");
                                    bill_amount[h] = c.getString("bill_amount");
                                }
                                recyclerView.setVisibility(View.VISIBLE);
                                order_details_bills = new ArrayList<>();
                                // Second pass: turns the arrays into row objects in the same
                                // order, so the serial numbers stay ascending.
                                for (int i = 0; i < bill_itemname.length; i++) {
                                    Order_Details_bill tableOrderBill = new Order_Details_bill(bill_sl[i], bill_itemname[i], bill_qty[i],bill_rate[i],bill_amount[i]);
                                    order_details_bills.add(tableOrderBill);
                                }
                                recyclerView.setHasFixedSize(true);
                                ((TextView)findViewById(R.id.total_amount)).setText("Total - ".concat(bill_total).concat("/-"));
                                ((TextView)findViewById(R.id.bill_number)).setText("Bill No - ".concat(billnumber));
                                // The adapter and layout manager are attached only after the list
                                // is fully built, so the RecyclerView never sees a half-filled
                                // list.
                                order_details_adapter = new Order_details_Adapter(BillDetailsView.this, order_details_bills);
                                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(BillDetailsView.this);
                                linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                                recyclerView.setLayoutManager(linearLayoutManager);
                                recyclerView.setAdapter(order_details_adapter);
                            }else if(success == 51){
                                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(BillDetailsView.this);
                                linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                                recyclerView.setLayoutManager(linearLayoutManager);
                                recyclerView.setAdapter(null);

                                Toast.makeText(BillDetailsView.this, R.string.no_completed_orders, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            Toast.makeText(BillDetailsView.this, R.string.err_in_parsing_data,Toast.LENGTH_SHORT).show();
                        }catch(Exception e) {
                            Toast.makeText(BillDetailsView.this, R.string.err_in_volley, Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Runs on a connection or HTTP error; the list is left as it was.
                Toast.makeText(BillDetailsView.this, R.string.err_in_connection,Toast.LENGTH_SHORT).show();
            }
        });
        // Caching is off, so each opening of the screen fetches current data instead of a stored
        // copy.
        request1.setShouldCache(false);
        // The request goes on the app-wide queue from VolleySingleton, which calls the listeners
        // back on the main thread.
        VolleySingleton.getInstance(BillDetailsView.this).getRequestQueue().add(request1);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow goes through the same path as the back button.
            case android.R.id.home:
                this.onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // The default back action already finishes this activity; the explicit finish() gives the
        // same result.
        super.onBackPressed();

        finish();
    }

    /**
     * Binds the shared list of Order_Details_bill rows to the order_details_child_layout view, one
     * row per item, with columns for serial, name, quantity, rate and amount.
     */
    class Order_details_Adapter extends RecyclerView.Adapter<Order_details_Adapter.OnBindHolder>{
        Context context;
        List<Order_Details_bill> myitems;

        public Order_details_Adapter(FragmentActivity activity, List<Order_Details_bill> order_details_bills){
            this.context = activity;
            this.myitems = order_details_bills;
        }
        @Override
        public OnBindHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // attachToRoot is false because the RecyclerView attaches the row itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_details_child_layout,parent,false);
            return new OnBindHolder(view);
        }

        @Override
        public void onBindViewHolder(OnBindHolder holder, int position) {
            // Each value is trimmed, so leading or trailing whitespace from the server is not
            // displayed.
            holder.sl.setText((myitems.get(position).getSl()).trim());
            holder.name.setText((myitems.get(position).getName()).trim());
            holder.qty.setText((myitems.get(position).getQty()).trim());
            holder.rate.setText((myitems.get(position).getRate()).trim());
            holder.amount.setText((myitems.get(position).getAmount()).trim());

        }
        @Override
        public int getItemCount() {
            // The count comes from the list the activity built, so it matches the number of items
            // in the response.
            return myitems.size();
        }
        /**
         * Looks up the five TextViews once per inflated row, so rebinding a recycled row skips
         * findViewById.
         */
        class OnBindHolder extends RecyclerView.ViewHolder {
            private TextView sl,name,qty,rate,amount;

            public OnBindHolder(View itemView) {
                super(itemView);
                this.sl = (TextView) itemView.findViewById(R.id.sl_order);
                this.name = (TextView) itemView.findViewById(R.id.name_order);
                this.qty = (TextView) itemView.findViewById(R.id.qty_order);
                this.rate = (TextView) itemView.findViewById(R.id.rate_order);
                this.amount = (TextView) itemView.findViewById(R.id.amount_order);

            }
        }
    }

}
