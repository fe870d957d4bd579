package unnamed;

import com.quariro.photo.Base.MonitoredActivity;

/**
 * Lifecycle hooks a MonitoredActivity delivers to listeners, plus release. The activity calls
 * onCreate at its create, onDestroy at its start (a dialog that onStop hid shows again),
 * onRestart at its resume, onSaveState at its pause, onStop at its stop and onPause at its
 * destroy (dialogs are dismissed and requests cancelled).
 */
public interface LifecycleCallbacks {

    void onCreate(MonitoredActivity activity);

    void onStop(MonitoredActivity activity);

    void onPause(MonitoredActivity activity);

    void onDestroy(MonitoredActivity activity);

    void onSaveState(MonitoredActivity activity);

    void onRestart(MonitoredActivity activity);

    void release();
}
