/*
 * Stand-in for FlycoDialog's CornerUtils (library not served by any registry): builds a solid
 * rounded-rectangle background. Only the one helper the app calls.
 */
package com.flyco.dialog.utils;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

public class CornerUtils {

    /** A solid background of the given colour with all four corners rounded by the radius (px). */
    public static Drawable cornerDrawable(int bgColor, float cornerRadius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(bgColor);
        drawable.setCornerRadius(cornerRadius);
        return drawable;
    }
}
