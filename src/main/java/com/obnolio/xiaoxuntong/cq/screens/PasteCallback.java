/*
 * Action callback that appends any clipboard text to the end of the owner's signature field.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import com.obnolio.xiaoxuntong.cq.widget.AdActionListener;

class PasteCallback implements AdActionListener {

    final ChangeSignatureScreen owner;

    PasteCallback(ChangeSignatureScreen owner) {
        this.owner = owner;
    }

    @Override
    public void onAction() {
        // Checked first because getClipboardText calls toString on the clipboard text with no null
        // check.
        if (owner.hasClipboardText()) {
            String text = owner.getClipboardText();
            // append changes the field's Editable in place, and that same Editable is then set
            // back as the text.
            owner.signatureInput.setText(owner.signatureInput.getText().append(text));
        }
    }
}
