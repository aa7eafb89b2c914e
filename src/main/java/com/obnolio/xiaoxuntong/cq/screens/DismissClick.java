/*
 * Closes the fragment's popup window without sending anything or changing state.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

class DismissClick implements android.view.View.OnClickListener {
	final ContactDetailFragment fragment;

	DismissClick(ContactDetailFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.popupWindow.dismiss();
	}

}
