/*
 * Handler that puts PhotoGridAdapter's loaded thumbnails into the photo grid. Message 100 carries
 * a TaskMessage from loadPool: the bitmap is stored in thumbnailCache under the photo's URI and
 * shown in the ImageView tagged with that photo. When nothing can take the bitmap, it is recycled.
 * Message 300 sets the title text and then, like any other code, calls refreshData.
 */
package unnamed;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ImageView;

import com.Meltavex.chosePhoto.chosePhotoActivity;

class ImageLoadHandler extends Handler {
	final PhotoGridAdapter owner;

	ImageLoadHandler(PhotoGridAdapter owner, Looper looper) {
		super(looper);
		this.owner = owner;
	}

	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 100:
			TaskMessage result = (TaskMessage) msg.obj;
			Bitmap bitmap = this.owner.loadPool.getResultBitmap(result);
			// When isLaunched is true for the activity, the bitmap is only recycled; the grid path
			// runs only when it is false.
			if (!chosePhotoActivity.isLaunched(this.owner.activity)) {
				TaskMessage imageRequest = this.owner.loadPool.getResultObject(result);
				if (imageRequest == null) {
					if (!(bitmap == null || bitmap.isRecycled())) {
						bitmap.recycle();
					}
					return;
				}
				PhotoItem photo = (PhotoItem) imageRequest.obj;
				if (photo == null) {
					if (!(bitmap == null || bitmap.isRecycled())) {
						bitmap.recycle();
					}
					return;
				}
				// Views are looked up by the photo as tag, so a photo with no view currently
				// tagged gives null and the bitmap is kept only in the cache.
				ImageView container = (ImageView) chosePhotoActivity.getGridView(this.owner.activity).findViewWithTag(photo);
				// A missing or closed cache means the bitmap has no owner, so it is recycled
				// instead of displayed.
				if (this.owner.thumbnailCache == null || this.owner.thumbnailCache.isClosed()) {
					if (!(bitmap == null || bitmap.isRecycled())) {
						bitmap.recycle();
					}
				} else {
					this.owner.thumbnailCache.put(photo.getUri(), bitmap);
					photo.nextLoadTime = -1;
					if (bitmap != null && container != null) {
						container.setImageBitmap(bitmap);
					} else {
						return;
					}
				}
				return;
			} else if (!(bitmap == null || bitmap.isRecycled())) {
				bitmap.recycle();
				return;
			} else {
				return;
			}
		case 300:
			String text = (String) msg.obj;
			chosePhotoActivity.getTitleView(owner.activity).setText(text);
			// falls through to refresh the data
		default:
			owner.refreshData();
		}
	}
}
