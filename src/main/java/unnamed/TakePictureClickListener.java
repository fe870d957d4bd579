/*
 * Handles the capture screen's confirm and retake buttons. Confirm does nothing without a photo
 * view. Otherwise it saves the captured bitmap to the media store once, titled with the current
 * date and time, keeps the returned URI on the activity and passes it to doHandleImageUri. A toast
 * is shown when saving or handling fails, and retake starts a new capture and clears the finish
 * flag.
 */
package unnamed;

import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.Meltavex.TakePictureEdit.TakecaptrueActivity;
import com.quariro.photo.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TakePictureClickListener implements View.OnClickListener {
	final TakecaptrueActivity activity;

	public TakePictureClickListener(TakecaptrueActivity takecaptrueActivity) {
		this.activity = takecaptrueActivity;
	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.take_ok:
			if (TakecaptrueActivity.getPhotoView(activity) == null) {
				break;
			}
			// A URI kept from an earlier confirm is reused, so the same bitmap is not inserted
			// again.
			if (TakecaptrueActivity.getPhotoUri(activity) == null) {
				try {
					String format = "yyyy年MM月dd日 HH:mm:ss";
					SimpleDateFormat formatter = new SimpleDateFormat(format);
					String date = formatter.format(new Date(System
							.currentTimeMillis()));

					String url = MediaStore.Images.Media.insertImage(activity
							.getContentResolver(), TakecaptrueActivity.getBitmap(activity), date, "");
					TakecaptrueActivity.setPhotoUri(activity, Uri.parse(url));
				} catch (Exception e) {
					UiUtils.showToast(activity, "图片处理未成功",
							2000, null);
					// Leaves the switch at once so the checks below do not show a second toast.
					break;
				}
			}
			if (TakecaptrueActivity.getPhotoUri(activity) == null) {
				UiUtils.showToast(activity, "图片处理未成功",
						2000, null);
			} else {
				try {
					TakecaptrueActivity.doHandleImageUri(activity, TakecaptrueActivity.getPhotoUri(activity));
				} catch (Exception e) {
					UiUtils.showToast(activity, "图片处理未成功",
							2000, null);
				}
			}

			break;
		case R.id.take_reset:
			TakecaptrueActivity.doTakePhoto(activity);
			TakecaptrueActivity.setShouldFinish(activity, false);
			break;
		}
	}
}
;
