/*
 * Asks the engine to switch state, then closes the fragment's popup window, in that order.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

class DismissAfterCommandClick implements android.view.View.OnClickListener {
	final ContactDetailFragment fragment;

	DismissAfterCommandClick(ContactDetailFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.engine.switchState(78);
		fragment.popupWindow.dismiss();
	}

}
