/*
 * Base for the app's activities. Each instance registers with MyApplication and reads the display
 * size into its fields and into DeviceInfo. From the shorter screen side it sorts the device into
 * phone, tablet or large tablet, and on a large tablet it wraps every layout in adapterPadView.
 * finish, onDestroy and onLowMemory post a DestroyTask to the main looper unless releaseResources
 * has already marked the activity released. memoryLevel is static, so all activities share it.
 */
package com.quariro.photo.Base;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.view.WindowManager;
import android.webkit.WebView;

import unnamed.DeviceInfo;
import unnamed.DestroyTask;

public abstract class BaseActivity extends Activity {
	/**
	 * 0 means not yet computed; getMemoryLevel turns it into 1, and refreshMemoryLevel sets 1 or
	 * 2.
	 */
	private static int memoryLevel = 0;

	protected LayoutInflater layoutInflater;

	private final long minMemoryBytes = 80000000L;
	/**
	 * These thresholds are compared in bytes with ActivityManager.MemoryInfo.availMem.
	 */
	private final long lowMemoryBytes = 160000000L;
	private final long mediumMemoryBytes = 260000000L;
	private final long highMemoryBytes = 380000000L;
	private final long maxMemoryBytes = 380000000L;

	private Display display;

	private boolean finished;
	private boolean released;
	private adapterPadView padView;

	private Handler handler = new Handler(Looper.getMainLooper());

	private int screenWidth;
	private int screenHeight;

	private boolean isTablet;
	private boolean isLargeTablet;
	private boolean usePadLayout;

	public static int getMemoryLevel() {
		if (memoryLevel == 0) {
			memoryLevel = 1;
		}
		return memoryLevel;
	}

	private void checkScreenSize() {
		// The shorter side decides the class: below 500 is a phone, 500 to 650 is a tablet, and
		// above 650 is a large tablet that also uses the pad layout. A 600x1024 screen is a
		// tablet; 720x1280 is a large tablet.
		int shortSide = Math.min(screenWidth, screenHeight);

		if (shortSide < 500) {
			// pass
		} else {
			if (shortSide > 650) {
				usePadLayout = true;
				isLargeTablet = true;
			} else {
				isTablet = true;
			}
		}
	}

	public void releaseResources() {
		// Once released is set, finish, onDestroy and onLowMemory stop posting a DestroyTask.
		if (!released) {
			released = true;
		}
	}

	public int getScreenWidth() {
		// Reads the display again on each call and refreshes the cached field.
		screenWidth = display.getWidth();
		return screenWidth;
	}

	public int getScreenHeight() {
		screenHeight = display.getHeight();
		return screenHeight;
	}

	public void onLandscapeChanged() {
	}

	public void restoreOrientation() {
		// checkScreenSize never sets both flags, so the two methods cannot call each other
		// forever. A large tablet ends up in applyOrientation with no fixed orientation; a tablet
		// or phone is locked to portrait.
		if (isLargeTablet) {
			applyOrientation();
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	public void applyOrientation() {
		// Traced: a tablet goes to restoreOrientation, which locks portrait; a phone or large
		// tablet gets an unspecified orientation.
		if (isTablet) {
			restoreOrientation();
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		}
	}

	public void finish() {
		// A second finish call is ignored. The task is posted with zero delay, so it runs after
		// the current main-thread message.
		if (!finished) {
			finished = true;
			super.finish();
			if (!released) {
				handler.postDelayed(new DestroyTask(this), 0L);
			}
		}
	}

	public void enterFullscreen() {
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	public void exitFullscreen() {
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	public void onPortraitChanged() {
	}

	public void pauseViews() {
	}

	public void resumeViews() {
	}

	public void hideSoftKeyboard() {
		View focus = getCurrentFocus();
		if (focus != null) {
			((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}

	public void refreshMemoryLevel() {
		ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
		activityManager.getMemoryInfo(memoryInfo);
		long availableBytes = memoryInfo.availMem;
		// Less than 260,000,000 available bytes gives level 1, otherwise level 2; 200,000,000
		// bytes gives level 1.
		if (availableBytes < lowMemoryBytes) {
			memoryLevel = 1;
		} else {
			if (availableBytes < mediumMemoryBytes) {
				memoryLevel = 1;
			} else {
				if (availableBytes < highMemoryBytes) {
					memoryLevel = 2;
				} else {
					memoryLevel = 2;
				}
			}
		}
	}

	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			onLandscapeChanged();
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			onPortraitChanged();
		}

		// Only the size is refreshed here; checkScreenSize is not rerun, so the tablet flags keep
		// their onCreate values.
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();
		DeviceInfo.setScreenWidth(screenWidth);
		DeviceInfo.setScreenHeight(screenHeight);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Stored before setContentView, which needs it for the pad layout.
		layoutInflater = LayoutInflater.from(this);

		// The user-agent string is read from a new WebView only while DeviceInfo holds none.
		if (DeviceInfo.getUserAgent() == null) {
			DeviceInfo.setUserAgent(new WebView(this).getSettings()
					.getUserAgentString());
		}

		((MyApplication) getApplication()).registerActivity(this);
		// Subclasses call super.onCreate first, so the size and tablet flags are ready before
		// their setContentView call.
		display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay();

		screenWidth = display.getWidth();
		screenHeight = display.getHeight();
		checkScreenSize();

		DeviceInfo.setScreenWidth(screenWidth);
		DeviceInfo.setScreenHeight(screenHeight);

		released = false;
	}

	protected void onDestroy() {
		// The DestroyTask is posted before the activity leaves the application's registry and the
		// framework's teardown runs.
		if (!released) {
			handler.postDelayed(new DestroyTask(this), 0L);

		}
		System.gc();
		MyApplication.fromApplication(getApplication())
				.unregisterActivity(this);
		super.onDestroy();
	}

	public void onLowMemory() {
		if (!released) {
			handler.postDelayed(new DestroyTask(this), 0L);
		}
		super.onLowMemory();
	}

	protected void onPause() {
		super.onPause();
	}

	protected void onResume() {
		super.onResume();
	}

	protected void onStart() {
		super.onStart();
	}

	protected void onStop() {
		super.onStop();
	}

	public void setContentView(int layoutResId) {
		// On phones and plain tablets the layout is set as usual.
		if (!usePadLayout) {
			super.setContentView(layoutResId);
			return;
		}
		padView = new adapterPadView(this);
		// padView is passed as parent only for layout parameters; attachToRoot is false, so the
		// view is added by hand next.
		View view = this.layoutInflater.inflate(layoutResId, padView, false);
		padView.addView(view);
		super.setContentView(padView);
	}

	public void setContentView(View view) {
		// A ready-made view is never wrapped in the pad layout.
		super.setContentView(view);
	}
}
