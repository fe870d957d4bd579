/*
 * Single-method callback. The task argument lets one listener tell apart several fetches that
 * report to it.
 */
package unnamed;

/**
 * Receives the result of an HttpFetchTask: the result code and data, the task, and the extra
 * object of its TaskRequest.
 */
public interface TaskListener {

	void onLoadComplete(CacheResult result, HttpFetchTask task, Object extra);
}
