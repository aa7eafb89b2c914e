/*
 * Click handler that copies the current forum id and the full forum list from ForumDao into the
 * shared ForumFilterHolder, then switches the engine to state 82.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

import com.obnolio.xiaoxuntong.cq.forum.ForumDao;
import com.obnolio.xiaoxuntong.cq.forum.ForumFilterHolder;

class SubmitClickListener implements View.OnClickListener {

	final ForumTopicListScreen owner;

	SubmitClickListener(ForumTopicListScreen owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		ForumFilterHolder.getInstance().setForumId(
				owner.topicManager.getForumId());
		ForumFilterHolder.getInstance().setForums(
				ForumDao.getInstance().getForums());
		owner.engine.switchState(82);
	}

}
