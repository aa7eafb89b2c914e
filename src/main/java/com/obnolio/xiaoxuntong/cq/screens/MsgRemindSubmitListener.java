/*
 * Confirm-button handler for the message reminder screen: when the network check passes, it shows
 * a progress indicator and sends the filter setting, and handleMessage later cancels that
 * indicator.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

import com.obnolio.xiaoxuntong.drawable.StringRes;

class MsgRemindSubmitListener implements View.OnClickListener {
 	final SettingGeneralMsgRemindScreen screen;
 	  
 	MsgRemindSubmitListener(SettingGeneralMsgRemindScreen screen) {
  		this.screen = screen;
  	}

	@Override
	public void onClick(View v) {
		if (screen.checkNetConnected()) {
			screen.showInProgress(StringRes.submit_loading_tip, true, true);
			screen.submitFilterMsg();		
		}
	}
}
