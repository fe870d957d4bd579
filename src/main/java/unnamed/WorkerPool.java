package unnamed;

import android.content.Context;

import java.util.ArrayList;

public class WorkerPool {
  private Context context;
  private byte[] emptyBytes = new byte[0];
  private ArrayList emptyList = new ArrayList();
  private TaskQueue[] queues;

  private WorkerPool(Context context1, int i, boolean flag) {
    this.context = context1;
    this.queues = new TaskQueue[i];
    for (int j = 0; j < i; j++) {
      this.queues[j] = new TaskQueue();
      this.queues[j].setKeepAlive(flag);
      this.queues[j].setStorage(this.emptyBytes, this.emptyList);
    }

  }

  public static WorkerPool create(Context context1, int i) {
    if (i >= 1 && context1 != null)
      return new WorkerPool(context1, i, false);
    else
      return null;
  }

  public static WorkerPool createWithFlag(Context context1, int i,
      boolean flag) {
    if (i >= 1 && context1 != null)
      return new WorkerPool(context1, i, flag);
    else
      return null;
  }

  public synchronized HttpFetchTask submit(TaskListener listener, TaskRequest taskrequest) {
	  HttpFetchTask asynctask = new HttpFetchTask(listener, taskrequest, context);
    this.queues[0].submit(asynctask);
    return asynctask;
  }

  public void stopAll() {
    if (this.queues != null) {
      TaskQueue[] queueArr = queues;
      int i = 0;
      while (true) {
        if (i >= queueArr.length)
          break;
        queueArr[i].stop();
        ++i;
      }
    }
  }

  public synchronized boolean isIdle()
  {
    if (this.queues != null)
    {
      TaskQueue[] queueArr = this.queues;

      for (TaskQueue queue : queueArr) {
        if (!queue.isWorkerStarted()) {
          return false;
        }
      }
    }
    return true;
  }

  public synchronized int size() {
    return this.emptyList == null ? 0 : this.emptyList.size();
  }
}
