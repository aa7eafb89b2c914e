/*
 * Opens the avatar source popup: the layout is made visible and given the slide-in animation.
 * HidePopupClickListener reverses this with the slide-out animation.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;
import android.view.animation.AnimationUtils;

import com.obnolio.xiaoxuntong.drawable.AnimRes;

class ShowPopupClickListener implements View.OnClickListener {

    final AvatarScreen screen;

    ShowPopupClickListener(AvatarScreen screen) {
        this.screen = screen;
    }
    @Override
    public void onClick(View v) {
        screen.popupLayout.setVisibility(View.VISIBLE);
        screen.popupLayout.setAnimation(AnimationUtils.loadAnimation(screen.engine.getActivity(), AnimRes.popup_anim_in));    
    }

}
