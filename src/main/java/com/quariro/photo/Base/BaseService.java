/*
 * Base for the app's services. Each one registers with MyApplication on creation and returns a
 * binder that holds a reference to the service. A static running flag is set in onStart and
 * cleared in onDestroy. A stopped flag makes shutdown call stopSelf at most once.
 */
package com.quariro.photo.Base;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

public abstract class BaseService extends Service {
  /**
   * Static, so one flag is shared by every subclass and instance.
   */
  public static boolean running = false;

  private boolean stopped;
  private final boolean allowRebind = false;

  private MyBinder binder = new MyBinder(this);

  public void shutdown() {
    // Once markStopped has run, later shutdown calls do nothing.
    if (!stopped) {
      markStopped();
      stopSelf();
    }
  }

  public void markStopped() {
    if (!stopped) {
      stopped = true;
    }
  }

  public IBinder onBind(Intent intent) {
    return binder;
  }

  public void onCreate() {
    super.onCreate();
    ((MyApplication) getApplication()).registerService(this);
  }

  public void onDestroy() {
    running = false;
    if (!stopped) {
      markStopped();
    }
    super.onDestroy();
  }

  public void onRebind(Intent intent) {
    super.onRebind(intent);
  }

  public void onStart(Intent intent, int startId) {
    running = true;
    super.onStart(intent, startId);
  }

  public boolean onUnbind(Intent intent) {
    Log.e("MyService", "start onUnbind~~~");
    return super.onUnbind(intent);
  }

  public static class MyBinder extends Binder {
    /**
     * Lets same-package code that holds the binder reach the service.
     */
    final BaseService service;

    public MyBinder(BaseService service) {
      this.service = service;
    }
  }
}
