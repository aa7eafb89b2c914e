/*
 * Back button handler for the message-state screen: a click asks the screen's engine to go back.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

class MessageStateBackClickListener implements View.OnClickListener {
	final MessageStateScreen screen;

	MessageStateBackClickListener(MessageStateScreen screen) {
		super();
		this.screen = screen;
	}

	public void onClick(View v) {
		screen.engine.goBack();
	}
}
