/*
 * Holds app-wide state for the photo app: a static instance set in the constructor, a background
 * HandlerThread whose looper drives an AppHandler, an activity/service tracker, a lazily created
 * NetworkRequester, a wake lock and several cached bitmaps. The tracker is only created in
 * onCreate, so the register, unregister and getCurrentActivity calls must come after onCreate or
 * they throw NullPointerException. Bitmap getters decode resources on demand and decode again once
 * their bitmap is recycled. onTerminate recycles the cached bitmaps. The decode helpers turn a Uri
 * or file path into a Bitmap, falling back to a downsampled decode when memory is short.
 */
package com.quariro.photo.Base;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.PowerManager;

import com.Meltavex.Background.Service.Up_Load_Directy;
import com.quariro.photo.R;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import unnamed.ActivityStack;
import unnamed.AppHandler;
import unnamed.NetworkRequester;
import unnamed.UiUtils;

/**
 * 应用程序上下文，保存全局状态与缓存位图，并管理activity栈
 */
public class MyApplication extends Application{

	public final int mode =0;

	public boolean ready = true;

	private ActivityStack activityTracker = null;

	/**
	 * Started in the constructor; its looper is the one the background handler runs on.
	 */
	private final HandlerThread handlerThread = new HandlerThread("MyApplication");

	private final Handler handler;

	private Up_Load_Directy uploader=null;

	private ArrayList selectedPhotos;
	
	private boolean exitRequested;
	
	private Drawable defaultBackground;
	public boolean visible;
	public boolean notifying = true;
	public boolean busy;
	public boolean running;
	public boolean closing;
	
	private PowerManager.WakeLock wakeLock;
	
	private Bitmap editBackground;

	private Bitmap deleteIcon;

	private Bitmap defaultImage;
	
	/**
	 * Assigned in the constructor, so getInstance returns null until the Application object
	 * exists.
	 */
	private static MyApplication instance;
	
	private int tempStorageSize = 1024*100; 
	
	private Bitmap firstBitmap;
	
	private Bitmap secondBitmap;
	
	private NetworkRequester photoCache;
	
	
	
	
	/**
	 * The thread must be started before getLooper is called, because HandlerThread.getLooper
	 * returns null for a thread that is not alive.
	 */
	public MyApplication(){
		instance = this;
		handlerThread.start();
		handler = new AppHandler(this,handlerThread.getLooper());
	}
	
	/**
	 * A null argument falls back to the stored instance; any other Application must really be a
	 * MyApplication, or the cast throws ClassCastException.
	 */
	public static MyApplication fromApplication(Application application){
		return (application==null)?instance:(MyApplication)application;
	}
	
	public static MyApplication getInstance(){
		return instance;
	}

	/**
	 * Cancels pending photoCache work first. defaultImage is recycled but the field is kept, which
	 * is fine because getDefaultImage decodes again whenever isRecycled is true.
	 */
	private void releaseBitmaps(){
		if(photoCache!=null)
			photoCache.cancelAll();
		
		if(defaultImage!=null&&!defaultImage.isRecycled()){
				defaultImage.recycle();
		}
	
		if(firstBitmap!=null&&!firstBitmap.isRecycled()){
			firstBitmap.recycle();
		}
		firstBitmap = null;
		
		
		if(secondBitmap!=null&&!secondBitmap.isRecycled()){
			secondBitmap.recycle();
		}
		secondBitmap = null;
	
		if(editBackground!=null&&!editBackground.isRecycled()){
			editBackground.recycle();
		}
		editBackground = null;
	
		if(deleteIcon!=null&&!deleteIcon.isRecycled()){
			deleteIcon.recycle();
		}	
		deleteIcon = null;
	}
	
