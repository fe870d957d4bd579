/*
 * Handles login-screen clicks by view id. Cancel goes back; the login button triggers the login;
 * register starts `Sms_Activity` through an explicit intent. Any other id does nothing.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.Meltavex.Main_Block.Register_Activity;
import com.Meltavex.Main_Block.Sms_Activity;
import com.quariro.photo.R;

public class RegisterClickListener implements View.OnClickListener {
    final Register_Activity activity;

    public RegisterClickListener(Register_Activity activity) {
        super();
        this.activity = activity;
    }

    public void onClick(View v) {
                switch(v.getId()) {
                    case R.id.login_cancel: {
                        this.activity.onBackPressed();
                        break;
                    }
                    case R.id.login_btnLogin: {
                        Register_Activity.triggerLogin(this.activity);
                        break;
                    }
                    case R.id.login_register: {
                        // An explicit intent names the target class directly, so no extras or
                        // action are needed to open the SMS screen.
                        Intent intent = new Intent();
                        intent.setClass(this.activity, Sms_Activity.class);
                        this.activity.startActivity(intent);
                        break;
                    }
            }
    }
}
