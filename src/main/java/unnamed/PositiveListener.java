/*
 * Click listener that counts down the shared latch before it runs the optional callback. Whoever
 * waits on the latch is released even if the callback throws.
 */
package unnamed;

import android.content.DialogInterface;

import java.util.concurrent.CountDownLatch;

/**
 * A dialog button: releases the latch that closes the dialog, then runs the button's callback.
 */
class PositiveListener implements DialogInterface.OnClickListener {
    final Runnable callback;
    final CountDownLatch latch;

    PositiveListener(Runnable callback, CountDownLatch latch) {
        this.callback = callback;
        this.latch = latch;
    }

    public void onClick(DialogInterface dialog, int which) {
        this.latch.countDown();
        if (this.callback != null) {
            this.callback.run();
        }
    }
}
