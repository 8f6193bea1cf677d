/*
 * Lists local MediaItem bookmarks, each row showing a thumbnail decoded from the item's cover
 * path, its name and its getVideoFrom text. Counting, creating and binding all read the one list
 * the adapter shares with its caller, and replaceItem is the only mutator that notifies the
 * RecyclerView.
 */
package com.lorriren.xxvideomp4.adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorriren.xxvideomp4.R;
import com.lorriren.xxvideomp4.model.MediaItem;

import java.util.ArrayList;
import java.util.List;

public class LocalMarkAdapter extends RecyclerView.Adapter {

  private Context context;
  private List<MediaItem> items = new ArrayList(1);

  public LocalMarkAdapter(Context context, List<MediaItem> items) {
    this.context = context;
    if (items != null) {
      this.items = items;
    }
  }

  @Override public int getItemCount() {
    return items.size();
  }

  public LocalViewHolder createHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(context).inflate(R.layout.item_mark_local, parent, false);
    return new LocalViewHolder(view);
  }

  public void bindHolder(LocalViewHolder holder, int position) {
    MediaItem item = items.get(position);
    // The BitmapDrawable(String) constructor decodes the file at the cover path on the calling
    // thread, so every bind reads the file again; the result is set as the view's background, not
    // its image drawable.
    holder.thumbnail.setBackgroundDrawable(new BitmapDrawable(item.getCoverPath()));
    holder.title.setText(item.getName());
    // The label comes from getVideoFrom rather than from the category as in the other bookmark
    // adapters.
    holder.from.setText(item.getVideoFrom());
  }

  public void addItem(MediaItem item) {
    items.add(item);
  }

  /**
   * oldEntity must be in the list, or remove(-1) throws; the replacement keeps the same index.
   */
  public void replaceItem(MediaItem oldEntity, MediaItem newEntity) {
    int position = items.indexOf(oldEntity);
    items.remove(position);
    items.add(position, newEntity);
    notifyItemChanged(position);
  }

  /**
   * Removes the first equal element and does not notify.
   */
  public void removeItem(MediaItem item) {
    items.remove(item);
  }

  /**
   * A null argument is ignored and the current list kept.
   */
  public void setItems(List<MediaItem> items) {
    if (items != null) {
      this.items = items;
    }
  }

  @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return createHolder(parent, viewType);
  }

  @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    // The cast holds because onCreateViewHolder only creates LocalViewHolder.
    bindHolder((LocalViewHolder) holder, position);
  }

  public class LocalViewHolder extends RecyclerView.ViewHolder {
    private ImageView thumbnail;
    private TextView title;
    private TextView from;

    public LocalViewHolder(View itemView) {
      super(itemView);
      thumbnail = (ImageView) itemView.findViewById(R.id.ivThumbnail);
      title = (TextView) itemView.findViewById(R.id.tvVideoTitle);
      from = (TextView) itemView.findViewById(R.id.tvVideoFrom);
    }
  }
}
