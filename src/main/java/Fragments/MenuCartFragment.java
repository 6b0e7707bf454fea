/*
 * Shows and submits the pending cart of the order whose number is in Vaccant_Fragment.tempid,
 * reading plain items from tbl_tableorder and combo packs from tbl_combo_ordering_details in the
 * local SQLite database. Confirming runs a chain of Volley GET calls: a getDate check, a printer
 * lookup with a ping per printer, an optional waiter choice, one insert per combo row and per item
 * row, a server count check, an update_status call that returns the server order id, and then
 * printing and a switch to OrderHistory_new. The adapters can also confirm one item or one combo
 * ordering on its own. Progress across the asynchronous replies is kept in shared fields such as
 * combo_count, i_count, present_cart_leng and responselenght.
 */
package Fragments;

import Adapter.CombineAdapter;

import Items.CheckBox_Combine;
import Items.ComboCartItems;
import Items.MenuCartItems;

import Support_Class.Check_Network;
import Support_Class.Dialog_class;
import Support_Class.PingIp;
import Support_Class.ProgressShow;
import Support_Class.SqliteClass;
import Support_Class.VolleySingleton;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import norlania.explore.counter.counter_exp.Login;
import norlania.explore.counter.counter_exp.MenuManagement;
import norlania.explore.counter.counter_exp.R;
import norlania.explore.counter.counter_exp.SelectionScreen;
import norlania.explore.counter.counter_exp.SplashScreen;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Two RecyclerViews make up the screen: recyclerView lists rows with ter_combo 'N' and
 * recyclerview_combo lists combo orderings. One progress dialog, pDialog, is shown and dismissed
 * across every confirm chain, so a new branch that ends a chain has to dismiss it. Edits and
 * removals write straight to SQLite and then rebuild both lists through getDetails instead of
 * patching the adapters.
 */
public class MenuCartFragment extends Fragment {

    LinearLayout clear_all;
    /**
     * Public, like count below, because increment and decrement, which RptUpdater calls, work on
     * them. Each edit dialog that opens reassigns both to its own views.
     */
    public TextView err_message_cart;
    TextView est_time_txt;
    RecyclerView recyclerView;
        public TextView count;
    Dialog edit_Dialog, remove_Dialog;

    CartAdapter cartAdapter;
    RecyclerView recyclerview_combo;
    ComboCartAdapter comboCartAdapter;
    /**
     * Row count of the latest combo query in sent_combo or sent_combo_single. It is set before any
     * insert is queued, because insert_Combo compares its success tally against it to tell when
     * every combo row has been answered.
     */
    int combo_count;

    List<MenuCartItems> menuCartItemses;
    /**
     * Backing list of ComboCartAdapter. load_combo clears and refills this same list object before
     * building a new adapter around it.
     */
    List<ComboCartItems> comboCartItems = new ArrayList<>();

    /**
     * Parallel arrays rebuilt by getDetails with one slot per plain cart row. Slot k of every
     * array describes the same row, and together they are turned into the MenuCartItems list.
     */
    String[] order_num, sl_no, branchid, menu_id, menu_name, portion_id, portion_name, quantity;
    String[] preference_id, preference_drop, preference_text, rate, est_time, type, kot_counter, dynamcitype;
    String[] rate_type, unit_type, unit_weight, unit_id, base_unit_id, base_rate, menu_type, ter_combo_entry_id;


    /**
     * Bundle keys written by newInstance and read back in onCreate into mParam1 and mParam2.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Created once in onActivityCreated and shared by all network steps. A step shows it before
     * queuing work, and the failure and end branches dismiss it.
     */
    ProgressDialog pDialog;

    private String mParam1;
    private String mParam2;
    private OnFragmentInteractionListener mListener;

    FragmentManager mFragmentManager;
    FragmentTransaction mFragmentTransaction;
    LinearLayout confirm_all;
    View rootView;
    SqliteClass sqliteClass;
    ProgressShow progressShow = new ProgressShow();
    Dialog_class dialog_class = new Dialog_class();
    /**
     * Created in onCreate and used by RptUpdater to repost itself every 50 ms while a stepper
     * button is held.
     */
    private Handler repeatUpdateHandler;
    /**
     * Working value for the quantity steppers. Each step parses it again from the count view, so
     * the view, not this field, holds the current quantity.
     */
    public int quantity1;
    public int flag_single = 0;

    Check_Network check_network = new Check_Network();
    Fragment fragment = null;
    /**
     * Two server endpoints taken from SplashScreen. url (synch) serves update_status and both
     * print calls. url1 (main_link) serves getDate, the printer list, the waiter list, the inserts
     * and check_count.
     */
    String url = SplashScreen.synch;
    String url1 = SplashScreen.main_link;

    /**
     * Set by a long press on the plus or minus button and cleared on touch up or cancel.
     * RptUpdater keeps stepping while one of them is true.
     */
    private boolean mAutoIncrement = false;
    private boolean mAutoDecrement = false;
    /**
     * Parallel arrays from the printer_ip_list reply, rebuilt on every check, so index i of both
     * names the same printer.
     */
    String[] printer_counter, printer_ip;
    /**
     * Parts of the update_status reply kept for printing: the new order id, kotnumber, and the
     * printerstatus and consolidated values that check_printer_on_off and PrintKotSingle branch
     * on.
     */
    String orderid_single, kotnumber_single, printerstatus_single, consolidated_single;
    PingIp ping = new PingIp();
    LinearLayout empty_cart_linear,main_cart_layout;
    /**
     * Progress of the whole-cart item upload. present_cart_leng is the number of unsent rows,
     * while_cart is the loop index, and responselenght counts insert replies. insertintodatabase
     * calls checkmain_db when the reply count reaches present_cart_leng.
     */
    int present_cart_leng, while_cart,responselenght;
    /**
     * A length of 10000 means no waiter list was loaded. The arrays start at that size and
     * getWaiterslist resets them to it on any failure, while a good reply sizes them to the list.
     * The send paths test this length to decide whether to show the waiter picker. A reply with
     * three waiters gives length 3, so the picker appears.
     */
    String waiter_id[] = new String[10000], waiter_name[] = new String[10000];
    /**
     * Waiter chosen in one of the pickers. It is sent with each item insert and with UpdateStatus,
     * and it stays empty when no picker was shown.
     */
    String waiter_id_selected = "";

    /**
     * Branch settings read by check_printer_on_off and compared with "Y" and "N" to choose normal
     * printing, consolidated printing, both or neither.
     */
    String kot_consolidated_print, kot_normal_print;


    public MenuCartFragment() {
        // Required empty public constructor
    }

    /**
     * Stores both strings in the argument bundle so they come back through getArguments when the
     * fragment is recreated. onCreate reads them again.
     */
    public static MenuCartFragment newInstance(String param1, String param2) {
        MenuCartFragment fragment = new MenuCartFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Handler is bound to the looper of the thread that runs onCreate, so RptUpdater's
        // steps run on that thread alongside the click listeners.
        repeatUpdateHandler = new Handler();
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }


    String android_id;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onActivityCreated runs after onCreateView, so confirm_all, clear_all, both lists and the
        // layouts are already bound when the listeners below are set. Turning on the options menu
        // makes onCreateOptionsMenu add the home button.
        setHasOptionsMenu(true);
        getActivity().setTitle(getString(R.string.cart));
        MenuManagement.btn_combo.setVisibility(View.GONE);

