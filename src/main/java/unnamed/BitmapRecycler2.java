package unnamed;

import android.graphics.Bitmap;

class BitmapRecycler2 implements ResultCallback {
   final NativeAlbumPresenter owner;

   BitmapRecycler2(NativeAlbumPresenter owner) {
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
