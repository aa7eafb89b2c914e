/*
 * Confirm button of the clear-notices popup: it clears the filtered forum's notices through
 * clearNotices, then dismisses the popup.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

class ForumNoticeClearClickListener implements View.OnClickListener {

	final ForumNoticeListScreen screen;

	ForumNoticeClearClickListener(ForumNoticeListScreen screen) {
		this.screen = screen;
	}

	@Override
	public void onClick(View v) {
		screen.clearNotices();
		screen.deletePopup.dismiss();
	}

}
