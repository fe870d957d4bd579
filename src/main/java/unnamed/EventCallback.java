/*
 * A single callback for all upload-queue events. The code picks the kind of event and the type to
 * cast obj to.
 */
package unnamed;

/**
 * Receives upload-queue events from ServiceController: 1 directory added, 2 refresh, 3 item queued
 * again, 4 item removed. The object is the directory (1, 2) or the item (3, 4).
 */
public interface EventCallback {

	void onEvent(int code, Object obj);
}
