/*
 * Ends the five-second recharge wait: it always hides progress, shows the order-placed dialog
 * unless the record is flagged or a failure came, and clears both inputs unless a failure came.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.os.Handler;
import android.os.Message;

class RechargeTimeoutHandler extends Handler {
	final MobileCardRechargeScreen screen;
	
	RechargeTimeoutHandler(MobileCardRechargeScreen screen) {
		super();
		this.screen = screen;
	}

	@Override
	public void handleMessage(Message msg) {
		screen.cancelInProgress();
		if (!screen.settingInfo.isFlagged() && !screen.paymentFailed) {
			screen.showOrderSuccessDialog();
		}
		if (!screen.paymentFailed) {
			screen.serialNumberEdit.setText("");
			screen.passwordEdit.setText("");
		}
	}

}
