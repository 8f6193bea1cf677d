/*
 * Lists MediaItem bookmarks as text-only rows, each showing a title and the category's display
 * name, over a list it shares with the caller. The mutators change that list directly, and only
 * replaceItem notifies, so after addItem, removeItem or setItems the caller has to notify, as
 * NeuProgramAdapter does with notifyDataSetChanged after addItem.
 */
package com.lorriren.xxvideomp4.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorriren.xxvideomp4.R;
import com.lorriren.xxvideomp4.model.MediaItem;

import java.util.ArrayList;
import java.util.List;

public class IPv6MarkAdapter extends RecyclerView.Adapter {

  private Context context;
  private List<MediaItem> items = new ArrayList(1);

  public IPv6MarkAdapter(Context context, List<MediaItem> items) {
    this.context = context;
    if (items != null) {
      this.items = items;
    }
  }

  @Override public int getItemCount() {
    return items.size();
  }

  public IPv6ViewHolder createHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(context).inflate(R.layout.item_mark_ipv6, parent, false);
    return new IPv6ViewHolder(view);
  }

  /**
   * The cast holds because onCreateViewHolder only ever creates IPv6ViewHolder.
   */
  @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    bindHolder((IPv6ViewHolder) holder, position);
  }

  public void bindHolder(IPv6ViewHolder holder, int position) {
    MediaItem item = items.get(position);
    holder.title.setText(item.getName());
    holder.from.setText(item.getCategory().getDisplayName());
  }

  /**
   * Appends without notifying the RecyclerView.
   */
  public void addItem(MediaItem item) {
    items.add(item);
  }

  /**
   * Requires oldEntity to be present; an index of -1 makes remove throw IndexOutOfBoundsException.
   * The replacement keeps the same index.
   */
  public void replaceItem(MediaItem oldEntity, MediaItem newEntity) {
    int position = items.indexOf(oldEntity);
    items.remove(position);
    items.add(position, newEntity);
    notifyItemChanged(position);
  }

  /**
   * Drops the first equal element only, and does not notify.
   */
  public void removeItem(MediaItem item) {
    items.remove(item);
  }

  /**
   * Keeps the passed list by reference; null leaves the current list in place.
   */
  public void setItems(List<MediaItem> items) {
    if (items != null) {
      this.items = items;
    }
  }

  @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return createHolder(parent, viewType);
  }

  public class IPv6ViewHolder extends RecyclerView.ViewHolder {
    private TextView title;
    private TextView from;

    public IPv6ViewHolder(View itemView) {
      super(itemView);
      title = (TextView) itemView.findViewById(R.id.tvProgramTitle);
      from = (TextView) itemView.findViewById(R.id.tvVideoFrom);
    }
  }
}
