/*
 * Shows the upload list page in two containers: a title bar and a body. `onCreate` shows an empty
 * page when the service controller's list is empty; otherwise it shows an edit header with
 * delete-all and re-upload buttons plus the list body. The body's data is loaded by
 * `UploadLoadTask` under a progress dialog. `items` mixes section headers (state -100) with
 * entries (-200); removing an entry drops sections left empty and falls back to the empty page
 * when nothing remains. A paused page counts as empty, which turns most operations into no-ops.
 */
package unnamed;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.Meltavex.Background.Service.Up_Load_Item;
import com.Meltavex.Main_Block.Main_Block_Activity;
import com.quariro.photo.Base.BaseService;
import com.quariro.photo.Base.MonitoredActivity;
import com.quariro.photo.Base.MyApplication;
import com.quariro.photo.R;

import java.util.ArrayList;

public class UploadListPage extends BasePresenter {
	/**
	 * Marks that no row is selected; `showEditHeader` resets the selection to it.
	 */
	private final int invalidPosition = -1000;
	private boolean isPaused;
	int selectedPosition;
	private boolean multiSelect;
	boolean isBusy;
	private int disabledTextColor = -11842741;
	private final int msgBindAdapter = 10;
	private final int msgRemoveItem = 20;
	private final int msgRemoveFromParent = 30;
	private final int msgCancelUploads = 40;
	private final int msgStartUploads = 50;
	final Handler uiHandler = new UploadMessageHandler(this, Looper.getMainLooper());
	/**
	 * Set by `release` and cleared once the edit header and body are shown again.
	 */
	boolean needsReload;
	ArrayList items;
	UploadListAdapter adapter;
	ListView listView;
	Button deleteAllButton;
	Button reuploadButton;
	ProgressBar progressStyle;
	Main_Block_Activity mainActivity;
	
	public UploadListPage(Main_Block_Activity activity, ViewGroup container, ViewGroup secondContainer,
			boolean multiSelect) {
		super(activity, container, secondContainer);
		this.mainActivity=activity;
		this.multiSelect = multiSelect;
	}

	/**
	 * Null bitmaps and bitmaps already recycled are skipped.
	 */
	void recycleBitmap(Bitmap bitmap) {
		if (bitmap != null) {
			if (!bitmap.isRecycled()) {
				bitmap.recycle();
			}
		}
	}

	// Walks the list backwards and drops section headers (-100) that have no items (-200) after them.
	void pruneSections(ArrayList list) {
		// The emptiness check reads the `items` field, not `list`. Example: [H1, e, H2] loses H2,
		// which has nothing after it, and keeps H1. Walking backwards means a removal never shifts
		// the indices still to be visited.
		if (isListEmpty()) { return; }
		if ((list != null) && (!list.isEmpty())) {
			if (isPaused) { return; }
			int i = list.size() - 1;
			boolean sectionHasItems = false;
			while (i > -1) {
				UploadTag tag = (UploadTag) list.get(i);
				if (tag.getState() == -200) {
					sectionHasItems = true;
				} else {
					if ((tag.getState() == -100) && (!sectionHasItems)) {
						list.remove(tag);
					}
					if (tag.getState() == -100) { sectionHasItems = false; }
				}
				i--;
			}

		}
	}


	/**
	 * Does nothing when the item is not in the list. Otherwise `refresh` true calls
	 * `removeFromParent` on the item and false calls `startUpload`. Empty sections are then
	 * pruned, and the page either falls back to the empty view or refreshes the adapter.
	 */
	final void removeItem(UploadTag item, boolean refresh) {
		if (isListEmpty()) { return; }
		if (items.contains(item)) {
			items.remove(item);
			if (refresh) {
				item.removeFromParent();
			} else {
				item.startUpload();
			}
			pruneSections(items);
			if (isListEmpty()) {
				showEmptyPageAndRelease();
			} else {
				if (adapter != null) {
					adapter.sendRefresh(false);
				}
			}
			
		}
	}

	/**
	 * Rebuilds both containers with the title and the empty-list layout, cancels the notification
	 * and resets `PhotoPrefs.sCount` to 0. With `forceFullRefresh` it also calls `release`, which
	 * clears `items` and releases the adapter.
	 */
	private void showEmptyPage(boolean forceFullRefresh) {
		MyApplication.getInstance().cancelNotification(true);
		container.removeAllViews();
		View titleLayout = inflater.inflate(R.layout.main_native_album_title,
				container, false);
		TextView titleText = (TextView) titleLayout.findViewById(R.id.lblAccount);
		titleText.setText(resources.getString(R.string.upload_list_title));
		container.addView(titleLayout);

		secondContainer.removeAllViews();
		View layout = inflater.inflate(R.layout.main_upload_list_null_page, secondContainer,
				false);
		secondContainer.addView(layout);
		PhotoPrefs.sCount = 0;
		if (forceFullRefresh) {
			release();
		}
	}

