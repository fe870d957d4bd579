/*
 * Handles clicks on an upload row's remove and reset buttons, reading the row's UploadTag from the
 * clicked view's tag; a view without a tag is ignored.
 */
package unnamed;

import android.os.Message;
import android.view.View;

import com.Meltavex.Background.Service.Up_Load_Item;
import com.quariro.photo.R;

class ItemClickListener implements View.OnClickListener
{

    final UploadListAdapter owner;

    ItemClickListener(UploadListAdapter adapter)
    {
        owner = adapter;
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
        case R.id.remove:// 删除
        {
            UploadTag tag = (UploadTag)view.getTag();
            if (tag != null)
            {
                Message message = new Message();
                // The removal is not done here: a message with what 20, carrying the tag, is
                // handed to the manager's UI handler.
                message.what = 20;
                message.obj = tag;
                owner.manager.uiHandler.sendMessage(message);
            }
            break;
        }
        case R.id.reset:// 重发
        {
            UploadTag tag = (UploadTag)view.getTag();
            if (tag != null)
            {
                // getUploadItem gives null for a path-only tag, so only real upload items are
                // marked idle again.
                Up_Load_Item item = tag.getUploadItem();
                if (item != null)
                    item.markIdle(true);
            }
            break;
        }
        default:
            break;
        }
    }
}
