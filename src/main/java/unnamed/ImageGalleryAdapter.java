/*
 * Supplies screen-sized image views to a gallery and fills them with thumbnails loaded in the
 * background. `getView` creates or reuses a view. `bindItem` shows a default image, then either a
 * cached bitmap or requests for the item and its two neighbours through a `TaskPool` created with
 * 4. Finished loads come back through `onImageLoaded` and are forwarded as message 100 to a
 * handler on the main looper. Bitmaps are looked up in a `ReferenceCache` created with 5;
 * `release` closes that cache and stops the pool.
 */
package unnamed;

import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.Meltavex.Background.Service.Up_Load_Item;
import com.Meltavex.EditPhoto.MyImageItem;
import com.quariro.photo.Base.BaseActivity;
import com.quariro.photo.Base.MyApplication;
import com.quariro.photo.R;

import java.util.ArrayList;

class ImageGalleryAdapter
        extends BaseAdapter
        implements ImageLoadCallback {
    final Gallery3DPage owner;
    private final int messageLoad = 100;
    private BaseActivity activity;
    private ArrayList items;
    private int styleResId;
    ReferenceCache bitmapCache;
    /**
     * Built on the main looper, so loads that finish on other threads are delivered to the UI
     * thread.
     */
    private Handler handler = new UploadHandler(this, Looper.getMainLooper());
    TaskPool thumbnailLoader = new TaskPool(4);

    public ImageGalleryAdapter(Gallery3DPage page,
            BaseActivity activity, ArrayList items) {
        this.owner = page;
        TypedArray typedArray = activity.obtainStyledAttributes(
                GalleryStyleable.galleryItemBackgroundAttrs);
        // Falls back to 0 when the style attribute is absent; the `TypedArray` is recycled
        // straight after this single read.
        this.styleResId = typedArray.getResourceId(0, 0);
        typedArray.recycle();
        this.activity = activity;
        this.items = items;
        this.bitmapCache = new ReferenceCache(5);
        this.bitmapCache.setListener(new Gallery3DBitmapRecycler(this, page));
     }

    /**
     * Clamps the position into the list: a negative value becomes 0, and anything past the end
     * becomes the last index. Neighbour requests at the edges therefore hit the edge item again
     * instead of failing. Example: with 3 items, position 3 reads index 2.
     */
    private void loadThumbnailAt(int position) {
        Up_Load_Item uploadItem = null;
        if (position < 0) {
            position = 0;
        }
        if (items != null && !items.isEmpty()) {
            uploadItem = (Up_Load_Item) items.get(position > items.size() - 1 ? items.size() - 1 : position);
        }
        // the field holds the earliest time at which a new load may be started
        if (uploadItem != null && uploadItem.nextLoadTime <= System.currentTimeMillis()) {
            // Set to -1 before submitting. A successful submit pushes it 20000 ms into the future,
            // so the item is not requested again for 20 seconds. A failed submit leaves -1, which
            // allows a retry at once.
            uploadItem.nextLoadTime = -1L;
            Bitmap bitmap = (Bitmap) bitmapCache.get(uploadItem
                    .getUriString());
            // Only bitmaps missing from the cache are submitted; this adapter is the callback that
            // receives the finished load.
            if (bitmap == null) {
                TaskMessage taskMessage = new TaskMessage();
                taskMessage.obj = uploadItem;
                boolean submitted = uploadItem.submitWithCallback(this,
                        taskMessage, thumbnailLoader, this.activity,
                        false, true);
                if (submitted) {
                    uploadItem.nextLoadTime = (20000L + System
                            .currentTimeMillis());
                }
            }
        }
    }

    private void bindItem(MyImageItem imageItem, int position) {
        if (imageItem != null) {
            if (position < 0) {
                position = 0;
            }
            Up_Load_Item uploadItem;
            if (items != null && !items.isEmpty()) {
                uploadItem = (Up_Load_Item) items.get(position > items.size() - 1 ? items.size() - 1 : position);
            } else {
                uploadItem = null;
            }
            // The tag is cleared and the default image shown first, so a reused view never keeps
            // the previous item's picture or tag.
            imageItem.setTag(null);
            Bitmap defaultImage = MyApplication.getInstance()
                    .getDefaultImage();
            if (defaultImage == null) {
                imageItem
                        .setImageResource(R.drawable.default_img);
            } else {
                imageItem.setImageBitmap(defaultImage);
            }
            // After `release` closes the cache, views only get the default image and no further
            // loads start.
            if (bitmapCache != null && !bitmapCache.isClosed() && uploadItem != null) {
                Bitmap cached = (Bitmap) bitmapCache.get(uploadItem.getUriString());
                imageItem.setTag(uploadItem);
                if (cached != null) {
                    imageItem.setImageBitmap(cached);
                    // The cached thumbnail is shown with the item's stored transform applied as
                    // its crop.
                    imageItem.setCrop(uploadItem.getTransform(), false);
                } else {
                    // load the current item and its neighbours
                    loadThumbnailAt(position);
                    loadThumbnailAt(position - 1);
                    loadThumbnailAt(position + 1);
                }
            }
        }
    }

    public void release() {
        if (bitmapCache != null) {
            bitmapCache.close();
        }
        if (thumbnailLoader != null) {
            thumbnailLoader.stopAll();
        }
    }

    @Override
    public void onImageLoaded(TaskMessage taskMessage) {
        Message message = Message.obtain();
        message.what = messageLoad;
        message.obj = taskMessage;
        handler.sendMessage(message);
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the list element.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyImageItem imageItem;
        // New views are sized to the full screen with 8-pixel padding; a reused view is assumed to
        // be a `MyImageItem`.
        if (convertView == null) {
            imageItem = new MyImageItem(this.activity);
            imageItem.setScaleType(ImageView.ScaleType.FIT_CENTER);
            int height = this.activity.getScreenHeight();
            int width = this.activity.getScreenWidth();
            imageItem.setPadding(8, 8, 8, 8);
            imageItem.setLayoutParams(new Gallery.LayoutParams(width, height));
        } else {
            imageItem = (MyImageItem) convertView;
        }
        bindItem(imageItem, position);
        return imageItem;
    }
  }
