/*
 * Keeps one list row's image, label and thumbnail views together with the adapter that owns the
 * row.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.TextView;

import com.Meltavex.EditPhoto.ImageView_flay;

final class ItemViewHolder {
	ImageView_flay imageView;
	TextView label;
	ImageView thumbnail;
	final NetPhotoAlbumAdapter outer;

	ItemViewHolder(NetPhotoAlbumAdapter adapter) {
		outer = adapter;
	}
}
