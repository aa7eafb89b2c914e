/*
 * Handles the sync strip button on the favorites screen. When the network check passes, it sends
 * the manager's missing group ids in one FAVORITE request with operation 2 and shows a progress
 * dialog. With nothing missing, it only calls refresh, which hides the strip.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

import com.obnolio.protocol.Commands;
import com.obnolio.protocol.FavoriteOperation;
import com.obnolio.xiaoxuntong.drawable.StringRes;
import com.obnolio.xiaoxuntong.cq.service.ServiceRequest;

class SyncClickListener implements View.OnClickListener
{
	final FavoriteFragment screen;

	SyncClickListener(FavoriteFragment screen)
	{
		this.screen = screen;
	}

	@Override
	public void onClick(View v)
	{
		if (screen.checkNetConnected(true))
		{
			if (screen.messageManager.getMissingIds() == null
					|| screen.messageManager.getMissingIds().size() <= 0)
			{
				screen.refresh(false);
				return;
			}

			FavoriteOperation req = null;
			int size = screen.messageManager.getMissingIds()
					.size();
			if (size > 0)
			{
				req = new FavoriteOperation();
				req.command = Commands.FAVORITE;
				// Ids are copied in list order, so three missing ids give a three-element array.
				long[] operaIDs = new long[size];
				for (int i = 0; i < operaIDs.length; i++)
				{
					operaIDs[i] = screen.messageManager.getMissingIds()
							.get(i);
				}
				req.operaType = 2;
				req.favoriteIDs = operaIDs;
				screen.engine.enqueue(
						new ServiceRequest(
								1,
								0L, req.encode()));
				screen.showInProgress(StringRes.wait, true, true);
			}

		}
	}
}
