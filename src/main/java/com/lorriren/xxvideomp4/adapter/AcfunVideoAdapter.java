/*
 * Supplies SearchResultAdapter with each AcfunVideo's title and cover URL. Paging, the footer row,
 * clicks and binding all come from the base class.
 */
package com.lorriren.xxvideomp4.adapter;

import android.app.Activity;

import com.lorriren.xxvideomp4.model.AcfunVideo;

import java.util.List;

/**
 * AcFun search results, with their footer row.
 */
public class AcfunVideoAdapter extends SearchResultAdapter<AcfunVideo> {

    public AcfunVideoAdapter(Activity activity, List<AcfunVideo> videos) {
        super(activity, videos);
    }

    @Override
    protected String getTitle(AcfunVideo video) {
        return video.getTitle();
    }

    @Override
    protected String getCoverUrl(AcfunVideo video) {
        return video.getCoverUrl();
    }
}
