/*
 * Stand-in for Vitamio's MediaController (a native video renderer's controls, not rebuilt): a
 * FrameLayout laid over the VideoView. On its first show it adds the view of makeControllerView()
 * (by default a single play/pause button); show() keeps it up for three seconds, show(0) until
 * hide().
 */
package io.vov.vitamio.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

public class MediaController extends FrameLayout {
    private static final int DEFAULT_TIMEOUT = 3000;

    private MediaPlayerControl player;
    /** Kept only: the controller already lies over the VideoView it belongs to. */
    private View anchor;
    private View controllerView;
    private boolean showing;

    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    public MediaController(Context context) {
        super(context);
        setVisibility(GONE);
    }

    public interface MediaPlayerControl {
        void start();

        void pause();

        long getDuration();

        long getCurrentPosition();

        void seekTo(long pos);

        boolean isPlaying();

        int getBufferPercentage();
    }

    /** Builds the controls; called once, before the first show. */
    protected View makeControllerView() {
        final Button playPause = new Button(getContext());
        playPause.setText("Pause");
        playPause.setAllCaps(false);
        playPause.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player == null) return;
                if (player.isPlaying()) {
                    player.pause();
                    playPause.setText("Play");
                } else {
                    player.start();
                    playPause.setText("Pause");
                }
            }
        });
        playPause.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        return playPause;
    }

    public void setMediaPlayer(MediaPlayerControl player) {
        this.player = player;
    }

    public void setAnchorView(View view) {
        anchor = view;
    }

    public void show() {
        show(DEFAULT_TIMEOUT);
    }

    /** Shows the controls; a timeout above 0 (ms) hides them again after it. */
    public void show(int timeout) {
        if (controllerView == null) {
            controllerView = makeControllerView();
            if (controllerView.getLayoutParams() == null) {
                controllerView.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
            }
            addView(controllerView);
        }
        setVisibility(VISIBLE);
        showing = true;
        removeCallbacks(hideRunnable);
        if (timeout > 0) {
            postDelayed(hideRunnable, timeout);
        }
    }

    public void hide() {
        removeCallbacks(hideRunnable);
        setVisibility(GONE);
        showing = false;
    }

    public boolean isShowing() {
        return showing;
    }
}
