/*
 * When the dialog is cancelled, counts down the activity's latch to release the waiting thread and
 * cancels its load task; each is checked for null because the network task clears the latch after
 * waiting.
 */
package unnamed;

import android.content.DialogInterface;

import com.Meltavex.NetPhotoAlbum.NetPhotoAlbum_Activity;

public class AlbumCancelListener implements DialogInterface.OnCancelListener {
	final NetPhotoAlbum_Activity activity;

	public AlbumCancelListener(NetPhotoAlbum_Activity netPhotoAlbumActivity) {
		activity = netPhotoAlbumActivity;
	}

	public void onCancel(DialogInterface dialog) {

		if (NetPhotoAlbum_Activity.getLatch(activity) != null) {
			NetPhotoAlbum_Activity.getLatch(activity).countDown();
		}

		if (NetPhotoAlbum_Activity.getLoadTask(activity) != null) {
			NetPhotoAlbum_Activity.getLoadTask(activity).cancel();
		}
	}
}
;
