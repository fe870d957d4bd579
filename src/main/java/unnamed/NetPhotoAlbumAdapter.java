/*
 * Grid adapter for album cells. getView binds each AlbumItem by showing a placeholder, then a
 * cached bitmap, and queues a background load on a cache miss. Finished loads return through
 * onImageLoaded as message 100 to a main-looper handler. ImageScrollListener shares the scrolling
 * flag: while the grid moves getBitmap queues nothing, and once it settles loadVisibleImages fills
 * or queues the visible range. Position 0 is always the add cell, and after release the closed
 * cache stops all new queuing.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.Meltavex.EditPhoto.ImageView_flay;
import com.quariro.photo.Base.MyApplication;
import com.quariro.photo.R;

import java.util.ArrayList;

public class NetPhotoAlbumAdapter extends BaseAdapter implements ImageLoadCallback {
   private final boolean closed = false;
   private Bitmap defaultBitmap;
   private final int cacheSize = 100;
   /**
    * Built on the main looper, so messages from onImageLoaded are handled on the UI thread
    * whichever thread the load finished on.
    */
   private Handler handler = new AlbumImageHandler(this, Looper.getMainLooper());
   /**
    * Last image width seen by updateShortText; it stays 0 until a width arrives.
    */
   private int lastWidth;
   /**
    * One title length limit, in characters, shared by all cells and recomputed only when the width
    * changes.
    */
   private int maxTextLength;
   boolean scrolling;
   /**
    * Bitmap cache of 20 entries keyed by item url; AlbumBitmapRecycler is set as its listener.
    */
   ReferenceCache cache;
   private ArrayList items;
   private LayoutInflater inflater;
   private Resources resources = null;
   ImageCache loader;
   GridView gridView;

   public NetPhotoAlbumAdapter(Context context, ArrayList items, Handler handler, GridView gridView) {
      this.gridView = gridView;
      this.resources = context.getResources();
      this.inflater = LayoutInflater.from(context);
      this.items = items;
      this.loader = ImageCache.create(context, 3, null, "NetPhotoAlbum_Adapter");
      this.cache = new ReferenceCache(20);
      this.cache.setListener(new AlbumBitmapRecycler(this));
      // Links the grid's scrolling to this adapter's scrolling flag and to loadVisibleImages.
      gridView.setOnScrollListener(new ImageScrollListener(this));
   }

   /**
    * Adds each character's width rounded up, so the sum is never below the real width; widths 10.2
    * and 9.5 give 11 + 10 = 21. Null or empty text gives 0.
    */
   private int measureText(Paint paint, String text) {
      int i = 0;
      int width;
      if ((text != null) && (text.length() > 0)) {
         int length = text.length();
         float[] widths = new float[length];
         paint.getTextWidths(text, widths);
         width = 0;
         for (; i < length; i++) {
            width += (int) Math.ceil(widths[i]);
         }
      } else {
         width = 0;
      }
      return width;
   }

   /**
    * An item whose position is 0 (the first cell, see getView) always shows the add drawable,
    * which is decoded again if it was recycled. Other items come from the cache. Returns null if
    * the cache is closed or the bitmap is missing.
    */
   private Bitmap getBitmap(AlbumItem item, ItemViewHolder holder) {
      Bitmap bitmap = null;
      if (item.position == 0) {
         if ((this.defaultBitmap == null) || (this.defaultBitmap.isRecycled()))
            this.defaultBitmap = BitmapFactory.decodeResource(this.resources, R.drawable.net_photoalbumadd);
         bitmap = this.defaultBitmap;
      } else {
         if ((this.cache == null) || (this.cache.isClosed())) {
            return bitmap;
         }
         bitmap = (Bitmap) this.cache.get(item.url);
         // On a miss, at most one load is queued per item. Nothing is queued if the item has no
         // url, already has loadQueued set, or the grid is scrolling.
         if ((bitmap == null) && (item.url != null) && (!item.loadQueued) && (!this.scrolling)) {
            TaskMessage taskMessage = new TaskMessage();
            // loadQueued is set before enqueueing, so rebinding the same item before its load
            // returns does not queue it again.
            item.loadQueued = true;
            holder.imageView.setTag(item);
            taskMessage.obj = item;
            this.loader.enqueue(this, taskMessage, item.url);
         }
      }
      return bitmap;
   }

   /**
    * 加载所有显示屏内的可见图片
    */
   void loadVisibleImages(int start, int end) {
      if (this.items != null) {
         while (start < end) {
            if ((this.cache == null) || (this.cache.isClosed()))
               break;
            AlbumItem item = (AlbumItem) this.items.get(start);
            // Index 0 is the add cell and has no url image, so it is skipped like a null entry;
            // start is inclusive and end exclusive.
            if ((item == null) || (start == 0)) {
               start++;
            } else {
               Bitmap bitmap = (Bitmap) this.cache.get(item.url);
               // The cell is found by the item tag that getView sets; if either the view or the
               // bitmap is missing, the item is queued.
               ImageView imageView = (ImageView) this.gridView.findViewWithTag(item);
               if ((bitmap != null) && (imageView != null)) {
                  imageView.setImageBitmap(bitmap);
               } else {
                  TaskMessage taskMessage = new TaskMessage();
                  // This path queues without checking loadQueued or the scrolling flag.
                  item.loadQueued = true;
                  taskMessage.obj = item;
                  this.loader.enqueue(this, taskMessage, item.url);
               }
               start++;
            }
         }
      }
   }

   /**
    * Recycles only a bitmap that is non-null and not yet recycled, so calling it twice does
    * nothing.
    */
   void recycleBitmap(Bitmap bitmap) {
      if ((bitmap != null) && (!bitmap.isRecycled()))
        bitmap.recycle();
   }

   /**
    * Writes the shortened title into item.displayTitle. Before the first layout (width 0 and no earlier
    * width), it keeps 4 characters plus "...".
    */
   private void updateShortText(Paint paint, AlbumItem item, int width) {
      if ((width <= 0) && (this.lastWidth < 1)) {
         String shortText = item.title;
         if (shortText.length() > 4)
            shortText = shortText.substring(0, 4) + "...";
         item.displayTitle = shortText;
      } else {
         int recompute;
         // recompute is 1 only when an earlier width exists, the new width is above 10 and it
         // differs from the earlier one.
         if ((this.lastWidth <= 0) || (width <= 10) || (this.lastWidth == width))
            recompute = 0;
         else {
            recompute = 1;
         }
         if (this.lastWidth != width)
            this.lastWidth = width;
         if ((this.maxTextLength == 0) || (recompute != 0)) {
            // The limit is the number of wide "正" characters that fit, minus 2. Example: width 300
            // and a 20-pixel character give 300 / 20 - 2 = 13, so a 15-character title becomes its
            // first 13 characters plus "...".
            this.maxTextLength = width / measureText(paint, "正") - 2;
         }
         // The floor of 4 covers small widths: a first width of 5 with a 20-pixel character gives
         // 5 / 20 - 2 = -2, which is raised to 4.
         if (this.maxTextLength < 4) {
            this.maxTextLength = 4;
         }
         if (item.title.length() > this.maxTextLength) {
            item.displayTitle = (item.title.substring(0, this.maxTextLength) + "...");
         } else {
            item.displayTitle = item.title;
         }
      }
   }

   /**
    * Afterwards, getBitmap still serves position 0 by decoding the add bitmap again, but returns
    * null for every other cell because the cache is closed.
    */
   public void release() {
      if ((this.defaultBitmap != null) && (!this.defaultBitmap.isRecycled()))
         this.defaultBitmap.recycle();
      if (this.cache != null)
         this.cache.close();
      this.loader.save(false);
   }

   /**
    * Only builds and sends message 100 with the TaskMessage in obj; no view is touched here.
    */
   @Override
   public void onImageLoaded(TaskMessage taskMessage) {
      Message message = Message.obtain();
      message.what = 100;
      message.obj = taskMessage;
      this.handler.sendMessage(message);
   }

   /**
    * true rebinds the visible cells through notifyDataSetChanged; false calls
    * notifyDataSetInvalidated, telling the grid its data is no longer valid.
    */
   public void refresh(boolean changed) {
      if (changed)
        notifyDataSetChanged();
      else
        notifyDataSetInvalidated();
   }

   @Override
   public int getCount() {
      int count;
      if ((this.items != null) && (!this.items.isEmpty()))
         count = this.items.size();
      else {
         count = 0;
      }
      return count;
   }

   /**
    * Items are not exposed through the adapter; getView reads the list directly.
    */
   @Override
   public Object getItem(int position) {
      return null;
   }

   @Override
   public long getItemId(int position) {
      return 0L;
   }

   @Override
   public View getView(int position, View convertView, ViewGroup parent) {
      ItemViewHolder holder;
      View view;
      if (convertView == null) {
         holder = new ItemViewHolder(this);
         view = this.inflater.inflate(R.layout.netphotoalum_grid, null);
         holder.imageView = ((ImageView_flay) view.findViewById(R.id.chose_photoalbum));
         holder.thumbnail = ((ImageView) view.findViewById(R.id.chose_netalbumselect));
         holder.label = ((TextView) view.findViewById(R.id.netphotoAlbum_info));
         view.setTag(holder);
      } else {
         holder = (ItemViewHolder) convertView.getTag();
         view = convertView;
      }
      if ((this.items != null) && (!this.items.isEmpty())) {
         // position is clamped into 0..size-1; with 3 items, 5 becomes 2.
         if (position < 0)
            position = 0;
         if (position > this.items.size() - 1)
            position = this.items.size() - 1;
         AlbumItem item = (AlbumItem) this.items.get(position);
         if (item.selected)
            holder.thumbnail.setVisibility(View.VISIBLE);
         else {
            holder.thumbnail.setVisibility(View.GONE);
         }
         // position is overwritten with the list position. getBitmap treats 0 as the add cell.
         item.position = position;
         // The tag is cleared and a placeholder (the app default image, else default_img) is shown
         // before getBitmap, so a reused cell never keeps the previous item's picture.
         holder.imageView.setTag(null);
         Bitmap bitmap = MyApplication.getInstance().getDefaultImage();
         if (bitmap == null)
            holder.imageView.setImageResource(R.drawable.default_img);
         else {
            holder.imageView.setImageBitmap(bitmap);
         }
         bitmap = getBitmap(item, holder);
         if (bitmap != null) {
            holder.imageView.setImageBitmap(bitmap);
         }
         // Tagging with the item lets loadVisibleImages find this cell through findViewWithTag.
         holder.imageView.setTag(item);
         // The image view's current width drives title shortening; it is 0 before layout.
         updateShortText(holder.label.getPaint(), item, holder.imageView.getWidth());
         holder.label.setText(item.displayTitle);
      }
      return view;
   }

}
