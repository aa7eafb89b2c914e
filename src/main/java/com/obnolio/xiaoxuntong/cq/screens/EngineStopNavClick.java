/*
 * Like EngineStopClick: any click on the view makes the fragment's engine go back.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

class EngineStopNavClick implements android.view.View.OnClickListener {
	final ContactDetailFragment fragment;

	EngineStopNavClick(ContactDetailFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.engine.goBack();
	}

}
