/*
 * Shows kitchen order views for the branch, choosing which ones from permission flags sent by the
 * server. onCreate binds the views and starts a Volley GET. When the reply carries success 1 and
 * the two "Y"/"N" flags, setNavigationDrawer loads the header logo, adds drawer items for the
 * permitted views and calls displayview to show the first fragment. Later drawer taps pick a
 * fragment by item title. The destroyed flag and onDestroy stop a late reply or the static text
 * views from touching a finished instance.
 */
package norlania.explore.counter.counter_exp;

import Fragments.All_KOD;
import Fragments.Dine_KOD_new;
import Fragments.Empty;
import Fragments.TakeAway_Kod_new;

import Support_Class.Check_Network;
import Support_Class.VolleySingleton;

import android.content.Intent;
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
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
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

public class KODScreen extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener{
    NavigationView navigationView;
    Toolbar toolbar;
    DrawerLayout drawer;
    FragmentManager mFragmentManager;
    FragmentTransaction mFragmentTransaction;
    Menu menu;
    /**
     * These are static, so they refer to the views of the KODScreen created most recently, until
     * that screen is destroyed.
     */
    public static TextView txt_order_count, txt_head;
    /**
     * Set in onDestroy and checked first in onResponse, so a reply that arrives after destruction
     * does not build a drawer or show fragments.
     */
    private boolean destroyed;
    FrameLayout frame_container;
    private ImageLoader mImageLoader;
    ImageView restaurant_logo;
    Check_Network check_network =  new Check_Network();
    /**
     * Copied from the reply's "dine_nav" and "takeaway_nav" values, where "Y" grants the view.
     */
    String dine_nav,takeaway_nav;
    /**
     * Read from SplashScreen.main_link when the instance is constructed, so a later change to that
     * static does not reach this screen.
     */
    String counter_url = SplashScreen.main_link;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_kodscreen);
         toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        txt_order_count = (TextView) findViewById(R.id.txt_order_count);
        txt_head = (TextView) findViewById(R.id.txt_head);
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);

       navigationView = (NavigationView) findViewById(R.id.nav_view);
        frame_container = (FrameLayout) findViewById(R.id.frame_container);

        // Kept in a field because displayview and onNavigationItemSelected run later, after the
        // reply or a user tap.
        mFragmentManager = getSupportFragmentManager();

        // Drawer setup waits for the server; until the reply arrives the drawer has no items, no
        // item listener and no toggle.
        setinitialsetup();
    }

    private void setinitialsetup() {
        // For branchid 5 the request goes to main_link followed by
        // "?check_value=kodview&branchid=5".
        String url =counter_url.concat("?check_value=kodview&branchid="+SplashScreen.branchid);
            JsonObjectRequest getting_data = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {
                    if (destroyed) {
                        return;
                    }
                    try {
                        // Only a success value of 1 builds the drawer; any other value shows the
                        // no-permission message and leaves the drawer empty. A missing key throws
                        // JSONException and shows the parsing message.
                        int status = response.getInt("success");

                        if (status == 1) {
                            dine_nav = response.getString("dine_nav");
                             takeaway_nav = response.getString("takeaway_nav");

                            setNavigationDrawer(dine_nav,takeaway_nav);
                        }else{
                            Toast.makeText(KODScreen.this, R.string.no_permission, Toast.LENGTH_SHORT).show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(KODScreen.this, R.string.err_in_parsing_data, Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(KODScreen.this, R.string.prblm_in_network, Toast.LENGTH_SHORT).show();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // On a network or server error nothing is shown in the frame and the drawer
                    // stays empty.
                    Toast.makeText(KODScreen.this, R.string.checkphp, Toast.LENGTH_SHORT).show();
                }
            });
            // Caching is off, so each launch asks the server for fresh permission flags.
            getting_data.setShouldCache(false);
            VolleySingleton.getInstance(KODScreen.this).getRequestQueue().add(getting_data);

    }

    private void setNavigationDrawer(String dine_nav, String takeaway_nav) {
        navigationView.setNavigationItemSelectedListener(this);
        View hView =  navigationView.getHeaderView(0);
        restaurant_logo = (ImageView) hView.findViewById(R.id.restaurant_logo);
        restaurant_logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent =  new Intent(KODScreen.this, SelectionScreen.class);
                startActivity(intent);
                finish();
            }
        });

        // The listener callbacks below are empty, so the logo drawable is shown while loading, on
        // failure and for an empty URL.
        DisplayImageOptions mDisplayImageOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.expodine_logo)
                .showImageOnFail(R.drawable.expodine_logo)
                .showImageOnLoading(R.drawable.expodine_logo)
                .displayer(new FadeInBitmapDisplayer(1000))
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .build();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                this).defaultDisplayImageOptions(mDisplayImageOptions)
                .memoryCacheSize(100 * 1024 * 1024) // 100 Mb
                .discCacheSize(100 * 1024 * 1024)
                .threadPoolSize(5)
                .build();

        mImageLoader = ImageLoader.getInstance();
        mImageLoader.init(config);
        PauseOnScrollListener listener = new PauseOnScrollListener(mImageLoader, true, true);
        String url = SplashScreen.company_logo;
        mImageLoader.displayImage(url, restaurant_logo, null, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            }

            @Override
            public void onLoadingComplete(String imageUri, View view,
                                          Bitmap loadedImage) {
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }
        }, new ImageLoadingProgressListener() {

            @Override
            public void onProgressUpdate(String imageUri, View view, int current,
                                         int total) {

            }
        });





            menu = navigationView.getMenu();
            // one_nav becomes "Y" only when both views are allowed, which makes displayview open
            // the combined view.
            String one_nav = "N";
            // Both "Y" gives three items with ids 0, 1 and 2; only one "Y" paired with "N" gives a
            // single item with id 0. Any other pair, such as both "N", adds no item at all.
            if(dine_nav.equals("Y")&&takeaway_nav.equals("Y")) {
                one_nav = "Y";
                menu.add(0,0,0,"All");
                menu.setGroupCheckable(0, true, true);
                menu.add(1,1,1,"Dine");
                menu.setGroupCheckable(1, true, true);
                menu.add(2,2,2,"Take Away");
                menu.setGroupCheckable(2, true, true);

            }else  if(dine_nav.equals("Y")&&takeaway_nav.equals("N")) {
                menu.add(0,0,0,"Dine");
                menu.setGroupCheckable(0, true, true);

            }else if(dine_nav.equals("N")&&takeaway_nav.equals("Y")) {
                menu.add(0,0,0,"Take Away");
                menu.setGroupCheckable(0, true, true);

            }

        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();
            displayview(dine_nav,takeaway_nav,one_nav);


    }

    /**
     * The order of checks matters: one_nav is tested first, because when both flags are "Y" the
     * dine test would otherwise match and show Dine instead of All. If neither flag is "Y", the
     * Empty fragment is shown with the title "Expodine".
     */
    private void displayview(String dine_nav, String takeaway_nav, String one_nav) {
        Fragment fragment = null;
        if (one_nav.equals("Y")) {
            fragment = new All_KOD();
            mFragmentTransaction = mFragmentManager.beginTransaction();
            // This runs from the network reply, which can arrive after the activity state is
            // saved; commit() would throw IllegalStateException there, while
            // commitAllowingStateLoss does not.
            mFragmentTransaction.replace(R.id.frame_container, fragment).commitAllowingStateLoss();
            setTitle("All");
        }else  if (dine_nav.equals("Y")) {
            fragment = new Dine_KOD_new();
            mFragmentTransaction = mFragmentManager.beginTransaction();
            mFragmentTransaction.replace(R.id.frame_container, fragment).commitAllowingStateLoss();
            setTitle("Dine");
        }else if(takeaway_nav.equals("Y")) {

            fragment = new TakeAway_Kod_new();
            mFragmentTransaction = mFragmentManager.beginTransaction();
            mFragmentTransaction.replace(R.id.frame_container, fragment).commitAllowingStateLoss();
            setTitle("Take Away");
        }else{

            fragment = new Empty();
            mFragmentTransaction = mFragmentManager.beginTransaction();
            mFragmentTransaction.replace(R.id.frame_container, fragment).commitAllowingStateLoss();
            setTitle("Expodine");
        }
    }

    @Override
    protected void onDestroy() {
        destroyed = true;
        // Another KODScreen may have replaced the static views since, so each one is cleared only
        // while its context is still this instance.
        if (txt_order_count != null && txt_order_count.getContext() == this) {
            txt_order_count = null;
        }
        if (txt_head != null && txt_head.getContext() == this) {
            txt_head = null;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);

        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();

        Fragment fragment = null;
        // Item ids repeat across layouts, since id 0 can be All, Dine or Take Away depending on
        // the flags, so the choice is made by title; these strings must match the titles added in
        // setNavigationDrawer exactly.
        String check_nav_name = (item.getTitle().toString().trim());

        if (check_nav_name.equals("Dine")) {
            fragment = new Dine_KOD_new();
            setTitle("Dine");
        } else if(check_nav_name.equals("Take Away")) {

            fragment = new TakeAway_Kod_new();
            setTitle("Take Away");
        }
        else if(check_nav_name.equals("All")) {
            fragment = new All_KOD();
            setTitle("All");
        }

        mFragmentTransaction = mFragmentManager.beginTransaction();
        // Plain commit is used here because a drawer tap happens while the activity is visible and
        // its state is not yet saved.
        mFragmentTransaction.replace(R.id.frame_container, fragment).commit();
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }
}
