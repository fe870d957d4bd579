/*
 * Wraps one call on the presenter as a Runnable. Because it keeps only the presenter,
 * showAlbumDialog sees the presenter's state at the moment the task runs, not when it was built.
 */
package unnamed;

/**
 * Runs the owner's showAlbumDialog when it is posted or called later.
 */
class ShowAlbumDialogTask implements Runnable {
    final NativeAlbumPresenter owner;

    ShowAlbumDialogTask(NativeAlbumPresenter owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.showAlbumDialog();
    }
}
