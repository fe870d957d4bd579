/*
 * Receives finished thumbnail loads for a gallery adapter on the given looper's thread; any other
 * message code just refreshes the adapter. A loaded bitmap is cached under the item's URI string
 * and shown on the gallery view tagged with that item.
 */
package unnamed;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.Meltavex.Background.Service.Up_Load_Item;
import com.Meltavex.EditPhoto.MyImageItem;

class UploadHandler extends Handler {
    final ImageGalleryAdapter owner;

    UploadHandler(ImageGalleryAdapter adapter, Looper looper) {
        super(looper);
        owner = adapter;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 100:
                Up_Load_Item item;
                {
                    TaskMessage message = (TaskMessage) msg.obj;
                    Bitmap bitmap = owner.thumbnailLoader.getResultBitmap(message);
                    TaskMessage request = owner.thumbnailLoader
                            .getResultObject(message);
                    MyImageItem itemView;
                    // Without a request object there is no item to attach the bitmap to, so it is
                    // recycled right away to free its pixels.
                    if (request == null) {
                        if (bitmap != null && bitmap.isRecycled() == false) {
                            bitmap.recycle();
                        }
                        break;
                    } else {
                        item = (Up_Load_Item) request.obj;
                    }
                    itemView = (MyImageItem) owner.owner.gallery
                            .findViewWithTag(item);
                    // When the cache is missing or closed, the bitmap is recycled instead of being
                    // cached or shown.
                    if (owner.bitmapCache == null
                            || owner.bitmapCache.isClosed()) {
                        if (bitmap != null && bitmap.isRecycled() == false) {
                            bitmap.recycle();
                        }
                        break;
                    }
                    owner.bitmapCache.put(item.getUriString(), bitmap);
                    // nextLoadTime is reset even when bitmap is null.
                    item.nextLoadTime = -1L;
                    // findViewWithTag returns null when no gallery view is currently tagged with
                    // this item, and then only the cache is updated.
                    if (bitmap != null && itemView != null) {
                        itemView.setImageBitmap(bitmap);
                        itemView.setCrop(item.getTransform(), false);
                    }
                    break;
                }

            default:
                owner.notifyDataSetChanged();
                break;
        }
    }
}
