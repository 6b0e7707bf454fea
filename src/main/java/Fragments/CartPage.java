/*
 * Shows the open cart for the current order, lets the user edit, remove or hold its lines, and
 * sends the order to the server as a bill. getDetails reads the order number from tbl_ordernumber,
 * loads that order's lines from SQLite and rebuilds the list, count and total; every edit, removal
 * or hold calls it again. Billing runs as a chain of Volley callbacks: billgenerate sends each
 * unsent line through sendtoserver, then check_discount and optionally getDiscountDetails and
 * discountpop run, and callsecondproc finishes. On success, callsecondproc deletes the order
 * locally and returns to the menu. The fields are shared state between these steps.
 */
package Fragments;

import Items.Cart_Items;

import Support_Class.Check_Network;
import Support_Class.Dialog_class;
import Support_Class.ProgressShow;
import Support_Class.SqliteClass;
import Support_Class.VolleySingleton;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import norlania.explore.counter.counter_exp.Login;
import norlania.explore.counter.counter_exp.R;
import norlania.explore.counter.counter_exp.SplashScreen;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Volley delivers responses on the main thread, so the counters and discount fields changed in the
 * callbacks are only ever touched from the UI thread, in the order the responses arrive.
 */
public class CartPage extends Fragment {
    /**
     * Sent unchanged as the mode parameter of the secondproc request.
     */
    String sec_mod="CS";
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    RecyclerView recyclerView;
    /**
     * Parallel arrays rebuilt by getDetails; index i in every array describes the i-th order line
     * of the same query, and each array has exactly as many entries as that query returned rows.
     */
    String[] slnum,menuid,portionid,portionname,meunname,ordernum,mulrate,ter_qty,branchid,prefence_text,prefence_drop,rate_type,single_rate;

