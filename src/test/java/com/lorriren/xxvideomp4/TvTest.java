/*
 * Exercises the TV tab under Robolectric. openTv starts MainActivity through Host, taps the second
 * tab, and list waits for the requested program-list fragment among ChannelTabFragment's child
 * fragments until its RecyclerView has an adapter. The tests then drive search, the back key, the
 * long-press dialog, the replay list of NEU_ReviewListActivity and M3U8Player. They read results
 * from adapters, views, toasts, the clipboard and App.markDao. main is set by openTv and read by
 * list; player is set only when a test opens the player. Both After methods run after every test,
 * and layOut advances the main looper 100 ms so posted work and short delays run.
 */
package com.lorriren.xxvideomp4;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorriren.xxvideomp4.activity.M3U8Player;
import com.lorriren.xxvideomp4.activity.MainActivity;
import com.lorriren.xxvideomp4.activity.NEU_ReviewListActivity;
import com.lorriren.xxvideomp4.app.App;
import com.lorriren.xxvideomp4.fragment.ChannelTabFragment;
import com.lorriren.xxvideomp4.fragment.ProgramListFragment;
import com.lorriren.xxvideomp4.fragment.ProgramListFragment2;
import com.lorriren.xxvideomp4.model.MediaItem;
import com.lorriren.xxvideomp4.model.SourceType;
import com.lorriren.xxvideomp4.util.ProgramEncoder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The TV tab: the program lists, search, favourite and copy, replays, and the player a tap opens. */
@RunWith(RobolectricTestRunner.class)
public class TvTest {
    /**
     * The address the first program row plays, and the one its favourite stores and its copy entry
     * places on the clipboard.
     */
    private static final String LIVE = "http://hdtv.neu6.edu.cn/live/cctv1.m3u8";
    private MainActivity main;
    private Activity player;

    @After
    public void mendProxy() throws Exception {
        // Runs after every test, so a test that broke the proxy still leaves the server running
        // for the next one.
        Host.startServer();
    }

    /** Finishes the player a test opened, so its clock thread ends. */
    @After
    public void finishPlayer() {
        // Null for tests that never opened the player.
        if (player != null) {
            player.finish();
        }
    }

    @Test
    public void tvTabListsTheProgramsOnBothPagesAndTheSecondPageSearches() throws Exception {
        Host.startServer();
        View page = openTv(ProgramListFragment2.class);
        // The first page shows all 8 programs; its first row offers a replay link.
        assertEquals("Current total8Normal program", text(page, R.id.tvTotal));
        RecyclerView rows = page.findViewById(R.id.rvPrograms);
        assertEquals(8, rows.getAdapter().getItemCount());
        assertEquals("CCTV-1 General", text(rows.getChildAt(0), R.id.tvProgram));
        assertEquals("Reminisce", text(rows.getChildAt(0), R.id.tvReview));

        ((ViewGroup) main.findViewById(R.id.fragment_ipv6_indicator)).getChildAt(1).performClick();
        View second = list(ProgramListFragment.class);
        assertEquals("Current total8Program", text(second, R.id.tvTotal));
        rows = second.findViewById(R.id.rvPrograms);
        assertEquals(8, rows.getAdapter().getItemCount());
        // "hd" keeps two of the eight names.
        search(second, "hd");
        assertEquals(2, rows.getAdapter().getItemCount());
        assertEquals("Hunan TV HD", text(rows, 0));
        ((EditText) second.findViewById(R.id.etSearchProgram)).setText("Campus");
        // Changing the text refilters without another tap on the search button: "Campus" keeps one
        // row.
        layOut();
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals("neu campus tv", text(rows, 0));

        // Back first closes the search field and restores all 8 rows instead of leaving the app.
        main.onBackPressed();
        assertEquals(View.GONE, second.findViewById(R.id.etSearchProgram).getVisibility());
        assertEquals(8, rows.getAdapter().getItemCount());
        assertFalse(main.isFinishing());
    }

