/*
 * Hides the UserInfoScreen avatar popup when its cancel button is clicked. The out animation is
 * attached before the view is set to GONE so that it plays as the popup disappears.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;
import android.view.animation.AnimationUtils;

import com.obnolio.xiaoxuntong.drawable.AnimRes;

class PopupCancelClickListener implements View.OnClickListener {
	final UserInfoScreen screen;

	PopupCancelClickListener(UserInfoScreen screen) {
		this.screen = screen;
	}

	@Override
	public void onClick(View v) {
		screen.popLayout
				.setAnimation(AnimationUtils.loadAnimation(screen.engine.getActivity(),
						AnimRes.popup_anim_out));
		screen.popLayout.setVisibility(View.GONE);
	}
}
