/*
 * Wraps BaseActivity.releaseResources in a Runnable, so the release can be posted and run later
 * rather than inline.
 */
package unnamed;

import com.quariro.photo.Base.BaseActivity;

/**
 * Posted by BaseActivity on finish, destroy and low memory: releases the activity's resources.
 */
public class DestroyTask implements Runnable {
    final BaseActivity activity;

    public DestroyTask(BaseActivity activity) {
        this.activity = activity;
    }

    public void run() {
        this.activity.releaseResources();
    }
}
