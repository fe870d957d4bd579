/*
 * Embeds a WebView in the browser activity and loads one of two session pages. setViews must run
 * before onCreate, which needs the container, title and cancel button. onCreate builds and
 * configures the view, installs WebLoadingClient, and then picks the page and labels by mode.
 * releaseLatch counts loadLatch down at most once, on back navigation or release.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Meltavex.Browser.BrowserActivity;
import com.quariro.photo.Base.MonitoredActivity;
import com.quariro.photo.R;

import java.util.concurrent.CountDownLatch;

public class WebPage
  extends BasePresenter
{
  private final String guestbookUrl = "http://3g.renren.com/help/guestbook.do?stage=client&device=android&ver=1.0&mode=";
  private TextView titleView;
  private Button cancelButton;
  private LinearLayout bodyContainer;
  private final String albumUrl = "http://3g.renren.com/album/batchupmyalbum.do?sid=";

  /**
   * Compared against modeNetAlbum (10) and modeUser (20). Any other value loads no page and sets
   * no labels, but the cancel listener is still attached.
   */
  private int mode;
  final int modeNetAlbum = 10;
  final int modeUser = 20;

  CountDownLatch loadLatch;
  BrowserActivity browser;
  WebView webView;
  private View.OnClickListener cancelListener = new WebPageCancelClickListener(this);

  public WebPage(BrowserActivity browser)
  {
    super(browser);
    
    this.browser = browser;
    
  }
private void configureSettings(WebSettings settings)
{
  if (settings != null)
  {
    // Enables JavaScript, plugins, zoom and wide-viewport overview layout for the loaded pages.
    settings.setJavaScriptCanOpenWindowsAutomatically(true);
    settings.setJavaScriptEnabled(true);
    settings.setPluginsEnabled(true);
    settings.setSupportZoom(true);
    settings.setBuiltInZoomControls(true);
    settings.setLightTouchEnabled(true);
    settings.setLoadsImagesAutomatically(true);
    settings.setNavDump(true);
    settings.setSavePassword(true);
    settings.setLoadWithOverviewMode(true);
    settings.setUseWideViewPort(true);
  }
}

private void loadAlbumPage()
{
  // Both loaders do nothing without a session, and show a two-second toast instead of loading when
  // the network is unavailable.
  if (UserSession.getInstance() == null) {
    return;
  }
  if (!PhotoPrefs.isNetworkAvailable(this.browser))
  {
    UiUtils.showToast(this.browser, "无法连接网络，请检查您的手机网络设置...", 2000, null);
    return;
  }
  String ticket = UserSession.getInstance().getTicket();
  // The host comes from the api.host system property, with a built-in default, and the session
  // ticket is appended as the sid parameter.
  this.webView.loadUrl(System.getProperty("api.host", "http://3g.renren.com") + "/album/batchupmyalbum.do?sid=" + ticket);
}

private void loadGuestbookPage()
{
  if (UserSession.getInstance() == null) {
    return;
  }
  if (!PhotoPrefs.isNetworkAvailable(this.browser))
  {
    UiUtils.showToast(this.browser, "无法连接网络，请检查您的手机网络设置...", 2000, null);
    return;
  }
  String ticket = UserSession.getInstance().getTicket();
  // The mode parameter is the device model and OS version joined by a dash, followed by the sid
  // ticket.
  String url = System.getProperty("api.host", "http://3g.renren.com") + "/help/guestbook.do?stage=client&device=android&ver=1.0&mode=" + DeviceInfo.getInstance(this.activity).getModel() + "-" + DeviceInfo.getInstance(this.activity).getOsVersion() + "&sid=" + ticket;

  this.webView.loadUrl(url);
}

final void releaseLatch()
{
  // Nulling after countDown makes later calls no-ops, so the latch is released at most once.
  if (this.loadLatch != null)
    this.loadLatch.countDown();
  this.loadLatch = null;
}

private void setWebClient()
{
  this.webView.setWebViewClient(new WebLoadingClient(this));
}

final String getProxyHost()
{
  ConnectivityManager connectivityManager = (ConnectivityManager)this.browser.getSystemService(Context.CONNECTIVITY_SERVICE);
  NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
  String host = null;
  // Only a non-Wi-Fi connection consults the system default proxy host; Wi-Fi or no active network
  // returns null.
  if (networkInfo != null && networkInfo.getType() != ConnectivityManager.TYPE_WIFI)
  {
    host = Proxy.getDefaultHost();
    Proxy.getDefaultPort();
  }
  return host;
}

@Override
public void release()
{
  // The field is nulled after destroy, so a second release does nothing, including another latch
  // release.
  if (this.webView != null)
  {
    this.webView.clearCache(true);
    this.webView.stopLoading();
    this.webView.pauseTimers();
    this.webView.destroy();
    this.webView = null;
    releaseLatch();
  }
}

public void setViews(TextView titleView, Button cancelButton, LinearLayout container, int mode)
{
  this.cancelButton = cancelButton;
  this.titleView = titleView;
  this.bodyContainer = container;
  this.mode = mode;
}

@Override
public void onCreate(MonitoredActivity activity)
{
  super.onCreate(activity);
  this.webView = new WebView(activity);
  this.webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
  configureSettings(this.webView.getSettings());
  setWebClient();
  // The container is cleared first so the WebView becomes its only child, filling it in both
  // directions.
  this.bodyContainer.removeAllViews();
  LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
  this.webView.setLayoutParams(layoutParams);
  this.bodyContainer.addView(this.webView);
  switch (this.mode)
  {
  case modeNetAlbum:
	  cancelButton.setText(resources.getString(R.string.netalbum_cancel));
      titleView.setText(resources.getString(R.string.netalbum_title));
      loadAlbumPage();

    break;
  case modeUser:
	  cancelButton.setText(resources.getString(R.string.user_cancel));
      titleView.setText(resources.getString(R.string.user_title));
      loadGuestbookPage();
    break;
  }
  this.cancelButton.setOnClickListener(this.cancelListener);
}

public boolean canGoBack()
{
  return this.webView.canGoBack();
}

public void goBack()
{
  // The latch is released before navigating, so anything waiting on it is let go when the user
  // goes back.
  releaseLatch();
  this.webView.goBack();
}
}
