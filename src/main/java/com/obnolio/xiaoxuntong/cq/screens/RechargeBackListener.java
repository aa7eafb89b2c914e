/*
 * Forwards a click on whichever view it is attached to into the owning screen's goBack.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

/*** 返回监听器 */
class RechargeBackListener implements View.OnClickListener {
	/**
	 * Set once in the constructor; the listener keeps no other state.
	 */
	final RechargeScreen screen;

	RechargeBackListener(RechargeScreen rechargescreen) {
		screen = rechargescreen;
	}

	@Override
	public void onClick(View v) {
		screen.goBack();
	}
}
