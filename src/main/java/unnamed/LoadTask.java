/*
 * Loads photo buckets for the main activity, stores them on the presenter and the app, then posts
 * message 10 so UpdateHandler builds the list or shows the shoot dialog on its own thread.
 */
package unnamed;

class LoadTask implements Runnable {
   final NativeAlbumPresenter owner;

   LoadTask(NativeAlbumPresenter owner) {
      super();
      this.owner = owner;
   }

   @Override
   public void run() {
      BucketLoader loader = new BucketLoader();
      this.owner.photoList = loader.getBuckets(this.owner.mainActivity);
      this.owner.app.setSelectedPhotos(this.owner.photoList);
      this.owner.updateHandler.sendEmptyMessage(10);
   }
}
