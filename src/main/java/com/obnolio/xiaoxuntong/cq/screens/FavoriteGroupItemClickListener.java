/*
 * Handles a tap on a favorite group according to the manager's mode, using the same three-way test
 * as the back button. In mode 1 it files the pending message into the tapped group. In mode 2 it
 * moves the pending messages from the current group into the tapped one. Otherwise it makes the
 * group current and opens state 60.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import com.obnolio.xiaoxuntong.chat.message.FavoriteMsgGroup;
import com.obnolio.xiaoxuntong.drawable.StringRes;

class FavoriteGroupItemClickListener implements
		AdapterView.OnItemClickListener
{
	final FavoriteFragment screen;

	FavoriteGroupItemClickListener(FavoriteFragment screen)
	{
		this.screen = screen;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id)
	{
		FavoriteMsgGroup group = screen.messageManager.getFavoriteAt(position);
		if (screen.messageManager.getListener() != null
				&& screen.messageManager.getType() == 1)
		{

			// A result of -1 means success; any other value is passed to setMessage as the string
			// resource id of the failure text.
			int retMessage = screen.addFavoriteMsg(group);
			if (retMessage == -1)
			{
				new AlertDialog.Builder(screen.context)
						.setTitle(StringRes.tip)
						.setMessage(StringRes.favorite_msg_suceess)
						.setNegativeButton(StringRes.confirm,
								new AddSuccessDialogListener(this))
						.show();
			} else
			{
				new AlertDialog.Builder(screen.context)
						.setTitle(StringRes.tip)
						.setMessage(retMessage)
						.setNegativeButton(StringRes.confirm,
								new AddFailDialogListener(this))
						.show();
			}

		} else if (screen.messageManager.getMessages() != null
				&& screen.messageManager.getMessages().size() > 0
				&& screen.messageManager.getType() == 2)
		{
			// Messages move from the manager's current favorite into the tapped group; the success
			// dialog's listener then clears the mode.
			screen.reAllotFavoriteMsg(screen.messageManager.getCurrentFavorite(), group);
			screen.adapter.notifyDataSetChanged();
			new AlertDialog.Builder(screen.context)
					.setMessage(StringRes.favorite_recate_msg_suceess)
					.setNegativeButton(StringRes.confirm,
							new ReallocateSuccessDialogListener(this))
					.show();

		} else
		{
			screen.messageManager.setCurrentFavorite(group);
			screen.engine.switchState(60);
		}
	}
}
