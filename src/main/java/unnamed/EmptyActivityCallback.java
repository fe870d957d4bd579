/*
 * Gives a no-op body to every LifecycleCallbacks method, release included, so subclasses such as
 * ProgressDialogTask override only the events they need.
 */
package unnamed;

import com.quariro.photo.Base.MonitoredActivity;

public class EmptyActivityCallback
  implements LifecycleCallbacks
{
  @Override
  public void onCreate(MonitoredActivity activity)
  {
  }

  @Override
  public void onPause(MonitoredActivity activity) {
  }

  @Override
  public void onStop(MonitoredActivity activity) {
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

  @Override
  public void release() {
  }
}
