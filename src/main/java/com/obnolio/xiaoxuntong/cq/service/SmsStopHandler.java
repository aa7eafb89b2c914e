package com.obnolio.xiaoxuntong.cq.service;

import android.os.Handler;
import android.os.Message;

/**
 * On what == 1001, ends the SMS wait: it unregisters the observer, cancels the countdown task and
 * the timer, then stops the service.
 */
class SmsStopHandler extends Handler {

   final SmsService service;

   SmsStopHandler(final SmsService service) {
      super();
      this.service = service;
   }

   @Override
   public void handleMessage(final Message message) {
      super.handleMessage(message);
      switch(message.what) {
      case 1001: {
         // The observer and task may be null if they were never set up. The timer is used without
         // a check.
         if (service.smsObserver != null) {
            service.getContentResolver().unregisterContentObserver(service.smsObserver);
         }
         if (service.timeoutTask != null) {
            service.timeoutTask.cancel();
         }
         service.timer.cancel();
         service.stopSelf();
         break;
      }
      default: {
         break;
      }
      }
   }
}
