package com.lorriren.xxvideomp4.util;

import android.content.Context;
import android.widget.Toast;

/**
 * One toast for the whole app, made from the context given to init, so a new message replaces the
 * one on screen.
 */
public class ToastUtil {
    private static Context context;
    private static Toast toast;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static Toast getToast() {
        if (toast == null) {
            toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
        }
        return toast;
    }

    public static void show(String text) {
        show(text, Toast.LENGTH_SHORT);
    }

    public static void show(String text, int duration) {
        Toast t = getToast();
        t.setText(text);
        t.setDuration(duration);
        t.show();
    }

    public static void show(int resId) {
        show(context.getString(resId));
    }
}
