/*
 * Hides the full-size photo when it is tapped. The check compares getVisibility with 0, which is
 * View.VISIBLE, so a tap acts only while the photo view exists and is shown.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

import com.obnolio.xiaoxuntong.cq.util.Log;
import uk.co.senab.photoview.PhotoViewAttacher;

final class MessageListPhotoTapListener implements PhotoViewAttacher.OnPhotoTapListener {

    final MessageListScreen screen;

    MessageListPhotoTapListener(MessageListScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onPhotoTap(View view, float x, float y) {
        Log.notice("dcc", "onPhotoTap");
        if (screen.photoView != null && screen.photoView.getVisibility() == 0) {
            screen.hidePhotoView();
        }
    }
}
