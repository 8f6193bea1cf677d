/*
 * Stand-in for shizhefei ViewPagerIndicator's ScrollBar (library not served by any registry):
 * the mark an Indicator draws along the bottom of its selected tab.
 */
package com.shizhefei.view.indicator.slidebar;

import android.graphics.Canvas;
import android.view.View;

public interface ScrollBar {
    /** Draws the bar for the selected tab, in the indicator's coordinates. */
    void draw(Canvas canvas, View selectedTab);
}
