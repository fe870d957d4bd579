/*
 * Replaces the page's items with ServiceController's upload list, then sends message 10 to
 * uiHandler.
 */
package unnamed;

class UploadLoadTask implements Runnable {
    final UploadListPage manager;

    UploadLoadTask(UploadListPage page) {
        manager = page;
    }

    @Override
    public void run() {
        manager.items = ServiceController.getInstance().getUploadList();
        manager.uiHandler.sendEmptyMessage(10);
    }
}
