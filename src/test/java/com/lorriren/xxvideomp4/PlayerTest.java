/*
 * Opens each of the three players with Robolectric, either by following the intent a tapped row
 * started or by building an intent directly, and checks playback path, resume position,
 * completion, controller buttons, aspect taps, back handling and edge swipes. Every player goes
 * through open, which records its controller in players so that finishPlayers can finish it after
 * the test. Gestures are sent through Host.tap and Host.touch with explicit event times, and some
 * tests add Thread.sleep between gestures. The statically imported Host helpers screen, videoView
 * and openList reach the player's video screen and its list.
 */
package com.lorriren.xxvideomp4;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lorriren.xxvideomp4.activity.LocalVideoListActivity;
import com.lorriren.xxvideomp4.activity.LocalVideoPlayer;
import com.lorriren.xxvideomp4.activity.M3U8Player;
import com.lorriren.xxvideomp4.activity.MainActivity;
import com.lorriren.xxvideomp4.activity.OnlineVideoPlayer;
import com.lorriren.xxvideomp4.app.App;
import com.lorriren.xxvideomp4.model.LocalVideo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static com.lorriren.xxvideomp4.Host.openList;
import static com.lorriren.xxvideomp4.Host.screen;
import static com.lorriren.xxvideomp4.Host.tap;
import static com.lorriren.xxvideomp4.Host.touch;
import static com.lorriren.xxvideomp4.Host.videoView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The three players, opened from the screens that start them or with the intent such a screen
 * sends, with their controller and their own rules (aspect taps, back twice, completion, edge
 * swipes).
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    private final List<ActivityController<? extends Activity>> players = new ArrayList<>();
    private MainActivity main;

    @Before
    public void emptyMediaStore() {
        // Only the media-store rows are cleared here; the video and mark tables keep whatever an
        // earlier test stored.
        Host.MediaStoreProvider.ROWS.clear();
    }

    /** Finishes every player opened, so their clock threads end. */
    @After
    public void finishPlayers() {
        for (ActivityController<? extends Activity> player : players) {
            // Finishing each player lets its clock thread end, as the method's comment says.
            player.get().finish();
        }
    }

    @Test
    public void localVideoPickedInAFolderResumesWhereItWasLeftAndStartsOverOncePlayedOut() throws Exception {
        List<File> files = Host.addVideos("Movies", "Sunrise", "City");
        LocalVideoListActivity list = openFolder();
        clickRow(list.findViewById(R.id.rvVideoList), 0);
        ActivityController<LocalVideoPlayer> first = follow(LocalVideoPlayer.class);
        String path = screen(first.get()).getVideoPath();
        assertTrue(path, files.contains(new File(path)));

        // The player is seeked to 42000 and then destroyed; the second open of the same row must
        // come back at 42000.
        videoView(first.get()).seekTo(42000);
        first.pause().stop().destroy();
        clickRow(list.findViewById(R.id.rvVideoList), 0);
        ActivityController<LocalVideoPlayer> again = follow(LocalVideoPlayer.class);
        assertEquals(path, screen(again.get()).getVideoPath());
        assertEquals(42000, videoView(again.get()).getCurrentPosition());

        // Completion is fired directly with a null player: the activity finishes, toasts "Played
        // out", and once paused stores position 0.
        screen(again.get()).getOnCompletionListener().onCompletion(null);
        assertTrue(again.get().isFinishing());
        assertEquals("Played out", ShadowToast.getTextOfLatestToast());
        again.pause();
        LocalVideo video = (LocalVideo) again.get().getIntent().getSerializableExtra("xdvideo");
        assertEquals(0, App.videoDao.getPosition(video.getId()));
    }

    @Test
    public void aPlainPathFromFavouritesOrDownloadsPlaysAsGiven() throws Exception {
        File file = Host.addVideos("Download", "Clip").get(0);
        start();
        // The URI is a plain path with no scheme, and the player must keep it exactly as given.
        LocalVideoPlayer player = open(new Intent(main, LocalVideoPlayer.class)
                .setData(Uri.parse(file.getPath())), LocalVideoPlayer.class).get();
        assertEquals(file.getPath(), screen(player).getVideoPath());
    }

    @Test
    public void aTvFavouritePlaysItsAddress() throws Exception {
        start();
        M3U8Player favourite = open(new Intent(main, M3U8Player.class)
                .setData(Uri.parse("http://hdtv.neu6.edu.cn/live/btv.m3u8")), M3U8Player.class).get();
        // A TV favourite's address is handed to M3U8Player as the intent data and played
        // unchanged.
        assertEquals("http://hdtv.neu6.edu.cn/live/btv.m3u8", screen(favourite).getVideoPath());
    }

    @Test
    public void controllerShowsTheClockLocksAndPicksAnotherVideoOfTheFolder() throws Exception {
        Host.addVideos("Movies", "Sunrise", "City");
        LocalVideoListActivity list = openFolder();
        clickRow(list.findViewById(R.id.rvVideoList), 0);
        LocalVideoPlayer player = follow(LocalVideoPlayer.class).get();
        LocalVideo first = (LocalVideo) player.getIntent().getSerializableExtra("xdvideo");
        // Position 5000 is set so the switch below can be checked to save it for the first video.
        videoView(player).seekTo(5000);

        // A tap on the video area shows the controller.
        tap(player, 160, 200, SystemClock.uptimeMillis());
        TextView clock = player.findViewById(R.id.tvControllerTime);
        // The clock is filled in asynchronously, so the test polls until it reads as two digits, a
        // colon and two digits.
        Host.waitFor(() -> clock.getText().toString().matches("\\d\\d:\\d\\d"));
        // The lock button toggles: the first press locks and the second removes the lock, each
        // with its own toast.
        player.findViewById(R.id.btnControllerLock).performClick();
        assertEquals("Vertical screen locked", ShadowToast.getTextOfLatestToast());
        player.findViewById(R.id.btnControllerLock).performClick();
        assertEquals("Screen lock has been removed", ShadowToast.getTextOfLatestToast());
        // The aspect button's first press moves to Crop.
        player.findViewById(R.id.btnControllerAspect).performClick();
        assertEquals("Crop", ShadowToast.getTextOfLatestToast());

        ListView videos = openList(player);
        assertEquals(2, videos.getChildCount());
        videos.getChildAt(1).performClick();
        // Picking row 1 plays App.videos' second entry, hides the list, and saves the first
        // video's position of 5000.
        assertEquals(App.videos.get(1).getData(), screen(player).getVideoPath());
        assertEquals(View.GONE, videos.getVisibility());
        assertEquals(5000, App.videoDao.getPosition(first.getId()));
    }

    @Test
    public void twoQuickTapsOrADoubleTapCycleTheAspectModes() throws Exception {
        OnlineVideoPlayer player = openOnline();
        // The first sleep keeps the opening taps apart from what setup started.
        Thread.sleep(250);
        long t = SystemClock.uptimeMillis();
        // Two taps 1000 ms apart in event time still give the first switch, to Crop.
        tap(player, 160, 200, t);
        tap(player, 160, 200, t + 1000);
        assertEquals("Crop", ShadowToast.getTextOfLatestToast());
        // Each later pair is 100 ms apart, and t moves on 2000 ms so pairs stay apart; the modes
        // cycle original, full screen, then Crop again.
        for (String mode : new String[]{"original", "full screen", "Crop"}) {
            Thread.sleep(250);
            t += 2000;
            tap(player, 160, 200, t);
            tap(player, 160, 200, t + 100);
            assertEquals(mode, ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void backTwiceWithinThreeSecondsLeaves() throws Exception {
        OnlineVideoPlayer player = openOnline();
        // The first back shows the toast and does not finish; a second back inside the window
        // finishes the player.
        back(player);
        assertFalse(player.isFinishing());
        assertEquals(player.getString(R.string.toast_key_backplay), ShadowToast.getTextOfLatestToast());
        back(player);
        assertTrue(player.isFinishing());
    }

    @Test
    public void swipesAtTheRightEdgeSetTheVolumeAndAtTheLeftTheBrightness() throws Exception {
        OnlineVideoPlayer player = openOnline();
        AudioManager audio = (AudioManager) player.getSystemService(Context.AUDIO_SERVICE);
        int volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        // A swipe at x 160 changes nothing: the volume is the same and the brightness stays below
        // 0, its unset value.
        swipeUp(player, 160);
        assertEquals(volume, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertTrue(player.getWindow().getAttributes().screenBrightness < 0);
        // Swipes at x 310 and x 10 sit at the right and left edges; the right raises the volume
        // and the left lifts the brightness above 0.5.
        swipeUp(player, 310);
        assertTrue(audio.getStreamVolume(AudioManager.STREAM_MUSIC) > volume);
        swipeUp(player, 10);
        assertTrue(player.getWindow().getAttributes().screenBrightness > 0.5f);
        assertEquals(View.VISIBLE, player.findViewById(R.id.operation_volume_brightness).getVisibility());
    }

    private void start() {
        main = Host.start().get();
    }

    /** The local tab's first folder, opened as a user does. */
    private LocalVideoListActivity openFolder() throws Exception {
        start();
        clickRow(main.findViewById(R.id.rvLocalList), 0);
        return Host.follow(LocalVideoListActivity.class);
    }

    private OnlineVideoPlayer openOnline() {
        start();
        return open(new Intent(main, OnlineVideoPlayer.class).putExtra("video_url", "http://files.example.com/a.mp4"),
                OnlineVideoPlayer.class).get();
    }

    private static void clickRow(RecyclerView rows, int position) throws Exception {
        Host.waitFor(() -> rows.getChildCount() > position);
        rows.getChildAt(position).performClick();
    }

    /** Starts the activity the app asked for last, as the system does. */
    private <T extends Activity> ActivityController<T> follow(Class<T> type) {
        return open(Host.next(type), type);
    }

    private <T extends Activity> ActivityController<T> open(Intent intent, Class<T> type) {
        // setup() carries the activity through create, start and resume, so it is showing when
        // returned.
        ActivityController<T> player = Robolectric.buildActivity(type, intent).setup();
        players.add(player);
        return player;
    }

    private static void swipeUp(Activity player, float x) {
        long time = SystemClock.uptimeMillis();
        // The finger goes down at y 400 and up at y 250, a 150-pixel swipe upward over 100 ms,
        // with all three events sharing one down time.
        touch(player, MotionEvent.ACTION_DOWN, x, 400, time, time);
        touch(player, MotionEvent.ACTION_MOVE, x, 250, time, time + 50);
        touch(player, MotionEvent.ACTION_UP, x, 250, time, time + 100);
    }

    private static void back(Activity player) {
        player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Idling the main looper runs the work the key events posted, so the toast or the finish
        // can be seen.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
