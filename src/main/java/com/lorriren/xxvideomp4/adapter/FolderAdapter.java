/*
 * Shows local video folders as RecyclerView rows. createHolder inflates each row and routes clicks
 * and long clicks to the registered listeners with the row's current position. bindHolder fills in
 * the name and count, and compares the folder name with App.currentVideo's folder to pick the
 * highlight colour. The list is the caller's own object, so edits made through it or through
 * removeFolder affect both sides. setFolders does not redraw, so the caller must notify after it.
 */
package com.lorriren.xxvideomp4.adapter;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorriren.xxvideomp4.R;
import com.lorriren.xxvideomp4.app.App;
import com.lorriren.xxvideomp4.model.Playlist;
import com.lorriren.xxvideomp4.util.ThemeColors;

import java.util.ArrayList;
import java.util.List;

/**
 * Local video folder rows with name and video count. The folder holding App.currentVideo is shown
 * in the primary colour.
 */
public class FolderAdapter extends RecyclerView.Adapter {

    private Activity activity;
    /**
     * An empty list, so getItemCount returns 0 until a list is given.
     */
    private List<Playlist> folders = new ArrayList<Playlist>(1);

    private OnItemClickListener clickListener;
    private OnItemLongClickListener longClickListener;

    /**
     * Null keeps the empty default. A non-null list is shared with the caller, not copied.
     */
    public FolderAdapter(Activity activity, List<Playlist> folders) {
        this.activity = activity;
        if (folders != null) {
            this.folders = folders;
        }
    }

    @Override public int getItemCount() {
        return folders.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.clickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        this.longClickListener = listener;
    }

    public void setFolders(List<Playlist> folders) {
        // A null argument is ignored and the previous list stays.
        if (folders != null) {
            this.folders = folders;
        }
    }

    /**
     * Removes the folder from the shared list and redraws the rows.
     */
    public void removeFolder(Playlist folder) {
        // Removes the first element equal to folder. If none matches, the list is unchanged but
        // the rows are still redrawn.
        folders.remove(folder);
        notifyDataSetChanged();
    }

    public FolderViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_folder, parent, false);
        final FolderViewHolder holder = new FolderViewHolder(view);
        // The listeners are looked up at click time, so they may be set after rows are bound.
        view.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (clickListener != null) {
                    // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while a row is being
                    // removed, and it is passed on unchanged.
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

    public void bindHolder(FolderViewHolder holder, int position) {
        Playlist folder = folders.get(position);
        holder.name.setText(folder.getName());
        // A count of 12, for example, shows "12 videos".
        holder.count.setText(folder.getCount() + " videos");
        // No folder is highlighted before any video has been picked. TextUtils.equals also treats
        // two null names as a match.
        if (App.currentVideo != null
                && TextUtils.equals(folder.getName(), App.currentVideo.getFolder())) {
            holder.name.setTextColor(ContextCompat.getColor(activity, ThemeColors.primary));
        } else {
            // Holders are recycled, so a row that is no longer current must get back the layout
            // colours it had.
            holder.name.setTextColor(holder.nameColors);
        }
    }

    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((FolderViewHolder) holder, position);
    }

    public static class FolderViewHolder extends RecyclerView.ViewHolder {
        private TextView name;
        private TextView count;
        /** The layout's name colours, restored when a recycled row is no longer current. */
        private ColorStateList nameColors;

        public FolderViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.tvFolderName);
            count = (TextView) itemView.findViewById(R.id.tvFolderCount);
            // Read before any setTextColor call, so it holds the colours from the layout.
            nameColors = name.getTextColors();
        }
    }

    public static interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public static interface OnItemLongClickListener {
        void onItemLongClick(View view, int position);
    }
}
