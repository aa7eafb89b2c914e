/*
 * Click listener that leaves the teacher privacy screen by calling its engine's popScreen.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

class TeacherPrivacyBackListener implements View.OnClickListener {

	final TeacherPrivacyScreen screen;
	
	TeacherPrivacyBackListener(TeacherPrivacyScreen screen) {
		this.screen = screen;
	}
	
	@Override
	public void onClick(View view) {
			screen.engine.popScreen();
	}
}
