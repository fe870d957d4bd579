/*
 * Handles the SMS screen's buttons: cancel goes back as the Back key would, and send posts an
 * SmsNumberTask built with this listener to the activity's handler to run later.
 */
package unnamed;

import android.view.View;

import com.Meltavex.Main_Block.Sms_Activity;
import com.quariro.photo.R;

public class SmsClickListener implements View.OnClickListener {
	final Sms_Activity activity;

	public SmsClickListener(Sms_Activity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sms_cancel: {
			activity.onBackPressed();
		}
			break;
		case R.id.smssend: {
			Sms_Activity.getHandler(activity).post(new SmsNumberTask(this));
		}
			break;
		}

	}
}
;
