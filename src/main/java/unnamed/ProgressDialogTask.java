/*
 * Shows a dialog while a background wait runs and hides it when the wait ends, reacting to the
 * owning activity's lifecycle. The constructor registers with the activity and shows the dialog at
 * once. run blocks on the latch and then posts hideCallback to the handler.
 */
package unnamed;

import android.app.AlertDialog;
import android.os.Handler;

import com.quariro.photo.Base.MonitoredActivity;

import java.util.concurrent.CountDownLatch;

class ProgressDialogTask extends EmptyActivityCallback implements Runnable
{
  final MonitoredActivity activity;
	private final Handler handler;
	private final Runnable hideCallback = new DismissDialogTask(this);
  AlertDialog dialog;
  private final CountDownLatch latch;

  public ProgressDialogTask(MonitoredActivity activity,
      AlertDialog dialog, Handler handler,
      CountDownLatch latch) {
    this.activity = activity;
    this.dialog = dialog;
    this.activity.addListener(this);
    this.handler = handler;
    this.latch = latch;
    this.dialog.show();
  }

  @Override
  public void onPause(MonitoredActivity activity) {
    // Removing before posting keeps at most one hide callback pending on the handler.
    this.handler.removeCallbacks(this.hideCallback);
    this.handler.post(this.hideCallback);
  }

  @Override
  public void onStop(MonitoredActivity activity) {
    if (this.dialog != null)
      this.dialog.hide();
  }

  @Override
  public void onDestroy(MonitoredActivity activity) {
    if (this.dialog != null)
      this.dialog.show();
  }

  @Override
  public void run() {
    try
    {
      if (this.latch != null)
        this.latch.await();
      return;
    }
    catch (InterruptedException ignored)
    {
    }
    finally {
      // The hide is posted whether the wait completed or was interrupted; with a null latch it is
      // posted at once.
      this.handler.post(this.hideCallback);
    }
  }
}
