/*
 * Loads the next page of forum topics when the list footer is tapped. Online, it starts the
 * screen's timer and asks for more topic ids; offline, it falls back to whatever is already
 * cached.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

import com.obnolio.xiaoxuntong.drawable.StringRes;

class ForumTopicListLoadMoreClickListener implements View.OnClickListener {
    final ForumTopicListScreen fragment;

    ForumTopicListLoadMoreClickListener(ForumTopicListScreen forumTopicListScreen) {
        fragment = forumTopicListScreen;
    }

    @Override
    public void onClick(View v) {
        // The footer shows the loading text and spinner before the network check, so both branches
        // start from that state.
        fragment.footerView.setMoreTextContent(fragment
                .getString(StringRes.text_loading));
        fragment.footerView.setProgressBarVisible(View.VISIBLE);
        if (fragment.checkNetConnected(false)) {
            fragment.startTimer();
            fragment.requestTopicIds(false);
            return;
        }

        int cachedTopicCount = fragment.topicManager.getTopics().size();
        // Offline, loadMode becomes 4. An empty cache, for example 0 topics, then calls
        // loadTopics(true); any non-empty cache goes straight to onMoreLoaded.
        fragment.loadMode = 4;

        if (cachedTopicCount == 0) {
            fragment.loadTopics(true);
        } else {
            fragment.onMoreLoaded();
        }
    }
}
