/*
 * Binds the upload list held by UploadListPage into rows. getView inflates or reuses a row, and
 * bindItem fills it by the tag's state and the upload item's status. Thumbnails come from
 * imageCache or are submitted to the pool; results return through onImageLoaded to a main-looper
 * handler, and loadVisibleImages fills or resubmits the visible range. The adapter reads shared
 * page state such as items, selectedPosition, isBusy and reuploadButton. release closes the cache
 * and stops the pool.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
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
 * TaskPool. Each item's nextLoadTime holds the earliest time, in milliseconds, at which its thumbnail
 * may be submitted again.
 */
class UploadListAdapter extends BaseAdapter implements ImageLoadCallback {
    /**
     * Keyed by each item's uri string; UploadListBitmapRecycler is set as its listener.
     */
    ReferenceCache imageCache;
    /**
     * Pool that every thumbnail submit runs through; release stops all of its tasks.
     */
    TaskPool progressCache;
    final UploadListPage manager;
    Handler handler;
    /**
     * Message codes; of these, onImageLoaded sends msgImageLoaded (100).
     */
    private final int msgImageLoaded;
    private final int msgRefresh;
    private final int msgSortedList;
    private final int msgStartUploads;
    private final int msgPeriodicRefresh;
    boolean sorting;
    /**
     * A single shared instance: bindItem gives it each row's footer layout and sets it as the
     * callback of every bound item.
     */
    private DataSink progressListener;
    private View.OnClickListener actionClickListener;
    boolean loading;
    /**
     * TaskSorter run by scheduleRefresh.
     */
    private final Runnable refreshTask;

    UploadListAdapter(UploadListPage page, Context context) {
        this.manager = page;
        this.msgImageLoaded = 100;
        this.msgRefresh = 200;
        this.msgSortedList = 300;
        this.msgStartUploads = 400;
        this.msgPeriodicRefresh = 500;
        this.handler = new UploadListHandler(this, Looper.getMainLooper());
        this.refreshTask = new TaskSorter(this);
        this.progressListener = new TaskCallbackImpl(this);
        this.actionClickListener = new ItemClickListener(this);
        this.progressCache = new TaskPool(4);
        this.imageCache = new ReferenceCache(15);
        this.imageCache.setListener(new UploadListBitmapRecycler(this, page));
        // Marks every item in state -200 as due before the first refresh is sent without delay.
        int i = 0;
        for (i = 0; i < page.items.size(); i++) {
            UploadTag tag = (UploadTag) page.items.get(i);
            // Items in state -200 get nextLoadTime -1. Since any current time is at least -1, their
            // thumbnail is due at once.
            if ((tag != null) && (tag.getState() == -200)) {
                Up_Load_Item item = tag.getUploadItem();
                item.nextLoadTime = -1L;
            }
        }
        sendRefresh(false);
    }

    /**
     * Runs refreshTask through the app handler when one exists, otherwise inline on the caller's
     * thread; a null or empty list skips it.
     */
    final void scheduleRefresh() {
        if ((this.manager.items != null) && (!this.manager.items.isEmpty())) {
            android.os.Handler appHandler = MyApplication.getInstance().getHandler();
            if (appHandler != null)
                appHandler.post(this.refreshTask);
            else
                this.refreshTask.run();
        }
    }

