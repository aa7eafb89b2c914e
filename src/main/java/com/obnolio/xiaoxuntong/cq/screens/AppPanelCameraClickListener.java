/*
 * Opens the camera from the app panel's camera tile and does nothing unless the host screen
 * reports recipients.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

class AppPanelCameraClickListener implements View.OnClickListener {
    final AppPanelAdapter adapter;

    AppPanelCameraClickListener(AppPanelAdapter adapter) {
        this.adapter = adapter;
    }

    public void onClick(View v) {
        if (adapter.host.hasRecipients()) {
            adapter.host.openCamera();
        }
    }

}
