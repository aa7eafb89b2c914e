package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

class BackClickListener10 implements View.OnClickListener {
	final MessageStateScreen screen;

	BackClickListener10(MessageStateScreen screen) {
		super();
		this.screen = screen;
	}

	/**
	 * Returns to the previous screen through the engine.
	 */
	public void onClick(View v) {
		screen.engine.goBack();
	}
}
