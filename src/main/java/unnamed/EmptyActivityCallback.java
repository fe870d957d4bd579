package unnamed;

import com.quariro.photo.Base.MonitoredActivity;

public class EmptyActivityCallback
  implements LifecycleCallbacks
{
  @Override
  public void onCreate(MonitoredActivity paramContext)
  {
  }

  @Override
  public void onPause(MonitoredActivity paramContext) {
  }

  @Override
  public void onStop(MonitoredActivity paramContext) {
  }

  @Override
  public void onDestroy(MonitoredActivity paramContext) {
  }

  @Override
  public void onSaveState(MonitoredActivity paramContext) {
  }

  @Override
  public void onRestart(MonitoredActivity paramContext) {
  }

  @Override
  public void release() {
  }
}
