/*
 * Clears UserSession's auto-login flag, then switches the activity to page type 20 and redraws it.
 */
package unnamed;

import com.Meltavex.Main_Block.Main_Block_Activity;

public class ResetFlagRefreshTask implements Runnable
{
	final Main_Block_Activity activity;
	public ResetFlagRefreshTask(Main_Block_Activity activity)
	{
		this.activity=activity;
	}
	@Override
	public void run() 
	{
	    UserSession.autoLogin=false;
		Main_Block_Activity.setPageTypeOf(activity, 20);
		Main_Block_Activity.showPageOf(activity);
		
	}

	
}
