/*
 * Captures the message and duration at construction, so code on another thread can post the toast.
 * showToast then receives exactly those captured values when the Runnable is run.
 */
package unnamed;

import com.quariro.photo.Base.MonitoredActivity;

/**
 * Shows a toast through the activity on the main thread.
 */
class ToastRunnable implements Runnable {
    final MonitoredActivity activity;
    final CharSequence message;
    final int duration;

    ToastRunnable(MonitoredActivity activity, CharSequence message, int duration) {
        this.activity = activity;
        this.message = message;
        this.duration = duration;
    }

    public void run() {
        this.activity.showToast(this.message, this.duration);
    }
}
