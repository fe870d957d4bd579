/*
 * When run, marks the application as not visible and unregisters `BaseActivity` from it. This
 * undoes the visible flag that `StartupRunnable` sets.
 */
package unnamed;

import com.Meltavex.Main_Block.Main_Block_Activity;
import com.quariro.photo.Base.BaseActivity;

public class MainBlockStopTask implements Runnable {
    final Main_Block_Activity activity;

    public MainBlockStopTask(Main_Block_Activity activity) {
        super();
        this.activity = activity;
    }

    public void run() {
    	Main_Block_Activity.getAppOf(this.activity).visible = false;
    	Main_Block_Activity.getAppOf(this.activity).unregisterClass(BaseActivity.class);
    }
}
