/*
 * Runs the create-album request on a worker thread and stores the returned task on the activity,
 * so the cancel listener can cancel it. The thread then blocks until the activity's latch is
 * counted down, and clears the latch afterwards.
 */
package unnamed;

import com.Meltavex.NetPhotoAlbum.CreateNetPhotoAlbum_Activity;

public class CreateAlbumRunnable implements Runnable {
    final CreateNetPhotoAlbum_Activity activity;

    public CreateAlbumRunnable(CreateNetPhotoAlbum_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        CreateNetPhotoAlbum_Activity.setCreateTask(this.activity, CreateNetPhotoAlbum_Activity.getRequester(this.activity).sendRequest(this.activity, CreateNetPhotoAlbum_Activity.encodeCreateBody(this.activity), null));
        try {
            // The latch must already be set here, or this call throws. An interrupt is rethrown
            // unchecked and ends the thread with an exception.
            CreateNetPhotoAlbum_Activity.getLatch(this.activity).await();
            CreateNetPhotoAlbum_Activity.setLatch(this.activity,null);
            return;
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }
}
