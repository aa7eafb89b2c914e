/*
 * Filters the topic list as the search text changes. Non-empty text runs a search and shows its
 * results in search mode, while empty text restores all topics in normal mode. Only onTextChanged
 * does any work.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class TopicListSearchWatcher implements TextWatcher {

    final TopicListScreen screen;

    TopicListSearchWatcher(final TopicListScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s.length() != 0) {
            screen.clearSearchButton.setVisibility(View.VISIBLE);
            // screen.topics is read after searchTopics returns. A null or empty list shows the
            // no-result text, and the adapter then receives that same list.
            screen.searchTopics(s.toString());

            if (screen.topics != null && screen.topics.size() > 0) {
                screen.noSearchResultText.setVisibility(View.GONE);
            } else {
                screen.noSearchResultText.setVisibility(View.VISIBLE);
            }

            screen.topicAdapter.setMessages(screen.topics);
            // The mode is set before notifyDataSetChanged, so the redraw counts rows without the
            // tip row.
            screen.topicAdapter.setSpeakMode(true);
            screen.topicAdapter.notifyDataSetChanged();
        } else {
            screen.clearSearchButton.setVisibility(View.GONE);

            screen.topicAdapter.setMessages(screen.topicManager.getTopics());
            screen.topicAdapter.setSpeakMode(false);
            screen.topicAdapter.notifyDataSetChanged();

            screen.noSearchResultText.setVisibility(View.GONE);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
