/*
 * Runnable that blocks its thread until the page's loadLatch reaches zero. A null latch skips the
 * wait, and an interrupt ends it early, returning from run without rethrowing.
 */
package unnamed;

import java.util.concurrent.CountDownLatch;

/**
 * Background task of the page's loading dialog: it waits on the page's loadLatch, so the dialog
 * stays until the page finishes, fails or is cancelled. Blocks, so it must not run on the UI
 * thread.
 */
class PageLoadTask implements Runnable {
    final WebLoadingClient client;

    PageLoadTask(WebLoadingClient client) {
        this.client = client;
    }

    public void run() {
        CountDownLatch latch = this.client.page.loadLatch;
        if (latch != null) {
            try {
                latch.await();
            } catch (InterruptedException ignored) {
            }
        }
    }
}
