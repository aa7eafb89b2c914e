/*
 * Receivers row handler in the group detail screen; a tap switches the engine to state 88.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

class GroupReceiversClickListener implements View.OnClickListener {

	final GroupDetailFragment owner;

	GroupReceiversClickListener(GroupDetailFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.engine.switchState(88);
	}

}
