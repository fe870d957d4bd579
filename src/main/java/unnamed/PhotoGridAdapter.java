/*
 * Feeds the photo grid of the pick activity, whose photo list, selection and scroll state it reads
 * through static accessors. Each cell shows a default image first. Its thumbnail then comes from a
 * reference cache or from an async load on a task pool. Finished loads are posted to a main-looper
 * handler as image messages, while title updates go out as title messages. clearLoaders closes the
 * cache and stops the pool. After that, late results are recycled instead of shown.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.Meltavex.EditPhoto.ImageView_flay;
import com.Meltavex.chosePhoto.chosePhotoActivity;
import com.quariro.photo.Base.MyApplication;
import com.quariro.photo.R;

/**
 * Message codes are 100 for images, 200 for refresh and 300 for the title, and all are handled by
 * ImageLoadHandler.
 */
public class PhotoGridAdapter extends BaseAdapter implements ImageLoadCallback {
    final chosePhotoActivity activity;

    private Context context;
    private final int refreshMessage;
    ReferenceCache thumbnailCache;
    private final int titleMessage;
    private final int imageMessage;
    TaskPool loadPool;

    private Handler handler;

    public PhotoGridAdapter(chosePhotoActivity activity, Context context) {
        super();
        this.activity = activity;
        this.imageMessage = 100;
        this.refreshMessage = 200;
        this.titleMessage = 300;
        this.handler = new ImageLoadHandler(this, Looper.getMainLooper());
        this.loadPool = new TaskPool(4);
        this.context = context;
        this.thumbnailCache = new ReferenceCache(30);
        this.thumbnailCache.setListener(new BitmapRecycleCallback(this, activity));
    }

    /**
     * The view's tag is cleared first, so a recycled cell does not keep a stale item. The tag is
     * set to the item only on a cache miss, so preloadThumbnails can find the waiting view with
     * findViewWithTag.
     */
    private void loadThumbnail(ImageView imageView, PhotoItem item) {
        if (imageView != null) {
            imageView.setTag(null);
            // Falls back to the drawable resource when the application has no shared default
            // bitmap.
            Bitmap defaultImage = MyApplication.getInstance().getDefaultImage();
            if (defaultImage == null) {
                imageView.setImageResource(R.drawable.default_img);
            } else {
                imageView.setImageBitmap(defaultImage);
            }
            if (thumbnailCache != null && !thumbnailCache.isClosed()) {
                Bitmap cachedBitmap = (Bitmap) thumbnailCache.get(item.getUri());
                if (cachedBitmap != null) {
                    imageView.setImageBitmap(cachedBitmap);
                    return;
                }
                imageView.setTag(item);
                // item.nextLoadTime is used as the earliest time, in ms, for the next load attempt. A
                // load that starts pushes that time 20 s (20000 ms) ahead. No load starts while
                // the grid is scrolling.
                if (item.nextLoadTime <= System.currentTimeMillis() && !chosePhotoActivity.isScrolling(this.activity)) {
                    TaskMessage msg = new TaskMessage();
                    msg.obj = item;
                    if (item.loadImageAsync(this, msg, this.loadPool, this.context)) {
                        item.nextLoadTime = System.currentTimeMillis() + 20000;
                    }
                }
            }
        }
    }

    final void refreshData() {
        notifyDataSetChanged();
    }

    /**
     * Adds the selected count to the base title, for example "(3)" when three photos are selected.
     * The title is sent through the handler so the UI is updated on the main thread.
     */
    public void updateTitle() {
        String title = this.activity.getResources().getString(R.string.chosetitle);
        if (!(chosePhotoActivity.getSelectedList(this.activity) == null || chosePhotoActivity.getSelectedList(this.activity).size() <= 0)) {
            title = title + "(" + chosePhotoActivity.getSelectedList(this.activity).size() + ")";
        }
        Message msg = Message.obtain();
        msg.what = this.titleMessage;
        msg.obj = title;
        this.handler.sendMessage(msg);
    }

    /**
     * Covers the range [start, end), so end must not exceed the list size. Loads stop once the
     * thumbnail cache is closed. Unlike loadThumbnail, this method ignores the nextLoadTime wait, though it
     * still sets the wait.
     */
    public void preloadThumbnails(int start, int end) {
        if (chosePhotoActivity.getPhotoList(this.activity) != null) {
            // The cache check is repeated on each pass, so closing the cache stops the loop early.
            for (int i = start; i < end && this.thumbnailCache != null && !this.thumbnailCache.isClosed(); i++) {
                PhotoItem item = (PhotoItem) chosePhotoActivity.getPhotoList(this.activity).get(i);
                if (item != null) {
                    Bitmap cachedBitmap = (Bitmap) this.thumbnailCache.get(item.getUri());
                    ImageView imageView = (ImageView) chosePhotoActivity.getGridView(this.activity).findViewWithTag(item);
                    // A load starts whenever the bitmap is not cached or no on-screen view is
                    // waiting for it. Only a cached bitmap with a visible view is drawn at once.
                    if (cachedBitmap == null || imageView == null) {
                        TaskMessage msg = new TaskMessage();
                        msg.obj = item;
                        if (item.loadImageAsync(this, msg, this.loadPool, this.context)) {
                            item.nextLoadTime = System.currentTimeMillis() + 20000;
                        }
                    } else {
                        imageView.setImageBitmap(cachedBitmap);
                    }
                }
            }
        }
    }

    @Override
    public void onImageLoaded(TaskMessage result) {
        // Results are dropped once the thumbnail cache is closed or the activity reports it has launched.
        if (this.thumbnailCache == null || this.thumbnailCache.isClosed() || chosePhotoActivity.isLaunched(this.activity)) {
            // A dropped result's bitmap is recycled here because no view will take it.
            Bitmap bitmap = this.loadPool.getResultBitmap(result);
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
                return;
            }
            return;
        }
        Message msg = Message.obtain();
        msg.what = this.imageMessage;
        msg.obj = result;
        this.handler.sendMessage(msg);
    }

    public void clearLoaders() {
        if (this.thumbnailCache != null) {
            this.thumbnailCache.close();
        }
        if (this.loadPool != null) {
            this.loadPool.stopAll();
        }
    }

    @Override
    public int getCount() {
        return chosePhotoActivity.getPhotoList(this.activity) == null ? 0 : chosePhotoActivity.getPhotoList(this.activity).size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChosePhotoViewHolder holder = null;

        // New cells are inflated once and keep their view holder in the tag. Recycled cells reuse
        // that holder.
        if (convertView == null) {
            holder = new ChosePhotoViewHolder(this.activity);
            convertView = LayoutInflater.from(this.activity).inflate(R.layout.chosephoto_grid_item, null);
            holder.photoView = (ImageView_flay) convertView.findViewById(R.id.choseimg);
            holder.selectedMark = (ImageView) convertView.findViewById(R.id.choseimgselect);
            holder.photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            convertView.setTag(holder);
        } else {
            holder = (ChosePhotoViewHolder) convertView.getTag();
        }

        PhotoItem item = (PhotoItem) chosePhotoActivity.getPhotoList(this.activity).get(position);
        // selectedMark is the selection mark and is visible only for selected items.
        if (item.isSelected()) {
            holder.selectedMark.setVisibility(View.VISIBLE);
        } else {
            holder.selectedMark.setVisibility(View.GONE);
        }
        loadThumbnail(holder.photoView, item);
        return convertView;
    }
}
