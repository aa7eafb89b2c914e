/*
 * Back-button handler for the remind time screen; it stores the all-day checkbox state before
 * going back.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

class RemindTimeBackListener implements View.OnClickListener {
  	final SettingRemindTimeScreen screen;
  	  
  	RemindTimeBackListener(SettingRemindTimeScreen screen) {
  		this.screen = screen;
  	}
  	  	
	@Override
	public void onClick(View v) {
		screen.saveRemindTime();
		screen.engine.goBack();
	}
}
