/*
 * Puts the clipboard into the chat. It first sets recordPending so MessageListTextWatcher skips
 * the next change. A clipboard text starting with PIC goes to prepareSendPicture without those
 * three characters; any other text is appended to the input box.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import com.obnolio.xiaoxuntong.cq.widget.AdActionListener;

final class MessageListVoiceListener implements AdActionListener {

    final MessageListScreen screen;

    MessageListVoiceListener(MessageListScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onAction() {
        screen.recordPending = true;
        if (screen.hasClipboardText()) {
            String clipboardText = screen.getClipboardText();
            if (clipboardText.length() >= 3 && clipboardText.substring(0, 3).contains("PIC")) {
                screen.prepareSendPicture(clipboardText.substring(3));
            } else {
                screen.inputEdit.setText(screen.inputEdit.getText().append(clipboardText));
            }
        }
    }
}
