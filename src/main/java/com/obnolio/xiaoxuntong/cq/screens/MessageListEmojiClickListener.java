/*
 * Brings up the action grid. It stops playback when playingMessageId is not -1 and hides the
 * keyboard. It makes the grid visible only if it is not already shown, and switches action mode 1
 * back to 0.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

final class MessageListEmojiClickListener implements View.OnClickListener {

    final MessageListScreen screen;

    MessageListEmojiClickListener(MessageListScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        if (screen.playingMessageId != -1L) {
            screen.stopPlayback();
        }
        if (screen.actionGrid.isShown()) {
            screen.hiddenKeyboard();
        } else {
            screen.hiddenKeyboard();
            screen.actionGrid.setVisibility(View.VISIBLE);
        }
        if (screen.actionMode == 1) {
            screen.setActionMode(0);
        }
    }
}
