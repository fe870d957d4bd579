/*
 * Hosts the main screen: a title bar, a body and five bottom tabs, with the body filled by one
 * presenter chosen from pageType. onCreate and onNewIntent map the intent action to a page code.
 * When the application is not visible they post a StartupRunnable to the application's handler;
 * otherwise they build the views at once. showPage builds the presenter for pageType, keeps the
 * one it replaces in previousPage and highlights the matching tab. Back opens an exit dialog whose
 * choices depend on whether uploads are running. The static helpers ending in Of let code outside
 * the class read and drive the activity's private state.
 */
package com.Meltavex.Main_Block;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.Meltavex.Background.Service.Up_Load_Directy;
import com.Meltavex.TakePictureEdit.TakecaptrueActivity;
import com.quariro.photo.Base.MonitoredActivity;
import com.quariro.photo.Base.MyApplication;
import com.quariro.photo.R;

import unnamed.ExitAppTask;
import unnamed.ApiRequestSigner;
import unnamed.BasePresenter;
import unnamed.BottomClickListener;
import unnamed.FriendsPresenter;
import unnamed.MainBlockDelayTask;
import unnamed.MainBlockHandler;
import unnamed.MainBlockStopTask;
import unnamed.MainGuideController;
import unnamed.NativeAlbumPresenter;
import unnamed.ExitWithoutUploadTask;
import unnamed.ResetFlagRefreshTask;
import unnamed.ResetFlagTask;
import unnamed.ServiceController;
import unnamed.StartupRunnable;
import unnamed.UiUtils;
import unnamed.UploadListPage;
import unnamed.UserSession;

public class Main_Block_Activity extends MonitoredActivity
{
	/**
	 * Holds one of the PAGE_ codes; showPage switches on it, and onSaveInstanceState saves it
	 * under "pageType".
	 */
	private int pageType;
	private Handler mainHandler;
	/**
	 * The application's handler, set in onCreate; postInitialize posts to it.
	 */
	private Handler taskHandler;
	private LinearLayout titleBar;
	private LinearLayout footerBar;
	private LinearLayout bodyLayout;
	/**
	 * 导航button
	 */
	private ImageButton tabButton1;
	private ImageButton tabButton2;
	private ImageButton tabButton3;
	private ImageButton tabButton4;
	private ImageButton tabButton5;
	/**
	 * Presenter filling the body; null until the first showPage.
	 */
	private BasePresenter currentPage;
	final boolean resumeAllowed = false;
	public static String ACTION_PHOTO_ALBUM = "com.Meltavex.Main_Block.photoAblum";
	public static String ACTION_GUIDE_PAGE = "com.Meltavex.Main_Block.guidePage";
	public static String ACTION_UPLOAD_SHOW = "com.Meltavex.Main_Block.uploadPage_show";
	public static String ACTION_UPLOAD_ADD = "com.Meltavex.Main_Block.uploadPage_add";

	/**
	 * onCreate accepts any positive saved value, so a saved code must be one of these for showPage
	 * to set a presenter.
	 */
	private final int PAGE_GUIDE = 10;
	private final int PAGE_ALBUM = 20;
	private final int PAGE_UPLOAD_SHOW = 30;
	private final int PAGE_UPLOAD_ADD = 50;
	private final int PAGE_FRIENDS = 40;
	private final int REQUEST_LIMIT = 200;
	private ImageView backImage;
	private View.OnClickListener tabClickListener = new BottomClickListener(this);
	private BasePresenter previousPage;
	private MyApplication app;
	/**
	 * Set by onEnterBackground and cleared in onStart and postInitialize.
	 */
	private boolean inBackground;
	private String settingsAction = "com.renren.mobile.apad.setxx";
	private String flyPhotoAction = "com.renren.mobile.apad.from.flyPhoto";
	private String loginAction = "com.renren.mobile.apad.loginxx";
	final Handler uiHandler = new Handler();

	public Main_Block_Activity()
	{
		this.mainHandler = new MainBlockHandler(this, Looper.getMainLooper());
	}

	public static int setPageTypeOf(Main_Block_Activity activity, int pageType)
	{
		activity.pageType = pageType;
		return pageType;
	}

