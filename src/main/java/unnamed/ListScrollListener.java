/*
 * Scroll listener for the upload list. onScroll remembers the latest visible row range. On a state
 * change it toggles the owner page's isBusy flag, and once scrolling stops it asks the adapter to
 * load images for that range.
 */
package unnamed;

import android.widget.AbsListView;

/**
 * Tracks the visible rows of the upload list. While touching (1) or flinging (2) the page is busy
 * and rows submit no thumbnail loads; when scrolling goes idle (0) the range is clamped to the
 * adapter and its thumbnails are loaded.
 */
class ListScrollListener implements AbsListView.OnScrollListener {
    private int firstVisible;
    private int lastVisible;
    final UploadListPage owner;

    ListScrollListener(UploadListPage page) {
        this.owner = page;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        this.firstVisible = firstVisibleItem;
        // lastVisible is exclusive: a first row of 3 with 5 rows visible gives rows 3 up to 8.
        this.lastVisible = firstVisibleItem + visibleItemCount;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (this.owner.adapter == null) {
            return;
        }
        int count = this.owner.adapter.getCount();
        // With no adapter, or an adapter with no rows, the busy flag is left as it was.
        if (count != 0) {
            switch (scrollState) {
                case SCROLL_STATE_IDLE:
                    this.firstVisible = ((this.firstVisible > 0) ? this.firstVisible : 0);
                    // The end is clamped to the count. For example, range 3..8 on a list of 6
                    // becomes 3..6.
                    this.lastVisible = ((this.lastVisible <= count) ? this.lastVisible : count);
                    this.owner.isBusy = false;
                    this.owner.adapter.loadVisibleImages(this.firstVisible, this.lastVisible);
                    return;
                case SCROLL_STATE_TOUCH_SCROLL:
                case SCROLL_STATE_FLING:
                    this.owner.isBusy = true;
                    return;
            }
        }
    }
}
