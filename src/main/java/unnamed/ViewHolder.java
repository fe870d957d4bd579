/*
 * Caches one row's count view, title view and photo view, and holds a reference to the
 * NativeAlbumPresenter that owns it.
 */
package unnamed;

import android.widget.TextView;

import com.Meltavex.EditPhoto.ImageView_flay;

/**
 * ViewHolder,用于缓存
 */
final class ViewHolder
    {
        TextView countView;
        ImageView_flay photoView;
        final NativeAlbumPresenter owner;
        TextView titleView;

        ViewHolder(NativeAlbumPresenter owner)
        {
            this.owner = owner;
        }
    }
