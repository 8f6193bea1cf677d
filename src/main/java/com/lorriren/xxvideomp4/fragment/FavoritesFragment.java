package com.lorriren.xxvideomp4.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.flyco.dialog.entity.DialogMenuItem;
import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.widget.NormalListDialog;
import com.lorriren.xxvideomp4.R;
import com.lorriren.xxvideomp4.activity.WebActivity;
import com.lorriren.xxvideomp4.adapter.BiliMarkAdapter;
import com.lorriren.xxvideomp4.app.App;
import com.lorriren.xxvideomp4.model.MediaItem;
import com.lorriren.xxvideomp4.model.SourceType;
import com.lorriren.xxvideomp4.service.callback.GroupCallback;
import com.lorriren.xxvideomp4.service.jobs.VideoCategorizeTask;
import com.lorriren.xxvideomp4.util.NetworkUtils;
import com.lorriren.xxvideomp4.util.RecyclerItemClickListener;
import com.lorriren.xxvideomp4.util.ToastUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Favorites from the two video sites (BILI and ACFUN), loaded from App.siteMarks or, when that is
 * null, from VideoCategorizeTask. Tapping an item opens its mobile page; a long press offers
 * remove.
 */
public class FavoritesFragment extends BaseFragment implements GroupCallback {
    /**
     * Set at the end of onCreateViewLazy, so getInstance returns null before the first view is
     * built and after the fragment has been collected.
     */
    private static WeakReference<FavoritesFragment> instanceRef;
    private RecyclerView recyclerView;
    /**
     * Static and shared by every instance; the adapter holds this same list. initData clears it
     * because onSiteListLoaded appends.
     */
    private static List<MediaItem> videoList = new ArrayList<>(1);
    public BiliMarkAdapter adapter;
    public TextView emptyView;
    private RecyclerItemClickListener.ItemClickListener itemClickListener;
    private ProgressDialog progressDialog;
    private ArrayList<DialogMenuItem> menuItems = new ArrayList<>();

    public static FavoritesFragment getInstance() {
        return instanceRef != null ? instanceRef.get() : null;
    }

    private void initView() {
        setContentView(R.layout.fragment_favorites);
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Looking for favorites list...");
        progressDialog.show();
        recyclerView = (RecyclerView) findViewById(R.id.rvFavorites);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        emptyView = (TextView) findViewById(R.id.tvMarkNone);
    }

    private void initData() {
        videoList.clear();
        adapter = new BiliMarkAdapter(getActivity(), videoList);
        recyclerView.setAdapter(adapter);
        initItemListener();
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), recyclerView, itemClickListener));
        // Only entry, so the long-press handler's position 0 is remove.
        menuItems.add(new DialogMenuItem("Remove from favorites", R.drawable.ic_menu_delete));
        if (App.siteMarks == null) {
            new VideoCategorizeTask(this).execute();
        } else {
            onSiteListLoaded(App.siteMarks);
        }
    }

    /**
     * The mobile page the search screens open: the mark's url holds the AC id ("ac12345") or the
     * AV number.
     */
    private static String buildPageUrl(MediaItem item) {
        if (item.getCategory() == SourceType.ACFUN) {
            return "http://m.acfun.cn/v/?ac=" + item.getUrl().replace("ac", "");
        }
        return "http://m.bilibili.com/video/av" + item.getUrl() + ".html";
    }

    private void initItemListener() {
        itemClickListener = new RecyclerItemClickListener.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                    ToastUtil.show("Network Unavailable，Please check your network settings。");
                    return;
                }
                MediaItem item = videoList.get(position);
                Intent intent = new Intent(getActivity(), WebActivity.class);
                intent.putExtra("web", buildPageUrl(item));
                startActivity(intent);
            }

            @Override
            public void onItemLongClick(View view, int position) {
                final MediaItem item = videoList.get(position);
                final NormalListDialog dialog = new NormalListDialog(getActivity(), menuItems);
                dialog.title("please choose").showAnim(App.dialogStyle).dismissAnim(App.dialogStyleAlt).show();
                dialog.setOnOperItemClickL(new OnOperItemClickL() {
                    @Override
                    public void onOperItemClick(AdapterView<?> parent, View view, int pos, long id) {
                        if (pos == 0) {
                            removeVideo(item);
                        }
                        dialog.dismiss();
                    }
                });
            }
        };
    }

    /**
     * Removes the mark from the database, the adapter and App.siteMarks, so it stays gone when
     * the list is built again.
     */
    private void removeVideo(MediaItem item) {
        App.markDao.deleteById(item.getId());
        ToastUtil.show("Removed。");
        adapter.removeItem(item);
        adapter.notifyDataSetChanged();
        videoList.remove(item);
        if (App.siteMarks != null) {
            App.siteMarks.remove(item);
        }
        if (videoList.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onIpv6ListLoaded(List<MediaItem> mediaItemList) {
    }

    @Override
    public void onLocalListLoaded(List<MediaItem> mediaItemList) {
    }

    @Override
    public void onOnlineListLoaded(List<MediaItem> mediaItemList) {
    }

    @Override
    public void onSiteListLoaded(List<MediaItem> mediaItemList) {
        progressDialog.dismiss();
        if (mediaItemList != null && mediaItemList.size() > 0) {
            emptyView.setVisibility(View.GONE);
            // Appends, relying on the clear in initData.
            videoList.addAll(mediaItemList);
            adapter.setItems(videoList);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLoadFailed() {
        progressDialog.dismiss();
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        initView();
        initData();
        instanceRef = new WeakReference<>(this);
    }
}
