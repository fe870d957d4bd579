/*
 * Process-wide singleton between the upload UI and Up_Load_Service. Directories enter through
 * enqueue or loadList and leave through onDirectoryEmptied or setRunning(false); the tasks list is
 * guarded by the controller's monitor. Readers iterate over snapshots from copyTasks and lock each
 * directory while reading its items. loadList must run first to set listPath, since saveList does
 * nothing without it.
 */
package unnamed;

import android.content.Intent;

import com.Meltavex.Background.Service.Up_Load_Directy;
import com.Meltavex.Background.Service.Up_Load_Item;
import com.Meltavex.Background.Service.Up_Load_Service;
import com.quariro.photo.Base.MyApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

/**
 * Keeps the upload tasks (one Up_Load_Directy per submitted batch), builds the UploadTag list the
 * upload page shows (a path tag per directory, then one tag per item), starts Up_Load_Service and
 * hands it the queue's events: 2 refresh for a directory, 3 an item queued again, 4 an item
 * removed. While paused (the service was stopped, or a saved list was read back) the queue waits
 * and no notification shows; the list is saved to the list path when the service stops.
 */
public class ServiceController implements EventCallback {
	/**
	 * Created lazily inside the synchronized getInstance.
	 */
	private static ServiceController instance;
	private final ArrayList tasks = new ArrayList();
	/**
	 * There is a single listener. It is null until the service registers, and events sent before
	 * that are dropped.
	 */
	private EventCallback listener;
	private boolean paused;
	/**
	 * Set once by loadList. While it is null, saveList and setRunning skip the file.
	 */
	private String listPath;
	private final String uploadAction = "com.Meltavex.Background.upload";
	private final String feedAction = "com.Meltavex.Background.updataNewFeed";

	private ServiceController() {
	}

	public static synchronized ServiceController getInstance() {
		if (instance == null) {
			instance = new ServiceController();
		}
		return instance;
	}

	/**
	 * True when there is no saved list at the path: no path, or no data in the file.
	 */
	public static boolean isEmptyPath(String path) {
		// File.length returns 0 for a missing file, so a missing list also counts as empty.
		return path == null || path.trim().length() == 0 || new File(path).length() == 0;
	}

	public EventCallback getStatusSink() {
		return this;
	}

	/**
	 * Hands an event to the service, if one has registered.
	 */
	public void onEvent(int code, Object obj) {
		// Reading the field once into a local keeps the null check and the call on the same
		// listener if it is replaced concurrently.
		EventCallback callback = listener;
		if (callback != null) {
			callback.onEvent(code, obj);
		}
	}

	/**
	 * The service registers itself when it is created; the newest service replaces the one
	 * before it.
	 */
	public void addListener(EventCallback callback) {
		listener = callback;
	}

	/**
	 * A directory whose last photo has left it: the service's notification is refreshed while the
	 * task still counts, the task is dropped and the album's feed is sent.
	 */
	public void onDirectoryEmptied(Up_Load_Directy dire, boolean done) {
		// With done false, nothing happens.
		if (done) {
			onEvent(2, dire);
			synchronized (this) {
				tasks.remove(dire);
			}
			// The album id is sent as text in the aid extra.
			startService(feedAction, "" + dire.getAlbumId());
		}
	}

	/**
	 * Keeps the directory with the others and queues it for the upload service.
	 */
	public void enqueue(Up_Load_Directy dire) {
		synchronized (this) {
			dire.setManager(this);
			// A directory equal to one already kept is not added twice, but it is still handed to
			// the service again.
			if (!tasks.contains(dire)) {
				tasks.add(dire);
			}
			// Any enqueue resumes a paused queue, including one restored by loadList.
			paused = false;
		}
		Up_Load_Service.addDirectory(dire);
		startService(uploadAction, null);
	}

	private void startService(String action, String aid) {
		MyApplication app = MyApplication.getInstance();
		Intent intent = new Intent(app, Up_Load_Service.class);
		intent.setAction(action);
		if (aid != null) {
			intent.putExtra("aid", aid);
		}
		app.startService(intent);
	}

	private synchronized ArrayList copyTasks() {
		// The copy is made under the lock, so callers can iterate without holding the controller's
		// monitor.
		return new ArrayList(tasks);
	}

	public synchronized int getTaskCount() {
		return tasks.size();
	}

	/**
	 * Photos not uploaded yet, failed ones included.
	 */
	public int getRemainingCount() {
		return countItems(false);
	}

	public int getPendingCount() {
		// Returns the same count as getRemainingCount.
		return countItems(false);
	}

	/**
	 * Photos waiting or being uploaded; none while the queue is paused.
	 */
	public int getUploadingCount() {
		if (isPaused()) {
			return 0;
		}
		return countItems(true);
	}

	private int countItems(boolean uploadingOnly) {
		int count = 0;
		ArrayList list = copyTasks();
		for (int i = 0; i < list.size(); i++) {
			Up_Load_Directy dire = (Up_Load_Directy) list.get(i);
			// Each directory is locked in turn, never together with the controller's monitor,
			// which copyTasks has already released.
			synchronized (dire) {
				ArrayList items = dire.getItems();
				for (int j = 0; items != null && j < items.size(); j++) {
					int status = ((Up_Load_Item) items.get(j)).getStatus();
					// For example, items with statuses 1, 3, 4 and 2 count 2 when uploadingOnly is
					// true and 3 otherwise.
					if (uploadingOnly ? (status == 1 || status == 3) : status != 4) {
						count++;
					}
				}
			}
		}
		return count;
	}

