/*
 * Shows the billed orders of one floor in a list and lets the user reprint a bill, open its
 * details or regenerate it, each step being a Volley GET whose JSON reply decides the next call.
 * The list loads when the tab becomes visible: setUserVisibleHint creates the shared progress
 * dialog, then billeddetails and getDetails fill the parallel arrays and the inner BilledAdapter.
 * A reprint runs check_ip, which pings each printer, then check_repirnt_auth, an optional code
 * check in check_auth and checkValidations, then checkPrinterdirect and printbill, which also
 * reloads the list. A regeneration runs check_regen_yorn, check_mode_of_authorisation and
 * authorizationClass, which leads to a staff password or OTP dialog, a reason and code dialog, or
 * a direct regenerate call. The steps hand data to each other through fields such as billnumber,
 * billnumber_selected, staffId_selected, secretKeyGenerated and reason_selected, so each field
 * must be set before the step that reads it.
 */
package Fragments;

import Items.Billed_List;

import Support_Class.Check_Network;
import Support_Class.Dialog_class;
import Support_Class.PingIp;
import Support_Class.ProgressShow;
import Support_Class.VolleySingleton;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import norlania.explore.counter.counter_exp.BillDetailsView;
import norlania.explore.counter.counter_exp.Home;
import norlania.explore.counter.counter_exp.Login;
import norlania.explore.counter.counter_exp.R;
import norlania.explore.counter.counter_exp.SelectionScreen;
import norlania.explore.counter.counter_exp.SplashScreen;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A pager page for billed orders. Nearly every method posts a request and continues in its
 * callback, so the fields below carry the state from one callback to the next.
 */
public class BilledFragment extends Fragment {

    /**
     * Bundle keys written by newInstance and read back in onCreate. The first holds the floor id
     * and the second is kept in mParam2.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    BilledAdapter billedAdapter;
    Handler handler;
    Runnable runnable;
    View rootView;
    /**
     * url serves the bill list, staff, OTP, password, regenerate, printer check and reprint
     * requests, while url_counter serves the permission, auth mode, reason, code check and printer
     * list requests.
     */
    String url = SplashScreen.app_login;
    String url_counter = SplashScreen.main_link;
    /**
     * Parallel arrays filled from the "table_orders" reply, where index h of each array describes
     * the same order. regen_reason holds the texts shown in the regeneration reason spinner.
     */
    String[] tbl_number, tbl_billnumber, tbl_dinetime, tbl_ordernumber, tbl_tblid, tbl_total, tbl_canregen, tbl_floorname, regen_reason;
    ProgressDialog pDialog;
    List<Billed_List> billed_lists;
    Check_Network check_network = new Check_Network();
    ProgressShow progressShow = new ProgressShow();
    RecyclerView recyclerView;
    /**
     * Set from the "message" of a failed check_printer reply.
     */
    String printer_message = "";
    /**
     * billnumber is the bill of the row whose reprint button was pressed last, and printbill reads
     * it. reason_selected is the reason picked in the regeneration spinner and stays "" until the
     * spinner reports a pick.
     */
    String billnumber, bill_gen_reply, billedreply, reason_selected = "";
    PingIp ping = new PingIp();
    LinearLayout details_linear;
    EditText otp, reason;
    Button cancel, submit, sendotp;
    Spinner spinner;
    Dialog_class dialog_class = new Dialog_class();
    TextView auth_code_err, errmessage;
    /**
     * The *_auth arrays mirror the "staff_details" reply. The *_changed arrays are one longer and
     * hold a "Select Staff" placeholder at index 0, so spinner position p maps to reply index p -
     * 1.
     */
    String[] staff_name_auth, staff_id_auth, permission, staff_name_changed, staff_id_changed, permission_changed, printer_ip;
    /**
     * auth_Dialog is reused by both regeneration dialogs, the staff dialog and the reason dialog.
     * authorisation_dialog is the code dialog of the reprint path, and checkValidations dismisses
     * one or the other according to its type.
     */
    Dialog dialog, auth_Dialog, authorisation_dialog;
    /**
     * Set either by the staff spinner or from the "staffid" of a successful code check, and sent
     * as staff_id to regenerate.
     */
    String staffId_selected = "";
    /**
     * Bill number of the row whose regenerate button was pressed last. Every call to regenerate
     * passes it.
     */
    String billnumber_selected;
    /**
     * OTP key returned by SendOtp. The typed OTP is compared with it, and regenerate also sends it
     * as secret_key. It stays "" until an OTP has been sent.
     */
    String secretKeyGenerated = "";
    /**
     * regnerate_reply_message holds the success code of the last regenerate reply.
     * positionselected is the current staff spinner index, where 0 is the placeholder.
     */
    int regnerate_reply_message, positionselected = 0;
    boolean check_condition = false;
    /**
     * onAttach runs before onCreate. This field therefore starts as Login.default_floor_id and is
     * replaced by the ARG_PARAM1 argument whenever arguments are present.
     */
    private String floor_id_selected;
    private String mParam2;
    private OnFragmentInteractionListener mListener;

    /**
     * The framework needs a public no-argument constructor to recreate the fragment, so arguments
     * are passed only through newInstance.
     */
    public BilledFragment() {
    }

