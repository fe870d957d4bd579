package unnamed;

import android.view.View;
import android.widget.AdapterView;

class GalleryItemClickListener
        implements AdapterView.OnItemClickListener {
    final Gallery3DPage owner;

    GalleryItemClickListener(Gallery3DPage page) {
        this.owner = page;
    }

    public void onItemClick(AdapterView<?> parent, View view,
            int position, long id) {
        // A tap on an unselected item comes before the selection listener stores its position.
        this.owner.gallery3DActivity.showPicker(position, true);
    }
}
