package unnamed;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * Gallery that caps horizontal fling velocity at 900 in either direction. Vertical velocity passes
 * through unchanged.
 */
class FlingLimitGallery extends Gallery {
    final Gallery3DPage host;

    public FlingLimitGallery(Gallery3DPage paramGallery3DPage, Context paramContext) {
        super(paramContext);
        this.host = paramGallery3DPage;

    }

    private float maxFlingVelocity = 900.0f;
    @Override
    public boolean onFling(MotionEvent paramMotionEvent1, MotionEvent paramMotionEvent2, float paramFloat1,
                           float paramFloat2) {
        float paramFloat = paramFloat1;
        // Example: -1500 becomes -900, 1200 becomes 900, and 600 is unchanged.
        if (Math.abs(paramFloat) > maxFlingVelocity) {
            if (paramFloat < 0.0F) {
                paramFloat = -maxFlingVelocity;
            } else {
                paramFloat = maxFlingVelocity;
            }
        }
        return super.onFling(paramMotionEvent1, paramMotionEvent2, paramFloat, paramFloat2);
    }

    @Override
    public boolean onScroll(MotionEvent paramMotionEvent1, MotionEvent paramMotionEvent2, float paramFloat1,
                            float paramFloat2) {
        return super.onScroll(paramMotionEvent1, paramMotionEvent2, paramFloat1, paramFloat2);
    }
}
