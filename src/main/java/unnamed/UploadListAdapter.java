package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.Meltavex.Background.Service.Up_Load_Item;
import com.Meltavex.EditPhoto.ImageView_flay;
import com.quariro.photo.Base.MyApplication;
import com.quariro.photo.R;

/**
 * Upload list adapter. Thumbnails go into a 15-entry ReferenceCache and load through a 4-slot
 * TaskPool. Each item's fileSize holds the earliest time, in milliseconds, at which its thumbnail
 * may be submitted again.
 */
class UploadListAdapter extends BaseAdapter implements ImageLoadCallback {
    ReferenceCache imageCache;
    TaskPool progressCache;
    final UploadListPage manager;
    Handler handler;
    private final int msgUpdate;
    private final int msgAdd;
    private final int msgRemove;
    private final int msgReset;
    private final int msgDone;
    boolean hasSelection;
    private DataSink progressListener;
    private View.OnClickListener actionClickListener;
    boolean loading;
    private final Runnable refreshTask;

    UploadListAdapter(UploadListPage paramUploadListPage, Context paramContext) {
        this.manager = paramUploadListPage;
        this.msgUpdate = 100;
        this.msgAdd = 200;
        this.msgRemove = 300;
        this.msgReset = 400;
        this.msgDone = 500;
        this.handler = new UploadHandler3(this, Looper.getMainLooper());
        this.refreshTask = new TaskSorter(this);
        this.progressListener = new TaskCallbackImpl(this);
        this.actionClickListener = new ItemClickListener(this);
        this.progressCache = new TaskPool(4);
        this.imageCache = new ReferenceCache(15);
        this.imageCache.setListener(new UploadListBitmapRecycler(this, paramUploadListPage));
        int i = 0;
        for (i = 0; i < paramUploadListPage.items.size(); i++) {
            UploadTag localObject = (UploadTag) paramUploadListPage.items.get(i);
            // Items in state -200 get fileSize -1. Since any current time is at least -1, their
            // thumbnail is due at once.
            if ((localObject != null) && (((UploadTag) localObject).getState() == -200)) {
                Up_Load_Item localUp_Load_Item = (Up_Load_Item) ((UploadTag) localObject).getUploadItem();
                localUp_Load_Item.fileSize = -1L;
            }
        }
        sendRefresh(false);
    }

    /**
     * Posts to the application handler when it exists; otherwise runs synchronously on the calling
     * thread. A null or empty list does nothing.
     */
    final void scheduleRefresh() {
        if ((this.manager.items != null) && (!this.manager.items.isEmpty())) {
            android.os.Handler localHandler = MyApplication.getInstance().getHandler();
            if (localHandler != null)
                localHandler.post(this.refreshTask);
            else
                this.refreshTask.run();
        }
    }

    /**
     * State -100 rows show only the path as a title. Other rows show the body, status, actions and
     * thumbnail. Positions past the end leave the row as it was last bound.
     */
    private void bindItem(UploadRowViewHolder paramAdapter1ItemViewHolder, int paramInt) {
        String str;
        Object localObject1;
        LinearLayout localObject2;
        if ((paramAdapter1ItemViewHolder != null) && (!this.manager.isListEmpty())) {
            if (paramInt <= this.manager.items.size() - 1) {
                UploadTag localObject = (UploadTag) this.manager.items.get(paramInt);
                switch (((UploadTag) localObject).getState()) {
                    case -100:
                        str = ((UploadTag) localObject).getPath();
                        paramAdapter1ItemViewHolder.titleView.setText(str);
                        paramAdapter1ItemViewHolder.titleView.setVisibility(0);
                        paramAdapter1ItemViewHolder.bodyLayout.setVisibility(8);
                        break;
                    default:
                        localObject1 = ((UploadTag) localObject).getUploadItem();
                        paramAdapter1ItemViewHolder.titleView.setVisibility(8);
                        paramAdapter1ItemViewHolder.bodyLayout.setVisibility(0);
                        localObject2 = paramAdapter1ItemViewHolder.footerLayout;
                        this.progressListener.onEvent(localObject2);
                        ((Up_Load_Item) localObject1).setCallback(this.progressListener);
                        // Action buttons are updated only when selectedPosition is -1000.
                        // Otherwise they keep whatever state the recycled row had.
                        switch (this.manager.selectedPosition) {
                            case -1000:
                                // Status 1 hides the actions. Status 2 also shows the right
                                // button.
                                if (((Up_Load_Item) localObject1).getStatus() == 1) {
                                    paramAdapter1ItemViewHolder.actionLayout.setVisibility(8);
                                    break;
                                }
                                paramAdapter1ItemViewHolder.actionLayout.setVisibility(0);
                                paramAdapter1ItemViewHolder.leftButton.setOnClickListener(this.actionClickListener);
                                paramAdapter1ItemViewHolder.leftButton.setTag(localObject);
                                paramAdapter1ItemViewHolder.rightButton.setOnClickListener(this.actionClickListener);
                                paramAdapter1ItemViewHolder.rightButton.setTag(localObject);
                                paramAdapter1ItemViewHolder.leftButton.setVisibility(0);
                                if (((Up_Load_Item) localObject1).getStatus() == 2) {
                                    paramAdapter1ItemViewHolder.rightButton.setVisibility(0);
                                } else {
                                    paramAdapter1ItemViewHolder.rightButton.setVisibility(8);
                                }
                                break;
                            default:
                                break;
                        }
                        bindStatus(paramAdapter1ItemViewHolder, (Up_Load_Item) localObject1);
                        // Cleared first, so findViewWithTag cannot match this recycled view to an
                        // earlier item.
                        paramAdapter1ItemViewHolder.photoView.setTag(null);
                        Bitmap localBitmap = MyApplication.getInstance()
                                .getDefaultImage();
                        if (localBitmap == null) {
                            paramAdapter1ItemViewHolder.photoView
                                    .setImageResource(R.drawable.default_img);
                        } else {
                            paramAdapter1ItemViewHolder.photoView.setImageBitmap(localBitmap);
                        }
                        localBitmap = (Bitmap) this.imageCache.get(((Up_Load_Item) localObject1)
                                .getUriString());
                        if (localBitmap != null) {
                            paramAdapter1ItemViewHolder.photoView.setImageBitmap(localBitmap);
                        } else {
                            // Tagged only on a cache miss, so the view can be found when the load
                            // finishes.
                            paramAdapter1ItemViewHolder.photoView.setTag(localObject1);
                            // A successful submit blocks re-submission for 20 s. Example: a submit
                            // at time t sets fileSize to t + 20000. No submit happens while
                            // manager.isBusy is set.
                            if ((((Up_Load_Item) localObject1).fileSize <= System
                                    .currentTimeMillis()) && (!this.manager.isBusy)) {
                                TaskMessage localTaskMessage = new TaskMessage();
                                localTaskMessage.obj = localObject1;
                                if (((Up_Load_Item) localObject1).submitWithCallback(this,
                                        localTaskMessage, this.progressCache, this.manager.activity,
                                        true, false)) {
                                    ((Up_Load_Item) localObject1).fileSize = (System
                                            .currentTimeMillis() + 20000L);
                                }

                            }
                        }
                }
            }
        }
    }

