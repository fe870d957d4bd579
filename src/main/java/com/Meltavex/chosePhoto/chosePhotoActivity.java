/*
 * Shows a grid of images on storage and lets the user pick up to 20 for upload, when started with
 * ACTION_TAKE_IMAGE. A progress dialog runs PhotoPickRunnable, which reports back through
 * updateHandler. The click, scroll and item listeners, the handler and the runnable live in
 * package unnamed and reach the private fields through the static accessors. The next button is
 * enabled only while the selection is non-empty. startUpload copies the selection into an uploader
 * kept by the application and opens Gallery3DActivity for a result. The launched flag blocks a
 * second launch until that result comes back.
 */
package com.Meltavex.chosePhoto;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.Meltavex.Background.Service.Up_Load_Directy;
import com.Meltavex.Background.Service.Up_Load_Item;
import com.Meltavex.EditPhoto.Gallery3DActivity;
import com.quariro.photo.Base.MonitoredActivity;
import com.quariro.photo.Base.MyApplication;
import com.quariro.photo.R;

import dalvik.system.VMRuntime;

import java.util.ArrayList;
import java.util.Iterator;

import unnamed.ChosePhotoClickListener;
import unnamed.PhotoGridAdapter;
import unnamed.PhotoItem;
import unnamed.PhotoItemClickListener;
import unnamed.PhotoPickHandler;
import unnamed.PhotoPickRunnable;
import unnamed.PhotoScrollListener;
import unnamed.UiUtils;

public class chosePhotoActivity extends MonitoredActivity {

  /**
   * Compared with the incoming intent's action in onCreate to decide whether the screen is set up
   * at all.
   */
  public static String ACTION_TAKE_IMAGE = "com.sdcardimages.takeimage";
  public static String BUCKET_ID_EXTRA = "bucketid";
  /**
   * The image list itself is held here for the helper classes, which read and replace it through
   * setPhotoList and getPhotoList.
   */
  private ArrayList photoList;



  /**
   * Created on the first selection, so it stays null until then; clearSelection and startUpload
   * treat null like an empty list.
   */
  private ArrayList selectedList;

  private MyApplication app;
  private final boolean allowMultiple = false;

  private GridView gridView;

  private PhotoGridAdapter adapter;

  private Button cancelButton;
  private Button nextButton;
  private Button selectResetButton;
  private TextView titleView;
  private boolean scrolling;
  /**
   * Opaque dark grey (ARGB) used for the next button's text while it is disabled.
   */
  private int disabledTextColor = 0xff4b4b4b;
  private View.OnClickListener clickListener = new ChosePhotoClickListener(this);

  private final int pageSize = 10;
  /**
   * Caps the selection; once 20 items are selected, a further selection is refused with the
   * overflow toast.
   */
  private final int maxSelection = 20;

  /**
   * Guards startUpload against opening the gallery twice; onActivityResult resets it.
   */
  private boolean launched;// 做页面跳转时,源页面不在创建

  // accessors used by the listeners and tasks in package unnamed
  public static ArrayList setPhotoList(chosePhotoActivity activity, ArrayList photoList) {
    // Returns the list it stores, so callers can use the assignment as an expression.
    activity.photoList = photoList;
    return photoList;
  }

  public static void doStartUpload(chosePhotoActivity activity) {
    activity.startUpload();
  }

  public static void doClearSelection(chosePhotoActivity activity, boolean uiChange) {
    activity.clearSelection(uiChange);
  }

  public static boolean doUpdateSelection(chosePhotoActivity activity, PhotoItem photoItem, boolean selected) {
    return activity.updateSelection(photoItem, selected);
  }

  public static Button getSelectResetButton(chosePhotoActivity activity) {
    return activity.selectResetButton;
  }

  public static void doSetupGrid(chosePhotoActivity activity, boolean loadImage) {
    activity.setupGrid(loadImage);
  }

  public static ArrayList getPhotoList(chosePhotoActivity activity) {
    return activity.photoList;
  }

  public static boolean setScrolling(chosePhotoActivity activity, boolean scrolling) {
    activity.scrolling = scrolling;
    return scrolling;
  }

  public static PhotoGridAdapter getAdapter(chosePhotoActivity activity) {
    return activity.adapter;
  }

  public static ArrayList getSelectedList(chosePhotoActivity activity) {
    return activity.selectedList;
  }

  public static boolean isLaunched(chosePhotoActivity activity) {
    return activity.launched;
  }

  public static GridView getGridView(chosePhotoActivity activity) {
    return activity.gridView;
  }

  public static TextView getTitleView(chosePhotoActivity activity) {
    return activity.titleView;
  }

  public static boolean isScrolling(chosePhotoActivity activity) {
    return activity.scrolling;
  }

  @SuppressWarnings({ "deprecation", "unused" })
  private void setupGrid(boolean loadImage) {

    // With loadImage false, only a new adapter is attached; this needs gridView from an earlier
    // setupGrid(true) call.
    if (!loadImage) {
      adapter = new PhotoGridAdapter(this, this);
      gridView.setAdapter(adapter);
      return;
    }

    // The full setup finds the grid, attaches a fresh adapter, then installs the scroll and
    // item-click listeners.
    gridView = (GridView) findViewById(R.id.chose_sdcard);

    adapter = new PhotoGridAdapter(this, this);

    gridView.setAdapter(adapter);
    PhotoScrollListener photoScrollListener = new PhotoScrollListener(this, null);
    gridView.setOnScrollListener(photoScrollListener);
    gridView.setOnItemClickListener(new PhotoItemClickListener(this));
  }

