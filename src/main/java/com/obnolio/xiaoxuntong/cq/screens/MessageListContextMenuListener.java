/*
 * Builds the long-press context menu for a message row. It maps the adapter position to an index
 * into the current topic's items, then titles the menu with the sender's contact name, or with a
 * fixed label for the session user's own messages. The items added depend on msgType. Item ids are
 * shared across types: 1 is paired with a delete label, 2 with copy, 3 with save and 4 with play.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;

import com.obnolio.xiaoxuntong.drawable.StringRes;
import com.obnolio.xiaoxuntong.cq.contact.UserDirectoryManager;
import com.obnolio.xiaoxuntong.chat.message.MessageItem;

final class MessageListContextMenuListener implements
        android.view.View.OnCreateContextMenuListener {

    final MessageListScreen screen;

    MessageListContextMenuListener(MessageListScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onCreateContextMenu(
            ContextMenu menu,
            View v,
            ContextMenu.ContextMenuInfo menuInfo) {
        AdapterView.AdapterContextMenuInfo adapterMenuInfo = (AdapterView.AdapterContextMenuInfo) menuInfo;
        // the list has header views before the messages
        int messageIndex = adapterMenuInfo.position;
        int headerViews = screen.messageListView.getHeaderViewsCount();
        // Example: with one header view, adapter position 3 maps to item 2. A press on the header
        // gives -1, and then no title or items are added.
        int position = messageIndex - headerViews;
        if (position >= 0) {
            MessageItem messageItem = screen.messageManager.getCurrentTopic().items.get(position);
            String senderInfo;
            if (UserDirectoryManager.getInstance().getSession().getUserId() == messageItem.senderId) {
                senderInfo = v.getContext().getString(StringRes.the_msg);
            } else {
                senderInfo = screen.contactManager.getContactName(messageItem.senderId);
            }

            menu.setHeaderTitle(senderInfo);

            if (messageItem.msgType == 4) {
                // The label for item 4 is chosen from the screen's current speaker mode.
                if (screen.isSpeakerMode()) {
                    menu.add(0, 4, 0, StringRes.in_call_play);
                } else {
                    menu.add(0, 4, 0, StringRes.speak_phone_play);
                }
                menu.add(0, 1, 0, StringRes.del_sound);
                menu.add(0, 3, 0, StringRes.sav_sound);
            } else if (messageItem.msgType == 2) {
                menu.add(0, 1, 0, StringRes.del_pic);
                menu.add(0, 2, 0, StringRes.copy_pic);
                menu.add(0, 3, 0, StringRes.sav_pic);
            }
            else if (messageItem.msgType == 8) {
                menu.add(0, 1, 0, StringRes.del_msg);
            } else if (messageItem.msgType == 32) {
                menu.add(0, 1, 0, StringRes.del_msg);
            } else {
                menu.add(0, 1, 0, StringRes.del_text);
                menu.add(0, 2, 0, StringRes.copy_text);
                menu.add(0, 3, 0, StringRes.sav_text);
            }
        }
    }
}
