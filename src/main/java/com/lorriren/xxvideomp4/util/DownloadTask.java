/*
 * Wraps one FileDownloader download and keeps the app-wide lists in App in step with it:
 * startDownload builds the library task, start runs it, and the inner listener reacts to its
 * callbacks. On completion or failure the task leaves App.downloadItems, the first entry of
 * App.downloadQueue is moved into downloadItems and started, and bound adapters and the
 * downloading screen are refreshed. bindViews supplies the row views that progress updates write
 * to, so a task shows progress only once it is bound. startDownload must run before start, since
 * start uses the task it creates.
 */
package com.lorriren.xxvideomp4.util;

import android.content.Context;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorriren.xxvideomp4.adapter.DownloadedAdapter;
import com.lorriren.xxvideomp4.adapter.DownloadingAdapter;
import com.lorriren.xxvideomp4.adapter.WaitDownloadAdapter;
import com.lorriren.xxvideomp4.app.App;
import com.lorriren.xxvideomp4.fragment.DownloadingFragment;
import com.lorriren.xxvideomp4.model.DownloadItem;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;

import java.util.Locale;


public class DownloadTask {

    /**
     * Created by startDownload; null until then.
     */
    private BaseDownloadTask downloadTask;

    private DownloadListener listener;

    private ProgressBar progressBar;
    private TextView percentView;
    private TextView speedView;

    private Context context;
    public String videoFrom;
    public String savePath;
    public String title;

    /**
     * Row index in listAdapter that updateProgress passes to notifyItemChanged on each progress
     * callback.
     */
    private int position;

    /**
     * Refreshed after a completed download has been saved to the records.
     */
    private DownloadedAdapter taskCallback;

    private DownloadingAdapter listAdapter;

    /**
     * Notified when a queued task is promoted to the active list, so the waiting list can redraw
     * without it.
     */
    private WaitDownloadAdapter callback;

    public DownloadTask(Context context, String title, String videoFrom, String savePath){
        this.context = context;
        this.title = title;
        this.videoFrom = videoFrom;
        this.savePath = savePath;
    }

    /**
     * Reacts to the library's callbacks; pending, warn and paused do nothing here.
     */
    private class DownloadListener extends FileDownloadListener {

        // Download finished
        @Override
        protected void completed(BaseDownloadTask task) {
            ToastUtil.show(title + " Download completed。");
            DownloadingAdapter.firstBound = false;
            // DownloadTask.this names the outer task, which is the element held in downloadItems.
            App.downloadItems.remove(DownloadTask.this);

            // The record is written to the database and added to the in-memory list, so both hold
            // the finished download.
            DownloadItem item = new DownloadItem(title, videoFrom, savePath);
            App.downloadDao.insert(item);
            App.downloadRecords.add(item);

            if(taskCallback != null){
                taskCallback.refresh();
            }

            // The queue is first-in first-out: index 0 is removed, moved to the active list and
            // started, so one finished download lets exactly one waiting task begin.
            if (App.downloadQueue.size() > 0 ) {
                DownloadTask newTask = App.downloadQueue.get(0);
                App.downloadQueue.remove(newTask);
                App.downloadItems.add(newTask);
                newTask.start();
            }

            if(listAdapter != null){
                listAdapter.notifyDataSetChanged();
            }

            if(callback != null) {
                callback.notifyDataSetChanged();
            }

            // The fragment is looked up statically and skipped when null.
            DownloadingFragment downloadingFragment = DownloadingFragment.getInstance();
            if(downloadingFragment != null) {
                downloadingFragment.updateEmptyViews();
            }
        }

        @Override
        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

        }

        @Override
        protected void warn(BaseDownloadTask task) {

        }

        @Override
        protected void error(BaseDownloadTask task, Throwable e) {
            ToastUtil.show(title + " download failed。");
            DownloadingAdapter.firstBound = false;
            App.downloadItems.remove(DownloadTask.this);
            // The next queued task is started only while a network is available; otherwise the
            // queue and the waiting adapter are left untouched and the user is asked to check the
            // connection.
            if(NetworkUtils.isNetworkAvailable(context)) {
                if (App.downloadQueue.size() > 0) {
                    DownloadTask newTask = App.downloadQueue.get(0);
                    App.downloadQueue.remove(newTask);
                    App.downloadItems.add(newTask);
                    newTask.start();
                }
                if(callback != null) {
                    callback.notifyDataSetChanged();
                }
            } else {
                ToastUtil.show("Network not connected，Please check the network。");
            }

            if(listAdapter != null) {
                listAdapter.notifyDataSetChanged();
            }
            DownloadingFragment downloadingFragment = DownloadingFragment.getInstance();
            if(downloadingFragment != null) {
                downloadingFragment.updateEmptyViews();
            }
        }

        @Override
        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

        }

        // Progress update
        @Override
        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            // A total of -1 means the size is unknown, so no percentage can be derived and the
            // update is skipped.
            if(totalBytes == -1){
                return;
            }
            // 100L makes the product a long, so large byte counts do not overflow int; e.g.
            // 1,500,000 of 3,000,000 bytes gives 50.
            long percent = soFarBytes * 100L / totalBytes;
            updateProgress(percent, task.getSpeed());
        }
    }


    /**
     * Writes to the bound row views only when all three are present, then asks listAdapter to
     * redraw this task's row.
     */
    private void updateProgress(long percent, int speed){
        if(percentView != null && speedView != null && progressBar != null) {
            percentView.setText(percent + "%");
            String speedText;
            // Speeds up to 1000 are shown as KB/s and larger ones divided by 1024, e.g. 2048 gives
            // "2.00MB/s" and 900 gives "900KB/s".
            if (speed > 1000) {
                speedText = String.format(Locale.getDefault(), "%.2f", (float) speed / 1024) + "MB/s";
            } else {
                speedText = speed + "KB/s";
            }
            speedView.setText(speedText);
            progressBar.setProgress((int) percent);

            listAdapter.notifyItemChanged(this.position);
        }
    }

    /**
     * Throws NullPointerException if startDownload has not run first.
     */
    public void start(){
        downloadTask.start();
    }

    public void setTaskCallback(DownloadedAdapter taskCallback){
        this.taskCallback = taskCallback;
    }

    /**
     * The views and adapters stay referenced until the next bind. position must be this task's row
     * in listAdapter.
     */
    public void bindViews(DownloadingAdapter listAdapter, WaitDownloadAdapter callback, int position, TextView percent, TextView speed, ProgressBar progressBar){
        this.percentView = percent;
        this.speedView = speed;
        this.progressBar = progressBar;
        this.listAdapter = listAdapter;
        this.callback = callback;
        this.position = position;
    }

    /**
     * The completion record uses the fields videoFrom and savePath, not these arguments.
     */
    public void startDownload(String downloadUrl, String savePath){
        // Only configures the task; no transfer begins until start is called.
        this.listener = new DownloadListener();
        // setCallbackProgressTimes caps progress callbacks at about 1000 per download and
        // setMinIntervalUpdateSpeed spaces speed recalculations at least 500 ms apart.
        downloadTask = FileDownloader.getImpl().create(downloadUrl).setPath(savePath)
                .setCallbackProgressTimes(1000)
                .setMinIntervalUpdateSpeed(500)
        .setListener(listener);
    }
}
