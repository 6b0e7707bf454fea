/*
 * Shows one floor's tables split by status in a tabbed pager. newInstance stores the floor id and
 * name as arguments, and onCreate reads them back. The adapter then passes both values to each of
 * the three page fragments it builds. The tab strip takes its titles from getPageTitle through
 * setupWithViewPager.
 */
package Fragments;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import norlania.explore.counter.counter_exp.R;

/**
 * Table status of one floor in three pages: 0 vacant, 1 occupied, 2 billed. The pages load
 * in setUserVisibleHint, so they live in a FragmentPagerAdapter on the child fragment manager.
 */
public class ThreeSlide extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Static, so other classes can reach it without a reference to this fragment. Each
     * onCreateView overwrites it, so it points at the pager of the most recently created view.
     */
    public static ViewPager viewPager;
    private String floor_id, floor_name;

    public ThreeSlide() {
    }

    /**
     * param1 becomes floor_id and param2 becomes floor_name in onCreate. Unlike constructor
     * fields, arguments survive when the framework re-creates the fragment.
     */
    public static ThreeSlide newInstance(String param1, String param2) {
        ThreeSlide fragment = new ThreeSlide();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, both fields stay null and null is passed to every page.
        if (getArguments() != null) {
            floor_id = getArguments().getString(ARG_PARAM1);
            floor_name = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_three_slide, container, false);
        viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                if (position == 1) return OccupiedFragment.newInstance(floor_id, floor_name);
                if (position == 2) return BilledFragment.newInstance(floor_id, floor_name);
                // Position 0 lands here, as would any position other than 1 and 2.
                return Vaccant_Fragment.newInstance(floor_id, floor_name);
            }

            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(position == 0 ? R.string.vacant : position == 1 ? R.string.occupied : R.string.billed);
            }
        });
        ((TabLayout) rootView.findViewById(R.id.tabs)).setupWithViewPager(viewPager);
        return rootView;
    }
}
