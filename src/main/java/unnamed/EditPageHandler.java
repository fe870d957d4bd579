/*
 * Takes messages for EditPhotoPage on the looper it is given and calls back into the page. Codes
 * other than 200 and 100 are dropped.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.Meltavex.Background.Service.Up_Load_Item;

/**
 * Main-looper side of EditPhotoPage. 200 fills the album label and the description button once
 * the views exist; 100 removes the item in obj from the directory and refreshes the gallery, or
 * leaves the page when no item is left.
 */
class EditPageHandler extends Handler {
    final EditPhotoPage owner;

    EditPageHandler(EditPhotoPage page, Looper looper) {
        super(looper);
        owner = page;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 200:
                owner.updateDirectoryText();
                owner.updateDescriptionText();
                break;
            case 100:
                Up_Load_Item item = (Up_Load_Item) msg.obj;
                if (owner.directory != null) {
                    // When directory is null the item is not removed, but items is still checked.
                    owner.directory.removeItem(item);
                }
                // items is checked after the removal, so deleting the last item closes the page
                // through finishWithResult instead of rebinding.
                if (owner.items == null || owner.items.isEmpty()) {
                    owner.finishWithResult();
                    break;
                }
                // Rebinds the holder to the item now selected and refreshes the gallery.
                owner.startUpload();
                break;
            default:
                break;
        }
    }
}
