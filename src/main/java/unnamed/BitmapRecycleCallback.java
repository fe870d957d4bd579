package unnamed;

import android.graphics.Bitmap;

import com.Meltavex.chosePhoto.chosePhotoActivity;

class BitmapRecycleCallback implements ResultCallback {
   final PhotoGridAdapter source;
    final chosePhotoActivity activity;

    BitmapRecycleCallback(PhotoGridAdapter adapter, chosePhotoActivity photoActivity) {
        super();
        this.source = adapter;
        this.activity = photoActivity;
    }
    
    
	@Override
	public void onResult(Object suc, Object bmp) {
			// The first argument must be a String and the second a Bitmap, otherwise a
			// ClassCastException is thrown. The string is ignored.
			recycleBitmap((String)suc,(Bitmap)bmp);
	}

	public void recycleBitmap(String outer, Bitmap inner) {
		// Only a non-null bitmap that is not yet recycled is recycled, so repeat calls are
		// harmless.
		if ((inner != null) && (!inner.isRecycled())) {
			inner.recycle();
		}
	}
}
