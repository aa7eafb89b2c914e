/*
 * Confirm button of the LXC card success dialog; it only dismisses the dialog, as the inputs were
 * already cleared.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.content.DialogInterface;

class DismissDialogListener2 implements DialogInterface.OnClickListener {
	final LxcCardRechargeScreen screen;

	DismissDialogListener2(LxcCardRechargeScreen screen) {
		this.screen = screen;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
