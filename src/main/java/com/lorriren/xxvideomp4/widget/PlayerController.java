/*
 * Adds the app's own controls to Vitamio's MediaController by inflating player_controller in
 * makeControllerView and wiring up its buttons there. Play/pause acts on the MediaPlayerControl
 * kept from setMediaPlayer. The lock and aspect buttons call into VideoPlayerActivity, and the
 * list button opens a PopupProgramAdapter that is handed this controller. setUri and setVideoItem
 * hide the list and the controller, then pass the choice to the SourceCallback. Both need
 * makeControllerView to have run first, since closeList uses programList.
 */
package com.lorriren.xxvideomp4.widget;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.lorriren.xxvideomp4.R;
import com.lorriren.xxvideomp4.activity.VideoPlayerActivity;
import com.lorriren.xxvideomp4.adapter.PopupProgramAdapter;
import com.lorriren.xxvideomp4.model.LocalVideo;
import com.lorriren.xxvideomp4.service.callback.SourceCallback;

import io.vov.vitamio.widget.MediaController;

/**
 * Player controls: clock, play/pause, screen lock, aspect ratio, and the list of other programs or
 * videos (PopupProgramAdapter, chosen by App.lastVideoKey). A pick goes to the SourceCallback.
 */
public class PlayerController extends MediaController {

    private VideoPlayerActivity playerActivity;
    private SourceCallback sourceCallback;
    /**
     * Kept here as well as in the superclass, for the play button's click handler.
     */
    private MediaController.MediaPlayerControl mediaPlayer;
    private TextView timeText;
    private Button playButton;
    private Button lockButton;
    private ListView programList;
    /**
     * Starts false; each press of the lock button flips it and passes the new value to the
     * activity.
     */
    private boolean screenLocked;

    public PlayerController(Context context, VideoPlayerActivity playerActivity, SourceCallback sourceCallback) {
        super(context);
        this.playerActivity = playerActivity;
        this.sourceCallback = sourceCallback;
    }

    @Override
    public void setMediaPlayer(MediaController.MediaPlayerControl player) {
        super.setMediaPlayer(player);
        mediaPlayer = player;
    }

    @Override
    protected View makeControllerView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.player_controller, this, false);
        timeText = (TextView) view.findViewById(R.id.tvControllerTime);
        playButton = (Button) view.findViewById(R.id.btnControllerPlay);
        lockButton = (Button) view.findViewById(R.id.btnControllerLock);
        programList = (ListView) view.findViewById(R.id.lvControllerList);

        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label names the next action: after pausing it reads "Play", and after
                // starting it reads "Pause".
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    playButton.setText("Play");
                } else {
                    mediaPlayer.start();
                    playButton.setText("Pause");
                }
            }
        });
        lockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity does the actual locking; the button only tracks the state and
                // relabels itself "Unlock" or "Lock".
                screenLocked = !screenLocked;
                playerActivity.setScreenLocked(screenLocked);
                lockButton.setText(screenLocked ? "Unlock" : "Lock");
            }
        });
        view.findViewById(R.id.btnControllerAspect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playerActivity.toggleAspectRatio();
            }
        });
        view.findViewById(R.id.btnControllerList).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A second press of the list button only hides the list; the controller's own
                // visibility is left alone.
                if (programList.getVisibility() == View.VISIBLE) {
                    programList.setVisibility(View.GONE);
                } else {
                    // Built on each opening, so the list follows the current App.lastVideoKey.
                    programList.setAdapter(new PopupProgramAdapter(getContext(), PlayerController.this));
                    programList.setVisibility(View.VISIBLE);
                    // 0: stays shown while the user browses the list.
                    show(0);
                }
            }
        });
        return view;
    }

    /**
     * Shows the clock text, "HH:mm". The player posts it every second, also before the controller
     * view is first made, when there is nothing to show it in yet.
     */
    public void setTime(String time) {
        if (timeText != null) {
            timeText.setText(time);
        }
    }

    public void setUri(Uri uri) {
        // Hides the list and the controller before the callback runs; programList is null until
        // makeControllerView has made the view.
        closeList();
        sourceCallback.onUriSelected(uri);
    }

    /**
     * Same order as setUri, for a local video picked from the list.
     */
    public void setVideoItem(LocalVideo video) {
        closeList();
        sourceCallback.onVideoSelected(video);
    }

    /**
     * Setting the list to GONE means the next press of the list button takes the branch that
     * builds a new adapter.
     */
    private void closeList() {
        programList.setVisibility(View.GONE);
        hide();
    }
}
