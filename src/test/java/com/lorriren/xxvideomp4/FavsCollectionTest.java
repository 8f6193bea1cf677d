/*
 * Robolectric tests that drive the Collection tab's four favourite pages through a full app start
 * by way of Host, and check what each page shows and does. Favourites are written straight into
 * App.markDao before Host.start, because the lists are read when the tab is first shown. The
 * helpers open a page by clicking its tabs, then tap or long-press rows with synthetic touch
 * events. The assertions read row titles, the next started intent, the latest toast and the names
 * the DAO holds. The DAO and App's four cached lists are shared by all tests, so they are cleared
 * around each one.
 */
package com.lorriren.xxvideomp4;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lorriren.xxvideomp4.activity.BiliMainActivity;
import com.lorriren.xxvideomp4.activity.MainActivity;
import com.lorriren.xxvideomp4.activity.OnlineVideoActivity;
import com.lorriren.xxvideomp4.app.App;
import com.lorriren.xxvideomp4.model.MediaItem;
import com.lorriren.xxvideomp4.model.SourceType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Collection tab's four favourite lists, run from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class FavsCollectionTest {
    /**
     * Indexed by page number in tab order (TV, local, online, sites), so open(page) returns
     * LISTS[page].
     */
    private static final int[] LISTS = {R.id.rvMarkIPv6, R.id.rvMarkLocal, R.id.rvMarkOnline, R.id.rvFavorites};
    /**
     * Stored with the TV mark, and expected both as the data of the player it starts and as the
     * shared text.
     */
    private static final String TV = "http://hdtv.neu6.edu.cn/hls/cctv1.m3u8";
    private static final String ONLINE = "http://files.example.com/clips/typed.mp4";
    /**
     * Set by each test through Host.start or restart before any page is opened.
     */
    private MainActivity main;

    /**
     * Runs both before and after each test, so marks written by one test never reach the next.
     */
    @Before
    @After
    public void noMarks() throws Exception {
        Host.startServer();
        // A new process: no marks stored (the app's database outlives a test here), no lists cached.
        App.markDao.deleteAll();
        App.tvMarks = App.localMarks = App.onlineMarks = App.siteMarks = null;
    }

    /**
     * Writes only to the DAO, so a call must come before Host.start for the lists to show the
     * mark.
     */
    private static void mark(long id, String name, SourceType type, String url) {
        App.markDao.insert(new MediaItem(id, name, null, type, url, "from " + name, 0L));
    }

    /**
     * The marks land one on each of pages 0–2, and both site marks (BILI, ACFUN) land on page 3,
     * in insertion order.
     */
    private void startWithAMarkOfEachType() {
        mark(1, "CCTV-1", SourceType.NEU_TV, TV);
        mark(2, "Clip", SourceType.LOCAL, "/sdcard/Movies/clip.mp4");
        mark(3, "Typed", SourceType.ONLINE, ONLINE);
        mark(4, "Bili video", SourceType.BILI, "12345");
        mark(5, "AcFun video", SourceType.ACFUN, "ac777");
        main = Host.start().get();
    }

    /** Opens the Collection tab and one of its four pages; returns that page's list. */
    private RecyclerView open(int page) throws Exception {
        ((ViewGroup) main.findViewById(R.id.tabmain_indicator)).getChildAt(2).performClick();
        // A condition that is already true just idles the main looper once, letting the tab switch
        // run.
        Host.waitFor(() -> true);
        ((ViewGroup) main.findViewById(R.id.fragment_collection_indicator)).getChildAt(page).performClick();
        // The first list shown reads MarkDao for all four.
        Host.waitFor(() -> App.siteMarks != null);
        // The list comes from the activity's view tree, so it is the list of the page just
        // selected.
        return main.findViewById(LISTS[page]);
    }

    /** The titles the list's rows show: each row's first text. */
    private static List<String> titles(RecyclerView list) {
        // Only rows laid out as children are counted, not every adapter item.
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // With a null text, find returns the first TextView in depth-first order, which is
            // taken as the row's title.
            titles.add(Host.find(list.getChildAt(i), TextView.class, null).getText().toString());
        }
        return titles;
    }

    private static void touch(RecyclerView list, int position, int action) {
        // Here position is a child index, so it names a visible row rather than an adapter
        // position.
        View row = list.getChildAt(position);
        // Both down and event times are "now", so a DOWN followed by an UP makes a plain tap at
        // the row's centre.
        list.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                action, row.getLeft() + row.getWidth() / 2f, row.getTop() + row.getHeight() / 2f, 0));
    }

    /** Taps a row: the activity it starts, with its data or the given extra. */
    private static String tap(RecyclerView list, int position, String extra) {
        // A pause first, so two taps on one list make no double tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        touch(list, position, MotionEvent.ACTION_DOWN);
        touch(list, position, MotionEvent.ACTION_UP);
        // Null when the tap started nothing, as with no network; the result then is null too.
        Intent intent = started();
        // For example, a tap on the TV mark gives ".activity.M3U8Player " followed by the TV URL.
        return intent == null ? null : intent.getComponent().getShortClassName() + " "
                + (extra == null ? intent.getDataString() : intent.getStringExtra(extra));
    }

    /** Long-presses a row and picks an entry of the menu it opens. */
    private static void menu(RecyclerView list, int position, int entry) throws Exception {
        // Holding the row for one second between DOWN and UP turns the touch into a long press.
        touch(list, position, MotionEvent.ACTION_DOWN);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        touch(list, position, MotionEvent.ACTION_UP);
        // Entry indexes depend on the page: on page 0 entry 1 renames and entry 2 shares, while on
        // page 2 entry 2 renames; entry 0 removes on every page.
        Host.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class, null).performItemClick(null, entry, 0);
        Host.waitFor(() -> true);
    }

    /** A pull on the list ends, on a device, in the layout's listener (Robolectric ends no spinner). */
    private static void pullDown(SwipeRefreshLayout layout) throws Exception {
        // Reads the support library's private listener field; a NoSuchFieldException follows if
        // that field is missing.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        Host.waitFor(() -> true);
    }

    /** Types a title into the open title dialog and presses its OK. */
    private static void typeTitle(String title) throws Exception {
        // The dialog must be the title dialog just opened by menu or a mark button.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etVideoTitle)).setText(title);
        dialog.findViewById(R.id.rlOK).performClick();
        Host.waitFor(() -> true);
    }

    private static Intent started() {
        // Idling first lets startActivity calls posted by a click run before the intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Taking the intent consumes it, so each started activity is seen once.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static List<String> storedNames() {
        List<MediaItem> all = App.markDao.getAll();
        // A null result from the DAO counts as no names.
        return all == null ? List.of() : all.stream().map(MediaItem::getName).collect(Collectors.toList());
    }

    /** Opens a page: is its empty text shown? */
    private boolean emptyShown(int page) throws Exception {
        View view = open(page);
        // The empty text sits outside the list, so this climbs ancestors until one of them holds
        // it.
        while (view.findViewById(R.id.tvMarkNone) == null) {
            view = (View) view.getParent();
        }
        return view.findViewById(R.id.tvMarkNone).getVisibility() == View.VISIBLE;
    }

    /** The app's next start in the same process (the cached lists stay) or in a new one. */
    private void restart(boolean newProcess) {
        // Clearing the caches makes the next list shown reload from the DAO, as a fresh process
        // would.
        if (newProcess) {
            App.tvMarks = App.localMarks = App.onlineMarks = App.siteMarks = null;
        }
        main = Host.start().get();
    }

    @Test
    public void collectionTabShowsItsFourPagesByTheirTabs() throws Exception {
        main = Host.start().get();
        // Pages are opened from last to first, and each one must select its own tab and show its
        // empty text, since no marks exist.
        for (int page = 3; page >= 0; page--) {
            assertTrue(emptyShown(page));
            ViewGroup tabs = main.findViewById(R.id.fragment_collection_indicator);
            assertEquals(page, ((ViewPager) main.findViewById(R.id.fragment_collection_viewPager)).getCurrentItem());
            // Page 2, for example, picks "online" from the split labels.
            assertEquals("TV local online sites".split(" ")[page], ((TextView) tabs.getChildAt(page)).getText().toString());
        }
    }

    @Test
    public void eachListShowsItsMarksFromMarkDao() throws Exception {
        startWithAMarkOfEachType();
        assertEquals(List.of("CCTV-1"), titles(open(0)));
        assertEquals(List.of("Clip"), titles(open(1)));
        assertEquals(List.of("Typed"), titles(open(2)));
        // Both site marks share the sites page, in the order they were stored.
        assertEquals(List.of("Bili video", "AcFun video"), titles(open(3)));
        assertTrue(!emptyShown(0) && !emptyShown(1) && !emptyShown(2) && !emptyShown(3));
    }

    @Test
    public void tappingAFavouriteOpensItsPlayerOrPage() throws Exception {
        startWithAMarkOfEachType();
        assertEquals(".activity.M3U8Player " + TV, tap(open(0), 0, null));
        assertEquals(".activity.LocalVideoPlayer /sdcard/Movies/clip.mp4", tap(open(1), 0, null));
        assertEquals(".activity.OnlineVideoPlayer " + ONLINE, tap(open(2), 0, "video_url"));
        // The stored id "12345" is turned into the site's video page URL.
        assertEquals(".activity.WebActivity http://m.bilibili.com/video/av12345.html", tap(open(3), 0, "web"));
        // "ac777" becomes ac=777 in the page URL.
        assertEquals(".activity.WebActivity http://m.acfun.cn/v/?ac=777", tap(open(3), 1, "web"));

        // With no active network, tapping the online favourite starts no player and shows a toast
        // instead.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertNull(tap(open(2), 0, "video_url"));
        assertEquals("Network Unavailable，Please check your network settings。", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void favouritesAreRenamedSharedAndRemovedForGood() throws Exception {
        startWithAMarkOfEachType();
        RecyclerView list = open(0);
        menu(list, 0, 1);
        // An empty title is refused with a toast, and the row keeps its name.
        typeTitle("");
        assertEquals("Video title cannot be empty。", ShadowToast.getTextOfLatestToast());
        menu(list, 0, 1);
        typeTitle("CCTV News");
        assertEquals(List.of("CCTV News"), titles(list));
        // The rename reaches the DAO, not only the row.
        assertEquals("CCTV News", storedNames().get(0));
        // The local and online pages rename theirs the same way, and remove them for good below.
        menu(open(1), 0, 1);
        typeTitle("My clip");
        // On the online page, rename is entry 2.
        menu(open(2), 0, 2);
        typeTitle("My video");
        assertEquals(List.of("My video"), titles(open(2)));
        list = open(0);

        // Registers an activity for ACTION_SEND of text, so that sharing has a target to offer.
        ComponentName share = new ComponentName("share.app", "share.app.Share");
        shadowOf(main.getPackageManager()).addActivityIfNotPresent(share);
        shadowOf(main.getPackageManager()).addIntentFilterForActivity(share,
                new IntentFilter(Intent.ACTION_SEND, "text/*") {{ addCategory(Intent.CATEGORY_DEFAULT); }});
        menu(list, 0, 2);
        Intent chooser = started();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the send intent, whose text is the favourite's URL.
        assertEquals(TV, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        for (int page = 0; page <= 3; page++) {
            // Row 0 is removed again and again, since the rows below it move up, until the list is
            // empty.
            for (RecyclerView rows = open(page); rows.getChildCount() > 0; ) {
                menu(rows, 0, 0);
                assertEquals("Removed。", ShadowToast.getTextOfLatestToast());
            }
            assertTrue(emptyShown(page));
        }
        assertEquals(List.of(), storedNames());
        // Restarting in the same process keeps the cached lists, so the empty pages show that
        // removal emptied the caches as well as the DAO.
        restart(false);
        for (int page = 0; page <= 3; page++) {
            assertEquals(List.of(), titles(open(page)));
        }
    }

    @Test
    public void localPullToRefreshDropsFavouritesWhoseFileIsGone() throws Exception {
        // Only this file exists; marks 6 and 7 point at files that do not.
        File kept = Host.addVideos("Movies", "kept").get(0);
        mark(2, "Kept", SourceType.LOCAL, kept.getPath());
        mark(6, "Gone", SourceType.LOCAL, new File(kept.getParent(), "gone.mp4").getPath());
        mark(7, "Gone too", SourceType.LOCAL, "/sdcard/nowhere/gone.mp4");
        main = Host.start().get();
        RecyclerView list = open(1);
        assertEquals(3, list.getChildCount());
        // The list's parent is the page's SwipeRefreshLayout.
        pullDown((SwipeRefreshLayout) list.getParent());
        // The toast includes the count of dropped favourites, here 2.
        assertEquals("Cleared2Invalid collection。", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("Kept"), titles(list));
        assertEquals(List.of("Kept"), storedNames());
    }

    @Test
    public void bookmarksMadeElsewhereShowAtOnceAndAfterARestart() throws Exception {
        main = Host.start().get();
        assertTrue(emptyShown(2) && emptyShown(3));
        ((ViewGroup) main.findViewById(R.id.tabmain_indicator)).getChildAt(3).performClick();
        Host.waitFor(() -> true);
        RecyclerView more = main.findViewById(R.id.rvMoreFunc);
        more.getChildAt(0).performClick();
        OnlineVideoActivity online = Host.follow(OnlineVideoActivity.class);
        ((EditText) online.findViewById(R.id.etVideoUrl)).setText(ONLINE);
        online.findViewById(R.id.rlOnlineMark).performClick();
        // Marking the typed URL opens the title dialog, and its title becomes the row's title.
        typeTitle("Typed");
        more.getChildAt(1).performClick();
        BiliMainActivity bili = Host.follow(BiliMainActivity.class);
        ((EditText) bili.findViewById(R.id.etKeyword)).setText("cat");
        bili.findViewById(R.id.ivSearch).performClick();
        RecyclerView found = bili.findViewById(R.id.rvVideos);
        Host.waitFor(() -> found.getChildCount() > 1);
        String title = ((TextView) found.getChildAt(0).findViewById(R.id.tvVideoTitle)).getText().toString();
        found.getChildAt(0).performLongClick();
        // Entry 0 of the result's long-press menu bookmarks it, so its title should appear on the
        // sites page.
        Host.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class, null).performItemClick(null, 0, 0);

        assertEquals(List.of("Typed"), titles(open(2)));
        assertEquals(List.of(title), titles(open(3)));
        assertTrue(!emptyShown(2) && !emptyShown(3));
        // A new process drops the caches, so the rows that follow can come only from the DAO.
        restart(true);
        assertEquals(List.of("Typed"), titles(open(2)));
        assertEquals(List.of(title), titles(open(3)));
    }
}
