/*
 * Runnable that moves its AppSession to state 1, passing false as the second switchState argument.
 */
package com.obnolio.xiaoxuntong.drawable;

class DelayedStartTask implements Runnable {
	final AppSession engine;

	DelayedStartTask(AppSession appSession) {
		engine = appSession;
	}

	public void run() {
		engine.switchState(1, false);
	}
}
