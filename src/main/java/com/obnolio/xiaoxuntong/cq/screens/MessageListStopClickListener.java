/*
 * Shows the preview panel, then stops the running recorded-audio preview through
 * stopRecordPreview.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

final class MessageListStopClickListener implements View.OnClickListener {

    final MessageListScreen screen;

    MessageListStopClickListener(MessageListScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        screen.showPreviewPanel();
        screen.stopRecordPreview();
    }
}
