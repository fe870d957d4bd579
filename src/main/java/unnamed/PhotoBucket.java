/*
 * Model of one gallery entry, holding display text and several image sources. loadThumbnail must
 * run after setUri; it fills the thumbnail URI, thumbnail file path, size and content URI from the
 * media store. getBitmap and getDisplayUri then fall back through those sources to filePath. The
 * count and date setters format their display text when called, and loadImageAsync hands the entry
 * to a TaskPool as a BucketThumbnailTask.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.quariro.photo.Base.MyApplication;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * One photo or folder entry. It tracks several URIs and paths that getBitmap tries in turn.
 */
public class PhotoBucket {
    private Uri uri;
    public long nextLoadTime;
    private boolean allPhotos;
    private String bucketId;
    private int imageCount;
    private String folderLabel;
    private String filePath;
    private String dateText;
    private String countText;
    /**
     * One formatter per item, because SimpleDateFormat must not be shared across threads.
     */
    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private String path;
    private int width;
    private int height;
    private Uri thumbnailUri;
    private Uri contentUri;
    /**
     * Exclusive epoch-millisecond bounds; 157680000000 ms is 1825 days after the epoch.
     */
    private final long minValidTime = 157680000000L;
    private final long maxValidTime = 2049840000000L;

    private boolean isValidDate(long timestamp) {
        // Valid range: roughly 1975 to mid-December 2034 (in milliseconds).
        return timestamp > minValidTime && timestamp < maxValidTime;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public boolean isAllPhotos() {
        return allPhotos;
    }

    public void setAllPhotos(boolean allPhotos) {
        // Only true sets the label; false keeps whatever label was there.
        if (allPhotos)
            folderLabel = "\u5168\u90e8\u7167\u7247";
        this.allPhotos = allPhotos;
    }

    /**
     * Writes bucketId, which getBucketId returns; setFolderName writes folderLabel instead.
     */
    public void setBucketId(String bucketId) {
        this.bucketId = bucketId;
    }

    /**
     * Tries the thumbnail URI, thumbnail path, media URI, then the file path. Returns null
     * if all fail. The first three need loadThumbnail first.
     */
    public Bitmap getBitmap(Context context) {
        MyApplication app = MyApplication.getInstance();
        // Each later decode runs only if the one before returned null. The app instance is fetched
        // once and used for all four.
        Bitmap result = app.decodeUri(context, thumbnailUri);
        if (result == null) {
            result = app.decodeFileSampled(path, true, 0, 0);
        }
        if (result == null) {
            result = app.decodeUriSampled(context, contentUri, true, 0, 0);
        }
        if (result == null) {
            result = app.decodeFileSampled(filePath, true, 0, 0);
        }
        return result;
    }

    public void setImageCount(int count) {
        imageCount = count;
        // For example, count 12 gives the prefix, then 12, then the escaped suffix.
        countText = "图片数:" + count + "\u5f20";
    }

    public void setDate(long timestamp) {
        // Out-of-range timestamps show the pattern text itself as a placeholder.
        if (!isValidDate(timestamp)) {
            dateText = "yyyy-MM-dd";
        } else {
            Date date = new Date(timestamp);
            // SimpleDateFormat uses the device's default time zone, so the same timestamp can show
            // a different day on another device.
            dateText = dateFormat.format(date);
        }
    }

    public String getBucketId() {
        return bucketId;
    }

    public void setFolderName(String folderName) {
        this.folderLabel = folderName;
    }

    public Uri getUri() {
        return uri;
    }

    /**
     * Requires uri to be set, since uri.equals would throw on null. Internal media maps to
     * internal thumbnails; everything else maps to external thumbnails.
     */
    public void loadThumbnail(ContentResolver cr, int photoId) {
        Uri thumbsUri;
        if (uri.equals(MediaStore.Images.Media.INTERNAL_CONTENT_URI)) {
            thumbsUri = MediaStore.Images.Thumbnails.INTERNAL_CONTENT_URI;
        } else {
            thumbsUri = MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI;
        }

        // Set before the query, so it stays usable when the query fails or finds no row.
        contentUri = Uri.withAppendedPath(uri, String.valueOf(photoId));

        // thumbnailUri is built from this URI, so it keeps the distinct parameter.
        Uri distinctUri = thumbsUri.buildUpon().appendQueryParameter("distinct", "true").build();
        // Columns are read by index below: 0 is _id, 2 is _data, 3 is width and 4 is height.
        // image_id at index 1 is only used in the selection.
        String[] projection = {"_id", "image_id", "_data", "width", "height"};

        Cursor cursor = null;
        try {
            // photoId is an int written straight into the selection text, so no selection
            // arguments are passed.
            cursor = cr.query(distinctUri, projection, "image_id=" + photoId, null, null);
            if (cursor != null) {
                // On an empty cursor the reads below throw. The exception is swallowed, leaving
                // thumbnailUri and path unset.
                cursor.moveToFirst();
                // The thumbnail row's own _id becomes the last path segment. For example, _id 57
                // appends 57.
                thumbnailUri = Uri.withAppendedPath(distinctUri, String.valueOf(cursor.getInt(0)));
                path = cursor.getString(2);
                width = cursor.getInt(3);
                height = cursor.getInt(4);
            }
        } catch (Exception ignore) {
        } finally {
            if (cursor != null) {
                // The cursor is closed in every case, including when an exception was swallowed
                // above.
                cursor.close();
            }
        }
    }

    /**
     * Returns false without a pool; otherwise it only queues the load and returns at once.
     */
    public boolean loadImageAsync(ImageLoadCallback callback, TaskMessage msg, TaskPool pool, Context context, boolean isAlbum) {
        if (pool == null) {
            return false;
        }
        // The task gets this entry, the context, the pool, the message and the callback. The
        // result arrives later through the callback, not through this return value.
        pool.submit(new BucketThumbnailTask(this, context, pool, msg, callback));
        return true;
    }

    public String getFolderLabel() {
        return folderLabel;
    }

    public int getImageCount() {
        return imageCount;
    }

    public String getCountText() {
        return countText;
    }

    /**
     * Preference order is the thumbnail URI, then the media URI, then the file path.
     */
    public String getDisplayUri() {
        if (thumbnailUri != null) return thumbnailUri.toString();
        if (contentUri != null) return contentUri.toString();
        return filePath;
    }
}
