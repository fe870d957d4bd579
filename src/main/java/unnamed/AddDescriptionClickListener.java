/*
 * Handles the description screen's two buttons: cancel goes back as the Back key would, and
 * confirm reads the typed text, returns it to the caller with result code 30 and then unregisters
 * the activity through the app object.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.Meltavex.EditPhoto.AddDescriptionActivity;
import com.Meltavex.EditPhoto.Gallery3DActivity;
import com.quariro.photo.R;

public class AddDescriptionClickListener implements View.OnClickListener {
	final AddDescriptionActivity activity;

	public AddDescriptionClickListener(AddDescriptionActivity addDescriptionActivity) {
		activity = addDescriptionActivity;
	}

	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.add_des_cancel: {
				activity.onBackPressed();
			}
			break;
			case R.id.add_des_ok: {
				String description = AddDescriptionActivity.getEditText(activity).getText().toString();
				Intent intent = new Intent();
				intent.setClass(activity, Gallery3DActivity.class);
				intent.putExtra(AddDescriptionActivity.descriptionExtra, description);
				// The result is set before the activity is unregistered, so it is already in place
				// by then.
				activity.setResult(30, intent);

				AddDescriptionActivity.getApp(activity).unregisterActivity(activity);

			}
			break;
		}
	}

}

;
