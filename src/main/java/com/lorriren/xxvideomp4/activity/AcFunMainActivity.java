/*
 * Searches videos by the typed keyword and shows the results in a paged list. performSearch or
 * onRefresh resets the state and runs SearchVideosTask for page 1; stopping a scroll on the last
 * item asks for the next page. The task answers through the ListCallback methods: onItemsLoaded
 * appends results, onLoadFailed steps the page back, and onEndReached stops further paging. A tap
 * opens the video's mobile page in WebActivity, and a long press offers bookmark, save cover,
 * share and copy actions. The activity and its adapter share the videos list, so clearing or
 * appending to it changes what the adapter shows.
 */
package com.lorriren.xxvideomp4.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.flyco.dialog.entity.DialogMenuItem;
import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.widget.NormalListDialog;
import com.lorriren.xxvideomp4.R;
import com.lorriren.xxvideomp4.adapter.AcfunVideoAdapter;
import com.lorriren.xxvideomp4.app.App;
import com.lorriren.xxvideomp4.fragment.FavoritesFragment;
import com.lorriren.xxvideomp4.model.AcfunVideo;
import com.lorriren.xxvideomp4.model.MediaItem;
import com.lorriren.xxvideomp4.model.SourceType;
import com.lorriren.xxvideomp4.service.callback.ListCallback;
import com.lorriren.xxvideomp4.service.jobs.CoverSaveTask;
import com.lorriren.xxvideomp4.service.jobs.SearchVideosTask;
import com.lorriren.xxvideomp4.util.NetworkUtils;
import com.lorriren.xxvideomp4.util.ThemeColors;
import com.lorriren.xxvideomp4.util.ToastUtil;
import com.lorriren.xxvideomp4.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class AcFunMainActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
        AcfunVideoAdapter.OnItemClickListener, AcfunVideoAdapter.OnItemLongClickListener, ListCallback {

    private LinearLayout backLayout;
    private AcfunVideoAdapter adapter;
    private EditText keywordInput;
    private ImageView searchButton;
    private RecyclerView videoList;
    private LinearLayoutManager layoutManager;
    /**
     * The adapter is given this same list, so loadFirstPage clears it and onItemsLoaded appends to
     * it.
     */
    private List<AcfunVideo> videos = new ArrayList<AcfunVideo>(1);
    private String keyword;
    /**
     * Page number sent to SearchVideosTask as a string, starting at 1. It is raised before each
     * scroll load and lowered again in onLoadFailed.
     */
    private int page = 1;
    private AcfunVideo selectedVideo;
    private ArrayList<DialogMenuItem> menuItems = new ArrayList<DialogMenuItem>();
    private SwipeRefreshLayout refreshLayout;
    /**
     * Static, so every instance of this activity shares it. It is refreshed on each scroll and
     * read when scrolling stops.
     */
    private static int lastVisiblePosition;
    /**
     * Static, like lastVisiblePosition. Once set by onEndReached it blocks scroll loads until
     * loadFirstPage clears it.
     */
    private static boolean isEndReached;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews must run first, because bindListeners attaches listeners to the views it
        // finds.
        initViews();
        bindListeners();
    }

    private void bindListeners() {
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // Called after finish so the exit uses these slide animations instead of the
                // default.
                overridePendingTransition(R.anim.push_right_in_ac, R.anim.push_right_out_ac);
            }
        });
        keywordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Every editor action, including a plain key event, starts a search. Returning
                // true consumes it.
                performSearch();
                return true;
            }
        });
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performSearch();
            }
        });
        refreshLayout.setOnRefreshListener(this);
        videoList.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int scrollState) {
                super.onScrollStateChanged(recyclerView, scrollState);
                // Load the next page once scrolling stops at the last item
                if (scrollState == RecyclerView.SCROLL_STATE_IDLE
                        && lastVisiblePosition + 1 == adapter.getItemCount() && !isEndReached) {
                    adapter.setFooterText("loading……");
                    adapter.notifyDataSetChanged();
                    // The page is raised before the request. For example, after page 1 has loaded,
                    // the task is run with (keyword, "2").
                    page++;
                    new SearchVideosTask(AcFunMainActivity.this)
                            .execute(keyword, String.valueOf(page));
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // This is the value the idle check above compares with the adapter's item count.
                lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
            }
        });
        // The order matters: onOperItemClick dispatches on positions 0 to 3 in exactly this order.
        menuItems.add(new DialogMenuItem("Bookmark this video", R.drawable.ic_menu_mark));
        menuItems.add(new DialogMenuItem("Save cover", R.drawable.ic_menu_download));
        menuItems.add(new DialogMenuItem("Share this video", R.drawable.ic_menu_share));
        menuItems.add(new DialogMenuItem("Copy AC number", R.drawable.ic_menu_copy_link));
        // The adapter is created after the scroll listener is set. This works because that
        // listener reads adapter only when a scroll event fires.
        adapter = new AcfunVideoAdapter(this, videos);
        videoList.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        adapter.setOnItemLongClickListener(this);
    }

    private void performSearch() {
        // Kept in a field so later page loads reuse this keyword even if the input text changes
        // afterwards.
        keyword = keywordInput.getText().toString();
        if (TextUtils.isEmpty(keyword)) {
            ToastUtil.show("Search is empty");
            return;
        }
        loadFirstPage();
        // Offline, loadFirstPage sends no request that would stop the spinner.
        refreshLayout.setRefreshing(NetworkUtils.isNetworkAvailable(this));
    }

    private void loadFirstPage() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtil.show("Network Unavailable，Please check your network settings。");
            return;
        }
        // All three resets come before the request, so the new results start a fresh list at page
        // 1 and aren't appended to the old ones.
        isEndReached = false;
        page = 1;
        videos.clear();
        new SearchVideosTask(this).execute(keyword, String.valueOf(page));
    }

    private void initViews() {
        setContentView(R.layout.activity_acfun_main);
        keywordInput = (EditText) findViewById(R.id.etKeyword);
        searchButton = (ImageView) findViewById(R.id.ivSearch);
        videoList = (RecyclerView) findViewById(R.id.rvVideos);
        layoutManager = new LinearLayoutManager(this);
        videoList.setLayoutManager(layoutManager);
        videoList.setItemAnimator(new DefaultItemAnimator());
        backLayout = (LinearLayout) findViewById(R.id.llBack);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        refreshLayout.setColorSchemeResources(ThemeColors.refreshColors);
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reruns the search with the current input text, starting again from page
        // 1.
        performSearch();
    }

    @Override
    public void onItemClick(View view, int position) {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtil.show("Network Unavailable，Please check your network settings。");
            return;
        }
        selectedVideo = videos.get(position);
        // Every "ac" in the id is removed. For example, "ac12345" gives ...?ac=12345.
        String url = "http://m.acfun.cn/v/?ac=" + selectedVideo.getAcId().replace("ac", "");
        Intent acPlayIntent = new Intent(this, WebActivity.class);
        // WebActivity receives the page under the "web" extra.
        acPlayIntent.putExtra("web", url);
        startActivity(acPlayIntent);
    }

    @Override
    public void onItemsLoaded(List<AcfunVideo> videos) {
        refreshLayout.setRefreshing(false);
        App.playing = false;
        // The results are appended, so page 2 follows page 1 in the same list. The adapter then
        // gets the same list back and is redrawn.
        this.videos.addAll(videos);
        adapter.setVideos(this.videos);
        adapter.setFooterText("Pull up and load more");
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemLongClick(View view, final int position) {
        // A final local copy, so the dialog callback still acts on this row even if selectedVideo
        // changes before a choice is made.
        final AcfunVideo video = selectedVideo = videos.get(position);
        final NormalListDialog dialog = new NormalListDialog(this, menuItems);
        dialog.title("please choose").showAnim(App.dialogStyle).dismissAnim(App.dialogStyleAlt).show();
        dialog.setOnOperItemClickL(new OnOperItemClickL() {
            @Override
            public void onOperItemClick(AdapterView<?> parent, View view, int pos, long id) {
                if (pos == 0) {
                    // The acId is the lookup key, so a video is stored only once; a repeat press
                    // only shows the message below.
                    if (App.markDao.findByPath(video.getAcId()) == null) {
                        MediaItem item = new MediaItem(System.currentTimeMillis(), video.getTitle(),
                                video.getCoverUrl(),
                                SourceType.ACFUN, video.getAcId(), null, 0L);
                        App.markDao.insert(item);
                        ToastUtil.show("Video has been collected。");
                        // The cached list is updated only if it has been loaded already.
                        if (App.siteMarks != null) {
                            App.siteMarks.add(item);
                        }
                        // Null when no favorites screen instance exists; then only the store and
                        // App.siteMarks change.
                        FavoritesFragment favoritesFragment = FavoritesFragment.getInstance();
                        if (favoritesFragment != null) {
                            favoritesFragment.adapter.addItem(item);
                            favoritesFragment.emptyView.setVisibility(View.GONE);
                        }
                    } else {
                        ToastUtil.show("The video is already in the favorites list。");
                    }

                } else if (pos == 1) {
                    new CoverSaveTask(AcFunMainActivity.this).execute(video.getCoverUrl());
                } else if (pos == 2) {
                    // The same URL form as onItemClick, shared as plain text.
                    String url = "http://m.acfun.cn/v/?ac=" + video.getAcId().replace("ac", "");
                    Utils.shareText(AcFunMainActivity.this, url);
                } else if (pos == 3) {
                    // Copies the bare number. For example, "ac12345" is copied as "12345".
                    String acNumber = video.getAcId().replace("ac", "");
                    Utils.copyToClipboard(AcFunMainActivity.this, acNumber);
                    ToastUtil.show(acNumber + " Copied", Toast.LENGTH_LONG);
                }
                // Reached for every choice, so the dialog closes whichever row was picked.
                dialog.dismiss();
            }
        });
    }

    /** A failed request lowers the page again, so the next scroll asks once more for it. */
    @Override
    public void onLoadFailed() {
        page--;
        ToastUtil.show("Unable to get search results。");
        App.playing = false;
        refreshLayout.setRefreshing(false);
        // The footer tells the user that loading stopped; the page number was already lowered
        // above.
        adapter.setFooterText("No more content。");
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onEndReached() {
        refreshLayout.setRefreshing(false);
        App.playing = false;
        ToastUtil.show("No more content。");
        adapter.setFooterText("No more content。");
        adapter.notifyDataSetChanged();
        // Set last, so the scroll listener requests no further pages until a new search clears the
        // flag.
        isEndReached = true;
    }

}
