/*
 * Hosts the download screen: a ViewPager with one tab for downloads in progress and one for
 * finished downloads, tied to a top indicator. The tab count comes from the titles array, each
 * page is a new fragment, and each tab view is a TextView inflated from tab_top. The refresh icon
 * tells the downloading fragment and the downloaded adapter to reload, each only if it currently
 * exists. The back button closes the screen with a slide animation.
 */
package com.lorriren.xxvideomp4.activity;

import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorriren.xxvideomp4.R;
import com.lorriren.xxvideomp4.adapter.DownloadedAdapter;
import com.lorriren.xxvideomp4.fragment.DownloadedFragment;
import com.lorriren.xxvideomp4.fragment.DownloadingFragment;
import com.shizhefei.view.indicator.Indicator;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.slidebar.ColorBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;

public class DownloadManagerActivity extends BaseActivity {
  private LayoutInflater inflater;
  /**
   * Tab titles: their count sets the number of pages, and each index matches the fragment chosen
   * in getFragmentForPage.
   */
  private String[] titles = new String[] { "downloading", "Download completed" };

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_download_manager);

    ((LinearLayout) findViewById(R.id.llBack)).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        DownloadManagerActivity.this.finish();
        DownloadManagerActivity.this.overridePendingTransition(R.anim.push_right_in_ac,
            R.anim.push_right_out_ac);
      }
    });
    ((ImageView) findViewById(R.id.ivRefresh)).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Both targets come from static getInstance calls and are skipped when that returns null.
        DownloadingFragment downloadingFragment = DownloadingFragment.getInstance();
        if (downloadingFragment != null) {
          downloadingFragment.refreshAdapters();
          downloadingFragment.updateEmptyViews();
        }
        DownloadedAdapter downloadedAdapter = DownloadedAdapter.getInstance();
        if (downloadedAdapter != null) downloadedAdapter.refresh();
      }
    });
    Resources resources = getResources();
    ViewPager viewPager = (ViewPager) findViewById(R.id.fragment_download_viewPager);
    Indicator indicator = (Indicator) findViewById(R.id.fragment_download_indicator);
    // The bar under the selected tab uses a fixed color, with 5 as its size argument.
    indicator.setScrollBar(
        new ColorBar(getApplicationContext(), Color.parseColor("#f3148370"), 5));
    int selectedColor = resources.getColor(R.color.tab_top_text_2);
    int unselectedColor = resources.getColor(R.color.tab_top_text_1);
    // Both tab states keep text size 12, so only the text color changes on selection.
    indicator.setOnTransitionListener(
        new OnTransitionTextListener().setColor(selectedColor, unselectedColor).setSize(12.0F, 12.0F));

    // There are only two pages, so any limit of 1 or more keeps both fragments alive when the user
    // swipes between them.
    viewPager.setOffscreenPageLimit(4);
    IndicatorViewPager indicatorViewPager = new IndicatorViewPager(indicator, viewPager);
    // Must be set before setAdapter, because getViewForTab uses it to build the tab views.
    this.inflater = LayoutInflater.from(getApplicationContext());
    indicatorViewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager()));
  }

  private class TabPagerAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {
    private TabPagerAdapter(FragmentManager fragmentManager) {
      super(fragmentManager);
    }

    @Override
    public int getCount() {
      return DownloadManagerActivity.this.titles.length;
    }

    @Override
    public Fragment getFragmentForPage(int position) {
      // Each call returns a new fragment; positions past 1 give null, which a count of 2 never
      // asks for.
      if (position == 0) return new DownloadingFragment();
      if (position == 1) return new DownloadedFragment();

      return null;
    }

    @Override
    public View getViewForTab(int position, View convertView, ViewGroup container) {
      // A recycled tab view is reused; the cast below requires the root of tab_top to be a
      // TextView.
      if (convertView == null) {
        convertView = DownloadManagerActivity.this.inflater.inflate(R.layout.tab_top, container,
            false);
      }
      ((TextView) convertView).setText(DownloadManagerActivity.this.titles[position]);
      return convertView;
    }
  }
}
