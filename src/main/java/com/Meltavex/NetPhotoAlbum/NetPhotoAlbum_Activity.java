/*
 * Lets the user pick the network album that uploads go to. onCreate caches the grid, the shared
 * requester and the uploader, arms a one-count latch and shows a progress dialog running a
 * NetworkCheckTask; the body comes from buildListBody, a signed photos.getAlbums query.
 * onImageLoaded parses the reply into items and posts a message with what -10 and the position in
 * arg1 to NetPhotoAlbumHandler. applySelection, reached through selectAlbum, builds the adapter
 * once, marks one item and hands it to the uploader and PhotoPrefs; confirmSelection finishes with
 * result 20. An album made in CreateNetPhotoAlbum_Activity returns through onActivityResult and is
 * appended and posted the same way.
 */
package com.Meltavex.NetPhotoAlbum;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;

import com.Meltavex.Background.Service.Up_Load_Directy;
import com.quariro.photo.Base.MonitoredActivity;
import com.quariro.photo.Base.MyApplication;
import com.quariro.photo.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

import unnamed.AlbumCancelListener;
import unnamed.AlbumChooserClickListener;
import unnamed.AlbumItem;
import unnamed.AlbumItemClickListener;
import unnamed.ApiRequestSigner;
import unnamed.ApiResponse;
import unnamed.CacheResult;
import unnamed.DeviceInfo;
import unnamed.HttpFetchTask;
import unnamed.ImageLoadCallback;
import unnamed.JsonArray;
import unnamed.NetPhotoAlbumAdapter;
import unnamed.NetPhotoAlbumHandler;
import unnamed.NetworkCheckTask;
import unnamed.NetworkRequester;
import unnamed.PhotoPrefs;
import unnamed.SingletonErrorMessages;
import unnamed.TaskMessage;
import unnamed.UiUtils;
import unnamed.UserSession;

