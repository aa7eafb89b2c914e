/*
 * Click handler that, only when the network check passes, deletes the selected comment, hides the
 * keyboard and hides the reply layout.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

class HideKeyboardClickListener implements View.OnClickListener {

	final ForumTopicListScreen owner;

	HideKeyboardClickListener(ForumTopicListScreen owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(final View v) {
		if (owner.checkNetConnected()) {
			owner.deleteComment(owner.selectedCommentId);
			owner.hiddenKeyboard();
			owner.replyLayout.setVisibility(View.GONE);
		}
	}

}
