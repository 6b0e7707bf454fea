/*
 * Shows the bills for one date and floor, fetched from the server, in a searchable list whose rows
 * open settlement, detail or feedback screens. onCreate takes the starting date from Login.date.
 * It takes the floor from Login.initial_default_floor_id, or from a spinner filled from the local
 * tbl_floormaster table. Every change of date or floor goes through checkValues, which calls
 * getDetails only when the network is up. getDetails sends a GET request through the shared Volley
 * queue and, on success, builds a fresh OrderHistoryAdapter that the search box then filters in
 * place. Each tap on a row stores that bill's number and status in the static current_billno and
 * current_billstatus.
 */
package norlania.explore.counter.counter_exp;

import Items.Bill_history_details;

import Support_Class.Check_Network;
import Support_Class.SqliteClass;
import Support_Class.VolleySingleton;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Bill_History extends AppCompatActivity {
    RecyclerView recyclerView;
    OrderHistoryAdapter orderHistoryAdapter;
    List<Bill_history_details> detailsList;
    /**
     * Bill number of the row last touched; every click handler in the adapter sets it before any
     * other screen starts, so other classes can read it statically.
     */
    public static String current_billno = "";
    /**
     * Status text of that same row, always set together with current_billno.
     */
    public static String current_billstatus = "";
    SqliteClass sqliteClass;
    Check_Network check_network = new Check_Network();
    TextView textView;
    /**
     * Date sent to the server; the date picker splits it on "-" and parses three integer parts, so
     * it must stay in year-month-day order.
     */
    String selected_date = "";
    /**
     * bill_number, sl_no and bill_status are rebuilt on each successful response, one slot per
     * bill. floor_id and floor_name line up with spinner positions, with index 0 holding the "All
     * Floor" entry.
     */
    String[] bill_number, sl_no, bill_status, floor_name, floor_id;
    EditText bill_numbe;
    /**
     * Base address; getDetails appends the query parameters to it.
     */
    String url = SplashScreen.main_link;
    Spinner floor_id_bill_hist;
    /**
     * Sent as the floor_id parameter: a default floor id, a chosen floor id, "blank" for the All
     * Floor entry, or empty when no floors are stored.
     */
    String selected_floor = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_bill__history);
        // Keeps the keyboard closed on entry so the search box does not open it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        sqliteClass= new SqliteClass(Bill_History.this);
        //bill_number-Show bill no,sl_no-Show serial no,bill_status-Show order status

        floor_id_bill_hist = (Spinner)findViewById(R.id.floor_id_bill_hist);
        textView=(TextView)findViewById(R.id.date_txt);
        textView.setText(Login.date);
        // Login.date must be in year-month-day form, since the date picker parses this value.
        selected_date=Login.date;

        recyclerView=(RecyclerView)findViewById(R.id.recyclerview);

        //<editor-fold desc="Get Default floor">
        if(! Login.initial_default_floor_id.equals("N")){
            // Any default other than "N" fixes the floor: the list loads for it at once and the
            // spinner stays hidden.
            selected_floor = Login.initial_default_floor_id;
            checkValues();
            floor_id_bill_hist.setVisibility(View.GONE);
        } else if(Login.initial_default_floor_id.equals("N")){
            // "N" means no default floor, so the user chooses one from the spinner.
            floor_id_bill_hist.setVisibility(View.VISIBLE);
            Cursor cursor = null;
            try{
                sqliteClass.open();
                String flr = "select * from tbl_floormaster";
                cursor = sqliteClass.getterClass(flr);
                int len = cursor.getCount();
                if(len!=0){
                    // Arrays are one longer than the row count so index 0 can hold the All Floor
                    // entry; with 3 stored floors, each array has 4 slots and rows fill slots 1 to
                    // 3.
                    floor_id = new String[len+1];
                    floor_name = new String[len+1];
                    floor_id[0]="blank";floor_name[0]="All Floor";
                    int i=1;
                    // Reads one floor row per pass and advances the cursor after it.
                    while(i < len+1){
                        floor_id[i] = cursor.getString(cursor.getColumnIndex("fr_floorid"));
                        floor_name[i] = cursor.getString(cursor.getColumnIndex("fr_floorname"));
                        cursor.moveToNext();
                        i++;
                    }
                    ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(Bill_History.this, android.R.layout.simple_spinner_dropdown_item, floor_name);
                    adapter1.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
                    floor_id_bill_hist.setAdapter(adapter1);
                    // Spinner positions map directly to floor_id indexes because the adapter was
                    // built from floor_name in the same order.
                    floor_id_bill_hist.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                            // Each selection reloads the list for the chosen floor with the
                            // current date.
                            selected_floor=floor_id[arg2];
                            checkValues();
                        }
                        @Override
                        public void onNothingSelected(AdapterView<?> arg0) {
                            selected_floor=floor_id[0];
                            checkValues();
                        }
                    });
                    // Starts on the All Floor entry until the spinner reports a selection.
                    selected_floor = floor_id[0];
                }
                else {
                    // With no stored floors, the spinner is hidden and an empty floor id is sent.
                    floor_id_bill_hist.setVisibility(View.GONE);
                    selected_floor = "";
                }
                // The cursor and database are released before the request starts; getDetails does
                // not use the local database.
                cursor.close();
                sqliteClass.close();
                checkValues();
            }
            catch (Exception e){
                // On any failure while reading floors, the cursor and database are released; this
                // branch does not call checkValues.
                if (cursor != null) {
                    cursor.close();
                }
                sqliteClass.close();
            }
        }
        //</editor-fold>

        //<editor-fold desc="DATE SELECTION">
        findViewById(R.id.date_linear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the picker on the current selection. The month part is lowered by one
                // because DatePickerDialog counts months from 0, so a stored month of 3 becomes 2.
                String[] date = selected_date.split("-");
                final int mYear = Integer.parseInt(date[0]);
                final int mMonth = Integer.parseInt(date[1]) - 1;
                final int mDay = Integer.parseInt(date[2]);
                DatePickerDialog datePickerDialog = new DatePickerDialog(Bill_History.this,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                // The month is raised back by one and no zero padding is added, so
                                // picker month 2 becomes "3". The same string becomes
                                // selected_date and goes to the server.
                                textView.setText( year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                                selected_date=year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                                checkValues();
                            }
                        }, mYear, mMonth, mDay);
                datePickerDialog.show();
            }
        });
        //</editor-fold>

        //<editor-fold desc="Search bill">
        bill_numbe=(EditText)findViewById(R.id.bill_numbe);
        bill_numbe.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            public void afterTextChanged(Editable s) {
                // Lowercases the text; filter lowercases it again before matching.
                String searchString = bill_numbe.getText().toString().toLowerCase(Locale.getDefault());
                // The adapter is null until the first successful response, so typing before then
                // changes nothing.
                if (orderHistoryAdapter != null) {
                    orderHistoryAdapter.filter(searchString);
                }
            }
        });
        //</editor-fold>
    }

    //<editor-fold desc="Check and call Api method - Order History">
    private void checkValues() {
        // Requests the list only when a network is reported; otherwise it shows a toast and leaves
        // the current list as it is.
        if(check_network.isNetworkAvailable(Bill_History.this)){
            getDetails(selected_date);
        }
        else {
            Toast.makeText(Bill_History.this,R.string.no_network, Toast.LENGTH_SHORT).show();
        }
    }
    //</editor-fold>

    //<editor-fold desc="Json Call - bill_number_details">
    private void getDetails(String selected_date) {
        // Date and floor are joined into the query as they are, without URL encoding. An empty
        // selected_floor yields "floor_id=" with no value.
        String link= url.concat("?check_value=bill_number_details&date="+selected_date+"&floor_id="+selected_floor);
        JsonObjectRequest request_bill_number = new JsonObjectRequest(Request.Method.GET, link, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Only a success value of 1 is read as a bill list; any other value is
                            // treated as "no bills".
                            int success=response.getInt("success");
                            if(success == 1){
                                JSONArray branch_details= response.getJSONArray("bill_history_details");
                                // Arrays are sized from the response. sl_no numbers bills from 1
                                // in response order, so a later search keeps each bill's original
                                // serial number.
                                bill_number = new String[branch_details.length()];
                                sl_no = new String[branch_details.length()];
                                bill_status = new String[branch_details.length()];
                                for (int i = 0; i < branch_details.length(); i++) {
                                    JSONObject c = branch_details.getJSONObject(i);
                                    bill_number[i]=c.getString("bill_number");
                                    bill_status[i]=c.getString("bill_status");
                                    sl_no[i] = "" + (i + 1);
                                }
                                detailsList = new ArrayList<>();
                                for (int i = 0; i < bill_number.length; i++) {
                                    Bill_history_details details = new Bill_history_details(sl_no[i], bill_number[i], bill_status[i]);
                                    detailsList.add(details);
                                }
                                // Each successful response replaces the adapter. Text already in
                                // the search box is not applied to the new list until that text
                                // changes again.
                                orderHistoryAdapter = new OrderHistoryAdapter(Bill_History.this, detailsList);
                                recyclerView.setHasFixedSize(false);
                                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(Bill_History.this);
                                linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                                recyclerView.setLayoutManager(linearLayoutManager);
                                recyclerView.setAdapter(orderHistoryAdapter);
                            }
                            else{
                                Toast.makeText(Bill_History.this,R.string.no_bill_history, Toast.LENGTH_SHORT).show();
                                recyclerView.setHasFixedSize(false);
                                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(Bill_History.this);
                                linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                                recyclerView.setLayoutManager(linearLayoutManager);
                                // A null adapter clears rows left from an earlier date or floor.
                                recyclerView.setAdapter(null);
                            }
                        } catch (JSONException e) {
                            // A JSONException, such as a missing key, gets one message; any other
                            // exception gets the network message.
                            Toast.makeText(Bill_History.this,R.string.report_application, Toast.LENGTH_SHORT).show();
                        }
                        catch (Exception i){
                            Toast.makeText(Bill_History.this,R.string.prblm_in_network, Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Runs when Volley reports a failed request; the list is left as it was.
                        Toast.makeText(Bill_History.this,R.string.checkphp, Toast.LENGTH_SHORT).show();
                    }
                });
        // Caching is off so every reload of a date or floor goes to the server.
        request_bill_number.setShouldCache(false);
        VolleySingleton.getInstance(Bill_History.this).getRequestQueue().add(request_bill_number);
    }
    //</editor-fold>

    class OrderHistoryAdapter extends RecyclerView.Adapter<OrderHistoryAdapter.OnBindHolde> {
        /**
         * Rows currently shown. This is the same list object passed to the constructor, so filter
         * changes it in place.
         */
        List<Bill_history_details> mybilldeatils;
        Context context;
        /**
         * Full copy of the bills that filter rebuilds from after the shown list is cleared.
         */
        private ArrayList<Bill_history_details> arraylist;

        public OrderHistoryAdapter(Bill_History bill_history, List<Bill_history_details> detailsList) {
            this.mybilldeatils=detailsList;
            this.context=bill_history;
            // we are storing all the values in array list to keep original values.
            this.arraylist = new ArrayList<Bill_history_details>();
            // The copy is taken once, here, so it always holds every bill from this response.
            this.arraylist.addAll(detailsList);

        }

        @Override
        public OnBindHolde onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.billed_history_child_row, parent, false);
            OnBindHolde pavh = new Bill_History.OrderHistoryAdapter.OnBindHolde(view);
            return pavh;
        }

        @Override

        public void onBindViewHolder(OnBindHolde holder, final int position) {
            // Values are trimmed for display; the same trim is used when storing the selection.
            holder.serial_num.setText(mybilldeatils.get(position).getSerial_no().trim());
            holder.bill_number.setText(mybilldeatils.get(position).getBill_no().trim());
            // Cancelled bills get a highlight colour. Other rows are set to transparent explicitly
            // because recycled row views keep their earlier colour.
            if(mybilldeatils.get(position).getBill_status().trim().equals("Cancelled")){
                holder.linear_child.setBackgroundColor(Color.parseColor("#ffaf72"));
            } else {
                holder.linear_child.setBackgroundColor(Color.TRANSPARENT);
            }
            holder.order_settel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Records the selection before starting settlement for this bill number,
                    // passed under the key "bill no".
                    current_billno = mybilldeatils.get(position).getBill_no().trim();
                    current_billstatus = mybilldeatils.get(position).getBill_status().trim();
                    String bill_number=mybilldeatils.get(position).getBill_no().trim();
                    Intent intent = new Intent(Bill_History.this, Bill_No_Ordr_Settlement_Details.class);
                    intent.putExtra("bill no", bill_number);
                    startActivity(intent);
                    // Only the settlement action finishes this screen; details and feedback leave
                    // it on the stack so Back returns here.
                    finish();
                }
            });
            holder.bill_details.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    current_billno = mybilldeatils.get(position).getBill_no().trim();
                    current_billstatus = mybilldeatils.get(position).getBill_status().trim();
                    String bill_number=mybilldeatils.get(position).getBill_no().trim();
                    Intent intent = new Intent(Bill_History.this, Bill_Details_View_Show.class);
                    intent.putExtra("bill no", bill_number);
                    startActivity(intent);
                }
            });
            holder.feedback.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    current_billno = mybilldeatils.get(position).getBill_no().trim();
                    current_billstatus = mybilldeatils.get(position).getBill_status().trim();
                    String bill_number=mybilldeatils.get(position).getBill_no().trim();
                    // Feedback uses different extras: "to" set to "customer_reg", and the number
                    // under "bill_number" instead of "bill no".
                    Intent intent = new Intent(context, General_feedback.class);
                    intent.putExtra("to", "customer_reg");
                    intent.putExtra("bill_number", bill_number);
                    startActivity(intent);
                }
            });
            // Tapping the row itself only records the selection and starts nothing.
            holder.linear_child.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    current_billno = mybilldeatils.get(position).getBill_no().trim();
                    current_billstatus = mybilldeatils.get(position).getBill_status().trim();
                }
            });
        }

        @Override
        public int getItemCount() {
            // Counts the filtered rows, not the full response.
            return mybilldeatils.size();
        }

        class OnBindHolde extends RecyclerView.ViewHolder {
            TextView order_settel,bill_details,serial_num,bill_number,feedback;
            LinearLayout linear_child;

            public OnBindHolde(View itemView) {
                super(itemView);
                order_settel=(TextView)itemView.findViewById(R.id.order_settel);
                bill_details=(TextView)itemView.findViewById(R.id.bill_details);
                serial_num=(TextView)itemView.findViewById(R.id.serial_num);
                bill_number=(TextView)itemView.findViewById(R.id.bill_number);
                feedback=(TextView)itemView.findViewById(R.id.feedback);
                linear_child=(LinearLayout)itemView.findViewById(R.id.linear_child);
            }
        }
        /**
         * Clears the shown list and refills it from arraylist with every bill whose number
         * contains the text, ignoring case. An empty text restores all rows; for example, "12"
         * keeps "A12" and "120" but drops "21".
         */
        public void filter(String searchString) {
            searchString = searchString.toLowerCase(Locale.getDefault());
            mybilldeatils.clear();
            if (searchString.length() == 0) {
                mybilldeatils.addAll(arraylist);
            }
            else {
                for (Bill_history_details b : arraylist) {
                    if (b.getBill_no().toLowerCase(Locale.getDefault()).contains(searchString)) {
                        mybilldeatils.add(b);
                    }
                }
            }
            // A full refresh is used because any number of rows may have been added or removed.
            notifyDataSetChanged();
        }
    }

    //<editor-fold desc="Back press">
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home arrow takes the same path as the hardware back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back always opens SelectionScreen and finishes this screen, rather than returning to
        // whatever screen came before.
        Intent intent=new Intent(Bill_History.this, SelectionScreen.class);
        startActivity(intent);
        finish();
    }
    //</editor-fold>
}
