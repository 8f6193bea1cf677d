/*
 * Shows the favorites list and lets the user play, remove, rename or share each entry.
 * onCreateViewLazy calls initView, then initData, then stores the weak instance reference.
 * initData either starts VideoCategorizeTask or passes the cached App.tvMarks straight to
 * onIpv6ListLoaded. Either way, onIpv6ListLoaded or onLoadFailed dismisses the progress dialog
 * that initView showed. Removals and renames write to App.markDao and to App.tvMarks, and also
 * update the adapter. The click handlers look items up in the static videoList by row position.
 */
package com.lorriren.xxvideomp4.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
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
import com.lorriren.xxvideomp4.activity.M3U8Player;
import com.lorriren.xxvideomp4.adapter.IPv6MarkAdapter;
import com.lorriren.xxvideomp4.app.App;
import com.lorriren.xxvideomp4.model.MediaItem;
import com.lorriren.xxvideomp4.service.callback.GroupCallback;
import com.lorriren.xxvideomp4.service.jobs.VideoCategorizeTask;
import com.lorriren.xxvideomp4.util.NetworkUtils;
import com.lorriren.xxvideomp4.util.RecyclerItemClickListener;
import com.lorriren.xxvideomp4.util.ToastUtil;
import com.lorriren.xxvideomp4.util.Utils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists favorites from App.tvMarks and plays them with M3U8Player. A long press opens a three-entry
 * menu: remove, rename and share.
 */
public class MarkIpv6Fragment extends BaseFragment implements GroupCallback {
    /**
     * This is set only at the end of onCreateViewLazy, so getInstance returns null before the first
     * view is built and after the fragment has been collected.
     */
    private static WeakReference<MarkIpv6Fragment> instanceRef;
    private RecyclerView recyclerView;
    /**
     * The list is static, so every instance shares it. initData clears it. The click handlers read
     * it by adapter position, so its order must match the rows the adapter shows.
     */
    private static List<MediaItem> videoList = new ArrayList(1);
    public IPv6MarkAdapter adapter;
    public TextView emptyView;
    private RecyclerItemClickListener.ItemClickListener itemClickListener;
    private ProgressDialog progressDialog;
    /**
     * This is filled in initData. The order of the entries sets the pos values that
     * onOperItemClick handles: 0 removes, 1 renames and 2 shares.
     */
    private ArrayList<DialogMenuItem> menuItems = new ArrayList();

    /**
     * Returns null if no instance has finished onCreateViewLazy, or if the referenced fragment has
     * been garbage-collected.
     */
    public static MarkIpv6Fragment getInstance() {
        if (instanceRef != null) {
            return instanceRef.get();
        }
        return null;
    }

