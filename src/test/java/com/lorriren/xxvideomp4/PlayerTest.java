package com.lorriren.xxvideomp4;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorriren.xxvideomp4.activity.LocalVideoListActivity;
import com.lorriren.xxvideomp4.activity.LocalVideoPlayer;
import com.lorriren.xxvideomp4.activity.M3U8Player;
import com.lorriren.xxvideomp4.activity.MainActivity;
import com.lorriren.xxvideomp4.activity.NEU_ReviewListActivity;
import com.lorriren.xxvideomp4.activity.OnlineVideoActivity;
import com.lorriren.xxvideomp4.activity.OnlineVideoPlayer;
import com.lorriren.xxvideomp4.app.App;
import com.lorriren.xxvideomp4.model.LocalVideo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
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
        Host.MediaStoreProvider.ROWS.clear();
    }

    /** Finishes every player opened, so their clock threads end. */
    @After
    public void finishPlayers() {
        for (ActivityController<? extends Activity> player : players) {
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

        inner(first.get()).seekTo(42000);
        first.pause().stop().destroy();
        clickRow(list.findViewById(R.id.rvVideoList), 0);
        ActivityController<LocalVideoPlayer> again = follow(LocalVideoPlayer.class);
        assertEquals(path, screen(again.get()).getVideoPath());
        assertEquals(42000, inner(again.get()).getCurrentPosition());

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
        LocalVideoPlayer player = open(new Intent(main, LocalVideoPlayer.class)
                .setData(Uri.parse(file.getPath())), LocalVideoPlayer.class).get();
        assertEquals(file.getPath(), screen(player).getVideoPath());
    }

    @Test
    public void onlinePlayerPlaysTheTypedUrl() throws Exception {
        start();
        ((ViewGroup) main.findViewById(R.id.tabmain_indicator)).getChildAt(3).performClick();
        RecyclerView more = main.findViewById(R.id.rvMoreFunc);
        Host.waitFor(() -> more.getChildCount() > 0);
        more.getChildAt(0).performClick();
        OnlineVideoActivity online = Host.follow(OnlineVideoActivity.class);
        ((EditText) online.findViewById(R.id.etVideoUrl)).setText("http://files.example.com/show.mp4");
        online.findViewById(R.id.rlOnlinePlay).performClick();
        OnlineVideoPlayer player = follow(OnlineVideoPlayer.class).get();
        assertEquals("http://files.example.com/show.mp4", screen(player).getVideoPath());
    }

    @Test
    public void tvReplayPlaysItsStreamOnTheTvSiteAndTheListSwitchesReplays() throws Exception {
        RecyclerView channels = openTvList();
        channels.getChildAt(0).findViewById(R.id.tvReview).performClick();
        NEU_ReviewListActivity replays = Host.follow(NEU_ReviewListActivity.class);
        ExpandableListView dates = replays.findViewById(R.id.elvReview);
        Host.waitFor(() -> dates.getChildCount() > 0);
        dates.performItemClick(dates.getChildAt(0), 0, 0);
        layout();
        dates.getChildAt(1).findViewById(R.id.llReviewProgram).performClick();
        M3U8Player player = follow(M3U8Player.class).get();
        String stream = screen(player).getVideoPath();
        assertTrue(stream, stream.matches("http://hdtv\\.neu6\\.edu\\.cn/replay/cctv1/\\d{12}\\.m3u8"));
        assertEquals(200, served(stream));

        ListView list = openList(player);
        list.getChildAt(1).performClick();
        String next = screen(player).getVideoPath();
        assertNotEquals(stream, next);
        assertEquals(200, served(next));
    }

    @Test
    public void tvLiveStreamAndTvFavouritePlayAsGivenAndTheListSwitchesChannels() throws Exception {
        RecyclerView channels = openTvList();
        channels.getChildAt(0).findViewById(R.id.tvProgram).performClick();
        M3U8Player live = follow(M3U8Player.class).get();
        assertEquals("http://hdtv.neu6.edu.cn/live/cctv1.m3u8", screen(live).getVideoPath());
        openList(live).getChildAt(2).performClick();
        assertEquals("http://hdtv.neu6.edu.cn/live/cctv13.m3u8", screen(live).getVideoPath());

        M3U8Player favourite = open(new Intent(main, M3U8Player.class)
                .setData(Uri.parse("http://hdtv.neu6.edu.cn/live/btv.m3u8")), M3U8Player.class).get();
        assertEquals("http://hdtv.neu6.edu.cn/live/btv.m3u8", screen(favourite).getVideoPath());
    }

    @Test
    public void controllerShowsTheClockLocksAndPicksAnotherVideoOfTheFolder() throws Exception {
        Host.addVideos("Movies", "Sunrise", "City");
        LocalVideoListActivity list = openFolder();
        clickRow(list.findViewById(R.id.rvVideoList), 0);
        LocalVideoPlayer player = follow(LocalVideoPlayer.class).get();
        LocalVideo first = (LocalVideo) player.getIntent().getSerializableExtra("xdvideo");
        inner(player).seekTo(5000);

        tap(player, 160, 200, SystemClock.uptimeMillis());
        TextView clock = player.findViewById(R.id.tvControllerTime);
        Host.waitFor(() -> clock.getText().toString().matches("\\d\\d:\\d\\d"));
        player.findViewById(R.id.btnControllerLock).performClick();
        assertEquals("Vertical screen locked", ShadowToast.getTextOfLatestToast());
        player.findViewById(R.id.btnControllerLock).performClick();
        assertEquals("Screen lock has been removed", ShadowToast.getTextOfLatestToast());
        player.findViewById(R.id.btnControllerAspect).performClick();
        assertEquals("Crop", ShadowToast.getTextOfLatestToast());

        ListView videos = openList(player);
        assertEquals(2, videos.getChildCount());
        videos.getChildAt(1).performClick();
        assertEquals(App.videos.get(1).getData(), screen(player).getVideoPath());
        assertEquals(View.GONE, videos.getVisibility());
        assertEquals(5000, App.videoDao.getPosition(first.getId()));
    }

    @Test
    public void twoQuickTapsOrADoubleTapCycleTheAspectModes() throws Exception {
        OnlineVideoPlayer player = openOnline();
        Thread.sleep(250);
        long t = SystemClock.uptimeMillis();
        tap(player, 160, 200, t);
        tap(player, 160, 200, t + 1000);
        assertEquals("Crop", ShadowToast.getTextOfLatestToast());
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
        back(player);
        assertFalse(player.isFinishing());
        assertEquals(player.getString(R.string.toast_key_backplay), ShadowToast.getTextOfLatestToast());
        back(player);
        assertTrue(player.isFinishing());
    }

    @Test
    public void swipesAtTheRightEdgeSetTheVolumeAndAtTheLeftTheBrightness() throws Exception {
        OnlineVideoPlayer player = openOnline();
        AudioManager audio = (AudioManager) player.getSystemService(android.content.Context.AUDIO_SERVICE);
        int volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        swipeUp(player, 160);
        assertEquals(volume, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertTrue(player.getWindow().getAttributes().screenBrightness < 0);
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

    /** The TV tab's channel list, filled from the TV site. */
    private RecyclerView openTvList() throws Exception {
        Host.startServer();
        start();
        ((ViewGroup) main.findViewById(R.id.tabmain_indicator)).getChildAt(1).performClick();
        Host.waitFor(() -> main.findViewById(R.id.rvPrograms) != null
                && ((RecyclerView) main.findViewById(R.id.rvPrograms)).getChildCount() > 0);
        return main.findViewById(R.id.rvPrograms);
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
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return open(next, type);
    }

    private <T extends Activity> ActivityController<T> open(Intent intent, Class<T> type) {
        ActivityController<T> player = Robolectric.buildActivity(type, intent).setup();
        players.add(player);
        return player;
    }

    /** The controller's list, opened with its button after a tap shows the controller. */
    private static ListView openList(Activity player) {
        if (player.findViewById(R.id.btnControllerList) == null) {
            tap(player, 160, 200, SystemClock.uptimeMillis());
        }
        player.findViewById(R.id.btnControllerList).performClick();
        layout();
        return player.findViewById(R.id.lvControllerList);
    }

    private static void layout() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** The android.widget.VideoView the Vitamio view hands on to. */
    private static android.widget.VideoView inner(Activity player) {
        return (android.widget.VideoView) ((ViewGroup) player.findViewById(R.id.video_view)).getChildAt(0);
    }

    private static ShadowVideoView screen(Activity player) {
        return shadowOf(inner(player));
    }

    private static void tap(Activity player, float x, float y, long time) {
        touch(player, MotionEvent.ACTION_DOWN, x, y, time, time);
        touch(player, MotionEvent.ACTION_UP, x, y, time, time + 50);
    }

    private static void swipeUp(Activity player, float x) {
        long time = SystemClock.uptimeMillis();
        touch(player, MotionEvent.ACTION_DOWN, x, 400, time, time);
        touch(player, MotionEvent.ACTION_MOVE, x, 250, time, time + 50);
        touch(player, MotionEvent.ACTION_UP, x, 250, time, time + 100);
    }

    private static void touch(Activity player, int action, float x, float y, long down, long time) {
        MotionEvent event = MotionEvent.obtain(down, time, action, x, y, 0);
        player.dispatchTouchEvent(event);
        event.recycle();
    }

    private static void back(Activity player) {
        player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The status the TV site answers for a stream URL (through the proxy the host set). */
    private static int served(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        int status = connection.getResponseCode();
        connection.disconnect();
        return status;
    }
}
