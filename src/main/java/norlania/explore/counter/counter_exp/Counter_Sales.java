/*
 * Hosts the counter sales screen, where a navigation drawer swaps the content frame between the
 * menu and hold-items fragments or starts the bill history and payment screens. onCreate fixes the
 * orientation by screen size, wires the drawer toggle and shows the menu fragment first. It also
 * configures the Universal Image Loader to show the company logo in the drawer header. The options
 * menu shows a badge with the number of held orders, counted from the local tbl_counter_order
 * table, plus shortcuts to the hold list and item search.
 */
package norlania.explore.counter.counter_exp;

import Fragments.Counter_Hold_Items;
import Fragments.Counter_Screen_Main_Menu_New;

import Support_Class.Check_Network;
import Support_Class.SqliteClass;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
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
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

public class Counter_Sales extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener{

    DrawerLayout drawer;
    ActionBarDrawerToggle toggle;
    NavigationView navigationView;
    Toolbar toolbar;
    FragmentManager mFragmentManager;
    FragmentTransaction mFragmentTransaction;
    Fragment fragment = null;
    ImageView restaurant_logo;

    private ImageLoader mImageLoader;
    Check_Network check_network = new Check_Network();
    TextView hold_badge;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Normal-size screens are locked to portrait; every other size class, small or large, is
        // locked to landscape.
        if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)== Configuration.SCREENLAYOUT_SIZE_NORMAL) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_counter_sales);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // The toggle listens for drawer movement so its toolbar icon follows the drawer.
        drawer.setDrawerListener(toggle);
        // Matches the toggle icon to the drawer's current open or closed state.
        toggle.syncState();

        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        mFragmentManager = getSupportFragmentManager();
        mFragmentTransaction = mFragmentManager.beginTransaction();
        fragment = new Counter_Screen_Main_Menu_New();
        // The menu fragment is shown first, under the counters title.
        mFragmentTransaction.replace(R.id.counter_sales_frame,fragment).commit();
        setTitle(R.string.menu_counters);

        restaurant_logo = (ImageView)navigationView.getHeaderView(0).findViewById(R.id.restaurant_logo);
        // Tapping the logo in the drawer header leaves for SelectionScreen and finishes this
        // screen.
        restaurant_logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Counter_Sales.this, SelectionScreen.class);
                startActivity(intent);
                finish();
            }
        });

        // The same logo drawable is used for an empty address, a failed load and while loading, so
        // the header shows the logo in every case.
        DisplayImageOptions mDisplayImageOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.expodine_logo)
                .showImageOnFail(R.drawable.expodine_logo)
                .showImageOnLoading(R.drawable.expodine_logo)
                .displayer(new FadeInBitmapDisplayer(1000))
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .build();

        // 100 * 1024 * 1024 = 104,857,600 bytes, used as the limit for both the memory and the
        // disc cache.
        final int cacheSize = 100 * 1024 * 1024;

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(mDisplayImageOptions)
                .memoryCacheSize(cacheSize)
                .discCacheSize(cacheSize)
                .threadPoolSize(5)
                .build();
        // ImageLoader.getInstance returns the library's shared instance, which this configuration
        // sets up.
        mImageLoader = ImageLoader.getInstance();
        mImageLoader.init(config);
        PauseOnScrollListener listener = new PauseOnScrollListener(mImageLoader, true, true);
        //<editor-fold desc="Company logo">
        mImageLoader.displayImage(SplashScreen.company_logo, restaurant_logo, null, new ImageLoadingListener() {
            // The loading and progress callbacks do nothing; the display options above decide what
            // shows during loading and on failure.
            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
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
        //</editor-fold>
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer; only with the drawer closed does it leave for
        // SelectionScreen.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else{
            Intent intent = new Intent(Counter_Sales.this, SelectionScreen.class);
            startActivity(intent);
            finish();
        }

    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        // Stays empty for any item id other than the four handled below.
        String activity_title = "";
        Fragment fragment = null;
        if (id == R.id.menu) {
            fragment = new Counter_Screen_Main_Menu_New();
            activity_title = item.getTitle().toString().trim();
        } else if (id == R.id.hold) {
            fragment = new Counter_Hold_Items();
            activity_title = item.getTitle().toString().trim();
        } else if(id == R.id.bill_history){
            // Bill history and settle bill start their own screens; fragment stays null, so the
            // frame and title are left unchanged.
            Intent ite = new Intent(Counter_Sales.this, Counter_bill_history.class);
            startActivity(ite);
            activity_title = item.getTitle().toString().trim();
        } else if(id==R.id.settle_bill){
            Intent pay = new Intent(Counter_Sales.this, Counter_payment_pend.class);
            startActivity(pay);
            activity_title = item.getTitle().toString().trim();
        }

        // Only the menu and hold items replace the frame and set the title from the item's trimmed
        // text.
        if(fragment!=null){
            mFragmentManager = getSupportFragmentManager();
            mFragmentTransaction = mFragmentManager.beginTransaction();
            mFragmentTransaction.replace(R.id.counter_sales_frame,fragment).commit();
            setTitle(activity_title);
        }

        // The drawer closes for every item, and returning true marks the item as selected.
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_category_menu, menu);
        // The cartpage item uses a custom action view: its cart icon is hidden, while search and
        // hold are shown.
        final MenuItem item = menu.findItem(R.id.cartpage);
        View actionView = (View) item.getActionView();
        hold_badge = (TextView) actionView.findViewById(R.id.hold_badge);
        actionView.findViewById(R.id.cart).setVisibility(View.GONE);
        actionView.findViewById(R.id.search).setVisibility(View.VISIBLE);
        actionView.findViewById(R.id.hold).setVisibility(View.VISIBLE);
        // Must run after hold_badge is found above, since getHoldCount writes into it.
        getHoldCount();

        actionView.findViewById(R.id.hold).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The hold icon swaps in the hold fragment without changing the title.
                Fragment fragment = new Counter_Hold_Items();
                mFragmentManager = getSupportFragmentManager();
                mFragmentTransaction = mFragmentManager.beginTransaction();
                mFragmentTransaction.replace(R.id.counter_sales_frame,fragment).commit();
            }
        });

        actionView.findViewById(R.id.search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Counter_Sales.this,Counter_All_Item_Search.class);
                startActivity(intent);
            }
        });

        return true;
    }

    //<editor-fold desc="Get Hold Items Count">
    private void getHoldCount(){
        try{
            SqliteClass local_db = new SqliteClass(Counter_Sales.this);
            // Grouping by order number makes the row count equal the number of held orders; 5 held
            // rows across 2 orders give a badge of 2.
            String hold_count = "SELECT * FROM tbl_counter_order where ter_status = 'Hold'  group by ter_orderno";
            local_db.open();
            Cursor cursor = null;
            try {
                cursor = local_db.getterClass(hold_count);
                String cartcount = "0";
                if(cursor.getCount()>0){
                    cartcount = String.valueOf(cursor.getCount());
                    hold_badge.setText(cartcount);
                } else {
                    hold_badge.setText("0");
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                local_db.close();
            }
        } catch (Exception e){

        }
    }
    //</editor-fold>
}
