/*
 * Without a network it shows a toast. Otherwise it sends the request built by encodeListBody,
 * stores the returned task on the activity, waits on the activity's latch and then clears the
 * latch.
 */
package unnamed;

import com.Meltavex.NetPhotoAlbum.NetPhotoAlbum_Activity;

public class NetworkCheckTask implements Runnable {
	final NetPhotoAlbum_Activity activity;

	public NetworkCheckTask(NetPhotoAlbum_Activity netPhotoAlbumActivity) {
		this.activity = netPhotoAlbumActivity;
	}

	public void run() {
		if (!PhotoPrefs.getInstance().isNetworkAvailable(activity)) {
			UiUtils.showToast(activity, "无法连接网络，请检查您的手机网络设置...",
					2000, null);
		} else {
			NetPhotoAlbum_Activity.setLoadTask(activity, NetPhotoAlbum_Activity.getRequester(activity).sendRequest(activity,
					NetPhotoAlbum_Activity.encodeListBody(activity), null));
			try {
				// Blocks the running thread until the latch reaches zero; cancelling the dialog
				// counts it down through AlbumCancelListener, and an interrupt also ends the wait.
				NetPhotoAlbum_Activity.getLatch(activity).await();
			} catch (InterruptedException ignored) {
			}

			NetPhotoAlbum_Activity.setLatch(activity, null);
		}

	}
}
;
