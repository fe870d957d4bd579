/*
 * WebView client that ties page loading to WebPage's loadLatch and a progress dialog. Each page
 * start releases the current latch, installs a new one-count latch and shows a dialog running
 * PageLoadTask, cancellable through PageLoadCancelListener. A finished or failed load releases the
 * latch.
 */
package unnamed;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.concurrent.CountDownLatch;

class WebLoadingClient extends WebViewClient {
    final WebPage page;
    DialogInterface.OnCancelListener cancelListener = new PageLoadCancelListener(this);

    WebLoadingClient(WebPage page) {
        super();
        this.page = page;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        this.page.releaseLatch();
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        String proxyHost = this.page.getProxyHost();
        WebView.enablePlatformNotifications();
        if (proxyHost != null) {
            // With a proxy host set, an empty realm, user name and password are stored for that
            // host.
            this.page.webView.setHttpAuthUsernamePassword(proxyHost, "", "", "");
        }
        this.page.releaseLatch();
        this.page.loadLatch = new CountDownLatch(1);
        UiUtils.showProgressDialog(this.page.browser, null, "正在获取数据...", new PageLoadTask(this), null, this.cancelListener);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        this.page.releaseLatch();
    }
}
