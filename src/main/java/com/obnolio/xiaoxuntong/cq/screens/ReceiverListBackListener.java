/*
 * Top-bar back handler for ReceiverListFragment; each click calls engine.goBack() to leave the
 * receiver picker.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

class ReceiverListBackListener implements android.view.View.OnClickListener {
	final ReceiverListFragment screen;
	ReceiverListBackListener(ReceiverListFragment screen){
		this.screen = screen;
	}
	@Override
	public void onClick(View view) {
		screen.engine.goBack();
	}

}
