/*
 * Stand-in for Vitamio's VideoView (a native video renderer, not rebuilt): a FrameLayout holding
 * one android.widget.VideoView that does the playing. Completion, info (same codes) and buffering
 * of that player reach the Vitamio listeners; the buffer size is kept without effect; the layout
 * mode only sizes the child (ORIGIN: wrapped round the video, centred; the others: as large as
 * this view, the Android player still keeping the video's shape). A tap shows or hides the
 * MediaController and is left to the activity's gestures as well.
 */
package io.vov.vitamio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;

import io.vov.vitamio.MediaPlayer;

public class VideoView extends android.widget.FrameLayout implements MediaController.MediaPlayerControl {
    public static final int VIDEO_LAYOUT_ORIGIN = 0;

    private final android.widget.VideoView videoView;
    private final MediaPlayer player = new MediaPlayer();
    private MediaController mediaController;
    private MediaPlayer.OnBufferingUpdateListener onBufferingUpdateListener;
    private MediaPlayer.OnCompletionListener onCompletionListener;
    private MediaPlayer.OnInfoListener onInfoListener;
    private int bufferSize;

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new android.widget.VideoView(context);
        addView(videoView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        videoView.setOnCompletionListener(new android.media.MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(android.media.MediaPlayer mp) {
                if (onCompletionListener != null) onCompletionListener.onCompletion(player);
            }
        });
        videoView.setOnInfoListener(new android.media.MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(android.media.MediaPlayer mp, int what, int extra) {
                return onInfoListener != null && onInfoListener.onInfo(player, what, extra);
            }
        });
        videoView.setOnPreparedListener(new android.media.MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(android.media.MediaPlayer mp) {
                mp.setOnBufferingUpdateListener(new android.media.MediaPlayer.OnBufferingUpdateListener() {
                    @Override
                    public void onBufferingUpdate(android.media.MediaPlayer mp, int percent) {
                        if (onBufferingUpdateListener != null) {
                            onBufferingUpdateListener.onBufferingUpdate(player, percent);
                        }
                    }
                });
            }
        });
    }

    public void setVideoPath(String path) {
        videoView.setVideoPath(path);
    }

    /** Kept only: the Android player chooses its own buffering. */
    public void setBufferSize(int bufferSize) {
        this.bufferSize = bufferSize;
    }

    /** Lays the controller over the video and lets it drive this view. */
    public void setMediaController(MediaController controller) {
        if (mediaController != null) removeView(mediaController);
        mediaController = controller;
        if (controller == null) return;
        addView(controller, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        controller.setMediaPlayer(this);
    }

    public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener listener) {
        onBufferingUpdateListener = listener;
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnInfoListener(MediaPlayer.OnInfoListener listener) {
        onInfoListener = listener;
    }

    @Override
    public void start() {
        videoView.start();
    }

    @Override
    public void pause() {
        videoView.pause();
    }

    @Override
    public boolean isPlaying() {
        return videoView.isPlaying();
    }

    public long getCurrentPosition() {
        return videoView.getCurrentPosition();
    }

    public void seekTo(long pos) {
        videoView.seekTo((int) pos);
    }

    public void resume() {
        videoView.resume();
    }

    public void stopPlayback() {
        videoView.stopPlayback();
    }

    /** ORIGIN wraps the child round the video, centred; the others make it as large as this view. */
    public void setVideoLayout(int layout, float aspectRatio) {
        int size = layout == VIDEO_LAYOUT_ORIGIN
                ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT;
        videoView.setLayoutParams(new LayoutParams(size, size, Gravity.CENTER));
    }

    /** A touch shows or hides the controller; returning false leaves the gesture to the activity. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && mediaController != null) {
            if (mediaController.isShowing()) {
                mediaController.hide();
            } else {
                mediaController.show();
            }
        }
        return false;
    }
}
