package com.lorriren.xxvideomp4.service.jobs;

import android.os.AsyncTask;

import com.lorriren.xxvideomp4.app.App;
import com.lorriren.xxvideomp4.model.MediaItem;
import com.lorriren.xxvideomp4.model.SourceType;
import com.lorriren.xxvideomp4.service.callback.GroupCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads every favourite from MarkDao and splits them by SourceType into App.tvMarks (NEU_TV),
 * App.localMarks (LOCAL), App.onlineMarks (ONLINE) and App.siteMarks (BILI and ACFUN), each one
 * while it is still null, and hands every screen the App list of its group.
 */
public class VideoCategorizeTask extends AsyncTask<Void, Void, List<MediaItem>> {

    private GroupCallback callback;

    public VideoCategorizeTask(GroupCallback callback) {
        this.callback = callback;
    }

    /**
     * Returns null when reading fails. MarkDao.getAll returns null for an empty table, which is
     * no failure: it becomes an empty list.
     */
    @Override
    protected List<MediaItem> doInBackground(Void... params) {
        try {
            List<MediaItem> items = App.markDao.getAll();
            return items != null ? items : new ArrayList<MediaItem>();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Runs on the main thread, so the App lists are only replaced where the screens read them.
     */
    @Override
    protected void onPostExecute(List<MediaItem> items) {
        if (items == null) {
            callback.onLoadFailed();
            return;
        }
        List<MediaItem> tvMarks = new ArrayList<MediaItem>();
        List<MediaItem> localMarks = new ArrayList<MediaItem>();
        List<MediaItem> onlineMarks = new ArrayList<MediaItem>();
        List<MediaItem> siteMarks = new ArrayList<MediaItem>();
        for (MediaItem item : items) {
            // A row whose groupIndex matches no type has a null category and is left out.
            if (item.getCategory() == SourceType.NEU_TV) {
                tvMarks.add(item);
            } else if (item.getCategory() == SourceType.LOCAL) {
                localMarks.add(item);
            } else if (item.getCategory() == SourceType.ONLINE) {
                onlineMarks.add(item);
            } else if (item.getCategory() == SourceType.BILI || item.getCategory() == SourceType.ACFUN) {
                siteMarks.add(item);
            }
        }
        // Each list screen starts its own run before the first one ends: a later run keeps the
        // lists already filled, so the screens and App hold the same items.
        if (App.tvMarks == null) App.tvMarks = tvMarks;
        if (App.localMarks == null) App.localMarks = localMarks;
        if (App.onlineMarks == null) App.onlineMarks = onlineMarks;
        if (App.siteMarks == null) App.siteMarks = siteMarks;
        callback.onIpv6ListLoaded(App.tvMarks);
        callback.onLocalListLoaded(App.localMarks);
        callback.onOnlineListLoaded(App.onlineMarks);
        callback.onSiteListLoaded(App.siteMarks);
    }
}
