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
	private int state = 2;// 状态显示
	private long totalSize;
	private String qualityLabelThree = "高清(";
	private String qualityLabelTwo = "普通(";
	private String qualityLabelOne = "经济(";

	public Up_Load_Directy() {
		state = PhotoPrefs.getInstance().getQuality();
		userToken = PhotoPrefs.getInstance().getTitle();
		timestamp = PhotoPrefs.getInstance().getAid();
	}

	int priority = 1000;

	public static int setStateOf(Up_Load_Directy mUp_Load_Directy,
			int mUp_Load_Directy2) {
		mUp_Load_Directy.state = mUp_Load_Directy2;
		return mUp_Load_Directy2;
	}

	public static long setTimestampOf(Up_Load_Directy mUp_Load_Directy,
			long mUp_Load_Directy2) {
		mUp_Load_Directy.timestamp = mUp_Load_Directy2;
		return mUp_Load_Directy2;
	}

	public static String setUploadTimeOf(Up_Load_Directy mUp_Load_Directy,
			String mUp_Load_Directy2) {
		mUp_Load_Directy.uploadTime = mUp_Load_Directy2;
		return mUp_Load_Directy2;
	}

	public static ArrayList getItemsOf(Up_Load_Directy mUp_Load_Directy) {
		return mUp_Load_Directy.items;
	}

	public static ArrayList setItemsOf(Up_Load_Directy mUp_Load_Directy,
			ArrayList mUp_Load_Directy2) {
		mUp_Load_Directy.items = mUp_Load_Directy2;
		return mUp_Load_Directy2;
	}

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

	public int getState() {
		return state;
	}

	public void setTimestamp(long time) {
		timestamp = time;
		PhotoPrefs.getInstance().setAid(time);
	}

	public synchronized void addItem(Up_Load_Item mUp_Load_Item) {
		if (mUp_Load_Item != null) {
			if (items == null) {
				items = new ArrayList();
			}
			removeItem(mUp_Load_Item);
			mUp_Load_Item.setDirectory(this);
			mUp_Load_Item.index = items.size();
			items.add(mUp_Load_Item);
			totalSize = mUp_Load_Item.computePixelCount() + totalSize;
		}
	}

	public void setUploader(NetworkRequester networkRequester) {
		uploader = networkRequester;
	}

	public void setManager(ServiceController mServiceController) {
		manager = mServiceController;
	}

	public void setUserToken(String userToken) {
		this.userToken = userToken;
		PhotoPrefs.getInstance().setTitle(userToken);
	}

	public void setListener(UploadTag listener) {
		this.listener = listener;
	}

	public String getUserToken() {
		return userToken;
	}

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
		boolean flag = true;
		if (items != null) {

			// 判断容器里面是否有值
			flag = items.isEmpty();
		}
		return flag;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public NetworkRequester getUploader() {
		return uploader;
	}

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

	public synchronized void readExternal(ObjectInput objectInput)
			throws IOException, ClassNotFoundException {
		int length = 0;

		Object obj = objectInput.readObject();
		uploadTime = (String) obj;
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
