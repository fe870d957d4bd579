/*
 * Abstract holder for one Up_Load_Item. Subclasses decide what release frees.
 */
package unnamed;

import com.Meltavex.Background.Service.Up_Load_Item;

public abstract class UploadItemHolder {
    private Up_Load_Item item;

    UploadItemHolder() {
    }

    public void setItem(Up_Load_Item item) {
        this.item = item;
    }

    public Up_Load_Item getItem() {
        return item;
    }

    public abstract void release();
}
