/*
 * Runs page operations on the given looper's thread by message code. 10 binds the adapter, 20 and
 * 30 remove the UploadTag in obj with false or true, 40 cancels uploads and 50 starts them. Other
 * codes are ignored, and senders of 20 or 30 must put an UploadTag in obj.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class UploadMessageHandler extends Handler {
    final UploadListPage manager;
    UploadMessageHandler(UploadListPage page, Looper looper) {
        super(looper);
        manager = page;
    }
    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 10:
                manager.bindAdapter();
                break;
            case 20:
                manager.removeItem((UploadTag) message.obj, false);
                break;
            case 30:
                manager.removeItem((UploadTag) message.obj, true);
                break;
            case 40:
                manager.cancelUploads();
                break;
            case 50:
                manager.startUploads();
                break;
            default:
                break;
        }
    }
}
