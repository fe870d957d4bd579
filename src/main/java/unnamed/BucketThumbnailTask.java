/*
 * Decodes one bucket thumbnail on the TaskPool for AlbumAdapter. run decodes on the pool thread,
 * wraps the original request and the bitmap in a new TaskMessage, and calls the callback on that
 * same thread. AlbumAdapter therefore posts the result on to the main looper before any view is
 * touched.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Pooled task that decodes a bucket's thumbnail (PhotoBucket.getBitmap) and hands it to the
 * callback as what 20 with obj {request, bitmap}; the bitmap may be null.
 */
class BucketThumbnailTask implements Runnable {
    final PhotoBucket item;
    final Context context;
    final TaskPool pool;
    final TaskMessage request;
    final ImageLoadCallback callback;

    BucketThumbnailTask(PhotoBucket item, Context context, TaskPool pool, TaskMessage request, ImageLoadCallback callback) {
        super();
        this.item = item;
        this.context = context;
        this.pool = pool;
        this.request = request;
        this.callback = callback;
    }

    @Override
    public void run() {
        Bitmap bitmap = item.getBitmap(context);
        TaskMessage message = new TaskMessage();
        message.what = 20;
        message.obj = new Object[] { request, bitmap };
        callback.onImageLoaded(message);
    }
}
