/*
 * Shows the user's saved online videos as a vertical list and lets each one be played, removed,
 * downloaded, renamed or shared. onCreateViewLazy runs initViews (layout, list and a progress
 * dialog) and then initData, which attaches the adapter and either replays the cached
 * App.onlineMarks or starts a VideoCategorizeTask. That task reports back through
 * onOnlineListLoaded or onLoadFailed, and both dismiss the progress dialog. Taps look up their
 * item by position in the static favorites list, so it has to stay in the order the adapter shows.
 * A weak reference to the newest instance lets getInstance reach it without keeping it alive.
 */
package com.lorriren.xxvideomp4.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flyco.dialog.entity.DialogMenuItem;
import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.widget.NormalListDialog;
import com.lorriren.xxvideomp4.R;
import com.lorriren.xxvideomp4.activity.OnlineVideoPlayer;
import com.lorriren.xxvideomp4.adapter.OnlineVideoAdapter;
import com.lorriren.xxvideomp4.app.App;
import com.lorriren.xxvideomp4.model.MediaItem;
import com.lorriren.xxvideomp4.model.SourceType;
import com.lorriren.xxvideomp4.service.callback.GroupCallback;
import com.lorriren.xxvideomp4.service.jobs.VideoCategorizeTask;
import com.lorriren.xxvideomp4.util.BitmapUtil;
import com.lorriren.xxvideomp4.util.DownloadTask;
import com.lorriren.xxvideomp4.util.NetworkUtils;
import com.lorriren.xxvideomp4.util.RecyclerItemClickListener;
import com.lorriren.xxvideomp4.util.ThemeColors;
import com.lorriren.xxvideomp4.util.Utils;

import com.lorriren.xxvideomp4.util.ToastUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Favorites screen for online videos. The list is loaded from App.onlineMarks, or from
 * VideoCategorizeTask when that is null. Tapping an item plays it and a long press opens an action
 * menu.
 */
public class MarkOnlineFragment extends BaseFragment implements GroupCallback {
    private RecyclerView recyclerView;
    private RecyclerItemClickListener.ItemClickListener itemListener;
    /**
     * Menu rows are matched by index in onOperItemClick (0 remove, 1 download, 2 rename, 3 share),
     * so adding or reordering entries means changing those checks too.
     */
    private ArrayList<DialogMenuItem> menuItems = new ArrayList<>();
    /**
     * Static, so the list outlives any one fragment. initData clears it before each load because
     * onOnlineListLoaded only appends to it.
     */
    private static List<MediaItem> favorites = new ArrayList<>(1);
    private ProgressDialog progressDialog;
    /**
     * Set at the end of onCreateViewLazy, after the list has been built.
     */
    private static WeakReference<MarkOnlineFragment> currentInstance;
    public OnlineVideoAdapter adapter;
    /**
     * Hidden by onOnlineListLoaded once entries arrive, and shown again by removeFavorite when the
     * last one goes.
     */
    public TextView emptyView;

    /**
     * Returns null before the first onCreateViewLazy, or once the fragment has been garbage
     * collected.
     */
    public static MarkOnlineFragment getInstance() {
        return currentInstance != null ? currentInstance.get() : null;
    }

    /**
     * Removes the mark from the database, the adapter, the shared list and App.onlineMarks, then
     * shows the empty view once nothing is left.
     */
    private void removeFavorite(MediaItem current) {
        // The database row is found by the item's id, while the in-memory lists below drop the
        // item by list equality.
        App.markDao.deleteById(current.getId());
        ToastUtil.show("Removed。");
        adapter.removeItem(current);
        adapter.notifyDataSetChanged();
        favorites.remove(current);
        App.onlineMarks.remove(current);
        // This only ever shows the empty view; hiding it again is left to onOnlineListLoaded.
        if (favorites.size() == 0) emptyView.setVisibility(View.VISIBLE);
    }

    private void initViews() {
        setContentView(R.layout.fragment_mark_online);
        // The dialog shown here stays up until onOnlineListLoaded or onLoadFailed dismisses it.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Looking for favorites list...");
        progressDialog.show();
        recyclerView = (RecyclerView) findViewById(R.id.rvMarkOnline);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        emptyView = (TextView) findViewById(R.id.tvMarkNone);
    }

