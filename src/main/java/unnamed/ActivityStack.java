/*
 * Keeps two lazily created stacks, one of activities and one of services, so callers can push
 * entries, read the top one and unwind from the top down. Each unwind method peeks at the top
 * entry, then finishes or stops it, until it reaches an exact class match or the stack is empty.
 */
package unnamed;

import com.quariro.photo.Base.BaseActivity;
import com.quariro.photo.Base.BaseService;

import java.util.Stack;

public class ActivityStack {
    private Stack activities;
    private Stack services;

    /**
     * Returns null when nothing has been pushed yet or the stack is empty, and that null is what
     * ends the unwind loop.
     */
    public BaseActivity peekActivity() {
        BaseActivity activity = null;
        if (activities != null && !activities.empty()) {
            activity = (BaseActivity) activities.peek();
        }
        return activity;
    }

    public void finishActivity(BaseActivity activity) {
        if (activity != null) {
            activity.finish();
            // The activity is finished even when it was never pushed; it is removed only if it is
            // in the stack.
            if (activities != null && activities.contains(activity)) {
                activities.remove(activity);
            }
        }
    }

    void stopService(BaseService service) {
        if (service != null && services != null) {
            service.shutdown();
            services.remove(service);
        }
    }

    /**
     * Compares exact runtime classes, so a subclass of cls does not stop the loop; if no match
     * exists, every activity is finished and the stack ends empty.
     */
    public void finishActivitiesUntil(Class cls) {
        while (true) {
            BaseActivity current = peekActivity();
            if (current == null || current.getClass().equals(cls)) {
                break;
            }
            finishActivity(current);
        }
    }

    BaseService peekService() {
        BaseService service = null;
        if (services != null && !services.empty()) {
            service = (BaseService) services.peek();
        }
        return service;
    }

    public void pushActivity(BaseActivity activity) {
        if (activity != null) {
            if (activities == null) {
                activities = new Stack();
            }
            activities.add(activity);
        }
    }

    public void pushService(BaseService service) {
        if (service != null) {
            if (services == null) {
                services = new Stack();
            }
            services.add(service);
        }
    }

    public void stopServicesUntil(Class cls) {
        while (true) {
            BaseService current = peekService();
            if (current == null || current.getClass().equals(cls)) {
                break;
            }
            stopService(current);
        }
    }
}
