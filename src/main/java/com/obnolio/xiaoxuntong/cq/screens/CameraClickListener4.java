package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

class CameraClickListener4 implements View.OnClickListener {
    final AppPanelAdapter adapter;

    CameraClickListener4(AppPanelAdapter adapter) {
        this.adapter = adapter;
    }

    public void onClick(View v) {
        // The tap is ignored while the host reports no recipients.
        if (adapter.host.hasRecipients()) {
            adapter.host.openCamera();
        }
    }

}
