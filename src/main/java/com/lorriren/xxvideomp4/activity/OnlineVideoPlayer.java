package com.lorriren.xxvideomp4.activity;

import android.os.Bundle;

/**
 * Plays the network URL in the "video_url" extra (a typed URL or an online favourite).
 */
public class OnlineVideoPlayer extends VideoPlayerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        videoView.setVideoPath(getIntent().getStringExtra("video_url"));
        videoView.start();
    }
}
