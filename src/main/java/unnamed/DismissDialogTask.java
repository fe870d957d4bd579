/*
 * Notifies the activity about the owning task, then dismisses that task's dialog if it is still
 * attached to a window and clears the reference, so a second run does nothing.
 */
package unnamed;

class DismissDialogTask implements Runnable {
   final ProgressDialogTask owner;

   DismissDialogTask(ProgressDialogTask owner) {
      super();
      this.owner = owner;
   }

   @Override
   public void run() {
      if(this.owner.dialog != null) {
         this.owner.activity.notifyListener(this.owner);
         if(this.owner.dialog != null && this.owner.dialog.getWindow() != null) {
            this.owner.dialog.dismiss();
            this.owner.dialog = null;
         }
      }

   }
}
