package unnamed;

import android.graphics.Bitmap;

/**
 * ResultCallback for NativeAlbumPresenter. It casts each reported value to Bitmap and recycles it
 * unless it is null or already recycled; the String key is ignored.
 */
class NativeAlbumBitmapRecycler implements ResultCallback {
   final NativeAlbumPresenter owner;

   NativeAlbumBitmapRecycler(NativeAlbumPresenter owner) {
      super();
      this.owner = owner;
   }

   @Override
   public void onResult(Object key, Object value) {
      this.recycleBitmap((String)key, (Bitmap)value);
   }

   public void recycleBitmap(String key, Bitmap bitmap) {
      if(bitmap != null && !bitmap.isRecycled()) {
         bitmap.recycle();
      }

   }
}
