/*
 * Reads every external video row from the media store on a background thread, attaches each
 * video's mini thumbnail path, stores the videos the video table lacks, and then hands the videos
 * to the callback one folder at a time. loadThumbnails runs first and builds an id-to-path map, so
 * each video row needs only a map lookup. Folders are built by FolderScanTask.groupByFolder and
 * sent through publishProgress, which delivers each one to onFolderLoaded on the UI thread.
 * onFoldersLoaded(null) follows once doInBackground has returned. The activity is used only for
 * its content resolver.
 */
package com.lorriren.xxvideomp4.service.jobs;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.MediaStore;

import com.lorriren.xxvideomp4.app.App;
import com.lorriren.xxvideomp4.model.LocalVideo;
import com.lorriren.xxvideomp4.model.Playlist;
import com.lorriren.xxvideomp4.service.callback.ItemCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the media store's videos, stores the new ones in the database, and reports them folder by
 * folder, then ends with onFoldersLoaded(null).
 */
public class VideoScanTask extends AsyncTask<Void, Playlist, Void> {

    /**
     * Projection for the video query. Every column that doInBackground reads with getColumnIndex
     * must be listed here, because getColumnIndex returns -1 for a column left out of the
     * projection.
     */
    private static final String[] COLUMNS = {MediaStore.Video.Media._ID,
            MediaStore.Video.Media.BUCKET_DISPLAY_NAME, MediaStore.Video.Media.TITLE,
            MediaStore.Video.Media.SIZE, MediaStore.Video.Media.DURATION,
            MediaStore.Video.Media.DATA, MediaStore.Video.Media.DISPLAY_NAME,
            MediaStore.Video.Media.MIME_TYPE, MediaStore.Video.Media.DATE_ADDED,
            MediaStore.Video.Media.DATE_MODIFIED, MediaStore.Video.Media.ARTIST,
            MediaStore.Video.Media.ALBUM, MediaStore.Video.Media.RESOLUTION,
            MediaStore.Video.Media.DESCRIPTION};

    /**
     * Used only on the worker thread, to get the content resolver.
     */
    private Activity activity;
    /**
     * Receives one onFolderLoaded per folder and then a closing onFoldersLoaded(null), both on the
     * UI thread.
     */
    private ItemCallback callback;

    public VideoScanTask(Activity activity, ItemCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    /**
     * Thumbnail image paths by video id, from the media store's thumbnail table (a query that
     * gives no cursor gives no thumbnails).
     */
    private Map<Long, String> loadThumbnails(ContentResolver resolver) {
        Map<Long, String> thumbnails = new HashMap<Long, String>();
        // Only MINI_KIND rows are asked for; the kind is passed as a string selection argument and
        // matched against the KIND column.
        Cursor cursor = resolver.query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI,
                new String[] {MediaStore.Video.Thumbnails.VIDEO_ID, MediaStore.Video.Thumbnails.DATA},
                MediaStore.Video.Thumbnails.KIND + "=?",
                new String[] {String.valueOf(MediaStore.Video.Thumbnails.MINI_KIND)}, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // If a video has more than one mini thumbnail row, it keeps the path of the last
                // row read, since put replaces the earlier value.
                thumbnails.put(cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Thumbnails.VIDEO_ID)),
                        cursor.getString(cursor.getColumnIndex(MediaStore.Video.Thumbnails.DATA)));
            }
            cursor.close();
        }
        return thumbnails;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        ContentResolver resolver = activity.getContentResolver();
        // Loaded before the video query so the loop below can fill in each thumbnail by id; a
        // video with no thumbnail gets null.
        Map<Long, String> thumbnails = loadThumbnails(resolver);
        List<LocalVideo> videos = new ArrayList<LocalVideo>();
        // Sorted by folder, as VideoDao.getAll is, so both tasks list the folders in one order.
        Cursor cursor = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, COLUMNS,
                null, null, MediaStore.Video.Media.BUCKET_DISPLAY_NAME);
        // With no cursor no folders are published, yet onPostExecute still reports the end.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // The id is read first because it keys both the thumbnail lookup and the database
                // check.
                long id = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media._ID));
                LocalVideo video = new LocalVideo(id,
                        cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME)),
                        thumbnails.get(id),
                        cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.TITLE)),
                        cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.SIZE)),
                        cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DURATION)),
                        cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA)),
                        cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME)),
                        cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.MIME_TYPE)),
                        cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DATE_ADDED)),
                        cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DATE_MODIFIED)),
                        cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.ARTIST)),
                        cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.ALBUM)),
                        cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.RESOLUTION)),
                        cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DESCRIPTION)),
                        0);
                // A video stored by an earlier scan keeps its row as it is.
                if (App.videoDao.getById(id) == null) {
                    App.videoDao.insert(video);
                }
                // Added whether it is new or already stored, so the folders cover the whole media
                // store and not only this scan's inserts.
                videos.add(video);
            }
            cursor.close();
        }
        // Folders are published in the order groupByFolder returns them; an empty video list
        // publishes nothing.
        for (Playlist folder : FolderScanTask.groupByFolder(videos)) {
            // Called on the worker thread; AsyncTask posts each folder to onProgressUpdate on the
            // UI thread.
            publishProgress(folder);
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(Playlist... folders) {
        // Each publishProgress call above passes exactly one folder, so only the first element is
        // ever set.
        callback.onFolderLoaded(folders[0]);
    }

    @Override
    protected void onPostExecute(Void result) {
        // The folders were all reported above; null keeps them and stops the spinner.
        callback.onFoldersLoaded(null);
    }
}
