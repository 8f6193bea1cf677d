/*
 * Drives the app under Robolectric through its local tab and a folder's video list. Host seeds
 * media-store rows and video files by folder, then MainActivity starts and the tests poll with
 * Host.waitFor until the RecyclerViews show the expected rows. startWithFolders must run before
 * any view is read, because it sets controller, main and folders; openMovies builds on it and also
 * sets videos. menu and confirm act on whichever dialog is latest, so each must follow the step
 * that opened that dialog. Most tests check the shown rows, the static media-store rows, the App
 * DAOs and the files on disk together.
 */
package com.lorriren.xxvideomp4;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorriren.xxvideomp4.activity.LocalVideoListActivity;
import com.lorriren.xxvideomp4.activity.LocalVideoPlayer;
import com.lorriren.xxvideomp4.activity.MainActivity;
import com.lorriren.xxvideomp4.activity.SearchListActivity;
import com.lorriren.xxvideomp4.app.App;
import com.lorriren.xxvideomp4.fragment.LocalVideoFragment;
import com.lorriren.xxvideomp4.model.LocalVideo;
import com.lorriren.xxvideomp4.model.MediaItem;
import com.lorriren.xxvideomp4.model.SourceType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The local tab: its folders, refresh, folder delete and search, and a folder's video list. */
@RunWith(RobolectricTestRunner.class)
public class LocalVideosTest {

    /**
     * played and the share test read the activities this application's shadow recorded as started.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Kept so a test can run the lifecycle itself, as the leave-during-refresh test does with
     * pause, stop and destroy.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    /**
     * Set by startWithFolders and videos by openMovies; a test that reads either without calling
     * its helper sees null.
     */
    private RecyclerView folders;
    private RecyclerView videos;
    /** The files of the Movies folder: Sunrise and City at night. */
    private List<File> movies;

    /**
     * A fresh device: the media store's rows and the app's database are static, so they outlive
     * an earlier test of this JVM; they start empty here.
     */
    @Before
    public void freshDevice() throws Exception {
        Host.MediaStoreProvider.ROWS.clear();
        App.videoDao.deleteAll();
        App.markDao.deleteAll();
        // Started again before each test, after the static stores are emptied.
        Host.startServer();
    }

    /** Registers Camera (one video) and Movies (two), starts the app and waits for its folders. */
    private void startWithFolders() throws Exception {
        // Camera is added first, and the scan test asserts it is listed first, which is why
        // openMovies taps row 1 for Movies.
        Host.addVideos("Camera", "Party");
        // The files come back in the order given, so index 0 is Sunrise and index 1 is City at
        // night, as later tests index them.
        movies = Host.addVideos("Movies", "Sunrise", "City at night");
        controller = Host.start();
        main = controller.get();
        folders = main.findViewById(R.id.rvLocalList);
        // The adapter can already count two folders before the RecyclerView has laid out their
        // rows, and getChildAt would then return null, so both counts are awaited.
        Host.waitFor(() -> folders.getAdapter().getItemCount() == 2 && folders.getChildCount() == 2);
    }

    /** Taps the Movies folder and waits for its list of videos. */
    private LocalVideoListActivity openMovies() throws Exception {
        startWithFolders();
        // Row 1 is Movies, because Camera is listed first.
        folders.getChildAt(1).performClick();
        // Host.follow yields the LocalVideoListActivity that the tap asked for.
        LocalVideoListActivity list = Host.follow(LocalVideoListActivity.class);
        videos = list.findViewById(R.id.rvVideoList);
        Host.waitFor(() -> videos.getChildCount() == 2);
        return list;
    }

