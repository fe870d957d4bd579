/*
 * Holds a group of TaskQueues that share one lock and one task list, and turns a listener plus a
 * TaskRequest into a queued HttpFetchTask. Only the first queue receives submissions, so only it
 * starts a worker. isIdle checks every queue, and size counts the shared list.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;

public class WorkerPool {
  private Context context;
  private byte[] sharedLock = new byte[0];
  private ArrayList sharedTasks = new ArrayList();
  private TaskQueue[] queues;

  private WorkerPool(Context context, int count, boolean fifo) {
    this.context = context;
    this.queues = new TaskQueue[count];
    for (int j = 0; j < count; j++) {
      this.queues[j] = new TaskQueue();
      this.queues[j].setFifo(fifo);
      this.queues[j].setStorage(this.sharedLock, this.sharedTasks);
    }

  }

  public static WorkerPool create(Context context, int count) {
    // A null context or a count below 1 yields null instead of a pool; create always builds
    // non-FIFO queues.
    if (count >= 1 && context != null)
      return new WorkerPool(context, count, false);
    else
      return null;
  }

  public static WorkerPool createWithFlag(Context context, int count,
      boolean fifo) {
    if (count >= 1 && context != null)
      return new WorkerPool(context, count, fifo);
    else
      return null;
  }

  public synchronized HttpFetchTask submit(TaskListener listener, TaskRequest request) {
	  HttpFetchTask task = new HttpFetchTask(listener, request, context);
    this.queues[0].submit(task);
    return task;
  }

  public void stopAll() {
    if (this.queues != null) {
      int i = 0;
      while (true) {
        if (i >= this.queues.length)
          break;
        this.queues[i].stop();
        ++i;
      }
    }
  }

  public synchronized boolean isIdle()
  {
    if (this.queues != null)
    {
      for (TaskQueue queue : this.queues) {
        // Queues that never started a worker report idle, because workerIdle starts true.
        if (!queue.isWorkerIdle()) {
          return false;
        }
      }
    }
    return true;
  }

  public synchronized int size() {
    // Counts tasks waiting in the shared list that all queues draw from.
    return this.sharedTasks == null ? 0 : this.sharedTasks.size();
  }
}
