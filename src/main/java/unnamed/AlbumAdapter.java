/*
 * Fills the album list's rows from the presenter's photoList and sets each row's thumbnail from
 * the presenter's bitmapCache, or starts a load when the bitmap is not cached. Each row's
 * ImageView is tagged with its PhotoBucket, so later steps can find the row by that tag with
 * findViewWithTag. Results arrive on a pool thread through onImageLoaded and are posted to the
 * main looper. AlbumScrollListener sets presenter.loading while the list moves and calls
 * loadVisibleImages when it stops, so loads skipped during a scroll are made up then.
 */
package unnamed;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.Meltavex.EditPhoto.ImageView_flay;
import com.Meltavex.Main_Block.Main_Block_Activity;
import com.quariro.photo.Base.MyApplication;
import com.quariro.photo.R;

/**
 * List adapter over the presenter's bucket list (PhotoBucket): each row shows the folder's name,
 * its photo count and a thumbnail. Thumbnails load on the presenter's TaskPool, land in its
 * ReferenceCache keyed by getDisplayUri, and reach the rows through AlbumAdapterHandler (100).
 * Each item's nextLoadTime holds the earliest time, in ms, for its next load attempt.
 */
class AlbumAdapter extends BaseAdapter implements ImageLoadCallback {
    final NativeAlbumPresenter presenter;
    private final Main_Block_Activity activity;
    private final LayoutInflater inflater;
    /**
     * Bound to the main looper, so results that arrive on pool threads touch views only on the UI
     * thread.
     */
    private final Handler handler;

    AlbumAdapter(NativeAlbumPresenter presenter, Main_Block_Activity activity) {
        super();
        this.presenter = presenter;
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        this.handler = new AlbumAdapterHandler(this, Looper.getMainLooper());
        // Each new adapter replaces the presenter's pool with a new TaskPool(4).
        // AlbumAdapterHandler reads results back from this same field.
        presenter.thumbnailLoader = new TaskPool(4);
    }

    final void refresh() {
        notifyDataSetChanged();
    }

    /**
     * Shows the default picture first, then a cached bitmap if there is one. Otherwise it tags the
     * view and may submit a load.
     */
    private void loadThumbnail(ImageView imageView, PhotoBucket item) {
        // The tag and default image are reset first, so a recycled row never shows another folder.
        imageView.setTag(null);
        Bitmap defaultImage = MyApplication.getInstance().getDefaultImage();
        if (defaultImage == null) {
            imageView.setImageResource(R.drawable.default_img);
        } else {
            imageView.setImageBitmap(defaultImage);
        }
        // With no cache, or a closed one, the row keeps the default picture and is neither tagged
        // nor loaded.
        if (presenter.bitmapCache == null || presenter.bitmapCache.isClosed()) {
            return;
        }
        // Uses the same getDisplayUri key that AlbumAdapterHandler stores under.
        Bitmap cachedBitmap = (Bitmap) presenter.bitmapCache.get(item.getDisplayUri());
        if (cachedBitmap != null) {
            imageView.setImageBitmap(cachedBitmap);
            return;
        }
        // Tagged so AlbumAdapterHandler finds the row with findViewWithTag. A started load blocks
        // another for 20 s; none starts while the list scrolls.
        imageView.setTag(item);
        if (item.nextLoadTime <= System.currentTimeMillis() && !presenter.loading) {
            submit(item);
        }
    }

    /**
     * nextLoadTime moves 20000 ms ahead only when loadImageAsync returns true. On false the item
     * can be submitted again by the next getView or idle pass.
     */
    private void submit(PhotoBucket item) {
        TaskMessage msg = new TaskMessage();
        msg.obj = item;
        if (item.loadImageAsync(this, msg, presenter.thumbnailLoader, activity, true)) {
            item.nextLoadTime = System.currentTimeMillis() + 20000;
        }
    }

    /**
     * Loads the rows [start, end) once scrolling stops: cached bitmaps go straight to their rows,
     * the rest are submitted.
     */
    void loadVisibleImages(int start, int end) {
        if (presenter.photoList == null) {
            return;
        }
        // The cache check is part of the loop condition, so closing the cache during a pass ends
        // the loop at once. end must not pass photoList's size; the scroll listener clamps it to
        // getCount().
        for (int i = start; i < end && presenter.bitmapCache != null && !presenter.bitmapCache.isClosed(); i++) {
            PhotoBucket item = (PhotoBucket) presenter.photoList.get(i);
            if (item == null) {
                continue;
            }
            Bitmap cachedBitmap = (Bitmap) presenter.bitmapCache.get(item.getDisplayUri());
            // A bucket with no cached bitmap, or with no tagged row on screen, is submitted here.
            // Unlike loadThumbnail, this path ignores nextLoadTime and the loading flag.
            ImageView imageView = (ImageView) presenter.listView.findViewWithTag(item);
            if (cachedBitmap == null || imageView == null) {
                submit(item);
            } else {
                imageView.setImageBitmap(cachedBitmap);
            }
        }
    }

    @Override
    public void onImageLoaded(TaskMessage result) {
        // Runs on the pool thread. The TaskMessage is passed on unchanged as obj of message 100.
        Message msg = Message.obtain();
        msg.what = 100;
        msg.obj = result;
        handler.sendMessage(msg);
    }

    @Override
    public int getCount() {
        // An unset list counts as empty, so the list shows no rows.
        return presenter.photoList == null ? 0 : presenter.photoList.size();
    }

    @Override
    public Object getItem(int position) {
        return presenter.photoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids follow the list order rather than the folder.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated only when there is no view to reuse. The ViewHolder kept in the
        // view's tag saves the findViewById lookups on reuse.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.main_native_album_item, parent, false);
            holder = new ViewHolder(presenter);
            holder.photoView = (ImageView_flay) convertView.findViewById(R.id.native_album_photo);
            holder.titleView = (TextView) convertView.findViewById(R.id.native_album_title);
            holder.countView = (TextView) convertView.findViewById(R.id.native_album_count);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Text and thumbnail are set on every call, because a reused view still holds the values
        // of the position it showed before.
        PhotoBucket item = (PhotoBucket) presenter.photoList.get(position);
        holder.titleView.setText(item.getFolderLabel());
        holder.countView.setText(item.getCountText());
        loadThumbnail(holder.photoView, item);
        return convertView;
    }
}
