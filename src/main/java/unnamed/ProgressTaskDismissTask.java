package unnamed;

/**
 * Dismisses a ProgressTask's dialog. If a dialog is set, the activity is notified first. The
 * dialog is then dismissed only if it has a window, and the field is cleared so repeated runs do
 * nothing.
 */
class ProgressTaskDismissTask implements Runnable {
    final ProgressTask holder;

    ProgressTaskDismissTask(ProgressTask task) {
        holder = task;
    }

    public void run() {
        if (holder.progressDialog != null) {
            holder.activity.notifyListener(holder);
            // Checked again after notifyListener. The dialog is dismissed only while attached to a
            // window, then cleared so later runs skip it.
            if (holder.progressDialog != null
                    && holder.progressDialog.getWindow() != null) {
                holder.progressDialog.dismiss();
                holder.progressDialog = null;
            }
        }
    }
}
