/*
 * Searches videos by keyword, shows them in a paged list and offers actions on each result. A
 * search from the keyword box, the search icon or pull-to-refresh goes through performSearch and
 * startSearch, which reset page to 1, clear items and start a VideoSearchTask that is given this
 * activity. The callbacks onVideosLoaded, onLoadFailed and onEndReached then append results, set
 * the footer text and stop the refresh spinner. Scrolling to the last position and stopping there
 * asks for the next page, unless endReached is set. A tap opens the video's mobile page in
 * WebActivity, and a long press opens a four-entry menu.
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
import com.lorriren.xxvideomp4.adapter.BiliVideoAdapter;
import com.lorriren.xxvideomp4.app.App;
import com.lorriren.xxvideomp4.fragment.FavoritesFragment;
import com.lorriren.xxvideomp4.model.BiliVideo;
import com.lorriren.xxvideomp4.model.MediaItem;
import com.lorriren.xxvideomp4.model.SourceType;
import com.lorriren.xxvideomp4.service.callback.FolderCallback;
import com.lorriren.xxvideomp4.service.jobs.CoverSaveTask;
import com.lorriren.xxvideomp4.service.jobs.VideoSearchTask;
import com.lorriren.xxvideomp4.util.NetworkUtils;
import com.lorriren.xxvideomp4.util.ThemeColors;
import com.lorriren.xxvideomp4.util.Utils;
import com.lorriren.xxvideomp4.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class BiliMainActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, BiliVideoAdapter.OnItemClickListener,
        BiliVideoAdapter.OnItemLongClickListener, FolderCallback {

  /**
   * Static, so shared by every instance of this screen and kept when it is recreated. Only
   * onEndReached sets endReached, and only startSearch clears it.
   */
  private static boolean endReached;
  /**
   * Last adapter position visible after the latest scroll, read once scrolling stops to tell
   * whether the list end was reached; static like endReached, so it is shared across instances.
   */
  private static int lastVisible;
  private EditText etKeyword;
  private RecyclerView videoList;
  private LinearLayoutManager layoutManager;
  private BiliVideoAdapter adapter;
  private SwipeRefreshLayout refreshLayout;
  private ImageView searchButton;
  private LinearLayout backButton;
  private String keyword;
  /**
   * Page of the current search: startSearch resets it to 1, the scroll listener raises it before
   * each further request and onLoadFailed lowers it back.
   */
  private int page = 1;
  private int searchId = -1;
  /**
   * Holds every loaded result in order; the click handlers look up the tapped video in it by
   * position.
   */
  private List<BiliVideo> items = new ArrayList<>(1);
  private BiliVideo currentItem;
  /**
   * Menu order fixes the which index handled in onItemLongClick: 0 bookmark, 1 save cover, 2
   * share, 3 copy AV number.
   */
  private ArrayList<DialogMenuItem> menuItems = new ArrayList<>();

  // Returns the AV number given in the keyword, or -1 if the keyword is not one
  public static int parseAvNumber(String s) {
    // Only a lowercase av or an uppercase AV prefix is stripped; a mixed-case prefix such as Av
    // leaves a letter behind and yields -1.
    if (s.startsWith("av") || s.startsWith("AV")) {
      s = s.substring(2);
    }

    // Checking each character first keeps signs out: parseInt alone would accept -5 or +5, but
    // this loop returns -1 for them.
    for (int i = 0; i < s.length(); i++) {
      if (!Character.isDigit(s.charAt(i))) {
        return -1;
      }
    }

    // An int overflow such as 99999999999, or the empty remainder left by a bare av, makes
    // parseInt throw, which becomes -1; AV170001 gives 170001.
    try {
      return Integer.parseInt(s);
    } catch (NumberFormatException e) {
      return -1;
    }
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    initViews();
    initListeners();
  }

  private void initListeners() {

    backButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        finish();
        overridePendingTransition(R.anim.push_right_in_ac, R.anim.push_right_out_ac);
      }
    });

    // Returns true for every editor action, so the key or IME action is consumed and always starts
    // a search.
    this.etKeyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        performSearch();
        return true;
      }
    });

    this.searchButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        BiliMainActivity.this.performSearch();
      }
    });
    this.refreshLayout.setOnRefreshListener(this);
    this.videoList.setOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // Load the next page once scrolling stops on the last item
        if ((newState == RecyclerView.SCROLL_STATE_IDLE) && (BiliMainActivity.lastVisible + 1 == BiliMainActivity.this.adapter
            .getItemCount()) && (!BiliMainActivity.endReached)) {
          // The footer shows a loading message while the request runs, and each callback replaces
          // it.
          BiliMainActivity.this.adapter.setFooterText("loading……");
          BiliMainActivity.this.adapter.notifyDataSetChanged();
          // The page is raised before the request so the request names the page it asks for; with
          // page 1 loaded, this asks for page 2 of the same keyword.
          BiliMainActivity.this.page++;
          new VideoSearchTask(BiliMainActivity.this, BiliMainActivity.this.searchId).execute(
              BiliMainActivity.this.keyword, String.valueOf(BiliMainActivity.this.page));
        }
      }

      @Override public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // Recorded on every scroll step because onScrollStateChanged itself receives no position.
        BiliMainActivity.lastVisible = BiliMainActivity.this.layoutManager.findLastVisibleItemPosition();
      }
    });
    this.menuItems.add(new DialogMenuItem("Bookmark this video", R.drawable.ic_menu_mark));
    this.menuItems.add(new DialogMenuItem("Save cover", R.drawable.ic_menu_download));
    this.menuItems.add(new DialogMenuItem("Share this video", R.drawable.ic_menu_share));
    this.menuItems.add(new DialogMenuItem("Copy AV number", R.drawable.ic_menu_copy_link));
    // The adapter gets the items list here, and onVideosLoaded hands the same list to it again
    // after each append.
    this.adapter = new BiliVideoAdapter(this, this.items);
    this.videoList.setAdapter(this.adapter);
    this.adapter.setOnItemClickListener(this);
    this.adapter.setOnItemLongClickListener(this);
  }


  private void performSearch() {
    // The text is stored in keyword, which later page requests reuse even if the box is edited
    // afterwards.
    this.keyword = this.etKeyword.getText().toString();
    if (TextUtils.isEmpty(this.keyword)) {
      ToastUtil.show("Search is empty");
      return;
    }
    startSearch();
    // Offline, startSearch sends no request that would stop the spinner.
    this.refreshLayout.setRefreshing(NetworkUtils.isNetworkAvailable(this));
  }

  private void startSearch() {
    // Offline, nothing is reset, so the current list, page and endReached stay as they were.
    if (!NetworkUtils.isNetworkAvailable(this)) {
      ToastUtil.show("Network Unavailable，Please check your network settings。");
      return;
    }
    // For the first page the task gets the parsed AV number, or -1, instead of searchId.
    int avNumber = parseAvNumber(this.keyword);
    // Clearing endReached and items here is what lets a new search page again from the start.
    endReached = false;
    this.page = 1;
    this.items.clear();
    new VideoSearchTask(this, avNumber).execute(this.keyword, String.valueOf(this.page));
  }

  private void initViews() {
    setContentView(R.layout.activity_bili_main);
    this.etKeyword = ((EditText) findViewById(R.id.etKeyword));
    this.searchButton = ((ImageView) findViewById(R.id.ivSearch));
    this.videoList = ((RecyclerView) findViewById(R.id.rvVideos));
    this.layoutManager = new LinearLayoutManager(this);
    this.videoList.setLayoutManager(this.layoutManager);
    this.videoList.setItemAnimator(new DefaultItemAnimator());
    this.backButton = ((LinearLayout) findViewById(R.id.llBack));
    this.refreshLayout = ((SwipeRefreshLayout) findViewById(R.id.swipeRefresh));
    this.refreshLayout.setColorSchemeResources(ThemeColors.primary);
  }

  @Override
  public void onRefresh() {
    performSearch();
  }

  @Override
  public void onItemClick(View view, int position) {
    if (!NetworkUtils.isNetworkAvailable(this)) {
      ToastUtil.show("Network Unavailable，Please check your network settings。");
      return;
    }
    this.currentItem = this.items.get(position);
    // The address is built from the AV number; AV number 170001 gives the mobile page for
    // av170001.
    String url = "http://m.bilibili.com/video/av" + this.currentItem.getAvNumber() + ".html";
    Intent intent = new Intent(this, WebActivity.class);
    intent.putExtra("web", url);
    startActivity(intent);
  }

  @Override
  public void onVideosLoaded(List<BiliVideo> videos) {
    // Each success stops the spinner, appends the new page and resets the footer to invite loading
    // more.
    this.refreshLayout.setRefreshing(false);
    App.playing = false;
    // Appends rather than replaces; startSearch empties items before the first page, so only the
    // pages of one search add up.
    this.items.addAll(videos);
    this.adapter.setVideos(this.items);
    this.adapter.setFooterText("Pull up and load more");
    this.adapter.notifyDataSetChanged();
  }

  @Override
  public void onItemLongClick(View view, int position) {
    this.currentItem = this.items.get(position);
    final BiliVideo video = this.currentItem;
    final NormalListDialog dialog = new NormalListDialog(this, this.menuItems);
    dialog.title("please choose").showAnim(App.dialogStyle).dismissAnim(App.dialogStyleAlt).show();
    dialog.setOnOperItemClickL(new OnOperItemClickL() {
      @Override
      public void onOperItemClick(AdapterView<?> parent, View itemView, int which, long id) {
        if (which == 0) {
          // The AV number serves as the bookmark's path key, so a video already stored under it is
          // not inserted twice.
          if (App.markDao.findByPath(video.getAvNumber()) == null) {
            // Stored with the current time first, no folder and a zero duration.
            MediaItem mediaItem = new MediaItem(System.currentTimeMillis(), video.getTitle(),
                video.getCoverUrl(), SourceType.BILI, video.getAvNumber(), null, 0L);
            App.markDao.insert(mediaItem);

            ToastUtil.show("Video has been collected。");
            // The in-memory list and the favorites screen are updated only if they exist; the
            // markDao insert records the bookmark either way.
            if (App.siteMarks != null) {
              App.siteMarks.add(mediaItem);
            }
            FavoritesFragment favoritesFragment = FavoritesFragment.getInstance();
            if (favoritesFragment != null) {
              favoritesFragment.adapter.addItem(mediaItem);
              favoritesFragment.emptyView.setVisibility(View.GONE);
            }
          } else {
            ToastUtil.show("The video is already in the favorites list。");
          }
        } else if (which == 1) {
          new CoverSaveTask(BiliMainActivity.this).execute(video.getCoverUrl());
        } else if (which == 2) {
          String url = "http://m.bilibili.com/video/av" + video.getAvNumber() + ".html";
          Utils.shareText(BiliMainActivity.this, url);
        } else if (which == 3) {
          Utils.copyToClipboard(BiliMainActivity.this, video.getAvNumber());
          ToastUtil.show(video.getAvNumber() + " Copied", Toast.LENGTH_LONG);
        }
        // Runs after every choice, including an index none of the branches handles.
        dialog.dismiss();
      }
    });
  }

  /**
   * Reports a failed request. endReached is left unchanged and the page is lowered again, so
   * scrolling to the end again asks once more for the page that failed.
   */
  @Override
  public void onLoadFailed() {
    // A failed page 3 request leaves page at 2.
    this.page -= 1;
    ToastUtil.show("Unable to get search results。");
    App.playing = false;
    this.refreshLayout.setRefreshing(false);
    this.adapter.setFooterText("No more content。");
    this.adapter.notifyDataSetChanged();
  }

  @Override
  public void onEndReached() {
    this.refreshLayout.setRefreshing(false);
    App.playing = false;
    ToastUtil.show("No more content。");
    this.adapter.setFooterText("No more content。");
    this.adapter.notifyDataSetChanged();
    // Until startSearch clears this, the scroll listener sends no further page requests.
    endReached = true;
  }
}
