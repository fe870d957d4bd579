/*
 * When the create-album dialog is cancelled, this listener releases the latch that
 * CreateAlbumRunnable's worker waits on and cancels the pending create request. It does each step
 * only if the activity currently holds a latch or a task.
 */
package unnamed;

import android.content.DialogInterface;

import com.Meltavex.NetPhotoAlbum.CreateNetPhotoAlbum_Activity;

public class CreateAlbumCancelListener implements DialogInterface.OnCancelListener {
    final CreateNetPhotoAlbum_Activity activity;

    public CreateAlbumCancelListener(CreateNetPhotoAlbum_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // The null check matters because the runnable clears the latch once its wait ends.
        if (CreateNetPhotoAlbum_Activity.getLatch(this.activity) != null)
            CreateNetPhotoAlbum_Activity.getLatch(this.activity).countDown();
        if (CreateNetPhotoAlbum_Activity.getCreateTask(this.activity) != null) {
            CreateNetPhotoAlbum_Activity.getCreateTask(this.activity).cancel();
        }
    }
}
