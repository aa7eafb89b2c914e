/*
 * When the recorded-audio preview finishes playing, it stops the preview and shows the preview
 * panel again.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.media.MediaPlayer;

final class MessageListPlaybackCompletionListener implements
        MediaPlayer.OnCompletionListener {

    final MessageListScreen screen;

    MessageListPlaybackCompletionListener(MessageListScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        screen.stopRecordPreview();
        screen.showPreviewPanel();
    }
}
