/*
 * Shows all bills waiting at the packing counter as a two-column grid and keeps it current by
 * polling the server. getDetails checks the network and calls getAllDetails, which fetches the
 * bill summaries with Volley and replaces the adapter. It runs once on create, then every 10
 * seconds from a Handler runnable that re-posts itself, and again after each status change.
 * Tapping a card opens Package_Details for that bill through the "billnumber" extra. The packed
 * button marks the whole bill packed with the same query that screen's pack-all button sends.
 */
package norlania.explore.counter.counter_exp;

import Items.Pakage_Items;

import Support_Class.Check_Network;
import Support_Class.VolleySingleton;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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

public class Packing_Screen extends AppCompatActivity {
    SwipeRefreshLayout swipeRefreshLayout;
    RecyclerView recyclerView;
    List<Pakage_Items> ta_kotValues;
    Ta_SingleAdapter ta_singleAdapter;

    /**
     * Parallel arrays filled from the "billnumber" array of each response; index i in each belongs
     * to the same bill.
     */
    String tab_billno[], tab_time[],tab_kotno[],
            processing_items[], ready_items[],total_items[];

    String counter_url = SplashScreen.main_link;
    /**
     * Handler created on the main thread that runs the polling loop; its pending callbacks are
     * cleared in onBackPressed and onDestroy.
     */
    Handler mHandler = new Handler();
    Check_Network check_network = new Check_Network();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN , WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_packing__screen);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        recyclerView = (RecyclerView)findViewById(R.id.recyclerview);

        // The first load happens right away; the timer below only starts repeating after 10
        // seconds.
        getDetails();
        // Reload the list every 10 seconds
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getDetails();
                // Re-posting the same runnable after each load keeps the loop going; requests go
                // out every 10 seconds whether or not the previous one has answered.
                mHandler.postDelayed(this, 10000);
            }
        }, 10000);
    }
    /**
     * Entry point for every refresh: it skips the request and shows a toast when there is no
     * network, so with the network down the polling shows that toast every 10 seconds.
     */
    public void getDetails(){
        if(check_network.isNetworkAvailable(this)) {
            getAllDetails();
        }else{
            Toast.makeText(this, R.string.no_network, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Fetches the summary of every bill waiting to be packed. Each entry of the "billnumber" array
     * carries the bill and KOT numbers, the time and three item counts; two entries give arrays of
     * length 2 and two cards in the grid, in array order.
     */
    private void getAllDetails() {
        String volley_fname = "?check_value=pkg_details";
        String get_details_link = counter_url.concat(volley_fname);

        JsonObjectRequest take_kot_details = new JsonObjectRequest(Request.Method.GET, get_details_link, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (response.getInt("success") == 1) {
                                JSONArray array = response.getJSONArray("billnumber");
                                tab_time = new String[array.length()];
                                tab_billno = new String[array.length()];
                                tab_kotno = new String[array.length()];
                                processing_items = new String[array.length()];
                                ready_items = new String[array.length()];
                                total_items = new String[array.length()];

                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject details = array.getJSONObject(i);
                                    tab_billno[i] = details.getString("tab_billno");
                                    tab_time[i] = details.getString("tab_time");
                                    tab_kotno[i] = details.getString("tab_kotno");
                                    processing_items[i] = details.getString("processing_items");
                                    ready_items[i] = details.getString("ready_items");
                                    total_items[i] = details.getString("total_items");
                                }

                                ta_kotValues = new ArrayList<>();

                                for (int i = 0; i < tab_billno.length; i++) {
                                    Pakage_Items pakage_items = new Pakage_Items(tab_billno[i],tab_time[i],
                                            tab_kotno[i],processing_items[i],ready_items[i],total_items[i]);

                                    ta_kotValues.add(pakage_items);
                                }
                                // A new adapter and layout manager are set on each load, so every
                                // poll redraws the grid from scratch.
                                ta_singleAdapter = new Ta_SingleAdapter(Packing_Screen.this, ta_kotValues);
                                recyclerView.setHasFixedSize(true);
                                // Two columns scrolling vertically, where cards of different
                                // heights can stack without lining up in rows.
                                StaggeredGridLayoutManager mLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
                              recyclerView.setLayoutManager(mLayoutManager);
                              recyclerView.setAdapter(ta_singleAdapter);

                            } else {
                                // Any success value other than 1 empties the grid; the linear
                                // layout manager set here is replaced by the grid again on the
                                // next successful load.
                                Toast.makeText(Packing_Screen.this, R.string.no_items, Toast.LENGTH_SHORT).show();
                                recyclerView.setAdapter(null);
                                recyclerView.setHasFixedSize(true);
                                LinearLayoutManager mLayoutManager = new LinearLayoutManager(Packing_Screen.this);
                                recyclerView.setLayoutManager(mLayoutManager);
                            }
                        } catch (JSONException e) {
                            // A bad entry stops the load and leaves the previous grid in place
                            // until the next poll.
                            Toast.makeText(Packing_Screen.this, R.string.err_in_parsing_data, Toast.LENGTH_SHORT).show();
                        } catch(Exception e){
                            Toast.makeText(Packing_Screen.this, R.string.err_in_volley, Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A connection failure only shows a toast; the next poll tries again.
                Toast.makeText(Packing_Screen.this, R.string.err_in_connection, Toast.LENGTH_SHORT).show();
            }
        });
        take_kot_details.setShouldCache(false);
        VolleySingleton.getInstance(this).getRequestQueue().add(take_kot_details);
    }

    /**
     * Leaving by back stops the polling at once, so no further reloads are queued for this screen.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        mHandler.removeCallbacksAndMessages(null);
        finish();
    }

    /**
     * Also stops the polling when the activity is destroyed by any route other than the back
     * button.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Binds one card per bill and owns the whole-bill packing request.
     */
    class Ta_SingleAdapter extends RecyclerView.Adapter<Ta_SingleAdapter.onBindHolder> {
        Context context;
        List<Pakage_Items> myKotValues;

        public Ta_SingleAdapter(Context take_secondActivity, List<Pakage_Items> ta_kotValues) {
            context = take_secondActivity;
            myKotValues = ta_kotValues;
        }

        @Override
        public onBindHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.pakage_child, viewGroup, false);
            return new onBindHolder(v);
        }

        @Override
        public void onBindViewHolder(onBindHolder onBindHolder, final int position) {
            onBindHolder.kot_number.setText(myKotValues.get(position).getTab_kotno().trim());
            onBindHolder.billnumber.setText(myKotValues.get(position).getTab_billno().trim());
            onBindHolder.time_in.setText(myKotValues.get(position).getTab_time().trim());

            onBindHolder.tot_items.setText("Tot items-"+myKotValues.get(position).getTotal_items().trim());

            // With 3 processing and 1 ready items this reads "Processing (3)  Ready (1)".
            String ocunt ="Processing ("+myKotValues.get(position).getProcessing_items().trim()+")  "+
                    "Ready ("+myKotValues.get(position).getReady_items().trim()+")";
            onBindHolder.processing_count.setText(ocunt);

            onBindHolder.linear_next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Packing_Screen.this,Package_Details.class);
                    // The trimmed bill number goes under the "billnumber" key, which
                    // Package_Details reads in onCreate to load that bill's items.
                    intent.putExtra("billnumber",myKotValues.get(position).getTab_billno().trim());
                    startActivity(intent);
                }
            });

            onBindHolder.packed_linear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The network is checked before sending, and a toast is shown instead when it
                    // is down.
                    if(check_network.isNetworkAvailable(Packing_Screen.this)){
                        changestatus(myKotValues.get(position).getTab_billno().trim(), "Packed");
                    }else{
                        Toast.makeText(Packing_Screen.this, R.string.no_network, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

        /**
         * Sends the same query as the pack-all button of Package_Details: for bill 42 it appends
         * "?check_value=update_statu_package&billnumber=42&status=Packed" to counter_url.
         */
        private void changestatus(String order_no,String status) {
            String volley_fname = "?check_value=update_statu_package&billnumber="+order_no+"&status="+status;
            String update_link = counter_url.concat(volley_fname);
            Log.e("link",update_link);

            JsonObjectRequest update_status = new JsonObjectRequest(Request.Method.GET, update_link, null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                String reply;
                                if (response.getInt("success") == 1) {
                                    reply = response.getString("reply");
                                    Toast.makeText(Packing_Screen.this, reply, Toast.LENGTH_SHORT).show();
                                } else {
                                    reply = response.getString("reply");
                                    Toast.makeText(Packing_Screen.this, reply, Toast.LENGTH_SHORT).show();
                                }
                            }catch (JSONException e) {
                                Toast.makeText(Packing_Screen.this, R.string.err_in_parsing_data, Toast.LENGTH_SHORT).show();
                            } catch(Exception e){
                                Toast.makeText(Packing_Screen.this, R.string.prblm_in_network, Toast.LENGTH_SHORT).show();
                            }
                            // Reloads after any server answer, even when parsing the reply failed,
                            // so the packed bill's card updates without waiting for the next poll;
                            // getDetails repeats the network check.
                            getDetails();
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(Packing_Screen.this, R.string.checkphp, Toast.LENGTH_SHORT).show();
                }
            });
            update_status.setShouldCache(false);
            VolleySingleton.getInstance(Packing_Screen.this).getRequestQueue().add(update_status);
        }

        @Override
        public int getItemCount() {
            return myKotValues.size();
        }

        public Pakage_Items getItem(int arg0) {
            return myKotValues.get(arg0);
        }

        /**
         * Caches the views of one card; packed_linear triggers the packing request and linear_next
         * opens the bill's details.
         */
        class onBindHolder extends RecyclerView.ViewHolder {
            TextView kot_number, billnumber, time_in, tot_items, processing_count;
            LinearLayout packed_linear,linear_next;

            public onBindHolder(View itemView) {
                super(itemView);
                kot_number = (TextView)itemView.findViewById(R.id.kot_number);
                billnumber = (TextView)itemView.findViewById(R.id.billnumber);
                time_in = (TextView)itemView.findViewById(R.id.time_in);
                tot_items = (TextView)itemView.findViewById(R.id.tot_items);
                processing_count = (TextView)itemView.findViewById(R.id.processing_count);

                packed_linear = (LinearLayout) itemView.findViewById(R.id.packed_linear);
                linear_next = (LinearLayout) itemView.findViewById(R.id.linear_next);
            }
        }
    }
}
