package com.obnolio.xiaoxuntong.cq.screens;

import android.media.MediaPlayer;

import com.obnolio.xiaoxuntong.cq.contact.UserDirectoryManager;

class PlayerPreparedListener implements MediaPlayer.OnPreparedListener {
	final MessageListScreen screen;

	PlayerPreparedListener(MessageListScreen screen) {
		super();
		this.screen = screen;
	}

	/**
	 * Once the player is prepared, routes the sound to the loudspeaker or the earpiece as the session's
	 * saved speaker mode says.
	 */
	public void onPrepared(MediaPlayer mp) {
		if (UserDirectoryManager.getInstance().getSession().isAdShown())
			screen.setSpeakerOn(true);
		else
			screen.setSpeakerOn(false);
	}
}
