/*
 * Shows a list of MediaItem bookmarks in a RecyclerView, one row per item with a cover image
 * loaded through Glide, a title and a source label. The adapter keeps the caller's list by
 * reference rather than copying it, so getItemCount, onCreateViewHolder and onBindViewHolder all
 * read that same list, and the add, replace, remove and setItems methods change it in place or
 * swap it.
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
import com.lorriren.xxvideomp4.model.MediaItem;
import com.lorriren.xxvideomp4.model.SourceType;

import java.util.ArrayList;
import java.util.List;

public class BiliMarkAdapter extends RecyclerView.Adapter {

  private Activity activity;
  /**
   * Empty default, so getItemCount returns 0 when the constructor or setItems receives null.
   */
  private List<MediaItem> items = new ArrayList(1);

  public BiliMarkAdapter(Activity activity, List<MediaItem> entities) {
    this.activity = activity;
    if (entities != null) {
      this.items = entities;
    }
  }

  @Override public int getItemCount() {
    return items.size();
  }

  public BiliViewHolder createHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(activity).inflate(R.layout.item_mark_bili, parent, false);
    return new BiliViewHolder(view);
  }

  /**
   * RecyclerView only hands back holders made by onCreateViewHolder, which always returns a
   * BiliViewHolder, so the cast holds.
   */
  @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    bindHolder((BiliViewHolder) holder, position);
  }

  public void bindHolder(BiliViewHolder holder, int position) {
    MediaItem entity = items.get(position);
    // The category picks the placeholder shown until Glide delivers the cover; any other category
    // starts no cover load at all.
    if (entity.getCategory() == SourceType.BILI) {
      Glide.with(activity).load(entity.getCoverPath())
              .centerCrop().placeholder(R.drawable.bili_default_image_tv).into(holder.cover);
    } else if (entity.getCategory() == SourceType.ACFUN){
      Glide.with(activity).load(entity.getCoverPath())
              .centerCrop().placeholder(R.drawable.acfun_default_image_tv).into(holder.cover);
    }
    holder.title.setText(entity.getName());
    holder.from.setText(entity.getCategory().getDisplayName());
  }

  /**
   * Appends at index size() and notifies that index, e.g. a list of 3 items gets the new one at
   * index 3.
   */
  public void addItem(MediaItem entity) {
    int position = items.size();
    items.add(position, entity);
    notifyItemChanged(position);
  }

  /**
   * oldEntity must be in the list: otherwise indexOf returns -1 and remove(-1) throws
   * IndexOutOfBoundsException. The new item takes the old one's index.
   */
  public void replaceItem(MediaItem oldEntity, MediaItem newEntity) {
    int position = items.indexOf(oldEntity);
    items.remove(position);
    items.add(position, newEntity);
    notifyItemChanged(position);
  }

  /**
   * Changes only the list; the caller must notify the adapter for the row to disappear on screen.
   */
  public void removeItem(MediaItem entity) {
    items.remove(entity);
  }

  /**
   * A null list is ignored and the current one kept; nothing is notified here.
   */
  public void setItems(List<MediaItem> entities) {
    if (entities != null) {
      this.items = entities;
    }
  }

  @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return this.createHolder(parent, viewType);
  }

  public class BiliViewHolder extends RecyclerView.ViewHolder {
    private ImageView cover;
    private TextView title;
    private TextView from;

    public BiliViewHolder(View itemView) {
      super(itemView);
      cover = (ImageView) itemView.findViewById(R.id.ivCover);
      title = (TextView) itemView.findViewById(R.id.tvVideoTitle);
      from = (TextView) itemView.findViewById(R.id.tvVideoFrom);
    }
  }
}
