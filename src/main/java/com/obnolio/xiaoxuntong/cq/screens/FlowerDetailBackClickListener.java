/*
 * Handles the top-bar left button of the flower detail screen; it returns to the previous engine
 * state through engine.goBack().
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

class FlowerDetailBackClickListener implements View.OnClickListener
{
	final FlowerDetailFragment screen;

	FlowerDetailBackClickListener(FlowerDetailFragment screen)
	{
		this.screen = screen;
	}

	@Override
	public void onClick(View v)
	{
		screen.engine.goBack();
	}
}
