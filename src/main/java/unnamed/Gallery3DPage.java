/*
 * A presenter page that shows the uploader's items in a horizontal gallery, opened at the given
 * position. onCreate takes the shared item list from the application's uploader and resets each
 * item's next load time. It then raises heap settings, inflates the page layout and adds a
 * FlingLimitGallery backed by an ImageGalleryAdapter. The gallery gets click and selection
 * listeners that receive this page. release passes cleanup to the adapter.
 */
package unnamed;

import android.widget.LinearLayout;

import com.Meltavex.Background.Service.Up_Load_Item;
import com.Meltavex.EditPhoto.Gallery3DActivity;
import com.quariro.photo.Base.MonitoredActivity;
import com.quariro.photo.Base.MyApplication;
import com.quariro.photo.R;

import dalvik.system.VMRuntime;

import java.util.ArrayList;

public class Gallery3DPage extends BasePresenter {
    public static String FROM_GALLERY_3D = "com.Meltavex.ScreenGallery.fromGallery3D";
    public boolean selected;
    FlingLimitGallery gallery;
    ImageGalleryAdapter adapter;
    private ArrayList items;
    private final boolean initialized = false;
    boolean active = true;
    int position;
    Gallery3DActivity gallery3DActivity;

    public Gallery3DPage(Gallery3DActivity activity, int position) {
        super(activity);
        this.position = position;
        this.gallery3DActivity=activity;
    }

    public int getPosition() {
        return this.position;
    }

    @Override
    public void onCreate(MonitoredActivity activity) {
        super.onCreate(activity);
        activity.restoreOrientation();
        this.items = MyApplication.getInstance().getUploader().getItems();
        // With no item list, no gallery or adapter is built, and both stay null; release checks
        // for that.
        if (this.items != null) {
            // Null entries in the list are skipped; every other item gets nextLoadTime -1.
            for (int i = 0; i < this.items.size(); i++) {
                Up_Load_Item item = (Up_Load_Item) this.items.get(i);
                if (item != null)
                    item.nextLoadTime = -1L;
            }
            // 10485760 bytes is 10 MiB, set as the minimum heap, with a target utilization of 75%.
            VMRuntime.getRuntime().setMinimumHeapSize(10485760);
            VMRuntime.getRuntime().setTargetHeapUtilization(0.75F);
            setLayout(R.layout.screengallery_page);
            LinearLayout layout = (LinearLayout) findView(R.id.gallery);
            this.gallery = new FlingLimitGallery(this, activity);
            layout.addView(this.gallery);
            this.adapter = new ImageGalleryAdapter(this, activity, this.items);
            this.gallery.setAdapter(this.adapter);
            // The position is applied after the adapter is attached, so it selects an existing
            // item.
            this.gallery.setSelection(this.position);
            this.gallery.setSpacing(20);
            this.gallery.setOnItemClickListener(new GalleryItemClickListener(this));
            this.gallery.setOnItemSelectedListener(new GalleryItemSelectedListener(this));
            this.gallery3DActivity.hidePicker();
        }
    }

    @Override
    public void release() {
        if (this.adapter != null)
            this.adapter.release();
    }
}
