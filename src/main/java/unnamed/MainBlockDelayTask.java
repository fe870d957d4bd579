/*
 * When run, sets the main activity's page type to 30 and then shows the page, in that order.
 */
package unnamed;

import com.Meltavex.Main_Block.Main_Block_Activity;

public class MainBlockDelayTask implements Runnable {
    final Main_Block_Activity activity;

    public MainBlockDelayTask(Main_Block_Activity activity) {
        super();
        this.activity = activity;
    }

    public void run() {
        Main_Block_Activity.setPageTypeOf(this.activity, 30);
        Main_Block_Activity.showPageOf(this.activity);
    }
}
