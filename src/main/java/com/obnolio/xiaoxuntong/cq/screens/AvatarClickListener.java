package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

/**
 * Tapping the avatar image runs saveAvatar. The avatar row opens the photo popup instead.
 */
class AvatarClickListener implements View.OnClickListener {

    AvatarClickListener(UserInfoChildScreen screen) {
        this.screen = screen;
    }

    public void onClick(View view) {
        screen.saveAvatar();
    }

    final UserInfoChildScreen screen;
}
