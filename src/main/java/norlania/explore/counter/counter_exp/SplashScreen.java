/*
 * Startup activity that gets storage permission, finds the server base URL and loads the server's
 * settings before opening the login screen or starting an app update. The chain runs onCreate,
 * then oninit (directly, or from onRequestPermissionsResult once permission is granted), then
 * checkInternet, configdetails and insertmacadd, each step starting the next. oninit takes the
 * base URL from a file in the Expodine folder on external storage, or asks for IP, port and folder
 * in a dialog when that file is missing. configdetails fills the public static link fields from
 * the server reply so other classes can read them. The loading dialog is shown in configdetails
 * and dismissed by whichever network callback ends the chain.
 */
package norlania.explore.counter.counter_exp;

import Support_Class.Check_Network;
import Support_Class.Dialog_class;
import Support_Class.PingIp;
import Support_Class.ProgressShow;
import Support_Class.SqliteClass;
import Support_Class.UpdateApp;
import Support_Class.UpdateApplicaiton;
import Support_Class.VolleySingleton;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashScreen extends Activity {
    UpdateApp atualizaAp;
    String ip_value;
    /**
     * These static links stay null until configdetails gets a reply with success 1, so nothing may
     * read them before that reply.
     */
    public static String synch, app_login, main_link, applink_main, app_counter_sales_new, company_logo, branchid, app_link, synch_combo;
    /**
     * Replaced by the login_mode_value that insertmacadd reads from the server, even when that
     * reply has success other than 1.
     */
    public static String login_mode = "Normal";
    public static int sqliteupgradevalue = 3;
    SqliteClass sqliteClass;
    Check_Network checkNetwork = new Check_Network();
    Handler handler = new Handler();
    ProgressDialog pDialog;
    /**
     * Kept as a field so onDestroy can dismiss the address dialog if the activity is destroyed
     * while the dialog is still showing.
     */
    Dialog ipdialog;
    ProgressShow progressShow = new ProgressShow();
    UpdateApplicaiton updateApplicaiton;
    /**
     * Folder chosen in the spinner of the address dialog; it is set only by the spinner's
     * listener.
     */
    String selectedFile;
    private static final String IMAGE_DIRECTORY_NAME = "Expodine";
    Dialog_class dialog_class = new Dialog_class();
    /**
     * Full URL of app_config.php, built in oninit from the saved file or in the dialog's save
     * handler, and read by configdetails.
     */
    public String configpath;
    EditText ip;
    EditText port;
    Spinner file;
    TextView errmsg;
    PingIp ping = new PingIp();
    /**
     * Request code passed to requestPermissions; onRequestPermissionsResult ignores results that
     * carry any other code.
     */
    private int STORAGE_PERMISSION_CODE = 23;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash_screen);
        // Only the write permission decides the branch here. If it is missing, oninit is not
        // called now and runs later from onRequestPermissionsResult.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestStoragePermission();
        } else {

            this.oninit();
        }
    }

    private void oninit() {
        // Opens and at once closes the local database, and ignores any failure so that startup
        // goes on regardless.
        sqliteClass = new SqliteClass(this);
        try {
            sqliteClass.open();
            sqliteClass.close();

        } catch (Exception ex) {
        }
        // Built before any request, because configdetails shows this dialog and every network
        // callback dismisses it.
        pDialog = progressShow.progressDialogLoading(SplashScreen.this);

        File mediaStorageDir = new File(Environment.getExternalStorageDirectory(), IMAGE_DIRECTORY_NAME);
        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            // If the folder cannot be made, the method returns: no saved URL is read, no address
            // dialog appears and no request is sent.
            if (!mediaStorageDir.mkdirs()) {
                Log.d(IMAGE_DIRECTORY_NAME, "Oops! Failed create "
                        + IMAGE_DIRECTORY_NAME + " directory");
                Toast.makeText(this, "Failed to create " + IMAGE_DIRECTORY_NAME + " directory", Toast.LENGTH_LONG).show();

                return;
            }
        }

        // counter.pdf holds the saved server base URL
        boolean fileExists = new File(Environment.getExternalStorageDirectory() + "/" + IMAGE_DIRECTORY_NAME + "/counter.pdf").isFile();
        if (fileExists) {
            String configpath = readFile();
            this.configpath = configpath.trim() + "/app_config.php";
            this.checkInternet();
        } else {
            // With no saved file, a dialog that cannot be cancelled asks for the server IP, an
            // optional port and a folder.
            final Dialog dialog = new Dialog(SplashScreen.this);
            ipdialog = dialog;
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.ipinputdialog);
            dialog.setCancelable(false);
            Display display = getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);

            Point size = new Point();
            display.getSize(size);
            int width = size.x;

            int tenPercentOfWidth = width * 60 / 100;

            TextView textView1 = (TextView) dialog.findViewById(R.id.textView1);
            int screenSize = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
            // Normal-size screens get a width taken from the screen width; all other sizes get a
            // fixed 460 dp, turned into pixels by the display density.
            if (screenSize == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
                // setTextAppearance(int) exists only from API 23, so older devices keep the
                // layout's own text style.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    textView1.setTextAppearance(android.R.style.TextAppearance_Medium);
                    textView1.setTypeface(Typeface.DEFAULT_BOLD);

                }
                dialog.getWindow().setLayout(width - (tenPercentOfWidth / 6), WindowManager.LayoutParams.WRAP_CONTENT);
            } else {
                dialog.getWindow().setLayout((int) (outMetrics.density * 460), WindowManager.LayoutParams.WRAP_CONTENT);
            }

            dialog.show();
            final List<String> fileList = new ArrayList<String>();
            ip = (EditText) dialog.findViewById(R.id.ip);
            port = (EditText) dialog.findViewById(R.id.port);
            file = (Spinner) dialog.findViewById(R.id.file);
            errmsg = (TextView) dialog.findViewById(R.id.errmsg);

            // The spinner offers two folder paths, and the chosen path becomes part of the server
            // URL.
            fileList.clear();
            fileList.add("Dropbox/expodine");
            fileList.add("expodine");
            ArrayAdapter<String> subUnitAdapter = new ArrayAdapter<String>(SplashScreen.this, R.layout.center_spinner_background, fileList);
            subUnitAdapter.setDropDownViewResource(R.layout.center_spinner);
            file.setAdapter(subUnitAdapter);
            file.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view,
                                           int pos, long id) {
                    selectedFile = fileList.get(pos);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                    selectedFile = fileList.get(0);
                }
            });
            Button save = (Button) dialog.findViewById(R.id.save);

            save.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    String ip_txt = ip.getText().toString().trim();
                    String port_txt = port.getText().toString().trim();
                    String file_txt = selectedFile;
                    // The IP and the folder are required and the port is optional; if either
                    // required value is empty, only the error text is shown and nothing is saved.
                    if (ip_txt.length() == 0 || file_txt.length() == 0) {
                        errmsg.setVisibility(View.VISIBLE);
                    } else {
                        BufferedWriter bufferedWriter = null;
                        try {
                            // Writes a private internal copy named counter.pdf, but readFile reads
                            // only the copy on external storage written by generateNoteOnSD.
                            FileOutputStream fos = openFileOutput("counter.pdf", Context.MODE_PRIVATE);
                            bufferedWriter = new BufferedWriter(new OutputStreamWriter(fos));
                            String fullip;
                            if (port_txt.length() == 0) {
                                fullip = "http://" + ip_txt + "/" + file_txt.concat("/src");
                                configpath = fullip + "/app_config.php";
                            } else {
                                fullip = "http://" + ip_txt + ":" + port_txt + "/" + file_txt.concat("/src");
                                configpath = fullip + "/app_config.php";
                            }

                            // This external copy is the one that oninit finds on the next launch,
                            // so the dialog is skipped from then on.
                            generateNoteOnSD("counter.pdf", fullip);
                            // Starts the network chain at once, before the internal copy is
                            // written on the next line.
                            checkInternet();


                            bufferedWriter.write(fullip);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        } finally {
                            try {
                                // The close sits in finally and any exception from it is ignored,
                                // including the case where the writer was never created.
                                bufferedWriter.close();
                            } catch (Exception e) {

                            }
                        }

                    }
                }
            });
        }

    }

    private void checkInternet() {

        boolean b = checkNetwork.isNetworkAvailable(getApplicationContext());
        // With a network the config request runs; without one, an alert that cannot be cancelled
        // is shown, and its OK button finishes the activity and moves the task to the back.
        if (b) {
            this.configdetails();
        } else {
            final AlertDialog alertDialog1 = new AlertDialog.Builder(this).create();
            alertDialog1.setTitle(R.string.err);
            alertDialog1.setCancelable(false);
            alertDialog1.setMessage(getResources().getString(R.string.connect_network));
            alertDialog1.setButton(getResources().getString(R.string.OK), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                    moveTaskToBack(true);
                    alertDialog1.dismiss();
                }
            });
            alertDialog1.show();

            // The message view can only be looked up after show(), because the dialog builds its
            // views at that point.
            TextView textView = (TextView) alertDialog1.findViewById(android.R.id.message);
            textView.setGravity(Gravity.CENTER_HORIZONTAL);
        }
    }

    private void configdetails() {
        // The loader stays up through the success path and is dismissed only by insertmacadd's
        // callbacks or by a failure branch here.
        pDialog.show();
        String link = configpath.concat("?check_value=config");
        Log.e("link", link);

        JsonObjectRequest objectRequest_config = new JsonObjectRequest(
                Request.Method.GET,
                link, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(
                            JSONObject response) {
                        try {
                            int version_code = 0;
                            if (response.getInt("success") == 1) {
                                ip_value = response.getString("appstring");
                                branchid = response.getString("be_branchid");
                                applink_main = response.getString("appstring_applink");
                                main_link = applink_main.concat("/app_counter.php");
                                synch = applink_main.concat("/app_synch.php");
                                synch_combo = applink_main.concat("/app_combo.php");
                                app_login = applink_main.concat("/app_login.php");
                                app_counter_sales_new = applink_main.concat("/app_counter_sales_new.php");
                                company_logo = applink_main + "/img/company-logo/company_logo.png";
                                app_link = ip_value + "/util/App/Expodine.apk";
                                String machine_id = checkNetwork.getMacId(SplashScreen.this);
                                // The version sent to the server is the fixed number 48, not a
                                // value read from the installed package.
                                int version = 48;
                                version_code = version;
                                // The next request can start only from here, because main_link is
                                // set just above.
                                insertmacadd(machine_id, version_code);
                            } else {
                                pDialog.dismiss();
                                Toast.makeText(SplashScreen.this, R.string.checkphp, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            // Raised when a key the code reads is missing from the reply or has
                            // the wrong type.
                            pDialog.dismiss();
                            Toast.makeText(SplashScreen.this, R.string.report_application, Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            pDialog.dismiss();
                            Toast.makeText(SplashScreen.this, R.string.prblm_in_network, Toast.LENGTH_SHORT).show();

                        }
                    }

                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(
                            VolleyError error) {
                        pDialog.dismiss();
                        Toast.makeText(SplashScreen.this, R.string.checkphp, Toast.LENGTH_SHORT).show();

                    }
                });
        // Caching is off, so each launch asks the server again. The retry policy has a zero
        // initial timeout and zero retries, so one failure goes straight to the error listener.
        objectRequest_config.setShouldCache(false);
        objectRequest_config
                .setRetryPolicy(new DefaultRetryPolicy(
                        0,
                        0,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(SplashScreen.this)
                .getRequestQueue()
                .add(objectRequest_config);

    }

    private void insertmacadd(String machine_id, int version_code) {
        // Example link: main_link +
        // "?check_value=insertmacdetails&machineid=<id>&version_code=48".
        String link = main_link.concat("?check_value=insertmacdetails&machineid=" + machine_id + "&version_code=" + version_code);

        JsonObjectRequest objectRequest_config = new JsonObjectRequest(
                Request.Method.GET,
                link, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(
                            JSONObject response) {
                        String verchck = "";
                        try {

                            // Both branches do the same thing: whatever the success value, the
                            // versioncheck and login_mode_value fields are read.
                            if (response.getInt("success") == 1) {
                                pDialog.dismiss();
                                verchck = response.getString("versioncheck");
                                login_mode = response.getString("login_mode_value");
                            } else {
                                pDialog.dismiss();
                                verchck = response.getString("versioncheck");
                                login_mode = response.getString("login_mode_value");


                            }
                        } catch (JSONException e) {
                            pDialog.dismiss();
                            Toast.makeText(SplashScreen.this, R.string.report_application, Toast.LENGTH_SHORT).show();
                            // Returning here stops the activity from going to Login or to the
                            // update when the reply could not be parsed.
                            return;
                        } catch (Exception e) {
                            pDialog.dismiss();
                            Toast.makeText(SplashScreen.this, R.string.prblm_in_network, Toast.LENGTH_SHORT).show();
                            return;

                        }
                        // "N" leads to Login: an Expodine.apk left in the Download folder is
                        // deleted first, and finish() keeps Back from coming here. Any other value
                        // passes app_link to UpdateApplicaiton.check_update.
                        if (verchck.equals("N")) {
                            String selectedFilePath = Environment.getExternalStorageDirectory() + "/Download/Expodine.apk";
                            File file = new File(selectedFilePath);
                            if (file.exists())
                                file.delete();
                            Intent intent = new Intent(SplashScreen.this, Login.class);
                            startActivity(intent);
                            finish();
                        } else {
                            updateApplicaiton = new UpdateApplicaiton(SplashScreen.this, app_link);
                            updateApplicaiton.check_update();
                        }
                    }

                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(
                            VolleyError error) {
                        pDialog.dismiss();
                        Toast.makeText(SplashScreen.this, R.string.checkphp, Toast.LENGTH_SHORT).show();

                    }
                });
        objectRequest_config.setShouldCache(false);
        objectRequest_config
                .setRetryPolicy(new DefaultRetryPolicy(
                        0,
                        0,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(SplashScreen.this)
                .getRequestQueue()
                .add(objectRequest_config);
    }

    /**
     * Asks only for the read and write storage permissions that are still missing. It returns
     * false when a request was sent and true when both are already granted.
     */
    private boolean requestStoragePermission() {
        int storagePermission = ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        int storage_writePermission = ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

        List<String> listPermissionsNeeded = new ArrayList<>();
        if (storagePermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (storage_writePermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this,
                    listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]),
                    STORAGE_PERMISSION_CODE);
            return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == STORAGE_PERMISSION_CODE) {
            // Only grantResults[0] is checked. When both permissions were requested this is the
            // read permission, since it is added to the list first. If it is denied, the screen
            // stays with no further step.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "Permission granted now you can read the storage", Toast.LENGTH_LONG).show();
                this.oninit();
            } else {
                Toast.makeText(this, "Oops you just denied the permission", Toast.LENGTH_LONG).show();
            }
        }

    }

    private String readFile() {
        // A single read of up to 512 characters, so longer content is cut off. If the file cannot
        // be opened, an empty string comes back and configpath becomes just "/app_config.php".
        char[] buf = new char[512];
        FileReader rdr = null;
        String contents = "";
        try {
            rdr = new FileReader(Environment.getExternalStorageDirectory() + "/" + IMAGE_DIRECTORY_NAME + "/counter.pdf");
            int s = rdr.read(buf);
            for (int k = 0; k < s; k++)
                contents += buf[k];
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // If opening failed, rdr is null; the exception that close then throws is caught
                // and ignored.
                rdr.close();
            } catch (Exception e) {

            }
        }
        return contents;
    }

    protected void generateNoteOnSD(String string, String fullip) {
        try {
            // Overwrites the file in the Expodine folder with the URL alone. If writing fails the
            // error is only logged, so the next launch shows the address dialog again.
            File gpxfile = new File(Environment.getExternalStorageDirectory() + "/" + IMAGE_DIRECTORY_NAME, string);
            FileWriter writer = new FileWriter(gpxfile);
            writer.append(fullip);
            writer.flush();
            writer.close();
            Toast.makeText(this, "Saved", Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            e.printStackTrace();

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes any pending callbacks and messages from the handler when the activity is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
        // Dismissing here keeps the address dialog from outliving the activity window that it
        // belongs to.
        if (ipdialog != null) {
            ipdialog.dismiss();
        }
    }
}
