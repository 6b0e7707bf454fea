/*
 * Checks the server for a newer app build and drives the update. check_update sends the device id,
 * and a Y reply opens a popup whose button pings the host the server named. A background HEAD
 * request then confirms the download link answers 200 before install_newapp starts UpdateApp with
 * that link. Any other outcome ends in a toast or an error popup. The update query goes to
 * SplashScreen.main_link, while the link given to the constructor is the one checked and
 * downloaded.
 */
package Support_Class;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import norlania.explore.counter.counter_exp.R;
import norlania.explore.counter.counter_exp.SplashScreen;

import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateApplicaiton {

    Context context;
    /**
     * Replaced by a new instance each time install_newapp runs.
     */
    UpdateApp updateApp;
    Dialog_class dialog_class=new Dialog_class();
    Check_Network checkNetwork= new Check_Network();
    PingIp ping=new PingIp();
    /**
     * Download link passed in at construction; used for both the existence check and the install.
     */
    String url;

    public UpdateApplicaiton(Context context,String link){
        this.context=context;
        this.url=link;

    }

    public void check_update() {
        String link=SplashScreen.main_link.concat("?check_value=check_for_update&machineid="+checkNetwork.getMacId(context));
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET,
                link,
                null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        // Both start empty, so a success value other than 1 or 0 leaves val empty
                        // and ends in the up-to-date toast.
                        String val="",ipadd="";

                        try {
                            int success=response.getInt("success");
                            if (success == 1) {
                                val=response.getString("update");
                                ipadd=response.getString("ip");
                            } else if (success == 0) {
                                val=response.getString("update");
                            }
                        } catch (JSONException je) {
                            Toast.makeText(context,R.string.err_in_parsing_data,Toast.LENGTH_SHORT).show();
                            return;
                        }
                        catch (Exception e){
                            Toast.makeText(context,R.string.err_in_volley,Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // Only an exact Y opens the popup; any other value, including lower-case
                        // y, is treated as up to date.
                        if(val.equals("Y"))
                        {
                            showupdatepopup(url,ipadd);
                        } else {

                            Toast.makeText(context,"Application already uptodate",Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(context,R.string.err_in_connection,Toast.LENGTH_SHORT).show();
                    }
                });
        request.setShouldCache(false);
        VolleySingleton.getInstance(context).getRequestQueue().add(request);
    }

    /**
     * Nothing happens until the user taps menuview. Each tap repeats the network, host and ping
     * checks, so a failed check leaves the popup open for another try.
     */
    private void showupdatepopup(final String app_link, final String ping_link) {
        final Dialog dialog=dialog_class.update_app(context);
        dialog.findViewById(R.id.menuview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(checkNetwork.isNetworkAvailable(context)){

                    if(!isHostAddress(ping_link)){
                        Toast.makeText(context,R.string.err_in_connection,Toast.LENGTH_SHORT).show();
                        return;
                    }

                    String pingcommand="ping -c 1 -w 1 ".concat(ping_link);

                    String str=ping.executeCmd(pingcommand,false);
                    // the third comma-separated part of the ping summary holds the packet loss percentage
                    String[] parts=str==null?new String[0]:str.split(",");
                    if(parts.length<3){
                        Toast.makeText(context,R.string.err_in_connection,Toast.LENGTH_SHORT).show();
                        return;
                    }
                    String[] res=parts[2].split("%");
                    String check=res[0];

                    if(check.trim().equals("100")){
                        Toast.makeText(context,R.string.err_in_connection,Toast.LENGTH_SHORT).show();
                    }else {
                        // The popup is closed before the link check starts, so a later failure
                        // shows a separate error popup.
                        dialog.dismiss();
                        new checkforfileexist().execute(app_link);
                    }
                }else {
                    Toast.makeText(context,R.string.no_network,Toast.LENGTH_SHORT).show();
                }


            }
        });
    }

    private static boolean isHostAddress(String host) {
        return host != null && host.matches("[A-Za-z0-9.:-]+") && !host.startsWith("-");
    }

    private void show_error_popup(){
        final Dialog dialog=dialog_class.errorpopup(context);
        dialog.findViewById(R.id.oklinear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }

    private void install_newapp() {
        updateApp = new UpdateApp();
        updateApp.setContext(context);
        updateApp.execute(url);
    }

    /**
     * Runs the HEAD check off the main thread and maps the result to 1 for status 200, 2 for any
     * other status, and 0 when the request throws.
     */
    class checkforfileexist extends AsyncTask<String,String,Integer>{

        @Override
        protected Integer doInBackground(String... params) {

            int ret=0;
            try
            {
                // This is a static setting, so it also stops redirects for every later
                // HttpURLConnection in the process. A link that answers 301 or 302 therefore gives
                // 2, not 1.
                HttpURLConnection.setFollowRedirects(false);
                HttpURLConnection con =(HttpURLConnection) new URL(params[0]).openConnection();
                con.setRequestMethod("HEAD");
                if(con.getResponseCode()==200){
                    ret=1;
                }
                else {
                    ret=2;
                    Log.e("response code",""+con.getResponseCode());
                }
            }
            catch (Exception e)
            {
                Log.e("err","catch error");
            }

            return ret;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            // Only result 1 starts the install; both 0 and 2 show the error popup.
            if(result==1){
                install_newapp();
            }else {
                show_error_popup();
            }
        }
    }

}
