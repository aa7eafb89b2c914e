/*
 * Runs deferred UI steps for ReceiverSelectScreen on the thread whose looper the handler uses.
 * Message 1 collapses the selected-contacts panel and, when no contact is checked, schedules
 * message 2, which then hides the toggle check box; other codes are ignored.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.obnolio.xiaoxuntong.drawable.AnimRes;
import com.obnolio.xiaoxuntong.drawable.StringRes;

class ReceiverSelectHandler extends Handler {

	final ReceiverSelectScreen screen;
	
	ReceiverSelectHandler(ReceiverSelectScreen screen) {
		
		this.screen = screen;
	}
	
	@Override
	public void handleMessage(Message msg) {

		switch (msg.what) {

		case 1: {

			// Unchecking a box that was checked also fires ToggleSelectedListener, which
			// showContactMode attaches to this box.
			screen.showSelectedCheckBox.setChecked(false);
			screen.showSelectedCheckBox.setText(StringRes.show_selected_contact);
			
			screen.unselectContactLayout.setVisibility(View.GONE);
			Animation anim=AnimationUtils.loadAnimation(screen.context, AnimRes.popup_anim_out);
			screen.unselectContactLayout.startAnimation(anim);

			if (screen.checkedContactItems.size() <= 0) {

				// The 500 ms delay gives the out animation time to play before the toggle itself
				// disappears.
				screen.handler.sendEmptyMessageDelayed(2, 500);
			}

		}

			break;

		case 2: {

			screen.showSelectedCheckBox.setVisibility(View.GONE);
		}

			break;

		default:
			break;
		}

	}

}
