/*
 * Dialog button handler that makes the engine go back; it does not dismiss the dialog itself.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.content.DialogInterface;

class EngineStopCancelClick implements DialogInterface.OnClickListener {
	final ContactDetailFragment fragment;

	EngineStopCancelClick(ContactDetailFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		fragment.engine.goBack();
	}
}
