/*
 * Shows a branch's feedback questions as star-rating cards, collects a written review, sends each
 * rating to the server and then opens the registration screen with the review. onCreate reads the
 * intent extras and calls getDetails. getDetails fetches the question list for
 * SplashScreen.branchid into the parallel sl and questions arrays, and its handler calls
 * get_DynamicData to build one card per question. The save button finds those cards again by the
 * ids 10000 + index, checks their hidden rating texts, and calls insertfeedback once per question
 * without waiting for replies. The outcome flags handle_succes3 (question fetch) and handle_succes
 * (inserts) are fields shared between the network callbacks and their handlers, and handle_succes3
 * also decides which save path runs.
 */
package norlania.explore.counter.counter_exp;

import Support_Class.Check_Network;
import Support_Class.ProgressShow;
import Support_Class.VolleySingleton;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class General_feedback extends AppCompatActivity {
    Check_Network check_network = new Check_Network();
    ProgressShow progressShow = new ProgressShow();
    /**
     * Base endpoint for every request; each call appends a query string whose check_value picks
     * the server action.
     */
    String url = SplashScreen.app_login ;
    /**
     * One loading dialog shared by the question fetch and the save; getDetails and the save button
     * show it, and the handlers, the error listener and get_DynamicData dismiss it.
     */
    ProgressDialog pDialog;
    /**
     * Parallel arrays where index j holds the question id, sent as idvalues, and the question text
     * shown on card j; both stay null until a successful fetch fills them.
     */
    String[] sl,questions;
    /**
     * i is the loop counter of get_DynamicData. handle_succes3 is 0 until a fetch reply arrives,
     * then takes the server's success value, 3 on a JSON error, 4 on another exception, or 199
     * once the handler has dealt with it; handle_succes follows the same codes for inserts.
     */
    int i,handle_succes,handle_succes3;
    EditText edt_review;
    /**
     * Scratch values shared by every rating bar listener; each change overwrites both before they
     * are copied into that card's views.
     */
    float ratingv=0;
    String text="";
    /**
     * Sent URL-encoded as orderid with each rating and forwarded as the bill_number extra.
     */
    String bill_no ="null";
    /**
     * Chooses the tableid sent with each rating: "bill" for customer_reg, "xyz" for anything else,
     * including null.
     */
    String to="";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window flags are set before setContentView so the layout is laid out full screen from
        // the start.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_order_feedback);
        Toolbar toolbar = findViewById(R.id.toolbar12);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        edt_review =findViewById(R.id.edt_review);
        pDialog=progressShow.progressDialogLoading(this);
        // The same dialog instance is reused later; dismissing it here keeps it hidden until
        // getDetails or a save calls show.
        pDialog.dismiss();

        try {
            // getStringExtra returns null for a missing key instead of throwing, so bill_no can
            // end up null; the "null" text in the catch only applies when reading the extras
            // throws.
            to =getIntent().getStringExtra("to");
            bill_no =getIntent().getStringExtra("bill_number");
        }catch (Exception e){
            Log.e("er",e.getMessage());
            bill_no="null";
        }
        // Without a network no fetch is made, so handle_succes3 stays 0 and sl stays null, and
        // save takes the fallback path that sends no ratings.
        if (check_network.isNetworkAvailable(this)){
            getDetails();
        }else {
            Toast.makeText(this, R.string.no_network, Toast.LENGTH_SHORT).show();
        }


        findViewById(R.id.save_button21).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The rating path needs a fetch reply, filled arrays and a built first card.
                // Example: if the reply had success 1 but a question entry lacked "sl",
                // handle_succes3 ends at 199 and sl is allocated, yet no card 10000 exists, so the
                // else path runs.
                if (handle_succes3!=0 && sl!=null && findViewById(10000)!=null){
                    // First pass validates every card before anything is sent, so a missing rating
                    // never leaves some ratings sent and others not.
                    for (int j = 0 ; j < sl.length; j ++ ){
                        LinearLayout l1 = findViewById(10000 + j);
                        TextView ratestar =l1.findViewWithTag("RATE");
                        String strrating =ratestar.getText().toString();
                        if ( strrating ==null || strrating.equals("") ) {
                            Toast.makeText(General_feedback.this, "Please Give star ratings before continue", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    // Checked before the dialog is shown, so a rejected save needs no dismiss.
                    if (edt_review.length() <= 1) {
                        Toast.makeText(General_feedback.this, "Please write a review before continue", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (sl.length>0){
                        pDialog.show();
                  }

                    // Second pass sends the ratings; each card is found by the same 10000 + j id
                    // that get_DynamicData assigned.
                    for (int j = 0 ; j < sl.length; j ++ ){
                        LinearLayout l1 = findViewById(10000 + j);
                        TextView ratestar =l1.findViewWithTag("RATE");
                        String strrating =ratestar.getText().toString();

                        // tv_rating holds no text until its bar is changed, so an untouched
                        // question stops the save. That is checked before any rating is sent.
                        if ( strrating ==null || strrating.equals("") ) {
                            Toast.makeText(General_feedback.this, "Please Give star ratings before continue", Toast.LENGTH_SHORT).show();
                            pDialog.dismiss();
                            return;
                        }
                        if("customer_reg".equals(to)){
                            // Each call starts its own request and the loop does not wait, so
                            // replies and their toasts can arrive after the next screen has
                            // opened.
                            insertfeedback(sl[j],strrating,"bill","");
                        }
                        else{
                            insertfeedback(sl[j],strrating,"xyz","");
                        }

                        // Dismissing and navigating happen once, right after the last request is
                        // queued, not after any reply.
                        if (j == sl.length -1 ){
                            pDialog.dismiss();
                            boolean network = check_network.isNetworkAvailable(General_feedback.this);
                            // length() counts untrimmed text, so two spaces pass this check and
                            // forward an empty review. With one character or none, saving is
                            // stopped before any rating is sent.
                            if (edt_review.length() > 1) {
                                String reviewText = edt_review.getText().toString().trim();
                                Toast.makeText(General_feedback.this, R.string.thanks_fd, Toast.LENGTH_SHORT).show();
                                // This activity is not finished here, so it stays on the back
                                // stack under the registration screen.
                                Intent intent=new Intent(General_feedback.this,Registration_new_outside.class);
                                intent.putExtra("from","feedback");
                                intent.putExtra("bill_number",bill_no);
                                intent.putExtra("review",reviewText);
                                startActivity(intent);
                            }
                        }

                    }




                }else {
                    // Fallback when no cards exist: no ratings are sent, and with no network or a
                    // review of one character or fewer the click does nothing and shows no
                    // message.
                    boolean network = check_network.isNetworkAvailable(General_feedback.this);
                    if (network) {
                        if (edt_review.length() > 1) {
                            String reviewText = edt_review.getText().toString().trim();
                            Toast.makeText(General_feedback.this, R.string.thanks_fd, Toast.LENGTH_SHORT).show();
                            Intent intent=new Intent(General_feedback.this,Registration_new_outside.class);
                            intent.putExtra("from","feedback");
                            intent.putExtra("bill_number",bill_no);
                            intent.putExtra("review",reviewText);
                            startActivity(intent);
                        }
                    }

                }
            }
        });

    }




    /**
     * Sends one rating as a GET request and reports the outcome through handle_succes. That field
     * is shared by all calls and read only when a message is handled, so with several requests in
     * flight a message can see a later request's value. For example, if two replies arrive as 4
     * and then 1, both messages may read 1 and show no network toast.
     */
    private void insertfeedback(final String idValue, final String strrating, final String tableId, final String questions) {
        new Thread(){
            // The Handler is built while the Thread object is constructed, on the calling thread
            // (the UI thread from the save click), so handleMessage runs there and can show
            // toasts.
            private Handler handler = new Handler(){
                @Override
                public void handleMessage(Message msg) {
                    // Code 4 shows a toast and keeps its value, 3 shows a toast and resets to 199,
                    // and a server success of 0 is treated like 1, reset silently.
                    if(handle_succes==4){
                        Toast.makeText (General_feedback.this, R.string.prblm_in_network, Toast.LENGTH_SHORT).show ();
                    }
                    else if(handle_succes==3){
                        handle_succes =199;
                        Toast.makeText(General_feedback.this, R.string.report_application, Toast.LENGTH_SHORT).show ();

                    } else if (handle_succes==0) {
                        handle_succes =199;

                    } else if (handle_succes==1) {
                        handle_succes =199;

                    }
                }
            };
            @Override
            public void run() {
                // prepare lets this thread host Looper-bound objects, but Looper.loop is never
                // called, so the thread ends as soon as the request is queued.
                Looper.prepare();
                // Only bill_no is encoded; idValue and strrating go in as they are. Example: bill
                // "A 1" becomes orderid=A%201.
                String urls = url.concat("?check_value=feedbackinsert&idvalues="+idValue+"&ratingvalue="+strrating+"&tableid="+tableId+"&orderid="+Uri.encode(bill_no));
                JsonObjectRequest request_feedbackinsert = new JsonObjectRequest(Request.Method.GET,urls,null,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                try {


                                    // A reply without an integer "success" throws JSONException
                                    // and is reported as code 3.
                                    int success=response.getInt("success");
                                    if (success ==1){

                                    handle_succes=success;
                                    handler.sendEmptyMessage(0);

                                    }

                                    else{
                                        handle_succes=success;
                                        handler.sendEmptyMessage(0);
                                    }

                                }catch (JSONException e){
                                    handle_succes=3;
                                    handler.sendEmptyMessage(0);
                                }catch (Exception e){
                                    handle_succes=4;
                                    handler.sendEmptyMessage(0);
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Transport errors only show a toast; handle_succes is not changed and no
                        // handler message is sent.
                        Toast.makeText (General_feedback.this, R.string.checkphp, Toast.LENGTH_SHORT).show ();

                    }
                });
                // Caching is off so each submit reaches the server instead of reusing a stored
                // reply.
                request_feedbackinsert.setShouldCache(false);
                VolleySingleton.getInstance(General_feedback.this).getRequestQueue().add(request_feedbackinsert);
            }
        }.start();
    }

    /**
     * Shows the dialog and fetches the branch's questions on a short-lived thread. The reply fills
     * sl and questions, and the handler either builds the cards or ends the wait with a message.
     */
    private void getDetails() {
        pDialog.show();
        new Thread(){
            private Handler handler = new Handler(){
                @Override
                public void handleMessage(Message msg) {
                    // On 4, 3 or 0 the dialog is dismissed here. On 0 the no-questions toast
                    // appears and the flag stays 0, so save uses the fallback path.
                    if(handle_succes3==4){
                        pDialog.dismiss();
                        Toast.makeText (General_feedback.this, R.string.prblm_in_network, Toast.LENGTH_SHORT).show ();
                    }
                    else if(handle_succes3==3){
                        pDialog.dismiss();
                        handle_succes3 =199;
                        Toast.makeText(General_feedback.this, R.string.report_application, Toast.LENGTH_SHORT).show ();

                    } else if (handle_succes3 == 0) {
                        pDialog.dismiss();
                        Toast.makeText (General_feedback.this, R.string.no_feedback_questions, Toast.LENGTH_SHORT).show();

                    } else if (handle_succes3 == 1) {
                        handle_succes3 =199;

                        // The dialog stays up on this path until get_DynamicData dismisses it
                        // after the cards are built.
                        get_DynamicData(sl.length);
                    }
                }
            };
            @Override
            public void run() {
                Looper.prepare();
                // branchid is appended without URL encoding.
                String url_branch_details = url.concat("?check_value=general_feeback&branchid="+ SplashScreen.branchid);
                JsonObjectRequest request_general_feeback = new JsonObjectRequest(Request.Method.GET,url_branch_details,null,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                try {

                                    int success=response.getInt("success");
                                    if (success ==1){
                                        // The message is posted before the arrays are filled. When
                                        // Volley delivers replies on the main thread, as its
                                        // standard queue does, the message runs only after
                                        // onResponse returns, so sl is complete when
                                        // get_DynamicData reads its length.
                                        handle_succes3=success;
                                        handler.sendEmptyMessage(0);
                                        JSONArray branch_details = response.getJSONArray("genarlvalues");
                                        // Arrays are sized to the JSON array. Each entry needs
                                        // string fields "sl" and "questions"; a missing one
                                        // throws, sets code 3, and leaves the arrays partly filled
                                        // with no cards built.
                                        sl = new String[branch_details.length()];
                                        questions = new String[branch_details.length()];

                                        for (int i = 0 ; i < branch_details.length() ; i++ )
                                        {
                                            JSONObject c = branch_details.getJSONObject(i);

                                            sl[i] = c.getString("sl");
                                            questions[i] = c.getString("questions");


                                        }

                                    }
                                    else{
                                        handle_succes3=success;
                                        handler.sendEmptyMessage(0);
                                    }
                                }catch (JSONException e){
                                    handle_succes3=3;
                                    handler.sendEmptyMessage(0);
                                }catch (Exception e){
                                    handle_succes3=4;
                                    handler.sendEmptyMessage(0);
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Errors dismiss the dialog but leave handle_succes3 at its prior value,
                        // normally 0, so save falls back to the ratings-free path.
                        pDialog.dismiss();

                        Toast.makeText (General_feedback.this, R.string.checkphp, Toast.LENGTH_SHORT).show ();

                    }
                });
                request_general_feeback.setShouldCache(false);
                VolleySingleton.getInstance(General_feedback.this).getRequestQueue().add(request_general_feeback);
            }
        }.start();

    }



    //---------------------------------------------------------------------------------------------------------------------
    private void get_DynamicData(int slLength) {
        // Builds one card per question inside a new ScrollView: a numbered question row, a row
        // with the rating bar and its label, and a hidden text that keeps the chosen value for the
        // save loop.
        LinearLayout  lldynamic = findViewById(R.id.lldynamic12);
        // Clearing first means a rebuild replaces the cards instead of adding a second set.
        lldynamic.removeAllViews();
        ScrollView sv = new ScrollView(this);
        sv.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        lldynamic.addView(sv);
        // Create a LinearLayout element
        LinearLayout ll = new LinearLayout(this);
        ll.setPadding(0,0,0,1);
        ll.setId(100000);

        ll.setOrientation(LinearLayout.VERTICAL);
        sv.addView(ll);

        LinearLayout[] quantityLayout = new LinearLayout[slLength];
        LinearLayout[] scrllHor = new LinearLayout[slLength];
        LinearLayout[] inVerLayout = new LinearLayout[slLength];
        TextView[] tv_SubheadSlno = new TextView[slLength];
        TextView[] tv_Subhead = new TextView[slLength];
        RatingBar[] tv_ratingbar=new RatingBar[slLength];
        // Only these two arrays outlive the build, because every rating listener captures them to
        // update its own card.
        final TextView[] tv_rating = new TextView[slLength];

        final TextView[] tv_ratingtext =new TextView[slLength];

        final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(15, 0, 0, 0);
        final LinearLayout.LayoutParams flatlayoutparam = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final LinearLayout.LayoutParams notifiparamas = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final LinearLayout.LayoutParams editlayoutparam = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        editlayoutparam.setMargins(20, 20, 20, 0);
        // The loop counts with the field i, which equals slLength once building ends, so listeners
        // cannot use it and read the bar's id instead.
        for (i = 0; i < slLength; i++) {
            final float scale = getResources().getDisplayMetrics().density;
            int dpAsPixels = (int) (1 * scale + 0.5f);

            LinearLayout.LayoutParams qtypparams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            LinearLayout.LayoutParams inqtypparams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            inqtypparams.setMargins(5,5,5,5);

            final LinearLayout.LayoutParams mainparams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mainparams.setMargins(20, 20, 20, 0);

            LinearLayout.LayoutParams tv_sno_param = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            tv_sno_param.gravity = Gravity.CENTER_VERTICAL;
            tv_sno_param.setMargins(10, 0, 0, 0);

            LinearLayout.LayoutParams tv_Head_param = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            tv_Head_param.setMargins(10, 0, 0, 0);


            LinearLayout.LayoutParams rating_parms = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            LinearLayout.LayoutParams rate_text = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            // Container id is looked up again as 10000 + index when saving
            quantityLayout[i] = new LinearLayout(this);
            quantityLayout[i].setOrientation(LinearLayout.VERTICAL);
            quantityLayout[i].setLayoutParams(mainparams);
            quantityLayout[i].setId(10000 + i);
            quantityLayout[i].setPadding(10,10,10,10);
            quantityLayout[i].setBackgroundResource(R.drawable.border_layout);
            ll.addView(quantityLayout[i]);

            scrllHor[i] = new LinearLayout(this);
            scrllHor[i].setLayoutParams(qtypparams);
            scrllHor[i].setTag("HorScrollVw");
            scrllHor[i].setPadding(10, 5, 3, 5);
            scrllHor[i].setOrientation(LinearLayout.HORIZONTAL);
            quantityLayout[i].addView(scrllHor[i]);

            tv_SubheadSlno[i] =new TextView(this);
            tv_SubheadSlno[i] .setLayoutParams(tv_sno_param);
            // Display numbering starts at 1: index 0 shows "1.".
            tv_SubheadSlno[i] .setText((i+1) +".");
            tv_SubheadSlno[i] .setTag("SLNO");
            tv_SubheadSlno[i] .setTextAppearance(this, android.R.style.TextAppearance_Medium);
            // The number, question, bar, label and hidden value in one card all share id i; card
            // ids start at 10000, so they stay apart from these while there are fewer than 10000
            // questions.
            tv_SubheadSlno[i] .setId(i);
            scrllHor[i].addView(tv_SubheadSlno[i] );

            tv_Subhead[i] = new TextView(this);
            tv_Subhead[i].setLayoutParams(tv_Head_param);
            // Safe to index only because this runs after the fetch filled questions to the same
            // length as sl.
            tv_Subhead[i].setText(questions[i]);
            tv_Subhead[i].setTag("HEAD");
            tv_Subhead[i].setTextAppearance(this, android.R.style.TextAppearance_Medium);
            tv_Subhead[i].setId(i);
            scrllHor[i].addView(tv_Subhead[i]);


            inVerLayout[i] =new LinearLayout(this);
            inVerLayout[i] .setLayoutParams(inqtypparams);
            inVerLayout[i] .setTag("INVERTV");
            inVerLayout[i] .setPadding(25, 5, 10, 10);
            inVerLayout[i] .setOrientation(LinearLayout.VERTICAL);
            quantityLayout[i] .addView(inVerLayout[i] );

            // The variable is reused for the second row, which sits inside inVerLayout; the first
            // row stays attached to the card.
            scrllHor[i] = new LinearLayout(this);
            scrllHor[i].setLayoutParams(qtypparams);
            scrllHor[i].setTag("HorScrollVw");
            scrllHor[i].setPadding(3, 5, 3, 5);
            scrllHor[i].setOrientation(LinearLayout.HORIZONTAL);
            inVerLayout[i] .addView(scrllHor[i]);

            tv_ratingbar[i]=new RatingBar(this);    //ratingBar here
            tv_ratingbar[i].setLayoutParams(rating_parms);
            tv_ratingbar[i].setTag("RATING");
            tv_ratingbar[i].setId(i);
            // With five stars and RatingBar's default half-star step, ratings run from 0 to 5.0 in
            // steps of 0.5.
            tv_ratingbar[i].setNumStars(5);
            LayerDrawable stars = (LayerDrawable) tv_ratingbar[i].getProgressDrawable();
            stars.getDrawable(2).setColorFilter(Color.parseColor("#ffd700"), PorterDuff.Mode.SRC_ATOP); //golden colour
            stars.getDrawable(1).setColorFilter(Color.parseColor("#ababaa"), PorterDuff.Mode.SRC_ATOP); //Grey colour
            stars.getDrawable(0).setColorFilter(Color.parseColor("#6e6e6e"), PorterDuff.Mode.SRC_ATOP); //Darker Grey color
            tv_ratingbar[i].setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

                @Override
                public void onRatingChanged(RatingBar ratingBar, float rating,
                                            boolean fromUser) {
                    // the bar's id is the question index
                    int id = ratingBar.getId();

                    ratingv= ratingBar.getRating();
                    // Worked values: 0.5 and 1.0 give "Needs Improvement", 1.5 to 2.5 give
                    // "Average", 3.0 and 3.5 give "Good", 4.0 to 5.0 give "Excellent"; a bar
                    // dragged back to 0 also gives "Needs Improvement".
                    if (ratingv<=1.25){
                        text ="Needs Improvement";
                    }
                    else if (ratingv>1.25 && ratingv<=2.50) {
                        text ="Average";

                    }
                    else if (ratingv>2.50 && ratingv<=3.75) {
                        text ="Good";

                    }
                    else if (ratingv>3.75 && ratingv <=5){
                        text ="Excellent";

                    }

                    // A rating of 3.5 is stored as "3.5" and later sent as ratingvalue; a bar
                    // dragged back to 0 stores "0.0", which is not empty and so passes validation.
                    tv_rating[id].setText(""+ratingv);
                    tv_ratingtext[id].setText(text);
                }
            });
            scrllHor[i].addView(tv_ratingbar[i]);

            tv_ratingtext[i] =new TextView(this);
            tv_ratingtext[i].setLayoutParams(notifiparamas);
            tv_ratingtext[i].setGravity(Gravity.RIGHT);
            tv_ratingtext[i].setTag("SLNO");
            tv_ratingtext[i].setTextAppearance(this, android.R.style.TextAppearance_Medium);
            tv_ratingtext[i].setId(i);
            scrllHor[i].addView(tv_ratingtext[i]);

            tv_rating[i] = new TextView(this);
            tv_rating[i].setLayoutParams(rate_text);
            tv_rating[i].setTag("RATE");  //Setting TAG
            tv_rating[i].setId(i);
            // GONE keeps the value out of sight and out of layout; only the save loop reads it,
            // through the "RATE" tag.
            tv_rating[i].setVisibility(View.GONE);
            inVerLayout[i].addView(tv_rating[i]);

        }
        // Ends the wait started by getDetails once every card is in place.
        pDialog.dismiss();

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow is handled like the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {

        // The default back action already finishes this activity; finish() follows it.
        super.onBackPressed();
        finish();
    }
}
