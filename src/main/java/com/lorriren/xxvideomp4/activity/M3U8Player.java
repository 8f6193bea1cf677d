package com.lorriren.xxvideomp4.activity;

import android.net.Uri;
import android.os.Bundle;

import com.lorriren.xxvideomp4.util.ProgramEncoder;

/**
 * Plays TV streams: the "program" extra, a live stream URL or a ProgramEncoder replay, or else the
 * intent data (a TV favourite). A pick in the controller's list is played the same way.
 */
public class M3U8Player extends VideoPlayerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String program = getIntent().getStringExtra("program");
        if (program == null) {
            program = getIntent().getData().toString();
        }
        play(program);
    }

    @Override
    public void onUriSelected(Uri uri) {
        play(uri.toString());
    }

    private void play(String program) {
        String[] fields = ProgramEncoder.decode(program);
        if (fields != null) {
            // {"2", programId, programTime, sourceId}: the replay's stream on the TV site.
            program = "http://hdtv.neu6.edu.cn/replay/" + Uri.encode(fields[3]) + "/"
                    + Uri.encode(fields[2]) + ".m3u8";
        }
        videoView.setVideoPath(program);
        videoView.start();
    }
}
