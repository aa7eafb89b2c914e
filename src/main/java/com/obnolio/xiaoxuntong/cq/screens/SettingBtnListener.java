/*
 * Handles the myself screen's top-bar right button by switching the engine to a fixed state.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

class SettingBtnListener implements View.OnClickListener {

	final MyselfScreen screen;
	
	SettingBtnListener(MyselfScreen screen) {
		this.screen = screen;
	}
	@Override
	public void onClick(View v) {
		screen.engine.switchState(99);
	}

}
