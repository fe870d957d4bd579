/*
 * Rebuilds an Up_Load_Directy from a Parcel for Android's Parcelable machinery. createFromParcel
 * reads its fields, then a counted run of item records decoded through Up_Load_Item.CREATOR.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.Meltavex.Background.Service.Up_Load_Directy;
import com.Meltavex.Background.Service.Up_Load_Item;

/**
 * Parcelable creator of Up_Load_Directy, counterpart of UpLoadItemCreator. Reads the fields in the
 * order writeToParcel wrote them: upload time, album id, state, item count, then the items.
 */
public final class ItemCreator implements Parcelable.Creator {
	public Up_Load_Directy createFromParcel(Parcel parcel) {
		Up_Load_Directy directy = new Up_Load_Directy();
		Up_Load_Directy.setUploadTimeOf(directy, parcel.readString());
		Up_Load_Directy.setAlbumIdOf(directy, parcel.readLong());
		Up_Load_Directy.setQualityOf(directy, parcel.readInt());
		// The count is read before the items, so zero or a negative count adds no items.
		for (int length = parcel.readInt(); length > 0; length--) {
			directy.addItem((Up_Load_Item) Up_Load_Item.CREATOR.createFromParcel(parcel));
		}
		return directy;
	}

	public Up_Load_Directy[] newArray(int size) {
		return new Up_Load_Directy[size];
	}
}
