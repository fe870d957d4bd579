/*
 * Runs the login screen. Enter or the click listener calls submitLogin, which rejects blank
 * fields, arms a fresh one-count CountDownLatch and shows a progress dialog that runs a
 * RegisterTask. The request body comes from buildLoginBody, a signed client.login query encoded as
 * bytes. The reply arrives in onImageLoaded, which reads a CacheResult from the shared requester
 * and either toasts a failure or installs a new UserSession, starts its service and opens
 * Main_Block_Activity. Every reply path after the requester check counts the latch down, and the
 * static accessors expose the private fields to code outside the class.
 */
package com.Meltavex.Main_Block;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.quariro.photo.Base.MonitoredActivity;
import com.quariro.photo.Base.MyApplication;
import com.quariro.photo.R;

import java.io.UnsupportedEncodingException;
import java.util.concurrent.CountDownLatch;

import unnamed.ApiRequestSigner;
import unnamed.ApiResponse;
import unnamed.CacheResult;
import unnamed.DeviceInfo;
import unnamed.DigestUtil;
import unnamed.HttpFetchTask;
import unnamed.ImageLoadCallback;
import unnamed.NetworkRequester;
import unnamed.RegisterCancelListener;
import unnamed.RegisterClickListener;
import unnamed.RegisterTask;
import unnamed.SingletonErrorMessages;
import unnamed.TaskMessage;
import unnamed.UiUtils;
import unnamed.UserSession;

