package com.obnolio.xiaoxuntong.cq.screens;

import com.obnolio.xiaoxuntong.cq.forum.ForumListState;
import com.obnolio.xiaoxuntong.cq.forum.adapter.DetailCommentCallback;

/**
 * Handles a tap on a comment author by opening that author's topic list.
 */
class SubmitCallback implements DetailCommentCallback {
    final TopicDetailScreen screen;

    SubmitCallback(TopicDetailScreen topicDetailScreen) {
        screen = topicDetailScreen;
    }

    @Override
    public void onAuthorClick(long publisherId, String publisherName,
            String icon) {
        ForumListState fs = ForumListState.getInstance();
        fs.setId(publisherId);
        fs.setName(publisherName);
        fs.setIcon(icon);
        // The page index is reset to 0, so screen 71 starts at the first page for the new author.
        fs.setUnreadCount(0);
        // All ForumListState fields are set before the screen is opened.
        screen.engine.openScreen(71);
    }
}
