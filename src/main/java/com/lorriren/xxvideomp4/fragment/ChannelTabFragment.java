/*
 * Builds a two-tab screen in which an indicator strip and a ViewPager are joined by
 * IndicatorViewPager, so swiping pages and tapping tabs stay in step. TabPagerAdapter supplies a
 * tab label from tabTitles and a page fragment for each position. The tab shown first comes from
 * the stored "IPV6_HOME" preference. A banner ad is loaded at the bottom once the view is built.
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

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.lorriren.xxvideomp4.InterstitialAds;
import com.lorriren.xxvideomp4.R;
import com.lorriren.xxvideomp4.app.App;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.Indicator;
import com.shizhefei.view.indicator.slidebar.ColorBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;

public class ChannelTabFragment extends BaseFragment {
    /**
     * The length of this array sets the page count in getCount, and each index labels the tab at
     * that position, so a new title needs a matching branch in getFragmentForPage.
     */
    private String[] tabTitles = {"TATA SKY HD", "GTPL HD"};
    /**
     * Assigned in onCreateViewLazy before the adapter is set, because getViewForTab inflates each
     * tab view with it.
     */
    private LayoutInflater inflater;

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_ipv6);

        Resources res = getResources();
        ViewPager viewPager = (ViewPager) findViewById(R.id.fragment_ipv6_viewPager);
        Indicator indicator = (Indicator) findViewById(R.id.fragment_ipv6_indicator);

        indicator.setScrollBar(new ColorBar(getApplicationContext(), Color.parseColor("#f3148370"), 5));
        int select = res.getColor(R.color.tab_top_text_2);
        int unselect = res.getColor(R.color.tab_top_text_1);
        // Selected tab text takes tab_top_text_2 and the others take tab_top_text_1; both sizes
        // are 12, so the text changes color but not size on selection.
        indicator.setOnTransitionListener(new OnTransitionTextListener().setColor(select, unselect).setSize(12.0F, 12.0F));

        // With only two pages, a limit of 2 keeps both page fragments alive once created, so
        // swiping back does not rebuild them.
        viewPager.setOffscreenPageLimit(2);
        IndicatorViewPager helper = new IndicatorViewPager(indicator, viewPager);
        inflater = LayoutInflater.from(getApplicationContext());
        helper.setAdapter(new TabPagerAdapter(getChildFragmentManager()));
        
        // The default "0" opens the first tab, and Integer.parseInt below needs the stored value
        // to be a numeric string.
        String type = App.getInstance().getPref("IPV6_HOME", "0");

        // there are only two tabs, so the stored value 2 opens the second one
        int homeTab = Integer.parseInt(type);
        if (homeTab==2){
            homeTab = 1;
        }
        // Passing false switches to the tab without the scroll animation.
        helper.setCurrentItem(homeTab,false);

        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

    }

    /**
     * Maps each position to a page fragment and a tab label, with the count taken from tabTitles.
     */
    private class TabPagerAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {

        private TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return tabTitles.length;
        }

        @Override
        public Fragment getFragmentForPage(int position) {
            if (position==0){
                // Creating the first page also starts loading an interstitial ad on the
                // application context.
                InterstitialAds.loadAdmobInterstitial(getApplicationContext());
                return  new ProgramListFragment2();
            }else if (position==1){
                return new ProgramListFragment();
            }
            return null;
        }


        @Override
        public View getViewForTab(int position, View convertView, ViewGroup container) {
            // A tab view handed back by the indicator is reused; the root of tab_top must be a
            // TextView for the cast below.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.tab_top, container, false);
            }
            TextView textView = (TextView) convertView;
            textView.setText(tabTitles[position]);
            return convertView;
        }

    }
}
