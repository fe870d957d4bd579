/*
 * Keeps a list of LifecycleCallbacks and calls each one from this activity's lifecycle methods,
 * under callback names that differ from the events. onStart calls onDestroy, onResume calls
 * onRestart, onPause calls onSaveState, onStop calls onStop and onDestroy calls onPause. The
 * paused and destroyed flags keep showToast quiet, and a single Toast is reused. notifyListener
 * posts a message to the ListenerHandler on the main looper.
 */
package com.quariro.photo.Base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Iterator;

import unnamed.LifecycleCallbacks;
import unnamed.ListenerAddedTask;
import unnamed.ListenerHandler;

public abstract class MonitoredActivity extends BaseActivity {
	private final ArrayList listeners = new ArrayList();

	/**
	 * Message code that notifyListener sends to ListenerHandler.
	 */
	private final int NOTIFY_MESSAGE = 1000;

	private final int LONG_TOAST_MS = 2000;

	/**
	 * Bound to the main looper, so posted tasks and messages run on the UI thread.
	 */
	private Handler handler = new ListenerHandler(this, Looper.getMainLooper());

	public boolean destroyed;
	public boolean paused;

	private Toast toast;

	public static ArrayList getListeners(MonitoredActivity monitoredActivity) {
		return monitoredActivity.listeners;
	}

	public void addListener(LifecycleCallbacks callbacks) {
		// A listener that is already registered is ignored. Otherwise a ListenerAddedTask is
		// posted, so it runs after the current main-thread message.
		if (!listeners.contains(callbacks)) {
			listeners.add(callbacks);
			handler.post(new ListenerAddedTask(this,
							callbacks));
		}
	}

	/**
	 * Hooks a host with a title bar and a content area overrides to clear them for a new page.
	 */
	public void resetTitle() {
	}

	public void resetContent() {
	}

	protected void onEnterBackground() {
	}

	public void cancelToast() {
		if (toast != null) {
			toast.cancel();
			toast = null;
		}
	}

	public void showToast(CharSequence charSequence, int duration) {
		if ((destroyed) || (paused)) {
			return;
		}

		boolean long_toast;

		// Durations above 2000 ms give a long toast; 2000 itself gives a short one, and 3000 a
		// long one.
		if (duration > LONG_TOAST_MS) {
			long_toast = true;
		} else {
			long_toast = false;
		}

		// The toast is centred only when it is first made; later calls cancel it, then swap its
		// text and length.
		if (toast == null) {
			toast = Toast.makeText(this, charSequence, long_toast ? Toast.LENGTH_LONG: Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
		} else {
			toast.cancel();
			toast.setText(charSequence);
			toast.setDuration(long_toast ? Toast.LENGTH_LONG: Toast.LENGTH_SHORT);
		}
		toast.show();
	}

	public void notifyListener(LifecycleCallbacks lifecycleCallbacks) {
		// Only a registered listener is notified; the message carries it for ListenerHandler.
		if ((lifecycleCallbacks == null) || (listeners == null)
				|| (listeners.isEmpty())
				|| (!listeners.contains(lifecycleCallbacks))) {
			return;
		} else {
			Message message = Message.obtain();
			message.what = NOTIFY_MESSAGE;
			message.obj = lifecycleCallbacks;
			handler.sendMessage(message);
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs after the BaseActivity setup; any listener added before this point gets
		// onCreate(this).
		Iterator lifecycleIterator = listeners.iterator();

		do {
			if (!lifecycleIterator.hasNext()) {
				break;
			}

			LifecycleCallbacks lifecycleCallbacks = (LifecycleCallbacks) lifecycleIterator.next();
			lifecycleCallbacks.onCreate(this);
		} while (true);
	}

	protected void onDestroy() {
		// paused is set first so no toast appears during teardown; the destroyed flag makes the
		// rest run only once.
		paused = true;
		cancelToast();
		if (destroyed) {
			return;
		} else {
			destroyed = true;
			super.onDestroy();
			if ((listeners != null) && (!listeners.isEmpty())) {
				Iterator lifecycleIterator = listeners.iterator();
				do {
					if (!lifecycleIterator.hasNext()) {
						break;
					}
					LifecycleCallbacks lifecycleCallbacks = (LifecycleCallbacks) lifecycleIterator
							.next();
					lifecycleCallbacks.onPause(this);
				} while (true);
			}
		}
	}

	protected void onPause() {
		// paused is set before super.onPause so showToast is already silent; each listener then
		// gets onSaveState.
		paused = true;
		cancelToast();
		super.onPause();
		Iterator lifecycleIterator = listeners.iterator();

		do {
			if (!lifecycleIterator.hasNext()) {
				break;
			}

			LifecycleCallbacks lifecycleCallbacks = (LifecycleCallbacks) lifecycleIterator
					.next();
			lifecycleCallbacks.onSaveState(this);
		} while (true);
	}

	protected void onResume() {
		// Clearing paused lets toasts show again before listeners get onRestart.
		paused = false;
		super.onResume();
		Iterator lifecycleIterator = listeners.iterator();

		do {
			if (!lifecycleIterator.hasNext()) {
				break;
			}

			LifecycleCallbacks lifecycleCallbacks = (LifecycleCallbacks) lifecycleIterator
					.next();
			lifecycleCallbacks.onRestart(this);
		} while (true);
	}

	protected void onStart() {
		super.onStart();
		// On start, each listener's onDestroy is called with this activity.
		Iterator lifecycleIterator = listeners.iterator();
		do {
			if (!lifecycleIterator.hasNext()) {
				break;
			}

			LifecycleCallbacks lifecycleCallbacks = (LifecycleCallbacks) lifecycleIterator.next();
			lifecycleCallbacks.onDestroy(this);
		} while (true);
	}

	protected void onStop() {
		paused = true;
		cancelToast();
		super.onStop();
		// The background hook runs after super.onStop and before the listeners' onStop.
		onEnterBackground();
		Iterator lifecycleIterator = listeners.iterator();
		do {
			if (!lifecycleIterator.hasNext()) {
				break;
			}

			LifecycleCallbacks lifecycleCallbacks = (LifecycleCallbacks) lifecycleIterator
					.next();
			lifecycleCallbacks.onStop(this);
		} while (true);
	}
}
