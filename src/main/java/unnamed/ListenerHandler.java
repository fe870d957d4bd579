/*
 * Handler bound to the given Looper. Release runs only when the removal succeeded, so a second
 * message for the same listener does nothing unless it was added again.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.quariro.photo.Base.MonitoredActivity;

/**
 * Message 1000 (notifyListener) removes the listener in msg.obj and releases it.
 */
public class ListenerHandler extends Handler {
    final MonitoredActivity activity;

    public ListenerHandler(MonitoredActivity activity, Looper looper) {
        super(looper);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1000 && MonitoredActivity.getListeners(this.activity).remove(msg.obj)) {
            ((LifecycleCallbacks) msg.obj).release();
        }
    }
}
