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
        // Always selects the owner's current position. The clicked position is not used.
        this.owner.activity3.showFlip(this.owner.position, true);

    }
}
