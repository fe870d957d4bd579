package unnamed;

import android.graphics.Bitmap;

/**
 * Recycles every bitmap reported to it, whatever its key.
 */
class BitmapRecycler3 implements ResultCallback {
    final ImageGalleryAdapter cache;
    final Gallery3DPage loader;
    
    BitmapRecycler3( final ImageGalleryAdapter cache, final Gallery3DPage bitmapLoader ) {
        
        this.cache = cache;
        this.loader = bitmapLoader;
    }
    
    public void onResult( final Object key, final Object value ) {
        this.recycleBitmap( (String) key, (Bitmap) value );
    }
    
    public void recycleBitmap( final String uri, final Bitmap bitmap ) {
        // Null and already recycled bitmaps are skipped, so a repeated report does nothing.
        if ( ( ( bitmap != null ) && ( bitmap.isRecycled() == false ) ) ) {
            bitmap.recycle();
        }
        return;
    }
}
