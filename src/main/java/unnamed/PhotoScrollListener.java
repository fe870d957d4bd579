/*
 * Tracks which rows of the photo list are visible and tells the activity when scrolling starts and
 * stops; when the list comes to rest, only the visible rows get their thumbnails preloaded.
 * onScroll records the range and onScrollStateChanged acts on it.
 */
package unnamed;

import android.widget.AbsListView;

import com.Meltavex.chosePhoto.chosePhotoActivity;

public class PhotoScrollListener implements AbsListView.OnScrollListener
{
    final chosePhotoActivity activity;
    private int firstVisible;
    private int lastVisible;
    
    private PhotoScrollListener(final chosePhotoActivity activity) {
        this.activity = activity;
    }
    
    /**
     * The second argument is ignored.
     */
    public PhotoScrollListener(final chosePhotoActivity activity, final PhotoPickRunnable unused) {
        this(activity);
    }
    
    @Override
    public void onScroll(final AbsListView absListView, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {
        this.firstVisible = firstVisibleItem;
        // lastVisible is one past the last visible row: a first row of 12 with 8 rows visible
        // gives 20.
        this.lastVisible = firstVisibleItem + visibleItemCount;
    }
    
    @Override
    public void onScrollStateChanged(final AbsListView absListView, final int scrollState) {
        // An empty adapter ends the call, leaving the scrolling flag as it was.
        final int count = chosePhotoActivity.getAdapter(this.activity).getCount();
        if (count == 0) {
            return;
        }
        switch (scrollState) {
            case SCROLL_STATE_IDLE: {
                // scrolling stopped: load only the visible range
                int first = this.firstVisible;
                if (first <= 0) {
                    first = 0;
                }
                this.firstVisible = first;
                int last = this.lastVisible;
                // The end is clamped to the item count: with 18 items the range 12 to 20 becomes
                // 12 to 18.
                if (last >= count) {
                    last = count;
                }
                this.lastVisible = last;
                chosePhotoActivity.setScrolling(this.activity, false);
                if (chosePhotoActivity.getAdapter(this.activity) != null) {
                    chosePhotoActivity.getAdapter(this.activity).preloadThumbnails(this.firstVisible, this.lastVisible);
                    return;
                }
                break;
            }
            case SCROLL_STATE_TOUCH_SCROLL: {
                chosePhotoActivity.setScrolling(this.activity, true);
                return;
            }
            case SCROLL_STATE_FLING: {
                chosePhotoActivity.setScrolling(this.activity, true);
            }
        }
    }
}
