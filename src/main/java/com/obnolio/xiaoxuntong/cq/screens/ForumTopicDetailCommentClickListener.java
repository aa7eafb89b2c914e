/*
 * Forwards a tap on a comment row in the topic detail list to the screen's reply handler, passing
 * on unchanged the row position the list reports.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;
import android.widget.AdapterView;

class ForumTopicDetailCommentClickListener implements AdapterView.OnItemClickListener {
    final TopicDetailScreen screen;

    ForumTopicDetailCommentClickListener(TopicDetailScreen topicDetailScreen) {
        screen = topicDetailScreen;
    }

    @Override
    public void onItemClick(AdapterView<?> av, View v, int pos, long id) {
        screen.replyToComment(pos);
    }
}
