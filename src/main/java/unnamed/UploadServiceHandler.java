/*
 * Acts on message 200, which UploadThread sends when no item is waiting any more. Other codes and
 * a null message are ignored, and so is a 200 that arrives while the service is not flagged busy.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.Meltavex.Background.Service.Up_Load_Service;

public class UploadServiceHandler extends Handler {
  final Up_Load_Service service;

  public UploadServiceHandler(Up_Load_Service service, Looper looper) {
    super(looper);
    this.service = service;
  }

  @Override
  public void handleMessage(Message message) {
    // The else belongs to the inner if. With the busy flag set, an empty queue plus a stopped app
    // shuts the service down; a non-empty queue or a running app starts another upload pass.
    if ((message != null) && (message.what == 200)
        && (Up_Load_Service.isBusy(this.service)))
        if ((Up_Load_Service.isServiceQueueEmpty(this.service))
            && (!Up_Load_Service.getApp(this.service).running))
          this.service.shutdown();
        else
        Up_Load_Service.startUpload(this.service);
  }
}
