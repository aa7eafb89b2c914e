/*
 * Click handler for the back button of the year-month-day birthday screen; a click pops that
 * screen off the engine.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

class BirthdayYmdBackListener implements View.OnClickListener {
	final BirthdayYmdPickerScreen screen;

	BirthdayYmdBackListener(BirthdayYmdPickerScreen screen1) {
		screen = screen1;
	}

	@Override
	public void onClick(View v) {
		screen.engine.popScreen();
	}
}
