package com.lorriren.xxvideomp4.util;

import android.os.Environment;

import java.io.File;

import com.lorriren.xxvideomp4.R;

/**
 * The app's folders on external storage and the colours of its refresh spinners.
 */
public class ThemeColors {
    public static final String basePath =
            Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "XXVideo";
    public static final String coverImagePath = basePath + File.separator + "Cover";
    public static final String subtitlePath = basePath + File.separator + "Subtitle";
    public static final String downloadPath = basePath + File.separator + "Download";

    /** Colour resource ids, one per turn of the refresh spinner. */
    public static final int[] refreshColors = {R.color.refresh_blue, R.color.refresh_green,
            R.color.refresh_orange, R.color.refresh_red};
    public static final int primary = R.color.primary;
}
