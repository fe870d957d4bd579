/*
 * Fills one MyImageItem and the page's description button from the current upload item.
 * setUploadItem and addItem only store references. start does the work, and it must run after both
 * of them and after the page adapter exists, or it does nothing. The shortened caption is kept on
 * the item as its note, so later starts skip measuring the text.
 */
package unnamed;

import android.text.TextPaint;

import com.Meltavex.Background.Service.Up_Load_Item;
import com.Meltavex.EditPhoto.MyImageItem;
import com.quariro.photo.Base.MyApplication;
import com.quariro.photo.R;

/**
 * Binds one upload item to its image view and to the page's description button.
 */
class EditPhotoUploadController implements UploadController {
    final EditPhotoPage owner;
    /**
     * Passed to setBadgeEnabled on each start, so a change shows in the view only after the next
     * start.
     */
    boolean enabled;
    private Up_Load_Item uploadItem;
    private MyImageItem imageItem;

    EditPhotoUploadController(EditPhotoPage photoPage) {
        owner = photoPage;
        enabled = true;
    }

    public Up_Load_Item getUploadItem() {
        return uploadItem;
    }

    public void setUploadItem(Up_Load_Item item) {
        uploadItem = item;
    }

    public void addItem(MyImageItem view) {
        imageItem = view;
    }

    public void start() {
        // Does nothing until the view, the upload item and the page adapter are all set.
        if (imageItem != null && uploadItem != null && owner.adapter != null) {
            String text;
            String desc = uploadItem.getCaption();
            // A blank or missing remote key shows the default description text.
            if (desc == null || desc.trim().equals("")) {
                text = owner.resources
                        .getString(R.string.edituploaddescription);
            } else {
                // The note is computed once and kept on the item. Usable width is the button width
                // minus both paddings.
                if (uploadItem.getNote() == null) {
                    TextPaint paint = owner.descriptionButton.getPaint();
                    // For example, a 300 px button with 16 px of padding on each side leaves 268
                    // px for the caption.
                    int maxWidth = owner.descriptionButton.getWidth()
                            - owner.descriptionButton.getPaddingLeft()
                            - owner.descriptionButton.getPaddingRight();
                    uploadItem.setNote(owner.truncateText(paint,
                            desc, maxWidth));
                }
                text = uploadItem.getNote();
            }
            // The page controller is pointed at this item before it becomes the view's click
            // listener, so taps act on this item.
            owner.controller.setItem(uploadItem);
            owner.descriptionButton.setText(text);
            imageItem.setText(uploadItem.getFileSizeText(), uploadItem
                    .getPositionLabel());
            imageItem.setImages(MyApplication.getInstance().getEditBackground(),
                    MyApplication.getInstance().getDeleteIcon());
            imageItem.setShowText(true);
            // enabled starts as true.
            imageItem.setBadgeEnabled(enabled);
            imageItem.setClickListener(owner.controller);
        }
    }
}
