package unnamed;

import android.widget.AbsListView;

/**
 * Tracks the visible range [first, first + count). When scrolling goes idle (0), it clamps the
 * range to [0, count] and loads those images. Touch (1) and fling (2) only set scrolling. An empty
 * adapter is ignored.
 */
class ImageScrollListener implements AbsListView.OnScrollListener {
   private int firstVisible;
   private int lastVisible;
   final NetPhotoAlbumAdapter owner;

   ImageScrollListener(NetPhotoAlbumAdapter paramNetPhotoAlbumAdapter) {
      this.owner = paramNetPhotoAlbumAdapter;
   }

   @Override
   public void onScroll(AbsListView paramAbsListView, int fVisibleItem, int vcount, int lasVisibleItem) {
      this.firstVisible = fVisibleItem;
      this.lastVisible = fVisibleItem + vcount;
   }

   @Override
   public void onScrollStateChanged(AbsListView paramAbsListView, int paramInt) {
      int i = this.owner.getCount();
      if (i != 0) {
         switch (paramInt) {
            case 0:
                this.firstVisible = ((this.firstVisible > 0) ? this.firstVisible : 0);
               this.lastVisible = ((this.lastVisible <= i) ? this.lastVisible : i);
               this.owner.scrolling = false;
               this.owner.loadVisibleImages(this.firstVisible, this.lastVisible);
               return;
            case 1:
               this.owner.scrolling = true;
               return;
            case 2:
               this.owner.scrolling = true;
               return;
         }
      }
   }
}
