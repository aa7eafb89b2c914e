/*
 * Handles a tap on the detail screen's single message row, acting on the manager's current message
 * rather than the tapped position. For an image it shows the decoded thumbnail and makes the back
 * button close the preview, or starts a thumbnail download if decoding fails. For audio it toggles
 * playback.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;
import android.widget.AdapterView;

import com.obnolio.xiaoxuntong.drawable.StringRes;
import com.obnolio.xiaoxuntong.chat.message.FavoriteMessage;
import com.obnolio.xiaoxuntong.cq.util.BitmapUtils;
import com.obnolio.xiaoxuntong.cq.util.CqUtils;

class MessageItemClickListener implements AdapterView.OnItemClickListener
{
	MessageItemClickListener(FavoriteDetailScreen screen) {
		this.screen=screen;
	}

	final FavoriteDetailScreen screen;
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{		
		FavoriteMessage favoriteMsg = screen.messageManager.getCurrentMessage();
		
		// image message
		if(favoriteMsg.getContentType() == 2){
			
			favoriteMsg.setLocalPath(CqUtils.appendUnderscore(favoriteMsg.getLocalPath()));
			
			// The decode bound is the smaller screen side, for example 1080 on a 1080 x 1920
			// screen.
			screen.photo = BitmapUtils.decodeBitmap(favoriteMsg.getLocalThumbPath(), Math.min(screen.screenWidth, screen.screenHeight));
			screen.fileName = favoriteMsg.getLocalThumbPath();
			if (screen.photo != null)
			{
				
				screen.photoView.setImageBitmap(screen.photo);
				screen.photoView.setVisibility(View.VISIBLE);
				screen.topBar.getLeftBtn().setOnClickListener(new PreviewCloseListener(this));
				
			}
			else
			{
				if(!favoriteMsg.getThumbUrl().equalsIgnoreCase("")){
					favoriteMsg.setLocalThumbPath(CqUtils.getBackupFileName(favoriteMsg.getThumbUrl()));
					screen.showInProgress(StringRes.wait, true, true);
					// The download reports to the screen's handler with code 2. An empty thumb URL
					// starts no download and shows nothing.
					new FileDownloadThread(screen, favoriteMsg.getLocalThumbPath(),favoriteMsg.getThumbUrl(),2,screen.handler).start();
				}
			}
		}
		// audio message
		else if(favoriteMsg.getContentType() == 4){
			if(favoriteMsg.getContent() == null)
				return;
			// Tapping the playing message only stops it; any other message first stops playback,
			// then starts itself.
			if(screen.playingId==favoriteMsg.getMessageId()){
				screen.stopPlaying(favoriteMsg);
			}else{
				screen.stopPlaying(favoriteMsg);
				screen.startPlaying(favoriteMsg);
			}
		}

		
	}

	
}
