/*
 * Supplies a bitmap decoded from the bundled no_tv_thumbnail drawable, anew on each call, whatever
 * path and size are passed.
 */
package com.lorriren.xxvideomp4.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lorriren.xxvideomp4.R;

public class ThumbnailHelper {

    public static Bitmap getDefaultThumbnail(Context context, String path, int width, int height){
        return BitmapFactory.decodeResource(context.getResources(), R.drawable.no_tv_thumbnail);
    }
}
