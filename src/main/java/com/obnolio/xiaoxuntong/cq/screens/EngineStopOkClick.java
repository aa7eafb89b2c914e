/*
 * Dialog button handler that calls the engine's goBack, whichever button index it receives.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.content.DialogInterface;

class EngineStopOkClick implements DialogInterface.OnClickListener {
	final ContactDetailFragment fragment;

	EngineStopOkClick(ContactDetailFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		fragment.engine.goBack();
	}
}
