/*
 * Publish button handler: it logs the click and resets the shared ImageDraft content to an empty
 * string, so a new post starts blank, then switches the engine to state 68.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

import com.obnolio.xiaoxuntong.cq.forum.ImageDraft;
import com.obnolio.xiaoxuntong.cq.util.Log;

class ForumTopicListPublishClickListener implements View.OnClickListener {

	final ForumTopicListScreen owner;

	ForumTopicListPublishClickListener(ForumTopicListScreen owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		Log.notice("dcc", "publish btn clicked.");
		ImageDraft.getInstance().setDraftContent("");
		owner.engine.switchState(68);
	}
}
