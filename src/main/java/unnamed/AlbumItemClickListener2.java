package unnamed;

import android.view.View;
import android.widget.AdapterView;

class AlbumItemClickListener2 implements AdapterView.OnItemClickListener {
    final EditPhotoPage owner;
    AlbumItemClickListener2(EditPhotoPage paramEditPhotoPage) {
        this.owner = paramEditPhotoPage;
    }

    @Override
    public void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong) {
        // The clicked position: a tap on an unselected item comes before the selection is stored.
        this.owner.activity3.showFlip(paramInt, true);

    }
}
