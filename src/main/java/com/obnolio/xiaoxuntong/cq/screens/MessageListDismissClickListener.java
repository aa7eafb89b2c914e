/*
 * Cancel button of the save popup: it dismisses savePopup without saving, unlike
 * MessageListConfirmDismissClickListener.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

final class MessageListDismissClickListener implements View.OnClickListener {

    final MessageListScreen screen;

    MessageListDismissClickListener(MessageListScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        screen.savePopup.dismiss();
    }
}
