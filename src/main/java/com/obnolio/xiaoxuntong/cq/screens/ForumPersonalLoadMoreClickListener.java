/*
 * Handles a tap on the list footer. The footer is first switched to loading text with a spinner.
 * With a network and at least one topic, the next page is requested; with no topics, a toast shows
 * and the footer is restored. Offline, an empty list shows the end-of-list tip, and otherwise
 * showLoadMoreDone runs.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;
import android.widget.Toast;

import com.obnolio.xiaoxuntong.drawable.StringRes;
import com.obnolio.xiaoxuntong.cq.util.CqUtils;

class ForumPersonalLoadMoreClickListener implements View.OnClickListener {
	final ForumPersonalPageScreen screen;
	
	ForumPersonalLoadMoreClickListener(ForumPersonalPageScreen screen) {
		this.screen = screen;
	}
	
	@Override
	public void onClick(View v) {
		screen.footerView.setMoreTextContent(screen.getString(StringRes.text_loading));
		screen.footerView.setProgressBarVisible(View.VISIBLE);
		if (CqUtils.isNetworkAvailable(screen.engine.getActivity())) {
			// An empty topic list is treated as having no next page. The loading state set above
			// is undone: "more" text, hidden spinner, visible footer and dividers.
			if (screen.topicManager.getTopics().size() <= 0) {
				Toast.makeText(screen.engine.getActivity(), screen.getString(StringRes.forum_get_next_page_data_empty_tip), Toast.LENGTH_SHORT).show();
				screen.footerView.setMoreTextContent(screen.getString(StringRes.more));
				screen.footerView.setProgressBarVisible(View.GONE);
				screen.footerView.setSelfVisible(View.VISIBLE);
				screen.listView.setFooterDividersEnabled(true);
				return;
			}
			screen.requestPersonalTopicIds(false);
		} else {
			if (screen.topicManager.getTopics().isEmpty()) {
				screen.showEndOfListTip(true);
			} else {
				this.screen.showLoadMoreDone();
			}
		}
	}
}
