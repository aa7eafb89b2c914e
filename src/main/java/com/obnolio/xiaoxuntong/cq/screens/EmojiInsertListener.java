/*
 * On action, appends any text the screen reports on the clipboard to the end of the reply input.
 * It then sets the field to the combined text.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import com.obnolio.xiaoxuntong.cq.widget.AdActionListener;

class EmojiInsertListener implements AdActionListener {
	final ForumPersonalPageScreen screen;
	
	EmojiInsertListener(ForumPersonalPageScreen screen) {
		this.screen = screen;
	}
	
	@Override
	public void onAction() {
		if (screen.hasClipboardText()) {
			String clipboardText = screen.getClipboardText();
			screen.inputEditText.setText(screen.inputEditText.getText().append(clipboardText));
		}
	}
}
