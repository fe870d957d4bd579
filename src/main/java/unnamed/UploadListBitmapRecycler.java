/*
 * Acts as a ResultCallback that frees bitmap memory. onResult casts its two arguments and forwards
 * them to recycleBitmap, which recycles the bitmap at most once.
 */
package unnamed;

import android.graphics.Bitmap;

/**
 * Recycles bitmaps handed back as key/value results. The key is not used.
 */
class UploadListBitmapRecycler implements ResultCallback
{
    final UploadListAdapter adapter;
    final UploadListPage page;

    UploadListBitmapRecycler(UploadListAdapter adapter, UploadListPage page)
    {
        this.adapter = adapter;
        this.page = page;
    }

    @Override
    public void onResult(Object key, Object value)
    {
        // key must be a String and value a Bitmap, or the cast throws.
        recycleBitmap((String)key, (Bitmap)value);
    }

    public void recycleBitmap(String key, Bitmap bitmap)
    {
        // The isRecycled check makes a second call with the same bitmap do nothing. A null bitmap
        // is ignored.
        if (bitmap != null && !bitmap.isRecycled())// 如果有bitmap 没有回收就回收 释放空间
        {
            bitmap.recycle();
        }
    }

}