public class Register_Activity extends MonitoredActivity implements
		ImageLoadCallback {
	private Button cancelButton;
	// 登录
	private Button loginButton;
	// 注册
	private Button registerButton;
	private EditText usernameEdit;
	private EditText passwordEdit;
	private MyApplication app;
	private Handler appHandler;
	private NetworkRequester requester;
	/**
	 * Replaced by submitLogin on each attempt; onImageLoaded counts it down once per reply,
	 * whether the login failed or succeeded.
	 */
	private CountDownLatch loginLatch;
	private HttpFetchTask loginTask;
	final boolean enabled = false;
	final Handler uiHandler = new Handler();
	private View.OnClickListener clickListener = new RegisterClickListener(this);

	public static HttpFetchTask setLoginTask(Register_Activity activity,
			HttpFetchTask loginTask) {
		activity.loginTask = loginTask;
		return loginTask;
	}

	/**
	 * Copies the reply fields into a new UserSession; for a null reply it returns null, which
	 * onImageLoaded still installs as the current session before stopping.
	 */
	private UserSession buildSession(ApiResponse apiResponse) {
		UserSession session = null;
		if (apiResponse == null) {
			return null;
		}
		session = new UserSession();
		session.setUserName(apiResponse.getString("user_name"));
		session.setUserId(apiResponse.getLong("uid"));
		session.setTicket(apiResponse.getString("ticket"));
		session.setHeadUrl(apiResponse.getString("head_url"));
		session.setSessionKey(apiResponse.getString("session_key"));
		session.setSecretKey(apiResponse.getString("secret_key"));
		return session;
	}

	public static NetworkRequester getRequester(Register_Activity activity) {
		return activity.requester;
	}

	public static NetworkRequester setRequester(Register_Activity activity,
			NetworkRequester networkRequester) {
		activity.requester = networkRequester;
		return networkRequester;
	}

	public static CountDownLatch setLoginLatch(Register_Activity activity,
			CountDownLatch countDownLatch) {
		activity.loginLatch = countDownLatch;
		return countDownLatch;
	}

	public static byte[] encodeLoginBody(Register_Activity activity,
			String username, String password) {
		return activity.buildLoginBody(username, password);
	}

	private byte[] buildLoginBody(String username, String password) {
		byte[] bytes = null;
		DeviceInfo deviceInfo = DeviceInfo.getInstance(Register_Activity.this);
		long now = System.currentTimeMillis();

		// Names and values pair by index, so both arrays must keep the same order and length
		// (seven each); call_id is the current time in milliseconds, the password is sent only as
		// its DigestUtil digest, and the device id goes in as uniq_id.
		String urlParam = ApiRequestSigner.buildSignedQuery(
				new String[] { "api_key", "call_id", "method", "user",
						"password", "uniq_id", "v" },
				new String[] { ApiRequestSigner.apiSecret, "" + now,
						"client.login", username,
						DigestUtil.digest(password),
						deviceInfo.getDeviceId(), "1.0" },
				ApiRequestSigner.apiKey,
				ApiRequestSigner.buildClientInfo(deviceInfo));

		try {
			bytes = urlParam.getBytes("UTF-8");
		} catch (UnsupportedEncodingException ex) {
			// Falls back to the platform default charset only if UTF-8 is reported unsupported.
			bytes = urlParam.getBytes();
		}
		return bytes;
	}

	public static MyApplication getApp(Register_Activity activity) {
		return activity.app;
	}

	public static CountDownLatch getLoginLatch(Register_Activity activity) {
		return activity.loginLatch;
	}

	public static HttpFetchTask getLoginTask(Register_Activity activity) {
		return activity.loginTask;
	}

	public static void triggerLogin(Register_Activity activity) {
		activity.submitLogin();
	}

	private void submitLogin() {
		// 取用户名密码
		String username = this.usernameEdit.getText().toString();
		String password = this.passwordEdit.getText().toString();
		// toString never returns null here, so the trim checks decide: a field holding only
		// spaces, such as "   ", counts as empty and only a toast is shown.
		boolean filledIn = ((username != null) && (!username.trim().equals(""))
				&& (password != null) && (!password.trim().equals("")));
		if (!filledIn) {
			UiUtils.showToast(this, "帐号或密码不能为空", 2000, this.uiHandler);
			return;
		}
		// 登录
		this.loginLatch = new CountDownLatch(1);
		// 网络请求
		RegisterTask registerTask= new RegisterTask(this,
				username, password);
		// By this point a fresh latch exists, so the reply handler counts down this attempt's
		// latch and not an earlier one.
		RegisterCancelListener registerCancelListener = new RegisterCancelListener(this);
		UiUtils.showProgressDialog(this, null, "正在登录...", registerTask,
				this.uiHandler, registerCancelListener);
	}

	@Override
	public void releaseResources() {
		// With the requester cleared, onImageLoaded ignores any reply that arrives afterwards.
		this.requester = null;
	}

	@Override
	public void onImageLoaded(TaskMessage taskMessage) {
		// Without a requester the reply is dropped and the latch is not counted down.
		if (this.requester == null) {
			return;
		}
		UserSession session = null;
		String errorMsg = null;
		CacheResult cacheResult = requester.getResponse(taskMessage);

		// 服务出错
		if (cacheResult.code != 3) {
			// Any code other than 3 is a failure whose data is shown as a string; code 4 first has
			// its data replaced by a fixed network-failure message.
			if (cacheResult.code == 4) {
				cacheResult.data = "登录失败，请检查您的网络环境，并稍后重试！";
			}
			UiUtils.showToast(this, (String) cacheResult.data, 2000, this.uiHandler);
			if (this.loginLatch != null) {
				this.loginLatch.countDown();
			}
			return;
		}

		ApiResponse apiResponse = (ApiResponse) cacheResult.data;
		// 登录请求错误
		errorMsg = SingletonErrorMessages.getInstance().getErrorMessage(
				apiResponse);
		// A non-null message means the server rejected the login; it is toasted through the
		// application handler and no session is created.
		if (errorMsg != null) {
			UiUtils.showToast(this, errorMsg, 2000, this.appHandler);
			if (this.loginLatch != null) {
				this.loginLatch.countDown();
			}
			return;
		}
		app.cancelNotification(true);
		session = buildSession(apiResponse);
		// 修改 session
		UserSession.setInstance(session);
		// The latch is released once the new session is installed, before the session is marked
		// logged in and its service started.
		if (this.loginLatch != null) {
			this.loginLatch.countDown();
		}
		if (session == null) {
			return;
		}
		session.setLoggedIn(true);
		UserSession.getInstance().startService(this);

		// The password is read again from the field and stored in the session as typed.
		session.setUserPassword(this.passwordEdit.getText().toString());
		// Sends what 200 to the application handler, the same message welcom_Activity sends after
		// restoring a session.
		this.appHandler.sendEmptyMessage(200);
		// With FLAG_ACTIVITY_SINGLE_TOP, a Main_Block_Activity already at the top of the stack
		// receives this intent instead of a new instance being created.
		Intent intent = new Intent(Main_Block_Activity.ACTION_PHOTO_ALBUM);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.setClass(this, Main_Block_Activity.class);
		startActivity(intent);
		app.unregisterActivity(this);
		app.notifying = true;
	}

	public boolean dispatchKeyEvent(KeyEvent keyEvent) {
		// Enter is consumed on both press and release, and login is submitted only on release, so
		// one key press sends one request.
		if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
			if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
				submitLogin();
			}
			return true;
		}
		return super.dispatchKeyEvent(keyEvent);
	}

	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		restoreOrientation();
		setContentView(R.layout.login);
		// 取消 btn
		this.cancelButton = ((Button) findViewById(R.id.login_cancel));
		// 登录 btn
		this.loginButton = ((Button) findViewById(R.id.login_btnLogin));
		// 注册 btn
		this.registerButton = ((Button) findViewById(R.id.login_register));
		// 用户名输入
		this.usernameEdit = ((EditText) findViewById(R.id.login_username_edit));
		// 密码输入
		this.passwordEdit = ((EditText) findViewById(R.id.login_password_input));

		this.cancelButton.setOnClickListener(clickListener);
		this.loginButton.setOnClickListener(clickListener);
		this.registerButton.setOnClickListener(clickListener);

		// The requester is the application's photo cache object and appHandler is the
		// application's handler, both shared with other screens.
		this.app = MyApplication.fromApplication(getApplication());
		this.requester = this.app.getPhotoCache();
		this.appHandler = this.app.getHandler();
	}

	public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
		if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
			submitLogin();
			return true;
		}
		return super.onKeyDown(keyCode, keyEvent);
	}

	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}
}
