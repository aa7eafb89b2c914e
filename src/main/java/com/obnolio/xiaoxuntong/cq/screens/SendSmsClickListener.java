/*
 * Sends the composed text when the send button is clicked. With no network it returns at once;
 * with blank input it shows a toast. Otherwise it passes the text to ComposeManager and hides the
 * keyboard.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;
import android.widget.Toast;

import com.obnolio.xiaoxuntong.drawable.StringRes;
import com.obnolio.xiaoxuntong.chat.message.ComposeManager;

class SendSmsClickListener implements View.OnClickListener {

    final SendSmsScreen screen;

    SendSmsClickListener(SendSmsScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View arg0) {

        if (!screen.checkNetConnected()) {
            return;
        }
        if (!screen.isTextNotBlank(screen.inputContent)) {
            Toast.makeText(screen.engine.getActivity(), screen.getString(StringRes.tip_check_input_not_empty), Toast.LENGTH_SHORT).show();
        } else {
            // The text is sent as typed; the input box is not cleared here.
            ComposeManager.getInstance().sendText(screen.inputContent.getText().toString());
            screen.hiddenKeyboard();
        }
    }

}
