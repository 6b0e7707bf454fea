/*
 * Lists the orders parked with status 'Hold' in tbl_counter_order, shows the items of a chosen
 * one, and moves that order back into the cart as the current order. onActivityCreated wires the
 * screen: getCartCount fills the cart badge, getHoldItems groups held rows by order number into
 * HoldAdapter, and tapping a row stores its number in hold_num and fills HoldItemAdapter through
 * getHoldItemDetails. The bottom bar then calls settocart directly, or calls showpopup first when
 * the cart already holds 'Added' rows. settocart ends by opening Counter_Cart and finishing the
 * activity when its writes succeed. Each database step opens and closes sqliteClass around itself
 * and swallows exceptions.
 */
package Fragments;

import Items.Cart_Items;
import Items.HoldItems;

import Support_Class.Dialog_class;
import Support_Class.SqliteClass;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import norlania.explore.counter.counter_exp.Counter_Cart;
import norlania.explore.counter.counter_exp.Counter_Sales;
import norlania.explore.counter.counter_exp.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class Counter_Hold_Items extends Fragment {
    /**
     * Badge text showing how many 'Added' rows belong to the current temporary order; written only
     * by getCartCount.
     */
    TextView cartcount;
    LinearLayout bottom_linear, cart_linear;
    View rootView;
    private static final String ARG_PARAM1 = "param1";
    Dialog dialog;
    private static final String ARG_PARAM2 = "param2";
    Dialog_class dialog_class = new Dialog_class();
    /**
     * Last cart count as text, set only when a temporary order number exists; otherwise the badge
     * gets "0" directly.
     */
    String count = "";
    SqliteClass sqliteClass;
    /**
     * Parallel arrays filled by getHoldItemDetails, one slot per detail row, so index i in every
     * array refers to the same cursor row; each call replaces all of them.
     */
    String[] menuid, meunname, ordernum, mulrate, ter_qty, branchid, prefence_text, prefence_drop,
            portionid, portionname, rate_type, single_rate, menu_type, portionshortcode, unit_type, unit_weight, unit_id, base_unit_id, slnum;
    RecyclerView recyclerView,hold_items_recyclerview;
    List<Cart_Items> cart_items;
    HoldItemAdapter cartAdapter;
    /**
     * Order number of the held order last tapped in HoldAdapter; settocart moves the rows carrying
     * this number into the cart, and deleting a hold resets it to "".
     */
    String hold_num = "";
    /**
     * Parallel arrays from getHoldItems, one slot per held order number, turned into HoldItems
     * entries.
     */
    String[] holdnumber, rate, no_items, entry_time;

    List<HoldItems> holdItemses;
    HoldAdapter holdAdapter;

    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;

    public Counter_Hold_Items() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment Counter_Hold_Items.
     */
    public static Counter_Hold_Items newInstance(String param1, String param2) {
        Counter_Hold_Items fragment = new Counter_Hold_Items();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Forces landscape before the layout is created.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        // Without this the fragment takes no part in the options menu, so onPrepareOptionsMenu
        // would not run.
        setHasOptionsMenu(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getActivity().setTitle(R.string.hold);


        // rootView was set by onCreateView, which the fragment lifecycle runs before
        // onActivityCreated, so the lookups below can use it.
        sqliteClass = new SqliteClass(getActivity());

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview);
        bottom_linear = (LinearLayout) rootView.findViewById(R.id.bottom_linear);
        // The bar stays hidden, and an invisible view takes no taps, until a held order is picked
        // and hold_num is set.
        bottom_linear.setVisibility(View.INVISIBLE);
        hold_items_recyclerview =(RecyclerView)rootView.findViewById(R.id.hold_items);
        // The detail list starts empty until a hold is chosen.
        hold_items_recyclerview.setAdapter(null);
          /* action bar notification textview*/
        cartcount = (TextView) rootView.findViewById(R.id.actionbar_notifcation_textview);
        cart_linear = (LinearLayout) rootView.findViewById(R.id.cart_linear);
        getCartCount();
        getHoldItems();
        RelativeLayout cart_id_relative = (RelativeLayout) rootView.findViewById(R.id.cart_id_relative);
        // Opens the cart and finishes this activity, so going back does not return to this screen.
        cart_id_relative.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), Counter_Cart.class);
                        getActivity().startActivity(intent);
                        getActivity().finish();
                    }
                }
        );
        bottom_linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    sqliteClass.open();
                    try {
                        // Any 'Added' row counts as a non-empty cart here, whatever its order
                        // number or flag, which is broader than the filter getCartCount uses for
                        // the badge.
                        String sql = "select * from tbl_counter_order where ter_status='Added'";
                        Cursor cursor = sqliteClass.getterClass(sql);
                        int rows = cursor.getCount();
                        cursor.close();
                        if (rows > 0) {
                            showpopup();
                        }else {
                            settocart();
                        }
                    } finally {
                        sqliteClass.close();
                    }
                } catch (Exception e) {

                }
            }
        });
    }


    /* getting cart item count from Data base*/
    private void getCartCount() {
        // Reads the temporary order number from tbl_counter_ordernumber and counts that order's
        // rows that are 'Added' with ter_flag 'N'; with no such row the badge shows 0. On an
        // exception the badge keeps its old text, but the animation below still runs because it is
        // outside the try.
        try {
            sqliteClass.open();
            String tem = "select * from tbl_counter_ordernumber";
            Cursor cursor = sqliteClass.getterClass(tem);
            if(cursor.getCount()>0) {
                String nu = cursor.getString(cursor.getColumnIndex("temp_ordernumber"));
                String sql = "select * from tbl_counter_order where ter_orderno='" + nu + "' and ter_status = 'Added' and ter_flag=" + "'" + "N" + "'";
                Cursor cursor1 = sqliteClass.getterClass(sql);

                int len = cursor1.getCount();
                cursor1.close();
                count = String.valueOf(len);
                cartcount.setText(count);
            }else{
                cartcount.setText("0");
            }
            cursor.close();
            sqliteClass.close();
        } catch (Exception e) {

        }
        startAnimation_cart();
    }

    /**
     * Pulses the badge: clearAnimation stops any running pulse, zoom_in is attached now, and a
     * one-shot handler swaps in zoom_out 500 ms later and then empties its own queue.
     */
    private void startAnimation_cart() {
        /*Clear animation*/
        cart_linear.clearAnimation();
        //load the animation from res/anim folder
        final Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.zoom_in);
        final Animation animation1 = AnimationUtils.loadAnimation(getActivity(), R.anim.zoom_out);
        cart_linear.setAnimation(animation);
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                cart_linear.setAnimation(animation1);
                handler.removeCallbacksAndMessages(null);
            }
        }, 500);
    }

    /* moves the selected held order into the cart under a new temporary order number */
    private void settocart() {
        // tbl_counter_ordernumber is kept to one current number: the update below has no WHERE, so
        // it rewrites every existing row, and an insert is used only when the table is empty.
        try {
            sqliteClass.open();
            Random t = new Random();
            // nextInt(1000000000) gives 0 to 999999999, so a draw of 7345 yields "TEMP-7345".
            String temp_orderid = "TEMP-" + t.nextInt(1000000000);
            String old_temp = "select * from tbl_counter_ordernumber";
            Cursor cursor = sqliteClass.getterClass(old_temp);
            String qry;
            int rows = cursor.getCount();
            cursor.close();
            if (rows > 0) {
                qry = "update tbl_counter_ordernumber set temp_ordernumber=" + "'" + temp_orderid + "'";
            } else {
                qry = "insert into tbl_counter_ordernumber (temp_ordernumber) values ( '" + temp_orderid + "')";
            }
            sqliteClass.setterValues(qry);

            // Matches on ter_orderno only, so every row of the chosen hold becomes 'Added' under
            // the new number; if hold_num is "" or no longer exists, nothing moves but the cart
            // still opens.
            String sql1 = "update tbl_counter_order set ter_status='Added',ter_orderno= " + "'" + temp_orderid + "' where ter_orderno = " + "'" + hold_num + "'";
            sqliteClass.setterValues(sql1);

            sqliteClass.close();
            // Reached only when both writes succeed; an exception skips navigation and leaves this
            // screen open.
            Intent intent = new Intent(getActivity(), Counter_Cart.class);
            getActivity().startActivity(intent);
            getActivity().finish();
        } catch (Exception e) {

        }
    }

    /**
     * Builds the three-button dialog shown when the cart is not empty; the dialog is stored in a
     * field so each button handler can cancel it.
     */
    private void showpopup() {
         /*dialog popup*/
        dialog =  dialog_class.dialog_three_buttons_hold(getActivity());
        /*title*/
        TextView heading = (TextView) dialog.findViewById(R.id.heading);
        heading.setText(R.string.items_in_cart);
            /*icon*/
        ImageView icon = (ImageView) dialog.findViewById(android.support.v4.R.id.icon);
        icon.setBackgroundResource(R.mipmap.exclamation_mark);
            /*message*/
        TextView cart_number = (TextView) dialog.findViewById(R.id.cart_number);
        cart_number.setVisibility(View.VISIBLE);
        cart_number.setText(R.string.what_to_do);
        //button1
        Button delete = (Button) dialog.findViewById(R.id.delete);
        delete.setText(R.string.delete);
        delete.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        try {
                            sqliteClass.open();
                            // Removes every 'Added' row whatever its order number and empties
                            // tbl_ordernumber; the dialog is cancelled and settocart still runs
                            // even if these deletes fail.
                            String sql = "delete from tbl_counter_order where ter_status = 'Added'";
                            String sql1 = "delete from tbl_ordernumber";
                            sqliteClass.setterValues(sql);
                            sqliteClass.setterValues(sql1);
                            sqliteClass.close();
                        } catch (Exception e) {

                        }
                        dialog.cancel();
                        settocart();
                    }
                }
        );
        //button2
        Button hold_cart = (Button) dialog.findViewById(R.id.holdcart);
        hold_cart.setText(R.string.hold_cart);
        hold_cart.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Stays "" when no temporary order number row exists, which makes the
                        // check below look for rows numbered ''.
                        String temp_orderid = "";
                        try {
                            sqliteClass.open();
                            String num = "select * from tbl_counter_ordernumber";
                            Cursor cursor2 = sqliteClass.getterClass(num);
                            if (cursor2.getCount() > 0) {
                                temp_orderid = cursor2.getString(cursor2.getColumnIndex("temp_ordernumber"));
                            }
                            cursor2.close();
                            /* the current cart is held under the next hold number from tbl_dayclose */
                            int val;
                            // dc_id acts as the next hold sequence: a value of 7 gives "HOLD-7"
                            // and is stored back as 8 so the next hold becomes HOLD-8. An empty
                            // tbl_dayclose throws here, the catch skips settocart, and only the
                            // dialog is closed.
                            String hld = "Select dc_id from tbl_dayclose";
                            Cursor cursor1 = sqliteClass.getterClass(hld);
                            val = cursor1.getInt(cursor1.getColumnIndex("dc_id"));
                            cursor1.close();
                            String new_hld = "HOLD-" + val;

                            String chec = "select * from tbl_counter_order where ter_orderno =" + "'" + temp_orderid + "'";
                            Cursor cursor = sqliteClass.getterClass(chec);
                            int len = cursor.getCount();
                            cursor.close();
                            // Only a cart with rows is parked: its rows are relabelled 'Hold', the
                            // temporary number row is dropped and the counter is bumped; an empty
                            // cart just gets a toast and the counter stays as it was.
                            if (len != 0) {
                                String sql = "update tbl_counter_order set ter_status = 'Hold',ter_orderno= " + "'" + new_hld + "' where ter_orderno = " + "'" + temp_orderid + "'";
                                sqliteClass.setterValues(sql);
                                String del = "delete from tbl_counter_ordernumber";
                                sqliteClass.setterValues(del);
                                val = val + 1;
                                String upd = "update tbl_dayclose set dc_id='" + val + "'";
                                sqliteClass.setterValues(upd);
                            } else {
                                Toast.makeText(getActivity(), R.string.noitemcart, Toast.LENGTH_SHORT).show();
                            }
                            sqliteClass.close();
                            // Runs in both branches, so the selected hold still moves into the
                            // cart even when nothing was parked.
                            settocart();
                        } catch (Exception e) {

                        }
                        // Closes the dialog whether the handler succeeded or threw.
                        dialog.cancel();
                    }
                }
        );
        //button3
        Button viewcart = (Button) dialog.findViewById(R.id.viewcart);
        viewcart.setText(R.string.cart_view);
        viewcart.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Leaves both the cart and the selected hold untouched
                                            // and simply opens the cart.
                                            dialog.cancel();
                                            Intent intent = new Intent(getActivity(), Counter_Cart.class);
                                            getActivity().startActivity(intent);
                                            getActivity().finish();
                                        }
                                    }
        );
    }

    private void getHoldItems() {
        try {
            sqliteClass.open();
            String sql = "SELECT count(*)as qty ,ter_orderno,ter_entrytime,sum(ter_qty*ter_rate) as rate FROM tbl_counter_order where ter_status = 'Hold'  group by ter_orderno";
            Cursor cursor = sqliteClass.getterClass(sql);
            int len = cursor.getCount();
            if (len != 0) {
                holdnumber = new String[len];
                rate = new String[len];
                no_items = new String[len];
                entry_time = new String[len];
                // Reads the current row and then advances, so the loop expects the cursor to be on
                // the first row when it starts.
                for (int i = 0; i < len; i++) {
                    holdnumber[i] = cursor.getString(cursor.getColumnIndex("ter_orderno"));
                    rate[i] = cursor.getString(cursor.getColumnIndex("rate"));
                    no_items[i] = cursor.getString(cursor.getColumnIndex("qty"));
                    entry_time[i] = cursor.getString(cursor.getColumnIndex("ter_entrytime"));
                    cursor.moveToNext();
                }

                holdItemses = new ArrayList<>();
                for (int j = 0; j < holdnumber.length; j++) {
                    HoldItems holdItems = new HoldItems(holdnumber[j], rate[j], no_items[j], entry_time[j]);
                    holdItemses.add(holdItems);
                }
                // A new adapter is built on every call, which is how the list refreshes after a
                // hold is deleted.
                holdAdapter = new HoldAdapter(getActivity(), holdItemses);
                recyclerView.setHasFixedSize(true);
                LinearLayoutManager gridLayoutManager = new LinearLayoutManager(getActivity());
                recyclerView.setLayoutManager(gridLayoutManager);
                recyclerView.setAdapter(holdAdapter);
            } else {
                // With no holds left, the null adapter clears any list shown earlier, for example
                // after the last hold is deleted.
                Toast.makeText(getActivity(), R.string.no_item_hold, Toast.LENGTH_SHORT).show();
                recyclerView.setHasFixedSize(true);
                LinearLayoutManager gridLayoutManager = new LinearLayoutManager(getActivity());
                recyclerView.setLayoutManager(gridLayoutManager);
                recyclerView.setAdapter(null);
            }
            cursor.close();
            sqliteClass.close();
        } catch (Exception e) {

        }
    }

    /**
     * One row per held order; its click handlers write hold_num and drive the fragment's bottom
     * bar and detail list.
     */
    class HoldAdapter extends RecyclerView.Adapter<HoldAdapter.OnBindHolder> {

        List<HoldItems> myholditems;
        Context context;

        public HoldAdapter(FragmentActivity activity, List<HoldItems> holdItemses) {
            this.context = activity;
            myholditems = holdItemses;
        }

        @Override
        public OnBindHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hold_child_items, parent, false);
            OnBindHolder onBindHolder = new OnBindHolder(view);
            return onBindHolder;
        }

        @Override
        public void onBindViewHolder(OnBindHolder holder, final int position) {
            holder.hold_number_txt.setText(myholditems.get(position).getHoldnumber().trim());
            holder.rate_txt.setText(myholditems.get(position).getRate().trim());
            holder.qty_txt.setText(myholditems.get(position).getNo_items().trim());
            holder.entry_time_txt.setText(myholditems.get(position).getEntry_time().trim());

            holder.linear_hold.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // position is captured when the row is bound; the adapter is rebuilt
                            // on each refresh, so it matches the current list.
                            hold_num = myholditems.get(position).getHoldnumber().trim();
                            // The old detail list is cleared first, so if loading the new one
                            // throws, the list is left empty rather than showing the previous
                            // order.
                            hold_items_recyclerview.setAdapter(null);
                            bottom_linear.setVisibility(View.VISIBLE);
                            getHoldItemDetails(hold_num);
                        }
                    }
            );

            holder.delete_hold.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            String f;
                            f = myholditems.get(position).getHoldnumber().trim();
                            try {
                                sqliteClass.open();
                                // Deletes every row carrying this order number in any status, not
                                // only the 'Hold' rows.
                                String d = "delete from tbl_counter_order where ter_orderno='" + f + "'";
                                sqliteClass.setterValues(d);
                                sqliteClass.close();
                                // Clears the selection and hides the bar so the deleted order
                                // cannot be moved to the cart.
                                hold_num = "";
                                bottom_linear.setVisibility(View.INVISIBLE);
                                getHoldItems();
                                // Loading details for an empty order number replaces the detail
                                // list so it no longer shows the deleted order's items.
                                getHoldItemDetails("");
                            } catch (Exception e) {

                            }
                        }
                    }
            );
        }

        @Override
        public int getItemCount() {
            return myholditems.size();
        }

        class OnBindHolder extends RecyclerView.ViewHolder {
            TextView hold_number_txt, rate_txt, qty_txt, entry_time_txt;
            LinearLayout linear_hold;
            ImageView delete_hold;

            public OnBindHolder(View itemView) {
                super(itemView);
                hold_number_txt = (TextView) itemView.findViewById(R.id.hold_number);

                rate_txt = (TextView) itemView.findViewById(R.id.totalrate);

                qty_txt = (TextView) itemView.findViewById(R.id.tot_items);

                entry_time_txt = (TextView) itemView.findViewById(R.id.entry_time);

                linear_hold = (LinearLayout) itemView.findViewById(R.id.linear_hold);
                delete_hold = (ImageView) itemView.findViewById(R.id.delete_hold);
            }
        }
    }

    /**
     * Left joins the menu, preference and portion masters onto the held rows, so a row with no
     * matching master still appears, with null names. The rate alias is the line total: ter_qty 3
     * at ter_rate 40 gives 120.
     */
    private void getHoldItemDetails(String hold_num) {
        try {
            sqliteClass.open();
            String sql = "select m.mr_manualrateentry as dynamcitype,t.id,t.ter_branchid, t.ter_portion,t.ter_orderno,(t.ter_qty*t.ter_rate) as rate,t.ter_qty," +
                    "t.ter_orderno,m.mr_menuname,m.mr_menuid, pm.pm_portionname,pm.pm_portionshortcode," +
                    "p.pmr_name, t.ter_preferencetext,t.ter_rate_type,t.ter_rate,t.ter_unit_type,t.ter_unit_weight,t.ter_unit_id,t.ter_base_unit_id,t.ter_base_rate from tbl_counter_order t left join " +
                    "tbl_menumaster m on t.ter_menuid = m.mr_menuid left join tbl_preferencemaster p " +
                    "on p.pmr_id = t.ter_preference left join tbl_portionmaster pm on pm.pm_id = t.ter_portion " +
                    "where t.ter_orderno = '" + hold_num + "' and t.ter_status='Hold'";

            Cursor cursor = sqliteClass.getterClass(sql);
            int len = 0;
            len = cursor.getCount();


            // Arrays are sized to the row count; with zero rows they are empty and the adapter set
            // below shows an empty list.
            slnum = new String[len];
            menuid = new String[len];
            meunname = new String[len];
            ordernum = new String[len];
            mulrate = new String[len];
            ter_qty = new String[len];
            branchid = new String[len];
            prefence_text = new String[len];
            prefence_drop = new String[len];
            portionid = new String[len];
            portionname = new String[len];
            rate_type = new String[len];
            single_rate = new String[len];
            menu_type = new String[len];
            portionshortcode = new String[len];
            unit_type = new String[len];
            unit_weight = new String[len];
            base_unit_id = new String[len];
            unit_id = new String[len];

            /*read every item of the held order*/
            for (int i = 0; i < len; i++) {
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
                unit_type[i] = cursor.getString(cursor.getColumnIndex("ter_unit_type"));
                unit_weight[i] = cursor.getString(cursor.getColumnIndex("ter_unit_weight"));
                unit_id[i] = cursor.getString(cursor.getColumnIndex("ter_unit_id"));
                base_unit_id[i] = cursor.getString(cursor.getColumnIndex("ter_base_unit_id"));


                // A null ter_rate_type or ter_unit_type throws here, and the catch leaves the
                // detail list as it was before this call.
                if (rate_type[i].equals("Portion")) {
                    portionname[i] = "Portion " + cursor.getString(cursor.getColumnIndex("pm_portionname"));
                    menu_type[i] = cursor.getString(cursor.getColumnIndex("ter_rate_type"));
                    portionshortcode[i] = cursor.getString(cursor.getColumnIndex("pm_portionshortcode"));
                } else {

                    String sql1;
                    // Loose items take their unit name from the base unit master by base_unit_id,
                    // and others from the unit master by unit_id. With unit_type "Loose", weight
                    // "500" and name "g", the short code becomes "500g" and the portion name
                    // "Loose 500g".
                    if (unit_type[i].equals("Loose")) {

                        sql1 = "SELECT  (bu_name) as UnitItem FROM  tbl_base_unit_master where bu_id ='" + base_unit_id[i] + "'";
                        menu_type[i] = cursor.getString(cursor.getColumnIndex("ter_unit_type"));
                    } else {
                        sql1 = "SELECT  (u_name) as UnitItem FROM tbl_unit_master where u_id ='" + unit_id[i] + "'";
                        menu_type[i] = cursor.getString(cursor.getColumnIndex("ter_unit_type"));
                    }

                    Cursor cursor2 = sqliteClass.getterClass(sql1);
                    // When no unit row matches, portionname keeps the joined pm_portionname and
                    // portionshortcode stays null.
                    if (cursor2.getCount() > 0) {
                        portionshortcode[i] = unit_weight[i] + cursor2.getString(cursor2.getColumnIndex("UnitItem"));
                        portionname[i] = unit_type[i] + " " + unit_weight[i] + cursor2.getString(cursor2.getColumnIndex("UnitItem"));
                    }
                    cursor2.close();
                }

                String pref = cursor.getString(cursor.getColumnIndex("pmr_name"));
                // A missing preference is stored as the literal string "null", which
                // HoldItemAdapter tests for instead of a real null.
                if (pref == null) {
                    prefence_drop[i] = "null";
                } else {
                    prefence_drop[i] = pref;
                }
                prefence_text[i] = cursor.getString(cursor.getColumnIndex("ter_preferencetext"));

                cursor.moveToNext();
            }

            cart_items = new ArrayList<>();
            for (int j = 0; j < menuid.length; j++) {
                Cart_Items cartItems = new Cart_Items(menuid[j], meunname[j], branchid[j], mulrate[j], portionid[j], portionname[j]
                        , prefence_drop[j], prefence_text[j], ter_qty[j], slnum[j], ordernum[j], rate_type[j], single_rate[j]);
                cart_items.add(cartItems);
            }

            // Adds up the line totals, so 120 and 30.5 give 150.5; a null or non-numeric rate
            // throws, and the catch skips the adapter update below.
            float value = 0;
            for (int i = 0; i < mulrate.length; i++) {
                if (i == 0)
                    value = Float.parseFloat(mulrate[i]);
                else
                    value = value + Float.parseFloat(mulrate[i]);
            }

            // The adapter is attached only after every row has been read, so a list that failed
            // partway through is never shown.
            cartAdapter = new HoldItemAdapter(getActivity(),cart_items);
            hold_items_recyclerview.setHasFixedSize(true);
            LinearLayoutManager gridLayoutManager = new LinearLayoutManager(getActivity());
            hold_items_recyclerview.setLayoutManager(gridLayoutManager);
            hold_items_recyclerview.setAdapter(cartAdapter);
        } catch (Exception e) {

        }
    }
    /**
     * Shows a held order's lines read-only in the cart_child_row layout; the edit and remove
     * controls are hidden on every bind.
     */
    class HoldItemAdapter extends RecyclerView.Adapter<HoldItemAdapter.OnBindHolder> {

        List<Cart_Items> my_cart_items;

        Context context;

        public HoldItemAdapter(FragmentActivity activity, List<Cart_Items> cart_items) {
            my_cart_items = cart_items;
            context = activity;
        }

        @Override
        public OnBindHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cart_child_row, parent, false);
            OnBindHolder onBindHolder = new OnBindHolder(view);
            return onBindHolder;
        }

        @Override
        public void onBindViewHolder(OnBindHolder holder, int position) {
            holder.menuname.setText(my_cart_items.get(position).getMeunname().trim());
            holder.qty.setText("Qty-".concat(my_cart_items.get(position).getTer_qty().trim()));
            holder.portion.setText(my_cart_items.get(position).getPortionname().trim());
            // Formats the line total to two decimals, so "130.5" shows as "Rate - 130.50"; a
            // non-numeric value throws.
            holder.rate.setText("Rate - ".concat(String.format("%.02f", Float.parseFloat(my_cart_items.get(position).getMulrate().trim()))));

            String drop = my_cart_items.get(position).getPrefence_drop().trim();
            String text = my_cart_items.get(position).getPrefernce_text().trim();
            String preference = "";
            // A dropdown preference wins, otherwise the free text is used, otherwise the label is
            // hidden; drop "Spicy" with text "no onion" shows "Prefernce - Spicy".
            holder.prefence.setVisibility(View.VISIBLE);
            if (!drop.equals("null")) {
                preference = drop;
            } else if (!text.equals("") && text != null) {
                if (drop.equals("null")) {
                    preference = text;
                } else {
                    preference = text.concat(",").concat(preference);
                }
            } else {
                holder.prefence.setVisibility(View.GONE);
            }
            holder.prefence.setText("Prefernce - ".concat(preference));

            // Held items are not editable from this screen.
            holder.remove_cart.setVisibility(View.GONE);
            holder.edit_Cart.setVisibility(View.GONE);
        }

        @Override
        public int getItemCount() {
            return my_cart_items.size();
        }

        class OnBindHolder extends RecyclerView.ViewHolder {
            LinearLayout edit_Cart, remove_cart, bottom_layout;
            TextView menuname, qty, portion, rate, prefence;
            View line_view;

            public OnBindHolder(View itemView) {
                super(itemView);

                edit_Cart = (LinearLayout) itemView.findViewById(R.id.cart_edit);
                remove_cart = (LinearLayout) itemView.findViewById(R.id.cart_remove);

                bottom_layout = (LinearLayout) itemView.findViewById(R.id.bottom_layout);
                // The bottom layout and the divider are hidden once per created view, so recycled
                // views keep them hidden.
                bottom_layout.setVisibility(View.GONE);

                menuname = (TextView) itemView.findViewById(R.id.cart_menu_name);

                qty = (TextView) itemView.findViewById(R.id.cart_qty);

                portion = (TextView) itemView.findViewById(R.id.cart_portion);

                rate = (TextView) itemView.findViewById(R.id.cart_rate);

                prefence = (TextView) itemView.findViewById(R.id.cart_prefernce);

                line_view = (View) itemView.findViewById(R.id.line_view);
                line_view.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Keeps the inflated view in rootView, because onActivityCreated looks up every widget through
     * it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_counter_hold_items, container, false);

        return rootView;
    }

    /**
     * Forwards the uri only when a listener is set; onDetach clears it.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }



    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Shapes the shared cartpage action view for this screen: search and hold are hidden and home
     * is shown.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MenuItem item = menu.findItem(R.id.cartpage);
        View count = item.getActionView();
         /*hide search and hold, show home*/
        count.findViewById(R.id.search).setVisibility(View.GONE);
        count.findViewById(R.id.hold).setVisibility(View.GONE);
        count.findViewById(R.id.home).setVisibility(View.VISIBLE);
        count.findViewById(R.id.home).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
        /*open the sales screen*/
                        Intent intent = new Intent(getActivity(),  Counter_Sales.class);
                        startActivity(intent);
                    }
                }
        );
    }

    /**
     * Callback for the activity hosting the fragment; it is called only through onButtonPressed.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

}
