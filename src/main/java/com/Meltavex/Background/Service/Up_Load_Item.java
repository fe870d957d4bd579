/*
 * Represents one photo in an upload batch and drives its upload. It keeps up to four image sources
 * (thumbnail URI, thumbnail path, content URI, file path) and measures and caps its pixel count.
 * On startUpload it decodes the image, applies any stored transform, compresses it to JPEG and
 * hands the bytes to the batch's NetworkRequester. The reply arrives in onImageLoaded, which moves
 * status between 1 (sending), 2 (failed), 3 (idle, the only startable state) and 4 (done) through
 * setStatus, which informs the DataSink callback and the owning Up_Load_Directy.
 */
package com.Meltavex.Background.Service;

import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;

import com.quariro.photo.Base.BaseActivity;
import com.quariro.photo.Base.MyApplication;

import java.io.Externalizable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;

import unnamed.HttpFetchTask;
import unnamed.SingletonErrorMessages;
import unnamed.PhotoItem;
import unnamed.StateHandler;
import unnamed.DeviceInfo;
import unnamed.DataSink;
import unnamed.UploadItemWorker;
import unnamed.EventCallback;
import unnamed.UpLoadItemCreator;
import unnamed.UploadItemBitmapLoadTask;
import unnamed.ProgressIncrementTask;
import unnamed.TaskMessage;
import unnamed.UploadController;
import unnamed.CacheResult;
import unnamed.NetworkRequester;
import unnamed.ImageLoadCallback;
import unnamed.ServiceController;
import unnamed.UiUtils;
import unnamed.PhotoPrefs;
import unnamed.BitmapUtils;
import unnamed.TaskPool;
import unnamed.ApiResponse;

