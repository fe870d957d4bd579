package unnamed;

/**
 * Runs the owner's showAlbumDialog when it is posted or called later.
 */
class RefreshDirectoryTask implements Runnable {
    final NativeAlbumPresenter owner;

    RefreshDirectoryTask(NativeAlbumPresenter owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.showAlbumDialog();
    }
}
