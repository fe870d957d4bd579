/*
 * Handles the two buttons of the create-album screen. Cancel acts like the back key. OK starts
 * album creation only when the title field holds non-blank text, and otherwise shows a two-second
 * toast saying the title cannot be empty.
 */
package unnamed;

import android.text.Editable;
import android.view.View;

import com.Meltavex.NetPhotoAlbum.CreateNetPhotoAlbum_Activity;
import com.quariro.photo.R;

public class CreateAlbumClickListener implements View.OnClickListener {
    final CreateNetPhotoAlbum_Activity activity;

    public CreateAlbumClickListener(CreateNetPhotoAlbum_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Clicks from any other view id do nothing.
        switch (view.getId()) {
            case R.id.create_album_cancel:
                this.activity.onBackPressed();
                break;
            case R.id.create_album_ok:
                Editable text = CreateNetPhotoAlbum_Activity.getTitleEdit(this.activity).getText();
                // Trimming makes a title of only spaces, such as "   ", count as empty, so it is
                // rejected like a null text.
                if ((text != null) && (!text.toString().trim().equals("")))
                    CreateNetPhotoAlbum_Activity.triggerCreate(this.activity);
                else
                    UiUtils.showToast(this.activity, "相册标题不能为空！", 2000, CreateNetPhotoAlbum_Activity.getHandler(this.activity));
                break;
        }
    }
}
