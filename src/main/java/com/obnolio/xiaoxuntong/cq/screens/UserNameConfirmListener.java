package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;
import android.widget.Toast;

import com.obnolio.xiaoxuntong.drawable.StringRes;

/**
 * Confirm handler for ChangeUserNameScreen. It requires a network connection, and an empty name input
 * gets a toast instead of a request.
 */
class UserNameConfirmListener implements View.OnClickListener {

	final ChangeUserNameScreen screen;
	
	UserNameConfirmListener(ChangeUserNameScreen screen) {
		this.screen = screen;
	}
	
	@Override
	public void onClick(View view) {
		if (screen.checkNetConnected()) {
			if (!screen.isInputNotEmpty(screen.nameInput)) {
				Toast.makeText(screen.engine.getActivity(), 
						screen.getString(StringRes.tip_check_input_not_empty), Toast.LENGTH_SHORT).show();
			} else {
				screen.sendChangeNameRequest();
			}
		}
	}
}
