package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

class CancelClickListener3 implements View.OnClickListener {
	final FavoriteDetailScreen screen;
	
	CancelClickListener3(FavoriteDetailScreen screen){
		this.screen = screen;
	}
	@Override
	public void onClick(View v) {
		// Only closes the popup; nothing is saved.
		screen.savePopup.dismiss();
		
	}

}
