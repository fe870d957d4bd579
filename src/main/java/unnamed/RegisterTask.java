/*
 * When run, sends a login request built from the username and password, then blocks on the
 * activity's login latch until it is counted down, and finally clears the latch. The requester is
 * taken from the application's photo cache the first time it is needed. Because `run` blocks, it
 * belongs off the main thread; `RegisterCancelListener` releases the latch when the dialog is
 * cancelled.
 */
package unnamed;

import com.Meltavex.Main_Block.Register_Activity;

public class RegisterTask implements Runnable {
    final Register_Activity activity;
    final String password;
    final String username;

    public RegisterTask(Register_Activity activity, String username, String password) {
        super();
        this.activity = activity;
		this.username=username;
		this.password=password;
    }



	public void run() {
        byte[] body;
        // The requester is fetched lazily; if it is still null afterwards, nothing is sent and the
        // latch is left untouched.
        if(Register_Activity.getRequester(this.activity) == null) {
            Register_Activity.setRequester(this.activity, Register_Activity.getApp(this.activity)
                    .getPhotoCache());
        }

        if(Register_Activity.getRequester(this.activity) != null) {
            body = Register_Activity.encodeLoginBody(this.activity, this.username, this.password);
            Register_Activity.setLoginTask(this.activity, Register_Activity
                    .getRequester(this.activity).sendRequest(this.activity, body, null));
            if(Register_Activity.getLoginLatch(this.activity) != null) {
                try {
                    Register_Activity.getLoginLatch(this.activity).await();
                }
                catch(InterruptedException e) {
                    // An interrupt is rethrown unchecked, which ends the task without clearing the
                    // latch.
                    throw new RuntimeException(e);
                }
            }

            // Clearing the latch makes a later cancel skip the countdown.
            Register_Activity.setLoginLatch(this.activity, null);
        }

    }
}
