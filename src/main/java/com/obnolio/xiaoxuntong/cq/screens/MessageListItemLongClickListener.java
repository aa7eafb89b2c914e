/*
 * Logs each long press on a message row and decides from isCameraPending whether to consume it,
 * always leaving the flag false.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;
import android.widget.AdapterView;

import com.obnolio.xiaoxuntong.cq.util.Log;

final class MessageListItemLongClickListener implements
        AdapterView.OnItemLongClickListener {

    final MessageListScreen screen;

    MessageListItemLongClickListener(MessageListScreen screen) {
        this.screen = screen;
    }

    @Override
    public boolean onItemLongClick(
            AdapterView<?> parent,
            View view,
            int position,
            long id) {
        Log.notice("dcc", "messageList onItemLongClick");
        // If the flag was set, false is returned and the list goes on to its context menu;
        // otherwise true consumes the press and no menu appears.
        if (screen.isCameraPending) {
            screen.isCameraPending = false;
        } else {
            screen.isCameraPending = false;
            return true;
        }
        return false;
    }
}
