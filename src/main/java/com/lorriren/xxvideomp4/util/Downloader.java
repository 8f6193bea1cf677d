/*
 * Starts one FileDownloader task per call, which saves the URL's file in the download folder and
 * shows a toast only when it completes or fails.
 */
package com.lorriren.xxvideomp4.util;

import android.content.Context;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;

import java.io.File;

/**
 * Downloads one file, such as a new installation package, into ThemeColors.downloadPath under
 * the last segment of its URL, and toasts when it is done or has failed.
 */
public class Downloader {

    public void download(Context context, String url) {
        // Everything after the last slash, query string included: a URL ending in "/a.mp4?x=1"
        // gives "a.mp4?x=1", and one ending in "/" gives an empty name.
        final String name = url.substring(url.lastIndexOf('/') + 1);
        String savePath = ThemeColors.downloadPath + File.separator + name;
        // The pending, progress, paused and warn callbacks do nothing; start hands the task to the
        // library.
        FileDownloader.getImpl().create(url).setPath(savePath).setListener(new FileDownloadListener() {
            @Override
            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            }

            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            }

            @Override
            protected void completed(BaseDownloadTask task) {
                // The name captured above identifies the file in both toasts.
                ToastUtil.show(name + " Download completed。");
            }

            @Override
            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                ToastUtil.show(name + " download failed。");
            }

            @Override
            protected void warn(BaseDownloadTask task) {
            }
        }).start();
    }
}
