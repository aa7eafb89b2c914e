package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

class CloseClickListener2 implements View.OnClickListener {
    final ForumTopicListScreen fragment;

    CloseClickListener2(ForumTopicListScreen forumTopicListScreen) {
        fragment = forumTopicListScreen;
    }

    @Override
    public void onClick(View v) {
        // Closes the photo popup without choosing a source.
        fragment.photoPopup.dismiss();
    }
}
