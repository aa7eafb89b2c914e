/*
 * Dismisses the success dialog when its button is pressed, then switches the owning screen's
 * engine to state 1 with false.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.content.DialogInterface;

class PwdSuccessDialogListener implements DialogInterface.OnClickListener {
	
	final SetNewPasswordScreen screen;
	
	PwdSuccessDialogListener(SetNewPasswordScreen screen) {
		this.screen = screen;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		screen.engine.switchState(1, false);
	}

}
