/*
 * When a clip ends, it resets playingId, then stops, releases and nulls the screen's shared player
 * rather than the MediaPlayer passed in. It then marks its own message as state 2 and refreshes
 * the list, which startPlaying's state 1 relies on being undone.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.media.MediaPlayer;

import com.obnolio.xiaoxuntong.chat.message.FavoriteMessage;

	class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {	
		final FavoriteDetailScreen screen;
		FavoriteMessage message;
		public PlaybackCompletionListener(FavoriteDetailScreen screen,FavoriteMessage m) {
			super();
			this.screen = screen;
			this.message = m;
		}

		@Override
		public void onCompletion(MediaPlayer mr) {
			screen.playingId = -1;	
			screen.player.stop();
			screen.player.reset();
			screen.player.release();
			screen.player = null;
			this.message.state = 2;
			screen.refresh( false);			
		}		
	}
