/*
 * Group title row handler in the group detail screen; a tap switches the engine to state 86.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

class GroupTitleClickListener implements View.OnClickListener {

	final GroupDetailFragment owner;

	GroupTitleClickListener(GroupDetailFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.engine.switchState(86);
	}

}
