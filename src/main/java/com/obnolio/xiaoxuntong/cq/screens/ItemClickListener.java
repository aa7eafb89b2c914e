package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;
import android.widget.AdapterView;

import com.obnolio.xiaoxuntong.cq.forum.ForumStore;
import com.obnolio.xiaoxuntong.cq.util.Log;

/**
 * Opens screen 72 for the tapped entry. Its getStartTime is passed as the topic id, the value
 * syncNotices matches topic ids against, along with its create time.
 */
class ItemClickListener implements AdapterView.OnItemClickListener {

	final ForumNoticeListScreen screen;

	ItemClickListener(ForumNoticeListScreen screen) {
		this.screen = screen;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Log.notice("dcc", "onItemClick pos=" + position);
		if (screen.noticeManager.getEntries().size() > 0) {
			ForumStore.getInstance().setTopicId(
					screen.noticeManager.getEntries()
							.get(position).getStartTime());
			ForumStore
					.getInstance().setForumId(
							screen.noticeManager.getEntries()
									.get(position)
									.getCreateTime());
			screen.engine
					.showScreen(72);
		}
	}

}
