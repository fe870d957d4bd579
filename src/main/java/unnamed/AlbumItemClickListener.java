/*
 * Handles taps in the album list: position 0 starts the album-creation screen for a result with
 * request code 100, and any other position makes the tapped album the single selected one, stores
 * it on the activity and refreshes the adapter.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.Meltavex.NetPhotoAlbum.CreateNetPhotoAlbum_Activity;
import com.Meltavex.NetPhotoAlbum.NetPhotoAlbum_Activity;

public class AlbumItemClickListener implements AdapterView.OnItemClickListener {
	final NetPhotoAlbum_Activity activity;

	public AlbumItemClickListener(NetPhotoAlbum_Activity netPhotoAlbumActivity) {
		this.activity = netPhotoAlbumActivity;
	}

	public void onItemClick(AdapterView parent, View view, int position, long id) {
		if (position == 0) {
			Intent intent = new Intent();
			intent.setClass(activity, CreateNetPhotoAlbum_Activity.class);

			activity.startActivityForResult(intent, 100);
		} else {
			// Clears the recorded selection first so the activity never keeps an album that is no
			// longer marked.
			if (NetPhotoAlbum_Activity.getSelectedAlbum(activity) != null) {
				NetPhotoAlbum_Activity.getSelectedAlbum(activity).selected = false;
				NetPhotoAlbum_Activity.setSelectedAlbum(activity, null);
			}

			// Also clears every album's mark, including ones not recorded as the selected album,
			// so at most one stays marked.
			for (int i = 0; i < NetPhotoAlbum_Activity.getAlbums(activity).size(); i++) {
				((AlbumItem) NetPhotoAlbum_Activity.getAlbums(activity).get(i)).selected = false;
			}

			AlbumItem album = (AlbumItem) NetPhotoAlbum_Activity.getAlbums(activity).get(position);
			// All marks were just cleared, so this always sets selected and the tapped album is always
			// selected.
			album.selected = !album.selected;
			if (album.selected) {
				NetPhotoAlbum_Activity.setSelectedAlbum(activity, album);
			}
			// The adapter is refreshed after the marks change so the list shows the new selection.
			NetPhotoAlbum_Activity.getAdapter(activity).refresh(true);
		}
	}
};
