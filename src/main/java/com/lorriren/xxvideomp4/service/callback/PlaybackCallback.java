package com.lorriren.xxvideomp4.service.callback;

import com.lorriren.xxvideomp4.model.UpdateInfo;

/**
 * Result of UpdateCheckTask.
 */
public interface PlaybackCallback {
    /** The installed version is up to date. */
    void onUpToDate();

    /** The update information could not be fetched or read. */
    void onCheckFailed();

    /** A newer version exists. */
    void onUpdateFound(UpdateInfo info);
}
