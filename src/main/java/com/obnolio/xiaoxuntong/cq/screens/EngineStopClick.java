/*
 * View click handler whose only action is the engine's goBack.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

class EngineStopClick implements View.OnClickListener {
	final ContactDetailFragment fragment;

	EngineStopClick(ContactDetailFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.engine.goBack();
	}

}
