/*
 * Cancel button of the clear-notices popup: it dismisses the popup built in showDeletePopup
 * without deleting anything.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

class ForumNoticeClearCancelListener implements View.OnClickListener {

	final ForumNoticeListScreen screen;

	ForumNoticeClearCancelListener(ForumNoticeListScreen screen) {
		this.screen = screen;
	}

	@Override
	public void onClick(View v) {
		screen.deletePopup.dismiss();
	}

}
