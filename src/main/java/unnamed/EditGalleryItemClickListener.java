/*
 * Turns a tap on an item in the edit page's gallery into a showFlip call on the page's
 * gallery3DActivity for that position.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

class EditGalleryItemClickListener implements AdapterView.OnItemClickListener {
    final EditPhotoPage owner;
    EditGalleryItemClickListener(EditPhotoPage page) {
        this.owner = page;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The clicked position: a tap on an unselected item comes before the selection is stored.
        this.owner.gallery3DActivity.showFlip(position, true);

    }
}
