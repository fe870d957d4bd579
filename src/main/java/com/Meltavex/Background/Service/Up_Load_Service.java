/*
 * Runs as a background service that gathers upload items into one pending list and keeps one
 * worker thread and one status-bar notification in step with that list. Items arrive from
 * directories queued through the static addDirectory before an upload intent, and from
 * ServiceController events delivered to onEvent. After each change the service refreshes the
 * notification and starts the UploadThread if none is running. Separately, onStart can send a
 * signed "photos.sendFeed" request for an album id, and onImageLoaded resends it once on failure.
 * onCreate must run before any intent or event, because it sets app, uploader and pendingItems;
 * the public static accessors hand private state to code outside the class.
 */
package com.Meltavex.Background.Service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.RemoteViews;

import com.Meltavex.Main_Block.Main_Block_Activity;
import com.quariro.photo.Base.BaseService;
import com.quariro.photo.Base.MyApplication;
import com.quariro.photo.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

import unnamed.ApiRequestSigner;
import unnamed.ApiResponse;
import unnamed.CacheResult;
import unnamed.DeviceInfo;
import unnamed.EventCallback;
import unnamed.ImageLoadCallback;
import unnamed.NetworkRequester;
import unnamed.PhotoPrefs;
import unnamed.SingletonErrorMessages;
import unnamed.ServiceController;
import unnamed.TaskMessage;
import unnamed.UploadServiceHandler;
import unnamed.UploadThread;
import unnamed.UserSession;
import unnamed.WorkerPool;

