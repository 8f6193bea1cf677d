/*
 * Stand-in for Vitamio's MediaController (a native video renderer's controls, not rebuilt): a
 * FrameLayout laid over the VideoView. On its first show it adds the view of makeControllerView(),
 * which a subclass gives its controls; show() keeps it up for three seconds, show(0) until hide().
 */
package io.vov.vitamio.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class MediaController extends FrameLayout {
    private static final int DEFAULT_TIMEOUT = 3000;

    private MediaPlayerControl player;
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

        boolean isPlaying();
    }

    /** Builds the controls; called once, before the first show. Subclasses give their own. */
    protected View makeControllerView() {
        return new View(getContext());
    }

    public void setMediaPlayer(MediaPlayerControl player) {
        this.player = player;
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
