/*
 * Queries the media store for images with a fixed projection sorted by date taken, and turns each
 * row into a PhotoItem with a thumbnail, file path, size, caption, MIME type and date. loadImages
 * is the entry point. With a bucket id it filters the given URI and turns an empty result into
 * null. Without one it queries the external images URI. queryFirstImage reads only the first row.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;

public class MediaStoreImageSource {
    /**
     * Column positions match the order of `projection`. Index 6 (datetaken) is read directly by
     * number.
     */
    private final int bucketIdIndex;
    private final int dataColumn;
    private final boolean enabled;
    private final int bucketIndex;
    private final int displayNameColumn;
    private final String[] projection;
    private final int sizeColumn;
    private final int idColumn;
    private final String sortOrder;
    private final String tag;
    private final int titleColumn;
    private final int mimeTypeColumn;

    public MediaStoreImageSource() {
        this.tag = "LoadImageDataSource";
        this.enabled = false;
        this.idColumn = 0;
        this.dataColumn = 1;
        this.sizeColumn = 2;
        this.titleColumn = 3;
        this.displayNameColumn = 4;
        this.mimeTypeColumn = 5;
        this.bucketIndex = 7;
        this.bucketIdIndex = 7;
        this.projection = new String[]{
                "_id",
                "_data",
                "_size",
                "title",
                "_display_name",
                "mime_type",
                "datetaken",
                "bucket_id"
        };
        this.sortOrder = "datetaken ASC";
    }

    /**
     * The distinct query parameter is added to the URI. A null bucket id queries every bucket. A
     * null or empty cursor gives null. If an exception occurs, or the thread is interrupted, the
     * photos collected so far are returned. The cursor is closed on every path.
     */
    private ArrayList queryImageList(Context context, Uri mediaUri, String bucketId) {
        Uri uri = mediaUri.buildUpon().appendQueryParameter(
                "distinct", "true").build();
        ContentResolver cr = context.getContentResolver();
        ArrayList photos = null;
        Cursor cursor = null;
        try {
            String bucketWhere = bucketId == null ? null : "bucket_id=" + bucketId;
            cursor = cr.query(uri, projection, bucketWhere, null, sortOrder);

            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }

            photos = new ArrayList(cursor.getCount());

            while (true) {
                // Thread.interrupted also clears the interrupt flag, and breaking here still
                // returns the partial list.
                if (Thread.interrupted()) {
                    break;
                }
                PhotoItem photoItem = new PhotoItem();
                photoItem.loadThumbnail(cr, cursor.getInt(idColumn), mediaUri);

                String filePath = cursor.getString(dataColumn);
                int fileSize = cursor.getInt(sizeColumn);
                // Rows with no file path or a size below 1 byte are skipped.
                if (filePath != null && fileSize >= 1) {
                    photoItem.setFilePath(filePath);
                    photoItem.setFileSize(fileSize);
                    photoItem.setCaption(cursor.getString(displayNameColumn));
                    // The title is set after the display name, so the title is the caption that
                    // remains.
                    photoItem.setCaption(cursor.getString(titleColumn));
                    photoItem.setMimeType(cursor.getString(mimeTypeColumn));
                    photoItem.setDateTaken(cursor.getLong(6));
                    photos.add(photoItem);
                }
                if (!cursor.moveToNext()) {
                    break;
                }
            }
            return photos;
        } catch (Exception e) {
            return photos;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Returns null when there is no cursor, no row, or a null file path. If an exception occurs
     * after the item was created, that partly filled item is returned.
     */
    public PhotoItem queryFirstImage(Context context, Uri mediaUri) {
        Uri uri = mediaUri.buildUpon().appendQueryParameter(
                "distinct", "true").build();
        ContentResolver cr = context.getContentResolver();
        PhotoItem photoItem = null;
        Cursor cursor = null;
        try {
            cursor = cr.query(uri, projection, null, null, null);

            if (cursor == null) {
                return null;
            } else if (!cursor.moveToFirst()) {
                return null;
            }

            photoItem = new PhotoItem();
            photoItem.loadThumbnail(cr, cursor.getInt(idColumn), mediaUri);
            String filePath = cursor.getString(dataColumn);
            photoItem.setFilePath(filePath);
            photoItem.setFileSize(cursor.getInt(sizeColumn));
            photoItem.setCaption(cursor.getString(displayNameColumn));
            photoItem.setCaption(cursor.getString(titleColumn));
            photoItem.setMimeType(cursor.getString(mimeTypeColumn));
            photoItem.setDateTaken(cursor.getLong(6));

            if (filePath == null) {
                return null;
            }
        } catch (Exception e) {
            return photoItem;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return photoItem;
    }

    /**
     * With a bucket id, an empty list becomes null, but a null result stays null. Without a bucket
     * id, the mediaUri argument is not used.
     */
    public ArrayList loadImages(Context context, Uri mediaUri, String bucketId) {
        if (bucketId != null) {
            ArrayList data = queryImageList(context, mediaUri, bucketId);
            return data != null && data.isEmpty() ? null : data;
        }
        return queryImageList(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, bucketId);
    }
}
