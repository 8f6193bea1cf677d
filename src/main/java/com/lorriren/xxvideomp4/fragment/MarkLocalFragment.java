/*
 * Shows favorite local video files, which play in LocalVideoPlayer. The user can remove, rename or
 * share entries, and pulling to refresh prunes entries whose files are gone. The flow matches the
 * IPv6 list: initView, then initData, then the weak instance reference. The favorites come from
 * the cached App.localMarks or from VideoCategorizeTask, arriving through onLocalListLoaded.
 * Removals and renames update App.markDao, App.localMarks and the adapter. onRefresh prunes
 * through the same removeVideo used by the menu, and each item's URL is treated as a file path
 * when refreshing and sharing.
 */
package com.lorriren.xxvideomp4.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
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
import com.lorriren.xxvideomp4.InterstitialAds;
import com.lorriren.xxvideomp4.R;
import com.lorriren.xxvideomp4.activity.LocalVideoPlayer;
import com.lorriren.xxvideomp4.adapter.LocalMarkAdapter;
import com.lorriren.xxvideomp4.app.App;
import com.lorriren.xxvideomp4.model.MediaItem;
import com.lorriren.xxvideomp4.model.SourceType;
import com.lorriren.xxvideomp4.service.callback.GroupCallback;
import com.lorriren.xxvideomp4.service.jobs.VideoCategorizeTask;
import com.lorriren.xxvideomp4.util.RecyclerItemClickListener;
import com.lorriren.xxvideomp4.util.ThemeColors;
import com.lorriren.xxvideomp4.util.ToastUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves as both the swipe-refresh listener and the receiver for the categorize task's results.
 */
public class MarkLocalFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, GroupCallback {
    private static WeakReference<MarkLocalFragment> instanceRef;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    /**
     * The list is static and shared by all instances. Tap handlers and onRefresh read it, and it
     * must stay in the same order as the adapter rows.
     */
    private static List<MediaItem> videoList = new ArrayList(1);
    public LocalMarkAdapter adapter;
    public TextView emptyView;
    private RecyclerItemClickListener.ItemClickListener itemClickListener;
    private ProgressDialog progressDialog;
    /**
     * The order of the entries fixes the menu positions: 0 removes, 1 renames and 2 shares.
     */
    private ArrayList<DialogMenuItem> menuItems = new ArrayList();
    boolean firstLoad = true;

    /**
     * Returns null before the first onCreateViewLazy completes, or after the fragment has been
     * garbage-collected.
     */
    public static MarkLocalFragment getInstance() {
        if (instanceRef != null) {
            return instanceRef.get();
        }
        return null;
    }

