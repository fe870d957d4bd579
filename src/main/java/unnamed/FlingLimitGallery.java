/*
 * Gallery whose horizontal fling speed is capped at 900 pixels per second in either direction
 * before the normal Gallery fling runs; scrolling is left to Gallery.
 */
package unnamed;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.Gallery;

class FlingLimitGallery extends Gallery {
    final Gallery3DPage host;

    public FlingLimitGallery(Gallery3DPage page, Context context) {
        super(context);
        this.host = page;

    }

    private float maxFlingVelocity = 900.0f;
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        // Only the magnitude is capped and the sign kept: -1500 becomes -900 and 1200 becomes 900,
        // while 600 and velocityY pass unchanged.
        if (Math.abs(velocityX) > maxFlingVelocity) {
            if (velocityX < 0.0F) {
                velocityX = -maxFlingVelocity;
            } else {
                velocityX = maxFlingVelocity;
            }
        }
        return super.onFling(e1, e2, velocityX, velocityY);
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {
        return super.onScroll(e1, e2, distanceX, distanceY);
    }
}
