/*
 * Handles a logout tap: nothing happens while logged out; otherwise a confirm dialog is shown
 * whose OK button runs one of two tasks.
 */
package unnamed;

import android.view.View;

class LogoutClickListener implements View.OnClickListener {
    final FriendsPresenter host;

    LogoutClickListener( final FriendsPresenter page ) {

        this.host = page;
    }

    public void onClick( final View target ) {

        SessionLogoutTask logoutTask;
        SessionStopTask stopTask;

        if ( UserSession.isLoggedIn() == false ) {
            return;
        } else if ( ServiceController.getInstance().getPendingCount() > 0 ) {
            logoutTask = new SessionLogoutTask( this );
            UiUtils.showConfirmDialog( this.host.activity, "注销登录", "您有照片还未上传完毕，注销后，未上传完的任务将被取消，确定注销吗？", "确定", logoutTask,
                    null, null, "取消", null );
        } else {
            stopTask = new SessionStopTask( this );
            UiUtils.showConfirmDialog( this.host.activity, "注销登录", "确定注销登录吗？", "确定", stopTask, null, null,
                    "取消", null );
        }
    }
}
