package unnamed;

import com.quariro.photo.Base.MonitoredActivity;

/**
 * Lifecycle hooks a MonitoredActivity delivers to listeners, plus release.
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
