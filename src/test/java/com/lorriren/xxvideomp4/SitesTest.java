/*
 * Drives the two video-site search screens of the More tab under Robolectric, one SITES row per
 * site, so each test runs the same steps for both sites. The first open call in a test starts the
 * local server and the app through Host and keeps the MainActivity in main. Later calls only tap
 * another row on it. Each site's pass ends by pressing the screen's back control, so the next site
 * opens from that same main screen. The helpers read rows through the RecyclerView adapter. They
 * scroll a row into place before reading its text, and they drain the main looper after taps so
 * posted work has run before any assertion.
 */
package com.lorriren.xxvideomp4;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lorriren.xxvideomp4.activity.AcFunMainActivity;
import com.lorriren.xxvideomp4.activity.BiliMainActivity;
import com.lorriren.xxvideomp4.activity.MainActivity;
import com.lorriren.xxvideomp4.activity.WebActivity;
import com.lorriren.xxvideomp4.app.App;
import com.lorriren.xxvideomp4.model.MediaItem;
import com.lorriren.xxvideomp4.model.SourceType;
import com.lorriren.xxvideomp4.util.ThemeColors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The More tab's "B" and "A" rows: the two video-site search screens, their paging, the page a
 * result opens and the long-press menu. The server stand-in plays both sites (25 videos each).
 */
@RunWith(RobolectricTestRunner.class)
public class SitesTest {

    /**
     * More tab row, screen, a keyword in every title, first and last title, first id, mark type,
     * its page.
     */
    private static final Object[][] SITES = {
            {1, BiliMainActivity.class, "video", "Funny cat video", "Amazing travel video", "10001",
                    SourceType.BILI, "http://m.bilibili.com/video/av10001.html"},
            {2, AcFunMainActivity.class, "clip", "Daily anime clip", "Live vlog clip", "ac40001",
                    SourceType.ACFUN, "http://m.acfun.cn/v/?ac=40001"}};

    /**
     * Null until the first open in a test. JUnit builds a new instance for each test method, so
     * every test starts the server and the app once.
     */
    private MainActivity main;

    /** From the app's start, taps the site's row on the More tab. */
    @SuppressWarnings("unchecked")
    private Activity open(Object[] site) throws Exception {
        // Tab index 3 is the fourth tab. The wait needs more than two rows so that index 2, the
        // second site's row, exists before any site row is tapped.
        if (main == null) {
            Host.startServer();
            main = Host.start().get();
            ((ViewGroup) main.findViewById(R.id.tabmain_indicator)).getChildAt(3).performClick();
            Host.waitFor(() -> main.findViewById(R.id.rvMoreFunc) != null
                    && ((ViewGroup) main.findViewById(R.id.rvMoreFunc)).getChildCount() > 2);
        }
        ((ViewGroup) main.findViewById(R.id.rvMoreFunc)).getChildAt((Integer) site[0]).performClick();
        // Host.follow is given the screen class from the site's row, and its result is returned as
        // that screen.
        return Host.follow((Class<? extends Activity>) site[1]);
    }

    private static RecyclerView list(Activity screen) {
        return screen.findViewById(R.id.rvVideos);
    }

    private static int rows(Activity screen) {
        // The count includes the footer row, so a first page of ten videos reads as 11.
        return list(screen).getAdapter().getItemCount();
    }

