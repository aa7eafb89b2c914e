/*
 * Dialog button that retries deleting the topic whose id TopicDetailScreen keeps in
 * pendingDeleteTopicId.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.content.DialogInterface;

class RetryDialogClickListener implements DialogInterface.OnClickListener {
    final TopicDetailScreen screen;

    RetryDialogClickListener(TopicDetailScreen topicDetailScreen) {
        screen = topicDetailScreen;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Offline, no request is sent and the dialog stays open, so the button can be pressed
        // again.
        if (screen.checkNetConnected()) {
            screen.requestDeleteTopic(screen.pendingDeleteTopicId);
            dialog.dismiss();
        }
    }
}
