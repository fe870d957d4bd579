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
        // Uses the position stored by the selection listener, not this click's position argument.
        this.owner.gallery3DActivity.showPicker(this.owner.position, true);
    }
}
