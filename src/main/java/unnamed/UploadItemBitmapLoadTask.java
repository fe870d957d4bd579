/*
 * Performs the bitmap load for one upload item on whatever thread runs it, choosing either the
 * full-size loader or the scaled one. It reports the result by building a TaskMessage and handing
 * it straight to the callback on that same thread, without posting it anywhere. Any thread switch
 * is therefore up to the callback.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

import com.Meltavex.Background.Service.Up_Load_Item;

/**
 * Loads an item's bitmap on the running thread and hands it to the callback.
 */
public class UploadItemBitmapLoadTask implements Runnable {

	final Up_Load_Item item;
	final boolean fullSize;
	final Context context;
	final boolean highQuality;
	final TaskPool pool;
	/**
	 * replyTo travels back unchanged as the first element of the result array. This lets the
	 * receiver match the bitmap to the request that asked for it.
	 */
	final TaskMessage replyTo;
	final ImageLoadCallback callback;

	public UploadItemBitmapLoadTask(Up_Load_Item item, boolean fullSize, Context context, boolean highQuality, TaskPool pool, TaskMessage replyTo, ImageLoadCallback callback) {
		super();
		this.item = item;
		this.fullSize = fullSize;
		this.context = context;
		this.highQuality = highQuality;
		this.pool = pool;
		this.replyTo = replyTo;
		this.callback = callback;
	}

	@Override
	public void run() {
		// fullSize picks the full-size load. highQuality applies only to the other path.
		Bitmap bmp = fullSize ? Up_Load_Item.loadFullBitmapOf(item, context) : Up_Load_Item.loadBitmapOf(item, context, highQuality);
		TaskMessage msg = new TaskMessage();
		// The reply is code 20 with obj {replyTo, bitmap}, and the bitmap may be null.
		msg.what = 20;
		msg.obj = new Object[] {
				replyTo, bmp
		};
		callback.onImageLoaded(msg);
	}

}
