/*
 * Wraps one private TaskQueue, with storage created lazily on first submit, for delayed
 * HttpFetchTask submission and stopping.
 */
package unnamed;

public class WorkerHandle {
  private TaskQueue queue = new TaskQueue();

  public void stop() {
    this.queue.stop();
  }

  public void submit(HttpFetchTask task, int delay) {
    this.queue.submitWithDelay(task, delay);
  }
}
