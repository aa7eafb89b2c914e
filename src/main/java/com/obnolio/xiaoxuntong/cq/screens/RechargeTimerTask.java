/*
 * Timer task that posts empty message 0 to the screen's resultHandler, so the handler's thread
 * does the view work.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import java.util.TimerTask;

class RechargeTimerTask extends TimerTask {
	final MobileCardRechargeScreen screen;
	
	RechargeTimerTask(MobileCardRechargeScreen screen) {
		super();
		this.screen =  screen;
	}

	@Override
	public void run() {
		screen.resultHandler.sendEmptyMessage(0);
	}
}
