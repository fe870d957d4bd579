package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

import com.Meltavex.Background.Service.Up_Load_Item;

/**
 * Loads an item's bitmap on the running thread and hands it to the sender.
 */
public class BitmapLoadTask2 implements Runnable {

	final Up_Load_Item item;
	final boolean fromCache;
	final Context context;
	final boolean highQuality;
	final TaskPool callback;
	final TaskMessage replyTo;
	final ImageLoadCallback sender;

	public BitmapLoadTask2(Up_Load_Item item, boolean fromCache, Context ctx, boolean three_hundred, TaskPool cb, TaskMessage msg, ImageLoadCallback caller) {
		super();
		this.item = item;
		this.fromCache = fromCache;
		context = ctx;
		highQuality = three_hundred;
		callback = cb;
		replyTo = msg;
		sender = caller;
	}

	@Override
	public void run() {
		// fromCache picks the full-size load. highQuality applies only to the other path.
		Bitmap bmp = fromCache ? Up_Load_Item.loadFullBitmapOf(item, context) : Up_Load_Item.loadBitmapOf(item, context, highQuality);
		TaskMessage msg = new TaskMessage();
		// The reply is code 20 with obj {replyTo, bitmap}, and the bitmap may be null.
		msg.what = 20;
		msg.obj = new Object[] {
				replyTo, bmp
		};
		sender.onImageLoaded(msg);
	}

}
