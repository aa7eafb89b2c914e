/*
 * After each change to the input box, compares its text with the clipboard so that a pasted
 * picture marker becomes a picture send.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.text.Editable;
import android.text.TextWatcher;

final class MessageListTextWatcher implements TextWatcher {

    final MessageListScreen screen;

    MessageListTextWatcher(MessageListScreen screen) {
        this.screen = screen;
    }

    @Override
    public void afterTextChanged(Editable s) {
        String s1 = s.toString();
        // recordPending is set by MessageListVoiceListener; the first change after that is skipped
        // and the flag cleared, so its own append is not checked.
        if (screen.recordPending) {
            screen.recordPending = false;
        } else if (screen.hasClipboardText()) {
            String s2 = screen.getClipboardText();
            // Example: the whole box equal to clipboard "PIC/sdcard/a.jpg" sends "/sdcard/a.jpg"
            // and clears the box. The text match ignores case, but the first three characters must
            // be exactly PIC.
            if (s2.equalsIgnoreCase(s1) && s2.length() >= 3
                    && s2.substring(0, 3).contains("PIC")) {
                screen.prepareSendPicture(s2.substring(3));
                screen.inputEdit.setText("");
            }
        }
    }

    @Override
    public void beforeTextChanged(
            CharSequence s,
            int start,
            int count,
            int after) {
    }

    @Override
    public void onTextChanged(
            CharSequence s,
            int start,
            int before,
            int count) {
    }
}
