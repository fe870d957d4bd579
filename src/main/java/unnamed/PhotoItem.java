/*
 * Keeps one image's metadata (file path, size, date text, MIME type, selection flag) with the
 * content and thumbnail URIs it resolves from the media store. loadThumbnail sets the URIs that
 * loadBitmap and getUri use first: it builds contentUri from the media URI and id, and fills
 * thumbnailUri and the thumbnail path when the thumbnails table has a row for the image.
 * loadBitmap tries up to four sources in turn. loadImageAsync hands a BitmapLoadTask for this item
 * to a task pool.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.quariro.photo.Base.MyApplication;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Represents a photo that can be retrieved using an Uri. The photo may have a
 * thumbnail, which can also be retrieved using an Uri. The photo may have a
 * width and height (in pixel) information.
 */
public class PhotoItem {
    private String title;
    private String caption;
    private String path;
    public long nextLoadTime;
    private String dateText;
    private long fileSize;
    private String filePath;
    private String mimeType;
    private boolean selected;

    /**
     * Each item owns its own formatter, because SimpleDateFormat keeps mutable state while
     * formatting.
     */
    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private Uri contentUri;
    private Uri thumbnailUri;
    private int width;
    private int height;
    /**
     * These are exclusive bounds in epoch milliseconds, used by isValidDate.
     */
    private final long maxValidTime = 2049840000000L;
    private final long minValidTime = 157680000000L;

    private boolean isValidDate(long time) {
        return (time > minValidTime) && (time < maxValidTime);
    }

    /**
     * 加载缩略图
     */
    public Bitmap loadBitmap(Context context) {
        Bitmap bitmap;
        MyApplication app = MyApplication.getInstance();
        // Sources are tried in this order: the thumbnail URI, the thumbnail file path, the
        // full-image URI, then the original file path. A later source is tried only if the
        // previous decode returned null, and null comes back when all four fail.
        bitmap = app.decodeUri(context,thumbnailUri);
        if (bitmap == null)
            bitmap = app.decodeFileSampled(path, true, 0, 0);
        if (bitmap == null)
            bitmap = app.decodeUriSampled(context,contentUri, true, 0, 0);
        if (bitmap == null)
            bitmap = app.decodeFileSampled(filePath, true, 0, 0);
        return bitmap;
    }

    public String getFilePath(){
        return filePath;
    }

    /**
     * 设置文件大小
     *
     * @param fileSize 文件大小(字节)
     */
    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
        // A size of 0 falls back to the file's length on disk, but only if setFilePath ran first.
        if ((this.fileSize == 0L) && (filePath != null))
            this.fileSize = new File(filePath).length();
    }

    /**
     * 设置拍摄日期
     *
     * @param dateTaken 拍摄日期(毫秒)
     */
    public void setDateTaken(long dateTaken) {
        // A time outside the valid range leaves the literal pattern text "yyyy-MM-dd" as the date
        // text.
        if (!isValidDate(dateTaken)) {
            dateText = "yyyy-MM-dd";
            return;
        }
        Date date = new Date(dateTaken);
        this.dateText = dateFormat.format(date);
    }


    /**
     * 加载缩略图
     *
     * @param contentResolver 内容解析器
     * @param id              照片id
     * @param uri             照片所在的媒体Uri
     */
    public void loadThumbnail(ContentResolver contentResolver, int id, Uri uri) {
        Cursor cursor = null;
        // contentUri is set before the query, so it is still available when the thumbnail lookup
        // fails.
        this.contentUri = Uri.withAppendedPath(uri, "" + id);
        Uri thumbnailsUri;
        // Thumbnails are looked up on the same volume as the image: internal images use the
        // internal thumbnails table, and any other URI uses the external one.
        if (uri.equals(MediaStore.Images.Media.INTERNAL_CONTENT_URI)) {
            thumbnailsUri = MediaStore.Images.Thumbnails.INTERNAL_CONTENT_URI;
        } else {
            thumbnailsUri = MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI;
        }
        try {
            // The selection matches image_id to the id; for example, id 42 gives IMAGE_ID=42. Only
            // the first row is used, where column 0 is the thumbnail id and column 2 is its file
            // path.
            cursor = contentResolver.query(thumbnailsUri, new String[]{MediaStore.Images.Thumbnails._ID, MediaStore.Images.Thumbnails.IMAGE_ID, MediaStore.Images.Thumbnails.DATA}, MediaStore.Images.Thumbnails.IMAGE_ID + "=" + id, null, null);
            if ((cursor != null) && (cursor.moveToFirst())) {
                this.thumbnailUri = Uri.withAppendedPath(thumbnailsUri, "" + cursor.getInt(0));
                this.path = cursor.getString(2);
            }
        } catch (Exception e) {
            // the thumbnail stays unset
        } finally {
            // Closing in finally frees the cursor after both success and exception.
            if (cursor != null)
                cursor.close();
        }
    }

    /**
     * 设置文件路径
     *
     * @param filePath 文件路径
     */
    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setSelected(boolean selected)
    {
        this.selected = selected;
    }

    /**
     * Without a pool, nothing is done and false is returned. Otherwise true means the load was
     * submitted, not that it finished.
     */
    public boolean loadImageAsync(ImageLoadCallback listener, TaskMessage message, TaskPool taskPool, Context context)
    {
        if (taskPool == null)
            return false;
        taskPool.submit(new BitmapLoadTask(this,context,taskPool,message,listener));
        return true;
    }

    /**
     * 获取标题
     */
    public String getTitle() {
        return title;
    }

    /**
     * 设置内容
     *
     * @param caption 内容
     */
    public void setCaption(String caption) {
        // A null caption keeps the previous value.
        if (caption != null) {
            this.caption = caption;
            return;
        }
    }

    /**
     * 获取文件夹名称
     */
    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    /**
     * 获取内容的Uri
     *
     * @return 内容的Uri
     */
    public Uri getContentUri() {
        return contentUri;
    }
    /**
     * 获取缩略图的Uri
     *
     * @return 缩略图的Uri
     */
    public Uri getThumbnailUri() {
        return this.thumbnailUri;
    }
    /**
     * 获取缩略图或内容的Uri,都没有时返回文件路径
     */
    public String getUri() {
        // The thumbnail URI is preferred, then the content URI, then the plain file path, which
        // may itself be null.
        if (thumbnailUri != null)
            return thumbnailUri.toString();
        if (contentUri != null) {
            return contentUri.toString();
        }
        return filePath;
    }
    /**
     * 获取内容的宽度
     *
     * @return 内容的宽度
     */
    public int getWidth() {
        return width;
    }

    /**
     * 获取内容的高度
     *
     * @return 内容的高度
     */
    public int getHeight() {
        return height;
    }
    /**
     * 获取缩略图路径
     */
    public String getThumbnailPath() {
        return path;
    }

    public boolean isSelected()
    {
        return this.selected;
    }

}
