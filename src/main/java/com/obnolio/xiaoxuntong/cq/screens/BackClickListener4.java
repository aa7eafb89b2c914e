package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

import com.obnolio.xiaoxuntong.chat.message.FavoriteManager;

/**
 * Top-bar back button, mirroring FavoriteFragment.onBack. Mode 1 needs a pending message, and mode
 * 2 needs a non-empty reallot list. Otherwise the mode is reset and screen 2 is restored.
 */
class BackClickListener4 implements View.OnClickListener
{
	final FavoriteFragment screen;

	BackClickListener4(FavoriteFragment screen)
	{
		this.screen = screen;
	}

	@Override
	public void onClick(View v)
	{
		if (screen.messageManager.getPendingMessage() != null
				&& screen.messageManager.getMode() == 1)
		{

			FavoriteManager.getInstance().setPendingMessage(null);
			FavoriteManager.getInstance().setMode((byte) 0);
			screen.engine.switchState(10);
		} else if (screen.messageManager.getReallotMessages() != null
				&& screen.messageManager.getReallotMessages().size() > 0
				&& screen.messageManager.getMode() == 2)
		{

			screen.messageManager.setReallotMessages(null);
			screen.messageManager.setMode((byte) 0);
			screen.engine.switchState(60);
		} else
		{
			screen.messageManager.setMode((byte) 0);
			screen.engine.switchState(2, false);
		}
	}

}
