/*
 * Dialog button handler that only dismisses its dialog, leaving the topic screen's state
 * untouched.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.content.DialogInterface;

class ForumTopicListDeleteCancelListener implements DialogInterface.OnClickListener {

	final ForumTopicListScreen owner;

	ForumTopicListDeleteCancelListener(ForumTopicListScreen owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(final DialogInterface dialog, int which) {

		dialog.dismiss();

	}

}