    SqliteClass sqliteClass;
    List<Cart_Items> cart_items;
 /**
  * Set from the discount response's type; discountpop preselects the percentage button when it is
  * "P" and the value button for anything else.
  */
 String dicount_type;
    CartAdapter cartAdapter;
    Dialog edit_Dialog;
    Dialog remove_Dialog,discountDialog;
    FragmentManager mFragmentManager;
    FragmentTransaction mFragmentTransaction;
    private String mParam1;
    private String mParam2;
    String discountselected;
    Fragment fragment = null;
    /**
     * All of these start as empty strings and go into the secondproc URL. dicount_provide holds
     * the server's "Y" or "N" answer that decides whether the discount dialog is shown.
     */
    String customer="",contactno="",permanent_address="",order_address="",landmark="",area="",dicount_provide="",discountmode;
    private OnFragmentInteractionListener mListener;
    /**
     * while_cart indexes the send loop in billgenerate. responselenght counts server replies in
     * the current batch; billing moves on once it equals present_cart_leng.
     */
    int while_cart,responselenght;
    /**
     * Order number read from tbl_ordernumber by getDetails. Every cart query, update and delete is
     * keyed on it, so getDetails must run before any of them.
     */
    String temp_orderid="";
    /**
     * Records where the discount came from: "text" for a typed amount, "drop" for a dropdown
     * choice, "empty" for none. It is sent as discounttype.
     */
    String discount_ip;
    Dialog_class dialog_class=new Dialog_class();
    /**
     * 1 when the generate button started billing and 2 for the print button; sent to the server as
     * printornot.
     */
    int flag_print=0;
    /**
     * present_cart_leng is the number of unsent lines found by the latest billgenerate pass, and
     * the size of the batch the response counter must reach.
     */
    int disunttype=0,present_cart_leng;
    Check_Network check_network=new Check_Network();
    /**
     * Base address of the server script; each request appends its own check_value query string to
     * it.
     */
    String url=SplashScreen.main_link;
    ProgressDialog pDialog;
    /**
     * Discount_id and Discount_name are filled in pairs by getDiscountDetails. When no discounts
     * are available, Discount_id is the single sentinel "nodis" and Discount_name is left as it
     * was.
     */
    String[] sl_no_pass,menuid_pass,ordernum_pass,portion_pass,preference_pass,rate_pass,branchid_pass,mode_pass,qty_pass,Discount_id,Discount_name;
    ProgressShow progressShow=new ProgressShow();
    public CartPage() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment CartPage.
     */
    public static CartPage newInstance(String param1, String param2) {
        CartPage fragment = new CartPage();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Copies the two factory arguments when present and sets the activity title; the view and
     * database are set up later in onCreateView and onActivityCreated.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        getActivity().setTitle("Cart");
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The database helper is created here, so no handler below may run before
        // onActivityCreated.
        sqliteClass=new SqliteClass(getActivity());
        // The loading dialog is dismissed at once so it stays hidden until a billing step calls
        // show(); the same instance is reused by every request.
        pDialog=progressShow.progressDialogLoading(getActivity());
        pDialog.dismiss();
        getActivity().setTitle("Cart");
        // Runs after onCreateView, so rootView and recyclerView are already bound when the list is
        // filled.
        getDetails();
        // Both bill buttons run the same billgenerate chain and differ only in flag_print, which
        // reaches the server as printornot.
        Button generate_bill=(Button)rootView.findViewById(R.id.generate_bill);
        generate_bill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                flag_print=1;
                billgenerate();

            }

        });
        Button print_bill=(Button) rootView.findViewById(R.id.print_bill);
        print_bill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                flag_print=2;
                billgenerate();
            }
        });

        // Parks the current order instead of billing it: its lines are marked Hold and the current
        // order number is cleared.
        Button hold_bill=(Button) rootView.findViewById(R.id.hold_bill);
        hold_bill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    sqliteClass.open();
                    // Checks that the current order has at least one line before marking it.
                    String chec = "select * from tbl_ta_ha_order where ter_orderno = '" + temp_orderid + "'";
                    Cursor cursor4 = sqliteClass.getterClass(chec);
                    int len = cursor4.getCount();
                    if (len != 0) {
                        // Changes only the status, so the lines stay in the table but drop out of
                        // the cart query, which selects status 'Added'.
                        String sql = "update tbl_ta_ha_order set ter_status = 'Hold' where ter_orderno = '" + temp_orderid + "'";
                        sqliteClass.setterValues(sql);
                    } else {
                        Toast.makeText(getActivity(), R.string.noitemcart, Toast.LENGTH_SHORT).show();
                    }
                    // The order number is cleared even when the order had no lines, so the cart
                    // afterwards shows as empty either way.
                    String del = "delete from tbl_ordernumber";
                    sqliteClass.setterValues(del);
                    sqliteClass.close();
                    // With tbl_ordernumber now empty, getDetails takes its no-order branch, hides
                    // the totals and clears the list.
                    getDetails();
                }catch (Exception e)
                {

                }

            }
        });



    }

    /**
     * Starts billing and is re-entered from sendtoserver until every line is sent. It selects the
     * lines still flagged 'N', sends one request per line, and leaves the next step to the
     * response handler.
     */
    private void billgenerate() {
try{
    sqliteClass.open();
    // Selects only lines not yet accepted by the server (ter_flag 'N'), joined to the menu and
    // preference masters so the menu id and preference name can be sent.
    String cartdet_file2="select t.id, t.ter_branchid, t.ter_portion,t.ter_orderno,t.ter_rate,t.ter_qty,m.mr_menuid,  t.ter_portion,t.ter_preferencetext,p.pmr_name from tbl_ta_ha_order t "+" left join tbl_menumaster m on t.ter_menuid = m.mr_menuid "+" left join tbl_preferencemaster p on p.pmr_id = t.ter_preference left join tbl_portionmaster pm on pm.pm_id = t.ter_portion "+" where t.ter_orderno= '" + temp_orderid + "' and ter_flag='N'";
    Cursor cursor5=sqliteClass.getterClass(cartdet_file2);
    // Becomes the batch size that the response counter in sendtoserver must reach.
    present_cart_leng= cursor5.getCount();

    // Zero unsent lines covers both a fully sent order and an empty one; the query below tells
    // them apart.
    if (present_cart_leng==0)
    {
        // Lines the server already took are flagged 'Y'; while such lines remain in the order,
        // the bill step starts again without sending them a second time.
        Cursor sent=sqliteClass.getterClass("select * from tbl_ta_ha_order where ter_orderno = ? and ter_status='Added'", temp_orderid);
        if (sent.getCount()>0)
        {
            // The dialog stays up through check_discount; the later callbacks dismiss it.
            pDialog.show();
            check_discount();
        }
        else
        {
            Toast.makeText(getActivity(), R.string.noitemcart, Toast.LENGTH_SHORT).show();
        }
        sent.close();
    }
    else
    { if (check_network.isNetworkAvailable(getActivity())) {
        pDialog.show();
                    sl_no_pass= new String[present_cart_leng];
                    menuid_pass= new String[present_cart_leng];
                    ordernum_pass= new String[present_cart_leng];
                    portion_pass= new String[present_cart_leng];
                    preference_pass= new String[present_cart_leng];
                    rate_pass= new String[present_cart_leng];
                    branchid_pass= new String[present_cart_leng];
                    mode_pass= new String[present_cart_leng];
                    qty_pass= new String[present_cart_leng];
                    // Both counters restart for each batch, so a re-entered pass counts only its
                    // own replies.
                    while_cart=0;
                    responselenght=0;
                    // Every line is sent with mode "Add".
                    String mode = "Add";
                    while (while_cart < present_cart_leng) {
                        String sl_no = cursor5.getString(cursor5.getColumnIndex("id"));
                        String menuid = cursor5.getString(cursor5.getColumnIndex("mr_menuid"));
                        String ordernum = cursor5.getString(cursor5.getColumnIndex("ter_orderno"));
                        String portion = cursor5.getString(cursor5.getColumnIndex("ter_portion"));
                        String pref = cursor5.getString(cursor5.getColumnIndex("pmr_name"));
                        // A missing preference name from the left join becomes an empty string so
                        // the merge below can compare it.
                        if (pref != null && !pref.equals("")) {
                            pref = cursor5.getString(cursor5.getColumnIndex("pmr_name"));
                        } else
                            pref = "";

                        String preftxt = cursor5.getString(cursor5.getColumnIndex("ter_preferencetext"));
                        // Spaces in the free-text preference become underscores before sending,
                        // e.g. "no onion" becomes "no_onion".
                        preftxt = preftxt.replace(" ", "_");
                        // Merges the two preference sources. For example, "Spicy" and "" give
                        // "Spicy", "" and "no_onion" give "no_onion", and both together give
                        // "Spicy,no_onion".
                        if (pref.equals("") && preftxt.equals("")) {
                            pref = "";
                        } else if (pref.equals("") && !preftxt.equals("")) {
                            pref = preftxt;
                        } else if (!pref.equals("") && preftxt.equals("")) {
                            pref = pref;
                        } else {
                            pref = pref.concat(",".concat(preftxt));
                        }
                        String rate = cursor5.getString(cursor5.getColumnIndex("ter_rate"));
                        String branchid = cursor5.getString(cursor5.getColumnIndex("ter_branchid"));
                        String qty = cursor5.getString(cursor5.getColumnIndex("ter_qty"));
                        // Requests are only queued here; the replies arrive later, in any order,
                        // after this loop and the database close have finished.
                        sendtoserver(menuid,ordernum,portion,pref,rate,branchid,mode,qty,sl_no);
                        cursor5.moveToNext();
                        while_cart=while_cart+1;
                    }


    } else {
        Toast.makeText(getActivity(), R.string.no_network, Toast.LENGTH_SHORT).show();
    }
    }
    sqliteClass.close();

}catch (Exception e)
{

}
    }

    /**
     * Sends one order line to the server. Its reply marks that line as sent and, once the last
     * reply of the batch arrives, decides whether to go on to discounts, resend the rest, or stop.
     */
    private void sendtoserver(final String menuid_pas, final String ordernum_pas, final String portion_pas, String preference_pas, String rate_pas, String branchid_pas, String mode_pas, String qty_pas, final String sl_nu_pass) {

        // Each value is percent-encoded by encodeParam, so commas and spaces in the preference
        // cannot break the query string.
        String genrate = url.concat("?check_value=temptake_proc&menuid=" + encodeParam(menuid_pas) + "&ordernum=" + encodeParam(ordernum_pas) + "&portion=" + encodeParam(portion_pas) + "&prefernce=" + encodeParam(preference_pas) + "&rate=" + encodeParam(rate_pas) + "&branchid=" + encodeParam(branchid_pas) + "&mode=" + encodeParam(mode_pas) + "&qty=" + encodeParam(qty_pas));
        Log.e("generate",genrate);

        JsonObjectRequest jsObjRequest2 = new JsonObjectRequest(Request.Method.GET, genrate, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
               try
               {
                   // Counted before parsing, so a reply without a readable success field still
                   // counts toward the batch total.
                   responselenght=responselenght+1;
                   int success_msg=response.getInt("success");
                   if(success_msg==1)
                   {
                       while_cart=while_cart+1;

                       try{
                           sqliteClass.open();
                           // Flagging the line 'Y' removes it from the next billgenerate query, so
                           // a resend covers only lines the server has not taken.
                           String udpate="update tbl_ta_ha_order set ter_flag='Y' where ter_orderno='"+ordernum_pas+"' and id='"+sl_nu_pass+"'";
                           sqliteClass.setterValues(udpate);
                       }
                       catch (Exception e)
                       {

                       }
                   }
                   // Only the reply that completes the batch acts; earlier replies just count and
                   // flag.
                   if(responselenght==present_cart_leng)
                   {   try{
                       sqliteClass.open();
                       // Counts the order's lines still unsent, limited to the current branch and
                       // status 'Added'.
                       String count_in_sqlite="select * from tbl_ta_ha_order where ter_orderno = '" + ordernum_pas + "' and ter_branchid = '"+SplashScreen.branchid+"' and ter_status ='Added' and ter_flag='N'";
                       Cursor cursor5 = sqliteClass.getterClass(count_in_sqlite);
                       int count_net_lived=cursor5.getCount();
                       // For example, in a batch of 3 where all three replies succeed, the count
                       // is 0 and billing moves on to the discount check.
                       if (count_net_lived==0)
                       {
                           check_discount();
                       }
                       else if (count_net_lived==present_cart_leng)
                       {
                           // No line of this batch was taken: stop instead of resending forever.
                           responselenght=0;
                           pDialog.dismiss();
                           Toast.makeText(getActivity(), R.string.err_in_volley, Toast.LENGTH_SHORT).show();
                       }
                       else
                       {
                           // For example, a batch of 3 with one failed line leaves 1 unsent. The
                           // counter resets and billgenerate sends just that line as a new batch
                           // of 1.
                           responselenght=0;
                           billgenerate();
                       }
                       sqliteClass.close();
                   }catch (Exception e)
                   {

                   }
                   }
               }
                catch (Exception e)
               {
                   // Reached when the reply lacks a readable integer success field; the dialog
                   // closes and the chain stops.
                   pDialog.dismiss();
                   Toast.makeText(getActivity(), R.string.prblm_in_network, Toast.LENGTH_SHORT).show();
               }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A transport failure is not counted in responselenght, so that batch never
                // reaches its total and billing stops here until the user presses a bill button
                // again.
                pDialog.dismiss();
                Toast.makeText(getActivity(), R.string.checkphp, Toast.LENGTH_SHORT).show();
            }
        });
        // Turning off Volley's response cache makes every send actually reach the server rather
        // than reuse an earlier reply.
        jsObjRequest2.setShouldCache(false);
        VolleySingleton.getInstance(getActivity()).getRequestQueue().add(jsObjRequest2);
    }

    /**
     * Stringifies with String.valueOf, so a null value is sent as the text "null". Uri.encode
     * escapes reserved characters, e.g. "a b,c" becomes "a%20b%2Cc".
     */
    private static String encodeParam(Object value) {
        return Uri.encode(String.valueOf(value));
    }

    /**
     * Asks the server whether discounts may be given. "Y" leads to the discount list and dialog;
     * "N" goes straight to finishing the bill.
     */
    private void check_discount() {
    String genrate = url.concat("?check_value=discount");
    JsonObjectRequest jsObjRequest3 = new JsonObjectRequest(Request.Method.GET, genrate, null, new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            int check_val = 0;
           try{
               check_val = response.getInt("success");
               if (check_val == 1) {
                   // value chooses the path; type sets which discount mode discountpop preselects.
                   dicount_provide=response.getString("value");
                   dicount_type=response.getString("type");
                   if(dicount_provide.equals("Y"))
                   {
                       // The loading dialog stays shown; getDiscountDetails dismisses it when its
                       // reply arrives.
                       getDiscountDetails();

                   }
                   else if(dicount_provide.equals("N"))
                   {
                       // callsecondproc shows the dialog again for its own request.
                       pDialog.dismiss();
                       callsecondproc();
                   }

               } else {
                   pDialog.dismiss();
                   Toast.makeText(getActivity(), "err in proc call", Toast.LENGTH_SHORT).show();
               }
           }catch (Exception e)
           {
               pDialog.dismiss();
               Toast.makeText(getActivity(), R.string.prblm_in_network, Toast.LENGTH_SHORT).show();
           }

        }
    }, new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError volleyError) {
            pDialog.dismiss();
            Toast.makeText(getActivity(), R.string.err_in_connection, Toast.LENGTH_SHORT).show();
        }
    });
    jsObjRequest3.setShouldCache(false);
    VolleySingleton.getInstance(getActivity()).getRequestQueue().add(jsObjRequest3);
    }
    /**
     * Finishes the bill on the server for the current temporary order, passing the customer
     * fields, the chosen discount and the print flag, then clears the order locally on success.
     */
    private void callsecondproc() {
        pDialog.show();
        // The discount fields keep whatever the dialog left in them. If the dialog was skipped
        // they may still be null and are then sent as the text "null".
        String link =url.concat("?check_value=secondproc&temp_number=" + encodeParam(temp_orderid) + "&branchid=" +encodeParam(SplashScreen.branchid) + "&mode=" + encodeParam(sec_mod) + "&customer=" + encodeParam(customer) + "&contactno=" + encodeParam(contactno) + "&permanent_address=" + encodeParam(permanent_address) + "&order_address=" + encodeParam(order_address) + "&landmark=" + encodeParam(landmark) + "&area=" + encodeParam(area)+"&discounttype="+encodeParam(discount_ip)+"&discountid="+encodeParam(discountselected)+"&discmode="+encodeParam(discountmode)+"&printornot="+flag_print);
        Log.e("link4",link);
        JsonObjectRequest jsObjRequest4 = new JsonObjectRequest(Request.Method.GET, link, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                int success = 0;
                try {
                    success = response.getInt("success");
                    // Only a success of 1 clears the local order; any other value keeps its lines
                    // so billing can be retried.
                    if (success == 1) {
                        try{

                            sqliteClass.open();
                            // Deletes every line of the order, whatever its status or sent flag,
                            // and the stored order number, so the next cart starts empty.
                            String del = "delete from tbl_ta_ha_order where ter_orderno = '" + temp_orderid + "'";
                            sqliteClass.setterValues(del);
                            String del1 = "delete from tbl_ordernumber";
                            sqliteClass.setterValues(del1);
                            sqliteClass.close();
                            pDialog.dismiss();
                            // Returns to the menu by replacing this fragment in the activity's
                            // container.
                            fragment = new MainMenuItems();
                            mFragmentManager = getActivity().getSupportFragmentManager();
                            mFragmentTransaction = mFragmentManager.beginTransaction();
                            mFragmentTransaction.replace(R.id.containerView, fragment).commit();
                        }catch (Exception e)
                        {

                        }
                    } else {
                        pDialog.dismiss();
                        Toast.makeText(getActivity(), R.string.err_in_parsing_data, Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    pDialog.dismiss();
                    Toast.makeText(getActivity(), R.string.prblm_in_network, Toast.LENGTH_SHORT).show();

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                pDialog.dismiss();
                Toast.makeText(getActivity(), R.string.checkphp, Toast.LENGTH_SHORT).show();
            }
        });
        jsObjRequest4.setShouldCache(false);
        VolleySingleton.getInstance(getActivity()).getRequestQueue().add(jsObjRequest4);
    }
    /**
     * Loads this branch's discount list and always opens discountpop afterwards unless the request
     * itself fails.
     */
    private void getDiscountDetails() {
        String link = url.concat("?check_value=discount_details&branchid="+encodeParam(SplashScreen.branchid));
        JsonObjectRequest jsObjRequest5 = new JsonObjectRequest(Request.Method.GET, link, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    int succ_msg = response.getInt("success");
                    // Also requires a non-empty array, so an empty list is handled like no
                    // discounts.
                    if (succ_msg == 1 && response.getJSONArray("discountarray").length() > 0) {
                        JSONArray branch_details = response.getJSONArray("discountarray");
                        // Both arrays get the array's length so index i of each refers to the same
                        // discount.
                        Discount_id = new String[branch_details.length()];
                        Discount_name = new String[branch_details.length()];
                        for (int i = 0; i <branch_details.length(); i++) {
                            JSONObject c = branch_details.getJSONObject(i);
                            Discount_id[i] = c.getString("discountid");
                            Discount_name[i] = c.getString("discountname");
                        }
                        pDialog.dismiss();
                    } else {
                        // The "nodis" sentinel tells discountpop to hide the dropdown and show the
                        // no-discount message.
                        Discount_id = new String[]{"nodis"};
                        pDialog.dismiss();
                    }
                } catch (JSONException e) {
                    Discount_id = new String[]{"nodis"};
                    pDialog.dismiss();
                    Toast.makeText(getActivity(), R.string.report_application, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    Discount_id = new String[]{"nodis"};
                    pDialog.dismiss();
                    Toast.makeText(getActivity(), R.string.prblm_in_network, Toast.LENGTH_SHORT).show();
                }
                // Runs after every outcome of the try, including parse errors, so the dialog opens
                // even with the sentinel.
                discountpop();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                pDialog.dismiss();
                Toast.makeText(getActivity(), R.string.checkphp, Toast.LENGTH_SHORT).show();
            }
        });
        jsObjRequest5.setShouldCache(false);
        VolleySingleton.getInstance(getActivity()).getRequestQueue().add(jsObjRequest5);

    }
    /**
     * Builds and shows the discount dialog. The user can type an amount as a percentage or a
     * value, or pick a listed discount; Proceed calls callsecondproc with the result stored in
     * discount_ip, discountselected and discountmode.
     */
    private void discountpop() {

        // Reset each time the dialog opens.
        disunttype=0;
        discountDialog= dialog_class.discountonly_new(getActivity());
        LinearLayout disc_provide=(LinearLayout)discountDialog.findViewById(R.id.disc_provide);
        final LinearLayout lineardiscount=(LinearLayout)discountDialog.findViewById(R.id.vistilinear);
        final Spinner discount_Spinner = (Spinner) discountDialog.findViewById(R.id.ds_spinner);
        final TextView err_message=(TextView)discountDialog.findViewById(R.id.err_message);
        final RadioButton percentage=(RadioButton)discountDialog.findViewById(R.id.percentage);
        final RadioButton value=(RadioButton)discountDialog.findViewById(R.id.value);
            disc_provide.setVisibility(View.GONE);
        // The section with the amount field and mode buttons is visible only when the logged-in
        // staff member's discount permission is "Y".
        if (Login.staff_discount_permission.equals("Y")){
            disc_provide.setVisibility(View.VISIBLE);
        }
        else
        {
            disc_provide.setVisibility(View.GONE);
        }
        // The two listeners keep the radio buttons exclusive: checking one unchecks the other and
        // sets discountmode to "P" or "V".
        percentage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked)
                {
                    value.setChecked(false);
                    discountmode="P";
                }
                else {
                    percentage.setChecked(false);
                }
            }
        });
        value.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked)
                {
                    percentage.setChecked(false);
                    discountmode="V";
                }
                else {
                    value.setChecked(false);
                }
            }
        });
        // Uses the server's type from check_discount as the default mode.
        if (dicount_type.equals("P"))
        {
            percentage.setChecked(true);
            value.setChecked(false);
            discountmode="P";
        }
        else
        {
            value.setChecked(true);
            percentage.setChecked(false);
            discountmode="V";
        }
