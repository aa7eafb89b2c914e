/*
 * Click handler for the confirm button of the month-and-day birthday screen; it starts the save
 * only when the screen's network check returns true.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

class BirthdayConfirmListener implements View.OnClickListener {
	final BirthdayPickerScreen screen;

	BirthdayConfirmListener(BirthdayPickerScreen screen1) {
		screen = screen1;
	}

	@Override
	public void onClick(View v) {
		if (screen.checkNetConnected()) {
			screen.saveBirthday();
		}
	}
}
