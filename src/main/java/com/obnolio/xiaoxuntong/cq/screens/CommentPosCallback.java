/*
 * Handles a long press on a comment under a topic in the forum list. It opens the screen's copy
 * dialog and stores that comment's text as the text to copy, unless the screen has asked for one
 * press to be skipped.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

import com.obnolio.xiaoxuntong.cq.forum.adapter.CommentLongPressCallback;
import com.obnolio.xiaoxuntong.cq.util.Log;

class CommentPosCallback implements CommentLongPressCallback {
    final ForumTopicListScreen fragment;

    CommentPosCallback(ForumTopicListScreen forumTopicListScreen) {
        fragment = forumTopicListScreen;
    }

    /**
     * 评论列表长按处理
     * <p>
     * 可复制评论内容
     * 
     * @param topicPos
     * @param commentPos
     * @param v
     */
    @Override
    public void onCommentLongClick(int topicPos, int commentPos, View v) {
        Log.notice("dcc", "topicPos=" + topicPos + ", commentPos=" + commentPos);

        // Negative positions are turned away here, before the list lookups below, which would
        // throw on them.
        if (topicPos < 0 || commentPos < 0) {
            return;
        }

        // The suppress flag is one-shot: it swallows just this press and is cleared, so the next
        // long press opens the dialog again.
        if (fragment.suppressCopyMenu) {
            fragment.suppressCopyMenu = false;
            return;
        }

        fragment.showCopyDialog();

        // The text is found by topic index and then by comment index in the topic manager's list.
        fragment.copiedText = fragment.topicManager.getTopics().get(topicPos)
                .getComments().get(commentPos).getContent();
    }
}