    /**
     * Call after initViews, because it needs recyclerView. A cached App.onlineMarks is shown at
     * once; otherwise the task reports back through the GroupCallback methods below.
     */
    private void initData() {
        // Without this clear, a recreated view would append a second copy of every entry, because
        // favorites is static.
        favorites.clear();
        adapter = new OnlineVideoAdapter(getActivity(), favorites);
        recyclerView.setAdapter(adapter);
        // Must run before the next line, since the listener object is passed by value there and
        // would still be null otherwise.
        initItemListener();
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), recyclerView, itemListener));
        // Added to the field on every call of initData.
        menuItems.add(new DialogMenuItem("Remove from favorites", R.drawable.ic_menu_delete));
        menuItems.add(new DialogMenuItem("Download video", R.drawable.ic_menu_download));
        menuItems.add(new DialogMenuItem("Edit video name", R.drawable.ic_menu_modify));
        menuItems.add(new DialogMenuItem("Share this video", R.drawable.ic_menu_share));
        // Null means the marks have not been loaded yet. An empty but non-null list is passed
        // straight through, and it leaves the list empty and the empty view as it was.
        if (App.onlineMarks == null) {
            new VideoCategorizeTask(this).execute();
        } else {
            onOnlineListLoaded(App.onlineMarks);
        }
    }

    private void initItemListener() {
        itemListener = new RecyclerItemClickListener.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The row position indexes favorites directly, which holds only while the adapter
                // shows favorites in the same order.
                final MediaItem item = favorites.get(position);
                // Offline, nothing is started and only the toast appears.
                if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                    ToastUtil.show("Network Unavailable，Please check your network settings。");
                    return;
                }
                // Set before the player opens; ProgramListFragment2 writes "1" to the same field.
                App.lastVideoKey = "-1";
                Intent intent = new Intent(getActivity(), OnlineVideoPlayer.class);
                intent.putExtra("video_url", item.getUrl());
                startActivity(intent);
            }

            @Override
            public void onItemLongClick(View view, int position) {
                final MediaItem item = favorites.get(position);
                final NormalListDialog dialog = new NormalListDialog(getActivity(), menuItems);
                dialog.title("please choose").showAnim(App.dialogStyle).dismissAnim(App.dialogStyleAlt).show();
                dialog.setOnOperItemClickL(new OnOperItemClickL() {
                    @Override
                    public void onOperItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                        // This position is the menu row chosen, not the list position of the outer
                        // method that it shadows.
                        if (position == 0) {
                            removeFavorite(item);
                        } else if (position == 1) {
                            // Slashes and backslashes become "&" so the name cannot make
                            // subfolders under downloadPath, e.g. "a/b" plus ".mp4" gives
                            // "a&b.mp4".
                            String name = (item.getName() + BitmapUtil.getFileSuffix(item.getUrl())).replace("/", "&").replace("\\", "&");
                            // For example, a name of "clip&1.mp4" is saved as downloadPath +
                            // "/clip&1.mp4" on Android, where File.separator is "/".
                            String savePath = ThemeColors.downloadPath + File.separator + name;
                            DownloadTask task = new DownloadTask(getActivity(), name, item.getVideoFrom(), savePath);
                            task.startDownload(item.getUrl(), savePath);
                            // Start right away when nothing is downloading, otherwise queue it
                            if (App.downloadItems.size() == 0) {
                                task.start();
                                ToastUtil.show("start download " + name);
                                // Only a task that has already started goes into downloadItems, so
                                // a non-empty downloadItems is what routes later tasks into the
                                // queue.
                                App.downloadItems.add(task);
                            } else {
                                ToastUtil.show("Added to the download queue " + name);
                                App.downloadQueue.add(task);
                            }
                        } else if (position == 2) {
                            AlertDialog.Builder builder = App.createAlertBuilder(getActivity());
                            builder.setTitle("Edit video title");
                            View dialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_mark_title, null);
                            builder.setView(dialogView);
                            final AlertDialog alertDialog = builder.create();
                            alertDialog.show();
                            final EditText titleInput = (EditText) dialogView.findViewById(R.id.etVideoTitle);
                            titleInput.setText(item.getName());
                            // Puts the cursor after the last character of the old name.
                            titleInput.setSelection(item.getName().length());
                            ((RelativeLayout) dialogView.findViewById(R.id.rlOK)).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    String title = titleInput.getText().toString();
                                    // Only an exactly empty string is refused; a title of spaces
                                    // passes.
                                    if (title.equals("")) {
                                        ToastUtil.show("Video title cannot be empty。");
                                    } else {
                                        // Keeps the old item's id, by which the database row is
                                        // updated, and the URL and thumbnail.
                                        MediaItem newItem = new MediaItem(item.getId(),
                                                title, null, SourceType.ONLINE, item.getUrl(), item.getVideoFrom(), 0L);
                                        App.markDao.updateName(item.getId(), title);
                                        ToastUtil.show("Video title has been modified。");
                                        // Swaps the item in place so App.onlineMarks keeps its
                                        // order.
                                        int index = App.onlineMarks.indexOf(item);
                                        App.onlineMarks.remove(index);
                                        App.onlineMarks.add(index, newItem);
                                        adapter.replaceItem(item, newItem);
                                    }
                                    // Runs in both branches, so an empty title also closes the
                                    // dialog after its toast.
                                    alertDialog.dismiss();
                                }
                            });
                            // Called after show, once the dialog window exists.
                            App.adjustSoftInput(getActivity());
                        } else if (position == 3) {
                            Utils.shareText(getActivity(), item.getUrl());
                        }
                        // Closes the menu after any choice; the rename dialog is separate and
                        // stays open.
                        dialog.dismiss();
                    }
                });
            }
        };
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        // initViews has to come first because initData needs recyclerView, and a cached list makes
        // initData call onOnlineListLoaded, which needs progressDialog and emptyView.
        initViews();
        initData();
        currentInstance = new WeakReference<>(this);
    }

    /**
     * This screen uses only the online list, so the other GroupCallback results are ignored.
     */
    @Override
    public void onIpv6ListLoaded(List<MediaItem> videos) {

    }

    @Override
    public void onLocalListLoaded(List<MediaItem> videos) {

    }

    @Override
    public void onOnlineListLoaded(List<MediaItem> videos) {
        // Dismissed before the check, so the dialog closes whatever the outcome.
        progressDialog.dismiss();
        if (videos != null && videos.size() > 0) {
            emptyView.setVisibility(View.GONE);
            // Appends to the list that initData cleared. When the cache is replayed, favorites
            // holds App.onlineMarks' items as a separate list, which is why removeFavorite removes
            // from both.
            favorites.addAll(videos);
            adapter.setItems(favorites);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLoadFailed() {
        // A failure shows no message; the list and the empty view stay as they were.
        progressDialog.dismiss();
    }

    @Override
    public void onSiteListLoaded(List<MediaItem> mediaItems) {

    }
}
