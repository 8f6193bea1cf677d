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

import common.toast.util.ToastUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Favorites screen for online videos. The list is loaded from App.downloads, or from
 * VideoCategorizeTask when that is null. Tapping an item plays it and a long press opens an action
 * menu.
 */
public class MarkOnlineFragment extends BaseFragment implements GroupCallback {
    private RecyclerView recyclerView;
    private RecyclerItemClickListener.ItemClickListener itemListener;
    private ArrayList<com.flyco.dialog.a.a_2> menuItems = new ArrayList<>();
    /**
     * Static, so every instance shares this list. initData clears it before each load so entries
     * are not added twice.
     */
    private static List<MediaItem> favorites = new ArrayList<>(1);
    private ProgressDialog progressDialog;
    /**
     * Weak, so this static field does not keep a destroyed fragment alive.
     */
    private static WeakReference<MarkOnlineFragment> currentInstance;
    public OnlineVideoAdapter adapter;
    public TextView emptyView;

    /**
     * Returns null before the first onActivityCreatedLazy, or once the fragment has been garbage
     * collected.
     */
    public static MarkOnlineFragment getInstance() {
        return currentInstance != null ? currentInstance.get() : null;
    }

    /**
     * Removes the mark from the database, the adapter and the shared list, then shows the empty
     * view once nothing is left.
     */
    private void removeFavorite(MediaItem current) {
        App.markDao.deleteMark(current.getId());
        ToastUtil.show("Removed。");
        adapter.removeItem(current);
        adapter.e();
        favorites.remove(current);
        if (favorites.size() == 0) emptyView.setVisibility(View.VISIBLE);
    }

    private void initViews() {
        setContentView(R.layout.fragment_mark_online);
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Looking for favorites list...");
        progressDialog.show();
        recyclerView = (RecyclerView) findViewById(R.id.rvMarkOnline);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.b(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        emptyView = (TextView) findViewById(R.id.tvMarkNone);
    }

    /**
     * Call after initViews, because it needs recyclerView. A cached App.downloads is shown at
     * once; otherwise the task reports back through the GroupCallback methods below.
     */
    private void initData() {
        favorites.clear();
        adapter = new OnlineVideoAdapter(getActivity(), favorites);
        recyclerView.setAdapter(adapter);
        initItemListener();
        recyclerView.a(new RecyclerItemClickListener(getActivity(), recyclerView, itemListener));
        menuItems.add(new com.flyco.dialog.a.a_2("Remove from favorites", R.drawable.ic_menu_delete));
        menuItems.add(new com.flyco.dialog.a.a_2("Download video", R.drawable.ic_menu_download));
        menuItems.add(new com.flyco.dialog.a.a_2("Edit video name", R.drawable.ic_menu_modify));
        menuItems.add(new com.flyco.dialog.a.a_2("Share this video", R.drawable.ic_menu_share));
        if (App.downloads == null) {
            new VideoCategorizeTask(this).execute();
        } else {
            onOnlineListLoaded(App.downloads);
        }
    }

    private void initItemListener() {
        itemListener = new RecyclerItemClickListener.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Positions index favorites directly, so its order must match what the adapter
                // shows.
                final MediaItem item = favorites.get(position);
                // Checked before the player starts, so nothing opens while offline.
                if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                    ToastUtil.show("Network Unavailable，Please check your network settings。");
                    return;
                }
                App.lastVideoKey = "-1";
                Intent intent = new Intent(getActivity(), OnlineVideoPlayer.class);
                intent.putExtra("video_url", item.getUrl());
                startActivity(intent);
            }

