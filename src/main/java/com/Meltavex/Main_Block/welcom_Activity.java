/*
 * Serves as the entry screen. onCreate first checks for the boot action; if it is present, it
 * rebuilds a logged-in UserSession from intent extras, calls requestExit and clears the
 * normal-start flag. When the application is not visible, it goes fullscreen, shows the start
 * layout and posts a SplashRunnable with that flag after 1000 ms; otherwise it opens
 * Main_Block_Activity at once and unregisters itself.
 */
package com.Meltavex.Main_Block;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.quariro.photo.Base.MonitoredActivity;
import com.quariro.photo.Base.MyApplication;
import com.quariro.photo.R;

import unnamed.SplashRunnable;
import unnamed.UserSession;

public class welcom_Activity extends MonitoredActivity {
	private MyApplication app;
	private Handler appHandler;
	public static String bootAction = "com.Meltavex.Main_Block.pad.boot";

	public static MyApplication getApp(welcom_Activity activity) {
		return activity.app;
	}

	private void restoreSession(Intent intent) {
		UserSession session = new UserSession();
		// Missing extras give a user id of 0 and null strings; the session is installed and marked
		// logged in anyway.
		session.setUserId(intent.getLongExtra("userId", 0L));
		session.setTicket(intent.getStringExtra("ticket"));
		session.setSessionKey(intent.getStringExtra("session_key"));
		session.setSecretKey(intent.getStringExtra("session_secrct_key"));
		UserSession.setInstance(session);
		session.setLoggedIn(true);
		appHandler.sendEmptyMessage(200);
	}

	private void showSplash(boolean normalStart) {
		enterFullscreen();
		setContentView(R.layout.start_layout);
		SplashRunnable splashRunnable = new SplashRunnable(this, normalStart);
		appHandler.postDelayed(splashRunnable, 1000L);
	}

	/**
	 * Empty, so Back does nothing on this screen.
	 */
	public void onBackPressed() {
	}

	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		restoreOrientation();
		app = MyApplication.fromApplication(getApplication());
		appHandler = app.getHandler();
		Intent intent = getIntent();
		boolean normalStart = true;
		if (bootAction.equals(intent.getAction()))
		{
			restoreSession(intent);
			app.requestExit();
			normalStart = false;
		}
		app.notifying = true;
		if (!this.app.visible) {
			showSplash(normalStart);
			return;
		}
		Intent mainIntent = new Intent();
		mainIntent.setClass(this, Main_Block_Activity.class);
		mainIntent.setAction(Main_Block_Activity.ACTION_PHOTO_ALBUM);
		startActivity(mainIntent);
		this.app.unregisterActivity(this);
	}
}
