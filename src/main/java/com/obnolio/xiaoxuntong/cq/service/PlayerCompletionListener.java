/*
 * When playback ends, stops the service's shared player and clears the field, so the finished
 * player is no longer referenced.
 */
package com.obnolio.xiaoxuntong.cq.service;

import android.media.MediaPlayer;

class PlayerCompletionListener implements MediaPlayer.OnCompletionListener {
    final MessageService service;

    PlayerCompletionListener(MessageService messageService) {
        this.service = messageService;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        service.mediaPlayer.stop();
        service.mediaPlayer = null;
    }
}
