/*
 * Presenter for the local album page of Main_Block_Activity. onCreate swaps in the title and list
 * layouts, then builds the list from the app's selected photos. If none are held yet, it first
 * runs LoadTask behind a progress dialog that is given updateHandler. setupList makes a
 * ReferenceCache(15) with a NativeAlbumBitmapRecycler listener and attaches the adapter and the
 * scroll and click listeners, then restores the previous page. release closes the cache and stops
 * thumbnailLoader, and the two dialog methods offer taking a photo or opening the web album.
 */
package unnamed;

import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.Meltavex.Main_Block.Main_Block_Activity;
import com.quariro.photo.Base.MonitoredActivity;
import com.quariro.photo.R;

import java.util.ArrayList;

public class NativeAlbumPresenter extends BasePresenter {

    private final boolean paused;
    private final int pageSize;
    AlbumAdapter adapter;
    Main_Block_Activity mainActivity;
    ArrayList photoList;
    ReferenceCache bitmapCache;
    boolean loading;
    final Handler updateHandler;
    ListView listView;
    TaskPool thumbnailLoader;

    /**
     * paused and pageSize are fixed here to false and 10; updateHandler is passed to the load dialog.
     */
    public NativeAlbumPresenter(Main_Block_Activity activity, ViewGroup titleContainer, ViewGroup paddingContainer) {
        super(activity, titleContainer, paddingContainer);
        paused = false;
        pageSize = 10;
        updateHandler = new UpdateHandler(this);
    }

    /**
     * Null and already-recycled bitmaps are skipped, so calling this twice on one bitmap is
     * harmless.
     */
    void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    final void setupList() {
        // An open cache is reused across setupList calls; a missing or closed one, as after
        // release, is replaced.
        if (bitmapCache == null || bitmapCache.isClosed()) {
            bitmapCache = new ReferenceCache(15);
            bitmapCache.setListener(new NativeAlbumBitmapRecycler(this));
        }
        adapter = new AlbumAdapter(this, mainActivity);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AlbumScrollListener(this));
        listView.setOnItemClickListener(new PhotoPickListener(this));
        mainActivity.restorePreviousPage();
    }

    final void showShootDialog() {
        TakePhotoTask takePhotoTask = new TakePhotoTask(this);
        ShowAlbumDialogTask albumDialogTask = new ShowAlbumDialogTask(this);
        // Confirm runs TakePhotoTask; cancel runs ShowAlbumDialogTask.
        UiUtils.showConfirmDialog(mainActivity, "拍照上传", "本地未发现照片，确定拍照上传吗？", "确定", takePhotoTask, null, null, "取消", albumDialogTask);
    }

    final void showAlbumDialog() {
        BrowserLaunchTask browserTask = new BrowserLaunchTask(this);
        UiUtils.showConfirmDialog(mainActivity, "查看网络相册", "确定到人人网中查看照片吗？", "确定", browserTask, null, null, "取消", null);
    }

    /**
     * setupList reopens a closed cache, but nothing here recreates thumbnailLoader.
     */
    @Override
    public void release() {
        if (bitmapCache != null) {
            bitmapCache.close();
        }
        if (thumbnailLoader != null) {
            thumbnailLoader.stopAll();
        }
    }

    @Override
    public void onCreate(MonitoredActivity activity) {
        super.onCreate(activity);
        activity.resetTitle();
        activity.resetContent();

        // The cast ties this presenter to Main_Block_Activity; any other MonitoredActivity throws
        // ClassCastException here.
        mainActivity = (Main_Block_Activity) activity;
        // Clearing first keeps repeated onCreate calls from stacking layouts; each layout is
        // inflated without attaching and then added once.
        container.removeAllViews();
        View titleView = inflater.inflate(R.layout.main_native_album_title, container, false);
        container.addView(titleView);

        secondContainer.removeAllViews();
        View contentView = inflater.inflate(R.layout.main_native_album_page, secondContainer, false);
        // listView must be set before setupList runs, because setupList installs its adapter and
        // listeners.
        listView = (ListView) contentView.findViewById(R.id.ListView01);
        secondContainer.addView(contentView);

        photoList = app.getSelectedPhotos();
        // A null list means the selected photos are not held yet; LoadTask runs behind the
        // progress dialog, and updateHandler is handed to that dialog.
        if (photoList == null) {
            LoadTask loadTask = new LoadTask(this);
            UiUtils.showProgressDialog(mainActivity, null, "正在更新数据...", loadTask, updateHandler, null);
        } else {
            setupList();
        }
    }
}
