/*
 * Runs the same steps as SessionLogoutTask, but clears the app's ready flag before cancelling the
 * notification and refreshing the host state.
 */
package unnamed;

import com.quariro.photo.Base.BaseService;

class SessionStopTask implements Runnable {
	final LogoutClickListener holder;

	SessionStopTask(LogoutClickListener holder) {
		this.holder = holder;
	}

	public void run() {
		holder.host.app.ready = false;
		holder.host.app.cancelNotification(false);
		holder.host.refreshState();
		holder.host.app.stopServicesUntil(BaseService.class);
		ServiceController.getInstance().setEnabled(false);
	}
}
