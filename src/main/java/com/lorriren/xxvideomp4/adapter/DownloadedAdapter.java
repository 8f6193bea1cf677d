/*
 * Lists finished downloads straight from the shared App.downloadRecords, reading it afresh on
 * every count and bind rather than keeping a copy. Building an adapter stores it in a static weak
 * reference and registers it as the completion callback of every running and waiting DownloadTask.
 * Other code reaches the current adapter through getInstance and calls refresh to redraw the list.
 */
package com.lorriren.xxvideomp4.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorriren.xxvideomp4.R;
import com.lorriren.xxvideomp4.app.App;
import com.lorriren.xxvideomp4.model.DownloadItem;
import com.lorriren.xxvideomp4.util.DownloadTask;

import java.lang.ref.WeakReference;

/**
 * Shows the finished downloads, App.downloadRecords, in order: name, source host and path.
 */
public class DownloadedAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Weak, so this static field does not keep the adapter or its Context alive, and each new
     * adapter replaces the last one.
     */
    private static WeakReference<DownloadedAdapter> instance;

    class DownloadedViewHolder extends RecyclerView.ViewHolder {

        private TextView nameText;
        private TextView fromText;
        private TextView pathText;

        public DownloadedViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.tvDownloadedName);
            fromText = (TextView) itemView.findViewById(R.id.tvDownloadedFrom);
            pathText = (TextView) itemView.findViewById(R.id.tvDownloadedPath);
        }
    }

    public DownloadedAdapter(Context context) {
        this.context = context;
        instance = new WeakReference<DownloadedAdapter>(this);
        // The running and waiting downloads refresh this list when they complete.
        for (DownloadTask task : App.downloadItems) {
            task.setTaskCallback(this);
        }
        for (DownloadTask task : App.downloadQueue) {
            task.setTaskCallback(this);
        }
    }

    /**
     * Returns null before an adapter has been constructed and after it has been collected.
     */
    public static DownloadedAdapter getInstance() {
        return instance != null ? instance.get() : null;
    }

    /**
     * Redraws the list from App.downloadRecords.
     */
    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Row positions map one to one onto App.downloadRecords. Changes to that list appear only
        // after refresh or another notify call.
        return App.downloadRecords.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false uses the parent's layout params without attaching the row, because
        // RecyclerView attaches it itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_downloaded, parent, false);
        return new DownloadedViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        DownloadedViewHolder holder = (DownloadedViewHolder) viewHolder;
        // Position indexes the shared list directly, so it must still hold as many records as the
        // last count reported.
        DownloadItem item = App.downloadRecords.get(position);
        holder.nameText.setText(item.getName());
        holder.fromText.setText(item.getVideoFrom());
        holder.pathText.setText(item.getPath());
    }
}
