package com.lorriren.xxvideomp4.service.callback;

import com.lorriren.xxvideomp4.model.BiliVideo;

import java.util.List;

/**
 * Receives one page of Bilibili search results on the main thread.
 */
public interface FolderCallback {
    void onFoldersLoaded(List<BiliVideo> videos);

    /**
     * The request failed.
     */
    void onLoadStarted();

    /**
     * The page asked for holds no results: there are no more.
     */
    void onLoadFinished();
}
