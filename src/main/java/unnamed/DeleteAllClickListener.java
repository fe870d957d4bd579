package unnamed;

import android.view.View;

class DeleteAllClickListener implements View.OnClickListener {
    final UploadListPage manager;
    Runnable confirmAction;

    DeleteAllClickListener(UploadListPage paramUploadListPage) {
        this.manager = paramUploadListPage;
        this.confirmAction = new DeleteAllTask(this);
    }

    @Override
    public void onClick(View paramView) {
        // No dialog appears for an empty list. DeleteAllTask runs only on confirm, and cancel does
        // nothing.
        if (!this.manager.isListEmpty()) {
            UiUtils.showConfirmDialog(this.manager.activity, "删除全部任务", "确定删除所有任务？", "确定",
                    this.confirmAction, null, null, "取消", null);
        }
    }
}
