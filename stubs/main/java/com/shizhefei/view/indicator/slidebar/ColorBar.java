/*
 * Stand-in for shizhefei ViewPagerIndicator's ColorBar (library not served by any registry): a
 * solid line of the given colour and height (px) along the bottom of the selected tab.
 */
package com.shizhefei.view.indicator.slidebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

public class ColorBar implements ScrollBar {
    private final Paint paint = new Paint();
    private final int height;

    public ColorBar(Context context, int color, int height) {
        paint.setColor(color);
        this.height = height;
    }

    @Override
    public void draw(Canvas canvas, View selectedTab) {
        canvas.drawRect(selectedTab.getLeft(), selectedTab.getBottom() - height,
                selectedTab.getRight(), selectedTab.getBottom(), paint);
    }
}
