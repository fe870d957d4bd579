/*
 * Handles messages for the album screen: only code -10 is acted on, passing arg1 to the activity's
 * selectAlbum, and other codes are ignored.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.Meltavex.NetPhotoAlbum.NetPhotoAlbum_Activity;

public class NetPhotoAlbumHandler extends Handler {
	final NetPhotoAlbum_Activity activity;

	public NetPhotoAlbumHandler(NetPhotoAlbum_Activity netPhotoAlbumActivity) {
		activity = netPhotoAlbumActivity;
	}

	public void handleMessage(Message msg) {
		switch (msg.what) {
		case -10:
			NetPhotoAlbum_Activity.selectAlbum(activity, msg.arg1);
			break;
		}
	}

}
