/*
 * Handles the button on the feedback success dialog: it dismisses the dialog and then switches the
 * engine to state 11.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.content.DialogInterface;

class SubmitSuccessDialogListener implements DialogInterface.OnClickListener {
 	final SettingFeedbackScreen screen;
 	  
 	SubmitSuccessDialogListener(SettingFeedbackScreen screen) {
  		this.screen = screen;
  	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		screen.engine.switchState(11);
	}

}
