/*
 * Hides the avatar source popup when cancel is tapped: the layout is given the slide-out animation
 * and then set to GONE.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;
import android.view.animation.AnimationUtils;

import com.obnolio.xiaoxuntong.drawable.AnimRes;

class HidePopupClickListener implements View.OnClickListener {

    final AvatarScreen screen;

    HidePopupClickListener(AvatarScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        screen.popupLayout.setAnimation(AnimationUtils.loadAnimation(screen.engine.getActivity(), AnimRes.popup_anim_out));
        screen.popupLayout.setVisibility(View.GONE);
    }
}