        // The database helper has to exist before getDetails, which opens it to fill both lists.
        sqliteClass = new SqliteClass(getActivity());
        // Loads only rows with status Added and flag N. Rows flagged Y have already been accepted
        // by the server and stay hidden.
        getDetails(Vaccant_Fragment.tempid, SplashScreen.branchid, "Added", "N");
        android_id = Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID).trim();

        // The dialog is built once and hidden at once, so later steps only need to call show and
        // dismiss.
        pDialog = progressShow.progressDialogLoading(getActivity());
        pDialog.dismiss();

        // The waiter list is fetched up front. Without network the arrays keep length 10000, and
        // the send paths then skip the picker.
        if (check_network.isNetworkAvailable(getActivity())) {
            getWaiterslist();
        }


        // Whole-cart confirm. It passes false and an empty combo count, so check_dayclose goes on
        // through cartvalues, getPrinterIps and send_values_after_ping.
        confirm_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (check_network.isNetworkAvailable(getActivity())) {
                    check_dayclose(false, "");
                } else {
                    Toast.makeText(getActivity(), getString(R.string.no_network), Toast.LENGTH_SHORT).show();
                }
            }
        });


        clear_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletes every plain and combo row of the current order from both local tables
                // and then rebuilds the screen. A failing delete is swallowed, and the removed
                // toast and the reload still happen.
                try {
                    sqliteClass.open();
                    sqliteClass.setterValues("delete from tbl_tableorder where ter_orderno='" + Vaccant_Fragment.tempid + "'");
                    sqliteClass.setterValues("delete from tbl_combo_ordering_details where cod_orderno='" + Vaccant_Fragment.tempid + "'");
                    sqliteClass.close();

                } catch (Exception e) {

                }
                Toast.makeText(getActivity(), getString(R.string.item_removed), Toast.LENGTH_SHORT).show();
                getDetails(Vaccant_Fragment.tempid, SplashScreen.branchid, "Added", "N");
            }
        });
    }

    /**
     * First step of every confirm. It calls getDate: success 1 continues to cartvalues with the
     * same arguments, and any other code shows the popup from showpopup. A parse error or network
     * error ends the chain with a toast. Issingle true with a count confirms one combo ordering,
     * and false with "" confirms the whole cart.
     */
    private void check_dayclose(final Boolean Issingle, final String count) {
        String link = url1.concat("?check_value=getDate");
        final JsonObjectRequest dayjs = new JsonObjectRequest(Request.Method.GET, link, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {
                    if (response.getInt("success") == 1) {
                        cartvalues(Issingle,count);
                    } else {
                        showpopup();
                    }
                } catch (JSONException e) {
                    pDialog.dismiss();
                    Toast.makeText(getActivity(), getString(R.string.report_application), Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    pDialog.dismiss();
                    Toast.makeText(getActivity(), getString(R.string.prblm_in_network), Toast.LENGTH_SHORT).show();
                }
                // This dismiss runs after cartvalues has returned, including the case where
                // cartvalues showed the dialog and queued the printer request.
                pDialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();
                Toast.makeText(getActivity(), getString(R.string.checkphp), Toast.LENGTH_SHORT).show();
            }
        });
        // Caching is off and the retry policy allows zero retries, so each check reaches the
        // server and a failure goes to onErrorResponse once.
        dayjs.setShouldCache(false);
        dayjs.setRetryPolicy(new DefaultRetryPolicy(0, 0, 1f));
        VolleySingleton.getInstance(getActivity()).getRequestQueue().add(dayjs);
    }

    /**
     * The dialog's button starts a HOME intent and finishes the hosting activity, which leaves the
     * cart screen altogether.
     */
    private void showpopup() {
        Dialog dialog1 = dialog_class.getDayopen(getActivity());
        dialog1.findViewById(R.id.mailsended).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent homeIntent = new Intent(Intent.ACTION_MAIN);
                homeIntent.addCategory(Intent.CATEGORY_HOME);
                homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(homeIntent);
                getActivity().finish();
            }
        });
    }

    /**
     * Before any printer work, checks that the order still has Added rows at flag N. With none it
     * ends the chain with a toast. Otherwise it collects the ter_kotno values and hands them to
     * getPrinterIps together with the single flag and combo count.
     */
    private void cartvalues(final Boolean Issingle, final String count_combo) {
        try {
            sqliteClass.open();
            String count = "select * from tbl_tableorder where ter_orderno = '" + Vaccant_Fragment.tempid + "' and ter_branchid = '" + SplashScreen.branchid + "' and ter_status ='Added' and ter_flag='N'";
            Cursor cursor = sqliteClass.getterClass(count);

            if (cursor.getCount() == 0) {
                pDialog.dismiss();
                Toast.makeText(getActivity(), getString(R.string.no_items), Toast.LENGTH_SHORT).show();
            } else {
                if (check_network.isNetworkAvailable(getActivity())) {
                    pDialog.show();
                    try {
                        sqliteClass.open();
                        String kot_counter_name = "";
                        // The distinct ter_kotno query is not filtered by order, so values from
                        // every row in tbl_tableorder are included. Each value is wrapped in
                        // underscores and the values are joined with commas: values A and B give
                        // _A_,_B_.
                        String kot = "select distinct ter_kotno from tbl_tableorder";
                        Cursor cu = sqliteClass.getterClass(kot);
                        int l = cu.getCount();
                        // With no ter_kotno rows, getPrinterIps is not called and this step ends
                        // without a message.
                        if (l != 0) {
                            for (int i = 0; i < l; i++) {
                                if (i == 0) {
                                    kot_counter_name = "_" + cu.getString(cu.getColumnIndex("ter_kotno")).trim() + "_";
                                } else {
                                    kot_counter_name = kot_counter_name + ",_".concat(cu.getString(cu.getColumnIndex("ter_kotno")).trim()) + "_";
                                }
                                cu.moveToNext();
                            }

                            getPrinterIps(kot_counter_name, Issingle,count_combo);
                        }
                        sqliteClass.close();
                    } catch (Exception e) {
                        Log.e("err", e.getMessage());
                        pDialog.dismiss();
                    }
                }
            }

            sqliteClass.close();
        } catch (Exception e) {
            pDialog.dismiss();
            Log.e("err", e.getMessage());
        }
    }

    /**
     * Asks the server for the printers of the given counters on Login.default_floor_id and pings
     * each one. success 1: if every printer answers, the send step follows; otherwise a dialog
     * lists the offline printers and offers cancel or proceed. success 3 shows an all-disabled
     * dialog with the same choice. Any other code skips the printer check and starts the upload.
     */
    private void getPrinterIps(String kot_counter_name, final Boolean isSingle,final String count_combo) {
        String link = url1.concat("?check_value=printer_ip_list&floorid=" + Login.default_floor_id + "&kot_counter_name=" + kot_counter_name + "&branchid=" + SplashScreen.branchid);
        final JsonObjectRequest waiterlist = new JsonObjectRequest(Request.Method.GET, link, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {

                    int success = response.getInt("success");
                    if (success == 1) {
                        JSONArray waiter_details = response.getJSONArray("printer_ip");
                        // Both arrays are sized from the reply, so the index used for the ping,
                        // the pos list and the dialog text is the same for a printer's name and
                        // address.
                        printer_ip = new String[waiter_details.length()];
                        printer_counter = new String[waiter_details.length()];
                        int len = 0;
                        String pos = "";
                        for (int i = 0; i < printer_ip.length; i++) {
                            JSONObject jsonObject = waiter_details.getJSONObject(i);
                            printer_ip[i] = jsonObject.getString("ip");
                            printer_counter[i] = jsonObject.getString("counter_name");
                            // When the network check fails for a printer, that printer is added to
                            // neither len nor pos.
                            if (check_network.isNetworkAvailable(getActivity())) {
                                boolean offline = true;
                                // Only a trimmed host matching Patterns.DOMAIN_NAME, which accepts
                                // host names and IP addresses, goes into the ping command. Null or
                                // non-matching values are not pinged and stay offline.
                                if (isPingableHost(printer_ip[i])) {
                                    String pingcommand = "ping -c 1 -w 1 ".concat(printer_ip[i].trim());
                                    // The ping output is split at commas and the part holding
                                    // "packet loss" decides. For output such as "1 packets
                                    // transmitted, 1 received, 0% packet loss" the text before %
                                    // trims to 0, so the printer is online. Only exactly 100
                                    // counts as offline. Output without a packet-loss part leaves
                                    // the printer offline.
                                    for (String part : ping.executeCmd(pingcommand, false).split(",")) {
                                        if (part.contains("packet loss")) {
                                            offline = part.split("%")[0].trim().equals("100");
                                            break;
                                        }
                                    }
                                }
                                // Offline printer indexes are kept as a comma list. Printers 0 and
                                // 2 down give "0,2", which the dialog code below splits back into
                                // indexes.
                                if (offline) {
                                    if (pos.equals("")) {
                                        pos = i + "";
                                    } else {
                                        pos = pos + "," + i;
                                    }
                                } else {
                                    len++;
                                }
                            } else {
                                Toast.makeText(getActivity(), getString(R.string.no_network), Toast.LENGTH_SHORT).show();
                            }
                        }

                        pDialog.dismiss();
                        // len counts the printers that answered. Only when it equals the array
                        // length does the send step follow without a dialog.
                        if (len == printer_ip.length) {
                            if (isSingle) {
                                send_values_after_ping_Single(isSingle,count_combo);
                            } else {
                                send_values_after_ping();
                            }
                        } else {

                            // Builds one "counter - ip" line per offline printer, joined by
                            // newlines, for the dialog caption.
                            String[] n = pos.split(",");
                            String ip = "";
                            for (int l = 0; l < n.length; l++) {
                                if (ip.equals("")) {
                                    ip = printer_counter[Integer.parseInt(n[l])] + " - " + printer_ip[Integer.parseInt(n[l])];
                                } else {
                                    ip = ip + "\n" + printer_counter[Integer.parseInt(n[l])] + " - " + printer_ip[Integer.parseInt(n[l])];
                                }
                            }
                            final Dialog dialog = dialog_class.errorpopup(getActivity());
                            dialog.findViewById(R.id.button_linear).setVisibility(View.GONE);
                            dialog.findViewById(R.id.button_linear_counter).setVisibility(View.VISIBLE);

                            String f = "Printer with IP not Online \n" + ip;
                            ((TextView) dialog.findViewById(R.id.caption_heading)).setText(f);
                            dialog.findViewById(R.id.heading).setVisibility(View.GONE);
                            dialog.findViewById(R.id.cancel_linear).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.dismiss();
                                }
                            });
                            // Proceed sends despite the offline printers, on the same single or
                            // whole-cart path as the all-online case.
                            dialog.findViewById(R.id.proceed_linear).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.dismiss();
                                    if (isSingle) {
                                        send_values_after_ping_Single(isSingle,count_combo);
                                    } else {
                                        send_values_after_ping();
                                    }
                                }
                            });
                        }


                    } else if (success == 3) {
                        // success 3 from printer_ip_list: no ping is done, and the user can still
                        // proceed to the same send step.
                        final Dialog dialog = dialog_class.errorpopup(getActivity());
                        dialog.findViewById(R.id.button_linear).setVisibility(View.GONE);
                        dialog.findViewById(R.id.button_linear_counter).setVisibility(View.VISIBLE);
                        String f = "Printer All is Disabled";
                        ((TextView) dialog.findViewById(R.id.caption_heading)).setText(f);
                        dialog.findViewById(R.id.heading).setVisibility(View.GONE);
                        dialog.findViewById(R.id.cancel_linear).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                            }
                        });
                        dialog.findViewById(R.id.proceed_linear).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                                if (isSingle) {
                                    send_values_after_ping_Single(isSingle,count_combo);
                                } else {
                                    send_values_after_ping();
                                }
                            }
                        });
                    } else {
                        // For codes other than 1 and 3, send_values_after_ping and its waiter
                        // check are bypassed and the upload starts directly.
                        pDialog.show();
                        if (isSingle) {
                            getAllCartCombosingleValues(Vaccant_Fragment.tempid, SplashScreen.branchid, "N", isSingle,count_combo);
                        } else {
                            getAllCartValues(Vaccant_Fragment.tempid, SplashScreen.branchid, "N");
                        }
                    }
                } catch (JSONException e) {
                    pDialog.dismiss();
                    Toast.makeText(getActivity(), getString(R.string.report_application), Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    pDialog.dismiss();
                    Toast.makeText(getActivity(), getString(R.string.prblm_in_network), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();
                Toast.makeText(getActivity(), getString(R.string.checkphp), Toast.LENGTH_SHORT).show();
            }
        });
        waiterlist.setShouldCache(false);
        waiterlist.setRetryPolicy(new DefaultRetryPolicy(0, 0, 1f));
        VolleySingleton.getInstance(getActivity()).getRequestQueue().add(waiterlist);
    }

    /**
     * Guards what is put into the ping shell string; see the pinging loop in getPrinterIps and
     * check_ip.
     */
    private boolean isPingableHost(String host) {
        return host != null && Patterns.DOMAIN_NAME.matcher(host.trim()).matches();
    }

    /**
     * Waiter check for the combo path. When Login.kotwaiter_name_dis is "Y" and a waiter list was
     * loaded (length other than 10000), the picker opens; otherwise the upload starts. The picker
     * continues with getAllCartValues, the whole-order path, not with the single-combo upload.
     */
    private void send_values_after_ping_Single(Boolean isSingle,String count_combo) {
        if (Login.kotwaiter_name_dis.equals("Y")) {
            if (waiter_id.length == 10000) {

                pDialog.show();
                if (isSingle) {
                    getAllCartCombosingleValues(Vaccant_Fragment.tempid, SplashScreen.branchid, "N", isSingle,count_combo);
                } else {
                    getAllCartValues(Vaccant_Fragment.tempid, SplashScreen.branchid, "N");
                }
            } else {
                showwaiter_popup();
            }
        } else {
            pDialog.show();
            if (isSingle) {
                getAllCartCombosingleValues(Vaccant_Fragment.tempid, SplashScreen.branchid, "N", isSingle,count_combo);
            } else {
                getAllCartValues(Vaccant_Fragment.tempid, SplashScreen.branchid, "N");
            }
        }
    }

    /**
     * Same waiter check for the whole cart. check_livedata also calls it when the server count
     * differs from the local one, which starts the full upload again.
     */
    private void send_values_after_ping() {
        if (Login.kotwaiter_name_dis.equals("Y")) {
            if (waiter_id.length == 10000) {

                pDialog.show();
                getAllCartValues(Vaccant_Fragment.tempid, SplashScreen.branchid, "N");
            } else {
                showwaiter_popup();
            }
        } else {
            pDialog.show();
            getAllCartValues(Vaccant_Fragment.tempid, SplashScreen.branchid, "N");
        }
    }

    /**
     * Fills waiter_id and waiter_name together from the waiter_list array, so index i of both is
     * one waiter. Any failure, including a success code other than 1, puts both arrays back to
     * length 10000, which the send paths read as no list.
     */
    private void getWaiterslist() {
        String link = url1.concat("?check_value=waiterlist&branchid=" + SplashScreen.branchid);
        final JsonObjectRequest waiterlist = new JsonObjectRequest(Request.Method.GET, link, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {

                    int success = response.getInt("success");
                    if (success == 1) {
                        JSONArray waiter_details = response.getJSONArray("waiter_list");
                        // A reply with an empty waiter_list gives length 0, which is not 10000, so
                        // the picker would open with no entries.
                        waiter_id = new String[waiter_details.length()];
                        waiter_name = new String[waiter_details.length()];
                        for (int i = 0; i < waiter_id.length; i++) {
                            JSONObject jsonObject = waiter_details.getJSONObject(i);
                            waiter_id[i] = jsonObject.getString("id");
                            waiter_name[i] = jsonObject.getString("name");

                        }


                    } else {
                        waiter_id = new String[10000];
                        waiter_name = new String[10000];
                    }
                } catch (JSONException e) {
                    pDialog.dismiss();
                    Toast.makeText(getActivity(), getString(R.string.report_application), Toast.LENGTH_SHORT).show();
                    waiter_id = new String[10000];
                    waiter_name = new String[10000];
                } catch (Exception e) {
                    pDialog.dismiss();
                    Toast.makeText(getActivity(), getString(R.string.prblm_in_network), Toast.LENGTH_SHORT).show();
                    waiter_id = new String[10000];
                    waiter_name = new String[10000];
                }
                pDialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();
                Toast.makeText(getActivity(), getString(R.string.checkphp), Toast.LENGTH_SHORT).show();
                waiter_id = new String[10000];
                waiter_name = new String[10000];
            }
        });
        waiterlist.setShouldCache(false);
        waiterlist.setRetryPolicy(new DefaultRetryPolicy(0, 0, 1f));
        VolleySingleton.getInstance(getActivity()).getRequestQueue().add(waiterlist);
    }


    /**
     * Lists waiter_name in single-choice mode. The checked position indexes waiter_id because both
     * arrays were filled in the same loop. Without a choice it only shows a toast. With one it
     * stores waiter_id_selected, shows the progress dialog and starts getAllCartValues.
     */
    private void showwaiter_popup() {
        final Dialog dialog = dialog_class.listview_with_button(getActivity());
        ((TextView) dialog.findViewById(R.id.textView1)).setText("Select Waiter");
        final ListView category_list = (ListView) dialog.findViewById(R.id.combine_list);


        final ArrayAdapter<String> adaptere = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_checked, waiter_name);
        category_list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        category_list.setAdapter(adaptere);

        dialog.findViewById(R.id.combine).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (category_list.getCheckedItemCount() != 0) {
                    int po = category_list.getCheckedItemPosition();
                    waiter_id_selected = waiter_id[po];
                    dialog.cancel();
                    pDialog.show();
                    getAllCartValues(Vaccant_Fragment.tempid, SplashScreen.branchid, "N");

                } else {
                    Toast.makeText(getActivity(), "Please select a waiter to proceed", Toast.LENGTH_SHORT).show();
                }
            }
        });

        dialog.findViewById(R.id.cancel_combine).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });


    }

    /**
     * Entry point of the single-combo upload; it hands the order number, combo count and single
     * flag to sent_combo_single.
     */
    private void getAllCartCombosingleValues(String tempid, String branchid, String flag, Boolean isSingle,String count_combo) {
        sent_combo_single(tempid,count_combo,isSingle);
    }

    /**
     * Entry point of the whole-cart upload. Combos are sent first, and plain rows follow once
     * sent_combo's replies are done.
     */
    private void getAllCartValues(String tempid, String branchid, String flag) {
        sent_combo(tempid);
    }

    /**
     * Uploads the rows of one combo ordering. The left join takes floor, preference text, entry
     * user and staff from the tbl_tableorder row whose ter_combo_entry_id equals the combo row's
     * cod_id. Those columns are trimmed, so each combo row needs such a match, or the trim throws.
     * combo_count is set before any request is queued because the replies compare against it.
     */
    private void sent_combo_single(String tempid,String count_combo,Boolean isSingle) {
        sqliteClass.open();
        String sql_c = "select t.id,t.ter_floorid,t.ter_preferencetext,t.ter_entryuser,t.ter_staff,c.* from tbl_combo_ordering_details c " +
                " left JOIN tbl_tableorder t on t.ter_combo_entry_id=c.cod_id where cod_orderno = '" + tempid + "' and cod_count_combo_ordering='"+count_combo+"'";
        Cursor cursor = sqliteClass.getterClass(sql_c);
        combo_count = cursor.getCount();
        if (combo_count > 0) {
            // Rows are numbered from 1 as slno, so three rows go out as 1, 2 and 3. Each row is
            // read at the cursor's current position, and the cursor is then advanced.
            for (int u = 1; u <= combo_count; u++) {
                String cod_id = cursor.getString(cursor.getColumnIndex("cod_combo_id"));
                String combo_pack_id = cursor.getString(cursor.getColumnIndex("cod_combo_pack_id"));
                String combo_qty = cursor.getString(cursor.getColumnIndex("cod_combo_qty"));
                String combo_pack_rate = cursor.getString(cursor.getColumnIndex("cod_combo_pack_rate"));
                String combo_total_rate = cursor.getString(cursor.getColumnIndex("cod_combo_total_rate"));
                String combo_menu_id = cursor.getString(cursor.getColumnIndex("cod_menu_id"));
                String combo_menu_qty = cursor.getString(cursor.getColumnIndex("cod_menu_qty"));
                String slno = String.valueOf(u);
                String pref = cursor.getString(cursor.getColumnIndex("ter_preferencetext")).trim();
                String floor_id = cursor.getString(cursor.getColumnIndex("ter_floorid")).trim();
                String steward = cursor.getString(cursor.getColumnIndex("ter_entryuser")).trim();
                String user_id = cursor.getString(cursor.getColumnIndex("ter_staff")).trim();
                // The query filters on one count, so every request carries the same count_id, and
                // whichever reply completes the tally flags and finalizes that combo ordering.
                String count_id = cursor.getString(cursor.getColumnIndex("cod_count_combo_ordering")).trim();
                String date = SelectionScreen.date.trim();
                insert_Combo(tempid, cod_id, combo_pack_id, combo_qty, combo_pack_rate, combo_total_rate, combo_menu_id, combo_menu_qty, slno, floor_id, steward, user_id, pref, date,isSingle,count_id);
                cursor.moveToNext();
            }
        } else {
            // With no rows for this count, the chain stops here with a toast, and the progress
            // dialog shown earlier is not dismissed in this method.
            Toast.makeText(getActivity(), "No Items", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Uploads every combo row of the order in cod_id order, with isSingle false and count "0". The
     * reply handler starts sent_cart_values after the last combo reply arrives. With no combo rows
     * the plain items are sent at once.
     */
    private void sent_combo(String tempid) {
        sqliteClass.open();
        String sql_c = "select t.ter_floorid,t.ter_preferencetext,t.ter_entryuser,t.ter_staff,c.* from tbl_combo_ordering_details c " +
                " left JOIN tbl_tableorder t on t.ter_combo_entry_id=c.cod_id where cod_orderno = '" + tempid + "' order by cod_id ASC";
        Cursor cursor = sqliteClass.getterClass(sql_c);
        combo_count = cursor.getCount();
        if (combo_count > 0) {
            for (int u = 1; u <= combo_count; u++) {
                String cod_id = cursor.getString(cursor.getColumnIndex("cod_combo_id"));
                String combo_pack_id = cursor.getString(cursor.getColumnIndex("cod_combo_pack_id"));
                String combo_qty = cursor.getString(cursor.getColumnIndex("cod_combo_qty"));
                String combo_pack_rate = cursor.getString(cursor.getColumnIndex("cod_combo_pack_rate"));
                String combo_total_rate = cursor.getString(cursor.getColumnIndex("cod_combo_total_rate"));
                String combo_menu_id = cursor.getString(cursor.getColumnIndex("cod_menu_id"));
                String combo_menu_qty = cursor.getString(cursor.getColumnIndex("cod_menu_qty"));
                String slno = String.valueOf(u);
                String pref = cursor.getString(cursor.getColumnIndex("ter_preferencetext")).trim();
                String floor_id = cursor.getString(cursor.getColumnIndex("ter_floorid")).trim();
                String steward = cursor.getString(cursor.getColumnIndex("ter_entryuser")).trim();
                String user_id = cursor.getString(cursor.getColumnIndex("ter_staff")).trim();
                String date = SelectionScreen.date.trim();
                insert_Combo(tempid, cod_id, combo_pack_id, combo_qty, combo_pack_rate, combo_total_rate, combo_menu_id, combo_menu_qty, slno, floor_id, steward, user_id, pref, date,false,"0");
                cursor.moveToNext();
            }
        } else {
            sent_cart_values(tempid);
        }
    }

    /**
     * i_count is shared by all insert_Combo replies, and mes is written to the log when the tally
     * completes.
     */
    int i_count = 0;
    String mes = "";

    /**
     * Sends one combo row to insert_combo as query parameters. Each success 1 reply adds one to
     * i_count, and when i_count equals combo_count the combo part is finished. For the whole cart
     * that leads to sent_cart_values; for one combo it flags its tbl_tableorder rows Y and calls
     * UpdateStatus_single with the count and "Y". Example: three rows with three successful
     * replies make i_count 3 and trigger the next step on the third reply.
     */
    private void insert_Combo(final String tempid, final String cod_id, String combo_pack_id, String combo_qty, String combo_pack_rate, String combo_total_rate, String combo_menu_id, String combo_menu_qty, final String slno, final String floor_id, final String steward, final String user_id, final String pref, final String date, final Boolean isSingle, final String count_id) {
        String link = url1.concat("?check_value=insert_combo&ordernum=" + tempid + "&cod_id=" + cod_id + "&combo_pack_id=" + combo_pack_id + "&combo_qty=" + combo_qty + "&combo_pack_rate=" + combo_pack_rate + "&combo_total_rate=" + combo_total_rate + "&combo_menu_id=" + combo_menu_id + "&combo_menu_qty=" + combo_menu_qty + "&slno=" + slno + "&floor_id=" + floor_id + "&steward=" + steward + "&user_id=" + user_id + "&pref=" + pref + "&date=" + date);
        Log.e("combo", link);
        final JsonObjectRequest combo_ins = new JsonObjectRequest(Request.Method.GET, link, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response.getInt("success") == 1) {
                        i_count++;
                    }
                    // The comparison runs on every reply, but only success replies move i_count,
                    // so a failed row keeps the tally below combo_count.
                    if (i_count == combo_count) {
                        Log.e("mes", mes);

                        if (!isSingle) {
                            sent_cart_values(tempid);
                        } else {
                            try {
                                sqliteClass.open();
                                // Flags every tbl_tableorder row of this combo count as sent
                                // before UpdateStatus_single deletes them locally.
                                String udpate = "update tbl_tableorder set ter_flag='Y' where ter_orderno='" + tempid + "' and ter_count_combo_ordering='"+count_id+"'";
                                sqliteClass.setterValues(udpate);

                                UpdateStatus_single(tempid, SplashScreen.branchid, count_id,"Y");

                            } catch (Exception e) {

                            }

                        }
                    }
                } catch (JSONException e) {
                    pDialog.dismiss();
                    Toast.makeText(getActivity(), getString(R.string.report_application), Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    pDialog.dismiss();
                    Toast.makeText(getActivity(), getString(R.string.prblm_in_network), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getActivity(), getString(R.string.checkphp), Toast.LENGTH_SHORT).show();
                pDialog.dismiss();
            }
        });
        // Unlike the other calls in this class, no retry policy or cache flag is set on this
        // request.
        VolleySingleton.getInstance(getActivity()).getRequestQueue().add(combo_ins);
    }

    /**
     * Sends every row of the order still at flag N, plain and combo rows alike, through
     * insertintodatabase with waiter_id_selected. present_cart_leng and responselenght are reset
     * first because the replies count against them. Volley delivers replies on the main thread
     * after this loop returns, so the loop ends before any reply changes while_cart.
     */
    private void sent_cart_values(String tempid) {
        try {
            sqliteClass.open();
            String flag = "N";
            String sql = "select * from tbl_tableorder where ter_orderno = '" + tempid + "' and ter_flag='" + flag + "'";
            Cursor cursor = sqliteClass.getterClass(sql);
            present_cart_leng = cursor.getCount();
            while_cart = 0;
            responselenght = 0;
            while (while_cart < present_cart_leng) {
                String serialNo = cursor.getString(cursor.getColumnIndex("id")).trim();
                String orderNo = cursor.getString(cursor.getColumnIndex("ter_orderno")).trim();
                String branchId = cursor.getString(cursor.getColumnIndex("ter_branchid")).trim();
                String menuId = cursor.getString(cursor.getColumnIndex("ter_menuid")).trim();
                String portionId = cursor.getString(cursor.getColumnIndex("ter_portion")).trim();
                String qty = cursor.getString(cursor.getColumnIndex("ter_qty")).trim();
                String status = cursor.getString(cursor.getColumnIndex("ter_status")).trim();
                String orderFrom = cursor.getString(cursor.getColumnIndex("ter_orderfrom")).trim();
                String entryUser = cursor.getString(cursor.getColumnIndex("ter_entryuser")).trim();
                String estTime = cursor.getString(cursor.getColumnIndex("ter_esttime"));
                String staff = cursor.getString(cursor.getColumnIndex("ter_staff")).trim();
                String type = cursor.getString(cursor.getColumnIndex("ter_type")).trim();
                String floorId = cursor.getString(cursor.getColumnIndex("ter_floorid")).trim();
                String rate = cursor.getString(cursor.getColumnIndex("ter_rate")).trim();
                String unitType = cursor.getString(cursor.getColumnIndex("ter_unit_type"));
                String ter_unit_id = cursor.getString(cursor.getColumnIndex("ter_unit_id"));
                String ter_base_unit_id = cursor.getString(cursor.getColumnIndex("ter_base_unit_id"));
                String ter_rate_type = cursor.getString(cursor.getColumnIndex("ter_rate_type"));
                String ter_unit_weight = cursor.getString(cursor.getColumnIndex("ter_unit_weight"));

                String drop = cursor.getString(cursor.getColumnIndex("ter_preference"));
                // A null ter_preference becomes an empty string. The other text columns are
                // trimmed, so a null in one of them throws, and the empty catch below ends the
                // step without a message.
                String preferenceId = drop == null ? "" : cursor.getString(cursor.getColumnIndex("ter_preference")).trim();
                String preferenceText = cursor.getString(cursor.getColumnIndex("ter_preferencetext")).trim();
                String date = SelectionScreen.date.trim();
                String ter_combo = cursor.getString(cursor.getColumnIndex("ter_combo"));
                insertintodatabase(serialNo, orderNo, branchId, menuId, portionId, qty, status, orderFrom, entryUser, estTime, staff, type, floorId, rate, preferenceId, preferenceText, date, waiter_id_selected, unitType, ter_unit_id, ter_base_unit_id, ter_rate_type, ter_unit_weight, ter_combo);
                cursor.moveToNext();
                while_cart = while_cart + 1;
            }

            sqliteClass.close();
        } catch (Exception e) {

        }
    }

    String serial_number;

    /**
     * Sends one cart row to new_insertdb. Every reply that parses adds one to responselenght. On
     * success 1 the local row is flagged Y so that later passes skip it, and when responselenght
     * reaches present_cart_leng, checkmain_db checks the upload. Code 2 only closes the dialog;
     * other codes also show the server message.
     */
    private void insertintodatabase(String pa_serialnum, final String pa_ordernum, String pa_branchid, String pa_menuid, String pa_portion, String pa_qty, String pa_status, String pa_orderfrom, String pa_entryuser, String pa_est_time, String pa_staff, String pa_type, final String pa_floorid, String pa_manual_rate, String pa_preferenceid, String pa_preferencetext, String pa_date, String pa_waiter_id, String unit_type, String unit_id, String base_unit_id, String rate_type, String unit_weight, String ter_combo) {
        String link = url1.concat("?check_value=new_insertdb&ordernum=" + pa_ordernum + "&branchid=" + pa_branchid + "&menuid=" + pa_menuid + "&portionid=" + pa_portion + "&quantity=" + pa_qty + "&status=" + pa_status + "&orderfrom=" + pa_orderfrom + "&entryuser=" + pa_entryuser + "&estimate_time=" + pa_est_time + "&staffid=" + pa_staff + "&type=" + pa_type + "&floor=" + pa_floorid + "&rate=" + pa_manual_rate + "&prefid=" + pa_preferenceid + "&preftext=" + pa_preferencetext + "&date=" + pa_date + "&waiter_id=" + pa_waiter_id + "&unit_type=" + unit_type + "&unit_id=" + unit_id + "&base_unit_id=" + base_unit_id + "&rate_type=" + rate_type + "&unit_weight=" + unit_weight + "&ter_combo=" + ter_combo);
        final JsonObjectRequest new_insertdb = new JsonObjectRequest(Request.Method.GET, link, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    Log.e("linkres_inssert", "" + response);
                    responselenght = responselenght + 1;
                    int success = response.getInt("success");
                    if (success == 1) {
                        while_cart = while_cart + 1;
                        // serial_number holds the message of the latest insert reply, whatever its
                        // code.
                        serial_number = response.getString("message");

                        try {
                            sqliteClass.open();
                            String udpate = "update tbl_tableorder set ter_flag='Y' where ter_orderno='" + pa_ordernum + "' and id='"+pa_serialnum+"'";
                            sqliteClass.setterValues(udpate);
                        } catch (Exception e) {

                        }

                        // The completion check sits inside the success branch. With four rows
                        // answered success, success, 2, success, the fourth reply brings the count
                        // to 4 and runs checkmain_db, which then finds the row that stayed at flag
                        // N. If the fourth reply had been the failure, no check would run.
                        if (responselenght == present_cart_leng) {
                            checkmain_db(pa_ordernum);
                        }
                    } else if (success == 2) {
                        pDialog.dismiss();
                        serial_number = response.getString("message");
                    } else {
                        pDialog.dismiss();
                        serial_number = response.getString("message");
                        Toast.makeText(getActivity(), serial_number, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    pDialog.dismiss();
                    Toast.makeText(getActivity(), getString(R.string.report_application), Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    pDialog.dismiss();
                    Toast.makeText(getActivity(), getString(R.string.prblm_in_network), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getActivity(), getString(R.string.checkphp), Toast.LENGTH_SHORT).show();
                pDialog.dismiss();
            }
        });
        new_insertdb.setShouldCache(false);
        new_insertdb.setRetryPolicy(new DefaultRetryPolicy(0, 0, 1f));
        VolleySingleton.getInstance(getActivity()).getRequestQueue().add(new_insertdb);
    }

    /**
     * Decides whether the order can be finalized. With no Added rows left at flag N it calls
     * UpdateStatus at once. Otherwise it counts all Added rows of the order, sent or not, and
     * passes that total to check_livedata.
     */
    private void checkmain_db(final String pa_ordernum) {
        try {
            sqliteClass.open();
            String count = "select * from tbl_tableorder where ter_orderno = '" + pa_ordernum + "' and ter_branchid = '" + SplashScreen.branchid + "' and ter_status ='Added' and ter_flag='N'";
            Cursor cursor = sqliteClass.getterClass(count);
            if (cursor.getCount() == 0) {
                UpdateStatus(pa_ordernum, SplashScreen.branchid, waiter_id_selected);
            } else {
                String count1 = "select * from tbl_tableorder where ter_orderno = '" + pa_ordernum + "' and ter_branchid = '" + SplashScreen.branchid + "' and ter_status ='Added'";
                Cursor cursor1 = sqliteClass.getterClass(count1);
                int o = cursor1.getCount();
                check_livedata(pa_ordernum, o);
            }
            sqliteClass.close();
        } catch (Exception e) {

        }
    }

    /**
     * Compares the server's row count for the order with the local Added count. A match, or a
     * reply other than success 1, goes on to UpdateStatus. A mismatch resets responselenght and
     * calls send_values_after_ping, which runs the whole upload again, combos first and then the
     * rows still at flag N. For example, 5 local rows against 5 on the server finalize, and
     * against 4 they resend.
     */
    private void check_livedata(final String pa_ordernum, final int o) {
        String link = url1.concat("?check_value=check_count&ordernum=" + pa_ordernum);
        final JsonObjectRequest check_leng = new JsonObjectRequest(Request.Method.GET, link, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response.getInt("success") == 1) {
                        int mainlen = response.getInt("message");
                        if (mainlen == o) {
                            UpdateStatus(pa_ordernum, SplashScreen.branchid, waiter_id_selected);
                        } else {
                            responselenght = 0;
                            send_values_after_ping();
                        }
                    } else {
                        UpdateStatus(pa_ordernum, SplashScreen.branchid, waiter_id_selected);
                    }
                } catch (Exception e) {
                    Toast.makeText(getActivity(), getString(R.string.prblm_in_network), Toast.LENGTH_SHORT).show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();
                Toast.makeText(getActivity(), getString(R.string.checkphp), Toast.LENGTH_SHORT).show();
            }
        });
        check_leng.setShouldCache(false);
        // This request goes to a new queue from Volley.newRequestQueue rather than to the
        // VolleySingleton queue.
        Volley.newRequestQueue(getActivity()).add(check_leng);
    }

    /**
     * Finishes the upload by calling update_status on url with the waiter and staff ids. Staff
     * comes from Login.staffid when Login.android_login is "Y", from Vaccant_Fragment.staffid when
     * it is "N", and is empty otherwise. On success 1 it keeps the returned order id, kotnumber
     * and print values, deletes all local rows of the old order number from both tables, sets
     * Vaccant_Fragment.tempid to the server order id and moves on to check_printer_on_off.
     */
    private void UpdateStatus(final String tempid, String branchid, String pa_waiter_id) {
        String staffid = "";
        if (Login.android_login.equals("Y")) {
            staffid = Login.staffid;
        } else if (Login.android_login.equals("N")) {
            staffid = Vaccant_Fragment.staffid;
        }

        String link = url.concat("?check_value=update_status&ordernum=" + tempid + "&branchid=" + branchid + "&waiter_id=" + pa_waiter_id + "&staff_id=" + staffid);
        Log.e("link", link);
        final JsonObjectRequest update_status = new JsonObjectRequest(Request.Method.GET, link, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    Log.e("linkres_up", "" + response);
                    int success = response.getInt("success");
                    if (success == 1) {
                        orderid_single = response.getString("orderid");
                        kotnumber_single = response.getString("kotnumber");
                        printerstatus_single = response.getString("printerstatus");
                        consolidated_single = response.getString("consolidated");

                        Log.e("orderid_single", orderid_single);
                        Log.e("kotno_org", kotnumber_single);
                        Log.e("printerstatus_single", printerstatus_single);
                        Log.e("consolidated_single", consolidated_single);

                        try {
                            sqliteClass.open();
                            String del = "delete from tbl_tableorder where ter_orderno='" + tempid + "'";
                            sqliteClass.setterValues(del);
                            String del_combo = "delete from tbl_combo_ordering_details where cod_orderno='" + tempid + "'";
                            sqliteClass.setterValues(del_combo);

                            // From here on the server order id is the current order;
                            // PrintKotSingle and printConsolidated send it as ordernum.
                            Vaccant_Fragment.tempid = orderid_single;

                        } catch (Exception e) {
                            pDialog.dismiss();
                        }

                        // Runs even when the local delete above failed; that catch only dismisses
                        // the dialog.
                        check_printer_on_off();

                    } else if (success == 3) {
                        pDialog.dismiss();
                        Toast.makeText(getActivity(), response.getString("message"), Toast.LENGTH_SHORT).show();
                    } else {
                        pDialog.dismiss();
                        Toast.makeText(getActivity(), response.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    pDialog.dismiss();
                    Toast.makeText(getActivity(), getString(R.string.prblm_in_network), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();
                Toast.makeText(getActivity(), getString(R.string.checkphp), Toast.LENGTH_SHORT).show();
            }
        });
        update_status.setShouldCache(false);
        VolleySingleton.getInstance(getActivity()).getRequestQueue().add(update_status);
    }

    /**
     * Chooses the print step from the branch flags and the update_status reply. With both flags Y:
     * if printerstatus is Y and kotnumber is set, print the ticket; with N, show order history.
     * With the normal flag only: the same, but kotnumber is checked only for being empty. With the
     * consolidated flag only: consolidated Y prints consolidated, and anything else shows history.
     * Any other combination shows history.
     */
    private void check_printer_on_off() {
        String link = SplashScreen.main_link.concat("?check_value=check_printer_value&branchid=" + SplashScreen.branchid);
        Log.e("printerlink", link);
        final JsonObjectRequest printkot = new JsonObjectRequest(Request.Method.GET, link, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            Log.e("response1", "" + response);
                            kot_normal_print = response.getString("be_android_kotprint");
                            kot_consolidated_print = response.getString("be_android_kot_consolidated");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            if (kot_normal_print.equals("Y") && kot_consolidated_print.equals("Y")) {
                                // A printerstatus other than Y or N matches no branch, leaving the
                                // dialog open and the screen unchanged.
                                if (printerstatus_single.equals("Y")) {
                                    if (!kotnumber_single.equals("") && kotnumber_single != null && !kotnumber_single.equals("null")) {
                                        PrintKotSingle(kotnumber_single);
                                    } else {
                                        pDialog.dismiss();
                                        Toast.makeText(getActivity(), getString(R.string.kot_no_gen), Toast.LENGTH_SHORT).show();
                                    }
                                } else if (printerstatus_single.equals("N")) {
                                    pDialog.dismiss();
                                    fragment = new OrderHistory_new();
                                    mFragmentManager = getActivity().getSupportFragmentManager();
                                    mFragmentTransaction = mFragmentManager.beginTransaction();
                                    mFragmentTransaction.replace(R.id.frame_container, fragment).commit();
                                }
                            } else if (kot_normal_print.equals("Y") && kot_consolidated_print.equals("N")) {
                                if (printerstatus_single.equals("Y")) {
                                    if (!kotnumber_single.equals("") && kotnumber_single != null) {
                                        PrintKotSingle(kotnumber_single);
                                    } else {
                                        Toast.makeText(getActivity(), getString(R.string.kot_no_gen), Toast.LENGTH_SHORT).show();
                                    }
                                } else if (printerstatus_single.equals("N")) {
                                    pDialog.dismiss();
                                    fragment = new OrderHistory_new();
                                    mFragmentManager = getActivity().getSupportFragmentManager();
                                    mFragmentTransaction = mFragmentManager.beginTransaction();
                                    mFragmentTransaction.replace(R.id.frame_container, fragment).commit();
                                }
                            } else if (kot_consolidated_print.equals("Y") && kot_normal_print.equals("N")) {
                                if (consolidated_single.equals("Y")) {
                                    printConsolidated(kotnumber_single);
                                } else {
                                    pDialog.dismiss();
                                    fragment = new OrderHistory_new();
                                    mFragmentManager = getActivity().getSupportFragmentManager();
                                    mFragmentTransaction = mFragmentManager.beginTransaction();
                                    mFragmentTransaction.replace(R.id.frame_container, fragment).commit();
                                }
                            } else {
                                pDialog.dismiss();
                                fragment = new OrderHistory_new();
                                mFragmentManager = getActivity().getSupportFragmentManager();
                                mFragmentTransaction = mFragmentManager.beginTransaction();
                                mFragmentTransaction.replace(R.id.frame_container, fragment).commit();
                            }
                        } catch (Exception e) {
                            pDialog.dismiss();
                            if (consolidated_single.equals("Y") && kot_consolidated_print.equals("Y")) {
                                printConsolidated(kotnumber_single);
                            } else {
                                pDialog.dismiss();
                                fragment = new OrderHistory_new();
                                mFragmentManager = getActivity().getSupportFragmentManager();
                                mFragmentTransaction = mFragmentManager.beginTransaction();
                                mFragmentTransaction.replace(R.id.frame_container, fragment).commit();
                            }
                        }
                    }

                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();
                if (consolidated_single.equals("Y") && kot_consolidated_print.equals("Y")) {
                    printConsolidated(kotnumber_single);
                } else {
                    pDialog.dismiss();
                    fragment = new OrderHistory_new();
                    mFragmentManager = getActivity().getSupportFragmentManager();
                    mFragmentTransaction = mFragmentManager.beginTransaction();
                    mFragmentTransaction.replace(R.id.frame_container, fragment).commit();
                }
            }
        });
        printkot.setShouldCache(false);
        printkot.setRetryPolicy(new DefaultRetryPolicy(0, 0, 1f));
        Volley.newRequestQueue(getActivity()).add(printkot);
    }

    /**
     * Asks the server to print the ticket for kotnumber. Whatever the reply or error, it then
     * prints the consolidated ticket when consolidated_single is Y, so in the both-flags case two
     * print requests go out; otherwise it shows order history.
     */
    private void PrintKotSingle(final String kotnumber_single) {
        String link = url.concat("?check_value=printkot&kotnumber=" + kotnumber_single + "&branchid=" + SplashScreen.branchid + "&ordernum=" + Vaccant_Fragment.tempid);
        final JsonObjectRequest printkot = new JsonObjectRequest(Request.Method.GET, link, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            Log.e("linkresponseps", "" + response);
                            // The reply content is only logged; the next step depends on
                            // consolidated_single alone.
                            if (consolidated_single.equals("Y")) {
                                printConsolidated(kotnumber_single);
                            } else {
                                pDialog.dismiss();
                                fragment = new OrderHistory_new();
                                mFragmentManager = getActivity().getSupportFragmentManager();
                                mFragmentTransaction = mFragmentManager.beginTransaction();
                                mFragmentTransaction.replace(R.id.frame_container, fragment).commit();
                            }
                        } catch (Exception e) {
                            if (consolidated_single.equals("Y")) {
                                printConsolidated(kotnumber_single);
                            } else {
                                pDialog.dismiss();
                                sqliteClass.close();
                                fragment = new OrderHistory_new();
                                mFragmentManager = getActivity().getSupportFragmentManager();
                                mFragmentTransaction = mFragmentManager.beginTransaction();
                                mFragmentTransaction.replace(R.id.frame_container, fragment).commit();
                            }
                        }
                    }

                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("ee", "" + error.getCause());
                pDialog.dismiss();
                if (consolidated_single.equals("Y")) {
                    printConsolidated(kotnumber_single);
                } else {
                    sqliteClass.close();
                    fragment = new OrderHistory_new();
                    mFragmentManager = getActivity().getSupportFragmentManager();
                    mFragmentTransaction = mFragmentManager.beginTransaction();
                    mFragmentTransaction.replace(R.id.frame_container, fragment).commit();
                }
            }
        });
        printkot.setShouldCache(false);
        printkot.setRetryPolicy(new DefaultRetryPolicy(0, 0, 1f));
        Volley.newRequestQueue(getActivity()).add(printkot);
    }

    /**
     * Queues the consolidated print and switches to order history at once, without waiting for the
     * reply. The reply and any error are only logged.
     */
    private void printConsolidated(String kotnumber_single) {
        String link = url.concat("?check_value=printkot_consolidated&kotnumber=" + kotnumber_single + "&branchid=" + SplashScreen.branchid + "&ordernum=" + Vaccant_Fragment.tempid);
        final JsonObjectRequest printkot = new JsonObjectRequest(Request.Method.GET, link, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.e("linkresponsepc", "" + response);
                    }

                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("ee", "" + error.getCause());
            }
        });
        printkot.setShouldCache(false);
        printkot.setRetryPolicy(new DefaultRetryPolicy(0, 0, 1f));
        Volley.newRequestQueue(getActivity()).add(printkot);

        pDialog.dismiss();
        fragment = new OrderHistory_new();
        mFragmentManager = getActivity().getSupportFragmentManager();
        mFragmentTransaction = mFragmentManager.beginTransaction();
        mFragmentTransaction.replace(R.id.frame_container, fragment).commit();
    }

    /**
     * Rebuilds the plain-item list for an order, branch, status and flag from tbl_tableorder
     * joined with the portion, preference and menu masters; only ter_combo 'N' rows are read. With
     * no rows it clears the list and lets load_combo decide whether the cart is empty. Otherwise
     * it fills the parallel arrays, sets up CartAdapter and loads combos with "Y" so that an empty
     * combo list does not hide the screen.
     */
    private void getDetails(String ordernumber, String branch_id, String status, String flag) {
        try {
            sqliteClass.open();
            String sql = "SELECT to1.ter_rate_type,to1.ter_unit_type,to1.ter_unit_weight,to1.ter_unit_id,to1.ter_base_unit_id,to1.ter_base_rate,to1.ter_orderno as orderno,to1.ter_esttime as time, to1.id as sl, to1.ter_branchid as br_id,to1.ter_menuid as menuid,to1.ter_kotno as kot_counter,mm.mr_menuname as menuname,mm.mr_manualrateentry as dynamcitype,pm.pm_id as portion_id,pm.pm_portionname as portionname,to1.ter_qty as qty, to1.ter_rate as rate, to1.ter_preference as prefid, prefm.pmr_name as preference_dr,to1.ter_preferencetext as pref_name,to1.ter_type as type FROM tbl_tableorder to1 left join tbl_portionmaster as pm on pm.pm_id = to1.ter_portion left join tbl_preferencemaster as prefm on prefm.pmr_id = to1.ter_preference left join tbl_menumaster as mm on mm.mr_menuid=to1.ter_menuid  WHERE to1.ter_orderno='"
                    + ordernumber + "' and to1.ter_branchid='" + branch_id + "' and to1.ter_status='" + status + "' and to1.ter_flag='" + flag
                    + "' and to1.ter_combo='N' group by to1.ter_orderno,to1.id,to1.ter_branchid,to1.ter_menuid,pm.pm_portionname,to1.ter_type";
            Cursor cursor = sqliteClass.getterClass(sql);
            int length = cursor.getCount();
            // "N" tells load_combo that there are no plain rows, so it shows the empty-cart view
            // if there are no combos either.
            if (length == 0) {
                recyclerView.setAdapter(null);
                load_combo(ordernumber, "N");
            } else {
                // Any plain row means the cart layout is shown before combos are loaded.
                empty_cart_linear.setVisibility(View.GONE);
                main_cart_layout.setVisibility(View.VISIBLE);
                order_num = new String[length];
                sl_no = new String[length];
                branchid = new String[length];
                menu_id = new String[length];
                menu_name = new String[length];
                portion_id = new String[length];
                portion_name = new String[length];
                quantity = new String[length];
                preference_id = new String[length];
                preference_drop = new String[length];
                preference_text = new String[length];
                rate = new String[length];
                est_time = new String[length];
                type = new String[length];
                kot_counter = new String[length];
                dynamcitype = new String[length];
                rate_type = new String[length];
                unit_type = new String[length];
                unit_weight = new String[length];
                unit_id = new String[length];
                base_unit_id = new String[length];
                base_rate = new String[length];
                menu_type = new String[length];
                ter_combo_entry_id = new String[length];
                // One pass per result row; the cursor is read at its current position and advanced
                // at the end of each pass.
                for (int k = 0; k < length; k++) {
                    ter_combo_entry_id[k] = "";
                    rate_type[k] = cursor.getString(cursor.getColumnIndex("ter_rate_type"));
                    unit_type[k] = cursor.getString(cursor.getColumnIndex("ter_unit_type"));
                    menu_id[k] = cursor.getString(cursor.getColumnIndex("menuid"));
                    unit_weight[k] = cursor.getString(cursor.getColumnIndex("ter_unit_weight"));
                    unit_id[k] = cursor.getString(cursor.getColumnIndex("ter_unit_id"));
                    base_unit_id[k] = cursor.getString(cursor.getColumnIndex("ter_base_unit_id"));
                    // rate_type picks the label. Portion rows use the joined portion name, other
                    // rates look up a unit name, and a null rate_type is set to "combo" with empty
                    // labels.
                    if (rate_type[k] != null) {
                        if (rate_type[k].equals("Portion")) {
                            portion_id[k] = cursor.getString(cursor.getColumnIndex("portion_id"));
                            portion_name[k] = cursor.getString(cursor.getColumnIndex("portionname"));
                            menu_type[k] = cursor.getString(cursor.getColumnIndex("ter_rate_type"));
                        } else {
                            // unit based items show weight plus the unit name
                            String sql1;
                            // Loose items take the name from tbl_base_unit_master by base unit id
                            // and the others from tbl_unit_master by unit id. menu_type holds
                            // ter_unit_type in both cases.
                            if (unit_type[k].equals("Loose")) {
                                sql1 = "SELECT  (bu_name) as UnitItem FROM  tbl_base_unit_master where bu_id ='" + base_unit_id[k] + "'";
                                menu_type[k] = cursor.getString(cursor.getColumnIndex("ter_unit_type"));
                            } else {
                                sql1 = "SELECT  (u_name) as UnitItem FROM tbl_unit_master where u_id ='" + unit_id[k] + "'";
                                menu_type[k] = cursor.getString(cursor.getColumnIndex("ter_unit_type"));
                            }
                            Cursor cursor2 = sqliteClass.getterClass(sql1);
                            if (cursor2.getCount() > 0) {
                                // Weight and unit name are joined with no space: weight 2 and unit
                                // kg give 2kg. With no unit row, portion_name[k] stays null.
                                portion_name[k] = unit_weight[k] + cursor2.getString(cursor2.getColumnIndex("UnitItem"));
                            }
                        }
                    } else {
                        rate_type[k] = "combo";
                        menu_type[k] = "";
                        portion_name[k] = "";
                        portion_id[k] = "";
                    }
                    base_rate[k] = cursor.getString(cursor.getColumnIndex("ter_base_rate"));
                    order_num[k] = cursor.getString(cursor.getColumnIndex("orderno"));
                    est_time[k] = cursor.getString(cursor.getColumnIndex("time"));
                    sl_no[k] = cursor.getString(cursor.getColumnIndex("sl"));
                    branchid[k] = cursor.getString(cursor.getColumnIndex("br_id"));
                    kot_counter[k] = cursor.getString(cursor.getColumnIndex("kot_counter"));
                    menu_name[k] = cursor.getString(cursor.getColumnIndex("menuname"));
                    quantity[k] = cursor.getString(cursor.getColumnIndex("qty"));
                    rate[k] = cursor.getString(cursor.getColumnIndex("rate"));
                    preference_id[k] = cursor.getString(cursor.getColumnIndex("prefid"));
                    String pref = cursor.getString(cursor.getColumnIndex("preference_dr"));
                    // A null preference name becomes the text NULL, which the list builder below
                    // tests to pick the item constructor and the marker "not" or "yes".
                    if (pref == null) {
                        preference_drop[k] = "NULL";
                    } else {
                        preference_drop[k] = cursor.getString(cursor.getColumnIndex("preference_dr"));
                    }
                    preference_text[k] = cursor.getString(cursor.getColumnIndex("pref_name"));
                    type[k] = cursor.getString(cursor.getColumnIndex("type"));
                    dynamcitype[k] = cursor.getString(cursor.getColumnIndex("dynamcitype"));
                    // When this lookup returns rows, rate[k] is overwritten with
                    // cod_combo_pack_rate read at the cursor's current position.
                    if (ter_combo_entry_id[k] != null) {
                        String sql_combo = "select * from tbl_combo_ordering_details where cod_id='" + ter_combo_entry_id[k] + "'";
                        Cursor cr_combo = sqliteClass.getterClass(sql_combo);
                        for (int r = 0; r < cr_combo.getCount(); r++) {
                            rate[k] = cr_combo.getString(cr_combo.getColumnIndex("cod_combo_pack_rate"));
                        }
                    }
                    cursor.moveToNext();
                }
                // A new list is built on each call, and a new CartAdapter is attached to it below.
                menuCartItemses = new ArrayList<>();
                for (int i = 0; i < order_num.length; i++) {
                    // Rows without a preference name use the shorter constructor and the marker
                    // "not". The others pass the name as an extra argument with "yes", and the
                    // adapter reads it back with getPreference_drop.
                    if (preference_drop[i].equals("NULL")) {
                        MenuCartItems fl = new MenuCartItems(order_num[i], sl_no[i], branchid[i], menu_id[i], menu_name[i], portion_id[i], portion_name[i], quantity[i], preference_id[i], preference_text[i], rate[i], type[i], "not", dynamcitype[i], kot_counter[i], menu_type[i]);
                        menuCartItemses.add(fl);
                    } else {
                        MenuCartItems fl = new MenuCartItems(order_num[i], sl_no[i], branchid[i], menu_id[i], menu_name[i], portion_id[i], portion_name[i], quantity[i], preference_id[i], preference_drop[i], preference_text[i], rate[i], type[i], "yes", dynamcitype[i], kot_counter[i], menu_type[i]);
                        menuCartItemses.add(fl);
                    }
                }
                cartAdapter = new CartAdapter(getActivity(), menuCartItemses);
                recyclerView.setHasFixedSize(true);
                LinearLayoutManager gridLayoutManager = new LinearLayoutManager(getActivity());
                recyclerView.setLayoutManager(gridLayoutManager);
                recyclerView.setAdapter(cartAdapter);
                // "Y" tells load_combo that plain rows exist, so an empty combo list only clears
                // the combo view.
                load_combo(ordernumber, "Y");
            }
            sqliteClass.close();
        } catch (Exception e) {
            Log.e("msg", e.getMessage());
        }
    }

    /**
     * Reloads the combo orderings of the order, one entry per cod_count_combo_ordering because of
     * the group by, with the pack name from tbl_combo_packs. It also settles which layout shows:
     * any combo shows the cart; no combos with menu "N" shows the empty view and a toast; no
     * combos with menu "Y" only clears the combo list. It ends by refreshing the item count.
     */
    private void load_combo(String ordernumber, String menu) {
        comboCartItems.clear();
        sqliteClass.open();
        // The where clause on cod.cod_orderno drops pack rows with no matching detail row, so only
        // packs ordered in this order come back.
        String sql_c = "select cod.cod_id,cod.cod_count_combo_ordering,cod.cod_combo_qty,cod.cod_combo_pack_rate,cp.cp_pack_name from tbl_combo_packs cp left join tbl_combo_ordering_details cod on cp.cp_id=cod.cod_combo_pack_id where cod.cod_orderno='" + ordernumber + "' group by cod.cod_count_combo_ordering";
        Cursor cr = sqliteClass.getterClass(sql_c);
        int len_c = cr.getCount();
        for (int i = 0; i < len_c; i++) {
            String cod_combo_qty = cr.getString(cr.getColumnIndex("cod_combo_qty"));
            String cod_combo_pack_rate = cr.getString(cr.getColumnIndex("cod_combo_pack_rate"));
            String cp_pack_name = cr.getString(cr.getColumnIndex("cp_pack_name"));
            String cod_count_combo_ordering = cr.getString(cr.getColumnIndex("cod_count_combo_ordering"));
            String cod_id = cr.getString(cr.getColumnIndex("cod_id"));
            ComboCartItems fl = new ComboCartItems(ordernumber, cod_count_combo_ordering, cp_pack_name, cod_combo_qty, cod_combo_pack_rate, cod_id);
            comboCartItems.add(fl);
            cr.moveToNext();
        }
        if (len_c > 0) {
            empty_cart_linear.setVisibility(View.GONE);
            main_cart_layout.setVisibility(View.VISIBLE);
            comboCartAdapter = new ComboCartAdapter(comboCartItems, getActivity());
            recyclerview_combo.setHasFixedSize(true);
            LinearLayoutManager lm = new LinearLayoutManager(getActivity());
            recyclerview_combo.setLayoutManager(lm);
            recyclerview_combo.setAdapter(comboCartAdapter);
        } else if (menu.equals("N")) {
            Toast.makeText(getActivity(), getString(R.string.cart_empty), Toast.LENGTH_SHORT).show();
            recyclerView.setHasFixedSize(true);
            LinearLayoutManager gridLayoutManager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(gridLayoutManager);
            recyclerView.setAdapter(null);
            est_time_txt.setText("");
            empty_cart_linear.setVisibility(View.VISIBLE);
            main_cart_layout.setVisibility(View.GONE);
        } else {
            recyclerview_combo.setAdapter(null);
        }
        getCartCount();
    }

    private void getCartCount() {
        try {
            sqliteClass.open();
            // plain items count per menu, combos count per combo ordering
            String count1 = "select sum(c) as count from(select count(distinct(ter_menuid)) as c from tbl_tableorder where ter_orderno = '" + Vaccant_Fragment.tempid + "' and ter_combo='N' and ter_branchid = '" + SplashScreen.branchid + "' and ter_status ='Added'union all select count(distinct (ter_count_combo_ordering)) as c from tbl_tableorder where ter_orderno = '" + Vaccant_Fragment.tempid + "' and ter_combo='Y' and ter_branchid = '" + SplashScreen.branchid + "' and ter_status ='Added')";
            Cursor cursor = sqliteClass.getterClass(count1);
            // Example: plain rows for menus 10, 10 and 12 count 2, and combo rows with counts 1, 1
            // and 2 count 2, so the label reads "No of Items - 4". Any failure leaves the label as
            // it was.
            String count = cursor.getString(cursor.getColumnIndex("count"));
            est_time_txt.setText("No of Items - " + count);
            cursor.close();
            sqliteClass.close();
        } catch (Exception e) {

        }
    }

    /**
     * Finalizes one confirmed item or combo with update_status, without a waiter id. With combo
     * "N" it removes the one row whose id is pa_serialnum; any other value removes the
     * tbl_tableorder and tbl_combo_ordering_details rows of that combo count. In both cases the
     * remaining local rows are renamed to the server order id, so they stay in the cart under the
     * new number.
     */
    private void UpdateStatus_single(final String tempid, String branchid, final String pa_serialnum, final String combo) {
        String staffid = "";
        if (Login.android_login.equals("Y")) {
            staffid = Login.staffid;
        } else if (Login.android_login.equals("N")) {
            staffid = Vaccant_Fragment.staffid;
        }

        String link = url.concat("?check_value=update_status&ordernum=" + tempid + "&branchid=" + branchid + "&staff_id=" + staffid);
        Log.e("link", link);
        final JsonObjectRequest update_status = new JsonObjectRequest(Request.Method.GET, link, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    Log.e("linkresponseu", "" + response);
                    int success = response.getInt("success");
                    if (success == 1) {
                        orderid_single = response.getString("orderid");
                        kotnumber_single = response.getString("kotnumber");
                        printerstatus_single = response.getString("printerstatus");
                        consolidated_single = response.getString("consolidated");

                        Log.e("orderid_single", orderid_single);
                        Log.e("kotno_org", kotnumber_single);
                        Log.e("printerstatus_single", printerstatus_single);
                        Log.e("consolidated_single", consolidated_single);

                        try {
                            sqliteClass.open();
                            if (combo.equals("N")) {
                                String del = "delete from tbl_tableorder where ter_orderno='" + tempid + "' and id='" + pa_serialnum + "'";
                                String updat = "update tbl_tableorder set ter_orderno='" + orderid_single + "' where ter_orderno='" + tempid + "'";
                                sqliteClass.setterValues(del);
                                sqliteClass.setterValues(updat);
                            } else {
                                String delete = "delete from tbl_tableorder where ter_orderno='" + tempid + "' and ter_count_combo_ordering='" + pa_serialnum + "'";
                                // The combo details delete filters on the count alone, not on the
                                // order number.
                                String delete_combo = "delete from tbl_combo_ordering_details where cod_count_combo_ordering='" + pa_serialnum + "'";
                                sqliteClass.setterValues(delete);
                                sqliteClass.setterValues(delete_combo);
                                String update_combo = "update tbl_combo_ordering_details set cod_orderno='" + orderid_single + "' where cod_orderno='" + tempid + "'";
                                String update = "update tbl_tableorder set ter_orderno='" + orderid_single + "' where ter_orderno='" + tempid + "'";
                                sqliteClass.setterValues(update_combo);
                                sqliteClass.setterValues(update);
                            }
                            // Later reloads and prints use the server order id that the remaining
                            // rows were renamed to.
                            Vaccant_Fragment.tempid = orderid_single;
                        } catch (Exception e) {

                        }

                        // Printing here depends only on printerstatus, not on the branch flags
                        // read in check_printer_on_off. With "N" the cart is reloaded under the
                        // new order id; PrintKotSingle instead ends in the consolidated print or
                        // order history.
                        if (printerstatus_single.equals("Y")) {
                            if (!kotnumber_single.equals("") && kotnumber_single != null && !kotnumber_single.equals("null")) {
                                PrintKotSingle(kotnumber_single);
                            } else {
                                Toast.makeText(getActivity(), getString(R.string.kot_no_gen), Toast.LENGTH_SHORT).show();
                                pDialog.dismiss();
                            }
                        } else if (printerstatus_single.equals("N")) {
                            pDialog.dismiss();
                            getDetails(Vaccant_Fragment.tempid, SplashScreen.branchid, "Added", "N");
                            Toast.makeText(getActivity(), getString(R.string.printer_not_connected), Toast.LENGTH_SHORT).show();
                        }
                    } else if (success == 3) {
                        pDialog.dismiss();
                        Toast.makeText(getActivity(), response.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    pDialog.dismiss();
                    Toast.makeText(getActivity(), getString(R.string.prblm_in_network), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();
                Toast.makeText(getActivity(), getString(R.string.checkphp), Toast.LENGTH_SHORT).show();
            }
        });
        update_status.setShouldCache(false);
        VolleySingleton.getInstance(getActivity()).getRequestQueue().add(update_status);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_menu_cart, container, false);
        // Only views and the order history shortcut are set up here. Listeners that need the
        // database are set in onActivityCreated, which runs later.
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview);
        recyclerview_combo = (RecyclerView) rootView.findViewById(R.id.recyclerview_combo);
        est_time_txt = (TextView) rootView.findViewById(R.id.est_time);
        rootView.findViewById(R.id.order_page).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment = new OrderHistory_new();
                mFragmentManager = getActivity().getSupportFragmentManager();
                mFragmentTransaction = mFragmentManager.beginTransaction();
                mFragmentTransaction.replace(R.id.frame_container, fragment).commit();
            }
        });


        confirm_all = (LinearLayout) rootView.findViewById(R.id.bottmlinear3);
        clear_all = (LinearLayout) rootView.findViewById(R.id.bottmlinear4);
        empty_cart_linear = (LinearLayout) rootView.findViewById(R.id.empty_cart_linear);
        main_cart_layout=(LinearLayout)rootView.findViewById(R.id.main_cart_layout);
        return rootView;
    }

    /**
     * Adapter for plain cart rows. Each row can be confirmed alone, removed or edited. Edits and
     * removals write to tbl_tableorder and reload the whole screen through getDetails rather than
     * changing mycartItems.
     */
    class CartAdapter extends RecyclerView.Adapter<CartAdapter.OnBindHolder> {
        Context context;
        List<MenuCartItems> mycartItems;
        String cartordernum;
        String slnumcart;
        String[] newpreferencename;
        String[] newprefernceid;
        String pref_drop = "";
        String pref_id_selected;
        String defaultpreferncesele = null;
        List<CheckBox_Combine> checkBox_combines;
        CombineAdapter combineAdapter;

        public CartAdapter(FragmentActivity activity, List<MenuCartItems> menuCartItemses) {
            context = activity;
            mycartItems = menuCartItemses;
        }

        @Override
        public CartAdapter.OnBindHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.menu_cart_child_row1, parent, false);
            return new CartAdapter.OnBindHolder(view);
        }

        @Override
        public void onBindViewHolder(CartAdapter.OnBindHolder holder, final int position) {
            holder.menuname.setText(mycartItems.get(position).getMenu_name().trim());
            holder.qty.setText("Qty-".concat(mycartItems.get(position).getQuantity().trim()));
            holder.portion.setText(mycartItems.get(position).getMenu_type().concat(" - ").concat(mycartItems.get(position).getPortion_name().trim()));
            // Line total is quantity times rate, rounded to three decimals: 3 at 12.3333 gives
            // 36.9999, which times 1000 rounds to 37000, shown as 37.0.
            Double i_rate = Double.parseDouble(mycartItems.get(position).getQuantity().trim()) * Double.parseDouble(mycartItems.get(position).getRate().trim());
            double da = Math.round(i_rate * 1000.0) / 1000.0;
            holder.rate.setText("Rate - ".concat("" + da));
            String mode = mycartItems.get(position).getType().trim();
            String drop = null;
            String preference = "";
            holder.prefence.setVisibility(View.VISIBLE);
            // With marker "not" the drop value is empty. With a non-empty preference text the line
            // shows the text followed by a comma, unless the drop value is "0", in which case it
            // shows the text alone. "less_salt" becomes "Prefernce - less_salt,". An empty text
            // hides the line.
            if (mode.equals("not")) {
                drop = "";
            } else if (mode.equals("yes")) {
                drop = mycartItems.get(position).getPreference_drop().trim();
            }

            String text = mycartItems.get(position).getPreference_text().trim();
            if (!text.equals("") && text != null) {
                if (drop.equals("0")) {
                    preference = text;
                } else {
                    preference = text.concat(",").concat(preference);
                }
            } else {
                holder.prefence.setVisibility(View.GONE);
            }
            // Collapses doubled commas left when the text already ended with a comma.
            preference = preference.replace(",,", ",");
            holder.prefence.setText("Prefernce - ".concat(preference));

            holder.confirm_cart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row's ter_kotno is wrapped in underscores the same way cartvalues wraps
                    // it, so check_ip asks only for this counter's printers.
                    String ko = "_" + mycartItems.get(position).getKot_counter().trim() + "_";
                    if (check_network.isNetworkAvailable(getActivity())) {
                        pDialog.show();
                        flag_single = 1;
                        check_dayclose_single(ko, position);
                    }
                }
            });

            holder.remove_cart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    remove_Dialog = dialog_class.popupwithtwobuttons(getActivity());
                    ((TextView) remove_Dialog.findViewById(R.id.heading)).setText(R.string.remove_item);
                    ((ImageView) remove_Dialog.findViewById(android.support.v4.R.id.icon)).setVisibility(View.GONE);
                    // The two-button popup is reused: the counter text is hidden, one button
                    // cancels and the other confirms the delete.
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
                            String sl = mycartItems.get(position).getSl_no().trim();
                            String order = mycartItems.get(position).getOrder_num().trim();
                            try {
                                sqliteClass.open();
                                // Deletes by row id and order number, then reloads both lists from
                                // the database.
                                String del = "delete from tbl_tableorder where id='" + sl + "' and ter_orderno='" + order + "'";
                                sqliteClass.setterValues(del);
                                sqliteClass.close();
                            } catch (Exception e) {
                                Log.e("err", e.getMessage());
                            }
                            Toast.makeText(getActivity(), getString(R.string.item_removed), Toast.LENGTH_SHORT).show();
                            getDetails(Vaccant_Fragment.tempid, SplashScreen.branchid, "Added", "N");
                            remove_Dialog.cancel();
                        }
                    });
                }
            });
            holder.edit_Cart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the shared edit dialog for this row. It fills name, portion, quantity
                    // and preference text, shows the rate field for menus with dynamcitype "Y",
                    // wires the preference picker when the menu has preferences, and saves with an
                    // UPDATE on the row's id and order number.
                    edit_Dialog = dialog_class.editCart(getActivity());
                    ((TextView) edit_Dialog.findViewById(R.id.edit_name)).setText(getResources().getString(R.string.edit1).concat(mycartItems.get(position).getMenu_name().trim()));
                    ((TextView) edit_Dialog.findViewById(R.id.edit_portion)).setText(mycartItems.get(position).getMenu_type().concat(" - ").concat(mycartItems.get(position).getPortion_name().trim()));
                    // The fragment-level count and err_message_cart now point at this dialog, so
                    // RptUpdater's increment and decrement act on it.
                    count = (TextView) edit_Dialog.findViewById(R.id.count);
                    err_message_cart = (TextView) edit_Dialog.findViewById(R.id.err_message_cart);
                    final EditText edit_pref = (EditText) edit_Dialog.findViewById(R.id.edit_text_pref);
                    final EditText rate_edit = (EditText) edit_Dialog.findViewById(R.id.rate_edit);
                    LinearLayout edit_cart_rate = (LinearLayout) edit_Dialog.findViewById(R.id.edit_cart_rate);
                    final LinearLayout sipnner_linear_layout = (LinearLayout) edit_Dialog.findViewById(R.id.sipnner_linear_layout);
                    // dynamcitype "Y" shows the rate field filled with the current rate, and "N"
                    // hides it.
                    String ty = mycartItems.get(position).getDynamcitype().trim();
                    if (ty.equals("Y")) {
                        edit_cart_rate.setVisibility(View.VISIBLE);
                        rate_edit.setText(mycartItems.get(position).getRate().trim());
                    } else if (ty.equals("N")) {
                        edit_cart_rate.setVisibility(View.GONE);
                    }
                    final TextView spinner_pref = (TextView) edit_Dialog.findViewById(R.id.edit_pref);
                    edit_pref.setVisibility(View.VISIBLE);
                    String pref = mycartItems.get(position).getPreference_text().trim();
                    if (!pref.equals("")) {
                        // A trailing comma is added and doubled commas collapse, so "less_salt"
                        // becomes "less_salt," and new picks can be appended after it.
                        pref = pref.concat(",").replace(",,", ",");
                        edit_pref.setText(pref);
                    }

                    edit_Dialog.findViewById(R.id.pref_delete_cross).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            edit_pref.setText("");
                        }
                    });

                    count.setText(mycartItems.get(position).getQuantity().trim());
                    if (mycartItems.get(position).getType().equals("not")) {
                        defaultpreferncesele = "Select Preference";
                    } else {
                        defaultpreferncesele = mycartItems.get(position).getPreference_drop().trim();
                    }
                    try {

                        sqliteClass.open();
                        // Preference choices for this menu come from tbl_menuprefmaster joined to
                        // tbl_preferencemaster. The adapter field string records "ok" or "no",
                        // which decides below whether the picker is wired or hidden. If the query
                        // throws, string keeps the value from an earlier dialog.
                        String cartdet = "SELECT pm.pmr_id,pm.pmr_name  FROM tbl_preferencemaster as pm left join tbl_menuprefmaster as mm  on mm.mpr_prefeernce = pm.pmr_id WHERE mm.mpr_menuid = '" + mycartItems.get(position).getMenu_id().trim() + "'";
                        Cursor cursor = sqliteClass.getterClass(cartdet);
                        int len = cursor.getCount();
                        if (len == 0) {
                            string = "no";
                        } else {
                            string = "ok";
                            newprefernceid = new String[len];
                            newpreferencename = new String[len];
                            for (int i = 0; i < len; i++) {
                                newprefernceid[i] = cursor.getString(cursor.getColumnIndex("pmr_id"));
                                newpreferencename[i] = cursor.getString(cursor.getColumnIndex("pmr_name"));
                                cursor.moveToNext();
                            }
                        }
                        sqliteClass.close();

                    } catch (Exception e) {

                    }

                    if (string.equals("ok")) {
                        spinner_pref.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                final Dialog dialog = dialog_class.listview_with_button(getActivity());
                                ((TextView) dialog.findViewById(R.id.textView1)).setText(R.string.select_pref);
                                final ListView category_list = (ListView) dialog.findViewById(R.id.combine_list);
                                // A new list of unchecked entries is built each time the picker
                                // opens, so earlier ticks are not kept.
                                checkBox_combines = new ArrayList<>();
                                for (int i = 0; i < newpreferencename.length; i++) {
                                    CheckBox_Combine fl = new CheckBox_Combine(newpreferencename[i], newprefernceid[i], false);
                                    checkBox_combines.add(fl);
                                }
                                combineAdapter = new CombineAdapter(getActivity(), R.layout.combine_bill_child_list, checkBox_combines);

                                category_list.setAdapter(combineAdapter);

                                dialog.findViewById(R.id.combine).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        int count = 0;
                                        dropselectedtext = "";
                                        // Each checked entry's table_number is added with a
                                        // trailing comma, so two ticks give "A,B," and the label
                                        // reads "2 Selected".
                                        for (CheckBox_Combine p : combineAdapter.getBox()) {
                                            if (p.aBoolean) {
                                                count++;
                                                if (dropselectedtext.equals("")) {
                                                    dropselectedtext = p.table_number.concat(",");
                                                } else {
                                                    dropselectedtext = dropselectedtext.concat(p.table_number).concat(",");
                                                }
                                            }

                                        }
                                        if (dropselectedtext.equals("")) {
                                            spinner_pref.setText(R.string.select_pref);
                                        } else {
                                            spinner_pref.setText(count + " Selected");
                                        }
                                        String edi = edit_pref.getText().toString().trim();

                                        // The picks are appended to what is already typed: "x,"
                                        // plus "A,B," gives "x,A,B,".
                                        dropselectedtext = edi.concat(dropselectedtext);
                                        edit_pref.setText(dropselectedtext);
                                        // dropselectedtext is then kept with newlines and spaces
                                        // turned into underscores, while the edit box shows the
                                        // unconverted text.
                                        String pr = dropselectedtext.replace("\n", "_").replace(" ", "_");
                                        dropselectedtext = pr;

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
                    } else if (string.equals("no")) {
                        spinner_pref.setVisibility(View.GONE);
                        sipnner_linear_layout.setVisibility(View.GONE);
                    }

                    edit_Dialog.findViewById(R.id.decrement).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The minus button has a floor of 1: from 1 it stays at 1 and shows
                            // count_less.
                            quantity1 = Integer.parseInt(count.getText().toString().trim());
                            quantity1--;
                            if (quantity1 < 1) {
                                err_message_cart.setVisibility(View.VISIBLE);
                                err_message_cart.setText(R.string.count_less);
                                quantity1 = 1;
                                count.setText("" + quantity1);
                            } else {
                                err_message_cart.setVisibility(View.GONE);
                                count.setText("" + quantity1);
                            }
                        }
                    });

                    edit_Dialog.findViewById(R.id.increment).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            err_message_cart.setVisibility(View.GONE);
                            quantity1 = Integer.parseInt(count.getText().toString().trim());
                            quantity1++;
                            count.setText("" + quantity1);
                        }
                    });

                    // A long press vibrates for 90 ms, sets the matching flag and starts
                    // RptUpdater. Returning false from onLongClick does not consume the event.
                    Vibrator vibe = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
                    edit_Dialog.findViewById(R.id.increment).setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View arg0) {
                            mAutoIncrement = true;
                            vibe.vibrate(90);
                            repeatUpdateHandler.post(new RptUpdater());
                            return false;
                        }
                    });

                    edit_Dialog.findViewById(R.id.increment).setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            // Lifting or cancelling the touch clears the flag, which stops
                            // RptUpdater at its next run. Returning false lets the click and
                            // long-click listeners still fire.
                            if ((event.getAction() == MotionEvent.ACTION_UP) || event.getAction() == MotionEvent.ACTION_CANCEL) {
                                if (mAutoIncrement) {
                                    mAutoIncrement = false;
                                }
                            }
                            return false;
                        }
                    });

                    edit_Dialog.findViewById(R.id.decrement).setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View arg0) {
                            mAutoDecrement = true;
                            vibe.vibrate(90);
                            repeatUpdateHandler.post(new RptUpdater());
                            return false;
                        }
                    });

                    edit_Dialog.findViewById(R.id.decrement).setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if ((event.getAction() == MotionEvent.ACTION_UP) || event.getAction() == MotionEvent.ACTION_CANCEL) {
                                if (mAutoDecrement) {
                                    mAutoDecrement = false;
                                }
                            }
                            return false;
                        }
                    });



                    Button submit = (Button) edit_Dialog.findViewById(R.id.cart_sub);
                    submit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            String quantity = count.getText().toString().trim();
                            String pref_text = edit_pref.getText().toString().trim();
                            // An empty or zero quantity shows count_less and keeps the dialog
                            // open.
                            if (quantity.equals("") || quantity.equals(null)) {
                                err_message_cart.setVisibility(View.VISIBLE);
                                err_message_cart.setText(R.string.count_less);
                            } else {
                                if (Integer.parseInt(quantity) == 0) {
                                    err_message_cart.setVisibility(View.VISIBLE);
                                    err_message_cart.setText(R.string.count_less);
                                } else {
                                    // Spaces become underscores and each single quote is doubled
                                    // so the text fits inside the quoted SQL literal: "it's good"
                                    // becomes "it''s_good".
                                    pref_text = pref_text.replace(" ", "_").replace("'", "''");
                                    if (ty.equals("Y")) {
                                        String rate = rate_edit.getText().toString().trim();
                                        // A rate written as 0, 0.0 or 0.00 is rejected the same
                                        // way as an empty one.
                                        if (rate.length() == 0 || rate.equals("") || rate.equals("0") || rate.equals("0.0") || rate.equals("0.00")) {
                                            err_message_cart.setVisibility(View.VISIBLE);
                                            err_message_cart.setText(R.string.rate_greater_zero);
                                        } else {
                                            err_message_cart.setVisibility(View.GONE);
                                            try {
                                                sqliteClass.open();
                                                // When pref_id_selected is null, the SET assigns
                                                // ter_preference to itself, keeping the stored id.
                                                String resu = "UPDATE tbl_tableorder SET ter_preference = " + (pref_id_selected == null ? "ter_preference" : "'" + pref_id_selected + "'") + ",ter_qty = '" + quantity + "',ter_rate = '" + rate + "',ter_preferencetext = '" + pref_text + "' where ter_orderno = '" + mycartItems.get(position).getOrder_num().trim() + "' and id = '" + mycartItems.get(position).getSl_no().trim() + "'";
                                                sqliteClass.setterValues(resu);
                                                sqliteClass.close();
                                            } catch (Exception e) {

                                            }
                                            edit_Dialog.cancel();
                                            getDetails(Vaccant_Fragment.tempid, SplashScreen.branchid, "Added", "N");
                                            Toast.makeText(getActivity(), R.string.item_edited, Toast.LENGTH_SHORT).show();
                                        }
                                    } else if (ty.equals("N")) {
                                        err_message_cart.setVisibility(View.GONE);
                                        try {
                                            sqliteClass.open();
                                            // Same update without ter_rate, so the stored rate of
                                            // a fixed-rate menu is kept.
                                            String resu = "UPDATE tbl_tableorder SET ter_preference = " + (pref_id_selected == null ? "ter_preference" : "'" + pref_id_selected + "'") + ",ter_qty = '" + quantity + "',ter_preferencetext = '" + pref_text + "' where ter_orderno = '" + mycartItems.get(position).getOrder_num().trim() + "' and id = '" + mycartItems.get(position).getSl_no().trim() + "'";
                                            sqliteClass.setterValues(resu);
                                            sqliteClass.close();
                                        } catch (Exception e) {

                                        }
                                        edit_Dialog.cancel();
                                        Toast.makeText(getActivity(), R.string.item_edited, Toast.LENGTH_SHORT).show();
                                        getDetails(Vaccant_Fragment.tempid, SplashScreen.branchid, "Added", "N");
                                    }
                                }
                            }
                        }
                    });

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

        /**
         * Single-row counterpart of check_dayclose: on success 1 it goes to check_ip for this
         * row's counter; otherwise it shows the same popup.
         */
        private void check_dayclose_single(final String ko, final int position) {
            String link = url1.concat("?check_value=getDate");
            final JsonObjectRequest dayjs = new JsonObjectRequest(Request.Method.GET, link, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {

                    try {
                        if (response.getInt("success") == 1) {
                            check_ip(ko, position);
                        } else {
                            showpopup();
                        }
                    } catch (JSONException e) {
                        pDialog.dismiss();
                        Toast.makeText(getActivity(), getString(R.string.report_application), Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        pDialog.dismiss();
                        Toast.makeText(getActivity(), getString(R.string.prblm_in_network), Toast.LENGTH_SHORT).show();
                    }
                    pDialog.dismiss();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    pDialog.dismiss();
                    Toast.makeText(getActivity(), getString(R.string.checkphp), Toast.LENGTH_SHORT).show();
                }
            });
            dayjs.setShouldCache(false);
            dayjs.setRetryPolicy(new DefaultRetryPolicy(0, 0, 1f));
            VolleySingleton.getInstance(getActivity()).getRequestQueue().add(dayjs);
        }

        /**
         * Same printer list, ping and dialogs as getPrinterIps, but for one counter and one row.
         * Every way forward ends in send_values_after_ping_single, so unlike the whole-cart path,
         * codes other than 1 and 3 still go through the waiter check.
         */
        private void check_ip(final String ko, final int position) {
            String link = url1.concat("?check_value=printer_ip_list&floorid=" + Login.default_floor_id + "&kot_counter_name=" + ko + "&branchid=" + SplashScreen.branchid);
            final JsonObjectRequest waiterlist = new JsonObjectRequest(Request.Method.GET, link, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {

                        int success = response.getInt("success");
                        if (success == 1) {
                            JSONArray waiter_details = response.getJSONArray("printer_ip");
                            printer_ip = new String[waiter_details.length()];
                            printer_counter = new String[waiter_details.length()];
                            int len = 0;
                            String pos = "";
                            for (int i = 0; i < printer_ip.length; i++) {
                                JSONObject jsonObject = waiter_details.getJSONObject(i);
                                printer_ip[i] = jsonObject.getString("ip");
                                printer_counter[i] = jsonObject.getString("counter_name");
                                if (check_network.isNetworkAvailable(getActivity())) {
                                    boolean offline = true;
                                    if (isPingableHost(printer_ip[i])) {
                                        String pingcommand = "ping -c 1 -w 1 ".concat(printer_ip[i].trim());
                                        for (String part : ping.executeCmd(pingcommand, false).split(",")) {
                                            if (part.contains("packet loss")) {
                                                offline = part.split("%")[0].trim().equals("100");
                                                break;
                                            }
                                        }
                                    }
                                    if (offline) {
                                        if (pos.equals("")) {
                                            pos = i + "";
                                        } else {
                                            pos = pos + "," + i;
                                        }
                                    } else {
                                        len++;
                                    }
                                } else {
                                    Toast.makeText(getActivity(), getString(R.string.no_network), Toast.LENGTH_SHORT).show();
                                }
                            }

                            pDialog.dismiss();
                            if (len == printer_ip.length) {
                                send_values_after_ping_single(position);
                            } else {

                                String[] n = pos.split(",");
                                String ip = "";
                                for (int l = 0; l < n.length; l++) {
                                    if (ip.equals("")) {
                                        ip = printer_counter[Integer.parseInt(n[l])] + " - " + printer_ip[Integer.parseInt(n[l])];
                                    } else {
                                        ip = ip + "\n" + printer_counter[Integer.parseInt(n[l])] + " - " + printer_ip[Integer.parseInt(n[l])];
                                    }
                                }
                                final Dialog dialog = dialog_class.errorpopup(getActivity());
                                dialog.findViewById(R.id.button_linear).setVisibility(View.GONE);
                                dialog.findViewById(R.id.button_linear_counter).setVisibility(View.VISIBLE);

                                String f = "Printer with IP not Online \n" + ip;
                                ((TextView) dialog.findViewById(R.id.caption_heading)).setText(f);
                                dialog.findViewById(R.id.heading).setVisibility(View.GONE);
                                dialog.findViewById(R.id.cancel_linear).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialog.dismiss();
                                    }
                                });
                                dialog.findViewById(R.id.proceed_linear).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialog.dismiss();
                                        send_values_after_ping_single(position);
                                    }
                                });
                            }


                        } else if (success == 3) {
                            final Dialog dialog = dialog_class.errorpopup(getActivity());
                            dialog.findViewById(R.id.button_linear).setVisibility(View.GONE);
                            dialog.findViewById(R.id.button_linear_counter).setVisibility(View.VISIBLE);
                            String f = "Printer All is disabled";
                            ((TextView) dialog.findViewById(R.id.caption_heading)).setText(f);
                            dialog.findViewById(R.id.heading).setVisibility(View.GONE);
                            dialog.findViewById(R.id.cancel_linear).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.dismiss();
                                }
                            });
                            dialog.findViewById(R.id.proceed_linear).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.dismiss();
                                    send_values_after_ping_single(position);
                                }
                            });
                        } else {
                            send_values_after_ping_single(position);
                        }
                    } catch (JSONException e) {
                        pDialog.dismiss();
                        Toast.makeText(getActivity(), getString(R.string.report_application), Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        pDialog.dismiss();
                        Toast.makeText(getActivity(), getString(R.string.prblm_in_network), Toast.LENGTH_SHORT).show();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    pDialog.dismiss();
                    Toast.makeText(getActivity(), getString(R.string.checkphp), Toast.LENGTH_SHORT).show();
                }
            });
            waiterlist.setShouldCache(false);
            waiterlist.setRetryPolicy(new DefaultRetryPolicy(0, 0, 1f));
            VolleySingleton.getInstance(getActivity()).getRequestQueue().add(waiterlist);
        }



        /**
         * Waiter check for one row, keyed by the row's id. With Login.kotwaiter_name_dis "Y" and a
         * loaded list the picker opens; otherwise the row is sent directly.
         */
        private void send_values_after_ping_single(final int position) {
            if (Login.kotwaiter_name_dis.equals("Y")) {
                if (waiter_id.length == 10000) {

                    pDialog.show();
                    sendcart_single(mycartItems.get(position).getSl_no().trim());
                } else {
                    showwaiter_popup_single(mycartItems.get(position).getSl_no().trim());
                }
            } else {
                pDialog.show();
                sendcart_single(mycartItems.get(position).getSl_no().trim());
            }
        }

        /**
         * Like showwaiter_popup, but a choice continues with sendcart_single for the given row id
         * instead of the whole-order upload.
         */
        private void showwaiter_popup_single(final String trim) {
            final Dialog dialog = dialog_class.listview_with_button(getActivity());
            ((TextView) dialog.findViewById(R.id.textView1)).setText("Select Waiter");
            final ListView category_list = (ListView) dialog.findViewById(R.id.combine_list);


            final ArrayAdapter<String> adaptere = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_checked, waiter_name);
            category_list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            category_list.setAdapter(adaptere);

            dialog.findViewById(R.id.combine).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (category_list.getCheckedItemCount() != 0) {
                        int po = category_list.getCheckedItemPosition();
                        waiter_id_selected = waiter_id[po];
                        dialog.cancel();
                        pDialog.show();
                        sendcart_single(trim);
                    } else {
                        Toast.makeText(getActivity(), "Please select a waiter to proceed", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            dialog.findViewById(R.id.cancel_combine).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                }
            });


        }

        /**
         * Reads one row by id and sends it with waiter_id_selected and ter_combo "N". Every column
         * except ter_preference is trimmed, so a null in any of them throws, and the catch closes
         * the progress dialog.
         */
        private void sendcart_single(final String trim) {
            try {
                sqliteClass.open();
                String sql = "select * from tbl_tableorder where id='" + trim + "'";
                Cursor cursor = sqliteClass.getterClass(sql);
                String serialNo = cursor.getString(cursor.getColumnIndex("id")).trim();
                String orderNo = cursor.getString(cursor.getColumnIndex("ter_orderno")).trim();
                String branchId = cursor.getString(cursor.getColumnIndex("ter_branchid")).trim();
                String menuId = cursor.getString(cursor.getColumnIndex("ter_menuid")).trim();
                String portionId = cursor.getString(cursor.getColumnIndex("ter_portion")).trim();
                String qty = cursor.getString(cursor.getColumnIndex("ter_qty")).trim();
                String status = cursor.getString(cursor.getColumnIndex("ter_status")).trim();
                String orderFrom = cursor.getString(cursor.getColumnIndex("ter_orderfrom")).trim();
                String entryUser = cursor.getString(cursor.getColumnIndex("ter_entryuser")).trim();
                String estTime = cursor.getString(cursor.getColumnIndex("ter_esttime")).trim();
                String staff = cursor.getString(cursor.getColumnIndex("ter_staff")).trim();
                String type = cursor.getString(cursor.getColumnIndex("ter_type")).trim();
                String floorId = cursor.getString(cursor.getColumnIndex("ter_floorid")).trim();
                String rate = cursor.getString(cursor.getColumnIndex("ter_rate")).trim();
                String unitType = cursor.getString(cursor.getColumnIndex("ter_unit_type")).trim();
                String ter_unit_id = cursor.getString(cursor.getColumnIndex("ter_unit_id")).trim();
                String ter_base_unit_id = cursor.getString(cursor.getColumnIndex("ter_base_unit_id")).trim();
                String ter_rate_type = cursor.getString(cursor.getColumnIndex("ter_rate_type")).trim();
                String ter_unit_weight = cursor.getString(cursor.getColumnIndex("ter_unit_weight")).trim();
                String drop = cursor.getString(cursor.getColumnIndex("ter_preference"));
                String preferenceId = drop == null ? "" : cursor.getString(cursor.getColumnIndex("ter_preference")).trim();
                String preferenceText = cursor.getString(cursor.getColumnIndex("ter_preferencetext")).trim();
                String date = SelectionScreen.date.trim();
                insertintodatabasesingle(serialNo, orderNo, branchId, menuId, portionId, qty, status, orderFrom, entryUser, estTime, staff, type, floorId, rate, preferenceId, preferenceText, date, waiter_id_selected, unitType, ter_unit_id, ter_base_unit_id, ter_rate_type, ter_unit_weight, "N");
                sqliteClass.close();
            } catch (Exception e) {
                pDialog.dismiss();
                e.printStackTrace();
            }
        }

        /**
         * Sends one plain row to new_insertdb. On success 1 the row is flagged Y locally and
         * UpdateStatus_single finalizes it with combo "N", deleting it and renaming the rest of
         * the order to the server order id. Code 2 closes the dialog, and other codes show the
         * server message.
         */
        private void insertintodatabasesingle(String pa_serialnum, final String pa_ordernum, String pa_branchid, String pa_menuid, String pa_portion, String pa_qty, String pa_status, String pa_orderfrom, String pa_entryuser, String pa_est_time, String pa_staff, String pa_type, final String pa_floorid, String pa_manual_rate, String pa_preferenceid, String pa_preferencetext, String pa_date, String pa_waiter_id, String unit_type, String unit_id, String base_unit_id, String rate_type, String unit_weight, String ter_combo) {
            String link = url1.concat("?check_value=new_insertdb&ordernum=" + pa_ordernum + "&branchid=" + pa_branchid + "&menuid=" + pa_menuid + "&portionid=" + pa_portion + "&quantity=" + pa_qty + "&status=" + pa_status + "&orderfrom=" + pa_orderfrom + "&entryuser=" + pa_entryuser + "&estimate_time=" + pa_est_time + "&staffid=" + pa_staff + "&type=" + pa_type + "&floor=" + pa_floorid + "&rate=" + pa_manual_rate + "&prefid=" + pa_preferenceid + "&preftext=" + pa_preferencetext + "&date=" + pa_date + "&waiter_id=" + pa_waiter_id + "&unit_type=" + unit_type + "&unit_id=" + unit_id + "&base_unit_id=" + base_unit_id + "&rate_type=" + rate_type + "&unit_weight=" + unit_weight + "&ter_combo=" + ter_combo);
            Log.e("link", link);
            final JsonObjectRequest new_insertdb = new JsonObjectRequest(Request.Method.GET, link, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        Log.e("linkresponse", "" + response);
                        int success = response.getInt("success");
                        if (success == 1) {
                            serial_number = response.getString("message");

                            try {
                                sqliteClass.open();
                                String udpate = "update tbl_tableorder set ter_flag='Y' where ter_orderno='" + pa_ordernum + "' and id='"+pa_serialnum+"'";
                                sqliteClass.setterValues(udpate);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            Log.e("ordernum", pa_ordernum);
                            Log.e("branchid",SplashScreen.branchid);
                            Log.e("pa_serialnum1",pa_serialnum);
                            UpdateStatus_single(pa_ordernum, SplashScreen.branchid, pa_serialnum, "N");
                        } else if (success == 2) {
                            serial_number = response.getString("message");
                            pDialog.dismiss();
                        } else {
                            serial_number = response.getString("message");
                            Toast.makeText(getActivity(), serial_number, Toast.LENGTH_SHORT).show();
                            pDialog.dismiss();
                        }
                    } catch (JSONException e) {
                        Toast.makeText(getActivity(), getString(R.string.report_application), Toast.LENGTH_SHORT).show();
                        pDialog.dismiss();
                    } catch (Exception e) {
                        Toast.makeText(getActivity(), getString(R.string.prblm_in_network), Toast.LENGTH_SHORT).show();
                        pDialog.dismiss();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(getActivity(), getString(R.string.checkphp), Toast.LENGTH_SHORT).show();
                    pDialog.dismiss();
                }
            });
            new_insertdb.setShouldCache(false);
            VolleySingleton.getInstance(getActivity()).getRequestQueue().add(new_insertdb);
        }

        /**
         * Adapter state shared by all edit dialogs: string holds "ok" or "no" from the preference
         * lookup, and dropselectedtext holds the latest picker result.
         */
        String string = null;
        int portionpostion = 0;
        String dropselectedtext = "";

        @Override
        public int getItemCount() {
            return mycartItems.size();
        }

        /**
         * Holds the row views and the edit, remove and confirm buttons that onBindViewHolder wires
         * for each position.
         */
        class OnBindHolder extends RecyclerView.ViewHolder {
            TextView menuname, qty, portion, rate, prefence;
            LinearLayout edit_Cart, remove_cart, confirm_cart;


            public OnBindHolder(View itemView) {
                super(itemView);
                edit_Cart = (LinearLayout) itemView.findViewById(R.id.cart_edit);
                remove_cart = (LinearLayout) itemView.findViewById(R.id.cart_remove);
                confirm_cart = (LinearLayout) itemView.findViewById(R.id.confirm_single);
                menuname = (TextView) itemView.findViewById(R.id.cart_menu_name);
                qty = (TextView) itemView.findViewById(R.id.cart_qty);
                portion = (TextView) itemView.findViewById(R.id.cart_portion);
                rate = (TextView) itemView.findViewById(R.id.cart_rate);
                prefence = (TextView) itemView.findViewById(R.id.cart_prefernce);
            }
        }
    }

    /**
     * Adapter for combo orderings, one entry per cod_count_combo_ordering. Binding reads the
     * combo's menus from the database, and edit, remove and confirm act on every row that shares
     * that count.
     */
    class ComboCartAdapter extends RecyclerView.Adapter<ComboCartAdapter.MyViewHolder> {
        List<ComboCartItems> combo_items;
        Context context;

        public ComboCartAdapter(List<ComboCartItems> combo_items, Context context) {
            this.combo_items = combo_items;
            this.context = context;
        }

        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.combo_cart_items, parent, false);
            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
            String q = combo_items.get(position).getQuantity();
            holder.qty.setText("Qty-" + q);
            // Pack rate times quantity with no rounding, unlike plain rows: 150.5 at quantity 2
            // shows 301.0.
            double da = (Double.parseDouble(combo_items.get(position).getRate())) * (Integer.parseInt(q));
            holder.rate.setText("Rate - ".concat("" + da));
            holder.menuname.setText(combo_items.get(position).getCombo_name());
            String cod_count_combo_ordering = combo_items.get(position).getCod_count_combo_ordering();
            // The combo's menus are joined as "name- qty" pairs separated by commas. The
            // preference line shows the text of the last row read, because each row resets it.
            String sql_combo = "select distinct(c.cod_menu_name),c.cod_menu_qty,t.ter_preferencetext from tbl_combo_ordering_details c left join tbl_tableorder t on t.ter_count_combo_ordering=c.cod_count_combo_ordering where c.cod_count_combo_ordering='"+cod_count_combo_ordering+"'";
            sqliteClass.open();
            Cursor cc = sqliteClass.getterClass(sql_combo);
            int len_c = cc.getCount();
            String menus = "";
            for (int f = 0; f < len_c; f++) {
                String ter_preferencetext = cc.getString(cc.getColumnIndex("ter_preferencetext"));
                String cod_menu_name = cc.getString(cc.getColumnIndex("cod_menu_name"));
                String cod_menu_qty = cc.getString(cc.getColumnIndex("cod_menu_qty"));
                if (f == 0) {
                    menus = cod_menu_name + "- " + cod_menu_qty;
                } else {
                    menus = menus + "," + cod_menu_name + "- " + cod_menu_qty;
                }
                if (!TextUtils.isEmpty(ter_preferencetext)) {
                    holder.prefence.setText(ter_preferencetext);
                    holder.prefence.setVisibility(View.VISIBLE);
                } else {
                    holder.prefence.setVisibility(View.GONE);
                }
                cc.moveToNext();
            }
            holder.txt_menu.setText(menus);

            holder.remove_cart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    remove_Dialog = dialog_class.popupwithtwobuttons(getActivity());
                    ((TextView) remove_Dialog.findViewById(R.id.heading)).setText(R.string.remove_item);
                    ((ImageView) remove_Dialog.findViewById(android.support.v4.R.id.icon)).setVisibility(View.GONE);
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
                            String id = combo_items.get(position).getCod_count_combo_ordering().trim();
                            String order = combo_items.get(position).getOrder_num().trim();
                            try {
                                sqliteClass.open();
                                // Removes the combo from both tables by count and order number,
                                // then reloads both lists.
                                String del = "delete from tbl_tableorder where ter_count_combo_ordering='" + id + "' and ter_orderno='" + order + "'";
                                sqliteClass.setterValues(del);
                                String c_del = "delete from tbl_combo_ordering_details where cod_count_combo_ordering='" + id + "' and cod_orderno='" + order + "'";
                                sqliteClass.setterValues(c_del);
                                sqliteClass.close();
                            } catch (Exception e) {
                                Log.e("err", e.getMessage());
                            }
                            Toast.makeText(getActivity(), getString(R.string.item_removed), Toast.LENGTH_SHORT).show();
                            getDetails(Vaccant_Fragment.tempid, SplashScreen.branchid, "Added", "N");
                            remove_Dialog.cancel();
                        }
                    });
                }
            });
            holder.edit_Cart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reuses the plain edit dialog with the rate field, preference picker and
                    // portion hidden, leaving only quantity and free preference text.
                    edit_Dialog = dialog_class.editCart(getActivity());
                    ((TextView) edit_Dialog.findViewById(R.id.edit_name)).setText(getResources().getString(R.string.edit1).concat(combo_items.get(position).getCombo_name()));
                    count = (TextView) edit_Dialog.findViewById(R.id.count);
                    err_message_cart = (TextView) edit_Dialog.findViewById(R.id.err_message_cart);
                    final EditText edit_pref = (EditText) edit_Dialog.findViewById(R.id.edit_text_pref);
                    final EditText text = (EditText) edit_Dialog.findViewById(R.id.rate_edit);
                    LinearLayout edit_cart_rate = (LinearLayout) edit_Dialog.findViewById(R.id.edit_cart_rate);
                    final LinearLayout sipnner_linear_layout = (LinearLayout) edit_Dialog.findViewById(R.id.sipnner_linear_layout);
                    TextView edit_portion = (TextView) edit_Dialog.findViewById(R.id.edit_portion);
                    TextView view = (TextView) edit_Dialog.findViewById(R.id.edit_pref);
                    edit_pref.setVisibility(View.VISIBLE);
                    edit_cart_rate.setVisibility(View.GONE);
                    sipnner_linear_layout.setVisibility(View.GONE);
                    edit_portion.setVisibility(View.GONE);

                    edit_Dialog.findViewById(R.id.pref_delete_cross).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            edit_pref.setText("");
                        }
                    });

                    // The stepper handlers below match those of the plain adapter and share the
                    // same fragment fields and RptUpdater.
                    count.setText(combo_items.get(position).getQuantity().trim());

                    edit_Dialog.findViewById(R.id.decrement).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            quantity1 = Integer.parseInt(count.getText().toString().trim());
                            quantity1--;
                            if (quantity1 < 1) {
                                err_message_cart.setVisibility(View.VISIBLE);
                                err_message_cart.setText(R.string.count_less);
                                quantity1 = 1;
                                count.setText("" + quantity1);
                            } else {
                                err_message_cart.setVisibility(View.GONE);
                                count.setText("" + quantity1);
                            }
                        }
                    });

                    edit_Dialog.findViewById(R.id.increment).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            err_message_cart.setVisibility(View.GONE);
                            quantity1 = Integer.parseInt(count.getText().toString().trim());
                            quantity1++;
                            count.setText("" + quantity1);
                        }
                    });

                    Vibrator vibe = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
                    edit_Dialog.findViewById(R.id.increment).setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View arg0) {
                            mAutoIncrement = true;
                            vibe.vibrate(90);
                            repeatUpdateHandler.post(new RptUpdater());
                            return false;
                        }
                    });

                    edit_Dialog.findViewById(R.id.increment).setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if ((event.getAction() == MotionEvent.ACTION_UP) || event.getAction() == MotionEvent.ACTION_CANCEL) {
                                if (mAutoIncrement) {
                                    mAutoIncrement = false;
                                }
                            }
                            return false;
                        }
                    });

                    edit_Dialog.findViewById(R.id.decrement).setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View arg0) {
                            mAutoDecrement = true;
                            vibe.vibrate(90);
                            repeatUpdateHandler.post(new RptUpdater());
                            return false;
                        }
                    });

                    edit_Dialog.findViewById(R.id.decrement).setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if ((event.getAction() == MotionEvent.ACTION_UP) || event.getAction() == MotionEvent.ACTION_CANCEL) {
                                if (mAutoDecrement) {
                                    mAutoDecrement = false;
                                }
                            }
                            return false;
                        }
                    });

                    Button submit = (Button) edit_Dialog.findViewById(R.id.cart_sub);
                    submit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            String quantity = count.getText().toString().trim();
                            String pref_text = edit_pref.getText().toString().trim();
                            if (!TextUtils.isEmpty(pref_text)) {
                                String pr = pref_text.replaceAll("[^a-zA-Z0-9-,]", "_").replace(" ", "_").replace("\n", "_").replace("__", "_");
                                pref_text = pr;
                            }
                            if (quantity.equals("") || quantity.equals(null)) {
                                err_message_cart.setVisibility(View.VISIBLE);
                                err_message_cart.setText(R.string.count_less);
                            } else {
                                if (Integer.parseInt(quantity) == 0) {
                                    err_message_cart.setVisibility(View.VISIBLE);
                                    err_message_cart.setText(R.string.count_less);
                                } else {

                                    // The stored preference text is the edit box content as typed,
                                    // with each single quote doubled for the SQL literal.
                                    pref_text = edit_pref.getText().toString().replace("'", "''");
                                    String rate = combo_items.get(position).getRate();
                                    // The rate comes from the list item, not from the dialog, so
                                    // this check turns away a stored zero pack rate.
                                    if (rate.length() == 0 || rate.equals("") || rate.equals("0") || rate.equals("0.0") || rate.equals("0.00")) {
                                        err_message_cart.setVisibility(View.VISIBLE);
                                        err_message_cart.setText(R.string.rate_greater_zero);
                                    } else {
                                        err_message_cart.setVisibility(View.GONE);
                                        try {
                                            sqliteClass.open();
                                            // Quantity and preference change on every
                                            // tbl_tableorder row of the combo count. The details
                                            // table gets the new quantity, the total and the
                                            // preference: quantity 3 at rate 120.0 stores a total
                                            // of 360.0.
                                            String resu = "UPDATE tbl_tableorder SET ter_qty = '" + quantity + "',ter_preferencetext = '" + pref_text + "' where ter_orderno = '" + combo_items.get(position).getOrder_num().trim() + "' and ter_count_combo_ordering= '" + combo_items.get(position).getCod_count_combo_ordering() + "'";
                                            sqliteClass.setterValues(resu);

                                            int q=Integer.parseInt(quantity);
                                            double r=Double.parseDouble(rate);
                                            double ra=(q)*(r);

                                            String up_tod = "update tbl_combo_ordering_details set cod_combo_qty='"+quantity+"',cod_combo_total_rate='"+ra+"',cod_combo_preference='"+pref_text+"' where cod_count_combo_ordering='"+ combo_items.get(position).getCod_count_combo_ordering() +"'";
                                            sqliteClass.setterValues(up_tod);
                                            sqliteClass.close();
                                        } catch (Exception e) {
                                            Log.e("update err",""+e.getMessage());
                                        }
                                        edit_Dialog.cancel();
                                        getDetails(Vaccant_Fragment.tempid, SplashScreen.branchid, "Added", "N");
                                        Toast.makeText(getActivity(), R.string.item_edited, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        }
                    });

                    Button cancel = (Button) edit_Dialog.findViewById(R.id.cart_can);
                    cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            edit_Dialog.cancel();
                        }
                    });

                }
            });

            holder.confirm_cart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (check_network.isNetworkAvailable(getActivity())) {
                        // Confirms just this combo ordering by passing true and its count through
                        // check_dayclose into the single-combo upload.
                        check_dayclose(true, combo_items.get(position).getCod_count_combo_ordering());
                    } else {
                        Toast.makeText(getActivity(), getString(R.string.no_network), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return combo_items.size();
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            LinearLayout edit_Cart, remove_cart, confirm_cart;
            TextView menuname, qty, portion, rate, prefence;
            TextView txt_menu;

            public MyViewHolder(View itemView) {
                super(itemView);

                edit_Cart = (LinearLayout) itemView.findViewById(R.id.cart_edit);
                remove_cart = (LinearLayout) itemView.findViewById(R.id.cart_remove);
                confirm_cart = (LinearLayout) itemView.findViewById(R.id.confirm_single);
                menuname = (TextView) itemView.findViewById(R.id.cart_menu_name);
                qty = (TextView) itemView.findViewById(R.id.cart_qty);
                portion = (TextView) itemView.findViewById(R.id.cart_portion);
                rate = (TextView) itemView.findViewById(R.id.cart_rate);
                prefence = (TextView) itemView.findViewById(R.id.cart_prefernce);
                txt_menu = (TextView) itemView.findViewById(R.id.txt_menu);
            }
        }
    }

    /**
     * Adds one to the count shown in the open edit dialog; RptUpdater calls it while the plus
     * button is held. An edit dialog must already have set count and err_message_cart.
     */
    public void increment() {
        err_message_cart.setVisibility(View.GONE);
        quantity1 = Integer.parseInt(count.getText().toString().trim());
        quantity1++;
        count.setText("" + quantity1);
    }

    /**
     * Minus step with a floor of 1: from 1 it stays at 1 and shows count_less.
     */
    public void decrement() {
        quantity1 = Integer.parseInt(count.getText().toString().trim());
        quantity1--;
        if (quantity1 < 1) {
            err_message_cart.setVisibility(View.VISIBLE);
            err_message_cart.setText(R.string.count_less);
            quantity1 = 1;
            count.setText("" + quantity1);
        } else {
            err_message_cart.setVisibility(View.GONE);
            count.setText("" + quantity1);
        }
    }

    /**
     * Each run does one step and posts a new RptUpdater 50 ms later while its flag holds, about 20
     * steps per second of holding. Increment wins when both flags are set. Clearing the flag on
     * touch up ends the chain at the next run.
     */
    class RptUpdater implements Runnable {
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

    /**
     * Passes the uri to mListener when it is set; onDetach sets it back to null.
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

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.main_category_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
        View count = menu.findItem(R.id.cartpage).getActionView();
        count.findViewById(R.id.cart).setVisibility(View.GONE);
        count.findViewById(R.id.hold).setVisibility(View.GONE);
        count.findViewById(R.id.search).setVisibility(View.GONE);
        count.findViewById(com.basel.DualButton.R.id.home).setVisibility(View.VISIBLE);
        count.findViewById(com.basel.DualButton.R.id.home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment = new MenuFragment();
                mFragmentManager = getActivity().getSupportFragmentManager();
                mFragmentTransaction = mFragmentManager.beginTransaction();
                mFragmentTransaction.replace(R.id.frame_container, fragment).commit();
            }
        });
    }
}
