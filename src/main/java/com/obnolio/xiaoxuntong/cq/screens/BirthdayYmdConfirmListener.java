/*
 * Click handler for the confirm button of the year-month-day birthday screen; it saves only when
 * the network check passes and the chosen date is not in the future.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

class BirthdayYmdConfirmListener implements View.OnClickListener {
	final BirthdayYmdPickerScreen screen;

	BirthdayYmdConfirmListener(BirthdayYmdPickerScreen screen1) {
		screen = screen1;
	}

	@Override
	public void onClick(View v) {
		if (screen.checkNetConnected() && !screen.isBirthdayInFuture()) {
			screen.saveBirthday();
		}

	}
}
