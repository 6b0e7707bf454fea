/*
 * Shows the floors of the current branch and lets the user switch between them from a navigation
 * drawer. onCreate reads the floor rows from the local SQLite table into two parallel arrays,
 * optionally limited to the login's initial floor, and fills the drawer with one item per floor.
 * It then shows a ThreeSlide fragment for the floor at the static selected_floor_postion.
 * onNavigationItemSelected stores the chosen index in the static field and in
 * Login.default_floor_id, and displayView replaces the fragment. The header logo and the back key
 * both leave for SelectionScreen.
 */
package norlania.explore.counter.counter_exp;

import Fragments.ThreeSlide;

import Support_Class.SqliteClass;

import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

public class Home extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    Menu menu;
    Toolbar toolbar;
    DrawerLayout mDrawerLayout;
    NavigationView mNavigationView;
    FragmentManager mFragmentManager;
    FragmentTransaction mFragmentTransaction;
    SqliteClass sqliteClass;
    /**
     * floor_id and floor_name are parallel arrays filled from the same cursor row, so index i of
     * both describes one floor; their length is also the number of drawer items.
     */
    private String[] floor_id;
    private String[] floor_name;
    Bundle bundle;
    TextView floorname_selected_txtview;
    public static LinearLayout refresh_flr;
    /**
     * This is static, so the chosen floor outlives this activity and is reused when Home is
     * created again; Login sets it back to 0 for each staff member. It indexes floor_id and
     * floor_name, and it equals the menu item id of that floor.
     */
    static int selected_floor_postion =0;
     /**
      * Set to the selected floor's name in onCreate and on each selection; being static, it keeps
      * the last value after this activity is gone.
      */
     static  String  floor_name_default = "";
    private ImageLoader mImageLoader;
    ImageView restaurant_logo;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_home);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mNavigationView = (NavigationView) findViewById(R.id.nav_view);
        floorname_selected_txtview = (TextView) findViewById(R.id.floorname_selected);
        refresh_flr = (LinearLayout) findViewById(R.id.refresh_flr);
        sqliteClass = new SqliteClass(this);

        try {
            sqliteClass.open();
             // sqlEscapeString wraps the branch id in single quotes and escapes inner quotes, so
             // it is compared as a string literal.
             String query ="select * from tbl_floormaster where fr_branchid=" + DatabaseUtils.sqlEscapeString(String.valueOf(SplashScreen.branchid));

            // The value "N" means no initial floor is fixed; any other value adds a second
            // condition, so at most the rows for that one floor id are loaded and the drawer lists
            // only that floor.
            if(!Login.initial_default_floor_id.equals("N")){
                query =   query.concat(" and fr_floorid=" + DatabaseUtils.sqlEscapeString(Login.initial_default_floor_id));
            }
            Cursor cursor = sqliteClass.getterClass(query);
            try {
            // Each row is read before moveToNext, so this needs the cursor to be on its first row
            // when returned; for example, 3 rows give arrays of length 3 indexed 0 to 2.
            int len = cursor.getCount();
            floor_name = new String[len];
            floor_id = new String[len];
            for (int a = 0; a < len; a++) {
                floor_name[a] =  cursor.getString(cursor.getColumnIndex("fr_floorname"));
                floor_id[a] =  cursor.getString(cursor.getColumnIndex("fr_floorid"));
                cursor.moveToNext();
            }
            } finally {
                // The finally block closes the cursor and the database even when a column lookup
                // throws, in which case the arrays stay partly filled.
                cursor.close();
                sqliteClass.close();
            }
            mFragmentManager = getSupportFragmentManager();
            mFragmentTransaction = mFragmentManager.beginTransaction();
            ThreeSlide threeSlide = new ThreeSlide();
            // With no matching rows the arrays are empty and this index throws. The catch at the
            // end then stops onCreate with a message, so the drawer, menu and logo are not set up.
            floor_name_default =floor_name[selected_floor_postion];
            // This first fragment pairs Login.default_floor_id with the selected floor's name;
            // initial_setup below commits a second replace that uses floor_id at the same index.
            mFragmentTransaction.replace(R.id.containerView1,
                    threeSlide.newInstance(Login.default_floor_id,floor_name[selected_floor_postion])).commit();

            mNavigationView.setNavigationItemSelectedListener(this);
            View hView =  mNavigationView.getHeaderView(0);
            restaurant_logo = (ImageView) hView.findViewById(R.id.restaurant_logo);
            restaurant_logo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                   Intent intent =  new Intent(Home.this, SelectionScreen.class);
                    startActivity(intent);
                    finish();
                }
            });
            // The listener callbacks below are empty, so these placeholders are the only fallback:
            // the logo drawable is shown while loading, on failure and for an empty URL.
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
            mImageLoader.displayImage(url,  restaurant_logo, null, new ImageLoadingListener() {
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


            menu = mNavigationView.getMenu();
            // Each floor's group id, item id and order all equal its index p, so an item's id and
            // its menu position both match the array index; onNavigationItemSelected and
            // displayView depend on this.
            for(int p =0; p < floor_name.length;p++){
                menu.add(p,p,p,floor_name[p]);
                menu.setGroupCheckable(p, true, true);
            }
            // This tests the bundle field, not savedInstanceState, and this class never assigns
            // it, so initial_setup runs on every creation.
            if (bundle == null) {

                // on first time display view for first nav item

                initial_setup();
            }
            ActionBarDrawerToggle mDrawerToggle = new ActionBarDrawerToggle(this,
                    mDrawerLayout,
                    toolbar,
                    R.string.navigation_drawer_open,
                    R.string.navigation_drawer_close);
            // Registering the toggle as drawer listener and then calling syncState makes the
            // toolbar icon match the drawer's current open or closed state.
            mDrawerLayout.setDrawerListener(mDrawerToggle);

            mDrawerToggle.syncState();

        } catch (Exception e) {
            // A non-null, empty floor_id means the query matched no floor; any other failure shows
            // the general error text.
            Toast.makeText(this, floor_id != null && floor_id.length == 0 ? getString(R.string.no_floor) : getString(R.string.err_in_volley), Toast.LENGTH_LONG).show();
        }
    }   private void initial_setup() {
        displayView(selected_floor_postion);
        menu.getItem(selected_floor_postion).setChecked(true);
        Login.default_floor_id = floor_id[selected_floor_postion];
        floorname_selected_txtview.setText(floor_name[selected_floor_postion]);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer; otherwise it opens SelectionScreen and finishes this
        // activity instead of returning to the previous one.
        if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawer(GravityCompat.START);

        } else {
            Intent intent =  new Intent(Home.this, SelectionScreen.class);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        // The item id equals the floor index, and storing it in the static field makes a later
        // Home reopen this floor.
        selected_floor_postion =item.getItemId();
        Login.default_floor_id = floor_id[selected_floor_postion];
        floorname_selected_txtview.setText(floor_name[selected_floor_postion]);
        floor_name_default = floor_name[selected_floor_postion];
        mDrawerLayout.closeDrawer(GravityCompat.START);
        displayView(selected_floor_postion);
        return true;
    }

    private void displayView(int selected_floor_postion) {
        if(floor_id.length != 1000) {
                menu.getItem(selected_floor_postion).setChecked(true);
                mDrawerLayout.closeDrawers();
                // A new transaction is started for each change because a FragmentTransaction can
                // be committed only once.
                mFragmentTransaction = mFragmentManager.beginTransaction();
                ThreeSlide threeSlide = new ThreeSlide();
                setTitle(floor_name[selected_floor_postion]);
                mFragmentTransaction.replace(R.id.containerView1,
                        threeSlide.newInstance(floor_id[selected_floor_postion],floor_name[selected_floor_postion])).commit();
            } else {
                Toast.makeText(this,R.string.no_floor,Toast.LENGTH_LONG).show();
            }
    }
}
