/*
 * Adapts a video site's result list of any type T. The subclasses only say how to get a title and
 * a cover URL from T. The footer position is videos.size(), so getItemViewType, onCreateViewHolder
 * and onBindViewHolder all key on that index. Video rows report clicks and long clicks with their
 * current position. The footer row has no listeners. The setters for the list and the footer text
 * do not redraw, so callers must notify the adapter afterwards.
 */
package com.lorriren.xxvideomp4.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lorriren.xxvideomp4.R;

import java.util.List;

/**
 * A video site's search results: a row per video (cover and title), then one footer row whose
 * text tells the paging state. The footer counts in getItemCount, so it is the last position.
 */
public abstract class SearchResultAdapter<T> extends RecyclerView.Adapter {

    private static final int TYPE_VIDEO = 0;
    private static final int TYPE_FOOTER = 1;

    private Activity activity;
    private List<T> videos;
    /**
     * Empty until setFooterText is called, so the footer row starts blank.
     */
    private String footerText = "";
    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(View view, int position);
    }

    static class VideoViewHolder extends RecyclerView.ViewHolder {

        private ImageView coverImage;
        private TextView titleText;

        public VideoViewHolder(View itemView) {
            super(itemView);
            coverImage = (ImageView) itemView.findViewById(R.id.ivCover);
            titleText = (TextView) itemView.findViewById(R.id.tvVideoTitle);
        }
    }

    static class FooterViewHolder extends RecyclerView.ViewHolder {

        private TextView footerText;

        public FooterViewHolder(View itemView) {
            super(itemView);
            footerText = (TextView) itemView.findViewById(R.id.tvFooter);
        }
    }

    protected SearchResultAdapter(Activity activity, List<T> videos) {
        this.activity = activity;
        // The list must be non-null, because getItemCount calls size on it.
        this.videos = videos;
    }

    public void setVideos(List<T> videos) {
        this.videos = videos;
    }

    public void setFooterText(String footerText) {
        this.footerText = footerText;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
    }

    @Override
    public int getItemCount() {
        // Twenty videos give 21 items, with the footer at position 20. An empty list gives one
        // item, the footer alone.
        return videos.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Every index below the list size is a video row, and only the index equal to it is the
        // footer.
        return position == videos.size() ? TYPE_FOOTER : TYPE_VIDEO;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        if (viewType == TYPE_FOOTER) {
            // Footer rows get no click listeners, so taps on the footer are never reported.
            return new FooterViewHolder(inflater.inflate(R.layout.item_site_footer, parent, false));
        }
        final VideoViewHolder holder = new VideoViewHolder(inflater.inflate(R.layout.item_site_video, parent, false));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener != null) {
                    // The position is looked up at click time, so rows shifted by inserts report
                    // their new index. During removal it can be RecyclerView.NO_POSITION.
                    onItemClickListener.onItemClick(view, holder.getAdapterPosition());
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (onItemLongClickListener != null) {
                    onItemLongClickListener.onItemLongClick(view, holder.getAdapterPosition());
                }
                // Returns true even with no listener set, so every long press on a video row is
                // consumed.
                return true;
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The footer is chosen by holder type, not by position, and shows whatever footerText
        // holds at bind time.
        if (holder instanceof FooterViewHolder) {
            ((FooterViewHolder) holder).footerText.setText(footerText);
            return;
        }
        VideoViewHolder videoHolder = (VideoViewHolder) holder;
        // Only footer holders reach the early return, so position here is always below
        // videos.size().
        T video = videos.get(position);
        videoHolder.titleText.setText(getTitle(video));
        // Glide fetches the cover asynchronously. Loading into a recycled ImageView replaces the
        // request that view had before.
        Glide.with(activity).load(getCoverUrl(video)).into(videoHolder.coverImage);
    }

    protected abstract String getTitle(T video);

    protected abstract String getCoverUrl(T video);
}
