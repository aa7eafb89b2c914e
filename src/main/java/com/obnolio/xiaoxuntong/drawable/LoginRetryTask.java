/*
 * Delayed step after a failed login that, when run, calls switchState(2, false) on the receiver's
 * session.
 */
package com.obnolio.xiaoxuntong.drawable;

class LoginRetryTask implements Runnable {
		 
		final ServiceMessageReceiver receiver;
		LoginRetryTask(ServiceMessageReceiver receiver){
			this.receiver = receiver;
		}
		
		@Override
		public void run() {
			 receiver.screen.switchState(2,false);   
		}
	}
