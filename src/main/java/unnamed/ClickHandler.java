package unnamed;

import android.view.View;

/**
 * Shows the panel's target through its controller when clicked.
 */
class ClickHandler implements View.OnClickListener {
	final HelpPanel panel;

	ClickHandler(HelpPanel panel2) {
		this.panel = panel2;
	}

	public void onClick(View v) {
		panel.controller.show(panel.target);
	}
}
