/*
 * Sends the recorded audio. It stops preview playback first, then calls sendRecordedAudio, then
 * hides the preview panel and its background.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

final class MessageListResetClickListener implements View.OnClickListener {

    final MessageListScreen screen;

    MessageListResetClickListener(MessageListScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        screen.stopRecordPreview();
        screen.sendRecordedAudio();
        screen.previewPanel.setVisibility(View.GONE);
        screen.previewBg.setVisibility(View.GONE);
    }
}
