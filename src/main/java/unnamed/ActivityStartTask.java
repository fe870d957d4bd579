package unnamed;

import android.app.Activity;

import com.Meltavex.Main_Block.Main_Block_Activity;
import com.quariro.photo.Base.BaseService;

public class ActivityStartTask implements Runnable
{
	final Main_Block_Activity activity;
	public ActivityStartTask(Main_Block_Activity activity)
	{
		 this.activity=activity;
	}
	@Override
	public void run() 
	{
		Main_Block_Activity.setInBackground(activity, true);
        Main_Block_Activity.getApp(activity).running = false;
        Main_Block_Activity.getApp(activity).closing = true;
        Main_Block_Activity.getApp(activity).setEnabled(false);
 		Main_Block_Activity.getApp(activity).setActivityClass(Activity.class);
		Main_Block_Activity.getApp(activity).setServiceClass(BaseService.class);
		
	}

}
