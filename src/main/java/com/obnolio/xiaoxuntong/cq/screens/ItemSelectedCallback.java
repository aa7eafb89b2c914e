/*
 * On a thumbnail tap, puts the tapped topic's image list and the chosen image position into the
 * ForumState singleton, then switches to state 70.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import com.obnolio.xiaoxuntong.cq.forum.ForumState;
import com.obnolio.xiaoxuntong.cq.forum.ForumTopic;
import com.obnolio.xiaoxuntong.cq.forum.adapter.ThumbnailClickCallback;

class ItemSelectedCallback implements ThumbnailClickCallback {
	final ForumPersonalPageScreen screen;
	
	ItemSelectedCallback(ForumPersonalPageScreen screen) {
		this.screen = screen;
	}
	
	@Override
	public void onThumbnailClick(int index, int position) {
		// index picks the topic and must be within the loaded topic list.
		ForumTopic item = screen.topicManager.getTopics().get(index);
		
		ForumState.getInstance().setList(item.getImages());
		ForumState.getInstance().setPage(position);
		// 启动组件
		screen.engine.switchState(70);
	}
}
