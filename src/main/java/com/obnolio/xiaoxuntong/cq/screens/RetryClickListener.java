/*
 * Dialog button handler that deletes the selected topic and closes the dialog; without a network
 * connection the dialog stays open.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.content.DialogInterface;

class RetryClickListener implements DialogInterface.OnClickListener {

	final ForumTopicListScreen owner;

	RetryClickListener(ForumTopicListScreen owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(final DialogInterface dialog, int which) {
		if (owner.checkNetConnected()) {
			owner.deleteTopic2(owner.selectedTopicId);
			dialog.dismiss();
		}
	}

}
