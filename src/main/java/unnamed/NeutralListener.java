package unnamed;

import java.util.concurrent.CountDownLatch;

/**
 * Another type with PositiveListener's click behaviour: releases the latch, then runs the
 * callback.
 */
class NeutralListener extends PositiveListener {
    NeutralListener(Runnable callback, CountDownLatch latch) {
        super(callback, latch);
    }
}
