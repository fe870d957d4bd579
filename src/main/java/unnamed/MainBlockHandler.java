/*
 * A handler on the given looper that initialises the main activity's views when it receives
 * message 200, the code `StartupRunnable` sends. Every other message code is ignored.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.Meltavex.Main_Block.Main_Block_Activity;

public class MainBlockHandler extends Handler {
    final Main_Block_Activity activity;

    public MainBlockHandler(Main_Block_Activity activity, Looper looper) {
        super(looper);
        this.activity = activity;
    }

    public void handleMessage(Message msg) {
        switch(msg.what) {
            case 200: {
                Main_Block_Activity.initViewsOf(this.activity);
                break;
            }
            default:{
                break;
            }
        }
    }
}
