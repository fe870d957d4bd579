package unnamed;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.concurrent.CountDownLatch;

/**
 * Each page start replaces the page's loadLatch with a fresh 1-count latch and shows a cancelable
 * progress dialog. Finish and error both release it.
 */
class WebLoadingClient extends WebViewClient {
    final WebPage activity;
    DialogInterface.OnCancelListener cancelListener = new PageLoadCancelListener(this);

    WebLoadingClient(WebPage p1) {
        super();
        this.activity = p1;
    }

    @Override
    public void onPageFinished(WebView p2, String p3) {
        this.activity.releaseLatch();
    }

    @Override
    public void onPageStarted(WebView p5, String p6, Bitmap p7) {
        String v0 = this.activity.getProxyHost();
        WebView.enablePlatformNotifications();
        if (v0 != null) {
            this.activity.webView.setHttpAuthUsernamePassword(v0, "", "", "");
        }
        // The previous latch is released before it is replaced, so nothing stays blocked waiting
        // on the old one.
        this.activity.releaseLatch();
        this.activity.loadLatch = new CountDownLatch(1);
        UiUtils.showProgressDialog(this.activity.browser, null, "正在获取数据...", new PageLoadTask(this), null, this.cancelListener);
    }

    @Override
    public void onReceivedError(WebView p2, int p3, String p4, String p5) {
        this.activity.releaseLatch();
    }
}
