/*
 * Lets the user create a network album. onCreate wires the title field to a TitleTextWatcher, the
 * visibility radio group to an AlbumTypeListener and both buttons to one CreateAlbumClickListener,
 * with OK starting unclickable. createAlbum arms a one-count latch and shows a progress dialog
 * running a CreateAlbumRunnable; the body comes from buildCreateBody, a signed photos.createAlbum
 * query. onImageLoaded reads the reply from the shared requester, toasts failures, and on success
 * returns the new album's id and title with result code 100 and unregisters. Every reply path
 * counts the latch down.
 */
package com.Meltavex.NetPhotoAlbum;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.quariro.photo.Base.MonitoredActivity;
import com.quariro.photo.Base.MyApplication;
import com.quariro.photo.R;

import java.io.UnsupportedEncodingException;
import java.util.concurrent.CountDownLatch;

import unnamed.AlbumTypeListener;
import unnamed.ApiRequestSigner;
import unnamed.ApiResponse;
import unnamed.CacheResult;
import unnamed.CreateAlbumCancelListener;
import unnamed.CreateAlbumClickListener;
import unnamed.CreateAlbumRunnable;
import unnamed.DeviceInfo;
import unnamed.HttpFetchTask;
import unnamed.ImageLoadCallback;
import unnamed.NetworkRequester;
import unnamed.SingletonErrorMessages;
import unnamed.TaskMessage;
import unnamed.TitleTextWatcher;
import unnamed.UiUtils;
import unnamed.UserSession;

