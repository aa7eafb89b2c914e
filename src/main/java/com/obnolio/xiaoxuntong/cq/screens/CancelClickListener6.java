package com.obnolio.xiaoxuntong.cq.screens;

import android.content.DialogInterface;

/**
 * Only dismisses the dialog; the owner's state is left untouched.
 */
class CancelClickListener6 implements DialogInterface.OnClickListener {

	final ForumTopicListScreen owner;

	CancelClickListener6(ForumTopicListScreen owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(final DialogInterface dialog, int which) {

		dialog.dismiss();

	}

}
