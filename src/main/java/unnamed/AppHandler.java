/*
 * Runs on MyApplication's background HandlerThread; message what 200 saves the current UserSession
 * with the application. Other codes are ignored.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.quariro.photo.Base.MyApplication;

public class AppHandler extends Handler {
    final MyApplication application;

    public AppHandler(MyApplication application, Looper looper) {
        super(looper);
        this.application = application;
    }
    
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 200:
			UserSession session = UserSession.getInstance();
			session.saveSession(application);
			break;
		}
		
	}
}