	/**
	 * Full-size decode with no sampling; any Throwable, including OutOfMemoryError, yields null,
	 * and try-with-resources closes the stream either way.
	 */
	public Bitmap decodeUri(Context context,Uri uri){
		if(uri==null)
			return null;
		ContentResolver res = context.getContentResolver();
		Bitmap result = null;
		try (InputStream input = res.openInputStream(uri)) {
			result = BitmapFactory.decodeStream(input);
		}catch(Throwable e){
			result = null;
		}
		return result;
	}
	
	
	/**
	 * A non-zero tempBufferSize first tries a full decode with a temp buffer of that many bytes.
	 * Any failure falls through to the sampled path below.
	 */
	public Bitmap decodeUriSampled(Context context, Uri uri, boolean square, int tempBufferSize, int targetSize) {
		if (uri == null)
			return null;
		ContentResolver res = context.getContentResolver();
		BitmapFactory.Options opts = null;
		// Full decode with a caller-sized temp buffer. If it throws, control falls through to the
		// sampled decode, but a null result from decodeStream is returned as is.
		if (tempBufferSize != 0) {
			try {
				opts = new BitmapFactory.Options();
				opts.inTempStorage = new byte[tempBufferSize];
				try (InputStream input = res.openInputStream(uri)) {
					return BitmapFactory.decodeStream(input, null, opts);
				}
			} catch (Throwable ex) {
			}
		}
		opts = new BitmapFactory.Options();
		// Side length of the target block: 128 for square thumbnails, 384 otherwise, unless a
		// positive targetSize overrides it.
		int block = (square ? 128 : 384);
		if (targetSize > 0)
			block = targetSize;
		// First pass reads only the dimensions. That pass consumes the stream, so the real decode
		// has to open the Uri again.
		opts.inJustDecodeBounds = true;
		try (InputStream input = res.openInputStream(uri)) {
			BitmapFactory.decodeStream(input, null, opts);
		} catch (Exception ex) {
			return null;
		}
		// computeSampleSize receives the bounds and block*block as the pixel budget; for example,
		// square with targetSize 0 passes 128*128 = 16384.
		opts.inSampleSize = UiUtils.computeSampleSize(opts, -1, block * block);
		opts.inJustDecodeBounds = false;
		Bitmap result = null;
		try (InputStream input = res.openInputStream(uri)) {
			result = BitmapFactory.decodeStream(input, null, opts);
		} catch (Throwable ex) {
			result = null;
		}
		return result;
	}
	
	
	/**
	 * 根据路径建立缩略图
	 */
	public Bitmap decodeFileSampled(String path,boolean square,int tempBufferSize,int targetSize){
		if(path==null)
			return null;
		BitmapFactory.Options opts = null;
		// Only OutOfMemoryError is caught here; any other exception from the full decode reaches
		// the caller.
		if(tempBufferSize!=0){
			opts = new BitmapFactory.Options();
			opts.inTempStorage = new byte[tempBufferSize];
			try{
				return BitmapFactory.decodeFile(path, opts);
			}catch(OutOfMemoryError oom){
				
			}
		}
		opts = new BitmapFactory.Options();
		int block = (square?128:384);
		if(targetSize>0)
			block = targetSize;
		opts.inJustDecodeBounds =true;
		BitmapFactory.decodeFile(path,opts);
		opts.inSampleSize = UiUtils.computeSampleSize(opts, -1, block*block);
		opts.inJustDecodeBounds =false;
		Bitmap result = null;
		try{
			result = BitmapFactory.decodeFile(path, opts);
		}catch(OutOfMemoryError oom){
			result = null;
		}
		return result;
	}
	
	public void requestExit(){
		exitRequested = true;
	}
	

	public void setUploader(Up_Load_Directy uploader){
		this.uploader=uploader;
	}
	/**
	 * 注册activity
	 */
	public void registerActivity(BaseActivity act){
		activityTracker.pushActivity(act);
	}
	/**
	 * 注册service
	 */
	public void registerService(BaseService service){
		activityTracker.pushService(service);
	}
	/**
	 * 停止指定的模块
	 */
	public void stopServicesUntil(Class cls){
		activityTracker.stopServicesUntil(cls);
	}
	
