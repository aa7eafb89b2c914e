/*
 * Handles the cancel button of the mobile card confirm dialog by dismissing the dialog, so no
 * recharge request is sent.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
	final MobileCardRechargeScreen screen;
	
	CancelDialogListener(MobileCardRechargeScreen screen) {
		this.screen = screen;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
