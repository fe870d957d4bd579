/*
 * Base for screen presenters tied to a MonitoredActivity: each constructor makes a main-thread
 * Handler, then bindActivity caches the inflater, resources and application and registers the
 * presenter as the activity's lifecycle listener. Subclasses fill the optional primary and
 * secondary containers and override the hooks they need. The paused flag limits onPause to posting
 * one GcTask until onCreate clears the flag again.
 */
package unnamed;

import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quariro.photo.Base.MonitoredActivity;
import com.quariro.photo.Base.MyApplication;

public abstract class BasePresenter implements LifecycleCallbacks {
    protected LayoutInflater inflater;
    protected Resources resources;
    protected MonitoredActivity activity;
    protected ViewGroup container;
    protected ViewGroup secondContainer;
    private Handler handler;
    private boolean paused;
    private int pageCode;

    protected MyApplication app;

    public BasePresenter(MonitoredActivity activity) {
        handler = new Handler(Looper.getMainLooper());
        bindActivity(activity);
    }

    public BasePresenter(MonitoredActivity activity, ViewGroup primaryContainer, ViewGroup secondaryContainer) {
        handler = new Handler(Looper.getMainLooper());
        container = primaryContainer;
        secondContainer = secondaryContainer;
        bindActivity(activity);
    }

    private void bindActivity(MonitoredActivity activity) {
        inflater = LayoutInflater.from(activity);
        resources = activity.getResources();
        this.activity = activity;
        app = MyApplication.fromApplication(this.activity.getApplication());
        // Registering this presenter lets the activity deliver the lifecycle hooks below to it.
        activity.addListener(this);
        paused = false;
    }

    public void setPageCode(int code) {
        pageCode = code;
    }

    @Override
    public void onCreate(MonitoredActivity activity) {
        paused = false;
    }

    @Override
    public void onStop(MonitoredActivity activity) {
    }

    @Override
    public void onPause(MonitoredActivity activity) {
        // Repeated onPause calls post only one GcTask; only onCreate or bindActivity sets paused
        // back to false.
        if (!paused) {
            paused = true;
            // A zero delay still queues the task behind messages already waiting on the main
            // looper, so it runs after the current callback returns.
            handler.postDelayed(new GcTask(this), 0);
        }
    }

    @Override
    public void onDestroy(MonitoredActivity activity) {
    }

    @Override
    public void onSaveState(MonitoredActivity activity) {
    }

    @Override
    public void onRestart(MonitoredActivity activity) {
    }

    public View findView(int viewId) {
        return activity.findViewById(viewId);
    }

    public int getPageCode() {
        return pageCode;
    }

    public void setLayout(int layoutId) {
        activity.setContentView(layoutId);
    }
}