    @Test
    public void failedFetchesGiveEmptyListsAndAPullLoadsAgain() throws Exception {
        // Broken before the start, so the first fetch fails: the total is 0, no rows, and the
        // search button is hidden.
        Host.breakProxy();
        View page = openTv(ProgramListFragment2.class);
        RecyclerView rows = page.findViewById(R.id.rvPrograms);
        assertEquals("Current total0Normal program", text(page, R.id.tvTotal));
        assertEquals(0, rows.getAdapter().getItemCount());
        assertEquals(View.GONE, page.findViewById(R.id.btnSearch).getVisibility());

        Host.startServer();
        // A pull reloads through the restarted server; the search button returns once rows exist.
        pull((SwipeRefreshLayout) page.findViewById(R.id.swipeRefreshLayout));
        Host.waitFor(() -> rows.getAdapter().getItemCount() == 8);
        assertEquals(View.VISIBLE, page.findViewById(R.id.btnSearch).getVisibility());

        // Even a failed replay fetch sets an adapter, but with zero date groups.
        Host.breakProxy();
        rows.getChildAt(0).findViewById(R.id.tvReview).performClick();
        NEU_ReviewListActivity review = Host.follow(NEU_ReviewListActivity.class);
        ExpandableListView dates = review.findViewById(R.id.elvReview);
        Host.waitFor(() -> dates.getExpandableListAdapter() != null);
        assertEquals(0, dates.getExpandableListAdapter().getGroupCount());
    }

