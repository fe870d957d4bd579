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

/**
 * Grid adapter for album items. Bitmaps load through the ImageCache loader into a 20-entry
 * ReferenceCache. New loads are held back while the grid is scrolling and queued again once it
 * goes idle.
 */
public class NetPhotoAlbumAdapter extends BaseAdapter implements ImageLoadCallback {
   private final boolean closed = false;
   private Bitmap defaultBitmap;
   private final int cacheSize = 100;
   private Handler handler = new AlbumImageHandler(this, Looper.getMainLooper());
   private int lastWidth;
   private int maxTextLength;
   boolean scrolling;
   ReferenceCache cache;
   private ArrayList items;
   private LayoutInflater inflater;
   private Resources resources = null;
   ImageCache loader;
   GridView gridView;

   public NetPhotoAlbumAdapter(Context paramContext, ArrayList paramArrayList, Handler paramHandler, GridView paramGridView) {
      this.gridView = paramGridView;
      this.resources = paramContext.getResources();
      this.inflater = LayoutInflater.from(paramContext);
      this.items = paramArrayList;
      this.loader = ImageCache.create(paramContext, 3, null, "NetPhotoAlbum_Adapter");
      this.cache = new ReferenceCache(20);
      this.cache.setListener(new AlbumBitmapRecycler(this));
      // This replaces any scroll listener the grid already had. ImageScrollListener sets the
      // scrolling flag and calls loadVisibleImages when scrolling stops.
      paramGridView.setOnScrollListener(new ImageScrollListener(this));
   }

   /**
    * Adds up per-character widths, rounding each one up, so the total is never below the real
    * width. Null or empty text gives 0. Example: widths 12.2 and 12.5 give 13 + 13 = 26.
    */
   private int measureText(Paint paramPaint, String paramString) {
      int i = 0;
      int j;
      if ((paramString != null) && (paramString.length() > 0)) {
         int length = paramString.length();
         float[] arrayOfFloat = new float[length];
         paramPaint.getTextWidths(paramString, arrayOfFloat);
         j = 0;
         for (; i < length; i++) {
            j += (int) Math.ceil(arrayOfFloat[i]);
         }
      } else {
         j = 0;
      }
      return j;
   }

   /**
    * An item whose position is 0 (the first cell, see getView) always shows the add drawable,
    * which is decoded again if it was recycled. Other items come from the cache. Returns null if
    * the cache is closed or the bitmap is missing.
    */
   private Bitmap getBitmap(AlbumItem paramNetPhotoAlbumItem, ItemViewHolder paramItemViewHolder) {
      Object localObject = null;
      Bitmap localBitmap = (Bitmap) localObject;
      if (paramNetPhotoAlbumItem.position == 0) {
         if ((this.defaultBitmap == null) || (this.defaultBitmap.isRecycled()))
            this.defaultBitmap = BitmapFactory.decodeResource(this.resources, R.drawable.net_photoalbumadd);
         localBitmap = this.defaultBitmap;
      } else {
         if ((this.cache == null) || (this.cache.isClosed())) {
            return localBitmap;
         }
         localBitmap = (Bitmap) this.cache.get(paramNetPhotoAlbumItem.url);
         // On a miss, at most one load is queued per item. Nothing is queued if the item has no
         // url, already has loadQueued set, or the grid is scrolling.
         if ((localBitmap == null) && (paramNetPhotoAlbumItem.url != null) && (!paramNetPhotoAlbumItem.loadQueued) && (!this.scrolling)) {
            TaskMessage localTaskMessage = new TaskMessage();
            // Set before enqueueing, so later binds of the same item do not queue it a second
            // time.
            paramNetPhotoAlbumItem.loadQueued = true;
            // The tag lets findViewWithTag find this ImageView once the bitmap arrives.
            paramItemViewHolder.imageView.setTag(paramNetPhotoAlbumItem);
            localTaskMessage.obj = paramNetPhotoAlbumItem;
            this.loader.enqueue(this, localTaskMessage, paramNetPhotoAlbumItem.url);
         }
      }
      return localBitmap;
   }

   /**
    * 加载所有显示屏内的可见图片
    */
   void loadVisibleImages(int paramInt1, int paramInt2) {
      if (this.items != null) {
         while (paramInt1 < paramInt2) {
            if ((this.cache == null) || (this.cache.isClosed()))
               break;
            AlbumItem localObject = (AlbumItem) this.items.get(paramInt1);
            if ((localObject == null) || (paramInt1 == 0)) {
               paramInt1++;
            } else {
               Bitmap localBitmap = (Bitmap) this.cache.get(((AlbumItem) localObject).url);
               ImageView localImageView = (ImageView) this.gridView.findViewWithTag(localObject);
               if ((localBitmap != null) && (localImageView != null)) {
                  localImageView.setImageBitmap(localBitmap);
               } else {
                  TaskMessage localTaskMessage = new TaskMessage();
                  ((AlbumItem) localObject).loadQueued = true;
                  localTaskMessage.obj = localObject;
                  this.loader.enqueue(this, localTaskMessage, ((AlbumItem) localObject).url);
               }
               paramInt1++;
            }
         }
      }
   }

   void recycleBitmap(Bitmap paramBitmap) {
      if ((paramBitmap != null) && (!paramBitmap.isRecycled()))
        paramBitmap.recycle();
   }