    /**
     * Must run before initData, which uses refreshLayout, recyclerView and emptyView. The progress
     * dialog stays up until onLocalListLoaded or onLoadFailed dismisses it.
     */
    private void initView() {
        this.setContentView(R.layout.fragment_mark_local);
        this.progressDialog = new ProgressDialog(this.getActivity());
        this.progressDialog.setMessage("Looking for favorites list...");
        this.progressDialog.show();
        this.recyclerView = (RecyclerView) this.findViewById(R.id.rvMarkLocal);
        this.refreshLayout = (SwipeRefreshLayout) this.findViewById(R.id.swipeRefresh);
        this.refreshLayout.setColorSchemeResources(ThemeColors.refreshColors);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this.getActivity()));
        this.recyclerView.setItemAnimator(new DefaultItemAnimator());
        this.emptyView = (TextView) this.findViewById(R.id.tvMarkNone);
    }

    private void initData() {
        // Cleared so that the addAll in onLocalListLoaded does not stack entries from a previous
        // instance.
        videoList.clear();
        this.adapter = new LocalMarkAdapter(this.getActivity(), videoList);
        // From this point, a pull-down gesture calls onRefresh.
        this.refreshLayout.setOnRefreshListener(this);
        this.recyclerView.setAdapter(this.adapter);
        this.initItemListener();
        // Requires initItemListener above to have set itemClickListener.
        this.recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this.getActivity(), this.recyclerView, this.itemClickListener));
        this.menuItems.add(new DialogMenuItem("Remove from favorites", R.drawable.ic_menu_delete));
        this.menuItems.add(new DialogMenuItem("Edit video name", R.drawable.ic_menu_modify));
        this.menuItems.add(new DialogMenuItem("Share this video", R.drawable.ic_menu_share));
        // App.localMarks caches the loaded favorites. When it is null, the task loads them and
        // reports back through onLocalListLoaded.
        if (App.localMarks == null) {
            new VideoCategorizeTask(this).execute();
        } else {
            this.onLocalListLoaded(App.localMarks);
        }

    }

    private void initItemListener() {
        this.itemClickListener = new RecyclerItemClickListener.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // There is no network check, because the URL is opened as a local file by the
                // player.
                final MediaItem item = MarkLocalFragment.videoList.get(position);
                App.lastVideoKey = "-1";
                Intent intent = new Intent(MarkLocalFragment.this.getActivity(), LocalVideoPlayer.class);

                // Starts loading an interstitial ad before the player is launched.
                InterstitialAds.loadAdmobInterstitial(MarkLocalFragment.this.getContext());
                intent.setData(Uri.parse(item.getUrl()));
                MarkLocalFragment.this.startActivity(intent);
            }

            @Override
            public void onItemLongClick(View view, int position) {
                final MediaItem item = MarkLocalFragment.videoList.get(position);
                final NormalListDialog dialog = new NormalListDialog(MarkLocalFragment.this.getActivity(), MarkLocalFragment.this.menuItems);
                dialog.title("please choose").showAnim(App.dialogStyle).dismissAnim(App.dialogStyleAlt).show();
                dialog.setOnOperItemClickL(new OnOperItemClickL() {
                    @Override
                    public void onOperItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                        if (pos == 0) {
                            MarkLocalFragment.this.removeVideo(item);
                            // removeVideo shows no toast in this class, so the confirmation is
                            // given here.
                            ToastUtil.show("Removed。");
                        } else if (pos == 1) {
                            final AlertDialog.Builder builder = App.createAlertBuilder(MarkLocalFragment.this.getActivity());
                            builder.setTitle("Edit video title");
                            View layoutView = MarkLocalFragment.this.getActivity().getLayoutInflater().inflate(R.layout.dialog_mark_title, null);
                            builder.setView(layoutView);
                            final AlertDialog alertDialog = builder.create();
                            alertDialog.show();
                            final EditText text = (EditText) layoutView.findViewById(R.id.etVideoTitle);
                            text.setText(item.getName());
                            // Places the cursor after the existing name.
                            text.setSelection(item.getName().length());
                            RelativeLayout rlOK = (RelativeLayout) layoutView.findViewById(R.id.rlOK);
                            rlOK.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    String title = text.getText().toString();
                                    // Only a completely empty title is refused. Either way, the
                                    // dialog is dismissed below.
                                    if (title.equals("")) {
                                        ToastUtil.show("Video title cannot be empty。");
                                    } else {
                                        // The replacement keeps the old id, by which the database
                                        // row is updated, and is tagged SourceType.ONLINE, keeping
                                        // the old cover path, URL and folder.
                                        MediaItem newItem = new MediaItem(item.getId(), title, item.getCoverPath(), SourceType.ONLINE, item.getUrl(), item.getVideoFrom(), 0L);
                                        App.markDao.updateName(item.getId(), title);
                                        ToastUtil.show("Video title has been modified。");
                                        // item must be present in App.localMarks; an index of -1
                                        // would make remove throw.
                                        int index = App.localMarks.indexOf(item);
                                        App.localMarks.remove(index);
                                        App.localMarks.add(index, newItem);
                                        // Updates the adapter of the instance currently
                                        // registered. If getInstance returns null, only the
                                        // database and App.localMarks are changed.
                                        MarkLocalFragment fragment = MarkLocalFragment.getInstance();
                                        if (fragment != null) {
                                            fragment.adapter.replaceItem(item, newItem);
                                        }
                                    }

                                    alertDialog.dismiss();
                                }
                            });
                        } else if (pos == 2) {
                            Intent shareIntent = new Intent();
                            shareIntent.setAction(Intent.ACTION_SEND);
                            shareIntent.setType("video/*");
                            File file = new File(item.getUrl());
                            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                            // resolveActivity returns null when no app can receive the intent.
                            // That case shows a toast instead of calling startActivity, which
                            // would throw ActivityNotFoundException.
                            if (shareIntent.resolveActivity(MarkLocalFragment.this.getActivity().getPackageManager()) != null) {
                                MarkLocalFragment.this.startActivity(Intent.createChooser(shareIntent, MarkLocalFragment.this.getString(R.string.share_to)));
                            } else {
                                ToastUtil.show("Unable to share。");
                            }
                        }

                        // The menu closes after every choice; the rename dialog stays open
                        // separately.
                        dialog.dismiss();
                    }
                });
            }
        };
    }

    /**
     * Deletes the database row by id, then removes the item by equals from the adapter, videoList
     * and App.localMarks. The empty-state view appears once nothing is left. No toast is shown, so
     * onRefresh can call this for many items quietly.
     */
    private void removeVideo(MediaItem item) {
        App.markDao.deleteById(item.getId());
        this.adapter.removeItem(item);
        this.adapter.notifyDataSetChanged();
        videoList.remove(item);
        App.localMarks.remove(item);
        if (videoList.size() == 0) {
            this.emptyView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Checks every favorite's file and removes those whose file is missing. For example, with 5
     * entries of which 2 have missing files, removeVideo runs twice, count ends at 2, and the
     * toast reads "Cleared2Invalid collection。". With an empty or null list, the "No invalid
     * collection。" message is shown.
     */
    @Override
    public void onRefresh() {
        System.out.println("onRefresh");
        boolean removedAny = false;
        int count = 0;
        if (videoList != null && videoList.size() > 0) {
            // iterate over a copy, removeVideo modifies videoList
            List<MediaItem> itemList = new ArrayList(videoList.size());
            for (MediaItem item : videoList) {
                itemList.add(item);
            }

            for (MediaItem item : itemList) {
                // Entries whose file still exists are kept. Each missing one is deleted from the
                // database, the adapter, videoList and App.localMarks.
                if (new File(item.getUrl()).exists()) {
                    continue;
                }

                this.removeVideo(item);
                ++count;
                // removedAny is true exactly when count is above zero, so either value could pick
                // the message.
                removedAny = true;
            }
        }

        String msg;
        if (removedAny) {
            msg = "Cleared" + count + "Invalid collection。";
        } else {
            msg = "No invalid collection。";
        }

        ToastUtil.show(msg);
        // Stops the refresh spinner in every case, once the toast has been shown.
        this.refreshLayout.setRefreshing(false);
    }

    @Override
    public void onIpv6ListLoaded(List<MediaItem> mediaItemList) {
    }

    @Override
    public void onOnlineListLoaded(List<MediaItem> mediaItemList) {
    }

    @Override
    public void onLocalListLoaded(List<MediaItem> mediaItems) {
        // The dialog is dismissed whatever the result. For a null or empty list, the views and
        // videoList stay unchanged.
        this.progressDialog.dismiss();
        if (mediaItems != null && mediaItems.size() > 0) {
            this.emptyView.setVisibility(View.GONE);
            // This appends to the shared list, so the earlier clear in initData is what prevents
            // duplicates.
            videoList.addAll(mediaItems);
            this.adapter.setItems(videoList);
            this.adapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onSiteListLoaded(List<MediaItem> mediaItemList) {
    }

    @Override
    public void onLoadFailed() {
        // A failed load only closes the dialog, leaving the list empty.
        this.progressDialog.dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Only delegates; the view work happens in onCreateViewLazy.
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        this.initView();
        this.initData();
        // Set after setup so getInstance never returns an instance without an adapter.
        instanceRef = new WeakReference(this);
    }
}
