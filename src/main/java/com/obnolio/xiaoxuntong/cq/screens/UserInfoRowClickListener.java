/*
 * Dispatches clicks on the user info rows by view id. The avatar row toggles the popup, with the
 * in or out animation. The sex row closes an open popup before showing the sex dialog. The name,
 * birthday, signature and child rows switch the engine to fixed states. Any other id, such as the
 * level row that UserInfoScreen also wires here, does nothing.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;
import android.view.animation.AnimationUtils;

import com.obnolio.xiaoxuntong.drawable.AnimRes;
import com.obnolio.xiaoxuntong.drawable.ResourceIds;

class UserInfoRowClickListener implements View.OnClickListener {
	final UserInfoScreen screen;

	UserInfoRowClickListener(UserInfoScreen screen) {
		this.screen = screen;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == ResourceIds.user_info_avatar_btn) {
			if (screen.popLayout.getVisibility() == View.VISIBLE) {
				screen.popLayout.setAnimation(AnimationUtils.loadAnimation(
						screen.engine.getActivity(), AnimRes.popup_anim_out));
				screen.popLayout.setVisibility(View.GONE);

			} else {
				// The view is made visible before the in animation is attached, so the animation
				// runs on a shown view.
				screen.popLayout.setVisibility(View.VISIBLE);
				screen.popLayout.setAnimation(AnimationUtils.loadAnimation(
						screen.engine.getActivity(), AnimRes.popup_anim_in));
			}
		} else if (id == ResourceIds.user_info_name_btn) {
			screen.engine.switchState(22);
		} else if (id == ResourceIds.user_info_birthday_btn) {
			screen.engine.switchState(26);
		} else if (id == ResourceIds.user_info_sex_btn) {
			if (screen.popLayout.getVisibility() == View.VISIBLE) {
				screen.popLayout.setAnimation(AnimationUtils.loadAnimation(
						screen.engine.getActivity(), AnimRes.popup_anim_out));
				screen.popLayout.setVisibility(View.GONE);
			}
			screen.showSexDialog(v);
		} else if (id == ResourceIds.user_info_sign_btn) {
			screen.engine.switchState(23);
		} else if (id == ResourceIds.user_info_child_btn) {
			screen.engine.switchState(27);
		}
	}
}
