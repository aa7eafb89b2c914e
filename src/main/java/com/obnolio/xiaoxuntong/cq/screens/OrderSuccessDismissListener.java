/*
 * Confirm button of the order-placed dialog; it only dismisses the dialog, since
 * RechargeTimeoutHandler has already cleared the inputs.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.content.DialogInterface;

class OrderSuccessDismissListener implements DialogInterface.OnClickListener {
	final MobileCardRechargeScreen screen;
	
	OrderSuccessDismissListener(MobileCardRechargeScreen screen) {
		this.screen = screen;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
