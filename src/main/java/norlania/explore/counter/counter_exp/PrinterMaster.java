/*
 * On start it shows a loading dialog and requests the printer list for SplashScreen.branchid from
 * SplashScreen.main_link. Each entry of the answer's "printers" array becomes a PrinterModel of
 * ip, printer_type and port, and the filled list is handed to a PrinterAdapter on a vertical
 * RecyclerView. A parse or network failure shows a toast and leaves the RecyclerView without an
 * adapter.
 */
package norlania.explore.counter.counter_exp;

import NewCode.PrinterAdapter;
import NewCode.PrinterModel;
import Support_Class.ProgressShow;
import Support_Class.VolleySingleton;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** Lists the branch's printers (IP and type); each row's test button runs PrinterAdapter's test print. */
public class PrinterMaster extends AppCompatActivity {
    List<PrinterModel> printers = new ArrayList<>();
    ProgressShow progressShow = new ProgressShow();
    ProgressDialog pDialog;
    RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_printer_master);
        setTitle(R.string.printers);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        // Without a layout manager the RecyclerView lays out no rows.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        pDialog = progressShow.progressDialogLoading(this);
        pDialog.show();
        String url = SplashScreen.main_link + "?check_value=printer_list&branchid=" + SplashScreen.branchid;
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Dismissed before parsing, so the dialog closes whether or not the JSON parses.
                pDialog.dismiss();
                try {
                    JSONArray list = response.getJSONArray("printers");
                    // An empty array yields an adapter with no rows rather than an error.
                    for (int i = 0; i < list.length(); i++) {
                        JSONObject p = list.getJSONObject(i);
                        // All three keys are required; a missing one, such as "port", throws and
                        // skips the adapter step, so even printers already added are not shown.
                        printers.add(new PrinterModel(p.getString("ip"), p.getString("printer_type"), p.getString("port")));
                    }
                    recyclerView.setAdapter(new PrinterAdapter(PrinterMaster.this, printers));
                } catch (JSONException e) {
                    Toast.makeText(PrinterMaster.this, R.string.err_in_parsing_data, Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();
                Toast.makeText(PrinterMaster.this, R.string.checkphp, Toast.LENGTH_SHORT).show();
            }
        });
        // Caching is off, so each opening lists the printers the server has now.
        request.setShouldCache(false);
        VolleySingleton.getInstance(this).getRequestQueue().add(request);
    }
}
