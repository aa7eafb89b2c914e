/*
 * Cancel button of the popup built in TopicPublishScreen.showPhotoPopup; it hides the popup, and
 * the instance is kept for reuse.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

class CancelPopupListener implements View.OnClickListener {

    final TopicPublishScreen screen;

    CancelPopupListener(TopicPublishScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        screen.popupWindow.dismiss();
    }
}
