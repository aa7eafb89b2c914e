package com.obnolio.xiaoxuntong.cq.screens;

import android.content.DialogInterface;

/**
 * Records the choice only. Nothing is sent until the confirm button runs updateSex.
 */
class SexChoiceListener implements DialogInterface.OnClickListener {
	final UserInfoScreen screen;

	SexChoiceListener(UserInfoScreen screen) {
		this.screen = screen;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// first item is male (1), second is female (2)
		if (which == 0) {
			screen.sex = 1;
		} else {
			screen.sex = 2;
		}
	}
}