    /**
     * Status 1 shows progress capped at 99, drawn as 4 unless above 5. Example: 3 shows 4, 50
     * shows 50 and 120 shows 99. Statuses 2, 3 and 4 hide the bar and show text. Any other status
     * leaves the row unchanged.
     */
    private void bindStatus(UploadRowViewHolder paramAdapter1ItemViewHolder, Up_Load_Item paramUp_Load_Item) {
        switch (paramUp_Load_Item.getStatus()) {
            case 1:
                int i = paramUp_Load_Item.getProgress();
                Drawable localObject;
                if ((this.manager.progressStyle != null)
                        && ((localObject = this.manager.progressStyle.getProgressDrawable()) != null)) {
                    paramAdapter1ItemViewHolder.progressBar.setProgressDrawable((android.graphics.drawable.Drawable) localObject);
                    if (paramAdapter1ItemViewHolder.progressBar.getVisibility() != 0) {
                        paramAdapter1ItemViewHolder.progressBar.setVisibility(0);
                        paramAdapter1ItemViewHolder.progressBar.requestLayout();
                    }
                }
                paramAdapter1ItemViewHolder.progressBar.setVisibility(0);
                if (i > 99) {
                    i = 99;
                }
                paramAdapter1ItemViewHolder.progressBar.setProgress(4);
                if (i > 5) {
                    paramAdapter1ItemViewHolder.progressBar.setProgress(i);
                }
                paramAdapter1ItemViewHolder.statusView.setText(paramUp_Load_Item.getProgressText());
                paramAdapter1ItemViewHolder.statusView.setVisibility(0);
                break;
            case 2:
                paramAdapter1ItemViewHolder.progressBar.setVisibility(8);
                paramAdapter1ItemViewHolder.statusView.setText(this.manager.resources
                        .getString(R.string.upload_failure));
                paramAdapter1ItemViewHolder.statusView.setVisibility(0);
                // Any failed row re-enables the reupload button and sets its text color to -1
                // (0xFFFFFFFF, white).
                this.manager.reuploadButton.setClickable(true);
                this.manager.reuploadButton.setTextColor(-1);
                break;
            case 3:
                paramAdapter1ItemViewHolder.progressBar.setVisibility(8);
                paramAdapter1ItemViewHolder.statusView.setText(this.manager.resources
                        .getString(R.string.upload_waiting));
                paramAdapter1ItemViewHolder.statusView.setVisibility(0);
                break;
            case 4:
                paramAdapter1ItemViewHolder.progressBar.setVisibility(8);
                paramAdapter1ItemViewHolder.statusView.setText(this.manager.resources
                        .getString(R.string.upload_sucess));
                paramAdapter1ItemViewHolder.statusView.setVisibility(0);
                break;
        }

    }