  private boolean updateSelection(PhotoItem photoItem, boolean selected) {

    // Deselecting when nothing was ever selected has nothing to remove and reports false.
    if (!selected && (selectedList == null)) {
      return false;
    }
    if (selectedList == null) {
      selectedList = new ArrayList();
    }
    // At the cap the call returns false and leaves the item's selected flag unchanged.
    if (selected && (selectedList.size() >= maxSelection)) {
      UiUtils.showToast(this, getResources().getString(R.string.overflow),
          2000, null);
      return false;
    }

    if (selected) {
      selectedList.add(photoItem);
    } else {
      // ArrayList.remove(Object) removes only the first element equal to the item.
      selectedList.remove(photoItem);
    }
    // The item's own flag changes only after the list change has happened, so list and flags
    // agree.
    photoItem.setSelected(selected);
    // Selecting one item and then deselecting it empties the list, which returns the next button
    // to its disabled look.
    if (selectedList.isEmpty()) {
      nextButton.setClickable(false);
      nextButton.setTextColor(disabledTextColor);
    } else {
      nextButton.setClickable(true);
      nextButton.setTextColor(Color.WHITE);
    }
    return true;
  }

  private void clearSelection(boolean uiChange) {

    if (selectedList == null || adapter == null) {
      return;
    }
    Iterator iterator = selectedList.iterator();
    // Each selected item has its flag cleared before the list is emptied; otherwise grid cells
    // would still show as selected.
    do {
      if (!iterator.hasNext()) {
        break;
      }
      PhotoItem photoItem = (PhotoItem) iterator.next();
      photoItem.setSelected(false);
    } while (true);
    selectedList.clear();
    // With uiChange false, the button and title are left for the caller to update.
    if (uiChange) {
      nextButton.setClickable(false);
      nextButton.setTextColor(disabledTextColor);
      adapter.updateTitle();
    }
  }

  private void startUpload() {

    if (selectedList == null || selectedList.isEmpty()) {
      return;
    }
    if (!launched) {
      Up_Load_Directy imageUploader = new Up_Load_Directy();
      PhotoItem imageRecord;
      // The update expression runs after each body step, so every selected record becomes one
      // Up_Load_Item, in selection order.
      for (Iterator iterator = selectedList.iterator(); iterator.hasNext(); imageUploader
          .addItem(Up_Load_Item.fromRecord(imageRecord))) {
        imageRecord = (PhotoItem) iterator.next();
      }
      app.setUploader(imageUploader);
      // Set before the gallery starts, so repeated taps ignore startUpload until onActivityResult
      // clears it.
      launched = true;
      Intent intent = new Intent();
      intent.setClass(this,Gallery3DActivity.class);
      // Request code 100 is the one that onActivityResult checks.
      startActivityForResult(intent, 100);
    }
  }

  @Override
  public void releaseResources() {

    if (adapter != null) {
      adapter.clearLoaders();
    }
  }

  /**
   * Created at field initialisation with this activity, so onCreate can hand it to the progress
   * dialog.
   */
  public final Handler updateHandler = new PhotoPickHandler(this);

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    // Cleared for every result, so the user can launch the gallery again.
    launched = false;
    // Only a non-cancelled gallery result drops the application's uploader; after a cancel the
    // queued items stay.
    if (requestCode == 100 && resultCode != Activity.RESULT_CANCELED) {
      app.setUploader(null);
      super.onActivityResult(requestCode, resultCode, data);
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {

    super.onCreate(savedInstanceState);
    // Runs after BaseActivity.onCreate has set the tablet flags that applyOrientation reads.
    applyOrientation();

    launched = false;
    app = MyApplication.fromApplication(getApplication());

    setContentView(R.layout.chosephoto_gridlist);
    // 修改虚拟机内存分配
    VMRuntime.getRuntime().setMinimumHeapSize(10 * (1024L * 1024L));
    VMRuntime.getRuntime().setTargetHeapUtilization(0.75F);

    Intent intent = getIntent();

    // Only this action wires up the buttons, the title and the loading task; with any other action
    // they stay unset.
    if (ACTION_TAKE_IMAGE.equals(intent.getAction())) {

      PhotoPickRunnable photoPickRunnable = new PhotoPickRunnable(this, intent);
      // The dialog runs the runnable and passes its result through updateHandler.
      UiUtils.showProgressDialog(this, null, "正在更新数据...", photoPickRunnable, updateHandler, null);

      cancelButton = (Button) findViewById(R.id.chose_cancel);
      nextButton = (Button) findViewById(R.id.chose_next);
      titleView = (TextView) findViewById(R.id.chosetitle);
      selectResetButton = (Button) findViewById(R.id.chose_select_reset);

      cancelButton.setOnClickListener(clickListener);
      nextButton.setOnClickListener(clickListener);
      selectResetButton.setOnClickListener(clickListener);

      // Reset and next start out unclickable until a selection exists.
      selectResetButton.setClickable(false);
      nextButton.setClickable(false);
      nextButton.setTextColor(disabledTextColor);
    }

  }

}
