/*
 * Confirm-button listener for TeacherPrivacyScreen; sendPrivacyUpdate runs only if
 * checkNetConnected returns true, and otherwise nothing is sent.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

class TeacherPrivacyConfirmListener implements View.OnClickListener {

	final TeacherPrivacyScreen screen;
	
	TeacherPrivacyConfirmListener(TeacherPrivacyScreen screen) {
		this.screen = screen;
	}

	@Override
	public void onClick(View view) {
		if (screen.checkNetConnected()) {
			screen.sendPrivacyUpdate();
		}
	}
	
	
}
