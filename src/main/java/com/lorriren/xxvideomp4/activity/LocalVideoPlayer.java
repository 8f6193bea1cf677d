package com.lorriren.xxvideomp4.activity;

import android.os.Bundle;

import com.lorriren.xxvideomp4.app.App;
import com.lorriren.xxvideomp4.model.LocalVideo;

/**
 * Plays a local file: the LocalVideo in the "xdvideo" extra, resumed where it was left, or the
 * plain file path given as the intent data (local favourites, finished downloads).
 */
public class LocalVideoPlayer extends VideoPlayerActivity {

    /** The video playing, or null for a plain path, whose position is not kept. */
    private LocalVideo video;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocalVideo extra = (LocalVideo) getIntent().getSerializableExtra("xdvideo");
        if (extra != null) {
            play(extra);
        } else {
            videoView.setVideoPath(getIntent().getData().toString());
            videoView.start();
        }
    }

    private void play(LocalVideo localVideo) {
        video = localVideo;
        playedOut = false;
        videoView.setVideoPath(localVideo.getData());
        long position = App.videoDao.getPosition(localVideo.getId());
        if (position > 0) {
            videoView.seekTo(position);
        }
        videoView.start();
    }

    @Override
    public void onVideoSelected(LocalVideo picked) {
        if (video != null) {
            App.videoDao.updatePosition(video.getId(), videoView.getCurrentPosition());
        }
        App.currentVideo = picked;
        play(picked);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A video played to its end starts from the beginning next time.
        if (video != null) {
            App.videoDao.updatePosition(video.getId(), playedOut ? 0 : savedPosition);
        }
    }
}