public class Up_Load_Item implements Parcelable, ImageLoadCallback,
		Externalizable {

	public static final Parcelable.Creator CREATOR = new UpLoadItemCreator();
	/**
	 * Position in the batch list; addItem sets it and startUpload sends it as the item priority.
	 */
	int index;
	private int width;
	private String note;
	private int[] transform;
	private long pixelCount;
	private Uri thumbnailUri;
	private String thumbnailPath;
	private int sourceWidth;
	private int sourceHeight;
	private String positionLabel;
	private Uri contentUri;
	private String filePath;
	private String caption;
	private String mimeType;
	/**
	 * Starts at 3, the only status from which startUpload will send; writeExternal turns every
	 * status other than 4 back into 3.
	 */
	private int status = 3;
	private HttpFetchTask task;
	private UploadController group;
	private Up_Load_Directy directory;
	private String progressText;
	private Handler handler;
	private int progress;
	private int position;
	private boolean mirrored;
	public boolean checked;
	public long nextLoadTime;
	public DataSink callback;
	private int height;
	public boolean uploaded;
	private final boolean compressed = false;
	/**
	 * Lower bound, in bytes, on ActivityManager's available memory; below it startUpload fails the
	 * item instead of decoding.
	 */
	private final long minMemory = 10000000L;
	private StateHandler progressCallback;
	/**
	 * Delay in milliseconds before progressRunnable is posted; startUpload replaces it with 200 on
	 * wifi or unknown networks and with 1000 otherwise.
	 */
	private int refreshDelay = 1500;
	final int doneStatus = 4;
	private final Runnable progressRunnable = new ProgressIncrementTask(this);
	/**
	 * 102,400 pixels per memory level; computePixelCount caps the pixel count at this value times
	 * BaseActivity.getMemoryLevel().
	 */
	private int pixelBudget = 100 * 1024;
	private final int thumbSize = 600;

	public static int getProgressOf(Up_Load_Item item) {
		return item.progress;
	}
	public Up_Load_Item() {
	}

	public static long setPixelCount(Up_Load_Item item,
			long pixelCount) {
		item.pixelCount = pixelCount;
		return pixelCount;
	}

	/**
	 * Decodes from the content URI and falls back to the file path, both sampled with thumbSize as
	 * the last argument; returns null if both fail.
	 */
	private Bitmap loadThumbnail(Context context) {
		MyApplication mediaProcessor = null;
		Bitmap bitmap = null;
		int pixelLimit = pixelBudget
				* (BaseActivity.getMemoryLevel() + 1);
		mediaProcessor = MyApplication
				.getInstance();
		// 解码获得位图
		bitmap = mediaProcessor.decodeUriSampled(context, contentUri, false, 0,
				thumbSize);
		if (bitmap == null) {
			bitmap = mediaProcessor.decodeFileSampled(filePath, false, 0,
					thumbSize);
		}
		return bitmap;
	}

	/**
	 * Tries the thumbnail URI, thumbnail path, content URI and file path in that order and keeps
	 * the first bitmap that decodes. If pixelCount is still 0, it is filled from that bitmap's
	 * size.
	 */
	private Bitmap loadBitmap(Context context, boolean flag) {
		MyApplication mediaProcessor = null;
		Bitmap bitmap = null;
		mediaProcessor = MyApplication
				.getInstance();
		// 解码获得位图
		bitmap = mediaProcessor.decodeUri(context, thumbnailUri);
		if (bitmap == null) {
			bitmap = mediaProcessor.decodeFileSampled(thumbnailPath, true, 0, 0);
		}
		// 从数据库获取图片
		if (bitmap == null) {
			bitmap = mediaProcessor.decodeUriSampled(context, contentUri, true,
					0, 0);
		}
		// 从本地路径得到图片地址
		if (bitmap == null) {
			bitmap = mediaProcessor.decodeFileSampled(filePath, true, 0, 0);
		}

		if ((pixelCount == 0) && (bitmap != null)) {
			pixelCount = bitmap.getHeight() * bitmap.getWidth();
		}
		return bitmap;
	}

	public static Bitmap loadFullBitmapOf(Up_Load_Item item,
			Context context) {
		return item.loadFullBitmap(context);
	}

	public static Bitmap loadBitmapOf(Up_Load_Item item,
			Context context, boolean flag) {
		return item.loadBitmap(context, flag);
	}

	public static Uri setThumbnailUri(Up_Load_Item item, Uri uri) {
		item.thumbnailUri = uri;
		return uri;
	}

	public static Handler setHandler(Up_Load_Item item,
			Handler handler) {
		item.handler = handler;
		return handler;
	}

	// 获取本地的照片
	public static Up_Load_Item fromRecord(PhotoItem photoItem) {
		Up_Load_Item item = null;
		if (photoItem != null) {
			item = new Up_Load_Item();
			item.thumbnailUri = photoItem.getThumbnailUri();
			item.sourceWidth = photoItem.getWidth();
			item.sourceHeight = photoItem.getHeight();
			item.thumbnailPath = photoItem.getThumbnailPath();
			// 置入这个数据库的URI
			item.contentUri = photoItem.getContentUri();
			// 获取存储路径
			item.filePath = photoItem.getFilePath();
			// 获取显示名称
			item.caption = photoItem.getTitle();
			item.mimeType = photoItem.getMimeType();
			// With pixelCount at 0, computePixelCount measures the image through ensureSize and
			// stores the capped result.
			item.pixelCount = 0L;
			item.pixelCount = item.computePixelCount();
		}
		return item;
	}

	public static String setThumbnailPath(Up_Load_Item item, String path) {
		item.thumbnailPath = path;
		return path;
	}

	public static void updateProgressOf(Up_Load_Item item, int progress) {
		item.updateProgress(progress);
	}

	/**
	 * Reads only the header (inJustDecodeBounds) through the content resolver, so no pixel memory
	 * is allocated. Returns true only when both dimensions are positive. A null URI or context
	 * gives false, and any exception while opening or decoding is swallowed and also gives false.
	 */
	private boolean readImageBounds(Context context, Uri uri) {
		boolean flag = false;
		if ((uri != null) && (context != null)) {
			BitmapFactory.Options options = null;
			options = new BitmapFactory.Options();
			ContentResolver contentResolver = context.getContentResolver();

			options.inJustDecodeBounds = true;

			try (InputStream inputStream = contentResolver
						.openInputStream(uri)) {
				BitmapFactory.decodeStream(inputStream, null, options);
				width = options.outWidth;
				height = options.outHeight;

				if ((width > 0) && (height > 0)) {
					flag = true;
				}
			} catch (Exception e) {
			}
			return flag;
		}
		return flag;
	}

	public static int setSourceWidth(Up_Load_Item item, int width) {
		item.sourceWidth = width;
		return width;
	}

	/**
	 * Decodes the thumbnail URI unsampled and falls back to the thumbnail path sampled with
	 * thumbSize.
	 */
	private Bitmap loadBitmapFromUri(Context context) {
		MyApplication mediaProcessor = null;
		Bitmap bitmap = null;
		int pixelLimit = pixelBudget
				* (BaseActivity.getMemoryLevel() + 1);
		mediaProcessor = MyApplication
				.getInstance();
		// 解码获得位图
		bitmap = mediaProcessor.decodeUri(context, thumbnailUri);
		if (bitmap == null) {
			bitmap = mediaProcessor.decodeFileSampled(thumbnailPath, false, 0,
					thumbSize);
		}
		return bitmap;
	}

	public static Uri setContentUri(Up_Load_Item item, Uri uri) {
		item.contentUri = uri;
		return uri;
	}

	public static String setFilePath(Up_Load_Item item, String path) {
		item.filePath = path;
		return path;
	}

	public static int setSourceHeight(Up_Load_Item item, int height) {
		item.sourceHeight = height;
		return height;
	}

	public static String setCaptionOf(Up_Load_Item item, String caption) {
		item.caption = caption;
		return caption;
	}

	/**
	 * Posts progressRunnable on every call, even when the value is ignored. Progress only rises
	 * and is clamped to 100: at 40, a call with 30 changes nothing, while a call with 120 sets 100
	 * and the text "100/100". Progress changes report onFlag(false), while setStatus reports
	 * onFlag(true).
	 */
	private void updateProgress(int currentProgress) {
		int oldProgress;

		oldProgress = progress;

		if (handler != null) {
			handler.postDelayed(progressRunnable, refreshDelay);
		}

		if (currentProgress >= oldProgress) {
			progress = currentProgress;
			if (progress > 100) {
				progress = 100;
			}

			progressText = progress + "/100";
			if (callback != null) {
				callback.onFlag(false);
				callback.onEvent();
			}
		}
	}

	/**
	 * Header-only decode of a file path; a null path returns false without touching width and
	 * height.
	 */
	private boolean readImageSize(String path) {
		boolean flag = false;

		if (path == null) {
			flag = false;
		} else {
			BitmapFactory.Options options = null;
			options = new BitmapFactory.Options();

			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, options);
			width = options.outWidth;
			height = options.outHeight;

			if ((width > 0) && (height > 0)) {
				flag = true;
			}
		}
		return flag;
	}

	/**
	 * Builds the upload bytes in four steps: decode, apply the stored transform, compress at
	 * quality 100, then recycle the bitmap. Returns null if nothing decodes or if the transform
	 * runs out of memory.
	 */
	private byte[] compressBitmap(Context context) {
		Bitmap unscaledBitmap = null;
		byte[] jpegBytes = null;

		// 大于 2MB 的文件优先按 Uri 加载
		if (new File(filePath).length() > 2097152L) {
			unscaledBitmap = loadBitmapFromUri(context);
			if (unscaledBitmap == null) {
				unscaledBitmap = loadThumbnail(context);
			}
		} else {
			// Files of 2,097,152 bytes or less take the reverse order: loadThumbnail (content URI
			// or file path) first, then loadBitmapFromUri.
			unscaledBitmap = loadThumbnail(context);
			if (unscaledBitmap == null) {
				unscaledBitmap = loadBitmapFromUri(context);
			}
		}

		if (unscaledBitmap == null) {
			return jpegBytes;
		}

		// transform stays null until toggleTransform or readExternal sets it, so untouched photos
		// skip this step.
		if ((transform != null) && (unscaledBitmap != null)) {
			try {
				unscaledBitmap = BitmapUtils.transformBitmap(unscaledBitmap,
						BitmapUtils.buildMatrix(0.0F, 0.0F,
								unscaledBitmap.getWidth(),
								unscaledBitmap.getHeight(), transform, false),
						mirrored);
			} catch (OutOfMemoryError outOfMemoryError) {
				return jpegBytes;
			}
		}
		if (unscaledBitmap == null) {
			return null;
		}

		jpegBytes = BitmapUtils.compressToJpeg(unscaledBitmap, 100);
		if ((unscaledBitmap != null) && !unscaledBitmap.isRecycled()) {
			unscaledBitmap.recycle();
			unscaledBitmap = null;
		}
		return jpegBytes;
	}

	public static String setMimeType(Up_Load_Item item, String mimeType) {
		item.mimeType = mimeType;
		return mimeType;
	}

	/**
	 * Tries the file path, content URI, thumbnail path and thumbnail URI in turn and stops at the
	 * first source that yields a positive width and height. If all fail, width and height keep
	 * whatever the last attempt left.
	 */
	private void ensureSize(Context context) {
		if (!readImageSize(filePath)) {
			if (!readImageBounds(context, contentUri)) {
				if (!readImageSize(thumbnailPath)) {
					readImageBounds(context, thumbnailUri);
				}
			}
		}
		return;
	}

	/**
	 * Uses the same source order as loadBitmap, but samples the thumbnail path with pixelBudget
	 * and the content URI and file path with pixelBudget times the memory level.
	 */
	private Bitmap loadFullBitmap(Context context) {
		Bitmap bitmap = null;
		int pixelLimit = pixelBudget * BaseActivity.getMemoryLevel();
		MyApplication mediaProcessor = null;

		mediaProcessor = MyApplication
				.getInstance();

		bitmap = mediaProcessor.decodeUri(context, thumbnailUri);
		if (bitmap == null) {
			bitmap = mediaProcessor.decodeFileSampled(thumbnailPath, true,
					pixelBudget, 0);
		}
		if (bitmap == null) {
			bitmap = mediaProcessor.decodeUriSampled(context, contentUri,
					false, pixelLimit, 0);
		}
		if (bitmap == null) {
			bitmap = mediaProcessor.decodeFileSampled(filePath, false, pixelLimit, 0);
		}

		if (bitmap == null) {
			bitmap = null;
		} else if ((pixelCount == 0) && (bitmap != null)) {
			pixelCount = bitmap.getHeight() * bitmap.getWidth();
		}
		return bitmap;
	}

	private void resetProgress() {
		progress = 0;
		progressText = null;
	}

	private void cancelTask() {

		// Check has a instance.
		if (task != null) {
			task.cancel();
		}
		return;
	}

	/**
	 * Returns the controller only while that controller's current upload item is this one; a
	 * controller that has moved on yields null.
	 */
	public UploadController getOwner() {
		UploadController uploadController = null;

		if (group != null) {
			if (group.getUploadItem() == this) {
				uploadController = group;
			} else {
				uploadController = null;
			}
		}
		return uploadController;
	}

	/**
	 * Builds a 1-based label over the batch size, for example index 0 in a batch of 5 gives "1/5";
	 * directory must already be set.
	 */
	public void setPosition(int index) {
		StringBuilder stringBuilder = new StringBuilder();

		stringBuilder = stringBuilder.append(index + 1);
		stringBuilder = stringBuilder.append("/");
		positionLabel = stringBuilder.append(
				directory.getItems().size()).toString();
		position = index;
	}

	/* 更新界面操作方法 标记状态变更 */
	public void setStatus(int newStatus, boolean postState) {
		// An unchanged status does nothing, so the callbacks and the done handling fire once per
		// transition. On reaching 4, the item refreshes the batch summary and bumps
		// PhotoPrefs.sCount; if no callback is attached, it also removes itself from its batch.
		if (status != newStatus) {
			status = newStatus;
			if (callback != null && postState) {
				callback.onFlag(true);
				callback.onEvent();
				
			}
			if (status == doneStatus) {
				if (directory!= null) {
					directory.notifyListener();
				}
				PhotoPrefs.sCount++;
				if (callback == null) {
					notifyDirectory();
				}
			}
			if (status == 1) {
			}
		}
	}

	public void setCallback(DataSink dataSink) {
		this.callback = dataSink;
	}

	// 图片上传监听
	@Override
	public void onImageLoaded(TaskMessage message) {
		// Code 3 is the only success path. Any other code fails the item and forwards the data as
		// a message, with code 4's data first replaced by a network hint. On code 3, progress
		// jumps to 99 and the handler's looper is quit before the ApiResponse is checked. A null
		// response or a message from SingletonErrorMessages fails the item; otherwise the status
		// becomes 4 and uploaded is set. Every outcome ends with resetProgress, and a missing
		// directory makes the whole call a no-op.
		CacheResult networkResponse;
		if (directory != null) {
			NetworkRequester networkRequester = directory.getUploader();
			if (networkRequester == null) {
				setStatus(2, true);
				resetProgress();
			} else {
				networkResponse = networkRequester.getResponse(message);
				if (networkResponse.code != 3) {
					if (networkResponse.code == 4) {
						networkResponse.data = "照片上传失败，请检查网络环境，建议在wifi环境下上传照片！";
					}
					// 没网络或失败
					setStatus(2, true);
					if (callback != null) {
						callback.onMessage((String) networkResponse.data);
					}
					resetProgress();
				} else {
					ApiResponse apiResponse = (ApiResponse) networkResponse.data;
					updateProgress(99);
					if (handler != null) {
						handler.getLooper().quit();
					}
					if (apiResponse == null) {
						// 失败
						setStatus(2, true);
						resetProgress();
					} else {
						SingletonErrorMessages errorMessages = SingletonErrorMessages
								.getInstance();

						String errorMessage = errorMessages.getErrorMessage(apiResponse);

						if (errorMessage != null) {
							if (callback != null) {
								callback.onMessage(errorMessage);
							}
							// 失败
							setStatus(2, true);
						} else {
							// 成功
							this.setStatus(doneStatus, true);
							this.uploaded = true;
						}
						this.resetProgress();
					}
				}
			}

		}
	}

	public void setGroup(UploadController group) {
		this.group = group;
	}

	public void setDirectory(Up_Load_Directy directory) {
		this.directory = directory;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	/**
	 * Returns the item to 3 and reports event 3 with this item to the batch manager's status sink;
	 * an item already at 3 is left alone.
	 */
	public void markIdle(boolean postState) {
		if (status != 3) {
			setStatus(3, postState);
			if (directory != null) {
				ServiceController manager = directory.getManager();
				if (manager != null) {
					EventCallback statusSink = manager.getStatusSink();
					if (statusSink != null) {
						statusSink.onEvent(3, this);
					}
				}
			}
		}
		return;
	}

	/**
	 * Returns true only when a request task was created. Every failure before sending sets status
	 * 2, while an item not at 3 returns false with its status untouched. The order is: reset
	 * progress, quit the current handler's looper, pick the refresh delay from the network type,
	 * check connectivity and the uploader, check available memory, compress, choose priorities,
	 * set status 1, then send.
	 */
	public boolean startUpload(DeviceInfo deviceInfo, Context context) {
		boolean flag = false;
		uploaded = false;
		resetProgress();
		if (directory == null) {
			setStatus(2, true);
		} else {
			if (handler != null) {
				handler.getLooper().quit();
			}
			NetworkRequester networkRequester = directory.getUploader();
			if (PhotoPrefs.getInstance().isWifiOrUnknown(context)) {
				refreshDelay = 200;
			} else
				refreshDelay = 1000;

			if (!PhotoPrefs.isNetworkAvailable(context) || networkRequester == null) {
				if (callback != null) {
					callback.onMessage("无法连接网络，请检查您的手机网络设置...");
				}

				setStatus(2, true);
			} else {
				if (status != 3) {
					flag = false;
				} else {
					progressCallback = new UploadItemWorker(this);

					 // availMem is in bytes; under minMemory (10,000,000) the item is failed
					 // before any decoding starts.
					 ActivityManager activityManager = (ActivityManager) context
					 .getSystemService(Context.ACTIVITY_SERVICE);
					    
					 ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
					 activityManager.getMemoryInfo(memoryInfo);

					if (memoryInfo.availMem < minMemory) {
						
						setStatus(2, true);
						flag = false;
					} else {
						byte[] compressedData = compressBitmap(context);

						if ((compressedData != null) || (compressed)) {
							// Priority is the item's index unless the batch has fewer than two
							// items, in which case the batch priority (1000 by default) is used;
							// the batch priority is also sent separately. Example: index 3 in a
							// 5-item batch sends "3" and "1000".
							long priority = index;
							ArrayList items = directory.getItems();
							String albumId = "" + directory.getAlbumId();
							String captionText = caption == null ? ""
									: caption;

							// 只有一张时使用目录的优先级
							if (items.size() < 2) {
								priority = directory.priority;
							}

							// Set before the request goes out, so a quick reply (4 or 2) is not overwritten.
							setStatus(1, true);
							task = networkRequester.uploadPhoto(compressedData,
									null, albumId, captionText, deviceInfo, ""
											+ priority, "" + directory.priority,
									this, null, progressCallback);

							progressCallback.enabled = true;
							if (task == null) {
								if (callback != null) {
									callback.onMessage("数据非法！");
								}

								setStatus(2, true);
								flag = false;
							} else {
								// The progress ticker starts only while no reply has come back yet.
								if (status == 1) {
									progressCallback
											.setState(5, true);
								}

								flag = true;
							}
						} else {
							setStatus(2, true);

							flag = false;
						}
					}
				}
			}
		}
		return flag;
	}

	/**
	 * Queues an UploadItemBitmapLoadTask on the pool and returns at once; true means only that the
	 * task was queued, and false only that taskPool is null.
	 */
	public boolean submitWithCallback(ImageLoadCallback imageLoadCallback,
			TaskMessage taskMessage, TaskPool taskPool, Context context,
			boolean highQuality, boolean fullSize) {
		boolean flag = false;
		if (taskPool == null) {
			flag = false;
		} else {
			// 开启线程去加载内容
			UploadItemBitmapLoadTask loadTask = new UploadItemBitmapLoadTask(this, fullSize,
					context, highQuality, taskPool, taskMessage, imageLoadCallback);
			// 加入任务
			taskPool.submit(loadTask);
			flag = true;

		}
		return flag;
	}

	public String getPositionLabel() {
		String label;
		if (positionLabel == null) {
			label = "";
		} else {
			label = positionLabel;
		}
		return label;
	}

	// 旋转功能
	public void toggleTransform(int degrees) {
		// Codes 1 and 2 flip the mirrored flag, so applying either twice cancels the flip. Every
		// code, including those two, is also appended to transform through
		// BitmapUtils.appendOrientation.
		switch (degrees) {
		case 2:
			mirrored = !mirrored;
			break;
		case 1:
			mirrored = !mirrored;
			break;
		}
		transform = BitmapUtils.appendOrientation(transform, degrees);
	}

	public void setNote(String note) {
		this.note = note;
	}

	/**
	 * Removes this item from its batch, which cancels its task, lowers the batch size total and
	 * fires the batch's emptied-or-summary and status-sink events.
	 */
	public void notifyDirectory() {

		
		if (directory != null) {
			if (status == doneStatus) {
			}
			directory.removeItem(this);
		}
	}

	public String getProgressText() {
		return progressText;
	}

	public int getProgress() {
		return progress;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Measures the image only while pixelCount is below 1, using the current activity as context,
	 * then caps the result at pixelBudget times the memory level. Example: at level 2 the cap is
	 * 204,800, so a 4000×3000 image (12,000,000 pixels) is stored as 204,800. A size that cannot
	 * be read also becomes the cap, and at level 0 both the cap and the result are 0.
	 */
	public long computePixelCount() {
		int pixelLimit = pixelBudget
				* BaseActivity.getMemoryLevel();
		Context context = null;

		if (pixelCount < 1) {
			context = MyApplication
					.getInstance().getCurrentActivity();
			this.ensureSize(context);
			pixelCount = width * height;
		}

		if ((pixelCount > pixelLimit) || (pixelCount < 1)) {
			pixelCount = pixelLimit;
		}
		return pixelCount;
	}

	/**
	 * Estimates the size from the capped pixel count scaled by batch quality: 2 unchanged, 1 by
	 * 0.8, 0 by 0.6. For example, 204,800 at quality 0 gives 122,880. A directory must be set.
	 */
	public String getFileSizeText() {
		long fileSizeBytes;
		int compressionLevel = 0;

		if (pixelCount < 1) {
			this.computePixelCount();
		}
		fileSizeBytes = pixelCount;

		// Set the compressionLevel.
		compressionLevel = directory.getQuality();

		// Swich the compressionLevel to adjust the file size.
		switch (compressionLevel) {
		case 2:
			break;
		case 0:
			fileSizeBytes *= 0.6F;
			break;
		case 1:
			fileSizeBytes *= 0.8F;
			break;
		}

		return UiUtils.formatByteSize(fileSizeBytes);
	}

	/**
	 * Prefers the thumbnail URI, then the content URI, then the raw file path.
	 */
	public String getUriString() {
		String string = null;
		if (thumbnailUri != null) {
			string = thumbnailUri.toString();
		} else if (contentUri != null) {
			string = contentUri.toString();
		} else {
			string = filePath;
		}
		return string;
	}

	public int[] getTransform() {
		return transform;
	}

	// 获取key标识
	public String getCaption() {
		return caption;
	}

	public String getNote() {
		return note;
	}

	public int getStatus() {
		return status;
	}

	public void cancel() {
		this.cancelTask();
	}

	/**
	 * Must read in writeExternal's order. The transform is present only when the boolean flag is
	 * true, and index comes last; addItem overwrites index when a whole batch is read.
	 */
	public void readExternal(ObjectInput objectInput) throws IOException,
			ClassNotFoundException {
		String uriString = null;

		pixelCount = objectInput.readLong();
		uriString = (String) objectInput.readObject();
		if (uriString != null) {
			thumbnailUri = Uri.parse(uriString);
		}
		sourceWidth = objectInput.readInt();
		sourceHeight = objectInput.readInt();
		thumbnailPath = (String) objectInput.readObject();
		uriString = (String) objectInput.readObject();

		if (uriString != null) {
			contentUri = Uri.parse(uriString);
		}
		filePath = (String) objectInput.readObject();
		caption = (String) objectInput.readObject();
		note = (String) objectInput.readObject();
		mimeType = (String) objectInput.readObject();
		status = objectInput.readInt();

		if (objectInput.readBoolean()) {
			int length = objectInput.readInt();
			transform = new int[length];

			for (int i = 0; i < length; i++) {
				transform[i] = objectInput.readInt();
			}
		}
		index = objectInput.readInt();
		return;
	}

	/**
	 * Cancels any running task and, on the live object, rewrites every status except 4 to 3 before
	 * writing it, so a half-sent or failed item is stored and left ready to start again. The two
	 * URIs are written as strings or as null.
	 */
	public void writeExternal(ObjectOutput objectOutput) throws IOException {
		cancelTask();

		objectOutput.writeLong(pixelCount);

		if (thumbnailUri != null) {
			objectOutput.writeObject(thumbnailUri.toString());
		} else {
			objectOutput.writeObject(null);
		}
		objectOutput.writeInt(sourceWidth);
		objectOutput.writeInt(sourceHeight);
		objectOutput.writeObject(thumbnailPath);

		if (contentUri != null) {
			objectOutput.writeObject(contentUri.toString());
		} else {
			objectOutput.writeObject(null);
		}
		objectOutput.writeObject(filePath);
		objectOutput.writeObject(caption);
		objectOutput.writeObject(note);
		objectOutput.writeObject(mimeType);
		if (status != doneStatus) {
			status = 3;
		}
		objectOutput.writeInt(status);

		if (transform != null) {
			objectOutput.writeBoolean(true);
			objectOutput.writeInt(transform.length);

			for (int i = 0; i < transform.length; i++) {
				objectOutput.writeInt(transform[i]);
			}
		} else {
			objectOutput.writeBoolean(false);
		}
		objectOutput.writeInt(index);
	}

	/**
	 * The parcel form carries the pixel count, the four source locations, both source dimensions,
	 * the caption and the MIME type; note, status, transform and index are not written.
	 */
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeLong(pixelCount);

		if (thumbnailUri != null) {
			parcel.writeString(thumbnailUri.toString());
		} else {
			parcel.writeString(null);
		}
		parcel.writeInt(sourceWidth);
		parcel.writeInt(sourceHeight);
		parcel.writeString(thumbnailPath);

		if (contentUri != null) {
			parcel.writeString(contentUri.toString());
		} else {
			parcel.writeString(null);
		}
		parcel.writeString(filePath);
		parcel.writeString(caption);
		parcel.writeString(mimeType);
	}

}
