package com.obnolio.xiaoxuntong.drawable;

/**
 * Runs once the welcome delay ends and reads currentState again, since it may have changed during
 * the wait.
 */
class WelcomeDelayTask implements Runnable {
		 
		final ServiceMessageReceiver receiver;
		WelcomeDelayTask(ServiceMessageReceiver receiver){
			this.receiver = receiver;
		}
		
		@Override
		public void run() {
			if(receiver.screen.currentState != -1
				&& receiver.screen.currentState != 0
				&& receiver.screen.currentState != 1
				&& receiver.screen.currentState != 17){
				receiver.screen.currentScreen.refresh(false);
			} else {
				receiver.screen.switchState(2,false);
			}    
		}
	}