    /**
     * The id must name a TextView inside the given row or dialog view; the cast reads its text.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The local tab's rows, each as "name count". */
    private List<String> folderRows() {
        // Only attached children are read, which is why callers wait on getChildCount before
        // comparing.
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < folders.getChildCount(); i++) {
            View row = folders.getChildAt(i);
            // For example, "Movies" and "2 videos" join as "Movies 2 videos".
            rows.add(text(row, R.id.tvFolderName) + " " + text(row, R.id.tvFolderCount));
        }
        return rows;
    }

    private static View dialog() {
        // Reads the most recently created dialog, so it must be called after the dialog in
        // question opened.
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** Long-presses a row and taps an item of the menu dialog that opens. */
    private static void menu(RecyclerView list, int row, int item) throws Exception {
        list.getChildAt(row).performLongClick();
        // A wait whose condition already holds, used as a settle step so the menu dialog is the
        // latest one when it is read.
        Host.waitFor(() -> true);
        // The first ListView in the dialog is the menu; item is passed as both position and id. On
        // a video row the tests use 0 bookmark, 1 delete, 2 details and 3 share.
        Host.find(dialog(), ListView.class, null).performItemClick(null, item, item);
        Host.waitFor(() -> true);
    }

    /** Taps OK in the confirmation dialog. */
    private static void confirm() throws Exception {
        // Finds the button labelled OK in the latest dialog.
        Host.find(dialog(), Button.class, "OK").performClick();
        Host.waitFor(() -> true);
    }

    private LocalVideo played() {
        // Takes the next started intent off the shadow's queue, so a second call would see a later
        // start.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(LocalVideoPlayer.class.getName(), intent.getComponent().getClassName());
        // The video reaches the player as a serializable extra under "xdvideo".
        return (LocalVideo) intent.getSerializableExtra("xdvideo");
    }

    @Test
    public void scanListsTheFoldersAndStoresTheVideos() throws Exception {
        startWithFolders();

        assertEquals(Arrays.asList("Camera 1 videos", "Movies 2 videos"), folderRows());
        // Three stored videos: Camera's one plus Movies' two.
        assertEquals(3, App.videoDao.getAll().size());

        // A video stored again keeps its row's saved position.
        LocalVideo stored = App.videoDao.getAll().get(0);
        // A position of 42000 is saved first; inserting the same video again must keep it and must
        // not add a fourth row.
        App.videoDao.updatePosition(stored.getId(), 42000);
        App.videoDao.insert(stored);
        assertEquals(42000, App.videoDao.getPosition(stored.getId()));
        assertEquals(3, App.videoDao.getAll().size());
    }

    @Test
    public void refreshAsksForAScanOfEachVideoFileAndListsTheNewFolder() throws Exception {
        startWithFolders();
        File beach = Host.addVideos("Holiday", "Beach").get(0);
        ImageView refresh = main.findViewById(R.id.ivRefresh);
        // The refresh icon must have a drawable, or the rotation checked below would show nothing.
        assertNotNull(refresh.getDrawable());

        refresh.performClick();
        // Gives the background scan time to move before the main looper is run by hand.
        Thread.sleep(100);
        float turned = 0;
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Runs main-thread tasks one at a time and keeps the largest rotation seen, because the
        // icon turns back to 0 when the refresh ends.
        while (!looper.isIdle()) {
            looper.runOneTask();
            turned = Math.max(turned, refresh.getRotation());
        }
        // The third folder is Holiday, holding Beach.
        Host.waitFor(() -> folders.getAdapter().getItemCount() == 3);
        Thread.sleep(100);
        Host.waitFor(() -> true);

        assertTrue(turned > 0);
        assertEquals(0, refresh.getRotation(), 0);
        // A media-scanner broadcast must carry the new file's URI, for example Beach's file.
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(intent ->
                intent.getAction().equals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
                        && intent.getData().equals(Uri.fromFile(beach))));
        // Four stored videos: the three from the start plus Beach.
        assertEquals(4, App.videoDao.getAll().size());
    }

    @Test
    public void leavingTheScreenWhileARefreshWaitsEndsTheScanWithoutACrash() throws Exception {
        startWithFolders();
        LocalVideoFragment fragment = LocalVideoFragment.getInstance();
        List<Throwable> crashes = new ArrayList<>();
        // The old handler is restored at the end; meanwhile an uncaught throw on any thread lands
        // in crashes, which must stay empty.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        CountDownLatch left = new CountDownLatch(1);
        // The scan waits behind this task until the user has left the screen.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                // SERIAL_EXECUTOR runs its tasks one after another, so the scan queued by the
                // refresh cannot begin until left is counted down.
                left.await();
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        });
        main.findViewById(R.id.ivRefresh).performClick();
        // The activity is torn down while the scan is still queued behind the blocking task.
        controller.pause().stop().destroy();
        left.countDown();
        CountDownLatch scanned = new CountDownLatch(1);
        // Queued after the scan, so once it has counted down the scan's background work has run.
        AsyncTask.SERIAL_EXECUTOR.execute(scanned::countDown);
        Host.waitFor(() -> scanned.getCount() == 0);
        // The sleep and settle let the scan's result reach the main thread with the screen already
        // gone.
        Thread.sleep(100);
        Host.waitFor(() -> true);
        Thread.setDefaultUncaughtExceptionHandler(before);

        assertEquals(new ArrayList<Throwable>(), crashes);
        // A null context shows the fragment was detached from the destroyed activity.
        assertNull(fragment.getContext());
    }

    @Test
    public void deletingAFolderRemovesItsVideosFromTheStoreTheTableAndTheList() throws Exception {
        startWithFolders();

        // Long-presses Movies (row 1) and taps the folder menu's first item, which opens the
        // delete confirmation that confirm() answers later.
        menu(folders, 1, 0);
        // A scan that ends while the confirmation is open lists a new folder first.
        File trip = Host.addVideos("Album", "Trip").get(0);
        // The refresh runs while the confirmation is still showing.
        main.findViewById(R.id.ivRefresh).performClick();
        // Waits for Album to appear as a third attached row before the delete is confirmed.
        Host.waitFor(() -> folders.getAdapter().getItemCount() == 3 && folders.getChildCount() == 3);
        confirm();
        Host.waitFor(() -> folders.getChildCount() == 2);

        // Movies is gone, and Album is listed ahead of Camera.
        assertEquals(Arrays.asList("Album 1 videos", "Camera 1 videos"), folderRows());
        // Four rows minus Movies' two leaves two: Party and Trip.
        assertEquals(2, Host.MediaStoreProvider.ROWS.size());
        assertEquals(2, App.videoDao.getAll().size());
        // Both Movies files are removed from disk, while Trip's file is left in place.
        assertTrue(movies.stream().noneMatch(File::exists));
        assertTrue(trip.exists());
    }

    private SearchListActivity search(String keyword) throws Exception {
        // Opens the search dialog, types the keyword and taps rlSearch; each dialog() call reads
        // that same search dialog as the latest.
        main.findViewById(R.id.ivSearch).performClick();
        Host.waitFor(() -> true);
        ((EditText) dialog().findViewById(R.id.etSearchKeyword)).setText(keyword);
        dialog().findViewById(R.id.rlSearch).performClick();
        return Host.follow(SearchListActivity.class);
    }

    @Test
    public void searchListsTheMatchingTitlesAndPlaysOne() throws Exception {
        startWithFolders();

        // Upper-case "NIGHT" finds "City at night", so the match ignores case.
        RecyclerView results = search("NIGHT").findViewById(R.id.rvVideoList);
        Host.waitFor(() -> results.getChildCount() == 1);
        assertEquals("City at night", text(results.getChildAt(0), R.id.tvVideoTitle));

        results.getChildAt(0).performClick();
        assertEquals("City at night", played().getTitle());
    }

    @Test
    public void searchWithoutMatchShowsTheEmptyMessage() throws Exception {
        startWithFolders();

        // A keyword that matches nothing leaves the results empty and shows tvNullInfo.
        assertEquals(View.VISIBLE, search("zebra").findViewById(R.id.tvNullInfo).getVisibility());
    }

    @Test
    public void aFolderListsItsVideosAndTappingOnePlaysAndRemembersIt() throws Exception {
        LocalVideoListActivity list = openMovies();

        // tvListInfo shows the name of the folder that was opened.
        assertEquals("Movies", ((TextView) list.findViewById(R.id.tvListInfo)).getText().toString());
        View row = videos.getChildAt(1);
        assertEquals("City at night", text(row, R.id.tvVideoTitle));
        // Duration is shown as mm:ss and size with two decimals and KB, from what Host.addVideos
        // recorded for this file.
        assertEquals("13:00", text(row, R.id.tvDuration));
        assertEquals("28.00KB", text(row, R.id.tvSize));

        row.performClick();
        LocalVideo video = played();
        assertEquals(movies.get(1).getPath(), video.getData());
        // Tapping the row also saves the video's id as a string under "last_video_id".
        assertEquals(String.valueOf(video.getId()), App.getInstance().getPref("last_video_id", null));
    }

    @Test
    public void bookmarkStoresALocalMarkAndRefusesASecond() throws Exception {
        openMovies();

        // Item 0 bookmarks Sunrise; the toast is compared as the exact text, including its closing
        // full-width stop.
        menu(videos, 0, 0);
        assertEquals("Video has been collected。", ShadowToast.getTextOfLatestToast());
        MediaItem mark = App.markDao.findByPath(movies.get(0).getPath());
        assertEquals(SourceType.LOCAL, mark.getCategory());
        assertEquals("Sunrise", mark.getName());
        assertEquals("Movies", mark.getVideoFrom());

        // A second bookmark of the same path shows the already-saved toast and adds no second
        // mark.
        menu(videos, 0, 0);
        assertEquals("The video is already in the favorites list。", ShadowToast.getTextOfLatestToast());
        assertEquals(1, App.markDao.getAll().size());
    }

    @Test
    public void deletingAVideoRemovesItFromTheStoreTheTableAndBothLists() throws Exception {
        openMovies();

        // Item 1 asks to delete Sunrise; confirm() answers the dialog that opens.
        menu(videos, 0, 1);
        confirm();
        // Both lists must update: this list drops to one row, and the main screen's Movies count
        // drops to one.
        Host.waitFor(() -> videos.getChildCount() == 1
                && folderRows().equals(Arrays.asList("Camera 1 videos", "Movies 1 videos")));

        assertEquals("City at night", text(videos.getChildAt(0), R.id.tvVideoTitle));
        // Three rows minus Sunrise leaves two.
        assertEquals(2, Host.MediaStoreProvider.ROWS.size());
        assertEquals(2, App.videoDao.getAll().size());
        assertFalse(movies.get(0).exists());
        assertTrue(movies.get(1).exists());
    }

    @Test
    public void detailsShowTheVideosFields() throws Exception {
        openMovies();

        // Item 2 opens the details dialog for Sunrise.
        menu(videos, 0, 2);
        View info = dialog();
        assertEquals("Sunrise", text(info, R.id.tvTitle));
        assertEquals(movies.get(0).getPath(), text(info, R.id.tvData));
        assertEquals("Movies", text(info, R.id.tvAlbum));
        assertEquals("artist of Sunrise", text(info, R.id.tvArtist));
        assertEquals("16.00KB", text(info, R.id.tvSize));
        assertEquals("07:00", text(info, R.id.tvDuration));
        assertEquals("video/mp4", text(info, R.id.tvMimeType));
        assertEquals("1280x720", text(info, R.id.tvResolution));
    }

    @Test
    public void shareHandsTheFileToTheChosenApp() throws Exception {
        ComponentName target = new ComponentName("org.example.share", "org.example.share.Receive");
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("video/*");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(target);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(target, filter);
        openMovies();

        menu(videos, 0, 3);
        // The share starts a chooser, and the send intent is wrapped inside it as EXTRA_INTENT.
        Intent chooser = shadowOf(app).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(movies.get(0)), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
