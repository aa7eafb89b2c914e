/*
 * Intercepts presses on the show-selected check box of ReceiverSelectScreen so the box cannot be
 * ticked while no contact is checked, showing a short toast instead.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import com.obnolio.xiaoxuntong.drawable.StringRes;

class NoSelectTouchListener implements View.OnTouchListener{

	final ReceiverSelectScreen screen;
	
	NoSelectTouchListener(ReceiverSelectScreen screen) {
		
		this.screen = screen;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		CheckBox mCB = (CheckBox) v ;
		
		if(event.getAction() == MotionEvent.ACTION_DOWN && screen.checkedContactItems.size() <1 &&  !mCB.isChecked())
		{
			Toast.makeText(screen.context, screen.getString(StringRes.tip_no_selected_contacts), Toast.LENGTH_SHORT).show();
			// Returning true consumes the press, so the box never toggles; a press while contacts
			// are checked, or on a box already checked, falls through to normal handling.
			return true;
		}
		
		return false;
	}


}
