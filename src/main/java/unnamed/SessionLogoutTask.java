/*
 * Logout action for the LogoutClickListener's host: cancels the notification, refreshes the host
 * state, marks the app not ready, stops services up to BaseService and disables the shared
 * ServiceController.
 */
package unnamed;

import com.quariro.photo.Base.BaseService;

class SessionLogoutTask implements Runnable {
	final LogoutClickListener holder;

	SessionLogoutTask(LogoutClickListener holder) {
		this.holder = holder;
	}

	public void run() {
		holder.host.app.cancelNotification(false);
		holder.host.refreshState();
		holder.host.app.ready = false;
		holder.host.app.stopServicesUntil(BaseService.class);
		ServiceController.getInstance().setEnabled(false);
	}
}
