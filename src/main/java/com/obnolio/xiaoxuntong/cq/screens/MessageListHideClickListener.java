/*
 * Dismisses the recorded-audio preview without sending it: it stops preview playback, then hides
 * the preview panel and its background.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

final class MessageListHideClickListener implements View.OnClickListener {

    final MessageListScreen screen;

    MessageListHideClickListener(MessageListScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        screen.stopRecordPreview();
        screen.previewPanel.setVisibility(View.GONE);
        screen.previewBg.setVisibility(View.GONE);
    }
}
