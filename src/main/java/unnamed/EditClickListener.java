package unnamed;

import android.view.View;

import com.Meltavex.Background.Service.Up_Load_Item;
import com.quariro.photo.R;

class EditClickListener implements View.OnClickListener {
    final EditPhotoPage owner;
    EditClickListener(EditPhotoPage paramEditPhotoPage) {
        this.owner = paramEditPhotoPage;
    }

    @Override
    public void onClick(View paramView) {
        Up_Load_Item localUp_Load_Item;
        // Rotation codes 1 to 4 go with the left, right, horizontal and vertical buttons. Unknown
        // ids do nothing.
        switch (paramView.getId()) {
            case R.id.edit_cancel:
                owner.finishWithResult();
                break;

            case R.id.edit_upload:
               owner.uploadWithNetworkCheck();
                break;

            case R.id.edit_chose_album:
               owner.openAlbumChooser();
               break;

            case R.id.left_rotate:
                owner.setItemRotation(1);
                break;

            case R.id.right_rotate:
               owner.setItemRotation(2);
                break;

            case R.id.horizontal_rotate:
               owner.setItemRotation(3);
                break;

            case R.id.vertical_rotate:
                owner.setItemRotation(4);
                break;

            case R.id.edit_add_description:
                // The description editor needs a non-null items list, and the entry at
                // owner.position must be an Up_Load_Item.
                if (owner.items == null) {
                    break;
                }
                localUp_Load_Item = (Up_Load_Item) this.owner.items.get(this.owner.position);
                this.owner.openDescriptionEditor(localUp_Load_Item.getCaption());
                break;

        }
        return;
    }
}
