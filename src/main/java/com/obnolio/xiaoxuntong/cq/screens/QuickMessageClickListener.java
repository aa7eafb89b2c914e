/*
 * Copies the held message's content, converted through the screen's getMessageContent, to the
 * clipboard. The chosen item index is ignored, so every menu item does the same thing.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.content.DialogInterface;

import com.obnolio.xiaoxuntong.chat.message.FavoriteMessage;

class QuickMessageClickListener implements DialogInterface.OnClickListener
{
	QuickMessageClickListener(MessageLongClickListener parent, FavoriteMessage message) {
		this.parent=parent;
		this.message=message;
	}

	final MessageLongClickListener parent;
	private final FavoriteMessage message;

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		parent.adapter.screen.copyToClipboard(parent.adapter.screen.getMessageContent(message.getContent()));
	}
}
