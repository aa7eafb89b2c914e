/*
 * Dialog button handler that passes the stored content string to the screen's sendPicture,
 * whatever the button id is.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.content.DialogInterface;

class DialogConfirmListener implements
		android.content.DialogInterface.OnClickListener {

	final MessageListScreen screen;
	String content;
	
	public DialogConfirmListener(MessageListScreen screen, String content) {
		this.screen = screen;
		this.content = content;
	}
	
	public void onClick(DialogInterface dialog, int which) {
		screen.sendPicture(content);
	}
}