    private static void type(Activity screen, String keyword) {
        ((EditText) screen.findViewById(R.id.etKeyword)).setText(keyword);
        // Runs queued main-thread work so a toast raised by the tap itself, such as the
        // empty-keyword or no-network toast, is already shown. It does not wait for the search's
        // network answer; search adds that wait.
        screen.findViewById(R.id.ivSearch).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void search(Activity screen, String keyword) throws Exception {
        type(screen, keyword);
        SwipeRefreshLayout refresh = screen.findViewById(R.id.swipeRefresh);
        // The spinner stops once the answer has been shown, so a row count read after this belongs
        // to the new search.
        Host.waitFor(() -> !refresh.isRefreshing());
    }

    /** The text the row at this position shows: a title, or the footer's text. */
    private static String text(Activity screen, int position) {
        // findViewByPosition returns null for a row that is not laid out, so the row is scrolled
        // into view and the looper idled first.
        list(screen).scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        View row = list(screen).getLayoutManager().findViewByPosition(position);
        TextView title = row.findViewById(R.id.tvVideoTitle);
        // A row with no title view is taken as the footer.
        return String.valueOf((title != null ? title : (TextView) row.findViewById(R.id.tvFooter)).getText());
    }

    private static String footer(Activity screen) {
        // The footer is always the last adapter item, at index rows - 1.
        return text(screen, rows(screen) - 1);
    }

    /** Scrolls from the top to the last row as a finger would, and lets the list come to rest. */
    private static void scrollToEnd(Activity screen) {
        RecyclerView list = list(screen);
        // Starting from the top makes the smooth scroll travel the whole list, so the footer
        // arrives by scrolling rather than by a jump.
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        list.smoothScrollToPosition(rows(screen) - 1);
        do {
            // Advances the looper clock 50 ms at a time until the scroll animation reports idle.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        } while (list.getScrollState() != RecyclerView.SCROLL_STATE_IDLE);
    }

    private static void waitForToast(String text) throws Exception {
        Host.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void searchShowsTheFirstPageAndFindsAnAvNumber() throws Exception {
        for (Object[] site : SITES) {
            Activity screen = open(site);
            // An empty keyword only raises a toast; no network state is changed yet.
            type(screen, "");
            assertEquals("Search is empty", ShadowToast.getTextOfLatestToast());

            ConnectivityManager cm = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo network = cm.getActiveNetworkInfo();
            // With no active network the search is refused. The list keeps only its footer, which
            // is why 1 row is expected.
            shadowOf(cm).setActiveNetworkInfo(null);
            type(screen, (String) site[2]);
            assertEquals("Network Unavailable，Please check your network settings。", ShadowToast.getTextOfLatestToast());
            assertEquals(1, rows(screen));
            // Restores the saved network so the searches that follow reach the server.
            shadowOf(cm).setActiveNetworkInfo(network);

            search(screen, (String) site[2]);
            // Ten results plus the footer.
            assertEquals(11, rows(screen));
            assertEquals(site[3], text(screen, 0));
            assertEquals("Pull up and load more", footer(screen));
            // The back control finishes the screen; the next site's row is tapped on the same main
            // screen.
            screen.findViewById(R.id.llBack).performClick();
            assertTrue(screen.isFinishing());
        }
        Activity bili = open(SITES[0]);
        // The same id with an "av" prefix in either case, and bare, must each find the one video:
        // one result plus the footer, 2 rows.
        for (String keyword : new String[]{"av10012", "AV10012", "10012"}) {
            search(bili, keyword);
            assertEquals(2, rows(bili));
            assertEquals("Relaxing game video", text(bili, 0));
        }
    }

    @Test
    public void scrollingToTheFooterAppendsPagesUntilThereAreNoMore() throws Exception {
        for (Object[] site : SITES) {
            Activity screen = open(site);
            search(screen, (String) site[2]);
            // Each scroll to the footer appends one page. 21 is twenty videos plus the footer; 26
            // is all twenty-five plus the footer.
            for (int count : new int[]{21, 26}) {
                scrollToEnd(screen);
                Host.waitFor(() -> rows(screen) == count);
                assertEquals("Pull up and load more", footer(screen));
            }
            assertEquals(site[3], text(screen, 0));
            // Position 24 is the twenty-fifth and last video.
            assertEquals(site[4], text(screen, 24));
            scrollToEnd(screen);
            // A scroll past the last page changes the footer's text and toasts instead of loading.
            waitForToast("No more content。");
            assertEquals("No more content。", footer(screen));
            int toasts = ShadowToast.shownToastCount();
            scrollToEnd(screen);
            // The sleep gives any background load time to finish before the looper is idled. The
            // unchanged toast count then shows that another scroll at the end stays silent.
            Thread.sleep(300);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(toasts, ShadowToast.shownToastCount());

            // A new search goes back to the first page of 11 rows.
            search(screen, (String) site[2]);
            // Loading through the broken proxy fails. The finally block restarts the server even
            // if the wait throws, so later steps and tests are not left without it.
            Host.breakProxy();
            try {
                scrollToEnd(screen);
                waitForToast("Unable to get search results。");
            } finally {
                Host.startServer();
            }
            // After the failed page the list keeps its 11 rows and the footer shows the end text.
            // A later scroll still loads page two, reaching 21 rows.
            assertEquals(11, rows(screen));
            assertEquals("No more content。", footer(screen));
            scrollToEnd(screen);
            Host.waitFor(() -> rows(screen) == 21);
            screen.findViewById(R.id.llBack).performClick();
        }
    }

    @Test
    public void tappingAResultOpensItsMobilePage() throws Exception {
        for (Object[] site : SITES) {
            Activity screen = open(site);
            search(screen, (String) site[2]);
            // Row 0 is the site's first video, whose mobile page address is site[7].
            list(screen).getLayoutManager().findViewByPosition(0).performClick();
            WebActivity web = Host.follow(WebActivity.class);
            assertEquals(site[7], shadowOf((WebView) web.findViewById(R.id.wvPage)).getLastLoadedUrl());
            web.findViewById(R.id.llBack).performClick();
            assertTrue(web.isFinishing());
            screen.findViewById(R.id.llBack).performClick();
        }
    }

    /** Long-presses a row and taps an entry of its menu. */
    private static void menu(Activity screen, int position, int entry) {
        // The long press opens a dialog; the menu's ListView is then found in the latest dialog's
        // window.
        list(screen).getLayoutManager().findViewByPosition(position).performLongClick();
        ListView menu = Host.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class, null);
        // The item view is built from the menu's own adapter so the click passes a real row; the
        // idle runs the handler it triggers.
        menu.performItemClick(menu.getAdapter().getView(entry, null, menu), entry, entry);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void longPressMenuBookmarksOnceSavesTheCoverSharesAndCopies() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Registers one receiver for text sends, so the share entry has an app to offer in its
        // chooser.
        ResolveInfo sharer = new ResolveInfo();
        sharer.activityInfo = new ActivityInfo();
        sharer.activityInfo.packageName = "some.messenger";
        sharer.activityInfo.name = "some.messenger.Send";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SEND).setType("text/*"), sharer);
        for (Object[] site : SITES) {
            Activity screen = open(site);
            search(screen, (String) site[2]);
            String id = (String) site[5];

            // Entry 0 twice: the first press stores the video, the second only reports it.
            menu(screen, 0, 0);
            assertEquals("Video has been collected。", ShadowToast.getTextOfLatestToast());
            menu(screen, 0, 0);
            assertEquals("The video is already in the favorites list。", ShadowToast.getTextOfLatestToast());
            int marks = 0;
            // Counts marks with this id and this site's type. Exactly one shows that the second
            // press added nothing.
            for (MediaItem mark : App.markDao.getAll()) {
                if (mark.getUrl().equals(id) && mark.getCategory() == site[6]) {
                    marks++;
                }
            }
            assertEquals(1, marks);

            // list() returns null while the directory does not exist yet, which counts as zero
            // files.
            String[] before = new File(ThemeColors.coverImagePath).list();
            menu(screen, 0, 1);
            waitForToast("The cover has been saved to Cover Under contents");
            String[] after = new File(ThemeColors.coverImagePath).list();
            assertEquals((before == null ? 0 : before.length) + 1, after.length);
            // Takes the last name in sorted order and checks that the file starts with 0xFF 0xD8,
            // the JPEG start-of-image marker.
            Arrays.sort(after);
            try (FileInputStream jpeg = new FileInputStream(new File(ThemeColors.coverImagePath, after[after.length - 1]))) {
                assertEquals(0xFF, jpeg.read());
                assertEquals(0xD8, jpeg.read());
            }
            Host.breakProxy();
            try {
                // Row 1's cover is fetched through the broken proxy, so the save fails.
                menu(screen, 1, 1);
                waitForToast("Cover save failed");
            } finally {
                Host.startServer();
            }

            menu(screen, 0, 2);
            // The share entry starts a chooser around an ACTION_SEND intent whose text is the
            // video's page address.
            Intent chooser = shadowOf(app).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            assertEquals(site[7], ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT))
                    .getStringExtra(Intent.EXTRA_TEXT));

            menu(screen, 0, 3);
            ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
            // The copy entry puts the id without the "ac" prefix on the clipboard: "ac40001" gives
            // "40001", while "10001" is unchanged.
            assertEquals(id.replace("ac", ""), String.valueOf(clipboard.getPrimaryClip().getItemAt(0).getText()));
            screen.findViewById(R.id.llBack).performClick();
        }
    }
}
