/*
 * Finishes AlbumAdapter's thumbnail loads on the main looper. It reads the bitmap and the original
 * request back from the pool's result message. It then stores the bitmap in the presenter's
 * bitmapCache under the bucket's display uri and sets it on the row that is still tagged with that
 * bucket. Bitmaps that cannot be kept are recycled through the presenter.
 */
package unnamed;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.Meltavex.EditPhoto.ImageView_flay;

/**
 * Code 100 delivers a loaded thumbnail. Every other code only refreshes the adapter.
 */
class AlbumAdapterHandler extends Handler {
    final AlbumAdapter owner;

    AlbumAdapterHandler(AlbumAdapter albumAdapter, Looper mainLooper) {
        super(mainLooper);
        owner = albumAdapter;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 100:
                PhotoBucket item;
                {
                    TaskMessage message = (TaskMessage)msg.obj;
                    // Both values come from the pool that ran the load, presenter.thumbnailLoader.
                    // The request is the TaskMessage built in AlbumAdapter.submit, with the
                    // PhotoBucket as obj.
                    Bitmap bitmap = owner.presenter.thumbnailLoader.getResultBitmap(message);
                    TaskMessage request = owner.presenter.thumbnailLoader.getResultObject(message);
                    ImageView_flay itemView;
                    // If there is no matching request, the pool is closed or the activity is
                    // destroyed, the bitmap is not cached but recycled.
                    if(request == null || owner.presenter.bitmapCache == null || owner.presenter.bitmapCache.isClosed()
                            || owner.presenter.mainActivity.isDestroyed()) {
                        owner.presenter.recycleBitmap(bitmap);
                        break;
                    } else {
                        item = (PhotoBucket)request.obj;
                    }
                    // A null view means the row is not on screen. The bitmap is still cached.
                    itemView = (ImageView_flay)owner.presenter.listView.findViewWithTag(item);
                    if(item == null) {
                        owner.presenter.recycleBitmap(bitmap);
                        break;
                    } else {
                        owner.presenter.bitmapCache.put(item.getDisplayUri(), bitmap);
                        // nextLoadTime is reset to -1 only after the bitmap is stored.
                        item.nextLoadTime = -1L;
                        // A null bitmap leaves the default picture in place. Because -1 is always
                        // in the past, the next getView or idle pass may load the bucket again.
                        if(bitmap != null && itemView != null) {
                            itemView.setImageBitmap(bitmap);
                        }
                        break;
                    }
                }
            // Reached only for codes other than 100, because every path in case 100 ends with a
            // break.
            default:
                owner.refresh();
                break;
        }
    }
}
