package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

 class BitmapLoadTask implements Runnable {
    final PhotoItem item;
    final Context context;
    final TaskPool pool;
    final TaskMessage request;
    final ImageLoadCallback callback;

    BitmapLoadTask(PhotoItem item, Context context, TaskPool pool, TaskMessage request, ImageLoadCallback callback) {
        super();
        this.callback = callback;
        this.item = item;
        this.context = context;
        this.pool = pool;
        this.request = request;
    }
    
	@Override
	public void run() {
		// Decodes on whichever thread runs this task. The result is delivered as what 20 with obj
		// {request, bitmap}, and the bitmap may be null.
		Bitmap bmp = item.loadBitmap(context);
		TaskMessage message = new TaskMessage();
		message.what = 20;
		message.obj = new Object[] { request, bmp };
		callback.onImageLoaded(message);
	}
}