public class NetPhotoAlbum_Activity extends MonitoredActivity implements
		ImageLoadCallback {

	private Up_Load_Directy uploader;
	private Button cancelButton;
	private Button okButton;
	/**
	 * Holds AlbumItem objects; after parseAlbums, index 0 is always the create-album tile, so real
	 * albums start at 1.
	 */
	private ArrayList items;
	private AlbumItem selectedAlbum;
	private MyApplication app;
	private GridView gridView;
	private CountDownLatch latch;
	private NetworkRequester requester;
	private final boolean enabled = false;
	private HttpFetchTask loadTask;
	/**
	 * Sent as page_size, so one request asks for up to 1000 albums on page 1.
	 */
	private int pageSize =1000;
	private NetPhotoAlbumAdapter adapter;
	/**
	 * The what value on messages telling uiHandler that items has a position to select.
	 */
	private final int loadedWhat = -10;
	private final Handler uiHandler = new NetPhotoAlbumHandler(this);
	private android.view.View.OnClickListener clickListener = new AlbumChooserClickListener(this);

	// 解析 相册
	private int parseAlbums(ApiResponse apiResponse) {
		// Returns the items index to preselect. A count below 1 or an empty list gives -1 and
		// leaves items untouched; otherwise items is rebuilt with the create tile first. With a
		// saved id, the matching album wins; with none saved (-1), the album titled 手机相册 wins. If
		// neither matched, the 手机相册 position is used, or else -1.
		int position = -1;
		int albumCount = (int) apiResponse.getLong("count");
		JsonArray albums = apiResponse.getJsonArray("album_list");
		// 当 相册个数小于1时
		if ((albumCount < 1) || (albums == null) || (albums.size() < 1)) {
			return -1;
		}

		// 指定个大小
		this.items = new ArrayList(++albumCount);

		AlbumItem createAlbumItem = new AlbumItem(this);
		createAlbumItem.imageResId = R.drawable.net_photoalbumadd;
		// 创建相册
		createAlbumItem.title = getResources().getString(
				R.string.netphotoblum_createAlbum);
		// 第一个相册 创建相册item
		this.items.add(createAlbumItem);
		// 获取缓存中 相册id
		long savedAlbumId = PhotoPrefs.getInstance().getAid();
		// 手机相册所在位置，未找到匹配相册时使用
		int phoneAlbumPosition = -1;
		AlbumItem albumItem = null;
		ApiResponse albumResponse = null;
		// Example: saved id 42 and albums A (id 7), 手机相册 (id 9) and B (id 42) give items [create,
		// A, 手机相册, B], a phone position of 2 and a match at 3, so 3 is returned; with no album 42
		// the result is 2. Albums that parseAlbum rejects take no slot.
		for (int i = 0; i < albums.size(); i++) {
			albumResponse = (ApiResponse) albums.get(i);
			if (albumResponse != null) {
				albumItem = parseAlbum(albumResponse);
				if (albumItem != null) {
					// 区分 手机相册
					if ("手机相册".equals(albumItem.title))
						phoneAlbumPosition = this.items.size();
					// 未曾找过 AID 且 相册名为 手机相册
					if ((savedAlbumId == -1L) && ("手机相册".equals(albumItem.title)))
						position = this.items.size();
					else if ((savedAlbumId != -1L) && (savedAlbumId == albumItem.albumId))
						position = this.items.size();
					// Every kept album shows the default image; its cover link stays in item.url.
					albumItem.imageResId = R.drawable.default_img;
					this.items.add(albumItem);
				}
			}

		}
		return position < 0 ? phoneAlbumPosition : position;
	}

	public static HttpFetchTask setLoadTask(NetPhotoAlbum_Activity netPhotoAlbum_Activity,
			HttpFetchTask httpFetchTask) {
		netPhotoAlbum_Activity.loadTask = httpFetchTask;
		return httpFetchTask;
	}

	public static AlbumItem setSelectedAlbum(NetPhotoAlbum_Activity netPhotoAlbum_Activity,
			AlbumItem albumItem) {
		netPhotoAlbum_Activity.selectedAlbum = albumItem;
		return albumItem;
	}

	public static CountDownLatch setLatch(NetPhotoAlbum_Activity netPhotoAlbum_Activity,
			CountDownLatch countDownLatch) {
		netPhotoAlbum_Activity.latch = countDownLatch;
		return countDownLatch;
	}

	/**
	 * Does nothing while items is null, for example after releaseResources or before a successful
	 * parse. The adapter is created only on the first call and reused after that.
	 */
	private void applySelection(int position) {
		if (this.items == null) {
			return;
		}
		if (this.adapter == null) {
			this.adapter = new NetPhotoAlbumAdapter(this, this.items, this.uiHandler,
					this.gridView);
			this.gridView.setAdapter(this.adapter);
		}
		if (this.selectedAlbum != null) {
			this.selectedAlbum.selected = false;
			this.selectedAlbum = null;
		}
		// All flags are cleared, so at most one item is marked after this call.
		for (int i = 0; i < this.items.size(); i++)
			((AlbumItem) this.items.get(i)).selected = false;
		// Positions below 1 move to the first real album when one exists, and otherwise to 0, the
		// create tile, which is never marked. Example: -1 with three items becomes 1; -1 with only
		// the create tile becomes 0 and nothing is selected.
		if ((position < 1) && (this.items.size() > 1))
			position = 1;
		else if (position < 1) {
			position = 0;
		}
		this.gridView.setSelection(position);
		if (position != 0) {
			AlbumItem item = (AlbumItem) this.items.get(position);
			item.selected = true;
			this.selectedAlbum = item;
		}
		this.adapter.refresh(true);
		// Only a real selection is pushed to the uploader, saved through PhotoPrefs and reported
		// with result 20.
		if (this.selectedAlbum != null) {
			this.uploader.setAlbumId(this.selectedAlbum.albumId);
			this.uploader.setAlbumTitle(this.selectedAlbum.title);
			PhotoPrefs.getInstance().save(this);
			setResult(20);
		}
		// A new AlbumItemClickListener is attached on every call.
		this.gridView
				.setOnItemClickListener(new AlbumItemClickListener(this));
	}

	public static void selectAlbum(NetPhotoAlbum_Activity netPhotoAlbum_Activity,
			int position) {
		netPhotoAlbum_Activity.applySelection(position);
	}

	public static byte[] encodeListBody(NetPhotoAlbum_Activity netPhotoAlbum_Activity) {
		return netPhotoAlbum_Activity.buildListBody();
	}

	/**
	 * Keeps an album titled 手机相册 whatever its size and always drops one titled 头像相册. Any other
	 * album, including one with a null title, is kept only when its size is below 120: 119 is kept
	 * and 120 is dropped.
	 */
	private AlbumItem parseAlbum(ApiResponse response) {
		AlbumItem item = new AlbumItem(this);
		//相册id
		item.albumId = response.getLong("id");
		//相册图片 链接
		item.url = response.getString("img");
		//相册标题
		item.title = response.getString("title");
		//相册大小
		int albumSize = (int) response.getLong("size");
		// 相册标题不为null时
		if (item.title != null) {
			if (item.title.equals("手机相册")) return item;
			if (item.title.equals("头像相册")) return null;
		}
		//相册大小小于120时取相册
		if (albumSize < 120)
			return item;
		return null;
	}

	public static NetworkRequester getRequester(NetPhotoAlbum_Activity netPhotoAlbum_Activity) {
		return netPhotoAlbum_Activity.requester;
	}

	public static CountDownLatch getLatch(NetPhotoAlbum_Activity netPhotoAlbum_Activity) {
		return netPhotoAlbum_Activity.latch;
	}

	public static HttpFetchTask getLoadTask(NetPhotoAlbum_Activity netPhotoAlbum_Activity) {
		return netPhotoAlbum_Activity.loadTask;
	}

	public static MyApplication getApp(NetPhotoAlbum_Activity netPhotoAlbum_Activity) {
		return netPhotoAlbum_Activity.app;
	}

	public static void triggerConfirm(NetPhotoAlbum_Activity netPhotoAlbum_Activity) {
		netPhotoAlbum_Activity.confirmSelection();
	}

	public static AlbumItem getSelectedAlbum(NetPhotoAlbum_Activity netPhotoAlbum_Activity) {
		return netPhotoAlbum_Activity.selectedAlbum;
	}

	public static ArrayList getAlbums(NetPhotoAlbum_Activity netPhotoAlbum_Activity) {
		return netPhotoAlbum_Activity.items;
	}

	public static NetPhotoAlbumAdapter getAdapter(NetPhotoAlbum_Activity netPhotoAlbum_Activity) {
		return netPhotoAlbum_Activity.adapter;
	}

	/**
	 * Pushes the selection, if there is one, to the uploader and PhotoPrefs, then reports result
	 * 20 and unregisters even when nothing is selected.
	 */
	private void confirmSelection() {
		if (selectedAlbum != null) {
			uploader.setAlbumId(selectedAlbum.albumId);
			uploader.setAlbumTitle(selectedAlbum.title);
			PhotoPrefs.getInstance().save(this);
		}
		setResult(20);
		app.unregisterActivity(this);
	}

	private byte[] buildListBody() {
		byte[] bytes = null;
		DeviceInfo deviceInfo = DeviceInfo.getInstance(this);
		UserSession userSession = UserSession.getInstance();
		// With no current session, nothing is built and null is returned.
		if (userSession == null) {
			return null;
		}

		long now = System.currentTimeMillis();
		// Names and values pair by index (twelve each); page is fixed at 1, page_size comes from
		// pageSize, and exclude_list, all_album and without_head are sent as 0, 1 and 0. The query
		// is signed with the session's secret key.
		String query = ApiRequestSigner.buildSignedQuery(
				new String[] { "api_key", "call_id", "method", "session_key",
						"v", "uid", "format", "page", "page_size",
						"exclude_list", "all_album", "without_head" },
				new String[] { ApiRequestSigner.apiSecret, now + "",
						"photos.getAlbums", userSession.getSessionKey(),
						"1.0", userSession.getUserId() + "", "JSON", "1",
						this.pageSize + "", "0", "1", "0" },
				userSession.getSecretKey(),
				ApiRequestSigner.buildClientInfo(deviceInfo));
		try {
			bytes = query.getBytes("UTF-8");
		} catch (UnsupportedEncodingException ex) {
			bytes = query.getBytes();
		}
		return bytes;
	}

	@Override
	public void releaseResources() {
		// Frees the adapter and the list; with the requester cleared, onImageLoaded ignores any
		// later reply.
		if (this.adapter != null) {
			this.adapter.release();
		}
		this.adapter = null;
		if (this.items != null) {
			this.items.clear();
		}
		this.items = null;
		this.requester = null;
	}

	@Override
	public void onImageLoaded(TaskMessage taskMessage) {
		// Without a requester the reply is dropped and the latch is left untouched.
		if (this.requester == null) {
			return;
		}
		ApiResponse apiResponse = null;
		CacheResult cacheResult = this.requester.getResponse(taskMessage);
		// Any code other than 3 is a failure shown as a string; code 4 first gets a fixed network
		// message.
		if (cacheResult.code != 3) {
			// 出错
			if (cacheResult.code == 4) {
				cacheResult.data = "获取相册失败，请检查您的网络环境，建议在wifi下选择上传相册！";
			}
			UiUtils.showToast(this, (String) cacheResult.data, 2000,
					this.uiHandler);
			if (this.latch != null)
				this.latch.countDown();
			return;
		}
		apiResponse = (ApiResponse) cacheResult.data;
		
		// An error message is only toasted; otherwise the parsed position, which may be -1, is
		// posted to uiHandler with what set to loadedWhat.
		String errorMsg = SingletonErrorMessages.getInstance()
		.getErrorMessage(apiResponse);
		// ERROR_MESSAGE
		if(errorMsg!=null){
			UiUtils.showToast(this, errorMsg, 2000,
					this.uiHandler);
		}else{
			// 解析
			int position = parseAlbums(apiResponse);
			// 创建信息 Message
			Message message = Message.obtain(this.uiHandler);
			message.what = this.loadedWhat;
			message.arg1 = position;
			this.uiHandler.sendMessage(message);
		}
		// Counted down after both the error toast and a successful parse.
		if (this.latch != null)
			this.latch.countDown();
	}

	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Only result code 100, the code CreateNetPhotoAlbum_Activity sets on success, is handled.
		// The new album goes to the end of items, so indexOf gives size minus 1 (with four items
		// the new album is at index 4), and that index is posted like a fresh load.
		if ((resultCode == 100) && (resultCode != 0)) {
			Bundle extras = data.getExtras();
			// data 也不空
			if ((resultCode == 100) && (data != null)) {
				long albumId = extras.getLong("aid");
				String title = extras.getString("title");
				AlbumItem newAlbum = new AlbumItem(this);
				newAlbum.imageResId = R.drawable.default_img;
				newAlbum.albumId = albumId;
				newAlbum.title = title;
				this.items.add(newAlbum);
				int index = this.items.indexOf(newAlbum);
				Message message = Message.obtain(this.uiHandler);
				message.what = this.loadedWhat;
				message.arg1 = index;
				this.uiHandler.sendMessage(message);
				return;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		restoreOrientation();
		setContentView(R.layout.netphotoalbum_layout);
		this.gridView = ((GridView) findViewById(R.id.netphotoalbum_gridview));
		this.app = MyApplication.fromApplication(getApplication());
		this.requester = this.app.getPhotoCache();
		this.uploader = this.app.getUploader();
		// The latch is armed before the dialog starts the NetworkCheckTask, so a reply finds one
		// to count down.
		this.latch = new CountDownLatch(1);
		NetworkCheckTask checkTask = new NetworkCheckTask(this);
		AlbumCancelListener albumCancelListener = new AlbumCancelListener(this);
		UiUtils.showProgressDialog(this, null, "正在请求数据...", checkTask,
				this.uiHandler, albumCancelListener);
		this.cancelButton = ((Button) findViewById(R.id.chose_album_cancel));
		this.cancelButton.setOnClickListener(clickListener);
		this.okButton = ((Button) findViewById(R.id.chose_album_ok));
		this.okButton.setOnClickListener(clickListener);
	}
}
