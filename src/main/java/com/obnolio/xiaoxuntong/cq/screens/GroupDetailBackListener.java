/*
 * Top bar back button of the group detail fragment; a tap makes the engine go back one screen.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

class GroupDetailBackListener implements View.OnClickListener {

	final GroupDetailFragment owner;

	GroupDetailBackListener(GroupDetailFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View view) {
		owner.engine.goBack();
	}
}
