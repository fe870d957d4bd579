/*
 * Base for work run on a worker thread through onStart, execute and onFinish hooks. cancel sets
 * the flag once and interrupts the worker if one is attached. reset clears the worker, the flag
 * and the start time so the task can be reused.
 */
package unnamed;

public abstract class CancellableTask {
	private long startTime;
	protected Thread worker;
	protected boolean cancelled;

	public void cancel() {
		if (!this.cancelled) {
			this.cancelled = true;
			if (this.worker != null) {
				this.worker.interrupt();
			}
		}
	}

	public abstract void execute();

	public abstract void onFinish();

	public abstract void onStart();

	public boolean isCancelled() {
		return this.cancelled;
	}

	public void reset() {
		this.worker = null;
		this.cancelled = false;
		this.startTime = 0;
	}

	void setWorker(Thread worker) {
		this.worker = worker;
	}

	void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	long getStartTime() {
		return this.startTime;
	}
}
