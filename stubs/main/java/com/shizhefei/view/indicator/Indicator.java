/*
 * Stand-in for shizhefei ViewPagerIndicator's Indicator (library not served by any registry):
 * a row of tabs that shows a scroll bar along the bottom of the selected tab, lets a transition listener style
 * each tab by selection, and reports taps on a tab. IndicatorViewPager joins it to a ViewPager.
 */
package com.shizhefei.view.indicator;

import android.view.View;
import android.view.ViewGroup;

import com.shizhefei.view.indicator.slidebar.ScrollBar;

public interface Indicator {

    void setScrollBar(ScrollBar scrollBar);

    void setOnTransitionListener(OnTransitionListener onTransitionListener);

    /** Replaces the tabs with the adapter's views. */
    void setAdapter(IndicatorAdapter adapter);

    /** Selects a tab without reporting it to the OnItemSelectedListener. */
    void setCurrentItem(int item);

    /** Called when the user taps a tab other than the selected one. */
    void setOnItemSelectListener(OnItemSelectedListener onItemSelectedListener);

    interface IndicatorAdapter {
        int getCount();

        View getView(int position, View convertView, ViewGroup parent);
    }

    interface OnItemSelectedListener {
        void onItemSelected(View selectItemView, int select, int preSelect);
    }

    interface OnTransitionListener {
        /** Styles a tab; selectPercent is 1 for the selected tab and 0 for the others. */
        void onTransition(View view, int position, float selectPercent);
    }
}
