/*
 * Wraps either a UserInfoChildScreen or a UserInfoScreen. The constructor used sets one field and
 * leaves the other null, and onClick runs the avatar action of whichever screen was set.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;

class AvatarClickListener implements View.OnClickListener {

    AvatarClickListener(UserInfoChildScreen screen) {
        this.screen = screen;
        this.infoScreen = null;
    }

    AvatarClickListener(UserInfoScreen screen) {
        this.screen = null;
        this.infoScreen = screen;
    }

    public void onClick(View view) {
        if (infoScreen != null) {
            infoScreen.saveAvatarPath();
            return;
        }
        screen.saveAvatar();
    }

    final UserInfoChildScreen screen;
    final UserInfoScreen infoScreen;
}
