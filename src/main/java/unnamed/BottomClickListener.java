/*
 * Routes taps on the five bottom-bar buttons of Main_Block_Activity. Signed-out users are sent to
 * login or registration whatever button was tapped, while signed-in users get an action chosen by
 * button id. When the app reports an exit request, the listener first tries the activity's static
 * start helpers, and it uses its own navigation only if they return false.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.Meltavex.Browser.BrowserActivity;
import com.Meltavex.Main_Block.Main_Block_Activity;
import com.Meltavex.Main_Block.Register_Activity;
import com.quariro.photo.R;

public class BottomClickListener implements View.OnClickListener {
final Main_Block_Activity activity;
public BottomClickListener(Main_Block_Activity activity) {
	this.activity=activity;
}

@Override
public void onClick(View v) {
	// Any button while signed out tries startLoginOf only on an exit request; otherwise, or if
	// that returns false, Register_Activity is opened.
	if (UserSession.isLoggedIn()==false) {
		boolean started=false;
		if (Main_Block_Activity.getAppOf(activity).isExitRequested())
		{
			started=Main_Block_Activity.startLoginOf(activity);
		}
		if (started==false) {
			Intent intent=new Intent();
			intent.setClass(activity, Register_Activity.class);
			activity.startActivity(intent);
		}
	}
	else {
		switch (v.getId()) {
			case R.id.bottom_1:
				{
					Main_Block_Activity.setInBackgroundOf(activity, true);
					boolean started=false;
					if (Main_Block_Activity.getAppOf(activity).isExitRequested())
					{
						started=Main_Block_Activity.startFlyPhotoOf(activity);
					}
					if (started==false) {
						Intent intent=new Intent(BrowserActivity.netalbumAction);
						intent.setClass(activity, BrowserActivity.class);
						activity.startActivity(intent);
					}
				}
				
				break;
			case R.id.bottom_2:
				if (activity.checkTaskLimit()) {
					Main_Block_Activity.setInBackgroundOf(activity, true);
					activity.launchTakePhoto();
				}
				break;
			case R.id.bottom_3:
				// The page switch is skipped when the requested type is already showing, so
				// repeated taps do not rebuild the page.
				if (Main_Block_Activity.getPageTypeOf(activity)!= 20) {
					Main_Block_Activity.setPageTypeOf(activity, 20);
					Main_Block_Activity.showPageOf(activity);
				}
				break;
			case R.id.bottom_4:
				if (Main_Block_Activity.getPageTypeOf(activity)!= 30) {
					Main_Block_Activity.setPageTypeOf(activity, 30);
					Main_Block_Activity.showPageOf(activity);
				}
				break;
			case R.id.bottom_5:
				boolean started=false;
				if (Main_Block_Activity.getAppOf(activity).isExitRequested())
				{
					started=Main_Block_Activity.startSettingsOf(activity);
				}
				// Page type 40 is shown only when startSettingsOf started nothing and that page is
				// not already current.
				if (started==false&&Main_Block_Activity.getPageTypeOf(activity)!= 40) {
					Main_Block_Activity.setPageTypeOf(activity, 40);
					Main_Block_Activity.showPageOf(activity);
				}
				break;
			}
	}

}


}
