package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Back button handler for ChangeNameScreen2.
 */
class ChangeNameBackListener implements OnClickListener {
    final ChangeNameScreen2 screen;

    ChangeNameBackListener(ChangeNameScreen2 screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        screen.engine.goBack();
    }
}
