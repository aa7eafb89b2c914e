package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

class ActionClickListener2 implements View.OnClickListener {

	final ForumTopicListScreen owner;

	ActionClickListener2(ForumTopicListScreen owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(final View v) {
		// Each tap toggles the reply layout; no network check is made here.
		owner.toggleReplyLayout();
	}

}