	public void openUrl(String url){
		Uri uri = Uri.parse(url);
		Intent intent = new Intent(Intent.ACTION_VIEW,uri);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	/**
	 * 选择图片参数
	 */
	public void setSelectedPhotos(ArrayList result){
		this.selectedPhotos = result;
	}

	/**
	 * 取消通知
	 */
	public void cancelNotification(boolean keepFlag) {
		// Cancels only the notification with id 0; notifying is cleared only when keepFlag is
		// false.
		NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancel(0);
		if (keepFlag == false) {
			notifying = false;
		}
	}

	/**
	 * 反注册activity
	 */
	public void unregisterActivity(BaseActivity act){
		activityTracker.finishActivity(act);
	}
	/**
	 * 反注册class
	 */
	public void unregisterClass(Class cls){
		activityTracker.finishActivitiesUntil(cls);
	}

	public void sendSms(String number){
		Uri uri = Uri.parse("smsto:"+number);
		Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}
	
	public boolean isExitRequested(){
		return exitRequested;
	}
	
	/**
	 * 检测指定的非系统应用是否已安装，若已安装则请求退出
	 */
	public void checkPadApp(){
		// Scans installed packages and skips system apps; on the first match of the fixed package
		// name it sets the exit flag and stops scanning.
		List<PackageInfo> packs = getPackageManager().getInstalledPackages(0);  
        for(int i=0;i<packs.size();i++) {  
            PackageInfo p = packs.get(i);  
            if ((p.applicationInfo.flags&ApplicationInfo.FLAG_SYSTEM) == 0){
            	if("com.renren.mobile.apad".equals(p.packageName)){
            	       this.requestExit();
                       break;
            	}
            }  
        }   	
	}
	public ArrayList getSelectedPhotos(){
		return selectedPhotos;
	}

	public NetworkRequester getPhotoCache(){
		// Created on first use and then reused; releaseBitmaps cancels its pending work.
		if(photoCache==null)
			photoCache = new NetworkRequester(this);
		return photoCache;
	}
	/**
	 * 获取后台线程handler
	 */
	public Handler getHandler(){
		// handler is assigned in the constructor, so this loop normally returns at once; an
		// interrupt is printed and the polling goes on.
		while(handler==null){
			try{
				Thread.sleep(20);
			}catch(InterruptedException e){
				e.printStackTrace();
			}
		}
		return handler;
	}

	public Up_Load_Directy getUploader(){
		return uploader;
	}

	
	/**
	 * 获取全局背景drawable
	 */
	public Drawable getDefaultBackground(){
		// Loaded once and then kept for the life of the process.
		if(defaultBackground==null)
				defaultBackground = getResources().getDrawable(R.drawable.barbgimg);
		return defaultBackground;
	}

	

	
	public Bitmap getDeleteIcon(){
		// Decodes again if the bitmap was never loaded or has been recycled; on OutOfMemoryError
		// the old value (null or recycled) is returned.
		if(deleteIcon==null||deleteIcon.isRecycled()){
			try{
				deleteIcon = BitmapFactory.decodeResource(getResources(), R.drawable.edit_delect_icon);
			}catch(OutOfMemoryError oom){
				
			}
		}
		return deleteIcon;
	}
	
	public Bitmap getEditBackground(){
		if(editBackground==null||editBackground.isRecycled()){
			try{
				editBackground = BitmapFactory.decodeResource(getResources(), R.drawable.edit_photo_detail_background);
			}catch(OutOfMemoryError oom){
				
			}
		}
		return editBackground;
	}
	
	
	public Bitmap getDefaultImage(){
		if(defaultImage==null||defaultImage.isRecycled()){
			try{
				defaultImage = BitmapFactory.decodeResource(getResources(), R.drawable.default_img);
			}catch(OutOfMemoryError oom){
				
			}			
		}
		return defaultImage;
	}
	
	public void acquireWakeLock(){
		// releaseWakeLock always leaves wakeLock null, so each call makes and acquires one new
		// partial wake lock instead of stacking holds.
		releaseWakeLock();
		if(wakeLock==null){
			PowerManager powerManager = (PowerManager)getSystemService(Context.POWER_SERVICE);
			wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getCanonicalName());
			wakeLock.acquire();
		}
	}
	
	public void releaseWakeLock(){
		if(wakeLock!=null){
			if(wakeLock.isHeld()){
				wakeLock.release();
			}
		}
		wakeLock = null;
	}
	
	public Activity getCurrentActivity(){
		Activity result = activityTracker.peekActivity() ;
		return result;
	}
	
	
	
	
	@Override
	public void onConfigurationChanged(Configuration config) {
		super.onConfigurationChanged(config);
	}

	@Override
	public void onCreate(){
		super.onCreate();
		activityTracker = new ActivityStack();
	}

	@Override
	public void onLowMemory(){
		super.onLowMemory();
	}


	@Override
	public void onTerminate(){
		
		// Recycles the bitmaps before handing off to the framework.
		releaseBitmaps();
		
		super.onTerminate();
	}
	
}