    /**
     * Packs both strings into the arguments bundle so they survive recreation. onCreate reads them
     * back.
     */
    public static BilledFragment newInstance(String param1, String param2) {
        BilledFragment fragment = new BilledFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Copies the arguments into fields. This runs after onAttach, so an argument floor id wins
     * over the login default.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            floor_id_selected = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    /**
     * Supplies the login's default floor as the floor id for the case where no arguments were set.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        floor_id_selected = Login.default_floor_id;
    }

    /**
     * Each time this page becomes visible, the list reload is posted 100 ms later on a new
     * Handler. The progress dialog is built here, and later steps call show and dismiss on it, so
     * this must run before any of them.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // A new dialog is made on every visit and dismissed at once, so getDetails
                    // starts from a dismissed dialog and shows it itself.
                    pDialog = progressShow.progressDialogLoading(getActivity());
                    pDialog.dismiss();
                    billeddetails();
                }
            }, 100);
        }
    }

    /**
     * Clears anything still queued on the handler and then loads the list if a network is
     * available, otherwise it only shows a toast. It is also called from printbill, so a reprint
     * refreshes the list. It expects setUserVisibleHint to have created handler.
     */
    private void billeddetails() {
        handler.removeCallbacksAndMessages(null);
        if (check_network.isNetworkAvailable(getActivity())) {
            getDetails(floor_id_selected);
        } else {
            Toast.makeText(getActivity(), R.string.no_network, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Fetches the billed orders for the given floor and rebuilds the adapter from the reply. The
     * parameter shadows the field of the same name, and callers pass that field.
     */
    private void getDetails(String floor_id_selected) {
        pDialog.show();
        // The query carries the branch, the selected day and the floor. For example, branch 2 and
        // floor 5 give "?check_value=table_order_details&branchid=2&dayclodedate=<date>&floorid=5"
        // appended to url.
        String link = url.concat("?check_value=table_order_details" + "&branchid=" + SplashScreen.branchid + "&dayclodedate=" + SelectionScreen.date + "&floorid=" + floor_id_selected);
        JsonObjectRequest table_order_details = new JsonObjectRequest(Request.Method.GET, link, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    int success = response.getInt("success");
                    if (success == 1) {
                        JSONArray branch_details = response.getJSONArray("table_orders");
                        // All eight arrays are sized to the reply length and filled at the same
                        // index. A missing key in any order throws JSONException, which goes to
                        // the report_application toast.
                        tbl_number = new String[branch_details.length()];
                        tbl_billnumber = new String[branch_details.length()];
                        tbl_dinetime = new String[branch_details.length()];
                        tbl_ordernumber = new String[branch_details.length()];
                        tbl_floorname = new String[branch_details.length()];
                        tbl_tblid = new String[branch_details.length()];
                        tbl_total = new String[branch_details.length()];
                        tbl_canregen = new String[branch_details.length()];
                        for (int h = 0; h < branch_details.length(); h++) {
                            JSONObject c = branch_details.getJSONObject(h);
                            tbl_number[h] = c.getString("tr_tableno");
                            tbl_billnumber[h] = c.getString("ts_billnumber");
                            tbl_dinetime[h] = c.getString("ts_dineintime");
                            tbl_ordernumber[h] = c.getString("ts_orderno");
                            tbl_floorname[h] = c.getString("fr_floorname");
                            tbl_tblid[h] = c.getString("ts_tableid");
                            tbl_total[h] = c.getString("bm_finaltotal");
                            tbl_canregen[h] = c.getString("bm_can_regenerate");
                        }
                        billed_lists = new ArrayList<>();
                        // A Billed_List is built per index in reply order. An empty "table_orders"
                        // array yields an empty list, so the recycler shows no rows.
                        for (int i = 0; i < tbl_billnumber.length; i++) {
                            Billed_List tableOrderBill = new Billed_List(tbl_number[i], tbl_billnumber[i], tbl_dinetime[i], tbl_ordernumber[i], tbl_floorname[i], tbl_tblid[i], tbl_total[i], tbl_canregen[i]);
                            billed_lists.add(tableOrderBill);
                        }
                        // A new adapter and layout manager are set on every load. This replaces
                        // the rows from the earlier load, not adding to them.
                        billedAdapter = new BilledAdapter(getActivity(), billed_lists);
                        recyclerView.setHasFixedSize(true);
                        LinearLayoutManager gridLayoutManager = new LinearLayoutManager(getActivity());
                        recyclerView.setLayoutManager(gridLayoutManager);
                        recyclerView.setAdapter(billedAdapter);
                        pDialog.dismiss();
                    } else {
                        pDialog.dismiss();
                        LinearLayoutManager gridLayoutManager = new LinearLayoutManager(getActivity());
                        recyclerView.setLayoutManager(gridLayoutManager);
                        recyclerView.setAdapter(null);
                        Toast.makeText(getActivity(), R.string.no_billed_details, Toast.LENGTH_SHORT).show();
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
                Toast.makeText(getActivity(), R.string.checkphp, Toast.LENGTH_SHORT).show();
                pDialog.dismiss();
            }
        });
        // Caching is turned off so each load asks the server again and never reuses an earlier
        // reply.
        table_order_details.setShouldCache(false);
        VolleySingleton.getInstance(getActivity()).getRequestQueue().add(table_order_details);
    }

    /**
     * Asks the server which authorisation mode regeneration uses and passes the "auth_code" text
     * to authorizationClass.
     */
    private void check_mode_of_authorisation() {
        String link = url_counter.concat("?check_value=getAuthorisationMode");
        JsonObjectRequest request4 = new JsonObjectRequest(Request.Method.GET, link, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // "auth_code" is read whatever the success value is. A reply without it fails
                    // with JSONException, and then authorizationClass is not called.
                    String va;
                    int success = response.getInt("success");
                    if (success == 1) {
                        va = response.getString("auth_code");
                    } else {
                        va = response.getString("auth_code");
                    }
                    authorizationClass(va);
                } catch (JSONException e) {
                    Toast.makeText(getActivity(), R.string.report_application, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    Toast.makeText(getActivity(), R.string.prblm_in_network, Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("err", "3");
                Toast.makeText(getActivity(), R.string.checkphp, Toast.LENGTH_SHORT).show();
            }
        });
        request4.setShouldCache(false);
        VolleySingleton.getInstance(getActivity()).getRequestQueue().add(request4);

    }

    /**
     * Picks the regeneration dialog. "N" opens the staff password or OTP dialog. Any other value
     * opens the reason and code dialog when the login has bilregen_permission "Y". Otherwise it
     * calls regenerate at once with an empty staff id, the current secretKeyGenerated and the
     * reason text "1".
     */
    private void authorizationClass(String va) {
        if (va.equals("N")) {
            auth_Dialog = dialog_class.authorisation(getActivity());
            spinner = (Spinner) auth_Dialog.findViewById(R.id.spinner_staff);
            otp = (EditText) auth_Dialog.findViewById(R.id.otp);
            reason = (EditText) auth_Dialog.findViewById(R.id.reason);
            errmessage = (TextView) auth_Dialog.findViewById(R.id.err_message);
            // The OTP field doubles as the password field. Its hint changes with the permission of
            // the staff member picked in staffdetails.
            otp.setHint("Enter value");
            submit = (Button) auth_Dialog.findViewById(R.id.submit);
            cancel = (Button) auth_Dialog.findViewById(R.id.cancel);
            sendotp = (Button) auth_Dialog.findViewById(R.id.otp_button);
            // The send-OTP button stays hidden until a staff member with permission "Y" is picked.
            sendotp.setVisibility(View.GONE);
            details_linear = (LinearLayout) auth_Dialog.findViewById(R.id.details_linear);
            // staffdetails wires listeners onto the views found above, so these lookups must come
            // first.
            staffdetails();
        } else {
            if (Login.bilregen_permission.equals("Y")) {
                getRegenerate_reasons();
            } else {
                regenerate(secretKeyGenerated, "", "1", Login.default_login_name, billnumber_selected);
            }
        }
    }

    /**
     * Loads the regeneration reasons and then opens the code dialog with the reason spinner shown.
     * Submitting a valid code leads to checkValidations with type "rg".
     */
    private void getRegenerate_reasons() {
        String link = url_counter.concat("?check_value=getRegenerate_reasons");
        JsonObjectRequest request4 = new JsonObjectRequest(Request.Method.GET, link, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    int success = response.getInt("success");
                    if (success == 1) {
                        JSONArray jsonArray = response.getJSONArray("regenerate_questions");
                        // Each reason's "reason" text goes in reply order into regen_reason, whose
                        // index matches the spinner position.
                        regen_reason = new String[jsonArray.length()];
                        for (int t = 0; t < jsonArray.length(); t++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(t);
                            regen_reason[t] = jsonObject.getString("reason");
                        }
                    } else {
                        // A non-success reply gives a single empty reason, so the spinner still
                        // has one entry and index 0 stays valid for onNothingSelected.
                        regen_reason = new String[]{""};
                    }
                    // This is the same dialog layout the reprint path uses in check_auth. Here its
                    // reason spinner is made visible.
                    auth_Dialog = dialog_class.authorisation_code(getActivity());
                    auth_Dialog.findViewById(R.id.regeneate_bill_spinner).setVisibility(View.VISIBLE);
                    ArrayAdapter<String> adaptere = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, regen_reason);
                    adaptere.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    ((Spinner) auth_Dialog.findViewById(R.id.regeneate_bill_spinner)).setAdapter(adaptere);
                    ((Spinner) auth_Dialog.findViewById(R.id.regeneate_bill_spinner)).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        public void onItemSelected(AdapterView<?> parent, View view,
                                                   int position, long id) {
                            // The chosen reason is kept in reason_selected, which checkValidations
                            // later passes to regenerate.
                            reason_selected = regen_reason[position];
                        }

                        public void onNothingSelected(AdapterView<?> parent) {
                            reason_selected = regen_reason[0];
                        }
                    });
                    auth_Dialog.findViewById(R.id.cancel_code).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            auth_Dialog.dismiss();
                        }
                    });

                    auth_Dialog.findViewById(R.id.submit_code).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The error view is stored in auth_code_err because checkValidations
                            // writes the server's rejection message into it.
                            auth_code_err = (TextView) auth_Dialog.findViewById(R.id.err_message_code);
                            EditText authEditText = (EditText) auth_Dialog.findViewById(R.id.code_edit);
                            // The trimmed code must be non-empty and longer than three characters.
                            // For example, "abc" shows min_code_lenght and "abcd" is sent for
                            // checking.
                            if (authEditText.getText().toString().trim().isEmpty()) {
                                auth_code_err.setVisibility(View.VISIBLE);
                                auth_code_err.setText(R.string.login_usercode_error);
                            } else if (authEditText.getText().toString().trim().length() <= 3) {
                                auth_code_err.setVisibility(View.VISIBLE);
                                auth_code_err.setText(R.string.min_code_lenght);
                            } else {
                                String value = authEditText.getText().toString().trim();
                                checkValidations(value, "rg");
                            }
                        }

                    });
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
        request4.setShouldCache(false);
        VolleySingleton.getInstance(getActivity()).getRequestQueue().add(request4);
    }

    /**
     * Sends an authorisation code to the server. Unlike the other calls here, success 0 means the
     * code is valid. Then "staffid" is stored, and type "rg" dismisses auth_Dialog and
     * regenerates, while any other type dismisses authorisation_dialog and goes to
     * checkPrinterdirect. Any other reply shows its "message" in auth_code_err, so the submit
     * handler must have set that view first.
     */
    private void checkValidations(final String value, final String type) {
        // The code is URI-encoded so characters such as '&' or spaces stay inside the auth_code
        // parameter.
        String link = url_counter.concat("?check_value=getauthocode_valid_regenrate&auth_code=" + Uri.encode(value));
        JsonObjectRequest request4 = new JsonObjectRequest(Request.Method.GET, link, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    int success = response.getInt("success");
                    if (success == 0) {
                        staffId_selected = response.getString("staffid");
                        if (type.equals("rg")) {
                            auth_Dialog.dismiss();
                            regenerate(secretKeyGenerated, staffId_selected, reason_selected, Login.default_login_name, billnumber_selected);
                        } else {
                            authorisation_dialog.dismiss();
                            checkPrinterdirect();
                        }
                    } else {
                        String msg = response.getString("message");
                        auth_code_err.setText(msg);
                        auth_code_err.setVisibility(View.VISIBLE);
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
        request4.setShouldCache(false);
        // The retry policy gives an initial timeout of 0 and no retries, so a failed attempt is
        // not sent again.
        request4.setRetryPolicy(new DefaultRetryPolicy(0, 0, 1.0f));
        VolleySingleton.getInstance(getActivity()).getRequestQueue().add(request4);
    }


    /**
     * Loads the staff list for the password or OTP dialog, adds a placeholder entry and wires the
     * spinner and the buttons. It shows the shared progress dialog while waiting.
     */
    private void staffdetails() {
        pDialog.show();
        String link = url.concat("?check_value=details_auth");
        JsonObjectRequest details_auth = new JsonObjectRequest(Request.Method.GET, link, null, new Response.Listener<JSONObject>() {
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
                        pDialog.dismiss();
                        errmessage.setVisibility(View.GONE);
                        details_linear.setVisibility(View.VISIBLE);
                        // The arrays are shifted by one to make room for the placeholder. For
                        // example, two staff in the reply give arrays of length 3: index 0 is
                        // "Select Staff" and index 2 is reply staff 1.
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
                        ArrayAdapter<String> adaptere = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, staff_name_changed);
                        adaptere.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        spinner.setAdapter(adaptere);
                        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            public void onItemSelected(AdapterView<?> parent, View view,
                                                       int position, long id) {
                                // Both the id and the index are stored, because submit reads the
                                // permission through positionselected. The placeholder has
                                // permission "", which matches neither branch, so the OTP button
                                // and the hint keep their previous state.
                                staffId_selected = staff_id_changed[position];
                                positionselected = position;
                                if (permission_changed[position].equals("Y")) {
                                    sendotp.setVisibility(View.VISIBLE);
                                    otp.setHint("Enter otp received");
                                    // The listener is set again on each pick. It reads the field
                                    // staffId_selected when clicked, so the OTP goes to whoever is
                                    // selected at that moment.
                                    sendotp.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            SendOtp(staffId_selected);
                                        }
                                    });
                                } else if (permission_changed[position].equals("N")) {
                                    sendotp.setVisibility(View.GONE);
                                    otp.setHint("Enter user password");

                                }
                            }

                            public void onNothingSelected(AdapterView<?> parent) {
                                staffId_selected = staff_id_changed[0];
                            }
                        });
                        cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                auth_Dialog.cancel();
                            }
                        });
                        submit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // When the field is not empty, the path follows the permission of
                                // the selected staff member. "Y" compares the text with the OTP
                                // key, and "N" checks the text as a password on the server. With
                                // the placeholder selected neither branch runs, and the click does
                                // nothing.
                                if (!otp.getText().toString().trim().equals("") && otp.getText().toString().trim().length() != 0 && otp.getText().toString().trim() != null) {
                                    errmessage.setVisibility(View.GONE);
                                    if (permission_changed[positionselected].equals("Y")) {
                                        String otp_txt = otp.getText().toString().trim();
                                        // A key that is still "" or the text "null" means no
                                        // usable OTP was received, so the user is told to request
                                        // one first.
                                        if (!secretKeyGenerated.equals("") && secretKeyGenerated != null && !secretKeyGenerated.equals("null")) {
                                            if (otp_txt.equals(secretKeyGenerated)) {
                                                // A matching OTP regenerates straight away, with the
                                                // free-text reason field as the reason.
                                                regenerate(secretKeyGenerated, staffId_selected, reason.getText().toString().trim(), Login.default_login_name, billnumber_selected);
                                            } else {
                                                errmessage.setVisibility(View.VISIBLE);
                                                errmessage.setText(R.string.ipcorrectkey);
                                            }
                                        } else {
                                            errmessage.setVisibility(View.VISIBLE);
                                            errmessage.setText(R.string.secret_key_not);
                                        }
                                    } else if (permission_changed[positionselected].equals("N")) {
                                        if (!otp.getText().toString().trim().equals("") && otp.getText().toString().trim().length() != 0 && otp.getText().toString().trim() != null) {
                                            String pass = otp.getText().toString().trim();
                                            StaffCheck_Details(staffId_selected, pass);
                                        } else {
                                            errmessage.setVisibility(View.VISIBLE);
                                            errmessage.setText("Please input your password.");
                                        }
                                    }
                                } else {
                                    errmessage.setVisibility(View.VISIBLE);
                                    errmessage.setText("please input either passowrd or otp generated");

                                }

                            }
                        });

                    } else {
                        pDialog.dismiss();
                        errmessage.setVisibility(View.VISIBLE);
                        details_linear.setVisibility(View.GONE);
                        errmessage.setText(R.string.staff_cance);
                        cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                auth_Dialog.dismiss();
                            }
                        });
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
                Toast.makeText(getActivity(), R.string.checkphp, Toast.LENGTH_SHORT).show();
                pDialog.dismiss();
            }
        });
        details_auth.setShouldCache(false);
        VolleySingleton.getInstance(getActivity()).getRequestQueue().add(details_auth);
    }

    /**
     * Checks the password of the chosen staff member on the server, and on success 1 regenerates
     * with the typed reason. The parameter shadows the field of the same name. The password is
     * URI-encoded for the query.
     */
    private void StaffCheck_Details(final String staffId_selected, String pass) {
        String link = url.concat("?check_value=check_Staff&staffid=" + staffId_selected + "&password=" + Uri.encode(pass));
        JsonObjectRequest check_Staff = new JsonObjectRequest(Request.Method.GET, link, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    int success = response.getInt("success");
                    if (success == 1) {
                        regenerate(secretKeyGenerated, staffId_selected, reason.getText().toString().trim(), Login.default_login_name, billnumber_selected);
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
                Toast.makeText(getActivity(), R.string.checkphp, Toast.LENGTH_SHORT).show();
            }
        });
        check_Staff.setShouldCache(false);
        VolleySingleton.getInstance(getActivity()).getRequestQueue().add(check_Staff);
    }

    /**
     * Asks the server to regenerate the selected bill for the given staff and reason, with the
     * login name as the acting user. On success 1 it moves the shared ThreeSlide pager to page
     * index 1. Any other value shows failed_to_regenrate.
     */
    private void regenerate(String secretKey, String staffId, String regenerate_form_android, String default_login_name, String billnumber_selected) {
        pDialog.show();
        // Only the reason is URI-encoded. The key, ids, login name and bill number are added to
        // the query as they are.
        String link = url.concat("?check_value=bill_regenerate" + "&secret_key=" + secretKey + "&staff_id=" + staffId + "&reason=" + Uri.encode(regenerate_form_android) + "&login_staff_id=" + default_login_name + "&bill_number=" + billnumber_selected);
        JsonObjectRequest bill_regenerate = new JsonObjectRequest(Request.Method.GET, link, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    regnerate_reply_message = response.getInt("success");
                    pDialog.dismiss();
                    if (regnerate_reply_message == 1) {
                        ThreeSlide.viewPager.setCurrentItem(1);
                    } else {
                        Toast.makeText(getActivity(), R.string.failed_to_regenrate, Toast.LENGTH_SHORT).show();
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
                Toast.makeText(getActivity(), R.string.checkphp, Toast.LENGTH_SHORT).show();
                pDialog.dismiss();
            }
        });
        bill_regenerate.setShouldCache(false);
        VolleySingleton.getInstance(getActivity()).getRequestQueue().add(bill_regenerate);
    }

    /**
     * Asks the server to send an OTP to the staff member. The "key" of a successful reply becomes
     * secretKeyGenerated. A failed send keeps any key stored earlier.
     */
    private void SendOtp(String staffId_selected) {
        String link = url.concat("?check_value=sendotp&staffid=" + staffId_selected);
        JsonObjectRequest sendotp = new JsonObjectRequest(Request.Method.GET, link, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    int success = response.getInt("success");
                    if (success == 1) {
                        Toast.makeText(getActivity(), R.string.otp_sent, Toast.LENGTH_SHORT).show();
                        secretKeyGenerated = response.getString("key");
                    } else {
                        Toast.makeText(getActivity(), R.string.otp_failed, Toast.LENGTH_SHORT).show();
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
        sendotp.setShouldCache(false);
        VolleySingleton.getInstance(getActivity()).getRequestQueue().add(sendotp);
    }

    /**
     * Asks the server whether a printer is ready. On success 1 it goes on to printbill and leaves
     * the progress dialog open for it to dismiss. Otherwise it stores the message and shows
     * printer_not_connected.
     */
    private void checkPrinterdirect() {
        pDialog.show();
        String link = url.concat("?check_value=check_printer");
        JsonObjectRequest check_printer = new JsonObjectRequest(Request.Method.GET, link, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    int success = response.getInt("success");
                    if (success == 1) {
                        printbill();
                    } else {
                        printer_message = response.getString("message");
                        pDialog.dismiss();
                        Toast.makeText(getActivity(), R.string.printer_not_connected, Toast.LENGTH_SHORT).show();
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
                Toast.makeText(getActivity(), R.string.checkphp, Toast.LENGTH_SHORT).show();
                pDialog.dismiss();
            }
        });
        check_printer.setShouldCache(false);
        VolleySingleton.getInstance(getActivity()).getRequestQueue().add(check_printer);
    }

    /**
     * Requests a reprint of the bill in billnumber for this branch. Success 7 shows the
     * "bill_reply" text, and any other value shows "message". On a parse or network failure it
     * only dismisses the dialog.
     */
    private void printbill() {
        String link = url.concat("?check_value=reprintonly" + "&billnumber=" + billnumber + "&branchid=" + SplashScreen.branchid);
        JsonObjectRequest reprintbillcheckstatus = new JsonObjectRequest(Request.Method.GET, link, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    int success = response.getInt("success");
                    if (success == 7) {
                        bill_gen_reply = response.getString("bill_reply");
                        billedreply = response.getString("message");
                        pDialog.dismiss();
                        Toast.makeText(getActivity(), bill_gen_reply, Toast.LENGTH_SHORT).show();
                    } else {
                        billedreply = response.getString("message");
                        pDialog.dismiss();
                        Toast.makeText(getActivity(), billedreply, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    pDialog.dismiss();
                } catch (Exception e) {
                    pDialog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();
            }
        });
        reprintbillcheckstatus.setShouldCache(false);
        // No retries, so a reprint that fails or times out is never sent a second time.
        reprintbillcheckstatus.setRetryPolicy(new DefaultRetryPolicy(0, 0, 1.0f));
        VolleySingleton.getInstance(getActivity()).getRequestQueue().add(reprintbillcheckstatus);
        // The list reload is queued right after the reprint request, without waiting for its
        // reply, so the two requests may finish in either order.
        billeddetails();
    }

    /**
     * Inflates the list layout and binds recyclerView, which the getDetails callback uses. The
     * floor refresh control on Home is hidden while this page is built.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_billed, container, false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview);
        Home.refresh_flr.setVisibility(View.GONE);
        return rootView;
    }

    /**
     * Passes the uri on only when a listener is set. onDetach clears mListener.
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

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    private static boolean isHostAddress(String host) {
        return host != null && !host.startsWith("-") && host.matches("[A-Za-z0-9.:-]+");
    }

    /**
     * An inner class, not static, so row clicks can set fragment fields such as billnumber and
     * billnumber_selected and use pDialog and the fragment's request methods.
     */
    class BilledAdapter extends RecyclerView.Adapter<BilledAdapter.OnBindHolder> {

        Context context;
        List<Billed_List> myBilleddetails;

        public BilledAdapter(FragmentActivity activity, List<Billed_List> billed_lists) {
            context = activity;
            myBilleddetails = billed_lists;
        }

        @Override
        public BilledAdapter.OnBindHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.billed_child_row, parent, false);
            BilledAdapter.OnBindHolder viewHolder = new BilledAdapter.OnBindHolder(view);
            return viewHolder;
        }

        /**
         * Fills a row from the Billed_List at this position and sets its buttons. The click
         * handlers capture the final position, so each click reads the entry bound at that index.
         */
        @Override
        public void onBindViewHolder(OnBindHolder viewHolder1, final int position) {
            viewHolder1.bill_number.setText(myBilleddetails.get(position).getTbl_billnumber().trim());
            viewHolder1.table_number.setText("Table no - ".concat(myBilleddetails.get(position).getTbl_number().trim()));
            viewHolder1.dine_time.setText(myBilleddetails.get(position).getTbl_dinetime().trim());
            viewHolder1.floor_name.setText(myBilleddetails.get(position).getTbl_floorname().trim());
            viewHolder1.total_amount.setText(myBilleddetails.get(position).getTbl_total().trim());
            viewHolder1.reprint_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // billnumber must be set before check_ip starts, because printbill reads it at
                    // the end of the chain.
                    billnumber = myBilleddetails.get(position).getTbl_billnumber().trim();
                    if (check_network.isNetworkAvailable(getActivity())) {
                        // The progress dialog opened here is dismissed inside check_ip's
                        // callbacks. Without a network the click does nothing.
                        pDialog.show();
                        check_ip();
                    }
                }
            });
            viewHolder1.bill_details.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (check_network.isNetworkAvailable(getActivity())) {
                        String bill = myBilleddetails.get(position).getTbl_billnumber().trim();
                        Intent intent = new Intent(getActivity(), BillDetailsView.class);
                        intent.putExtra("billnum", bill);
                        startActivity(intent);
                    }
                }
            });
            // The regenerate button appears only when bm_can_regenerate is "Y". INVISIBLE keeps
            // its space, so the rows stay aligned.
            if (myBilleddetails.get(position).getTbl_canregen().trim().equals("Y")) {
                viewHolder1.regenerate_button.setVisibility(View.VISIBLE);
            } else {
                viewHolder1.regenerate_button.setVisibility(View.INVISIBLE);
            }
            viewHolder1.regenerate_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Remembers which bill to regenerate before the permission checks start.
                    billnumber_selected = myBilleddetails.get(position).getTbl_billnumber().trim();
                    check_regen_yorn();
                }
            });
        }

        /**
         * Asks the server whether regeneration is allowed at all. "message" equal to "Y" continues
         * to check_mode_of_authorisation, and any other value shows a styled toast. Parse errors
         * are ignored and network errors are only logged.
         */
        private void check_regen_yorn() {
            String link = url_counter.concat("?check_value=check_regenrate_yorn");
            JsonObjectRequest request4 = new JsonObjectRequest(Request.Method.GET, link, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        String va;
                        int success = response.getInt("success");
                        if (success == 1) {
                            va = response.getString("message");
                        } else {
                            va = response.getString("message");
                        }
                        if (va.equals("Y")) {
                             check_mode_of_authorisation();
                        } else {
                            Toast toast = Toast.makeText(getActivity(), "Regeneration permission dissabled", Toast.LENGTH_SHORT);
                            // If styling the toast throws, for example because it has no view, a
                            // plain toast with the same text is shown.
                            try {
                                View view = toast.getView();
                                view.getBackground().setColorFilter(getResources().getColor(R.color.toast_color), PorterDuff.Mode.SRC_IN);
                                TextView text = (TextView) view.findViewById(android.R.id.message);
                                text.setTextColor(getResources().getColor(R.color.white));
                                toast.show();
                            } catch (Exception ignored) {
                                Toast.makeText(getActivity(), "Regeneration permission dissabled", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (JSONException e) {
                    } catch (Exception e) {
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("err", "3");
                }
            });
            request4.setShouldCache(false);
            VolleySingleton.getInstance(getActivity()).getRequestQueue().add(request4);

        }
        /**
         * Fetches the printers for Login.default_floor_id and pings each one. If all answer, it
         * goes on to check_repirnt_auth. Otherwise it lists the silent ones in a dialog whose
         * proceed button goes on anyway. Success 3 means all printers are disabled, and any other
         * value means none is defined.
         */
        private void check_ip() {
            String link = url_counter.concat("?check_value=printer_bill_print&floorid=" + Login.default_floor_id + "&branchid=" + SplashScreen.branchid);
            Log.e("link", link);
            JsonObjectRequest waiterlist = new JsonObjectRequest(Request.Method.GET, link, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        int success = response.getInt("success");
                        if (success == 1) {
                            JSONArray waiter_details = response.getJSONArray("printer_ip");
                            int length = waiter_details.length();
                            printer_ip = new String[length];
                            // len counts printers that answered. pos collects the indexes of the
                            // silent ones as comma-separated text.
                            int len = 0;
                            String pos = "";
                            for (int i = 0; i < length; i++) {
                                JSONObject jsonObject = waiter_details.getJSONObject(i);
                                printer_ip[i] = jsonObject.getString("ip");
                                if (check_network.isNetworkAvailable(getActivity())) {
                                    // Printers whose ping reports 100% packet loss, or whose address is not a host address, are collected as offline indexes
                                    String host = printer_ip[i].trim();
                                    // A printer counts as offline unless the ping output proves
                                    // otherwise. This covers hosts rejected by isHostAddress and
                                    // output without a "packet loss" part.
                                    String check = "100";
                                    if (isHostAddress(host)) {
                                        // "-c 1 -w 1" sends one echo request and waits at most one
                                        // second.
                                        String pingcommand = "ping -c 1 -w 1 ".concat(host);
                                        String cmdResult = ping.executeCmd(pingcommand, false);
                                        // The loss percentage is the text before '%' in the
                                        // comma-separated part that mentions packet loss. For
                                        // example, "1 packets transmitted, 1 received, 0% packet
                                        // loss, time 0ms" gives " 0", which counts as online.
                                        for (String part : cmdResult.split(",")) {
                                            if (part.contains("packet loss")) {
                                                check = part.split("%")[0];
                                                break;
                                            }
                                        }
                                    }
                                    if (check.trim().equals("100")) {
                                        if (pos.equals("")) {
                                            pos = pos.concat(i + "");
                                        } else {
                                            pos = pos + ',' + i;
                                        }
                                    } else {
                                        len++;
                                    }
                                } else {
                                    // If the network drops during the loop, that printer counts as
                                    // neither online nor offline. Then len stays below length
                                    // while pos may be empty, and parsing the empty index throws,
                                    // which leads to the prblm_in_network toast.
                                    Toast.makeText(getActivity(), R.string.no_network, Toast.LENGTH_SHORT).show();
                                }
                            }
                            pDialog.dismiss();
                            // Every printer answered, so reprint authorisation starts at once
                            // without a warning.
                            if (len == length) {
                                check_repirnt_auth("re");
                            } else {
                                String ip = "";
                                // The offline indexes become a newline-separated list of IPs. For
                                // example, pos "0,2" lists printer_ip[0] and then printer_ip[2].
                                String[] n = pos.split(",");
                                for (int l = 0; l < n.length; l++) {
                                    if (ip.equals("")) {
                                        ip = printer_ip[Integer.parseInt(n[l])];
                                    } else {
                                        ip = ip + "\n" + printer_ip[Integer.parseInt(n[l])];
                                    }
                                }
                                pDialog.dismiss();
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
                                // Proceed continues the reprint even though some printers did not
                                // answer.
                                dialog.findViewById(R.id.proceed_linear).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialog.dismiss();
                                        check_repirnt_auth("re");
                                    }
                                });
                            }
                        } else if (success == 3) {
                            pDialog.dismiss();
                            final Dialog dialog = dialog_class.errorpopup(getActivity());
                            dialog.findViewById(R.id.button_linear).setVisibility(View.GONE);
                            dialog.findViewById(R.id.button_linear_counter).setVisibility(View.VISIBLE);
                            String f = "Printer All is disabled";
                            ((TextView) dialog.findViewById(R.id.caption_heading)).setText(f);
                            dialog.findViewById(R.id.heading).setVisibility(View.GONE);
                            // With all printers disabled, only cancel is offered.
                            dialog.findViewById(R.id.proceed_linear).setVisibility(View.GONE);
                            dialog.findViewById(R.id.cancel_linear).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.dismiss();
                                }
                            });
                        } else {
                            Toast.makeText(getActivity(), "No printer defined", Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        Toast.makeText(getActivity(), R.string.report_application, Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        Toast.makeText(getActivity(), R.string.prblm_in_network, Toast.LENGTH_SHORT).show();
                    }
                    // Dismissing again after the try covers the branches that return without
                    // closing the progress dialog.
                    pDialog.dismiss();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(getActivity(), R.string.checkphp, Toast.LENGTH_SHORT).show();
                    pDialog.dismiss();
                }
            });
            waiterlist.setShouldCache(false);
            waiterlist.setRetryPolicy(new DefaultRetryPolicy(0, 0, 1.0f));
            VolleySingleton.getInstance(getActivity()).getRequestQueue().add(waiterlist);
        }

        /**
         * Asks whether a reprint needs an authorisation code. "auth_code" equal to "Y" opens the
         * code dialog through check_auth("re"), and any other value goes straight to
         * checkPrinterdirect. Network errors are only logged.
         */
        private void check_repirnt_auth(String re) {
            String link = url_counter.concat("?check_value=check_repirnt_auth");
            JsonObjectRequest request4 = new JsonObjectRequest(Request.Method.GET, link, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        String va;
                        int success = response.getInt("success");
                        if (success == 1) {
                            va = response.getString("auth_code");
                        } else {
                            va = response.getString("auth_code");
                        }
                        if (va.equals("Y")) {
                            check_auth("re");
                        } else {
                            checkPrinterdirect();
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
                    Log.e("err", "3");
                }
            });
            request4.setShouldCache(false);
            VolleySingleton.getInstance(getActivity()).getRequestQueue().add(request4);
        }
        /**
         * Opens the code dialog for the reprint path with the reason spinner hidden. It uses the
         * same length rule as the regeneration dialog. A valid entry calls checkValidations with
         * this type, which leads to checkPrinterdirect for any type other than "rg".
         */
        private void check_auth(final String type) {
            authorisation_dialog = dialog_class.authorisation_code(getActivity());
            authorisation_dialog.findViewById(R.id.regeneate_bill_spinner).setVisibility(View.GONE);
            authorisation_dialog.findViewById(R.id.cancel_code).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    authorisation_dialog.dismiss();
                }
            });
            authorisation_dialog.findViewById(R.id.submit_code).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    auth_code_err = (TextView) authorisation_dialog.findViewById(R.id.err_message_code);
                    EditText authEditText = (EditText) authorisation_dialog.findViewById(R.id.code_edit);
                    if (authEditText.getText().toString().trim().isEmpty()) {
                        auth_code_err.setVisibility(View.VISIBLE);
                        auth_code_err.setText(R.string.login_usercode_error);
                    } else if (authEditText.getText().toString().trim().length() <= 3) {
                        auth_code_err.setVisibility(View.VISIBLE);
                        auth_code_err.setText(R.string.min_code_lenght);
                    } else {
                        String value = authEditText.getText().toString().trim();
                        checkValidations(value, type);
                    }
                }
            });
        }

        /**
         * The row count follows the list given to the constructor.
         */
        @Override
        public int getItemCount() {
            return myBilleddetails.size();
        }

        /**
         * Holds the row's text views and buttons, looked up once per inflated row so
         * onBindViewHolder can reuse them.
         */
        class OnBindHolder extends RecyclerView.ViewHolder {

            TextView bill_number, table_number, dine_time, floor_name, total_amount;
            Button reprint_button, regenerate_button, bill_details;

            public OnBindHolder(View convertView) {
                super(convertView);
                bill_number = (TextView) convertView.findViewById(R.id.bill_no);
                table_number = (TextView) convertView.findViewById(R.id.bill_tablename);
                dine_time = (TextView) convertView.findViewById(R.id.bill_time);
                floor_name = (TextView) convertView.findViewById(R.id.bill_floor);
                total_amount = (TextView) convertView.findViewById(R.id.bill_total);
                reprint_button = (Button) convertView.findViewById(R.id.bill_reprint);
                regenerate_button = (Button) convertView.findViewById(R.id.bill_regenerate);
                bill_details = (Button) convertView.findViewById(R.id.bill_details);

            }
        }
    }
}
