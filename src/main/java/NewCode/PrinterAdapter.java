/*
 * Shows a list of printers, one row per entry with its IP and printer type, and lets the user test
 * each one from its row. A tap checks connectivity, validates the IP and pings it once. Only when
 * the ping reports less than full packet loss does it ask the server to test print to that IP and
 * port. The msg field of the server's JSON reply decides between a success and a failure toast,
 * and a progress dialog covers the wait.
 */
package NewCode;

import Support_Class.Check_Network;
import Support_Class.Dialog_class;
import Support_Class.PingIp;
import Support_Class.ProgressShow;
import Support_Class.VolleySingleton;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import norlania.explore.counter.counter_exp.R;
import norlania.explore.counter.counter_exp.SplashScreen;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PrinterAdapter extends RecyclerView.Adapter<PrinterAdapter.MyViewHolder> {

    private List<PrinterModel> list;
    private Context mContext;
    Dialog_class dialog_class=new Dialog_class();
    Check_Network check_network=new Check_Network();
    PingIp ping=new PingIp();

    public PrinterAdapter(Context mContext,List<PrinterModel> list){
        this.mContext=mContext;
        this.list=list;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_printer_list, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        holder.txt_name.setText(list.get(position).getIp());
        holder.txt_time.setText(list.get(position).getPrinter_type());

        holder.test.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The network is checked before the ping, so an offline device gets a toast
                // instead of a ping that cannot succeed.
                if(isNetworkConnected()){

                    String port=list.get(position).getPort();

                     pingPrinter(list.get(position).getIp(),port);

                }else {
                    Toast.makeText(mContext,R.string.no_network,Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Sends the test text as a plain-text intent to a separate printing app. If starting it
     * throws, the error message is toasted and an app store page is opened instead.
     */
    private void TestPrint(String ip) {
        String s="<PRINTER alias='"+ip+"'> TEST PRINT <BR><CUT>";
        String textToPrint="<PRINTER ip='"+ip+"'> TEST PRINT <BR><CUT>";
        Intent intent = new Intent("pe.diegoveloper.printing");
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, textToPrint);

        if(check_network.isNetworkAvailable(mContext)){
            try {
                mContext.startActivity(intent);
            } catch (Exception ex) {
                String msg = ex.getMessage().toString();
                Toast.makeText(mContext,msg,Toast.LENGTH_SHORT).show();
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=pe.diegoveloper.printerserverapp"));
                mContext.startActivity(i);
            }
        }else {
            Toast.makeText(mContext,"No Network",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Runs only after a network check and a host check. Any failure ends in an offline or
     * no-network toast, and only an online result goes on to the server test print.
     */
    private void pingPrinter(String ip, String port) {

        if(isNetworkConnected()){
            if(!isHostAddress(ip)){
                Toast.makeText(mContext,"Printer Offline",Toast.LENGTH_SHORT).show();
                return;
            }
            // A single echo request with a one-second deadline keeps the wait for a result short.
            String pingcommand="ping -c 1 -w 1 ".concat(ip);
            String str=ping.executeCmd(pingcommand,false);
            // the comma-separated part of the ping summary that mentions packet loss holds the percentage
            String check="100";
            for(String part:str.split(",")){
                if(part.contains("packet loss")){
                    String[] res=part.split("%");
                    check=res[0];
                    break;
                }
            }
            if(check.trim().equals("100")){
                Toast.makeText(mContext,"Printer Offline",Toast.LENGTH_SHORT).show();
            }else {
                Toast.makeText(mContext,"Printer Online",Toast.LENGTH_SHORT).show();
                TestPrint_web(ip,port);
            }

        }else {
            Toast.makeText(mContext,R.string.no_network,Toast.LENGTH_SHORT).show();
        }

    }

    private static boolean isHostAddress(String host) {
        return host != null && host.matches("[A-Za-z0-9.:-]+") && !host.startsWith("-");
    }

    /**
     * Every path of the response and error listeners dismisses the progress dialog, so each
     * outcome clears it.
     */
    private void TestPrint_web(String ip, String port) {
        ProgressShow ps=new ProgressShow();
        final ProgressDialog pDialog=ps.progressDialogLoading(mContext);
        pDialog.show();
        String link=SplashScreen.main_link.concat("?check_value=test_print&print_ip="+ip+"&print_port="+port);

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET,
                link,
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {

                            String msg=response.getString("msg");
                            // Any msg other than OK, in any letter case, counts as a failed print;
                            // a reply with no msg field goes to the JSON error branch.
                            if(msg.equalsIgnoreCase("OK")){
                                pDialog.dismiss();
                                Toast.makeText(mContext,"Test print ok",Toast.LENGTH_LONG).show();
                            }else {
                                pDialog.dismiss();
                                Toast.makeText(mContext,"Test print failed",Toast.LENGTH_LONG).show();
                            }

                        } catch (JSONException je) {
                            pDialog.dismiss();
                            Toast.makeText(mContext,R.string.report_application,Toast.LENGTH_SHORT).show();
                        }
                        catch (Exception e){
                            pDialog.dismiss();
                            Toast.makeText(mContext,R.string.prblm_in_network,Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        pDialog.dismiss();
                        Toast.makeText(mContext,"Test print failed",Toast.LENGTH_LONG).show();
                    }
                });
        // Caching is off, so each test reaches the server instead of reusing an earlier reply.
        request.setShouldCache(false);
        // With zero retries, one timeout or error goes straight to the error listener, and the
        // user sees a single failure toast.
        DefaultRetryPolicy policy = new DefaultRetryPolicy(0, 0, 1.0f);
        request.setRetryPolicy(policy);
        VolleySingleton.getInstance(mContext).getRequestQueue().add(request);

    }

    /**
     * Builds an offline notice that names the IP, swaps the button row for the counter row, hides
     * the heading, and makes both cancel and proceed just dismiss the dialog.
     */
    private void show_printer_ofline_popup(String ip) {
        final Dialog dialog=dialog_class.errorpopup(mContext);
        dialog.findViewById(R.id.button_linear).setVisibility(View.GONE);
        dialog.findViewById(R.id.button_linear_counter).setVisibility(View.VISIBLE);

        String f="Printer with IP not Online \n"+ip;
        ((TextView)dialog.findViewById(R.id.caption_heading)).setText(f);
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
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Returns true whenever an active network exists, without checking that it is actually
     * connected.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm =
                (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);

        return cm.getActiveNetworkInfo() != null;
    }

    /**
     * Looks up the row's two text views and its test button once, so binding only sets text and
     * listeners.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView txt_name,txt_time;
        public LinearLayout test;
        public MyViewHolder(View view) {
            super(view);
            txt_name = (TextView) view.findViewById(R.id.txt_name);
            txt_time = (TextView)view.findViewById(R.id.txt_time);
            test=(LinearLayout)view.findViewById(R.id.test);

        }
    }
}
