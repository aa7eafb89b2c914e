/*
 * Opens the tapped topic by recording it as current and switching to engine state 10. Taps on
 * header rows are ignored.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;
import android.widget.AdapterView;

import com.obnolio.xiaoxuntong.chat.message.ChatTopic;

class TopicListItemClickListener implements AdapterView.OnItemClickListener {

    final TopicListScreen screen;

    TopicListItemClickListener(final TopicListScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Positions below the header count are header rows; the adapter's getItem removes the
        // header offset itself.
        if (position >= screen.topicList.getHeaderViewsCount()) {
            ChatTopic item = null;
            if (screen.topicAdapter.speakMode) {
                item = (ChatTopic) screen.topicAdapter.getItem(position);
                // In search results the list position of lastItemId is kept in unreadCount, so the
                // chat opens there. Otherwise it is set to -1.
                item.unreadCount = screen.topicManager.locateMessageIndex(item, item.lastItemId);
            } else {
                item = (ChatTopic) screen.topicAdapter.getItem(position);
                item.unreadCount = -1;
            }
            // setCurrentTopic runs before switchState(10), so the topic with its adjusted
            // unreadCount is already current when the state changes.
            screen.topicManager.setCurrentTopic(item);
            screen.engine.switchState(10);
        }
    }
}
