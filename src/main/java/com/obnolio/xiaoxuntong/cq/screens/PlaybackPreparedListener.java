/*
 * Once playback is prepared, it sends audio to the loudspeaker when the session's isAdShown flag
 * is set and to the earpiece otherwise, through setSpeakerMode.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.media.MediaPlayer;

import com.obnolio.xiaoxuntong.cq.contact.UserDirectoryManager;

class PlaybackPreparedListener implements MediaPlayer.OnPreparedListener{

	final FavoriteDetailScreen screen;

	PlaybackPreparedListener(final FavoriteDetailScreen screen){
		this.screen = screen;
	}

	@Override
	public void onPrepared(MediaPlayer arg0) {
		if( UserDirectoryManager.getInstance().getSession().isAdShown()){
			screen.setSpeakerMode( true);			
		}else{
			screen.setSpeakerMode( false);
		}
	}
	
}
