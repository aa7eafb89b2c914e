/*
 * Hides the avatar source popup of UserInfoChildScreen with the out animation. It serves as that
 * popup's cancel button, so no picture is chosen.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;
import android.view.animation.AnimationUtils;

import com.obnolio.xiaoxuntong.drawable.AnimRes;

class PopupHideListener implements View.OnClickListener {

    PopupHideListener(UserInfoChildScreen screen0) {
        screen = screen0;
    }

    public void onClick(View view) {
        screen.popupLayout.setAnimation(AnimationUtils.loadAnimation(screen.engine.getActivity(), AnimRes.popup_anim_out));
        screen.popupLayout.setVisibility(View.GONE);
    }

    final UserInfoChildScreen screen;
}
