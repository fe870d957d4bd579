/*
 * Dispatches the upload list's messages on the given looper. Loaded thumbnails go into the
 * adapter's image cache and into the matching row view. A new item list replaces manager.items. A
 * start request calls startUpload on each UploadTag, and message 500 keeps a one-second refresh
 * loop going. Cases that break instead of returning end in refreshSelection unless
 * manager.needsReload is set. Because the handler touches listView and row image views, its looper
 * must be the UI thread's.
 */
package unnamed;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.Meltavex.Background.Service.Up_Load_Item;
import com.Meltavex.EditPhoto.ImageView_flay;

import java.util.ArrayList;

/**
 * Runs on the given looper. Codes: 100 image loaded, 200 refresh, 300 new item list, 400 start
 * uploads, 500 periodic refresh.
 */
class UploadListHandler extends Handler
{
    final UploadListAdapter owner;

    UploadListHandler(UploadListAdapter adapter, Looper looper)
    {
        super(looper);
        this.owner = adapter;
    }

    @Override
    public void handleMessage(Message message) {

        switch (message.what)
        {
        default:
            break;

        case 100:// 图片加载完成
            // obj is the TaskMessage produced by the loader. progressCache splits it into the
            // bitmap and the request that started the load.
            TaskMessage result = (TaskMessage)message.obj;
            Bitmap bitmap = owner.progressCache.getResultBitmap(result);
            TaskMessage request = owner.progressCache.getResultObject(result);
            // The bitmap is cached and shown only while the cache is open and the activity is
            // running; otherwise it is recycled.
            if(request!=null&&owner.imageCache!=null&&!owner.imageCache.isClosed()&&owner.progressCache!=null&&!owner.manager.mainActivity.paused){
            Up_Load_Item item = (Up_Load_Item)request.obj;
            // The row view is looked up by its tag, the item. When no view carries that tag, the
            // bitmap is still cached.
            ImageView_flay imageView=(ImageView_flay) owner.manager.listView.findViewWithTag(item);
              // item comes from request.obj. A null item gives no cache key, so its bitmap is
              // freed and nothing is shown.
              if(item==null){
                  owner.manager.recycleBitmap(bitmap);
                  return;
              }
              owner.imageCache.put(item.getUriString(), bitmap);
              item.nextLoadTime=-1;
              // A null bitmap is still put into the cache but is never set on the view.
              if(bitmap!=null&&imageView!=null)
                  imageView.setImageBitmap(bitmap);
            }else{
            // 不能显示时回收bitmap
                owner.manager.recycleBitmap(bitmap);
            }
            // Returning skips the refreshSelection at the end.
            return;
            
        case 200:// 刷新
            // After scheduleRefresh, this case still falls through to the shared refreshSelection
            // below.
            this.owner.scheduleRefresh();
            break;

        case 300:
            // obj must be an ArrayList. It replaces manager.items by reference, so the sender must
            // not keep changing that list.
            ArrayList sortedList = (ArrayList)message.obj;
            owner.manager.items = sortedList;
            // An empty list is handled and skips the final refresh.
            if (owner.manager.isListEmpty())
            {
                owner.manager.showEmptyPageAndRelease();
                return;
            }
            break;
            
        case 400:// 根据返回的集合开启上传
            // obj is a list of UploadTag. Null entries are skipped, and a null or empty list does
            // nothing.
            ArrayList list = (ArrayList)message.obj;
            if(list != null && !list.isEmpty())
            {
                for(int i = 0; i < list.size(); i++)
                {
                    UploadTag tag = (UploadTag)list.get(i);
                    if(tag != null)
                        tag.startUpload();
                }

                // Empties the passed list in place after starting each tag.
                list.clear();
                return;
            } else
            {
                return;
            }
            
        case 500:
            owner.refreshSelection();
            // Message 500 reschedules itself every 1000 ms until the list is empty.
            if(!owner.manager.isListEmpty())// 列表不为空时每秒重复
                owner.handler.sendEmptyMessageDelayed(500, 1000L);
            break;

        }
           // Reached by cases that break rather than return. 500 therefore refreshes twice unless
           // needsReload is set.
           if(!this.owner.manager.needsReload)
            owner.refreshSelection();
    }
}
