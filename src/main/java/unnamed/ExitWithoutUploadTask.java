/*
 * Runs the same shutdown sequence as ExitAppTask, except that the unregister call is given
 * BaseActivity.class instead of Activity.class.
 */
package unnamed;

import com.Meltavex.Main_Block.Main_Block_Activity;
import com.quariro.photo.Base.BaseActivity;
import com.quariro.photo.Base.BaseService;

public class  ExitWithoutUploadTask implements Runnable
{
	final Main_Block_Activity activity;
	
	public ExitWithoutUploadTask (Main_Block_Activity activity) {
		this.activity=activity;
	}

	@Override
	public void run() {
		Main_Block_Activity.setInBackgroundOf(activity, true);
        Main_Block_Activity.getAppOf(activity).running = false;
        Main_Block_Activity.getAppOf(activity).closing = true;
        // The app flags and ServiceController are switched off before any class is unregistered or
        // any service is stopped.
        ServiceController.getInstance().setEnabled(false);
 		Main_Block_Activity.getAppOf(activity).unregisterClass(BaseActivity.class);
		Main_Block_Activity.getAppOf(activity).stopServicesUntil(BaseService.class);
		
	}

}
