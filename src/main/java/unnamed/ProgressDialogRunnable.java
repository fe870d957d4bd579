/*
 * Main-thread step that builds a ProgressDialog for a MonitoredActivity. It starts a ProgressTask
 * on a new thread to run the work, and also stores that task in the static
 * UiUtils.sPendingProgressTask.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Handler;

import com.quariro.photo.Base.MonitoredActivity;

/**
 * On the main thread: shows a progress dialog and runs the task behind it on a new thread.
 */
class ProgressDialogRunnable implements Runnable {
    final MonitoredActivity activity;
    final String title;
    final String message;
    final DialogInterface.OnCancelListener cancelListener;
    final Runnable task;
    final Handler handler;

    ProgressDialogRunnable(MonitoredActivity activity, String title, String message,
            DialogInterface.OnCancelListener cancelListener, Runnable task, Handler handler) {
        this.activity = activity;
        this.title = title;
        this.message = message;
        this.cancelListener = cancelListener;
        this.task = task;
        this.handler = handler;
    }

    public void run() {
        // A destroyed activity gets no dialog, and the task is never run.
        if (this.activity.destroyed) {
            return;
        }
        ProgressDialog dialog = new ProgressDialog(this.activity);
        dialog.setTitle(this.title);
        dialog.setMessage(this.message);
        // The user can cancel the dialog only when a cancel listener was supplied.
        dialog.setCancelable(this.cancelListener != null);
        dialog.setOnCancelListener(this.cancelListener);
        // Each call overwrites the static field, so it holds only the most recent task.
        UiUtils.sPendingProgressTask = new ProgressTask(this.activity, this.task, dialog, this.handler);
        new Thread(UiUtils.sPendingProgressTask).start();
    }
}
