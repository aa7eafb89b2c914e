/*
 * Cancel button of the save-image popup. It only dismisses savePopup, which showSavePopup later
 * reuses.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

class FavoriteDetailSaveCancelListener implements View.OnClickListener {
	final FavoriteDetailScreen screen;
	
	FavoriteDetailSaveCancelListener(FavoriteDetailScreen screen){
		this.screen = screen;
	}
	@Override
	public void onClick(View v) {
		screen.savePopup.dismiss();
		
	}

}
