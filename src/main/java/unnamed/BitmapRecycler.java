/*
 * Acts as a result callback that recycles the bitmap passed as the value, skipping null bitmaps
 * and ones already recycled so recycle is never called twice on one bitmap.
 */
package unnamed;

import android.graphics.Bitmap;

import com.Meltavex.EditPhoto.ImageAdapter;

public class BitmapRecycler implements ResultCallback {
	final ImageAdapter adapter;

	public BitmapRecycler(ImageAdapter imageAdapter) {
		this.adapter = imageAdapter;
	}

	@Override
	public void onResult(Object key, Object value) {
		recycleBitmap((String) key, (Bitmap) value);

	}

	public void recycleBitmap(String key, Bitmap value) {
		if (value != null) {
			if (value != null && !value.isRecycled()) {
				value.recycle();
			}
		}
	}

}
