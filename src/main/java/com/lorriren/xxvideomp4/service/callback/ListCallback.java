package com.lorriren.xxvideomp4.service.callback;

import com.lorriren.xxvideomp4.model.AcfunVideo;

import java.util.List;

/**
 * Receives one page of AcFun search results on the main thread.
 */
public interface ListCallback {
    void onItemsLoaded(List<AcfunVideo> videos);

    /**
     * The request failed.
     */
    void onLoadFailed();

    /**
     * The page asked for holds no results: there are no more.
     */
    void onEndReached();
}
