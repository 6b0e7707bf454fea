/*
 * Shows the itemised bill for the order in Vaccant_Fragment.tempid and prints it, with an option
 * to send a WhatsApp copy. onActivityCreated loads the tax rates and bill lines over Volley. The
 * print button starts a chain of callbacks: an optional four-digit staff pin, a ping of each floor
 * printer, a local cart check, and server checks for item count, pending dishes and printer. The
 * discount list, the loyalty and discount dialogs and the billalert request follow. Each step
 * starts the next only from its success branch, so the call order is fixed. The steps share state
 * through fields such as printedby, printer_status, discount_ip, discountselected, discountmode,
 * loyality_default and billno, and one ProgressDialog spans the whole chain.
 */
package Fragments;

import Items.MenuBillItems;

import Support_Class.Check_Network;
import Support_Class.Dialog_class;
import Support_Class.PingIp;
import Support_Class.ProgressShow;
import Support_Class.SqliteClass;
import Support_Class.VolleySingleton;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import norlania.explore.counter.counter_exp.Home;
import norlania.explore.counter.counter_exp.Login;
import norlania.explore.counter.counter_exp.R;
import norlania.explore.counter.counter_exp.Registration_new_outside;
import norlania.explore.counter.counter_exp.SplashScreen;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MenuBillDetails extends Fragment {

    /**
     * Used by checkPrinter_ip to run a ping command against each printer address and read back the
     * text it prints.
     */
    PingIp ping = new PingIp();
    /**
     * Checked before the requests started by onActivityCreated, by the print button and by
     * billprintcalling; when no network is reported, that step stops with a no_network toast and
     * queues no request.
     */
    Check_Network check_network = new Check_Network();
    RecyclerView recyclerView;
    MenuBillAdapter bill_adapter;
    /**
     * pDialog is the one loading dialog shared by the print chain. A step shows it before its
     * request, and most exit branches dismiss it, so any new step has to dismiss it on its own
     * exit paths as well.
     */
    ProgressShow progressShow = new ProgressShow();
    ProgressDialog pDialog;
    /**
     * Rebuilt from scratch on each getDetails success and handed to a new MenuBillAdapter, which
     * keeps a reference to this list instead of a copy.
     */
    List<MenuBillItems> menuBillItemses;

    /**
     * Base endpoints are copied from SplashScreen when the fragment is constructed. url serves the
     * pin, count, status, printer-check, member, tax, billalert, billsum, staff and cancel
     * requests. counter serves the printer list, discount list, paper print and bill-detail
     * requests. Each request appends its own check_value query string.
     */
    String url = SplashScreen.app_login;
    String counter = SplashScreen.main_link;

    /**
     * authorisation_dialog and alreadyregpopup are closed by the cancel and loyalty handlers.
     * dialog_digitpass holds the pin pad opened by Digit_authorizationPopup.
     */
    Dialog authorisation_dialog, alreadyregpopup, dialog_digitpass;
    TextView totitems, totamount, servicechrgetxt;
    LinearLayout details_linear;

    /**
     * Parallel arrays that getDetails fills from the billsumm response: index i of Name, Portion,
     * Portion_name, Kot, Serial_No, Order_num, Type, Qty and Rate describes the same bill line.
     * StaffDetails_regen fills the permission and staff arrays separately.
     */
    String[] Name, Portion, Portion_name, Kot, Serial_No, Order_num, Type, Qty, Rate, permission, permission_changed, staff_id_auth, staff_id_changed;
    /**
     * Line totals from billsumm, rounded to three decimals. getTaxValues treats a non-null TRate
     * as the sign that the bill lines have already loaded.
     */
    Double [] TRate;

    String[] staff_name_auth, staff_name_changed;
    TextView errmessage, verify_item_name, verify_item_portion, verify_item_actual_rate, verify_cancelled_rate, verify_item_qty, verify_qty_text, verify_err_msg;
    Spinner spinner;
    Button cancel, submit, sendotp, verify_plus_button, verify_minus_button, verify_close_button, verify_submit_button;
    /**
     * secretKeyGenerated holds either the key returned by SendOtp or, for staff without OTP
     * permission, the password they typed; CancelItem sends whichever is set. printbill compares
     * bill_gen_reply against an exact success text. count holds the cart count computed by
     * getCartCount for the action-bar badge.
     */
    String secretKeyGenerated = "", bill_gen_reply = "", count = "0";
    SqliteClass sqliteClass;
    EditText edt_mobile, otp, reason;

    Dialog verify_order_popup;
    EditText et_digit1, et_digit2, et_digit3, et_digit4;
    ImageView bg_img1, bg_img2, bg_img3, bg_img4;
    /**
     * e1 to e4 are the four keypad digits, and pin_code is their concatenation as built by
     * lastdigitconfirm.
     */
    String  e1, e2, e3, e4,pin_code;
    TextView errormsg;


    Vibrator vibe;
    /**
     * Keypad cursor for the pin dialog. "1" to "4" name the next empty slot, and "5" means all
     * four slots are filled. Digit keys advance it and the back key steps it down. The clear key
     * and both getStaffPermission outcomes reset it to "1".
     */
    String evalue = "0";

    LinearLayout txt_1, txt_2, txt_3, txt_4, txt_5, txt_6, txt_7, txt_8, txt_9, txt_0, txt_back, txtV_c;

    /**
     * Percentages from getTaxValues. They stay null until that reply arrives, and until then
     * getDetails shows the total without tax terms.
     */
    Double servicecharge, servicetax, vat;

    /**
     * Bundle keys that newInstance uses and onCreate reads back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    private OnFragmentInteractionListener mListener;
    FragmentManager mFragmentManager;
    FragmentTransaction mFragmentTransaction;

    /**
     * Order number captured by billprintcalling and later sent by printbill as ordernum. It is set
     * only once the print chain reaches billprintcalling.
     */
    String selected_ordernumber;


    /**
     * True only when every configured printer answered its ping; printbill then asks the server to
     * print paper once a bill number comes back. The offline-printer and all-disabled dialogs set
     * it false before proceeding.
     */
    boolean printer_status = false;
    /**
     * loyality_default is sent as loyality_id and stays "0" unless a loyalty member is chosen
     * before the discount dialog. printedby is the staff name from the pin check or the logged-in
     * username. discount_ip is "empty", "text" or "drop" for no discount, a typed amount or a
     * listed discount. discountselected holds that amount or id, and discountmode is "P", "V" or
     * empty.
     */
    String loyality_default = "0", printedby, discount_ip, discountselected, discountmode, cust_mobile, cust_name;
    /**
     * Raw success code of the member lookup, where 1 means the number is not a member.
     */
    int checkmember;


    Dialog loyalitypopup;
    Button printbill_button;


    /**
     * Member details from check_member, parallel by index. The code reads entry 0 only.
     */
    String[] mmbr_name;
    String[] mmbr_count;
    String[] mmbr_loyality_id;


    Dialog_class dialog_class = new Dialog_class();
    TextView cartcount;
    Dialog discountDialog;
    /**
     * Default discount mode from Login. "P" preselects percentage in the discount dialog, and any
     * other value preselects value.
     */
    String dicount_type;

    /**
     * positionselected tracks the staff spinner index so the submit handler reads the matching
     * permission. The verified_* and veified_new_quantity fields carry the item-cancel parameters
     * passed to CancelItem.
     */
    int disunttype = 0, positionselected = 0;
    String staffId_selected = "", veified_new_quantity, verified_kot_number, verified_reason, verified_ordernumber, verified_quantity_changed, verified_sl_number;


    /**
     * Discount ids and names from getDiscountDetails. When the server reports no discounts,
     * Discount_id becomes the one-element sentinel {"nodis"} and Discount_name keeps its earlier
     * value.
     */
    String[] Discount_name, Discount_id;
    /**
     * Addresses from the printer_bill_print reply. The indexes collected in checkPrinter_ip point
     * into this array.
     */
    String[] printer_ip;
    /**
     * printer_message stores the check_printer message, and stringBillDetails is the WhatsApp bill
     * text built by getbillDetails. billno is the number returned by billalert and is cleared at
     * the start of each billalert reply.
     */
    String printer_message, stringBillDetails = "", billno = "";


    /**
     * Packs the two strings into the argument Bundle so they survive re-creation of the fragment;
     * onCreate reads them back.
     */
    public static MenuBillDetails newInstance(String param1, String param2) {
        MenuBillDetails fragment = new MenuBillDetails();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public MenuBillDetails() {
        // Required empty public constructor
    }


    /**
     * whatsapp_bill is set by the enable_whatsapp switch. When it is true, the print button
     * requires a mobile number and goToHome offers to send the bill over WhatsApp.
     * whatsapp_mobile_number is copied from edt_mobile at print time, sent to billalert and used
     * as the WhatsApp recipient.
     */
    Boolean whatsapp_bill=false;
    String whatsapp_mobile_number="";

    /**
     * Reads the newInstance arguments when present; a fragment made through the empty constructor
     * has none.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    Switch enable_whatsapp;

    /**
     * Runs after onCreateView, so the views it touches (bottomlayout, printbill_button,
     * enable_whatsapp, edt_mobile) are already bound. It loads the cart count, starts the tax and
     * bill-line requests, then wires the print button and the WhatsApp switch.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);

        getActivity().setTitle(getString(R.string.bill));

        // The loading dialog is created once and dismissed straight away, so it starts hidden and
        // later steps can show and dismiss the same instance.
        pDialog = progressShow.progressDialogLoading(getActivity());
        pDialog.dismiss();

        // Read once here and used by dicscountpopup to choose the preselected mode.
        dicount_type = Login.discountype;

        sqliteClass = new SqliteClass(getActivity());
        // Needs sqliteClass, which is created on the line above, to read the local cart table.
        getCartCount();
        // The totals bar stays hidden until getDetails succeeds and shows it.
        bottomlayout.setVisibility(View.GONE);
        if (check_network.isNetworkAvailable(getActivity())) {
            // The tax and bill-line requests run in parallel. If the lines arrive first,
            // getTaxValues requests them again, so the totals include tax in either arrival order
            // as long as both requests succeed.
            getTaxValues();
            getDetails(Vaccant_Fragment.tempid);
        } else
            Toast.makeText(getActivity(), R.string.no_network, Toast.LENGTH_SHORT).show();


        printbill_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With WhatsApp enabled, a mobile number is required first. Both branches then
                // follow the same path. With android_login "N", the staff pin pad decides who
                // prints. Otherwise the logged-in user is recorded as printedby and the printer
                // check starts.
                if(whatsapp_bill) {

                    whatsapp_mobile_number=edt_mobile.getText().toString();
                    if(!TextUtils.isEmpty(whatsapp_mobile_number)) {
                        if (check_network.isNetworkAvailable(getActivity())) {
                            if (Login.android_login.equals("N")) {
                                Digit_authorizationPopup();
                            } else {
                                printedby = Login.username;
                                checkPrinter_ip();
                            }
                        } else
                            Toast.makeText(getActivity(), R.string.no_network, Toast.LENGTH_SHORT).show();

                    }else{
                        Toast.makeText(getActivity(), "Enter mobile number or disable whatsapp bill", Toast.LENGTH_SHORT).show();
                    }
                }

                else {
                    if (check_network.isNetworkAvailable(getActivity())) {
                        if (Login.android_login.equals("N")) {
                            Digit_authorizationPopup();
                        } else {
                            printedby = Login.username;
                            checkPrinter_ip();
                        }
                    } else
                        Toast.makeText(getActivity(), R.string.no_network, Toast.LENGTH_SHORT).show();

                }
            }
        });

        // Only whatsapp_bill drives behaviour. setTextOff changes just the label the switch shows
        // in its off state.
        enable_whatsapp.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    whatsapp_bill=true;
                    enable_whatsapp.setTextOff("Disable Whatsapp bill");
                }else{
                    whatsapp_bill=false;
                    enable_whatsapp.setTextOff("Enable Whatsapp bill");
                }
            }
        });
    }

    private void show_mobile_popup() {


        Dialog wotzapdialog=dialog_class.dialog_Whatsapp(getActivity());
        EditText edt_mobile=(EditText)wotzapdialog.findViewById(R.id.edt_mobile);
        EditText edt_name=(EditText)wotzapdialog.findViewById(R.id.edt_name);
        Button btn_submit=(Button)wotzapdialog.findViewById(R.id.btn_submit);
        wotzapdialog.setCancelable(true);
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cust_mobile=edt_mobile.getText().toString();
                cust_name=edt_name.getText().toString();
                if(TextUtils.isEmpty(cust_mobile)) {

                }
            }
        });




    }

    /**
     * Builds the four-digit pin pad. Each digit key writes into the next empty slot tracked by
     * evalue and fills its circle, and filling slot four calls lastdigitconfirm, which sends the
     * pin. The vibrator and all views are looked up from the dialog returned by this call, so the
     * listeners act on the pad currently shown.
     */
    private void Digit_authorizationPopup() {
        vibe = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        dialog_digitpass = dialog_class.dialog_Digit_authorization(getActivity());

        dialog_digitpass.show();
        dialog_digitpass.setCancelable(true);
        et_digit1 = (EditText) dialog_digitpass.findViewById(R.id.edt_pin1);
        et_digit2 = (EditText) dialog_digitpass.findViewById(R.id.edt_pin2);
        et_digit3 = (EditText) dialog_digitpass.findViewById(R.id.edt_pin3);
        et_digit4 = (EditText) dialog_digitpass.findViewById(R.id.edt_pin4);
        bg_img1 = (ImageView) dialog_digitpass.findViewById(R.id.img_pin1);
        bg_img2 = (ImageView) dialog_digitpass.findViewById(R.id.img_pin2);
        bg_img3 = (ImageView) dialog_digitpass.findViewById(R.id.img_pin3);
        bg_img4 = (ImageView) dialog_digitpass.findViewById(R.id.img_pin4);
        errormsg = (TextView) dialog_digitpass.findViewById(R.id.txt_login_error);

        txt_1 = (LinearLayout) dialog_digitpass.findViewById(R.id.txtV_1);
        txt_2 = (LinearLayout) dialog_digitpass.findViewById(R.id.txtV_2);
        txt_3 = (LinearLayout) dialog_digitpass.findViewById(R.id.txtV_3);
        txt_4 = (LinearLayout) dialog_digitpass.findViewById(R.id.txtV_4);
        txt_5 = (LinearLayout) dialog_digitpass.findViewById(R.id.txtV_5);
        txt_6 = (LinearLayout) dialog_digitpass.findViewById(R.id.txtV_6);
        txt_7 = (LinearLayout) dialog_digitpass.findViewById(R.id.txtV_7);
        txt_8 = (LinearLayout) dialog_digitpass.findViewById(R.id.txtV_8);
        txt_9 = (LinearLayout) dialog_digitpass.findViewById(R.id.txtV_9);
        txt_0 = (LinearLayout) dialog_digitpass.findViewById(R.id.txtV_0);
        txt_back = (LinearLayout) dialog_digitpass.findViewById(R.id.txtV_clear);
        txtV_c = (LinearLayout) dialog_digitpass.findViewById(R.id.txtV_c);
        // The cursor starts at slot one each time the pad opens.
        evalue = "1";

        // The ten digit listeners differ only in the digit written and the vibration length. Trace
        // for keys 4, 7, 1, 9: the slots fill in order, evalue moves through 2, 3 and 4, and the
        // fourth key calls lastdigitconfirm with "4719" before evalue becomes "5".
        txt_1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                errormsg.setVisibility(View.GONE);
                vibe.vibrate(100);
                // State "5" is handled like "1". A key pressed after a full pin overwrites slot
                // one and moves the cursor to "2", while slots two to four keep their old digits.
                if ((evalue == "1") || (evalue == "5")) {
                    et_digit1.setText("1");
                    bg_img1.setImageResource(R.drawable.circle_full);
                    evalue = "2";
                } else if (evalue == "2") {
                    et_digit2.setText("1");
                    bg_img2.setImageResource(R.drawable.circle_full);
                    evalue = "3";
                } else if (evalue == "3") {
                    et_digit3.setText("1");
                    bg_img3.setImageResource(R.drawable.circle_full);
                    evalue = "4";
                } else if (evalue == "4") {
                    et_digit4.setText("1");
                    bg_img4.setImageResource(R.drawable.circle_full);
                    // lastdigitconfirm queues the request before evalue becomes "5". Volley
                    // delivers the reply later on the main thread, so the reply's reset to "1"
                    // lands after this assignment.
                    lastdigitconfirm();
                    evalue = "5";
                }


            }
        });
        txt_2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                errormsg.setVisibility(View.GONE);
                vibe.vibrate(80);
                if ((evalue == "1") || (evalue == "5")) {
                    et_digit1.setText("2");
                    bg_img1.setImageResource(R.drawable.circle_full);
                    evalue = "2";
                } else if (evalue == "2") {
                    et_digit2.setText("2");
                    bg_img2.setImageResource(R.drawable.circle_full);
                    evalue = "3";
                } else if (evalue == "3") {
                    et_digit3.setText("2");
                    bg_img3.setImageResource(R.drawable.circle_full);
                    evalue = "4";
                } else if (evalue == "4") {
                    et_digit4.setText("2");
                    bg_img4.setImageResource(R.drawable.circle_full);
                    lastdigitconfirm();
                    evalue = "5";
                }

            }
        });
        txt_3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                errormsg.setVisibility(View.GONE);
                vibe.vibrate(80);
                if ((evalue == "1") || (evalue == "5")) {
                    et_digit1.setText("3");
                    bg_img1.setImageResource(R.drawable.circle_full);
                    evalue = "2";
                } else if (evalue == "2") {
                    et_digit2.setText("3");
                    bg_img2.setImageResource(R.drawable.circle_full);
                    evalue = "3";
                } else if (evalue == "3") {
                    et_digit3.setText("3");
                    bg_img3.setImageResource(R.drawable.circle_full);
                    evalue = "4";
                } else if (evalue == "4") {
                    et_digit4.setText("3");
                    bg_img4.setImageResource(R.drawable.circle_full);
                    lastdigitconfirm();
                    evalue = "5";
                }

            }
        });
        txt_4.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                errormsg.setVisibility(View.GONE);
                vibe.vibrate(80);
                if ((evalue == "1") || (evalue == "5")) {
                    et_digit1.setText("4");
                    bg_img1.setImageResource(R.drawable.circle_full);
                    evalue = "2";
                } else if (evalue == "2") {
                    et_digit2.setText("4");
                    bg_img2.setImageResource(R.drawable.circle_full);
                    evalue = "3";
                } else if (evalue == "3") {
                    et_digit3.setText("4");
                    bg_img3.setImageResource(R.drawable.circle_full);
                    evalue = "4";
                } else if (evalue == "4") {
                    et_digit4.setText("4");
                    bg_img4.setImageResource(R.drawable.circle_full);
                    lastdigitconfirm();
                    evalue = "5";
                }

            }
        });
        txt_5.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                errormsg.setVisibility(View.GONE);
                vibe.vibrate(80);
                if ((evalue == "1") || (evalue == "5")) {
                    et_digit1.setText("5");
                    bg_img1.setImageResource(R.drawable.circle_full);
                    evalue = "2";
                } else if (evalue == "2") {
                    et_digit2.setText("5");
                    bg_img2.setImageResource(R.drawable.circle_full);
                    evalue = "3";
                } else if (evalue == "3") {
                    et_digit3.setText("5");
                    bg_img3.setImageResource(R.drawable.circle_full);
                    evalue = "4";
                } else if (evalue == "4") {
                    et_digit4.setText("5");
                    bg_img4.setImageResource(R.drawable.circle_full);
                    lastdigitconfirm();
                    evalue = "5";
                }

            }
        });

        txt_6.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                errormsg.setVisibility(View.GONE);
                vibe.vibrate(80);
                if ((evalue == "1") || (evalue == "5")) {
                    et_digit1.setText("6");
                    bg_img1.setImageResource(R.drawable.circle_full);
                    evalue = "2";
                } else if (evalue == "2") {
                    et_digit2.setText("6");
                    bg_img2.setImageResource(R.drawable.circle_full);
                    evalue = "3";
                } else if (evalue == "3") {
                    et_digit3.setText("6");
                    bg_img3.setImageResource(R.drawable.circle_full);
                    evalue = "4";
                } else if (evalue == "4") {
                    et_digit4.setText("6");
                    bg_img4.setImageResource(R.drawable.circle_full);
                    lastdigitconfirm();
                    evalue = "5";
                }

            }
        });
        txt_7.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                errormsg.setVisibility(View.GONE);
                vibe.vibrate(80);
                if ((evalue == "1") || (evalue == "5")) {
                    et_digit1.setText("7");
                    bg_img1.setImageResource(R.drawable.circle_full);
                    evalue = "2";
                } else if (evalue == "2") {
                    et_digit2.setText("7");
                    bg_img2.setImageResource(R.drawable.circle_full);
                    evalue = "3";
                } else if (evalue == "3") {
                    et_digit3.setText("7");
                    bg_img3.setImageResource(R.drawable.circle_full);
                    evalue = "4";
                } else if (evalue == "4") {
                    et_digit4.setText("7");
                    // This branch leaves the fourth circle to lastdigitconfirm, which fills it.
                    lastdigitconfirm();
                    evalue = "5";
                }

            }
        });
        txt_8.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                errormsg.setVisibility(View.GONE);
                vibe.vibrate(80);
                if ((evalue == "1") || (evalue == "5")) {
                    et_digit1.setText("8");
                    bg_img1.setImageResource(R.drawable.circle_full);
                    evalue = "2";
                } else if (evalue == "2") {
                    et_digit2.setText("8");
                    bg_img2.setImageResource(R.drawable.circle_full);
                    evalue = "3";
                } else if (evalue == "3") {
                    et_digit3.setText("8");
                    bg_img3.setImageResource(R.drawable.circle_full);
                    evalue = "4";
                } else if (evalue == "4") {
                    et_digit4.setText("8");
                    bg_img4.setImageResource(R.drawable.circle_full);
                    lastdigitconfirm();
                    evalue = "5";
                }

            }
        });
        txt_9.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                errormsg.setVisibility(View.GONE);
                vibe.vibrate(80);
                if ((evalue == "1") || (evalue == "5")) {
                    et_digit1.setText("9");
                    bg_img1.setImageResource(R.drawable.circle_full);
                    evalue = "2";
                } else if (evalue == "2") {
                    et_digit2.setText("9");
                    bg_img2.setImageResource(R.drawable.circle_full);
                    evalue = "3";
                } else if (evalue == "3") {
                    et_digit3.setText("9");
                    bg_img3.setImageResource(R.drawable.circle_full);
                    evalue = "4";
                } else if (evalue == "4") {
                    et_digit4.setText("9");
                    bg_img4.setImageResource(R.drawable.circle_full);
                    lastdigitconfirm();
                    evalue = "5";
                }

            }
        });
        txt_0.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                errormsg.setVisibility(View.GONE);
                vibe.vibrate(80);
                if ((evalue == "1") || (evalue == "5")) {
                    et_digit1.setText("0");
                    bg_img1.setImageResource(R.drawable.circle_full);
                    evalue = "2";
                } else if (evalue == "2") {
                    et_digit2.setText("0");
                    bg_img2.setImageResource(R.drawable.circle_full);
                    evalue = "3";
                } else if (evalue == "3") {
                    et_digit3.setText("0");
                    bg_img3.setImageResource(R.drawable.circle_full);
                    evalue = "4";
                } else if (evalue =="4") {
                    et_digit4.setText("0");
                    bg_img4.setImageResource(R.drawable.circle_full);
                    lastdigitconfirm();
                    evalue ="5";

                }
            }
        });
        // The back key undoes the latest slot: from "5" it clears slot four, and so on down to
        // slot one. At "1" nothing is filled, and no branch matches.
        txt_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                errormsg.setVisibility(View.GONE);

                vibe.vibrate(40);
                if (evalue == "5") {
                    et_digit4.setText("");
                    bg_img4.setImageResource(R.drawable.circle_blank);
                    evalue = "4";
                } else if (evalue == "4") {
                    et_digit3.setText("");
                    bg_img3.setImageResource(R.drawable.circle_blank);
                    evalue = "3";
                } else if (evalue == "3") {
                    et_digit2.setText("");
                    bg_img2.setImageResource(R.drawable.circle_blank);
                    evalue = "2";
                } else if (evalue == "2") {
                    et_digit1.setText("");
                    bg_img1.setImageResource(R.drawable.circle_blank);
                    evalue = "1";
                }
            }
        });
        // The clear key empties all four slots, blanks the circles and returns the cursor to the
        // first slot.
        txtV_c.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                errormsg.setVisibility(View.GONE);
                et_digit1.setText("");
                et_digit2.setText("");
                et_digit3.setText("");
                et_digit4.setText("");
                bg_img1.setImageResource(R.drawable.circle_blank);
                bg_img2.setImageResource(R.drawable.circle_blank);
                bg_img3.setImageResource(R.drawable.circle_blank);
                bg_img4.setImageResource(R.drawable.circle_blank);

                evalue = "1";
            }
        });

    }
    /**
     * Reads the four slot texts in order and joins them, so digits 3, 0, 0, 8 give pin "3008". It
     * also fills the fourth circle, which is why a key listener may skip that step. On API levels
     * below 19, the pin is built but not sent, and the pad stays at state "5".
     */
    public void lastdigitconfirm(){

        bg_img4.setImageResource(R.drawable.circle_full);
        e1 = et_digit1.getText().toString();
        e2 = et_digit2.getText().toString();
        e3 = et_digit3.getText().toString();
        e4 = et_digit4.getText().toString();
        pin_code = e1 + e2 + e3 + e4;
        if (Build.VERSION.SDK_INT >= 19)
            getStaffPermission(pin_code);

    }
    /**
     * Asks the server whether the pin belongs to staff allowed to print bills. On success, the
     * staff name becomes printedby, the pad is reset and closed, and checkPrinter_ip continues the
     * chain. Otherwise the pad shows No Permission and is reset for another try. Parse failures
     * and network errors only dismiss the loading dialog and show a toast.
     */
    private void getStaffPermission(String pincode) {
        pDialog.show();
        // The pin travels as a plain query parameter in the GET URL.
        String link = url.concat("?check_value=staff_BillPermission&branchid=" + SplashScreen.branchid + "&pincode=" + pincode);
        // The pin is left out of the log
        Log.e("staff_Permission", url.concat("?check_value=staff_BillPermission&branchid=" + SplashScreen.branchid));
        JsonObjectRequest request_staffdetails = new JsonObjectRequest(Request.Method.GET, link, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    int success = response.getInt("success");
                    if (success == 1) {
                        String staffid = response.getString("staffid");
                        printedby = response.getString("staffname");

                        et_digit1.setText("");
                        et_digit2.setText("");
                        et_digit3.setText("");
                        et_digit4.setText("");
                        bg_img1.setImageResource(R.drawable.circle_blank);
                        bg_img2.setImageResource(R.drawable.circle_blank);
                        bg_img3.setImageResource(R.drawable.circle_blank);
                        bg_img4.setImageResource(R.drawable.circle_blank);

                        evalue = "1";
                        dialog_digitpass.cancel();
                        checkPrinter_ip();
                        pDialog.dismiss();

                    } else {
                        errormsg.setText("No Permission");
                        errormsg.setVisibility(View.VISIBLE);
                        et_digit1.setText("");
                        et_digit2.setText("");
                        et_digit3.setText("");
                        et_digit4.setText("");
                        bg_img1.setImageResource(R.drawable.circle_blank);
                        bg_img2.setImageResource(R.drawable.circle_blank);
                        bg_img3.setImageResource(R.drawable.circle_blank);
                        bg_img4.setImageResource(R.drawable.circle_blank);

                        evalue = "1";
                        pDialog.dismiss();

                    }
                } catch (JSONException e) {
                    pDialog.dismiss();
                    Toast.makeText(getActivity(), R.string.report_application, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    pDialog.dismiss();
                    Toast.makeText(getActivity(), R.string.prblm_in_network, Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();
                Toast.makeText(getActivity(), R.string.checkphp, Toast.LENGTH_SHORT).show();
            }
        });
        // Caching is off so each pin check reaches the server.
        request_staffdetails.setShouldCache(false);
        VolleySingleton.getInstance(getActivity()).getRequestQueue().add(request_staffdetails);
    }

    /**
     * Fetches the printer addresses for the default floor and pings each one inside the response
     * callback. An index whose ping reports 100% loss, or whose address fails isPrinterAddress, is
     * added to pos; each other index adds one to len. If no printer failed, printer_status is set
     * and billprintcalling runs directly. Otherwise a dialog lists the offline addresses and lets
     * the user cancel or proceed without paper printing.
     */
    private void checkPrinter_ip() {
        pDialog.show();

        String link = counter.concat("?check_value=printer_bill_print&floorid=" + Login.default_floor_id + "&branchid=" + SplashScreen.branchid);

        JsonObjectRequest waiterlist = new JsonObjectRequest(Request.Method.GET, link, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    int success = response.getInt("success");
                    if (success == 1) {
                        JSONArray waiter_details = response.getJSONArray("printer_ip");
                        printer_ip = new String[waiter_details.length()];
                        int len = 0;
                        String pos = "";
                        for (int i = 0; i < printer_ip.length; i++) {
                            JSONObject jsonObject = waiter_details.getJSONObject(i);
                            printer_ip[i] = jsonObject.getString("ip");
                            if (check_network.isNetworkAvailable(getActivity())) {
                                String check;
                                // Only strings matching Patterns.DOMAIN_NAME, a host name or IP
                                // address, reach the ping command; other strings count as
                                // unreachable.
                                if (isPrinterAddress(printer_ip[i])) {
                                    String pingcommand;
                                    // -c 1 sends a single packet and -w 1 caps the wait at one
                                    // second, so each printer adds about a second at most to this
                                    // callback.
                                    pingcommand = "ping -c 1 -w 1 ".concat(printer_ip[i]);
                                    String str = ping.executeCmd(pingcommand, false);
                                    // The loss figure is taken from the third comma-separated
                                    // field, up to the percent sign. For the output "1 packets
                                    // transmitted, 0 received, 100% packet loss, time 0ms", the
                                    // field is " 100% packet loss" and check becomes " 100", which
                                    // trim() turns into "100".
                                    String[] cc = str.split(",");
                                    String bb = cc[2];
                                    String[] dd = bb.split("%");
                                    check = dd[0];
                                } else {
                                    check = "100";
                                }
                                // Only an exact 100 counts as offline, so partial loss such as
                                // "50" counts as reachable.
                                if (check.trim().equals("100")) {

                                    // pos gathers offline indexes as a comma list, for example
                                    // "0,2" when the first and third printers fail.
                                    if (pos.equals("")) {
                                        pos = "" + i;
                                    } else {
                                        pos = pos + "," + i;
                                    }
                                } else {
                                    len++;
                                }
                            } else {
                                Toast.makeText(getActivity(), R.string.no_network, Toast.LENGTH_SHORT).show();
                            }

                        }
                        pDialog.dismiss();
                        // len counts reachable printers, so equality means none failed. With an
                        // empty printer_ip array both sides are zero, and printing proceeds with
                        // printer_status true.
                        if (len == printer_ip.length) {
                            printer_status = true;
                            billprintcalling();
                        } else {
                            // Turns the index list back into addresses, one per line, for the
                            // dialog text. For example, pos "0,2" yields printer_ip[0] and
                            // printer_ip[2] joined by a newline.
                            String[] n = pos.split(",");
                            String ip = "";
                            for (int l = 0; l < n.length; l++) {
                                if (ip.equals(""))
                                    ip = printer_ip[Integer.parseInt(n[l])];
                                else
                                    ip = ip + "\n" + printer_ip[Integer.parseInt(n[l])];
                            }
                            pDialog.dismiss();
                            final Dialog dialog = dialog_class.errorpopup(getActivity());

                            dialog.findViewById(R.id.button_linear).setVisibility(View.GONE);
                            dialog.findViewById(R.id.button_linear_counter).setVisibility(View.VISIBLE);

                            String f = "Printer with IP not Online \n" + ip;
                            TextView text_error = (TextView) dialog.findViewById(R.id.caption_heading);
                            text_error.setText(f);
                            dialog.findViewById(R.id.heading).setVisibility(View.GONE);

                            LinearLayout cancel_linear = (LinearLayout) dialog.findViewById(R.id.cancel_linear);
                            cancel_linear.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.dismiss();
                                }
                            });
                            LinearLayout proceed_linear = (LinearLayout) dialog.findViewById(R.id.proceed_linear);
                            // Proceeding bills without paper printing, because printer_status
                            // false makes printbill skip print_bill_paper.
                            proceed_linear.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.dismiss();
                                    printer_status = false;
                                    billprintcalling();
                                }
                            });
                        }
                    } else if (success == 3) {
                        pDialog.dismiss();

                        final Dialog dialog = dialog_class.errorpopup(getActivity());

                        dialog.findViewById(R.id.button_linear).setVisibility(View.GONE);
                        dialog.findViewById(R.id.button_linear_counter).setVisibility(View.VISIBLE);

                        String f = "Printer All is disabled ";
                        TextView text_error = (TextView) dialog.findViewById(R.id.caption_heading);
                        text_error.setText(f);
                        dialog.findViewById(R.id.heading).setVisibility(View.GONE);

                        LinearLayout cancel_linear = (LinearLayout) dialog.findViewById(R.id.cancel_linear);
                        cancel_linear.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                            }
                        });
                        LinearLayout proceed_linear = (LinearLayout) dialog.findViewById(R.id.proceed_linear);
                        proceed_linear.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                                printer_status = false;
                                billprintcalling();
                            }
                        });

                    } else
                        Toast.makeText(getActivity(), "No printer defined", Toast.LENGTH_LONG).show();
                } catch (JSONException e) {
                    Toast.makeText(getActivity(), R.string.report_application, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    Toast.makeText(getActivity(), R.string.prblm_in_network, Toast.LENGTH_SHORT).show();
                }
                // Runs after every branch of the reply handler, including both exception paths.
                pDialog.dismiss();

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();
                Toast.makeText(getActivity(), R.string.checkphp, Toast.LENGTH_SHORT).show();
            }
        });
        waiterlist.setShouldCache(false);
        // With zero retries, the list request is sent once and a failure goes straight to the
        // error listener.
        waiterlist.setRetryPolicy(new DefaultRetryPolicy(0, 0, 1.0f));
        VolleySingleton.getInstance(getActivity()).getRequestQueue().add(waiterlist);

    }

    /**
     * Null-safe check that the address looks like a host name or IP address; checkPrinter_ip calls
     * it before building the ping command.
     */
    private boolean isPrinterAddress(String address) {
        return address != null && Patterns.DOMAIN_NAME.matcher(address).matches();
    }

    /**
     * Gate before any bill is requested. Rows still marked 'Added' in the local tbl_tableorder for
     * this order and branch block printing with items_in_cart. Otherwise the method needs network
     * and Login.completed_order_permission "Y", then shows the loading dialog and starts
     * checkcount. Any exception is swallowed, and the database is closed in finally.
     */
    private void billprintcalling() {

        // Captured here and reused by printbill as ordernum.
        selected_ordernumber = Vaccant_Fragment.tempid;
        try {
            sqliteClass.open();

            // The order number and branch id are concatenated straight into the SQL text.
            String count = "select count(*) as count from tbl_tableorder where ter_orderno = '" + selected_ordernumber + "' and ter_branchid = '" + SplashScreen.branchid + "' and ter_status ='Added'";

            Cursor cursor = sqliteClass.getterClass(count);
            int cartcount = cursor.getInt(cursor.getColumnIndex("count"));
            cursor.close();

            if (cartcount > 0) {
                Toast.makeText(getActivity(), R.string.items_in_cart, Toast.LENGTH_SHORT).show();
            } else {
                if (check_network.isNetworkAvailable(getActivity())) {
                    if (Login.completed_order_permission.equals("Y")) {
                        pDialog.show();
                        checkcount(selected_ordernumber);
                    } else {
                        Toast.makeText(getActivity(), R.string.no_permission, Toast.LENGTH_SHORT).show();
                    }
                } else
                    Toast.makeText(getActivity(), R.string.no_network, Toast.LENGTH_SHORT).show();

            }


        } catch (Exception ignored) {

        } finally {
            sqliteClass.close();
        }
    }

    /**
     * Recounts the cart for the action-bar badge from the local table, using the same order and
     * branch filters as billprintcalling.
     */
    private void getCartCount() {

        try {
            sqliteClass.open();

            // Counts distinct plain menu ids plus distinct combo groups, so a combo made of
            // several rows counts once. Two rows of one plain dish, one row of another and three
            // rows sharing one combo group give 2 + 1 = 3.
            String count1 = "select sum(c) as count from(select count(distinct(ter_menuid)) as c " +
                    "from tbl_tableorder where ter_orderno = '" + Vaccant_Fragment.tempid + "' and ter_combo='N'" +
                    " and ter_branchid = '" + SplashScreen.branchid + "' and ter_status ='Added'" +

                    "union all " +

                    "select count(distinct (ter_count_combo_ordering)) as c " +
                    "from tbl_tableorder where ter_orderno = '" + Vaccant_Fragment.tempid + "' and ter_combo='Y'" +
                    " and ter_branchid = '" + SplashScreen.branchid + "' and ter_status ='Added')";

            Cursor cursor = sqliteClass.getterClass(count1);
            count = cursor.getString(cursor.getColumnIndex("count"));
            cursor.close();
            sqliteClass.close();
            // cartcount is the badge TextView from onCreateOptionsMenu. If the menu is not built
            // yet it is null, the exception is swallowed, and onCreateOptionsMenu shows the stored
            // count when it runs.
            cartcount.setText(count);
        } catch (Exception ignored) {
        }
    }

    /**
     * First server step after the local cart check. Success 1 means the order has items and moves
     * on to getStatusCount; any other code ends the chain with no_items. The loading dialog from
     * billprintcalling stays up only on the hand-over path.
     */
    private void checkcount(final String selected_ordernumber) {
        String link = url.concat("?check_value=checkcount&ordernum=" + selected_ordernumber);
        Log.e("checkcount",link);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, link, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    int success = response.getInt("success");
                    if (success == 1) {
                        getStatusCount(selected_ordernumber);
                    } else {
                        pDialog.dismiss();
                        Toast.makeText(getActivity(), R.string.no_items, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    pDialog.dismiss();
                    Toast.makeText(getActivity(), R.string.report_application, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    pDialog.dismiss();
                    Toast.makeText(getActivity(), R.string.prblm_in_network, Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();
                Toast.makeText(getActivity(), R.string.checkphp, Toast.LENGTH_SHORT).show();
            }
        });
        request.setShouldCache(false);
        VolleySingleton.getInstance(getActivity()).getRequestQueue().add(request);
    }


    /**
     * Success 1 here means dishes are still pending, so the chain stops with an alert the user
     * must acknowledge. Any other code continues to checkPrinter with the loading dialog still
     * shown.
     */
    private void getStatusCount(String selected_ordernumber) {
        String link = url.concat("?check_value=statuscount&ordernum=" + selected_ordernumber + "&branch_id=" + SplashScreen.branchid);
        Log.e("statuscount",link);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, link, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    int success = response.getInt("success");
                    if (success == 1) {
                        pDialog.dismiss();
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setMessage(R.string.dishes_pending)
                                .setCancelable(false).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                        AlertDialog alert = builder.create();
                        alert.show();

                    } else {
                        checkPrinter();
                    }
                } catch (JSONException e) {
                    pDialog.dismiss();
                    Toast.makeText(getActivity(), R.string.report_application, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    pDialog.dismiss();
                    Toast.makeText(getActivity(), R.string.prblm_in_network, Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();
                Toast.makeText(getActivity(), R.string.checkphp, Toast.LENGTH_SHORT).show();
            }
        });
        request.setShouldCache(false);
        VolleySingleton.getInstance(getActivity()).getRequestQueue().add(request);
    }

