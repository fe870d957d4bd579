/*
 * Holds one photo item's views, a selection-mark image and a photo view, plus the activity that
 * owns them.
 */
package unnamed;

import android.widget.ImageView;

import com.Meltavex.EditPhoto.ImageView_flay;
import com.Meltavex.chosePhoto.chosePhotoActivity;

public final class ChosePhotoViewHolder
{
    ImageView selectedMark;
    ImageView_flay photoView;
    final chosePhotoActivity activity;

    ChosePhotoViewHolder(chosePhotoActivity activity)
    {
        this.activity = activity;
    }
}
