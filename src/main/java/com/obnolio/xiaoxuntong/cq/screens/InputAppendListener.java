/*
 * Action callback that appends the clipboard text to the end of the reply input; it does nothing
 * when the clipboard holds no text.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import com.obnolio.xiaoxuntong.cq.widget.AdActionListener;

class InputAppendListener implements AdActionListener {

	final ForumTopicListScreen owner;

	InputAppendListener(ForumTopicListScreen owner) {
		this.owner = owner;
	}

	@Override
	public void onAction() {
		if (owner.hasClipboardText()) {
			String text = owner.getClipboardText();
			owner.replyInput.setText(owner.replyInput.getText().append(text));
		}
	}

}