public class CreateNetPhotoAlbum_Activity extends MonitoredActivity implements
		ImageLoadCallback {

	private EditText titleEdit;
	/**
	 * Sent as the visible parameter; it stays 99 until setVisibility changes it.
	 */
	private int visibility = 99;
	private MyApplication app;
	private Button okButton;
	private CountDownLatch latch;
	private NetworkRequester requester;
	private final boolean enabled = false;
	private HttpFetchTask createTask;
	private RadioGroup visibilityGroup;
	private Handler uiHandler = new Handler();
	/**
	 * Text colour given to the OK button while it starts unclickable; getDefaultColor exposes it
	 * to outside code.
	 */
	private int defaultColor = -11842741;
	// 输入框监听
	private TextWatcher textWatcher = new TitleTextWatcher(this);
	private View.OnClickListener clickListener= new CreateAlbumClickListener(this);

	public static int setVisibility(CreateNetPhotoAlbum_Activity createNetPhotoAlbum_Activity,
			int visibility) {
		createNetPhotoAlbum_Activity.visibility = visibility;
		return visibility;
	}

	public static HttpFetchTask setCreateTask(
			CreateNetPhotoAlbum_Activity createNetPhotoAlbum_Activity,
			HttpFetchTask httpFetchTask) {
		createNetPhotoAlbum_Activity.createTask = httpFetchTask;
		return httpFetchTask;
	}

	public static EditText getTitleEdit(
			CreateNetPhotoAlbum_Activity createNetPhotoAlbum_Activity) {
		return createNetPhotoAlbum_Activity.titleEdit;
	}

	public static CountDownLatch setLatch(
			CreateNetPhotoAlbum_Activity createNetPhotoAlbum_Activity,
			CountDownLatch countDownLatch) {
		createNetPhotoAlbum_Activity.latch = countDownLatch;
		return countDownLatch;
	}

	public static Button getOkButton(
			CreateNetPhotoAlbum_Activity createNetPhotoAlbum_Activity) {
		return createNetPhotoAlbum_Activity.okButton;
	}

	public static int getDefaultColor(
			CreateNetPhotoAlbum_Activity createNetPhotoAlbum_Activity) {
		return createNetPhotoAlbum_Activity.defaultColor;
	}

	public static Handler getHandler(
			CreateNetPhotoAlbum_Activity createNetPhotoAlbum_Activity) {
		return createNetPhotoAlbum_Activity.uiHandler;
	}

	public static void triggerCreate(
			CreateNetPhotoAlbum_Activity createNetPhotoAlbum_Activity) {
		createNetPhotoAlbum_Activity.createAlbum();
	}

	public static byte[] encodeCreateBody(
			CreateNetPhotoAlbum_Activity createNetPhotoAlbum_Activity) {
		return createNetPhotoAlbum_Activity.buildCreateBody();
	}

	public static NetworkRequester getRequester(
			CreateNetPhotoAlbum_Activity createNetPhotoAlbum_Activity) {
		return createNetPhotoAlbum_Activity.requester;
	}

	public static CountDownLatch getLatch(
			CreateNetPhotoAlbum_Activity createNetPhotoAlbum_Activity) {
		return createNetPhotoAlbum_Activity.latch;
	}

	public static HttpFetchTask getCreateTask(
			CreateNetPhotoAlbum_Activity createNetPhotoAlbum_Activity) {
		return createNetPhotoAlbum_Activity.createTask;
	}

	private void createAlbum() {
		// A new latch for each attempt, so onImageLoaded counts down this request's latch rather
		// than an earlier one.
		this.latch = new CountDownLatch(1);
		// 新建相册
		CreateAlbumRunnable createAlbumRunnable = new CreateAlbumRunnable(this);
		CreateAlbumCancelListener createAlbumCancelListener = new CreateAlbumCancelListener(this);
		UiUtils.showProgressDialog(this, null, "正在请求数据...", createAlbumRunnable,
				this.uiHandler, createAlbumCancelListener);
	}

	
	private byte[] buildCreateBody() {
		byte[] bytes = null;
		DeviceInfo deviceInfo = DeviceInfo.getInstance(CreateNetPhotoAlbum_Activity.this);
		UserSession session = UserSession.getInstance();
		// With no current session, nothing is built and null is returned.
		if (session == null) {
			return null;
		}

		long now = System.currentTimeMillis();
		// Names and values pair by index (eight each); the query is signed with the session's
		// secret key, unlike the login request, and the title is read from the field at the moment
		// the body is built.
		String query = ApiRequestSigner.buildSignedQuery(
				new String[] { "api_key", "method", "call_id", "session_key",
						"v", "name", "format", "visible" },
				new String[] { ApiRequestSigner.apiSecret,
						"photos.createAlbum", now + "", session.getSessionKey(),
						"1.0", this.titleEdit.getText().toString(), "JSON",
						visibility + "" }, session.getSecretKey(),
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
	}

	@Override
	public void onImageLoaded(TaskMessage taskMessage) {
		CacheResult cacheResult = requester.getResponse(taskMessage);

		// Any code other than 3 takes the failure path and its data is shown as a string; code 4
		// first gets a fixed message about the network.
		if (cacheResult.code != 3) {
			if (cacheResult.code == 4) {
				cacheResult.data = "创建相册失败，请检查您的网络环境，建议在wifi下创建相册！";
			}
			UiUtils.showToast(this, (String) cacheResult.data, 2000, null);
			if (this.latch != null) {
				this.latch.countDown();
			}
			return;
		}

		ApiResponse apiResponse = (ApiResponse) cacheResult.data;
		String errorMsg = SingletonErrorMessages.getInstance()
				.getErrorMessage(apiResponse);
		if (errorMsg != null) {
			UiUtils.showToast(this, errorMsg, 2000, this.uiHandler);
			if (this.latch != null) {
				this.latch.countDown();
			}
			return;
		}
		// result is true when the reply's result field is anything but 1, so it marks failure: 1
		// leads to the success branch, while 0 or any other value shows a failure toast.
		boolean result= !(1 == (int) apiResponse.getLong("result")) ;
		//result 其实是boolean值
		if (result) {
			UiUtils.showToast(this, "创建相册失败！", 2000, this.uiHandler);
		} else {
			// The id and title travel back as the aid and title extras, which
			// NetPhotoAlbum_Activity.onActivityResult reads when the result code is 100.
			long albumId = apiResponse.getLong("album_id");
			String title = this.titleEdit.getText().toString();
			Intent intent = new Intent();
			intent.putExtra("aid", albumId);
			intent.putExtra("title", title);
			setResult(100, intent);
			app.unregisterActivity(this);
		}
		// Reached after both the failure toast and the success branch.
		if (this.latch != null) {
			this.latch.countDown();
		}
	}

	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		restoreOrientation();
		setContentView(R.layout.create_netphotoalbum_layout);
		//相册标题
		titleEdit = (EditText) findViewById(R.id.input_netphotolbumTitle);
		titleEdit.addTextChangedListener(textWatcher);
		visibilityGroup = (RadioGroup) findViewById(R.id.radiogroup1);
		app = MyApplication.fromApplication(getApplication());
		requester = app.getPhotoCache();
		visibilityGroup
				.setOnCheckedChangeListener(new AlbumTypeListener(this));
		((Button) findViewById(R.id.create_album_cancel))
				.setOnClickListener(clickListener);
		okButton = (Button) findViewById(R.id.create_album_ok);
		okButton.setOnClickListener(clickListener);
		// OK starts unclickable and tinted with defaultColor until other code changes it.
		okButton.setClickable(false);
		okButton.setTextColor(defaultColor);
	}
}
