/*
 * Top bar right button: opens the clear-notices popup through showDeletePopup, which creates it on
 * first use.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

class RightButtonClickListener implements View.OnClickListener {

	final ForumNoticeListScreen screen;

	RightButtonClickListener(ForumNoticeListScreen screen) {
		this.screen = screen;
	}

	@Override
	public void onClick(View v) {
		screen.showDeletePopup();
	}

}
