/*
 * Queue of CancellableTasks served by a TaskQueueWorker thread, guarded by the lock array used as
 * a monitor. A submit lazily creates storage, starts a worker if none is alive, binds the task to
 * that worker and enqueues it. The worker shares the tasks list and the stopped, fifo and
 * workerIdle fields with this class.
 */
package unnamed;

import java.util.ArrayList;

public class TaskQueue {
  private TaskQueueWorker worker;
  byte[] lock = new byte[0];
  boolean stopped;
  ArrayList tasks;
  boolean fifo;
  boolean workerIdle = true;

  private void enqueue(CancellableTask task) {
    synchronized (this.lock) {
      // A task already queued is moved to the end rather than duplicated; notify wakes one thread
      // waiting on the lock.
      if (this.tasks.contains(task))
        this.tasks.remove(task);
      this.tasks.add(task);
      this.lock.notify();
      return;
    }
  }

  public void stop() {
    synchronized (this.lock) {
      this.stopped = true;
      this.lock.notify();
      return;
    }
  }

  public void submit(CancellableTask task) {
    submitWithDelay(task, 0);
  }

  void submitWithDelay(CancellableTask task, int delay) {
    submitForced(task, delay, false);
  }

  void submitForced(CancellableTask task, int delay,
      boolean restart) {
    if (task != null) {
      // These lazy defaults cover queues that never had setStorage called, as in WorkerHandle.
      if (this.lock == null)
        this.lock = new byte[0];
      if (this.tasks == null)
        this.tasks = new ArrayList(1);
      // Only a positive delay stamps a start time; a delay of 500 sets the current time plus 500
      // ms.
      if (delay > 0)
        task.setStartTime(System.currentTimeMillis() + delay);
      // A restart stops the existing worker before replacing it.
      if (restart || this.worker == null || this.worker.isAlive() == false) {
        if (this.worker != null)
          stop();
        this.worker = new TaskQueueWorker(this);
        this.worker.start();
        this.workerIdle = true;
      }

      task.setWorker(this.worker);
      enqueue(task);
    }
  }

  public void setFifo(boolean fifo) {
    this.fifo = fifo;
  }

  public void setStorage(byte[] lock, ArrayList tasks) {
    this.lock = lock;
    this.tasks = tasks;
  }

  public boolean isQueueEmpty() {
    return this.tasks.isEmpty();
  }

  public boolean isWorkerIdle() {
    return workerIdle;
  }

  public int getQueueSize() {
    return this.tasks.size();
  }
}
