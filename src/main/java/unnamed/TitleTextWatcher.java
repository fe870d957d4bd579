/*
 * Watches the album title field. After each change it reads the length from the activity's title
 * edit, not from the callback arguments. It enables the OK button with white text when the title
 * is non-empty, and disables it with the activity's default color when empty. It shows a
 * two-second toast once the length reaches 30.
 */
package unnamed;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;

import com.Meltavex.NetPhotoAlbum.CreateNetPhotoAlbum_Activity;

public class TitleTextWatcher implements TextWatcher {
    final CreateNetPhotoAlbum_Activity activity;

    public TitleTextWatcher(CreateNetPhotoAlbum_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        int length;
        // A null Editable counts as length 0, which disables OK.
        Editable text = CreateNetPhotoAlbum_Activity.getTitleEdit(this.activity).getText();
        if (text != null) {
            length = text.length();
        } else {
            length = 0;
        }
        // OK is clickable, and white, only for non-empty text.
        if (length > 0) {
            CreateNetPhotoAlbum_Activity.getOkButton(this.activity).setClickable(true);
            CreateNetPhotoAlbum_Activity.getOkButton(this.activity).setTextColor(Color.WHITE);
        } else {
            CreateNetPhotoAlbum_Activity.getOkButton(this.activity).setClickable(false);
            CreateNetPhotoAlbum_Activity.getOkButton(this.activity).setTextColor(CreateNetPhotoAlbum_Activity.getDefaultColor(this.activity));
        }
        // Because the test is >=, reaching exactly 30 characters already shows the toast, and each
        // later change at 30 or more shows it again.
        if (length >= 30) {
            UiUtils.showToast(this.activity, "你输入的内容超出了字数限制(30字)", 2000, CreateNetPhotoAlbum_Activity.getHandler(this.activity));
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
