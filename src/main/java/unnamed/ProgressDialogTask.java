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

  public ProgressDialogTask(MonitoredActivity paramContext,
      AlertDialog paramProgressDialog, Handler paramHandler,
      CountDownLatch paramCountDownLatch) {
    this.activity = paramContext;
    this.dialog = paramProgressDialog;
    this.activity.addListener(this);
    this.handler = paramHandler;
    this.latch = paramCountDownLatch;
    this.dialog.show();
  }

  @Override
  public void onPause(MonitoredActivity paramContext) {
    this.handler.removeCallbacks(this.hideCallback);
    this.handler.post(this.hideCallback);
  }

  @Override
  public void onStop(MonitoredActivity paramContext) {
    if (this.dialog != null)
      this.dialog.hide();
  }

  @Override
  public void onDestroy(MonitoredActivity paramContext) {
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
    catch (InterruptedException localInterruptedException)
    {
    }
    finally {
      this.handler.post(this.hideCallback);
    }
  }
}
