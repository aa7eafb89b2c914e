/*
 * Forwards a click to the engine's goBack; ContactGroupFragment attaches it to the left button of
 * its top bar.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

class BackClick implements View.OnClickListener {
	final ContactGroupFragment fragment;

	BackClick(ContactGroupFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.engine.goBack();
	}

}
