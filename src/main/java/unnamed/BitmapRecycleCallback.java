/*
 * A ResultCallback that treats the key as a String and the value as a Bitmap, and recycles that
 * bitmap if it is non-null and not yet recycled; a value of any other type makes the cast throw.
 */
package unnamed;

import android.graphics.Bitmap;

import com.Meltavex.chosePhoto.chosePhotoActivity;

class BitmapRecycleCallback implements ResultCallback {
   final PhotoGridAdapter adapter;
    final chosePhotoActivity activity;

    BitmapRecycleCallback(PhotoGridAdapter adapter, chosePhotoActivity photoActivity) {
        super();
        this.adapter = adapter;
        this.activity = photoActivity;
    }
    
    
	@Override
	public void onResult(Object key, Object value) {
			recycleBitmap((String)key,(Bitmap)value);
	}

	public void recycleBitmap(String key, Bitmap bitmap) {
		if ((bitmap != null) && (!bitmap.isRecycled())) {
			bitmap.recycle();
		}
	}
}
