/*
 * Cancel button of the delete-comment popup: it closes the popup without deleting anything and
 * leaves selectedCommentId as it was.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

class ForumTopicListDeleteCommentCancelListener implements View.OnClickListener {
    final ForumTopicListScreen fragment;

    ForumTopicListDeleteCommentCancelListener(ForumTopicListScreen forumTopicListScreen) {
        fragment = forumTopicListScreen;
    }

    @Override
    public void onClick(View v) {
        fragment.deleteCommentPopup.dismiss();
    }
}
