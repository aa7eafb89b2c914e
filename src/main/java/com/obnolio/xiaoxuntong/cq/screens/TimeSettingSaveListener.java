/*
 * Closes the time setting screen only when validateAndSave accepts and stores the time; on
 * rejection the screen stays open with its toast.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

class TimeSettingSaveListener implements android.view.View.OnClickListener {

	final TimeSettingScreen screen;
	
	TimeSettingSaveListener(TimeSettingScreen screen) {
		this.screen = screen;
	}
	
	@Override
	public void onClick(View v) {
		if (screen.validateAndSave()) {
			screen.engine.popScreen();
		}
	}
}
