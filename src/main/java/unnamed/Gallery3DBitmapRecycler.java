/*
 * A ResultCallback that frees bitmaps handed back to it. onResult casts the key to String and the
 * value to Bitmap, then passes both to recycleBitmap, which ignores the key. The adapter and page
 * fields are only stored.
 */
package unnamed;

import android.graphics.Bitmap;

/**
 * Recycles every bitmap reported to it, whatever its key.
 */
class Gallery3DBitmapRecycler implements ResultCallback {
    final ImageGalleryAdapter adapter;
    final Gallery3DPage page;
    
    Gallery3DBitmapRecycler( final ImageGalleryAdapter adapter, final Gallery3DPage page ) {
        
        this.adapter = adapter;
        this.page = page;
    }
    
    /**
     * A value that is not a Bitmap, or a key that is not a String, throws ClassCastException here.
     */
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
