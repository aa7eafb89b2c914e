/*
 * Handles a tap on a topic image: it stores the tapped topic's image list and the tapped image
 * index in the shared ForumState, then switches the engine to state 70.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import com.obnolio.xiaoxuntong.cq.forum.ForumState;
import com.obnolio.xiaoxuntong.cq.forum.adapter.TopicImageClickCallback;

class ForumTopicListImageClickListener implements TopicImageClickCallback {

	final ForumTopicListScreen owner;

	ForumTopicListImageClickListener(ForumTopicListScreen owner) {
		this.owner = owner;
	}

	@Override
	public void onImageClick(int position, int index) {
		ForumState.getInstance().setList(owner.topicManager.getTopics().get(
				position).getImages());
		ForumState.getInstance().setPage(index);
		owner.engine.switchState(70);
	}
}
