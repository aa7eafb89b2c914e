/*
 * Back button installed while a full-size photo is shown; it reaches the screen through that
 * handler and hides the photo.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

final class MessageListImageBackClickListener implements View.OnClickListener {

    final MessageListImageHandler handler;

    MessageListImageBackClickListener(MessageListImageHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(View v) {
        handler.screen.hidePhotoView();
    }
}
