/*
 * Runs ChangePwdScreen's input validation, then its network check, and only when both pass submits
 * the password change request.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

class ChangePwdConfirmListener implements View.OnClickListener {
	
	final ChangePwdScreen screen;

	ChangePwdConfirmListener(ChangePwdScreen screen) {
		this.screen = screen;
	}

	@Override
	public void onClick(View view) {
		if(screen.validateInputs() && screen.checkNetConnected()) {
			screen.submitChangePwd();
		}
	}
	
}
