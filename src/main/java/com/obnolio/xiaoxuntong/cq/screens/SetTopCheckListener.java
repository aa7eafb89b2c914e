/*
 * Keeps the pin checkbox in step with the current topic's pinned state. Checking it calls pinTopic
 * and sets the box to the result, showing the max_top_topic dialog when pinning fails. Unchecking
 * it calls unpinTopic.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.app.AlertDialog;
import android.widget.CompoundButton;

import com.obnolio.xiaoxuntong.drawable.StringRes;
import com.obnolio.xiaoxuntong.chat.message.ChatTopic;

class SetTopCheckListener implements CompoundButton.OnCheckedChangeListener {

    final ChatTopicDetailScreen screen;

    SetTopCheckListener(final ChatTopicDetailScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        ChatTopic topic = screen.messageManager.getCurrentTopic();
        if (isChecked) {
            boolean res = screen.messageManager.pinTopic(topic);
            // When res is false, this setChecked flips the box, which runs this listener again
            // with false. unpinTopic is then also called for the topic that failed to pin.
            screen.setTopCheckBox.setChecked(res);
            if (!res) {
                new AlertDialog.Builder(buttonView.getContext())
                        .setTitle(StringRes.tip)
                        .setMessage(StringRes.max_top_topic)
                        .setNegativeButton(StringRes.yes, null).show();
            }
        } else {
            screen.messageManager.unpinTopic(topic);
            screen.setTopCheckBox.setChecked(false);
        }
    }

}
