/*
 * Shows or hides the selected-contacts panel of ReceiverSelectScreen as the toggle check box
 * changes state, relabelling the box and playing the matching in or out animation. The same panel
 * is collapsed by message 1 of ReceiverSelectHandler, whose uncheck of the box runs this
 * listener's hide branch when the box was checked.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;

import com.obnolio.xiaoxuntong.drawable.AnimRes;
import com.obnolio.xiaoxuntong.drawable.StringRes;

class ToggleSelectedListener implements CompoundButton.OnCheckedChangeListener {

	final ReceiverSelectScreen screen;
	
	ToggleSelectedListener(ReceiverSelectScreen screen) {
		
		this.screen = screen;
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		if (isChecked) {

			// Refreshing before the panel becomes visible makes its list redraw from the adapter's
			// current data as it slides in.
			screen.unselectContactAdapter.notifyDataSetChanged();

			screen.showSelectedCheckBox
					.setText(StringRes.hidden_selected_contact);

			screen.unselectContactLayout.setVisibility(View.VISIBLE);
			
			Animation anim = AnimationUtils.loadAnimation(screen.context,
					AnimRes.popup_anim_in);
			screen.unselectContactLayout.startAnimation(anim);
			
		} else {

			screen.showSelectedCheckBox
					.setText(StringRes.show_selected_contact);

			// Hiding mirrors message 1 of ReceiverSelectHandler, which sets the same label,
			// visibility and out animation.
			screen.unselectContactLayout.setVisibility(View.GONE);
			Animation anim = AnimationUtils.loadAnimation(screen.context,
					AnimRes.popup_anim_out);
			screen.unselectContactLayout.startAnimation(anim);
		}
	}
}
