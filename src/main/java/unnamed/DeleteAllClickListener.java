/*
 * Click handler that shows a confirm/cancel dialog only when the upload list has items; confirming
 * runs the DeleteAllTask built once in the constructor.
 */
package unnamed;

import android.view.View;

class DeleteAllClickListener implements View.OnClickListener {
    final UploadListPage page;
    Runnable confirmAction;

    DeleteAllClickListener(UploadListPage page) {
        this.page = page;
        this.confirmAction = new DeleteAllTask(this);
    }

    @Override
    public void onClick(View view) {
        if (!this.page.isListEmpty()) {
            UiUtils.showConfirmDialog(this.page.activity, "删除全部任务", "确定删除所有任务？", "确定",
                    this.confirmAction, null, null, "取消", null);
        }
    }
}
