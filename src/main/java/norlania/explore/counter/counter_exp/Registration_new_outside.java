/*
 * Registration screen for a customer. It collects name, last name, mobile, email, birth and
 * anniversary dates, profession, marital status, gender and mail/SMS opt-ins, and sends them as
 * one GET query on the base url. Once the mobile field holds 10 or more characters, or Done is
 * pressed, the number is checked for membership. A known number either opens SelectionScreen or,
 * when the screen was started with from set to "feedback", fills in the names and registers at
 * once. After a successful registration, follow-up mail and SMS requests are sent as the server's
 * flags say, and in feedback mode the review is posted against the bill number. Listeners write
 * shared fields (gender_selected, status_selected, mailreceive, smsreceive, Already_member) that
 * the later requests read. In feedback mode, back and up navigation only show a toast.
 */
package norlania.explore.counter.counter_exp;

import Support_Class.Check_Network;
import Support_Class.ProgressShow;
import Support_Class.VolleySingleton;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class Registration_new_outside extends AppCompatActivity {
    /**
     * Input fields, read and trimmed into the *_value strings when submit is pressed.
     */
    EditText name, mobile, email, dob,profession,lastname;
    TextView namehead, mobilehead, emailhead,dobhead,professionhead;
    Button submit;
    private ImageLoader mImageLoader;
    ProgressDialog pDialog;
    /**
     * Snapshots of the inputs. mobile_value is also overwritten by the mobile text watcher and
     * editor action on each change, so it holds whichever value was written last.
     */
    String name_value, mobile_value, email_value,profession_value,last_value,dob_value;

    CheckBox mail,sms;
    Spinner spinner,genderspinner;
    /**
     * status and gender are the spinner labels. gndr is parallel to gender, so a gender position
     * maps to the code sent to the server: position 1, "Female", becomes "F".
     */
    String status[]={"Single","Married"};
    String gender[]={"Male","Female"};
    String gndr[]={"M","F"};
    String status_selected,gender_selected;
    TextView anniversaryhead;
    EditText anniversary;
    LinearLayout aniverlinear;
    String anniversary_value;
    /**
     * Opt-in flags sent as "Y" or "N". They start at "N", so a box that is never touched is sent
     * as not opted in.
     */
    String mailreceive="N",smsreceive="N";
    //company logo.
    ImageView company_logo;
    Check_Network checkInternet =new Check_Network();
    ProgressShow progressShow=new ProgressShow();

    /**
     * One calendar is shared by both date pickers, so after a birth date is picked, the
     * anniversary picker opens on that same date, and the reverse.
     */
    Calendar myCalendar;
    /**
     * Base endpoint for every request. Each call appends a check_value parameter that names the
     * server action, such as check_member or new_registration.
     */
    String url = SplashScreen.app_login;

/**
 * Replaced in onCreate by the "from" intent extra. The value "feedback" blocks leaving the screen
 * and changes what happens after the member check and after registration.
 */
String from ="";
    /**
     * Both are replaced by intent extras. bill_number goes out as bill_no with every registration
     * and with the review. reviewMsg is sent only by sendManualReview.
     */
    String bill_number="null",reviewMsg="null";
    /**
     * Latch set by the first "already registered" reply and never reset, so the text watcher's
     * repeated checks act only once per activity.
     */
    Boolean Already_member=false;
    /**
     * Builds the form: it binds views, reads the launch extras, sets spinner and checkbox
     * listeners, date pickers, submit validation, logo loading, back handling and the two
     * mobile-number triggers for the membership check.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_registration);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // The dialog is created and dismissed right away. Handlers later call dismiss on it
        // freely, which needs a non-null instance.
        pDialog =progressShow.progressDialogLoading(Registration_new_outside.this);
        pDialog.dismiss();

        company_logo = (ImageView) findViewById(R.id.company_logo);
        name = (EditText) findViewById(R.id.name);
        mobile = (EditText) findViewById(R.id.mobile);
        email = (EditText) findViewById(R.id.email);
        dob=(EditText) findViewById(R.id.dob);
        anniversary=(EditText) findViewById(R.id.anniversary);
        profession=(EditText) findViewById(R.id.profession);
        lastname=(EditText)findViewById(R.id.lastname);
        namehead = (TextView) findViewById(R.id.nametxt);
        mobilehead = (TextView) findViewById(R.id.mobiletxt);
        emailhead = (TextView) findViewById(R.id.emailtxt);
        dobhead=(TextView) findViewById(R.id.dobtxt);
        anniversaryhead=(TextView) findViewById(R.id.aniversarytxt);
        professionhead=(TextView) findViewById(R.id.professiontxt);
        aniverlinear=(LinearLayout) findViewById(R.id.aniverlinear);
        mail=(CheckBox) findViewById(R.id.mailid);
        sms=(CheckBox) findViewById(R.id.smsid);
        spinner=(Spinner) findViewById(R.id.spinner);
        genderspinner=(Spinner) findViewById(R.id.genderspinner);
        // TYPE_NULL keeps the soft keyboard from opening, so dates can only be entered through the
        // pickers opened on click.
        dob.setInputType(InputType.TYPE_NULL);
        anniversary.setInputType(InputType.TYPE_NULL);
        submit = (Button) findViewById(R.id.submit);
        // Reads the launch extras. An exception here is only logged, and the activity goes on with
        // whatever values were already assigned.
        try {
            bill_number = getIntent().getStringExtra("bill_number");
            reviewMsg = getIntent().getStringExtra("review");
            from = getIntent().getStringExtra("from");
            Log.v("test1",bill_number+reviewMsg+from);
        } catch (Exception e) {
            Log.e("er", e.getMessage());
        }

        myCalendar = Calendar.getInstance();


        // Matches the gender spinner's first item ("Male"), so "M" is sent even if the selection
        // listener has not fired yet.
        gender_selected=gndr[0];


        ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_dropdown_item, gender);
        adapter1.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        genderspinner.setAdapter(adapter1);

        // Stores the code for the chosen position, not the label. Position 0 gives "M" and
        // position 1 gives "F".
        genderspinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                gender_selected=gndr[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                gender_selected=gndr[0];
            }
        });

        // Default status "Single", with the anniversary row hidden to match the spinner's first
        // item.
        status_selected=status[0];
        aniverlinear.setVisibility(View.GONE);


        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_dropdown_item, status);
        adapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        spinner.setAdapter(adapter);
        // The status label itself is sent. Only "Married" shows the anniversary row. A hidden row
        // still has its text read on submit, so a date picked earlier is still sent.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                status_selected=status[position];
                if(status_selected.equals("Single"))
                {
                    aniverlinear.setVisibility(View.GONE);
                }
                else {
                    aniverlinear.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                status_selected=status[0];
                aniverlinear.setVisibility(View.GONE);

            }
        });
        // Keeps mailreceive in step with the checkbox: checked gives "Y" and unchecked gives "N".
        mail.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b==true)
                {
                    mailreceive="Y";
                }
                else {
                    mailreceive="N";
                }
            }
        });
        // Same rule for SMS: checked gives "Y" and unchecked gives "N".
        sms.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b==true)
                {
                    smsreceive="Y";
                }
                else {
                    smsreceive="N";
                }
            }
        });

        // date of birth
        dob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {




                // The picker opens on myCalendar's current date. On confirm it updates the shared
                // calendar and writes yyyy-MM-dd in Locale.US. monthOfYear is zero-based, so year
                // 2001, month 0, day 5 gives "2001-01-05".
                new DatePickerDialog(Registration_new_outside.this, new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {
                        myCalendar.set(Calendar.YEAR, year);
                        myCalendar.set(Calendar.MONTH, monthOfYear);
                        myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                        String myFormat = "yyyy-MM-dd";
                        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
                        dob.setText(sdf.format(myCalendar.getTime()));
                    }

                }, myCalendar.get(Calendar.YEAR),  myCalendar.get(Calendar.MONTH), myCalendar
                        .get(Calendar.DAY_OF_MONTH)).show();



            }
        });

        anniversary.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Same flow as the birth date picker, writing into the anniversary field through
                // the same shared calendar.
                new DatePickerDialog(Registration_new_outside.this, new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {
                        myCalendar.set(Calendar.YEAR, year);
                        myCalendar.set(Calendar.MONTH, monthOfYear);
                        myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                        String myFormat = "yyyy-MM-dd";
                        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
                        anniversary.setText(sdf.format(myCalendar.getTime()));
                    }

                },  myCalendar.get(Calendar.YEAR),  myCalendar.get(Calendar.MONTH), myCalendar
                        .get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        // Checks run in order: mobile empty, name empty, mobile shorter than 8 characters, then
        // email. The first failing check shows its toast and nothing is sent. For example,
        // "1234567" (7 characters) gives "Enter a valid mobile number".
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                name_value = name.getText().toString().trim();
                mobile_value = mobile.getText().toString().trim();
                email_value = email.getText().toString().trim();
                dob_value = dob.getText().toString().trim();
                anniversary_value = anniversary.getText().toString().trim();
                profession_value = profession.getText().toString().trim();
                last_value =lastname.getText().toString().trim();


                if (mobile_value.equals("") || mobile_value == null) {
                    Toast.makeText(Registration_new_outside.this, "Enter mobile number", Toast.LENGTH_SHORT).show();
                } else if (name_value.equals("") || name_value == null) {
                    Toast.makeText(Registration_new_outside.this, "Enter your name", Toast.LENGTH_SHORT).show();
                } else if (mobile_value.equals("") || mobile_value == null) {
                    Toast.makeText(Registration_new_outside.this, "Enter mobile number", Toast.LENGTH_SHORT).show();
                } else if ((name_value.equals("") || name_value==null)
                        &  (mobile_value.equals("") || mobile_value==null)

                        ) {
                    Toast.makeText(Registration_new_outside.this, "Name and mobile number are mandatory", Toast.LENGTH_SHORT).show();
                } else if (mobile_value.length() < 8) {
                    Toast.makeText(Registration_new_outside.this, "Enter a valid mobile number", Toast.LENGTH_SHORT).show();

                } else if (email_value.length() == 0 || email_value.equals("")) {

                    // Sends only when Check_Network reports a connection. Otherwise it shows a
                    // toast and keeps the form as it is.
                    if (checkInternet.isNetworkAvailable(Registration_new_outside.this)) {

                        InsertRegistrationDetails(name_value, mobile_value, email_value, dob_value,
                                anniversary_value,profession_value,last_value,mailreceive,smsreceive,status_selected,gender_selected);
                    }
                    else {

                        Toast.makeText(Registration_new_outside.this,R.string.no_network ,Toast.LENGTH_SHORT).show();

                    }
                } else {

                    // A non-empty email must match the platform email pattern before anything is
                    // sent.
                    Boolean val =isValidEmail(email_value);

                    if (val == false) {
                        Toast.makeText(Registration_new_outside.this, "Entrer valid email id", Toast.LENGTH_SHORT).show();

                    } else {
                        if (checkInternet.isNetworkAvailable(Registration_new_outside.this)) {
                            InsertRegistrationDetails(name_value, mobile_value, email_value, dob_value,
                                    anniversary_value,profession_value,last_value,mailreceive,smsreceive,status_selected,gender_selected);

                        } else {
                            Toast.makeText(Registration_new_outside.this, R.string.no_network,Toast.LENGTH_SHORT).show();


                        }
                    }

                }
            }
        });


        //network image address
        /**
         * Request image using ImageLoader.
         */


         DisplayImageOptions mDisplayImageOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.expodine_logo)
                .showImageOnFail(R.drawable.expodine_logo)
                .showImageOnLoading(R.drawable.expodine_logo)
                .displayer(new FadeInBitmapDisplayer(1000))
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .build();
        // Image loader setup with a 100 MB memory cache and a 100 MB disc cache (100 * 1024 * 1024
        // = 104,857,600 bytes) and 5 threads. The default options show the placeholder drawable
        // while loading, on failure and for an empty address, and fade the image in over 1000 ms.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this).defaultDisplayImageOptions(mDisplayImageOptions)
                .memoryCacheSize(100 * 1024 * 1024)
                .discCacheSize(100 * 1024 * 1024)
                .threadPoolSize(5)
                .build();

        mImageLoader =ImageLoader.getInstance();

        mImageLoader.init(config);

        PauseOnScrollListener listener = new PauseOnScrollListener(mImageLoader, true, true);
        // Loads the logo from SplashScreen.company_logo. Passing null options means the defaults
        // from the configuration apply. Every listener callback is empty.
        mImageLoader.displayImage(SplashScreen.company_logo, company_logo,null,new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {

            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        },new ImageLoadingProgressListener() {
            @Override
            public void onProgressUpdate(String s, View view, int i, int i1) {
           }
        });
        //back arrow.
        findViewById(R.id.relative_back).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // In feedback mode the back arrow only shows a toast. Otherwise it goes through
                // the onBackPressed override, which applies the same check again.
                if(from.equals("feedback"))
                {
                    Toast.makeText(Registration_new_outside.this,"Please submit customer details",Toast.LENGTH_SHORT).show();
                }
                else {
                    onBackPressed();
                }
            }
        });

        mobile.setOnEditorActionListener(
                new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        // Pressing Done checks the raw, untrimmed text. Returning false leaves the
                        // editor's default handling of the action in place.
                        if (actionId == EditorInfo.IME_ACTION_DONE) {
                            mobile_value = mobile.getText().toString();
                            if (checkInternet.isNetworkAvailable(Registration_new_outside.this)) {
                                CheckAlreadyMemer(mobile_value);
                            } else {
                                Toast.makeText(Registration_new_outside.this,R.string.no_network,Toast.LENGTH_SHORT).show();

                            }
                        }
                        return false;
                    }
                });

        mobile.addTextChangedListener(new TextWatcher() {
            public void  onTextChanged (CharSequence s, int start, int before, int count){}
            public void  beforeTextChanged (CharSequence s, int start, int count, int after) {}
            // Runs after every edit. Once the text reaches 10 characters, each further keystroke
            // sends another check, so typing an 11th digit queries the server again.
            // Already_member keeps only the first positive reply acting.
            public void  afterTextChanged (Editable s) {

                mobile_value = mobile.getText().toString();
                if(mobile_value.length() >=10) {
                    if (checkInternet.isNetworkAvailable(Registration_new_outside.this)) {
                        CheckAlreadyMemer(mobile_value);
                    } else {
                        Toast.makeText(Registration_new_outside.this,R.string.no_network,Toast.LENGTH_SHORT).show();

                    }
                }

            }
        });
    }
    // method to validate email.
    public static boolean isValidEmail(CharSequence target) {
        if (TextUtils.isEmpty(target)) {
            return false;
        } else {
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }

    //check app installed or not
    public boolean appInstalledOrNot(String uri) {
        // uri is used as a package name. getPackageInfo throws NameNotFoundException when no such
        // package is installed, which gives false.
        PackageManager pm = getPackageManager();

        boolean app_installed = false;

        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }

        return app_installed;
    }


    // private method to check mobile number validation
    private boolean isValidMobile(String phone) {
        // Spaces are removed first, so "98765 43210" becomes "9876543210", which has 10 digits and
        // is valid. A digits-only value outside 6 to 13 digits sets an error on the mobile field.
        // Any other character, such as a leading '+', returns false with no error shown.
        phone = phone.replace(" ", "");
        boolean check = false;
        if (Pattern.matches("[0-9]+", phone)) {
            if (phone.length() < 6 || phone.length() > 13) {
                check = false;
                mobile.setError("Not Valid Number");
            } else {
                check = true;
            }
        } else {
            check = false;
        }
        return check;
    }

    // percent-encodes a value for use in a query string
    private static String encodeParam(String value) {
        // Null becomes the literal text "null", so an absent bill number is still sent as
        // bill_no=null. Otherwise it applies UTF-8 form encoding, turning "A B&C" into "A+B%26C"
        // so that '&' cannot split the query.
        if (value == null) {
            return "null";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    //GET Status of mobile number
    private void CheckAlreadyMemer(final String mobile_value) {

        // Dismisses the dialog before the check. A number that fails isValidMobile sends no
        // request at all, with no toast.
        pDialog.dismiss();
        Boolean valid=isValidMobile(mobile_value);
        if(valid) {

        // The number is added to the link as passed in, without encodeParam.
        String link = url.concat("?check_value=check_member&mobilenumber=" + mobile_value);

        JsonObjectRequest request_check_member = new JsonObjectRequest(Request.Method.GET, link, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // getInt throws JSONException when "success" is missing, which leads to the
                    // report_application toast below.
                    int success = response.getInt("success");

                    // 0 means the number is already registered; only the first such reply acts,
                    // as later checks of the same entry would open the next screen or register
                    // again. Any other value leaves the screen unchanged.
                    if (success == 0 && !Already_member) {
                        Already_member=true;
                        pDialog.dismiss();
                        Toast.makeText(Registration_new_outside.this, R.string.already_rege, Toast.LENGTH_SHORT).show();

                        // In feedback mode the server's first and last names fill the fields, and
                        // registration is sent right away instead of waiting for submit. A missing
                        // name key throws JSONException, which is caught below.
                        if(from.equals("feedback")) {
                            String firstname = response.getString("firstname");
                            String last_name = response.getString("lastname");
                            lastname.requestFocus();
                            name.setText(firstname);
                            lastname.setText(last_name);
                            // Passes the names just received and the other fields as they stand now.
                            InsertRegistrationDetails(firstname, mobile_value, email.getText().toString().trim(), dob.getText().toString().trim(),
                                    anniversary.getText().toString().trim(), profession.getText().toString().trim(), last_name, mailreceive, smsreceive, status_selected, gender_selected);
                        }
                        else {
                            // Outside feedback mode a known member is sent to SelectionScreen.
                            // This activity is not finished, so it stays on the back stack.
                            Intent intent = new Intent(Registration_new_outside.this, SelectionScreen.class);
                            startActivity(intent);
                        }

                    }

                } catch (JSONException e) {
                    pDialog.dismiss();
                    Toast.makeText(Registration_new_outside.this, R.string.report_application, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    pDialog.dismiss();
                    Log.e("errormsg1", e.getMessage());
                    Toast.makeText(Registration_new_outside.this, R.string.prblm_in_network, Toast.LENGTH_SHORT).show();
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {


                // Volley calls this for connection failures and for error HTTP responses.
                Toast.makeText(Registration_new_outside.this, R.string.checkphp, Toast.LENGTH_SHORT).show();
                pDialog.dismiss();
            }
        });

            // Turning off the cache makes every check reach the server instead of reusing an
            // earlier reply for the same link.
            request_check_member.setShouldCache(false);
        VolleySingleton.getInstance(Registration_new_outside.this).getRequestQueue().add(request_check_member);
    }
    }

    // registers the customer details
    private void InsertRegistrationDetails(String name_value, String mobile_value, String email_value,
                                           String dob_value, String anniversary_value,String profession_value,
                                           String last_value,String mailreceive,String smsreceive,
                                           String status_selected,String gender_selected) {



        // Every value goes through encodeParam. Gender is sent as its code (M or F) and status as
        // its label. bill_no carries the launch extra, or "null".
        String link1 = url.concat("?check_value=new_registration&name=" + encodeParam(name_value) +
                "&mobile=" + encodeParam(mobile_value) + "&mail_id=" + encodeParam(email_value)+ "&dob=" + encodeParam(dob_value)+
                "&anniversary="+ encodeParam(anniversary_value)+"&profession="+ encodeParam(profession_value)+"&lastname="+ encodeParam(last_value)
                +"&mail="+ encodeParam(mailreceive)+"&sms="+ encodeParam(smsreceive)+"&status_selected="+ encodeParam(status_selected)
                +"&gender_selected="+ encodeParam(gender_selected)+"&bill_no="+ encodeParam(bill_number)).replace(" ","%20");
        Log.v("test",link1);


        // A success value of 1 counts as registered. Any other value shows regi_failed.
        JsonObjectRequest request_new_registration = new JsonObjectRequest(Request.Method.GET, link1, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {


                try {
                    int success = response.getInt("success");

                    if (success == 1) {
                        pDialog.dismiss();

                        Toast.makeText(Registration_new_outside.this, R.string.regi_success, Toast.LENGTH_SHORT).show();
                        // These getString calls run after the success toast. A missing
                        // mail_status, sms or id key throws JSONException, so the follow-ups are
                        // skipped and report_application is shown.
                        String mail=response.getString("mail_status");
                        String sms=response.getString("sms");
                        String cusId = response.getString("id");
                        Log.v("testff",cusId);
                        // The server's flags, compared without regard to case, decide whether the
                        // mail and SMS follow-ups are sent. The form's opt-ins only go along as
                        // parameters.
                        if(mail.equalsIgnoreCase("Y")){
                            InsertRegistrationMailDetails(name_value,mobile_value,email_value,mailreceive,smsreceive);
                        }

                        if(sms.equalsIgnoreCase("Y")){
                            InsertRegistrationSmsDetails(name_value,mobile_value);
                        }

                        pDialog.dismiss();
                        // In feedback mode the new customer id goes with the review. Otherwise
                        // onBackPressed leaves this screen, because from is not "feedback".
                        if(from.equals("feedback")){
                            Log.v("test","11");
                            sendManualReview(reviewMsg,bill_number,cusId,mobile_value);
                        }
                        else {
                            Toast.makeText(Registration_new_outside.this,R.string.regi_success , Toast.LENGTH_SHORT).show();
                            onBackPressed();
                        }
                    } else {
                        pDialog.dismiss();

                        Toast.makeText(Registration_new_outside.this,R.string.regi_failed, Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    pDialog.dismiss();

                    Toast.makeText(Registration_new_outside.this,R.string.report_application, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    pDialog.dismiss();
                    Log.e("errormsgl", e.getMessage());
                    Toast.makeText(Registration_new_outside.this,R.string.prblm_in_network, Toast.LENGTH_SHORT).show();

                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {



                Toast.makeText(Registration_new_outside.this,R.string.checkphp, Toast.LENGTH_SHORT).show();
                pDialog.dismiss();
            }
        });

        request_new_registration.setShouldCache(false);
        VolleySingleton.getInstance(Registration_new_outside.this).getRequestQueue().add(request_new_registration);
    }


//mail detailes


    private void InsertRegistrationMailDetails(String name_value, String mobile_value, String email_value,String mailreceive,String smsreceive) {

        // Sends the sendloyaltymail action with the registered details and both opt-in flags.
        // Nothing on this screen changes on success.
        String link1 = url.concat("?check_value=sendloyaltymail&name=" + encodeParam(name_value) + "&mobile=" + encodeParam(mobile_value) + "&mail_id=" + encodeParam(email_value)+"&mail="+ encodeParam(mailreceive)+"&sms="+ encodeParam(smsreceive));


        JsonObjectRequest request_new_registration = new JsonObjectRequest(Request.Method.GET, link1, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {


                try {
                    // The value is not used. The call only confirms that the "success" key exists,
                    // and if it does not, JSONException shows report_application.
                    response.getInt("success");


                } catch (JSONException e) {
                    pDialog.dismiss();

                    Toast.makeText(Registration_new_outside.this,R.string.report_application, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    pDialog.dismiss();
                    Log.e("errormsg", e.getMessage());
                    Toast.makeText(Registration_new_outside.this,R.string.prblm_in_network, Toast.LENGTH_SHORT).show();

                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {



                Toast.makeText(Registration_new_outside.this,R.string.checkphp, Toast.LENGTH_SHORT).show();
                pDialog.dismiss();
            }
        });

        request_new_registration.setShouldCache(false);
        VolleySingleton.getInstance(Registration_new_outside.this).getRequestQueue().add(request_new_registration);
    }



    //sms detailes


    private void InsertRegistrationSmsDetails(String name_value, String mobile_value) {

        // Sends the sendsms action with just the name and mobile. As with mail, only the presence
        // of "success" is checked.
        String link1 = url.concat("?check_value=sendsms&name=" + encodeParam(name_value) + "&mobile=" + encodeParam(mobile_value));


        JsonObjectRequest request_new_registration = new JsonObjectRequest(Request.Method.GET, link1, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {


                try {
                    // Logs the whole reply before the success key is read.
                    Log.e("Response", String.valueOf(response));
                    response.getInt("success");


                } catch (JSONException e) {
                    pDialog.dismiss();

                    Toast.makeText(Registration_new_outside.this,R.string.report_application, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    pDialog.dismiss();
                    Log.e("errormsg", e.getMessage());
                    Toast.makeText(Registration_new_outside.this,R.string.prblm_in_network, Toast.LENGTH_SHORT).show();

                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {



                Toast.makeText(Registration_new_outside.this,R.string.checkphp, Toast.LENGTH_SHORT).show();
                pDialog.dismiss();
            }
        });

        request_new_registration.setShouldCache(false);
        VolleySingleton.getInstance(Registration_new_outside.this).getRequestQueue().add(request_new_registration);
    }

    private void sendManualReview(String reviewMsg, String bill_number, String cusId,String mobileNo) {

        // The customer id goes out in the "name" parameter, together with the review text, bill
        // number and mobile. Every value is encoded.
        String link = url.concat("?check_value=sendReview&review_text="+encodeParam(reviewMsg)+"&bill_no="+encodeParam(bill_number)+"&name="+encodeParam(cusId)+"&mobileNo="+encodeParam(mobileNo))
                .replace(" ","%20");
        Log.v("test",link);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, link, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {
                    int success = response.getInt("success");

                    // A success value of 1 opens SelectionScreen. Any other value, a parse error
                    // or a network error does nothing that the user can see.
                    if (success == 1) {
                        Log.v("test","succ");
                        Intent intent = new Intent(Registration_new_outside.this, SelectionScreen.class);
                        startActivity(intent);

                    }

                } catch (JSONException e) {

                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });

        request.setShouldCache(false);
        VolleySingleton.getInstance(Registration_new_outside.this).getRequestQueue().add(request);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // In feedback mode the toolbar up button only shows a toast. Otherwise it calls the base
        // back handling directly. Both paths then fall through to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                if(from.equals("feedback"))
                {
                    Toast.makeText(Registration_new_outside.this,"Please submit customer details",Toast.LENGTH_SHORT).show();
                }
                else {
                    super.onBackPressed();
                }
                break;

        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onBackPressed() {
        // Hardware back, the back arrow and the end of a non-feedback registration all come here.
        // In feedback mode the screen stays until details are submitted.
        if(from.equals("feedback"))
        {
            Toast.makeText(Registration_new_outside.this,"Please submit customer details",Toast.LENGTH_SHORT).show();
        }
        else {
            super.onBackPressed();
        }
    }
}
