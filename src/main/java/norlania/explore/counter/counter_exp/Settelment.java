package norlania.explore.counter.counter_exp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import Fragments.BillSettelment;
import Fragments.OrderDetails;
import Fragments.TableOrders;

/**
 * Payment screen: page 0 lists the open bills (TableOrders), page 1 shows the chosen bill
 * (OrderDetails) and page 2 settles it (BillSettelment). The pages hand the bill over through
 * the static fields of TableOrders. Back returns to SelectionScreen.
 */
public class Settelment extends AppCompatActivity {
    public static ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settelment);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                if (position == 1) return new OrderDetails();
                if (position == 2) return new BillSettelment();
                return new TableOrders();
            }

            @Override
            public int getCount() {
                return 3;
            }
        });
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(Settelment.this, SelectionScreen.class));
        finish();
    }
}