	public synchronized boolean isPaused() {
		return paused;
	}

	/**
	 * Pausing saves the list for the next start.
	 */
	public void setPaused(boolean paused) {
		synchronized (this) {
			this.paused = paused;
		}
		// The save runs outside the lock and takes its own snapshot.
		if (paused) {
			saveList();
		}
	}

	public boolean isEmpty() {
		ArrayList list = copyTasks();
		for (int i = 0; i < list.size(); i++) {
			// One non-empty directory is enough to return false. No tasks at all gives true.
			if (!((Up_Load_Directy) list.get(i)).isEmpty()) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Cancels and drops every task, and the saved list with them.
	 */
	public void setRunning(boolean running) {
		// Passing true does nothing.
		if (!running) {
			ArrayList list;
			synchronized (this) {
				// The snapshot and clear happen under the lock. The items are cleared after the
				// lock is released.
				list = new ArrayList(tasks);
				tasks.clear();
				paused = false;
			}
			for (int i = 0; i < list.size(); i++) {
				((Up_Load_Directy) list.get(i)).clearItems();
			}
			if (listPath != null) {
				new File(listPath).delete();
			}
			// PhotoPrefs forgets the saved list as well.
			PhotoPrefs.setController(null);
		}
	}

	/**
	 * Disabling (on exit or logout, before the service is stopped) pauses the queue and keeps it:
	 * the service saves it when it stops while the app is ready.
	 */
	public synchronized void setEnabled(boolean enabled) {
		// Only the flag changes here. Unlike setPaused(true), nothing is saved.
		paused = !enabled;
	}

	/**
	 * A path tag (state -100) heads each directory's item tags (state -200); empty directories
	 * are left out.
	 */
	public ArrayList getUploadList() {
		ArrayList result = new ArrayList();
		ArrayList list = copyTasks();
		for (int i = 0; i < list.size(); i++) {
			Up_Load_Directy dire = (Up_Load_Directy) list.get(i);
			synchronized (dire) {
				if (dire.isEmpty()) {
					continue;
				}
				UploadTag head = new UploadTag();
				head.setPath(dire.getSummary());
				head.setParentList(result);
				// The directory reports to this head tag from now on. Each getUploadList call
				// replaces it with a new head.
				dire.setListener(head);
				result.add(head);
				ArrayList items = dire.getItems();
				for (int j = 0; j < items.size(); j++) {
					UploadTag tag = new UploadTag();
					tag.setUploadItem((Up_Load_Item) items.get(j));
					tag.setParentList(result);
					result.add(tag);
				}
			}
		}
		return result;
	}

	/**
	 * Writes the directories that still hold a photo not uploaded to the list path and names it in
	 * PhotoPrefs; with none the saved list is removed. Writing an item ends its running upload.
	 */
	private void saveList() {
		if (listPath == null) {
			return;
		}
		ArrayList list = new ArrayList();
		ArrayList all = copyTasks();
		for (int i = 0; i < all.size(); i++) {
			Up_Load_Directy dire = (Up_Load_Directy) all.get(i);
			synchronized (dire) {
				ArrayList items = dire.getItems();
				for (int j = 0; items != null && j < items.size(); j++) {
					// A directory is kept whole once any of its items has a status other than 4.
					if (((Up_Load_Item) items.get(j)).getStatus() != 4) {
						list.add(dire);
						break;
					}
				}
			}
		}
		File file = new File(listPath);
		// With nothing left, the file and the PhotoPrefs entry are removed instead of writing an
		// empty list.
		if (list.isEmpty()) {
			file.delete();
			PhotoPrefs.setController(null);
			return;
		}
		ObjectOutputStream out = null;
		try {
			File parentFile = file.getParentFile();
			if (parentFile != null && !parentFile.exists()) {
				parentFile.mkdirs();
			}
			out = new ObjectOutputStream(new FileOutputStream(file));
			out.writeObject(list);
			// The path is recorded only after writeObject succeeds. On failure, the partial file
			// is deleted.
			PhotoPrefs.setController(listPath);
		} catch (Exception ex) {
			file.delete();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException ex2) {
					ex2.printStackTrace();
				}
			}
		}
	}

	/**
	 * Reads a list saved at path back as paused tasks; they go to the service with the next
	 * upload it is started for. The list is read once per process; later calls find the tasks
	 * already kept.
	 */
	public void loadList(String path) {
		synchronized (this) {
			// The first call wins, even if its path is empty or the read fails; later paths are
			// ignored.
			if (listPath != null) {
				return;
			}
			listPath = path;
		}
		// listPath stays set even with nothing to read, so saveList can still write there later.
		if (isEmptyPath(path)) {
			return;
		}
		ObjectInputStream in = null;
		try {
			in = new ObjectInputStream(new FileInputStream(path));
			// On any failure, such as bad data or a failed cast, the directories added before it
			// stay in the list.
			ArrayList list = (ArrayList) in.readObject();
			for (int i = 0; i < list.size(); i++) {
				Up_Load_Directy dire = (Up_Load_Directy) list.get(i);
				if (!dire.isEmpty()) {
					synchronized (this) {
						dire.setManager(this);
						tasks.add(dire);
						// Restored tasks pause the queue until an enqueue call clears the flag.
						paused = true;
					}
					// The directory is handed to the service, but the service is not started here.
					Up_Load_Service.addDirectory(dire);
				}
			}
		} catch (Exception ex) {
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException ex2) {
					ex2.printStackTrace();
				}
			}
		}
	}
}
