package com.lorriren.xxvideomp4;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.Locale;

import standin.UpdateSite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The More tab's settings, update check and about rows (issue 9), run from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class SettingsUpdateAboutTest {
    private static final String CHECKING = "Checking for updates……";
    private MainActivity main;

    @Before
    public void start() throws Exception {
        Host.startServer();
        main = Host.start().get();
    }

    @After
    public void publishedVersionBack() {
        UpdateSite.versionCode = 2;
    }

    /** Taps a row of the More tab. */
    private void more(int row) throws Exception {
        ((ViewGroup) main.findViewById(R.id.tabmain_indicator)).getChildAt(3).performClick();
        Host.waitFor(() -> true);
        ((RecyclerView) main.findViewById(R.id.rvMoreFunc)).getChildAt(row).performClick();
    }

    /** Taps "Check for updates" and waits for its answer: a toast, or the update dialog it returns. */
    private UpdateDialog checkForUpdate() throws Exception {
        more(5);
        Host.waitFor(() -> !CHECKING.equals(ShadowToast.getTextOfLatestToast())
                || ShadowDialog.getLatestDialog() instanceof UpdateDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof UpdateDialog && dialog.isShowing() ? (UpdateDialog) dialog : null;
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void settingsStoreTheTwoPreferencesTheNextStartReads() throws Exception {
        more(4);
        SettingsActivity settings = Host.follow(SettingsActivity.class);
        CheckBox listCache = settings.findViewById(R.id.cbVideoListCache);
        CheckBox tvHome = settings.findViewById(R.id.cbIpv6Home);
        assertFalse(listCache.isChecked() || tvHome.isChecked());
        listCache.performClick();
        tvHome.performClick();
        settings.findViewById(R.id.llBack).performClick();
        assertTrue(settings.isFinishing());

        main = Host.start().get();
        assertEquals("true", App.debugFlag);
        ((ViewGroup) main.findViewById(R.id.tabmain_indicator)).getChildAt(1).performClick();
        Host.waitFor(() -> true);
        assertEquals(1, ((ViewPager) main.findViewById(R.id.fragment_ipv6_viewPager)).getCurrentItem());
        more(4);
        settings = Host.follow(SettingsActivity.class);
        assertTrue(((CheckBox) settings.findViewById(R.id.cbVideoListCache)).isChecked());
        assertTrue(((CheckBox) settings.findViewById(R.id.cbIpv6Home)).isChecked());
    }

    @Test
    public void aNewerVersionIsShownInTheUpdateDialog() throws Exception {
        UpdateSite.versionCode = 3;
        UpdateDialog dialog = checkForUpdate();
        assertEquals("3.0", text(dialog, R.id.tvVersionName));
        assertEquals("2017-04-01", text(dialog, R.id.tvUpdateDate));
        assertEquals("Version 3.0: playback and download fixes.", text(dialog, R.id.tvUpdateLog));
        assertTrue(text(dialog, R.id.tvSize).endsWith(" KB"));
    }

    @Test
    public void theCheckSaysUpToDateFailedOrNoNetwork() throws Exception {
        UpdateSite.versionCode = App.getInstance().getVersionCode();
        assertEquals(null, checkForUpdate());
        assertEquals("The current version is up to date。", ShadowToast.getTextOfLatestToast());

        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        assertEquals(null, checkForUpdate());
        assertEquals("Check for update failure。", ShadowToast.getTextOfLatestToast());
        Host.startServer();

        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals(null, checkForUpdate());
        assertEquals("Network is not available, please check your network settings。", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void updateDownloadsThePackageAndCancelClosesTheDialog() throws Exception {
        UpdateSite.versionCode = 4;
        File apk = new File(ThemeColors.downloadPath, "xxvideomp4-4.apk");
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
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return "xxvideomp4-4.apk Download completed。".equals(ShadowToast.getTextOfLatestToast());
        });
        assertEquals(size, String.format(Locale.US, "%.1f KB", apk.length() / 1024.0));
    }

    @Test
    public void aboutShowsTheAppsNameAndVersion() throws Exception {
        more(6);
        AboutActivity about = Host.follow(AboutActivity.class);
        assertEquals("Version " + App.getInstance().getVersionName(), ((TextView) about.findViewById(R.id.tvVersion)).getText().toString());
        about.findViewById(R.id.llBack).performClick();
        assertTrue(about.isFinishing());
    }
}
