/*
 * Robolectric tests that drive MainActivity's more tab into the online video screen and the
 * download manager, typing URLs, answering title dialogs and checking toasts, files and database
 * rows. Before each test, start empties the app's static download lists, bookmarks and download
 * table, starts the server through Host and opens MainActivity. Downloads come from paths under
 * FILES, and each saved file is compared byte for byte with FileSite.bytes for the same path.
 * network switches the shadow ConnectivityManager's active network between the one captured at
 * start and null. The private helpers turn taps, long presses, list picks and dialog buttons into
 * view calls; pick and press then idle the main looper.
 */
package com.lorriren.xxvideomp4;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorriren.xxvideomp4.activity.DownloadManagerActivity;
import com.lorriren.xxvideomp4.activity.LocalVideoPlayer;
import com.lorriren.xxvideomp4.activity.MainActivity;
import com.lorriren.xxvideomp4.activity.OnlineVideoActivity;
import com.lorriren.xxvideomp4.activity.OnlineVideoPlayer;
import com.lorriren.xxvideomp4.app.App;
import com.lorriren.xxvideomp4.model.DownloadItem;
import com.lorriren.xxvideomp4.model.MediaItem;
import com.lorriren.xxvideomp4.model.SourceType;
import com.lorriren.xxvideomp4.util.BitmapUtil;
import com.lorriren.xxvideomp4.util.ThemeColors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.Optional;

