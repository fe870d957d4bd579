package unnamed;

import android.view.View;

class UploadActionClickListener implements View.OnClickListener {
    final UploadListPage manager;

    UploadActionClickListener(UploadListPage paramUploadListPage) {
        manager = paramUploadListPage;
    }

    @Override
    public void onClick(View paramView) {
        // Sends 50 so startUploads runs through uiHandler instead of inside the click.
        manager.uiHandler.sendEmptyMessage(50);
    }
}
