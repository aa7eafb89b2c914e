/*
 * Dialog button handler that calls the engine's two-argument switchState with false, unlike the
 * one-argument calls elsewhere in this package.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.content.DialogInterface;

class EngineSetupClick implements DialogInterface.OnClickListener {
	final ContactDetailFragment fragment;

	EngineSetupClick(ContactDetailFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		fragment.engine.switchState(2, false);
	}
}
