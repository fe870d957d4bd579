package unnamed;

public class WorkerHandle {
  private TaskQueue queue = new TaskQueue();

  public void stop() {
    this.queue.stop();
  }

  public void submit(HttpFetchTask asynctask, int i) {
    this.queue.submitWithDelay(asynctask, i);
  }
}
