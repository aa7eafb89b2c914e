/*
 * Click listener that passes every click to the ImageBrowseScreen's onBack, as wired to that
 * screen's top-bar left button.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

class BrowseBackListener implements View.OnClickListener {

	final ImageBrowseScreen screen;
	
	BrowseBackListener(ImageBrowseScreen screen) {
		this.screen = screen;
	}
	
	@Override
	public void onClick(View v) {
		screen.onBack();
	}
}
