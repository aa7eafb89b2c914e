/*
 * Positive button of the mobile card confirm dialog: it queues the recharge request, starts the
 * five-second wait with its progress indicator, then dismisses the dialog.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.content.DialogInterface;

class ConfirmRechargeListener implements DialogInterface.OnClickListener {
	final MobileCardRechargeScreen screen;
	
	ConfirmRechargeListener(MobileCardRechargeScreen screen) {
		this.screen = screen;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		screen.doRecharge();
		screen.startWaitTimer();
		dialog.dismiss();
	}
}