import standin.FileSite;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Playing, downloading and bookmarking a typed URL, and the download manager. */
@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {
    /**
     * Base of every URL typed in these tests. The tests expect paths under /missing/ to fail, and
     * paths under /slow/ to stay in progress long enough to be seen running.
     */
    private static final String FILES = "http://files.example.com";
    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity main;
    /**
     * The active network at setup; network(true) puts it back after network(false) has cleared it.
     */
    private NetworkInfo connected;

    @Before
    public void start() throws Exception {
        // A new process: the sandbox keeps the app's statics, its database among them, from the
        // tests before.
        App.downloadItems.clear();
        App.downloadQueue.clear();
        App.downloadRecords.clear();
        App.onlineMarks = null;
        // Bookmarks live in the database too, so their table is emptied as well.
        App.markDao.deleteAll();
        // getAll can return null when the table is empty (the completed-tab test asserts exactly
        // that), so Optional turns null into an empty list; each row is then removed by its path.
        for (DownloadItem item : Optional.ofNullable(App.downloadDao.getAll()).orElse(List.of())) {
            App.downloadDao.deleteByPath(item.getPath());
        }
        Host.startServer();
        // A fresh MainActivity for each test, kept in main for the tab helpers.
        main = Host.start().get();
        // Read before any test cuts the network, so it holds the connected state.
        connected = connectivity().getActiveNetworkInfo();
    }

    @Test
    public void playOpensThePlayerWithTheTypedUrlUnlessItIsEmptyOrOffline() throws Exception {
        // Row 0 of the more tab opens the online video screen.
        OnlineVideoActivity online = more(0, OnlineVideoActivity.class);
        View play = online.findViewById(R.id.rlOnlinePlay);
        play.performClick();
        // The empty URL is caught before the network is checked.
        assertEquals("URL cannot be empty。", ShadowToast.getTextOfLatestToast());
        type(online, FILES + "/v/clip.mp4");
        network(false);
        play.performClick();
        assertEquals("Network Unavailable，Please check your network settings。", ShadowToast.getTextOfLatestToast());
        // Offline, only the toast appears and no activity is started.
        assertNull(shadowOf(app).getNextStartedActivity());
        network(true);
        play.performClick();
        OnlineVideoPlayer player = Host.follow(OnlineVideoPlayer.class);
        // The player receives the typed URL unchanged as its video path.
        assertEquals(FILES + "/v/clip.mp4", Host.screen(player).getVideoPath());
        // The player's clock thread ends.
        player.finish();
    }

    @Test
    public void downloadsRunOneAtATimeIntoFilesNamedByTitleAndUrlHash() throws Exception {
        OnlineVideoActivity online = more(0, OnlineVideoActivity.class);
        String first = FILES + "/v/one.mp4", second = FILES + "/v/two.mp4";
        // An empty title only produces this toast; the two later downloads are the ones waited
        // for.
        ask(online, R.id.rlOnlineDownload, first, "");
        assertEquals("Video title cannot be empty。", ShadowToast.getTextOfLatestToast());
        ask(online, R.id.rlOnlineDownload, first, "One");
        // The file name is the title followed by BitmapUtil.hash of the URL, the hex form of its
        // hashCode, so "One" gains up to eight hex digits.
        assertEquals("start download One" + BitmapUtil.hash(first), ShadowToast.getTextOfLatestToast());
        ask(online, R.id.rlOnlineDownload, second, "Two");
        // The first download is still running, so the second joins the queue instead of starting.
        assertEquals("Added to the download queue Two" + BitmapUtil.hash(second), ShadowToast.getTextOfLatestToast());
        // Two records mean both downloads finished, one after the other.
        Host.waitFor(() -> App.downloadRecords.size() == 2);

        // Each file's bytes match what is served for its path.
        assertArrayEquals(FileSite.bytes("/v/one.mp4"), read("One" + BitmapUtil.hash(first)));
        assertArrayEquals(FileSite.bytes("/v/two.mp4"), read("Two" + BitmapUtil.hash(second)));
        // The completed tab reads the records back from the database.
        App.downloadRecords.clear();
        // Row 3 of the more tab is the download manager.
        DownloadManagerActivity manager = more(3, DownloadManagerActivity.class);
        // Tab 1 of the manager's indicator is the completed list.
        RecyclerView done = page(manager, R.id.fragment_download_indicator, 1, R.id.rvDownloaded);
        Host.waitFor(() -> done.getChildCount() == 2);
        assertEquals("One" + BitmapUtil.hash(first), text(done, 0, R.id.tvDownloadedName));
        // The source column shows only the URL's host.
        assertEquals("files.example.com", text(done, 0, R.id.tvDownloadedFrom));
        // The stored path is the download folder plus the same title-and-hash name.
        assertEquals(ThemeColors.downloadPath + "/Two" + BitmapUtil.hash(second), text(done, 1, R.id.tvDownloadedPath));
    }

    @Test
    public void aFailedDownloadStartsTheNextUnlessOfflineThenATappedWaitingTaskStarts() throws Exception {
        OnlineVideoActivity online = more(0, OnlineVideoActivity.class);
        // The /missing/ download fails, and the queued one behind it then starts without a tap.
        ask(online, R.id.rlOnlineDownload, FILES + "/missing/a.mp4", "Lost");
        ask(online, R.id.rlOnlineDownload, FILES + "/v/news.mp4", "News");
        String failed = "Lost" + BitmapUtil.hash(FILES + "/missing/a.mp4") + " download failed。";
        Host.waitFor(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
        // Only News completes, so there is a single record.
        Host.waitFor(() -> App.downloadRecords.size() == 1);
        assertArrayEquals(FileSite.bytes("/v/news.mp4"), read("News" + BitmapUtil.hash(FILES + "/v/news.mp4")));

        // Offline, the two new tasks end with the not-connected toast, and one is left waiting
        // instead of being started, as the manager below shows.
        network(false);
        ask(online, R.id.rlOnlineDownload, FILES + "/missing/b.mp4", "Lost");
        ask(online, R.id.rlOnlineDownload, FILES + "/v/show.mp4", "Show");
        Host.waitFor(() -> App.downloadItems.isEmpty());
        assertEquals("Network not connected，Please check the network。", ShadowToast.getTextOfLatestToast());
        network(true);
        DownloadManagerActivity manager = more(3, DownloadManagerActivity.class);
        // Nothing is running when the manager opens, so the label for an empty running list is
        // visible.
        assertEquals(View.VISIBLE, manager.findViewById(R.id.tvDownloadingNone).getVisibility());
        RecyclerView waiting = manager.findViewById(R.id.rvWaitDownload);
        Host.waitFor(() -> waiting.getChildCount() == 1);
        // With the network back, a tap on the waiting task starts it at once.
        touch(waiting, 0, false);
        String show = "Show" + BitmapUtil.hash(FILES + "/v/show.mp4");
        assertEquals("start download " + show, ShadowToast.getTextOfLatestToast());
        Host.waitFor(() -> App.downloadRecords.size() == 2);
        // Record 0 is News from the first half; Show is appended as record 1.
        assertEquals(show, App.downloadRecords.get(1).getName());
        // The waiting list is empty again, so its empty label shows.
        assertEquals(View.VISIBLE, manager.findViewById(R.id.tvWaitDownloadNone).getVisibility());
    }

    @Test
    public void theDownloadingTabShowsTheRunningTasksProgressAndReordersOrRemovesWaitingOnes() throws Exception {
        OnlineVideoActivity online = more(0, OnlineVideoActivity.class);
        String[] titles = {"Slow", "Second", "Third", "Fourth"};
        String[] paths = {"/slow/a.mp4", "/v/two.mp4", "/v/three.mp4", "/v/four.mp4"};
        // Queued in this order; each title then gets its URL hash appended to match the names
        // shown in the lists.
        for (int i = 0; i < 4; i++) {
            ask(online, R.id.rlOnlineDownload, FILES + paths[i], titles[i]);
            titles[i] += BitmapUtil.hash(FILES + paths[i]);
        }
        DownloadManagerActivity manager = more(3, DownloadManagerActivity.class);
        RecyclerView running = manager.findViewById(R.id.rvDownloading);
        RecyclerView waiting = manager.findViewById(R.id.rvWaitDownload);
        // Slow runs while the other three wait in the order they were added: Second, Third,
        // Fourth.
        Host.waitFor(() -> running.getChildCount() == 1 && waiting.getChildCount() == 3);
        assertEquals(titles[0], text(running, 0, R.id.tvDownloadingName));
        // Row 1 of the waiting list is Third.
        assertEquals(titles[2], text(waiting, 1, R.id.tvWaitDownloadName));
        TextView percent = running.getChildAt(0).findViewById(R.id.tvDownloadingPercent);
        // Waits for the slow download to report progress past 0%.
        Host.waitFor(() -> !percent.getText().toString().equals("0%"));
        ProgressBar bar = running.getChildAt(0).findViewById(R.id.pbDownloading);
        // The percent text is the progress bar's value plus "%", so a progress of 37 shows "37%".
        assertEquals(bar.getProgress() + "%", percent.getText().toString());
        assertTrue(text(running, 0, R.id.tvDownloadingSpeed).endsWith("B/s"));

        // Tapping waiting row 2 (Fourth) moves it to the head of the queue, so the order becomes
        // Fourth, Second, Third.
        touch(waiting, 2, false);
        assertEquals("Download task has been adjusted", ShadowToast.getTextOfLatestToast());
        Host.waitFor(() -> text(waiting, 0, R.id.tvWaitDownloadName).equals(titles[3]));
        // A long press on row 2, which is now Third, then item 0 and OK, removes it from the
        // queue.
        touch(waiting, 2, true);
        pick(0);
        press("OK");
        assertEquals("Removed", ShadowToast.getTextOfLatestToast());
        // Three downloads finish in order: Slow, then Fourth, then Second; the removed Third never
        // runs.
        Host.waitFor(() -> App.downloadRecords.size() == 3);
        assertEquals(titles[3], App.downloadRecords.get(1).getName());
        assertEquals(titles[1], App.downloadRecords.get(2).getName());
    }

    @Test
    public void bookmarkStoresAnOnlineMarkOncePerUrl() throws Exception {
        OnlineVideoActivity online = more(0, OnlineVideoActivity.class);
        // A bookmark also asks for a title, and the mark is saved under it.
        ask(online, R.id.rlOnlineMark, FILES + "/v/clip.mp4", "Clip");
        assertEquals("Video has been collected。", ShadowToast.getTextOfLatestToast());
        // Clicked again with the same URL still typed and no dialog answered; the URL is found to
        // be bookmarked already.
        online.findViewById(R.id.rlOnlineMark).performClick();
        assertEquals("The video is already in the favorites list。", ShadowToast.getTextOfLatestToast());
        List<MediaItem> marks = App.markDao.getAll();
        // A single row: the second press added nothing.
        assertEquals(1, marks.size());
        assertEquals(SourceType.ONLINE, marks.get(0).getCategory());
        assertEquals("Clip", marks.get(0).getName());
        assertEquals(FILES + "/v/clip.mp4", marks.get(0).getUrl());
    }

    @Test
    public void anOnlineFavouritesDownloadIsNamedByTitleAndTheUrlsSuffix() throws Exception {
        OnlineVideoActivity online = more(0, OnlineVideoActivity.class);
        // /slow/film.mp4 is downloaded first, so it starts while Raw waits.
        ask(online, R.id.rlOnlineMark, FILES + "/slow/film.mp4", "Film");
        ask(online, R.id.rlOnlineMark, FILES + "/v/raw", "Raw");
        ((ViewGroup) main.findViewById(R.id.tabmain_indicator)).getChildAt(2).performClick();
        // Inside the favourites page, tab 2 of its indicator holds the online marks.
        RecyclerView marks = page(main, R.id.fragment_collection_indicator, 2, R.id.rvMarkOnline);
        Host.waitFor(() -> marks.getChildCount() == 2);
        // A long press opens the item menu, where item 1 is download.
        touch(marks, 0, true);
        pick(1);
        // Named by title plus the URL's suffix, with no hash: "Film" + ".mp4" gives "Film.mp4".
        assertEquals("start download Film.mp4", ShadowToast.getTextOfLatestToast());
        touch(marks, 1, true);
        pick(1);
        // /v/raw has no dot in its last segment, so the suffix is empty and the name is just
        // "Raw".
        assertEquals("Added to the download queue Raw", ShadowToast.getTextOfLatestToast());
        Host.waitFor(() -> App.downloadRecords.size() == 2);
        assertArrayEquals(FileSite.bytes("/slow/film.mp4"), read("Film.mp4"));
        assertArrayEquals(FileSite.bytes("/v/raw"), read("Raw"));
    }

    @Test
    public void theCompletedTabPlaysSharesAndRemovesFromTheListOrTheCard() throws Exception {
        OnlineVideoActivity online = more(0, OnlineVideoActivity.class);
        ask(online, R.id.rlOnlineDownload, FILES + "/v/kept.mp4", "Kept");
        ask(online, R.id.rlOnlineDownload, FILES + "/v/gone.mp4", "Gone");
        Host.waitFor(() -> App.downloadRecords.size() == 2);
        // Where both files should be: the title plus URL hash, under the download folder.
        File kept = new File(ThemeColors.downloadPath, "Kept" + BitmapUtil.hash(FILES + "/v/kept.mp4"));
        File gone = new File(ThemeColors.downloadPath, "Gone" + BitmapUtil.hash(FILES + "/v/gone.mp4"));
        DownloadManagerActivity manager = more(3, DownloadManagerActivity.class);
        RecyclerView done = page(manager, R.id.fragment_download_indicator, 1, R.id.rvDownloaded);
        Host.waitFor(() -> done.getChildCount() == 2);

        // A tap plays the file in LocalVideoPlayer, with its path as the intent data.
        touch(done, 0, false);
        Intent play = shadowOf(app).getNextStartedActivity();
        assertEquals(LocalVideoPlayer.class.getName(), play.getComponent().getClassName());
        assertEquals(kept.getPath(), play.getData().toString());
        // An activity registered with the package manager to accept a video ACTION_SEND, so the
        // share intent has a target to resolve to.
        ComponentName sharer = new ComponentName("share.app", "share.app.Send");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(sharer);
        IntentFilter videos = new IntentFilter(Intent.ACTION_SEND, "video/*");
        videos.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(sharer, videos);
        // Item 2 of the long-press menu is share.
        touch(done, 0, true);
        pick(2);
        // The started intent is a chooser; the wrapped send intent carries the file as a file Uri
        // in EXTRA_STREAM.
        Intent share = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(kept), share.getParcelableExtra(Intent.EXTRA_STREAM));

        // Item 0 removes the row but keeps the file, as checked below.
        touch(done, 0, true);
        pick(0);
        press("OK");
        assertEquals("Removed", ShadowToast.getTextOfLatestToast());
        Host.waitFor(() -> done.getChildCount() == 1);
        // Item 1 on the remaining row deletes both the row and its file.
        touch(done, 0, true);
        pick(1);
        press("OK");
        assertEquals("deleted", ShadowToast.getTextOfLatestToast());
        assertTrue(kept.exists());
        assertFalse(gone.exists());
        // With both rows gone, getAll returns null and not an empty list.
        assertNull(App.downloadDao.getAll());
    }

    @Test
    public void theRefreshButtonRedrawsBothTabs() throws Exception {
        // The manager is opened before anything is queued, so both its lists start empty.
        DownloadManagerActivity manager = more(3, DownloadManagerActivity.class);
        RecyclerView done = page(manager, R.id.fragment_download_indicator, 1, R.id.rvDownloaded);
        OnlineVideoActivity online = more(0, OnlineVideoActivity.class);
        ask(online, R.id.rlOnlineDownload, FILES + "/slow/film.mp4", "Slow");
        ask(online, R.id.rlOnlineDownload, FILES + "/v/three.mp4", "Next");
        RecyclerView waiting = manager.findViewById(R.id.rvWaitDownload);
        // The condition holds from the start; the check after it shows the waiting list has not
        // redrawn itself.
        Host.waitFor(() -> true);
        assertEquals(0, waiting.getChildCount());
        assertNotNull(((ImageView) manager.findViewById(R.id.ivRefresh)).getDrawable());
        // Refresh rebuilds the downloading tab: one waiting row appears and the running label is
        // hidden.
        manager.findViewById(R.id.ivRefresh).performClick();
        Host.waitFor(() -> waiting.getChildCount() == 1);
        assertEquals(View.GONE, manager.findViewById(R.id.tvDownloadingNone).getVisibility());
        Host.waitFor(() -> App.downloadRecords.size() == 2);
        // The completed tab stays empty after both downloads finish, until the second refresh.
        assertEquals(0, done.getChildCount());
        manager.findViewById(R.id.ivRefresh).performClick();
        Host.waitFor(() -> done.getChildCount() == 2);
    }

    /**
     * Clicks tab 3 of main's indicator, waits until the function list and the wanted row exist,
     * taps that row and returns the activity that Host.follow gives for the class. Row 0 is the
     * online video screen and row 3 the download manager.
     */
    private <T extends Activity> T more(int row, Class<T> screen) throws Exception {
        ((ViewGroup) main.findViewById(R.id.tabmain_indicator)).getChildAt(3).performClick();
        Host.waitFor(() -> main.findViewById(R.id.rvMoreFunc) != null);
        RecyclerView rows = main.findViewById(R.id.rvMoreFunc);
        Host.waitFor(() -> rows.findViewHolderForAdapterPosition(row) != null);
        rows.findViewHolderForAdapterPosition(row).itemView.performClick();
        return Host.follow(screen);
    }

    private static void type(OnlineVideoActivity online, String url) {
        ((EditText) online.findViewById(R.id.etVideoUrl)).setText(url);
    }

    /** Types the URL, presses download or bookmark and answers the title dialog. */
    private static void ask(OnlineVideoActivity online, int button, String url, String title) {
        type(online, url);
        online.findViewById(button).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etVideoTitle)).setText(title);
        dialog.findViewById(R.id.rlOK).performClick();
    }

    /** Shows the page of this tab and returns its list once it is built. */
    private static RecyclerView page(Activity screen, int indicator, int tab, int list) throws Exception {
        Host.waitFor(() -> screen.findViewById(indicator) != null);
        ((ViewGroup) screen.findViewById(indicator)).getChildAt(tab).performClick();
        Host.waitFor(() -> screen.findViewById(list) != null);
        return screen.findViewById(list);
    }

    private ConnectivityManager connectivity() {
        return (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    private void network(boolean on) {
        // Null means there is no active network, which the app reports as offline.
        shadowOf(connectivity()).setActiveNetworkInfo(on ? connected : null);
    }

    /** A finger on a row of the list: a tap, or held for a long press. */
    private static void touch(RecyclerView list, int row, boolean hold) {
        View view = list.getChildAt(row);
        // The centre of the row in the list's coordinates, where both events are aimed.
        float x = view.getLeft() + view.getWidth() / 2f, y = view.getTop() + view.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        if (hold) {
            // Advances the main looper one second between down and up, so the list sees a long
            // press instead of a tap.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Picks an item of the list dialog on screen. */
    private static void pick(int item) {
        // The first ListView under the dialog's window is taken as its item list; performItemClick
        // is given a null view.
        ListView items = Host.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class, null);
        items.performItemClick(null, item, item);
        // Lets the main-thread work queued by the click run before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Presses the button with this text in the dialog on screen. */
    private static void press(String button) {
        Host.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TextView.class, button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static byte[] read(String name) throws Exception {
        // The whole file from the download folder, for a byte-for-byte comparison.
        return Files.readAllBytes(new File(ThemeColors.downloadPath, name).toPath());
    }

    private static String text(RecyclerView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }
}
