package unnamed;

import java.util.concurrent.CountDownLatch;

/**
 * Same click behaviour as PositiveListener, latch first, then callback, under another type.
 */
class NegativeListener extends PositiveListener {
    NegativeListener(Runnable callback, CountDownLatch latch) {
        super(callback, latch);
    }
}