    //发送消息
    void sendRefresh(boolean paramBoolean) {
        // true delays by 100 ms. Nothing is sent once activity4 is closing.
        if (this.handler != null) {
            if (!this.manager.activity4.isFinishing()) {
                if (paramBoolean)
                    this.handler.sendEmptyMessageDelayed(10, 100L);
                else {
                    this.handler.sendEmptyMessage(10);
                }
            }
        }
    }

    final void refreshSelection() {
        if ((!this.manager.isListEmpty()) && (this.manager.listView != null)) {
            int i = this.manager.listView.getSelectedItemPosition();
            // The selection is reapplied only when it is before the last position.
            if (i < this.manager.items.size() - 1)
                this.manager.listView.setSelection(i);
            notifyDataSetChanged();
        }
    }

    final void release() {
        if (this.imageCache != null)
            this.imageCache.close();
        if (this.manager.activity4 != null)
            this.manager.activity4.releaseResources();
        if (this.progressCache != null)
            this.progressCache.stopAll();
    }
    /**
     * 显示当前可视区的图片
     */
    public void loadVisibleImages(int paramInt1, int paramInt2) {
        Bitmap localBitmap;
        ImageView_flay localNetSinglePhotoUpImageView;
        if (this.manager.items != null) {
            while (paramInt1 < paramInt2) {
                if ((this.imageCache == null) || (this.imageCache.isClosed()))
                    break;
                UploadTag localObject = (UploadTag) this.manager.items.get(paramInt1);
                if ((localObject != null) && (localObject.getState() != -100)) {
                    Up_Load_Item localUp_Load_Item = (Up_Load_Item) localObject.getUploadItem();
                    if (localUp_Load_Item != null) {
                        localNetSinglePhotoUpImageView = (ImageView_flay) this.manager.listView.findViewWithTag(localUp_Load_Item);
                        localBitmap = (Bitmap) this.imageCache.get(localUp_Load_Item.getUriString());
                        if ((localNetSinglePhotoUpImageView == null) || (localBitmap == null)) {

                            TaskMessage localTaskMessage = new TaskMessage();
                            localTaskMessage.obj = localUp_Load_Item;
                            if (localUp_Load_Item.submitWithCallback(this, localTaskMessage, this.progressCache, this.manager.activity, true, false)) {
                                localUp_Load_Item.fileSize = (System.currentTimeMillis() + 20000L);
                            }
                        } else {
                            localNetSinglePhotoUpImageView.setImageBitmap(localBitmap);
                        }
                    }
                }
                paramInt1++;
            }
        }
    }

    @Override
    public void onImageLoaded(TaskMessage paramTaskMessage) {
        // Hands the result to the main-looper handler as msgUpdate (100).
        Message localMessage = Message.obtain();
        localMessage.what = this.msgUpdate;
        localMessage.obj = paramTaskMessage;
        this.handler.sendMessage(localMessage);
    }

    @Override
    public int getCount() {
        int i;
        if (this.manager.items == null)
            i = 0;
        else {
            i = this.manager.items.size();
        }
        return i;
    }

    @Override
    public Object getItem(int arg1) {
        return null;
    }

    @Override
    public long getItemId(int arg1) {
        return 0L;
    }

    @Override
    public View getView(int paramInt, View paramView, ViewGroup paramViewGroup) {
        UploadRowViewHolder localAdapter1ItemHolder;
        View localObject;
        if (paramView == null) {
            localAdapter1ItemHolder = new UploadRowViewHolder(this.manager);
            localObject = this.manager.inflater.inflate(R.layout.main_upload_list, null);
            localAdapter1ItemHolder.titleView = ((TextView) ((View) localObject).findViewById(R.id.upload_title));
            localAdapter1ItemHolder.bodyLayout = ((LinearLayout) ((View) localObject)
                    .findViewById(R.id.upload_pic));
            localAdapter1ItemHolder.photoView = ((ImageView_flay) ((View) localObject).findViewById(R.id.uploadimg));
            localAdapter1ItemHolder.footerLayout = ((LinearLayout) ((View) localObject)
                    .findViewById(R.id.uploadInfo_group));
            localAdapter1ItemHolder.progressBar = ((ProgressBar) ((View) localObject).findViewById(R.id.netprossBar));
            localAdapter1ItemHolder.progressBar.setPadding(1, 1, 1, 4);
            // Starts INVISIBLE (4), so the bar keeps its space in the layout.
            localAdapter1ItemHolder.progressBar.setVisibility(4);
            localAdapter1ItemHolder.statusView = ((TextView) ((View) localObject).findViewById(R.id.upload_info));
            localAdapter1ItemHolder.actionLayout = ((LinearLayout) ((View) localObject)
                    .findViewById(R.id.edit_group));
            localAdapter1ItemHolder.leftButton = ((ImageButton) ((View) localObject).findViewById(R.id.remove));
            localAdapter1ItemHolder.rightButton = ((ImageButton) ((View) localObject).findViewById(R.id.reset));
            ((View) localObject).setTag(localAdapter1ItemHolder);
        } else {
            localAdapter1ItemHolder = (UploadRowViewHolder) paramView.getTag();
            localObject = paramView;
        }
        bindItem(localAdapter1ItemHolder, paramInt);

        return (View) localObject;
    }
}
