package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

/**
 * Top bar left button. It takes the same route as system back, through navigateBack.
 */
class BackClickListener2 implements View.OnClickListener {

    BackClickListener2(UserInfoChildScreen screen) {
        this.screen = screen;
    }

    public void onClick(View view) {
        screen.navigateBack();
    }

    final UserInfoChildScreen screen;
}
