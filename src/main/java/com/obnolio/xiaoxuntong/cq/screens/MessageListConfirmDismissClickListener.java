/*
 * Confirm button of the save popup: it saves the image to the gallery through the screen, then
 * dismisses savePopup.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

final class MessageListConfirmDismissClickListener implements View.OnClickListener {

    final MessageListScreen screen;

    MessageListConfirmDismissClickListener(MessageListScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        screen.saveImageToGallery();
        screen.savePopup.dismiss();
    }
}
