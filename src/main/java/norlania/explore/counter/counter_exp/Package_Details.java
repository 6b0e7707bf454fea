/*
 * Shows the items of one bill for packing and lets the user mark either the whole bill or a single
 * item as packed. The bill number arrives as the "billnumber" intent extra and is kept in a field.
 * getDetails uses that field to fetch the item list with Volley and rebuild the RecyclerView
 * adapter. The bill-level changestatus here and the item-level one in the inner adapter each send
 * a GET with the new status. After the server answers, each calls getDetails again, so the list
 * shows the updated statuses. Each network step reports its outcome with a toast.
 */
package norlania.explore.counter.counter_exp;

import Items.Package_details_Items;

import Support_Class.Check_Network;
import Support_Class.VolleySingleton;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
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

public class Package_Details extends AppCompatActivity {
    RecyclerView recyclerView;
    List<Package_details_Items> details_itemses;
    Ta_SingleAdapter ta_singleAdapter;

    /**
     * Parallel arrays filled from the same "details" array in getDetails; index i in each one
     * belongs to the same item, and all six are replaced on every successful load.
     */
    String slnum[], billnum[], menuname[], portion[], qty[], status[];
    /**
     * billnumber starts as an empty string so the pack-all check can tell when no bill number was
     * received; counter_url is the shared server base that each request appends its query to.
     */
    String counter_url = SplashScreen.main_link, billnumber = "";
    Check_Network check_network = new Check_Network();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN , WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_package__details);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        recyclerView = (RecyclerView)findViewById(R.id.recyclerview);

        // If reading the extras throws, for example when the activity has no extras, the exception
        // is swallowed, billnumber keeps its empty starting value and nothing is loaded.
        try{
             billnumber = getIntent().getExtras().getString("billnumber");
            if(check_network.isNetworkAvailable(this)){
                getDetails(billnumber);
            }else{
                Toast.makeText(this, R.string.no_network, Toast.LENGTH_SHORT).show();
            }
        }catch (Exception ignored){}

        Button pack_all = (Button)findViewById(R.id.pack_all);
        pack_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(check_network.isNetworkAvailable(Package_Details.this)){
                    if(!billnumber.equals("")){
                        // getChildCount counts the item views currently laid out, so it is zero
                        // when no list has been loaded or the server returned no items; the
                        // request is only sent when at least one item is on screen.
                        if (recyclerView.getChildCount() != 0)
                            changestatus(billnumber,  "Packed");
                        else{
                            Toast.makeText(Package_Details.this, R.string.no_items, Toast.LENGTH_SHORT).show();
                        }
                    }else{
                        Toast.makeText(Package_Details.this, "Please go back and try again", Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(Package_Details.this, R.string.no_network, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Marks the whole bill with the given status. For bill 42 and "Packed" the request is
     * counter_url followed by "?check_value=update_statu_package&billnumber=42&status=Packed".
     */
    private void changestatus(String order_no,String status) {
        String volley_fname = "?check_value=update_statu_package&billnumber="+order_no+"&status="+status;
        String update_link = counter_url.concat(volley_fname);
        Log.e("link",update_link);

        JsonObjectRequest update_status = new JsonObjectRequest(Request.Method.GET, update_link, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The server's "reply" text is shown whether success is 1 or not, so the
                        // server decides the message; a missing field lands in the JSONException
                        // branch.
                        try {
                            String reply;
                            if (response.getInt("success") == 1) {
                                reply = response.getString("reply");
                                Toast.makeText(Package_Details.this, reply, Toast.LENGTH_SHORT).show();
                            } else {
                                reply = response.getString("reply");
                                Toast.makeText(Package_Details.this, reply, Toast.LENGTH_SHORT).show();
                            }
                        }catch (JSONException e) {
                            Toast.makeText(Package_Details.this, R.string.err_in_parsing_data, Toast.LENGTH_SHORT).show();
                        } catch(Exception e){
                            Toast.makeText(Package_Details.this, R.string.prblm_in_network, Toast.LENGTH_SHORT).show();
                        }
                        // Runs after the try block, including when parsing failed, so the list is
                        // refreshed after any server answer; a network error goes to the error
                        // listener instead and does not reload.
                        getDetails(billnumber);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(Package_Details.this, R.string.checkphp, Toast.LENGTH_SHORT).show();
            }
        });
        // Caching is turned off so Volley sends every status update to the server instead of
        // answering from a stored response.
        update_status.setShouldCache(false);
        // The request is only queued here; the listeners run later on the main thread, so
        // changestatus returns before the update is done.
        VolleySingleton.getInstance(this).getRequestQueue().add(update_status);
    }

    /**
     * Loads the items of the given bill and replaces the list. The parameter shadows the
     * billnumber field, and callers pass that field. For a response whose "details" array has
     * three entries, the six arrays get length 3 and the list gets three items in array order.
     */
    private void getDetails(String billnumber) {

        String volley_fname = "?check_value=details_pkg&billnumber="+billnumber;
        String get_details_link = counter_url.concat(volley_fname);

        JsonObjectRequest take_kot_details = new JsonObjectRequest(Request.Method.GET, get_details_link, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (response.getInt("success") == 1) {
                                JSONArray array = response.getJSONArray("details");
                                slnum = new String[array.length()];
                                billnum = new String[array.length()];
                                menuname = new String[array.length()];
                                portion = new String[array.length()];
                                qty = new String[array.length()];
                                status = new String[array.length()];

                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject details = array.getJSONObject(i);
                                    slnum[i] = details.getString("tab_slno");
                                    billnum[i] = details.getString("tab_billno");
                                    menuname[i] = details.getString("mr_menuname");
                                    portion[i] = details.getString("pm_portionname");
                                    qty[i] = details.getString("tab_qty");
                                    status[i] = details.getString("tab_status");
                                }

                                // A new list and adapter are built on every load rather than
                                // updating the old ones, so the whole list is redrawn after each
                                // status change.
                                details_itemses = new ArrayList<>();

                                for (int i = 0; i < slnum.length; i++) {
                                    Package_details_Items pakage_items = new Package_details_Items(slnum[i],billnum[i],
                                            menuname[i],portion[i],qty[i],status[i]);

                                    details_itemses.add(pakage_items);
                                }
                                ta_singleAdapter = new Ta_SingleAdapter(Package_Details.this, details_itemses);
                                recyclerView.setHasFixedSize(true);
                                LinearLayoutManager mLayoutManager = new LinearLayoutManager(Package_Details.this);
                                recyclerView.setLayoutManager(mLayoutManager);
                                recyclerView.setAdapter(ta_singleAdapter);

                            } else {
                                // Any success value other than 1 removes the adapter, so items
                                // from an earlier load do not stay on screen after the server
                                // reports none.
                                Toast.makeText(Package_Details.this, R.string.no_items, Toast.LENGTH_SHORT).show();
                                recyclerView.setAdapter(null);
                                recyclerView.setHasFixedSize(true);
                                LinearLayoutManager mLayoutManager = new LinearLayoutManager(Package_Details.this);
                                recyclerView.setLayoutManager(mLayoutManager);
                            }
                        } catch (JSONException e) {
                            // A missing field in any entry stops the whole load before the adapter
                            // is set, so the previous list stays as it was.
                            Toast.makeText(Package_Details.this, R.string.err_in_parsing_data, Toast.LENGTH_SHORT).show();
                        } catch(Exception e){
                            Toast.makeText(Package_Details.this, R.string.err_in_volley, Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(Package_Details.this, R.string.err_in_connection, Toast.LENGTH_SHORT).show();
            }
        });
        take_kot_details.setShouldCache(false);
        VolleySingleton.getInstance(this).getRequestQueue().add(take_kot_details);
    }


    /**
     * Binds one row per item of the loaded bill and owns the per-item packing request. It keeps a
     * reference to the list it was given; getDetails creates a fresh adapter instead of changing
     * this list.
     */
    class Ta_SingleAdapter extends RecyclerView.Adapter<Ta_SingleAdapter.onBindHolder> {
        Context context;
        List<Package_details_Items> myKotValues;

        public Ta_SingleAdapter(Context take_secondActivity, List<Package_details_Items> ta_kotValues) {
            context = take_secondActivity;
            myKotValues = ta_kotValues;
        }

        @Override
        public onBindHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.package_details_child, viewGroup, false);
            return new onBindHolder(v);
        }

        @Override
        public void onBindViewHolder(onBindHolder onBindHolder, final int position) {
            // Fields are trimmed before display; for quantity 2 and portion Full the second line
            // reads "Qty (2)  Portion (Full)".
            onBindHolder.menuname.setText(myKotValues.get(position).getMenuname().trim());

            String soo = "Qty ("+myKotValues.get(position).getQty().trim()+")  " +
                    "Portion ("+myKotValues.get(position).getPortion().trim()+")";
            onBindHolder.qty_portion.setText(soo);

            onBindHolder.status.setText("Status-" + myKotValues.get(position).getStatus().trim());

            // The position is fixed when the row is bound; since every reload creates a new
            // adapter, it still points at the item shown in this row.
            onBindHolder.packed_tick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                        // Sends the item's own bill number and serial number, so only that line of
                        // the bill is marked packed.
                        changestatus(myKotValues.get(position).getBillnum().trim(), myKotValues.get(position).
                                getSlnum().trim(),"Packed");
                }
            });
        }

        /**
         * Updates one item's status. The query names the bill as order_no and the line as
         * serial_no, using a different check_value from the whole-bill update. After the server
         * answers, the list is reloaded for the activity's billnumber field, not the order_no sent
         * here.
         */
        private void changestatus(String order_no, String serial,String status) {
            String volley_fname = "?check_value=update_statu_tas&order_no="+order_no+"&status="+status+"&serial_no="+serial;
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
                                    Toast.makeText(Package_Details.this, reply, Toast.LENGTH_SHORT).show();
                                } else {
                                    reply = response.getString("reply");
                                    Toast.makeText(Package_Details.this, reply, Toast.LENGTH_SHORT).show();
                                }
                            }catch (JSONException e) {
                                Toast.makeText(Package_Details.this, R.string.err_in_parsing_data, Toast.LENGTH_SHORT).show();
                            } catch(Exception e){
                                Toast.makeText(Package_Details.this, R.string.prblm_in_network, Toast.LENGTH_SHORT).show();
                            }
                            // Unlike the whole-bill update, the reload here is skipped when the
                            // network check fails.
                            if(check_network.isNetworkAvailable(Package_Details.this)) {
                                getDetails(billnumber);
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(Package_Details.this, R.string.checkphp, Toast.LENGTH_SHORT).show();
                }
            });
            update_status.setShouldCache(false);
            VolleySingleton.getInstance(Package_Details.this).getRequestQueue().add(update_status);
        }

        @Override
        public int getItemCount() {
            return myKotValues.size();
        }

        public Package_details_Items getItem(int arg0) {
            return myKotValues.get(arg0);
        }

        /**
         * Holds the views of one row so the id lookups happen once per created view, not on every
         * bind.
         */
        class onBindHolder extends RecyclerView.ViewHolder {
            TextView menuname, qty_portion,status;
            LinearLayout packed_tick;

            public onBindHolder(View itemView) {
                super(itemView);
               menuname = (TextView)itemView.findViewById(R.id.menuname);
                qty_portion = (TextView)itemView.findViewById(R.id.qty_portion);
               status = (TextView)itemView.findViewById(R.id.status);
                packed_tick = (LinearLayout) itemView.findViewById(R.id.packed_tick);
            }
        }
    }
}
