package unnamed;

import java.util.ArrayList;

public class TaskQueue {
  private TaskQueueWorker worker;
  byte[] lock = new byte[0];
  boolean stopped;
  ArrayList tasks;
  boolean keepAlive;
  boolean workerStarted = true;

  private void enqueue(CancellableTask paramCancellableTask) {
    synchronized (this.lock) {
      if (this.tasks.contains(paramCancellableTask))
        this.tasks.remove(paramCancellableTask);
      this.tasks.add(paramCancellableTask);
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

  public void submit(CancellableTask Cancellabletask) {
    submitWithDelay(Cancellabletask, 0);
  }

  void submitWithDelay(CancellableTask Cancellabletask, int delay) {
    submitForced(Cancellabletask, delay, false);
  }

  void submitForced(CancellableTask Cancellabletask, int delay,
      boolean flag) {
    if (Cancellabletask != null) {
      if (this.lock == null)
        this.lock = new byte[0];
      if (this.tasks == null)
        this.tasks = new ArrayList(1);
      if (delay > 0)
        Cancellabletask.setStartTime(System.currentTimeMillis() + delay);
      if (flag || this.worker == null || this.worker.isAlive() == false) {
        if (this.worker != null)
          stop();
        this.worker = new TaskQueueWorker(this);
        this.worker.start();
        this.workerStarted = true;
      }

      Cancellabletask.setWorker(this.worker);
      enqueue(Cancellabletask);
    }
  }

  public void setKeepAlive(boolean flag) {
    this.keepAlive = flag;
  }

  public void setStorage(byte[] bytes, ArrayList arraylist) {
    this.lock = bytes;
    this.tasks = arraylist;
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
