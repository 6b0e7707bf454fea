/*
 * Drives the counter sales menu screen from the local SQLite database. Active main categories fill
 * a vertical list, and the selected one's subcategories fill a horizontal strip that starts with
 * an ALL entry. The items of the chosen category fill a grid, each showing its rates joined into
 * one line. Tapping an in-stock item stores its details in fragment fields and runs two AsyncTasks
 * in a fixed chain: preferences first, then rates. The second task opens the add dialog
 * (get_DynamicData), which inserts a row into tbl_counter_order under a temporary order number, or
 * adds to an existing row's quantity, and then refreshes the cart badge.
 */
package Fragments;

import Adapter.CombineAdapter;

import Items.CheckBox_Combine;
import Items.MenuList;
import Items.MenuValues;

import Support_Class.Check_Network;
import Support_Class.Dialog_class;
import Support_Class.SqliteClass;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import norlania.explore.counter.counter_exp.Counter_All_Item_Search;
import norlania.explore.counter.counter_exp.Counter_Cart;
import norlania.explore.counter.counter_exp.Login;
import norlania.explore.counter.counter_exp.R;
import norlania.explore.counter.counter_exp.SplashScreen;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;

/**
 * Fragment holding all menu, dialog and order state in shared fields. The click handlers,
 * AsyncTasks and dialog listeners read and overwrite these fields in sequence, so a value set in
 * one step, such as the selected rate or unit weight, is what the next step sees.
 */
public class Counter_Screen_Main_Menu_New extends Fragment {
    LinearLayout dynamic_layout,  subcat_dynamic;
    HorizontalScrollView subscroll_view;
    /**
     * Parallel arrays that are replaced on each load. The main-category arrays are filled by
     * LoadMainCat and the subcategory arrays by getSubCategory. The pref arrays come from the
     * preference tasks, and the portion, packet, unit, rate and default arrays come from the rate
     * tasks that run just before the dialog opens. In each group, entries at the same index
     * describe the same row.
     */
    String[] mainmenu_name, default_selected_main, mainmenu_id, sub_cat_default, sub_id, sub_name, pref_name, pref_id, item_portion, item_portion_id, item_packet, item_unit_id, defaultportion, ratio, rate;
    List<MenuValues> m_items;
    /**
     * filter_text "All" means no diet filter and sort_txt chooses the name order in getItems. An
     * empty sub_cat_selected means the ALL subcategory, and temp_orderid holds the temporary order
     * number that new cart rows are written under.
     */
    String count = "", filter_text, temp_orderid = "", main_cat_selected = "", sub_cat_selected = "";
    SqliteClass sqliteClass;
    View rootView;
    FragmentManager mFragmentManager;
    FragmentTransaction mFragmentTransaction;
    int subcategorylength;
    ScrollView scroll_cat;
    Button btn_cat;
    Dialog_class dialog_class = new Dialog_class();
    Dialog dialog1;
    TextView cartcount;
    LinearLayout cart_linear;
    /**
     * Per-dialog state copied from the tapped item or set by dialog controls. temp_id, temp_name,
     * temp_time and temp_manual describe the item, and ratetype and tempunit_type pick the
     * Portion, Loose or Packet path. selectedrate is the per-unit rate used in totals, and
     * defaultrate_popup is the value the confirm button checks against zero.
     */
    String ratetype = "", tempunit_type = "", weight = "", textselectedpref, temp_id = "", temp_name = "", temp_time = "", selectedrate, temp_manual = "", portionrate, portionid_selected, droptextselectedid = "", dropselectedtext = "", quantity, dynamicratelocal, temp_rate = "", item_baseunit = "", item_baseunit_id = "", selected_item_unit_id = "", defaultrate_popup = "";
    /**
     * Multiplier in the Loose and Packet totals: the typed weight for Loose items, or the packet's
     * unit weight for Packet items. It starts at 1 so a total equals the rate until a weight is
     * known.
     */
    Double value = 1.00;
    /**
     * Per-base-unit rate of a Loose or Packet item, parsed when the item is tapped and again on
     * each weight change.
     */
    Float base_rate1;
    /**
     * Posts RptUpdater runs on the UI thread while an increment or decrement button is held down.
     */
    private Handler repeatUpdateHandler = new Handler();
    String sort_txt;
    /**
     * Set by a long press and cleared when the touch is released or cancelled; RptUpdater keeps
     * repeating only while one of them is true.
     */
    private boolean mAutoIncrement = false, mAutoDecrement = false;
    /**
     * Static so increment and decrement, which RptUpdater calls outside the dialog setup, can
     * reach the views of whichever dialog get_DynamicData opened last.
     */
    public static TextView editcount;
    public static TextView errmsg;
    public static TextView rateText;
    /**
     * Quantity parsed from editcount before each change and written back after it.
     */
    int number_count;
    List<CheckBox_Combine> checkBox_combines;
    CombineAdapter combineAdapter;
    Check_Network checkNetwork = new Check_Network();
    /**
     * Sets the screen orientation, inflates the layout, looks up the views and wires the cart
     * button. The main categories are then loaded, and that call cascades into the subcategory and
     * item loads for the default selection.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        //Portrait on normal-size screens, landscape otherwise
        if ((getActivity().getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
            // A normal-size screen is locked to portrait and every other size to landscape, so
            // layout choices made later with the same size test always match the orientation.
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_counter_screen_main_menu, container, false);
        getActivity().setTitle(R.string.menu_counters);
        sqliteClass = new SqliteClass(getActivity());
        dynamic_layout = (LinearLayout) rootView.findViewById(R.id.counter_dynamic);
        subcat_dynamic = (LinearLayout) rootView.findViewById(R.id.subcat_dynamic);
        subscroll_view = (HorizontalScrollView) rootView.findViewById(R.id.subscroll_view);
        recycler_view_items = (RecyclerView) rootView.findViewById(R.id.recycler_view_items);
        cartcount = (TextView) rootView.findViewById(R.id.actionbar_notifcation_textview);
        cart_linear = (LinearLayout) rootView.findViewById(R.id.cart_linear);
        // These defaults must be set before LoadMainCat runs, because getItems builds its ORDER BY
        // and diet clauses from them.
        sort_txt = "A to Z";
        filter_text = "All";
        //To get the cart count
        getCartCount();

        //On clicking the cart go to cart page
        rootView.findViewById(R.id.cart_id_relative).setOnClickListener(new View.OnClickListener() {
            // Opens the cart and finishes the host activity, so coming back from the cart starts
            // this screen again and reloads the categories and cart count.
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), Counter_Cart.class);
                getActivity().startActivity(intent);
                getActivity().finish();
            }
        });

        //On normal-size screens the main category list is shown or hidden with a button
        if ((getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
            // scroll_cat and btn_cat are only assigned on normal-size screens, so each later use
            // of scroll_cat sits behind the same size check.
            scroll_cat = (ScrollView) rootView.findViewById(R.id.scroll_cat);
            btn_cat = (Button) rootView.findViewById(R.id.btn_cat);
            btn_cat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles the category list between shown and gone; GONE also frees its space
                    // for the item grid.
                    if (scroll_cat.getVisibility() == View.VISIBLE) {
                        scroll_cat.setVisibility(View.GONE);
                    } else {
                        scroll_cat.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
        //to load the main category in the UI
        LoadMainCat();
        // By this point the default main category, its subcategories and its items have all been
        // loaded synchronously.
        return rootView;
    }

    /**
     * Reads the active main categories in display order into the main-menu arrays, then builds the
     * category list. On any exception the list stays empty and no message is shown.
     */
    private void LoadMainCat() {
        try {
            sqliteClass.open();
            String menu = "SELECT * FROM tbl_menumaincategory WHERE mmy_active ='Y' ORDER BY `mmy_displayorder` ASC";
            // The loop reads from the cursor without moving it first, so it expects the cursor
            // returned by getterClass to be on its first row already.
            Cursor c = sqliteClass.getterClass(menu);
            // All three arrays share the row count, so index i refers to the same category in each
            // of them.
            mainmenu_name = new String[c.getCount()];
            mainmenu_id = new String[c.getCount()];
            default_selected_main = new String[c.getCount()];
            for (int i = 0; i < mainmenu_name.length; i++) {
                mainmenu_name[i] = c.getString(c.getColumnIndex("mmy_maincategoryname"));
                mainmenu_id[i] = c.getString(c.getColumnIndex("mmy_maincategoryid"));
                // Only the first category, the lowest display order, is marked Y, so exactly one
                // category is pre-selected whenever at least one exists.
                if (i == 0) {
                    default_selected_main[i] = "Y";
                } else default_selected_main[i] = "N";
                c.moveToNext();
            }
            // The database is closed before SetCat because SetCat reaches getSubCategory and
            // getItems, and each of those opens it again.
            sqliteClass.close();
            SetCat();

        } catch (Exception e) {

        }
    }