	private void selectTab(int index, boolean clearOnly)
	{
		this.tabButton1.setSelected(false);
		this.tabButton2.setSelected(false);
		this.tabButton3.setSelected(false);
		this.tabButton4.setSelected(false);
		this.tabButton5.setSelected(false);

		if (clearOnly == false)
		{
			switch (index)
			{
				case 0:
					this.tabButton1.setSelected(true);
					break;
				case 1:
					this.tabButton2.setSelected(true);
					break;
				case 2:
					this.tabButton3.setSelected(true);
					break;
				case 3:
					this.tabButton4.setSelected(true);
					break;
				case 4:
					this.tabButton5.setSelected(true);
					break;
			}
		}
	}

	public static void initViewsOf(Main_Block_Activity activity)
	{
		activity.initViews();
	}

	public static boolean setInBackgroundOf(Main_Block_Activity activity, boolean value)
	{
		activity.inBackground = value;
		return value;
	}

	public static boolean isInBackgroundOf(Main_Block_Activity activity)
	{
		return activity.inBackground;
	}

	public static int getPageTypeOf(Main_Block_Activity activity)
	{
		return activity.pageType;
	}

	public static Handler getHandlerOf(Main_Block_Activity activity)
	{
		return activity.mainHandler;
	}

	public static MyApplication getAppOf(Main_Block_Activity activity)
	{
		return activity.app;
	}

	public static void showPageOf(Main_Block_Activity activity)
	{
		activity.showPage();
	}

	public static boolean startLoginOf(Main_Block_Activity activity)
	{
		return activity.startLogin();
	}

	public static boolean startFlyPhotoOf(Main_Block_Activity activity)
	{
		return activity.startFlyPhoto();
	}

	public static boolean startSettingsOf(Main_Block_Activity activity)
	{
		return activity.startSettings();
	}

	private void initViews()
	{
		// onNewIntent also calls initViews, so the layout is inflated again and every view field
		// rebound on each new intent while the app is visible.
		this.setContentView(R.layout.main_page);
		this.titleBar = ((LinearLayout) this.findViewById(R.id.Main_Title));
		this.footerBar = ((LinearLayout) this.findViewById(R.id.MainfooterBar));
		this.bodyLayout = ((LinearLayout) this.findViewById(R.id.Main_body));
		this.tabButton1 = ((ImageButton) this.findViewById(R.id.bottom_1));
		this.tabButton2 = ((ImageButton) this.findViewById(R.id.bottom_2));
		this.tabButton3 = ((ImageButton) this.findViewById(R.id.bottom_3));
		this.tabButton4 = ((ImageButton) this.findViewById(R.id.bottom_4));
		this.tabButton5 = ((ImageButton) this.findViewById(R.id.bottom_5));
		this.backImage = ((ImageView) this.findViewById(R.id.Main_back_image));
		if (this.app.isExitRequested() == false)
		{
			this.tabButton1.setBackgroundResource(R.drawable.bottom_menu_11_button_selector);
			ApiRequestSigner.switchKeys();
		}

		this.tabButton1.setOnClickListener(this.tabClickListener);
		this.tabButton2.setOnClickListener(this.tabClickListener);
		this.tabButton3.setOnClickListener(this.tabClickListener);
		this.tabButton4.setOnClickListener(this.tabClickListener);
		this.tabButton5.setOnClickListener(this.tabClickListener);
		showPage();
		onViewsReady();
	}

	private void postInitialize()
	{
		setInBackground(false);
		StartupRunnable r = new StartupRunnable(this);
		this.taskHandler.post(r);
	}

