/*
 * Links list scrolling to AlbumAdapter. onScroll records the visible range, and
 * onScrollStateChanged uses that range to pause or resume thumbnail loads through the presenter's
 * loading flag.
 */
package unnamed;

import android.widget.AbsListView;

/**
 * Tracks the visible rows of the album list. Touch (1) and fling (2) set the presenter's loading
 * flag, so rows submit no thumbnail loads; when scrolling goes idle (0) the range is clamped to
 * [0, count] and those thumbnails are loaded. An empty adapter is ignored.
 */
class AlbumScrollListener implements AbsListView.OnScrollListener {
    private int firstVisible;
    private int lastVisible;
    final NativeAlbumPresenter owner;

    AlbumScrollListener(NativeAlbumPresenter owner) {
        this.owner = owner;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        this.firstVisible = firstVisibleItem;
        // lastVisible is exclusive. For example, first row 3 with 5 rows visible gives 8, which
        // covers rows 3 to 7.
        this.lastVisible = firstVisibleItem + visibleItemCount;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (this.owner.adapter == null) {
            return;
        }
        int count = this.owner.adapter.getCount();
        if (count != 0) {
            switch (scrollState) {
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                    this.firstVisible = ((this.firstVisible > 0) ? this.firstVisible : 0);
                    // The recorded range can run past a list that has since shrunk. With count 6
                    // and lastVisible 8, loads cover rows 0 to 5 at most.
                    this.lastVisible = ((this.lastVisible <= count) ? this.lastVisible : count);
                    // Cleared before the pass, so getView calls made during it may also submit
                    // loads.
                    this.owner.loading = false;
                    this.owner.adapter.loadVisibleImages(this.firstVisible, this.lastVisible);
                    return;
                case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                    this.owner.loading = true;
                    return;
            }
        }
    }
}
