/*
 * Top-bar back handler for the message reminder screen; it leaves through exitScreen without
 * storing or sending the filter checkbox state.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

class MsgRemindBackListener implements View.OnClickListener {
 	final SettingGeneralMsgRemindScreen screen;
 	  
 	MsgRemindBackListener(SettingGeneralMsgRemindScreen screen) {
  		this.screen = screen;
  	}
  	
	@Override
	public void onClick(View v) {
		screen.exitScreen();		
	}
}