final EditText edit_discount=(EditText)discountDialog.findViewById(R.id.edit_discount);
        edit_discount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Typing an amount disables the dropdown, and clearing the field enables it again,
                // so only one discount source is active.
                if (edit_discount.getText().length()==0){
                    discount_Spinner.setEnabled(true);

                }
                else
                {
                    discount_Spinner.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit stores the typed amount and re-reads the mode from the buttons. This
                // also restores discountmode after a dropdown choice has cleared it.
                discountselected=edit_discount.getText().toString().trim();
                discount_ip="text";
                if (percentage.isChecked())
                {
                    discountmode="P";
                }
                else if (value.isChecked())
                {
                    discountmode="V";
                }

            }
        });
        // One extra slot holds the "Select Discount" prompt at index 0.
        final String ds_id[]=new String[Discount_id.length+1];
        final String ds_name[]=new String[Discount_id.length+1];
        if (Discount_id[0].equals("nodis")) {
            discount_Spinner.setVisibility(View.GONE);
            err_message.setVisibility(View.VISIBLE);
            err_message .setText(R.string.no_discount);
        } else {
            discount_Spinner.setVisibility(View.VISIBLE);
            // For example, Discount_id {"7","9"} gives ds_id {"select","7","9"}, so spinner
            // position p maps to Discount_id[p-1].
            ds_id[0] = "select";
            ds_name[0] = "Select Discount";

            for (int aa = 1; aa < ds_id.length; aa++) {
                ds_id[aa] = Discount_id[aa - 1];
                ds_name[aa] = Discount_name[aa - 1];
            }
            ArrayAdapter<String> adaptere = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, ds_name);
            adaptere.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            discount_Spinner.setAdapter(adaptere);
            discount_Spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Choosing the prompt clears the choice and re-enables typing; choosing a
                    // discount stores its id as "drop" and locks the amount field.
                    if (ds_id[position].equals("select")) {
                        discountselected="";
                        discount_ip="empty";
                        discountmode="";
                        edit_discount.setEnabled(true);

                    } else {
                        discountselected=ds_id[position];
                        discount_ip="drop";
                        discountmode="";
                        edit_discount.setEnabled(false);

                    }

                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                    // Falls back to the prompt's state.
                    discountselected=ds_id[0];
                    discount_ip="empty";
                    discountmode="";
                    edit_discount.setEnabled(true);
                }
            });
        }
        Button cancel_ds=(Button)discountDialog.findViewById(R.id.cancel_ds);
        cancel_ds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                discountDialog.cancel();
            }
        });

        Button proceed_ds=(Button)discountDialog.findViewById(R.id.proceed_ds);
        proceed_ds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no typed amount, the button proceeds if the dropdown state is 'drop' or
                // 'empty'. With the 'nodis' sentinel it proceeds without a discount.
                if (edit_discount.getText().toString().trim().length()==0) {
                    if (!Discount_id[0].equals("nodis")) {
                        if (discount_ip.equals("drop")) {
                            callsecondproc();
                            discountDialog.cancel();
                        } else if (discount_ip.equals("empty")) {
                            discount_ip="empty";
                            discountselected="";
                            discountmode="";
                            callsecondproc();
                            discountDialog.cancel();
                        }
                    } else {
                        discount_ip="empty";
                        discountselected="";
                        discountmode="";
                        callsecondproc();
                        discountDialog.cancel();
                    }
                }
                else
                {
                    // A typed amount is parsed as a float before the mode check.
                    Float value_disc=Float.parseFloat(edit_discount.getText().toString().trim());
                if (discountmode.equals("P"))
                {
                    // In percentage mode an amount above 100 keeps the dialog open and shows
                    // err_message; 100 itself is accepted.
                    if (value_disc>100)
                    {
                        err_message.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        err_message.setVisibility(View.GONE);
                        callsecondproc();
                        discountDialog.cancel();
                    }
                }
                    else
                    {
                        // Value amounts, and any other mode, proceed with no upper limit.
                        callsecondproc();
                        discountDialog.cancel();
                    }
                }
            }
        });
    }

    /**
     * Rebuilds the cart view from SQLite for the stored order number. It fills the parallel
     * arrays, the Cart_Items list, the item count and total, and sets a new adapter; with no order
     * it hides the totals and clears the list.
     */
    private void getDetails() {

            try {
                sqliteClass.open();
                String chec1="select * from tbl_ordernumber";
                Cursor cursor6=sqliteClass.getterClass(chec1);
                int lenth_cart=cursor6.getCount();
                if(lenth_cart>0)
                {
                    // Takes the order number from the cursor as returned by getterClass; only that
                    // row's temp_ordernumber is used.
                    temp_orderid=cursor6.getString(cursor6.getColumnIndex("temp_ordernumber"));
                    // An empty string or the text "null" counts as no order.
                    if (temp_orderid.equals("")||temp_orderid.equals("null")||temp_orderid==null)
                    {
                        Toast.makeText(getActivity(), R.string.noitemcart, Toast.LENGTH_SHORT).show();
                        TextView tot_rate=(TextView)rootView.findViewById(R.id.tot_rate);
                        tot_rate.setVisibility(View.GONE);
                        TextView tot_num=(TextView)rootView.findViewById(R.id.num_items);
                        tot_num.setVisibility(View.GONE);
                    }
                    else
                    {
                        // rate here is quantity times unit rate for the line, computed in SQL;
                        // ter_rate is also selected separately as the unit rate for editing.
                        String chec = "select t.id,t.ter_branchid, t.ter_portion,t.ter_orderno,(t.ter_qty*t.ter_rate) as rate,t.ter_qty,t.ter_orderno,m.mr_menuname,m.mr_menuid, pm.pm_portionname,p.pmr_name, t.ter_preferencetext,t.ter_rate_type,t.ter_rate from tbl_ta_ha_order t "
                                + "left join tbl_menumaster m on t.ter_menuid = m.mr_menuid "
                                + "left join tbl_preferencemaster p on p.pmr_id = t.ter_preference "
                                + "left join tbl_portionmaster pm on pm.pm_id = t.ter_portion "
                                + "where t.ter_orderno = '" + temp_orderid + "' and t.ter_status='Added'";

                        Cursor cursor = sqliteClass.getterClass(chec);
                        int val_ord = cursor.getCount();
                        slnum = new String[val_ord];
                        menuid = new String[val_ord];
                        meunname = new String[val_ord];
                        ordernum = new String[val_ord];
                        mulrate = new String[val_ord];
                        ter_qty = new String[val_ord];
                        branchid = new String[val_ord];
                        prefence_text = new String[val_ord];
                        prefence_drop = new String[val_ord];
                        portionid = new String[val_ord];
                        portionname = new String[val_ord];
                        rate_type = new String[val_ord];
                        single_rate = new String[val_ord];
                        // Each pass reads the current row and then advances the cursor, so the
                        // arrays line up with the query order.
                        for (int i = 0; i < val_ord; i++) {

                            slnum[i] = cursor.getString(cursor.getColumnIndex("id"));
                            menuid[i] = cursor.getString(cursor.getColumnIndex("mr_menuid"));
                            meunname[i] = cursor.getString(cursor.getColumnIndex("mr_menuname"));
                            ordernum[i] = cursor.getString(cursor.getColumnIndex("ter_orderno"));
                            branchid[i] = cursor.getString(cursor.getColumnIndex("ter_branchid"));
                            mulrate[i] = cursor.getString(cursor.getColumnIndex("rate"));
                            ter_qty[i] = cursor.getString(cursor.getColumnIndex("ter_qty"));
                            portionid[i] = cursor.getString(cursor.getColumnIndex("ter_portion"));
                            portionname[i] = cursor.getString(cursor.getColumnIndex("pm_portionname"));
                            rate_type[i] = cursor.getString(cursor.getColumnIndex("ter_rate_type"));
                            single_rate[i] = cursor.getString(cursor.getColumnIndex("ter_rate"));
                            String pref = cursor.getString(cursor.getColumnIndex("pmr_name"));
                            // A line without a dropdown preference stores the text "null"; the
                            // adapter tests for that text, not for a real null.
                            if (pref == null) {
                                prefence_drop[i] = "null";
                            } else {
                                prefence_drop[i] = pref;
                            }


                            prefence_text[i] = cursor.getString(cursor.getColumnIndex("ter_preferencetext"));

                            cursor.moveToNext();
                        }
                        // The list is rebuilt fully on each call, so edits and removals show up
                        // through a new adapter instead of item-level updates.
                        cart_items = new ArrayList<>();
                        for (int y = 0; y < menuid.length; y++) {
                            Cart_Items items = new Cart_Items(menuid[y], meunname[y], branchid[y], mulrate[y], portionid[y], portionname[y], prefence_drop[y], prefence_text[y], ter_qty[y], slnum[y], ordernum[y], rate_type[y], single_rate[y]);
                            cart_items.add(items);

                        }
                        TextView tv1 = (TextView) rootView.findViewById(R.id.num_items);
                        String heade = "Total Items - ";
                        tv1.setText(heade.concat("" + val_ord));
                        // Sums the per-line amounts. For example, 2 × 45.5 plus 1 × 30 gives 121,
                        // shown as "Total Amount - 121.00".
                        float tot_rate = 0;
                        for (int z = 0; z < mulrate.length; z++) {

                            if (z == 0) {
                                tot_rate = Float.parseFloat(mulrate[z]);
                            } else {
                                tot_rate = tot_rate + Float.parseFloat(mulrate[z]);
                            }
                        }
                        TextView tot_rate_txt = (TextView) rootView.findViewById(R.id.tot_rate);
                        String header1 = "Total Amount - ";
                        tot_rate_txt.setText(header1.concat(String.format("%.2f", tot_rate)));
                        // A new adapter is created on each reload and bound to the fragment's
                        // current rows.
                        cartAdapter = new CartAdapter(getActivity(), cart_items);
                        recyclerView.setHasFixedSize(true);
                        LinearLayoutManager gridLayoutManager = new LinearLayoutManager(getActivity());
                        recyclerView.setLayoutManager(gridLayoutManager);
                        recyclerView.setAdapter(cartAdapter);
                        sqliteClass.close();
                    }
                }
                else
                {
                    // Reached when tbl_ordernumber is empty, such as after holding or finishing a
                    // bill.
                    Toast.makeText(getActivity(), R.string.noitemcart, Toast.LENGTH_SHORT).show();
                    TextView tot_rate=(TextView)rootView.findViewById(R.id.tot_rate);
                    tot_rate.setVisibility(View.GONE);
                    TextView tot_num=(TextView)rootView.findViewById(R.id.num_items);
                    tot_num.setVisibility(View.GONE);
                    recyclerView.setHasFixedSize(true);
                    LinearLayoutManager gridLayoutManager = new LinearLayoutManager(getActivity());
                    recyclerView.setLayoutManager(gridLayoutManager);
                    recyclerView.setAdapter(null);
                }

            } catch (Exception e) {

            }

    }

    /**
     * Set in onCreateView and read by every later findViewById call on the fragment's layout.
     */
    View rootView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
         rootView=inflater.inflate(R.layout.fragment_cart_page, container, false);
        // The back button leaves the cart without touching the order, so its lines remain for
        // later.
        recyclerView=(RecyclerView)rootView.findViewById(R.id.recyclerview);
        Button back_to_menu=(Button)rootView.findViewById(R.id.back_to_menu);
        back_to_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment = new MainMenuItems();
                mFragmentManager = getActivity().getSupportFragmentManager();
                mFragmentTransaction = mFragmentManager.beginTransaction();
                mFragmentTransaction.replace(R.id.containerView, fragment).commit();
            }
        });

        return rootView;
    }


    /**
     * Forwards the uri only while a listener is attached and does nothing while mListener is null.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onDetach() {
        // Dropping the reference means no callback reaches a detached activity.
        super.onDetach();
        mListener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Shows one row per order line and handles the row's edit and remove buttons. Both buttons
     * write straight to tbl_ta_ha_order and then call getDetails, which replaces this adapter.
     */
    class CartAdapter extends RecyclerView.Adapter<CartAdapter.OnBindHolder> {
        Context context;
        List<Cart_Items> my_cart_items;
        /**
         * newprefernceid and newpreferencename hold the preference options for the menu item being
         * edited, at matching indexes.
         */
        String[] newprefernceid,newpreferencename;
        String pref_id_selected;
        /**
         * string records whether the edited item has preference options: "ok" or "no".
         */
        String pref_drop="",defaultpreferncesele=null,string=null;
        /**
         * quantity is the working count in the edit dialog's plus and minus handlers.
         */
        int quantity,portionpostion=0;
        public CartAdapter(FragmentActivity activity, List<Cart_Items> cart_items) {
            this.my_cart_items = cart_items;
            this.context = activity;
        }

        @Override
        public OnBindHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cart_child_row, parent, false);
            OnBindHolder viewHolder = new OnBindHolder(v);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(OnBindHolder holder, final int position) {
            // Every shown field is read from the Cart_Items entry at this position and trimmed.
            String name = my_cart_items.get(position).getMeunname().trim();
            holder.menuname.setText(name);
            String qty = my_cart_items.get(position).getTer_qty().trim();
            String header = "Qty-";
            holder.qty.setText(header.concat(qty));
            String portion = my_cart_items.get(position).getPortionname().trim();
            String header1 = "Portion - ";
            holder.portion.setText(header1.concat(portion));

            String drop = my_cart_items.get(position).getPrefence_drop().trim();
            String text = my_cart_items.get(position).getPrefernce_text().trim();

            String mulrate = my_cart_items.get(position).getMulrate().trim();
            String header2 = "Rate - ";
            // mulrate is already quantity times rate, so the row shows the line total with two
            // decimals.
            holder.rate.setText(header2.concat(String.format("%.02f", Float.parseFloat(mulrate))));
            String preference = "";
            // A dropdown preference wins; only when it is the "null" text does the typed
            // preference text show, and with neither the label is hidden.
            if (!drop.equals("null")) {
                preference = drop;
            } else {
                if (text.equals("") || text == null) {
                    holder.prefence.setVisibility(View.GONE);
                } else {
                    if (drop.equals("null")) {
                        preference = text;
                    } else {
                        preference = text.concat(",").concat(preference);
                    }
                }
            }
            String header3 = "Prefernce - ";
            holder.prefence.setText(header3.concat(preference));


            // Remove asks for confirmation in a two-button dialog; the cancel button only closes
            // it.
            holder.remove_cart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    remove_Dialog = dialog_class.popupwithtwobuttons(getActivity());
                    TextView heading = (TextView) remove_Dialog.findViewById(R.id.heading);
                    heading.setText(R.string.remove_item);
                    ImageView imageView = (ImageView) remove_Dialog.findViewById(android.support.v4.R.id.icon);
                    imageView.setVisibility(View.GONE);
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
                            // The row is identified by its table id and order number, read when
                            // the confirm button is pressed.
                            String sl = my_cart_items.get(position).getSlnum().trim();
                            String order = my_cart_items.get(position).getOrdernum().trim();
                            try{
                                sqliteClass.open();
                                String del = "delete from tbl_ta_ha_order where id='" + sl + "' and ter_orderno='" + order + "'";
                                sqliteClass.setterValues(del);
                                sqliteClass.close();
                            }catch (Exception e)
                            {

                            }

                            // Reloading rebuilds the list and totals without the deleted line.
                            getDetails();
                            remove_Dialog.cancel();
                        }
                    });
                }
            });
            // Opens an edit dialog for this line's quantity, typed preference and, for rate type
            // "Y", its unit rate.
            holder.edit_Cart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    edit_Dialog = dialog_class.editCart(getActivity());
                    TextView edit_name = (TextView) edit_Dialog.findViewById(R.id.edit_name);
                    String edit = getResources().getString(R.string.edit1);
                    edit_name.setText(edit.concat(my_cart_items.get(position).getMeunname().trim()));

                    TextView edit_portion = (TextView) edit_Dialog.findViewById(R.id.edit_portion);
                    String edit3 = getResources().getString(R.string.portion);
                    Log.e("Portionname",my_cart_items.get(position).getPortionname());
                    edit_portion.setText(edit3.concat(my_cart_items.get(position).getPortionname().trim()));
                    final TextView count = (TextView) edit_Dialog.findViewById(R.id.count);
                    final TextView err_message_cart = (TextView) edit_Dialog.findViewById(R.id.err_message_cart);
                    final EditText edit_pref = (EditText) edit_Dialog.findViewById(R.id.edit_text_pref);
                    final EditText rate_edit=(EditText)edit_Dialog.findViewById(R.id.rate_edit);
                    // Rate type "Y" lets the user change the unit rate, starting from the stored
                    // rate; "N" hides the field.
                    final String ty=my_cart_items.get(position).getRatetype().trim();
                    if (ty.equals("Y")){
                        rate_edit.setVisibility(View.VISIBLE);
                        rate_edit.setText(my_cart_items.get(position).getSingle_rate().trim());
                    }
                    else if (ty.equals("N"))
                    {
                        rate_edit.setVisibility(View.GONE);
                    }
                    final TextView edit_pref1 = (TextView) edit_Dialog.findViewById(R.id.edit_pref);
                    edit_pref.setVisibility(View.VISIBLE);
                    edit_pref.setText(my_cart_items.get(position).getPrefernce_text().trim());
                    String qty = my_cart_items.get(position).getTer_qty().trim();
                    count.setText(qty);
                    // Holds the preference name to preselect, or the placeholder "Select
                    // Preference" when the stored name is empty.
                    if (my_cart_items.get(position).getPrefence_drop().equals("") ||  my_cart_items.get(position).getPrefence_drop() == null) {
                        defaultpreferncesele="Select Preference";
                        }
                    else
                    {
                        defaultpreferncesele = my_cart_items.get(position).getPrefence_drop().trim();
                        }
                    try {
                        sqliteClass.open();
                        // Loads the preferences linked to this menu item through the menu
                        // preference table.
                        String cartdet = "SELECT pm.pmr_id,pm.pmr_name "
                                + " FROM tbl_preferencemaster as pm left join "
                                + "tbl_menuprefmaster as mm "
                                + " on mm.mpr_prefeernce = pm.pmr_id "
                                + "WHERE mm.mpr_menuid = '" + my_cart_items.get(position).getMenuid().trim() + "'";
                        Cursor cursor=sqliteClass.getterClass(cartdet);
                        int len=cursor.getCount();
                        // With no rows, string is "no" and the option arrays keep their earlier
                        // contents.
                        if (len==0)
                        {
                            string="no";
                        }
                        else
                        {
                            string="ok";
                            newprefernceid=new String[len];
                            newpreferencename=new String[len];
                            for (int p=0;p<len;p++)
                            {
                                newprefernceid[p]=cursor.getString(cursor.getColumnIndex("pmr_id"));
                                newpreferencename[p]=cursor.getString(cursor.getColumnIndex("pmr_name"));
                                cursor.moveToNext();
                            }

                        }

                        sqliteClass.close();
                    }catch (Exception o)
                    {

                    }
                    Button decrement = (Button) edit_Dialog.findViewById(R.id.decrement);
                    decrement.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Reads the shown count instead of a stored value, so both buttons
                            // work on what the user sees.
                            quantity = Integer.parseInt(count.getText().toString().trim());
                            quantity--;
                            // The count never goes below 1: going from 1 down shows the message
                            // and stays at 1.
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
                    Button incrementt = (Button) edit_Dialog.findViewById(R.id.increment);
                    incrementt.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            err_message_cart.setVisibility(View.GONE);
                            quantity = Integer.parseInt(count.getText().toString().trim());
                            quantity++;
                            count.setText("" + quantity);
                        }
                    });
                    Button sub = (Button) edit_Dialog.findViewById(R.id.cart_sub);
                    sub.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            // The count comes from the dialog text, which only the plus and minus
                            // buttons change.
                            String quantity = count.getText().toString().trim();
                            // Quotes are doubled so typed text stays inside the SQL literal
                            String pref_text = edit_pref.getText().toString().trim().replace("'", "''");
                            String rate="";
                            if (quantity.equals("") || quantity.equals(null)) {
                                err_message_cart.setVisibility(View.VISIBLE);
                                err_message_cart.setText(R.string.count_less);
                            }
                            else
                            {
                                // A count of 0 is rejected with the same message as an empty one.
                                int temp=Integer.parseInt(quantity);
                                if (temp==0)
                                {
                                    err_message_cart.setVisibility(View.VISIBLE);
                                    err_message_cart.setText(R.string.count_less);
                                }
                                else
                                {
                                    // Only rate types "Y" and "N" write anything; any other value
                                    // leaves the dialog open with no change.
                                    if (ty.equals("Y")){

                                        rate=rate_edit.getText().toString().trim();
                                        // For rate type "Y" an empty rate field blocks the save.
                                        if (rate.length()==0 || rate.equals(""))
                                        {
                                            err_message_cart.setVisibility(View.VISIBLE);
                                            err_message_cart.setText(R.string.rate_greater_zero);
                                        }
                                        else
                                        {
                                            err_message_cart.setVisibility(View.GONE);
                                            try {
                                                sqliteClass.open();
                                                // While pref_id_selected is null, the column is
                                                // assigned to itself, so the stored preference stays
                                                // the same; the rate has its quotes doubled like the
                                                // preference text.
                                                String resu = "UPDATE tbl_ta_ha_order SET ter_preference = " + (pref_id_selected == null ? "ter_preference" : "'" + pref_id_selected + "'") + ",ter_qty = '" + quantity + "',ter_rate = '"+rate.replace("'", "''")+"',ter_preferencetext = '" + pref_text + "' "+"where ter_orderno = '" + my_cart_items.get(position).getOrdernum().trim() + "' and id = '" + my_cart_items.get(position).getSlnum().trim() + "'";
                                                sqliteClass.setterValues(resu);
                                                sqliteClass.close();
                                            }catch (Exception e)
                                            {

                                            }
                                            edit_Dialog.cancel();
                                            // The dialog closes first, then getDetails reloads the
                                            // cart with the new quantity and total.
                                            getDetails();
                                        }

                                    }
                                    else if (ty.equals("N")){
                                        err_message_cart.setVisibility(View.GONE);

                                        try {
                                            sqliteClass.open();
                                            // Same update without the rate column, so fixed-rate
                                            // lines keep their stored unit rate.
                                            String resu = "UPDATE tbl_ta_ha_order SET ter_preference = " + (pref_id_selected == null ? "ter_preference" : "'" + pref_id_selected + "'") + ",ter_qty = '" + quantity + "',ter_preferencetext = '" + pref_text + "' where ter_orderno = '" + my_cart_items.get(position).getOrdernum().trim() + "' and id = '" + my_cart_items.get(position).getSlnum().trim() + "'";
                                            sqliteClass.setterValues(resu);
                                            sqliteClass.close();
                                        }catch (Exception e)
                                        {

                                        }
                                        edit_Dialog.cancel();
                                        getDetails();
                                    }
                                }
                            }

                        }
                    });
                    // Closes without writing anything.
                    Button cancel = (Button) edit_Dialog.findViewById(R.id.cart_can);
                    cancel.setOnClickListener(new View.OnClickListener() {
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
            // Counts the list passed at construction; getDetails swaps in a new adapter rather
            // than changing this list.
            return my_cart_items.size();
        }

        /**
         * Caches the row's views once per inflated row so binding does not look them up again.
         */
        class OnBindHolder extends RecyclerView.ViewHolder {
            TextView menuname, qty, portion, rate, prefence;
            LinearLayout edit_Cart, remove_cart;
            public OnBindHolder(View itemView) {
                super(itemView);
                edit_Cart = (LinearLayout) itemView.findViewById(R.id.cart_edit);
                remove_cart = (LinearLayout) itemView.findViewById(R.id.cart_remove);
                menuname = (TextView) itemView.findViewById(R.id.cart_menu_name);
                qty = (TextView) itemView.findViewById(R.id.cart_qty);
                portion = (TextView) itemView.findViewById(R.id.cart_portion);
                rate = (TextView) itemView.findViewById(R.id.cart_rate);
                prefence = (TextView) itemView.findViewById(R.id.cart_prefernce);

            }
        }
    }
}
