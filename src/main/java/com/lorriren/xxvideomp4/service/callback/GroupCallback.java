package com.lorriren.xxvideomp4.service.callback;

import com.lorriren.xxvideomp4.model.MediaItem;

import java.util.List;

/**
 * Receives the favourites from VideoCategorizeTask, one list per group.
 */
public interface GroupCallback {
    /** NEU_TV marks. */
    void onIpv6ListLoaded(List<MediaItem> mediaItemList);

    /** LOCAL marks. */
    void onLocalListLoaded(List<MediaItem> mediaItemList);

    /** ONLINE marks. */
    void onOnlineListLoaded(List<MediaItem> mediaItemList);

    /** BILI and ACFUN marks. */
    void onSiteListLoaded(List<MediaItem> mediaItemList);

    void onLoadFailed();
}
