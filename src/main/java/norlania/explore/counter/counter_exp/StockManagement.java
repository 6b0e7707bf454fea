/*
 * Shows the stock list for the business date held in SelectionScreen.date and lets the user flip
 * each item between in stock and out of stock. Three spinners (main category, subcategory and
 * active filter) keep the current filter in fields, and each change, as well as the start of the
 * screen, sends a GET for the stock list; only the newest response rebuilds the RecyclerView
 * through StockAdapter. The two category lists come from the synch endpoint and fill their
 * spinners as they arrive. Tapping a row's button asks for confirmation, sends a stock_update with
 * the opposite flag and, on success, reloads the list with the current filters. A search box
 * filters the loaded list by name locally, and closing it reloads from the server.
 */
package norlania.explore.counter.counter_exp;

import Items.Stock_items;

import Support_Class.Check_Network;
import Support_Class.Dialog_class;
import Support_Class.ProgressShow;
import Support_Class.VolleySingleton;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.SearchView;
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

public class StockManagement extends AppCompatActivity {
    RecyclerView recyclerView;
    Spinner category_spinner, active_spinner, subcategory_spinner;
    SearchView search;
    /**
     * Both base addresses are read from SplashScreen's static fields when the activity object is
     * built, so they must be set before this screen starts; url_app serves stock queries and
     * updates, url_synch the category lists.
     */
    String url_app = SplashScreen.app_login;
    String url_synch = SplashScreen.synch;
    /**
     * Full, unfiltered result of the latest stock load; search filtering always starts from this
     * list and hands copies to the adapter, so clearing the query brings every row back.
     */
    List<Stock_items> stockItemsList;
    StockAdapter stockAdapter;
    Check_Network check_network = new Check_Network();
    /**
     * Current filter values sent with each stock request; an empty id stands for All in both
     * category spinners, and secelted_active holds A, Y or N from the active spinner.
     */
    String selected_main = "";
    String selected_sub = "";
    String secelted_active = "A";
    /**
     * Parallel arrays filled from the category responses: index i of an id array and the matching
     * name array describe the same category.
     */
    String[] mmy_maincategoryid, msy_subcategoryid, mmy_maincategoryname, msy_subcategoryname;
    /**
     * Parallel arrays from the latest stock response, one entry per row, turned into Stock_items
     * in the same order.
     */
    String[] mk_menuid, mk_stock, mk_name;
    ProgressShow progressShow = new ProgressShow();
    /**
     * One loading dialog shared by GetStockDetails and StockUpdate; whichever callback finishes
     * dismisses it.
     */
    ProgressDialog pDialog;
    Dialog_class dialog_class = new Dialog_class();
    /**
     * Confirmation dialog of the last tapped row, kept in a field so its own button listeners can
     * cancel it.
     */
    Dialog dialog;
    /**
     * Counts stock list requests; only the response to the most recent one is shown.
     */
    int stock_request_seq = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_stock_management);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The home arrow is routed to onBackPressed through onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Created once here and reused, so every show and dismiss acts on the same dialog.
        pDialog = progressShow.progressDialogLoading(this);
        search = (SearchView) findViewById(R.id.searchView);
        category_spinner = (Spinner) findViewById(R.id.category_spinner);
        subcategory_spinner = (Spinner) findViewById(R.id.subcategory_spinner);
        active_spinner = (Spinner) findViewById(R.id.active_spinner);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        // Labels map to request codes in the listener below: All to A, Yes to Y, No to N.
        final String active[] = {"All", "Yes", "No"};
        ArrayAdapter<String> adapter_state1 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, active);
        adapter_state1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        active_spinner.setAdapter(adapter_state1);
        active_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is matched by index and the others by label; for example position 2
                // reads No and sets N.
                if (position == 0) {
                    secelted_active = "A";
                } else if (active[position].equals("Yes")) {
                    secelted_active = "Y";
                } else if (active[position].equals("No")) {
                    secelted_active = "N";
                }

                // Reloads only when a business date is set, and unlike the category spinners shows
                // no day-not-open toast. Spinners usually report their first selection once laid
                // out, so this can also fire right after onCreate.
                if (!SelectionScreen.date.equals("empty")) {
                    if (check_network.isNetworkAvailable(StockManagement.this)) {
                        GetStockDetails(SelectionScreen.date, selected_main, selected_sub, secelted_active);
                    } else {
                        Toast.makeText(getApplicationContext(), R.string.no_network, Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                secelted_active = "A";

            }
        });
        // The two category requests and the first stock request are queued together and may answer
        // in any order; each category spinner's first selection can request stock again, and the
        // sequence counter keeps only the newest reply on screen.
        if (check_network.isNetworkAvailable(getApplicationContext())) {
            tbl_menumaincategory();
            tbl_menusubcategory();
            // The string empty in SelectionScreen.date is treated as no opened day, and then no
            // stock is loaded.
            if (SelectionScreen.date.equals("empty")) {
                Toast.makeText(getApplicationContext(), R.string.day_not_open, Toast.LENGTH_SHORT).show();
            } else {
                GetStockDetails(SelectionScreen.date, selected_main, selected_sub, secelted_active);
            }
        } else {
            Toast.makeText(getApplicationContext(), R.string.no_network, Toast.LENGTH_SHORT).show();
        }


        // The bottom button behaves like back and returns to SelectionScreen.
        Button bottom_linear = (Button) findViewById(R.id.bottom_linear);
        bottom_linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Fetches every subcategory, fills subcategory_spinner with All followed by the names and
     * hooks selection to a stock reload; the request carries no main category, so the list does
     * not follow the main spinner.
     */
    private void tbl_menusubcategory() {
        String link = url_synch.concat("?check_value=menusubcate");
        JsonObjectRequest request_menusubcate = new JsonObjectRequest(Request.Method.GET, link, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    int success_step2 = response.getInt("success");
                    // Category responses use success 1 for data, whereas the stock endpoints below
                    // use 0.
                    if (success_step2 == 1) {
                        JSONArray branch_details = response.getJSONArray("menu_sub");
                        // Keys m_sub and m_subcat give id and name; a missing key throws
                        // JSONException and lands in the first catch.
                        msy_subcategoryid = new String[branch_details.length()];
                        msy_subcategoryname = new String[branch_details.length()];
                        for (int i = 0; i < branch_details.length(); i++) {
                            JSONObject c = null;
                            c = branch_details.getJSONObject(i);
                            msy_subcategoryid[i] = c.getString("m_sub");
                            msy_subcategoryname[i] = c.getString("m_subcat");
                        }
                        // Prepends an All entry with an empty id, shifting the server rows by one;
                        // with two server rows the arrays have three entries and position 2 maps
                        // to msy_subcategoryid[1].
                        final String submenuname[] = new String[msy_subcategoryid.length + 1];
                        final String submenuid[] = new String[msy_subcategoryid.length + 1];
                        submenuname[0] = "All";
                        submenuid[0] = "";
                        for (int i = 1; i < submenuid.length; i++) {
                            submenuname[i] = msy_subcategoryname[i - 1];
                            submenuid[i] = msy_subcategoryid[i - 1];
                        }
                        ArrayAdapter<String> adapter_state1 = new ArrayAdapter<String>(StockManagement.this, android.R.layout.simple_spinner_item, submenuname);
                        adapter_state1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        subcategory_spinner.setAdapter(adapter_state1);
                        // Each selection stores the id at the same position and requests stock
                        // together with the other current filters.
                        subcategory_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                selected_sub = submenuid[position];
                                if (SelectionScreen.date.equals("empty")) {
                                    Toast.makeText(getApplicationContext(), R.string.day_not_open, Toast.LENGTH_SHORT).show();
                                } else {
                                    if (check_network.isNetworkAvailable(StockManagement.this)) {
                                        GetStockDetails(SelectionScreen.date, selected_main, selected_sub, secelted_active);
                                    } else {
                                        Toast.makeText(getApplicationContext(), R.string.no_network, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {
                                selected_sub = submenuid[0];

                            }
                        });
                    } else {
                        // Any other success value hides the spinner and leaves selected_sub empty,
                        // so requests cover every subcategory.
                        Toast.makeText(StockManagement.this, R.string.main_cate, Toast.LENGTH_SHORT).show();
                        subcategory_spinner.setVisibility(View.INVISIBLE);
                    }

                } catch (JSONException e) {
                    // JSONException means a missing or mistyped field; any other exception raised
                    // in the handler gets a separate message.
                    Toast.makeText(StockManagement.this, R.string.report_application, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    Toast.makeText(StockManagement.this, R.string.prblm_in_network, Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Transport or HTTP failures leave the spinner without an adapter, and nothing is
                // retried.
                Toast.makeText(StockManagement.this, R.string.checkphp, Toast.LENGTH_SHORT).show();
            }
        });
        // Caching is off, so every visit fetches the current lists.
        request_menusubcate.setShouldCache(false);
        // Sent on the app-wide queue; Volley delivers responses on the main thread, which allows
        // the direct UI calls in the listeners.
        VolleySingleton.getInstance(StockManagement.this).getRequestQueue().add(request_menusubcate);
    }

    /**
     * Same flow as tbl_menusubcategory for main categories, reading mm_id and mm_cate from the
     * maincate array and driving selected_main.
     */
    private void tbl_menumaincategory() {
        String link = url_synch.concat("?check_value=menumaincat");
        JsonObjectRequest request_menumaincat = new JsonObjectRequest(Request.Method.GET, link, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    int success_step2 = response.getInt("success");
                    if (success_step2 == 1) {
                        JSONArray branch_details = response.getJSONArray("maincate");
                        mmy_maincategoryid = new String[branch_details.length()];
                        mmy_maincategoryname = new String[branch_details.length()];
                        for (int i = 0; i < branch_details.length(); i++) {
                            JSONObject c = null;
                            c = branch_details.getJSONObject(i);
                            mmy_maincategoryid[i] = c.getString("mm_id");
                            mmy_maincategoryname[i] = c.getString("mm_cate");
                        }
                        // Index 0 is All with an empty id; for example three server rows give four
                        // entries, and position 1 maps to mmy_maincategoryid[0].
                        final String menuname[] = new String[mmy_maincategoryid.length + 1];
                        final String menuid[] = new String[mmy_maincategoryid.length + 1];
                        menuname[0] = "All";
                        menuid[0] = "";
                        for (int i = 1; i < menuname.length; i++) {
                            menuname[i] = mmy_maincategoryname[i - 1];
                            menuid[i] = mmy_maincategoryid[i - 1];
                        }
                        ArrayAdapter<String> adapter_state1 = new ArrayAdapter<String>(StockManagement.this, android.R.layout.simple_spinner_item, menuname);
                        adapter_state1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        category_spinner.setAdapter(adapter_state1);
                        category_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                // Only selected_main changes; the subcategory and active filters
                                // keep their current values in the request.
                                selected_main = menuid[position];
                                if (SelectionScreen.date.equals("empty")) {
                                    Toast.makeText(getApplicationContext(), R.string.day_not_open, Toast.LENGTH_SHORT).show();
                                } else {
                                    if (check_network.isNetworkAvailable(StockManagement.this)) {
                                        GetStockDetails(SelectionScreen.date, selected_main, selected_sub, secelted_active);
                                    } else {
                                        Toast.makeText(getApplicationContext(), R.string.no_network, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {
                                selected_main = menuid[0];
                            }
                        });
                    } else {
                        Toast.makeText(StockManagement.this, R.string.main_cate, Toast.LENGTH_SHORT).show();
                        // With the spinner hidden selected_main stays empty, so stock requests are
                        // not narrowed by main category.
                        category_spinner.setVisibility(View.INVISIBLE);
                    }

                } catch (JSONException e) {
                    Toast.makeText(StockManagement.this, R.string.report_application, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    Toast.makeText(StockManagement.this, R.string.prblm_in_network, Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(StockManagement.this, R.string.checkphp, Toast.LENGTH_SHORT).show();
            }
        });
        request_menumaincat.setShouldCache(false);
        VolleySingleton.getInstance(StockManagement.this).getRequestQueue().add(request_menumaincat);
    }

    /**
     * Loads the stock rows for a date and the given filters and rebuilds the list. The parameters
     * shadow the fields of the same names, so the search close listener registered below reuses
     * the values of this call, not the spinners' later state.
     */
    private void GetStockDetails(String date, final String selected_main, final String selected_sub, final String secelted_active) {
        // Shown on every call; a superseded request returns early without dismissing and relies on
        // the newer request's callback to close the shared dialog.
        pDialog.show();
        // Each call takes the next number; if calls 1 and 2 are both in flight, reply 1 is ignored
        // because the counter already reads 2.
        final int request_seq = ++stock_request_seq;
        // Filter values go into the query string as they are, so empty category ids send maincat=
        // and subcat= with no value.
        String link = url_app.concat("?check_value=stock_details&date=" + date + "&maincat=" + selected_main + "&subcat=" + selected_sub + "&stockactive=" + secelted_active);
        JsonObjectRequest request_stock_details = new JsonObjectRequest(Request.Method.GET, link, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Checked before parsing, so an outdated reply touches neither the arrays nor
                    // the list.
                    if (request_seq != stock_request_seq) {
                        return;
                    }
                    int success = response.getInt("success");
                    // For this endpoint success 0 carries data; any other value clears the list.
                    if (success == 0) {
                        JSONArray branch_details = response.getJSONArray("stock_update");
                        // Every row needs m_id, m_stock and m_name; one missing key aborts the
                        // whole load through JSONException, and the previous adapter stays on
                        // screen.
                        mk_menuid = new String[branch_details.length()];
                        mk_stock = new String[branch_details.length()];
                        mk_name = new String[branch_details.length()];
                        for (int i = 0; i < branch_details.length(); i++) {
                            JSONObject c = null;
                            c = branch_details.getJSONObject(i);
                            mk_menuid[i] = c.getString("m_id");
                            mk_stock[i] = c.getString("m_stock");
                            mk_name[i] = c.getString("m_name");
                        }
                        pDialog.dismiss();
                        // A fresh list each time, so the previous adapter keeps its own list
                        // untouched.
                        stockItemsList = new ArrayList<Stock_items>();
                        for (int k = 0; k < mk_menuid.length; k++) {
                            Stock_items stock_items = new Stock_items(mk_menuid[k], mk_name[k], mk_stock[k]);
                            stockItemsList.add(stock_items);

                        }
                        // A new adapter per load shows the full list again, even if a search was
                        // active.
                        stockAdapter = new StockAdapter(getApplicationContext(), stockItemsList);
                        recyclerView.setHasFixedSize(true);
                        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
                        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                        recyclerView.setLayoutManager(linearLayoutManager);
                        recyclerView.setAdapter(stockAdapter);
                        // Listeners are replaced on every successful load so they point at the
                        // newest stockItemsList and stockAdapter; closing the search reloads from
                        // the server with this call's filters.
                        search.setOnCloseListener(new SearchView.OnCloseListener() {
                            @Override
                            public boolean onClose() {
                                GetStockDetails(SelectionScreen.date, selected_main, selected_sub, secelted_active);
                                return false;
                            }
                        });
                        search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                            @Override
                            public boolean onQueryTextSubmit(String query) {
                                // Submit is consumed without action because filtering already
                                // happens on every text change.
                                return true;
                            }

                            @Override
                            public boolean onQueryTextChange(String newText) {
                                // Filters the full list rather than the adapter's current rows, so
                                // deleting characters widens the result again.
                                List<Stock_items> filteredItems = filter(stockItemsList, newText);
                                stockAdapter.setFilter(filteredItems);
                                return true;
                            }
                        });
                        search.clearFocus();
                    } else {
                        pDialog.dismiss();
                        // The layout manager is set here too because this branch may run before
                        // any successful load; a null adapter empties the view.
                        recyclerView.setHasFixedSize(true);
                        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
                        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                        recyclerView.setLayoutManager(linearLayoutManager);
                        recyclerView.setAdapter(null);
                        Toast.makeText(StockManagement.this, R.string.no_stock, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // Each exit path of the handler dismisses the dialog, apart from the early
                    // return for a stale reply.
                    pDialog.dismiss();
                    Toast.makeText(StockManagement.this, R.string.report_application, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    pDialog.dismiss();
                    Toast.makeText(StockManagement.this, R.string.prblm_in_network, Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(StockManagement.this, R.string.checkphp, Toast.LENGTH_SHORT).show();
                pDialog.dismiss();
            }
        });
        request_stock_details.setShouldCache(false);
        VolleySingleton.getInstance(StockManagement.this).getRequestQueue().add(request_stock_details);
    }

    /**
     * Case-insensitive substring match on item names that keeps the input order. For example query
     * Tea becomes tea and keeps Masala Tea; an empty query keeps every item, since every string
     * contains the empty string.
     */
    private List<Stock_items> filter(List<Stock_items> models, String query) {
        query = query.toLowerCase();
        List<Stock_items> filteredModelList = new ArrayList<>();
        for (Stock_items model : models) {
            final String text = model.getMk_name().toLowerCase();
            if (text.contains(query)) {
                filteredModelList.add(model);
            }
        }
        return filteredModelList;
    }

    /**
     * Sends the new stock flag n, Y or N from the row dialog, for one menu id on the given date;
     * on success it reloads using the current filter fields, since this method has no parameters
     * shadowing them.
     */
    private void StockUpdate(String id, String n, String date) {
        pDialog.show();
        String link = url_app.concat("?check_value=stock_update&menu_id=" + id + "&value=" + n + "&date=" + date);
        JsonObjectRequest request_stock_update = new JsonObjectRequest(Request.Method.GET, link, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    int success = response.getInt("success");
                    // success 0 means the flag was saved.
                    if (success == 0) {
                        pDialog.dismiss();
                        // stockItemsList is the same list the unfiltered adapter holds, so it is
                        // emptied and the adapter detached before the reload builds a new one.
                        stockItemsList.clear();
                        recyclerView.setAdapter(null);
                        if (check_network.isNetworkAvailable(StockManagement.this)) {
                            GetStockDetails(SelectionScreen.date, selected_main, selected_sub, secelted_active);
                        } else {
                            // If the network dropped after saving, the list stays empty until
                            // another action reloads it.
                            Toast.makeText(getApplicationContext(), R.string.no_network, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        pDialog.dismiss();
                        Toast.makeText(StockManagement.this, R.string.stock_fail, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    pDialog.dismiss();
                    Toast.makeText(StockManagement.this, R.string.report_application, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    pDialog.dismiss();
                    Toast.makeText(StockManagement.this, R.string.prblm_in_network, Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(StockManagement.this, R.string.checkphp, Toast.LENGTH_SHORT).show();
                pDialog.dismiss();
            }
        });
        request_stock_update.setShouldCache(false);
        VolleySingleton.getInstance(StockManagement.this).getRequestQueue().add(request_stock_update);
    }

    /**
     * Back always opens SelectionScreen and finishes this activity instead of popping the stack;
     * the bottom button and the home arrow use it as well.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(StockManagement.this, SelectionScreen.class);
        startActivity(intent);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        }
        // super is still called after home, with the activity already finishing.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Adapter over either the full list it was built with or a filtered copy from setFilter; as an
     * inner class it reaches the activity's dialog fields and StockUpdate.
     */
    class StockAdapter extends RecyclerView.Adapter<StockAdapter.OnBindHolder> {
        List<Stock_items> mystockdetails;
        Context context;

        public StockAdapter(Context applicationContext, List<Stock_items> stockItemsList) {
            context = applicationContext;
            mystockdetails = stockItemsList;

        }

        @Override
        public OnBindHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.stock_items_child_row, parent, false);
            return new OnBindHolder(view);
        }

        @Override
        public void onBindViewHolder(final OnBindHolder holder, final int i) {
            // Every text is trimmed; the stock code also drives the button: Y shows yes on the
            // stockin background, N shows no on stockout, and any other code leaves the button as
            // it was.
            holder.id.setText(mystockdetails.get(i).getMk_id().trim());
            holder.name.setText(mystockdetails.get(i).getMk_name().trim());
            holder.value.setText(mystockdetails.get(i).getMk_stock().trim());
            if (mystockdetails.get(i).getMk_stock().trim().equals("Y")) {
                holder.stockin.setText(R.string.yes);
                holder.stockin.setBackgroundResource(R.drawable.stockin);
            } else if (mystockdetails.get(i).getMk_stock().trim().equals("N")) {
                holder.stockin.setText(R.string.no);
                holder.stockin.setBackgroundResource(R.drawable.stockout);
            }

            // Rebinding a holder registers a new listener, which replaces the one from its
            // previous row.
            holder.stockin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Row data is read when tapped, from whatever list the adapter holds then, at
                    // the position bound earlier.
                    final String value = mystockdetails.get(i).getMk_stock().trim();
                    final String id = mystockdetails.get(i).getMk_id().trim();
                    // The lookups below expect the dialog's layout to hold heading_txt, negative
                    // and positive.
                    dialog = dialog_class.twobuttons(StockManagement.this);
                    TextView heading_txt = (TextView) dialog.findViewById(R.id.heading_txt);
                    heading_txt.setText(R.string.uodate_stockque);
                    Button negative = (Button) dialog.findViewById(R.id.negative);
                    negative.setText(R.string.no);
                    Button positive = (Button) dialog.findViewById(R.id.positive);
                    positive.setText(R.string.yes);
                    negative.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.cancel();
                        }
                    });
                    positive.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (check_network.isNetworkAvailable(StockManagement.this)) {
                                // Sends the opposite flag: Y becomes N, and N or any other value
                                // becomes Y.
                                if (value.equals("Y")) {
                                    StockUpdate(id, "N", SelectionScreen.date);
                                } else {
                                    StockUpdate(id, "Y", SelectionScreen.date);
                                }
                            } else {
                                Toast.makeText(getApplicationContext(), R.string.no_network, Toast.LENGTH_SHORT).show();
                            }

                            // The dialog closes whether or not a request was sent.
                            dialog.cancel();
                        }
                    });
                }
            });
        }

        @Override
        public int getItemCount() {
            // Counts the held list, so a filter changes the row count.
            return mystockdetails.size();
        }

        /**
         * Keeps the row views of one inflated stock_items_child_row, looked up once so binding
         * only sets values.
         */
        class OnBindHolder extends RecyclerView.ViewHolder {
            TextView id;
            TextView name;
            TextView value;
            Button stockin;

            public OnBindHolder(View itemView) {
                super(itemView);
                name = (TextView) itemView.findViewById(R.id.stock_menu_name);
                id = (TextView) itemView.findViewById(R.id.stock_menu_id);
                value = (TextView) itemView.findViewById(R.id.stock_menu_stock);
                stockin = (Button) itemView.findViewById(R.id.stockin);
            }
        }

        /**
         * Copies the given rows into a new list, so later changes to the activity's full list do
         * not alter what is shown, then redraws every row.
         */
        public void setFilter(final List<Stock_items> myfilteredlist) {
            mystockdetails = new ArrayList<>();
            mystockdetails.addAll(myfilteredlist);
            notifyDataSetChanged();
        }
    }

}
