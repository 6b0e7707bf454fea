/*
 * Shows the lines of one held order and lets the user move that order into the cart. onCreate
 * reads the hold number from the first argument. onActivityCreated reads that order's rows with
 * status 'Hold' from tbl_ta_ha_order, joined to menu, preference and portion names, into parallel
 * arrays; it turns them into Cart_Items and hands them to the nested CartAdapter. Tapping the
 * bottom bar checks whether any rows already have status 'Added': if none, settocart marks this
 * order 'Added', records its number in tbl_ordernumber and opens CartPage; otherwise showpopup
 * asks what to do with the existing cart first. The FragmentTransaction begun in onActivityCreated
 * is the one committed when CartPage is opened.
 */
package Fragments;

import Items.Cart_Items;

import Support_Class.Dialog_class;
import Support_Class.SqliteClass;

import android.app.Dialog;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import norlania.explore.counter.counter_exp.R;

import java.util.ArrayList;
import java.util.List;

public class HoldItemDetails extends Fragment {
    /**
     * Bundle keys for the two newInstance arguments; the first carries the hold number that the
     * queries below filter on.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    Fragment fragment =null;
    private String hold_number;
    private String mParam2;
    /**
     * Parallel arrays filled row by row from the hold query; index i in each array describes the
     * same order line, and they are zipped into Cart_Items in that order.
     */
    String  slnum[],menuid[],meunname[],ordernum[],mulrate[],ter_qty[],portionid[],portionname[],prefence_text[],prefence_drop[],branchid[],rate_type[],single_rate[];
    private OnFragmentInteractionListener mListener;
    View rootView;
    RecyclerView recyclerView;
    CartAdapter cartAdapter;
    List<Cart_Items> cart_items;
    Dialog_class dialog_class =new Dialog_class();
    /**
     * Created in onActivityCreated before the click listener is attached, and opened and closed
     * around each group of queries.
     */
    SqliteClass sqliteClass;
    Dialog dialog;
    FragmentManager mFragmentManager;
    /**
     * Begun once in onActivityCreated and committed by settocart or the view-cart button to put
     * CartPage into containerView.
     */
    FragmentTransaction mFragmentTransaction;

    public HoldItemDetails() {
        // Required empty public constructor
    }

