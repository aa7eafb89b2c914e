/*
 * Reacts to a forum radio button changing state. When checked, it makes that forum current: it
 * updates the selection fields and the holder id, recounts the labels, loads the forum's unread
 * entries, sets the title and footer, and collapses the filter group. When unchecked, the forum
 * stored in this listener is marked read and the labels are recounted.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;
import android.widget.CompoundButton;

import com.obnolio.xiaoxuntong.cq.forum.ForumFilterHolder;
import com.obnolio.xiaoxuntong.cq.util.Log;

class RadioCheckedListener implements CompoundButton.OnCheckedChangeListener {

	final ForumNoticeListScreen screen;

	private final int position;
	private final long noticeId;
	private final String title;

	RadioCheckedListener(ForumNoticeListScreen screen, int pos, long id, String t) {
		this.screen = screen;
		position = pos;
		noticeId = id;
		title = t;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
		if (isChecked) {
			Log.notice("dcc", "index=" + position);
			screen.selectedIndex = position;
			screen.currentBoard = ForumFilterHolder
					.getInstance().getForums()
					.get(position);
			screen.filterGroup
					.setVisibility(View.GONE);
			screen.setFooterVisible(View.VISIBLE);

			// The holder id must be set before loadUnreadNotices and the later counts, which read
			// it back.
			ForumFilterHolder.getInstance().setForumId(
					noticeId);
			screen.refreshFilterTexts();
			screen.noticeManager
					.loadUnreadNotices(ForumFilterHolder
							.getInstance().getForumId());
			screen.adapter.notifyDataSetChanged();
			screen.topBar.getTilte().setText(title);
			// Compares the entries just loaded with the new board's total to choose the footer
			// text.
			screen.updateFooterText(
					screen.noticeManager.getEntries()
							.size(),
					screen.currentBoard.getRole());

		} else {
			// Uses the id captured at construction, so it marks the forum this button belongs to.
			screen.noticeManager.markForumRead(noticeId);
			screen.refreshFilterTexts();
		}
	}

}
