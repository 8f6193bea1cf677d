package com.lorriren.xxvideomp4.service.jobs;

import android.os.AsyncTask;

import com.lorriren.xxvideomp4.app.App;
import com.lorriren.xxvideomp4.model.LocalVideo;
import com.lorriren.xxvideomp4.model.Playlist;
import com.lorriren.xxvideomp4.service.callback.ItemCallback;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds the local video folders from the videos stored in the database, without reading the
 * media store, and hands the whole list to the callback.
 */
public class FolderScanTask extends AsyncTask<Void, Void, List<Playlist>> {

    private ItemCallback callback;

    /**
     * The callback may be null (the fragment is gone); the result is then dropped.
     */
    public FolderScanTask(ItemCallback callback) {
        this.callback = callback;
    }

    /**
     * One Playlist per folder name, in the order in which the folders first appear.
     */
    static List<Playlist> groupByFolder(List<LocalVideo> videos) {
        Map<String, List<LocalVideo>> groups = new LinkedHashMap<String, List<LocalVideo>>();
        for (LocalVideo video : videos) {
            List<LocalVideo> group = groups.get(video.getFolder());
            if (group == null) {
                group = new ArrayList<LocalVideo>();
                groups.put(video.getFolder(), group);
            }
            group.add(video);
        }
        List<Playlist> folders = new ArrayList<Playlist>(groups.size());
        for (Map.Entry<String, List<LocalVideo>> entry : groups.entrySet()) {
            folders.add(new Playlist(entry.getKey(), entry.getValue().size(), entry.getValue()));
        }
        return folders;
    }

    @Override
    protected List<Playlist> doInBackground(Void... voids) {
        List<LocalVideo> videos = App.videoDao.getAll();
        // getAll gives null for an empty table; an empty list then clears the shown folders.
        return groupByFolder(videos != null ? videos : new ArrayList<LocalVideo>());
    }

    @Override
    protected void onPostExecute(List<Playlist> folders) {
        if (callback != null) {
            callback.onFoldersLoaded(folders);
        }
    }
}
