/*
 * Stores the gallery's newly selected position in the owning page. If the page's `active` flag is
 * set, it refreshes the adapter once and clears the flag. A loss of selection is ignored.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

class GalleryItemSelectedListener
        implements AdapterView.OnItemSelectedListener {
    final Gallery3DPage owner;

    GalleryItemSelectedListener(Gallery3DPage page) {
        this.owner = page;
    }

    public void onItemSelected(AdapterView<?> parent,
            View view, int position, long id) {
        this.owner.position = position;
        // Clearing the flag means later selections only record the position, with no further
        // refresh.
        if (this.owner.active) {
            this.owner.adapter.notifyDataSetChanged();
            this.owner.active = false;
        }
    }

    public void onNothingSelected(AdapterView<?> parent) {
    }

}
