/*
 * Top bar back button of the contact list fragment; a tap returns the engine to the previous
 * screen.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

class ContactListBackListener implements View.OnClickListener {

	final TopicContactListFragment owner;

	ContactListBackListener(TopicContactListFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View view) {
		owner.engine.goBack();
	}
}
