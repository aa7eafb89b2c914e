package com.obnolio.xiaoxuntong.drawable;

/**
 * Runs once the welcome delay ends and reads loginState again, since it may have changed during
 * the wait.
 */
class WelcomeDelayTask implements Runnable {
		 
		final ServiceMessageReceiver receiver;
		WelcomeDelayTask(ServiceMessageReceiver receiver){
			this.receiver = receiver;
		}
		
		@Override
		public void run() {
			if(receiver.screen.loginState != -1
				&& receiver.screen.loginState != 0
				&& receiver.screen.loginState != 1
				&& receiver.screen.loginState != 17){
				receiver.screen.connectionManager.refresh(false);
			} else {
				receiver.screen.changeState(2,false);
			}    
		}
	}
