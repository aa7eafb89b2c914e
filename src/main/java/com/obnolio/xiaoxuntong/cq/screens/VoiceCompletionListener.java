package com.obnolio.xiaoxuntong.cq.screens;

import android.media.MediaPlayer;

class VoiceCompletionListener implements MediaPlayer.OnCompletionListener {
	final MessageListScreen screen;
	long messageId;

	public VoiceCompletionListener(MessageListScreen screen, long messageId) {
		this.screen = screen;
		this.messageId = messageId;
	}

	/**
	 * Clears the playing id, sets the message's level to 2, drops the player and gives the sound
	 * back to the loudspeaker. Then playNextAudio continues from this message.
	 */
	public void onCompletion(MediaPlayer mp) {
		screen.playingMessageId = -1l;
		screen.messageManager.getMessage(messageId).level = 2;
		screen.mediaPlayer.stop();
		screen.mediaPlayer.reset();
		screen.mediaPlayer.release();
		// Nulled after release, so no later call reuses the stopped player.
		screen.mediaPlayer = null;

		screen.setSpeakerOn(true);

		screen.refresh(true);
		screen.playNextAudio(messageId);
	}
}
