/*
 * Shows every table of one floor in a grid and keeps the grid current by polling a server. When
 * the fragment becomes visible, getTableDetails checks connectivity and getDetails sends a Volley
 * GET carrying the branch id and the floor id from the first argument. The JSON reply is split
 * into parallel arrays, turned into VaccantItems and bound through the inner VaccantAdapter. A
 * Handler repeats the fetch every 15 seconds until onDetach clears its queue. The reply handler
 * writes to gridView, which onCreateView sets.
 */
package Fragments;

import Items.VaccantItems;

import Support_Class.Check_Network;
import Support_Class.ProgressShow;
import Support_Class.VolleySingleton;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import norlania.explore.counter.counter_exp.R;
import norlania.explore.counter.counter_exp.SplashScreen;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllTabelFragement extends Fragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    View rootView;
    GridView gridView;
    /**
     * Parallel arrays filled from one reply: index t in each array holds the same table's id,
     * status, number, vacant count and access flag.
     */
    String [] table_id,table_status,table_pref,ts_in_access;
    int [] table_count;
    ProgressDialog pDialog;
    Check_Network check_network = new Check_Network();
    String url= SplashScreen.app_login;
    ProgressShow progressShow = new ProgressShow();
    Handler mHandler = new Handler();
    VaccantAdapter vaccantAdapter;
    List<VaccantItems> vaccantItemsList;

    /**
     * Puts the two string arguments in a Bundle so they survive the system recreating the
     * fragment; param1 becomes the floorid query parameter.
     */
    public static AllTabelFragement newInstance(String param1, String param2) {
        AllTabelFragement fragment = new AllTabelFragement();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public AllTabelFragement() {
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
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // One fetch runs at once; after that the Runnable reposts itself after each run, so the
        // cycle continues with a 15000 ms gap until onDetach removes the handler's callbacks.
        if (isVisibleToUser) {
            getTableDetails();
            // Refresh the table list every 15 seconds while visible
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    getTableDetails();
                    mHandler.postDelayed(this,15000);
                }
            }, 15000);
        }
    }
    private void getTableDetails() {
        // With no network, no request is queued and only a toast is shown, so the grid keeps
        // whatever it last displayed.
        if(check_network.isNetworkAvailable(getActivity())) {
            pDialog = progressShow.progressDialogLoading(getActivity());
            pDialog.dismiss();
            getDetails();
        }else{
            Toast.makeText(getActivity(), R.string.no_internet, Toast.LENGTH_SHORT).show();
        }
    }
    private void getDetails() {
        // The query has the form url?check_value=all_table&branchid=B&floorid=F, where B comes
        // from SplashScreen and F is mParam1; for example, branch 3 and floor 2 give
        // ?check_value=all_table&branchid=3&floorid=2.
        String link = url.concat("?check_value=" + "all_table" + "&" + "branchid=" + SplashScreen.branchid + "&"
                + "floorid=" + mParam1);
        JsonObjectRequest request_table_details;
        request_table_details = new JsonObjectRequest(Request.Method.GET,link, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // A reply can arrive after the fragment has left its activity; returning here
                // stops getActivity() from being used as a null context.
                if (getActivity() == null) {
                    return;
                }
                try {
                    int resp = response.getInt("success");
                    if (resp == 1) {
                        JSONArray branch_details = response.getJSONArray("all_tabel");
                        table_id = new String[branch_details.length()];
                        table_status = new String[branch_details.length()];
                        table_pref = new String[branch_details.length()];
                        table_count = new int[branch_details.length()];
                        ts_in_access = new String[branch_details.length()];

                        // Reads each element of all_tabel in order; a missing key or a wrong type
                        // throws JSONException and goes to the first catch.
                        for (int t = 0; t < branch_details.length(); t++) {
                            JSONObject c = branch_details.getJSONObject(t);
                            table_id[t] = c.getString("tr_tableid");
                            table_pref[t] = c.getString("tr_tableno");
                            table_status[t] = c.getString("status");
                            table_count[t] = c.getInt("tr_vaccantcount");
                            ts_in_access[t] = c.getString("ts_in_access");
                        }
                        pDialog.dismiss();
                        vaccantItemsList = new ArrayList<>();
                        // Each table becomes one VaccantItems from its five parsed values; the
                        // other constructor arguments are fixed, with "1" in the eighth position
                        // and empty strings elsewhere.
                        for (int i = 0; i < table_id.length; i++) {
                            VaccantItems fl = new VaccantItems(table_id[i],table_status[i],table_pref[i],
                                    table_count[i],"","","","1","","","","",ts_in_access[i],"");
                            vaccantItemsList.add(fl);
                        }
                        // Every refresh creates a new list and adapter that replace the old ones,
                        // so the grid shows the latest reply and the old adapter's selection set
                        // is not kept.
                        vaccantAdapter = new VaccantAdapter(getActivity(),R.layout.vaccant_table_child,vaccantItemsList);
                        gridView.setAdapter(vaccantAdapter);
                        gridView.setChoiceMode(GridView.CHOICE_MODE_MULTIPLE);
                    } else {
                        table_id = new String[9999];
                        pDialog.dismiss();
                        Toast.makeText(getActivity(), R.string.no_vaccant_tables, Toast.LENGTH_SHORT).show();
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
                // The dialog is closed before the activity check, so it is handled even when the
                // fragment has gone.
                pDialog.dismiss();
                if (getActivity() == null) {
                    return;
                }
                Toast.makeText(getActivity(), R.string.checkphp, Toast.LENGTH_SHORT).show();
            }
        });
        // Caching is off, so each 15-second poll reaches the server instead of replaying a stored
        // response.
        request_table_details.setShouldCache(false);
        VolleySingleton.getInstance(getActivity()).getRequestQueue().add(request_table_details);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_all_tabel_fragement, container, false);
        gridView = (GridView)rootView.findViewById(R.id.gridView1);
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
        // Removing all callbacks with a null token stops the self-reposting refresh loop, so no
        // more requests go out for a detached fragment.
        mHandler.removeCallbacksAndMessages(null);
    }

    private OnFragmentInteractionListener mListener;
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
    /**
     * Binds VaccantItems to all_table_child_view cells showing the table number, id and chair
     * count. Occupied tables are marked by background, and a position-based selection set is kept
     * apart from the items.
     */
    class VaccantAdapter extends BaseAdapter {
        List<VaccantItems> myVaccantDetails;
        Context context;
        LayoutInflater lInflater;
        /**
         * Holds selected positions only: a selected position is stored as true, and any other
         * position is absent.
         */
        private SparseBooleanArray mSelectedItemsIds;

        public VaccantAdapter(FragmentActivity fragmentActivity, int vaccant_table_child, List<VaccantItems> vaccantItemsList) {
            this.context = fragmentActivity;
            this.myVaccantDetails = vaccantItemsList;
            lInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mSelectedItemsIds = new SparseBooleanArray();

        }

        @Override
        public int getCount() {
            return myVaccantDetails.size();
        }

        @Override
        public VaccantItems getItem(int i) {
            return myVaccantDetails.get(i);
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            ViewHolder viewHolder;

            try {

            if (view == null) {
                viewHolder = new ViewHolder();
                view = lInflater.inflate(R.layout.all_table_child_view, parent,false);
                viewHolder.name = (TextView) view.findViewById(R.id.table_name);
                viewHolder.id = (TextView) view.findViewById(R.id.table_id);
                viewHolder.ch = (CheckBox) view.findViewById(R.id.check);
                viewHolder.table_items = (RelativeLayout)view.findViewById(R.id.table_items1);
                viewHolder.in_access = (LinearLayout)view.findViewById(R.id.in_access);
                viewHolder.chair_count = (TextView)view.findViewById(R.id.chair_c);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();

            }
            // The access marker shows only when the trimmed access flag equals Y exactly; any
            // other value, lowercase y included, hides it.
            if (myVaccantDetails.get(position).getTs_in_access().trim().equals("Y")) {
                viewHolder.in_access.setVisibility(View.VISIBLE);
            } else {
                viewHolder.in_access.setVisibility(View.GONE);
            }
            viewHolder.name.setText(myVaccantDetails.get(position).getPref().trim());
            // An item whose trimmed getNum() is the letter O gets the occupied drawable; every
            // other value gets the plain border.
            if (myVaccantDetails.get(position).getNum().trim().equals("O")){
                viewHolder.table_items.setBackgroundResource(R.drawable.all_item_occupied);
            }else{
                viewHolder.table_items.setBackgroundResource(R.drawable.border_layout);
            }
            // The name view is tagged with the string unchecked and the checkbox with the trimmed
            // table id on every bind, so a recycled cell does not keep a previous table's tags.
            viewHolder.name.setTag("unchecked");
            viewHolder.id.setText(myVaccantDetails.get(position).getId().trim());
            viewHolder.ch.setTag(myVaccantDetails.get(position).getId().trim());
            viewHolder.chair_count.setText(""+myVaccantDetails.get(position).getCount());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return view;
        }
        class ViewHolder{
            TextView name,id,chair_count;
            CheckBox ch;
            RelativeLayout table_items;
            LinearLayout in_access;

        }
        /**
         * Flips one position. For example, on an empty set toggleSelection(3) stores 3 as true,
         * and a second call deletes 3.
         */
        public void toggleSelection(int position) {
            selectView(position, !mSelectedItemsIds.get(position));
        }

        public void selectView(int position, boolean value) {
            // A false value deletes the key instead of storing false, so the array holds only
            // selected positions; notifyDataSetChanged then asks the grid to redraw.
            if (value)
                mSelectedItemsIds.put(position, value);
            else
                mSelectedItemsIds.delete(position);
            notifyDataSetChanged();
        }

        /**
         * Returns the adapter's own array, so a caller holding it sees later changes made through
         * selectView.
         */
        public SparseBooleanArray getSelectedIds() {
            return mSelectedItemsIds;
        }
    }
}
