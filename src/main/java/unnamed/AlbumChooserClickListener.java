package unnamed;

import android.view.View;

import com.Meltavex.NetPhotoAlbum.NetPhotoAlbum_Activity;
import com.quariro.photo.R;

public class AlbumChooserClickListener implements View.OnClickListener {
	final NetPhotoAlbum_Activity activity;

	public AlbumChooserClickListener(NetPhotoAlbum_Activity netPhotoAlbumActivity) {
		activity = netPhotoAlbumActivity;
	}

	public void onClick(View v) {
		// Cancel closes the chooser through the app object; confirm keeps the chosen album and closes the chooser.
		switch (v.getId()) {
		case R.id.chose_album_cancel: {
			NetPhotoAlbum_Activity.getApp(activity).unregisterActivity(activity);
		}
			break;
		case R.id.chose_album_ok:
			NetPhotoAlbum_Activity.triggerConfirm(activity);
			break;
		}
	}

}

;
