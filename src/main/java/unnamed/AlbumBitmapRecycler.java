/*
 * Eviction callback for NetPhotoAlbumAdapter's cache. Each value that is let go is cast to Bitmap
 * and passed to the adapter's recycleBitmap.
 */
package unnamed;

import android.graphics.Bitmap;

/**
 * Recycles the album thumbnails the adapter's ReferenceCache lets go of. The key is not used.
 */
class AlbumBitmapRecycler implements ResultCallback {
    final NetPhotoAlbumAdapter owner;

    AlbumBitmapRecycler(NetPhotoAlbumAdapter adapter) {
        this.owner = adapter;
    }

    @Override
    public void onResult(Object key, Object value) {
        this.owner.recycleBitmap((Bitmap) value);
    }
}
