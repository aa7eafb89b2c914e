package com.obnolio.xiaoxuntong.cq.screens;

import android.content.DialogInterface;

import com.obnolio.xiaoxuntong.cq.util.Log;

/**
 * Confirm button of the sex dialog. which is only logged, and the choice is read from screen.sex.
 */
class SexConfirmListener implements DialogInterface.OnClickListener {
	final UserInfoScreen screen;

	SexConfirmListener(UserInfoScreen screen) {
		this.screen = screen;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Log.notice("dcc", "which=" + which);
		screen.updateSex();
	}
}
