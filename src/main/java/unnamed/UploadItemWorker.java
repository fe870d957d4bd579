/*
 * Progress listener for one Up_Load_Item. When isUploading is true, it starts its HandlerThread
 * and gives the item a Handler on that looper. Every call then passes the state to
 * updateProgressOf.
 */
package unnamed;

import android.os.Handler;
import android.os.HandlerThread;

import com.Meltavex.Background.Service.Up_Load_Item;

public class UploadItemWorker extends StateHandler {
	final Up_Load_Item item;
	HandlerThread thread = new HandlerThread("item");

	public UploadItemWorker(Up_Load_Item item) {
		this.item = item;
	}

	public void setState(int state, boolean isUploading) {
		if (isUploading) {
			this.thread.start();
			Up_Load_Item.setHandler(this.item, new Handler(this.thread.getLooper()));
		}
		Up_Load_Item.updateProgressOf(this.item, state);
	}
}
