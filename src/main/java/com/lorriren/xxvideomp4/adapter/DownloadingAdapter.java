package com.lorriren.xxvideomp4.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorriren.xxvideomp4.R;
import com.lorriren.xxvideomp4.app.App;
import com.lorriren.xxvideomp4.util.DownloadTask;

/**
 * Shows the running downloads, App.downloadItems. Each row hands its percent, speed and progress
 * views to its task, which draws its progress into them.
 */
public class DownloadingAdapter extends RecyclerView.Adapter {

    /**
     * Whether the running task has had its row bound since it started or since the list was
     * created. The first bind clears what the row's views still show; the later binds, which follow
     * each progress update, keep what the task drew. It is reset when a task ends and when the
     * downloading list is created.
     */
    public static boolean firstBound;

    private Context context;

    class DownloadingViewHolder extends RecyclerView.ViewHolder {

        private TextView nameText;
        private TextView percentText;
        private TextView speedText;
        private ProgressBar progressBar;

        public DownloadingViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.tvDownloadingName);
            percentText = (TextView) itemView.findViewById(R.id.tvDownloadingPercent);
            speedText = (TextView) itemView.findViewById(R.id.tvDownloadingSpeed);
            progressBar = (ProgressBar) itemView.findViewById(R.id.pbDownloading);
        }
    }

    public DownloadingAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return App.downloadItems.size();
    }

    /**
     * The task draws into its row's views and then calls notifyItemChanged. Without change
     * animations that rebinds the same row instead of a new one, so what it drew stays on screen.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.ItemAnimator animator = recyclerView.getItemAnimator();
        if (animator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_downloading, parent, false);
        return new DownloadingViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        DownloadingViewHolder holder = (DownloadingViewHolder) viewHolder;
        DownloadTask task = App.downloadItems.get(position);
        holder.nameText.setText(task.title);
        if (!firstBound) {
            holder.percentText.setText("0%");
            holder.speedText.setText("0KB/s");
            holder.progressBar.setProgress(0);
            firstBound = true;
        }
        task.bindViews(this, WaitDownloadAdapter.getInstance(), position, holder.percentText,
                holder.speedText, holder.progressBar);
    }
}
