/*
 * Toggles the selection of the tapped photo in the chooser grid. The reset button then stays
 * clickable only while at least one photo is selected.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.Meltavex.chosePhoto.chosePhotoActivity;

public class PhotoItemClickListener implements AdapterView.OnItemClickListener {
    final chosePhotoActivity host;

    public PhotoItemClickListener(chosePhotoActivity page) {

        host = page;
    }

    public void onItemClick(AdapterView parent, View view, int position,
            long id) {

        // The adapter position is used directly as an index into the host's photo list, so both
        // must stay in the same order.
        PhotoItem item = ((PhotoItem) chosePhotoActivity.getPhotoList(this.host).get(position));
        boolean selected = !item.isSelected();
        boolean result = chosePhotoActivity.doUpdateSelection(this.host, item, selected);
        // A null selected list counts as empty.
        if ((chosePhotoActivity.getSelectedList(this.host) == null || chosePhotoActivity.getSelectedList(this.host)
                .size() < 1)) {

            chosePhotoActivity.getSelectResetButton(this.host).setClickable(false);
        } else {

            chosePhotoActivity.getSelectResetButton(this.host).setClickable(true);
        }
        // The title (with the count) and grid are refreshed only when doUpdateSelection returns true.
        if (result) {
            chosePhotoActivity.getAdapter(this.host).updateTitle();
        }
    }
}
