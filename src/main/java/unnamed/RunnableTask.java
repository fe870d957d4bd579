/*
 * Adapts a plain Runnable to the CancellableTask queue. execute just runs it, onStart and onFinish
 * do nothing, and the pool is only stored.
 */
package unnamed;

/**
 * Queue task that runs a Runnable submitted to a TaskPool.
 */
class RunnableTask extends CancellableTask {
	final TaskPool pool;
	final Runnable runnable;

	RunnableTask(TaskPool pool, Runnable runnable) {
		this.pool = pool;
		this.runnable = runnable;
	}

	@Override
	public void execute() {
		runnable.run();
	}

	@Override
	public void onFinish() {
	}

	@Override
	public void onStart() {
	}
}
