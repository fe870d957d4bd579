/*
 * Shows a browser-style screen in one layout with a title, a cancel button and a body area, which
 * the chosen presenter binds to in onCreate. The back key first lets a web page step back through
 * its history before the activity handles it. WebView platform notifications are turned on while
 * resumed and off once stopped.
 */
package com.Meltavex.Browser;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quariro.photo.Base.MonitoredActivity;
import com.quariro.photo.R;

import unnamed.BasePresenter;
import unnamed.HelpPanel;
import unnamed.WebPage;

/**
 * Picks one presenter from the launching action. Feedback and netalbum use a WebPage with page
 * code 100; they differ only in the last setViews argument. Any other action, a missing one
 * included, shows a HelpPanel with code 200.
 */
public class BrowserActivity extends MonitoredActivity {
	public static String helpAction = "com.Meltavex.Browser.BrowserActivity.help";
	public static String feedbackAction = "com.Meltavex.Browser.BrowserActivity.feedback";
	public static String netalbumAction = "com.Meltavex.Browser.BrowserActivity.netalbum";

	/**
	 * Being final with a constant initialiser makes this a compile-time constant, which is what
	 * lets onBackPressed use it as a switch case label.
	 */
	private final int backCode = 100;
	private final int helpCode = 200;// 帮助

	private LinearLayout bodyLayout;

	private Button cancelButton;
	private TextView titleView;

	private WebPage pageController;
	private HelpPanel defaultController;
	private BasePresenter activeController;

	@Override
	public void releaseResources() {
	}

	/**
	 * Only a presenter with page code 100, the WebPage, is checked for web history; when it can go
	 * back the key press is used up, and in every other case the default back behaviour runs.
	 */
	@Override
	public void onBackPressed() {
		if (activeController != null) {
			switch (activeController.getPageCode()) {
			case backCode:
				if (pageController.canGoBack()) {
					pageController.goBack();
					return;
				}
				break;

			default:
				break;
			}
		}
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);

		restoreOrientation();
		setContentView(R.layout.browser_page);
		this.cancelButton = ((Button) findViewById(R.id.browser_cancel));
		this.titleView = ((TextView) findViewById(R.id.browser_title));
		this.bodyLayout = ((LinearLayout) findViewById(R.id.browser_body));

		Intent intent = this.getIntent();
		// Calling equals on the constant works when getAction returns null, so an intent with no
		// action falls through to the help branch.
		if (feedbackAction.equals(intent.getAction())) {
			this.pageController = new WebPage(this);
			this.pageController.setPageCode(backCode);
			this.pageController.setViews(this.titleView, this.cancelButton,
					this.bodyLayout, 20);
			this.activeController = this.pageController;
		} else if (netalbumAction.equals(intent.getAction())) {
			this.pageController = new WebPage(this);
			this.pageController.setPageCode(backCode);
			this.pageController.setViews(this.titleView, this.cancelButton,
					this.bodyLayout, 10);
			this.activeController = this.pageController;
		} else {
			this.defaultController = new HelpPanel(this);
			this.defaultController.setPageCode(helpCode);
			this.defaultController.bindViews(this.titleView, this.cancelButton,
					this.bodyLayout);
			this.activeController = this.defaultController;
			return;
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with the call in onStop; they are not symmetric with onPause, so notifications
		// stay enabled while the activity is paused but still visible.
		WebView.enablePlatformNotifications();
	}

	@Override
	protected void onStop() {
		super.onStop();
		WebView.disablePlatformNotifications();
	}
}
