/*
 * Runnable that calls onCreate on one LifecycleCallbacks for a MonitoredActivity. It does so only
 * if the activity's listener collection still holds that listener when the runnable runs, so a
 * listener removed in the meantime is skipped.
 */
package unnamed;

import com.quariro.photo.Base.MonitoredActivity;

/**
 * Delivers onCreate to a listener added after the activity's own onCreate, while it is still
 * registered.
 */
public class ListenerAddedTask implements Runnable {
    final MonitoredActivity activity;
    final LifecycleCallbacks callbacks;

    public ListenerAddedTask(MonitoredActivity activity, LifecycleCallbacks callbacks) {
        this.activity = activity;
        this.callbacks = callbacks;
    }

    public void run() {
        if (MonitoredActivity.getListeners(this.activity).contains(this.callbacks)) {
            this.callbacks.onCreate(this.activity);
        }
    }
}
