package com.lorriren.xxvideomp4.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Image files and the file names of downloads.
 */
public class BitmapUtil {

    /**
     * A short hash of the URL for a file name: the hex form of its hash code, e.g. "5e1b7c3a".
     */
    public static String hash(String url) {
        return Integer.toHexString(url.hashCode());
    }

    /**
     * The extension of the URL's last path segment with its dot, e.g. ".mp4" for
     * "http://host/a.mp4?x=1", or "" when it has none.
     */
    public static String getFileSuffix(String url) {
        String name = Uri.parse(url).getLastPathSegment();
        int dot = name == null ? -1 : name.lastIndexOf('.');
        return dot == -1 ? "" : name.substring(dot);
    }

    /**
     * Decodes the image file src and writes it as a JPEG to dest. Returns false when src is no
     * image or dest cannot be written.
     */
    public static boolean saveImage(String src, String dest) {
        Bitmap bitmap = BitmapFactory.decodeFile(src);
        if (bitmap == null) {
            return false;
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(dest);
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
