package com.obnolio.xiaoxuntong.cq.screens;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {
	final MobileCardSelectScreen screen;

	DismissClickListener(MobileCardSelectScreen mobilecardselectscreen) {
		screen = mobilecardselectscreen;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
