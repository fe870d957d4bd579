/*
 * Clears UserSession's auto-login flag and nothing else, for use as a posted Runnable.
 */
package unnamed;

import com.Meltavex.Main_Block.Main_Block_Activity;

public class  ResetFlagTask implements Runnable
{
	final Main_Block_Activity activity;
	
	public ResetFlagTask(Main_Block_Activity activity) {
		this.activity=activity;
	}

	@Override
	public void run() {UserSession.autoLogin=false;
		
	}

}
