/*
 * Top-bar back handler for RenameFavoriteFragment; a click returns through engine.goBack() without
 * saving the typed name.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

class RenameBackListener implements View.OnClickListener {
	final RenameFavoriteFragment screen;
	RenameBackListener(RenameFavoriteFragment screen){
		this.screen = screen;
	}
	@Override
	public void onClick(View view) {
		screen.engine.goBack();
	}	
}
