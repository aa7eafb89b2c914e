/*
 * Click handler whose only action is to toggle the visibility of the forum topic screen's reply
 * layout.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

class ForumTopicListBackClickListener implements View.OnClickListener {

	final ForumTopicListScreen owner;

	ForumTopicListBackClickListener(ForumTopicListScreen owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(final View v) {
		owner.toggleReplyLayout();
	}

}
