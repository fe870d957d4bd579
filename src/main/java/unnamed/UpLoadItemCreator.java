/*
 * Rebuilds an upload item from a parcel by reading in a fixed order: pixel count, thumbnail URI,
 * source width and height, thumbnail path, content URI, file path, caption, MIME type and a
 * trailing int. The writing side must use the same order and types, or every later field is read
 * from the wrong place.
 */
package unnamed;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.Meltavex.Background.Service.Up_Load_Item;

public final class UpLoadItemCreator implements Parcelable.Creator {
	public Up_Load_Item createFromParcel(Parcel parcel) {
		Up_Load_Item item = new Up_Load_Item();

		// Read as an int and widened to long, so counts above the int range cannot come through.
		Up_Load_Item.setPixelCount(item, (long) parcel.readInt());
		String uriString = parcel.readString();
		// A null string leaves the URI unset instead of being parsed.
		if (uriString != null) {
			Up_Load_Item.setThumbnailUri(item, Uri.parse(uriString));
		}
		Up_Load_Item.setSourceWidth(item, parcel.readInt());
		Up_Load_Item.setSourceHeight(item, parcel.readInt());
		Up_Load_Item.setThumbnailPath(item, parcel.readString());
		String contentUri = parcel.readString();
		if (contentUri != null) {
			Up_Load_Item.setContentUri(item, Uri.parse(contentUri));
		}
		Up_Load_Item.setFilePath(item, parcel.readString());
		Up_Load_Item.setCaptionOf(item, parcel.readString());
		Up_Load_Item.setMimeType(item, parcel.readString());
		// the trailing flag is read but not applied
		if (parcel.readInt() == 1) {
		}
		return item;
	}

	public Up_Load_Item[] newArray(int size) {
		return new Up_Load_Item[size];
	}

}
