/*
 * Handles photo chooser updates on this handler's thread. Code 10 builds the grid from the loaded
 * photo list, code 20 asks an existing adapter to refresh, and any other code is ignored.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.Meltavex.chosePhoto.chosePhotoActivity;

public class PhotoPickHandler extends Handler {
    final chosePhotoActivity host;

    public PhotoPickHandler(chosePhotoActivity page) {

        host = page;
    }

    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 10:
                // A null list means the photos could not be read, so a toast with duration 2000 is
                // shown instead of the grid.
                if (chosePhotoActivity.getPhotoList(this.host) == null) {
                    UiUtils.showToast(this.host, "获取图片错误", 2000, this.host.updateHandler);
                } else {
                    chosePhotoActivity.doSetupGrid(this.host, true);
                }
                break;
            case 20:
                if (chosePhotoActivity.getAdapter(this.host) != null) {
                    chosePhotoActivity.getAdapter(this.host).refreshData();
                }
                break;
        }
    }
}
