/*
 * Handles a footer tap on the flower list. It shows the loading state, or restores the more label
 * and stops if there is no network. Otherwise it sets loading so the reply goes to refreshList,
 * then requests from offset items.size() - 1, for example 39 after 40 records.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

import com.obnolio.xiaoxuntong.drawable.StringRes;

class LoadMoreClickListener implements View.OnClickListener
{
	final FlowerDetailFragment screen;

	LoadMoreClickListener(FlowerDetailFragment screen)
	{
		this.screen = screen;
	}

	@Override
	public void onClick(View v)
	{
		screen.footerView.setMoreTextContent(screen
				.getString(StringRes.text_loading));
		screen.footerView.setProgressBarVisible(View.VISIBLE);
		if (!screen.checkNetConnected(true))
		{

			screen.footerView.setMoreTextContent(screen
					.getString(StringRes.more));
			screen.footerView.setProgressBarVisible(View.GONE);
			return;
		}

		screen.loading = true;
		screen.loadPage(screen.items.size() - 1);
	}
}
