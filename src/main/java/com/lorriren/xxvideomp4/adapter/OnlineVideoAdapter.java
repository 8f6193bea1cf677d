/*
 * Lists online MediaItem videos with a name, a source label and a cover thumbnail that is built
 * off the main thread and held in a memory-bounded LruCache keyed by URL. urls mirrors items index
 * for index, so every mutator updates both. On bind a cached drawable is used at once; otherwise a
 * default bitmap wrapped in AsyncDrawable is shown and an ImageLoadTask builds the thumbnail
 * through ThumbnailHelper, stores it in the cache and calls notifyItemChanged, so the row binds
 * again and finds the cache entry. AsyncDrawable holds its task, and the task its ImageView, only
 * through weak references.
 */
package com.lorriren.xxvideomp4.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorriren.xxvideomp4.R;
import com.lorriren.xxvideomp4.model.MediaItem;
import com.lorriren.xxvideomp4.util.ThumbnailHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class OnlineVideoAdapter extends RecyclerView.Adapter {

    private Context context;

    private List<MediaItem> items = new ArrayList<>(1);
    /**
     * Parallel to items: urls.get(i) is the URL of items.get(i), and bindHolder reads the cache
     * key from here.
     */
    private List<String> urls = new ArrayList<>(200);
    /**
     * Decoded once in the constructor and shared by every placeholder.
     */
    private Bitmap defaultBitmap;

    private LruCache<String, BitmapDrawable> cache;

    public OnlineVideoAdapter(Context context, List<MediaItem> items) {
        this.context = context;

        if (items != null) {
            this.items = items;
            for (MediaItem item : items) {
                urls.add(item.getUrl());
            }
        }

        defaultBitmap = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.default_online_img);

        // The cast applies to maxMemory() before the division, and the budget is in bytes because
        // sizeOf returns byte counts; e.g. a 268435456-byte heap gives 44739242 bytes.
        int size = (int) Runtime.getRuntime().maxMemory() / 6;

        cache = new LruCache<String, BitmapDrawable>(size) {
            // Without this override LruCache counts each entry as 1, and the budget would be a
            // number of drawables instead of bytes.
            @Override protected int sizeOf(String key, BitmapDrawable value) {
                return sizeOfBitmap(key, value);
            }

            protected int sizeOfBitmap(String key, BitmapDrawable value) {
                return value.getBitmap().getByteCount();
            }
        };
    }

    private BitmapDrawable getCachedDrawable(String url) {
        return cache.get(url);
    }

    /**
     * Reads the view's image drawable (getDrawable), not its background, and returns a task only
     * when that drawable is an AsyncDrawable whose task is still reachable; otherwise null.
     */
    private ImageLoadTask getLoadTask(ImageView imageView) {
        if (imageView != null) {
            Drawable drawable = imageView.getDrawable();
            if (drawable instanceof AsyncDrawable) {
                AsyncDrawable asyncDrawable = (AsyncDrawable) drawable;
                return asyncDrawable.getTask();
            }
        }
        return null;
    }

    /**
     * The first drawable stored for a URL is kept; later ones for the same URL are dropped.
     */
    private void cacheDrawable(String url, BitmapDrawable drawable) {
        if (getCachedDrawable(url) == null) {
            cache.put(url, drawable);
        }
    }

    /**
     * Returns false when the view's task already loads this URL, so no duplicate starts; a task
     * for another URL is cancelled with interruption before returning true, and with no task found
     * it also returns true.
     */
    private boolean shouldLoad(String url, ImageView imageView) {
        ImageLoadTask task = getLoadTask(imageView);
        if (task != null) {
            String taskUrl = task.url;
            if (taskUrl != null && taskUrl.equals(url)) {
                return false;
            } else {
                task.cancel(true);
            }
        }
        return true;
    }

    @Override public int getItemCount() {
        return items.size();
    }

    public OnlineViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_mark_online, parent, false);
        OnlineViewHolder holder = new OnlineViewHolder(view);
        holder.title = (TextView) view.findViewById(R.id.tvVideoName);
        holder.from = (TextView) view.findViewById(R.id.tvVideoFrom);
        holder.cover = (ImageView) view.findViewById(R.id.ivCover);
        return holder;
    }

    @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((OnlineViewHolder) holder, position);
    }

    public void bindHolder(OnlineViewHolder holder, int position) {
        MediaItem item = items.get(position);
        holder.title.setText(item.getName());
        holder.from.setText(item.getVideoFrom());

        // The URL comes from urls rather than the item, so the two lists must stay aligned.
        String url = urls.get(position);
        BitmapDrawable drawable = getCachedDrawable(url);
        if (drawable != null) {
            holder.cover.setBackgroundDrawable(drawable);
        } else if (shouldLoad(url, holder.cover)) {
            ImageLoadTask loadTask = new ImageLoadTask(holder.cover);
            AsyncDrawable asyncDrawable = new AsyncDrawable(context.getResources(),
                    defaultBitmap, loadTask);
            holder.cover.setBackgroundDrawable(asyncDrawable);
            // AsyncTask params are strings, so the position travels as text; e.g. position 3 goes
            // as "3" and loadImage parses it back.
            loadTask.execute(url, String.valueOf(position));
        }
    }

    /**
     * Appends to both lists and does not notify.
     */
    public void addItem(MediaItem item) {
        items.add(item);
        urls.add(item.getUrl());
    }

    /**
     * oldEntity must be present, or remove(-1) throws; urls is set at the same index so the lists
     * stay aligned.
     */
    public void replaceItem(MediaItem oldEntity, MediaItem newEntity) {
        int position = items.indexOf(oldEntity);
        items.remove(position);
        items.add(position, newEntity);
        urls.set(position, newEntity.getUrl());
        notifyItemChanged(position);
    }

    /**
     * Each list drops by value: items its first equal item, urls its first equal string. Nothing
     * is notified.
     */
    public void removeItem(MediaItem item) {
        items.remove(item);
        urls.remove(item.getUrl());
    }

    /**
     * Rebuilds urls from the new list; a null argument leaves both lists untouched.
     */
    public void setItems(List<MediaItem> items) {
        if (items != null) {
            this.items = items;
            urls.clear();
            for (MediaItem item : items) {
                urls.add(item.getUrl());
            }
        }
    }

    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * The placeholder shown while loading; the weak reference lets a finished or cancelled task be
     * collected while the drawable stays on screen.
     */
    private class AsyncDrawable extends BitmapDrawable {
        private WeakReference<ImageLoadTask> taskRef;

        public AsyncDrawable(Resources resources, Bitmap bitmap, ImageLoadTask task) {
            super(resources, bitmap);
            taskRef = new WeakReference<>(task);
        }

        private ImageLoadTask getTask() {
            return taskRef.get();
        }
    }

    private class ImageLoadTask extends AsyncTask<String, Void, BitmapDrawable> {

        /**
         * Weak so a pending task does not keep a scrolled-away row's view alive.
         */
        private WeakReference<ImageView> imageRef;

        /**
         * 本次加载请求的 url
         */
        String url;
        /**
         * 本次加载请求的 position
         */
        int position;

        public ImageLoadTask(ImageView imageView) {
            imageRef = new WeakReference<>(imageView);
        }

        /**
         * Returns the view only while it is still reachable and its current drawable names this
         * very task, so a recycled view bound to another load is left alone.
         */
        private ImageView getTargetView() {
            ImageView imageView = imageRef.get();
            if (imageView != null) {
                ImageLoadTask task = getLoadTask(imageView);
                if (this == task) {
                    return imageView;
                }
            }
            return null;
        }

        @Override protected BitmapDrawable doInBackground(String... params) {
            return loadImage(params);
        }

        /**
         * Runs on the worker thread and records url and position on the task, which shouldLoad and
         * showResult read later.
         */
        protected BitmapDrawable loadImage(String... params) {
            url = params[0];
            position = Integer.parseInt(params[1]);

            BitmapDrawable drawable = new BitmapDrawable(
                    ThumbnailHelper.getDefaultThumbnail(context, url, 280, 200));
            // Cached before returning, so the rebind triggered by showResult finds it.
            cacheDrawable(url, drawable);
            return drawable;
        }

        @Override protected void onPostExecute(BitmapDrawable drawable) {
            showResult(drawable);
        }

        /**
         * Called from onPostExecute on the main thread.
         */
        protected void showResult(BitmapDrawable drawable) {
            super.onPostExecute(drawable);
            ImageView targetImgView = getTargetView();
            if (targetImgView != null && drawable != null) {
                targetImgView.setImageDrawable(drawable);
            }
            // Rebinds the row at the position recorded when loading began, and that bind takes the
            // drawable from the cache.
            notifyItemChanged(position);
        }
    }

    /**
     * Its views are looked up in createHolder, not in the constructor.
     */
    public class OnlineViewHolder extends RecyclerView.ViewHolder {

        private ImageView cover;
        private TextView title;
        private TextView from;

        public OnlineViewHolder(View itemView) {
            super(itemView);
        }
    }

}