    /**
     * This must run before initData, which uses recyclerView and emptyView. The progress dialog
     * shown here stays up until onIpv6ListLoaded or onLoadFailed dismisses it.
     */
    private void initView() {
        this.setContentView(R.layout.fragment_mark_ipv6);
        this.progressDialog = new ProgressDialog(this.getActivity());
        this.progressDialog.setMessage("Looking for favorites list...");
        this.progressDialog.show();
        this.recyclerView = (RecyclerView) this.findViewById(R.id.rvMarkIPv6);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this.getActivity()));
        this.recyclerView.setItemAnimator(new DefaultItemAnimator());
        this.emptyView = (TextView) this.findViewById(R.id.tvMarkNone);
    }

    private void initData() {
        // Clearing first matters because onIpv6ListLoaded appends with addAll. Without it, entries
        // left over from an earlier instance would show twice.
        videoList.clear();
        this.adapter = new IPv6MarkAdapter(this.getActivity(), videoList);
        this.recyclerView.setAdapter(this.adapter);
        this.initItemListener();
        // initItemListener must run before this line. Otherwise a null itemClickListener would be
        // handed to the touch listener.
        this.recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this.getActivity(), this.recyclerView, this.itemClickListener));
        this.menuItems.add(new DialogMenuItem("Remove from favorites", R.drawable.ic_menu_delete));
        this.menuItems.add(new DialogMenuItem("Edit video name", R.drawable.ic_menu_modify));
        this.menuItems.add(new DialogMenuItem("Share this video", R.drawable.ic_menu_share));
        // App.tvMarks caches the loaded favorites. When it is null, the task loads them and calls
        // onIpv6ListLoaded later; otherwise the cached list is applied at once.
        if (App.tvMarks == null) {
            new VideoCategorizeTask(this).execute();
        } else {
            this.onIpv6ListLoaded(App.tvMarks);
        }

    }

    private void initItemListener() {
        this.itemClickListener = new RecyclerItemClickListener.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Playback needs the network. Without it, the tap only shows a toast and does
                // nothing else.
                if (!NetworkUtils.isNetworkAvailable(MarkIpv6Fragment.this.getActivity())) {
                    ToastUtil.show("Network Unavailable，Please check your network settings。");
                } else {
                    final MediaItem item = MarkIpv6Fragment.videoList.get(position);
                    App.lastVideoKey = "-1";
                    Intent intent = new Intent(MarkIpv6Fragment.this.getActivity(), M3U8Player.class);
                    // The item's URL string becomes the intent's data Uri, which M3U8Player
                    // receives.
                    intent.setData(Uri.parse(item.getUrl()));
                    MarkIpv6Fragment.this.startActivity(intent);
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {
                // The item is captured when the long press happens. Every menu action then works
                // on this exact object. Removal and the indexOf lookup during a rename match it by
                // equals.
                final MediaItem item = MarkIpv6Fragment.videoList.get(position);
                final NormalListDialog dialog = new NormalListDialog(MarkIpv6Fragment.this.getActivity(), MarkIpv6Fragment.this.menuItems);
                dialog.title("please choose").showAnim(App.dialogStyle).dismissAnim(App.dialogStyleAlt).show();
                dialog.setOnOperItemClickL(new OnOperItemClickL() {
                    @Override
                    public void onOperItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                        if (pos == 0) {
                            MarkIpv6Fragment.this.removeVideo(item);
                        } else {
                            if (pos == 1) {
                                final AlertDialog.Builder builder = App.createAlertBuilder(MarkIpv6Fragment.this.getActivity());
                                builder.setTitle("Edit video title");
                                View layoutView = MarkIpv6Fragment.this.getActivity().getLayoutInflater().inflate(R.layout.dialog_mark_title, null);
                                builder.setView(layoutView);
                                final AlertDialog alertDialog = builder.create();
                                alertDialog.show();
                                final EditText text = (EditText) layoutView.findViewById(R.id.etVideoTitle);
                                text.setText(item.getName());
                                // Puts the cursor at the end of the current name.
                                text.setSelection(item.getName().length());
                                RelativeLayout rlOK = (RelativeLayout) layoutView.findViewById(R.id.rlOK);
                                rlOK.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        String newTitle = text.getText().toString();
                                        // Only an exact empty string is rejected; a title made
                                        // only of spaces is saved. The alert dialog is dismissed
                                        // in both cases, so an empty title ends the edit after the
                                        // toast.
                                        if (newTitle.equals("")) {
                                            ToastUtil.show("Video title cannot be empty。");
                                        } else {
                                            // The replacement keeps the old item's id, which is
                                            // the id the database row is updated through.
                                            MediaItem newItem = new MediaItem(item.getId(), newTitle, null, item.getCategory(), item.getUrl(), item.getVideoFrom(), 0L);
                                            App.markDao.updateName(item.getId(), newTitle);
                                            ToastUtil.show("Video title has been modified。");
                                            // item must still be in App.tvMarks; otherwise indexOf
                                            // returns -1 and remove throws.
                                            int index = App.tvMarks.indexOf(item);
                                            App.tvMarks.remove(index);
                                            App.tvMarks.add(index, newItem);
                                            // The adapter is taken from whichever instance
                                            // getInstance currently returns. If that is null, only
                                            // the database and App.tvMarks change.
                                            MarkIpv6Fragment fragment = MarkIpv6Fragment.getInstance();
                                            if (fragment != null) {
                                                fragment.adapter.replaceItem(item, newItem);
                                            }
                                        }

                                        alertDialog.dismiss();
                                    }
                                });
                            } else if (pos == 2) {
                                Utils.shareText(MarkIpv6Fragment.this.getActivity(), item.getUrl());
                            }
                        }

                        // Dismisses the menu after any choice. For a rename, the alert dialog
                        // created above stays open on its own.
                        dialog.dismiss();
                    }
                });
            }
        };
    }

    /**
     * Deletes the row by id first, then removes the item from the adapter, videoList and
     * App.tvMarks. Each list removal uses equals on the item. When videoList becomes empty, the
     * empty-state view is shown.
     */
    private void removeVideo(MediaItem item) {
        App.markDao.deleteById(item.getId());
        ToastUtil.show("Removed。");
        this.adapter.removeItem(item);
        this.adapter.notifyDataSetChanged();
        videoList.remove(item);
        App.tvMarks.remove(item);
        if (videoList.size() == 0) {
            this.emptyView.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onIpv6ListLoaded(List<MediaItem> mediaItemList) {
        // The dialog is dismissed in every case. For a null or empty list, the views and videoList
        // are left unchanged.
        this.progressDialog.dismiss();
        if (mediaItemList != null && mediaItemList.size() > 0) {
            this.emptyView.setVisibility(View.GONE);
            // This appends instead of replacing. It relies on the clear in initData, so a second
            // call with the same list would show every entry twice.
            videoList.addAll(mediaItemList);
            this.adapter.setItems(videoList);
            this.adapter.notifyDataSetChanged();
        }

    }

    /**
     * This fragment only handles the IPv6 result, so the other GroupCallback results are ignored.
     */
    @Override
    public void onOnlineListLoaded(List<MediaItem> mediaItemList) {
    }

    @Override
    public void onLocalListLoaded(List<MediaItem> mediaItemList) {
    }

    @Override
    public void onSiteListLoaded(List<MediaItem> mediaItemList) {
    }

    @Override
    public void onLoadFailed() {
        // On failure, the dialog is only dismissed and the list stays empty.
        this.progressDialog.dismiss();
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        this.initView();
        this.initData();
        // This is assigned last, so any fragment returned by getInstance already has a non-null
        // adapter and emptyView.
        instanceRef = new WeakReference(this);
    }
}
