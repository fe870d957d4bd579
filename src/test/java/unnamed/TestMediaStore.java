/*
 * Serves an in-memory SQLite images table under the media store's authority, so code under test
 * can insert, query and open photos through a content resolver. install registers the provider,
 * and Robolectric runs onCreate to build the table before handing the instance back. addImage and
 * call both write rows through insert, which fills in size, title, bucket and date from the file
 * and reuses the row of a path it already knows. uriOf and openFile map between files and content
 * uris through the _data column. query answers only image uris and narrows to one row when the uri
 * ends in an id.
 */
package unnamed;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;

import javax.imageio.ImageIO;

import org.robolectric.Robolectric;

/**
 * Test-only stand-in for the device's media store (the host's part): an images table served for
 * MediaStore.Images.Media.EXTERNAL_CONTENT_URI, with insert and openFile as the real one offers.
 * Thumbnail queries find nothing.
 */
public class TestMediaStore extends ContentProvider {
    /**
     * Set in onCreate, so every other method needs the provider installed first; because the
     * database lives only in memory, each install starts with an empty table.
     */
    private SQLiteDatabase db;

    public static TestMediaStore install() {
        // Registers the class for MediaStore.AUTHORITY so that resolver calls to media uris reach
        // it; Robolectric's setup has already called onCreate when this returns.
        return Robolectric.setupContentProvider(TestMediaStore.class, MediaStore.AUTHORITY);
    }

    /** Writes a small JPEG into the folder dirName under external storage and adds its row. */
    public File addImage(String dirName, String name) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), dirName);
        dir.mkdirs();
        File file = writeJpeg(new File(dir, name));
        ContentValues values = new ContentValues();
        values.put("_data", file.getPath());
        // A fixed base plus the hash of the name gives each name its own repeatable date, so
        // sorting by date follows the names rather than file times; a negative hash lowers the
        // value.
        values.put("datetaken", 1300000000000L + file.getName().hashCode());
        insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        return file;
    }

    public static File writeJpeg(File file) throws Exception {
        // The new BufferedImage is all black; ImageIO writes it as a 60 x 40 JPEG, and the same
        // File is returned so callers can chain the call.
        ImageIO.write(new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB), "jpg", file);
        return file;
    }

    public Uri uriOf(File file) {
        // Matches the exact path string, so the same file reached through another path form is not
        // found; returns null when no row exists.
        try (Cursor c = db.query("images", new String[] {"_id"}, "_data=?", new String[] {file.getPath()}, null, null, null)) {
            return c.moveToFirst() ? ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, c.getLong(0)) : null;
        }
    }

    /** The file behind a content uri of this store, or behind a file uri. */
    public File fileOf(Uri uri) {
        if ("file".equals(uri.getScheme())) return new File(uri.getPath());
        // A non-file uri goes through query, which selects an item uri by its trailing id.
        try (Cursor c = query(uri, new String[] {"_data"}, null, null, null)) {
            return c.moveToFirst() ? new File(c.getString(0)) : null;
        }
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("create table images (_id integer primary key autoincrement, _data text, _size integer,"
                + " title text, _display_name text, mime_type text, datetaken integer, bucket_id integer,"
                + " bucket_display_name text)");
        return true;
    }

    private boolean isImages(Uri uri) {
        return uri.getPath().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.getPath());
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        if (!isImages(uri)) {
            return null;
        }
        // EXTERNAL_CONTENT_URI has three path segments (external/images/media), so a fourth one is
        // an item id: .../media/7 becomes _id=7 and replaces any selection the caller gave. A last
        // segment that is not a number throws NumberFormatException.
        if (uri.getPathSegments().size() > 3) {
            selection = "_id=" + Long.parseLong(uri.getLastPathSegment());
        }
        // Only the distinct query parameter is read: "true" turns on SELECT DISTINCT, and any
        // other parameter is ignored.
        return db.query("true".equals(uri.getQueryParameter("distinct")), "images", projection, selection, args,
                null, null, sortOrder, null);
    }

    /** The scan the platform asks for when an intent carries a file uri: the file's row is made. */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Bundle out = new Bundle();
        ContentValues values = new ContentValues();
        values.put("_data", arg);
        out.putParcelable(Intent.EXTRA_STREAM, insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values));
        return out;
    }

    /** One row per file: inserting a known path again updates its row. */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The derived columns are put into the caller's values and recomputed on every insert, so
        // they reflect the file on disk at that moment; a missing file gives size 0 and
        // lastModified 0.
        File file = new File(values.getAsString("_data"));
        File dir = file.getParentFile();
        values.put("_size", file.length());
        // Only a lower-case .jpg ending is cut, so a.JPG keeps its extension in the title.
        values.put("title", file.getName().replaceFirst("\\.jpg$", ""));
        values.put("_display_name", file.getName());
        if (!values.containsKey("mime_type")) values.put("mime_type", "image/jpeg");
        if (!values.containsKey("datetaken")) values.put("datetaken", file.lastModified());
        // The folder path is lower-cased before hashing, so folders that differ only in case share
        // one bucket_id.
        values.put("bucket_id", dir.getPath().toLowerCase().hashCode());
        values.put("bucket_display_name", dir.getName());
        // A known path keeps its row and id, so uris handed out earlier stay valid after the
        // update.
        Uri known = uriOf(file);
        if (known != null) {
            db.update("images", values, "_id=" + ContentUris.parseId(known), null);
            return known;
        }
        return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, db.insert("images", null, values));
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // Only the trailing id is read and the rest of the uri is not checked; parseMode turns
        // "r", "rw" and the like into open flags.
        try (Cursor c = db.query("images", new String[] {"_data"}, "_id=" + ContentUris.parseId(uri), null, null, null, null)) {
            if (!c.moveToFirst()) throw new FileNotFoundException(uri.toString());
            return ParcelFileDescriptor.open(new File(c.getString(0)), ParcelFileDescriptor.parseMode(mode));
        }
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
