/*
 * Turns the album-visibility radio selection into a value passed to
 * CreateNetPhotoAlbum_Activity.setVisibility: 99, 1, 3 or -1 for the four known buttons; other ids
 * do nothing.
 */
package unnamed;

import android.widget.RadioGroup;

import com.Meltavex.NetPhotoAlbum.CreateNetPhotoAlbum_Activity;
import com.quariro.photo.R;

 public class AlbumTypeListener implements RadioGroup.OnCheckedChangeListener {
final CreateNetPhotoAlbum_Activity activity;

    public AlbumTypeListener(CreateNetPhotoAlbum_Activity createNetPhotoAlbum_Activity) {
        super();
        this.activity = createNetPhotoAlbum_Activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
	    switch (checkedId) {
	    case R.id.radioall:
	    	CreateNetPhotoAlbum_Activity.setVisibility(activity,99);
	    	break;
	    case R.id.radiomyfriend:
	    	CreateNetPhotoAlbum_Activity.setVisibility(activity,1);
	    	break;
	    case R.id.radiosamepoint:
	    	CreateNetPhotoAlbum_Activity.setVisibility(activity,3);
	    	break;
	    case R.id.radiomyself:
	    	CreateNetPhotoAlbum_Activity.setVisibility(activity,-1);
        default:
	        break;
	    }
	}
}
