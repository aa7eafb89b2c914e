/*
 * Click listener that leaves the teacher phone settings screen by calling its engine's popScreen.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

class TeacherPhoneSetBackListener implements View.OnClickListener {

	final TeacherPhoneSetScreen screen;
	
	TeacherPhoneSetBackListener(TeacherPhoneSetScreen screen) {
		this.screen = screen;
	}
	
	@Override
	public void onClick(View view) {
			screen.engine.popScreen();
	}
}
