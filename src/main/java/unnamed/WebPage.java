package unnamed;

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
  private LinearLayout container2;
  private final String albumUrl = "http://3g.renren.com/album/batchupmyalbum.do?sid=";

  private int mode;
  final int modeNetAlbum = 10;
  final int modeUser = 20;

  CountDownLatch loadLatch;
  BrowserActivity browser;
  WebView webView;
  private View.OnClickListener cancelListener = new WebPageCancelClickListener(this);

  public WebPage(BrowserActivity paramBrowserActivity)
  {
    super(paramBrowserActivity);
    
    this.browser = paramBrowserActivity;
    
  }
private void configureSettings(WebSettings paramWebSettings)
{
  if (paramWebSettings != null)
  {
    paramWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
    paramWebSettings.setJavaScriptEnabled(true);
    paramWebSettings.setPluginsEnabled(true);
    paramWebSettings.setSupportZoom(true);
    paramWebSettings.setBuiltInZoomControls(true);
    paramWebSettings.setLightTouchEnabled(true);
    paramWebSettings.setLoadsImagesAutomatically(true);
    paramWebSettings.setNavDump(true);
    paramWebSettings.setSavePassword(true);
    paramWebSettings.setLoadWithOverviewMode(true);
    paramWebSettings.setUseWideViewPort(true);
  }
}

private void loadAlbumPage()
{
  if (UserSession.getInstance() == null) {
    return;
  }
  if (!PhotoPrefs.isNetworkAvailable(this.browser))
  {
    UiUtils.showToast(this.browser, "无法连接网络，请检查您的手机网络设置...", 2000, null);
    return;
  }
  String str = UserSession.getInstance().getTicket();
  this.webView.loadUrl(System.getProperty("api.host", "http://3g.renren.com") + "/album/batchupmyalbum.do?sid=" + str);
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
  String str = UserSession.getInstance().getTicket();
  str = System.getProperty("api.host", "http://3g.renren.com") + "/help/guestbook.do?stage=client&device=android&ver=1.0&mode=" + DeviceInfo.getInstance(this.activity).getModel() + "-" + DeviceInfo.getInstance(this.activity).getOsVersion() + "&sid=" + str;

  this.webView.loadUrl(str);
}

final void releaseLatch()
{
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
  ConnectivityManager connectivitymanager = (ConnectivityManager)this.browser.getSystemService("connectivity");
  NetworkInfo networkinfo = connectivitymanager.getActiveNetworkInfo();
  String s = null;
  if (networkinfo != null && networkinfo.getType() != 1)
  {
    s = Proxy.getDefaultHost();
    Proxy.getDefaultPort();
  }
  return s;
}

@Override
public void release()
{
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

public void setViews(TextView paramTextView, Button btn, LinearLayout container, int mode)
{
  this.cancelButton = btn;
  this.titleView = paramTextView;
  this.container2 = container;
  this.mode = mode;
}

@Override
public void onCreate(MonitoredActivity paramMonitoredActivity)
{
  super.onCreate(paramMonitoredActivity);
  this.webView = new WebView(paramMonitoredActivity);
  this.webView.setScrollBarStyle(33554432);
  configureSettings(this.webView.getSettings());
  setWebClient();
  this.container2.removeAllViews();
  LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(-1, -1);
  this.webView.setLayoutParams(localLayoutParams);
  this.container2.addView(this.webView);
  switch (this.mode)
  {
  case 10:
	  cancelButton.setText(resources.getString(R.string.netalbum_cancel));
      titleView.setText(resources.getString(R.string.netalbum_title));
      loadAlbumPage();

    break;
  case 20:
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
  releaseLatch();
  this.webView.goBack();
}
}
