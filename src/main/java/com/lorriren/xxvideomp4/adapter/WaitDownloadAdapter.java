/*
 * Shows the title of each DownloadTask waiting in App.downloadQueue. When that queue exists, the
 * adapter keeps the queue list itself rather than a copy, so tasks added later show up after a
 * notify. The most recently built instance is reachable through a static weak reference, so other
 * code can refresh this list without keeping the adapter alive.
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
import com.lorriren.xxvideomp4.util.DownloadTask;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class WaitDownloadAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Points at the last adapter constructed. It starts null, so getInstance throws if no adapter
     * has been built yet, and returns null once that adapter is garbage-collected.
     */
    private static WeakReference<WaitDownloadAdapter> instance;
    private List<DownloadTask> items;

    class WaitDownloadViewHolder extends RecyclerView.ViewHolder {

        private TextView nameText;

        public WaitDownloadViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.tvWaitDownloadName);
        }
    }

    public WaitDownloadAdapter(Context context) {
        this.context = context;
        // If the queue doesn't exist yet, a private empty list is used instead. A queue created
        // later is then never seen by this adapter.
        items = App.downloadQueue != null ? App.downloadQueue : new ArrayList<DownloadTask>(1);
        instance = new WeakReference<WaitDownloadAdapter>(this);
    }

    public static WaitDownloadAdapter getInstance() {
        return instance.get();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Called by onCreateViewHolder. Because every holder comes from here, the cast in
     * onBindViewHolder always succeeds.
     */
    public WaitDownloadViewHolder newHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.item_wait_download, parent, false);
        return new WaitDownloadViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((WaitDownloadViewHolder) holder, position);
    }

    public void bindHolder(WaitDownloadViewHolder holder, int position) {
        DownloadTask downloadTask = items.get(position);
        // Only the task's title is shown; progress and state aren't bound here.
        holder.nameText.setText(downloadTask.title);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return newHolder(parent, viewType);
    }

}
