package com.lorriren.xxvideomp4.service.callback;

import com.lorriren.xxvideomp4.model.Playlist;

import java.util.List;

/**
 * Receives the local video folders on the main thread: one folder at a time, then the whole list.
 */
public interface ItemCallback {
    void onFolderLoaded(Playlist folder);

    /**
     * A null list means the folders were already reported one by one.
     */
    void onFoldersLoaded(List<Playlist> folders);
}
