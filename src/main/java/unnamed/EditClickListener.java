/*
 * Routes clicks from the edit screen's buttons to EditPhotoPage by view id. The buttons cover
 * cancel, upload with a network check, the album chooser, four rotation codes and the description
 * editor. Ids not listed fall through and nothing happens.
 */
package unnamed;

import android.view.View;

import com.Meltavex.Background.Service.Up_Load_Item;
import com.quariro.photo.R;

class EditClickListener implements View.OnClickListener {
    final EditPhotoPage owner;
    EditClickListener(EditPhotoPage page) {
        this.owner = page;
    }

    @Override
    public void onClick(View view) {
        Up_Load_Item item;
        switch (view.getId()) {
            case R.id.edit_cancel:
                owner.finishWithResult();
                break;

            case R.id.edit_upload:
               owner.uploadWithNetworkCheck();
                break;

            case R.id.edit_chose_album:
               owner.openAlbumChooser();
               break;

            // Rotation codes passed to setItemRotation, paired by id: 1 left, 2 right, 3
            // horizontal, 4 vertical.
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
                // With no item list nothing opens; otherwise owner.position must index items, and
                // that item's caption is handed to openDescriptionEditor.
                if (owner.items == null) {
                    break;
                }
                item = (Up_Load_Item) this.owner.items.get(this.owner.position);
                this.owner.openDescriptionEditor(item.getCaption());
                break;

        }
        return;
    }
}