            @Override
            public void onItemLongClick(View view, int position) {
                final MediaItem item = favorites.get(position);
                final com.flyco.dialog.d.c dialog = new com.flyco.dialog.d.c(getActivity(), menuItems);
                dialog.a("please choose").a(App.dialogStyle).b(App.dialogStyleAlt).show();
                dialog.a(new com.flyco.dialog.b.b() {
                    @Override
                    public void a(AdapterView<?> adapterView, View view, int position, long id) {
                        if (position == 0) {
                            removeFavorite(item);
                        } else if (position == 1) {
                            // Slashes and backslashes become "&" so the name cannot make
                            // subfolders under downloadDir, e.g. "a/b" plus ".mp4" gives
                            // "a&b.mp4".
                            String name = (item.getName() + BitmapUtil.getFileSuffix(item.getUrl())).replace("/", "&").replace("\\", "&");
                            String savePath = ThemeColors.downloadDir + File.separator + name;
                            DownloadTask task = new DownloadTask(getActivity(), name, item.getThumbnailUrl(), savePath);
                            task.startDownload(item.getUrl(), savePath);
                            // Start right away when nothing is downloading, otherwise queue it
                            if (App.downloadItems.size() == 0) {
                                task.start();
                                ToastUtil.show("start download " + name);
                                App.downloadItems.add(task);
                            } else {
                                ToastUtil.show("Added to the download queue " + name);
                                App.downloadQueue.add(task);
                            }
                        } else if (position == 2) {
                            AlertDialog.Builder builder = App.createAlertBuilder(getActivity());
                            builder.a("Edit video title");
                            View dialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_mark_title, null);
                            builder.b(dialogView);
                            final AlertDialog alertDialog = builder.b();
                            alertDialog.show();
                            final EditText titleInput = (EditText) dialogView.findViewById(R.id.etVideoTitle);
                            titleInput.setText(item.getName());
                            // Puts the cursor after the current title.
                            titleInput.setSelection(item.getName().length());
                            ((RelativeLayout) dialogView.findViewById(R.id.rlOK)).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    String title = titleInput.getText().toString();
                                    // Only a truly empty title is rejected; a title of spaces
                                    // passes. The dialog closes either way.
                                    if (title.equals("")) {
                                        ToastUtil.show("Video title cannot be empty。");
                                    } else {
                                        // Takes a fresh id from the current time and keeps the URL
                                        // and thumbnail. The database row is still updated by the
                                        // old item's id.
                                        MediaItem newItem = new MediaItem(System.currentTimeMillis(),
                                                title, null, SourceType.ONLINE, item.getUrl(), item.getThumbnailUrl(), 0L);
                                        App.markDao.updateTitle(item.getId(), title);
                                        ToastUtil.show("Video title has been modified。");
                                        // Swaps the item in place so App.downloads keeps its
                                        // order.
                                        int index = App.downloads.indexOf(item);
                                        App.downloads.remove(index);
                                        App.downloads.add(index, newItem);
                                        adapter.replaceItem(item, newItem);
                                    }
                                    alertDialog.dismiss();
                                }
                            });
                            App.adjustSoftInput(getActivity());
                        } else if (position == 3) {
                            Utils.shareText(getActivity(), item.getUrl());
                        }
                        dialog.dismiss();
                    }
                });
            }
        };
    }

    @Override
    protected void onActivityCreatedLazy(Bundle savedInstanceState) {
        super.onActivityCreatedLazy(savedInstanceState);
        initViews();
        initData();
        // Set only after views and data are ready, so getInstance never returns a half-set-up
        // fragment.
        currentInstance = new WeakReference<>(this);
    }

    @Override
    public void onTvListLoaded(List<MediaItem> videos) {

    }

    @Override
    public void onLocalListLoaded(List<MediaItem> videos) {

    }

    @Override
    public void onOnlineListLoaded(List<MediaItem> videos) {
        progressDialog.dismiss();
        // A null or empty result leaves the list and the empty view unchanged. Results are
        // appended, relying on the clear in initData.
        if (videos != null && videos.size() > 0) {
            emptyView.setVisibility(View.GONE);
            favorites.addAll(videos);
            adapter.setItems(favorites);
            adapter.e();
        }
    }

    @Override
    public void onLoadFailed() {
        // On failure only the progress dialog goes away; the list stays as it was.
        progressDialog.dismiss();
    }

    @Override
    public void onSiteListLoaded(List<MediaItem> mediaItems) {

    }
}
