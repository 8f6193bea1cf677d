package com.lorriren.xxvideomp4.service.callback;

import com.lorriren.xxvideomp4.model.UpdateInfo;

/**
 * Result of UpdateCheckTask.
 */
public interface PlaybackCallback {
    /** The installed version is up to date. */
    void onStarted();

    /** The update information could not be fetched or read. */
    void onStopped();

    /** A newer version exists. */
    void onDataLoaded(UpdateInfo info);
}
