/*
 * Moves from the splash screen to Main_Block_Activity with the album action. It then has the
 * application unregister the splash activity, so the splash leaves the activity set as the main
 * screen is requested.
 */
package unnamed;

import android.content.Intent;

import com.Meltavex.Main_Block.Main_Block_Activity;
import com.Meltavex.Main_Block.welcom_Activity;

/**
 * Runs after the splash delay: opens the main screen on the album page and closes the splash.
 */
public class SplashRunnable implements Runnable {
    final welcom_Activity activity;
    final boolean normalStart;

    public SplashRunnable(welcom_Activity activity, boolean normalStart) {
        this.activity = activity;
        this.normalStart = normalStart;
    }

    public void run() {
        Intent mainIntent = new Intent();
        mainIntent.setClass(this.activity, Main_Block_Activity.class);
        // The action string, not an extra, tells Main_Block_Activity which page to open.
        mainIntent.setAction(Main_Block_Activity.ACTION_PHOTO_ALBUM);
        this.activity.startActivity(mainIntent);
        // The splash is removed through the application object returned by getApp, not by
        // finishing the activity directly.
        welcom_Activity.getApp(this.activity).unregisterActivity(this.activity);
    }
}
