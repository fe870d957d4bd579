/*
 * Handles message 10 from LoadTask on the handler's thread: with no photo list it asks the
 * presenter to show the shoot dialog, otherwise it builds the list.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

class UpdateHandler extends Handler {
   final NativeAlbumPresenter owner;

   UpdateHandler(NativeAlbumPresenter owner) {
      super();
      this.owner = owner;
   }

   @Override
   public void handleMessage(Message message) {
      switch(message.what) {
      case 10:
         if(this.owner.photoList == null) {
            this.owner.showShootDialog();
         } else {
            this.owner.setupList();
         }
      default:
      }
   }
}
