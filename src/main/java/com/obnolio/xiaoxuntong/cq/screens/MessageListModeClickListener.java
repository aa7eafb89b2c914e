/*
 * Flips the screen's action mode: 0 becomes 1 and any other value becomes 0. Before that it stops
 * any playing message and hides both the action grid and the keyboard.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

final class MessageListModeClickListener implements View.OnClickListener {

    final MessageListScreen screen;

    MessageListModeClickListener(MessageListScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        if (screen.playingMessageId != -1L) {
            screen.stopPlayback();
        }
        if (screen.actionGrid.isShown()) {
            screen.actionGrid.setVisibility(View.GONE);
        }
        screen.hiddenKeyboard();
        if (screen.actionMode == 0) {
            screen.setActionMode(1);
        } else {
            screen.setActionMode(0);
        }
    }
}
