/*
 * Toggles a topic's selection when its row is tapped. It keeps three things in step: the row's
 * checkbox, the screen's selectedTopics vector and its checkedStates map. Afterwards it refreshes
 * the delete button.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;

import com.obnolio.xiaoxuntong.drawable.ResourceIds;
import com.obnolio.xiaoxuntong.chat.message.ChatTopic;

class TopicDeleteItemClickListener implements AdapterView.OnItemClickListener {
    final TopicDeleteScreen screen;

    TopicDeleteItemClickListener(TopicDeleteScreen listener) {
        screen = listener;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        CheckBox chkbox = (CheckBox) view
                .findViewById(ResourceIds.topic_chkbox);
        // Rows are shown in reverse, so with five topics, position 0 is index 4 and position 1 is
        // index 3.
        int arrIndex = screen.messageManager.getTopics().size() - 1
                - position;
        ChatTopic topic = screen.messageManager.getTopics().get(
                arrIndex);

        // The checkbox's current state decides the direction: a checked row is deselected and an
        // unchecked row is selected.
        if (chkbox.isChecked()) {
            // Remove this topic from delete array
            chkbox.setChecked(false);
            // 将当前选择的项从数组中移除
            if (screen.selectedTopics.contains(topic)) {
                // The contains checks keep selectedTopics free of duplicates, so one topic is
                // never sent twice for deletion.
                screen.selectedTopics.remove(topic);
                screen.checkedStates.put(topic.topicId, false);
            }
        } else {
            // Add this topic to delete array
            chkbox.setChecked(true);
            // 将当前选择的项加到数组中
            if (!screen.selectedTopics.contains(topic)) {
                screen.selectedTopics.add(topic);
                screen.checkedStates.put(topic.topicId, true);
            }
        }

        // 更新按钮状态
        screen.updateDeleteButton();
    }
}
