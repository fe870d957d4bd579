/*
 * Cancel listener for the page-loading dialog, which reaches the page through its
 * WebLoadingClient. The latch is released first, so the waiting task ends even when the web view
 * is already gone.
 */
package unnamed;

import android.content.DialogInterface;

/**
 * Cancelling the loading dialog releases the latch the dialog's task waits on, then stops the
 * page load. The web view is null once the page is released.
 */
class PageLoadCancelListener implements DialogInterface.OnCancelListener {
    final WebLoadingClient client;

    PageLoadCancelListener(WebLoadingClient client) {
        this.client = client;
    }

    public void onCancel(DialogInterface dialog) {
        this.client.page.releaseLatch();
        if (this.client.page.webView != null) {
            this.client.page.webView.stopLoading();
        }
    }
}
