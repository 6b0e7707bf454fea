/*
 * Shows the counter order held in local SQLite as an editable cart and takes it through holding,
 * clearing or billing. getDetails reads the current temporary order number from
 * tbl_counter_ordernumber, loads that order's 'Added' rows from tbl_counter_order into parallel
 * arrays and a RecyclerView, and runs again after every edit or removal. Generating a bill posts
 * each unsent row to the server and flags the rows it accepts. It then follows a chain of
 * callbacks: discount check, optional discount list, loyalty and discount dialogs, bill
 * generation, optional KOT printing, and finally settlement or counter sales. The steps share
 * state through fields such as temp_orderid, the round counters, mode_of_click and the three
 * discount parameters, which each step sets before the next request reads them.
 */
package norlania.explore.counter.counter_exp;

import Adapter.CombineAdapter;

import Items.Cart_Items;
import Items.CheckBox_Combine;

import Support_Class.Check_Network;
import Support_Class.Dialog_class;
import Support_Class.ProgressShow;
import Support_Class.SqliteClass;
import Support_Class.VolleySingleton;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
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
 * Volley delivers every response and error callback on the main thread. Field writes made in one
 * callback are therefore seen by the next step of the chain without any locking, and the round
 * counters below are only ever touched from that thread.
 */
public class Counter_Cart extends AppCompatActivity {
    RecyclerView recyclerView;
    List<Cart_Items> cart_items;

