/*
 * Builds the list of photo folders from the media store's external images. getBuckets counts all
 * images and makes an all-photos entry whose date and thumbnail come from the first row with a
 * path. filterBuckets then reads bucket ids in name order, drops each bucket in which no image
 * decodes to a bitmap, and subtracts the dropped buckets' images from the all-photos count. The
 * all-photos entry goes first in the returned list, and null is returned when no image or no
 * displayable bucket is found.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.Iterator;

public class BucketLoader {

	/**
	 * Column indexes into each row of the bucket query, matching the order of bucketColumns.
	 */
	private final int bucketIdColumn = 0;

	private final int bucketNameColumn = 1;

	public BucketLoader() {

	}

	private final String[] bucketColumns = new String[] {
			MediaStore.Images.ImageColumns.BUCKET_ID,
			MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME };
	/**
	 * Orders buckets by display name without regard to case, since upper() compares the
	 * upper-cased names.
	 */
	private final String bucketSortOrder = "upper(bucket_display_name) ASC";

	private final PhotoBucket findCachedBucket(final long bucketId,
			final LongKeyCache cacheList) {

		return (PhotoBucket) cacheList.get(bucketId);
	}

	private ArrayList filterBuckets(final Context context, Uri uri,
			PhotoBucket allPhotos) {
		ArrayList targets = null;
		// The distinct parameter is added so the provider can collapse repeated bucket rows; the
		// cache below still drops any repeats.
		Uri bucketUri = uri.buildUpon()
				.appendQueryParameter("distinct", "true").build();
		ContentResolver resolver = context.getContentResolver();
		Cursor cursor = null;
		try {
			cursor = resolver.query(bucketUri, bucketColumns, null, null,
					bucketSortOrder);
			if (cursor != null && cursor.moveToFirst()) {
				targets = new ArrayList(cursor.getCount());
				// Keyed by bucket id, so a bucket that appears in several rows is added only once.
				LongKeyCache allCached = new LongKeyCache(cursor.getCount());
				do {
					// Checked on every row so a cancelled load stops reading early;
					// Thread.interrupted also clears the flag.
					if (Thread.interrupted()) {
						return targets;
					}
					long bucketId = cursor.getLong(bucketIdColumn);
					PhotoBucket target = findCachedBucket(bucketId, allCached);
					if (target == null) {
						target = new PhotoBucket();
						target.setUri(uri);
						target.setBucketId(cursor.getString(bucketIdColumn));
						target.setFolderName(cursor.getString(bucketNameColumn));
						targets.add(target);
						allCached.put(bucketId, target);
					}
				} while (cursor.moveToNext());
			}

		} catch (Exception e) {
			// the buckets read so far are still checked below
		} finally {

			if (cursor != null) {
				cursor.close();
			}
			if (targets == null) {
				return null;
			} else {
				// Starts from the total and subtracts each rejected bucket's images; for example
				// 120 images with one rejected 20-image bucket leave 100 on the all-photos entry.
				int numImages = allPhotos.getImageCount();
				Iterator iterator = targets.iterator();
				ArrayList checkedDisplayables = null;
				while (iterator.hasNext()) {
					PhotoBucket target = (PhotoBucket) iterator.next();
					if (!hasDisplayableImage(context, uri, target)) {
						numImages -= target.getImageCount();
					} else {
						// Stays null when no bucket passes, and in that case the method returns
						// null.
						if (checkedDisplayables == null) {
							checkedDisplayables = new ArrayList();
						}
						checkedDisplayables.add(target);
					}
				}
				allPhotos.setImageCount(numImages);
				targets = checkedDisplayables;
			}
		}
		return targets;
	}

	/**
	 * Returns true once one image of the bucket has a path and a non-zero size and decodes to a
	 * bitmap, which is recycled at once. As side effects it stores the bucket's image count and
	 * the path, date and thumbnail of the last image tried.
	 */
	private final boolean hasDisplayableImage(final Context context, Uri uri,
			PhotoBucket target) {
		boolean success;
		ContentResolver resolver = context.getContentResolver();
		Cursor cursor = null;

		String columns[] = { MediaStore.Images.Media._ID,
				MediaStore.Images.Media.DATA, MediaStore.Images.Media.SIZE,
				MediaStore.Images.Media.DATE_TAKEN,
				MediaStore.Images.Media.BUCKET_ID, };
		try {
			cursor = resolver.query(uri, columns, "bucket_id="
					+ target.getBucketId(), null, null);
			// On an empty result the reads below throw, and the catch turns that into false.
			cursor.moveToFirst();

			target.setImageCount(cursor.getCount());
			do {
				String path = cursor.getString(1);
				int size = cursor.getInt(2);
				// only entries with a path and a non-empty file are tried
				if (path != null && size >= 1) {
					target.setFilePath(path);
					target.setDate(cursor.getLong(3));
					int imageId = cursor.getInt(0);
					target.loadThumbnail(resolver, imageId);
					Bitmap bitmap = target.getBitmap(context);
					if (bitmap != null) {
						bitmap.recycle();
						return true;
					}
				}
			} while (cursor.moveToNext());
			success = false;

		} catch (Exception e) {
			success = false;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return success;
	}

	public ArrayList getBuckets(final Context context) {
		Uri allPhotosUri[] = { MediaStore.Images.Media.EXTERNAL_CONTENT_URI };
		PhotoBucket allPhotos = null;
		String columns[] = { MediaStore.Images.Media._ID,
				MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_TAKEN };
		ArrayList eligibleImages = null;
		ContentResolver resolver = context.getContentResolver();
		int allCount = 0;
		/* 检索出所有的图片 */
		for (int i = 0; i < allPhotosUri.length; i++) {
			Cursor cursor = null;
			Uri queryUri = allPhotosUri[i];
			// Only the first source gets the distinct parameter; the all-photos entry keeps the
			// plain URI.
			if (i == 0) {
				queryUri = allPhotosUri[i].buildUpon()
						.appendQueryParameter("distinct", "true").build();
			}
			try {
				cursor = resolver.query(queryUri, columns, null, null, null);
				if (cursor == null || !cursor.moveToFirst()) {
					continue;
				}

				int imageCount = cursor.getCount();
				// The all-photos entry comes from the first source that returns rows; later
				// sources only add to the count.
				if (allPhotos == null) {
					allPhotos = new PhotoBucket();
					allPhotos.setAllPhotos(true);
					allPhotos.setUri(allPhotosUri[i]);
					/* cursor的指针被移动了，要重新移动到第一个位置 */
					cursor.moveToFirst();
					do {
						String path = cursor.getString(1);
						// Rows without a path are skipped, and the first row that has one supplies
						// the date and thumbnail.
						if (path != null) {
							allPhotos.setFilePath(path);
							allPhotos.setDate(cursor.getLong(2));
							allPhotos.loadThumbnail(resolver,
									cursor.getInt(0));
							break;
						}
					} while (cursor.moveToNext());
				}
				allCount += imageCount;
			} catch (Exception e) {
				// skip this source and keep what was read so far
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}

		// No source returned rows, so there is nothing to list.
		if (allPhotos == null) {
			return null;
		}
		allPhotos.setImageCount(allCount);
		// Buckets are filtered against the plain URI, and the all-photos entry is placed at index
		// 0 ahead of the name-sorted folders.
		eligibleImages = filterBuckets(context, allPhotosUri[0], allPhotos);
		if (eligibleImages != null) {
			if (allPhotos != null) {
				eligibleImages.add(0, allPhotos);
			}
		}

		return eligibleImages;
	}
}
