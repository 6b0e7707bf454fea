/*
 * Shows the active main menu categories as a two-column grid, with an action bar holding a cart
 * count badge, a cart button and a search button. onActivityCreated counts the cart lines
 * (tbl_ta_ha_order rows with status 'Added' and flag 'N') for the badge, then starts Main_Menu.
 * Main_Menu reads the categories in display order on a background thread into shared arrays and
 * builds the adapter on the UI thread. Tapping a category opens ItemListPage with its id and name,
 * the cart action opens CartPage, and search starts AllItemSearch.
 */
package Fragments;

import Items.MenuValues;

import Support_Class.SqliteClass;

import android.content.Context;
import android.content.Intent;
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
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import norlania.explore.counter.counter_exp.AllItemSearch;
import norlania.explore.counter.counter_exp.R;

import java.util.ArrayList;
import java.util.List;

public class MainMenuItems extends Fragment {
    /**
     * Bundle keys under which newInstance stores its two arguments for onCreate to read back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    Fragment fragment=null;
    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;
    View rootView;
    SqliteClass sqliteClass;
    RecyclerView recyclerView;
    FragmentManager mFragmentManager;
    FragmentTransaction mFragmentTransaction;
    /**
     * mainmenu_name and mainmenu_id are parallel arrays, written by Main_Menu.doInBackground and
     * read by onPostExecute, where index i is one category.
     */
    String[] mainmenu_id,mainmenu_name,submenu_id,submenu_name,submenu_count;
    MainMenuAdapter menuAdapter;
    List <MenuValues> m_items;
    TextView cartcount;
    /**
     * Holds the last cart total as text, so onCreateOptionsMenu can show it when the badge view is
     * created after getCartCount has run.
     */
    String count="";
    public MainMenuItems() {
        // Required empty public constructor
    }


