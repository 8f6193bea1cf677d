/*
 * Shows local videos as RecyclerView rows. createHolder inflates each row and routes clicks and
 * long clicks to the registered listeners with the row's current position. bindHolder formats
 * duration and size through Utils and colours the title when the row's video equals
 * App.currentVideo. The list is the caller's own object rather than a copy. setVideos does not
 * redraw, so the caller must notify after it or after changing the list.
 */
package com.lorriren.xxvideomp4.adapter;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorriren.xxvideomp4.R;
import com.lorriren.xxvideomp4.app.App;
import com.lorriren.xxvideomp4.model.LocalVideo;
import com.lorriren.xxvideomp4.util.ThemeColors;
import com.lorriren.xxvideomp4.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Local video rows with title, duration and size. The title of App.currentVideo is shown in the
 * primary colour.
 */
public class VideoAdapter extends RecyclerView.Adapter {

    private Activity activity;
    /**
     * An empty list, so getItemCount returns 0 until a list is given.
     */
    private List<LocalVideo> videos = new ArrayList<LocalVideo>(1);

    private OnItemClickListener clickListener;
    private OnItemLongClickListener longClickListener;

    /**
     * Null keeps the empty default. A non-null list is shared with the caller, not copied.
     */
    public VideoAdapter(Activity activity, List<LocalVideo> videos) {
        this.activity = activity;
        if (videos != null) {
            this.videos = videos;
        }
    }

    @Override public int getItemCount() {
        return videos.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.clickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        this.longClickListener = listener;
    }

    public void setVideos(List<LocalVideo> videos) {
        // A null argument is ignored and the previous list stays.
        if (videos != null) {
            this.videos = videos;
        }
    }

    public VideoViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_local_video, parent, false);
        final VideoViewHolder holder = new VideoViewHolder(view);
        // The listeners are looked up at click time, so they may be set after rows are bound.
        view.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (clickListener != null) {
                    // getAdapterPosition is read at click time, so it follows moved rows. While a
                    // row is being removed it can be RecyclerView.NO_POSITION (-1).
                    clickListener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override public boolean onLongClick(View v) {
                if (longClickListener == null) {
                    // Not consuming the event leaves the long press to the view's default
                    // handling.
                    return false;
                }
                longClickListener.onItemLongClick(v, holder.getAdapterPosition());
                // Consuming the long press stops a plain click from also firing for it.
                return true;
            }
        });
        return holder;
    }

    public void bindHolder(VideoViewHolder holder, int position) {
        LocalVideo video = videos.get(position);
        holder.title.setText(video.getTitle());
        // The duration is in milliseconds and is cut to whole seconds. For example, 125600 ms
        // gives 125 seconds for formatDuration.
        holder.duration.setText(Utils.formatDuration((int) (video.getDuration() / 1000L)));
        // The raw size value goes to formatFileSize, which does the unit formatting.
        holder.size.setText(Utils.formatFileSize(video.getSize()));
        // equals is called on the list item, so a null App.currentVideo simply means no row is
        // highlighted.
        if (video.equals(App.currentVideo)) {
            holder.title.setTextColor(ContextCompat.getColor(activity, ThemeColors.primary));
        } else {
            // Holders are recycled, so a row that is no longer current must get back the layout
            // colours it had.
            holder.title.setTextColor(holder.titleColors);
        }
    }

    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((VideoViewHolder) holder, position);
    }

    public static class VideoViewHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private TextView duration;
        private TextView size;
        /** The layout's title colours, restored when a recycled row is no longer current. */
        private ColorStateList titleColors;

        public VideoViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.tvVideoTitle);
            duration = (TextView) itemView.findViewById(R.id.tvDuration);
            size = (TextView) itemView.findViewById(R.id.tvSize);
            // Read before any setTextColor call, so it holds the colours from the layout.
            titleColors = title.getTextColors();
        }
    }

    public static interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public static interface OnItemLongClickListener {
        void onItemLongClick(View view, int position);
    }
}
