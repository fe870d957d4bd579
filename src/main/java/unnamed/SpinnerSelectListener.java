/*
 * Every spinner selection calls startUpload. The adapter view is refreshed only while enabled is
 * true, and enabled is then cleared, so later selections skip the refresh while it stays false.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

class SpinnerSelectListener implements AdapterView.OnItemSelectedListener {
    final EditPhotoPage owner;
    SpinnerSelectListener(EditPhotoPage page) {
        this.owner = page;
    }

    @Override
    public void onItemSelected(android.widget.AdapterView<?> parent, View view, int position, long id) {
        this.owner.startUpload();
        if ((this.owner.adapter != null) && (this.owner.enabled)) {
            this.owner.adapter.refreshView();
            this.owner.enabled = false;
        }
    }

    @Override
    public void onNothingSelected(android.widget.AdapterView<?> parent) {
    }
}