   /**
    * Writes the shortened title into item.displayTitle. Before the first layout (width 0 and no earlier
    * width), it keeps 4 characters plus "...".
    */
   private void updateShortText(Paint paramPaint, AlbumItem paramNetPhotoAlbumItem, int paramInt) {
      if ((paramInt <= 0) && (this.lastWidth < 1)) {
         String str = paramNetPhotoAlbumItem.title;
         if (str.length() > 4)
            str = str.substring(0, 4) + "...";
         paramNetPhotoAlbumItem.displayTitle = str;
      } else {
         int i;
         // The limit is recomputed only when a known width changes to a new width above 10, or
         // when it has never been set.
         if ((this.lastWidth <= 0) || (paramInt <= 10) || (this.lastWidth == paramInt))
            i = 0;
         else {
            i = 1;
         }
         if (this.lastWidth != paramInt)
            this.lastWidth = paramInt;
         if ((this.maxTextLength == 0) || (i != 0)) {
            // One character's width is the unit. Example: width 200 and character width 20 give
            // 200 / 20 - 2 = 8 characters. The result is never below 4.
            this.maxTextLength = paramInt / measureText(paramPaint, "正") - 2;
         }
         if (this.maxTextLength < 4) {
            this.maxTextLength = 4;
         }
         if (paramNetPhotoAlbumItem.title.length() > this.maxTextLength) {
            paramNetPhotoAlbumItem.displayTitle = (paramNetPhotoAlbumItem.title.substring(0, this.maxTextLength) + "...");
         } else {
            paramNetPhotoAlbumItem.displayTitle = paramNetPhotoAlbumItem.title;
         }
      }
   }

   /**
    * Closing the cache turns later getBitmap and loadVisibleImages calls into no-ops. The adapter
    * is not usable for images after this.
    */
   public void release() {
      if ((this.defaultBitmap != null) && (!this.defaultBitmap.isRecycled()))
         this.defaultBitmap.recycle();
      if (this.cache != null)
         this.cache.close();
      this.loader.save(false);
   }

   @Override
   public void onImageLoaded(TaskMessage paramTaskMessage) {
      Message localMessage = Message.obtain();
      localMessage.what = 100;
      localMessage.obj = paramTaskMessage;
      this.handler.sendMessage(localMessage);
   }

   public void refresh(boolean paramBoolean) {
      if (paramBoolean)
        notifyDataSetChanged();
      else
        notifyDataSetInvalidated();
   }

   @Override
   public int getCount() {
      int i;
      if ((this.items != null) && (!this.items.isEmpty()))
         i = this.items.size();
      else {
         i = 0;
      }
      return i;
   }

   /**
    * Placeholders: rows are reached only by position in getView.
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
   public View getView(int paramInt, View paramView, ViewGroup paramViewGroup) {
      ItemViewHolder localAdapter1ItemHolder;
      View localObject;
      if (paramView == null) {
         localAdapter1ItemHolder = new ItemViewHolder(this);
         localObject = this.inflater.inflate(R.layout.netphotoalum_grid, null);
         localAdapter1ItemHolder.imageView = ((ImageView_flay) ((View) localObject).findViewById(R.id.chose_photoalbum));
         localAdapter1ItemHolder.thumbnail = ((ImageView) ((View) localObject).findViewById(R.id.chose_netalbumselect));
         localAdapter1ItemHolder.label = ((TextView) ((View) localObject).findViewById(R.id.netphotoAlbum_info));
         ((View) localObject).setTag(localAdapter1ItemHolder);
      } else {
         localAdapter1ItemHolder = (ItemViewHolder) paramView.getTag();
         localObject = paramView;
      }
      if ((this.items != null) && (!this.items.isEmpty())) {
         // The position is clamped into range, so the get below never throws.
         if (paramInt < 0)
            paramInt = 0;
         if (paramInt > this.items.size() - 1)
            paramInt = this.items.size() - 1;
         AlbumItem localNetPhotoAlbumItem = (AlbumItem) this.items.get(paramInt);
         if (localNetPhotoAlbumItem.selected)
            localAdapter1ItemHolder.thumbnail.setVisibility(0);
         else {
            localAdapter1ItemHolder.thumbnail.setVisibility(8);
         }
         // position is overwritten with the list position. getBitmap treats 0 as the add cell.
         localNetPhotoAlbumItem.position = paramInt;
         // Cleared while the placeholder is shown, so a recycled view is not matched to its
         // previous item. It is set again once binding is done.
         localAdapter1ItemHolder.imageView.setTag(null);
         Bitmap localBitmap = MyApplication.getInstance().getDefaultImage();
         if (localBitmap == null)
            localAdapter1ItemHolder.imageView.setImageResource(R.drawable.default_img);
         else {
            localAdapter1ItemHolder.imageView.setImageBitmap(localBitmap);
         }
         localBitmap = getBitmap(localNetPhotoAlbumItem, localAdapter1ItemHolder);
         if (localBitmap != null) {
            localAdapter1ItemHolder.imageView.setImageBitmap(localBitmap);
         }
         localAdapter1ItemHolder.imageView.setTag(localNetPhotoAlbumItem);
         // getWidth is 0 before the first layout. updateShortText has a separate branch for that
         // case.
         updateShortText(localAdapter1ItemHolder.label.getPaint(), localNetPhotoAlbumItem, localAdapter1ItemHolder.imageView.getWidth());
         localAdapter1ItemHolder.label.setText(localNetPhotoAlbumItem.displayTitle);
      }
      return (View) localObject;
   }

}
