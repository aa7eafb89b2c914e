/*
 * Stops any playing message first. If the current topic's id is -1 it shows the empty-topic toast;
 * otherwise it switches the engine to state 15.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;
import android.widget.Toast;

import com.obnolio.xiaoxuntong.drawable.StringRes;

final class MessageListTopicClickListener implements View.OnClickListener {

    final MessageListScreen screen;

    MessageListTopicClickListener(MessageListScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        if (screen.playingMessageId != -1L) {
            screen.stopPlayback();
        }
        if (screen.messageManager.getCurrentTopic().topicId == -1) {
            Toast.makeText(screen.context,
                    StringRes.empty_topic_tip, Toast.LENGTH_SHORT).show();
        } else {
            screen.engine.switchState(15);
        }
    }
}