    CartAdapter cartAdapter;
    CardView clear_cart;
    SqliteClass sqliteClass;
    String temp_orderid = "";
    ProgressShow progressShow = new ProgressShow();
    ProgressDialog pDialog;
    Check_Network check_network = new Check_Network();
    /**
     * Parallel arrays filled by getDetails, each sized to the number of 'Added' rows in the
     * current order. The same index in every array describes the same cart row, and they are
     * rebuilt from scratch on each reload. Entries for other row kinds stay null, for example
     * portionid on non-portion rows.
     */
    String[] slnum, menuid, meunname, ordernum, mulrate, ter_qty, branchid, prefence_drop, rate_type, menu_type, dynamcitype,
            prefence_text,portionid, portionname, portionshortcode, unit_type, unit_weight, unit_id, base_unit_id, base_rate, single_rate;
    /**
     * Allocated again at the start of each send round in getCart_Details, with one slot per unsent
     * row. The row values themselves go straight into sendtoserver as arguments.
     */
    String[] sl_no_pass, menuid_pass, ordernum_pass, portion_pass, preference_pass, rate_pass, branchid_pass, mode_pass, qty_pass;
    /**
     * Number of rows with ter_flag='N' found at the start of the current send round. The response
     * handler compares its reply tally against it to decide when the round is over.
     */
    int present_cart_leng;
    /**
     * Loop index over the cursor rows while a round is being posted. Each accepted reply also
     * increments it.
     */
    int while_cart;
    /**
     * Tally of parsed server replies in the current round. Replies that end in the error listener
     * are not counted; that listener only dismisses the progress dialog and shows a message.
     */
    int responselenght;
    Dialog_class dialog_class = new Dialog_class();
    /**
     * Dialog handles kept in fields because the click listeners created inside the adapter and
     * popups cancel them later. discountDialog is built once in cart_side_init and reused on every
     * discount prompt.
     */
    Dialog edit_Dialog, remove_Dialog, discountDialog;
    String[] bank_id, bank_id_changed, bank_name, bank_name_changed, credit_id, credit_id_changed,
            credit_name, credit_name_changed, staff_id, staff_id_changed, staff_name,
            staff_name_changed, voucher_id, voucher_id_changed, voucher_name, voucher_name_changed,
            coupon_name, coupon_name_changed;
    Dialog alreadyregpopup;
    int disunttype = 0;
    /**
     * Discount_id and Discount_name come from the server discount list and always have the same
     * length. A single "nodis" entry marks that the server returned no list. The mmbr arrays hold
     * the member lookup result, and only index 0 of them is ever shown.
     */
    String[] Discount_id, Discount_name, mmbr_name, mmbr_count, mmbr_loyality_id;
    String url = SplashScreen.main_link;
    Dialog loyalitypopup;
    /**
     * discount_ip records where the discount came from ("empty", "text" or "drop").
     * discountselected holds the typed amount or the chosen discount id. discountmode is "P", "V"
     * or empty. All three are sent as query parameters by the bill requests.
     */
    String loyality_default = "0", discountselected, discountmode, discount_ip, dicount_type;
    /**
     * Sent unchanged as input_mode and mode_of_input on every item post and bill request made from
     * this screen.
     */
    String mode_input = "CS";
    /**
     * Chooses the final request of the discount chain: "GS" runs generate_settle_bill and "G" runs
     * printbill. It must be set before getCart_Details starts the chain, because the decision is
     * made several callbacks later.
     */
    String mode_of_click = "";
    /**
     * Read from the table and pax fields when generate-and-settle is pressed. They are URI-encoded
     * only in the settle request.
     */
    String table, pax;
    /**
     * Set from a successful settle reply. print_kot_consolidated reads this field rather than its
     * own parameter when it opens the settle screen.
     */
    String bill_number_generated = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the status bar for this screen before the content view is inflated.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_counter__cart);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        clear_cart = (CardView) findViewById(R.id.clear_cart);

        setSupportActionBar(toolbar);
        if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
            // on a normal screen device ...
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            // on any other screen size ...
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        sqliteClass = new SqliteClass(this);
        // The loading dialog is created once and dismissed at once, so it stays hidden until a
        // network step shows it. Later steps call show and dismiss on this same instance.
        pDialog = progressShow.progressDialogLoading(this);
        pDialog.dismiss();
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        // Copied once at start-up. dicscountpopup uses it to preselect the percentage radio button
        // for "P" and the value radio button for anything else.
        dicount_type = Login.discountype;
        // Must run after sqliteClass, pDialog and recyclerView are set. The discount dialog setup
        // and getDetails both use them straight away.
        cart_side_init();

        clear_cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try{
                    pDialog.show();
                    sqliteClass.open();
                    // Only rows carrying the current temporary order number are removed. Held
                    // carts were renamed to a HOLD- number by hold_the_cart_items, so they
                    // survive. The order-number row in tbl_counter_ordernumber is not touched
                    // here.
                    sqliteClass.setterValues("delete from " + "tbl_counter_order" + " where ter_orderno='" + temp_orderid + "'");
                    sqliteClass.close();
                    pDialog.dismiss();
                }
                catch (Exception e){
                    pDialog.dismiss();
                }
                // Runs even when the delete threw, so the message and the return to counter sales
                // happen whatever the database outcome.
                Toast.makeText(Counter_Cart.this,"Cart cleared",Toast.LENGTH_SHORT).show();
                onBackPressed();
            }
        });
    }

    private void cart_side_init() {

        // Builds the reusable discount dialog up front. If the builder left it showing, it is
        // closed so that it appears only when dicscountpopup is called.
        discountDialog = dialog_class.discountonly_new_counter(Counter_Cart.this);
        if (discountDialog.isShowing()) {
            discountDialog.dismiss();
        }


        // Loads the cart and sets temp_orderid, which the generate and clear handlers depend on.
        getDetails();

        findViewById(R.id.genrate_settle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getChildCount counts the row views currently laid out in the RecyclerView, not
                // the adapter items. An empty or null adapter gives 0 and blocks billing with a
                // message.
                if (recyclerView.getChildCount() == 0) {
                    Toast.makeText(Counter_Cart.this, R.string.no_items, Toast.LENGTH_SHORT).show();
                } else {

                    EditText ed_table = (EditText) findViewById(R.id.ed_table);
                    EditText ed_pax = (EditText) findViewById(R.id.ed_pax);

                    table= ed_table.getText().toString().trim();
                    pax= ed_pax.getText().toString().trim();


                    if(!TextUtils.isEmpty(table)){
                        if(TextUtils.isEmpty(pax)){



                        }
                    }

                    // Billing goes through the same item-post and discount chain as printing. Only
                    // this flag decides which request ends it.
                    mode_of_click = "GS";
                    getCart_Details();
                }

            }
        });

        findViewById(R.id.counter_cart_hold).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The hold check reads the order number afresh from the database instead of
                // trusting temp_orderid. Any exception in the lookup ends the click without a
                // message.
                try {
                    sqliteClass.open();
                    String sql3 = "select * from " + "tbl_counter_ordernumber";
                    Cursor cursor6 = sqliteClass.getterClass(sql3);
                    String id;
                    if (cursor6.getCount() > 0) {
                        id = cursor6.getString(cursor6.getColumnIndex("temp_ordernumber"));
                        if (id.equals("") || id.equals("null") || id == null) {
                            Toast.makeText(Counter_Cart.this, R.string.no_items_to_hold, Toast.LENGTH_SHORT).show();
                        } else {
                            // Only rows still in 'Added' status count. A cart whose rows are all
                            // held or otherwise changed reports that there is nothing to hold.
                            String get = "select * from " + "tbl_counter_order" + " where ter_orderno = '" + id + "'" + " and ter_status='Added'";
                            Cursor cursor = sqliteClass.getterClass(get);
                            int len = cursor.getCount();
                            if (len == 0) {
                                Toast.makeText(Counter_Cart.this, R.string.no_items_to_hold, Toast.LENGTH_SHORT).show();
                            } else {
                                hold_the_cart_items(id);
                            }
                        }
                    } else {
                        Toast.makeText(Counter_Cart.this, R.string.no_items_to_hold, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                }

            }
        });

    }

    /**
     * Posts every row of the current order that the server has not yet accepted (ter_flag='N'),
     * one request per row. The replies in sendtoserver then decide whether to resend, stop, or
     * move on to the discount step.
     */
    private void getCart_Details() {
        try {
            sqliteClass.open();
            // The joins add the menu id and preference name to each row. Filtering on ter_flag='N'
            // means a resend round picks up only the rows whose earlier post was not accepted.
            String sql = "select t.id, t.ter_branchid, t.ter_portion,t.ter_orderno,t.ter_rate,t.ter_qty,m.mr_menuid, " +
                    " t.ter_portion,t.ter_preferencetext,p.pmr_name,t.ter_rate_type,t.ter_unit_type,t.ter_unit_weight,t.ter_unit_id,t.ter_base_rate,t.ter_base_unit_id from " +
                    "tbl_counter_order t " +
                    " left join tbl_menumaster m on t.ter_menuid = m.mr_menuid " +
                    " left join tbl_preferencemaster p on p.pmr_id = t.ter_preference" +
                    " left join tbl_portionmaster pm on pm.pm_id = t.ter_portion" +
                    " where t.ter_orderno= '" + temp_orderid + "' and ter_flag='N'";
            Cursor cursor = sqliteClass.getterClass(sql);
            present_cart_leng = cursor.getCount();
            if (present_cart_leng == 0) {
                // Rows the server already accepted are flagged Y; while such rows remain in the
                // order, the bill step starts again without posting them a second time.
                Cursor sent = sqliteClass.getterClass("select * from tbl_counter_order where ter_orderno = ? and ter_status='Added'", temp_orderid);
                if (sent.getCount() > 0) {
                    pDialog.show();
                    getDiscount_Details();
                } else {
                    Toast.makeText(Counter_Cart.this, R.string.noitemcart, Toast.LENGTH_SHORT).show();
                }
                sent.close();
            }else {
                // Without a network the round is not started at all and no row flag changes, so
                // pressing the button again later starts from the same unsent rows.
                if (check_network.isNetworkAvailable(this)) {
                    pDialog.show();

                    sl_no_pass = new String[present_cart_leng];
                    menuid_pass = new String[present_cart_leng];
                    ordernum_pass = new String[present_cart_leng];
                    portion_pass = new String[present_cart_leng];
                    preference_pass = new String[present_cart_leng];
                    rate_pass = new String[present_cart_leng];
                    branchid_pass = new String[present_cart_leng];
                    mode_pass = new String[present_cart_leng];
                    qty_pass = new String[present_cart_leng];
                    // Reset to 0 at the start of each send round; the loop adds one per row it
                    // posts and the response handler one per accepted item.
                    while_cart = 0;
                    responselenght = 0;
                    String mode_pas;
                    String slNo, menuId, orderNo, portion, prefName, prefText, preference, rate, branchId, qty, rateType, unitType,unitWeight, unitId, baseUnitId, baseRate;
                    // Every request is queued inside this loop before any reply is handled,
                    // because the replies arrive later on the main thread. Up to present_cart_leng
                    // posts can therefore be in flight at once.
                    while (while_cart < present_cart_leng) {
                        slNo = cursor.getString(cursor.getColumnIndex("id"));
                        menuId = cursor.getString(cursor.getColumnIndex("mr_menuid"));
                        orderNo = cursor.getString(cursor.getColumnIndex("ter_orderno"));
                        portion = cursor.getString(cursor.getColumnIndex("ter_portion"));
                        prefName = cursor.getString(cursor.getColumnIndex("pmr_name"));
                        // A missing preference name becomes an empty string. A present one has its
                        // spaces replaced by underscores, because the values are joined into the
                        // request URL without encoding.
                        if (prefName == null || prefName.equals("")) {
                            prefName = "";
                        } else {
                            prefName = cursor.getString(cursor.getColumnIndex("pmr_name"));
                            prefName = prefName.replace(" ", "_");
                        }
                        prefText = cursor.getString(cursor.getColumnIndex("ter_preferencetext"));
                        prefText = prefText.replace(" ", "_");
                        preference = "";
                        // Joins the two preference parts with a comma, leaving out whichever one
                        // is empty. For example, name "Less Spicy" and text "no onion" become
                        // "Less_Spicy,no_onion"; a name alone gives "Less_Spicy"; both empty give
                        // an empty string.
                        if (prefName.equals("") && prefText.equals("")) {
                            preference = "";
                        } else if (prefName.equals("") && !prefText.equals("")) {
                            preference = prefText;
                        } else if (!prefName.equals("") && prefText.equals("")) {
                            preference = prefName;
                        } else {
                            preference = prefName.concat(",".concat(prefText));
                        }
                        rate = cursor.getString(cursor.getColumnIndex("ter_rate"));
                        branchId = cursor.getString(cursor.getColumnIndex("ter_branchid"));
                        qty = cursor.getString(cursor.getColumnIndex("ter_qty"));
                        // Every row in a round is posted in "Add" mode.
                        mode_pas = "Add";

                        rateType = cursor.getString(cursor.getColumnIndex("ter_rate_type"));
                        unitType = cursor.getString(cursor.getColumnIndex("ter_unit_type"));
                        unitWeight = cursor.getString(cursor.getColumnIndex("ter_unit_weight"));
                        unitId = cursor.getString(cursor.getColumnIndex("ter_unit_id"));
                        baseUnitId = cursor.getString(cursor.getColumnIndex("ter_base_unit_id"));
                        baseRate = cursor.getString(cursor.getColumnIndex("ter_base_rate"));



                        sendtoserver(menuId, orderNo, portion, preference, rate, branchId, mode_pas, qty, slNo, mode_input,
                                rateType, unitType,unitWeight, unitId,baseUnitId, baseRate );
                        // The cursor is read at its current row and then advanced, so the loop
                        // must advance exactly once per iteration to stay in step with while_cart.
                        cursor.moveToNext();
                        while_cart++;
                    }
                } else {
                    Toast.makeText(Counter_Cart.this, R.string.no_network, Toast.LENGTH_SHORT).show();
                }

            }
            sqliteClass.close();
        } catch (Exception e) {
        }
    }

    /**
     * Posts one cart row to the server. ordernum_pas and sl_nu_pass are final because the reply
     * handler uses them to flag exactly this row once it is accepted.
     */
    private void sendtoserver(String menuid_pas, final String ordernum_pas, String portion_pas, String preference_pas, String rate_pas,
                              String branchid_pas, String mode_pas, String qty_pas, final String sl_nu_pass, String input_mode,
                              String rate_type,String unit_type, String unit_weight,String unit_id,String base_unit_id, String base_rate ) {

        // Parameters are joined into the query string as they are, without URL encoding. The
        // preference was already stripped of spaces in getCart_Details; orderfrom is fixed to CS.
        String genrate = url.concat("?check_value=temptake_proc&menuid=" + menuid_pas
                + "&ordernum=" + ordernum_pas
                + "&portion=" + portion_pas
                + "&prefernce=" + preference_pas
                + "&rate=" + rate_pas
                + "&branchid=" + branchid_pas
                + "&mode=" + mode_pas
                + "&qty=" + qty_pas
                + "&input_mode=" + input_mode
                + "&rate_type=" + rate_type
                + "&unit_type=" + unit_type
                + "&unit_weight=" + unit_weight
                + "&unit_id=" + unit_id
                + "&base_unit_id=" + base_unit_id
                + "&base_rate=" + base_rate
                + "&orderfrom=CS");


        Log.e("sendtoserver", genrate);
        JsonObjectRequest request2 = new JsonObjectRequest(Request.Method.GET, genrate, null, new Response.Listener<JSONObject>() {


            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Counted before the success check, so every parsed reply moves the tally on,
                    // not only accepted ones. The completion test below runs for every parsed
                    // reply.
                    responselenght = responselenght + 1;
                    int success = response.getInt("success");
                    // A success flags only this row, matched on both order number and row id, so
                    // the next round's ter_flag='N' query skips it.
                    if (success == 1) {
                        while_cart++;
                        try {
                            sqliteClass.open();
                            String udpate = "update tbl_counter_order set ter_flag='Y' where ter_orderno='" + ordernum_pas
                                    + "' and id='" + sl_nu_pass + "'";
                            sqliteClass.setterValues(udpate);
                        } catch (Exception e) {
                        }
                    }

                    // once every item has answered, either go on to the discount step or resend the items still unsent
                    if (responselenght == present_cart_leng) {
                        try {

                            sqliteClass.open();
                            // Counts the 'Added' rows of this order and branch that are still
                            // unflagged. Zero means every item was accepted, the full round count
                            // means none were, and anything in between triggers a resend.
                            String count = "select * from tbl_counter_order where ter_orderno = '" + ordernum_pas
                                    + "' and ter_branchid = '" + SplashScreen.branchid
                                    + "' and ter_status ='Added' and ter_flag='N'";
                            Cursor cursor = sqliteClass.getterClass(count);
                            if (cursor.getCount() == 0) {
                                getDiscount_Details();
                            } else if (cursor.getCount() == present_cart_leng) {
                                // No item of this round was accepted: stop instead of resending forever.
                                responselenght = 0;
                                pDialog.dismiss();
                                Toast.makeText(Counter_Cart.this, R.string.err_in_volley, Toast.LENGTH_SHORT).show();
                            } else {
                                // Partial acceptance: for example, 3 rows are posted, 2 succeed
                                // and 1 fails. The tally reaches 3, this query finds 1 unflagged
                                // row, and getCart_Details starts a new round of one post.
                                responselenght = 0;
                                getCart_Details();
                            }
                            sqliteClass.close();
                        } catch (Exception e) {
                        }
                    }

                } catch (Exception e) {
                    // A reply that cannot be parsed still counted towards the tally. This path
                    // only closes the dialog and reports a network problem; no completion test
                    // runs for it.
                    pDialog.dismiss();
                    Toast.makeText(Counter_Cart.this, R.string.prblm_in_network, Toast.LENGTH_SHORT).show();
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();
                Toast.makeText(Counter_Cart.this, R.string.checkphp, Toast.LENGTH_SHORT).show();
            }
        });
        request2.setShouldCache(false);
        // A retry count of 0 means Volley sends each item post once and never resends it on its
        // own. The timeout of 0 ms is passed through to the HTTP connection unchanged.
        request2.setRetryPolicy(new DefaultRetryPolicy(0, 0, 1.0f));
        VolleySingleton.getInstance(Counter_Cart.this).getRequestQueue().add(request2);
    }

    /**
     * Asks the server whether counter discounts are enabled. Reply "N" skips every discount and
     * loyalty prompt and goes straight to the bill step chosen by mode_of_click.
     */
    private void getDiscount_Details() {
        String check_discount = url.concat("?check_value=check_counter_discount");
        Log.e("check_discount", check_discount);
        JsonObjectRequest check_discountrequest = new JsonObjectRequest(Request.Method.GET, check_discount, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // When success is anything other than 1, no further step runs and the
                            // loading dialog stays as it is.
                            int success = response.getInt("success");
                            if (success == 1) {
                                if (response.getString("reply").equals("N")) {
                                    // Bills without a discount send the literal "empty" as the
                                    // discount type and empty strings for the id and mode.
                                    discount_ip = "empty";
                                    discountselected = "";
                                    discountmode = "";
                                    if (mode_of_click.equals("G"))
                                        printbill();
                                    else if (mode_of_click.equals("GS"))
                                        generate_settle_bill();
                                } else {
                                    // Discounts are enabled, so the list is fetched before any
                                    // prompt is shown.
                                    getDiscountDetails();
                                }
                            }
                        } catch (Exception e) {
                            Toast.makeText(Counter_Cart.this, R.string.prblm_in_network, Toast.LENGTH_SHORT).show();
                        }
                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();
                Toast.makeText(Counter_Cart.this, R.string.checkphp, Toast.LENGTH_SHORT).show();
            }
        });
        check_discountrequest.setShouldCache(false);
        // Unlike the item and bill posts, this request keeps Volley's default retry policy.
        VolleySingleton.getInstance(Counter_Cart.this).getRequestQueue().add(check_discountrequest);
    }

    private void getDiscountDetails() {
        // Fetches the discounts available to the current branch. The result feeds the spinner in
        // dicscountpopup through Discount_id and Discount_name.
        String link = url.concat("?check_value=discount_details"
                + "&branchid=" + SplashScreen.branchid);
        Log.e("discount_details", link);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, link, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

                try {
                    int success = response.getInt("success");
                    if (success == 1) {
                        JSONArray branch_details = response.getJSONArray("discountarray");
                        // Both arrays are sized from the same JSON array, so a given index pairs
                        // an id with its display name.
                        Discount_id = new String[branch_details.length()];
                        Discount_name = new String[branch_details.length()];

                        for (int i = 0; i < branch_details.length(); i++) {

                            JSONObject c = branch_details.getJSONObject(i);
                            Discount_id[i] = c.getString("discountid");
                            Discount_name[i] = c.getString("discountname");
                        }
                    } else {
                        // The "nodis" sentinel tells dicscountpopup to hide the spinner and show
                        // the no-discount message. Discount_name is left as it was, and only
                        // Discount_id is read before that check.
                        Discount_id = new String[]{"nodis"};

                    }
                    // The dialog is closed before checkconditions, because the next step may open
                    // a popup and wait for the user.
                    pDialog.dismiss();

                    checkconditions();

                } catch (JSONException e) {
                    pDialog.dismiss();
                    Toast.makeText(Counter_Cart.this, R.string.report_application, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    pDialog.dismiss();
                    Toast.makeText(Counter_Cart.this, R.string.prblm_in_network, Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();
                Toast.makeText(Counter_Cart.this, R.string.checkphp, Toast.LENGTH_SHORT).show();
            }
        });
        request.setShouldCache(false);
        VolleySingleton.getInstance(Counter_Cart.this).getRequestQueue().add(request);
    }

    /**
     * Decides which prompts come before billing, based on Login flags. With printwithloyality "Y"
     * the loyalty popup is shown. With "N" the discount popup opens only when printwithdiscount
     * and staff_discount_permission are both "Y". Any other value of printwithloyality does
     * nothing.
     */
    private void checkconditions() {

        if (Login.printwithloyality.equals("Y")) {

            loyalitypopup = dialog_class.loyalitypopup(Counter_Cart.this);
            Button yesloyality = (Button) loyalitypopup.findViewById(R.id.button1);
            // button1 continues without a member lookup, then applies the same discount-permission
            // test as the "N" branch.
            yesloyality.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loyalitypopup.cancel();
                    if (Login.printwithdiscount.equals("Y") && Login.staff_discount_permission.equals("Y")) {
                        dicscountpopup(0);
                    } else {
                        discount_ip = "empty";
                        discountselected = "";
                        discountmode = "";
                        if (mode_of_click.equals("G"))
                            printbill();
                        else if (mode_of_click.equals("GS"))
                            generate_settle_bill();
                    }
                }
            });
            Button noloyality = (Button) loyalitypopup.findViewById(R.id.button2);
            // button2 opens a second popup that asks for a mobile number and runs the member
            // lookup.
            noloyality.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loyalitypopup.cancel();
                    alreadyregpopup = dialog_class.checkloyality(Counter_Cart.this);
                    TextView text1 = (TextView) alreadyregpopup.findViewById(R.id.textView1);
                    text1.setText(R.string.enter_mob_num_txt);
                    final TextView errortext = (TextView) alreadyregpopup.findViewById(R.id.textView2);
                    errortext.setVisibility(View.GONE);
                    final EditText editText1 = (EditText) alreadyregpopup.findViewById(R.id.editText1);
                    Button okButton = (Button) alreadyregpopup.findViewById(R.id.button1);
                    okButton.setText(R.string.procced);
                    okButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String YouEditTextValue = editText1.getText().toString().trim();
                            // A blank entry keeps the popup open and shows the input error. A
                            // non-blank one starts the asynchronous lookup, and the popup is
                            // cancelled immediately after the lookup has been queued.
                            if (YouEditTextValue == null || YouEditTextValue.equals("") || YouEditTextValue.length() == 0) {
                                errortext.setVisibility(View.VISIBLE);
                                errortext.setText(R.string.input_ph);
                            } else {
                                errortext.setVisibility(View.GONE);
                                checkAlreadyMemerLoyalityOnly(YouEditTextValue);
                                alreadyregpopup.cancel();
                            }
                        }
                    });
                    Button canButton = (Button) alreadyregpopup.findViewById(R.id.button2);
                    canButton.setText(R.string.cancel);
                    canButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alreadyregpopup.cancel();
                        }
                    });
                }
            });

            Button noloyality1 = (Button) loyalitypopup.findViewById(R.id.button3);
            // The third button of the shared loyalty layout is hidden on this screen.
            noloyality1.setVisibility(View.GONE);

        } else if (Login.printwithloyality.equals("N")) {
            if (Login.printwithdiscount.equals("Y") && Login.staff_discount_permission.equals("Y")) {
                dicscountpopup(0);
            } else {
                discount_ip = "empty";
                discountselected = "";
                discountmode = "";
                if (mode_of_click.equals("G"))
                    printbill();
                else if (mode_of_click.equals("GS"))
                    generate_settle_bill();
            }
        }
    }

    /**
     * Looks up a loyalty member by mobile number. In this reply, success 1 means the number is not
     * a member and the flow stops there with a message. Any other success value carries the
     * member's details in the "visitcount" array.
     */
    private void checkAlreadyMemerLoyalityOnly(String youEditTextValue) {
        pDialog.show();
        // The mobile number is placed in the URL as typed, without encoding.
        String link = url.concat("?check_value=check_member"
                + "&mobilenumber=" + youEditTextValue);

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, link, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

                try {
                    int success = response.getInt("success");
                    if (success == 1) {

                        pDialog.dismiss();
                        Toast.makeText(Counter_Cart.this, R.string.not_member, Toast.LENGTH_SHORT).show();

                    } else {
                        // Fills the three member arrays in parallel from the same JSON entries. An
                        // empty array would leave index 0 unset, and index 0 is read below.
                        JSONArray menuDet = response.getJSONArray("visitcount");
                        int lenght = menuDet.length();
                        mmbr_name = new String[lenght];
                        mmbr_count = new String[lenght];
                        mmbr_loyality_id = new String[lenght];
                        for (int k = 0; k < lenght; k++) {
                            JSONObject c = menuDet.getJSONObject(k);
                            mmbr_name[k] = c.getString("cust_name");
                            mmbr_count[k] = c.getString("visitcount");
                            mmbr_loyality_id[k] = c.getString("loyality_id");
                        }


                        pDialog.dismiss();

                        // Only the first member entry is used. This path needs printwithdiscount
                        // alone, not the staff permission, and without a discount it follows
                        // mode_of_click like the other paths.
                        if (Login.printwithdiscount.equals("Y")) {
                            loyality_default = mmbr_loyality_id[0];
                            // Mode 1 makes dicscountpopup show the member name and visit count
                            // from index 0.
                            dicscountpopup(1);
                        } else {
                            discount_ip = "empty";
                            discountselected = "";
                            discountmode = "";
                            if (mode_of_click.equals("G"))
                                printbill();
                            else if (mode_of_click.equals("GS"))
                                generate_settle_bill();
                        }


                    }
                } catch (JSONException e) {
                    pDialog.dismiss();
                    Toast.makeText(Counter_Cart.this, R.string.report_application, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    pDialog.dismiss();
                    Toast.makeText(Counter_Cart.this, R.string.prblm_in_network, Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();
                Toast.makeText(Counter_Cart.this, R.string.checkphp, Toast.LENGTH_SHORT).show();
            }
        });
        request.setShouldCache(false);
        VolleySingleton.getInstance(Counter_Cart.this).getRequestQueue().add(request);
    }

    /**
     * Configures the shared discount dialog and wires its listeners on every call. mode 0 hides
     * the member panel; any other value shows it from the member arrays. Proceed sends the bill
     * with the discount fields as the listeners last set them.
     */
    private void dicscountpopup(int mode) {
        disunttype = 0;

        // The shared dialog is toggled. If it is already showing, this call closes it, but its
        // views are still rewired below.
        if (discountDialog.isShowing()) {
            discountDialog.dismiss();
        } else {
            discountDialog.show();
        }

        final LinearLayout disc_provide = (LinearLayout) discountDialog.findViewById(R.id.disc_provide);
        LinearLayout vistilinear = (LinearLayout) discountDialog.findViewById(R.id.vistilinear);
        final Spinner discount_Spinner = (Spinner) discountDialog.findViewById(R.id.ds_spinner);
        final TextView err_message = (TextView) discountDialog.findViewById(R.id.err_message);

        final RadioButton percentage = (RadioButton) discountDialog.findViewById(R.id.percentage);
        final RadioButton value = (RadioButton) discountDialog.findViewById(R.id.value);
        disc_provide.setVisibility(View.GONE);
        if (mode == 0) {
            vistilinear.setVisibility(View.GONE);
        } else {
            vistilinear.setVisibility(View.VISIBLE);
            TextView name_mmbr = (TextView) discountDialog.findViewById(R.id.name_mmbr);
            TextView count_mmbr = (TextView) discountDialog.findViewById(R.id.count_mmbr);
            name_mmbr.setText(mmbr_name[0]);
            count_mmbr.setText("No of visits : " + mmbr_count[0]);
        }

        // The manual discount entry area appears only for staff with the manual-discount
        // permission. The earlier setVisibility call is overridden here.
        if (Login.staff_discount_permission_manual.equals("Y")) {
            disc_provide.setVisibility(View.VISIBLE);
        } else {
            disc_provide.setVisibility(View.GONE);
        }


        // The two radio buttons are kept mutually exclusive by hand, and the checked one sets
        // discountmode to "P" or "V".
        percentage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    value.setChecked(false);
                    discountmode = "P";
                } else {
                    percentage.setChecked(false);
                }

            }
        });

        value.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    percentage.setChecked(false);
                    discountmode = "V";
                } else {
                    value.setChecked(false);
                }

            }
        });


        // Preselecting a button fires the listeners above, which set discountmode again to the
        // same value.
        if (dicount_type.equals("P")) {
            percentage.setChecked(true);
            value.setChecked(false);
            discountmode = "P";
        } else {
            value.setChecked(true);
            percentage.setChecked(false);
            discountmode = "V";
        }

        final EditText edit_discount = (EditText) discountDialog.findViewById(R.id.edit_discount);

        // Typing any amount disables the spinner and clearing the field enables it again, so only
        // one discount source is active at a time. afterTextChanged records the text as the
        // discount, with the mode taken from the checked radio button.
        TextWatcher watcher1 = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (edit_discount.getText().length() == 0) {
                    discount_Spinner.setEnabled(true);
                } else {
                    discount_Spinner.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                discountselected = edit_discount.getText().toString().trim();
                discount_ip = "text";
                if (percentage.isChecked()) {
                    discountmode = "P";
                } else if (value.isChecked()) {
                    discountmode = "V";
                }
            }
        };
        edit_discount.addTextChangedListener(watcher1);

        // Both arrays get one extra slot for the "Select Discount" placeholder at index 0. For
        // example, ids ["D1","D2"] become ["select","D1","D2"], so spinner position 2 maps to
        // "D2".
        String[] ds_id = new String[Discount_id.length + 1];
        String[] ds_name = new String[Discount_id.length + 1];
        if (Discount_id[0].equals("nodis")) {
            discount_Spinner.setVisibility(View.GONE);
            err_message.setVisibility(View.VISIBLE);
            err_message.setText(R.string.no_discount);
        } else {
            discount_Spinner.setVisibility(View.VISIBLE);
            ds_id[0] = "select";
            ds_name[0] = "Select Discount";

            for (int i = 1; i < ds_id.length; i++) {
                ds_id[i] = Discount_id[i - 1];
                ds_name[i] = Discount_name[i - 1];
            }
            ArrayAdapter<String> adaptere = new ArrayAdapter<>(Counter_Cart.this, android.R.layout.simple_spinner_item,
                    ds_name);
            adaptere.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            discount_Spinner.setAdapter(adaptere);
            discount_Spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Choosing the placeholder clears the discount and re-enables typing. Choosing
                    // a real entry sends its id as a "drop" discount with an empty mode and locks
                    // the text field.
                    if (ds_id[position].equals("select")) {
                        discountselected = "";
                        discount_ip = "empty";
                        discountmode = "";
                        edit_discount.setEnabled(true);
                    } else {
                        discountselected = ds_id[position];
                        discount_ip = "drop";
                        discountmode = "";
                        edit_discount.setEnabled(false);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                    discountselected = ds_id[0];
                    discount_ip = "empty";
                    discountmode = "";
                    edit_discount.setEnabled(true);
                }
            });
        }

        Button cancel_ds = (Button) discountDialog.findViewById(R.id.cancel_ds);
        cancel_ds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                discountDialog.cancel();
            }
        });
        Button proceed_ds = (Button) discountDialog.findViewById(R.id.proceed_ds);
        // An empty amount field bills with the chosen dropdown discount, or with none. If
        // discount_ip is still "text" after the field was cleared, neither dropdown branch matches
        // and the click does nothing.
        proceed_ds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (edit_discount.getText().toString().trim().length() == 0) {
                    if (!Discount_id[0].equals("nodis")) {

                        if (discount_ip.equals("drop")) {
                            if (mode_of_click.equals("G"))
                                printbill();
                            else if (mode_of_click.equals("GS"))
                                generate_settle_bill();
                            discountDialog.cancel();
                        } else if (discount_ip.equals("empty")) {
                            discount_ip = "empty";
                            discountselected = "";
                            discountmode = "";
                            if (mode_of_click.equals("G"))
                                printbill();
                            else if (mode_of_click.equals("GS"))
                                generate_settle_bill();
                            discountDialog.cancel();
                        }
                    } else {
                        discount_ip = "empty";
                        discountselected = "";
                        discountmode = "";
                        if (mode_of_click.equals("G"))
                            printbill();
                        else if (mode_of_click.equals("GS"))
                            generate_settle_bill();
                        discountDialog.cancel();
                    }
                } else {

                    // A non-numeric amount shows the error label and keeps the dialog open. No
                    // request is sent.
                    Float value;
                    try {
                        value = Float.parseFloat(edit_discount.getText().toString().trim());
                    } catch (NumberFormatException e) {
                        err_message.setVisibility(View.VISIBLE);
                        return;
                    }
                    // Only percentage discounts are capped. For example, 150 in "P" mode shows the
                    // error and stays open, while 150 in "V" mode bills at once.
                    if (discountmode.equals("P")) {
                        if (value > 100) {
                            err_message.setVisibility(View.VISIBLE);

                        } else {
                            err_message.setVisibility(View.GONE);
                            if (mode_of_click.equals("G")) {
                                printbill();
                            } else if (mode_of_click.equals("GS"))
                                generate_settle_bill();


                            discountDialog.cancel();
                        }
                    } else {
                        if (mode_of_click.equals("G"))
                            printbill();
                        else if (mode_of_click.equals("GS"))
                            generate_settle_bill();
                        discountDialog.cancel();
                    }
                }
            }
        });
    }

    /**
     * Requests the print_counter bill with the current discount parameters. After any parsed reply
     * it deletes the local order and its order number and returns to counter sales.
     */
    private void printbill() {
        pDialog.show();
        String link = url.concat("?check_value=print_counter"
                + "&temp_number=" + temp_orderid
                + "&branchid=" + SplashScreen.branchid
                + "&discounttype=" + discount_ip
                + "&discountid=" + discountselected
                + "&discmode=" + discountmode
                + "&mode_of_input=" + mode_input
                + "&loginname=" + Login.username
        );

        Log.e("link4", link);
        JsonObjectRequest request4 = new JsonObjectRequest(Request.Method.GET, link, null, new Response.Listener<JSONObject>() {


            @Override
            public void onResponse(JSONObject response) {

                try {

                    String reply;
                    int success = response.getInt("success");
                    // Every success value shows the server's message. Only the dialog handling
                    // differs, and the local data is deleted afterwards in every case.
                    if (success == 1) {

                        reply = response.getString("message");

                        Toast.makeText(Counter_Cart.this, reply, Toast.LENGTH_SHORT).show();
                    } else if (success == 0) {
                        pDialog.dismiss();
                        reply = response.getString("message");
                        Toast.makeText(Counter_Cart.this, reply, Toast.LENGTH_SHORT).show();
                    } else {
                        pDialog.dismiss();
                        reply = response.getString("message");
                        Toast.makeText(Counter_Cart.this, reply, Toast.LENGTH_SHORT).show();
                    }

                    try {
                        sqliteClass.open();
                        String del = "delete from tbl_counter_order where ter_orderno = '" + temp_orderid + "'";
                        sqliteClass.setterValues(del);

                        String del1 = "delete from " + "tbl_counter_ordernumber";
                        sqliteClass.setterValues(del1);

                        sqliteClass.close();

                        pDialog.dismiss();
                    } catch (Exception e) {
                    }
                    // Leaves the cart screen even if the local delete threw.
                    onBackPressed();

                } catch (Exception e) {

                    pDialog.dismiss();
                    Toast.makeText(Counter_Cart.this, R.string.prblm_in_network, Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();

                Toast.makeText(Counter_Cart.this, R.string.checkphp, Toast.LENGTH_SHORT).show();
            }
        });
        request4.setShouldCache(false);
        request4.setRetryPolicy(new DefaultRetryPolicy(0, 0, 1.0f));
        VolleySingleton.getInstance(Counter_Cart.this).getRequestQueue().add(request4);
    }


    /**
     * Parks the current cart under a numbered hold order. For example, if dc_id is 7, every row of
     * the order is renamed "HOLD-7" with status 'Hold', and dc_id becomes 8 for the next hold.
     */
    private void hold_the_cart_items(String id) {
        try {
            sqliteClass.open();
            String gethold = "select dc_id from tbl_dayclose";
            Cursor cursor = sqliteClass.getterClass(gethold);
            // Reads dc_id from the cursor's current row without moving it. The value serves as the
            // running hold counter.
            int count = cursor.getInt(cursor.getColumnIndex("dc_id"));
            String hold_ordernum = "HOLD-" + count;

            String sql = "update tbl_counter_order set ter_status = 'Hold',ter_orderno='" + hold_ordernum + "' where ter_orderno = '" + id + "'";
            sqliteClass.setterValues(sql);

            // Deleting the current order number means the next visit to the cart finds no active
            // order and starts empty.
            String del = "delete from " + "tbl_counter_ordernumber";
            sqliteClass.setterValues(del);
            count++;
            String count_update = "update tbl_dayclose set dc_id='" + count + "'";
            sqliteClass.setterValues(count_update);
            sqliteClass.close();
            Toast.makeText(Counter_Cart.this, "Item added to hold list ", Toast.LENGTH_SHORT).show();
            onBackPressed();
        } catch (Exception e) {
            Log.e("err", e.getMessage());
        }
    }

    /**
     * Rebuilds the whole cart view from SQLite: it sets temp_orderid, fills the parallel arrays,
     * builds the Cart_Items list, totals the line amounts and installs a fresh adapter. Edits and
     * removals call it again instead of changing single adapter items.
     */
    private void getDetails() {
        try {
            sqliteClass.open();

            String sql3 = "select * from " + "tbl_counter_ordernumber";
            Cursor cursor6 = sqliteClass.getterClass(sql3);

            if (cursor6.getCount() > 0) {

                temp_orderid = cursor6.getString(cursor6.getColumnIndex("temp_ordernumber"));
                // An order-number row whose value is empty or the text "null" is treated as an
                // empty cart. The totals are hidden and the adapter is left untouched.
                if (temp_orderid.equals("") || temp_orderid.equals("null") || temp_orderid == null) {
                    Toast.makeText(Counter_Cart.this, R.string.noitemcart, Toast.LENGTH_SHORT).show();
                    findViewById(R.id.tot_rate).setVisibility(View.GONE);
                    findViewById(R.id.num_items).setVisibility(View.GONE);
                    sqliteClass.close();

                } else {

                    // The line amount is computed in SQL as quantity times unit rate and aliased
                    // as rate, while the unit rate itself is read again as ter_rate. Only 'Added'
                    // rows are shown, so held rows never appear.
                    String sql = "select m.mr_manualrateentry as dynamcitype,t.id,t.ter_branchid, t.ter_portion,t.ter_orderno,(t.ter_qty*t.ter_rate) as rate,t.ter_qty,t.ter_orderno,m.mr_menuname,m.mr_menuid, " +
                            " pm.pm_portionname,pm.pm_portionshortcode,p.pmr_name, t.ter_preferencetext,t.ter_rate_type,t.ter_rate,t.ter_unit_type,t.ter_unit_weight,t.ter_unit_id,t.ter_base_unit_id,t.ter_base_rate from tbl_counter_order t"
                            + " left join tbl_menumaster m on t.ter_menuid = m.mr_menuid"
                            + " left join tbl_preferencemaster p on p.pmr_id = t.ter_preference"
                            + " left join tbl_portionmaster pm on pm.pm_id = t.ter_portion"
                            + " where t.ter_orderno = " + "'" + temp_orderid + "' and t.ter_status='Added'";

                    Cursor cursor = sqliteClass.getterClass(sql);

                    int count = cursor.getCount();
                    slnum = new String[count];
                    menuid = new String[count];
                    meunname = new String[count];
                    ordernum = new String[count];
                    mulrate = new String[count];
                    ter_qty = new String[count];
                    branchid = new String[count];
                    prefence_text = new String[count];
                    prefence_drop = new String[count];
                    portionid = new String[count];
                    portionname = new String[count];
                    portionshortcode = new String[count];
                    rate_type = new String[count];
                    single_rate = new String[count];

                    unit_type = new String[count];
                    unit_weight = new String[count];
                    unit_id = new String[count];
                    base_unit_id = new String[count];
                    base_rate = new String[count];
                    menu_type = new String[count];
                    dynamcitype = new String[count];

                    for (int i = 0; i < count; i++) {
                        String sql1;
                        dynamcitype[i] = cursor.getString(cursor.getColumnIndex("dynamcitype"));
                        unit_type[i] = cursor.getString(cursor.getColumnIndex("ter_unit_type"));
                        unit_weight[i] = cursor.getString(cursor.getColumnIndex("ter_unit_weight"));
                        unit_id[i] = cursor.getString(cursor.getColumnIndex("ter_unit_id"));
                        base_unit_id[i] = cursor.getString(cursor.getColumnIndex("ter_base_unit_id"));
                        rate_type[i] = cursor.getString(cursor.getColumnIndex("ter_rate_type"));
                        // Portion-priced rows take their label from the portion master. Every
                        // other row is labelled by unit: "Loose" rows look up the base unit by
                        // base_unit_id, and the rest look up the unit master by unit_id.
                        if (rate_type[i].equals("Portion")) {
                            portionid[i] = cursor.getString(cursor.getColumnIndex("ter_portion"));
                            portionname[i] = cursor.getString(cursor.getColumnIndex("pm_portionname"));
                            menu_type[i] = cursor.getString(cursor.getColumnIndex("ter_rate_type"));
                            portionshortcode[i] = cursor.getString(cursor.getColumnIndex("pm_portionshortcode"));
                        } else {

                            if (unit_type[i].equals("Loose")) {
                                sql1 = "SELECT  (bu_name) as UnitItem FROM  tbl_base_unit_master where bu_id ='" + base_unit_id[i] + "'";
                                menu_type[i] = cursor.getString(cursor.getColumnIndex("ter_unit_type"));
                                portionshortcode[i] = cursor.getString(cursor.getColumnIndex("ter_unit_weight"));
                            } else {
                                sql1 = "SELECT  (u_name) as UnitItem FROM tbl_unit_master where u_id ='" + unit_id[i] + "'";
                                menu_type[i] = cursor.getString(cursor.getColumnIndex("ter_unit_type"));
                                portionshortcode[i] = cursor.getString(cursor.getColumnIndex("ter_unit_weight"));
                            }
                            Cursor cursor2 = sqliteClass.getterClass(sql1);
                            if (cursor2.getCount() > 0) {
                                // When the unit is found, the weight and unit name are joined
                                // without a space: weight "500" with unit "g" gives "500g" for
                                // both the short code and the name. If nothing is found, the short
                                // code stays the raw weight and the name stays null.
                                portionshortcode[i] = unit_weight[i] + cursor2.getString(cursor2.getColumnIndex("UnitItem"));
                                portionname[i] = unit_weight[i] + cursor2.getString(cursor2.getColumnIndex("UnitItem"));
                            }
                            cursor2.close();
                        }
                        base_rate[i] = cursor.getString(cursor.getColumnIndex("ter_base_rate"));
                        slnum[i] = cursor.getString(cursor.getColumnIndex("id"));
                        menuid[i] = cursor.getString(cursor.getColumnIndex("mr_menuid"));
                        meunname[i] = cursor.getString(cursor.getColumnIndex("mr_menuname"));
                        ordernum[i] = cursor.getString(cursor.getColumnIndex("ter_orderno"));
                        branchid[i] = cursor.getString(cursor.getColumnIndex("ter_branchid"));
                        mulrate[i] = cursor.getString(cursor.getColumnIndex("rate"));
                        ter_qty[i] = cursor.getString(cursor.getColumnIndex("ter_qty"));
                        single_rate[i] = cursor.getString(cursor.getColumnIndex("ter_rate"));

                        String pref = cursor.getString(cursor.getColumnIndex("pmr_name"));
                        // A missing preference name is stored as the text "null". The adapter
                        // tests for that text when deciding what to show.
                        if (pref == null) {
                            prefence_drop[i] = "null";
                        } else {
                            prefence_drop[i] = pref;
                        }

                        prefence_text[i] = cursor.getString(cursor.getColumnIndex("ter_preferencetext"));

                        // Advances in step with i, so row i of the cursor fills index i of every
                        // array.
                        cursor.moveToNext();
                    }
                    cart_items = new ArrayList<>();
                    Cart_Items l1;
                    for (int y = 0; y < menuid.length; y++) {
                        // Serial numbers are 1-based display positions (y + 1). The database row
                        // id travels separately as slnum.
                        l1 = new Cart_Items(
                                y + 1,
                                menuid[y],
                                meunname[y],
                                branchid[y],
                                mulrate[y],
                                portionid[y],
                                portionname[y],
                                prefence_drop[y],
                                prefence_text[y],
                                ter_qty[y],
                                slnum[y],
                                ordernum[y],
                                rate_type[y],
                                single_rate[y],
                                portionshortcode[y],
                                unit_type[y],
                                unit_weight[y],
                                unit_id[y],
                                base_unit_id[y],
                                base_rate[y],
                                menu_type[y],
                                dynamcitype[y]
                        );
                        cart_items.add(l1);
                    }

                    ((TextView) findViewById(R.id.num_items)).setText("Total Items - ".concat("" + count));
                    // Sums the computed line amounts. For example, lines of 91.0 and 20.0 show
                    // "Total Amount - 111.00"; with no rows the loop never runs and 0.00 is shown.
                    float value = 0;
                    for (int i = 0; i < mulrate.length; i++) {
                        if (i == 0) {
                            value = Float.parseFloat(mulrate[i]);
                        } else {
                            value += Float.parseFloat(mulrate[i]);
                        }
                    }
                    ((TextView) findViewById(R.id.tot_rate)).setText("Total Amount - ".concat(String.format("%.2f", value)));

                    // A new adapter replaces the old one on every reload, so list positions
                    // captured by earlier click listeners are discarded with it.
                    cartAdapter = new CartAdapter(Counter_Cart.this, cart_items);
                    recyclerView.setHasFixedSize(true);
                    LinearLayoutManager gridLayoutManager = new LinearLayoutManager(Counter_Cart.this);
                    recyclerView.setLayoutManager(gridLayoutManager);
                    recyclerView.setAdapter(cartAdapter);
                    sqliteClass.close();
                }
            } else {
                // With no order-number row at all, the totals are hidden and the list is cleared
                // by setting a null adapter.
                Toast.makeText(Counter_Cart.this, R.string.noitemcart, Toast.LENGTH_SHORT).show();
                findViewById(R.id.tot_rate).setVisibility(View.GONE);
                findViewById(R.id.num_items).setVisibility(View.GONE);
                recyclerView.setHasFixedSize(true);
                LinearLayoutManager gridLayoutManager = new LinearLayoutManager(Counter_Cart.this);
                recyclerView.setLayoutManager(gridLayoutManager);
                recyclerView.setAdapter(null);
                sqliteClass.close();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Asks the server to generate the bill for the current temporary order. A success either
     * prints the KOT first or opens the next screen directly; a failure reloads the cart from
     * SQLite.
     */
    private void generate_settle_bill() {
        pDialog.show();
        // Only table and pax are URI-encoded. The remaining values go into the URL as they are.
        String link = url.concat("?check_value=generate_settle_new"
                + "&temp_number=" + temp_orderid
                + "&branchid=" + SplashScreen.branchid
                + "&discounttype=" + discount_ip
                + "&discountid=" + discountselected
                + "&discmode=" + discountmode
                + "&mode_of_input=" + mode_input
                + "&loginname=" + Login.username
                + "&table=" + Uri.encode(table)
                + "&pax=" + Uri.encode(pax)

        );

        Log.e("generate_settle", link);
        JsonObjectRequest generate_settle = new JsonObjectRequest(Request.Method.GET, link, null, new Response.Listener<JSONObject>() {


            @Override
            public void onResponse(JSONObject response) {

                try {

                    String reply;
                    int success = response.getInt("success");
                    if (success == 1) {

                        bill_number_generated = response.getString("bill_number_generated");

                        String kot_before_settle = response.getString("kot_before_settle");
                        String kot_number = response.getString("kot_number");
                        String kot_print = response.getString("kot_print");

                        String print_all = response.getString("print_all");

                        // The KOT is printed first only when print_all, kot_print and
                        // kot_before_settle are all "Y". Every other combination goes straight to
                        // Counter_Settle with the bill number when settlement_option_counter is
                        // "Y", or to Counter_Sales otherwise.
                        if (print_all.equals("Y")) {
                            if (kot_print.equals("Y")) {
                                if (kot_before_settle.equals("Y")) {
                                    print_kot_ta(kot_number, bill_number_generated);
                                } else {
                                    if (Login.settlement_option_counter.equals("Y")) {
                                        Intent intent = new Intent(
                                                Counter_Cart.this,
                                                Counter_Settle.class
                                        );
                                        intent.putExtra("billno", bill_number_generated);
                                        startActivity(intent);
                                        finish();
                                    } else {
                                        Intent intent = new Intent(
                                                Counter_Cart.this,
                                                Counter_Sales.class
                                        );
                                        startActivity(intent);
                                        finish();
                                    }
                                }
                            } else {
                                if (Login.settlement_option_counter.equals("Y")) {
                                    Intent intent = new Intent(
                                            Counter_Cart.this,
                                            Counter_Settle.class
                                    );
                                    intent.putExtra("billno", bill_number_generated);
                                    startActivity(intent);
                                    finish();
                                } else {
                                    Intent intent = new Intent(
                                            Counter_Cart.this,
                                            Counter_Sales.class
                                    );
                                    startActivity(intent);
                                    finish();
                                }
                            }
                        } else {
                            if (Login.settlement_option_counter.equals("Y")) {
                                Intent intent = new Intent(
                                        Counter_Cart.this,
                                        Counter_Settle.class
                                );
                                intent.putExtra("billno", bill_number_generated);
                                startActivity(intent);
                                finish();
                            } else {
                                Intent intent = new Intent(
                                        Counter_Cart.this,
                                        Counter_Sales.class
                                );
                                startActivity(intent);
                                finish();
                            }
                        }
                    } else if (success == 0) {
                        pDialog.dismiss();
                        reply = response.getString("message");
                        Toast.makeText(Counter_Cart.this, reply, Toast.LENGTH_SHORT).show();
                    } else {
                        pDialog.dismiss();
                        reply = response.getString("message");
                        Toast.makeText(Counter_Cart.this, reply, Toast.LENGTH_SHORT).show();
                    }

                    // Local rows are deleted only after a success reply; after a failure getDetails
                    // re-reads the tables and shows the cart again.
                    if (success == 1) {
                        try {
                            sqliteClass.open();
                            String del = "delete from tbl_counter_order where ter_orderno = '" + temp_orderid + "'";
                            sqliteClass.setterValues(del);

                            String del1 = "delete from " + "tbl_counter_ordernumber";
                            sqliteClass.setterValues(del1);

                            sqliteClass.close();

                            pDialog.dismiss();
                        } catch (Exception e) {
                        }
                    }

                    // After a failed generate, the cart is rebuilt so the screen reflects the rows
                    // still stored locally.
                    if (success != 1) {
                       getDetails();
                    }
                } catch (Exception e) {
                    pDialog.dismiss();
                    Toast.makeText(Counter_Cart.this, R.string.prblm_in_network, Toast.LENGTH_SHORT).show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();
                Log.e("skfjgsfbgpi", String.valueOf(error.getMessage()));
                Toast.makeText(Counter_Cart.this, R.string.checkphp, Toast.LENGTH_SHORT).show();
            }
        });
        generate_settle.setShouldCache(false);
        // A zero retry count means Volley never sends a second bill-generation request on its own.
        generate_settle.setRetryPolicy(new DefaultRetryPolicy(0, 0, 1.0f));
        VolleySingleton.getInstance(Counter_Cart.this).getRequestQueue().add(generate_settle);
    }

    /**
     * Prints the KOT for a generated bill. Once a reply parses, the consolidated print is
     * requested whatever the reply holds; a network error shows a message and leaves for
     * settlement or counter sales as a printed KOT would.
     */
    private void print_kot_ta(final String kot_number, final String bill_number_topass) {


        // Both KOT requests identify the print by KOT number, branch and bill number.
        String link = url.concat("?check_value=print_kot_ta"
                + "&kot_number=" + kot_number
                + "&branchid=" + SplashScreen.branchid
                + "&bill_number_topass=" + bill_number_topass
        );

        Log.e("print_kot_ta", link);
        JsonObjectRequest print_kot_ta = new JsonObjectRequest(
                Request.Method.GET,
                link,
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        try {

                            // Whatever the reply contains, it only triggers the consolidated
                            // print. An exception while queuing that request shows the Volley
                            // error message.
                            print_kot_consolidated(kot_number, bill_number_topass);


                        } catch (Exception e) {
                            Toast.makeText(Counter_Cart.this, R.string.err_in_volley, Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failed KOT request still leads on to settlement or counter sales,
                        // using the same settlement_option_counter test as generate_settle_bill.
                        Toast.makeText(Counter_Cart.this, R.string.checkphp, Toast.LENGTH_SHORT).show();
                        if (Login.settlement_option_counter.equals("Y")) {
                            Intent intent = new Intent(
                                    Counter_Cart.this,
                                    Counter_Settle.class
                            );
                            intent.putExtra("billno", bill_number_topass);
                            startActivity(intent);
                            finish();
                        } else {
                            Intent intent = new Intent(
                                    Counter_Cart.this,
                                    Counter_Sales.class
                            );
                            startActivity(intent);
                            finish();
                        }
                    }
                }
        );

        print_kot_ta.setShouldCache(false);
        print_kot_ta.setRetryPolicy(new DefaultRetryPolicy(0, 0, 1.0f));
        VolleySingleton.getInstance(Counter_Cart.this).getRequestQueue().add(print_kot_ta);

    }

    /**
     * Requests the consolidated KOT print and then leaves for settlement or counter sales.
     * Navigation happens only on success 1.
     */
    private void print_kot_consolidated(final String kot_number, final String bill_number_topass) {
        String link = url.concat("?check_value=print_kot_consolidated_ta"
                + "&kot_number=" + kot_number
                + "&branchid=" + SplashScreen.branchid
                + "&bill_number_topass=" + bill_number_topass
        );

        Log.e("print_kot_c", link);
        JsonObjectRequest print_kot_consolidated_ta = new JsonObjectRequest(
                Request.Method.GET,
                link,
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {

                            int success = response.getInt("success");
                            // Any other success value, like a request error, leaves the activity
                            // on screen with no message.
                            if (success == 1) {


                                if (Login.settlement_option_counter.equals("Y")) {
                                    Intent intent = new Intent(
                                            Counter_Cart.this,
                                            Counter_Settle.class
                                    );
                                    // Uses the bill_number_generated field, which
                                    // generate_settle_bill set to the same value that was passed
                                    // in as bill_number_topass.
                                    intent.putExtra("billno", bill_number_generated);
                                    startActivity(intent);
                                    finish();
                                } else {
                                    Intent intent = new Intent(
                                            Counter_Cart.this,
                                            Counter_Sales.class
                                    );
                                    startActivity(intent);
                                    finish();
                                }
                            }
                        } catch (Exception e) {
                            Toast.makeText(Counter_Cart.this, R.string.err_in_volley, Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                }
        );
        print_kot_consolidated_ta.setShouldCache(false);
        print_kot_consolidated_ta.setRetryPolicy(new DefaultRetryPolicy(0, 0, 1.0f));
        VolleySingleton.getInstance(Counter_Cart.this).getRequestQueue().add(print_kot_consolidated_ta);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar's up arrow goes through onBackPressed, so it also opens counter sales rather
        // than simply closing this screen.
        if (id == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back never returns to the previous activity on the stack. It always opens counter sales
        // and finishes this screen, and clear, hold and print reuse it for that reason.
        Intent intent = new Intent(Counter_Cart.this, Counter_Sales.class);
        startActivity(intent);
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_category_menu, menu);
        // The cart page menu item uses a custom action view. On this screen its cart icon and hold
        // icon are hidden, and its search and home icons are shown and wired.
        View count = menu.findItem(R.id.cartpage).getActionView();
        ((LinearLayout) count.findViewById(R.id.cart)).setVisibility(View.GONE);
        count.findViewById(R.id.search).setVisibility(View.VISIBLE);
        count.findViewById(R.id.search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Search replaces this screen rather than stacking on top of it.
                Intent intent = new Intent(Counter_Cart.this, Counter_All_Item_Search.class);
                startActivity(intent);
                finish();
            }
        });
        count.findViewById(R.id.hold).setVisibility(View.GONE);
        count.findViewById(R.id.home).setVisibility(View.VISIBLE);
        count.findViewById(R.id.home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Counter_Cart.this, Counter_Sales.class);
                startActivity(intent);
                finish();

            }
        });
        return true;
    }

    /**
     * Binds the Cart_Items built by getDetails to rows with edit and remove actions. Both actions
     * write to tbl_counter_order and then call getDetails, which replaces this adapter. The fields
     * below hold state for the dialog currently open.
     */
    class CartAdapter extends RecyclerView.Adapter<CartAdapter.OnBindHolder> {
        List<CheckBox_Combine> checkBox_combines;
        List<Cart_Items> my_cart_items;
        Context context;
        String defaultpreferncesele = null;
        /**
         * pref_id_selected decides whether the edit update rewrites ter_preference. While it is
         * null, the column is set to itself and so stays unchanged.
         */
        String pref_drop = "", pref_id_selected;
        int portionpostion = 0;
        /**
         * Shared by the increment and decrement buttons of the open edit dialog. Both re-read it
         * from the count label before changing it.
         */
        int quantity;
        String[]newprefernceid, newpreferencename;
        /**
         * Set to "ok" or "no" by the preference lookup in the edit dialog. It decides whether the
         * preference picker is shown.
         */
        String string=null;
        CombineAdapter combineAdapter;
        String dropselectedtext = "";

        public CartAdapter(FragmentActivity activity, List<Cart_Items> cart_items) {
            my_cart_items = cart_items;
            context = activity;
        }

        @Override
        public OnBindHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cart_chid_layout_counter, parent, false);
            OnBindHolder onBindHolder = new OnBindHolder(view);
            return onBindHolder;
        }

        @Override
        public void onBindViewHolder(final OnBindHolder holder, final int position) {

            // Rows show the menu name followed by the short code in brackets, for example
            // "Tea(500g)". The short code is the portion code or the unit text built in
            // getDetails.
            holder.menuname.setText(
                    my_cart_items.get(position).getMeunname().trim().concat(
                            "(".concat(
                                    my_cart_items.get(position).getPortion_short_code().trim()
                            ).concat(")")
                    )
            );
            holder.qty.setText(my_cart_items.get(position).getTer_qty().trim());
            // The line amount, quantity times rate from the SQL, is reformatted to two decimals.
            holder.rate.setText(String.format("%.02f", Float.parseFloat(my_cart_items.get(position).getMulrate().trim())));
            holder.slnum.setText(String.valueOf(my_cart_items.get(position).getSerial_num()));

            String drop = my_cart_items.get(position).getPrefence_drop().trim();
            String text = my_cart_items.get(position).getPrefernce_text().trim();
            String preference = "";
            holder.prefence.setVisibility(View.VISIBLE);
            // A preference name, when present, is shown on its own and the free text is ignored.
            // With no name, empty text hides the label and non-empty text is shown. For example,
            // name "Less Spicy" with text "no onion" displays "Less Spicy".
            if (!drop.equals("null")) {
                preference = drop;
            } else if (text.equals("") || text == null) {
                holder.prefence.setVisibility(View.GONE);
            } else {
                if (drop.equals("null")) {
                    preference = text;
                } else {
                    preference = text.concat(",").concat(preference);
                }
            }
            holder.prefence.setText(preference);

            holder.remove_cart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    // Removal asks for confirmation in a two-button dialog. The cartview button
                    // cancels and the menuview button deletes.
                    remove_Dialog = dialog_class.popupwithtwobuttons_counter(Counter_Cart.this);
                    TextView heading = (TextView) remove_Dialog.findViewById(R.id.heading);
                    heading.setText(R.string.remove_item);
                    ImageView icon = (ImageView) remove_Dialog.findViewById(R.id.icon);
                    icon.setVisibility(View.GONE);
                    TextView cart_number = (TextView) remove_Dialog.findViewById(R.id.cart_number);
                    cart_number.setVisibility(View.GONE);

                    Button cartview = (Button) remove_Dialog.findViewById(R.id.cartview);
                    cartview.setText(R.string.logout_cancel);
                    cartview.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {

                            remove_Dialog.cancel();
                        }
                    });

                    Button menuview = (Button) remove_Dialog.findViewById(R.id.menuview);
                    menuview.setText(R.string.logout_submit);

                    menuview.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            // position is the index captured at bind time. It still points at the
                            // right item because every change rebuilds the whole adapter through
                            // getDetails.
                            String sl = my_cart_items.get(position).getSlnum().trim();
                            String order = my_cart_items.get(position).getOrdernum().trim();

                            try {
                                sqliteClass.open();
                                // Deletes one row by matching both its database id and its order
                                // number.
                                String del = "delete from " + "tbl_counter_order" + " where id='" + sl + "' and ter_orderno='" + order + "'";
                                sqliteClass.setterValues(del);
                                sqliteClass.close();
                            } catch (Exception e) {
                            }
                            getDetails();

                            remove_Dialog.cancel();
                        }
                    });
                }
            });

            holder.edit_Cart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Builds a fresh edit dialog for this row on every tap. The quantity,
                    // preference text and (for manual-rate items) the rate are prefilled from the
                    // row.
                    edit_Dialog = dialog_class.editCart_Counter(Counter_Cart.this);

                    LinearLayout cart_txt_linear = (LinearLayout) edit_Dialog.findViewById(R.id.cart_txt_linear);
                    cart_txt_linear.setVisibility(View.GONE);

                    TextView edit_name = (TextView) edit_Dialog.findViewById(R.id.edit_name);
                    edit_name.setText(getResources().getString(R.string.edit1)
                            .concat(my_cart_items.get(position).getMeunname().trim()));

                    TextView edit_portion = (TextView) edit_Dialog.findViewById(R.id.edit_portion);
                    edit_portion.setText(my_cart_items.get(position).getMenu_type().concat(" - ")
                            .concat(my_cart_items.get(position).getPortionname().trim()));

                    final TextView count = (TextView) edit_Dialog.findViewById(R.id.count);
                    final TextView err_message_cart = (TextView) edit_Dialog.findViewById(R.id.err_message_cart);

                    final EditText edit_pref = (EditText) edit_Dialog.findViewById(R.id.edit_text_pref);
                    final EditText rate_edit = (EditText) edit_Dialog.findViewById(R.id.rate_edit);


                    // dynamcitype comes from mr_manualrateentry. "Y" shows the rate field
                    // prefilled with the unit rate, and "N" hides it. The submit button repeats
                    // the same test.
                    String ty = my_cart_items.get(position).getDynamcitype().trim();
                    if(ty.equals("Y")){
                        cart_txt_linear.setVisibility(View.VISIBLE);
                        rate_edit.setVisibility(View.VISIBLE);
                        rate_edit.setText(my_cart_items.get(position).getSingle_rate().trim());
                    }
                    else if(ty.equals("N")){
                        rate_edit.setVisibility(View.GONE);
                        cart_txt_linear.setVisibility(View.GONE);
                    }


                    final TextView spinner_pref = (TextView) edit_Dialog.findViewById(R.id.edit_pref);
                    edit_pref.setVisibility(View.VISIBLE);
                    edit_pref.setText(my_cart_items.get(position).getPrefernce_text().trim());
                    edit_Dialog.findViewById(R.id.pref_delete_cross).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            edit_pref.setText("");
                        }
                    });
                    count.setText(my_cart_items.get(position).getTer_qty().trim());
                    if (my_cart_items.get(position).getPrefence_drop().equals("") || my_cart_items.get(position).getPrefence_drop() == null) {
                        defaultpreferncesele = "Select Preference";
                    } else {
                        defaultpreferncesele = my_cart_items.get(position).getPrefence_drop().trim();
                    }

                    try {

                        sqliteClass.open();
                        // Loads the preferences linked to this menu item through
                        // tbl_menuprefmaster. They populate the checklist picker for this dialog.
                        String cartdet = "SELECT pm.pmr_id,pm.pmr_name  FROM tbl_preferencemaster as pm left join " +
                                "tbl_menuprefmaster as mm  on mm.mpr_prefeernce = pm.pmr_id WHERE mm.mpr_menuid = '" + my_cart_items.get(position).getMenuid().trim() + "'";

                        Cursor cursor = sqliteClass.getterClass(cartdet);
                        int length = cursor.getCount();
                        if (length == 0) {
                            string="no";
                        } else {
                            string="ok";
                            newprefernceid = new String[length];
                            newpreferencename = new String[length];
                            for (int k = 0; k < length; k++) {
                                newprefernceid[k] = cursor.getString(cursor.getColumnIndex("pmr_id"));
                                newpreferencename[k] = cursor.getString(cursor.getColumnIndex("pmr_name"));
                                cursor.moveToNext();
                            }
                        }

                        sqliteClass.close();

                    } catch (Exception e) {
                    }
                    // The picker row is shown only when the menu item has linked preferences.
                    if(string.equals("ok")) {
                        edit_Dialog.findViewById(R.id.spinner_linear).setVisibility(View.VISIBLE);
                        spinner_pref.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Opens a checklist with every linked preference unchecked.
                                // Confirming it appends the checked entries to the free-text
                                // preference field.
                                final Dialog dialog = dialog_class.listview_with_button_counter(Counter_Cart.this);
                                TextView textView1 = (TextView) dialog.findViewById(R.id.textView1);
                                textView1.setText(R.string.select_pref);
                                ListView category_list = (ListView) dialog.findViewById(R.id.combine_list);
                                checkBox_combines = new ArrayList<>();
                                CheckBox_Combine model;
                                for (int i = 0; i < newpreferencename.length; i++) {
                                    model = new CheckBox_Combine(
                                            newpreferencename[i],
                                            newprefernceid[i],
                                            false
                                    );
                                    checkBox_combines.add(model);
                                }

                                combineAdapter = new CombineAdapter(Counter_Cart.this, R.layout.combine_bill_child_list, checkBox_combines);


                                category_list.setAdapter(combineAdapter);
                                dialog.findViewById(R.id.combine).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        int count = 0;
                                        dropselectedtext = "";
                                        // Each checked entry's table_number is appended with a
                                        // trailing comma. For example, checked "A" and "B" give
                                        // "A,B,", and the label reads "2 Selected".
                                        for (CheckBox_Combine p : combineAdapter.getBox()) {
                                            if (p.aBoolean) {
                                                count++;
                                                if (dropselectedtext.equals("")) {
                                                    dropselectedtext = p.table_number.concat(",");
                                                } else {
                                                    dropselectedtext = dropselectedtext.concat(p.table_number).concat(",");
                                                }

                                            }

                                        }
                                        if (dropselectedtext.equals("")) {
                                            spinner_pref.setText(R.string.select_pref);
                                        } else {
                                            spinner_pref.setText(count + " Selected");
                                        }



                                        // The checked entries are appended straight after the
                                        // existing text. For example, "no onion" becomes "no
                                        // onionA,B," in the field, and the sanitised copy kept in
                                        // dropselectedtext is "no_onionA,B,".
                                        String edi = edit_pref.getText().toString().trim();
                                        dropselectedtext = edi.concat(dropselectedtext);
                                        edit_pref.setText(dropselectedtext);
                                        String pr = dropselectedtext.replace("\n", "_").replace(" ", "_");
                                        if(!TextUtils.isEmpty(pr)) {
                                            // Any character other than letters, digits, '-' and
                                            // ',' becomes an underscore. A single pass then turns
                                            // each "__" into "_", so "a  b" ends up as "a_b".
                                            pr = pr.replaceAll("[^a-zA-Z0-9-,]", "_").replace(" ", "_").replace("\n", "_").replace("__", "_");
                                        }
                                        dropselectedtext=pr;

                                        dialog.cancel();
                                    }
                                });
                                dialog.findViewById(R.id.cancel_combine).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.cancel();
                                    }
                                });


                            }
                        });
                    }
                    else if(string.equals("no")){
                        spinner_pref.setVisibility(View.GONE);
                        edit_Dialog.findViewById(R.id.spinner_linear).setVisibility(View.GONE);
                    }

                    edit_Dialog.findViewById(R.id.decrement).setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            // Decrementing below 1 shows the count error and resets the count to
                            // 1. For example, from "1" the label stays "1".
                            quantity = Integer.parseInt(count.getText().toString().trim());
                            quantity--;
                            if (quantity < 1) {
                                err_message_cart.setVisibility(View.VISIBLE);
                                err_message_cart.setText(R.string.count_less);
                                quantity = 1;
                                count.setText("" + quantity);
                            } else {
                                err_message_cart.setVisibility(View.GONE);
                                count.setText("" + quantity);
                            }

                        }

                    });
                    edit_Dialog.findViewById(R.id.increment).setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {

                            err_message_cart.setVisibility(View.GONE);
                            // No upper bound is applied, and the error label is cleared on each
                            // increment.
                            quantity = Integer.parseInt(count.getText().toString().trim());

                            quantity++;
                            count.setText("" + quantity);
                        }

                    });
                    Button cart_sub = (Button) edit_Dialog.findViewById(R.id.cart_sub);
                    cart_sub.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            String quantity = count.getText().toString().trim();
                            String pref_text = edit_pref.getText().toString().trim();

                            if(!TextUtils.isEmpty(pref_text)) {
                                // The preference text gets the same sanitising as the picker
                                // before it is written into the SQL string.
                                pref_text = pref_text.replaceAll("[^a-zA-Z0-9-,]","_").replace(" ","_").replace("\n","_").replace("__","_");
                            }
                            if (!quantity.equals("") && !quantity.equals(null)) {
                                // A count of 0 can only come from the prefilled quantity, since
                                // decrement stops at 1. It is rejected with the same error.
                                if (Integer.parseInt(quantity) == 0) {
                                    err_message_cart.setVisibility(View.VISIBLE);
                                    err_message_cart.setText(R.string.count_less);
                                } else {
                                            // Manual-rate items need a non-empty rate. The rate is
                                            // quoted with DatabaseUtils.sqlEscapeString, which
                                            // wraps it in single quotes and doubles any quote
                                            // inside it.
                                            if (ty.equals("Y")) {
                                                String rate=rate_edit.getText().toString().trim();
                                                if(rate.length()==0 || rate.equals("")){
                                                    err_message_cart.setVisibility(View.VISIBLE);
                                                    err_message_cart.setText(R.string.rate_greater_zero);
                                                }
                                                else{
                                                    err_message_cart.setVisibility(View.GONE);
                                                    try {

                                                        sqliteClass.open();
                                                        String resu = "UPDATE " +
                                                                "tbl_counter_order" +
                                                                " SET ter_preference = " + (pref_id_selected == null ? "ter_preference" : "'" + pref_id_selected + "'") + ",ter_qty = '" + quantity + "',ter_rate = " + DatabaseUtils.sqlEscapeString(rate) + ",ter_preferencetext = '" + pref_text +
                                                                "' where ter_orderno = '" + my_cart_items.get(position).getOrdernum().trim() + "' and id = '" + my_cart_items.get(position).getSlnum().trim() + "'";
                                                        sqliteClass.setterValues(resu);
                                                        sqliteClass.close();

                                                    } catch (Exception e) {
                                                    }
                                                    // The dialog is closed before the reload, and
                                                    // getDetails recomputes the line amount from the new
                                                    // values.
                                                    edit_Dialog.cancel();
                                                    getDetails();

                                                }

                                            }
                                            else if(ty.equals("N")){
                                                // Fixed-rate items keep their stored rate, and the
                                                // line amount follows the new quantity. For example,
                                                // quantity 2 to 3 at rate 40 reloads as 120.00. A
                                                // dynamcitype other than "Y" or "N" matches neither
                                                // branch, and submitting does nothing.
                                                err_message_cart.setVisibility(View.GONE);
                                                try {

                                                    sqliteClass.open();
                                                    String resu = "UPDATE " +
                                                            "tbl_counter_order" +
                                                            " SET ter_preference = " + (pref_id_selected == null ? "ter_preference" : "'" + pref_id_selected + "'") + ",ter_qty = '" + quantity + "',ter_preferencetext = '" + pref_text +
                                                            "' where ter_orderno = '" + my_cart_items.get(position).getOrdernum().trim() + "' and id = '" + my_cart_items.get(position).getSlnum().trim() + "'";
                                                    sqliteClass.setterValues(resu);
                                                    sqliteClass.close();

                                                } catch (Exception e) {
                                                }
                                                edit_Dialog.cancel();
                                                getDetails();

                                            }

                                }

                            } else {
                                err_message_cart.setVisibility(View.VISIBLE);
                                err_message_cart.setText(R.string.count_less);
                            }
                        }
                    });

                    Button cart_can = (Button) edit_Dialog.findViewById(R.id.cart_can);
                    cart_can.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            edit_Dialog.cancel();
                        }
                    });

                }
            });

        }


        @Override
        public int getItemCount() {
            // The count comes from the list handed over by getDetails, which has one entry per
            // 'Added' row of the order.
            return my_cart_items.size();
        }


        /**
         * Holds the views of one cart row so that the bind step does not look them up again.
         */
        class OnBindHolder extends RecyclerView.ViewHolder {
            TextView slnum, menuname, qty, rate, prefence;
            LinearLayout edit_Cart, remove_cart;

            public OnBindHolder(View itemView) {
                super(itemView);
                edit_Cart = (LinearLayout) itemView.findViewById(R.id.cart_edit);
                remove_cart = (LinearLayout) itemView.findViewById(R.id.cart_remove);
                slnum = (TextView) itemView.findViewById(R.id.cart_serial_num);
                menuname = (TextView) itemView.findViewById(R.id.cart_menu_name);
                qty = (TextView) itemView.findViewById(R.id.cart_qty);
                rate = (TextView) itemView.findViewById(R.id.cart_rate);
                prefence = (TextView) itemView.findViewById(R.id.cart_prefernce);
            }
        }
    }
}
