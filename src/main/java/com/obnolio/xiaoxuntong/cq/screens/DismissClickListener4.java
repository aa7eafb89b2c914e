package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

class DismissClickListener4 implements View.OnClickListener {
    final ForumTopicListScreen fragment;

    DismissClickListener4(ForumTopicListScreen forumTopicListScreen) {
        fragment = forumTopicListScreen;
    }

    @Override
    public void onClick(View v) {
        // Closes the popup without deleting.
        fragment.deleteCommentPopup.dismiss();
    }
}
