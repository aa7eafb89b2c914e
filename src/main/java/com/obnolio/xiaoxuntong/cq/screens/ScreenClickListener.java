/*
 * On any click, calls goBack on the engine of the owning ChangeAliasScreen.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

class ScreenClickListener implements View.OnClickListener {
	final ChangeAliasScreen owner;
	ScreenClickListener( ChangeAliasScreen screen)
	{
		owner= screen;
	}

	@Override
	public void onClick(View v) {
		owner.engine.goBack();
	}

}