    /**
     * Packs both strings into the argument Bundle so they are read back in onCreate; param1 must
     * be the hold order number, because it is stored as hold_number.
     */
    public static HoldItemDetails newInstance(String param1, String param2) {
        HoldItemDetails fragment = new HoldItemDetails();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    // Doubles single quotes so the value can sit inside a quoted SQL literal
    private static String escapeSql(String value) {
        // For example, Chef's becomes Chef''s, so the quote ends neither the literal nor the
        // statement; null stays null, and string concatenation then writes it as the text null.
        return value == null ? null : value.replace("'", "''");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments, as when the empty constructor is used alone, hold_number stays null.
        if (getArguments() != null) {
            hold_number = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, which has already set the rootView and recyclerView used below.
        sqliteClass=new SqliteClass(getActivity());
        mFragmentManager=getActivity().getSupportFragmentManager();
        mFragmentTransaction=mFragmentManager.beginTransaction();
        LinearLayout linearLayout=(LinearLayout)rootView.findViewById(R.id.bottom_linear);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    sqliteClass.open();
                    // Any row already marked 'Added' means the cart holds other lines, so the user
                    // chooses what to do with them before this order is moved in.
                    String new_menu_query="select * from tbl_ta_ha_order where ter_status='Added'";
                    Cursor cursor=sqliteClass.getterClass(new_menu_query);
                    int count=cursor.getCount();
                    cursor.close();
                    if(count>0){
                        showpopup();
                    }
                    else{
                        settocart();
                    }
                    sqliteClass.close();
                }catch (Exception e){

                }

            }
        });
        try {
            sqliteClass.open();
            // Left joins keep each held line even when its menu, preference or portion row is
            // missing, and that name is then null. The rate column is the line total: for example,
            // ter_qty 2 and ter_rate 45.5 give 91.0. ter_rate is also selected on its own as the
            // unit price.
            String query="select t.id,t.ter_branchid, t.ter_portion," +
                    "t.ter_orderno,(t.ter_qty*t.ter_rate) as rate,t.ter_qty,t.ter_orderno,m.mr_menuname,m.mr_menuid, " +
                    "pm.pm_portionname,p.pmr_name, t.ter_preferencetext,t.ter_rate_type,t.ter_rate from tbl_ta_ha_order t " +
                    "left join tbl_menumaster m on t.ter_menuid = m.mr_menuid " +
                    "left join tbl_preferencemaster p on p.pmr_id = t.ter_preference " +
                    "left join tbl_portionmaster pm on pm.pm_id = t.ter_portion " +
                    "where t.ter_orderno = '"+escapeSql(hold_number)+"' and t.ter_status='Hold'";

            Cursor cursor=sqliteClass.getterClass(query);
            cursor.getCount();
            // Every array is sized to the row count. With zero rows the arrays are empty, no
            // Cart_Items are built and the list shows nothing.
            slnum=new String[cursor.getCount()];
            menuid=new String[cursor.getCount()];
            meunname=new String[cursor.getCount()];
            ordernum=new String[cursor.getCount()];
            mulrate=new String[cursor.getCount()];
            ter_qty=new String[cursor.getCount()];
            branchid=new String[cursor.getCount()];
            prefence_text=new String[cursor.getCount()];
            prefence_drop=new String[cursor.getCount()];
            portionid=new String[cursor.getCount()];
            portionname=new String[cursor.getCount()];
            rate_type=new String[cursor.getCount()];
            single_rate = new String[cursor.getCount()];
            for(int i=0;i<slnum.length;i++){
                slnum[i]=cursor.getString(cursor.getColumnIndex("id"));
                menuid[i]=cursor.getString(cursor.getColumnIndex("mr_menuid"));
                meunname[i]=cursor.getString(cursor.getColumnIndex("mr_menuname"));
                ordernum[i]=cursor.getString(cursor.getColumnIndex("ter_orderno"));
                branchid[i]=cursor.getString(cursor.getColumnIndex("ter_branchid"));
                mulrate[i]=cursor.getString(cursor.getColumnIndex("rate"));
                ter_qty[i]=cursor.getString(cursor.getColumnIndex("ter_qty"));
                portionid[i]=cursor.getString(cursor.getColumnIndex("ter_portion"));
                portionname[i]=cursor.getString(cursor.getColumnIndex("pm_portionname"));
                rate_type[i]=cursor.getString(cursor.getColumnIndex("ter_rate_type"));
                single_rate[i] = cursor.getString(cursor.getColumnIndex("ter_rate"));
                String pref=cursor.getString(cursor.getColumnIndex("pmr_name"));
                // A missing preference name is stored as the text "null", which CartAdapter
                // compares against to fall back to the free-text preference.
                if(pref==null){
                    prefence_drop[i]="null";
                }
                else {
                    prefence_drop[i]=pref;
                }
                prefence_text[i]=cursor.getString(cursor.getColumnIndex("ter_preferencetext"));
                // Steps to the next row so that the next index reads the next line.
                cursor.moveToNext();
            }
            cursor.close();

            cart_items =new ArrayList<>();
            // Builds one Cart_Items per line in query order, so the list order matches the array
            // order.
            for(int y=0;y<menuid.length;y++){

                Cart_Items my_items=new Cart_Items(menuid[y],meunname[y],branchid[y],mulrate[y],
                        portionid[y],portionname[y],prefence_drop[y],prefence_text[y],ter_qty[y],slnum[y],ordernum[y],rate_type[y],single_rate[y]);
                cart_items.add(my_items);
            }
            // Sums the line totals: for lines of 91.0 and 20.0, value ends at 111.0; with no lines
            // it stays 0.
            float value = 0f;
            for(int i=0;i<mulrate.length;i++){
                if(i==0){
                    value = Float.parseFloat(mulrate[i]);
                }else{
                    value = value + Float.parseFloat(mulrate[i]);
                }
            }

            // The adapter shares the cart_items list built above, and the RecyclerView gets a
            // vertical linear layout.
            cartAdapter=new CartAdapter(getActivity(),cart_items);
            recyclerView.setHasFixedSize(true);
            // use a linear layout manager
            LinearLayoutManager gridLayoutManager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(gridLayoutManager);
            recyclerView.setAdapter(cartAdapter);
        }catch (Exception e){

        }

    }
    /**
     * Moves the held order into the cart. Every row with this order number becomes 'Added',
     * whatever its earlier status. The number is inserted into tbl_ordernumber, where the
     * hold-cart button later reads it as the cart's order number. containerView is then replaced
     * with CartPage.
     */
    private void settocart() {

        try {
            sqliteClass.open();
            String update_query = "update tbl_ta_ha_order set ter_status='Added' where ter_orderno = '"+escapeSql(hold_number)+"'";
            sqliteClass.setterValues(update_query);
            String inse_update="insert into tbl_ordernumber(temp_ordernumber) values('"+escapeSql(hold_number)+"')";
            sqliteClass.setterValues(inse_update);
            fragment = new CartPage();
            mFragmentTransaction.replace(R.id.containerView, fragment).commit();
            sqliteClass.close();
        }catch (Exception e){

        }

    }
    /**
     * Builds the three-button dialog shown when the cart already has lines; the buttons delete
     * that cart, hold it, or just view it.
     */
    private void showpopup() {
        dialog=dialog_class.dialog_three_buttons(getActivity());
        TextView title=(TextView)dialog.findViewById(R.id.heading);
        title.setText(R.string.items_in_cart);
        ImageView exclamation_makr=(ImageView)dialog.findViewById(android.support.v4.R.id.icon);
        exclamation_makr.setBackgroundResource(R.mipmap.exclamation_mark);
        TextView cart_number=(TextView)dialog.findViewById(R.id.cart_number);
        cart_number.setVisibility(View.VISIBLE);
        cart_number.setText(R.string.what_to_do);
        Button delete=(Button)dialog.findViewById(R.id.delete);
        delete.setText(R.string.delete);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                try {
                    sqliteClass.open();
                    // Clears both the existing cart lines and the recorded cart order number, so
                    // that after settocart only this held order is in the cart.
                    String qur = "delete from tbl_ta_ha_order where ter_status = 'Added'";
                    String qur1 = "delete from tbl_ordernumber";
                    sqliteClass.setterValues(qur);
                    sqliteClass.setterValues(qur1);
                    sqliteClass.close();

                }catch (Exception e){

                }
                // The dialog closes before settocart, and settocart runs even when the delete step
                // threw.
                dialog.cancel();
                settocart();


            }
        });
        Button hold_cart=(Button)dialog.findViewById(R.id.holdcart);
        hold_cart.setText(R.string.hold_cart);
        hold_cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Stays empty when tbl_ordernumber has no row, so the lookup below then searches
                // for an empty order number.
                String temp_orderid="";
                try {
                    sqliteClass.open();
                    String num="select * from tbl_ordernumber";
                    Cursor cursor2=sqliteClass.getterClass(num);

                    // Only the row the cursor is on is read, so a single recorded number is used.
                    if(cursor2.getCount()>0){
                        temp_orderid=cursor2.getString(cursor2.getColumnIndex("temp_ordernumber"));
                    }
                    cursor2.close();

                    String chec="select * from tbl_ta_ha_order where ter_orderno = '"+escapeSql(temp_orderid)+"'";
                    Cursor cursor=sqliteClass.getterClass(chec);
                    int len=cursor.getCount();
                    cursor.close();

                    // Rows found under the recorded number go back to 'Hold', so the existing cart
                    // becomes a held order; if none are found, a toast shows instead. In both
                    // cases the recorded number is cleared and this order is moved in.
                    if(len!=0){
                        String sql="update tbl_ta_ha_order set ter_status = 'Hold' where ter_orderno = '"+escapeSql(temp_orderid)+"'";
                        sqliteClass.setterValues(sql);
                    }else{
                        Toast.makeText(getActivity(),R.string.noitemcart,Toast.LENGTH_SHORT).show();
                    }

                    String del="delete from tbl_ordernumber";
                    sqliteClass.setterValues(del);
                    sqliteClass.close();
                    settocart();


                }catch (Exception e){

                }


                dialog.cancel();

            }
        });
        Button viewcart=(Button)dialog.findViewById(R.id.viewcart);
        viewcart.setText(R.string.cart_view);
        viewcart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Changes no tables: it opens CartPage with the existing cart, and this order
                // stays held.
                dialog.cancel();
                fragment = new CartPage();
                mFragmentTransaction.replace(R.id.containerView, fragment).commit();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_hold_item_details, container, false);
        // Kept in a field for onActivityCreated, which attaches the adapter once the data is read.
        recyclerView=(RecyclerView)rootView.findViewById(R.id.recyclerview);
        return  rootView;
    }

    /**
     * Forwards uri to the listener only when one is set; onDetach clears it.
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

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
    /**
     * Read-only list of the held lines. Each row shows name, quantity, portion, line total and
     * preference, and its edit and remove controls are hidden.
     */
    class CartAdapter extends RecyclerView.Adapter<CartAdapter.OnBindHolder> {
        Context context;
        List<Cart_Items> my_cart_items;

        public CartAdapter(FragmentActivity activity, List<Cart_Items> cart_items) {
            my_cart_items=cart_items;
            context=activity;
        }


        @Override
        public OnBindHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v= LayoutInflater.from(parent.getContext()).inflate(R.layout.cart_child_row,parent,false);
            OnBindHolder oh= new OnBindHolder(v);
            return oh;
        }

        @Override
        public void onBindViewHolder(final OnBindHolder holder,final int position) {
            String menuName = my_cart_items.get(position).getMeunname();
            // A null menu name (no matching menu row in the left join) shows as empty text.
            holder.menuname.setText(menuName == null ? "" : menuName.trim());
            holder.qty.setText("Qty-".concat(my_cart_items.get(position).getTer_qty().trim()));
            String portionName = my_cart_items.get(position).getPortionname();
            holder.portion.setText("Portion - ".concat(portionName == null ? "" : portionName.trim()));
            // The line total is shown with two decimals, so 91.0 appears as Rate - 91.00.
            holder.rate.setText("Rate - ".concat(String.format("%.02f",Float.parseFloat(my_cart_items.get(position).getMulrate().trim()))));
            String droprefence = my_cart_items.get(position).getPrefence_drop().trim();
            String textrefence = my_cart_items.get(position).getPrefernce_text().trim();
            String refence="";
            holder.prefence.setVisibility(View.VISIBLE);
            // A preference name, when present, is shown; otherwise the free text is used, and with
            // neither the preference view is hidden. For example, "null" plus "no onion" shows
            // Prefernce - no onion.
            if(!droprefence.equals("null")){
                refence=droprefence;
            }else if(!textrefence.equals("") && textrefence!=null){
                if(droprefence.equals("null")){
                    refence=textrefence;
                }else{
                    refence=textrefence.concat(",").concat(refence);
                }
            }else{
                holder.prefence.setVisibility(View.GONE);
            }
            holder.prefence.setText("Prefernce - ".concat(refence));
            // Rows here cannot be edited or removed, so both controls are hidden on every bind.
            holder.remove_cart.setVisibility(View.GONE);
            holder.edit_Cart.setVisibility(View.GONE);
        }

        @Override
        public int getItemCount() {
            return my_cart_items.size();
        }
        class OnBindHolder extends RecyclerView.ViewHolder {
            TextView menuname,qty,portion,rate,prefence;
            LinearLayout edit_Cart,remove_cart,bottom_layout;
            View line_view;
            /**
             * Looks up the row's views once per holder; the bottom layout and divider line are
             * hidden for every row.
             */
            public OnBindHolder(View itemView) {
                super(itemView);
                edit_Cart=(LinearLayout)itemView.findViewById(R.id.cart_edit);
                remove_cart=(LinearLayout)itemView.findViewById(R.id.cart_remove);
                bottom_layout=(LinearLayout)itemView.findViewById(R.id.bottom_layout);
                bottom_layout.setVisibility(View.GONE);
                menuname=(TextView)itemView.findViewById(R.id.cart_menu_name);
                qty=(TextView)itemView.findViewById(R.id.cart_qty);
                portion=(TextView)itemView.findViewById(R.id.cart_portion);
                rate=(TextView)itemView.findViewById(R.id.cart_rate);
                prefence=(TextView)itemView.findViewById(R.id.cart_prefernce);
                line_view=(View)itemView.findViewById(R.id.line_view);
                line_view.setVisibility(View.GONE);
            }
        }
    }
}
