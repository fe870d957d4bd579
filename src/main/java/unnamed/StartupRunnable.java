/*
 * Runs the main activity's startup steps in order. It picks the page type from whether a saved
 * session restores, sends message 200 to build the views, marks the app visible and ready,
 * initialises `FileTools`, and loads the stored upload list and photo preferences. Before each
 * step it checks whether the activity has gone to the background and, if so, skips all remaining
 * steps.
 */
package unnamed;

import com.Meltavex.Main_Block.Main_Block_Activity;

public class StartupRunnable implements Runnable {
    final Main_Block_Activity activity;

    public StartupRunnable(Main_Block_Activity activity) {
        super();
        this.activity = activity;
    }

    public void run() {
        if(Main_Block_Activity.isInBackgroundOf(this.activity)) {
            return;
        }

        if(UserSession.restoreSession(this.activity)) {
            // With a restored session, only an unset type (0) becomes 20 and an already chosen
            // type is kept; without one, the type is always 10.
            if(Main_Block_Activity.getPageTypeOf(this.activity) == 0) {
                Main_Block_Activity.setPageTypeOf(this.activity, 20);
            }
        } else {
            Main_Block_Activity.setPageTypeOf(this.activity, 10);
        }

        if(!Main_Block_Activity.isInBackgroundOf(this.activity)) {
            Main_Block_Activity.getHandlerOf(this.activity).sendEmptyMessage(200);

            if(!Main_Block_Activity.isInBackgroundOf(this.activity)) {
            	Main_Block_Activity.getAppOf(this.activity).visible = true;
                Main_Block_Activity.getAppOf(this.activity).ready = true;

                if(!Main_Block_Activity.isInBackgroundOf(this.activity)) {
                    FileTools.init(this.activity);

                    // The path is built from the directory `FileTools` reports after the `init`
                    // call above.
                    String listPath = FileTools.getInstance().getDir() +
                            "/renren_cache/upLoadList/list.dmp";
                    if(!Main_Block_Activity.isInBackgroundOf(this.activity)) {
                        ServiceController.getInstance().loadList(listPath);
                        PhotoPrefs.getInstance().load(this.activity);
                        if(Main_Block_Activity.isInBackgroundOf(this.activity)) {
                            return;
                        }
                    }
                }
            }
        }

    }
}
