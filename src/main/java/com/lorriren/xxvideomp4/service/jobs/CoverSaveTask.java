/*
 * Downloads an image from a URL with Glide at its original size on a background thread, copies it
 * into the cover directory under a time-based name, deletes the downloaded file, and shows a toast
 * on the UI thread telling whether it worked. doInBackground passes the work to downloadCover and
 * onPostExecute passes the result to showResult, so the boolean goes from the download to the
 * toast.
 */
package com.lorriren.xxvideomp4.service.jobs;

import android.app.Activity;
import android.os.AsyncTask;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.target.Target;
import com.lorriren.xxvideomp4.util.BitmapUtil;
import com.lorriren.xxvideomp4.util.ThemeColors;
import com.lorriren.xxvideomp4.util.ToastUtil;

import java.io.File;
import java.util.concurrent.ExecutionException;

/**
 * Downloads the selected cover, then saves the image to the cover directory
 */
public class CoverSaveTask extends AsyncTask<String, Void, Boolean> {

    private Activity activity;

    public CoverSaveTask(Activity activity) {
        this.activity = activity;
    }

    /**
     * Target.SIZE_ORIGINAL on both sides keeps the original size. get() blocks, so this must
     * run in doInBackground.
     */
    protected Boolean downloadCover(String... coverUrl) {

        // download at the original size
        FutureTarget<File> future = Glide.with(activity)
                .load(coverUrl[0])
                .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
        // The target name is fixed before the download starts: XD_ plus the current time in
        // milliseconds, with a .jpg ending.
        String cover = ThemeColors.coverImagePath + File.separator + "XD_" + System.currentTimeMillis() + ".jpg";
        try {
            File image = future.get();
            BitmapUtil.saveImage(image.getAbsolutePath(), cover);
            image.delete();
            return true;
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return false;
    }

    protected void showResult(Boolean result) {
        // Calls AsyncTask's own onPostExecute rather than this class's override, so showResult
        // does not loop back into itself.
        super.onPostExecute(result);
        ToastUtil.show(result ? "The cover has been saved to Cover Under contents" : "Cover save failed");
    }

    @Override
    protected Boolean doInBackground(String[] coverUrl) {
        return downloadCover(coverUrl);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        showResult(result);
    }
}
