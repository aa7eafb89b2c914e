/*
 * When the action fires, appends any clipboard text to the end of the input box and then moves the
 * cursor to the end of the combined text.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import com.obnolio.xiaoxuntong.cq.widget.AdActionListener;

class SendSmsInsertListener implements AdActionListener {

    final SendSmsScreen screen;

    SendSmsInsertListener(SendSmsScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onAction() {
        if (screen.hasClipboardText()) {
            String copiedText = screen.getClipboardText();
            screen.inputContent.setText(screen.inputContent.getText().append(copiedText));
            int position = screen.inputContent.getText().length();
            // The selection is set only when the box is non-empty, so an empty result leaves the
            // cursor where it is.
            if (position > 0) {
                screen.inputContent.setSelection(position);
            }
        }
    }

}
