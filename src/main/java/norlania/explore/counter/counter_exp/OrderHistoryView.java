/*
 * Shows every item of one order, read from the "ordernumber" extra, as a list grouped by KOT
 * number. onCreate checks the network and calls getDetails, which asks the server for the order's
 * history. A response code of 50 fills parallel string arrays from the "order_values" array, wraps
 * each row in an OrderHistoryDetails and hands the list to the inner adapter; other codes clear
 * the list. The adapter shows a header above the first row of each KOT group, dims rows by their
 * place in the group and maps each status to an icon.
 */
package norlania.explore.counter.counter_exp;

import Items.OrderHistoryDetails;

import Support_Class.Check_Network;
import Support_Class.ProgressShow;
import Support_Class.VolleySingleton;

import android.app.ProgressDialog;
import android.content.Context;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class OrderHistoryView extends AppCompatActivity {
    ProgressDialog pDialog;
    ProgressShow progressShow = new ProgressShow();
    RecyclerView details_recyclerview;
    List<OrderHistoryDetails> historyDetailsList;
    OrderHistoryAdapter orderhistoryadapter;
    String url = SplashScreen.app_login;
    /**
     * Parallel arrays, one per JSON field, all sized to the row count, so index i refers to the
     * same order line in each.
     */
    String[] name, sl, pref_drp, pref_txt, time, kot, qty, portion, status, type, kotlist;
    TextView count_kot_display;
    Check_Network check_network = new Check_Network();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_order_history_view);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // The dialog is created and dismissed at once, so getDetails can show it while a request
        // is in flight.
        pDialog = progressShow.progressDialogLoading(this);
        pDialog.dismiss();
        details_recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        count_kot_display = (TextView) findViewById(R.id.count_kot);
        try {
            // If the activity was started without extras, b is null and getString throws; the
            // catch turns that into a try-again toast and no request is sent.
            Bundle b = getIntent().getExtras();
            String ordernumber = b.getString("ordernumber");
            if (check_network.isNetworkAvailable(OrderHistoryView.this)) {
                getDetails(ordernumber);

            } else {
                Toast.makeText(OrderHistoryView.this, R.string.no_network, Toast.LENGTH_SHORT).show();
            }
        }catch(Exception e){
            Toast.makeText(OrderHistoryView.this,R.string.tryagain,Toast.LENGTH_SHORT).show();

        }

    }

    /**
     * Sends one GET for the order's history for the current branch, with an empty sort value, and
     * keeps the loading dialog up until a reply or an error arrives.
     */
    private void getDetails(String order_num) {
        pDialog.show();
        String url4 = url.concat("?check_value=order_history&order_num="+order_num +
                "&branch_id=" + SplashScreen.branchid+"&sortvalue=");
        JsonObjectRequest request4 = new JsonObjectRequest(Request.Method.GET, url4, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    // The "response" key carries the status; only 50 builds the list, and any
                    // other code empties the list.
                    int success = jsonObject.getInt("response");
                    switch (success) {
                        case 50: {
                            JSONArray orderhistory_details_array = jsonObject.getJSONArray("order_values");
                            // An empty "order_values" array gives zero-length arrays, a count of 0
                            // and an empty adapter, not the default branch.
                            int cnt = orderhistory_details_array.length();
                            name = new String[cnt];
                            sl = new String[cnt];
                            pref_drp = new String[cnt];
                            pref_txt = new String[cnt];
                            time = new String[cnt];
                            kot = new String[cnt];
                            qty = new String[cnt];
                            portion = new String[cnt];
                            status = new String[cnt];
                            type = new String[cnt];
                            for (int i = 0; i < cnt; i++) {
                                // Every field is read with getString, so a row missing any of
                                // these keys throws JSONException and the whole list is dropped
                                // with a report toast.
                                JSONObject c4 = orderhistory_details_array.getJSONObject(i);
                                name[i] = c4.getString("menu_name");
                                sl[i] = c4.getString("slno");
                                pref_drp[i] = c4.getString("pref_drop");
                                pref_txt[i] = c4.getString("pref_txt");
                                time[i] = c4.getString("order_time");
                                kot[i] = c4.getString("kot_no");
                                qty[i] = c4.getString("qty");
                                portion[i] = c4.getString("portion");
                                status[i] = c4.getString("status");
                                type[i] = c4.getString("type");

                            }
                            // The label uses the number of rows, not the sum of quantities: three
                            // rows with quantities 2, 1 and 4 show "Total item count - 3".
                            count_kot_display.setText("Total item count - " + cnt);
                            historyDetailsList = new ArrayList<OrderHistoryDetails>();
                            OrderHistoryDetails order_his_view;
                            for (int i = 0; i < name.length; i++) {
                                // Only the first ten constructor arguments come from the response;
                                // the remaining ten are passed as empty strings.
                                order_his_view = new OrderHistoryDetails(name[i], sl[i], pref_drp[i],
                                        pref_txt[i], time[i], kot[i], qty[i], portion[i], status[i], type[i], "", "",
                                        "", "", "", "", "", "", "", "");
                                historyDetailsList.add(order_his_view);
                            }
                            orderhistoryadapter = new OrderHistoryAdapter(OrderHistoryView.this, historyDetailsList);
                            details_recyclerview.setHasFixedSize(true);
                            RecyclerView.LayoutManager gridLayoutManager = new LinearLayoutManager(OrderHistoryView.this);
                            details_recyclerview.setLayoutManager(gridLayoutManager);
                            details_recyclerview.setAdapter(orderhistoryadapter);
                            pDialog.dismiss();
                            break;
                        }

                        // Setting a null adapter clears any rows from an earlier load, so nothing
                        // stale stays on screen.
                        default: {
                            pDialog.dismiss();
                            details_recyclerview.setHasFixedSize(true);
                            RecyclerView.LayoutManager gridLayoutManager = new LinearLayoutManager(OrderHistoryView.this);
                            details_recyclerview.setLayoutManager(gridLayoutManager);
                            details_recyclerview.setAdapter(null);
                            break;
                        }
                    }

                } catch (JSONException e) {
                    pDialog.dismiss();
                    Toast.makeText(OrderHistoryView.this, R.string.report_application, Toast.LENGTH_SHORT).show();
                } catch (Exception r) {
                    pDialog.dismiss();
                    Toast.makeText(OrderHistoryView.this, R.string.prblm_in_network, Toast.LENGTH_SHORT).show();
                }

            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Network or server failures show a toast and dismiss the dialog, leaving the list
                // as it was.
                Toast.makeText(OrderHistoryView.this, R.string.checkphp, Toast.LENGTH_SHORT).show();
                pDialog.dismiss();
            }
        });
        // Caching is turned off so each request reaches the server instead of being answered from
        // Volley's cache.
        request4.setShouldCache(false);
        VolleySingleton.getInstance(this).getRequestQueue().add(request4);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow takes the same path as the back key.
            case android.R.id.home:
                this.onBackPressed();

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }


    /**
     * Binds the order lines in list order; grouping depends on rows of the same KOT arriving next
     * to each other, because each row is compared only with the one before it.
     */
    class OrderHistoryAdapter extends RecyclerView.Adapter<OrderHistoryAdapter.OnBindholder> {
        List<OrderHistoryDetails> myorderhistorydetails;
        Context context;
        String kot_name = "";
        private ArrayList<OrderHistoryDetails> arraylist;

        /**
         * Holds the caller's list itself, so getItemCount and binding follow that list.
         */
        public OrderHistoryAdapter(FragmentActivity activity, List<OrderHistoryDetails> history_view_details) {
            context = activity;
            myorderhistorydetails = history_view_details;
            arraylist = new ArrayList<OrderHistoryDetails>();
            arraylist.addAll(myorderhistorydetails);
        }

        @Override
        public OnBindholder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_history_child_two, parent, false);
            OnBindholder viewHolder = new OnBindholder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(OnBindholder viewHolder, final int position) {
            // Header and divider are hidden first because holders are recycled and may still show
            // a header from an earlier row.
            viewHolder.header_layout.setVisibility(View.GONE);
            viewHolder.header_view.setVisibility(View.GONE);
            // kot_name is set to this row's KOT just before the comparison below.
            kot_name = "" + myorderhistorydetails.get(position).getKot().trim();
            // A header shows on the first row and wherever the KOT differs from the previous row;
            // header rows are drawn at alpha 0.5 and continuing rows at 0.2. With KOTs A, A, B,
            // rows 0 and 2 get headers and row 1 is dimmed.
            if (position == 0) {
                viewHolder.header_layout.setVisibility(View.VISIBLE);
                viewHolder.header_view.setVisibility(View.VISIBLE);
                viewHolder.child_view.setAlpha(0.5f);
            } else {
                if (kot_name.equals("" + myorderhistorydetails.get(position).getKot().trim())) {
                    if (kot_name.equals("" + myorderhistorydetails.get(position - 1).getKot().trim())) {
                        viewHolder.header_layout.setVisibility(View.GONE);
                        viewHolder.header_view.setVisibility(View.GONE);
                        viewHolder.child_view.setAlpha(0.2f);

                    } else {
                        viewHolder.header_layout.setVisibility(View.VISIBLE);
                        viewHolder.header_view.setVisibility(View.VISIBLE);
                        viewHolder.child_view.setAlpha(0.5f);
                    }
                } else {
                    viewHolder.header_layout.setVisibility(View.GONE);
                    viewHolder.header_view.setVisibility(View.GONE);
                    viewHolder.child_view.setAlpha(0.2f);
                }
            }
            viewHolder.name.setText("" + myorderhistorydetails.get(position).getName().trim());
            viewHolder.time.setText("" + myorderhistorydetails.get(position).getTime().trim());
            viewHolder.kot.setText("" + myorderhistorydetails.get(position).getKot().trim());
            viewHolder.qty.setText("Quantity - " + myorderhistorydetails.get(position).getQty().trim());
            viewHolder.portion.setText("Portion - " + myorderhistorydetails.get(position).getPortion().trim());
            // Only Opened, Ready and Served set an icon. Any other status clears the image.
            String stat = "" + myorderhistorydetails.get(position).getStatus().trim();
            if (stat.equals("Opened")) {
                viewHolder.status.setImageResource(R.mipmap.grayound);
            } else if (stat.equals("Ready")) {
                viewHolder.status.setImageResource(R.mipmap.ready_ico_yellow);
            } else if (stat.equals("Served")) {
                viewHolder.status.setImageResource(R.mipmap.tick_ico);
            } else {
                viewHolder.status.setImageDrawable(null);
            }
            // INVISIBLE hides the reprint and serve-all controls while keeping their space in the
            // row layout.
            viewHolder.orderhis_reprint.setVisibility(View.INVISIBLE);
            viewHolder.orderhis_serveall.setVisibility(View.INVISIBLE);

        }

        @Override
        public int getItemCount() {
            // Counts the caller's list, so it matches the rows that were bound.
            return myorderhistorydetails.size();
        }

        /**
         * Looks up every child view once when the holder is made, so binding only sets values on
         * views it already has.
         */
        class OnBindholder extends RecyclerView.ViewHolder {
            TextView name, time, kot, qty, portion;
            View header_view, child_view;
            ImageView status;
            LinearLayout header_layout, child_layout, orderhis_reprint, orderhis_serveall;

            public OnBindholder(View convertview) {
                super(convertview);
                name = (TextView) convertview.findViewById(R.id.order_his_itemname);
                time = (TextView) convertview.findViewById(R.id.order_time);
                kot = (TextView) convertview.findViewById(R.id.kot_number);
                qty = (TextView) convertview.findViewById(R.id.item_count);
                portion = (TextView) convertview.findViewById(R.id.item_portion);
                status = (ImageView) convertview.findViewById(R.id.status);
                child_layout = (LinearLayout) convertview.findViewById(R.id.child_layout);
                header_layout = (LinearLayout) convertview.findViewById(R.id.header_layout);
                orderhis_reprint = (LinearLayout) convertview.findViewById(R.id.orderhis_reprint);
                orderhis_serveall = (LinearLayout) convertview.findViewById(R.id.orderhis_serveall);
                header_view = (View) convertview.findViewById(R.id.header_view);
                child_view = (View) convertview.findViewById(R.id.child_view);
            }
        }

    }

}
