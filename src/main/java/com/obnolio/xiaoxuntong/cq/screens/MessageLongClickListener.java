/*
 * On a long press of a text message, opens a dialog listing the screen's copy menu items.
 * Whichever item is chosen is handled by QuickMessageClickListener for the same message.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.app.AlertDialog;
import android.view.View;

import com.obnolio.xiaoxuntong.drawable.StringRes;
import com.obnolio.xiaoxuntong.chat.message.FavoriteMessage;

class MessageLongClickListener implements View.OnLongClickListener
{
	MessageLongClickListener(MessageListAdapter adapter, FavoriteMessage message)
	{
		this.adapter=adapter;
		this.message = message;
	}

	final MessageListAdapter adapter;
	private final FavoriteMessage message;

	@Override
	public boolean onLongClick(View view)
	{
		new AlertDialog.Builder(adapter.screen.context)
		.setTitle(StringRes.select_quick_message)
		.setItems(adapter.screen.copyMenuItems, new QuickMessageClickListener(this, message))
		.show();
		// Returning false leaves the long press unconsumed.
		return false;
	}
}
