/*
 * Shows the SMS registration screen. onCreate loads its layout, routes both the send and the
 * cancel button clicks to one SmsClickListener, and caches the application and its handler, which
 * the static getters expose to outside code; releaseResources has nothing to free.
 */
package com.Meltavex.Main_Block;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;

import com.quariro.photo.Base.BaseActivity;
import com.quariro.photo.Base.MyApplication;
import com.quariro.photo.R;

import unnamed.SmsClickListener;

public class Sms_Activity extends BaseActivity {
	// 发送
	private Button sendButton;
	// 取消
	private Button cancelButton;
	private MyApplication app;
	private Handler appHandler;
	/**
	 * Created with the field, before onCreate, so it already holds this activity, but the buttons
	 * are only wired to it in onCreate.
	 */
	private View.OnClickListener clickListener=new SmsClickListener(this);

	public static MyApplication getApp(Sms_Activity activity) {
		return activity.app;
	}

	public static Handler getHandler(Sms_Activity activity) {
		return activity.appHandler;
	}

	@Override
	public void releaseResources() {
	}

	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		restoreOrientation();
		setContentView(R.layout.sms_register);
		//取消
		cancelButton = ((Button) findViewById(R.id.sms_cancel));
		sendButton = ((Button) findViewById(R.id.smssend));
		cancelButton.setOnClickListener(clickListener);
		sendButton.setOnClickListener(clickListener);
		app = MyApplication.fromApplication(getApplication());
		appHandler = app.getHandler();
	}
}
