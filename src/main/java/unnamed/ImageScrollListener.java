/*
 * Tracks the album grid's visible range and drives NetPhotoAlbumAdapter's scrolling flag. Touch
 * scrolling and flinging set the flag, so getBitmap queues no loads while the grid moves. When
 * scrolling stops, the flag is cleared and the adapter loads or queues images for the visible
 * range.
 */
package unnamed;

import android.widget.AbsListView;

class ImageScrollListener implements AbsListView.OnScrollListener {
   private int firstVisible;
   private int lastVisible;
   final NetPhotoAlbumAdapter owner;

   ImageScrollListener(NetPhotoAlbumAdapter adapter) {
      this.owner = adapter;
   }

   @Override
   public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
      this.firstVisible = firstVisibleItem;
      // lastVisible is exclusive: firstVisibleItem 6 with 9 visible items gives 15, one past the
      // last visible index.
      this.lastVisible = firstVisibleItem + visibleItemCount;
   }

   @Override
   public void onScrollStateChanged(AbsListView view, int scrollState) {
      int count = this.owner.getCount();
      // An empty adapter leaves the scrolling flag as it was.
      if (count != 0) {
         switch (scrollState) {
            case SCROLL_STATE_IDLE:
                // The range is clamped to 0..count so loadVisibleImages never indexes past the
                // list.
                this.firstVisible = ((this.firstVisible > 0) ? this.firstVisible : 0);
               this.lastVisible = ((this.lastVisible <= count) ? this.lastVisible : count);
               this.owner.scrolling = false;
               this.owner.loadVisibleImages(this.firstVisible, this.lastVisible);
               return;
            case SCROLL_STATE_TOUCH_SCROLL:
               this.owner.scrolling = true;
               return;
            case SCROLL_STATE_FLING:
               this.owner.scrolling = true;
               return;
         }
      }
   }
}