    public static MainMenuItems newInstance(String param1, String param2) {
        MainMenuItems fragment = new MainMenuItems();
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
        // Makes the fragment take part in the options menu, so onCreateOptionsMenu builds the
        // badge and the action handlers.
        setHasOptionsMenu(true);
        sqliteClass=new SqliteClass(getActivity());
        // The cart count is read synchronously before the category load starts in the background.
        getCartCount();
        new Main_Menu().execute();
    }
    /**
     * Counts lines with status 'Added' and flag 'N'; for example, three such rows give the text
     * "3", which is stored in count and set on the badge.
     */
    private void getCartCount() {
        try {
            sqliteClass.open();
            String qur = "select * from tbl_ta_ha_order where ter_status = 'Added' and ter_flag='N'";
            Cursor c = sqliteClass.getterClass(qur);
            int len = c.getCount();
            count=String.valueOf(len);
            c.close();
            sqliteClass.close();
            cartcount.setText(count);
        }catch (Exception e){

        }
    }
    /**
     * Loads the categories off the UI thread in doInBackground and builds the grid on the UI
     * thread in onPostExecute; the two steps share data through the fragment's array fields.
     */
    class Main_Menu extends AsyncTask<String,String,String>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            Cursor c=null;
            try {
                sqliteClass.open();
                // Only active categories are read, sorted by mmy_displayorder, so the grid order
                // follows that column.
                String menu="SELECT * FROM tbl_menumaincategory WHERE mmy_active ='Y' ORDER BY `mmy_displayorder` ASC";
                c=sqliteClass.getterClass(menu);

                mainmenu_name=new String[c.getCount()];
                mainmenu_id=new String[c.getCount()];

                for(int i=0;i<mainmenu_name.length;i++){
                    mainmenu_name[i]=c.getString(c.getColumnIndex("mmy_maincategoryname"));
                    mainmenu_id[i]=c.getString(c.getColumnIndex("mmy_maincategoryid"));

                    c.moveToNext();
                }

            }catch (Exception e){

            }finally {
                if(c!=null){
                    c.close();
                }
                sqliteClass.close();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            // Wraps each name and id pair in a MenuValues, keeping the query order for the
            // adapter.
            m_items =new ArrayList<MenuValues>();
            for(int f=0;f<mainmenu_name.length;f++){
                MenuValues fl =new MenuValues(mainmenu_name[f],mainmenu_id[f]);
                m_items.add(fl);
            }

            menuAdapter=new MainMenuAdapter(getActivity(), m_items);
            recyclerView.setHasFixedSize(true);
            // two-column grid of main categories
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
            recyclerView.setLayoutManager(gridLayoutManager);
            recyclerView.setAdapter(menuAdapter);
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_main_menu_items, container, false);
        recyclerView=(RecyclerView)rootView.findViewById(R.id.recyclerview);
        return rootView;
    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflates the category menu and wires up the cart action view; it sets the badge text
        // from count, since getCartCount may have run before this view existed.
        inflater.inflate(R.menu.main_category_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
        MenuItem item=menu.findItem(R.id.cartpage);
        View actionView = item.getActionView();
        cartcount = (TextView) actionView.findViewById(R.id.actionbar_notifcation_textview);
        LinearLayout iamge=(LinearLayout) actionView.findViewById(R.id.cart);
        cartcount.setText(count);
        iamge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                fragment = new CartPage();
                // A new transaction is begun for each tap, and it replaces containerView with
                // CartPage.
                mFragmentManager = getActivity().getSupportFragmentManager();
                mFragmentTransaction = mFragmentManager.beginTransaction();
                mFragmentTransaction.replace(R.id.containerView, fragment).commit();
            }
        });
        LinearLayout search=(LinearLayout) actionView.findViewById(R.id.search);
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Search opens a separate activity instead of replacing this fragment.
                Intent intent=new Intent(getActivity(), AllItemSearch.class);
                startActivity(intent);
            }
        });
    }
    /**
     * Passes uri to the listener only when one is set; onDetach sets it back to null.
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
     * Binds each category name to a card in the grid. Tapping a card replaces the container with
     * ItemListPage for that category.
     */
    class MainMenuAdapter extends RecyclerView.Adapter<MainMenuAdapter.OnBindHolder> {
        Context context;
        List <MenuValues> mymenuitems;

        public MainMenuAdapter(FragmentActivity activity, List<MenuValues> m_items) {
            context=activity;
            mymenuitems=m_items;
        }

        @Override
        public OnBindHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v= LayoutInflater.from(parent.getContext()).inflate(R.layout.main_menu_child,parent,false);
            OnBindHolder oh= new OnBindHolder(v);
            return oh;
        }

        @Override
        public void onBindViewHolder(OnBindHolder holder, final int position) {
            // The category name is trimmed before display.
            holder.textView.setText(mymenuitems.get(position).getMenu_name().trim());
            holder.card_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The id and name are read from the tapped position when the tap happens,
                    // trimmed, and passed to ItemListPage.newInstance.
                    String main_id=mymenuitems.get(position).getMenu_id().trim();
                    String main_name=mymenuitems.get(position).getMenu_name().trim();
                    fragment = ItemListPage.newInstance(main_id, main_name);
                    mFragmentManager= getActivity().getSupportFragmentManager();
                    mFragmentTransaction=mFragmentManager.beginTransaction();
                    mFragmentTransaction.replace(R.id.containerView,fragment).commit();

                }
            });

        }
        @Override
        public int getItemCount() {
            return mymenuitems.size();
        }
        class OnBindHolder extends RecyclerView.ViewHolder {
            TextView textView;
            CardView card_view;
            /**
             * Looks up the card and its label once for each holder; they are reused across binds.
             */
            public OnBindHolder(View itemView) {
                super(itemView);
                card_view=(CardView)itemView.findViewById(R.id.card_view);
                textView=(TextView)itemView.findViewById(R.id.textView1);
            }
        }
    }
}
