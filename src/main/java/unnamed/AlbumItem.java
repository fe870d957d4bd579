package unnamed;

import com.Meltavex.NetPhotoAlbum.NetPhotoAlbum_Activity;

public class AlbumItem {

    final NetPhotoAlbum_Activity owner;
    public boolean done;
    public int position;
    public String title;
    String path;
    int progress;
    boolean cancelled;
    public String url;
    public long timestamp;

    public AlbumItem(NetPhotoAlbum_Activity owner) {
        super();
        this.owner = owner;
        this.position = -1;
        this.title = "";
        this.path = "";
    }
}