    /**
     * Does nothing for a null holder, an empty list or a position past the last item.
     */
    private void bindItem(UploadRowViewHolder holder, int position) {
        String path;
        Up_Load_Item item;
        if ((holder != null) && (!this.manager.isListEmpty())) {
            if (position <= this.manager.items.size() - 1) {
                UploadTag tag = (UploadTag) this.manager.items.get(position);
                switch (tag.getState()) {
                    // A -100 tag shows only its path in titleView and hides the photo body.
                    case -100:
                        path = tag.getPath();
                        holder.titleView.setText(path);
                        holder.titleView.setVisibility(View.VISIBLE);
                        holder.bodyLayout.setVisibility(View.GONE);
                        break;
                    default:
                        item = tag.getUploadItem();
                        holder.titleView.setVisibility(View.GONE);
                        holder.bodyLayout.setVisibility(View.VISIBLE);
                        // The shared listener is handed this row's footer first and then set as
                        // the item's callback.
                        this.progressListener.onEvent(holder.footerLayout);
                        item.setCallback(this.progressListener);
                        // Action buttons are handled only when selectedPosition is -1000; for
                        // other values actionLayout keeps whatever visibility the reused row had.
                        switch (this.manager.selectedPosition) {
                            case -1000:
                                // Status 1 hides the actions. Otherwise leftButton (id remove)
                                // always shows and rightButton (id reset) shows only for status 2;
                                // both carry the tag and share actionClickListener.
                                if (item.getStatus() == 1) {
                                    holder.actionLayout.setVisibility(View.GONE);
                                    break;
                                }
                                holder.actionLayout.setVisibility(View.VISIBLE);
                                holder.leftButton.setOnClickListener(this.actionClickListener);
                                holder.leftButton.setTag(tag);
                                holder.rightButton.setOnClickListener(this.actionClickListener);
                                holder.rightButton.setTag(tag);
                                holder.leftButton.setVisibility(View.VISIBLE);
                                if (item.getStatus() == 2) {
                                    holder.rightButton.setVisibility(View.VISIBLE);
                                } else {
                                    holder.rightButton.setVisibility(View.GONE);
                                }
                                break;
                            default:
                                break;
                        }
                        bindStatus(holder, item);
                        // The tag is cleared and a placeholder shown first, so a reused row never
                        // shows the previous item's thumbnail.
                        holder.photoView.setTag(null);
                        Bitmap bitmap = MyApplication.getInstance()
                                .getDefaultImage();
                        if (bitmap == null) {
                            holder.photoView
                                    .setImageResource(R.drawable.default_img);
                        } else {
                            holder.photoView.setImageBitmap(bitmap);
                        }
                        bitmap = (Bitmap) this.imageCache.get(item
                                .getUriString());
                        if (bitmap != null) {
                            holder.photoView.setImageBitmap(bitmap);
                        } else {
                            // On a miss the view is tagged with the item so loadVisibleImages can
                            // find it through findViewWithTag.
                            holder.photoView.setTag(item);
                            // A successful submit blocks re-submission for 20 s. Example: a submit
                            // at time t sets nextLoadTime to t + 20000. No submit happens while
                            // manager.isBusy is set.
                            if ((item.nextLoadTime <= System
                                    .currentTimeMillis()) && (!this.manager.isBusy)) {
                                TaskMessage message = new TaskMessage();
                                message.obj = item;
                                // The 20 s block is set only when submitWithCallback returns true,
                                // so a rejected submit is tried again on the next bind.
                                if (item.submitWithCallback(this,
                                        message, this.progressCache, this.manager.activity,
                                        true, false)) {
                                    item.nextLoadTime = (System
                                            .currentTimeMillis() + 20000L);
                                }

                            }
                        }
                }
            }
        }
    }

    /**
     * Statuses other than 1 to 4 change nothing, leaving the reused row's bar and text as they
     * were.
     */
    private void bindStatus(UploadRowViewHolder holder, Up_Load_Item item) {
        switch (item.getStatus()) {
            case 1:
                int progress = item.getProgress();
                Drawable drawable;
                // A page-level progressStyle drawable, if present, replaces the bar's drawable;
                // layout is requested only when the bar was not already visible.
                if ((this.manager.progressStyle != null)
                        && ((drawable = this.manager.progressStyle.getProgressDrawable()) != null)) {
                    holder.progressBar.setProgressDrawable(drawable);
                    if (holder.progressBar.getVisibility() != View.VISIBLE) {
                        holder.progressBar.setVisibility(View.VISIBLE);
                        holder.progressBar.requestLayout();
                    }
                }
                holder.progressBar.setVisibility(View.VISIBLE);
                // Displayed progress: values over 99 show 99, and values of 5 or less leave the
                // bar at 4. Example: 3 shows 4, 50 shows 50 and 120 shows 99.
                if (progress > 99) {
                    progress = 99;
                }
                holder.progressBar.setProgress(4);
                if (progress > 5) {
                    holder.progressBar.setProgress(progress);
                }
                holder.statusView.setText(item.getProgressText());
                holder.statusView.setVisibility(View.VISIBLE);
                break;
            case 2:
                holder.progressBar.setVisibility(View.GONE);
                holder.statusView.setText(this.manager.resources
                        .getString(R.string.upload_failure));
                holder.statusView.setVisibility(View.VISIBLE);
                // Any failed row re-enables the reupload button and sets its text color to white.
                this.manager.reuploadButton.setClickable(true);
                this.manager.reuploadButton.setTextColor(Color.WHITE);
                break;
            case 3:
                holder.progressBar.setVisibility(View.GONE);
                holder.statusView.setText(this.manager.resources
                        .getString(R.string.upload_waiting));
                holder.statusView.setVisibility(View.VISIBLE);
                break;
            case 4:
                holder.progressBar.setVisibility(View.GONE);
                holder.statusView.setText(this.manager.resources
                        .getString(R.string.upload_sucess));
                holder.statusView.setVisibility(View.VISIBLE);
                break;
        }

    }

    //发送消息
    void sendRefresh(boolean delayed) {
        // true delays by 100 ms. Nothing is sent once mainActivity is closing.
        if (this.handler != null) {
            if (!this.manager.mainActivity.isFinishing()) {
                if (delayed)
                    this.handler.sendEmptyMessageDelayed(10, 100L);
                else {
                    this.handler.sendEmptyMessage(10);
                }
            }
        }
    }

