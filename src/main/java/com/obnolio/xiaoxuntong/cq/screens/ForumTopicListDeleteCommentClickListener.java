/*
 * Confirm button of the delete-comment popup, which deletes the comment whose id the screen keeps
 * in selectedCommentId.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

import com.obnolio.xiaoxuntong.cq.util.Log;

class ForumTopicListDeleteCommentClickListener implements View.OnClickListener {
    final ForumTopicListScreen fragment;

    ForumTopicListDeleteCommentClickListener(ForumTopicListScreen forumTopicListScreen) {
        fragment = forumTopicListScreen;
    }

    @Override
    public void onClick(View v) {
        Log.notice("dcc", "showDeleteCommentUploadWindow deleteCommentId="
                + fragment.selectedCommentId);

        // If the network check fails, nothing is deleted and the popup stays open, so the user can
        // press again.
        if (fragment.checkNetConnected()) {
            fragment.deleteComment(fragment.selectedCommentId);
            fragment.deleteCommentPopup.dismiss();
        }
    }
}
