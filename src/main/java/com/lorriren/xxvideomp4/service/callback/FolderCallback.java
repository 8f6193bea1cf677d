package com.lorriren.xxvideomp4.service.callback;

import com.lorriren.xxvideomp4.model.BiliVideo;

import java.util.List;

/**
 * Receives one page of Bilibili search results on the main thread.
 */
public interface FolderCallback {
    void onVideosLoaded(List<BiliVideo> videos);

    /**
     * The request failed.
     */
    void onLoadFailed();

    /**
     * The page asked for holds no results: there are no more.
     */
    void onEndReached();
}
