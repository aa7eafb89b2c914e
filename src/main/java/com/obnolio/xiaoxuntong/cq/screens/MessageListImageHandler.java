/*
 * On a what-0 message it reads the file path under "addr", decodes that image and shows it in
 * photoView. It then points the top bar's back button at hidePhotoView and clears the progress
 * indicator.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.obnolio.xiaoxuntong.cq.util.BitmapUtils;

final class MessageListImageHandler extends Handler {

    final MessageListScreen screen;

    MessageListImageHandler(MessageListScreen screen) {
        this.screen = screen;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 0) {
            Bundle b = msg.getData();
            String filePath = (String) b.get("addr");

            // Passes the smaller screen side, for example 720 for a 720x1280 screen, so the value
            // is the same in either orientation.
            screen.previewBitmap = BitmapUtils.decodeBitmap(filePath, Math.min(screen.screenWidth, screen.screenHeight));
            screen.photoView.setImageBitmap(screen.previewBitmap);
            screen.photoView.setVisibility(View.VISIBLE);
            screen.topBar.getLeftBtn().setOnClickListener(new MessageListImageBackClickListener(this));
            screen.cancelInProgress();
        }
    }
}
