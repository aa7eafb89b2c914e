/*
 * Click handler for the feedback screen's top-bar back button; it asks the screen's engine to go
 * back.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

class FeedbackBackListener implements View.OnClickListener {
  	final SettingFeedbackScreen screen;
  	  
  	FeedbackBackListener(SettingFeedbackScreen screen) {
  		this.screen = screen;
  	}
  	
	@Override
	public void onClick(View v) {
		screen.engine.goBack();
	}
}