    @Test
    public void searchKeepsUpperCasedMatchesHighlightedAndBackClosesItFirst() throws Exception {
        Host.startServer();
        View page = openTv(ProgramListFragment2.class);
        RecyclerView rows = page.findViewById(R.id.rvPrograms);
        // Lower-case "tv" is typed, yet all 8 names are kept.
        search(page, "tv");
        // Names are compared upper-cased too, so "neu campus tv" is kept.
        assertEquals(8, rows.getAdapter().getItemCount());
        Spanned name = (Spanned) ((TextView) rows.getChildAt(3).findViewById(R.id.tvProgram)).getText();
        assertEquals("Hunan TV HD", name.toString());
        ForegroundColorSpan[] spans = name.getSpans(0, name.length(), ForegroundColorSpan.class);
        // The span covers indices 6 to 8 of "Hunan TV HD": "Hunan " fills 0 to 5, so "TV" is 6 and
        // 7.
        assertEquals(6, name.getSpanStart(spans[0]));
        assertEquals(8, name.getSpanEnd(spans[0]));

        // First back closes the search, second toasts a warning, third finishes the activity.
        main.onBackPressed();
        assertEquals(View.GONE, page.findViewById(R.id.etSearchProgram).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.tvTotal).getVisibility());
        assertEquals(8, rows.getAdapter().getItemCount());
        main.onBackPressed();
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void tapPlaysWithAChannelListAndLongPressAddsToFavoritesOnceAndCopiesTheAddress() throws Exception {
        Host.startServer();
        View title = ((RecyclerView) openTv(ProgramListFragment2.class).findViewById(R.id.rvPrograms))
                .getChildAt(0).findViewById(R.id.tvProgram);
        title.performClick();
        player = Host.follow(M3U8Player.class);
        // A tap on the title plays LIVE, and entry 2 of the player's channel list switches to
        // another channel's stream.
        assertEquals(LIVE, Host.screen(player).getVideoPath());
        Host.openList(player).getChildAt(2).performClick();
        assertEquals("http://hdtv.neu6.edu.cn/live/cctv13.m3u8", Host.screen(player).getVideoPath());

        title.performLongClick();
        // Entry 0 twice: the first press stores the program, the second only reports it.
        choose(0);
        assertEquals("CCTV-1 General collected\u3002", ShadowToast.getTextOfLatestToast());
        title.performLongClick();
        choose(0);
        assertEquals("CCTV-1 General Already in the favorites list\u3002", ShadowToast.getTextOfLatestToast());
        // One mark only, of type NEU_TV, holding the live address.
        List<MediaItem> marks = App.markDao.getAll();
        assertEquals(1, marks.size());
        assertEquals(SourceType.NEU_TV, marks.get(0).getCategory());
        assertEquals(LIVE, marks.get(0).getUrl());

        title.performLongClick();
        // Entry 1 copies the stream address.
        choose(1);
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(LIVE, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void reminisceListsTheReplaysByDateAndATapPlaysOneWhoseListSwitchesReplays() throws Exception {
        Host.startServer();
        ((RecyclerView) openTv(ProgramListFragment2.class).findViewById(R.id.rvPrograms))
                .getChildAt(0).findViewById(R.id.tvReview).performClick();
        NEU_ReviewListActivity review = Host.follow(NEU_ReviewListActivity.class);
        assertEquals("CCTV-1 General", text(review.getWindow().getDecorView(), R.id.tvReviewProgram));
        ExpandableListView dates = review.findViewById(R.id.elvReview);
        Host.waitFor(() -> dates.getExpandableListAdapter() != null);
        ExpandableListAdapter replays = dates.getExpandableListAdapter();
        // Three date groups, the first headed by today's date.
        assertEquals(3, replays.getGroupCount());
        assertEquals(LocalDate.now().toString(), text(dates.getChildAt(0), R.id.tvReviewDate));

        // Clicking the first header opens it.
        dates.performItemClick(dates.getChildAt(0), 0, dates.getItemIdAtPosition(0));
        layOut();
        // The second header then follows the first header and its children: with five replays
        // today it sits at 1 + 5 = 6.
        int yesterday = 1 + replays.getChildrenCount(0);
        dates.performItemClick(dates.getChildAt(yesterday), yesterday, dates.getItemIdAtPosition(yesterday));
        layOut();
        // The row right after the first header is today's first replay, as the time built from
        // today's date confirms.
        View first = dates.getChildAt(1);
        assertTrue(text(first, R.id.tvReviewProgram).startsWith("07:00 "));
        first.performClick();
        player = Host.follow(M3U8Player.class);
        String day = LocalDate.now().format(DateTimeFormatter.ofPattern("yyyyMMdd"));
        String time = day + "0700";
        // The start time is the day in yyyyMMdd form followed by 0700.
        assertArrayEquals(new String[]{"2", "cctv1", time, "cctv1"},
                ProgramEncoder.decode(player.getIntent().getStringExtra("program")));
        String stream = Host.screen(player).getVideoPath();
        assertEquals("http://hdtv.neu6.edu.cn/replay/cctv1/" + time + ".m3u8", stream);
        // The replay address is answered with status 200 through the proxy.
        assertEquals(200, served(stream));

        // Entry 1 of the player's list switches to a different replay of the same channel and day,
        // which must also be served.
        Host.openList(player).getChildAt(1).performClick();
        String next = Host.screen(player).getVideoPath();
        assertNotEquals(stream, next);
        assertTrue(next, next.startsWith("http://hdtv.neu6.edu.cn/replay/cctv1/" + day));
        assertEquals(200, served(next));
    }

    /** The app's start, a tap on the TV tab, then the shown page once its list has loaded. */
    private View openTv(Class<? extends Fragment> shown) throws Exception {
        // Each call starts a new MainActivity and replaces main, which list reads.
        main = Host.start().get();
        ((ViewGroup) main.findViewById(R.id.tabmain_indicator)).getChildAt(1).performClick();
        return list(shown);
    }

    private View list(Class<? extends Fragment> type) throws Exception {
        // A one-element array, because the lambda cannot assign a local variable.
        View[] page = new View[1];
        Host.waitFor(() -> {
            for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
                if (tab instanceof ChannelTabFragment) {
                    for (Fragment child : tab.getChildFragmentManager().getFragments()) {
                        if (type.isInstance(child)) {
                            page[0] = child.getView();
                        }
                    }
                }
            }
            // Ready only when the page exists, holds rvPrograms, and that list has an adapter.
            return page[0] != null && page[0].findViewById(R.id.rvPrograms) != null
                    && ((RecyclerView) page[0].findViewById(R.id.rvPrograms)).getAdapter() != null;
        });
        // Lays the rows out so getChildAt returns them.
        layOut();
        return page[0];
    }

    private void search(View page, String typed) {
        // The button shows the field; the text then filters as if typed, with no further tap.
        page.findViewById(R.id.btnSearch).performClick();
        ((EditText) page.findViewById(R.id.etSearchProgram)).setText(typed);
        layOut();
    }

    /** Taps an entry of the long-press menu. */
    private void choose(int item) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView menu = Host.find(dialog.getWindow().getDecorView(), ListView.class, null);
        menu.performItemClick(menu.getAdapter().getView(item, null, menu), item, item);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A finger dragged down the list from its top. The layout then shows its spinner, and calls its
     * listener when the spinner's animation ends, which the host draws no frames for: that call is
     * made here.
     */
    private void pull(SwipeRefreshLayout layout) throws Exception {
        // All events share one timestamp. The finger goes down at y 10, moves in steps of 20 to y
        // 410, and lifts there: a 400-pixel drag, far enough that the layout starts refreshing, as
        // the assertion checks.
        long now = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int y = 30; y <= 410; y += 20) {
            layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 410, 0));
        assertTrue(layout.isRefreshing());
        // The listener is read from the layout's private mListener field and called directly.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    /** The status the TV site answers for a stream URL (through the proxy the host set). */
    private static int served(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Sends the request and returns only the status code; the connection is closed afterwards.
        int status = connection.getResponseCode();
        connection.disconnect();
        return status;
    }

    private static void layOut() {
        // Runs posted work and any delays of up to 100 ms on the main looper.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String text(RecyclerView rows, int position) {
        // Reads the program name of a laid-out row, so the position counts visible children, not
        // adapter items.
        return text(rows.getChildAt(position), R.id.tvProgram);
    }
}
