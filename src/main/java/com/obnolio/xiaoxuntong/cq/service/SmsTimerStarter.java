package com.obnolio.xiaoxuntong.cq.service;

class SmsTimerStarter implements Runnable {
   
   final SmsService service;

   SmsTimerStarter( final SmsService service) {
      super();
      this.service = service;
   }

   @Override
   public void run() {
      // Runs the countdown at once and then every 3000 ms.
      service.timeoutTask = new SmsCountdownTask(this);
      service.timer.schedule(service.timeoutTask, 0, 3000);
   }
}
