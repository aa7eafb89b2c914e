/*
 * Stores the tapped content in the ReplyManager singleton and then switches to state 85. The
 * content is set first, so it is already in place when the state changes.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import com.obnolio.xiaoxuntong.cq.forum.ReplyManager;
import com.obnolio.xiaoxuntong.cq.forum.adapter.ContentClickCallback;

class ContentClickListener implements ContentClickCallback {
	final ForumPersonalPageScreen screen;

	ContentClickListener(ForumPersonalPageScreen screen) {
		this.screen = screen;
	}
	
	@Override
	public void onContentClick(String content) {
		ReplyManager.getInstance().setContent(content);
		this.screen.engine.switchState(85);
	}

}
