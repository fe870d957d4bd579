/*
 * Reacts to two broadcast actions: the logout action tears down the signed-in state, and the
 * boot-photo action closes the open screens and restarts the welcome activity with the broadcast's
 * extras. Every other action, including the boot-completed one held in a field, is ignored.
 */
package com.Meltavex.Background.Service;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.Meltavex.Main_Block.welcom_Activity;
import com.quariro.photo.Base.BaseService;
import com.quariro.photo.Base.MyApplication;

import unnamed.UserSession;
import unnamed.PhotoPrefs;

public class MyServiceReceiver extends BroadcastReceiver {

	public String startAction = "com.MyService.start";
	public String logoutAction = "com.renren.mobile.apad.client.logout";
	public String bootPhotoAction = "com.renren.mobile.apad.boot.fly.photo";
	public String bootCompletedAction = "android.intent.action.BOOT_COMPLETED";
	private MyApplication application;

	@Override
	public void onReceive(Context context, Intent intent) {
		application = MyApplication.getInstance();
		if (logoutAction.equals(intent.getAction())) {// 登出
			// Logout order: cancel the notification, wipe the stored session and photo
			// preferences, clear the ready flag, then stop services and unregister activities.
			application.cancelNotification(false);
			UserSession.clearSession(context);
			PhotoPrefs.getInstance().clear(context);
			application.ready = false;
			application.stopServicesUntil(BaseService.class);

			application.unregisterClass(Activity.class);

		} else if (bootPhotoAction.equals(intent.getAction())) {

			application.requestExit();

			application.unregisterClass(Activity.class);

			Bundle extras = intent.getExtras();
			Intent bootIntent = new Intent(welcom_Activity.bootAction);
			bootIntent.putExtras(extras);
			// NEW_TASK is required because a receiver's context is not an activity, and it cannot
			// start one into an existing task.
			bootIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			bootIntent.setClass(context, welcom_Activity.class);
			context.startActivity(bootIntent);
		}
	}
}
