package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

/**
 * Clears the reply target by passing -1 instead of a list position.
 */
class ResetFilterClickListener implements View.OnClickListener {
    final TopicDetailScreen screen;

    ResetFilterClickListener(TopicDetailScreen topicDetailScreen) {
        screen = topicDetailScreen;
    }

    @Override
    public void onClick(View v) {
        // ForumTopicDetailCommentClickListener passes real positions; -1 is never a row index.
        screen.replyToComment(-1);
    }
}
