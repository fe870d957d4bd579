/*
 * Bound to a dialog's confirm button. Running it reaches launchTakePhoto through the presenter's
 * mainActivity field, so that field must be set by the time the button is pressed.
 */
package unnamed;

/**
 * Confirm of the "take a photo?" dialog: opens the camera screen from the owner's mainActivity.
 */
class TakePhotoTask implements Runnable {
    final NativeAlbumPresenter owner;

    TakePhotoTask(NativeAlbumPresenter owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.mainActivity.launchTakePhoto();
    }
}
