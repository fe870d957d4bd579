/*
 * Holds the arguments of a three-button alert dialog, so the call to UiUtils.showAlertDialog can
 * be posted and run later. Each title and callback, and the handler, are passed on unchanged.
 */
package unnamed;

import android.os.Handler;

import com.quariro.photo.Base.MonitoredActivity;

/**
 * On the main thread: shows the confirm dialog with up to three buttons.
 */
class ConfirmDialogRunnable implements Runnable {
    final MonitoredActivity activity;
    final String title;
    final String message;
    /**
     * Each title is paired with the callback declared right after it: positive, neutral, then
     * negative.
     */
    final String positiveTitle;
    final Runnable positiveCallback;
    final String neutralTitle;
    final Runnable neutralCallback;
    final String negativeTitle;
    final Runnable negativeCallback;
    final Handler handler;

    ConfirmDialogRunnable(MonitoredActivity activity, String title, String message,
            String positiveTitle, Runnable positiveCallback, String neutralTitle,
            Runnable neutralCallback, String negativeTitle, Runnable negativeCallback,
            Handler handler) {
        this.activity = activity;
        this.title = title;
        this.message = message;
        this.positiveTitle = positiveTitle;
        this.positiveCallback = positiveCallback;
        this.neutralTitle = neutralTitle;
        this.neutralCallback = neutralCallback;
        this.negativeTitle = negativeTitle;
        this.negativeCallback = negativeCallback;
        this.handler = handler;
    }

    /**
     * Passes the values in the same order the constructor received them.
     */
    public void run() {
        UiUtils.showAlertDialog(this.activity, this.title, this.message, this.positiveTitle,
                this.positiveCallback, this.neutralTitle, this.neutralCallback,
                this.negativeTitle, this.negativeCallback, this.handler);
    }
}
