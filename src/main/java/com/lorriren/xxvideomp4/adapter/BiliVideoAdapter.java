/*
 * Supplies SearchResultAdapter with each BiliVideo's title and cover URL. Paging, the footer row,
 * clicks and binding all come from the base class.
 */
package com.lorriren.xxvideomp4.adapter;

import android.app.Activity;

import com.lorriren.xxvideomp4.model.BiliVideo;

import java.util.List;

/**
 * Bilibili search results, with their footer row.
 */
public class BiliVideoAdapter extends SearchResultAdapter<BiliVideo> {

    public BiliVideoAdapter(Activity activity, List<BiliVideo> videos) {
        super(activity, videos);
    }

    @Override
    protected String getTitle(BiliVideo video) {
        return video.getTitle();
    }

    @Override
    protected String getCoverUrl(BiliVideo video) {
        return video.getCoverUrl();
    }
}
