package com.lorriren.xxvideomp4.service.callback;

import android.net.Uri;

import com.lorriren.xxvideomp4.model.LocalVideo;

/**
 * Told by the player controller when another source is picked in its list.
 */
public interface SourceCallback {

    /**
     * A local video was picked (list key "5").
     */
    void onVideoSelected(LocalVideo video);

    /**
     * A stream was picked: a program URL (keys "1", "3") or a ProgramEncoder replay (key "2").
     */
    void onUriSelected(Uri uri);
}
