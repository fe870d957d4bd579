/*
 * Holds one batch of photos for upload: a list of Up_Load_Item objects plus the album id, album
 * title and quality, all read from PhotoPrefs when the batch is built. Items are added and removed
 * under the object's lock while a running size total is kept. Removing an item cancels its task
 * and pushes either a new summary or an emptied notice to the listener, the ServiceController and
 * its status sink. submit stamps the upload time and hands the batch to the ServiceController
 * queue, and the same fields are written in the same order for Java externalization and for a
 * Parcel.
 */
package com.Meltavex.Background.Service;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import unnamed.EventCallback;
import unnamed.NetworkRequester;
import unnamed.ItemCreator;
import unnamed.ServiceController;
import unnamed.PhotoPrefs;
import unnamed.UploadTag;

public class Up_Load_Directy implements Parcelable, Externalizable {
	private ArrayList items = new ArrayList();
	public static final Parcelable.Creator CREATOR = new ItemCreator();
	private String uploadTime;
	private long timestamp;
	private ServiceController manager;
	private UploadTag listener;
	private NetworkRequester uploader;
	private String userToken;
	/**
	 * Quality level; getFileSizeText in Up_Load_Item keeps 2 at full size, scales 1 by 0.8 and
	 * scales 0 by 0.6.
	 */
	private int state = 2;// 状态显示
	private long totalSize;
	private String qualityLabelThree = "高清(";
	private String qualityLabelTwo = "普通(";
	private String qualityLabelOne = "经济(";

	/**
	 * Starts from the last album id, title and quality saved in PhotoPrefs; setAlbumId and
	 * setAlbumTitle write those values back so the next batch picks them up.
	 */
	public Up_Load_Directy() {
		state = PhotoPrefs.getInstance().getQuality();
		userToken = PhotoPrefs.getInstance().getTitle();
		timestamp = PhotoPrefs.getInstance().getAid();
	}

	/**
	 * Sent with every upload as the batch priority, and also used as the item priority when the
	 * batch has fewer than two items.
	 */
	int priority = 1000;

	public static int setQualityOf(Up_Load_Directy directory,
			int quality) {
		directory.state = quality;
		return quality;
	}

	public static long setAlbumIdOf(Up_Load_Directy directory,
			long aid) {
		directory.timestamp = aid;
		return aid;
	}

	public static String setUploadTimeOf(Up_Load_Directy directory,
			String uploadTime) {
		directory.uploadTime = uploadTime;
		return uploadTime;
	}

	public static ArrayList getItemsOf(Up_Load_Directy directory) {
		return directory.items;
	}

	public static ArrayList setItemsOf(Up_Load_Directy directory,
			ArrayList items) {
		directory.items = items;
		return items;
	}

	/**
	 * Counts items whose status is 4 and subtracts that from the list size. For example, 5 items
	 * with 2 at status 4 give "  剩3张", and an empty or null list gives 0.
	 */
	private synchronized String buildRemainingLabel() {
		int done = 0;
		if (!isEmpty()) {
			int length = items.size();
			for (int i = 0; i < length; i++) {
				length = items.size();

				// 统计已上传完成的数量
				done = ((Up_Load_Item) items.get(i)).getStatus() == 4 ? done + 1
						: done;
			}
		}
		return "  剩" + (isEmpty() ? 0 : items.size() - done) + "张";
	}

	public int getQuality() {
		return state;
	}

	public void setAlbumId(long aid) {
		timestamp = aid;
		PhotoPrefs.getInstance().setAid(aid);
	}

	/**
	 * removeItem runs first so an item already in the list is not held twice, and it always
	 * cancels the item's running task. index is set to the list size before the add, which is the
	 * item's position in the list.
	 */
	public synchronized void addItem(Up_Load_Item item) {
		if (item != null) {
			if (items == null) {
				items = new ArrayList();
			}
			removeItem(item);
			item.setDirectory(this);
			item.index = items.size();
			items.add(item);
			totalSize = item.computePixelCount() + totalSize;
		}
	}

	public void setUploader(NetworkRequester networkRequester) {
		uploader = networkRequester;
	}

	public void setManager(ServiceController controller) {
		manager = controller;
	}

