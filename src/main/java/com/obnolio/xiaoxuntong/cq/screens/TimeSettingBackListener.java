/*
 * Leaves the time setting screen without saving, discarding any hour and minute picked.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

class TimeSettingBackListener implements android.view.View.OnClickListener {

	final TimeSettingScreen screen;
	
	TimeSettingBackListener(TimeSettingScreen screen) {
		this.screen = screen;
	}
	
	@Override
	public void onClick(View v) {
		screen.engine.popScreen();
	}
}
