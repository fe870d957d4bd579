package unnamed;

import java.util.ArrayList;

public class TaskQueue {
  private TaskQueueWorker worker;
  byte[] lock = new byte[0];
  boolean stopped;
  ArrayList tasks;
  boolean keepAlive;
  boolean workerStarted = true;

  private void enqueue(CancellableTask task) {
    synchronized (this.lock) {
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
      if (this.lock == null)
        this.lock = new byte[0];
      if (this.tasks == null)
        this.tasks = new ArrayList(1);
      if (delay > 0)
        task.setStartTime(System.currentTimeMillis() + delay);
      if (restart || this.worker == null || this.worker.isAlive() == false) {
        if (this.worker != null)
          stop();
        this.worker = new TaskQueueWorker(this);
        this.worker.start();
        this.workerStarted = true;
      }

      task.setWorker(this.worker);
      enqueue(task);
    }
  }

  public void setKeepAlive(boolean flag) {
    this.keepAlive = flag;
  }

  public void setStorage(byte[] lock, ArrayList tasks) {
    this.lock = lock;
    this.tasks = tasks;
  }

  public boolean isQueueEmpty() {
    return this.tasks.isEmpty();
  }

  public boolean isWorkerStarted() {
    return workerStarted;
  }

  public int getQueueSize() {
    return this.tasks.size();
  }
}
