/*
 * Shows the menu items of one main category in a two-column grid, read from a local SQLite store,
 * and lets the user add an item to the current table order. onActivityCreated loads the cart badge
 * count and the subcategory list, then MenuListItems queries items filtered by subcategory, diet
 * and sort order and hands them to MenuListAdapter. Tapping an in-stock item starts a chain of two
 * AsyncTasks chosen by rate type: preferences are loaded first, then portion, loose or packet
 * rates. Their results fill shared field arrays (rate, defaultportion, pref_id and others) that
 * get_DynamicData reads to build the add-to-cart dialog. The dialog's listeners work on shared
 * fields such as selectedrate, value, base_rate1 and defaultrate_popup, and end in addtocart,
 * which inserts or merges a tbl_tableorder row and then refreshes the badge.
 */
package Fragments;

import Adapter.CombineAdapter;

import Items.CheckBox_Combine;
import Items.MenuList;

import Support_Class.Check_Network;
import norlania.explore.counter.counter_exp.ChangePayment.DecimalDigitsInputFilter;
import Support_Class.Dialog_class;
import Support_Class.ProgressShow;
import Support_Class.SqliteClass;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;

import norlania.explore.counter.counter_exp.Login;
import norlania.explore.counter.counter_exp.R;
import norlania.explore.counter.counter_exp.SplashScreen;
import norlania.explore.counter.counter_exp.ViewImage;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class MenuItemListFragment1 extends Fragment {

	/**
	 * Argument keys for the main category id and its display name; newInstance writes them and
	 * onCreate reads them back.
	 */
	private static final String ARG_PARAM1 = "param1";
	private static final String ARG_PARAM2 = "param2";
	View rootView;
	Fragment fragment = null;
	FragmentManager mFragmentManager;
	FragmentTransaction mFragmentTransaction;

	private OnFragmentInteractionListener mListener;

	/**
	 * Main category id taken from the arguments; the item query, the subcategory query and every
	 * refresh filter on it.
	 */
	private String mainmenuid;
	private String menuname;

	RecyclerView recyclerView;
	/**
	 * Cart badge in the action bar, created in onCreateOptionsMenu; it can still be null when
	 * getCartCount first runs, so every write to it is guarded.
	 */
	TextView cartcount;
	ProgressDialog pDialog;
	ProgressShow progressShow = new ProgressShow();

	SqliteClass sqliteClass;

	/**
	 * dialog1 is the add-to-cart dialog built by get_DynamicData; addtocart cancels it only after
	 * its database write succeeds.
	 */
	Dialog dialog, dialog1, singlelistview;
	/**
	 * Selected subcategory id; the empty string means no subcategory filter and also skips the
	 * extra join in MenuListItems.
	 */
	String sub;

	/**
	 * The temp_ fields describe the item last tapped in the grid and are overwritten on every tap;
	 * selected_item_unit_id holds the chosen packet's unit id.
	 */
	String temp_id = "", temp_name = "", temp_time = "",
			selected_item_unit_id;
	/**
	 * temp_rate is the item's base rate as text, parsed into base_rate1; temp_manual is "Y" or "N"
	 * and decides whether the dialog shows a manual rate field.
	 */
	String temp_rate = "", temp_manual = "";
	/**
	 * droptextselectedid collects the chosen preference ids joined by commas, and dropselectedtext
	 * the matching names, each followed by a comma.
	 */
	String temp_kot_counter = "", droptextselectedid = "", dropselectedtext = "";
	/**
	 * Parallel preference arrays filled by the Details tasks; when an item has no preferences,
	 * pref_id becomes a single empty string, which get_DynamicData treats as "hide the preference
	 * picker".
	 */
	String[] pref_name, pref_id;
	String default_ratio;
	List<MenuList> menuLists;
	/**
	 * Rate per base unit for loose items; the displayed total is weight times count times this
	 * value.
	 */
	Float base_rate1;

	/**
	 * sort_txt is "A to Z" or "Z to A"; ratetype is "Portion" or another rate type; tempunit_type
	 * is "Loose", "Packet" or empty for portion items.
	 */
	String sort_txt,ratetype = "", tempunit_type = "";
	String filter_text;

	/**
	 * Parallel arrays filled by the detail tasks; index j in each one matches the j-th portion
	 * button and that button's view id in the dialog.
	 */
	String[] menuporrate,item_packet,item_unit_id,item_portion_id;
	String[] menuconcatporrate, item_portion, rate, ratio,menu_unit_type,menu_base_unit,menu_unit_id;
	String portionrate;
	/**
	 * Weight multiplier: the typed weight for loose items, the packet weight for packet items, and
	 * 1.0 whenever the weight field is cleared.
	 */
	Double value = 1.0;
	String item_baseunit = "", item_baseunit_id = "", quantity, portionid_selected,textselectedpref,
			dynamicratelocal;
	/**
	 * Working copy of the quantity shown in editcount; every handler re-reads it from that text
	 * before changing it.
	 */
	int number_count;

	/**
	 * Parallel arrays filled by MenuListItems, one entry per item row; sub_id and sub_name come
	 * from getSubcategory, with index 0 reserved for "ALL".
	 */
	String[] defaultportion, menu_id, menu_name, menu_time, menu_stock,
			menu_manualentry, menu_dailystock, menu_stock_in_number, sub_id, sub_name,
			menu_kot_counter, menu_rate_type, menu_rate, changedprefid,menu_unit_weight,
			changedprefname;

	/**
	 * Static views that point into the most recently built dialog; get_DynamicData reassigns them
	 * every time it opens one.
	 */
	public static TextView rateText, errmsg;
	LinearLayout category_linear;
	/**
	 * Number of subcategories found; zero makes the category button show a toast instead of a
	 * chooser.
	 */
	int subcategorylength;

	Dialog_class dialog_class = new Dialog_class();
	public static TextView editcount;


	String livestockcount = "N";

	public int mValue;
	List<CheckBox_Combine> checkBox_combines;
	CombineAdapter combineAdapter;
	MenuListAdapter menuListAdapter;

	String url = SplashScreen.app_login;

	/**
	 * Last cart count as text, kept so that onCreateOptionsMenu can show it even if the count was
	 * computed before the badge existed.
	 */
	String count = "0";

	// To find weight and rate condition//
	String defaultrate_popup = "", weight = "";

	private ImageLoader mImageLoader;

	Check_Network check_network = new Check_Network();

	/**
	 * Long-press auto-repeat: the handler runs RptUpdater, and the two flags tell it whether to
	 * keep counting up or down.
	 */
	private Handler repeatUpdateHandler;
	private boolean mAutoIncrement = false;
	private boolean mAutoDecrement = false;
	/**
	 * Rate of the chosen portion or packet, or the typed manual rate; while it is empty, the
	 * quantity handlers leave the total unchanged.
	 */
	String selectedrate;
	/**
	 * Staff id written into the order row, chosen in get_DynamicData from the login mode.
	 */
	String staff_id = "";

	/**
	 * Factory that stores the category id and name as arguments, so that onCreate can read them
	 * back when the fragment is recreated.
	 */
	public static MenuItemListFragment1 newInstance(String param1,
													String param2) {
		MenuItemListFragment1 fragment = new MenuItemListFragment1();
		Bundle args = new Bundle();
		args.putString(ARG_PARAM1, param1);
		args.putString(ARG_PARAM2, param2);
		fragment.setArguments(args);
		return fragment;
	}

	public MenuItemListFragment1() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		repeatUpdateHandler = new Handler();
		if (getArguments() != null) {
			mainmenuid = getArguments().getString(ARG_PARAM1);
			menuname = getArguments().getString(ARG_PARAM2);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setHasOptionsMenu(true);

		// To create the object for the sqliteclass
		sqliteClass = new SqliteClass(getActivity());
		sort_txt = "A to Z";
		filter_text = "All";
		sub = "";

		// The progress dialog is created and hidden at once so that MenuListItems can later show
		// it in onPreExecute and dismiss it in onPostExecute.
		pDialog = progressShow.progressDialogLoading(getActivity());
		pDialog.dismiss();
		getCartCount();
		getSubcategory();

		category_linear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With no subcategories there is nothing to pick, so the user gets a toast instead
				// of a list.
				if (subcategorylength != 0) {
					singlelistview = dialog_class
							.singlelistview(getActivity());
					ListView listVieww = (ListView) singlelistview
							.findViewById(R.id.listView);
					// sub_name starts with "ALL", so a list position maps straight to sub_id, and
					// position 0 yields an empty id that removes the filter.
					ArrayAdapter<String> adaptere = new ArrayAdapter<String>(
							getActivity(),
							android.R.layout.simple_list_item_1, sub_name);
					adaptere.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					listVieww.setAdapter(adaptere);
					listVieww
							.setOnItemClickListener(new AdapterView.OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									// Reloads the grid for the picked subcategory and keeps the
									// current diet filter and sort order.
									sub = sub_id[position];
									singlelistview.dismiss();
									new MenuListItems().execute(mainmenuid,
											sub, filter_text, sort_txt);
								}
							});
				} else if (subcategorylength == 0) {
					Toast.makeText(getActivity(), R.string.sub_cate,
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		// First load of the grid, run after the click listener is attached.
		new MenuListItems().execute(mainmenuid, sub, filter_text, sort_txt);

	}


	// For getting the cart count
	private void getCartCount() {
		try {
			sqliteClass.open();
			String sql3 = "select sum(c) as count from(select count(distinct(ter_menuid)) as c from tbl_tableorder where ter_orderno = "+quote(Vaccant_Fragment.tempid)+" and ter_combo='N' and ter_branchid = "+quote(SplashScreen.branchid)+" and ter_status ='Added'"
					+ "union all"
					+ " select count(distinct (ter_count_combo_ordering)) as c from tbl_tableorder where ter_orderno = "+quote(Vaccant_Fragment.tempid)+" and ter_combo='Y' and ter_branchid = "+quote(SplashScreen.branchid)+" and ter_status ='Added')";
			Cursor cursor = sqliteClass.getterClass(sql3);
			// The aggregate query returns a single row, read here at the cursor's current
			// position.
			count = cursor.getString(cursor.getColumnIndex("count"));
			// The badge may not exist yet; the count field still keeps the value for
			// onCreateOptionsMenu to show.
			if (cartcount != null) {
				cartcount.setText(count);
			}
			cursor.close();
			sqliteClass.close();
		} catch (Exception e) {
		}
	}
	// To create the Menu for cart and search
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.main_category_menu, menu);
		super.onCreateOptionsMenu(menu, inflater);


		View count = menu.findItem(R.id.cartpage).getActionView();
		cartcount = (TextView) count.findViewById(R.id.actionbar_notifcation_textview);
		LinearLayout iamge = (LinearLayout) count.findViewById(R.id.cart);
		// Shows the count that getCartCount may already have computed before this view existed.
		cartcount.setText(this.count);
		(count.findViewById(R.id.hold)).setVisibility(View.GONE);
		iamge.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				fragment = new MenuCartFragment();
				mFragmentManager = getActivity().getSupportFragmentManager();
				mFragmentTransaction = mFragmentManager.beginTransaction();
				mFragmentTransaction.replace(R.id.frame_container, fragment).commit();
			}
		});

		View itview = (View) count.findViewById(R.id.search);
		itview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				fragment = new Menu_All_Item_Search1();
				mFragmentManager = getActivity().getSupportFragmentManager();
				mFragmentTransaction = mFragmentManager.beginTransaction();
				mFragmentTransaction.replace(R.id.frame_container, fragment).commit();
			}
		});
	}


	//To set the data When clicking the menu item
	private void get_DynamicData() {
		dialog1 = dialog_class.new_add_to_confirm(getActivity());
		dialog1.show();

		// "empty" is the sentinel that the add handler treats as "no portion chosen"; resetting it
		// here stops a portion chosen in an earlier dialog from carrying over.
		portionid_selected="empty";
		droptextselectedid = "";

		String branch_id = SplashScreen.branchid;
		String menu_id = temp_id;
		String user_name = Login.username;
		String est_time = temp_time;

		/**** Staff id ****/
		if (Login.android_login.equals("Y")) {
			staff_id = Login.staffid;
		} else if (Login.android_login.equals("N")) {
			staff_id = Vaccant_Fragment.staffid;
		}

		/*** To set the Date and current Time ***/
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String ca_date = sdf.format(new Date());
		Calendar cal = Calendar.getInstance();
		// The time is built from raw fields without zero padding, so 9:05:03 becomes "9:5:3".
		String currentTime = cal.get(Calendar.HOUR_OF_DAY) + ":"
				+ cal.get(Calendar.MINUTE) + ":"
				+ cal.get(Calendar.SECOND);

		errmsg = (TextView) dialog1.findViewById(R.id.err);
		errmsg.setVisibility(View.GONE);

		// text view for the portions getting
		TextView portions = (TextView) dialog1.findViewById(R.id.portions);
		//To set the Portion Name
		portions.setText(Login.portionname.toUpperCase());

		// To find the order details layout
		final LinearLayout layout = (LinearLayout) dialog1
				.findViewById(R.id.details);


		final TextView prefernce = (TextView) dialog1.findViewById(R.id.pref);
		prefernce.setVisibility(View.VISIBLE);

		//To get the Layouts////
		final LinearLayout spinner_pref_linear = (LinearLayout) dialog1.findViewById(R.id.spinner_pref_linear);
		final LinearLayout dynamicrate_linear = (LinearLayout) dialog1.findViewById(R.id.dynamicrate_linear);
		final LinearLayout dynamicweight_linear = (LinearLayout) dialog1.findViewById(R.id.dynamicwt_linear);

		//To set the Base Unit to Dynamic Weight Thats The Base Rate
		TextView txt_base=(TextView) dialog1.findViewById(R.id.txt_base);

		spinner_pref_linear.setVisibility(View.GONE);

		// Preference text
		final EditText preftext = (EditText) dialog1.findViewById(R.id.preftext);

		//To Get the Dynamic weight//
		final EditText dynamic_weight=(EditText) dialog1.findViewById(R.id.edt_weight);

		//To Set the pattern for the Dynamic weight//
		dynamic_weight.setFilters(new InputFilter[] {new DecimalDigitsInputFilter(5,3)});

		// Dynamic rate entry
		final EditText dynamic_rate = (EditText) dialog1.findViewById(R.id.dynamic_rate);

		rateText = (TextView) dialog1.findViewById(R.id.portionrate); // To Display the total rate//
		editcount = (TextView) dialog1.findViewById(R.id.count); // To Display the count

		//set the heading name here for the child
		TextView heading_TextView = (TextView) dialog1.findViewById(R.id.heading);
		heading_TextView.setText(temp_name.toUpperCase());
		final LinearLayout iamge_linea_layout = (LinearLayout) dialog1.findViewById(R.id.image_linear);
		ImageView view1 = (ImageView) dialog1.findViewById(R.id.menu_image_thumb);
		ImageView img_viewimage = (ImageView) dialog1.findViewById(R.id.img_viewimage);

		iamge_linea_layout.setVisibility(View.GONE);
		String menuimage_show = Login.menuimage_show;

		// When menu images are enabled, only the first image row is used; tapping the icon opens
		// ViewImage with applink_main plus "/" plus the image name. Query errors are only logged,
		// and the icon then stays hidden.
		if (menuimage_show.equals("Y")) {
			try {
				sqliteClass.open();
				String image_qury = "select distinct(mes_imagename) from tbl_menuimages where mes_menuid="
						+ quote(temp_id);
				Cursor cursor = sqliteClass.getterClass(image_qury);
				if (cursor.getCount() == 0) {
					iamge_linea_layout.setVisibility(View.GONE);
					img_viewimage.setVisibility(View.GONE);
				} else {
					img_viewimage.setVisibility(View.VISIBLE);
					String im = "/".concat(cursor.getString(cursor
							.getColumnIndex("mes_imagename")));
					final String imageurl = SplashScreen.applink_main.concat(im);
					// To open the view image activity with the menu image
					img_viewimage
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent iInfo = new Intent(
											getActivity(),
											ViewImage.class);
									iInfo.putExtra("url", imageurl);
									getActivity().startActivity(iInfo);
								}
							});
					// The large image area stays hidden in every branch; only the small view-image
					// icon is ever made visible.
					iamge_linea_layout.setVisibility(View.GONE);
				}
				cursor.close();
				sqliteClass.close();
			} catch (Exception e) {
				Log.e("ee", e.getMessage());
			}
		} else {
			img_viewimage.setVisibility(View.GONE);
			iamge_linea_layout.setVisibility(View.GONE);
		}


		//to check whether its Packet or Loose//

		 if (tempunit_type.equals("Loose")) {

			// Loose items start with a zero rate, so adding is refused until a weight gives a
			// non-zero total.
			defaultrate_popup="0";

			//set the base unit name to the text view
			txt_base.setText(item_baseunit);

			dynamic_weight.setFocusable(true);
			dynamic_weight.setEnabled(true);
			dynamicweight_linear.setVisibility(View.VISIBLE);

			dynamic_weight.addTextChangedListener(new TextWatcher() {
				public void beforeTextChanged(CharSequence s, int start,
											  int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start,
										  int before, int count) {

				}

				@Override
				public void afterTextChanged(Editable s) {

					// Recomputes the total as weight times count times base rate; for example,
					// weight 0.5, count 2 and base rate 120 show 120.00. A lone "." is treated as
					// "0.", giving a zero total that keeps adding blocked.
					base_rate1 = Float.parseFloat(temp_rate);

					if (dynamic_weight.getText().toString().trim().equals("")) {
						defaultrate_popup ="0";
						rateText.setText("");
						value=1.0;
					} else {

						if (dynamic_weight.getText().toString().trim().equals(".") || dynamic_weight.getText().toString().trim().equals(
								"") || dynamic_weight.getText().toString().trim().equals(null)) {
							weight = "0.";
							defaultrate_popup="0";
							value=1.0;
						} else {
							weight = dynamic_weight.getText().toString().trim();
						}

						value = Double.parseDouble(weight);
						// The quantity is re-read from the dialog's count text so that the total
						// follows the current count.
						number_count = Integer.parseInt(editcount.getText().toString().trim());
						rateText.setText(String.format("%.2f",value * number_count * base_rate1));

						selectedrate=String.valueOf(value * number_count * base_rate1);
						defaultrate_popup =selectedrate;
					}
				}
			});

			// weight is a field shared across dialogs, so a stale empty or "0." value from an
			// earlier dialog also forces the zero rate.
			if (weight.equals("") || weight.equals("0.")) {
				defaultrate_popup = "0";
			}



		} else {

			dynamic_weight.setFocusable(false);
			dynamic_weight.setEnabled(false);
			dynamicweight_linear.setVisibility(View.GONE);

		}

		//to check whether its Manual  rate or not//

		if (temp_manual.equals("N")) {

			/*** To check the Manual Rate Entry Yes or not ****/
			// if temp_manual is "N" means manual rate entry is no.

			dynamic_rate.setFocusable(false);
			dynamic_rate.setEnabled(false);
			dynamicrate_linear.setVisibility(View.GONE);

		} else if (temp_manual.equals("Y")) {

			/*** If manual rate entry is Yes means it allow rate to enter manual ****/
			dynamic_rate.setFocusable(true);
			dynamic_rate.setEnabled(true);
			dynamicrate_linear.setVisibility(View.VISIBLE);
			EditText text = dynamic_rate;

			dynamic_rate.addTextChangedListener(new TextWatcher() {

				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				public void afterTextChanged(Editable s) {
					if (text.getText().toString().trim().equals("")) {
						rateText.setText("");
					} else {
						String rate;
						if (text.getText().toString().trim().equals(".")) {
							rate = "0.";
						} else {
							rate = text.getText().toString().trim();
						}
						Double value = Double.parseDouble(rate);
						int no = Integer.parseInt(editcount.getText().toString().trim());
						rateText.setText(String.format("%.2f",value*no));
						selectedrate = text.getText().toString().trim();
						defaultrate_popup=selectedrate;
					}
				}
			});

		}


		// pref_id[0] is empty exactly when the detail task found no preferences for the item.
		if (!pref_id[0].equals("")
				&& !pref_id.equals("null")) {

			/** If the preference is aviable it will set visible**/
			spinner_pref_linear.setVisibility(View.VISIBLE);
			// Each tap rebuilds the checkbox list from pref_name and pref_id with every box
			// unchecked, so earlier picks are not pre-checked.
			spinner_pref_linear.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					final Dialog dialog1 = dialog_class.listview_with_button(getActivity());
					TextView table_text = (TextView) dialog1.findViewById(R.id.textView1);
					table_text.setText(R.string.select_pref);

					ListView category_list = (ListView) dialog1.findViewById(R.id.combine_list);

					checkBox_combines = new ArrayList<CheckBox_Combine>();

					for (int i = 0; i < pref_name.length; i++) {
						CheckBox_Combine f2 = new CheckBox_Combine(
								pref_name[i], pref_id[i], false);
						checkBox_combines.add(f2);
					}

					combineAdapter = new CombineAdapter(getActivity(),
							R.layout.combine_bill_child_list, checkBox_combines);
					category_list.setAdapter(combineAdapter);

					dialog1.findViewById(R.id.combine).setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View arg0) {

									/****** From the selected combine we will get it from the list of getbox ****/
									int count = 0;
									dropselectedtext = "";
									droptextselectedid = "";
									// For each checked entry, the id is found by matching its name
									// against pref_name; the first match wins, so two preferences
									// with the same name both resolve to the first id. Checking
									// the second and third entries yields ids such as "3,7" and
									// names with a trailing comma.
									for (CheckBox_Combine p : combineAdapter.getBox()) {
										if (p.aBoolean) {
											count++;
											for (int i = 0; i < pref_name.length; i++) {
												if (p.table_number.equals(pref_name[i])) {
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
		/*******Set dropselectedtext to the text preftext *********/
									if (dropselectedtext.equals("")|| dropselectedtext == null) {
										preftext.setText("");
										prefernce.setText(R.string.select_pref);
									} else {
										// The field shows the names as picked, while
										// dropselectedtext has spaces and newlines turned into "_"
										// for storage.
										prefernce.setText(count + " Selected");
										preftext.setText(dropselectedtext);
										String pr = dropselectedtext.replace("\n","_").replace(" ", "_");
										dropselectedtext = pr;
									}
									dialog1.cancel();

								}
							});
					dialog1.findViewById(R.id.cancel_combine).setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog1.cancel();
						}
					});

				}
			});
		} else {
			spinner_pref_linear.setVisibility(View.GONE);
		}



		// Lowers the quantity, but never below 1; at the floor it shows an error and resets the
		// count to 1. Non-loose totals are count times selectedrate (3 × 40 shows 120.00), and
		// loose totals are weight times count times base rate.
		LinearLayout decrement = (LinearLayout) dialog1.findViewById(R.id.decrement);
		decrement.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				number_count = Integer.parseInt(editcount.getText().toString().trim());
				number_count--;
				if (number_count < 1) {
					number_count = 1;
					errmsg.setText(R.string.qty_shld_1);
					errmsg.setVisibility(View.VISIBLE);
					editcount.setText("" + number_count);
					if (!selectedrate.equals("")) {
						if (tempunit_type.equals("Loose")) {
							rateText.setText(String.format("%.2f",value*number_count*base_rate1));
						} else {
							rateText.setText(String.format("%.2f",Float.parseFloat(selectedrate)));
						}
					}
				} else {
					editcount.setText("" + number_count);
					if (!selectedrate.equals("")) {
						if (tempunit_type.equals("Loose")) {
							rateText.setText(String.format("%.2f",value*number_count*base_rate1));
						} else {
							rateText.setText(String.format("%.2f",number_count * Float.parseFloat(selectedrate)));
						}
						errmsg.setVisibility(View.GONE);
					}
				}
			}
		});


		// Raises the quantity by one and recomputes the total the same way the decrement button
		// does.
		LinearLayout increment = (LinearLayout) dialog1.findViewById(R.id.increment);
		increment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				errmsg.setVisibility(View.GONE);
				number_count = Integer.parseInt(editcount.getText().toString().trim());
				number_count++;
				editcount.setText("" + number_count);
				if (!selectedrate.equals("")) {
					if (tempunit_type.equals("Loose")) {
						rateText.setText(String.format("%.2f",value*number_count*base_rate1));
					} else {
						rateText.setText(String.format("%.2f",number_count * Float.parseFloat(selectedrate)));
					}
				}
			}
		});

		// To add the vibrator functionality to the no of numberount
		final Vibrator vibe = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
		// A long press vibrates for 80 ms and starts RptUpdater, which repeats every 50 ms while
		// the flag is set. Returning false leaves the long press unconsumed, so the normal click
		// can still fire when the finger lifts.
		increment.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View arg0) {
				vibe.vibrate(80); // 80 is time in ms
				mAutoIncrement = true;
				repeatUpdateHandler.post(new RptUpdater());
				return false;
			}
		});

		// Lifting or cancelling the touch clears the flag, and that stops the repeat loop;
		// returning false keeps the click and long-click handling working.
		increment.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if ((event.getAction() == MotionEvent.ACTION_UP || event
						.getAction() == MotionEvent.ACTION_CANCEL)
						&& mAutoIncrement) {
					mAutoIncrement = false;
				}
				return false;
			}
		});


		decrement.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View arg0) {
				vibe.vibrate(80); // 80 is time in ms
				mAutoDecrement = true;
				repeatUpdateHandler.post(new RptUpdater());
				return false;
			}
		});

		decrement.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if ((event.getAction() == MotionEvent.ACTION_UP || event
						.getAction() == MotionEvent.ACTION_CANCEL)
						&& mAutoDecrement) {
					mAutoDecrement = false;
				}
				return false;
			}
		});


		//Portion
		// To find the main linearlayout where we add the child views with layout//
		LinearLayout dynamic_layout = (LinearLayout) dialog1.findViewById(R.id.dynamic_layout);
		dynamic_layout.removeAllViews();

		final LinearLayout[] rlparent = new LinearLayout[1];
		final HorizontalScrollView[] svhorizontal = new HorizontalScrollView[1];
		final LinearLayout[] rlhorchairview = new LinearLayout[1];


		// The loop runs once, for row 0, which matches the one-element holder arrays that the
		// listeners capture.
		for (int row = 0; row < 1; row++) {

			float scale = getResources().getDisplayMetrics().density;
			int pixels = (int) (1 * scale + 0.5f);

			LayoutParams horizontalqtyparams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			LayoutParams mainparams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			LayoutParams scrollparams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			scrollparams.gravity = Gravity.CENTER_VERTICAL;
			scrollparams.weight = (float) 0.9;

			// Buttons are 50 px high by default; on normal-size screens each button gets new 80 px
			// params and small text instead.
			LayoutParams quantityparams = new LayoutParams(LayoutParams.WRAP_CONTENT, 50);
			quantityparams.gravity = Gravity.CENTER_VERTICAL;
			quantityparams.setMargins(0,5,5,5);

			final TextView[] bttnquantity = new TextView[rate.length];
			rlparent[row] = new LinearLayout(getActivity());
			rlparent[row].setOrientation(LinearLayout.VERTICAL);
			rlparent[row].setLayoutParams(mainparams);
			rlparent[row].setId(10000 + row);
			rlparent[row].setPadding(0, 10, 10, 10);
			dynamic_layout.addView(rlparent[row]);
			svhorizontal[row] = new HorizontalScrollView(getActivity());
			svhorizontal[row].setLayoutParams(scrollparams);
			svhorizontal[row].setHorizontalScrollBarEnabled(false);
			rlparent[row].addView(svhorizontal[row]);
			rlhorchairview[row] = new LinearLayout(getActivity());
			rlhorchairview[row].setLayoutParams(horizontalqtyparams);
			rlhorchairview[row].setTag("HorScrollVw");
			svhorizontal[row].addView(rlhorchairview[row]);
			int k = 1;

			for (int j = 0; j < rate.length; j++) {

			bttnquantity[j] = new TextView(getActivity());
			bttnquantity[j].setLayoutParams(quantityparams);
			bttnquantity[j].setGravity(Gravity.CENTER);
			bttnquantity[j].setBackgroundResource(R.drawable.default_bg_counter_popup);

				if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
					quantityparams = new LayoutParams(LayoutParams.WRAP_CONTENT, 80);
					bttnquantity[j].setLayoutParams(quantityparams);
					bttnquantity[j].setTextAppearance(getActivity(), android.R.style.TextAppearance_Small);
				} else {
					bttnquantity[j].setTextAppearance(getActivity(), android.R.style.TextAppearance_Medium);
				}

				// Packet items are labelled with the packet names and tagged with unit ids;
				// portion and loose items use item_portion and item_portion_id. ItemLoose_Details
				// never fills item_portion_id, so loose buttons get a null tag.
				if (tempunit_type.equals("Packet")) {
					bttnquantity[j].setText(item_packet[j]);
					bttnquantity[j].setTag(item_unit_id[j]);
				} else {
					bttnquantity[j].setText(item_portion[j]);
					bttnquantity[j].setTag(item_portion_id[j]);
				}

				bttnquantity[j].setPadding(20, 0, 20, 0);
				bttnquantity[j].setTextColor(Color.parseColor("#242424"));
				// Setting the view id to the array index lets the click handler reach
				// bttnquantity, rate and menu_unit_weight through v.getId().
				bttnquantity[j].setId(j);
				rlhorchairview[row].addView(bttnquantity[j]);
				k = k + 1;

				// Every detail task marks only index 0 as the default, so the first entry starts
				// highlighted and supplies the starting rate and selection.
				if (defaultportion[j].equals("Y")) {
					bttnquantity[j].setBackgroundResource(R.drawable.portionselected_counter);
					bttnquantity[j].setTextColor(Color.WHITE);
					bttnquantity[j].setPadding(20, 0, 20, 0);

					//Packet
					if (tempunit_type.equals("Packet")) {
						portionid_selected = null;
						selected_item_unit_id = item_unit_id[j];
						value = Double.parseDouble(menu_unit_weight[j]);
						Log.e("value2", String.valueOf(value));
					} else {
						portionid_selected = item_portion_id[j];
					}

					selectedrate = rate[j];

					// A default rate of zero stores "1" so that the add check does not refuse it;
					// any other value is copied as it is. This value replaces whatever was set
					// earlier for loose items.
					Float rateFloat = Float.parseFloat(selectedrate);

					if (rateFloat==0.00f){
						defaultrate_popup="1";
					}else {
						defaultrate_popup=rate[j];
					}


					rateText.setText(String.format("%.2f", Float.parseFloat(rate[j])));

				}

				// Highlights only the tapped button. Packet taps take the unit id from the tag,
				// the weight from menu_unit_weight and the rate from rate. Loose taps clear both
				// ids and leave selectedrate unchanged. Portion taps take the portion id from the
				// tag and the rate from rate.
				bttnquantity[j].setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						for (int p = 0; p < rate.length; p++) {
							bttnquantity[p].setBackgroundResource(R.drawable.default_bg_counter_popup);
							bttnquantity[p].setTextColor(Color.parseColor("#242424"));
							bttnquantity[p].setPadding(20, 0, 20, 0);
						}

						int id = v.getId();
						bttnquantity[id].setBackgroundResource(R.drawable.portionselected_counter);
						bttnquantity[id].setTextColor(Color.WHITE);
						bttnquantity[id].setPadding(20, 0, 20, 0);

						//Packet
						if (tempunit_type.equals("Packet")) {
							portionid_selected = null;
							selected_item_unit_id = v.getTag().toString().trim();
							value = Double.parseDouble(menu_unit_weight[id]);
							Log.e("value3", String.valueOf(value));
							selectedrate = rate[id];
						}else if (tempunit_type.equals("Loose")) {
							portionid_selected = null;
							selected_item_unit_id =null;
						}else {
							portionid_selected = v.getTag().toString().trim();
							selectedrate = rate[id];
						}

						// Unlike the default selection, a tapped entry copies its rate even when
						// it is zero, which then blocks adding.
						defaultrate_popup=rate[id];

						int number = Integer.parseInt(editcount.getText().toString().trim());
						if (tempunit_type.equals("Loose")) {
							rateText.setText(String.format("%.2f", value * number * base_rate1));
						} else {
							rateText.setText(String.format("%.2f", number * Float.parseFloat(selectedrate)));
						}

					}
				});
			}
		}

		final EditText dynamic_rate1 = dynamic_rate;
		//click to add to cart
		LinearLayout dineinButton = (LinearLayout) dialog1.findViewById(R.id.dinein);
		// Snapshot of the item id taken when the dialog opens, so that the add button still refers
		// to this item even if temp_id changes later.
		final String menuIdCopy = menu_id;

		dineinButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// A zero defaultrate_popup refuses the add. The message asks for a weight when the
				// weight field is empty or just "." and otherwise says the rate must be above
				// zero.
				if (Float.parseFloat(defaultrate_popup)==0.00f){
					if (dynamic_weight.getText().toString().trim().equals(".") || dynamic_weight.getText().toString().trim().equals(
							"") || dynamic_weight.getText().toString().trim().equals(null)) {
						errmsg.setVisibility(View.VISIBLE);
						errmsg.setText(R.string.weight_cant_be_empty);
					} else {
						errmsg.setVisibility(View.VISIBLE);
						errmsg.setText(R.string.rate_greater_zero);
					}
				}else{
					// The loose path needs a weight and a quantity of at least 1, cleans up the
					// preference text, and needs a network connection. It then stores value ×
					// base_rate1 as the rate, the per-unit price for the entered weight without
					// the count: 0.75 × 200 gives 150.0.
					if (tempunit_type.equals("Loose")) {
						if (dynamic_weight.getText().toString().trim().equals(".") || dynamic_weight.getText().toString().trim().equals(
								"") || dynamic_weight.getText().toString().trim().equals(null)) {
							errmsg.setVisibility(View.VISIBLE);
							errmsg.setText(R.string.weight_cant_be_empty);
						} else {
							String type = "Dinein";
							portionid_selected = null;
							quantity = editcount.getText().toString().trim();

							if (quantity.equals("") || quantity.equals(null)) {
								errmsg.setVisibility(View.VISIBLE);
								errmsg.setText(R.string.qty_min_one);
							} else if (Integer.parseInt(quantity)==0 || quantity.equals("")
									|| quantity.equals(null)) {
								errmsg.setVisibility(View.VISIBLE);
								errmsg.setText(R.string.qty_min_one);
							} else {
								textselectedpref = preftext.getText().toString().trim();
								// Replace the special characters in the preference text
								String pr = textselectedpref;
								if (!TextUtils.isEmpty(pr)) {
									// Every character other than a letter, digit, hyphen or comma
									// becomes "_", then "__" pairs are collapsed once; for
									// example, "no onion, less salt" becomes
									// "no_onion,_less_salt".
									pr = pr.replaceAll("[^a-zA-Z0-9-,]", "_")
											.replace(" ", "_").replace("\n","_")
											.replace("__", "_");
								}
								textselectedpref= pr;

								if (check_network.isNetworkAvailable(getActivity())) {  // To check whether network is available
									errmsg.setVisibility(View.GONE);
									if (droptextselectedid.equals("") || droptextselectedid.equals(null)) {
										// With no preferences chosen, "0" is stored as the
										// preference id.
										droptextselectedid = "0";
									}
									selectedrate = String.valueOf(value * base_rate1);
									addtocart(Vaccant_Fragment.tempid, branch_id, menuIdCopy, portionid_selected, quantity,
											"Added", "Android_Interface", user_name, est_time, staff_id,
											type, Login.default_floor_id, selectedrate,
											droptextselectedid, textselectedpref, "N", temp_kot_counter,
											ratetype, tempunit_type, value,item_baseunit_id,base_rate1,null);
								} else {
									errmsg.setVisibility(View.VISIBLE);
									errmsg.setText(R.string.no_network);
									Toast.makeText(getActivity(), R.string.no_network, Toast.LENGTH_SHORT).show();
								}
							}
						}

					}else
					{
						// Packet and portion items must have a selection: packet items check
						// selected_item_unit_id and portion items check portionid_selected against
						// the "empty" sentinel.
						boolean go = true;

						/** To Check the unit type is Packet Or Portion***/
						if (tempunit_type.equals("Packet")) {
							portionid_selected = null;
							if (selected_item_unit_id.equals("empty")) {
								errmsg.setVisibility(View.VISIBLE);
								errmsg.setText(R.string.select_portion);
								go = false;
							} else {
								go = true;
							}
						}else {
							selected_item_unit_id = null;
							item_unit_id=null;
							if (portionid_selected.equals("empty")) { // No portion selected
								errmsg.setVisibility(View.VISIBLE);
								errmsg.setText(R.string.select_portion);
								go = false;
							} else {
								go = true;
							}
						}


						if (go == true) {
							String type="Dinein";

							quantity = editcount.getText().toString().trim();

							if (quantity.equals("") || quantity.equals(null)) {
								errmsg.setVisibility(View.VISIBLE);
								errmsg.setText(R.string.qty_min_one);
							} else if (Integer.parseInt(quantity)==0 || quantity.equals("")
									|| quantity.equals(null)) {
								errmsg.setVisibility(View.VISIBLE);
								errmsg.setText(R.string.qty_min_one);
							} else {
								textselectedpref = preftext.getText().toString().trim();
								// Replace the special characters in the preference text
								String pr = textselectedpref;
								if (!TextUtils.isEmpty(pr)) {
									pr = pr.replaceAll("[^a-zA-Z0-9-,]", "_")
											.replace(" ", "_").replace("\n","_")
											.replace("__", "_");
								}
								textselectedpref= pr;

								// Non-packet rows are stored with no unit type, no unit id and
								// weight 0.0. tempunit_type is a field, so this clearing lasts
								// until the next grid tap sets it again.
								if (tempunit_type.equals("Packet")) {
									portionid_selected = null;
								}else {
									item_unit_id=null;
									tempunit_type ="";
									selected_item_unit_id=null;
									value =0.0;
								}
								item_baseunit_id=null;

								// With manual entry, the typed per-unit rate is stored and an
								// empty field refuses the add; the base rate argument is null on
								// this path.
								if (temp_manual.equals("Y")) { // Dynamic rate Manual
									selectedrate = dynamic_rate1.getText().toString().trim();
									dynamicratelocal="Y";
									/** If the Dynamic rate is empty means we are not going to allow adding to cart**/
									if (selectedrate.equals("") || selectedrate == null) {
										errmsg.setVisibility(View.VISIBLE);
										errmsg.setText(R.string.rate_cant_be_empty);
									} else {

										/** If the Dynamic rate is not empty means we are going to add it to cart**/
										if (check_network.isNetworkAvailable(getActivity())) {
											errmsg.setVisibility(View.GONE);
											if (droptextselectedid.equals("") || droptextselectedid.equals(null)) {
												droptextselectedid = "0";
											}
											addtocart(Vaccant_Fragment.tempid, branch_id, menuIdCopy, portionid_selected, quantity,
													"Added", "Android_Interface", user_name, est_time, staff_id, type,
													Login.default_floor_id, selectedrate, droptextselectedid,
													textselectedpref, "N", temp_kot_counter, ratetype,tempunit_type,value,item_baseunit_id,null,selected_item_unit_id);
										} else {
											errmsg.setVisibility(View.VISIBLE);
											errmsg.setText(R.string.no_network);
											Toast.makeText(getActivity(), R.string.no_network, Toast.LENGTH_SHORT).show();
										}
									}
								} else if (temp_manual.equals("N")) {
									dynamicratelocal="N";
									if (check_network.isNetworkAvailable(getActivity())) {
										errmsg.setVisibility(View.GONE);
										if (droptextselectedid.equals("") || droptextselectedid.equals(null)) {
											droptextselectedid = "0";
										}
										addtocart(Vaccant_Fragment.tempid, branch_id, menuIdCopy, portionid_selected, quantity,
												"Added", "Android_Interface", user_name, est_time, staff_id, type,
												Login.default_floor_id, selectedrate, droptextselectedid,
												textselectedpref, "N", temp_kot_counter, ratetype,tempunit_type,value,item_baseunit_id,null,selected_item_unit_id);
									} else {
										errmsg.setVisibility(View.VISIBLE);
										errmsg.setText(R.string.no_network);
										Toast.makeText(getActivity(), R.string.no_network, Toast.LENGTH_SHORT).show();
									}
								}
							}
						}

					}


				}
			}
		});
	}

	//Increment the count In below
	public void increment() {
		errmsg.setVisibility(View.GONE);
		number_count = Integer.parseInt(editcount.getText().toString().trim());
		number_count++;
		editcount.setText("" + number_count);
		if (!selectedrate.equals("")) {
			if (tempunit_type.equals("Loose")) {
				rateText.setText(String.format("%.2f",value*number_count*base_rate1));
			} else {
				rateText.setText(String.format("%.2f",number_count * Float.parseFloat(selectedrate)));
			}
		}
	}

	//Decrement the count In below
	public void decrement() {
		number_count = Integer.parseInt(editcount.getText().toString().trim());
		number_count--;
		if (number_count < 1) {
			number_count = 1;
			errmsg.setText(R.string.qty_shld_1);
			errmsg.setVisibility(View.VISIBLE);
			editcount.setText("" + number_count);
			if (!selectedrate.equals("")) {
				if (tempunit_type.equals("Loose")) {
					rateText.setText(String.format("%.2f",value*number_count*base_rate1));
				} else {
					rateText.setText(String.format("%.2f", Float.parseFloat(selectedrate)));
				}
			}
		} else {
			editcount.setText("" + number_count);
			if (!selectedrate.equals("")) {
				if (tempunit_type.equals("Loose")) {
					rateText.setText(String.format("%.2f",value*number_count*base_rate1));
				} else {
					rateText.setText(String.format("%.2f",number_count * Float.parseFloat(selectedrate)));
				}
				errmsg.setVisibility(View.GONE);
			}
		}
	}


	/**
	 * Turns any value into a single-quoted SQL literal and doubles the quotes inside it, so "it's"
	 * becomes 'it''s'. Because of String.valueOf, a null becomes the text 'null' rather than SQL
	 * NULL, which is why stored columns are later compared with "null".
	 */
	private static String quote(Object value) {
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}

	//to add the selected data to cart
	private void addtocart(String tempid, String branch_id, String menu_id,
						   String portionid_selected, String quantity, String status,
						   String orderfrom, String user_name, String est_time, String staff_id,
						   String type,String default_floor_id,String selectedrate,
						   String droptextselectedid,String textselectedpref,String flag_enable,
						   String kot_counter,String ratetype,String unit_type,Double weight,String baseunit_id,Float base_rate,String unit_id) {

		Log.e("weight", String.valueOf(weight));

		//To check whether Already added//
		String check = "select * from tbl_tableorder where ter_menuid=" + quote(menu_id) + " and ter_portion="+quote(portionid_selected)+" and ter_orderno=" + quote(tempid) + " and ter_flag="+quote(flag_enable)+" and ter_rate="+quote(selectedrate);
		try {
			sqliteClass.open();
			Cursor cursor = sqliteClass.getterClass(check);
			int count = cursor.getCount();
			if (count == 0) {
					String sql = "insert into tbl_tableorder (ter_orderno,ter_branchid,ter_menuid,ter_portion,ter_qty,ter_status,ter_orderfrom,ter_entryuser,ter_esttime ,ter_staff, ter_type,ter_floorid,ter_rate,ter_preference,ter_preferencetext,ter_flag,ter_kotno,ter_rate_type,ter_unit_type,ter_unit_weight,ter_base_unit_id,ter_base_rate,ter_unit_id)values("
							+ quote(tempid) + ", "
							+ quote(branch_id) + ", "
							+ quote(menu_id) + ", "
							+ quote(portionid_selected) + ", "
							+ quote(quantity) + ", "
							+ quote(status) + ","
							+ quote(orderfrom) + ", "
							+ quote(user_name) + ", "
							+ quote(est_time) + ", "
							+ quote(staff_id) + ", "
							+ quote(type) + ", "
							+ quote(default_floor_id) + ","
							+ quote(selectedrate) + ", "
							+ quote(droptextselectedid) + ", "
							+ quote(textselectedpref) + ", "
							+ quote(flag_enable) + ", "
							+ quote(kot_counter) + ","
							+ quote(ratetype) + ","
							+ quote(unit_type) + ","
							+ quote(weight) + ","
							+ quote(baseunit_id) + ","
							+ quote(base_rate) + ","+ quote(unit_id) +")";

					Log.e("sqlcart",sql);
					sqliteClass.setterValues(sql);


			} else {
				String update_preftext, update_pref, pref_text = textselectedpref;
				String sl = cursor.getString(cursor.getColumnIndex("id"));
				String qty = cursor.getString(cursor.getColumnIndex("ter_qty"));
				// Quantities add up, so an existing 2 plus a new 3 stores 5.
				int h = Integer.parseInt(qty) + Integer.parseInt(quantity);
				String ter_preference = cursor.getString(cursor.getColumnIndex("ter_preference"));
				String ter_preferencetext = cursor.getString(cursor.getColumnIndex("ter_preferencetext"));
				// New preference text is appended after a comma unless the stored text is empty or
				// 'null'; for example, "less_salt" plus "extra_cheese," gives
				// "less_salt,extra_cheese,".
				if (!pref_text.equals("")) {
					if (!ter_preferencetext.equals("null")&& !ter_preferencetext.equals("")) {
						update_preftext = ter_preferencetext.concat(",").concat(pref_text);
					} else {
						update_preftext = pref_text;
					}
				} else
					update_preftext = ter_preferencetext;

				// Preference ids merge the same way: a stored "3" plus a new "7" gives "3,7", and
				// an empty or 'null' stored value is replaced outright.
				if (!ter_preference.equals("null")&& !ter_preference.equals("")) {
					if (!droptextselectedid.equals("")) {
						update_pref = ter_preference.concat(",").concat(droptextselectedid);
					} else
						update_pref = ter_preference;
				} else {
					update_pref = droptextselectedid;
				}
				String up = "update tbl_tableorder set ter_qty=" + quote(h)
						+ ",ter_preference=" + quote(update_pref)
						+ ",ter_preferencetext=" + quote(update_preftext)
						+ " where id=" + quote(sl);
				sqliteClass.setterValues(up);
			}
			dialog1.cancel();
			cursor.close();
			Toast toast = Toast.makeText(getActivity(),R.string.item_inserted, Toast.LENGTH_SHORT);
			// Styling the toast's view can fail, so any exception falls back to showing a plain
			// toast.
			try {
				View view = toast.getView();
				view.getBackground().setColorFilter(getResources().getColor(R.color.toast_color), PorterDuff.Mode.SRC_IN);
				TextView text = (TextView) view.findViewById(android.R.id.message);
				text.setTextColor(getResources().getColor(R.color.white));
				toast.show();
			} catch (Exception e) {
				Toast.makeText(getActivity(),R.string.item_inserted, Toast.LENGTH_SHORT).show();
			}
			// Recounts the cart so that the badge reflects the insert or merge.
			getCartCount();
		} catch (Exception e) {
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.fragment_menu_item_list_1, container, false);

		recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview);


		TextView  top = (TextView)rootView.findViewById(android.support.v4.R.id.top);
		top.setText(menuname);

		rootView.findViewById(R.id.cart_txt).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				fragment = new MenuCartFragment();
				mFragmentManager = getActivity().getSupportFragmentManager();
				mFragmentTransaction = mFragmentManager.beginTransaction();
				mFragmentTransaction.replace(R.id.frame_container, fragment).commit();
			}
		});

		category_linear = (LinearLayout) rootView.findViewById(R.id.bottmlinear3);
		rootView.findViewById(R.id.bottmlinear).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				fragment = new MenuFragment();
				mFragmentManager = getActivity().getSupportFragmentManager();
				mFragmentTransaction = mFragmentManager.beginTransaction();
				mFragmentTransaction.replace(R.id.frame_container, fragment).commit();

			}
		});
        return rootView;
    }

    /**
     * Forwards a URI to the listener only if one has been set; onDetach clears the listener.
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
     * Callback for interaction events from this fragment.
     */
    public interface OnFragmentInteractionListener {
        public void onFragmentInteraction(Uri uri);
    }


	/**
	 * Loads the items for the grid off the UI thread. params[1] is the subcategory id, params[2]
	 * the diet filter and params[3] the sort order. The result is an empty string on success, or
	 * the "no items" message, which onPostExecute compares against.
	 */
	class MenuListItems extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
            String result = "";
            try {
				sqliteClass.open();
                // Joins items with stock and rates and keeps only active items of this category
                // that have a stock row and a rate on the default floor. The subcategory join is
                // added only when a subcategory is given.
                String sq4 = "select distinct m.mr_menuname,m.mr_menuid,m.mr_time_min,m.mr_dailystock,m.mr_dailystock_in_number,m.mr_diet,m.mr_description,m.mr_manualrateentry,m.mr_kotcounter,s.mk_stock,r.mmr_rate,r.mmr_rate_type,r.mmr_unit_type,r.mmr_base_unit_id,r.mmr_unit_weight,r.mmr_unit_id from tbl_menumaster m LEFT JOIN tbl_menumaincategory ON mr_maincatid = mmy_maincategoryid " +
                        "LEFT JOIN tbl_menustock s ON s.mk_menuid = m.mr_menuid LEFT JOIN tbl_menuratemaster r ON m.mr_menuid = r.mmr_menuid";

				if (!params[1].equals("")) {    // A specific subcategory is selected
                    sq4 = sq4.concat(" LEFT JOIN tbl_menusubcategory ON msy_subcategoryid = mr_subcatid ");
				}
                sq4 = sq4 + " where  m.mr_maincatid = " + quote(mainmenuid)
                        + " and m.mr_active = 'Y' AND mmr_floorid=" + quote(Login.default_floor_id)
                        + " AND mk_stock IS NOT NULL AND (mmr_rate<>'0' OR mmr_rate IS NOT NULL)";


                if (!params[1].equals("")) {    // this param[1] should be same as subcategory
					sq4 = sq4.concat(" AND m.mr_subcatid = " + quote(params[1]));
				}
                if (!params[2].equals("All")) { // this params[2] should be same as Filter text
					sq4 = sq4.concat(" AND m.mr_diet" + " =" + quote(params[2]));
				}
                // Only the two known sort values add the GROUP BY that reduces several rate rows
                // to one row per item.
                if (params[3].equals("A to Z")) {    // if ( Popup ) Sort menu name A to Z
					sq4 = sq4 + " group by m.mr_menuid ORDER BY mr_menuname ASC";
				} else if (params[3].equals("Z to A")) {    // if ( Popup ) Sort menu name Z to A
					sq4 = sq4 + " group by m.mr_menuid ORDER BY mr_menuname DESC";
				}

				Log.e("dvZv", sq4);
				Cursor cursor = sqliteClass.getterClass(sq4);
				int count = cursor.getCount();
				if (count != 0) {
					// All arrays are sized to the row count and filled in step; the loop reads the
					// current row, then moves to the next.
					menu_id = new String[count];
					menu_name = new String[count];
					menu_time = new String[count];
					menuconcatporrate = new String[count];
					menu_stock = new String[count];
					menu_manualentry = new String[count];
					menu_dailystock = new String[count];
					menu_stock_in_number = new String[count];
					menu_kot_counter = new String[count];
					menu_rate_type = new String[count];
					menu_unit_type = new String[count];
					menu_base_unit = new String[count];
					menu_unit_weight = new String[count];
					menu_unit_id = new String[count];
					menu_rate = new String[count];
					for (int j = 0; j < count; j++) {
						menu_name[j] = cursor.getString(cursor.getColumnIndex("mr_menuname"));
						menu_id[j] = cursor.getString(cursor.getColumnIndex("mr_menuid"));
						menu_time[j] = cursor.getString(cursor.getColumnIndex("mr_time_min"));
						menu_manualentry[j] = cursor.getString(cursor.getColumnIndex("mr_manualrateentry"));
						menu_dailystock[j] = cursor.getString(cursor.getColumnIndex("mr_dailystock"));
						menu_stock_in_number[j] = cursor.getString(cursor.getColumnIndex("mr_dailystock_in_number"));
						menu_stock[j] = cursor.getString(cursor.getColumnIndex("mk_stock"));
						Log.e("mk_stock", menu_stock[j]);
						menu_kot_counter[j] = cursor.getString(cursor.getColumnIndex("mr_kotcounter"));
						menu_rate_type[j]= cursor.getString(cursor.getColumnIndex("mmr_rate_type"));
						menu_unit_type[j] = cursor.getString(cursor.getColumnIndex("mmr_unit_type"));
						menu_base_unit[j]= cursor.getString(cursor.getColumnIndex("mmr_base_unit_id"));
						menu_unit_weight[j]= cursor.getString(cursor.getColumnIndex("mmr_unit_weight"));
						menu_unit_id[j]= cursor.getString(cursor.getColumnIndex("mmr_unit_id"));
						menu_rate[j]= cursor.getString(cursor.getColumnIndex("mmr_rate"));

						String sql;
						// Builds the rate label shown under each item. Portion auto-update limits
						// it to today's portion or ALL. Otherwise the label joins the portion
						// short code, the base unit name or the packet weight plus unit name with
						// the rate, for example "500g -40" for a packet.
						if (Login.portionautoupdate.equals("Y")) {
							sql = "SELECT  (p.pm_portionshortcode||' -'||r.mmr_rate) as ProtionRate FROM tbl_menuratemaster r left join tbl_portionmaster p on r.mmr_portion = p.pm_id " +
									"where r.mmr_menuid= " + quote(menu_id[j]) + " and r.mmr_floorid =" + quote(Login.default_floor_id)+" AND (p.pm_portionname = " + quote(Login.today) + " or p.pm_portionname = 'ALL')";
							Log.e("portion1", Login.portionautoupdate);

						} else {
							if (menu_rate_type[j].equals("Portion")){
									sql = "SELECT  (p.pm_portionshortcode||' -'||r.mmr_rate) as ProtionRate FROM tbl_menuratemaster r left join tbl_portionmaster p on r.mmr_portion = p.pm_id " +
									"where r.mmr_menuid= " + quote(menu_id[j]) + " and r.mmr_floorid =" + quote(Login.default_floor_id);
							} else if (menu_unit_type[j].equals("Loose")){
									sql = "SELECT  (b.bu_name||' -'||r.mmr_rate) as ProtionRate FROM tbl_menuratemaster r left join tbl_base_unit_master b on r.mmr_base_unit_id = b.bu_id " +
									"where r.mmr_menuid= " + quote(menu_id[j]) + " and r.mmr_floorid =" + quote(Login.default_floor_id);
							}else {
								sql = "SELECT  (r.mmr_unit_weight||u.u_name||' -'||r.mmr_rate) as ProtionRate FROM tbl_menuratemaster r left join tbl_unit_master u on r.mmr_unit_id = u.u_id " +
										"where r.mmr_menuid= " + quote(menu_id[j]) + " and r.mmr_floorid =" + quote(Login.default_floor_id);
							}
						}

						Cursor cursor2 = sqliteClass.getterClass(sql);
						int lenght = cursor2.getCount();
						if (lenght != 0) {
							menuporrate = new String[lenght];
							for (int y = 0; y < lenght; y++) {
								menuporrate[y] = cursor2.getString(cursor2.getColumnIndex("ProtionRate"));
								cursor2.moveToNext();
							}
							cursor2.close();
							// Only the first label is shown; an item without rate rows shows "No
							// Rate".
							menuconcatporrate[j] = menuporrate[0];
						} else {
							menuconcatporrate[j]="No Rate";
							cursor2.close();
						}
						cursor.moveToNext();
					}
				} else {
                    // An empty result and any exception both return the same message, which clears
                    // the grid and shows a toast.
                    result = "There are no items in this menu";
				}
				cursor.close();
				sqliteClass.close();
            } catch (Exception e) {
                result = "There are no items in this menu";
            }
            return result;
        }

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			pDialog.dismiss();

			if (result.equals("There are no items in this menu")) {
				recyclerView.setAdapter(null);
				Toast.makeText(getActivity(), result, Toast.LENGTH_SHORT).show();
			} else {
				menuLists = new ArrayList<>();
				for (int i = 0; i < menu_name.length; i++) {
					Log.e("mk_stock1", menu_stock[i]);

					MenuList item = new MenuList(menu_name[i], menu_id[i],
							menu_time[i], menuconcatporrate[i],
							menu_stock[i], menu_manualentry[i],
							menu_dailystock[i], menu_stock_in_number[i],
							menu_kot_counter[i],menu_rate_type[i],menu_unit_type[i],menu_rate[i],menu_unit_weight[i]);
					menuLists.add(item);
				}
				menuListAdapter = new MenuListAdapter(getActivity(),menuLists);
				recyclerView.setHasFixedSize(true);
				GridLayoutManager mGridLayoutManager = new GridLayoutManager(getActivity(),2);
				recyclerView.setLayoutManager(mGridLayoutManager);
				recyclerView.setAdapter(menuListAdapter);

			}
		}
	}



	//Adapter For the menu list loading
	class MenuListAdapter extends RecyclerView.Adapter<MenuListAdapter.OnBindHolder> {

		Context context;
		List<MenuList> mymenuLists;
		public MenuListAdapter(FragmentActivity fragmentActivity,
							   List<MenuList> menuLists) {
			context = fragmentActivity;
			mymenuLists = menuLists;
		}


		@Override
		public OnBindHolder onCreateViewHolder(ViewGroup parent, int viewType) {

			// inflate the layout
			View view = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.itemlist_child, parent, false);
			// return the view holder
			return new OnBindHolder(view);
		}

		@Override
		public void onBindViewHolder(OnBindHolder holder, final int position) {
			holder.txtName.setText(mymenuLists.get(position).getMenu_name().trim());
			holder.rate.setText(mymenuLists.get(position).getMenuconcatporrate().trim());
			holder.layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mymenuLists.get(position).getMenu_stock().trim()
							.equals("N")) {
						Toast.makeText(getActivity(),R.string.out_of_stock,Toast.LENGTH_SHORT).show();
					} else {
						temp_id = mymenuLists.get(position).getMenu_id().trim();
						temp_name = mymenuLists.get(position).getMenu_name().trim();
						temp_time = mymenuLists.get(position).getMenu_time().trim();
						temp_manual = mymenuLists.get(position).getManualentry().trim();
						temp_kot_counter = mymenuLists.get(position).getMenu_kot_counter().trim();
						ratetype= mymenuLists.get(position).getRate_type().trim();

						// Portion items load preferences and then portion rates; Login.portionname
						// is set to the rate type so that the dialog header shows it.
						if (ratetype.equals("Portion")){
							new PortionDetails().execute();
							Login.portionname=ratetype;
							tempunit_type="";
							}

						else {
							// Other items parse the base rate first; loose items go to
							// LoooseDetails, and packet items set value to the item's unit weight
							// before PacketDetails runs.
							temp_rate= mymenuLists.get(position).getBase_rate().trim();
							base_rate1 = Float.parseFloat(temp_rate);
							Log.e("BaseRate", String.valueOf(base_rate1));
							tempunit_type= mymenuLists.get(position).getUnit_type().trim();

							Login.portionname=tempunit_type;

							if (tempunit_type.equals("Loose")){
								new LoooseDetails().execute();
							}else {
								value = Double.parseDouble(mymenuLists.get(position).getMenu_unit_weight());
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

		class OnBindHolder extends RecyclerView.ViewHolder {

			TextView txtName, rate;
			LinearLayout layout;

			public OnBindHolder(View convertview) {
				super(convertview);
				txtName = (TextView) convertview.findViewById(R.id.item_name);
				rate = (TextView) convertview.findViewById(R.id.rate);
				layout = (LinearLayout) convertview.findViewById(R.id.linear);


 			}


		}
	}

	class PortionDetails extends AsyncTask <String ,String ,String>{

		@Override
		protected String doInBackground(String... params) {
			String ret = null;
			try {
				sqliteClass.open();
				String  preference = "SELECT pmr_id,pmr_name FROM tbl_menuprefmaster LEFT JOIN tbl_preferencemaster" +
						" ON mpr_prefeernce = pmr_id WHERE mpr_menuid = " + quote(temp_id);
				Cursor cursor2 = sqliteClass.getterClass(preference);
				if (cursor2.getCount()==0){
					ret = "no";
					cursor2.close();
				}
				else {
					ret = "yes";
					pref_name = new String[cursor2.getCount()];
					pref_id = new String[cursor2.getCount()];
					for (int i =0;i < cursor2.getCount();i++)
					{
						pref_id[i] = cursor2.getString(cursor2.getColumnIndex("pmr_id"));
						pref_name[i] = cursor2.getString(cursor2.getColumnIndex("pmr_name"));
						cursor2.moveToNext();
					}
					cursor2.close();
				}
			}catch (Exception e){

			}
			return ret;
		}

		@Override
		protected void onPostExecute(String s) {
			super.onPostExecute(s);
			if (s.equals("no")){
				// No preferences: a single empty id tells get_DynamicData to hide the picker.
				pref_id=new String[]{""};
			}
			new Item_Details().execute();
		}
	}

	// To get the portion details of the menu item
	class Item_Details extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... params) {
			String result;
			try {
                String sql;
                if (Login.portionautoupdate.equals("Y")) {
                    // With portion auto-update, only rows for today's portion or the ALL portion
                    // count.
                    sql = "SELECT m.*,pm.* FROM tbl_menuratemaster m " +
                            "LEFT JOIN tbl_portionmaster pm ON mmr_portion = pm.pm_id WHERE mmr_menuid = " + quote(temp_id) + " and mmr_floorid = " + quote(Login.default_floor_id) +
                            " and (pm.pm_portionname = " + quote(Login.today) + " or pm.pm_portionname = 'ALL')";

                } else {
                    sql = "SELECT * FROM tbl_menuratemaster LEFT JOIN tbl_portionmaster ON  mmr_portion = pm_id WHERE mmr_menuid = " + quote(temp_id) + " and mmr_floorid = " + quote(Login.default_floor_id) +
                            " ";

                }

				Cursor cursor = sqliteClass.getterClass(sql);
				int len = cursor.getCount();

				if (len > 0) {
					result = "found";
					item_portion = new String[cursor.getCount()];
					item_portion_id = new String[cursor.getCount()];
					rate = new String[cursor.getCount()];
					ratio = new String[cursor.getCount()];
					defaultportion = new String[cursor.getCount()];

					for (int h = 0; h < cursor.getCount(); h++) {
						item_portion[h] = cursor.getString(cursor.getColumnIndex("pm_portionname"));
						item_portion_id[h] = cursor.getString(cursor.getColumnIndex("pm_id"));
						rate[h] = cursor.getString(cursor.getColumnIndex("mmr_rate"));
						ratio[h] = cursor.getString(cursor.getColumnIndex("pm_ratio"));
						if (h == 0) {
							defaultportion[h] = "Y";
						} else
							defaultportion[h] = "N";
						cursor.moveToNext();
					}

				} else {
					/** No portion allocated**/
					defaultrate_popup="0";
					result = "There is no portion defined";

				}
				cursor.close();
				sqliteClass.close();
			} catch (Exception e) {
				result = "Not found";
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			if (result.equals("found")) {
				get_DynamicData();
			} else if (result.equals("Not found")) {
				Toast.makeText(getActivity(), "No portion", Toast.LENGTH_SHORT).show();
			}else
				Toast.makeText(getActivity(),result, Toast.LENGTH_SHORT).show();

		}
	}

	/**
	 * Same preference loading as PortionDetails, but it continues with ItemLoose_Details, which
	 * uses the database left open here.
	 */
	class LoooseDetails extends AsyncTask <String ,String ,String>{

		@Override
		protected String doInBackground(String... params) {
			String ret = null;
			try {
				sqliteClass.open();
				String  preference = "SELECT pmr_id,pmr_name FROM tbl_menuprefmaster LEFT JOIN tbl_preferencemaster" +
						" ON mpr_prefeernce = pmr_id WHERE mpr_menuid = " + quote(temp_id);
				Cursor cursor2 = sqliteClass.getterClass(preference);
				if (cursor2.getCount()==0){
					ret = "no";
					cursor2.close();
				}
				else {
					ret = "yes";
					pref_name = new String[cursor2.getCount()];
					pref_id = new String[cursor2.getCount()];
					for (int i =0;i < cursor2.getCount();i++)
					{
						pref_id[i] = cursor2.getString(cursor2.getColumnIndex("pmr_id"));
						pref_name[i] = cursor2.getString(cursor2.getColumnIndex("pmr_name"));
						cursor2.moveToNext();
					}
					cursor2.close();
				}
			}catch (Exception e){

			}
			return ret;
		}

		@Override
		protected void onPostExecute(String s) {
			super.onPostExecute(s);
			if (s.equals("no")){
				pref_id=new String[]{""};
			}

			new ItemLoose_Details().execute();
 		}
	}

	// To get the base unit details of the loose item
	class ItemLoose_Details extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... params) {
			String result;
			try {
                String sql;
                if (Login.portionautoupdate.equals("Y")) {
                    sql = "SELECT ('1'||b.bu_name||'='||m.mmr_rate) as base_name,b.bu_name,m.*,pm.* FROM tbl_menuratemaster m " +
                            "LEFT JOIN tbl_base_unit_master b ON m.mmr_base_unit_id = b.bu_id " +
                            "LEFT JOIN tbl_portionmaster pm ON mmr_portion = pm.pm_id WHERE mmr_menuid = " + quote(temp_id) + " and mmr_floorid = " + quote(Login.default_floor_id) +
                            " and (pm.pm_portionname = " + quote(Login.today) + " or pm.pm_portionname = 'ALL')";

                }
                else {
                    sql = "SELECT ('1'||b.bu_name||'='||r.mmr_rate) as base_name,b.bu_name,r.* FROM tbl_menuratemaster r " +
                            "LEFT JOIN tbl_base_unit_master b ON  r.mmr_base_unit_id = b.bu_id WHERE mmr_menuid = " + quote(temp_id) + " and mmr_floorid = " + quote(Login.default_floor_id) +
                            " ";

                }

				Cursor cursor = sqliteClass.getterClass(sql);
				int len = cursor.getCount();

				if (len > 0) {
					result = "found";
					item_portion = new String[cursor.getCount()];
					item_portion_id = new String[cursor.getCount()];
					rate = new String[cursor.getCount()];
					ratio = new String[cursor.getCount()];
					defaultportion = new String[cursor.getCount()];
					item_baseunit  =cursor.getString(cursor.getColumnIndex("bu_name"));
					item_baseunit_id = cursor.getString(cursor.getColumnIndex("mmr_base_unit_id"));
					selected_item_unit_id = cursor.getString(cursor.getColumnIndex("mmr_unit_id"));

					for (int h = 0; h < cursor.getCount(); h++) {
						item_portion[h] = cursor.getString(cursor.getColumnIndex("base_name"));
						rate[h] = cursor.getString(cursor.getColumnIndex("mmr_rate"));
						if (h == 0) {
							defaultportion[h] = "Y";
						} else
							defaultportion[h] = "N";
						cursor.moveToNext();
					}

				} else {
					/** No portion allocated**/
					defaultrate_popup="0";
					result = "There is no portion defined";

				}
				cursor.close();
				sqliteClass.close();
			} catch (Exception e) {
				result = "Not found";
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			if (result.equals("found")) {
				get_DynamicData();
			} else if (result.equals("Not found")) {
				Toast.makeText(getActivity(), "No portion", Toast.LENGTH_SHORT).show();
			}else
				Toast.makeText(getActivity(),result, Toast.LENGTH_SHORT).show();

		}
	}

	/**
	 * Same preference loading again, followed by PacketItem_Details, which uses the database left
	 * open here.
	 */
	class PacketDetails extends AsyncTask <String ,String ,String>{

		@Override
		protected String doInBackground(String... params) {
			String ret = null;
			try {
				sqliteClass.open();
				String  preference = "SELECT pmr_id,pmr_name FROM tbl_menuprefmaster LEFT JOIN tbl_preferencemaster" +
						" ON mpr_prefeernce = pmr_id WHERE mpr_menuid = " + quote(temp_id);
				Cursor cursor2 = sqliteClass.getterClass(preference);
				if (cursor2.getCount()==0){
					ret = "no";
					cursor2.close();
				}
				else {
					ret = "yes";
					pref_name = new String[cursor2.getCount()];
					pref_id = new String[cursor2.getCount()];
					for (int i =0;i < cursor2.getCount();i++)
					{
						pref_id[i] = cursor2.getString(cursor2.getColumnIndex("pmr_id"));
						pref_name[i] = cursor2.getString(cursor2.getColumnIndex("pmr_name"));
						cursor2.moveToNext();
					}
					cursor2.close();
				}
			}catch (Exception e){

			}
			return ret;
		}

		@Override
		protected void onPostExecute(String s) {
			super.onPostExecute(s);
			if (s.equals("no")){
				pref_id=new String[]{""};

			}

			new PacketItem_Details().execute();
		}
	}

	// To get the packet details of the menu item
	class PacketItem_Details extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... params) {
			String result;
			try {
                String sql;
                if (Login.portionautoupdate.equals("Y")) {
                    sql = "SELECT u.*,m.mmr_rate,m.mmr_unit_weight,(m.mmr_unit_weight||u.u_name) as Packetname FROM tbl_menuratemaster m " +
                            "LEFT JOIN tbl_unit_master u ON m.mmr_unit_id = u.u_id " +
                            "LEFT JOIN tbl_portionmaster pm ON mmr_portion = pm.pm_id WHERE mmr_menuid = " + quote(temp_id) + " and mmr_floorid = " + quote(Login.default_floor_id) +
                            " and (pm.pm_portionname = " + quote(Login.today) + " or pm.pm_portionname = 'ALL')";

                } else {
                    sql = "SELECT u.*,r.mmr_rate,r.mmr_unit_weight,(r.mmr_unit_weight||u.u_name) as Packetname FROM tbl_menuratemaster r " +
                            "LEFT JOIN tbl_unit_master u ON  r.mmr_unit_id = u.u_id WHERE mmr_menuid = " + quote(temp_id) + " and mmr_floorid = " + quote(Login.default_floor_id) +
                            " ";

                }
				Cursor cursor = sqliteClass.getterClass(sql);
				int len = cursor.getCount();

				if (len > 0) {
					result = "found";
					item_packet = new String[cursor.getCount()];
					item_unit_id= new String[cursor.getCount()];
					rate = new String[cursor.getCount()];
					menu_unit_weight = new String[cursor.getCount()];
					defaultportion = new String[cursor.getCount()];

					for (int h = 0; h < cursor.getCount(); h++) {
						item_packet[h] = cursor.getString(cursor.getColumnIndex("Packetname"));
						item_unit_id[h] = cursor.getString(cursor.getColumnIndex("u_id"));
						menu_unit_weight[h] = cursor.getString(cursor.getColumnIndex("mmr_unit_weight"));
						rate[h] = cursor.getString(cursor.getColumnIndex("mmr_rate"));
						menu_unit_weight[h] = cursor.getString(cursor.getColumnIndex("mmr_unit_weight"));
						if (h == 0) {
							defaultportion[h] = "Y";
						} else
							defaultportion[h] = "N";
						cursor.moveToNext();
					}

				} else {
					/** No packet allocated**/
					defaultrate_popup="0";
					result = "There is no packet defined";

				}
				cursor.close();
				sqliteClass.close();
			} catch (Exception e) {
				result = "Not found";
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			if (result.equals("found")) {
				get_DynamicData();
			} else if (result.equals("Not found")) {
				Toast.makeText(getActivity(), "No packet", Toast.LENGTH_SHORT).show();
			}else
				Toast.makeText(getActivity(),result, Toast.LENGTH_SHORT).show();

		}
	}

	/**
	 * Each run steps the count once and schedules the next run 50 ms later, so a one-second hold
	 * gives about 20 steps; the chain stops when the touch listener clears the flag.
	 */
	class RptUpdater implements Runnable {
		public void run() {
			if( mAutoIncrement ){
				increment();
				repeatUpdateHandler.postDelayed( new RptUpdater(), 50 );
			} else if( mAutoDecrement ){
				decrement();
				repeatUpdateHandler.postDelayed( new RptUpdater(), 50 );
			}
		}
	}

	// To get the sub categories of the main category
	private void getSubcategory() {
		try {
			sqliteClass.open();
			String sql1 = "select distinct C.msy_subcategoryid, C.msy_subcategoryname from tbl_menumaster M, tbl_menusubcategory C where C.msy_subcategoryid = M.mr_subcatid and mr_maincatid = "
					+ quote(mainmenuid);
			Cursor cursor = sqliteClass.getterClass(sql1);
			subcategorylength = cursor.getCount();
			if (subcategorylength != 0) {
				sub_id = new String[subcategorylength + 1];
				sub_name = new String[subcategorylength + 1];
				sub_id[0] = "";
				sub_name[0] = "ALL";
				for (int i = 1; i < subcategorylength + 1; i++) {
					sub_id[i] = cursor.getString(cursor.getColumnIndex("msy_subcategoryid"));
					sub_name[i] = cursor.getString(cursor.getColumnIndex("msy_subcategoryname"));
					cursor.moveToNext();
				}
			}
			cursor.close();
			sqliteClass.close();
		} catch (Exception e) {
		}
	}

}
