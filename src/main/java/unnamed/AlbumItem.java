/*
 * Holds one album entry's display state and identifiers, tied to its owning activity; the
 * constructor sets the image id to -1 and both title strings to empty so they never start null.
 */
package unnamed;

import com.Meltavex.NetPhotoAlbum.NetPhotoAlbum_Activity;

public class AlbumItem {

    final NetPhotoAlbum_Activity owner;
    public boolean selected;
    public int imageResId;
    public String title;
    String displayTitle;
    int position;
    boolean loadQueued;
    public String url;
    public long albumId;

    public AlbumItem(NetPhotoAlbum_Activity owner) {
        super();
        this.owner = owner;
        this.imageResId = -1;
        this.title = "";
        this.displayTitle = "";
    }
}
