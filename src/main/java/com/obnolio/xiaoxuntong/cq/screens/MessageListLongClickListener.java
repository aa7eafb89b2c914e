/*
 * Shows the save popup on a long press; returning false leaves the press unconsumed, so a click
 * may still follow on release.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

final class MessageListLongClickListener implements View.OnLongClickListener {

    final MessageListScreen screen;

    MessageListLongClickListener(MessageListScreen screen) {
        this.screen = screen;
    }

    @Override
    public boolean onLongClick(View v) {
        screen.showSavePopup();
        return false;
    }
}