	private void showPage()
	{
		if (this.currentPage != null)
		{
			this.previousPage = this.currentPage;
		}

		// The back image is shown by default and hidden only for the two upload pages.
		this.backImage.setVisibility(View.VISIBLE);
		switch (this.pageType)
		{
			case PAGE_GUIDE:
				this.currentPage = new MainGuideController(this, this.titleBar, this.bodyLayout);
				// The guide page clears every tab; the album page selects index 2, both upload
				// pages index 3 and the friends page index 4.
				selectTab(2, true);
				break;
			case PAGE_ALBUM:
				this.currentPage = new NativeAlbumPresenter(this, this.titleBar, this.bodyLayout);
				this.currentPage.setPageCode(PAGE_ALBUM);
				selectTab(2, false);
				break;
			case PAGE_UPLOAD_SHOW:
				UploadListPage uploadShowPage = new UploadListPage(this, this.titleBar, this.bodyLayout, false);
				backImage.setVisibility(View.INVISIBLE);
				currentPage = uploadShowPage;
				selectTab(3, false);
				break;
			case PAGE_FRIENDS:
				this.currentPage = new FriendsPresenter(this, this.titleBar, this.bodyLayout);
				selectTab(4, false);
				break;
			case PAGE_UPLOAD_ADD:
				Up_Load_Directy directory = this.app.getUploader();
				if (directory != null)
				{
					// The uploader's submit runs before the upload list page is built.
					directory.submit();
					UploadListPage uploadAddPage = new UploadListPage(this, this.titleBar, this.bodyLayout, true);
					backImage.setVisibility(View.INVISIBLE);
					this.currentPage = uploadAddPage;
					selectTab(3, false);

					if (UserSession.autoLogin)
					{
						// The dialog is shown only when UserSession.autoLogin is set; both of its
						// tasks receive this activity.
						UiUtils.showConfirmDialog(this, null, "已选择的照片已经开始上传，您是否要继续选择照片上传？", "是", new ResetFlagRefreshTask(this), null, null, "否", new ResetFlagTask(this));
					}
				}
				else
				{
					// With no uploader this returns before setPageCode. previousPage is already
					// updated but currentPage is unchanged.
					return;
				}

				break;
		}

		// pageType must be one of the five codes on the first show; otherwise currentPage is still
		// null here. For the album page this repeats the earlier setPageCode(PAGE_ALBUM).
		this.currentPage.setPageCode(pageType);
	}

	private boolean startSettings()
	{
		boolean result = false;
		try
		{
			Intent intent = new Intent(settingsAction);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			result = true;
		}
		catch (Exception e)
		{
		}

		return result;
	}

	private boolean startFlyPhoto()
	{
		boolean result = false;
		try
		{
			Intent intent = new Intent(flyPhotoAction);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			result = true;
		}
		catch (Exception e)
		{
		}

		return result;
	}

	private boolean startLogin()
	{
		boolean result = false;
		try
		{
			Intent intent = new Intent(loginAction);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("flayphoto", true);
			this.startActivity(intent);
			result = true;
		}
		catch (Exception e)
		{
		}

		return result;
	}

	@Override
	protected void onEnterBackground()
	{
		super.onEnterBackground();
		this.inBackground = true;
	}

	public void setInBackground(boolean value)
	{
		this.inBackground = value;
	}

	public boolean checkTaskLimit()
	{
		ServiceController controller = ServiceController.getInstance();
		if (controller.getTaskCount() < 3)
		{
			return true;
		}

		UiUtils.showConfirmDialog(this, null, "您还有上传任务正在进行，请先将剩余任务清空后在进行上传操作", null, null, "确定", new MainBlockDelayTask(this), "取消", null);
		return false;
	}

	public void restorePreviousPage()
	{
		showPresenter(this.previousPage);
	}

	/**
	 * Called once the new page's views are in place: the page it replaced is unregistered and
	 * released.
	 */
	private void showPresenter(BasePresenter page)
	{
		// A null page, or the page already shown, is ignored.
		if (page != null && page != this.currentPage)
		{
			notifyListener(page);
		}
	}

	private void onViewsReady()
	{
		this.footerBar.setVisibility(View.VISIBLE);
	}

	@Override
	public void resetTitle()
	{
		this.titleBar.removeAllViews();
		this.titleBar.setBackgroundDrawable(this.app.getDefaultBackground());
	}

	@Override
	public void resetContent()
	{
		this.bodyLayout.removeAllViews();
	}

	public boolean isInBackground()
	{
		return this.inBackground;
	}

	public void launchTakePhoto()
	{
		Intent intent = new Intent("com.takephoto");
		// setClass makes the intent explicit, so the target is TakecaptrueActivity whatever the
		// action string.
		intent.setClass(this, TakecaptrueActivity.class);
		startActivity(intent);
	}

