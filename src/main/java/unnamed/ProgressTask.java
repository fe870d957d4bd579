/*
 * Runs a task while a progress dialog is visible and follows the owning activity's lifecycle to
 * manage that dialog. The constructor shows the dialog and registers this object as a listener on
 * the activity. run executes the task and, even if it throws, posts the dismiss task to the
 * handler.
 */
package unnamed;

import android.app.ProgressDialog;
import android.os.Handler;

import com.quariro.photo.Base.MonitoredActivity;

class ProgressTask extends EmptyActivityCallback implements Runnable {
    final MonitoredActivity activity;
    private final Runnable finishRunnable;
    private final Handler handler;
    ProgressDialog progressDialog;
    private final Runnable task;

    public ProgressTask(MonitoredActivity activity, Runnable task, ProgressDialog dialog, Handler handler) {
        this.finishRunnable = new ProgressTaskDismissTask(this);
        this.activity = activity;
        this.progressDialog = dialog;
        this.task = task;
        this.activity.addListener(this);
        this.handler = handler;
        this.progressDialog.show();
    }

    @Override
    public void onPause(MonitoredActivity activity) {
        this.handler.removeCallbacks(this.finishRunnable);
        if (this.progressDialog != null && this.progressDialog.getWindow() != null) {
            this.progressDialog.dismiss();
            this.progressDialog = null;
        }
    }

    @Override
    public void onStop(MonitoredActivity activity) {
        // onStop hides the dialog without dropping it. onDestroy shows it again if it is still
        // held.
        if (this.progressDialog != null) {
            this.progressDialog.hide();
        }
    }

    @Override
    public void onDestroy(MonitoredActivity activity) {
        if (this.progressDialog != null) {
            this.progressDialog.show();
        }
    }

    @Override
    public void run() {
        try {
            if (this.task != null) {
                this.task.run();
            }
        } finally {
            // Posting from finally queues the dismiss task on the handler even when the task
            // throws.
            this.handler.post(this.finishRunnable);
        }
    }
}
