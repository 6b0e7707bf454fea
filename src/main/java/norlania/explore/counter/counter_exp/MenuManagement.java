/*
 * Hosts a table's ordering screen: a drawer activity that opens on the menu fragment and swaps
 * fragments in one container as drawer items are picked, or starts other activities. The chosen
 * table and order id are read from static fields on Vaccant_Fragment. Leaving the table by the
 * header logo, the change-table button or the drawer's change item goes through one check. An
 * order id starting with TEMP is looked up in the local SQLite table tbl_tableorder. If no row
 * exists, the server is asked to delete the temporary table before Home opens; otherwise Home
 * opens at once.
 */
package norlania.explore.counter.counter_exp;

import Fragments.MenuBillDetails;
import Fragments.MenuCartFragment;
import Fragments.MenuFragment;
import Fragments.OrderHistory_new;
import Fragments.Vaccant_Fragment;

import Support_Class.Check_Network;
import Support_Class.SqliteClass;
import Support_Class.VolleySingleton;

import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Switch;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the navigation listener in onCreate, so drawer clicks arrive at
 * onNavigationItemSelected.
 */
public class MenuManagement extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    ImageView restaurant_logo;
    Check_Network check_network = new Check_Network();
    /**
     * delete_table appends a query string that begins with '?' to url, so url is used as a bare
     * endpoint.
     */
    String url = SplashScreen.app_login,url1=SplashScreen.main_link;
    FrameLayout frame_container;
    FragmentManager mFragmentManager;
    FragmentTransaction mFragmentTransaction;
    int handle_succes1;
    TextView tableid;
    SqliteClass sqliteClass;
    private ImageLoader mImageLoader;
    /**
     * Public and static, so it can be reached by class name; it holds the switch of the most
     * recently created instance.
     */
    public static Switch btn_combo;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_menu_management);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        sqliteClass=new SqliteClass(this);
        tableid=(TextView)findViewById(R.id.tableid);
        btn_combo=(Switch)findViewById(R.id.btn_combo);
        // Hidden at start; only the menu drawer item makes it visible, and every other drawer item
        // hides it again.
        btn_combo.setVisibility(View.GONE);
        final String tb=Vaccant_Fragment.tablenum;
        // Joined tables are shown with plus signs: "2,5" becomes "2+5", and replace swaps every
        // comma, not just the first.
        if(tb.contains(",")){
            String tb1=tb.replace(",","+");
           tableid.setText(tb1);
        }
        else{
            tableid.setText(tb);
        }

        frame_container=(FrameLayout)findViewById(R.id.frame_container);
        mFragmentManager = getSupportFragmentManager();
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // The logo sits in the drawer's first header view, so its click handler and image load are
        // tied to that header.
        View side_nav = navigationView.getHeaderView(0);
        restaurant_logo = (ImageView) side_nav.findViewById(R.id.restaurant_logo);
        restaurant_logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taking at most four characters keeps substring in range for short ids: "T1"
                // yields "T1", which does not match, while "TEMP12" yields "TEMP".
                if(Vaccant_Fragment.tempid.substring(0, Math.min(Vaccant_Fragment.tempid.length(), 4)).equals("TEMP")) {
                    checkdb(Vaccant_Fragment.tempid);
                }else{
                    moveback();
                }
            }
        });
        // Applies the same TEMP rule as the logo click, with no network check.
        findViewById(R.id.change_table_inside).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(Vaccant_Fragment.tempid.substring(0, Math.min(Vaccant_Fragment.tempid.length(), 4)).equals("TEMP")) {
                    checkdb(Vaccant_Fragment.tempid);
                }else{
                    moveback();
                }
            }
        });

        // The app logo stands in while loading, on failure and for an empty uri; loaded images
        // fade in over 1000 ms and are cached in memory and on disc.
        DisplayImageOptions mDisplayImageOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.expodine_logo)
                .showImageOnFail(R.drawable.expodine_logo)
                .showImageOnLoading(R.drawable.expodine_logo)
                .displayer(new FadeInBitmapDisplayer(1000)).cacheInMemory(true)
                .cacheOnDisc(true).build();
        // Each cache is 100 * 1024 * 1024 = 104857600 bytes, with five loader threads.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this).defaultDisplayImageOptions(mDisplayImageOptions)
                .memoryCacheSize(100 * 1024 * 1024).discCacheSize(100 * 1024 * 1024).threadPoolSize(5).build();
        mImageLoader = ImageLoader.getInstance();

        // The loader is a shared singleton, so init must run before displayImage below.
        mImageLoader.init(config);

        PauseOnScrollListener listener = new PauseOnScrollListener(mImageLoader, true, true);

        // Passing null options makes the loader use the defaults set in the configuration above;
        // every listener callback is empty, so progress and failure are not acted on.
        mImageLoader.displayImage(SplashScreen.company_logo, restaurant_logo, null, new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view,
                                        FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }
        }, new ImageLoadingProgressListener() {

            @Override
            public void onProgressUpdate(String imageUri, View view, int current, int total) {

            }
        });
        // The menu fragment is committed first, so the container still has content if the
        // order-history branch below is skipped or fails.
        Fragment fragment = new MenuFragment();
        mFragmentTransaction = mFragmentManager.beginTransaction();
        mFragmentTransaction.replace(R.id.frame_container, fragment)
                .commit();
        setTitle(Home.floor_name_default);
        if (getIntent() != null && getIntent().getExtras() != null) {
            try {
                // If the "kot" extra is missing, equals throws inside the try and the exception is
                // swallowed, leaving the menu fragment shown.
                String order_his = getIntent().getExtras().getString("kot");
                if (order_his.equals("Y")) {
                    // With no network the order-history fragment is not opened, and the menu stays
                    // after the toast.
                    if (check_network.isNetworkAvailable(MenuManagement.this)) {
                        btn_combo.setVisibility(View.GONE);
                        fragment = new OrderHistory_new();
                        mFragmentTransaction = mFragmentManager.beginTransaction();
                        mFragmentTransaction.replace(R.id.frame_container, fragment)
                                .commit();
                        setTitle(R.string.order_his);
                    } else {
                        Toast.makeText(MenuManagement.this, R.string.no_network, Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * Back only closes an open drawer; super is not called, so a closed drawer leaves the activity
     * on screen.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        }
    }


    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        String title = "";
        Fragment fragment = null;


        if (id == R.id.menu) {
            btn_combo.setVisibility(View.VISIBLE);
            title = item.getTitle().toString().trim();
            fragment = new MenuFragment();
        }
        else if(id == R.id.registration){
            btn_combo.setVisibility(View.GONE);
            // Registration is opened with an empty "from" and the literal text "null" as
            // bill_number.
            Intent intent=new Intent(MenuManagement.this,Registration_new_outside.class);
            intent.putExtra("from","");
            intent.putExtra("bill_number","null");
            startActivity(intent);
        }
        else if (id == R.id.order_his) {
            if (check_network.isNetworkAvailable(MenuManagement.this)) {
                btn_combo.setVisibility(View.GONE);
                fragment = new OrderHistory_new();
                title = item.getTitle().toString().trim();
            } else {
                Toast.makeText(MenuManagement.this, R.string.no_network, Toast.LENGTH_SHORT).show();
            }
        }

        else if(id == R.id.payment_screen){
            btn_combo.setVisibility(View.GONE);
            // Settlement opens only when the login's default payment value is "D" or "CS"; any
            // other value shows a no-permission toast.
            if (Login.default_selected_payment.equals("D")||Login.default_selected_payment.equals("CS")) {
                Intent intent = new Intent(MenuManagement.this, Settelment.class);
                startActivity(intent);
                // Finishing here means back from settlement does not return to this screen.
                finish();
            }
            else{
                Toast.makeText(MenuManagement.this, R.string.no_permission, Toast.LENGTH_SHORT).show();
            }
        }
        else if(id == R.id.cart){
            btn_combo.setVisibility(View.GONE);
            fragment= new MenuCartFragment();
            title = item.getTitle().toString().trim();
        }
        else if(id == R.id.billitems){
            btn_combo.setVisibility(View.GONE);
            if (check_network.isNetworkAvailable(MenuManagement.this)) {
                fragment=new MenuBillDetails();
                title = item.getTitle().toString().trim();
            } else {
                Toast.makeText(MenuManagement.this, R.string.no_network, Toast.LENGTH_SHORT).show();
            }
        }
        else if (id == R.id.change) {
            btn_combo.setVisibility(View.GONE);
            if (check_network.isNetworkAvailable(MenuManagement.this)) {
                // The change-table path needs network, because a TEMP order without local rows
                // leads to a server delete.
                if(Vaccant_Fragment.tempid.substring(0, Math.min(Vaccant_Fragment.tempid.length(), 4)).equals("TEMP")){
                    checkdb(Vaccant_Fragment.tempid);
                }

               else{
                    moveback();
                }

            } else {
                Toast.makeText(MenuManagement.this, R.string.no_network, Toast.LENGTH_SHORT).show();
            }

        }


        // The title is set only together with a fragment swap, so the registration, payment and
        // change items keep the current title.
        if (fragment != null) {
            mFragmentTransaction = mFragmentManager.beginTransaction();
            mFragmentTransaction.replace(R.id.frame_container, fragment)
                    .commit();
            setTitle(title);
        }
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        // Returning true marks the item as selected; the drawer is closed for every item,
        // including ones that showed a toast.
        return true;
    }
    /**
     * Decides how to leave a TEMP order: one or more local rows with this order number go straight
     * to Home; zero rows trigger delete_table, which returns Home only when the server confirms.
     */
    private void checkdb(String order_num){
        try{
            sqliteClass.open();
            // sqlEscapeString wraps the value in single quotes and doubles any quote inside it, so
            // the order number is compared as one string literal.
            String query = "select * from tbl_tableorder where ter_orderno="+DatabaseUtils.sqlEscapeString(order_num);
            Cursor c = sqliteClass.getterClass(query);
            int check_count;
            // The count is read and the cursor closed before branching, so the cursor is released
            // even if getCount throws.
            try {
                check_count=c.getCount();
            } finally {
                c.close();
            }
            if(check_count>0){
                moveback();

            }
            else{
                delete_table();

            }
        }catch(Exception e){}
        finally {
            // The database is closed whether the lookup succeeded or threw; an exception in the
            // lookup is swallowed above and leaves the user on this screen with no message.
            try {
                sqliteClass.close();
            } catch (Exception e) {}
        }
    }
    /**
     * Uses Vaccant_Fragment.tempid for the order number rather than a parameter. Only a "success"
     * value of 11 leads to Home; any other value shows a report toast and stays here.
     */
    private void delete_table(){
        final String url2=url.concat("?check_value=delete_tabel&ordernum="+Vaccant_Fragment.tempid);
        JsonObjectRequest request_delete_tabel=new JsonObjectRequest(Request.Method.GET, url2,null,new Response.Listener<JSONObject>()
        {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    // Converting the int to text and back yields the same number, so the switch
                    // sees the server's "success" value unchanged.
                    String sucess =jsonObject.getInt("success") + "";
                    int intValue = Integer.parseInt(sucess);
                    switch (intValue) {
                        case 11:
                            moveback();


                            break;

                        default:

                            Toast.makeText(MenuManagement.this, R.string.report_application, Toast.LENGTH_SHORT).show();
                            break;
                    }

                }
                catch (JSONException e )
                {
                }
                catch (Exception r){
                // A missing "success" key raises JSONException and is ignored with no toast; other
                // exceptions show a network-problem toast.
                Toast.makeText(MenuManagement.this,R.string.prblm_in_network,Toast.LENGTH_SHORT).show();}
            }
        },new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A failed request, such as a server error or no reply, shows a toast and the user
                // stays on this screen.
                Toast.makeText(MenuManagement.this,R.string.checkphp,Toast.LENGTH_SHORT).show();
            }



        });
        // Caching is turned off so each delete request reaches the server instead of being
        // answered from Volley's cache.
        request_delete_tabel.setShouldCache (false);
        VolleySingleton.getInstance(this).getRequestQueue().add(request_delete_tabel);

    }

    /**
     * Home is started and this activity finished, so back from Home does not reopen this table's
     * screen.
     */
    private void moveback(){
            Intent intent=new Intent(MenuManagement.this,Home.class);
            startActivity(intent);
            finish();
    }

}
