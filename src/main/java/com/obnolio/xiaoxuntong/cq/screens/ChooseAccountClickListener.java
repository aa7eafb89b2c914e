/*
 * Reloads the shared forum filter from the DAO's forum list and then switches the engine to state
 * 82.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

import com.obnolio.xiaoxuntong.cq.forum.ForumDao;
import com.obnolio.xiaoxuntong.cq.forum.ForumFilterHolder;

class ChooseAccountClickListener implements View.OnClickListener {
	final ForumPersonalPageScreen screen;
	
	ChooseAccountClickListener(ForumPersonalPageScreen screen) {
		this.screen = screen;
	}
	
	@Override
	public void onClick(View v) {
		ForumFilterHolder.getInstance().setForums(ForumDao.getInstance().getForums());
		// With more than one forum the filter id becomes -1. With exactly one it becomes that
		// forum's id. The else branch calls get(0), so it needs at least one forum.
		if (ForumFilterHolder.getInstance().getForums().size() > 1) { // 是否多个校讯通
			ForumFilterHolder.getInstance().setForumId(-1L);
		} else {
			ForumFilterHolder.getInstance().setForumId(ForumDao.getInstance().getForums().get(0).getForumId());
		}
		screen.engine.switchState(82);
	}
}