	protected void onCreate(Bundle bundle)
	{
		super.onCreate(bundle);
		// Starts at -1, so without a saved bundle the action-derived page is kept.
		int page = -1;
		if (bundle != null)
		{
			page = bundle.getInt("pageType");
		}

		// app must be set before the steps below, since getHandler, checkPadApp and initViews all
		// use it.
		this.app = MyApplication.fromApplication(getApplication());
		restoreOrientation();
		this.taskHandler = this.app.getHandler();

		Intent intent = getIntent();
		if (ACTION_GUIDE_PAGE.equals(intent.getAction()))
		{
			this.pageType = PAGE_GUIDE;
		}
		else if (ACTION_UPLOAD_SHOW.equals(intent.getAction()))
		{
			// Only this path cancels the notification; the matching branch in onNewIntent does
			// not.
			this.app.cancelNotification(true);
			this.pageType = PAGE_UPLOAD_SHOW;
		}
		else if (ACTION_UPLOAD_ADD.equals(intent.getAction()))
		{
			this.pageType = PAGE_UPLOAD_ADD;
		}
		else
		{
			this.pageType = PAGE_ALBUM;
		}

		// A saved page overrides the intent action, and 0 or below is ignored; a saved 40 reopens
		// the friends page whatever the action.
		if (page > 0)
		{
			this.pageType = page;
		}

		if (this.app.isExitRequested() == false)
		{
			this.app.checkPadApp();
		}
		// When the application is not visible, initViews is not called here, so the tab and layout
		// fields stay null until initViewsOf runs.
		if (this.app.visible == false)
		{
			this.app.notifying = true;
			postInitialize();
		}
		else
		{
			initViews();
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean result = false;
		switch (keyCode)
		{
			// Back is always consumed; leaving goes through confirmExit's dialog.
			case KeyEvent.KEYCODE_BACK:
				confirmExit();
				result = true;
				break;
			default:
				result = super.onKeyDown(keyCode, event);
				break;
		}

		return result;
	}

	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		if (ACTION_GUIDE_PAGE.equals(intent.getAction()))
		{
			this.pageType = PAGE_GUIDE;
		}
		else if (ACTION_UPLOAD_SHOW.equals(intent.getAction()))
		{
			this.pageType = PAGE_UPLOAD_SHOW;
		}
		else if (ACTION_UPLOAD_ADD.equals(intent.getAction()))
		{
			this.pageType = PAGE_UPLOAD_ADD;
		}
		else
		{
			this.pageType = PAGE_ALBUM;
		}

		if (this.app.isExitRequested() == false)
		{
			this.app.checkPadApp();
		}
		if (this.app.visible == false)
		{
			this.app.notifying = true;
			postInitialize();
		}
		else
		{
			initViews();
		}
	}

	protected void onPause()
	{
		super.onPause();
	}

	protected void onResume()
	{
		super.onResume();
	}

	protected void onSaveInstanceState(Bundle bundle)
	{
		super.onSaveInstanceState(bundle);
		if (bundle != null)
		{
			// onCreate reads this back and lets it override the intent action.
			bundle.putInt("pageType", this.pageType);
		}
	}

	protected void onStart()
	{
		setInBackground(false);
		super.onStart();
	}

	protected void onStop()
	{
		super.onStop();
	}

	protected void confirmExit()
	{
		ServiceController controller = ServiceController.getInstance();
		// With no upload running, a two-button dialog runs ExitAppTask. With one or more running,
		// a three-button dialog runs MainBlockStopTask on its first button, ExitWithoutUploadTask
		// on its second, and nothing on its third.
		if (controller.getUploadingCount() < 1)
		{
			UiUtils.showConfirmDialog(this, "退出云图快传", "确定退出云图快传？", "确定", new ExitAppTask(this), null, null, "取消", null);
		}
		else
		{
			ExitWithoutUploadTask exitTask = new ExitWithoutUploadTask(this);
			UiUtils.showConfirmDialog(this, "后台上传", "您有照片还在上传中，退出后是否要在后台继续上传？", "是", new MainBlockStopTask(this), "否", exitTask, "不退出", null);
		}
	}
}
