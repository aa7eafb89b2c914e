/*
 * Handles taps on the list footer by loading the next page of read notices for the filtered forum,
 * then refreshing the footer text and redrawing the list.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

import com.obnolio.xiaoxuntong.cq.forum.ForumFilterHolder;

class FooterClickListener implements View.OnClickListener {

	final ForumNoticeListScreen screen;

	FooterClickListener(ForumNoticeListScreen screen) {
		this.screen = screen;
	}

	@Override
	public void onClick(View v) {
		int adapterCount = screen.noticeManager.getEntries()
				.size();
		// With no entries, the first page is requested with Long.MAX_VALUE, as onCreateView does.
		// Otherwise the last entry's getReplyCount bounds the next page.
		if (adapterCount <= 0) {
			screen.noticeManager.loadReadNoticePage(ForumFilterHolder
					.getInstance().getForumId(), Long.MAX_VALUE);
		} else {
			screen.noticeManager.loadReadNoticePage(ForumFilterHolder
					.getInstance().getForumId(), screen.noticeManager
					.getEntries().get(adapterCount - 1)
					.getReplyCount());
		}
		// getRole holds the board's total read count, which refreshFilterTexts sets, so
		// updateFooterText can compare it with the loaded count.
		int buttonCount = screen.currentBoard.getRole();
		screen.updateFooterText(screen.noticeManager.getEntries()
				.size(), buttonCount);
		screen.adapter.notifyDataSetChanged();
	}

}
