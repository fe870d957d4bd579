/*
 * Runnable that sends message 40 to the upload page's uiHandler, which it reaches through the
 * click listener that created it. The handler does the actual work.
 */
package unnamed;

/**
 * Confirm action of the delete-all dialog: hands message 40 (cancel all uploads) to the upload
 * page's handler.
 */
class DeleteAllTask implements Runnable {
    final DeleteAllClickListener owner;

    DeleteAllTask(DeleteAllClickListener listener) {
        this.owner = listener;
    }

    @Override
    public void run() {
        owner.page.uiHandler.sendEmptyMessage(40);
    }
}
