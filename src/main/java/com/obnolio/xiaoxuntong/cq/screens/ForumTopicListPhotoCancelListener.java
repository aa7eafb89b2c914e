/*
 * Cancel button of the photo-source popup: it closes the popup without starting the camera or the
 * gallery picker.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

class ForumTopicListPhotoCancelListener implements View.OnClickListener {
    final ForumTopicListScreen fragment;

    ForumTopicListPhotoCancelListener(ForumTopicListScreen forumTopicListScreen) {
        fragment = forumTopicListScreen;
    }

    @Override
    public void onClick(View v) {
        fragment.photoPopup.dismiss();
    }
}
