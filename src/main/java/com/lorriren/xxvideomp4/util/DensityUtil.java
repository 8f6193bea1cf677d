package com.lorriren.xxvideomp4.util;

import android.content.Context;

public class DensityUtil {

    /**
     * Converts dp to pixels with the display density, rounded to the nearest pixel.
     */
    public static int dp2px(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
