/*
 * Finishes NetPhotoAlbumAdapter's grid thumbnail loads on the main looper. It takes the response
 * and the original request from the adapter's loader, caches the bitmap under the item's url,
 * clears loadQueued and shows the bitmap in the grid cell tagged with that item. Messages with
 * other codes are ignored.
 */
package unnamed;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ImageView;

/**
 * Code 100 delivers a loaded album thumbnail from the ImageCache to the grid.
 */
class AlbumImageHandler extends Handler {
    final NetPhotoAlbumAdapter owner;

    AlbumImageHandler(NetPhotoAlbumAdapter adapter, Looper mainLooper) {
        super(mainLooper);
        this.owner = adapter;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 100:
                TaskMessage message = (TaskMessage) msg.obj;
                CacheResult result = this.owner.loader.getResponse(message);
                // A missing response gives a null bitmap. That null is still cached and still
                // clears loadQueued, and the cell keeps its current picture.
                Bitmap bitmap = (result == null) ? null : (Bitmap) result.data;
                TaskMessage request = this.owner.loader.getRequest(message);
                // Without a request, or once the adapter is released, the bitmap is not kept.
                if (request == null || request.obj == null || this.owner.cache == null || this.owner.cache.isClosed()) {
                    this.owner.recycleBitmap(bitmap);
                    break;
                }
                AlbumItem item = (AlbumItem) request.obj;
                this.owner.cache.put(item.url, bitmap);
                // The item may be queued again once the bitmap leaves the cache.
                item.loadQueued = false;
                // A null view means the cell has left the screen. The bitmap stays cached for when
                // the cell comes back.
                ImageView itemView = (ImageView) this.owner.gridView.findViewWithTag(item);
                if (bitmap != null && itemView != null) {
                    itemView.setImageBitmap(bitmap);
                }
                break;
        }
    }
}
