/*
 * When run, loads the images for the intent's data URI and bucket-id extra, and stores the list in
 * the chooser activity. It then sends message 10 to the activity's update handler. The list is
 * stored before the message is sent, so the handler finds it in place.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;

import com.Meltavex.chosePhoto.chosePhotoActivity;

public class PhotoPickRunnable implements Runnable {
    final chosePhotoActivity activity;
    final Intent intent;

    public PhotoPickRunnable(chosePhotoActivity activity, Intent intent) {
        super();
        this.activity = activity;
        this.intent = intent;
    }

    public void run() {
        Uri data = this.intent.getData();
        MediaStoreImageSource source = new MediaStoreImageSource();
        chosePhotoActivity.setPhotoList(this.activity, source.loadImages(this.activity, data, this.intent.getStringExtra(chosePhotoActivity.BUCKET_ID_EXTRA)));
        this.activity.updateHandler.sendEmptyMessage(10);
    }
}
