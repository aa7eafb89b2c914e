/*
 * Forwards a click to ReceiverSelectScreen.showGroupPopup, passing the clicked view as the anchor
 * the popup is placed against.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

class GroupPopupClickListener implements View.OnClickListener{

	final ReceiverSelectScreen screen;
	
	GroupPopupClickListener(ReceiverSelectScreen screen){
		
		this.screen = screen;
	}
	
	@Override
	public void onClick(View v) {
		
		screen.showGroupPopup(v);
	}
}
