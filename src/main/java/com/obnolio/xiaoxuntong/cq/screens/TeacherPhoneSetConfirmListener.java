/*
 * Confirm-button listener for TeacherPhoneSetScreen; sendPrivacyUpdate runs only if
 * checkNetConnected returns true, and otherwise nothing is sent.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

class TeacherPhoneSetConfirmListener implements View.OnClickListener {

	final TeacherPhoneSetScreen screen;
	
	TeacherPhoneSetConfirmListener(TeacherPhoneSetScreen screen) {
		this.screen = screen;
	}
	
	@Override
	public void onClick(View view) {
		if (screen.checkNetConnected()) {
			screen.sendPrivacyUpdate();
		}
	}

}
