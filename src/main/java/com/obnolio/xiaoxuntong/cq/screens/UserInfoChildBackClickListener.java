/*
 * Leaves UserInfoChildScreen by calling its navigateBack, which switches the engine to state 11.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

class UserInfoChildBackClickListener implements View.OnClickListener {

    UserInfoChildBackClickListener(UserInfoChildScreen screen) {
        this.screen = screen;
    }

    public void onClick(View view) {
        screen.navigateBack();
    }

    final UserInfoChildScreen screen;
}
