/*
 * Handles clicks on the photo-chooser screen by view id. Cancel goes back; reset clears the
 * selection and makes the reset button unclickable; next starts the upload. Any other id does
 * nothing.
 */
package unnamed;

import android.view.View;

import com.Meltavex.chosePhoto.chosePhotoActivity;
import com.quariro.photo.R;

public class ChosePhotoClickListener implements View.OnClickListener {
    final chosePhotoActivity activity;

    public ChosePhotoClickListener(chosePhotoActivity activity) {
        super();
        this.activity = activity;
    }

    public void onClick(View v) {
                switch(v.getId()) {
                    case R.id.chose_cancel: {
                        this.activity.onBackPressed();
                        break;
                    }
                    case R.id.chose_select_reset: {
                    chosePhotoActivity.doClearSelection(this.activity, true);
                    // Made unclickable right after clearing, so further taps on reset fire
                    // nothing.
                    chosePhotoActivity.getSelectResetButton(this.activity).setClickable(false);
                    break;
                }
                    case R.id.chose_next: {
                    chosePhotoActivity.doStartUpload(this.activity);
                    break;
                }
            }
    }
}
