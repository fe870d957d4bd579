/*
 * Contract for queuing image items for upload, exposing an upload item and a start call.
 */
package unnamed;

import com.Meltavex.Background.Service.Up_Load_Item;
import com.Meltavex.EditPhoto.MyImageItem;

public interface UploadController {
    public abstract Up_Load_Item getUploadItem();

    public abstract void addItem(MyImageItem mii);

    public abstract void start();
}
