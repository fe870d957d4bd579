/*
 * Each click sends empty message 50 to uiHandler; UploadMessageHandler handles 50 with
 * startUploads.
 */
package unnamed;

import android.view.View;

class UploadActionClickListener implements View.OnClickListener {
    final UploadListPage manager;

    UploadActionClickListener(UploadListPage page) {
        manager = page;
    }

    @Override
    public void onClick(View view) {
        manager.uiHandler.sendEmptyMessage(50);
    }
}
