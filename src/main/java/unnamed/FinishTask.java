package unnamed;

/**
 * When run, finishes the owner's activity2 page through finishPage.
 */
class FinishTask implements Runnable {
    final NativeAlbumPresenter owner;

    FinishTask(NativeAlbumPresenter owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.activity2.finishPage();
    }
}
