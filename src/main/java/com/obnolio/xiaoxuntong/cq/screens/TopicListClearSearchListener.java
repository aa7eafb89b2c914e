package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

class TopicListClearSearchListener implements View.OnClickListener {

    final TopicListScreen screen;

    TopicListClearSearchListener(final TopicListScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        screen.clearSearchButton.setVisibility(View.GONE);

        screen.topicAdapter.setMessages(screen.topicManager.getTopics());
        screen.topicAdapter.notifyDataSetChanged();

        screen.topicAdapter.setSpeakMode(false);
        // setText fires TopicListSearchWatcher with empty text, which resets the adapter the same way
        // again.
        screen.searchBar.setText("");
    }
}
