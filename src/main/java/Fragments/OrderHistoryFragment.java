/*
 * Shows the history of the current order as two lists: a horizontal strip of KOT numbers and a
 * vertical list of ordered items, each loaded from the server by a Volley GET request.
 * onActivityCreated wires the buttons, reads the local cart count from SQLite, runs the first
 * load, and posts a runnable on mHandler that repeats the load every 15 seconds until the
 * handler's callbacks are removed. Every request identifies the order and branch through the
 * shared statics Vaccant_Fragment.tempid and SplashScreen.branchid. Item rows with status Opened
 * or Ready get a button that, after confirmation, marks the row served and reloads the item list.
 * Tapping a KOT number asks the server whether a printer is available and then requests a reprint.
 */
package Fragments;

import Items.KOTListItems;
import Items.OrderHistoryDetails;

import Support_Class.Check_Network;
import Support_Class.Dialog_class;
import Support_Class.ProgressShow;
import Support_Class.SqliteClass;
import Support_Class.VolleySingleton;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import norlania.explore.counter.counter_exp.Cancel_Kot;
import norlania.explore.counter.counter_exp.R;
import norlania.explore.counter.counter_exp.SelectionScreen;
import norlania.explore.counter.counter_exp.SplashScreen;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderHistoryFragment extends Fragment {
    /**
     * Only ever cleared in the shown code (in onDetach); onButtonPressed forwards to it only while
     * it is non-null.
     */
    private OnFragmentInteractionListener mListener;
    /**
     * Inflated in onCreateView and read in onActivityCreated, which the fragment lifecycle always
     * runs afterwards, so the findViewById calls there see a built layout.
     */
    View rootView;
    RecyclerView kot_recyclerview,details_recyclerview;

    //for array
    String[] name,pref_drp,pref_txt,time,kot,qty,portion,status,type,kotlist,sl;
    /**
     * Declared alongside the other per-row arrays, but no shown method assigns or reads these.
     */
    String[] unit_type,unit_weight,unit_id,base_rate,base_unit_id;
    /**
     * cartcount belongs to the action bar view made in onCreateOptionsMenu. If getCartCount runs
     * before that, the count field is still updated before setText fails, the exception is
     * swallowed there, and onCreateOptionsMenu later shows the stored count.
     */
    TextView cartcount,count_kot_display;
    /**
     * getDetails keeps these two exclusive: main_layout for a response code of 50, empty_linear
     * for anything else; both stay hidden until the first reply.
     */
    LinearLayout main_layout,empty_linear;

    //creating a list of Orderhistory Details
    List<OrderHistoryDetails> historyDetailsList;
    /**
     * Replaced by a new adapter on every successful order_history response, not updated in place.
     */
    OrderHistoryAdapter orderhistoryadapter;

    //for list view
    KotAdapter kotAdapter;
    /**
     * KotAdapter's click handler reads this field rather than its own kots list. Both name the
     * same list, because each kotlist response builds a new list and a new adapter from it
     * together.
     */
    List<KOTListItems>kotListItemses;

    //for footer function
    ProgressDialog pDialog;
    Check_Network check_network= new Check_Network();
    ProgressShow progressShow=new ProgressShow();
    /**
     * Both base URLs are copied from SplashScreen statics when the fragment is constructed, so
     * later changes to those statics are not seen here; printurl is used only by the printkot
     * request.
     */
    String url= SplashScreen.app_login,printurl= SplashScreen.synch;
    /**
     * Created in onActivityCreated before getCartCount, which opens and closes it on every call.
     */
    SqliteClass sqliteClass;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1,mParam2;

    /**
     * Stores both strings in the argument bundle, so they survive the fragment being recreated;
     * onCreate copies them back into mParam1 and mParam2.
     */
    public static OrderHistoryFragment newInstance(String param1, String param2) {
        OrderHistoryFragment fragment = new OrderHistoryFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is null when the fragment is built with the bare constructor instead of
        // newInstance, so both fields then stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }


    //for changer recyclerview
    FragmentManager mFragmentManager;
    /**
     * Shared by the bill, cart and home click handlers; each starts a fresh transaction that
     * replaces frame_container without adding to the back stack.
     */
    FragmentTransaction mFragmentTransaction;
    //for sorting the order details
    String sort_txt;
    /**
     * sort_txt is what getDetails sends as sortvalue. getOrderDetails sets it to sorting[0], so
     * every load from it asks for "Opened"; reloads from serveall, ChangeStatus and reprintkot
     * reuse whatever value was set last.
     */
    String[] sorting={"Opened","Ready","Served"};

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must be set so the framework calls onCreateOptionsMenu for this fragment, which builds
        // the cart badge and home button.
        setHasOptionsMenu(true);//optionMenu for this fragment
        getActivity().setTitle(getString(R.string.order_his));

        // The dialog is created once and hidden at once so getDetails can call show() on an
        // existing object for each load.
        pDialog = progressShow.progressDialogLoading(getActivity());
        pDialog.dismiss();

        sqliteClass=new SqliteClass(getActivity());

        empty_linear=(LinearLayout)rootView.findViewById(R.id.empty_linear);
        main_layout=(LinearLayout)rootView.findViewById(R.id.main_layout);
        // Both areas start hidden so neither the list nor the empty message flashes before the
        // first order_history reply decides which one to show.
        main_layout.setVisibility(View.GONE);
        empty_linear.setVisibility(View.GONE);

        getCartCount();

        rootView.findViewById(R.id.cancel_kot).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The host activity is finished after launching Cancel_Kot, so going back from
                // there does not return to this screen.
                Intent intent=new Intent(getActivity(),Cancel_Kot.class);
                startActivity(intent);
                getActivity().finish();
            }
        });

        rootView.findViewById(R.id.billscreen).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment newFragment=new MenuBillDetails();
                mFragmentManager=getActivity().getSupportFragmentManager();
                mFragmentTransaction=mFragmentManager.beginTransaction();
                mFragmentTransaction.replace(R.id.frame_container, newFragment).commit();
            }
        });

        rootView.findViewById(R.id.serve_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Serving all items is two steps: getCount asks the server first, and only a
                // success value of 1 leads to the serveall request.
                if(check_network.isNetworkAvailable(getActivity())){
                    getCount(Vaccant_Fragment.tempid,SplashScreen.branchid);
                }else {
                    Toast.makeText(getActivity(), R.string.no_network, Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Initial load; the runnable below repeats it every 15000 ms.
        getOrderDetails();

        //for handler: refresh the order details every 15 seconds
        mHandler.postDelayed(new Runnable() {
            // The runnable re-posts itself after each load, so loads happen at 15 s, 30 s, 45 s
            // and so on until removeCallbacksAndMessages(null) clears the queue, as the cart and
            // home handlers and onDetach do.
            public void run() {
                getOrderDetails();
                mHandler.postDelayed(this, 15000);
            }
        }, 15000);
    }

    /**
     * Fires two independent requests, one for KOT numbers and one for item rows. Their replies may
     * arrive in either order, which is harmless because each one fills a different RecyclerView.
     * Without a network it only shows a toast, so the lists keep their old contents.
     */
    private void getOrderDetails() {
        if(check_network.isNetworkAvailable(getActivity())){
            // Resetting here means each timed refresh uses the first sort value again, whatever
            // earlier calls left in sort_txt.
            sort_txt=sorting[0];
            getKotDetails();
            getDetails();
        }else {
            Toast.makeText(getActivity(), R.string.no_network, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Counts the rows for this order and branch with status 'Added' in tbl_tableorder, with the
     * values concatenated straight into the SQL text. Any exception is ignored, so count keeps its
     * previous value ("0" at start). The finally block closes the cursor if one was returned and
     * always closes the database.
     */
    private void getCartCount() {
        //getting cart count from local db
        Cursor cursor=null;
        try{
            sqliteClass.open();
            String count1="select count(*) as count from tbl_tableorder where ter_orderno = '"+Vaccant_Fragment.tempid+"' and ter_branchid = '"+SplashScreen.branchid+"' and ter_status ='Added'";
            cursor=sqliteClass.getterClass(count1);
            // "count" is the alias given to count(*) in the query above.
            count=cursor.getString(cursor.getColumnIndex("count"));
            cartcount.setText(count);
        }catch (Exception e){

        }finally {
            if(cursor!=null){
                cursor.close();
            }
            sqliteClass.close();
        }
    }

    //for cart count
    String count="0";
    Fragment fragment=null;
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflate the menu; this adds items to the action bar if it is present.
        inflater.inflate(R.menu.main_category_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);

        //menulayout
        View count=menu.findItem(R.id.cartpage).getActionView();
        cartcount= (TextView) count.findViewById(R.id.actionbar_notifcation_textview);
        LinearLayout iamge= (LinearLayout) count.findViewById(R.id.cart);
        cartcount.setText(this.count);//getting from sqlite String
        iamge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Removes the pending refresh before leaving, so the 15-second loop does not keep
                // firing requests for a fragment that has been replaced.
                mHandler.removeCallbacksAndMessages(null);
                fragment=new MenuCartFragment();
                mFragmentManager = getActivity().getSupportFragmentManager();
                mFragmentTransaction = mFragmentManager.beginTransaction();
                mFragmentTransaction.replace(R.id.frame_container,fragment).commit();
            }
        });
        // The shared action view is set for this screen: search hidden, home shown.
        count.findViewById(R.id.search).setVisibility(View.GONE);
        count.findViewById(R.id.home).setVisibility(View.VISIBLE);
        count.findViewById(R.id.home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHandler.removeCallbacksAndMessages(null);
                fragment=new MenuFragment();
                mFragmentManager = getActivity().getSupportFragmentManager();
                mFragmentTransaction = mFragmentManager.beginTransaction();
                mFragmentTransaction.replace(R.id.frame_container,fragment).commit();
            }
        });
    }

    /**
     * Sends the statuscount query for the order and branch. A success value of 1 goes on to
     * serveall with status "Opened"; any other value shows the all_served toast. JSON parse errors
     * and other exceptions map to different toasts.
     */
    private void getCount(String tempid, String branchid) {
        String link;
        link=url.concat("?check_value=statuscount"+"&order_num="+tempid+"&branch_id="+branchid);
        JsonObjectRequest jsonObjectRequest=new JsonObjectRequest(Request.Method.GET, link, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try{
                    // getInt throws JSONException when the key is missing or not numeric, which
                    // lands in the report_application toast.
                    int i=response.getInt("success");//success result from json
                    if(i==1){
                        serveall(Vaccant_Fragment.tempid,"Opened");
                    }else {
                        Toast.makeText(getActivity(), R.string.all_served, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    Toast.makeText(getActivity(), R.string.report_application, Toast.LENGTH_SHORT).show();
                }catch (Exception e){
                    Toast.makeText(getActivity(), R.string.prblm_in_network, Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getActivity(), R.string.checkphp, Toast.LENGTH_SHORT).show();
            }
        });
        // Volley may cache GET responses; turning caching off makes each call, including the timed
        // refreshes, go to the server.
        jsonObjectRequest.setShouldCache(false);
        VolleySingleton.getInstance(getActivity()).getRequestQueue().add(jsonObjectRequest);
    }

    /**
     * Asks the server to serve every item of the order that has the given status. On success only
     * the item list is reloaded, through getDetails; the KOT strip is left as it is.
     */
    private void serveall(String tempid, String status) {
        String link;
        link=url.concat("?check_value=serveall"+"&order_num="+tempid+"&status="+status);
        JsonObjectRequest jsonObjectRequest=new JsonObjectRequest(Request.Method.GET, link, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try{
                    int i=response.getInt("success");//success result from json
                    if(i==1){
                        getDetails();
                    }else {
                        Toast.makeText(getActivity(), R.string.failed_to_print, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    Toast.makeText(getActivity(), R.string.report_application, Toast.LENGTH_SHORT).show();
                }catch (Exception e){
                    Toast.makeText(getActivity(), R.string.prblm_in_network, Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getActivity(), R.string.checkphp, Toast.LENGTH_SHORT).show();

            }

        });
        jsonObjectRequest.setShouldCache(false);
        VolleySingleton.getInstance(getActivity()).getRequestQueue().add(jsonObjectRequest);
    }

    /**
     * Fetches the KOT numbers for the order, branch and SelectionScreen.date, sent as dayclose.
     * Unlike the other endpoints here, a success value of 0 is the branch that reads the kotlist
     * array; any other value empties the strip.
     */
    private void getKotDetails() {
        String link;
        link=url.concat("?check_value=kotlist"+"&ordernum="+Vaccant_Fragment.tempid+"&branchid="+ SplashScreen.branchid+"&dayclose="+ SelectionScreen.date );
        JsonObjectRequest jsonObjectRequest=new JsonObjectRequest(Request.Method.GET, link, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try{
                    int i=response.getInt("success");//success result from json
                    if(i==0) {
                        JSONArray order_details = response.getJSONArray("kotlist");
                        //Calculate the length of the JSON array and define the size to global dimension made
                        int count = order_details.length();
                        // Two passes: first the raw kot strings, then one KOTListItems per string.
                        // For example, 3 array entries give kotlist.length 3 and three chips.
                        kotlist = new String[count];
                        for (int k = 0; k < count; k++) {
                            JSONObject c = order_details.getJSONObject(k);
                            //fetching value from json array
                            kotlist[k] = c.getString("kot");
                        }
                        kotListItemses = new ArrayList<>();
                        for (int k = 0; k < kotlist.length; k++) {
                            KOTListItems listitems = new KOTListItems(kotlist[k]);
                            kotListItemses.add(listitems);
                        }
                        //creating recyclerview adapter
                        kotAdapter = new KotAdapter(getActivity(), kotListItemses);
                        //RecyclerView Using Horizontal Scroll
                        kot_recyclerview.setHasFixedSize(true);
                        LinearLayoutManager gridLayoutManager = new LinearLayoutManager(getActivity());
                        // Horizontal orientation lays the KOT numbers out as a single scrolling
                        // row.
                        gridLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                        kot_recyclerview.setLayoutManager(gridLayoutManager);
                        kot_recyclerview.setAdapter(kotAdapter);
                    }else {
                        kot_recyclerview.setHasFixedSize(true);
                        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
                        kot_recyclerview.setLayoutManager(linearLayoutManager);
                        // A null adapter removes chips left over from an earlier load.
                        kot_recyclerview.setAdapter(null);;
                    }
                } catch (JSONException e) {
                    Toast.makeText(getActivity(), R.string.report_application, Toast.LENGTH_SHORT).show();
                }catch (Exception e){
                    Toast.makeText(getActivity(), R.string.prblm_in_network, Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getActivity(), R.string.checkphp, Toast.LENGTH_SHORT).show();
            }

        });
        jsonObjectRequest.setShouldCache(false);
        VolleySingleton.getInstance(getActivity()).getRequestQueue().add(jsonObjectRequest);
    }

    /**
     * Shows the progress dialog, then requests the item rows with the current sort_txt. Every
     * outcome dismisses the dialog again: the two branches on the response code, both catch
     * blocks, and the error listener. The reply is tested on the "response" key, not "success".
     */
    private void getDetails() {
        pDialog.show();
        String link;
        link=url.concat("?check_value=order_history"+"&order_num="+Vaccant_Fragment.tempid+"&branch_id="+ SplashScreen.branchid+"&sortvalue="+sort_txt);
        JsonObjectRequest jsonObjectRequest=new JsonObjectRequest(Request.Method.GET, link, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try{
                    int i=response.getInt("response");//success result from json
                    if(i==50){
                        main_layout.setVisibility(View.VISIBLE);
                        empty_linear.setVisibility(View.GONE);
                        JSONArray order_details = response.getJSONArray("order_values");
                        //Calculate the length of the JSON array and define the size to global dimension made
                        int count = order_details.length();
                        // Ten parallel arrays sized to the reply, where index k in each one
                        // describes the same row k.
                        name = new String[count];
                        sl = new String[count];
                        pref_drp = new String[count];
                        pref_txt = new String[count];
                        time = new String[count];
                        kot = new String[count];
                        qty = new String[count];
                        portion = new String[count];
                        status = new String[count];
                        type = new String[count];
                        for (int k = 0; k < count; k++) {
                            JSONObject c = order_details.getJSONObject(k);
                            //fetching value from json array
                            name[k] = c.getString("menu_name");
                            sl[k] = c.getString("slno");
                            pref_drp[k] = c.getString("pref_drop");
                            pref_txt[k] = c.getString("pref_txt");
                            time[k] = c.getString("order_time");
                            kot[k] = c.getString("kot_no");
                            qty[k] = c.getString("qty");
                            portion[k] = c.getString("portion");
                            status[k] = c.getString("status");
                            type[k] = c.getString("type");
                        }
                        //shows the detail count of kot
                        count_kot_display.setText("Total item count - "+count);
                        historyDetailsList = new ArrayList<>();
                        for (int i1 = 0; i1 < name.length; i1++) {
                            // The last ten constructor arguments are empty strings. The adapter
                            // reads only name, sl, time, type, kot, qty, portion and status, so
                            // pref_drp and pref_txt are stored but not shown.
                            OrderHistoryDetails details = new OrderHistoryDetails(name[i1], sl[i1],pref_drp[i1], pref_txt[i1], time[i1],kot[i1], qty[i1], portion[i1], status[i1], type[i1],"","","","","","","","","","");
                            historyDetailsList.add(details);
                        }
                        //creating recyclerview adapter
                        orderhistoryadapter = new OrderHistoryAdapter(getActivity(), historyDetailsList);
                        details_recyclerview.setHasFixedSize(true);
                        LinearLayoutManager gridLayoutManager = new LinearLayoutManager(getActivity());
                        details_recyclerview.setLayoutManager(gridLayoutManager);
                        details_recyclerview.setAdapter(orderhistoryadapter);
                        pDialog.dismiss();
                    }else {
                        // Any code other than 50 hides the list, shows the empty view, and clears
                        // the adapter so old rows cannot remain.
                        main_layout.setVisibility(View.GONE);
                        empty_linear.setVisibility(View.VISIBLE);
                        pDialog.dismiss();
                        details_recyclerview.setHasFixedSize(true);
                        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
                        details_recyclerview.setLayoutManager(linearLayoutManager);
                        details_recyclerview.setAdapter(null);;
                    }
                } catch (JSONException e) {
                    pDialog.dismiss();
                    Toast.makeText(getActivity(), R.string.report_application, Toast.LENGTH_SHORT).show();
                }catch (Exception e){
                    pDialog.dismiss();
                    Toast.makeText(getActivity(), R.string.prblm_in_network, Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A reply can arrive after the fragment has detached, when getActivity() is null,
                // so the toast is guarded; the dialog is dismissed either way.
                if(getActivity()!=null){
                    Toast.makeText(getActivity(), R.string.checkphp, Toast.LENGTH_SHORT).show();
                }
                pDialog.dismiss();
            }

        });
        jsonObjectRequest.setShouldCache(false);
        VolleySingleton.getInstance(getActivity()).getRequestQueue().add(jsonObjectRequest);
    }

    /**
     * The framework recreates fragments through this no-argument constructor, so it must stay
     * public and empty.
     */
    public OrderHistoryFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView=inflater.inflate(R.layout.fragment_order_history, container, false);

        // Found here so the response handlers, which run after onActivityCreated, have non-null
        // views to fill.
        kot_recyclerview=(RecyclerView)rootView.findViewById(R.id.kot_recyclerview);
        details_recyclerview=(RecyclerView)rootView.findViewById(R.id.recyclerview);
        count_kot_display=(TextView) rootView.findViewById(R.id.count_kot);
        return rootView;
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Clears the refresh loop so no further getOrderDetails calls run once the fragment is
        // detached.
        mListener = null;
        mHandler.removeCallbacksAndMessages(null);
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    //for dialog
    Dialog_class dialog_class = new Dialog_class();
    /**
     * dialog holds the reprint prompt opened by KotAdapter; its buttons close it through this
     * field.
     */
    Dialog sort_dialog,dialog;
    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that creates
     * the fragment. The refresh runnable and every removal go through this one instance.
     */
    Handler mHandler = new Handler();

    /**
     * An inner, non-static class so its listeners can call the fragment's getDetails, url,
     * check_network and dialog_class directly.
     */
    class OrderHistoryAdapter extends RecyclerView.Adapter<OrderHistoryAdapter.OnBindholder>{
        Context context;
        List<OrderHistoryDetails> myorderhistorydetails;

        /**
         * Keeps the caller's list reference; getDetails builds a new list and a new adapter per
         * response rather than changing this one.
         */
        public OrderHistoryAdapter(FragmentActivity activity, List<OrderHistoryDetails> historyDetailsList) {
            this.context=activity;
            myorderhistorydetails=historyDetailsList;
        }

        @Override
        public OnBindholder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.orderhis_child_row,parent,false);
            return new OnBindholder(view);
        }

        @Override
        public void onBindViewHolder(OnBindholder viewHolder, final int position) {
            viewHolder.name.setText(myorderhistorydetails.get(position).getName().trim());
            viewHolder.sl.setText(myorderhistorydetails.get(position).getSl().trim());
            viewHolder.time.setText("Time - ".concat(myorderhistorydetails.get(position).getTime().trim()));
            viewHolder.type.setText("Type - ".concat(myorderhistorydetails.get(position).getType().trim()));
            viewHolder.kot.setText(myorderhistorydetails.get(position).getKot().trim());
            viewHolder.qty.setText("Quantity - ".concat(myorderhistorydetails.get(position).getQty().trim()));
            viewHolder.portion.setText("Portion - ".concat(myorderhistorydetails.get(position).getPortion().trim()));

            // The trimmed status selects one of three styles; the string comparison is exact and
            // case-sensitive.
            String stat=myorderhistorydetails.get(position).getStatus().trim();
            if(stat.equals("Opened")){
                // RelativeLayout.LayoutParams takes pixel sizes, so the button is as wide as its
                // text, 35 px tall, and pinned to the right edge.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT, 35);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                viewHolder.status.setLayoutParams(layoutParams);
                viewHolder.status.setVisibility(View.VISIBLE);
                viewHolder.status.setText(R.string.serve);
                viewHolder.status.setTextColor(Color.WHITE);
                viewHolder.status.setBackgroundColor(Color.parseColor("#f35d1c"));
                viewHolder.status.setClickable(true);
                viewHolder.sublayout.setBackgroundColor(Color.parseColor("#ffffff"));
                viewHolder.status.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        // Opens a two-button confirmation. Only the positive button sends
                        // anything, and it closes the dialog whether or not the network check
                        // passed.
                        final Dialog dialog=dialog_class.twobuttons(getActivity());
                        ((TextView)dialog.findViewById(R.id.heading_txt)).setText(R.string.confirm_or_not);
                        ((Button)dialog.findViewById(R.id.negative)).setText(R.string.abort);
                        dialog.findViewById(R.id.negative).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        ((Button)dialog.findViewById(R.id.positive)).setText(R.string.confirm_single);
                        dialog.findViewById(R.id.positive).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if(check_network.isNetworkAvailable(getActivity())){
                                    String sl=myorderhistorydetails.get(position).getSl().trim();
                                    ChangeStatus(sl,Vaccant_Fragment.tempid);
                                }else {
                                    Toast.makeText(getActivity(), R.string.no_network, Toast.LENGTH_SHORT).show();
                                }
                                dialog.dismiss();
                            }
                        });
                    }
                });
            } else if(stat.equals("Ready")) {
                // Ready rows behave like Opened rows: the same confirm-then-ChangeStatus flow;
                // only the label and color differ.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT, 35);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                viewHolder.status.setLayoutParams(layoutParams);
                viewHolder.status.setVisibility(View.VISIBLE);
                viewHolder.status.setText("Ready");
                viewHolder.status.setTextColor(Color.WHITE);
                viewHolder.status.setClickable(true);
                viewHolder.status.setBackgroundColor(Color.parseColor("#228a31"));
                viewHolder.sublayout.setBackgroundColor(Color.parseColor("#ffffff"));
                viewHolder.status.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        final Dialog dialog=dialog_class.twobuttons(getActivity());
                        ((TextView)dialog.findViewById(R.id.heading_txt)).setText(R.string.confirm_or_not);
                        ((Button)dialog.findViewById(R.id.negative)).setText(R.string.abort);
                        dialog.findViewById(R.id.negative).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        ((Button)dialog.findViewById(R.id.positive)).setText(R.string.confirm_single);
                        dialog.findViewById(R.id.positive).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if(check_network.isNetworkAvailable(getActivity())){
                                    String sl=myorderhistorydetails.get(position).getSl().trim();
                                    ChangeStatus(sl,Vaccant_Fragment.tempid);
                                }else {
                                    Toast.makeText(getActivity(), R.string.no_network, Toast.LENGTH_SHORT).show();
                                }
                                dialog.dismiss();
                            }
                        });
                    }
                });
            } else if(stat.equals("Served")){
                // Served rows get a 35 by 35 px square with the success drawable and no text, are
                // made non-clickable, and get a different row background.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        35, 35);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                viewHolder.status.setLayoutParams(layoutParams);
                viewHolder.status.setVisibility(View.VISIBLE);
                viewHolder.status.setClickable(false);
                viewHolder.status.setText("");
                viewHolder.status.setBackgroundResource(R.drawable.success);
                viewHolder.sublayout.setBackgroundColor(Color.parseColor("#fdffea"));
            }

        }

        /**
         * Calls the served endpoint with the row's serial number and the order id. A success value
         * of 1 reloads the item list with the current sort_txt; any other value shows a toast. A
         * JSONException here is silently ignored.
         */
        private void ChangeStatus(String sl, String tempid) {
            String link;
            link=url.concat("?check_value=served"+"&serialnumber="+sl+"&orderdetails="+tempid);
            JsonObjectRequest jsonObjectRequest=new JsonObjectRequest(Request.Method.GET, link, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try{
                        int i=response.getInt("success");//success result from json
                        if(i==1){
                            getDetails();
                        }else {
                            Toast.makeText(getActivity(), R.string.report_application, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {

                    }catch (Exception e){
                        Toast.makeText(getActivity(), R.string.prblm_in_network, Toast.LENGTH_SHORT).show();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(getActivity(), R.string.checkphp, Toast.LENGTH_SHORT).show();
                    pDialog.dismiss();
                }

            });
            jsonObjectRequest.setShouldCache(false);
            VolleySingleton.getInstance(getActivity()).getRequestQueue().add(jsonObjectRequest);
        }

        @Override
        public int getItemCount() {
            return myorderhistorydetails.size();
        }

        /**
         * Caches the row's child views once per holder, so binding needs no repeated findViewById;
         * status is a Button because Opened and Ready rows make it clickable.
         */
        class OnBindholder extends RecyclerView.ViewHolder{
            TextView name,sl,time,kot,qty,portion,type;
            Button status;
            LinearLayout order,sublayout;
            public OnBindholder(View convertview) {
                super(convertview);
                name=(TextView)convertview.findViewById(R.id.item_name);
                sl=(TextView)convertview.findViewById(R.id.sl);
                time=(TextView)convertview.findViewById(R.id.time);
                kot=(TextView)convertview.findViewById(R.id.kot);
                qty=(TextView)convertview.findViewById(R.id.item_count);
                portion=(TextView)convertview.findViewById(R.id.item_portion);
                type=(TextView)convertview.findViewById(R.id.item_type);
                status=(Button)convertview.findViewById(R.id.status);
                order=(LinearLayout)convertview.findViewById(R.id.order);
                sublayout=(LinearLayout)convertview.findViewById(R.id.sublayout);
            }

        }
    }

    /**
     * Also an inner class, so its dialogs and requests use the fragment's url, printurl,
     * check_network and getDetails.
     */
    class KotAdapter extends RecyclerView.Adapter<KotAdapter.OnBindHolder>{
        Context context;
        List<KOTListItems> kots;

        public KotAdapter(FragmentActivity activity, List<KOTListItems> kotlist) {
            this.context=activity;
            kots=kotlist;
        }

        @Override
        public OnBindHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.kot_single,parent,false);
            return new OnBindHolder(view);
        }

        @Override
        public void onBindViewHolder(OnBindHolder holder, final int position) {
            holder.textView.setText(kots.get(position).getKot().trim());

            holder.textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stored in the adapter field so the CheckPrinter reply can pass it to
                    // reprintkot. The field is shared by all chips, so the most recently tapped
                    // chip's number is the one used.
                    kotnumber=kotListItemses.get(position).getKot().trim();
                    //to show the dialog for alert
                    dialog = dialog_class.twobuttons(getActivity());
                    ((TextView) dialog.findViewById(R.id.heading_txt)).setText(R.string.reprint_kot);
                    ((Button)dialog.findViewById(R.id.negative)).setText(R.string.no);
                    dialog.findViewById(R.id.negative).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.cancel();
                        }
                    });
                    ((Button)dialog.findViewById(R.id.positive)).setText(R.string.yes);
                    dialog.findViewById(R.id.positive).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Without a network the dialog still closes below and only a toast is
                            // shown.
                            if(check_network.isNetworkAvailable(getActivity())){
                                //if have network, run the process
                                CheckPrinter();
                            }else {
                                Toast.makeText(getActivity(), R.string.no_network, Toast.LENGTH_SHORT).show();
                            }
                            dialog.cancel();//if continue to print for reprint, then the dialog will close
                        }
                    });
                }
            });
        }

        /**
         * kotnumber is set by a chip tap before CheckPrinter runs; reprintprinter keeps the last
         * printer-check message.
         */
        String kotnumber,reprintprinter;

        /**
         * Asks the server about the printer. A success value of 0 shows printer_not_connected.
         * Otherwise a message of "Y" starts the reprint, "N" shows the same toast, and any other
         * message does nothing.
         */
        private void CheckPrinter() {
            String link;
            link=url.concat("?check_value=check_printer");
            JsonObjectRequest jsonObjectRequest=new JsonObjectRequest(Request.Method.GET, link, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try{
                        int i=response.getInt("success");//success result from json
                        if(i==0){
                            reprintprinter = response.getString("message");
                            Toast.makeText(getActivity(), R.string.printer_not_connected, Toast.LENGTH_SHORT).show();
                        }else {
                            reprintprinter = response.getString("message");
                            if(reprintprinter.equals("Y")){
                                reprintkot(kotnumber, SplashScreen.branchid, Vaccant_Fragment.tempid);
                            }else if(reprintprinter.equals("N")){
                                Toast.makeText(getActivity(), R.string.printer_not_connected, Toast.LENGTH_SHORT).show();
                            }

                        }
                    } catch (JSONException e) {
                        Toast.makeText(getActivity(), R.string.report_application, Toast.LENGTH_SHORT).show();
                    }catch (Exception e){
                        Toast.makeText(getActivity(), R.string.prblm_in_network, Toast.LENGTH_SHORT).show();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(getActivity(), R.string.checkphp, Toast.LENGTH_SHORT).show();
                }
            });
            jsonObjectRequest.setShouldCache(false);
            VolleySingleton.getInstance(getActivity()).getRequestQueue().add(jsonObjectRequest);
        }

        private void reprintkot(String kotreprint, String scan_data,String order_no) {
            String link;
            // Sent to printurl, not url, with the KOT number, branch and order number as query
            // values.
            link=printurl.concat("?check_value=printkot"+"&kotnumber="+kotreprint+"&branchid="+scan_data+"&ordernum="+order_no);
            JsonObjectRequest jsonObjectRequest=new JsonObjectRequest(Request.Method.GET, link, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try{
                        // This endpoint reports through the "result" key: 0 shows failed_to_print,
                        // and any other number reloads the item list.
                        int i=response.getInt("result");//success result from json
                        if(i==0){
                            Toast.makeText(getActivity(), R.string.failed_to_print, Toast.LENGTH_SHORT).show();
                        }else {
                                getDetails();
                        }
                    } catch (JSONException e) {
                        Toast.makeText(getActivity(), R.string.report_application, Toast.LENGTH_SHORT).show();
                    }catch (Exception e){
                        Toast.makeText(getActivity(), R.string.prblm_in_network, Toast.LENGTH_SHORT).show();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(getActivity(), R.string.checkphp, Toast.LENGTH_SHORT).show();
                }
            });
            jsonObjectRequest.setShouldCache(false);
            VolleySingleton.getInstance(getActivity()).getRequestQueue().add(jsonObjectRequest);
        }

        @Override
        public int getItemCount() {
            return kots.size();
        }

        /**
         * Holds the single TextView that displays one KOT number in the horizontal strip.
         */
        class OnBindHolder extends RecyclerView.ViewHolder {
            TextView textView;

            public OnBindHolder(View itemView) {
                super(itemView);
                textView = (TextView) itemView.findViewById(R.id.textView1);
            }
        }
    }

}
