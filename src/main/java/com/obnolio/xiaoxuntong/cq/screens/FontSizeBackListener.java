/*
 * Back-button handler for the font size screen; it saves the selected size and then asks the
 * engine to go back, the same order as the screen's onBack.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

class FontSizeBackListener implements View.OnClickListener {
 	final SettingFontSizeScreen screen;
 	  
 	FontSizeBackListener(SettingFontSizeScreen screen) {
  		this.screen = screen;
  	}
  	
	@Override
	public void onClick(View v) {
		screen.saveFontSize();
		screen.engine.goBack();
	}
}