	/**
	 * Delete-all is clickable only when the list has items; re-upload always starts unclickable
	 * and drawn in the disabled colour.
	 */
	private void showEditHeader() {
		selectedPosition = invalidPosition;
		container.removeAllViews();
		View layout = inflater.inflate(R.layout.main_uploadlist_edit_title, container, false);
		deleteAllButton = (Button) layout.findViewById(R.id.uploadlist_deletall);
		if (isListEmpty()) {
			deleteAllButton.setClickable(false);
		} else {
			deleteAllButton.setClickable(true);
		}
		deleteAllButton.setOnClickListener(new DeleteAllClickListener(this));
		reuploadButton = (Button) layout.findViewById(R.id.upload_rightButton_reupload);
		reuploadButton.setOnClickListener(new UploadActionClickListener(this));
		reuploadButton.setClickable(false);
		reuploadButton.setTextColor(disabledTextColor);
		container.addView(layout);
		showListBody();
		needsReload = false;
	}
	
	final void showEmptyPageAndRelease() {
		showEmptyPage(true);
	}

	
	/**
	 * Without data or an adapter, builds a fresh list view and starts `UploadLoadTask` under a
	 * progress dialog that reports to `uiHandler`. Otherwise it only refreshes the existing
	 * adapter.
	 */
	private void showListBody() {
		if ((items == null) || (items.isEmpty()) || (adapter == null)) {
			secondContainer.removeAllViews();
			View layout = inflater.inflate(R.layout.main_upload_body_page, secondContainer,
					false);
			listView = (ListView) layout.findViewById(R.id.ListView01);
			listView.setOnScrollListener(new ListScrollListener(this));
			secondContainer.addView(layout);
			UploadLoadTask task = new UploadLoadTask(this);
			UiUtils.showProgressDialog(activity, null, "正在更新数据...", task, uiHandler,
					null);
			return;
		}
		adapter.sendRefresh(false);
	}

	/**
	 * Requires `listView` from `showListBody`. The adapter is created and attached even after
	 * falling back to the empty page.
	 */
	final void bindAdapter() {
		if (isListEmpty()) {
			showEmptyPage(false);
			if (deleteAllButton != null) {
				deleteAllButton.setClickable(false);
			}
		}
		adapter = new UploadListAdapter(this,activity);
		listView.setAdapter(adapter);
	}

	final boolean isListEmpty() {
		if ((items == null) || (items.isEmpty()) || (isPaused)) { return true; }
		return false;
	}

	/**
	 * Clears the app flags and `items` before showing the empty page, so `release` finds nothing
	 * left to clear. It then stops services up to `BaseService`.
	 */
	final void cancelUploads() {
		if (isListEmpty()) { return; }
		app.ready = false;
		app.busy = false;
		items.clear();
		ServiceController.getInstance().setRunning(false);
		showEmptyPageAndRelease();
		app.stopServicesUntil(BaseService.class);
	}

	/**
	 * Calls `markIdle(true)` on the last entry with status 2. The status-2 entry before it also
	 * gets true, but only when that last entry is the final row. Every other status-2 entry gets
	 * `markIdle(false)`, and headers and other statuses are skipped. Example: e1, e2, header gives
	 * e2 true and e1 false; e1, header, e2 gives both true.
	 */
	final void startUploads() {
		int i = 0;
		Up_Load_Item current = null;
		Up_Load_Item previous = null;
		while ((items != null) && (i < items.size())) {
			UploadTag tag = (UploadTag) items.get(i);
			if (previous != null) {
				previous.markIdle(false);
				previous = null;
			}
			Up_Load_Item next;
			if (tag.getState() == -100) {
				next = current;
				current = previous;
			} else {
				next = tag.getUploadItem();
				if (next != null) {
					if (next.getStatus() != 2) {
						next = current;
						current = previous;
					}
				} else {
					next = current;
					current = previous;
				}
			}
			i++;
			previous = current;
			current = next;
		}
		if (current != null) {
			current.markIdle(true);
		}
		if (previous != null) {
			previous.markIdle(true);
		}
	}
	
	
	@Override
	public void release() {
		// Marks the page for reload, releases the adapter and clears `items` in place.
		needsReload = true;
		if (adapter != null) {
			adapter.release();
		}
		if (items != null && !items.isEmpty()) {
			items.clear();
		}
	}

	@Override
	public void onCreate(MonitoredActivity activity) {
		super.onCreate(activity);
		// The title and content are reset before either page variant is built, and the previous
		// page is restored afterwards.
		activity.resetTitle();
		activity.resetContent();
		if (ServiceController.getInstance().isEmpty()) {
			showEmptyPage(false);
		} else {
			showEditHeader();
		}
		mainActivity.restorePreviousPage();		
	}
}
