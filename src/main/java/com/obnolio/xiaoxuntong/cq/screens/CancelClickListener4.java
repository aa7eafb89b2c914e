package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

/**
 * Closes the delete popup, which already exists once its buttons can be tapped.
 */
class CancelClickListener4 implements View.OnClickListener {

	final ForumNoticeListScreen screen;

	CancelClickListener4(ForumNoticeListScreen screen) {
		this.screen = screen;
	}

	@Override
	public void onClick(View v) {
		screen.deletePopup.dismiss();
	}

}
