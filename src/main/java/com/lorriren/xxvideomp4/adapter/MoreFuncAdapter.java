/*
 * Shows a set of function entries, each an icon resource and a title taken by position from two
 * parallel arrays. Click and long-click listeners are attached while binding, so a listener must
 * be set before rows are bound to reach them. Each callback reports the holder's current adapter
 * position rather than the one it was bound at.
 */
package com.lorriren.xxvideomp4.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorriren.xxvideomp4.R;

public class MoreFuncAdapter extends RecyclerView.Adapter {

    private Context context;
    private int[] icons;
    private CharSequence[] titles;

    private OnItemClickListener clickListener;
    private OnItemLongClickListener longClickListener;

    public MoreFuncAdapter(Context context, int[] icons, CharSequence[] titles) {
        this.context = context;
        this.icons = icons;
        this.titles = titles;
    }

    @Override public int getItemCount() {
        // The row count comes from icons alone; titles must be at least as long, or binding throws
        // ArrayIndexOutOfBoundsException.
        return icons.length;
    }

    public MoreFuncViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_more_func, parent, false);
        return new MoreFuncViewHolder(view);
    }

    /**
     * Takes effect only for rows bound after this call; rows already on screen keep whatever
     * handler they had.
     */
    public void setClickListener(OnItemClickListener listener) {
        this.clickListener = listener;
    }

    public void bindHolder(final MoreFuncViewHolder holder, int position) {
        holder.title.setText(titles[position]);
        holder.icon.setBackgroundResource(icons[position]);

        // With no listener set, no click handler is attached at all.
        if (clickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    // Read at click time so moves since binding are reflected; it can be
                    // RecyclerView.NO_POSITION (-1), which is passed on unchanged.
                    int position = holder.getAdapterPosition();
                    clickListener.onItemClick(holder.itemView, position);
                }
            });
        }
        if (longClickListener != null) {
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override public boolean onLongClick(View v) {
                    int position = holder.getAdapterPosition();
                    longClickListener.onItemLongClick(holder.itemView, position);
                    // Returning true consumes the long press, so no normal click follows it.
                    return true;
                }
            });
        }

    }

    @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((MoreFuncViewHolder) holder, position);
    }

    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * Static, so a holder keeps no reference to the adapter.
     */
    public static class MoreFuncViewHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private ImageView icon;

        public MoreFuncViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.tvTitle);
            icon = (ImageView) itemView.findViewById(R.id.ivIcon);
        }
    }

    public static interface OnItemClickListener {
        void onItemClick(View itemView, int position);
    }

    public static interface OnItemLongClickListener {
        void onItemLongClick(View itemView, int position);
    }
}
