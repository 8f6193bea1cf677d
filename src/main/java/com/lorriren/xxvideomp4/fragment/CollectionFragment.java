/*
 * Builds the Collection tab: a ViewPager joined to a tab indicator through IndicatorViewPager. A
 * coloured slide bar marks the current tab, and the tab text colours change on selection.
 * TabPagerAdapter takes its page count and labels from tabTitles and makes a new favourites
 * fragment for each of the four positions. getViewForTab needs the inflater, so it is set up
 * before the adapter is attached.
 */
package com.lorriren.xxvideomp4.fragment;

import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorriren.xxvideomp4.R;
import com.shizhefei.view.indicator.Indicator;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.slidebar.ColorBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;

/**
 * The Collection tab: the four favourites lists in a ViewPager, with tab labels taken from
 * tabTitles.
 */
public class CollectionFragment extends BaseFragment {
    /**
     * The order here must match the positions in getFragmentForPage, and its length sets the page
     * count.
     */
    private String[] tabTitles = {"TV", "local", "online", "sites"};
    private LayoutInflater inflater;

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_collection);

        Resources res = getResources();
        ViewPager viewPager = (ViewPager) findViewById(R.id.fragment_collection_viewPager);
        Indicator indicator = (Indicator) findViewById(R.id.fragment_collection_indicator);

        indicator.setScrollBar(new ColorBar(getApplicationContext(), Color.parseColor("#f3148370"), 5));
        // The first colour goes to the selected tab and the second to the others.
        int select = res.getColor(R.color.tab_top_text_2);
        int unselect = res.getColor(R.color.tab_top_text_1);
        // Both sizes are 12, so only the colour changes when a tab is selected.
        indicator.setOnTransitionListener(new OnTransitionTextListener().setColor(select, unselect).setSize(12.0F, 12.0F));

        // Keeps all four lists alive while the user switches between them.
        viewPager.setOffscreenPageLimit(4);
        IndicatorViewPager helper = new IndicatorViewPager(indicator, viewPager);
        // This must be assigned before setAdapter, because getViewForTab uses it to inflate the
        // tab views.
        inflater = LayoutInflater.from(getApplicationContext());
        helper.setAdapter(new TabPagerAdapter(getChildFragmentManager()));
    }

    private class TabPagerAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {

        private TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Adding a title without adding a branch below gives a page with no fragment.
            return tabTitles.length;
        }

        @Override
        public Fragment getFragmentForPage(int position) {
            // Each call builds a new fragment instance, with positions 0 to 3 following tabTitles.
            if (position == 0) {
                return new MarkIpv6Fragment();
            } else if (position == 1) {
                return new MarkLocalFragment();
            } else if (position == 2) {
                return new MarkOnlineFragment();
            } else if (position == 3) {
                return new FavoritesFragment();
            }
            // Only reached for a position outside the four titles.
            return null;
        }

        @Override
        public View getViewForTab(int position, View convertView, ViewGroup container) {
            // The root of R.layout.tab_top is a TextView.
            if (convertView == null) {
                // An existing tab view is reused as is, and only its text is replaced.
                convertView = inflater.inflate(R.layout.tab_top, container, false);
            }
            TextView textView = (TextView) convertView;
            // The position indexes tabTitles directly, so it must stay below its length.
            textView.setText(tabTitles[position]);
            return convertView;
        }

    }
}
