/*
 * Plays the recorded audio as a preview through playRecordPreview when its view is clicked.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

final class MessageListToolsClickListener implements View.OnClickListener {

    final MessageListScreen screen;

    MessageListToolsClickListener(MessageListScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        screen.playRecordPreview();
    }
}
