package unnamed;

import android.view.View;

/**
 * The help panel's cancel button: the application closes the panel's activity when clicked.
 */
class ClickHandler implements View.OnClickListener {
	final HelpPanel panel;

	ClickHandler(HelpPanel panel) {
		this.panel = panel;
	}

	public void onClick(View v) {
		panel.app.unregisterActivity(panel.activity);
	}
}
