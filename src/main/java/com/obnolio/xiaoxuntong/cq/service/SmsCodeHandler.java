package com.obnolio.xiaoxuntong.cq.service;

import android.os.Handler;
import android.os.Message;

/**
 * On what == 1, reads an SMS body from the given sender and passes on the code found after "验证码:".
 */
class SmsCodeHandler extends Handler {
   
   final SmsService service;

   SmsCodeHandler(final SmsService service) {
      super();
      this.service = service;
   }
    
   @Override
   public void handleMessage(final Message message) {
      super.handleMessage(message);
      switch(message.what) {
      case 1: {
         String body = SmsService.readSmsBody(service.getApplicationContext(), "1000000000");
         if (body != null && body.contains("验证码")) {
            // The code is the 4 characters right after "验证码:". For example, "...验证码:1234..."
            // yields "1234".
            int startIndex = body.indexOf("验证码:") + "验证码:".length();
            int length = 4;
            if (startIndex >= 0) {
               service.sender = body.substring(startIndex, startIndex + length);
               service.onCodeReceived(service.sender, 1);
            }
         }
         break;
      }
      default: {
         break;
      }
      }
   }
}