	public void setAlbumTitle(String title) {
		this.userToken = title;
		PhotoPrefs.getInstance().setTitle(title);
	}

	public void setListener(UploadTag listener) {
		this.listener = listener;
	}

	public String getAlbumTitle() {
		return userToken;
	}

	/**
	 * Cancels the item even when it is not in the list; the size update and the events below fire
	 * only when the item was actually removed.
	 */
	public synchronized void removeItem(Up_Load_Item item) {
		if ((item != null) && (items != null)) {
			item.cancel();
			if (items.contains(item)) {
				items.remove(item);
				totalSize -= item.computePixelCount();
				if (isEmpty()) {
					ServiceController.getInstance().onDirectoryEmptied(this, true);
					if (listener != null) {
						listener.notifyListener();
					}
				} else {
					if (listener != null) {
						listener.setPath(getSummary());
					}
				}
				if (manager != null) {
					EventCallback statusSink = manager.getStatusSink();
					if (statusSink != null) {
						statusSink.onEvent(4, item);
					}
				}
			}
		}
	}

	public synchronized ArrayList getItems() {
		return items;
	}

	public ServiceController getManager() {
		return manager;
	}

	public int describeContents() {
		return 0;
	}

	/**
	 * Unlike removeItem, this leaves totalSize unchanged and sends no listener or status events.
	 */
	public synchronized void clearItems() {
		if (!isEmpty()) {
			Iterator iterator = items.iterator();
			while (iterator.hasNext()) {
				((Up_Load_Item) iterator.next()).cancel();
			}
			items.clear();
		}
	}

	public synchronized boolean isEmpty() {
		boolean empty = true;
		if (items != null) {

			// 判断容器里面是否有值
			empty = items.isEmpty();
		}
		return empty;
	}

	public long getAlbumId() {
		return timestamp;
	}

	public NetworkRequester getUploader() {
		return uploader;
	}

	/**
	 * Stamps uploadTime as 上传于：yyyy年MM月dd日 HH:mm:ss before queuing so getSummary has a prefix;
	 * until this runs, getSummary starts with "null".
	 */
	public void submit() {
		StringBuilder stringBuilder = new StringBuilder("上传于：");
		uploadTime = stringBuilder.append(
				new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss")
						.format(new Date(System.currentTimeMillis())).toString())
				.toString();
		ServiceController.getInstance().enqueue(
				this);
	}

	public String getSummary() {
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder = stringBuilder.append(uploadTime);
		return stringBuilder.append(buildRemainingLabel()).toString();
	}

	public void notifyListener() {
		if (listener != null) {
			listener.setPath(getSummary());
		}
	}

	/**
	 * Reads in writeExternal's order: time, album id, quality, item count, then the items. Each
	 * item goes through addItem, which re-links it to this batch, renumbers its index and rebuilds
	 * totalSize.
	 */
	public synchronized void readExternal(ObjectInput objectInput)
			throws IOException, ClassNotFoundException {
		int length = 0;

		uploadTime = (String) objectInput.readObject();
		timestamp = objectInput.readLong();
		state = objectInput.readInt();

		for (length = objectInput.readInt(); length > 0; length--) {
			Up_Load_Item item = (Up_Load_Item) objectInput.readObject();
			addItem(item);
		}
		return;
	}

	public synchronized void writeExternal(ObjectOutput objectOutput)
			throws IOException {
		objectOutput.writeObject(uploadTime);
		objectOutput.writeLong(timestamp);
		objectOutput.writeInt(state);
		objectOutput.writeInt(items.size());
		Iterator iterator = items.iterator();
		while (iterator.hasNext()) {
			objectOutput.writeObject(iterator.next());
		}
		return;
	}

	/**
	 * Each item writes its own fields inline after the count, so a reader must take them in the
	 * same sequence.
	 */
	public void writeToParcel(Parcel parcel, int flags) {
		Iterator iterator;

		parcel.writeString(uploadTime);
		parcel.writeLong(timestamp);
		parcel.writeInt(state);
		parcel.writeInt(items.size());

		iterator = items.iterator();
		while (iterator.hasNext()) {
			((Up_Load_Item) iterator.next()).writeToParcel(parcel, flags);
		}
		return;
	}
}
