/*
 * When the dialog is cancelled, counts down the login latch that `RegisterTask` blocks on, letting
 * its thread go on, and cancels the pending login request. Each is null-checked because either may
 * not be set yet.
 */
package unnamed;

import android.content.DialogInterface;

import com.Meltavex.Main_Block.Register_Activity;

public class RegisterCancelListener implements DialogInterface.OnCancelListener {
    final Register_Activity activity;

    public RegisterCancelListener(Register_Activity activity) {
        super();
        this.activity = activity;
    }

    public void onCancel(DialogInterface dialog) {
        if(Register_Activity.getLoginLatch(this.activity) != null) {
            Register_Activity.getLoginLatch(this.activity).countDown();
        }

        if(Register_Activity.getLoginTask(this.activity) != null) {
            Register_Activity.getLoginTask(this.activity).cancel();
        }
    }
}
