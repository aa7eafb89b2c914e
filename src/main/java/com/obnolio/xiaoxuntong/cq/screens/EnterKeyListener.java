/*
 * Editor-action listener that consumes the Enter key and lets every other action through.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.KeyEvent;
import android.widget.TextView;

class EnterKeyListener implements TextView.OnEditorActionListener {
    final ChangeSignatureScreen owner;

    EnterKeyListener(ChangeSignatureScreen owner) {
        this.owner = owner;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // A null event, as when a soft keyboard reports only an action id, falls to false and so
        // to the default handling.
        if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            return true;
        } else {
            return false;
        }
    }

}
