/*
 * Lists the orders held in local storage and opens one when it is tapped. onActivityCreated reads
 * the hold orders from SQLite grouped by order number, makes a HoldItems from each group, and
 * binds them to a RecyclerView through the inner HoldAdapter. Tapping a row replaces the
 * activity's containerView area with HoldItemDetails for that order number. The list is built in
 * onActivityCreated, and nothing else here reloads it.
 */
package Fragments;

import Items.HoldItems;

import Support_Class.SqliteClass;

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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import norlania.explore.counter.counter_exp.R;

import java.util.ArrayList;
import java.util.List;

public class HoldFragment extends Fragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    /**
     * Parallel arrays indexed by cursor row, one entry per held order.
     */
    String [] holdnumber,rate,no_items,entry_time;
    SqliteClass sqliteClass;
    RecyclerView recyclerView;
    List<HoldItems> holdItemses;
    HoldAdapter holdAdapter;
    View rootView;
    FragmentManager mFragmentManager;
    FragmentTransaction mFragmentTransaction;
    Fragment fragment = null;
    public static HoldFragment newInstance(String param1, String param2) {
        HoldFragment fragment = new HoldFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public HoldFragment() {

    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        sqliteClass = new SqliteClass(getActivity());
        // rootView is the view inflated in onCreateView, which the fragment lifecycle runs before
        // this method, so this lookup searches an already built layout.
        recyclerView = (RecyclerView)rootView.findViewById(R.id.recyclerview);
        Cursor get_KO_details = null;
        try {
            sqliteClass.open();
            // Gives one row per order number among lines whose status is Hold: qty counts that
            // order's lines and rate sums quantity times rate. Example: order 7 with lines of 2 at
            // 50 and 1 at 30 gives qty 2 and rate 130.
            String sql_save = "SELECT count(*)as qty ,ter_orderno,ter_entrytime,sum(ter_qty*ter_rate) as rate FROM tbl_ta_ha_order where ter_status = 'Hold'  group by ter_orderno";
            get_KO_details = sqliteClass.getterClass(sql_save);
            int len = get_KO_details.getCount();
            // Zero groups means nothing is on hold, so a toast is shown and the list gets a null
            // adapter, which leaves it empty.
            if(len != 0) {
                holdnumber = new String[len];
                rate = new String[len];
                no_items = new String[len];
                entry_time = new String[len];
                // Each pass reads the four columns at the cursor's current row and then moves on,
                // so the arrays follow the order the query returned.
                for (int i = 0; i < len; i++) {
                    holdnumber[i] = get_KO_details.getString(get_KO_details
                            .getColumnIndex("ter_orderno"));
                    rate[i] = get_KO_details.getString(get_KO_details
                            .getColumnIndex("rate"));
                    no_items[i] = get_KO_details.getString(get_KO_details
                            .getColumnIndex("qty"));
                    entry_time[i] = get_KO_details.getString(get_KO_details
                            .getColumnIndex("ter_entrytime"));
                    get_KO_details.moveToNext();
                }
                holdItemses = new ArrayList<>();
                for ( int i=0;i<holdnumber.length;i++){
                    HoldItems holdItems = new HoldItems(holdnumber[i],rate[i],no_items[i],entry_time[i]);
                    holdItemses.add(holdItems);
                }
                holdAdapter = new HoldAdapter(getActivity(), holdItemses);
                // setHasFixedSize tells RecyclerView that adapter changes won't change its own
                // size; the vertical LinearLayoutManager lays the rows out as a list.
                recyclerView.setHasFixedSize(true);
                LinearLayoutManager gridLayoutManager = new LinearLayoutManager(getActivity());
                recyclerView.setLayoutManager(gridLayoutManager);
                recyclerView.setAdapter(holdAdapter);
            }else {
                Toast.makeText(getActivity(),R.string.no_item_hold,Toast.LENGTH_SHORT).show();
                recyclerView.setHasFixedSize(true);
                LinearLayoutManager gridLayoutManager = new LinearLayoutManager(getActivity());
                recyclerView.setLayoutManager(gridLayoutManager);
                recyclerView.setAdapter(null);
            }
        }catch (Exception e){
            Toast.makeText(getActivity(),R.string.err_in_parsing_data,Toast.LENGTH_SHORT).show();
        }finally {
            if (get_KO_details != null) {
                get_KO_details.close();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_hold, container, false);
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
        mListener = null;
    }

    private OnFragmentInteractionListener mListener;
    public interface OnFragmentInteractionListener {
        public void onFragmentInteraction(Uri uri);
    }
    /**
     * Shows one hold_child_items row per HoldItems, with the hold number, total, item count and
     * entry time, each trimmed.
     */
    class HoldAdapter extends RecyclerView.Adapter<HoldAdapter.OnBindHolder> {
        Context context;
        List<HoldItems> myholditems ;

        public HoldAdapter(FragmentActivity activity, List<HoldItems> holdItemses) {

            this.context = activity;
            this.myholditems = holdItemses;
        }

        @Override
        public OnBindHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hold_child_items,parent,false);
            return new OnBindHolder(view);
        }

        @Override
        public void onBindViewHolder(OnBindHolder holder, final int position) {
            holder.hold_number_txt.setText(myholditems.get(position).getHoldnumber().trim());
            holder.rate_txt.setText(myholditems.get(position).getRate().trim());
            holder.qty_txt.setText(myholditems.get(position).getNo_items().trim());
            holder.entry_time_txt.setText(myholditems.get(position).getEntry_time().trim());
            // The listener captures this bind's position. It opens HoldItemDetails with the
            // trimmed hold number as the first argument and an empty second argument, replacing
            // what is in containerView without adding to the back stack.
            holder.linear_hold.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    fragment = HoldItemDetails.newInstance(myholditems.get(position).getHoldnumber().trim(),"");
                    mFragmentManager = getActivity().getSupportFragmentManager();
                    mFragmentTransaction = mFragmentManager.beginTransaction();
                    mFragmentTransaction.replace(R.id.containerView, fragment).commit();
                }
            });
        }

        @Override
        public int getItemCount() {
            return myholditems.size();
        }

        /**
         * Looks up the five row views once, when the holder is created, so binding only sets text
         * and the listener.
         */
        class OnBindHolder extends RecyclerView.ViewHolder{
            TextView hold_number_txt,rate_txt,qty_txt,entry_time_txt;
            LinearLayout linear_hold;

            public OnBindHolder(View itemView) {
                super(itemView);
                hold_number_txt = (TextView)itemView.findViewById(R.id.hold_number);
                rate_txt  = (TextView)itemView.findViewById(R.id.totalrate);
                qty_txt = (TextView)itemView.findViewById(R.id.tot_items);
                entry_time_txt = (TextView)itemView.findViewById(R.id.entry_time);
                linear_hold = (LinearLayout)itemView.findViewById(R.id.linear_hold);

            }
        }
    }

}
