package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

 class BitmapLoadTask implements Runnable {
    final PhotoItem decoder;
    final Context context;
    final TaskPool params;
    final TaskMessage result;
    final ImageLoadCallback dispatcher;

    BitmapLoadTask(PhotoItem localImageItem, Context context, TaskPool packet, TaskMessage listener, ImageLoadCallback holder) {
        super();
        this.dispatcher = holder;
        this.decoder = localImageItem;
        this.context = context;
        this.params = packet;
        this.result = listener;
    }
    
	@Override
	public void run() {
		// Decodes on whichever thread runs this task. The result is delivered as what 20 with obj
		// {listener, bitmap}, and the bitmap may be null.
		Bitmap bmp = decoder.loadBitmap(context);
		TaskMessage message = new TaskMessage();
		TaskPool pool = params;
		message.what = 20;
		message.obj = new Object[] { result, bmp };
		dispatcher.onImageLoaded(message);
	}
}
