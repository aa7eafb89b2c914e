package com.obnolio.xiaoxuntong.cq.service;

import android.os.Message;

import java.util.TimerTask;

class SmsCountdownTask extends TimerTask {
   
   final SmsTimerStarter starter;

   SmsCountdownTask(final SmsTimerStarter starter) {
      super();
      this.starter = starter;
   }

   @Override
   public void run() {
      // timeoutSeconds drops by one per 3 s tick, so 20 means about 60 s. Because the value goes
      // negative afterwards, 1001 is posted only once.
      if (starter.service.timeoutSeconds == 0) {
         Message message = new Message();
         message.what = 1001;
         starter.service.smsHandler.sendMessage(message);
      }
      starter.service.timeoutSeconds--;
   }
}
