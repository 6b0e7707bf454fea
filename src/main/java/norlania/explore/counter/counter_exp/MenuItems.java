package norlania.explore.counter.counter_exp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import Fragments.CartPage;
import Fragments.HoldFragment;
import Fragments.MainMenuItems;

/**
 * Take-away ordering host. The fragments replace each other in containerView. The extra "from"
 * is 1 from the SelectionScreen tile (categories first) and 2 from the cart icon of
 * AllItemSearch (cart first). Back returns to SelectionScreen. The hold button of the categories'
 * action view lists the held orders, as in Counter_Sales.
 */
public class MenuItems extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_items);
        if (savedInstanceState == null) {
            Fragment fragment = getIntent().getIntExtra("from", 1) == 2 ? new CartPage() : new MainMenuItems();
            getSupportFragmentManager().beginTransaction().replace(R.id.containerView, fragment).commit();
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // MainMenuItems inflates the action view; the cart and item pages have none.
        MenuItem item = menu.findItem(R.id.cartpage);
        if (item != null) {
            View hold = item.getActionView().findViewById(R.id.hold);
            hold.setVisibility(View.VISIBLE);
            hold.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getSupportFragmentManager().beginTransaction().replace(R.id.containerView, new HoldFragment()).commit();
                }
            });
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(MenuItems.this, SelectionScreen.class));
        finish();
    }
}