    /**
     * Reapplies the selected position only when it is before the last index, then rebinds.
     * Example: with 5 items, selection 2 is set again and selection 4 is not.
     */
    final void refreshSelection() {
        if ((!this.manager.isListEmpty()) && (this.manager.listView != null)) {
            int selected = this.manager.listView.getSelectedItemPosition();
            if (selected < this.manager.items.size() - 1)
                this.manager.listView.setSelection(selected);
            notifyDataSetChanged();
        }
    }

    /**
     * Once the cache is closed, loadVisibleImages stops at its first check and bindItem finds no
     * cached thumbnails.
     */
    final void release() {
        if (this.imageCache != null)
            this.imageCache.close();
        if (this.manager.mainActivity != null)
            this.manager.mainActivity.releaseResources();
        if (this.progressCache != null)
            this.progressCache.stopAll();
    }
    /**
     * 显示当前可视区的图片
     */
    public void loadVisibleImages(int first, int last) {
        Bitmap bitmap;
        ImageView_flay imageView;
        // first is inclusive and last exclusive; each index must be within manager.items.
        if (this.manager.items != null) {
            while (first < last) {
                if ((this.imageCache == null) || (this.imageCache.isClosed()))
                    break;
                UploadTag tag = (UploadTag) this.manager.items.get(first);
                // Null tags and -100 rows have no thumbnail and are skipped.
                if ((tag != null) && (tag.getState() != -100)) {
                    Up_Load_Item item = tag.getUploadItem();
                    if (item != null) {
                        imageView = (ImageView_flay) this.manager.listView.findViewWithTag(item);
                        bitmap = (Bitmap) this.imageCache.get(item.getUriString());
                        // Resubmits when either the row view or the bitmap is missing. Unlike
                        // bindItem, it checks neither nextLoadTime nor isBusy, but a successful
                        // submit still sets the 20 s block.
                        if ((imageView == null) || (bitmap == null)) {

                            TaskMessage message = new TaskMessage();
                            message.obj = item;
                            if (item.submitWithCallback(this, message, this.progressCache, this.manager.activity, true, false)) {
                                item.nextLoadTime = (System.currentTimeMillis() + 20000L);
                            }
                        } else {
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                }
                first++;
            }
        }
    }

    @Override
    public void onImageLoaded(TaskMessage result) {
        // Hands the result to the main-looper handler as msgImageLoaded (100).
        Message message = Message.obtain();
        message.what = this.msgImageLoaded;
        message.obj = result;
        this.handler.sendMessage(message);
    }

    @Override
    public int getCount() {
        // A null list counts as 0 rows, and bindItem also guards positions beyond the list size.
        int count;
        if (this.manager.items == null)
            count = 0;
        else {
            count = this.manager.items.size();
        }
        return count;
    }

    /**
     * Rows are not exposed as items; bindItem reads manager.items directly.
     */
    @Override
    public Object getItem(int arg1) {
        return null;
    }

    @Override
    public long getItemId(int arg1) {
        return 0L;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        UploadRowViewHolder holder;
        View view;
        // A new row caches its child views in an UploadRowViewHolder stored as the row's tag, so
        // reused rows skip the findViewById calls.
        if (convertView == null) {
            holder = new UploadRowViewHolder(this.manager);
            view = this.manager.inflater.inflate(R.layout.main_upload_list, null);
            holder.titleView = ((TextView) view.findViewById(R.id.upload_title));
            holder.bodyLayout = ((LinearLayout) view
                    .findViewById(R.id.upload_pic));
            holder.photoView = ((ImageView_flay) view.findViewById(R.id.uploadimg));
            holder.footerLayout = ((LinearLayout) view
                    .findViewById(R.id.uploadInfo_group));
            holder.progressBar = ((ProgressBar) view.findViewById(R.id.netprossBar));
            holder.progressBar.setPadding(1, 1, 1, 4);
            // Starts INVISIBLE, so the bar keeps its space in the layout.
            holder.progressBar.setVisibility(View.INVISIBLE);
            holder.statusView = ((TextView) view.findViewById(R.id.upload_info));
            holder.actionLayout = ((LinearLayout) view
                    .findViewById(R.id.edit_group));
            holder.leftButton = ((ImageButton) view.findViewById(R.id.remove));
            holder.rightButton = ((ImageButton) view.findViewById(R.id.reset));
            view.setTag(holder);
        } else {
            holder = (UploadRowViewHolder) convertView.getTag();
            view = convertView;
        }
        // Every bind, of a new or a reused row, goes through bindItem, which resets visibility for
        // the row's state.
        bindItem(holder, position);

        return view;
    }
}
