/*
 * Click listener for the top bar's left button that calls ChangePwdScreen.goBack, keeping input on
 * return.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

class ChangePwdBackListener implements View.OnClickListener {
	
	final ChangePwdScreen screen;

	ChangePwdBackListener(ChangePwdScreen screen) {
		this.screen = screen;
	}

	@Override
	public void onClick(View view) {
		screen.goBack();
	}
	
}
