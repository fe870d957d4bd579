/*
 * Marks a row as either a local path (state -100) or an upload item (state -200), both held in one
 * Object field. The setters choose the state. getUploadItem, removeFromParent and startUpload act
 * only in their matching state. notifyListener hands the tag to its listener and then fires the
 * listener's no-argument event.
 */
package unnamed;

import com.Meltavex.Background.Service.Up_Load_Item;

import java.util.ArrayList;

public class UploadTag
{

    public DataSink listener;
    /**
     * Zero until a setter runs, so a new tag matches neither -100 nor -200.
     */
    private int state;
    private ArrayList parentList;
    private Object pathOrItem;// 可能是 String path;可能是 Up_Load_Item item;

    public UploadTag()
    {
    }

    /**
     * Casts without checking state: if an upload item was set, this throws ClassCastException.
     */
    public String getPath()
    {
        return (String)pathOrItem;
    }

    public void setUploadItem(Up_Load_Item item)
    {
        this.pathOrItem = item;
        state = -200;
    }

    public void setPath(String path)
    {
        this.pathOrItem = path;
        state = -100;
    }

    public void setParentList(ArrayList parentList)
    {
        this.parentList = parentList;
    }

    public Up_Load_Item getUploadItem()
    {
        if (state == -200)
        {
            return (Up_Load_Item)pathOrItem;
        }
        else
        {
            return null;
        }
    }

    public void notifyListener()
    {
        // The order matters: onEvent(this) stores the tag before onEvent() acts on it, as
        // TaskCallbackImpl expects.
        if (listener != null)
        {
            listener.onEvent(this);
            listener.onEvent();
        }
    }

    public void removeFromParent()// 从所属集合中删除这个uploadTag
    {
        // Only path tags leave their parent list; upload-item tags stay in it.
        if (state == -100 && parentList != null)
        {
            parentList.remove(this);
        }
    }

    public void startUpload()
    {
        if (state == -200)
        {
            getUploadItem().notifyDirectory();
        }
    }

    public int getState()
    {
        return state;
    }
}
