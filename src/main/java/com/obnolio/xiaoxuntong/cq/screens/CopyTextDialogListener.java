/*
 * Copies the screen's copyText to the system clipboard when a dialog button is pressed. The dialog
 * itself is left alone.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.content.Context;
import android.content.DialogInterface;

class CopyTextDialogListener implements DialogInterface.OnClickListener {
	final ForumPersonalPageScreen screen;
	
	CopyTextDialogListener(ForumPersonalPageScreen screen) {
		this.screen = screen;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The clipboard service is cast to android.text.ClipboardManager, whose setText takes
		// plain text. Newer platforms return a subclass of it, so the cast holds on them.
		@SuppressWarnings("deprecation")
		android.text.ClipboardManager clip = (android.text.ClipboardManager) screen.engine
				.getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
		clip.setText(screen.copyText);// 复制
	}
}
