/*
 * Collects small helpers: text formatting of durations and byte sizes, a blocking read of a page's
 * text from a URL, and clipboard, share and browser actions that go through system services and
 * intents. The share and browser actions check that some activity can handle the intent before
 * starting it and show a toast otherwise.
 */
package com.lorriren.xxvideomp4.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.lorriren.xxvideomp4.R;
import com.lorriren.xxvideomp4.app.App;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Locale;


public class Utils {
    /**
     * 时间/时长格式化
     */
    public static CharSequence formatDuration(int duration){
        // duration is in seconds; e.g. 3725 gives 01:02:05 and 65 gives 01:05, since hours appear
        // only when non-zero and each part below 10 gets a leading zero.
        int hours = duration / 3600;
        int laveSec = (duration % 3600);
        int minutes = laveSec / 60;
        int seconds = laveSec  % 60;

        String result="";
        if(hours > 0){
            result +=  hours < 10 ? "0" + hours : hours;
            result += ":";
        }
        result += minutes < 10 ? "0" + minutes : minutes;
        result += ":";
        result += seconds < 10 ? "0" + seconds : seconds;
        result += "";
        return result;
    }

    /**
     * 文件大小格式化
     */
    public static CharSequence formatFileSize(long size) {
        String result;
        // Thresholds are strict, so exactly 1024 bytes prints "1024B" while 1536 prints "1.50KB";
        // the default locale may use a comma as the decimal mark.
        if (size > 1024 * 1024 * 1024) {
            double gb = (double) size  / (1024 * 1024 * 1024);
            result = String.format(Locale.getDefault(), "%.3f", gb) + "GB";
        } else if (size > 1024 * 1024) {
            double mb = (double) size  / (1024 * 1024);
            result = String.format(Locale.getDefault(), "%.2f", mb) + "MB";
        } else if (size > 1024) {
            double kb = (double) size  / 1024;
            result = String.format(Locale.getDefault(), "%.2f", kb) + "KB";
        } else {
            result = String.valueOf(size) + "B";
        }
        return result;
    }

    /**
     * 读取网页源码
     */
    public static String fetchText(String urlString, String charset){
        // Reads over the network on the calling thread, so on Android it must not be called from
        // the main thread.
        StringBuilder stringBuilder = new StringBuilder();
        try {
            URL url = new URL(urlString);
            // Closed also when a read fails, releasing the connection's stream.
            try (BufferedReader br = new BufferedReader(new InputStreamReader(url.openStream(), charset))) {
                String line;
                // readLine strips each line ending and "\n" is appended back, so the result ends
                // with a newline and any "\r\n" becomes "\n".
                while ((line = br.readLine()) != null){
                    stringBuilder.append(line);
                    stringBuilder.append("\n");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure yields the four-letter text "null", not a null reference.
            return "null";
        }
        return stringBuilder.toString();
    }

    public static void copyToClipboard(Context context, String text){
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText(null, text);
        cm.setPrimaryClip(clipData);

    }

    public static void shareText(Context context, String text){
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("text/*");
        shareIntent.putExtra(Intent.EXTRA_TEXT, text);
        // resolveActivity returns null when no app accepts the intent, in which case startActivity
        // would throw ActivityNotFoundException.
        if(shareIntent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(Intent.createChooser(shareIntent, context.getString(R.string.share_to)));
        } else {
            ToastUtil.show("Unable to share。");
        }
    }


    public static void openInBrowser(Context context, String url){
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // The lookup uses the application's package manager while the given context starts the
        // activity.
        if(intent.resolveActivity(App.getInstance().getPackageManager()) != null) {
            context.startActivity(intent);
        } else {
            ToastUtil.show("You don't have a browser installed。");
        }
    }
}
