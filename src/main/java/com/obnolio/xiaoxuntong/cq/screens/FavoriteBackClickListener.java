/*
 * Handles the back button on the favorites screen by ending the current mode before leaving. Mode
 * 1 with a listener clears the listener and goes to state 10. Mode 2 with pending messages drops
 * them and goes to state 60. Any other case resets the mode and goes to state 2.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

import com.obnolio.xiaoxuntong.chat.message.FavoriteManager;

class FavoriteBackClickListener implements View.OnClickListener
{
	final FavoriteFragment screen;

	FavoriteBackClickListener(FavoriteFragment screen)
	{
		this.screen = screen;
	}

	@Override
	public void onClick(View v)
	{
		if (screen.messageManager.getListener() != null
				&& screen.messageManager.getType() == 1)
		{

			FavoriteManager.getInstance().setListener(null);
			FavoriteManager.getInstance().setType((byte) 0);
			screen.engine.switchState(10);
		} else if (screen.messageManager.getMessages() != null
				&& screen.messageManager.getMessages().size() > 0
				&& screen.messageManager.getType() == 2)
		{

			screen.messageManager.setMessages(null);
			screen.messageManager.setType((byte) 0);
			screen.engine.switchState(60);
		} else
		{
			screen.messageManager.setType((byte) 0);
			screen.engine.switchState(2, false);
		}
	}

}