//    check printer
    private void checkPrinter() {
        // Server-side printer check. Success stores the message and continues to
        // getDiscountDetails; any other code ends the chain with printer_not_connected but still
        // records the message.
        String link = url.concat("?check_value=check_printer");
        Log.e("check_printer",link);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, link, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    int success = response.getInt("success");
                    if (success == 1) {
                        printer_message = response.getString("message");
                        getDiscountDetails();
                    } else {
                        pDialog.dismiss();
                        Toast.makeText(getActivity(), R.string.printer_not_connected, Toast.LENGTH_SHORT).show();
                        printer_message = response.getString("message");
                    }
                } catch (JSONException e) {
                    pDialog.dismiss();
                    Toast.makeText(getActivity(), R.string.report_application, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    pDialog.dismiss();
                    Toast.makeText(getActivity(), R.string.prblm_in_network, Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();
                Toast.makeText(getActivity(), R.string.checkphp, Toast.LENGTH_SHORT).show();
            }
        });
        request.setShouldCache(false);
        VolleySingleton.getInstance(getActivity()).getRequestQueue().add(request);
    }

    /**
     * Loads the branch discount list into Discount_id and Discount_name, or the {"nodis"} sentinel
     * when success is not 1. It then dismisses the loading dialog and calls checkconditions, so
     * both outcomes continue the chain; only parse or network errors stop it.
     */
    private void getDiscountDetails() {
        String link = counter.concat("?check_value=discount_details&branchid=" + SplashScreen.branchid);
        Log.e("discount_details",link);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, link, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    int success = response.getInt("success");
                    if (success == 1) {
                        JSONArray branch_details = response.getJSONArray("discountarray");

                        Discount_id = new String[branch_details.length()];
                        Discount_name = new String[branch_details.length()];

                        for (int i = 0; i < branch_details.length(); i++) {
                            JSONObject c = branch_details.getJSONObject(i);
                            Discount_id[i] = c.getString("discountid");
                            Discount_name[i] = c.getString("discountname");

                        }
                    } else {
                        Discount_id = new String[]{"nodis"};
                    }

                    pDialog.dismiss();
                    checkconditions();

                } catch (JSONException e) {
                    pDialog.dismiss();
                    Toast.makeText(getActivity(), R.string.report_application, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    pDialog.dismiss();
                    Toast.makeText(getActivity(), R.string.prblm_in_network, Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();
                Toast.makeText(getActivity(), R.string.checkphp, Toast.LENGTH_SHORT).show();
            }
        });
        request.setShouldCache(false);
        VolleySingleton.getInstance(getActivity()).getRequestQueue().add(request);
    }

    /**
     * Chooses the pre-print dialogs from Login flags. With printwithloyality "Y", a three-button
     * popup offers skipping loyalty, looking up a member by mobile, or opening
     * Registration_new_outside. With "N", the code goes straight to the discount choice. Any other
     * printwithloyality value opens nothing.
     */
    private void checkconditions() {
        if (Login.printwithloyality.equals("Y")) {
            loyalitypopup = dialog_class.loyalitypopup(getActivity());
            Button button1 = (Button) loyalitypopup.findViewById(R.id.button1);
            button1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loyalitypopup.cancel();
                    // The discount dialog opens only when both printwithdiscount and
                    // staff_discount_permission are "Y". Otherwise a yes/no confirm calls
                    // printbill with no discount.
                    if (Login.printwithdiscount.equals("Y") && Login.staff_discount_permission.equals("Y")) {
                        dicscountpopup(0);
                    } else {
                        // Resetting all three discount fields makes printbill send
                        // discounttype=empty with a blank id and mode.
                        discount_ip = "empty";
                        discountselected = "";
                        discountmode = "";

                        final Dialog dialog = dialog_class.twobuttons(getActivity());
                        TextView textView = (TextView) dialog.findViewById(R.id.heading_txt);
                        textView.setText(R.string.bill_print);

                        Button later = (Button) dialog.findViewById(R.id.negative);
                        later.setText(R.string.no);

                        Button now = (Button) dialog.findViewById(R.id.positive);
                        now.setText(R.string.yes);

                        later.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });

                        now.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.cancel();
                                printbill();
                            }
                        });
                    }
                }
            });

            Button button2 = (Button) loyalitypopup.findViewById(R.id.button2);
            button2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loyalitypopup.cancel();
                    // Member path: asks for a mobile number and refuses an empty or blank entry
                    // with input_ph before any request is made.
                    alreadyregpopup = dialog_class.checkloyality(getActivity());
                    TextView textView1 = (TextView) alreadyregpopup.findViewById(R.id.textView1);
                    textView1.setText(R.string.enter_mob_num_txt);

                    final TextView textView2 = (TextView) alreadyregpopup.findViewById(R.id.textView2);
                    textView2.setVisibility(View.GONE);

                    final EditText editText1 = (EditText) alreadyregpopup.findViewById(R.id.editText1);
                    Button okButton = (Button) alreadyregpopup.findViewById(R.id.button1);
                    okButton.setText(R.string.procced);
                    okButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String YouEditTextValue = editText1.getText().toString().trim();
                            if (YouEditTextValue.equals("") || YouEditTextValue.length() == 0) {
                                textView2.setVisibility(View.VISIBLE);
                                textView2.setText(R.string.input_ph);
                            } else {
                                textView2.setVisibility(View.GONE);
                                // The member lookup is queued first and the popup is cancelled
                                // right after. The lookup's own reply decides what opens next.
                                checkAlreadyMemerLoyalityOnly(YouEditTextValue);
                                alreadyregpopup.cancel();

                            }
                        }
                    });
                    Button canButton = (Button) alreadyregpopup.findViewById(R.id.button2);
                    canButton.setText(R.string.cancel);
                    canButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alreadyregpopup.cancel();
                        }
                    });
                }
            });
            Button button3 = (Button) loyalitypopup.findViewById(R.id.button3);
            button3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Registration runs as a separate activity, and this path does not call
                    // printbill.
                    Intent intent = new Intent(getActivity(), Registration_new_outside.class);
                    intent.putExtra("from", "");
                    intent.putExtra("bill_number", "null");
                    startActivity(intent);
                }
            });
        } else if (Login.printwithloyality.equals("N")) {
            if (Login.printwithdiscount.equals("Y") && Login.staff_discount_permission.equals("Y")) {
                dicscountpopup(0);
            } else {
                discount_ip = "empty";
                discountselected = "";
                discountmode = "";
                final Dialog dialog = dialog_class.twobuttons(getActivity());
                TextView textView = (TextView) dialog.findViewById(R.id.heading_txt);
                textView.setText(R.string.bill_print);

                Button later = (Button) dialog.findViewById(R.id.negative);
                later.setText(R.string.no);

                Button now = (Button) dialog.findViewById(R.id.positive);
                now.setText(R.string.yes);

                later.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                now.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                        printbill();
                    }
                });
            }
        }
    }

    /**
     * Looks up a loyalty member by mobile number. Reply code 1 means not a member and ends with a
     * toast; any other code is read as a member with a visitcount array. If printwithdiscount is
     * "Y", the first member's loyalty id is kept for printbill and the discount dialog opens in
     * member mode. Otherwise the bill prints with no discount. staff_discount_permission is not
     * consulted on this path.
     */
    private void checkAlreadyMemerLoyalityOnly(String youEditTextValue) {
        pDialog.show();
        String link = url.concat("?check_value=check_member&mobilenumber=" + youEditTextValue);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, link, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    checkmember = response.getInt("success");
                    if (checkmember == 1) {
                        pDialog.dismiss();
                        Toast.makeText(getActivity(), R.string.not_member, Toast.LENGTH_SHORT).show();
                    } else {
                        JSONArray jsonArray = response.getJSONArray("visitcount");
                        int lenght = jsonArray.length();
                        mmbr_name = new String[lenght];
                        mmbr_count = new String[lenght];
                        mmbr_loyality_id = new String[lenght];

                        for (int k = 0; k < lenght; k++) {
                            JSONObject c = jsonArray.getJSONObject(k);
                            mmbr_name[k] = c.getString("cust_name");
                            mmbr_count[k] = c.getString("visitcount");
                            mmbr_loyality_id[k] = c.getString("loyality_id");
                        }
                        pDialog.dismiss();

                        if (Login.printwithdiscount.equals("Y")) {
                            // Only the first entry is used. An empty visitcount array makes this
                            // index throw, and the generic catch shows prblm_in_network.
                            loyality_default = mmbr_loyality_id[0];
                            dicscountpopup(1);
                        } else {
                            discount_ip = "empty";
                            discountselected = "";
                            discountmode = "";
                            printbill();
                        }
                    }
                } catch (JSONException e) {
                    pDialog.dismiss();
                    Toast.makeText(getActivity(), R.string.report_application, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    pDialog.dismiss();
                    Toast.makeText(getActivity(), R.string.prblm_in_network, Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();
                Toast.makeText(getActivity(), R.string.checkphp, Toast.LENGTH_SHORT).show();
            }
        });
        request.setShouldCache(false);
        VolleySingleton.getInstance(getActivity()).getRequestQueue().add(request);
    }

    /**
     * type 0 hides the member panel, and type 1 shows the name and visit count of entry 0 of the
     * member arrays. The manual amount box shows only with staff_discount_permission_manual "Y".
     * Typing an amount disables the spinner, and picking a listed discount disables the box, so
     * one source is active at a time; discount_ip records which one.
     */
    private void dicscountpopup(final int type) {

        disunttype = 0;
        discountDialog = dialog_class.discountonly_new(getActivity());
        LinearLayout disc_provide = (LinearLayout) discountDialog.findViewById(R.id.disc_provide);
        LinearLayout vistilinear = (LinearLayout) discountDialog.findViewById(R.id.vistilinear);
        final Spinner discount_Spinner = (Spinner) discountDialog.findViewById(R.id.ds_spinner);
        final TextView err_message = (TextView) discountDialog.findViewById(R.id.err_message);

        final RadioButton percentage = (RadioButton) discountDialog.findViewById(R.id.percentage);
        final RadioButton value = (RadioButton) discountDialog.findViewById(R.id.value);
        // Set before the listeners are attached, so these calls leave discountmode alone. The
        // dicount_type block further down sets the real default with the listeners in place.
        percentage.setChecked(true);
        value.setChecked(false);

        disc_provide.setVisibility(View.GONE);
        if (type == 0) {
            vistilinear.setVisibility(View.GONE);
        } else {
            vistilinear.setVisibility(View.VISIBLE);
            TextView name_mmbr = (TextView) discountDialog.findViewById(R.id.name_mmbr);
            TextView count_mmbr = (TextView) discountDialog.findViewById(R.id.count_mmbr);

            name_mmbr.setText(mmbr_name[0]);
            count_mmbr.setText("No of visits : " + mmbr_count[0]);

        }
        if (Login.staff_discount_permission_manual.equals("Y")) {
            disc_provide.setVisibility(View.VISIBLE);
        } else
            disc_provide.setVisibility(View.GONE);

        // The two radio buttons are kept mutually exclusive by hand. Checking one unchecks the
        // other and records its mode letter, "P" for percentage or "V" for value.
        percentage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {

                    value.setChecked(false);
                    discountmode = "P";

                } else {
                    percentage.setChecked(false);
                }
            }
        });

        value.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                if (b) {
                    percentage.setChecked(false);
                    discountmode = "V";
                } else {
                    value.setChecked(false);
                }
            }
        });

        // With the listeners attached, this preselection both checks the button and sets
        // discountmode. If the user changes nothing, the default mode is still recorded.
        if (dicount_type.equals("P")) {
            percentage.setChecked(true);
            value.setChecked(false);
            discountmode = "P";
        } else {
            value.setChecked(true);
            percentage.setChecked(false);
            discountmode = "V";
        }

        final EditText edit_discount = (EditText) discountDialog.findViewById(R.id.edit_discount);
        final EditText edit_discount1 = edit_discount;
        TextWatcher fieldValidatorTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

                // The spinner is enabled only while the amount box is empty.
                if (edit_discount.getText().length() == 0) {
                    discount_Spinner.setEnabled(true);
                } else {
                    discount_Spinner.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Every edit, including clearing the box, marks the source as "text" and copies
                // the trimmed text. Proceed later treats an empty box as no discount.
                discountselected = edit_discount.getText().toString().trim();
                discount_ip = "text";
                if (percentage.isChecked()) {
                    discountmode = "P";
                } else if (value.isChecked()) {
                    discountmode = "V";

                }
            }
        };
        edit_discount1.addTextChangedListener(fieldValidatorTextWatcher);

        // ds_id and ds_name have one extra leading slot for the "select" placeholder. Discount_id
        // {"a","b"} gives ds_id {"select","a","b"}, so spinner position i maps to Discount_id[i -
        // 1].
        final String[] ds_id = new String[Discount_id.length + 1];
        String[] ds_name = new String[Discount_id.length + 1];


        // With the "nodis" sentinel, the spinner is hidden and err_message shows no_discount; only
        // manual entry remains, if it is allowed.
        if (Discount_id[0].equals("nodis")) {
            discount_Spinner.setVisibility(View.GONE);
            err_message.setVisibility(View.VISIBLE);
            err_message.setText(R.string.no_discount);
        } else {
            discount_Spinner.setVisibility(View.VISIBLE);
            ds_id[0] = "select";
            ds_name[0] = "Select Discount";

            for (int t = 1; t < ds_id.length; t++) {
                ds_id[t] = Discount_id[t - 1];
                ds_name[t] = Discount_name[t - 1];
            }

            ArrayAdapter<String> adaptere = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, ds_name);
            adaptere.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            discount_Spinner.setAdapter(adaptere);

            discount_Spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                    // The placeholder clears the selection and re-enables the amount box. A real
                    // discount stores its id, sets the source to "drop" and leaves discountmode
                    // empty.
                    if (ds_id[i].equals("select")) {
                        discountselected = "";
                        discount_ip = "empty";
                        discountmode = "";
                        edit_discount1.setEnabled(true);
                    } else {
                        discountselected = ds_id[i];
                        discount_ip = "drop";
                        discountmode = "";
                        edit_discount1.setEnabled(false);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                    discountselected = ds_id[0];
                    discount_ip = "empty";
                    discountmode = "";
                    edit_discount1.setEnabled(true);
                }
            });
        }

        Button cancel_ds = (Button) discountDialog.findViewById(R.id.cancel_ds);
        cancel_ds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                discountDialog.cancel();
            }
        });

        Button proceed_ds = (Button) discountDialog.findViewById(R.id.proceed_ds);
        proceed_ds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empty box: a listed discount prints with discount_ip "drop". The "empty" or
                // "text" source is reset to no discount before printing, and the sentinel case
                // prints with no discount too.
                if (edit_discount1.getText().toString().trim().length() == 0) {
                    if (Discount_id[0].equals("nodis")) {
                        discount_ip = "empty";
                        discountselected = "";
                        discountmode = "";
                        printbill();
                        discountDialog.cancel();
                    } else {
                        if (discount_ip.equals("drop")) {
                            printbill();
                            discountDialog.cancel();
                        } else if (discount_ip.equals("empty") || discount_ip.equals("text")) {
                            discount_ip = "empty";
                            discountselected = "";
                            discountmode = "";
                            printbill();
                            discountDialog.cancel();
                        }
                    }
                } else {
                    // Non-empty box: the amount must parse as a float, or a toast appears and the
                    // dialog stays open. In percentage mode, values above 100 show err_message and
                    // keep the dialog open, so 120 is refused and 100 accepted. Value mode has no
                    // upper bound here.
                    Float value;
                    try {
                        value = Float.parseFloat(edit_discount1.getText().toString().trim());
                    } catch (NumberFormatException e) {
                        Toast.makeText(getActivity(), "Invalid discount", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (discountmode.equals("P")) {
                        if (value > 100) {
                            err_message.setVisibility(View.VISIBLE);
                        } else {
                            err_message.setVisibility(View.GONE);
                            printbill();
                            discountDialog.cancel();
                        }
                    } else {
                        printbill();
                        discountDialog.cancel();
                    }
                }
            }
        });
    }

    /**
     * Reads the service charge, service tax and VAT percentages for the default floor, and the
     * label shows only service tax. If bill lines already loaded (TRate not null), it calls
     * getDetails again so the totals pick up the rates.
     */
    private void getTaxValues() {
        String link = url.concat("?check_value=taxvalues&floorid=" + Login.default_floor_id);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, link, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    int success = response.getInt("success");
                    if (success == 1) {
                        servicecharge = response.getDouble("fr_servicecharge");
                        servicetax = response.getDouble("fr_servicetax");
                        vat = response.getDouble("fr_vat");

                        servicechrgetxt.setText("Service Tax -  " + servicetax + "%");
                        if (TRate != null)
                            getDetails(Vaccant_Fragment.tempid);

                    }
                } catch (JSONException e) {
                    Toast.makeText(getActivity(), R.string.report_application, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    Toast.makeText(getActivity(), R.string.prblm_in_network, Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();
                Toast.makeText(getActivity(), R.string.checkphp, Toast.LENGTH_SHORT).show();
            }
        });
        request.setShouldCache(false);
        VolleySingleton.getInstance(getActivity()).getRequestQueue().add(request);
    }

    /**
     * Sends the final billalert request with table, order, discount, loyalty, printer name and
     * WhatsApp number, and keeps the reply text and bill number on success. Paper printing follows
     * only when printer_status is true, the reply equals "Bill generated sucessfully" exactly, and
     * the bill number is neither empty nor "NULL". Every other outcome, network errors included,
     * goes to goToHome.
     */
    private void printbill() {
        pDialog.show();
        // Table numbers joined with "+" are sent comma-separated, so "4+5" becomes "4,5".
        String tbl = Vaccant_Fragment.tablenum.replace("+", ",");
        // Only discountid and mobile are URI-encoded. Spaces left anywhere else in the URL are
        // then replaced with %20.
        String link = url.concat("?check_value=billalert&tableid=" + Vaccant_Fragment.idvalues + "&branchid=" + SplashScreen.branchid + "&ordernum=" + selected_ordernumber + "&type=6&msg=bill_alert&discounttype=" + discount_ip + "&discountid=" + Uri.encode(discountselected) + "&discmode=" + discountmode + "&table_num=" + tbl + "&loyality_id=" + loyality_default + "&printedby=" + printedby + "&mobile="+Uri.encode(whatsapp_mobile_number)).replace(" ", "%20");
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, link, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Cleared first so a failed or malformed reply cannot reuse the bill number of an
                // earlier print.
                billno = "";

                try {
                    int success = response.getInt("success");
                    if (success == 1) {
                        bill_gen_reply = response.getString("bill_reply").trim();
                        billno = response.getString("bill_no");
                        Toast.makeText(getActivity(), bill_gen_reply, Toast.LENGTH_SHORT).show();
                    } else {
                        bill_gen_reply = "failed";
                        Toast.makeText(getActivity(), bill_gen_reply, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                }
                if (printer_status) {
                    if (bill_gen_reply.equals("Bill generated sucessfully") && (!billno.equals("") && !billno.equals("NULL"))) {
                        print_bill_paper(billno);
                    } else {
                        pDialog.dismiss();
                        goToHome();
                    }

                } else {
                    pDialog.dismiss();
                    goToHome();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();
                goToHome();
            }
        });
        request.setShouldCache(false);
        // With no retries, Volley sends the bill request once, and a slow reply does not lead to a
        // second billalert request.
        request.setRetryPolicy(new DefaultRetryPolicy(0, 0, 1.0f));
        VolleySingleton.getInstance(getActivity()).getRequestQueue().add(request);
    }

    /**
     * Without WhatsApp, opens Home and finishes the current activity. With WhatsApp, a dialog from
     * dialog_class offers Home or sending the bill. The send button fetches the bill lines through
     * getbillDetails and does not dismiss the dialog.
     */
    private void goToHome() {


        if(whatsapp_bill){
            //open popup
            Dialog dialog=dialog_class.dialog_Whatsapp(getActivity());
            Button btn_home=(Button)dialog.findViewById(R.id.btn_home);
            Button btn_wotzap=(Button)dialog.findViewById(R.id.btn_wotzap);
            btn_home.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), Home.class);
                    getActivity().startActivity(intent);
                    getActivity().finish();
                }
            });

            btn_wotzap.setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View v) {
                    getbillDetails();
                }
            });

        }else {
            Intent intent = new Intent(getActivity(), Home.class);
            getActivity().startActivity(intent);
            getActivity().finish();
        }
    }


    /**
     * Fetches the settled lines of billno, formats them into the WhatsApp text, then opens
     * WhatsApp's public send URL with the number and text. Parse errors and network errors end in
     * a toast.
     */
    private void getbillDetails() {
        String link = counter.concat("?check_value=order_settle_deails&bill_num=" + billno + "&branchid=" + SplashScreen.branchid);
        JsonObjectRequest request_order_settle = new JsonObjectRequest(Request.Method.GET, link, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                try {
                    int success = response.getInt("success");

                    if (success == 1) {

                        // final_tot is read with getInt, so any fraction in the server total is
                        // dropped from the message.
                        int tot_amount = response.getInt("final_tot");

                        JSONArray branch_details = response.getJSONArray("Bill_No_Ordr_Settlement_Details_details");
                        String[] menu_name = new String[branch_details.length()];
                        String[] menu_portion = new String[branch_details.length()];
                        String[] menu_rate = new String[branch_details.length()];
                        String[] menu_qty = new String[branch_details.length()];
                        double[] menu_total = new double[branch_details.length()];

                        for (int i = 0; i < branch_details.length(); i++) {
                            JSONObject c = branch_details.getJSONObject(i);
                            menu_name[i] = c.getString("menu_name");
                            menu_portion[i] = c.getString("portion_name");
                            menu_rate[i] = c.getString("menu_rate");
                            menu_qty[i] = c.getString("menu_qty");
                            // The line total is computed here from quantity times rate, so
                            // quantity "2" at rate "45.5" gives 91.0. A non-numeric quantity or
                            // rate throws, and the outer catch shows prblm_in_network.
                            menu_total[i] =  Double.parseDouble(menu_qty[i])*Double.parseDouble(menu_rate[i]);
                        }

                        stringBillDetails="";

                        // Each line is name, portion, quantity, "*", rate and "=" plus the total
                        // to three decimals, separated by tabs, so the example above ends in
                        // "=91.000".
                        for (int i = 0; i < branch_details.length(); i++) {
                            stringBillDetails=stringBillDetails+"\n"+
                                    menu_name[i]+"\t"+menu_portion[i]+"\t"+menu_qty[i]+"\t"+"*"+"\t"+menu_rate[i]+"\t"+"="+String.format("%.3f", menu_total[i]);
                        }

                        // The item count is the number of returned lines, not the sum of
                        // quantities. The asterisk pairs make WhatsApp show the totals in bold.
                        stringBillDetails=stringBillDetails+"\n"+"*Total* *Items* *:* *"+String.valueOf(branch_details.length())+"*"+"";
                        stringBillDetails=stringBillDetails+"\n"+"*Total(Exc.Tax)* *:* *"+tot_amount+"*"+"";


                        //open whatsapp
                        try {
                                    // Number with the country code prefixed
                                    String toNumber = "91"+whatsapp_mobile_number;
                                    // Strips "+" and spaces after the 91 prefix is added. A
                                    // 10-digit entry yields 12 digits and is kept. An entry that
                                    // already starts with +91 yields 14 digits beginning "9191",
                                    // and replacing that pair with "91" brings it back to 12.
                                    toNumber=toNumber.replace("+","");
                                    toNumber=toNumber.replace(" ","");
                                    if(toNumber.length()>12){
                                        toNumber=toNumber.replace("9191","91");
                                    }



                                        Intent sendIntent = new Intent("android.intent.action.MAIN");
                                        sendIntent.putExtra("jid", toNumber + "@s.whatsapp.net");

                                        // The message opens with a thank-you line naming
                                        // Login.branch_name, followed by the formatted bill lines.
                                        String message="Thank You For Your Purchase at *"+ Login.branch_name+"*\n"+
                                        stringBillDetails;

                                        Intent intent=new Intent(Intent.ACTION_VIEW);
                                        // The message is URI-encoded so the tabs, newlines and
                                        // asterisks survive in the query string. The system opens
                                        // the URL in whichever app handles it, and any failure
                                        // shows "Whatsapp Error".
                                        intent.setData(Uri.parse("https://api.whatsapp.com/send?phone="+toNumber +"&text="+Uri.encode(message)));
                                        startActivity(intent);
                            }
                            catch(Exception e){
                                Toast.makeText(getActivity(), "Whatsapp Error", Toast.LENGTH_SHORT).show();
                            }

                    } else
                        Toast.makeText(getActivity(), R.string.no_details, Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    Toast.makeText(getActivity(), R.string.report_application, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    Toast.makeText(getActivity(), R.string.prblm_in_network, Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getActivity(), R.string.checkphp, Toast.LENGTH_SHORT).show();
            }
        });

        request_order_settle.setShouldCache(false);
        VolleySingleton.getInstance(getActivity()).getRequestQueue().add(request_order_settle);

    }

//    print paper bill
    private void print_bill_paper(String billno) {

        // Asks the server to print the bill on paper. Any reply body leads to goToHome without
        // being checked, while a network error only shows a toast and stays on this screen.
        String link = counter.concat("?check_value=print_bill_paper&billno=" + billno + "&branchid=" + SplashScreen.branchid);
        Log.e("print_bill_paper", link);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, link, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                        pDialog.dismiss();
                        goToHome();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();
                Toast.makeText(getActivity(), R.string.checkphp, Toast.LENGTH_SHORT).show();
            }
        });
        request.setShouldCache(false);
        // Sent once, like billalert, so a slow reply does not lead to a second print request.
        request.setRetryPolicy(new DefaultRetryPolicy(0, 0, 1.0f));
        VolleySingleton.getInstance(getActivity()).getRequestQueue().add(request);
    }

    /**
     * Loads the bill lines for the order, fills the parallel arrays, rebuilds the list and
     * adapter, and writes the item count and grand total. A non-success reply clears the list and
     * hides the totals bar, as do parse and network errors.
     */
    private void getDetails(String tempid) {
      String link = url.concat("?check_value=billsum&ordernum=" + tempid);
        Log.e("link",link);
        Log.e("billDetails",link);
        JsonObjectRequest request1 = new JsonObjectRequest(Request.Method.GET, link, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                try {
                    int success = response.getInt("success");

                    if (success == 1) {
                        JSONArray branch_details = response.getJSONArray("billsumm");
                        Name = new String[branch_details.length()];
                        Portion = new String[branch_details.length()];
                        Portion_name = new String[branch_details.length()];
                        Qty = new String[branch_details.length()];
                        Rate = new String[branch_details.length()];
                        Type = new String[branch_details.length()];
                        Kot = new String[branch_details.length()];
                        Serial_No = new String[branch_details.length()];
                        Order_num = new String[branch_details.length()];
                        TRate = new Double[branch_details.length()];

                        for (int i = 0; i < branch_details.length(); i++) {
                            JSONObject c = branch_details.getJSONObject(i);

                            Name[i] = c.getString("Name");
                            Portion[i] = c.getString("Portion");
                            Portion_name[i] = c.getString("Portion_name");
                            Qty[i] = c.getString("Qty");
                            Rate[i] = c.getString("Rate");
                            Type[i] = c.getString("Type");
                            Kot[i] = c.getString("Kot");
                            Serial_No[i] = c.getString("Serial_No");
                            Order_num[i] = c.getString("Order_num");
                            double da = c.getDouble("TRate");
                            // Rounds each line total to three decimals, so 12.34567 becomes
                            // 12.346.
                            TRate[i] = Math.round(da * 1000.0) / 1000.0;
                        }

                        menuBillItemses = new ArrayList<>();
                        for (int i = 0; i < Name.length; i++) {
                            //adding the product to product list
                            MenuBillItems items = new MenuBillItems(
                                    Name[i],
                                    Portion[i],
                                    Qty[i],
                                    Rate[i],
                                    Type[i],
                                    TRate[i],
                                    Portion_name[i],
                                    Kot[i],
                                    Serial_No[i],
                                    Order_num[i]
                            );
                            menuBillItemses.add(items);
                        }

                        bill_adapter = new MenuBillAdapter(getActivity(), menuBillItemses);
                        recyclerView.setHasFixedSize(true);
                        LinearLayoutManager gridLayoutManager = new LinearLayoutManager(getActivity());
                        recyclerView.setLayoutManager(gridLayoutManager);
                        recyclerView.setAdapter(bill_adapter);

                        // The item count is the number of bill lines, not the sum of their
                        // quantities.
                        totitems.setText("Total Items -  ".concat(Name.length+""));
                        double sum = 0, valueRounded = 0;
                        for (Double num : TRate) {
                            sum += num;
                        }
                        // The subtotal is rounded to two decimals, and each rate is applied as a
                        // percentage of it. A subtotal of 200.00 with service tax 5, service
                        // charge 10 and VAT 0 gives 200 + 10 + 20 + 0 = 230. While the rates are
                        // still null the multiplication throws, the catch swallows it, and the
                        // unrounded subtotal is shown.
                        valueRounded = Math.round(sum * 100.0) / 100.0;
                        try {
                            double srvctax, srvcchrg, vattxtt;
                            srvctax = (servicetax * valueRounded) / 100;
                            srvcchrg = (servicecharge * valueRounded) / 100;
                            vattxtt = (vat * valueRounded) / 100;
                            sum = valueRounded + srvctax + srvcchrg + vattxtt;
                        } catch (Exception ignored) {
                        }

                        // Login.decimal sets the precision, so "2" gives the pattern "%.2f" and
                        // 230 prints as 230.00.
                        totamount.setText("Total Amount -  ".concat(String.format("%." + Login.decimal + "f", sum)));

                        bottomlayout.setVisibility(View.VISIBLE);

                    } else {
                        recyclerView.setHasFixedSize(true);
                        LinearLayoutManager gridLayoutManager = new LinearLayoutManager(getActivity());
                        recyclerView.setLayoutManager(gridLayoutManager);
                        recyclerView.setAdapter(null);
                        bottomlayout.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    bottomlayout.setVisibility(View.GONE);
                    Toast.makeText(getActivity(), R.string.report_application, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    bottomlayout.setVisibility(View.GONE);
                    Toast.makeText(getActivity(), R.string.prblm_in_network, Toast.LENGTH_SHORT).show();
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();
                bottomlayout.setVisibility(View.GONE);
                Toast.makeText(getActivity(), R.string.checkphp, Toast.LENGTH_SHORT).show();
            }
        });

        request1.setShouldCache(false);
        VolleySingleton.getInstance(getActivity()).getRequestQueue().add(request1);
    }

    /**
     * Loads the staff allowed to authorise item cancellation into the spinner and wires its cancel
     * and submit buttons. An empty result hides the details and shows no_staff_cancel_permission.
     */
    private void StaffDetails_regen() {
        String link = url.concat("?check_value=details_auth");
        JsonObjectRequest request2 = new JsonObjectRequest(Request.Method.GET, link, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    int success = response.getInt("success");

                    if (success == 1) {
                        JSONArray jsonArray = response.getJSONArray("staff_details");
                        staff_id_auth = new String[jsonArray.length()];
                        staff_name_auth = new String[jsonArray.length()];
                        permission = new String[jsonArray.length()];

                        for (int t = 0; t < jsonArray.length(); t++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(t);
                            staff_id_auth[t] = jsonObject.getString("staff_id");
                            staff_name_auth[t] = jsonObject.getString("staff_name");
                            permission[t] = jsonObject.getString("permission");
                        }
                        errmessage.setVisibility(View.GONE);
                        details_linear.setVisibility(View.VISIBLE);

                        // Prepends a "Select Staff" entry with an empty id and permission, so
                        // index 0 means nothing selected and position p maps to the loaded arrays
                        // at p - 1.
                        staff_id_changed = new String[staff_id_auth.length + 1];
                        staff_name_changed = new String[staff_id_auth.length + 1];
                        permission_changed = new String[staff_id_auth.length + 1];
                        staff_id_changed[0] = "";
                        staff_name_changed[0] = "Select Staff";
                        permission_changed[0] = "";

                        for (int t = 1; t < staff_id_auth.length + 1; t++) {
                            staff_id_changed[t] = staff_id_auth[t - 1];
                            staff_name_changed[t] = staff_name_auth[t - 1];
                            permission_changed[t] = permission[t - 1];
                        }

                        ArrayAdapter<String> adaptere = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, staff_name_changed);
                        adaptere.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        spinner.setAdapter(adaptere);

                        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                staffId_selected = staff_id_changed[position];
                                positionselected = position;

                                // Staff with permission "Y" authorise with a one-time key sent
                                // through SendOtp, and staff with "N" authorise with their login
                                // password.
                                if (permission_changed[position].equals("Y")) {
                                    sendotp.setVisibility(View.VISIBLE);
                                    otp.setHint(R.string.otp_received);
                                    sendotp.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            SendOtp(staffId_selected);
                                        }
                                    });
                                } else if (permission_changed[position].equals("N")) {
                                    sendotp.setVisibility(View.GONE);
                                    otp.setHint(R.string.login_password);
                                }
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {
                                staffId_selected = staff_id_changed[0];
                            }
                        });

                        cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                authorisation_dialog.cancel();
                            }
                        });

                        submit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Submit needs a selected staff member and a non-blank key or
                                // password field; each failed check sets its own error text in
                                // errmessage.
                                if (!staffId_selected.equals("")) {
                                    if (otp.getText().toString().trim().equals("") || otp.getText().toString().trim().length() == 0 || otp.getText().toString().trim() == null) {
                                        errmessage.setVisibility(View.VISIBLE);
                                        errmessage.setText(R.string.enter_pass_ip);
                                    } else {
                                        errmessage.setVisibility(View.GONE);
                                        if (permission_changed[positionselected].equals("Y")) {
                                            String otp_txt = otp.getText().toString().trim();
                                            // The typed key must equal the key returned by
                                            // SendOtp, and the comparison happens here in the app
                                            // before CancelItem is called.
                                            if (secretKeyGenerated.equals("") || secretKeyGenerated == null || secretKeyGenerated.equals("null")) {
                                                errmessage.setVisibility(View.VISIBLE);
                                                errmessage.setText(R.string.key_not_generated);
                                            } else if (otp_txt.equals(secretKeyGenerated)) {
                                                verified_reason = reason.getText().toString().trim();
                                                CancelItem(verified_ordernumber, verified_sl_number, verified_quantity_changed, staffId_selected, verified_kot_number, verified_reason, secretKeyGenerated, Login.username, veified_new_quantity);
                                            } else {
                                                errmessage.setVisibility(View.VISIBLE);
                                                errmessage.setText(R.string.ip_correct_key);
                                            }
                                        } else if (permission_changed[positionselected].equals("N")) {
                                            if (otp.getText().toString().trim().equals("") || otp.getText().toString().trim().length() == 0 || otp.getText().toString().trim() == null) {
                                                errmessage.setVisibility(View.VISIBLE);
                                                errmessage.setText(R.string.ip_correct_password);

                                            } else {
                                                // For password staff, the typed password is stored
                                                // in secretKeyGenerated and checked by
                                                // StaffCheck_Details before anything is cancelled.
                                                secretKeyGenerated = otp.getText().toString().trim();
                                                verified_reason = reason.getText().toString().trim();
                                                StaffCheck_Details(staffId_selected, secretKeyGenerated);
                                            }
                                        }
                                    }
                                } else {
                                    errmessage.setVisibility(View.VISIBLE);
                                    errmessage.setText(R.string.select_staff);
                                }
                            }
                        });
                    } else {
                        errmessage.setVisibility(View.VISIBLE);
                        details_linear.setVisibility(View.GONE);
                        errmessage.setText(R.string.no_staff_cancel_permission);
                    }
                } catch (JSONException e) {
                    Toast.makeText(getActivity(), R.string.report_application, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    Toast.makeText(getActivity(), R.string.prblm_in_network, Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getActivity(), R.string.checkphp, Toast.LENGTH_SHORT).show();
            }
        });

        request2.setShouldCache(false);
        VolleySingleton.getInstance(getActivity()).getRequestQueue().add(request2);
    }

    /**
     * Verifies the staff id and password with the server, where the password is a plain query
     * parameter. On success 1 it calls CancelItem with the stored cancel parameters; otherwise it
     * shows credential_mismatched.
     */
    private void StaffCheck_Details(final String staffId_selected, String secretKeyGenera) {
        String link = url.concat("?check_value=check_Staff&staffid=" + staffId_selected + "&password=" + secretKeyGenera);
        JsonObjectRequest request3 = new JsonObjectRequest(Request.Method.GET, link, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    int success = response.getInt("success");
                    if (success == 1) {
                        CancelItem(verified_ordernumber, verified_sl_number, verified_quantity_changed, staffId_selected, verified_kot_number, verified_reason, secretKeyGenerated, Login.username, veified_new_quantity);
                    } else {
                        errmessage.setVisibility(View.VISIBLE);
                        errmessage.setText(R.string.credential_mismatched);
                    }
                } catch (JSONException e) {
                    Toast.makeText(getActivity(), R.string.report_application, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    Toast.makeText(getActivity(), R.string.prblm_in_network, Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();
                Toast.makeText(getActivity(), R.string.checkphp, Toast.LENGTH_SHORT).show();
            }
        });
        request3.setShouldCache(false);
        VolleySingleton.getInstance(getActivity()).getRequestQueue().add(request3);
    }


    /**
     * Sends the kot_verify request with every cancel parameter as a raw, non-encoded query value.
     * Here success 0 is the cancelled outcome: it shows a toast, reloads the bill lines, and
     * closes the authorisation and verify dialogs. Any other code is only logged.
     */
    private void CancelItem(String verified_ordernumber, String verified_sl_number, String verified_quantity_changed, String staffId_selected, String verified_kot_number, String verified_reason, String secretKeyGenerated, String username, String veified_new_quantity) {
        String link = url.concat("?check_value=kot_verify&ordernumber=" + verified_ordernumber + "&sl_number=" + verified_sl_number + "&quantity_changed=" + verified_quantity_changed + "&staffId_selected=" + staffId_selected + "&kot_number=" + verified_kot_number + "&reason=" + verified_reason + "&secretKeyGenerated=" + secretKeyGenerated + "&username=" + username + "&new_qty=" + veified_new_quantity);
        JsonObjectRequest request4 = new JsonObjectRequest(Request.Method.GET, link, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    int success = response.getInt("success");
                    if (success == 0) {
                        Log.v("test", "tt:inner" + success);
                        Toast.makeText(getActivity(), R.string.item_cancelled, Toast.LENGTH_SHORT).show();
                        getDetails(Vaccant_Fragment.tempid);
                        authorisation_dialog.cancel();
                        verify_order_popup.cancel();
                    }
                    Log.v("test", "tt:" + success);
                } catch (JSONException e) {
                    Toast.makeText(getActivity(), R.string.report_application, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    Toast.makeText(getActivity(), R.string.prblm_in_network, Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();
                Toast.makeText(getActivity(), R.string.checkphp, Toast.LENGTH_SHORT).show();
            }
        });


        request4.setShouldCache(false);
        VolleySingleton.getInstance(getActivity()).getRequestQueue().add(request4);
    }

    /**
     * Asks the server to send a one-time key for the staff member and stores the returned key for
     * the submit handler to compare. A non-success reply leaves the previous value in place.
     */
    private void SendOtp(String staffId_selected) {
        String link = url.concat("?check_value=sendotp&staffid=" + staffId_selected);
        JsonObjectRequest request5 = new JsonObjectRequest(Request.Method.GET, link, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    int success = response.getInt("success");
                    if (success == 1) {
                        secretKeyGenerated = response.getString("key");
                    }
                } catch (JSONException e) {
                    Toast.makeText(getActivity(), R.string.report_application, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    Toast.makeText(getActivity(), R.string.prblm_in_network, Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();
                Toast.makeText(getActivity(), R.string.checkphp, Toast.LENGTH_SHORT).show();
            }
        });
        request5.setShouldCache(false);
        VolleySingleton.getInstance(getActivity()).getRequestQueue().add(request5);
    }

    /**
     * bottomlayout is the totals bar, hidden until getDetails succeeds. rootView is the inflated
     * layout kept by onCreateView.
     */
    LinearLayout bottomlayout;
    View rootView;

    /**
     * Inflates the layout and binds the views that onActivityCreated and getDetails use.
     * onActivityCreated relies on this having run first.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_menu_bill_details, container, false);

        recyclerView = rootView.findViewById(R.id.recyclerview);
        servicechrgetxt = rootView.findViewById(R.id.srvcchrg);
        totitems = rootView.findViewById(R.id.totitems);
        totamount = rootView.findViewById(R.id.totamount);
        printbill_button = rootView.findViewById(R.id.printbill);
        bottomlayout = rootView.findViewById(R.id.bottomlayout);
        enable_whatsapp=rootView.findViewById(R.id.enable_whatsapp);
        edt_mobile=rootView.findViewById(R.id.edt_mobile);
        return rootView;
    }


    /**
     * Forwards the uri to the host listener if one has been set.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    /**
     * Clears the listener so the detached fragment holds no reference to its host.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Installs the action view with the cart badge, a cart icon that swaps in MenuCartFragment and
     * a home icon that swaps in MenuFragment, with search and hold hidden. The badge shows the
     * count already stored by getCartCount.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.main_category_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
        final View count1 = menu.findItem(R.id.cartpage).getActionView();
        cartcount = (TextView) count1.findViewById(R.id.actionbar_notifcation_textview);

        LinearLayout iamge = (LinearLayout) count1.findViewById(R.id.cart);
        cartcount.setText(count);
        iamge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                fragment = new MenuCartFragment();
                mFragmentManager = getActivity().getSupportFragmentManager();
                mFragmentTransaction = mFragmentManager.beginTransaction();
                // Replacing the content of frame_container without adding to the back stack means
                // Back does not return to this bill.
                mFragmentTransaction.replace(R.id.frame_container, fragment).commit();
            }
        });

        count1.findViewById(R.id.search).setVisibility(View.GONE);
        count1.findViewById(R.id.hold).setVisibility(View.GONE);
        count1.findViewById(R.id.home).setVisibility(View.VISIBLE);
        count1.findViewById(R.id.home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                fragment = new MenuFragment();
                mFragmentManager = getActivity().getSupportFragmentManager();
                mFragmentTransaction = mFragmentManager.beginTransaction();
                mFragmentTransaction.replace(R.id.frame_container, fragment).commit();
            }
        });
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Holds the fragment last created by the action-bar handlers before it is committed.
     */
    Fragment fragment = null;

    /**
     * Renders each bill line from the list handed in by getDetails. The list is shared by
     * reference, so a new getDetails result comes with a new adapter rather than changes to this
     * one.
     */
    class MenuBillAdapter extends RecyclerView.Adapter<MenuBillAdapter.OnBindHolder> {

        Context context;
        List<MenuBillItems> mybilledItems;

        public MenuBillAdapter(FragmentActivity activity, List<MenuBillItems> menuBillItemses) {
            context = activity;
            mybilledItems = menuBillItemses;
        }

        @Override
        public OnBindHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.menu_bill_child_layout, parent, false);
            OnBindHolder viewHolder = new OnBindHolder(view);
            return viewHolder;
        }

        /**
         * Shows the line as "name(portion)", the quantity, and the rate and line total formatted
         * to Login.decimal places, so rate "45.5" with decimal "2" shows 45.50. The total goes
         * through String.valueOf of the boxed Double and is parsed back to a double before
         * formatting.
         */
        @Override
        public void onBindViewHolder(OnBindHolder viewHolder, final int position) {
            String trate=String.valueOf(mybilledItems.get(position).getTRate());

            viewHolder.name.setText(mybilledItems.get(position).getName().trim().concat("("+mybilledItems.get(position).getPortion()+")"));
            viewHolder.qty.setText(mybilledItems.get(position).getQty().trim());

            double d_rate1 = Double.parseDouble(mybilledItems.get(position).getRate().trim());
            viewHolder.rate.setText(String.format("%." + Login.decimal + "f", d_rate1) + "");

            double d_rate = Double.parseDouble(trate.trim());
            String s_rate = String.format("%." + Login.decimal + "f", d_rate);

            viewHolder.tot.setText(s_rate);
        }

        @Override
        public int getItemCount() {
            return mybilledItems.size();
        }

        /**
         * Caches the row views once per inflated row so binding does not repeat the findViewById
         * lookups.
         */
        class OnBindHolder extends RecyclerView.ViewHolder {
            TextView name, qty, rate, tot;
            LinearLayout parent_bill_linear;
            CardView card_view;

            public OnBindHolder(View convertview) {
                super(convertview);
                name = (TextView) convertview.findViewById(R.id.name);
                qty = (TextView) convertview.findViewById(R.id.qty);
                rate = (TextView) convertview.findViewById(R.id.rate);
                tot = (TextView) convertview.findViewById(R.id.amount);
                parent_bill_linear = (LinearLayout) convertview.findViewById(R.id.parent_bill_linear);
                card_view = (CardView) convertview.findViewById(R.id.card_view);
            }
        }
    }
}
