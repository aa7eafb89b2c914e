/*
 * Scheduled by startWaitTimer; after five seconds it posts empty message 0 to resultHandler, which
 * finishes the wait on the handler's thread.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import java.util.TimerTask;

class RechargeWaitTask extends TimerTask {
	final MobileCardRechargeScreen screen;
	
	RechargeWaitTask(MobileCardRechargeScreen screen) {
		super();
		this.screen =  screen;
	}
	@Override
	public void run() {
		screen.resultHandler.sendEmptyMessage(0);
	}

}