    /**
     * Builds one clickable TextView per main category inside a vertical container, with a 2-pixel
     * black divider after each. It highlights the default category and loads that category's
     * subcategories straight away.
     */
    private void SetCat() {
        m_items = new ArrayList<MenuValues>();
        for (int i = 0; i < mainmenu_name.length; i++) {
            MenuValues fl = new MenuValues(mainmenu_name[i], mainmenu_id[i]);
            m_items.add(fl);

        }

        // Clearing first keeps a rebuild from stacking a second copy of the list under the first.
        dynamic_layout.removeAllViews();
        LinearLayout rlparent[] = new LinearLayout[1];
        // The outer loop runs exactly once; it only gives the single container a place in
        // rlparent.
        for (int i = 0; i < 1; i++) {
            LinearLayout.LayoutParams mainparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            LinearLayout.LayoutParams quantityparams;
            // Row heights are raw pixels: 100 on normal-size screens and 80 on others.
            if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
                quantityparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 100);
            } else {
                quantityparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 80);
            }
            LinearLayout.LayoutParams viewparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2);
            quantityparams.gravity = Gravity.CENTER_VERTICAL;

            // Final so each click listener can restyle every row of this build through the same
            // array.
            final TextView[] bttnquantity = new TextView[mainmenu_name.length];
            View[] view = new View[mainmenu_name.length];
            int k = 1;
            rlparent[i] = new LinearLayout(getActivity());
            rlparent[i].setOrientation(LinearLayout.VERTICAL);
            rlparent[i].setLayoutParams(mainparams);
            rlparent[i].setId(i + 10000);
            dynamic_layout.addView(rlparent[i]);
            for (int j = 0; j < mainmenu_name.length; j++) {
                bttnquantity[j] = new TextView(getActivity());
                bttnquantity[j].setLayoutParams(quantityparams);
                // The tag carries the category id and the view id carries the array index j. The
                // click handler relies on this pair: it indexes by getId and reads the id from the
                // tag.
                bttnquantity[j].setTag(mainmenu_id[j]);
                bttnquantity[j].setBackgroundResource(R.drawable.main_list_bg_normal);
                bttnquantity[j].setText(mainmenu_name[j]);
                bttnquantity[j].setPadding(10, 0, 10, 0);
                bttnquantity[j].setTextColor(Color.WHITE);
                bttnquantity[j].setGravity(Gravity.CENTER);
                bttnquantity[j].setId((int) j);
                bttnquantity[j].setTextAppearance(getActivity(), android.R.style.TextAppearance_Small);
                rlparent[i].addView(bttnquantity[j]);
                view[j] = new View(getActivity());
                view[j].setLayoutParams(viewparams);
                view[j].setBackgroundColor(Color.BLACK);
                rlparent[i].addView(view[j]);
                k += 1;

                // Only the first row matches, so getSubCategory runs once during the build, for
                // the first category.
                if (default_selected_main[j].equals("Y")) {

                    bttnquantity[j].setBackgroundResource(R.drawable.main_list_bg_pressed);
                    bttnquantity[j].setPadding(10, 0, 10, 0);
                    bttnquantity[j].setTextColor(Color.BLACK);
                    main_cat_selected = bttnquantity[j].getTag().toString().trim();
                    getSubCategory(main_cat_selected);

                } else {

                    bttnquantity[j].setBackgroundResource(R.drawable.main_list_bg_normal);
                    bttnquantity[j].setTextColor(Color.WHITE);

                }
                bttnquantity[j].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Every row is reset to the normal style before the tapped one is
                        // highlighted, which keeps exactly one row highlighted.
                        for (int p = 0; p < mainmenu_name.length; p++) {

                            bttnquantity[p].setBackgroundResource(R.drawable.main_list_bg_normal);
                            bttnquantity[p].setTextColor(Color.WHITE);

                        }

                        // The index comes from the view id assigned in the loop above; for
                        // example, the third row has id 2 and restyles bttnquantity[2].
                        int id = v.getId();
                        bttnquantity[id].setBackgroundResource(R.drawable.main_list_bg_pressed);
                        bttnquantity[id].setTextColor(Color.BLACK);
                        main_cat_selected = bttnquantity[id].getTag().toString().trim();
                        // On normal-size screens the category list collapses after a choice so the
                        // items underneath become visible.
                        if ((getResources().getConfiguration().screenLayout &
                                Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
                            scroll_cat.setVisibility(View.GONE);

                        }
                        // Rebuilds the subcategory strip and the item grid for the chosen
                        // category.
                        getSubCategory(main_cat_selected);

                    }
                });


            }
        }
        // Normal-size screens start with the category list hidden; btn_cat opens it.
        if ((getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
            scroll_cat.setVisibility(View.GONE);

        }

    }

    /**
     * Parallel per-item arrays filled by getItems, one entry per grid item in query order.
     * menuporrate only holds one item's rate labels while that item is being processed, and
     * PacketItem_Details later reuses menu_unit_weight for packet rows.
     */
    String[] menu_name, menu_id, menu_time, menu_manualentry, menu_stock, menu_rate_type,
            menu_unit_type, menu_base_unit, menu_unit_weight, menu_unit_id, menu_rate, menuporrate,menuconcatporrate;

    /**
     * Finds the subcategories that have menu items in the given main category and builds a
     * horizontal strip of them, headed by ALL. The item grid is loaded either way: for the whole
     * category when there are no subcategories, otherwise for the ALL entry.
     */
    private void getSubCategory(String main_cat_selected) {

        try {
            sqliteClass.open();
            // DISTINCT over the join with tbl_menumaster lists only subcategories that have at
            // least one menu row under the chosen main category; empty subcategories never appear.
            String sql = "select distinct C.msy_subcategoryid, C.msy_subcategoryname from tbl_menumaster M, tbl_menusubcategory C where C.msy_subcategoryid = M.mr_subcatid and mr_maincatid = '" + main_cat_selected + "'";
            Cursor cursor = sqliteClass.getterClass(sql);
            subcategorylength = cursor.getCount();
            // With no subcategories the strip is hidden and sub_cat_selected is set to empty,
            // which getItems reads as no subcategory filter.
            if (subcategorylength == 0) {

                subcat_dynamic.setVisibility(View.GONE);
                subscroll_view.setVisibility(View.GONE);
                sub_cat_selected = "";
                getItems(main_cat_selected, sub_cat_selected, filter_text, sort_txt);

            } else if (subcategorylength >= 1) {

                subscroll_view.setVisibility(View.VISIBLE);
                subcat_dynamic.setVisibility(View.VISIBLE);
                // One extra slot holds ALL at index 0. Its empty id makes getItems skip the
                // subcategory clause. For example, three subcategories give arrays of length 4,
                // with the real ones at indexes 1 to 3.
                sub_id = new String[subcategorylength + 1];
                sub_name = new String[subcategorylength + 1];
                sub_cat_default = new String[subcategorylength + 1];
                sub_id[0] = "";
                sub_name[0] = "ALL";
                sub_cat_default[0] = "Y";
                // Starts at 1 because index 0 is taken by ALL, and it reads cursor rows in order,
                // one per slot.
                for (int s = 1; s < subcategorylength + 1; s++) {
                    sub_id[s] = cursor.getString(cursor.getColumnIndex("msy_subcategoryid"));
                    sub_name[s] = cursor.getString(cursor.getColumnIndex("msy_subcategoryname"));
                    sub_cat_default[s] = "N";
                    cursor.moveToNext();
                }

                subcat_dynamic.removeAllViews();
                LinearLayout rlparent[] = new LinearLayout[1];
                HorizontalScrollView svhorizontal[] = new HorizontalScrollView[1];
                LinearLayout rlhorchairview[] = new LinearLayout[1];
                // 60 pixels is the button height used when the theme does not resolve the action
                // bar size attribute.
                int actionBarHeight = 60;
                TypedValue tv = new TypedValue();
                // If the attribute resolves, its dimension is converted to pixels for the current
                // display, so the subcategory buttons match the action bar height.
                if (getActivity().getTheme().resolveAttribute(com.basel.DualButton.R.attr.actionBarSize, tv, true))
                    actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());

                for (int i = 0; i < 1; i++) {
                    float scale = getResources().getDisplayMetrics().density;
                    int px = (int) (1 * scale + 0.5f);
                    LinearLayout.LayoutParams horizontalqtyparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    LinearLayout.LayoutParams mainparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    LinearLayout.LayoutParams scrollparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

                    scrollparams.gravity = Gravity.CENTER_VERTICAL;
                    scrollparams.weight = 0.9f;
                    // Each subcategory button is as tall as the action bar, with a 5-pixel margin
                    // on every side.
                    LinearLayout.LayoutParams quantityparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, actionBarHeight);
                    quantityparams.gravity = Gravity.CENTER;
                    quantityparams.setMargins(5, 5, 5, 5);
                    final TextView[] bttnquantity = new TextView[sub_id.length];

                    rlparent[i] = new LinearLayout(getActivity());
                    rlparent[i].setOrientation(LinearLayout.VERTICAL);
                    rlparent[i].setLayoutParams(mainparams);
                    rlparent[i].setId(i + 10000);
                    subcat_dynamic.addView(rlparent[i]);

                    svhorizontal[i] = new HorizontalScrollView(getActivity());
                    svhorizontal[i].setLayoutParams(scrollparams);
                    svhorizontal[i].setVerticalScrollBarEnabled(false);
                    svhorizontal[i].setHorizontalScrollBarEnabled(false);
                    rlparent[i].addView(svhorizontal[i]);

                    rlhorchairview[i] = new LinearLayout(getActivity());
                    rlhorchairview[i].setLayoutParams(horizontalqtyparams);
                    rlhorchairview[i].setTag("HorScrollVw");
                    svhorizontal[i].addView(rlhorchairview[i]);
                    int k = 1;
                    // As in SetCat, the tag holds the subcategory id and the view id holds the
                    // index the click handler uses.
                    for (int j = 0; j < sub_id.length; j++) {
                        bttnquantity[j] = new TextView(getActivity());
                        bttnquantity[j].setLayoutParams(quantityparams);
                        bttnquantity[j].setTag(sub_id[j]);
                        bttnquantity[j].setGravity(Gravity.CENTER);
                        bttnquantity[j].setTextAppearance(getActivity(), android.R.style.TextAppearance_Medium);
                        bttnquantity[j].setBackgroundResource(R.drawable.subcat_click_normal);
                        bttnquantity[j].setText(sub_name[j]);
                        bttnquantity[j].setMinWidth(60);
                        bttnquantity[j].setPadding(20, 0, 20, 0);
                        bttnquantity[j].setTextColor(Color.WHITE);
                        bttnquantity[j].setId((int) j);
                        rlhorchairview[i].addView(bttnquantity[j]);

                        k += 1;
                        // Only ALL is marked Y, so building the strip loads the items for the
                        // whole main category exactly once.
                        if (sub_cat_default[j].equals("Y")) {
                            bttnquantity[j].setBackgroundResource(R.drawable.main_list_bg_pressed);
                            bttnquantity[j].setPadding(20, 0, 20, 0);
                            sub_cat_selected = sub_id[j];
                            bttnquantity[j].setTextColor(Color.BLACK);

                            getItems(main_cat_selected, sub_cat_selected, filter_text, sort_txt);


                        }
                        bttnquantity[j].setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // sub_name and sub_id have the same length, so this loop resets
                                // every button before the tapped one is highlighted.
                                for (int p = 0; p < sub_name.length; p++) {
                                    bttnquantity[p].setBackgroundResource(R.drawable.subcat_click_normal);
                                    bttnquantity[p].setTextColor(Color.WHITE);

                                }
                                int id = v.getId();
                                bttnquantity[id].setBackgroundResource(R.drawable.main_list_bg_pressed);

                                // The id is read from the tapped view's tag; ALL yields the empty
                                // id, which removes the subcategory filter in getItems.
                                sub_cat_selected = v.getTag().toString().trim();
                                bttnquantity[id].setTextColor(Color.BLACK);
                                getItems(main_cat_selected, sub_cat_selected, filter_text, sort_txt);
                            }
                        });

                    }
                }

            }
            // The database is closed only after the nested getItems call has opened and closed it.
            // Any exception skips the close and is ignored.
            sqliteClass.close();
        } catch (Exception e) {

        }
    }

    /**
     * Shows how many rows of the current temporary order are still in the cart (status Added, flag
     * N), then plays the cart animation. If no order number is stored, the count shown is 0.
     */
    private void getCartCount() {

        try {
            sqliteClass.open();
            String tem = "select * from tbl_counter_ordernumber";
            Cursor cursor = sqliteClass.getterClass(tem);
            if (cursor.getCount() > 0) {
                // Only the first row of tbl_counter_ordernumber is read, so the count belongs to
                // that order number.
                String nu = cursor.getString(cursor.getColumnIndex("temp_ordernumber"));

                // The count is the number of matching rows, not the sum of their quantities; two
                // lines with quantity 3 each show as 2.
                String sql = "select * from tbl_counter_order where ter_orderno='" + nu + "' and ter_status = 'Added' and ter_flag='N'";
                Cursor cursor1 = sqliteClass.getterClass(sql);
                int len = cursor1.getCount();
                count = String.valueOf(len);
                cartcount.setText(count);
            } else cartcount.setText("0");


            sqliteClass.close();

        } catch (Exception e) {

        }

        // Sits outside the try block, so the cart pulses even when the count query fails.
        startAnimation_cart();
    }

    /**
     * Adds one to the dialog quantity and recalculates the shown total. RptUpdater calls it while
     * the increment button is held. For Loose items the total is weight × count × base rate, so
     * 0.5 × 3 × 120 shows 180.00; for other items it is rate × count, so "40" with 3 shows 120.00.
     */
    public void increment() {
        errmsg.setVisibility(View.GONE);
        number_count = Integer.parseInt(editcount.getText().toString().trim());
        number_count++;
        editcount.setText("" + number_count);
        // When no rate has been chosen yet, only the quantity changes and the total text is left
        // as it is.
        if (!(selectedrate.equals(""))) {
            if (tempunit_type.equals("Loose")) {
                rateText.setText(String.format("%.2f", (((value) * (number_count)) * base_rate1)));
            } else {
                rateText.setText(String.format("%.2f", (Float.parseFloat(selectedrate) * number_count)));
            }

        }
    }

    /**
     * Subtracts one from the dialog quantity and never lets it go below 1. When the quantity would
     * drop below 1 it stays at 1, the minimum-quantity message appears, and the total is
     * recomputed for one unit. For example, count 1 minus one becomes 0, is reset to 1, and a
     * non-Loose rate "40" shows 40.00.
     */
    public void decrement() {
        number_count = Integer.parseInt(editcount.getText().toString().trim());
        number_count--;
        if (number_count < 1) {
            number_count = 1;
            errmsg.setText(R.string.qty_shld_1);
            errmsg.setVisibility(View.VISIBLE);
            editcount.setText("" + number_count);
            if (!(selectedrate.equals(""))) {
                if (tempunit_type.equals("Loose")) {
                    rateText.setText(String.format("%.2f", (((value) * (number_count)) * base_rate1)));
                } else {
                    rateText.setText(String.format("%.2f", (Float.parseFloat(selectedrate))));
                }

            }
        } else {
            // The normal path: the lowered quantity is shown and the total recalculated the same
            // way as in increment.
            editcount.setText("" + number_count);
            if (!(selectedrate.equals(""))) {
                if (tempunit_type.equals("Loose")) {
                    rateText.setText(String.format("%.2f", (((value) * (number_count)) * base_rate1)));
                } else {
                    rateText.setText(String.format("%.2f", (Float.parseFloat(selectedrate) * number_count)));
                }
                errmsg.setVisibility(View.GONE);
            }
        }


    }

    /**
     * Loads the zoom_in animation on the cart badge and switches it to zoom_out after 500 ms.
     * clearAnimation first stops any pulse still running from an earlier call.
     */
    private void startAnimation_cart() {
        cart_linear.clearAnimation();
        final Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.zoom_in);
        final Animation animation1 = AnimationUtils.loadAnimation(getActivity(), R.anim.zoom_out);
        cart_linear.setAnimation(animation);
        final Handler handler = new Handler();

        handler.postDelayed(new Runnable() {

            @Override
            public void run() {

                cart_linear.setAnimation(animation1);
                // Clears everything queued on this handler, which is created inside the call, so
                // no later call can be affected.
                handler.removeCallbacksAndMessages(null);
            }
        }, 500);

    }

    /**
     * Builds one SQL query from the four selections, reads every matching item, and gives each one
     * a single line of its rates joined together. It then fills the grid, or clears it and shows a
     * toast when nothing matches.
     */
    private void getItems(String main_cat_selected, String sub_cat_selected, String filter_text, String sort_txt) {
        try {
            sqliteClass.open();
            String sql;
            // The left joins bring in the main category, the counter rate rows and the stock rows.
            // The stock join becomes a filter through the mk_date condition below.
            sql = "select * from tbl_menumaster as mr LEFT JOIN tbl_menumaincategory as mc ON mr.mr_maincatid=mc.mmy_maincategoryid left join tbl_menurate_counter mrc on mrc.mrc_menuid=mr.mr_menuid  LEFT JOIN tbl_menustock ON tbl_menustock.mk_menuid=mr.mr_menuid ";
            // The subcategory table is joined only for the ALL case, when no subcategory clause is
            // added.
            if (sub_cat_selected.equals("")) {
                sql = sql + " LEFT JOIN tbl_menusubcategory ON msy_subcategoryid = mr_subcatid ";
            }
            // Only active items in an active main category that have a stock row for Login.date
            // appear. The rate condition lets through rows whose rate is present.
            sql = sql + "WHERE mc.mmy_active='Y' and mr.mr_active='Y' and  mr.mr_maincatid='" + main_cat_selected + "'  and tbl_menustock.mk_date='" + Login.date + "' and (mrc_rate >0 OR mrc_rate IS NOT NULL)";

            if (!sub_cat_selected.equals("")) {
                sql = sql + " AND mr.mr_subcatid = '" + sub_cat_selected + "'";
            }
            // Any filter other than "All" is matched exactly against the mr_diet column.
            if (!filter_text.equals("All")) {
                sql = sql + " AND mr.mr_diet ='" + filter_text + "'";
            }
            // GROUP BY mr_menuid collapses the several rate rows of one item into a single grid
            // entry. A sort_txt other than the two known values adds neither grouping nor
            // ordering.
            if (sort_txt.equals("A to Z")) {
                sql = sql + " group by mr.mr_menuid ORDER BY mr_menuname ASC";
            } else if (sort_txt.equals("Z to A")) {
                sql = sql + " group by mr.mr_menuid ORDER BY mr_menuname DESC";

            }
            Log.e("sql", sql);

            Cursor cursor = sqliteClass.getterClass(sql);

            final int len = cursor.getCount();
            // With no rows the adapter is removed, so items from the previous selection do not
            // stay on screen.
            if (len == 0) {
                recycler_view_items.setAdapter(null);
                Toast.makeText(getActivity(), "There are no items in this menu", Toast.LENGTH_SHORT).show();
            } else {
                // Every per-item array has length len, and index j is the j-th grouped row.
                menu_name = new String[len];
                menu_id = new String[len];
                menu_time = new String[len];
                menu_stock = new String[len];
                menu_manualentry = new String[len];
                menuconcatporrate=new String[len];
                menu_rate_type = new String[len];
                menu_unit_type = new String[len];
                menu_base_unit = new String[len];
                menu_unit_weight = new String[len];
                menu_unit_id = new String[len];
                menu_rate=new String[len];
                for (int j = 0; j < len; j++) {

                    menu_name[j] = cursor.getString(cursor.getColumnIndex("mr_menuname"));
                    menu_id[j] = cursor.getString(cursor.getColumnIndex("mr_menuid"));
                    menu_time[j] = cursor.getString(cursor.getColumnIndex("mr_time_min"));
                    menu_manualentry[j] = cursor.getString(cursor.getColumnIndex("mr_manualrateentry"));
                    menu_stock[j] = cursor.getString(cursor.getColumnIndex("mk_stock"));
                    menu_rate_type[j] = cursor.getString(cursor.getColumnIndex("mrc_rate_type"));
                    menu_unit_type[j] = cursor.getString(cursor.getColumnIndex("mrc_unit_type"));
                    menu_base_unit[j] = cursor.getString(cursor.getColumnIndex("mrc_base_unit_id"));
                    menu_unit_weight[j] = cursor.getString(cursor.getColumnIndex("mrc_unit_weight"));
                    menu_unit_id[j] = cursor.getString(cursor.getColumnIndex("mrc_unit_id"));
                    menu_rate[j]=cursor.getString(cursor.getColumnIndex("mrc_rate"));

                    String sql1;

                    // When Login.portionautoupdate is Y, the label query always lists portion
                    // short codes, whatever the item's rate type.
                    if(Login.portionautoupdate.equals("Y")) {
                        sql1 = "SELECT  (p.pm_portionshortcode||' -'||r.mrc_rate) as ProtionRate FROM tbl_menurate_counter r left join tbl_portionmaster p on r.mrc_portion = p.pm_id where r.mrc_menuid= '" + menu_id[j] + "'";
                        Log.e("portion1",Login.portionautoupdate);
                    }
                    else
                    {
                        // Portion items list "shortcode -rate" for each of their rate rows.
                        if (menu_rate_type[j].equals("Portion")) {
                            sql1 = "SELECT  (p.pm_portionshortcode||' -'||r.mrc_rate) as ProtionRate FROM tbl_menurate_counter r left join tbl_portionmaster p on r.mrc_portion = p.pm_id where r.mrc_menuid= '" + menu_id[j] + "'";


                        }

                        else {
                            // Loose items list "base unit name -rate"; Packet and any other unit
                            // types list "weight+unit name -rate".
                            if (menu_unit_type[j].equals("Loose")) {
                                sql1 = "SELECT  (b.bu_name||' -'||r.mrc_rate) as ProtionRate FROM tbl_menurate_counter r left join tbl_base_unit_master b on r.mrc_base_unit_id = b.bu_id where r.mrc_menuid= '" + menu_id[j] + "'";

                            } else {
                                sql1 = "SELECT  (r.mrc_unit_weight||u.u_name||' -'||r.mrc_rate) as ProtionRate FROM tbl_menurate_counter r left join tbl_unit_master u on r.mrc_unit_id = u.u_id where r.mrc_menuid= '" + menu_id[j] + "'";

                            }
                        }
                    }
                    Cursor cursor2 = sqliteClass.getterClass(sql1);
                    int lenght = cursor2.getCount();
                    // The labels are joined with ", ". For example, two rows "A -60" and "B -100"
                    // become "A -60, B -100"; an item with no rate rows gets "No Rate".
                    if (lenght != 0) {
                        menuporrate = new String[lenght];
                        for (int y = 0; y < lenght; y++) {

                            menuporrate[y] = cursor2.getString(cursor2.getColumnIndex("ProtionRate"));
                            cursor2.moveToNext();
                        }
                        for (int t = 0; t < lenght; t++) {
                            if (t == 0) {
                                // portionrate is a field reused as the accumulator; resetting it
                                // at t == 0 keeps one item's labels from carrying into the next.
                                portionrate = menuporrate[0];
                            } else {

                                portionrate = portionrate + ", " + menuporrate[t];
                            }

                        }
                        menuconcatporrate[j]=portionrate;

                    }
                    else
                    {
                        menuconcatporrate[j]="No Rate";
                    }


                    // Moves to the next grouped item only after its label query has run, keeping
                    // the per-item arrays aligned with the rows.
                    cursor.moveToNext();


                }

                // A new list and a new adapter are made on each load, so the grid always shows the
                // latest query and no stale entries.
                menuLists = new ArrayList<MenuList>();

                for (int i = 0; i < menu_name.length; i++) {
                    MenuList item = new MenuList(menu_name[i], menu_id[i], menu_time[i], menuconcatporrate[i], menu_stock[i], menu_manualentry[i], "",
                            "", "", menu_rate_type[i], menu_unit_type[i],menu_rate[i],menu_unit_weight[i]);
                    menuLists.add(item);
                }


                menuListAdapter = new MenuListAdapter(getActivity(), menuLists);
                recycler_view_items.setHasFixedSize(true);
                GridLayoutManager gridLayoutManager;

                // The grid has 2 columns on normal-size screens and 3 on larger ones.
                if ((getResources().getConfiguration().screenLayout &
                        Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
                    gridLayoutManager = new GridLayoutManager(getActivity(), 2);
                } else {
                    gridLayoutManager = new GridLayoutManager(getActivity(), 3);
                }

                recycler_view_items.setLayoutManager(gridLayoutManager);
                recycler_view_items.setAdapter(menuListAdapter);

            }
            // On an exception the close is skipped and the grid keeps whatever it showed before.
            sqliteClass.close();
        } catch (Exception e) {

        }

    }

    /**
     * Grid data and adapter; getItems replaces both on each load.
     */
    List<MenuList> menuLists;
    MenuListAdapter menuListAdapter;
    RecyclerView recycler_view_items;

    /**
     * Opens the add-to-order dialog for the tapped item using the arrays the rate task just
     * filled. It builds a selectable button for each portion, packet or base-unit row, a quantity
     * stepper, optional weight, rate and preference inputs, and a confirm button. Confirm
     * validates the inputs, then inserts a cart row or adds to an existing row's quantity. It must
     * run after one of the rate tasks, because it indexes item_portion, rate and defaultportion
     * directly.
     */
    private void get_DynamicData() {
        if ((getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
            // Normal-size screens get one dialog layout and larger screens another; both must
            // contain every view id looked up below.
            dialog1 = dialog_class.new_add_to_confirm(getActivity());
        } else {
            dialog1 = dialog_class.cs_add_to_confirm(getActivity());
        }
        dialog1.show();
        // "empty" marks that no portion has been chosen. The Portion path of the confirm button
        // rejects the order while this value remains.
        portionid_selected = "empty";
        droptextselectedid = "";
        // These values are frozen when the dialog opens, so a later tap on another item cannot
        // change what this dialog's confirm button writes.
        final String branch_id = SplashScreen.branchid;
        final String menu_id = temp_id;
        final String user_name = Login.username;
        final String est_time = temp_time;
        final String staff_id = Login.staffid;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        final String currentDate = sdf.format(new Date());
        Calendar c = Calendar.getInstance();
        // Fields are not zero-padded; 9:05:07 is written as 9:5:7.
        final String currentTime = c.get(Calendar.HOUR_OF_DAY) + ":" + c.get(Calendar.MINUTE) + ":" + c.get(Calendar.SECOND);
        errmsg = (TextView) dialog1.findViewById(R.id.err);
        errmsg.setVisibility(View.GONE);
        TextView portions = (TextView) dialog1.findViewById(R.id.portions);
        // The header shows Login.portionname, which the item click set to "Portion" or to the unit
        // type.
        portions.setText(Login.portionname.toUpperCase());
        LinearLayout layout = (LinearLayout) dialog1.findViewById(R.id.details);
        final TextView prefernce = (TextView) dialog1.findViewById(R.id.pref);
        prefernce.setVisibility(View.VISIBLE);
        LinearLayout spinner_pref_linear = (LinearLayout) dialog1.findViewById(R.id.spinner_pref_linear);
        LinearLayout dynamicrate_linear = (LinearLayout) dialog1.findViewById(R.id.dynamicrate_linear);
        spinner_pref_linear.setVisibility(View.GONE);
        final EditText preftext = (EditText) dialog1.findViewById(R.id.preftext);
        final EditText dynamic_rate = (EditText) dialog1.findViewById(R.id.dynamic_rate);
        // Reassigning the static views here points increment, decrement and RptUpdater at this
        // dialog's total and quantity.
        rateText = (TextView) dialog1.findViewById(R.id.portionrate);
        editcount = (TextView) dialog1.findViewById(R.id.count);
        final TextView heading_TextView = (TextView) dialog1.findViewById(R.id.heading);
        heading_TextView.setText(temp_name.toUpperCase());
        TextView txt_base=(TextView)dialog1.findViewById(R.id.txt_base);
        final EditText dynamic_weight = (EditText) dialog1.findViewById(R.id.edt_weight);
        LinearLayout dynamicweight_linear=(LinearLayout)dialog1.findViewById(R.id.dynamicwt_linear);

        // Loose items take a typed weight. defaultrate_popup starts at "0", so confirm is rejected
        // until a weight produces a rate.
        if (tempunit_type.equals("Loose")) {
            defaultrate_popup = "0";
            txt_base.setText(item_baseunit);
            dynamic_weight.setFocusable(true);
            dynamic_weight.setEnabled(true);
            dynamicweight_linear.setVisibility(View.VISIBLE);
            dynamic_weight.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // temp_rate is parsed again on each change, so base_rate1 matches the tapped
                    // item even if another path changed it.
                    base_rate1 = Float.parseFloat(temp_rate);
                    if (dynamic_weight.getText().toString().trim().equals("")) {
                        defaultrate_popup = "0";
                        rateText.setText("");
                        value = 1.0;
                    } else {
                        // A lone "." becomes "0." so parseDouble accepts it and gives 0.
                        if ((dynamic_weight.getText().toString().trim().equals(".")) || (dynamic_weight.getText().toString().trim().equals("")) || (dynamic_weight.getText().toString().trim().equals(null))) {
                            weight = "0.";
                            defaultrate_popup = "0";
                            value = 1.0;
                        } else {
                            weight = dynamic_weight.getText().toString().trim();

                        }

                        // For example, weight "0.25", quantity 2 and base rate 200 show 100.00.
                        // selectedrate becomes "50.0", the rate for one unit of that weight, and
                        // defaultrate_popup takes the same value.
                        value = Double.parseDouble(weight);
                        number_count = Integer.parseInt(editcount.getText().toString().trim());
                        rateText.setText(String.format("%.2f", (((value) * (number_count)) * base_rate1)));
                        selectedrate = String.valueOf((value) * base_rate1);
                        defaultrate_popup = selectedrate;
                    }
                }
            });
            // weight keeps its value from earlier dialogs, so this check resets the rate to zero
            // only when that value is empty or "0.".
            if (weight.equals("") || weight.equals("0.")) {

                defaultrate_popup = "0";

            }
        } else {
            // Non-Loose items do not use a weight, so the field is disabled and hidden; its text
            // stays empty.
            dynamic_weight.setFocusable(false);
            dynamic_weight.setEnabled(false);
            dynamicweight_linear.setVisibility(View.GONE);
        }

        // "N" hides manual rate entry, "Y" enables it, and any other value leaves the field's
        // layout state unchanged.
        if (temp_manual.equals("N")) {
            dynamic_rate.setFocusable(false);
            dynamic_rate.setEnabled(false);
            dynamicrate_linear.setVisibility(View.GONE);
        } else if (temp_manual.equals("Y")) {
            dynamic_rate.setFocusable(true);
            dynamic_rate.setEnabled(true);
            dynamicrate_linear.setVisibility(View.VISIBLE);
            // A typed rate replaces selectedrate directly. For example, "12.5" with quantity 4
            // shows 50.00.
            dynamic_rate.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    if (dynamic_rate.getText().toString().trim().equals("")) {
                        rateText.setText("");
                    } else {
                        String rate;
                        if (dynamic_rate.getText().toString().trim().equals(".")) {
                            rate = "0.";
                        } else {
                            rate = dynamic_rate.getText().toString().trim();
                        }
                        Double value = Double.parseDouble(rate);
                        int number_count = Integer.parseInt(editcount.getText().toString().trim());
                        rateText.setText(String.format("%.2f", (value) * (number_count)));
                        selectedrate = dynamic_rate.getText().toString().trim();
                        defaultrate_popup = selectedrate;
                    }
                }
            });
        }

        // The preference tasks set pref_id to a single empty string when the item has no
        // preferences, which hides the picker here.
        if ((pref_id[0].equals("")) || (pref_id.equals("null"))) {
            spinner_pref_linear.setVisibility(View.GONE);
        } else {
            spinner_pref_linear.setVisibility(View.VISIBLE);
            spinner_pref_linear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each open builds a fresh checklist from pref_name with every box unchecked,
                    // so ticks from an earlier open are not restored.
                    final Dialog dialog = dialog_class.listview_with_button_counter(getActivity());
                    TextView hed = (TextView) dialog.findViewById(R.id.textView1);
                    hed.setText(R.string.select_pref);
                    ListView category_list = (ListView) dialog.findViewById(R.id.combine_list);
                    checkBox_combines = new ArrayList<CheckBox_Combine>();
                    for (int i = 0; i < pref_name.length; i++) {
                        CheckBox_Combine fl = new CheckBox_Combine(pref_name[i], pref_id[i], false);
                        checkBox_combines.add(fl);

                    }
                    combineAdapter = new CombineAdapter(getActivity(), R.layout.combine_bill_child_list, checkBox_combines);
                    category_list.setAdapter(combineAdapter);


                    dialog.findViewById(R.id.combine).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dropselectedtext = "";
                            droptextselectedid = "";
                            int count = 0;
                            // For each checked entry, the id is found by matching its display name
                            // against pref_name, and the first match wins.
                            for (CheckBox_Combine p : combineAdapter.getBox()) {
                                if (p.aBoolean == true) {
                                    count += 1;
                                    for (int i = 0; i < pref_name.length; i++) {
                                        if (p.table_number.equals(pref_name[i])) {
                                            // Ids are joined with commas and names are each
                                            // followed by a comma. For example, ticking P1 (id 3)
                                            // and P2 (id 7) gives "3,7" and "P1,P2,".
                                            droptextselectedid = droptextselectedid.equals("") ? pref_id[i] : droptextselectedid.concat(",").concat(pref_id[i]);
                                            break;
                                        }
                                    }
                                    if (dropselectedtext.equals("")) {
                                        dropselectedtext = p.table_number.concat(",");
                                    } else {
                                        dropselectedtext = dropselectedtext.concat(p.table_number).concat(",");
                                    }

                                }

                            }


                            // With nothing ticked the text and the label are reset, so confirm
                            // stores an empty preference text.
                            if ((dropselectedtext.equals("")) || (dropselectedtext == null)) {
                                preftext.setText("");
                                prefernce.setText(R.string.select_pref);

                            } else {
                                prefernce.setText(count + " Selected");
                                preftext.setText(dropselectedtext);
                                // The visible preftext keeps the plain names; only the stored
                                // dropselectedtext has spaces and line breaks turned into
                                // underscores. Confirm reads preftext and does its own replacing.
                                String pr = dropselectedtext.replace("\n", "_").replace(" ", "_");
                                dropselectedtext = pr;
                            }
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

        // Same rules as decrement(): the quantity never goes below 1 and the total follows the
        // current rate and weight.
        LinearLayout decrement = (LinearLayout) dialog1.findViewById(R.id.decrement);
        decrement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                number_count = Integer.parseInt(editcount.getText().toString().trim());
                number_count--;
                if (number_count < 1) {
                    number_count = 1;
                    errmsg.setText(R.string.qty_shld_1);
                    errmsg.setVisibility(View.VISIBLE);
                    editcount.setText("" + number_count);
                    if (!(selectedrate.equals(""))) {
                        if (tempunit_type.equals("Loose")) {
                            rateText.setText(String.format("%.2f", (((value) * (number_count)) * base_rate1)));
                        } else {
                            rateText.setText(String.format("%.2f", (Float.parseFloat(selectedrate))));
                        }

                    }
                } else {
                    editcount.setText("" + number_count);
                    if (!(selectedrate.equals(""))) {
                        if (tempunit_type.equals("Loose")) {
                            rateText.setText(String.format("%.2f", (((value) * (number_count)) * base_rate1)));
                        } else {
                            rateText.setText(String.format("%.2f", (number_count * Float.parseFloat(selectedrate))));
                        }
                        errmsg.setVisibility(View.GONE);
                    }
                }


            }
        });
        // Same calculation as increment(): quantity plus one, then the total for Loose or per-unit
        // rates.
        LinearLayout increment = (LinearLayout) dialog1.findViewById(R.id.increment);
        increment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                errmsg.setVisibility(View.GONE);
                number_count = Integer.parseInt(editcount.getText().toString().trim());
                number_count++;
                editcount.setText("" + number_count);
                if (!(selectedrate.equals(""))) {
                    if (tempunit_type.equals("Loose")) {
                        rateText.setText(String.format("%.2f", (((value) * (number_count)) * base_rate1)));
                    } else {
                        rateText.setText(String.format("%.2f", (number_count * Float.parseFloat(selectedrate))));
                    }

                }
            }
        });


        // A vibration marks the start of the long-press auto-repeat.
        final Vibrator vibe = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        // Returning false means the long press is not consumed, so releasing the button can also
        // fire the single-step click.
        increment.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                vibe.vibrate(80);
                mAutoIncrement = true;
                repeatUpdateHandler.post(new RptUpdater());
                return false;
            }
        });

        // Lifting or cancelling the touch clears the flag, and the next RptUpdater run then stops
        // posting. Returning false leaves click and long-press handling intact.
        increment.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if ((event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) && mAutoIncrement) {
                    mAutoIncrement = false;
                }
                return false;
            }
        });


        decrement.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                vibe.vibrate(80);
                mAutoDecrement = true;
                repeatUpdateHandler.post(new RptUpdater());
                return false;

            }
        });

        decrement.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if ((event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) && mAutoDecrement) {
                    mAutoDecrement = false;
                }
                return false;
            }
        });


        // A local container inside the dialog; it is not the fragment's main-category field of the
        // same name.
        LinearLayout dynamic_layout = (LinearLayout) dialog1.findViewById(R.id.dynamic_layout);
        dynamic_layout.removeAllViews();
        LinearLayout rlparent[] = new LinearLayout[1];
        HorizontalScrollView svhorizontal[] = new HorizontalScrollView[1];
        LinearLayout rlhorchairview[] = new LinearLayout[1];
        for (int i = 0; i < 1; i++) {
            float scale = getResources().getDisplayMetrics().density;
            int px = (int) (1 * scale + 0.5f);
            LinearLayout.LayoutParams horizontalqtyparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            LinearLayout.LayoutParams mainparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            LinearLayout.LayoutParams scrollparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            scrollparams.gravity = Gravity.CENTER_VERTICAL;
            scrollparams.weight = 0.9f;
            // Option buttons are 50 pixels high, or 80 on normal-size screens as set further down.
            LinearLayout.LayoutParams quantityparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 50);
            quantityparams.gravity = Gravity.CENTER_VERTICAL;
            quantityparams.setMargins(0, 5, 5, 5);

            // The array is sized by item_portion and the loop runs over rate; each rate task fills
            // both with the same row count.
            final TextView[] bttnquantity = new TextView[item_portion.length];
            rlparent[i] = new LinearLayout(getActivity());
            rlparent[i].setOrientation(LinearLayout.VERTICAL);
            rlparent[i].setLayoutParams(mainparams);
            rlparent[i].setId(i + 10000);
            rlparent[i].setPadding(0, 10, 10, 10);
            dynamic_layout.addView(rlparent[i]);

            svhorizontal[i] = new HorizontalScrollView(getActivity());
            svhorizontal[i].setLayoutParams(scrollparams);
            svhorizontal[i].setHorizontalScrollBarEnabled(false);
            rlparent[i].addView(svhorizontal[i]);

            rlhorchairview[i] = new LinearLayout(getActivity());
            rlhorchairview[i].setLayoutParams(horizontalqtyparams);
            rlhorchairview[i].setTag("HorScrollVw");
            svhorizontal[i].addView(rlhorchairview[i]);
            int k = 1;


            for (int j = 0; j < rate.length; j++) {
                bttnquantity[j] = new TextView(getActivity());
                bttnquantity[j].setLayoutParams(quantityparams);
                bttnquantity[j].setGravity(Gravity.CENTER);
                bttnquantity[j].setBackgroundResource(R.drawable.default_bg_counter_popup);
                bttnquantity[j].setTextAppearance(getActivity(), android.R.style.TextAppearance_Medium);
                // Packet buttons show the packet name and carry the unit id; every other type
                // shows the portion or base-unit label and carries item_portion_id.
                if (tempunit_type.equals("Packet")) {
                    bttnquantity[j].setText(item_packet[j]);
                    bttnquantity[j].setTag(item_unit_id[j]);
                } else {
                    bttnquantity[j].setText(item_portion[j]);
                    bttnquantity[j].setTag(item_portion_id[j]);
                }

                bttnquantity[j].setPadding(20, 0, 20, 0);
                bttnquantity[j].setTextColor(Color.parseColor("#242424"));
                bttnquantity[j].setId((int) j);
                // Normal-size screens get taller buttons with smaller text.
                if ((getResources().getConfiguration().screenLayout &
                        Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
                    quantityparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 80);
                    bttnquantity[j].setLayoutParams(quantityparams);
                    bttnquantity[j].setTextAppearance(getActivity(), android.R.style.TextAppearance_Small);
                } else {
                    bttnquantity[j].setTextAppearance(getActivity(), android.R.style.TextAppearance_Medium);

                }
                rlhorchairview[i].addView(bttnquantity[j]);

                k += 1;

                // Only index 0 is marked Y by the rate tasks, so the first row is pre-selected and
                // its rate is applied when the dialog opens.
                if (defaultportion[j].equals("Y")) {
                    bttnquantity[j].setBackgroundResource(R.drawable.portionselected_counter);
                    bttnquantity[j].setTextColor(Color.WHITE);
                    bttnquantity[j].setPadding(20, 0, 20, 0);
                    if (tempunit_type.equals("Packet")) {
                        portionid_selected = null;
                        selected_item_unit_id = item_unit_id[j];
                        // menu_unit_weight now holds the packet rows written by
                        // PacketItem_Details, so index j matches this button.
                        value = Double.parseDouble(menu_unit_weight[j]);
                        Log.e("value2",String.valueOf(value));
                    } else {
                        portionid_selected = item_portion_id[j];

                    }
                    selectedrate = rate[j];
                    Float aFloat = Float.parseFloat(selectedrate);
                    // A zero rate sets defaultrate_popup to "1" so the confirm check passes. For
                    // example, rate "0.00" can still be ordered at 0.
                    if (aFloat == 0.00) {

                        defaultrate_popup = "1";

                    } else {
                        defaultrate_popup = rate[j];

                    }
                    // The single-unit rate is shown without multiplying by the quantity.
                    rateText.setText(String.format("%.2f", Float.parseFloat(rate[j])));
                }

                bttnquantity[j].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Every option is reset before the tapped one is highlighted, keeping one
                        // selection.
                        for (int p = 0; p < item_portion.length; p++) {

                            bttnquantity[p].setBackgroundResource(R.drawable.default_bg_counter_popup);
                            bttnquantity[p].setTextColor(Color.parseColor("#242424"));
                            bttnquantity[p].setPadding(20, 0, 20, 0);

                        }
                        int id = v.getId();
                        bttnquantity[id].setBackgroundResource(R.drawable.portionselected_counter);
                        bttnquantity[id].setTextColor(Color.WHITE);
                        bttnquantity[id].setPadding(20, 0, 20, 0);
                        // Packet sets the unit id, weight and rate. Loose clears both ids and
                        // keeps the weight-based selectedrate. Portion sets the portion id and its
                        // rate.
                        if (tempunit_type.equals("Packet")) {
                            portionid_selected = null;
                            selected_item_unit_id = v.getTag().toString().trim();
                            value = Double.parseDouble(menu_unit_weight[id]);
                            Log.e("value3",String.valueOf(value));

                            selectedrate = rate[id];

                        } else if (tempunit_type.equals("Loose")) {
                            portionid_selected = null;
                            selected_item_unit_id = null;

                        } else {

                            portionid_selected = v.getTag().toString().trim();
                            selectedrate = rate[id];

                        }


                        // defaultrate_popup takes the row rate for every type, including Loose.
                        defaultrate_popup = rate[id];
                        int number = Integer.parseInt(editcount.getText().toString().trim());
                        // For example, quantity 3 and rate "40" show 120.00. For Loose the
                        // per-weight selectedrate is used here.
                        rateText.setText(String.format("%.2f", number * Float.parseFloat(selectedrate)));


                    }
                });


            }
        }


        // Validates and saves the dialog. A zero defaultrate_popup blocks saving with a weight or
        // rate message. Otherwise the Loose path or the portion/packet path builds the row.
        LinearLayout dineinButton = (LinearLayout) dialog1.findViewById(R.id.dinein);
        dineinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Log.e("defaultrate_popup", defaultrate_popup);
                // The message depends on the weight field: an empty weight gets the weight
                // message, and anything else gets the rate-must-be-positive message.
                if (Float.parseFloat(defaultrate_popup) == 0.00) {

                    if ((dynamic_weight.getText().toString().trim().equals(".")) || (dynamic_weight.getText().toString().trim().equals("")) || (dynamic_weight.getText().toString().trim().equals(null))) {
                        errmsg.setVisibility(View.VISIBLE);
                        errmsg.setText(R.string.weight_cant_be_empty);
                    } else {
                        errmsg.setVisibility(View.VISIBLE);
                        errmsg.setText(R.string.rate_greater_zero);
                    }
                } else {


                    if (tempunit_type.equals("Loose")) {
                        if ((dynamic_weight.getText().toString().trim().equals(".")) || (dynamic_weight.getText().toString().trim().equals("")) || (dynamic_weight.getText().toString().trim().equals(null))) {
                            errmsg.setVisibility(View.VISIBLE);
                            errmsg.setText(R.string.weight_cant_be_empty);
                        } else {


                            // Loose rows carry no portion id; the weight and base rate go into the
                            // unit weight and base rate columns.
                            portionid_selected = null;
                            final String type = "Dinein";
                            quantity = editcount.getText().toString().trim();


                            if ((quantity.equals("")) || (quantity.equals(null))) {
                                errmsg.setVisibility(View.VISIBLE);
                                errmsg.setText(R.string.qty_min_one);
                            } else {
                                errmsg.setVisibility(View.GONE);
                                // A quantity of 0 is rejected with the same message as an empty
                                // one.
                                int c = Integer.parseInt(quantity);
                                if ((c == 0) || (quantity.equals("")) || (quantity.equals(null))) {
                                    errmsg.setVisibility(View.VISIBLE);
                                    errmsg.setText(R.string.qty_min_one);
                                } else {
                                    textselectedpref = preftext.getText().toString().trim();
                                    String pref = textselectedpref;
                                    // Spaces and line breaks become underscores, and single quotes
                                    // are doubled so the text fits inside the quoted SQL literal.
                                    String pr = pref.replace("\n", "_").replace(" ", "_").replace("'", "''");
                                    textselectedpref = pr;
                                    dynamicratelocal = "N";
                                    String orderfrom = "Android_Interface";

                                    // On this path an empty preference id becomes "0", so the
                                    // insert below that includes the preference column is used.
                                    if ((droptextselectedid.equals("")) || (droptextselectedid.equals(null))) {
                                        droptextselectedid = "0";
                                    }

                                    try {
                                        sqliteClass.open();
                                        String sql3 = "select * from tbl_counter_ordernumber";
                                        Cursor cursor6 = sqliteClass.getterClass(sql3);
                                        // Reuses the stored temporary order number when it has a
                                        // value. Otherwise a new one such as "TEMP-48213" is drawn
                                        // from 0 to 999999999 and inserted, so that later cart
                                        // reads can find it.
                                        if (cursor6.getCount() > 0) {
                                            if ((cursor6.getString(cursor6.getColumnIndex("temp_ordernumber"))).equals("") || (cursor6.getString(cursor6.getColumnIndex("temp_ordernumber"))).equals("null") || (cursor6.getString(cursor6.getColumnIndex("temp_ordernumber"))) == null) {
                                                Random t = new Random();
                                                temp_orderid = "TEMP-" + t.nextInt(1000000000);
                                                String inse = "insert into tbl_counter_ordernumber (temp_ordernumber) values ('" + temp_orderid + "')";
                                                sqliteClass.setterValues(inse);
                                            } else {
                                                temp_orderid = cursor6.getString(cursor6.getColumnIndex("temp_ordernumber"));
                                            }
                                        } else if (cursor6.getCount() == 0) {
                                            Random t = new Random();
                                            temp_orderid = "TEMP-" + t.nextInt(1000000000);
                                            String inse = "insert into tbl_counter_ordernumber (temp_ordernumber) values ('" + temp_orderid + "')";
                                            sqliteClass.setterValues(inse);
                                        }

                                        // An existing Added Dinein row matches on menu, order,
                                        // portion and rate. Because of the join on
                                        // tbl_portionmaster, only rows whose portion exists there
                                        // can match.
                                        String check = "select t.*,p.pm_portionname from tbl_counter_order t,tbl_portionmaster p where  t.ter_portion = p.pm_id and t.ter_menuid = '" + menu_id + "' and t.ter_orderno = '" + temp_orderid + "' and t.ter_portion = '" + portionid_selected + "' and t.ter_status = 'Added' and t.ter_type = '" + type + "' and t.ter_rate='" + selectedrate + "'";
                                        Cursor cursor = sqliteClass.getterClass(check);
                                        if (cursor.getCount() == 0) {

                                            String insert;
                                            if (!(droptextselectedid.equals("")) && droptextselectedid != null) {
                                                // Loose inserts store the weight in ter_unit_weight
                                                // and base_rate1 in ter_base_rate; the unit id is
                                                // written as the text null.
                                                insert = "INSERT INTO tbl_counter_order(ter_orderno,ter_branchid, ter_menuid, ter_portion, ter_rate, ter_qty, ter_status, ter_preference, ter_preferencetext, ter_orderfrom, ter_entrydate, ter_entrytime, ter_entryuser, ter_esttime, ter_staff, ter_type, ter_flag,ter_rate_type,ter_unit_type,ter_unit_weight,ter_unit_id,ter_base_unit_id,ter_base_rate)VALUES ('" + temp_orderid + "','" + branch_id + "','" + menu_id + "','" + portionid_selected + "','" + selectedrate + "','" + quantity + "','Added','" + droptextselectedid + "','" + textselectedpref + "','" + orderfrom + "','" + currentDate + "','" + currentTime + "','" + user_name + "','" + est_time + "','" + staff_id + "','" + type + "','N','" + ratetype + "','" + tempunit_type + "','" + value + "','" + null + "','" + item_baseunit_id + "','"+ base_rate1+"')";

                                            } else {
                                                insert = "INSERT INTO tbl_counter_order(ter_orderno,ter_branchid, ter_menuid, ter_portion, ter_rate, ter_qty, ter_status, ter_preferencetext, ter_orderfrom, ter_entrydate, ter_entrytime, ter_entryuser, ter_esttime, ter_staff, ter_type, ter_flag,ter_rate_type,ter_unit_type,ter_unit_weight,ter_unit_id,ter_base_unit_id,ter_base_rate)VALUES ('" + temp_orderid + "','" + branch_id + "','" + menu_id + "','" + portionid_selected + "','" + selectedrate + "','" + quantity + "','Added','" + textselectedpref + "','" + orderfrom + "','" + currentDate + "','" + currentTime + "','" + user_name + "','" + est_time + "','" + staff_id + "','" + type + "','N','" + ratetype + "','" + tempunit_type + "','" + value + "','" + null + "','" + item_baseunit_id +"','" + base_rate1+"')";

                                            }
                                            sqliteClass.setterValues(insert);
                                            dialog1.cancel();
                                            getCartCount();
                                            Toast.makeText(getActivity(), "Item inserted", Toast.LENGTH_SHORT).show();
                                        } else {

                                            // On a match the quantities are added together; for
                                            // example, 2 already in the cart plus 3 gives 5. The
                                            // row id and order number from the match limit the
                                            // update to that one row.
                                            String temp1 = (cursor.getString(cursor.getColumnIndex("pm_portionname")));

                                            Toast.makeText(getActivity(), "Item with " + temp1 + " already exists", Toast.LENGTH_SHORT).show();
                                            String sl = cursor.getString(cursor.getColumnIndex("id"));
                                            String ordernum = cursor.getString(cursor.getColumnIndex("ter_orderno"));
                                            String qty = cursor.getString(cursor.getColumnIndex("ter_qty"));
                                            int h = Integer.parseInt(qty) + Integer.parseInt(quantity);
                                            String up = "update tbl_counter_order set ter_qty='" + h + "' where id='" + sl + "' and ter_orderno='" + ordernum + "'";
                                            sqliteClass.setterValues(up);
                                            dialog1.cancel();
                                            getCartCount();
                                            Toast.makeText(getActivity(), "Item inserted", Toast.LENGTH_SHORT).show();
                                        }


                                    } catch (Exception e2) {

                                    }
                                }
                            }
                        }

                    } else {
                        // flag becomes false when the required choice is still missing: a unit id
                        // for Packet, a portion id otherwise.
                        boolean flag = true;
                        if (tempunit_type.equals("Packet")) {
                            portionid_selected = null;
                            if ((selected_item_unit_id.equals("empty"))) {
                                errmsg.setVisibility(View.VISIBLE);
                                errmsg.setText(R.string.select_portion);
                                flag = false;
                            }

                        } else {

                            // Portion items have no unit ids, so both are cleared before saving.
                            selected_item_unit_id = null;
                            item_unit_id = null;

                            if ((portionid_selected.equals("empty"))) {
                                errmsg.setVisibility(View.VISIBLE);
                                errmsg.setText(R.string.select_portion);
                                flag = false;
                            }

                        }
                        if (flag == true) {
                            final String type = "Dinein";

                            quantity = editcount.getText().toString().trim();

                            if ((quantity.equals("")) || (quantity.equals(null))) {
                                errmsg.setVisibility(View.VISIBLE);
                                errmsg.setText(R.string.qty_min_one);
                            } else {
                                int c = Integer.parseInt(quantity);
                                if ((c == 0) || (quantity.equals("")) || (quantity.equals(null))) {
                                    errmsg.setVisibility(View.VISIBLE);
                                    errmsg.setText(R.string.qty_min_one);
                                } else {
                                    // Preference text is prepared the same way as on the Loose
                                    // path. Here an empty droptextselectedid picks the insert
                                    // without the ter_preference column.
                                    textselectedpref = preftext.getText().toString().trim();
                                    String pref = textselectedpref;
                                    String prp = pref.replace("\n", "_").replace(" ", "_").replace("'", "''");
                                    textselectedpref = prp;

                                    String orderfrom = "Android_Interface";
                                    try {
                                        sqliteClass.open();
                                        String sql3 = "select * from tbl_counter_ordernumber";
                                        Cursor cursor6 = sqliteClass.getterClass(sql3);
                                        if (cursor6.getCount() > 0) {
                                            if ((cursor6.getString(cursor6.getColumnIndex("temp_ordernumber"))).equals("") || (cursor6.getString(cursor6.getColumnIndex("temp_ordernumber"))).equals("null") || (cursor6.getString(cursor6.getColumnIndex("temp_ordernumber"))) == null) {
                                                Random t = new Random();
                                                temp_orderid = "TEMP-" + t.nextInt(1000000000);
                                                String inse = "insert into tbl_counter_ordernumber (temp_ordernumber) values ('" + temp_orderid + "')";
                                                sqliteClass.setterValues(inse);
                                            } else {
                                                temp_orderid = cursor6.getString(cursor6.getColumnIndex("temp_ordernumber"));
                                            }
                                        } else if (cursor6.getCount() == 0) {
                                            Random t = new Random();
                                            temp_orderid = "TEMP-" + t.nextInt(1000000000);
                                            String inse = "insert into tbl_counter_ordernumber (temp_ordernumber) values ('" + temp_orderid + "')";
                                            sqliteClass.setterValues(inse);

                                        }
                                        // Portion rows are saved with an empty unit type and a
                                        // weight of 0, while Packet rows keep their unit weight
                                        // and unit id.
                                        if (tempunit_type.equals("Packet")) {
                                            portionid_selected = null;

                                        } else {
                                            item_unit_id = null;
                                            tempunit_type = "";
                                            selected_item_unit_id = null;
                                            value = 0.00;
                                        }

                                        item_baseunit_id = null;
                                        // With manual entry the typed rate replaces the selected
                                        // one, and its single quotes are doubled before use in
                                        // SQL.
                                        if (temp_manual.equals("Y")) {
                                            selectedrate = dynamic_rate.getText().toString().trim();

                                            dynamicratelocal = "Y";

                                            // An empty typed rate stops the save with the
                                            // rate-required message.
                                            if (!(selectedrate.equals("")) && !(selectedrate == null)) {

                                                String enteredRate = selectedrate.replace("'", "''");
                                                String check = "select t.*,p.pm_portionname from tbl_counter_order t,tbl_portionmaster p where  t.ter_portion = p.pm_id and t.ter_menuid = '" + menu_id + "' and t.ter_orderno = '" + temp_orderid + "' and t.ter_portion = '" + portionid_selected + "' and t.ter_status = 'Added' and t.ter_type = '" + type + "' and t.ter_rate='" + enteredRate + "'";
                                                Cursor cursor = sqliteClass.getterClass(check);
                                                if (cursor.getCount() == 0) {
                                                    String insert;
                                                    if (!(droptextselectedid.equals("")) && droptextselectedid != null) {
                                                        insert = "INSERT INTO tbl_counter_order(ter_orderno,ter_branchid, ter_menuid, ter_portion, ter_rate, ter_qty, ter_status, ter_preference, ter_preferencetext, ter_orderfrom, ter_entrydate, ter_entrytime, ter_entryuser, ter_esttime, ter_staff, ter_type, ter_flag,ter_rate_type,ter_unit_type,ter_unit_weight,ter_unit_id,ter_base_unit_id,ter_base_rate)VALUES ('" + temp_orderid + "','" + branch_id + "','" + menu_id + "','" + portionid_selected + "','" + enteredRate + "','" + quantity + "','Added','" + droptextselectedid + "','" + textselectedpref + "','" + orderfrom + "','" + currentDate + "','" + currentTime + "','" + user_name + "','" + est_time + "','" + staff_id + "','" + type + "','N','" + ratetype + "','" + tempunit_type + "','" + value + "','" + selected_item_unit_id + "','" + item_baseunit_id + "','" + null + "')";

                                                    } else {
                                                        insert = "INSERT INTO tbl_counter_order(ter_orderno,ter_branchid, ter_menuid, ter_portion, ter_rate, ter_qty, ter_status, ter_preferencetext, ter_orderfrom, ter_entrydate, ter_entrytime, ter_entryuser, ter_esttime, ter_staff, ter_type, ter_flag,ter_rate_type,ter_unit_type,ter_unit_weight,ter_unit_id,ter_base_unit_id,ter_base_rate)VALUES ('" + temp_orderid + "','" + branch_id + "','" + menu_id + "','" + portionid_selected + "','" + enteredRate + "','" + quantity + "','Added','" + textselectedpref + "','" + orderfrom + "','" + currentDate + "','" + currentTime + "','" + user_name + "','" + est_time + "','" + staff_id + "','" + type + "','N','" + ratetype + "','" + tempunit_type + "','" + value + "','" + selected_item_unit_id + "','" + item_baseunit_id + "','" + null + "')";

                                                    }
                                                    sqliteClass.setterValues(insert);
                                                    dialog1.cancel();
                                                    getCartCount();
                                                    Toast.makeText(getActivity(), "Item inserted", Toast.LENGTH_SHORT).show();
                                                } else {
                                                    String temp1 = (cursor.getString(cursor.getColumnIndex("pm_portionname")));

                                                    Toast.makeText(getActivity(), "Item with " + temp1 + " already exists", Toast.LENGTH_SHORT).show();

                                                    String sl = cursor.getString(cursor.getColumnIndex("id"));
                                                    String ordernum = cursor.getString(cursor.getColumnIndex("ter_orderno"));
                                                    String qty = cursor.getString(cursor.getColumnIndex("ter_qty"));
                                                    int h = Integer.parseInt(qty) + Integer.parseInt(quantity);
                                                    String up = "update tbl_counter_order set ter_qty='" + h + "' where id='" + sl + "' and ter_orderno='" + ordernum + "'";
                                                    sqliteClass.setterValues(up);
                                                    dialog1.cancel();
                                                    getCartCount();
                                                    Toast.makeText(getActivity(), "Item inserted", Toast.LENGTH_SHORT).show();
                                                }

                                            } else {

                                                errmsg.setVisibility(View.VISIBLE);
                                                errmsg.setText(R.string.rate_cant_be_empty);

                                            }
                                        } else if (temp_manual.equals("N")) {

                                            // Without manual entry the rate chosen from the option
                                            // buttons is saved.
                                            dynamicratelocal = "N";

                                            String check = "select t.*,p.pm_portionname from tbl_counter_order t,tbl_portionmaster p where  t.ter_portion = p.pm_id and t.ter_menuid = '" + menu_id + "' and t.ter_orderno = '" + temp_orderid + "' and t.ter_portion = '" + portionid_selected + "' and t.ter_status = 'Added' and t.ter_type = '" + type + "' and t.ter_rate='" + selectedrate + "'";
                                            Cursor cursor = sqliteClass.getterClass(check);
                                            if (cursor.getCount() == 0) {
                                                String insert;
                                                if (!(droptextselectedid.equals("")) && droptextselectedid != null) {
                                                    insert = "INSERT INTO tbl_counter_order(ter_orderno,ter_branchid, ter_menuid, ter_portion, ter_rate, ter_qty, ter_status, ter_preference, ter_preferencetext, ter_orderfrom, ter_entrydate, ter_entrytime, ter_entryuser, ter_esttime, ter_staff, ter_type, ter_flag,ter_rate_type,ter_unit_type,ter_unit_weight,ter_unit_id,ter_base_unit_id,ter_base_rate)VALUES ('" + temp_orderid + "','" + branch_id + "','" + menu_id + "','" + portionid_selected + "','" + selectedrate + "','" + quantity + "','Added','" + droptextselectedid + "','" + textselectedpref + "','" + orderfrom + "','" + currentDate + "','" + currentTime + "','" + user_name + "','" + est_time + "','" + staff_id + "','" + type + "','N','" + ratetype + "','" + tempunit_type + "','" + value + "','" + selected_item_unit_id + "','" + item_baseunit_id + "','" + null + "')";

                                                } else {
                                                    insert = "INSERT INTO tbl_counter_order(ter_orderno,ter_branchid, ter_menuid, ter_portion, ter_rate, ter_qty, ter_status, ter_preferencetext, ter_orderfrom, ter_entrydate, ter_entrytime, ter_entryuser, ter_esttime, ter_staff, ter_type, ter_flag,ter_rate_type,ter_unit_type,ter_unit_weight,ter_unit_id,ter_base_unit_id,ter_base_rate)VALUES ('" + temp_orderid + "','" + branch_id + "','" + menu_id + "','" + portionid_selected + "','" + selectedrate + "','" + quantity + "','Added','" + textselectedpref + "','" + orderfrom + "','" + currentDate + "','" + currentTime + "','" + user_name + "','" + est_time + "','" + staff_id + "','" + type + "','N','" + ratetype + "','" + tempunit_type + "','" + value + "','" + selected_item_unit_id + "','" + item_baseunit_id + "','" + null + "')";

                                                }
                                                sqliteClass.setterValues(insert);
                                                dialog1.cancel();
                                                getCartCount();
                                                Toast.makeText(getActivity(), "Item inserted", Toast.LENGTH_SHORT).show();
                                            } else {
                                                // Same merge as the other paths: the new quantity is
                                                // added to the matching row's ter_qty.
                                                String sl = cursor.getString(cursor.getColumnIndex("id"));
                                                String ordernum = cursor.getString(cursor.getColumnIndex("ter_orderno"));
                                                String qty = cursor.getString(cursor.getColumnIndex("ter_qty"));
                                                int h = Integer.parseInt(qty) + Integer.parseInt(quantity);
                                                String up = "update tbl_counter_order set ter_qty='" + h + "' where id='" + sl + "' and ter_orderno='" + ordernum + "'";
                                                sqliteClass.setterValues(up);
                                                dialog1.cancel();
                                                getCartCount();
                                                Toast.makeText(getActivity(), "Item inserted", Toast.LENGTH_SHORT).show();
                                            }

                                            sqliteClass.close();
                                        }

                                    } catch (Exception e2) {

                                    }
                                }
                            }
                        }
                    }
                }
            }
        });

    }

    /**
     * Inflates the menu, hides the cart action and shows search and hold. Hold swaps this fragment
     * for the held-items screen in the same frame, and search opens the item search activity.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        inflater.inflate(R.menu.main_category_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
        View count = menu.findItem(R.id.cartpage).getActionView();
        count.findViewById(R.id.cart).setVisibility(View.GONE);
        count.findViewById(R.id.search).setVisibility(View.VISIBLE);
        count.findViewById(R.id.hold).setVisibility(View.VISIBLE);
        count.findViewById(R.id.hold).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment fragment = new Counter_Hold_Items();
                mFragmentManager = getActivity().getSupportFragmentManager();
                mFragmentTransaction = mFragmentManager.beginTransaction();
                // replace removes this fragment from counter_sales_frame, so returning to the menu
                // creates it again.
                mFragmentTransaction.replace(R.id.counter_sales_frame, fragment).commit();
            }
        });
        count.findViewById(R.id.search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), Counter_All_Item_Search.class);
                startActivity(intent);
            }
        });


    }


    /**
     * First step of the Portion chain. It loads the item's preference names and ids into pref_name
     * and pref_id, then starts Item_Details, which loads the rates and opens the dialog.
     */
    class PortionDetails extends AsyncTask<String, String, String> {


        @Override
        protected String doInBackground(String... params) {
            String ret = null;
            try {
                sqliteClass.open();
                // Preferences come from the menu-to-preference link table for temp_id, joined to
                // the preference master table for names.
                String preference = "SELECT pmr_id,pmr_name FROM tbl_menuprefmaster LEFT JOIN tbl_preferencemaster ON mpr_prefeernce = pmr_id WHERE mpr_menuid = '" + temp_id + "'";
                Cursor cursor = sqliteClass.getterClass(preference);
                if (cursor.getCount() == 0) {
                    ret = "no";
                } else {

                    ret = "yes";
                    pref_name = new String[cursor.getCount()];
                    pref_id = new String[cursor.getCount()];
                    for (int i = 0; i < cursor.getCount(); i++) {
                        pref_id[i] = cursor.getString(cursor.getColumnIndex("pmr_id"));
                        pref_name[i] = cursor.getString(cursor.getColumnIndex("pmr_name"));
                        cursor.moveToNext();
                    }

                }
            } catch (Exception e) {

            }
            return ret;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // With no preferences, pref_id becomes a single empty string; get_DynamicData hides
            // the preference picker on that value.
            if (s.equals("no")) {
                pref_id = new String[]{""};
            }


            // Started from onPostExecute so the rate lookup begins only after the preferences are
            // stored.
            new Item_Details().execute();
        }
    }

    /**
     * Loose version of the preference step. It runs the same query, closes the cursor, and then
     * starts ItemLoose_Details.
     */
    class LoooseDetails extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... strings) {
            String ret = null;
            try {
                sqliteClass.open();
                String preference = "SELECT pmr_id,pmr_name FROM tbl_menuprefmaster LEFT JOIN tbl_preferencemaster ON mpr_prefeernce = pmr_id WHERE mpr_menuid = '" + temp_id + "'";
                Cursor cursor = sqliteClass.getterClass(preference);
                if (cursor.getCount() == 0) {
                    ret = "no";
                    cursor.close();
                } else {
                    ret = "yes";
                    pref_name = new String[cursor.getCount()];
                    pref_id = new String[cursor.getCount()];
                    for (int i = 0; i < cursor.getCount(); i++) {
                        pref_id[i] = cursor.getString(cursor.getColumnIndex("pmr_id"));
                        pref_name[i] = cursor.getString(cursor.getColumnIndex("pmr_name"));
                        cursor.moveToNext();
                    }
                    cursor.close();
                }
            } catch (Exception e) {

            }
            return ret;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (s.equals("no")) {
                pref_id = new String[]{""};
            }
            new ItemLoose_Details().execute();
        }
    }

    /**
     * Packet version of the preference step; it starts PacketItem_Details once the preferences are
     * stored.
     */
    class PacketDetails extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... strings) {
            String ret = null;
            try {
                sqliteClass.open();
                String preference = "SELECT pmr_id,pmr_name FROM tbl_menuprefmaster LEFT JOIN tbl_preferencemaster ON mpr_prefeernce = pmr_id WHERE mpr_menuid = '" + temp_id + "'";
                Cursor cursor = sqliteClass.getterClass(preference);
                if (cursor.getCount() == 0) {
                    ret = "no";
                    cursor.close();

                } else {
                    ret = "yes";
                    pref_name = new String[cursor.getCount()];
                    pref_id = new String[cursor.getCount()];
                    for (int i = 0; i < cursor.getCount(); i++) {
                        pref_id[i] = cursor.getString(cursor.getColumnIndex("pmr_id"));
                        pref_name[i] = cursor.getString(cursor.getColumnIndex("pmr_name"));
                        cursor.moveToNext();
                    }
                    cursor.close();
                }

            } catch (Exception e) {
            }
            return ret;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (s.equals("no")) {
                pref_id = new String[]{""};
            }
            new PacketItem_Details().execute();
        }
    }

    /**
     * Loads each portion's name, id, rate and ratio for this branch and item, marks the first as
     * default, and opens the dialog. The result string picks the outcome: "found" opens the
     * dialog, and any other value is shown as a toast.
     */
    class Item_Details extends AsyncTask<String, String, String> {


        @Override
        protected String doInBackground(String... params) {
            String temp;
            try {

                String sql = "SELECT  t.`mrc_rate`,p.pm_id,p.pm_portionname,p.pm_ratio FROM `tbl_menurate_counter` t left join tbl_portionmaster p on p.pm_id=t.mrc_portion WHERE t.`mrc_branchid` = '" + SplashScreen.branchid + "' and t.mrc_menuid='" + temp_id + "'";
                Log.e("sql", sql);
                Cursor cursor = sqliteClass.getterClass(sql);
                int len = (cursor.getCount());
                // Arrays are sized to the row count, and only index 0 is the default portion.
                if (len > 0) {
                    temp = "found";
                    item_portion = new String[cursor.getCount()];
                    item_portion_id = new String[cursor.getCount()];
                    rate = new String[cursor.getCount()];
                    defaultportion = new String[cursor.getCount()];
                    ratio = new String[cursor.getCount()];
                    for (int h = 0; h < cursor.getCount(); h++) {

                        item_portion[h] = cursor.getString(cursor.getColumnIndex("pm_portionname"));
                        item_portion_id[h] = cursor.getString(cursor.getColumnIndex("pm_id"));
                        rate[h] = cursor.getString(cursor.getColumnIndex("mrc_rate"));
                        ratio[h] = cursor.getString(cursor.getColumnIndex("pm_ratio"));

                        if (h == 0) {
                            defaultportion[h] = "Y";
                        } else defaultportion[h] = "N";
                        cursor.moveToNext();
                    }
                } else {
                    // With no rows the popup rate is reset and the message is shown as a toast
                    // instead of opening the dialog.
                    defaultrate_popup = "0";
                    temp = "There is no portion defined";
                }
                // The database opened by the preference task is closed here at the end of the
                // chain.
                cursor.close();
                sqliteClass.close();
            } catch (Exception e) {
                // Any exception gives "Not found", which onPostExecute shows as "No portion".
                temp = "Not found";
            }
            return temp;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (s.equals("found")) {
                get_DynamicData();
            } else if (s.equals("Not found")) {
                Toast.makeText(getActivity(), "No portion", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getActivity(), s, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Loads the base-unit rate rows of a Loose item and labels each one "1" + unit name + "=" +
     * rate. It keeps the base unit name and id from the first row, then opens the dialog.
     */
    class ItemLoose_Details extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... strings) {
            String temp;
            try {
                String sql;

                // When Login.portionautoupdate is Y, only rows whose portion name equals
                // Login.today or 'ALL' are used.
                if (Login.portionautoupdate.equals("Y")) {
                    sql = "SELECT ('1'||b.bu_name||'='||m.mrc_rate) as base_name,b.bu_name,m.*,pm.* FROM tbl_menurate_counter m LEFT JOIN tbl_portionmaster pm ON mrc_portion = pm.pm_id LEFT JOIN tbl_base_unit_master b ON m.mrc_base_unit_id = b.bu_id WHERE mrc_menuid = '" + temp_id + "' and (pm.pm_portionname = '" + Login.today + "' or pm.pm_portionname = 'ALL')";

                } else {
                    sql = "SELECT ('1'||b.bu_name||'='||r.mrc_rate) as base_name,b.bu_name,r.* FROM tbl_menurate_counter r LEFT JOIN tbl_base_unit_master b ON  r.mrc_base_unit_id = b.bu_id WHERE mrc_menuid = '" + temp_id + "'";
                }
                Cursor cursor = sqliteClass.getterClass(sql);
                int len = (cursor.getCount());
                if (len > 0) {
                    temp = "found";
                    item_portion = new String[cursor.getCount()];
                    item_portion_id = new String[cursor.getCount()];
                    rate = new String[cursor.getCount()];
                    ratio = new String[cursor.getCount()];
                    defaultportion = new String[cursor.getCount()];
                    // The base unit name, base unit id and unit id come from the first row only;
                    // txt_base and the Loose insert use them.
                    item_baseunit = cursor.getString(cursor.getColumnIndex("bu_name"));
                    item_baseunit_id = cursor.getString(cursor.getColumnIndex("mrc_base_unit_id"));
                    selected_item_unit_id = cursor.getString(cursor.getColumnIndex("mrc_unit_id"));

                    for (int h = 0; h < cursor.getCount(); h++) {

                        // item_portion holds the button labels. item_portion_id is allocated but
                        // not filled on this path.
                        item_portion[h] = cursor.getString(cursor.getColumnIndex("base_name"));
                        rate[h] = cursor.getString(cursor.getColumnIndex("mrc_rate"));

                        if (h == 0) {
                            defaultportion[h] = "Y";
                        } else {
                            defaultportion[h] = "N";
                        }
                        cursor.moveToNext();

                    }
                } else {
                    defaultrate_popup = "0";
                    temp = "There is no portion defined";
                }
                cursor.close();
                sqliteClass.close();
            } catch (Exception e) {
                temp = "Not found";
            }
            return temp;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (s.equals("found")) {
                get_DynamicData();
            } else if (s.equals("Not found")) {
                Toast.makeText(getActivity(), "No portion", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getActivity(), s, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Loads the packet rows of a Packet item and labels each one with its unit weight followed by
     * the unit name; for example, weight "500" and unit "g" give "500g". It stores unit ids, rates
     * and weights per packet, then opens the dialog.
     */
    class PacketItem_Details extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... strings) {
            String temp;
            try {
                String sql;
                if (Login.portionautoupdate.equals("Y")) {
                    sql = "SELECT m.*,u.*,(m.mrc_unit_weight||u.u_name) as Packetname FROM tbl_menurate_counter m LEFT JOIN tbl_unit_master u ON m.mrc_unit_id = u.u_id LEFT JOIN tbl_portionmaster pm ON m.mrc_portion = pm.pm_id WHERE mrc_menuid = '" + temp_id + "' and (pm.pm_portionname = '" + Login.today + "' or pm.pm_portionname = 'ALL')";
                } else {
                    sql = "SELECT  u.*,r.mrc_rate,r.mrc_unit_weight,(r.mrc_unit_weight||u.u_name) as Packetname FROM tbl_menurate_counter r LEFT JOIN tbl_unit_master u ON  r.mrc_unit_id = u.u_id WHERE mrc_menuid = '" + temp_id + "'";

                }
                Cursor cursor = sqliteClass.getterClass(sql);
                int len = (cursor.getCount());
                if (len > 0) {
                    temp = "found";
                    item_packet = new String[cursor.getCount()];
                    item_portion_id = new String[cursor.getCount()];
                    item_portion = new String[cursor.getCount()];
                    item_unit_id = new String[cursor.getCount()];
                    rate = new String[cursor.getCount()];
                    // This replaces the menu_unit_weight that getItems filled for the grid. From
                    // here on it is indexed by packet button, which is how the dialog reads it.
                    menu_unit_weight = new String[cursor.getCount()];
                    defaultportion = new String[cursor.getCount()];
                    for (int h = 0; h < cursor.getCount(); h++) {
                        item_packet[h] = cursor.getString(cursor.getColumnIndex("Packetname"));
                        item_unit_id[h] = cursor.getString(cursor.getColumnIndex("u_id"));
                        menu_unit_weight[h] = cursor.getString(cursor.getColumnIndex("mrc_unit_weight"));
                        rate[h] = cursor.getString(cursor.getColumnIndex("mrc_rate"));
                        menu_unit_weight[h] = cursor.getString(cursor.getColumnIndex("mrc_unit_weight"));

                        // The unit id and label are copied into the portion arrays so the shared
                        // button code can size and label Packet buttons the same way as portions.
                        item_portion_id[h] = item_unit_id[h];
                        item_portion[h] = item_packet[h];
                        if (h == 0) {
                            defaultportion[h] = "Y";
                        } else defaultportion[h] = "N";
                        cursor.moveToNext();
                    }
                } else {
                    defaultrate_popup = "0";
                    temp = "There is no packet defined";
                }
                cursor.close();
                sqliteClass.close();
            } catch (Exception e) {
                temp = "Not found";
            }
            return temp;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (s.equals("found")) {
                get_DynamicData();
            } else if (s.equals("Not found")) {
                Toast.makeText(getActivity(), "No packet", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getActivity(), s, Toast.LENGTH_SHORT).show();
            }
        }
    }



    /*Shows the items of the selected main category and subcategory with their rates
        in the recycler view*/

    class MenuListAdapter extends RecyclerView.Adapter<MenuListAdapter.OnBindHolder> {
        /**
         * Backing list for the grid; the same list that getItems built.
         */
        List<MenuList> mymenuLists;
        Context context;

        public MenuListAdapter(FragmentActivity activity, List<MenuList> menuLists) {
            context = activity;
            this.mymenuLists = menuLists;
        }

        @Override
        public MenuListAdapter.OnBindHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each grid cell is inflated from item_child_counter without attaching it to the
            // parent; RecyclerView adds it itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_child_counter, parent, false);
            MenuListAdapter.OnBindHolder onBindHolder = new MenuListAdapter.OnBindHolder(view);
            return onBindHolder;
        }

        @Override
        public void onBindViewHolder(final MenuListAdapter.OnBindHolder holder, final int position) {

            // Name and joined rate line are trimmed before display.
            holder.txtName.setText(mymenuLists.get(position).getMenu_name().trim());
            holder.rate.setText(mymenuLists.get(position).getMenuconcatporrate().trim());
            String stock = mymenuLists.get(position).getMenu_stock().trim();
            // Out-of-stock items, stock "N", are dimmed, and tapping them shows a toast instead of
            // opening the dialog.
            if (stock.equals("N")) {
                holder.layout.setAlpha(0.5f);
                holder.card_view.setAlpha(0.8f);

            } else if (stock.equals("Y")) {
                holder.layout.setBackgroundColor(Color.TRANSPARENT);
            }
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stock is checked again at tap time, so the bound position's current data
                    // decides.
                    String stock = mymenuLists.get(position).getMenu_stock().trim();
                    if (stock.equals("N")) {

                        Toast.makeText(getActivity(), R.string.out_of_stock, Toast.LENGTH_SHORT).show();
                    } else {
                        // Copies the item into the fragment fields that the AsyncTask chain and
                        // get_DynamicData read, so this must happen before the task starts.
                        temp_id = mymenuLists.get(position).getMenu_id().trim();
                        temp_name = mymenuLists.get(position).getMenu_name().trim();
                        temp_time = mymenuLists.get(position).getMenu_time().trim();
                        temp_manual = mymenuLists.get(position).getManualentry().trim();
                        ratetype = mymenuLists.get(position).getRate_type().trim();
                        // Portion items clear tempunit_type. Other rate types parse the base rate
                        // and take the Loose chain or the Packet chain, depending on the unit
                        // type.
                        if (ratetype.equals("Portion")) {
                            Login.portionname = ratetype;
                            tempunit_type = "";
                            new PortionDetails().execute();
                        } else {
                            temp_rate = mymenuLists.get(position).getBase_rate().trim();
                            base_rate1=Float.parseFloat(temp_rate);
                            Log.e("BaseRate", String.valueOf(base_rate1));

                            tempunit_type = mymenuLists.get(position).getUnit_type().trim();
                            Login.portionname = tempunit_type;
                            if (tempunit_type.equals("Loose")) {
                                new LoooseDetails().execute();
                            } else {

                                // Packet items take the grid item's unit weight as the starting
                                // multiplier before PacketDetails runs.
                                value=Double.parseDouble(mymenuLists.get(position).getMenu_unit_weight());
                                new PacketDetails().execute();
                            }
                        }

                    }
                }
            });


        }

        @Override
        public int getItemCount() {

            return mymenuLists.size();
        }

        /**
         * Returning the position makes each position its own view type, so RecyclerView never
         * reuses a holder bound at one position for another position.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }

        /**
         * Holds the name, rate, card and clickable layout views of one grid cell.
         */
        class OnBindHolder extends RecyclerView.ViewHolder {

            TextView txtName, rate;
            CardView card_view;
            RelativeLayout layout;

            public OnBindHolder(View convertview) {
                super(convertview);
                txtName = (TextView) convertview.findViewById(R.id.item_name);
                rate = (TextView) convertview.findViewById(R.id.rate);
                layout = (RelativeLayout) convertview.findViewById(R.id.linear);
                card_view = (CardView) convertview.findViewById(R.id.card_view);

            }
        }
    }


    //Repeats increment or decrement while a long press is held
    class RptUpdater implements Runnable {
        /**
         * While a flag is set, each run steps the quantity once and posts a fresh runner 50 ms
         * later; holding for one second gives about 20 steps. Once both flags are cleared, no new
         * run is posted and the repetition ends.
         */
        public void run() {
            if (mAutoIncrement) {
                increment();
                repeatUpdateHandler.postDelayed(new RptUpdater(), 50);
            } else if (mAutoDecrement) {
                decrement();
                repeatUpdateHandler.postDelayed(new RptUpdater(), 50);
            }
        }
    }

}