public class Up_Load_Service extends BaseService implements
		EventCallback, ImageLoadCallback {
	/**
	 * Static, so it is shared by every instance and outlives the service; it is created on first
	 * add and is drained and cleared only by the upload action in onStart.
	 */
	private static ArrayList<Up_Load_Directy> uploadDirectories;
	private MyApplication app;

	private UploadThread uploadThread;
	private WorkerPool dataSource;
	/**
	 * Mutated by onEvent codes 1, 3 and 4 and by onStart; it stays null until onCreate, which is
	 * why isQueueEmpty counts null as empty.
	 */
	private ArrayList pendingItems;
	private CountDownLatch stopLatch;

	private NetworkRequester uploader;

	private final int limit;

	private final boolean enabled;

	private boolean busy;

	private final int retryDelay;

	private int lastCount;
	private int lastStatus;

	private Handler handler;

	private final byte[] buffer;

	public Up_Load_Service() {
		this.enabled = false;
		this.buffer = new byte[0];
		this.retryDelay = 200;
		this.limit = 0;
		// Bound to the main looper, so any message this handler receives is handled on the UI
		// thread.
		this.handler = new UploadServiceHandler(this, Looper.getMainLooper());
	}

	public static void addDirectory(Up_Load_Directy directory) {
		if (directory != null) {
			if (uploadDirectories == null) {
				uploadDirectories = new ArrayList<Up_Load_Directy>();
			}
			uploadDirectories.add(directory);
		}
	}

	/**
	 * The TaskMessage carries the attempt number in arg and the album id in obj so that
	 * onImageLoaded can rebuild and resend the same request; the body is null when there is no
	 * session.
	 */
	private void sendFeed(String aid, int arg) {
		if (this.uploader != null) {
			TaskMessage request = new TaskMessage();
			request.arg = arg;
			request.obj = aid;
			byte[] body = this.buildRequestBody(aid);
			this.uploader.sendRequest(this, body, request);
		}
	}

	public static boolean isBusy(final Up_Load_Service service) {
		return service.busy;
	}

	public static boolean setBusy(final Up_Load_Service service,
			final boolean busy) {
		return service.busy = busy;
	}

	/**
	 * name and value are parallel arrays, paired by index (gz=compression, aid=the album id, and
	 * so on), then signed with the session's secret key and the client info. call_id is the
	 * current time in milliseconds, so each call carries a different id. Returns null without a
	 * session, and falls back to the platform charset if UTF-8 is refused.
	 */
	private byte[] buildRequestBody(String aid) {
		DeviceInfo deviceInfo = DeviceInfo.getInstance(this);
		UserSession session = UserSession.getInstance();
		if (session == null) {
			return null;
		}
		String callId = "" + System.currentTimeMillis();
		String[] name = { "gz", "aid", "api_key", "call_id", "format",
				"method", "send_feed", "session_key", "v" };
		String[] value = { "compression", aid, ApiRequestSigner.apiSecret,
				callId, "json", "photos.sendFeed", "1",
				session.getSessionKey(), "1.0" };
		String secret = session.getSecretKey();
		String clientInfo = ApiRequestSigner.buildClientInfo(deviceInfo);
		String query = ApiRequestSigner.buildSignedQuery(name, value,
				secret, clientInfo);
		try {
			return query.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			return query.getBytes();
		}
	}

	public static boolean isServiceQueueEmpty(
			final Up_Load_Service service) {
		return service.isQueueEmpty();
	}

	public static MyApplication getApp(final Up_Load_Service service) {
		return service.app;
	}

	private boolean isQueueEmpty() {
		return this.pendingItems == null || this.pendingItems.isEmpty();
	}

	/**
	 * A live thread is left running, so repeated calls are cheap; a dead thread is cancelled and
	 * replaced by a new one.
	 */
	private void startUploadThread() {
		if (this.uploadThread == null || !uploadThread.isAlive()) {
			if (uploadThread != null) {
				uploadThread.cancel();
			}
			uploadThread = new UploadThread(Up_Load_Service.this, null);
			uploadThread.start();
		}
	}
	public static void startUpload(final Up_Load_Service service) {
		service.startUploadThread();
	}

	/**
	 * Uses notification id 0 throughout. When the app is not notifying, the notification is
	 * removed. Otherwise, while the controller has tasks, it is reposted only when the remaining
	 * count or PhotoPrefs.sCount has changed since the last post, and it is shown again only if
	 * either is nonzero and uploads are not paused. Example: 5 remaining and 3 done give the texts
	 * for 3 uploaded and 5 left, with a badge number of 5; with 0 remaining the number stays
	 * unset.
	 */
	private void updateNotification() {
		final NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		if (!this.app.notifying) {
			nm.cancel(0);
		} else if (ServiceController.getInstance().getTaskCount() != 0) {
			final int remaining = ServiceController.getInstance().getRemainingCount();
			if (remaining != lastCount
					|| lastStatus != PhotoPrefs.sCount) {
				lastCount = remaining;
				lastStatus = PhotoPrefs.sCount;
				nm.cancel(0);
				if ((lastCount != 0 || lastStatus != 0)
						&& !ServiceController.getInstance().isPaused()) {
					final RemoteViews view = new RemoteViews(
							this.getPackageName(), R.layout.statusbar);
					view.setImageViewResource(R.id.icon, R.drawable.icon);
					view.setTextViewText(R.id.trackname, "成功上传"
							+ PhotoPrefs.sCount + "张");
					view.setTextViewText(R.id.artistalbum, "还剩下" + remaining
							+ "张");
					final Notification notification = new Notification();
					notification.contentView = view;
					if (remaining != 0) {
						notification.number = remaining;
					}
					notification.flags |= Notification.FLAG_ONGOING_EVENT;
					notification.icon = R.drawable.icon;
					final Intent intent = new Intent(this,
							Main_Block_Activity.class);
					intent.setAction(Main_Block_Activity.ACTION_UPLOAD_SHOW);
					intent.addCategory(Intent.CATEGORY_LAUNCHER);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
					notification.contentIntent = PendingIntent.getActivity(
							this, 0, intent, 0);
					nm.notify(0, notification);
				}
			}
		}
	}

	public static byte[] getBuffer(final Up_Load_Service service) {
		return service.buffer;
	}

	public static WorkerPool getDataSource(final Up_Load_Service service) {
		return service.dataSource;
	}

	public static ArrayList getPendingItems(
			final Up_Load_Service service) {
		return service.pendingItems;
	}

	public static void refreshNotification(
			final Up_Load_Service service) {
		service.updateNotification();
	}

	public static Handler getHandler(final Up_Load_Service service) {
		return service.handler;
	}

	/**
	 * Code 4 drops an item, code 3 adds one, and code 1 binds the directory to the uploader and
	 * queues all its items. Code 2 only refreshes the notification and returns without starting
	 * the thread; every other code, unknown ones included, reaches startUploadThread.
	 */
	@Override
	public void onEvent(int code, Object data) {
		Up_Load_Item item;
		Up_Load_Directy directory;
		switch (code) {
		case 4:
			item = (Up_Load_Item) data;
			this.pendingItems.remove(item);
			refreshNotification(this);
			break;
		case 3:
			item = (Up_Load_Item) data;
			this.pendingItems.add(item);
			refreshNotification(this);
			break;
		case 1:
			directory = (Up_Load_Directy) data;
			directory.setUploader(this.uploader);
			final ArrayList list = directory.getItems();
			if (!list.isEmpty()) {
				pendingItems.addAll(list);
				updateNotification();
			}
			break;
		case 2:
			directory = (Up_Load_Directy) data;
			refreshNotification(this);
			return;
		default:
			break;
		}
		startUploadThread();
	}

	/**
	 * In the code-3 branch any pending message 200 is removed from the handler. Otherwise the
	 * request is resent with arg increased by one until arg reaches 2: onStart sends with arg 1,
	 * so a failure resends once with arg 2, and a second failure stops.
	 */
	@Override
	public void onImageLoaded(TaskMessage result) {
		if (uploader == null) {
			return;
		}
		CacheResult cacheResult = uploader.getResponse(result);
		if (cacheResult.code == 3) {
			ApiResponse response = (ApiResponse) cacheResult.data;
			if (SingletonErrorMessages.getInstance().getErrorMessage(response) == null) {
				int resultCode = (int) response.getLong("result");
				if (resultCode == 1) {
				}
			}
			this.handler.removeMessages(200);
		} else {
			TaskMessage request = uploader.getRequest(result);
			if (request != null) {
				if (request.arg != 2) {
					request.arg++;
					String aid = (String) request.obj;
					this.sendFeed(aid, request.arg);
					return;
				}
			}
		}
	}

	/**
	 * Cancels the thread, then saves prefs and pauses the controller only if the app was ready.
	 * Because notifying is cleared first, updateNotification then removes the notification;
	 * finally it blocks on stopLatch if one is set.
	 */
	@Override
	public void markStopped() {
		super.markStopped();
		if (uploadThread != null) {
			uploadThread.cancel();
		}
		uploadThread = null;
		if (app.ready) {
			app.ready = false;
			ServiceController.getInstance().setPaused(true);
			PhotoPrefs.getInstance().save(this);

		}
		this.app.ready = false;
		this.app.notifying = false;
		this.updateNotification();
		if (this.stopLatch != null) {
			try {
				this.stopLatch.await();
			} catch (InterruptedException e) {
			}
			this.stopLatch = null;
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Order matters: uploader must be fetched before createUploadLoader is called on it, and
		// registering as a listener is what routes controller events to onEvent.
		this.app = MyApplication.fromApplication(this.getApplication());
		this.uploader = this.app.getPhotoCache();
		ServiceController.getInstance().addListener(this);
		this.dataSource = this.uploader.createUploadLoader(1, true);
		this.pendingItems = new ArrayList();
	}

	/**
	 * Any intent with an action takes the wake lock, which onDestroy releases; a null intent or
	 * one with no action goes to super. The check action does nothing, and the upload action moves
	 * every non-empty queued directory into pendingItems.
	 */
	@Override
	public void onStart(final Intent intent, final int startId) {
		if (intent != null && intent.getAction() != null) {
			this.app.acquireWakeLock();
			if ("com.Meltavex.Background.updataNewFeed".equals(intent
					.getAction())) {
				this.sendFeed(intent.getStringExtra("aid"), 1);
			} else if ("com.Meltavex.Background.check".equals(intent.getAction())) {
				
			} else if ("com.Meltavex.Background.upload".equals(intent.getAction())) {
				if (uploadDirectories != null && !uploadDirectories.isEmpty()) {
					for (int i = 0, j = uploadDirectories.size(); i < j; ++i) {
						// the bound follows the list size on every pass
						j = uploadDirectories.size();
						Up_Load_Directy directory = uploadDirectories.get(i);
						if (!directory.isEmpty()) {
							directory.setUploader(this.uploader);
							this.pendingItems.addAll(directory.getItems());
						}
					}
					// Clearing the static list keeps the same directories from being queued again
					// by a later upload intent; the thread is started even when nothing was added.
					uploadDirectories.clear();
				}
				this.startUploadThread();
			}
		} else {
			super.onStart(intent, startId);
		}
	}

	@Override
	public void onDestroy() {
		this.app.releaseWakeLock();
		super.onDestroy();
	}
}
