/*
 * Handles the top-bar add button on the favorites screen; a tap switches the engine to state 63.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

class AddFavoriteClickListener implements View.OnClickListener
{
	final FavoriteFragment screen;

	AddFavoriteClickListener(FavoriteFragment screen)
	{
		this.screen = screen;
	}

	@Override
	public void onClick(View v)
	{
		screen.engine.switchState(63);
	}
}
