/*
 * Sends an SMS through the activity's app object, using the text of the string resource
 * smssendNumber.
 */
package unnamed;

import com.Meltavex.Main_Block.Sms_Activity;
import com.quariro.photo.R;

class SmsNumberTask implements Runnable {
   final SmsClickListener owner;

   SmsNumberTask(SmsClickListener owner) {
      super();
      this.owner = owner;
   }

   @Override
   public void run() {
      Sms_Activity.getApp(this.owner.activity).sendSms(this.owner.activity.getResources().getString(R.string.smssendNumber));
   }
}
