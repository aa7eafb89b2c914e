/*
 * Index callback from the forum adapter that opens the topic screen's delete-topic dialog for the
 * selected index.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import com.obnolio.xiaoxuntong.cq.forum.adapter.IndexCallback;

class IndexListener implements IndexCallback {

	final ForumTopicListScreen owner;

	IndexListener(ForumTopicListScreen owner) {
		this.owner = owner;
	}

	@Override
	public void onIndexSelected(int index) {
		owner.createDeleteTopicDialog(index);
	}
}
