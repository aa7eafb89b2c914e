/*
 * Empties the screen's input field, then asks the engine to switch to state 2 with the flag false.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

class ClearInputListener implements android.view.View.OnClickListener {
    final MessageListScreen chat;

    ClearInputListener(MessageListScreen chat) {
        this.chat = chat;
    }

    public void onClick(View v) {
        chat.inputEdit.setText("");
        chat.engine.switchState(2, false);
    }
}
