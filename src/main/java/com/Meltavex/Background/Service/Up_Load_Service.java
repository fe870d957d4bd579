package com.Meltavex.Background.Service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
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

/**
 * Background service that moves queued upload directories into pendingItems, keeps one upload
 * thread running and mirrors progress in a status-bar notification. It also receives list events
 * through onEvent and feed responses through onImageLoaded.
 */
public class Up_Load_Service extends BaseService implements
		EventCallback, ImageLoadCallback {
	/**
	 * Static so directories can be queued before the service exists. onStart drains this list and
	 * clears it only when an upload action arrives.
	 */
	private static ArrayList<Up_Load_Directy> uploadDirectories;
	private MyApplication app;

	private UploadThread uploadThread;
	private WorkerPool dataSource;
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
		this.handler = new UploadServiceHandler(this, Looper.getMainLooper());
	}

	/**
	 * Null directories are ignored, and the list is created on first add.
	 */
	public static void addDirectory(Up_Load_Directy dire) {
		if (dire != null) {
			if (uploadDirectories == null) {
				uploadDirectories = new ArrayList<Up_Load_Directy>();
			}
			uploadDirectories.add(dire);
		}
	}

	/**
	 * Does nothing without an uploader. arg carries the attempt number so onImageLoaded can
	 * resend. The body is null when there is no user session.
	 */
	private void sendFeed(String string, int arg) {
		if (this.uploader != null) {
			TaskMessage request = new TaskMessage();
			request.arg = arg;
			request.obj = string;
			byte[] param = this.buildRequestBody(string);
			this.uploader.sendRequest(this, param, request);
		}
	}

	public static boolean isBusy(final Up_Load_Service up_Load_Service) {
		return up_Load_Service.busy;
	}

	public static boolean setBusy(final Up_Load_Service up_Load_Service,
			final boolean busy2) {
		return up_Load_Service.busy = busy2;
	}

	/**
	 * Builds the signed photos.sendFeed query as bytes, or returns null when no session exists.
	 * The name and value arrays pair up by index, so both must change together.
	 */
	private byte[] buildRequestBody(String string) {
		DeviceInfo deviceInfo = DeviceInfo.getInstance(this);
		UserSession session = UserSession.getInstance();
		if (session == null) {
			return null;
		}
		// call_id is the current time in milliseconds, so requests made in different milliseconds
		// get different ids.
		String callId = "" + System.currentTimeMillis();
		String[] name = { "gz", "aid", "api_key", "call_id", "format",
				"method", "send_feed", "session_key", "v" };
		String[] value = { "compression", string, ApiRequestSigner.apiSecret,
				callId, "json", "photos.sendFeed", "1",
				session.getSessionKey(), "1.0" };
		String secret = session.getSecretKey();
		String clientInfo = ApiRequestSigner.buildClientInfo(deviceInfo);
		String query = ApiRequestSigner.buildSignedQuery(name, value,
				secret, clientInfo);
		// UTF-8 is always present on Java, so the fallback to the default charset is not expected
		// to run.
		try {
			return query.getBytes("UTF-8");
		} catch (UnsupportedEncodingException localUnsupportedEncodingException) {
			return query.getBytes();
		}
	}

	public static boolean isServiceQueueEmpty(
			final Up_Load_Service up_Load_Service) {
		return up_Load_Service.isQueueEmpty();
	}

	public static MyApplication getApp(final Up_Load_Service up_Load_Service) {
		return up_Load_Service.app;
	}

	private boolean isQueueEmpty() {
		return this.pendingItems == null || this.pendingItems.isEmpty();
	}

	/**
	 * Starts a thread only when none is alive, and cancels a finished one before replacing it.
	 * This method never starts a second thread beside a live one.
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
	public static void startUpload(final Up_Load_Service ser) {
		ser.startUploadThread();
	}

	/**
	 * With notifying off, notification 0 is cancelled. With no tasks, nothing happens, and an
	 * existing notification is left as it is. Otherwise it is reposted only when the counts
	 * change.
	 */
	private void updateNotification() {
		final NotificationManager nm = (NotificationManager) getSystemService("notification");
		if (!this.app.notifying) {
			nm.cancel(0);
		} else if (ServiceController.getInstance().getTaskCount() != 0) {
			final int fail = ServiceController.getInstance().getRemainingCount();
			// Example: after posting 5 remaining and 3 uploaded, another call with 5 and 3 does
			// nothing. A call with 4 and 4 cancels the old one and posts a new one.
			if (fail != lastCount
					|| lastStatus != PhotoPrefs.sCount) {
				lastCount = fail;
				lastStatus = PhotoPrefs.sCount;
				nm.cancel(0);
				// When both counts are zero or the controller is paused, the old notification
				// stays cancelled and nothing new is posted.
				if ((lastCount != 0 || lastStatus != 0)
						&& !ServiceController.getInstance().isPaused()) {
					final RemoteViews view = new RemoteViews(
							this.getPackageName(), R.layout.statusbar);
					view.setImageViewResource(R.id.icon, R.drawable.icon);
					view.setTextViewText(R.id.trackname, "成功上传"
							+ PhotoPrefs.sCount + "张");
					view.setTextViewText(R.id.artistalbum, "还剩下" + fail
							+ "张");
					final Notification notification = new Notification();
					notification.contentView = view;
					// A zero remaining count leaves number at its default.
					if (fail != 0) {
						notification.number = fail;
					}
					final Notification notification2 = notification;
					notification2.flags |= 2;
					notification.icon = R.drawable.icon;
					final Intent intent = new Intent(this,
							Main_Block_Activity.class);
					intent.setAction(Main_Block_Activity.ACTION_UPLOAD_SHOW);
					intent.addCategory("android.intent.category.LAUNCHER");
					intent.setFlags(270532608);
					notification.contentIntent = PendingIntent.getActivity(
							this, 0, intent, 0);
					nm.notify(0, notification);
				}
			}
		}
	}

	public static byte[] getBuffer(final Up_Load_Service up_Load_Service) {
		return up_Load_Service.buffer;
	}

	public static WorkerPool getDataSource(final Up_Load_Service up_Load_Service) {
		return up_Load_Service.dataSource;
	}

	public static ArrayList getPendingItems(
			final Up_Load_Service up_Load_Service) {
		return up_Load_Service.pendingItems;
	}

	public static void refreshNotification(
			final Up_Load_Service up_Load_Service) {
		up_Load_Service.updateNotification();
	}

	public static Handler getHandler(final Up_Load_Service up_Load_Service) {
		return up_Load_Service.handler;
	}

	/**
	 * Code 4 removes an item and code 3 adds one. Code 1 takes a directory's items and wires it to
	 * the uploader. Code 2 only refreshes the notification and returns. Every other code, unknown
	 * ones included, ends by making sure the upload thread runs.
	 */
	@Override
	public void onEvent(int m, Object b) {
		Up_Load_Item item;
		Up_Load_Directy dire;
		switch (m) {
		case 4:
			item = (Up_Load_Item) b;
			this.pendingItems.remove(item);
			refreshNotification(this);
			break;
		case 3:
			item = (Up_Load_Item) b;
			this.pendingItems.add(item);
			refreshNotification(this);
			break;
		case 1:
			dire = (Up_Load_Directy) b;
			dire.setUploader(this.uploader);
			final ArrayList list = dire.getItems();
			if (!list.isEmpty()) {
				pendingItems.addAll(list);
				updateNotification();
			}
			break;
		case 2:
			dire = (Up_Load_Directy) b;
			refreshNotification(this);
			return;
		default:
			break;
		}
		startUploadThread();
	}

	/**
	 * On response code 3, handler messages with what 200 are removed. On any other code the feed
	 * is resent with arg + 1, until arg reaches 2. A feed first sent with arg 1 is therefore
	 * resent at most once.
	 */
	@Override
	public void onImageLoaded(TaskMessage result) {
		if (uploader == null) {
			return;
		}
		CacheResult re = uploader.getResponse(result);
		if (re.code == 3) {
			ApiResponse res = (ApiResponse) re.data;
			if (SingletonErrorMessages.getInstance().getErrorMessage(res) == null) {
				int result1 = (int) res.getLong("result");
				if (result1 == 1) {
				}
			}
			this.handler.removeMessages(200);
		} else {
			TaskMessage request = uploader.getRequest(result);
			if (request != null) {
				if (request.arg != 2) {
					request.arg++;
					String item = (String) request.obj;
					this.sendFeed(item, request.arg);
					return;
				}
			}
		}
	}

	/**
	 * The paused state is saved only when app.ready was set. With notifying cleared,
	 * updateNotification cancels the notification. If stopLatch is set, this call blocks on it; an
	 * interrupt is swallowed and the latch is dropped.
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
			} catch (InterruptedException localInterruptedException) {
			}
			this.stopLatch = null;
		}
	}

	/**
	 * The uploader must be set before createUploadLoader runs. isQueueEmpty also treats a null
	 * pendingItems as empty.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		this.app = MyApplication.fromApplication(this.getApplication());
		this.uploader = this.app.getPhotoCache();
		ServiceController.getInstance().addListener(this);
		this.dataSource = this.uploader.createUploadLoader(1, true);
		this.pendingItems = new ArrayList();
	}

	/**
	 * Intents without an action go to the base class. Any intent with an action takes the wake
	 * lock, which onDestroy releases. The upload action skips empty directories and starts the
	 * thread even when nothing was queued.
	 */
	@Override
	public void onStart(final Intent intent, final int n) {
		if (intent != null && intent.getAction() != null) {
			this.app.acquireWakeLock();
			if ("com.Meltavex.Background.updataNewFeed".equals(intent
					.getAction())) {
				// Starting at arg 1 allows one resend in onImageLoaded.
				this.sendFeed(intent.getStringExtra("aid"), 1);
			} else if ("com.Meltavex.Background.check".equals(intent.getAction())) {
				
			} else if ("com.Meltavex.Background.upload".equals(intent.getAction())) {
				if (uploadDirectories != null && !uploadDirectories.isEmpty()) {
					for (int i = 0, j = uploadDirectories.size(); i < j; ++i) {
						// the bound follows the list size on every pass
						j = uploadDirectories.size();
						Up_Load_Directy dire = uploadDirectories.get(i);
						if (!dire.isEmpty()) {
							dire.setUploader(this.uploader);
							this.pendingItems.addAll(dire.getItems());
						}
					}
					uploadDirectories.clear();
				}
				this.startUploadThread();
			}
		} else {
			super.onStart(intent, n);
		}
	}

	@Override
	public void onDestroy() {
		this.app.releaseWakeLock();
		super.onDestroy();
	}
}
