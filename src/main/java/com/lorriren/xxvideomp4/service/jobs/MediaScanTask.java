package com.lorriren.xxvideomp4.service.jobs;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.lorriren.xxvideomp4.fragment.LocalVideoFragment;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Locale;

/**
 * Scans the external storage and notifies the system about the video files. The scanning happens
 * in an AsyncTask. Once it's done it invokes {@link LocalVideoFragment#reloadFolders()}, if the
 * fragment is still on its screen.
 */
public class MediaScanTask extends AsyncTask<Void, Void, Void> {
    private WeakReference<LocalVideoFragment> viewRef;

    public MediaScanTask(WeakReference<LocalVideoFragment> viewRef) {
        this.viewRef = viewRef;
    }

    /**
     * Walks the tree depth-first and skips hidden entries. Directories that cannot be listed
     * return null and are skipped without error.
     */
    private void scanDirectory(File directory) {
        File[] list = directory.listFiles();
        if (list != null) {
            for (File entry : list) {
                if (!entry.isHidden()) {
                    if (entry.isDirectory()) {
                        scanDirectory(entry);
                    } else {
                        String mime = getMimeType(entry);
                        if (mime.startsWith("video")) {
                            notifyScanner(entry);
                        }
                    }
                }
            }
        }
    }

    private void notifyScanner(File file) {
        Intent i = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        i.setData(Uri.fromFile(file));
        // Without the fragment, or once it has left its screen, there is no context to broadcast
        // with, but the walk still continues.
        if (viewRef.get() != null && viewRef.get().getContext() != null) {
            viewRef.get().getContext().sendBroadcast(i);
        }
    }

    private static String getExtension(File file) {
        String extension = null;
        String fileName;

        if (file != null && file.exists() && !file.isDirectory()) {
            fileName = file.getName();

            // skip files without a name
            if (!fileName.equals("")) {

                // a file name ending with '.' (ex. abc.) has no extension
                if (!fileName.endsWith(".")) {
                    int lastIndexOfDot = fileName.lastIndexOf(".");
                    if (lastIndexOfDot != -1) {
                        // Locale.US keeps lower-casing independent of the device locale:
                        // "Clip.MP4" gives "mp4", and "a.tar.gz" gives "gz".
                        extension = fileName.substring(lastIndexOfDot + 1).toLowerCase(Locale.US);
                    }
                }
            }
        }
        return extension;
    }

    private static String getMimeType(File file) {

        String mime;
        String extension;
        MimeTypeMap mimeTypeMap;

        extension = getExtension(file);
        if (extension == null) {
            mime = "file/*";
        } else {
            mimeTypeMap = MimeTypeMap.getSingleton();
            mime = mimeTypeMap.getMimeTypeFromExtension(extension);
            if (TextUtils.isEmpty(mime)) {
                mime = "file/*";
            }
        }
        return mime;
    }

    protected Void scanStorage(Void... voids) {
        scanDirectory(Environment.getExternalStorageDirectory());
        return null;
    }

    protected void onScanFinished(Void aVoid) {
        super.onPostExecute(aVoid);
        // Reload only if the fragment still exists and is on its screen, since it may have been
        // collected or detached during the scan.
        if (viewRef.get() != null && viewRef.get().getContext() != null) {
            viewRef.get().reloadFolders();
        }
    }


    @Override
    protected Void doInBackground(Void[] objects) {
        return scanStorage(objects);
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        onScanFinished(aVoid);
    }
}
