/*
 * Runs on the looper it is given and updates the gallery adapter. Code 30 removes an upload item
 * from the adapter's list and then falls into the default refresh, which keeps the selected
 * position and notifies the adapter of the change. Code 100 delivers an item and its loaded
 * bitmap, and the bitmap is either cached and shown on the item's view or recycled.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.Meltavex.Background.Service.Up_Load_Item;
import com.Meltavex.EditPhoto.ImageAdapter;
import com.Meltavex.EditPhoto.MyImageItem;

public class ImageAdapterHandler extends Handler {
	final ImageAdapter adapter;

	public ImageAdapterHandler(ImageAdapter imageAdapter, Looper mainLooper) {
		super(mainLooper);
		adapter = imageAdapter;
	}

	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 30:
			Up_Load_Item removed = (Up_Load_Item) msg.obj;
			if (ImageAdapter.getItems(adapter) != null) {
				ImageAdapter.getItems(adapter).remove(removed);
			}
			// falls through to refresh the gallery

		default:

			int position = ImageAdapter.getGallery(adapter)
					.getSelectedItemPosition();
			// With nothing selected the gallery reports -1, which is treated as 0.
			if (position < 0) {
				position = 0;
			}
			// Reselects only when the position is before the last item; with 5 items, positions 0
			// to 3 are reselected.
			if (position < ImageAdapter.getItems(adapter).size() - 1) {
				ImageAdapter.getGallery(adapter).setSelection(
						position);
			}

			adapter.notifyDataSetChanged();
			break;

		// 保存到缓存里面了
		case 100:
			Object itemAndBitmap[] = (Object[]) msg.obj;
			if (itemAndBitmap != null) {
				Bitmap bitmap = (Bitmap) itemAndBitmap[1];
				// The bitmap is recycled rather than kept when the cache is missing or closed or
				// the adapter is paused.
				if (ImageAdapter.getCache(adapter) == null
						|| ImageAdapter.getCache(adapter).isClosed()
						|| ImageAdapter.isPaused(adapter)) {
					ImageAdapter.recycleBitmap(adapter, bitmap);
					break;
				}

				Up_Load_Item item = (Up_Load_Item) itemAndBitmap[0];
				MyImageItem target = (MyImageItem) ImageAdapter.getGallery(adapter)
						.findViewWithTag(item);
				// No gallery view carries this item as its tag, so there is nowhere to show the
				// bitmap and it is recycled.
				if (target == null) {
					ImageAdapter.recycleBitmap(adapter, bitmap);
					break;
				}
				ImageAdapter.getCache(adapter).put(
						item.getUriString(), bitmap);
				item.nextLoadTime = -1L;

				// The null check comes after caching, so a null bitmap is still stored under the
				// item's URI.
				if (bitmap != null) {
					BitmapDrawable drawable = new BitmapDrawable(bitmap);
					drawable.setAntiAlias(true);
					target.setImageDrawable(drawable);
					target.setCrop(item.getTransform(), true);
				}
			}
			break;

		}
	}

};
