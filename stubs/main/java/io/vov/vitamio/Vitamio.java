/*
 * Stand-in for Vitamio (a native video renderer, not rebuilt): there is no native library to
 * load, so the player is always ready; playback hands on to android.widget.VideoView.
 */
package io.vov.vitamio;

import android.content.Context;

public class Vitamio {

    public static boolean isInitialized(Context context) {
        return true;
    }
}
