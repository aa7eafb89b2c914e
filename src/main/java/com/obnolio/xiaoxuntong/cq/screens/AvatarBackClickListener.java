/*
 * Sends the avatar screen back when the top bar's left button is clicked, by calling navigateBack,
 * the same path onBack uses.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

class AvatarBackClickListener implements View.OnClickListener {
    final AvatarScreen screen;

    AvatarBackClickListener(AvatarScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        screen.navigateBack();
    }

}
