/*
 * Keeps the length counter beside the description box current: on each change it reads the edit
 * box's own text rather than the passed sequence and shows its length over 200, so 15 characters
 * show as 15/200.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import com.Meltavex.EditPhoto.AddDescriptionActivity;

public class DescriptionTextWatcher implements TextWatcher {
	final AddDescriptionActivity activity;

	public DescriptionTextWatcher(AddDescriptionActivity addDescriptionActivity) {
		activity = addDescriptionActivity;
	}

	public void afterTextChanged(Editable s) {
	}

	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
		Editable text = AddDescriptionActivity.getEditText(activity).getText();
		// A null text counts as length 0.
		int length = text != null ? text.length() : 0;
		AddDescriptionActivity.getDescriptionText(activity).setText(length + "/200");
	}

}

;
