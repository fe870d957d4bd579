/*
 * Shares the service's pending list with other threads by locking on the service's buffer inside
 * nextItem. The lock is released before an upload starts, so items can be added or changed while
 * the thread waits for a reply.
 */
package unnamed;

import com.Meltavex.Background.Service.Up_Load_Item;
import com.Meltavex.Background.Service.Up_Load_Service;

import java.util.ArrayList;

/**
 * The upload service's one worker thread. It goes through the service's pending items one at a
 * time and starts each waiting one (status 3) with Up_Load_Item.startUpload; a started upload runs
 * in the service's upload pool, and the thread waits until that pool has delivered the reply
 * before it looks for the next item. Uploaded items (status 4) leave the pending list; failed ones
 * (status 2) stay there until they are queued again (event 3) or removed (event 4). When no item
 * is waiting any more after work was done, it marks the service busy and sends message 200, on
 * which the service's handler stops the service or goes on.
 */
public class UploadThread extends Thread {
	final Up_Load_Service service;
	/**
	 * volatile, so a cancel from another thread is seen by the loops in run and waitForReply
	 * without further locking.
	 */
	private volatile boolean cancelled;
	/**
	 * Poll interval in milliseconds for waitForReply. At 100 ms, a finished reply is noticed at
	 * most about 100 ms late.
	 */
	private final int pollDelay = 100;

	public UploadThread(Up_Load_Service service, Object unused) {
		super("UploadThread");
		this.service = service;
	}

	public void cancel() {
		cancelled = true;
	}

	/**
	 * Scans from the front of the list. Null entries and uploaded items (status 4) are removed in
	 * place without advancing i, because the removal shifts the next entry into slot i. The first
	 * status 3 entry is returned but left in the list. Example: statuses [4, 2, 3] remove the
	 * first entry, skip the 2 and return the 3.
	 */
	private Up_Load_Item nextItem() {
		synchronized (Up_Load_Service.getBuffer(service)) {
			ArrayList pending = Up_Load_Service.getPendingItems(service);
			int i = 0;
			while (pending != null && i < pending.size()) {
				Up_Load_Item item = (Up_Load_Item) pending.get(i);
				if (item == null || item.getStatus() == 4) {
					pending.remove(i);
				} else if (item.getStatus() == 3) {
					return item;
				} else {
					i++;
				}
			}
			return null;
		}
	}

	/**
	 * The pool holds the task until its worker takes it, and is not idle until the reply has been
	 * handed to the item.
	 */
	private void waitForReply() {
		WorkerPool pool = Up_Load_Service.getDataSource(service);
		// Returns when the pool has no queued task and reports idle, when the thread is cancelled,
		// or at once if the service has no pool.
		while (!cancelled && pool != null && (pool.size() > 0 || !pool.isIdle())) {
			try {
				// An interrupt is caught and the wait goes on; only the cancelled flag ends it
				// early.
				Thread.sleep(pollDelay);
			} catch (InterruptedException e) {
			}
		}
	}

	@Override
	public void run() {
		DeviceInfo deviceInfo = DeviceInfo.getInstance(service);
		boolean worked = false;
		Up_Load_Item item;
		while (!cancelled && (item = nextItem()) != null) {
			// Each pass clears the busy flag, and only the single set after the loop raises it
			// again. That is why UploadServiceHandler acts on 200 only after a pass has ended.
			Up_Load_Service.setBusy(service, false);
			worked = true;
			// nextItem picks the next item afresh from the statuses. An item whose startUpload
			// returned false and still has status 3 is therefore returned again.
			if (item.startUpload(deviceInfo, service)) {
				waitForReply();
			}
		}
		// A thread that found nothing to do sends no message, and neither does a cancelled one.
		if (!cancelled && worked) {
			Up_Load_Service.setBusy(service, true);
			Up_Load_Service.getHandler(service).sendEmptyMessage(200);
		}
	}
}
