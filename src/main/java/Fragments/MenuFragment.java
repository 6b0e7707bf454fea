/*
 * Shows a two-column grid of menu main categories, or of combo names when the shared combo toggle
 * is checked, and keeps a cart-count badge in the action bar up to date. The view is built first,
 * so recyclerView exists when onActivityCreated starts the background category load or the toggle
 * listener calls LoadCombo. Both loaders fill m_items and attach a fresh MainMenuAdapter. Tapping
 * a tile reads the global Constants.type at that moment to decide whether a category item list or
 * a combo list replaces this fragment. getCartCount writes to a badge that only exists after
 * onCreateOptionsMenu, and the last value is kept in count so a later menu build can still show
 * it.
 */
package Fragments;

import Items.MenuValues;

import Support_Class.Constants;
import Support_Class.SqliteClass;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import norlania.explore.counter.counter_exp.Login;
import norlania.explore.counter.counter_exp.MenuManagement;
import norlania.explore.counter.counter_exp.R;
import norlania.explore.counter.counter_exp.SplashScreen;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MenuFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Read from the arguments bundle in onCreate; nothing else in this class uses them.
     */
    private String mParam1;
    private String mParam2;
    RecyclerView recyclerView;
    View rootView;
    List<MenuValues> m_items = new ArrayList<>();
    MainMenuAdapter menuAdapter;
    /**
     * Parallel to mainmenu_name: index i of both lists describes the same category, filled by
     * Main_Menu.doInBackground.
     */
    List<String> mainmenu_id = new ArrayList<String>();
    String[] mainmenu_name;
    Fragment fragment = null;
    /**
     * Last cart count as text, shown when the options menu is (re)built; starts at "0".
     */
    String count="0";
    TextView cartcount;
    FragmentManager mFragmentManager;
    FragmentTransaction mFragmentTransaction;
    SqliteClass sqliteClass;

    private OnFragmentInteractionListener mListener;

    String maillink = SplashScreen.main_link;
    public MenuFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment MenuFragment.
     */
    public static MenuFragment newInstance(String param1, String param2) {
        // Passes both values through the arguments bundle rather than constructor fields, so
        // onCreate can read them back when the framework recreates the fragment.
        MenuFragment fragment = new MenuFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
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
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
        getActivity().setTitle(getString(R.string.menu));

        // Creates the connection that getCartCount reuses; LoadCombo and Main_Menu open their own
        // instances.
        sqliteClass=new SqliteClass(getActivity());
        MenuManagement.btn_combo.setVisibility(View.VISIBLE);
        // Type and toggle are reset before this fragment's listener is attached, so
        // setChecked(false) does not trigger this fragment's listener and start a second load.
        Constants.type = "menu";
        MenuManagement.btn_combo.setChecked(false);
        new Main_Menu().execute();

        // May run before onCreateOptionsMenu has set cartcount; the count is still stored in count
        // before setText fails inside the try, so the badge shows it once the menu is built.
        getCartCount();

        MenuManagement.btn_combo.setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                // Checked switches to combos synchronously on the UI thread; unchecked reloads
                // categories in the background and refreshes the badge.
                if (isChecked) {
                    Constants.type = "combo";
                    LoadCombo();
                } else {
                    Constants.type = "menu";
                    new Main_Menu().execute();
                    getCartCount();
                }
            }
        });
    }

    /**
     * Runs its query on the calling (UI) thread and rebuilds the grid from the result.
     */
    private void LoadCombo() {


        sqliteClass=new SqliteClass(getActivity());
        sqliteClass.open();

        // Combos qualify only if they have a 'DI' mode rate on the default floor and a pack-menu
        // row for the same pack; group by cn_id collapses the join to one row per combo, sorted by
        // name.
        String sql = "select cn.* from tbl_combo_name cn left join tbl_combo_pack_rates cpr on cpr.cpr_combo_id=cn.cn_id, tbl_combo_pack_menus cpm" +
                " where  cpr.cpr_mode='DI' and cpr.cpr_floor_id='" + Login.default_floor_id + "' and cpm.cpm_combo_id=cn.cn_id and cpm.cpm_combo_pack_id = cpr.cpr_combo_pack_id" +
                "  group by cn.cn_id order by cn.cn_name asc";
        Cursor cursor = sqliteClass.getterClass(sql);
        m_items = new ArrayList<MenuValues>();
        // Reads the current row, then advances, once per row reported by getCount.
        for (int w = 0; w < cursor.getCount(); w++) {

            String cn_id = cursor.getString(cursor.getColumnIndex("cn_id"));
            String cn_name = cursor.getString(cursor.getColumnIndex("cn_name"));

            MenuValues fl = new MenuValues(cn_name, cn_id);
            m_items.add(fl);
            cursor.moveToNext();
        }
        cursor.close();
        sqliteClass.close();
        // With no combos the adapter is set to null, which clears any previously shown categories
        // from the grid.
        if (m_items.size() > 0) {

            menuAdapter = new MainMenuAdapter(getActivity(), m_items);
            recyclerView.setHasFixedSize(true);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
            recyclerView.setLayoutManager(gridLayoutManager);
            recyclerView.setAdapter(menuAdapter);

        } else {
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
            recyclerView.setLayoutManager(gridLayoutManager);
            recyclerView.setAdapter(null);
        }
    }

    private void getCartCount() {
        try {
            sqliteClass.open();

            // Adds two counts for the current temporary order in this branch with status 'Added':
            // distinct non-combo menu ids plus distinct combo ordering groups. Example: non-combo
            // rows for menus 5, 5, 8 give 2; combo rows with ordering values 1, 1, 2 give 2; the
            // badge shows 4.
            String count1 = "select sum(c) as count from(select count(distinct(ter_menuid)) as c from tbl_tableorder where ter_orderno = '" + Vaccant_Fragment.tempid + "' and ter_combo='N' and ter_branchid = '" + SplashScreen.branchid + "' and ter_status ='Added'" +
                    "union all select count(distinct (ter_count_combo_ordering)) as c from tbl_tableorder where ter_orderno = '" + Vaccant_Fragment.tempid + "' and ter_combo='Y' and ter_branchid = '" + SplashScreen.branchid + "' and ter_status ='Added')";

            Cursor cursor = sqliteClass.getterClass(count1);
            count = cursor.getString(cursor.getColumnIndex("count"));
            cursor.close();
            sqliteClass.close();
            // Any failure, including a null cartcount before the menu exists, is swallowed and
            // leaves the badge unchanged.
            cartcount.setText(count);
        } catch (Exception e) {
        }
    }

    @Override
    public void onCreateOptionsMenu(android.view.Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.main_category_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
        // The cart menu item's action view carries the badge, the cart button, a hold button and a
        // search button.
        View count1 = menu.findItem(R.id.cartpage).getActionView();


        cartcount = (TextView) count1.findViewById(R.id.actionbar_notifcation_textview);
        LinearLayout iamge = (LinearLayout) count1.findViewById(R.id.cart);

        // Shows the most recent count computed by getCartCount, which may have run before this
        // view existed.
        cartcount.setText(count);

        iamge.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Replaces the container content without adding a back-stack entry.
                fragment = new MenuCartFragment();
                mFragmentManager = getActivity().getSupportFragmentManager();
                mFragmentTransaction = mFragmentManager.beginTransaction();
                mFragmentTransaction.replace(R.id.frame_container,
                        fragment)
                        .commit();

            }
        });
        // The hold control shares this action layout but is hidden on this screen.
        count1.findViewById(R.id.hold).setVisibility(View.GONE);

        LinearLayout search = (LinearLayout) count1.findViewById(R.id.search);
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the all-items search in the same container, also without a back-stack
                // entry.
                fragment = new Menu_All_Item_Search1();
                mFragmentManager = getActivity().getSupportFragmentManager();
                mFragmentTransaction = mFragmentManager.beginTransaction();
                mFragmentTransaction.replace(R.id.frame_container,
                        fragment)
                        .commit();
            }
        });


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_menu, container, false);
        // Must be assigned here, before onActivityCreated, because both loaders configure this
        // view.
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview);


        return rootView;
    }

    public void onButtonPressed(Uri uri) {
        // Null after onDetach and never assigned in this class, so the call is skipped unless
        // another path sets it.
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the badge whenever the fragment comes back to the foreground, for example
        // after returning from the cart screen.
        getCartCount();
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

    class MainMenuAdapter extends RecyclerView.Adapter<MainMenuAdapter.OnBindHolder> {
        List<MenuValues> mymenuitems;
        Context context;

        /**
         * Keeps the given list reference; reloads create a new list and a new adapter instead of
         * changing this one.
         */
        public MainMenuAdapter(FragmentActivity activity, List<MenuValues> m_items) {
            this.context = activity;
            this.mymenuitems = m_items;
        }

        @Override
        public OnBindHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.main_menu_child, parent, false);
            OnBindHolder onBindHolder = new OnBindHolder(view);
            return onBindHolder;
        }

        @Override
        public void onBindViewHolder(OnBindHolder holder, final int position) {

            // Names are trimmed for display; the click handler trims id and name again before
            // passing them on.
            holder.textView.setText(mymenuitems.get(position).getMenu_name().trim());
            holder.card_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the position captured at bind time to pick the id and name sent to the
                    // next screen.
                    String id = mymenuitems.get(position).getMenu_id().trim();
                    String name = mymenuitems.get(position).getMenu_name().trim();
                    // The combo toggle is hidden before either list screen opens;
                    // onActivityCreated shows it again when this fragment is recreated.
                    MenuManagement.btn_combo.setVisibility(View.GONE);
                    // Decided at click time, so a tile opens a combo list if the toggle was
                    // checked after the grid was built.
                    if (Constants.type.equals("menu")) {
                        fragment = new MenuItemListFragment1().newInstance(id, name);
                        mFragmentManager = getActivity().getSupportFragmentManager();
                        mFragmentTransaction = mFragmentManager.beginTransaction();
                        mFragmentTransaction.replace(R.id.frame_container,
                                fragment)
                                .commit();
                    }
                    else {
                        // Combo tiles carry the combo id and name from LoadCombo, not category
                        // values.
                        fragment = new ComboMenuList().newInstance(id, name);
                        mFragmentManager = getActivity().getSupportFragmentManager();
                        mFragmentTransaction = mFragmentManager.beginTransaction();
                        mFragmentTransaction.replace(R.id.frame_container,
                                fragment)
                                .commit();
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // Grid size equals the list given at construction.
            return mymenuitems.size();
        }

        class OnBindHolder extends RecyclerView.ViewHolder {
           CardView card_view;
            TextView textView;

            public OnBindHolder(View itemView) {
                super(itemView);
                card_view = (CardView) itemView.findViewById(R.id.card_view);
                textView = (TextView) itemView.findViewById(R.id.textView1);
            }
        }
    }

    class Main_Menu extends AsyncTask<String, String, String> {
        // Own connection: getCartCount closes the fragment's one on the UI thread while this runs.
        SqliteClass sqliteClass = new SqliteClass(getActivity());

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {

            try {

                sqliteClass.open();
               String maincatid_to_view = "";
                String menu = "SELECT * FROM tbl_menumaincategory WHERE mmy_active ='Y' ORDER BY `mmy_displayorder` ASC";
                Cursor c = sqliteClass.getterClass(menu);
                int len = c.getCount();
                // A table with no active categories leaves the id list empty, so onPostExecute
                // clears the grid.
                if (len != 0) {
                    // Keep only main categories that have a non-zero rate on the default floor
                    for (int i = 0; i < len; i++) {
                        String maincatid = c.getString(c.getColumnIndex("mmy_maincategoryid"));
                        // A category is kept when at least one of its menus has a non-zero rate on
                        // the default floor; only the row count is used, not the rates.
                        String mainfetch = "SELECT mr.`mmr_rate` FROM `tbl_menuratemaster` as mr LEFT JOIN tbl_menumaster as ms ON mr.`mmr_menuid`=ms.mr_menuid WHERE ms.mr_maincatid='" + maincatid + "' AND mr.mmr_floorid='" + Login.default_floor_id + "' AND mr.mmr_rate<>'0'";
                        Cursor cursor = sqliteClass.getterClass(mainfetch);
                        int main_len = cursor.getCount();
                        cursor.close();
                        if (main_len != 0) {
                            // Builds a comma-joined id string. Example: active categories 3, 7, 9
                            // where only 3 and 9 have priced menus give "3,9".
                            if (maincatid_to_view.equals("")) {
                                maincatid_to_view = maincatid;
                            } else {
                                maincatid_to_view = maincatid_to_view.concat(("," + maincatid));
                            }
                        }
                        c.moveToNext();
                    }
                    c.close();

                    // The empty-string check avoids split returning a single empty element, which
                    // would create one blank category.
                    String[] temp = maincatid_to_view.equals("") ? new String[0] : maincatid_to_view.split(",");

                    mainmenu_id = Arrays.asList(temp);
                    mainmenu_name = new String[mainmenu_id.size()];
                    // Looks up each kept category's name one query at a time, filling
                    // mainmenu_name in the same order as mainmenu_id.
                    for (int t = 0; t < mainmenu_id.size(); t++) {
                        String menu_name = "SELECT mmy_maincategoryname FROM tbl_menumaincategory WHERE mmy_maincategoryid='" + mainmenu_id.get(t) + "'";
                        Cursor cursor = sqliteClass.getterClass(menu_name);
                        mainmenu_name[t] = cursor.getString(cursor.getColumnIndex("mmy_maincategoryname"));
                        cursor.close();
                    }
                } else {
                    mainmenu_id = new ArrayList<>();
                }
                sqliteClass.close();

            } catch (Exception e) {
                e.printStackTrace();
                // On any failure the id list is emptied so onPostExecute takes the empty branch
                // and never reads mainmenu_name.
                mainmenu_id = new ArrayList<>();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {

            // Runs on the UI thread after the background work, so it can touch recyclerView and
            // replace m_items.
            m_items = new ArrayList<MenuValues>();
            if (mainmenu_id.size() > 0) {
                // Iterates mainmenu_name, whose length was set from mainmenu_id's size, so both
                // indexes stay aligned.
                for (int i = 0; i < mainmenu_name.length; i++) {

                    MenuValues fl = new MenuValues(mainmenu_name[i], mainmenu_id.get(i));
                    m_items.add(fl);

                }

                menuAdapter = new MainMenuAdapter(getActivity(), m_items);
                recyclerView.setHasFixedSize(true);
                GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
                recyclerView.setLayoutManager(gridLayoutManager);
                recyclerView.setAdapter(menuAdapter);
            } else {
                // No categories: the adapter is cleared, which also removes any combo tiles shown
                // earlier.
                GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
                recyclerView.setLayoutManager(gridLayoutManager);
                recyclerView.setAdapter(null);
            }
        }
    }
}
