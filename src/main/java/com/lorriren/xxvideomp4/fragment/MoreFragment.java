/*
 * Builds a "more" screen with a banner ad and a seven-row menu whose rows open other activities or
 * run an update check. menuIcons and menuTitles are parallel arrays handed to MoreFuncAdapter, and
 * the adapter reports taps back to onItemClick by position. Each switch case there handles the row
 * at the same index. Cases 0 to 4 and case 6 start an activity with a left-push transition and
 * request an interstitial ad, while case 5 runs UpdateCheckTask and answers through a
 * PlaybackCallback.
 */
package com.lorriren.xxvideomp4.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.lorriren.xxvideomp4.InterstitialAds;
import com.lorriren.xxvideomp4.R;
import com.lorriren.xxvideomp4.activity.AboutActivity;
import com.lorriren.xxvideomp4.activity.AcFunMainActivity;
import com.lorriren.xxvideomp4.activity.BiliMainActivity;
import com.lorriren.xxvideomp4.activity.DownloadManagerActivity;
import com.lorriren.xxvideomp4.activity.OnlineVideoActivity;
import com.lorriren.xxvideomp4.activity.SettingsActivity;
import com.lorriren.xxvideomp4.adapter.MoreFuncAdapter;
import com.lorriren.xxvideomp4.dialog.UpdateDialog;
import com.lorriren.xxvideomp4.model.UpdateInfo;
import com.lorriren.xxvideomp4.service.callback.PlaybackCallback;
import com.lorriren.xxvideomp4.service.jobs.UpdateCheckTask;
import com.lorriren.xxvideomp4.util.NetworkUtils;

import com.lorriren.xxvideomp4.util.ToastUtil;

public class MoreFragment extends BaseFragment implements MoreFuncAdapter.OnItemClickListener {
    /**
     * Holds seven entries, one per row in the same order as menuTitles and the switch cases in
     * onItemClick. A new row needs an icon, a title and a case.
     */
    private int[] menuIcons = {R.drawable.more_online, R.drawable.more_bilibili, R.drawable.more_acfun,
            R.drawable.more_download, R.drawable.more_settings, R.drawable.more_update, R.drawable.more_about};
    /**
     * Must keep the same length and order as menuIcons.
     */
    private CharSequence[] menuTitles = {"Play online video", "B", "A",
            "Download management", "Application settings", "Check for updates", "XX Video Player"};

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_more);
        ((AdView) findViewById(R.id.adView)).loadAd(new AdRequest.Builder().build());
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rvMoreFunc);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        MoreFuncAdapter adapter = new MoreFuncAdapter(getActivity(), menuIcons, menuTitles);
        recyclerView.setAdapter(adapter);
        // Routes row taps back to onItemClick in this fragment.
        adapter.setClickListener(this);
    }

    /**
     * A found update shows the update dialog, unless the user has left the screen by then.
     */
    void checkForUpdate() {
        new UpdateCheckTask(new PlaybackCallback() {
            @Override
            public void onUpToDate() {
                // Reached when the check finds no newer version.
                ToastUtil.show("The current version is up to date。");
            }

            @Override
            public void onCheckFailed() {
                ToastUtil.show("Check for update failure。");
            }

            @Override
            public void onUpdateFound(UpdateInfo info) {
                // Both calls are made because getActivity returns null once the fragment is
                // detached.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    new UpdateDialog(getActivity(), info).show();
                }
            }
        }).execute();
    }

    @Override
    public void onItemClick(View view, int position) {
        Intent intent;
        // Positions outside 0 to 6 match no case and do nothing.
        switch (position) {
            case 0:
                intent = new Intent(getActivity(), OnlineVideoActivity.class);
                InterstitialAds.loadAdmobInterstitial(getContext());
                startActivity(intent);
                InterstitialAds.loadAdmobInterstitial(getContext());
                // Called right after startActivity, which is when Android applies a pending
                // transition to the new activity.
                getActivity().overridePendingTransition(R.anim.push_left_in_ac, R.anim.push_left_out_ac);
                break;
            case 1:
                intent = new Intent(getActivity(), BiliMainActivity.class);
                InterstitialAds.loadAdmobInterstitial(getContext());
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.push_left_in_ac, R.anim.push_left_out_ac);
                break;
            case 2:
                intent = new Intent(getActivity(), AcFunMainActivity.class);
                InterstitialAds.loadAdmobInterstitial(getContext());
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.push_left_in_ac, R.anim.push_left_out_ac);
                break;
            case 3:
                intent = new Intent(getActivity(), DownloadManagerActivity.class);
                InterstitialAds.loadAdmobInterstitial(getContext());
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.push_left_in_ac, R.anim.push_left_out_ac);
                break;
            case 4:
                intent = new Intent(getActivity(), SettingsActivity.class);
                InterstitialAds.loadAdmobInterstitial(getContext());
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.push_left_in_ac, R.anim.push_left_out_ac);
                break;
            case 5:
                // Shown before the network check, so an offline user sees this toast followed by
                // the network one.
                ToastUtil.show("Checking for updates……");
                if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                    ToastUtil.show("Network is not available, please check your network settings。");
                    return;
                }
                // Any result comes back through the callbacks in checkForUpdate; this method
                // returns without waiting for it.
                checkForUpdate();
                InterstitialAds.loadAdmobInterstitial(getContext());
                break;
            case 6:
                intent = new Intent(getActivity(), AboutActivity.class);
                InterstitialAds.loadAdmobInterstitial(getContext());
                startActivity(intent);
                InterstitialAds.loadAdmobInterstitial(getContext());
                getActivity().overridePendingTransition(R.anim.push_left_in_ac, R.anim.push_left_out_ac);
                break;
        }
    }
}
