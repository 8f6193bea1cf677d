/*
 * Starts MainActivity with two seeded folders before each test and drives the More tab's rows by
 * index: 4 for settings, 5 for the update check and 6 for about. The tests set the static
 * UpdateSite.versionCode to decide whether the check finds a newer version, and
 * publishedVersionBack resets it afterwards. checkForUpdate waits until the checking toast is
 * replaced or an UpdateDialog is showing, then returns that dialog or null. The settings test
 * starts the app a second time to check that its choices are read on start.
 */
package com.lorriren.xxvideomp4;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lorriren.xxvideomp4.activity.AboutActivity;
import com.lorriren.xxvideomp4.activity.MainActivity;
import com.lorriren.xxvideomp4.activity.SettingsActivity;
import com.lorriren.xxvideomp4.app.App;
import com.lorriren.xxvideomp4.dialog.UpdateDialog;
import com.lorriren.xxvideomp4.util.ThemeColors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;

import standin.UpdateSite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The More tab's settings, update check and about rows, run from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class SettingsUpdateAboutTest {
    /**
     * The toast shown while the check runs; waiting ends once any other toast is the latest.
     */
    private static final String CHECKING = "Checking for updates……";
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    /**
     * The app's start with two folders of videos, none stored yet: the media store's rows and the
     * app's database outlive an earlier test of this JVM.
     */
    @Before
    public void start() throws Exception {
        // The mark table is not cleared here, only the media store and the video table.
        Host.MediaStoreProvider.ROWS.clear();
        App.videoDao.deleteAll();
        Host.addVideos("Camera", "Party");
        Host.addVideos("Movies", "Sunrise", "City at night");
        Host.startServer();
        controller = Host.start();
        main = controller.get();
    }

    @After
    public void publishedVersionBack() {
        // Restores 2 after each test, so a version set by one test does not leak into the next.
        UpdateSite.versionCode = 2;
    }

    /** Taps a row of the More tab. */
    private void more(int row) throws Exception {
        ((ViewGroup) main.findViewById(R.id.tabmain_indicator)).getChildAt(3).performClick();
        // Tab 3 of the indicator is More; the settle step lets its list lay out before a row is
        // read.
        Host.waitFor(() -> true);
        ((RecyclerView) main.findViewById(R.id.rvMoreFunc)).getChildAt(row).performClick();
    }

    /** Taps "Check for updates" and waits for its answer: a toast, or the update dialog it returns. */
    private UpdateDialog checkForUpdate() throws Exception {
        more(5);
        // Either condition ends the wait: a toast other than CHECKING, or an UpdateDialog that is
        // showing.
        Host.waitFor(() -> !CHECKING.equals(ShadowToast.getTextOfLatestToast())
                || ShadowDialog.getLatestDialog() instanceof UpdateDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // isShowing keeps a dialog from an earlier, closed check from being returned.
        return dialog instanceof UpdateDialog && dialog.isShowing() ? (UpdateDialog) dialog : null;
    }

    private static String text(Dialog dialog, int id) {
        return text(dialog.getWindow().getDecorView(), id);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void settingsStoreTheTwoPreferencesTheNextStartReads() throws Exception {
        RecyclerView folders = main.findViewById(R.id.rvLocalList);
        Host.waitFor(() -> folders.getChildCount() == 2);
        more(4);
        SettingsActivity settings = Host.follow(SettingsActivity.class);
        CheckBox listCache = settings.findViewById(R.id.cbVideoListCache);
        CheckBox tvHome = settings.findViewById(R.id.cbIpv6Home);
        // Both preferences start unchecked on a fresh run.
        assertFalse(listCache.isChecked() || tvHome.isChecked());
        listCache.performClick();
        tvHome.performClick();
        settings.findViewById(R.id.llBack).performClick();
        assertTrue(settings.isFinishing());
        // The videos are gone from the media store: the next start lists the stored ones.
        Host.MediaStoreProvider.ROWS.clear();

        // A second start reads the stored preferences; App.videoListCache holds the string "true".
        main = Host.start().get();
        assertEquals("true", App.videoListCache);
        RecyclerView stored = main.findViewById(R.id.rvLocalList);
        Host.waitFor(() -> stored.getChildCount() == 2);
        assertEquals("Camera", text(stored.getChildAt(0), R.id.tvFolderName));
        // With the media store empty, Movies still counts two, so the list comes from the stored
        // table.
        assertEquals("2 videos", text(stored.getChildAt(1), R.id.tvFolderCount));
        ((ViewGroup) main.findViewById(R.id.tabmain_indicator)).getChildAt(1).performClick();
        Host.waitFor(() -> true);
        // With the second preference set, the tab at index 1 opens on page 1 of its view pager.
        assertEquals(1, ((ViewPager) main.findViewById(R.id.fragment_ipv6_viewPager)).getCurrentItem());
        more(4);
        settings = Host.follow(SettingsActivity.class);
        assertTrue(((CheckBox) settings.findViewById(R.id.cbVideoListCache)).isChecked());
        assertTrue(((CheckBox) settings.findViewById(R.id.cbIpv6Home)).isChecked());
    }

    @Test
    public void aNewerVersionIsShownInTheUpdateDialog() throws Exception {
        // A version code of 3 is newer than the installed one, so the dialog opens with version
        // 3.0's details.
        UpdateSite.versionCode = 3;
        UpdateDialog dialog = checkForUpdate();
        assertEquals("3.0", text(dialog, R.id.tvVersionName));
        assertEquals("2017-04-01", text(dialog, R.id.tvUpdateDate));
        assertEquals("Version 3.0: playback and download fixes.", text(dialog, R.id.tvUpdateLog));
        assertTrue(text(dialog, R.id.tvSize).endsWith(" KB"));

        // Left before the answer comes: no dialog is shown on the gone screen.
        more(5);
        // The screen is destroyed while the new check is still queued.
        controller.pause().stop().destroy();
        CountDownLatch checked = new CountDownLatch(1);
        // Queued after the check on the serial executor, so its countdown means the check's
        // background work is done.
        AsyncTask.SERIAL_EXECUTOR.execute(checked::countDown);
        Host.waitFor(() -> checked.getCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
        // The latest dialog is still the one checked above, so no new dialog appeared on the
        // destroyed screen.
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void theCheckSaysUpToDateFailedOrNoNetwork() throws Exception {
        // A published code equal to the installed one gives the up-to-date toast and no dialog.
        UpdateSite.versionCode = App.getInstance().getVersionCode();
        assertNull(checkForUpdate());
        assertEquals("The current version is up to date。", ShadowToast.getTextOfLatestToast());

        // Host.breakProxy makes the check fail; startServer afterwards lets the next check reach
        // the site again.
        Host.breakProxy();
        assertNull(checkForUpdate());
        assertEquals("Check for update failure。", ShadowToast.getTextOfLatestToast());
        Host.startServer();

        // With no active network the check stops at once with the no-network toast.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertNull(checkForUpdate());
        assertEquals("Network is not available, please check your network settings。", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void updateDownloadsThePackageAndCancelClosesTheDialog() throws Exception {
        UpdateSite.versionCode = 4;
        File apk = new File(ThemeColors.downloadPath, "xxvideomp4-4.apk");
        // Removes the file left by an earlier run, so the length checked below comes from this
        // download.
        apk.delete();
        UpdateDialog dialog = checkForUpdate();
        dialog.findViewById(R.id.btnCancel).performClick();
        assertFalse(dialog.isShowing());

        dialog = checkForUpdate();
        String size = text(dialog, R.id.tvSize);
        dialog.findViewById(R.id.btnUpdate).performClick();
        assertFalse(dialog.isShowing());
        // FileDownloader hands "completed" to the main thread in timed batches: the clock moves on.
        Host.waitFor(() -> {
            // Each poll moves the main looper's clock on 20 ms, so the timed batches are
            // delivered.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return "xxvideomp4-4.apk Download completed。".equals(ShadowToast.getTextOfLatestToast());
        });
        // The shown size must match the file's length; for example 10240 bytes formats as "10.0
        // KB".
        assertEquals(size, String.format(Locale.US, "%.1f KB", apk.length() / 1024.0));
    }

    @Test
    public void aboutShowsTheAppsNameAndVersion() throws Exception {
        more(6);
        AboutActivity about = Host.follow(AboutActivity.class);
        // The version line is "Version " followed by the installed version name.
        assertEquals("Version " + App.getInstance().getVersionName(), ((TextView) about.findViewById(R.id.tvVersion)).getText().toString());
        about.findViewById(R.id.llBack).performClick();
        assertTrue(about.isFinishing());
    }
}
