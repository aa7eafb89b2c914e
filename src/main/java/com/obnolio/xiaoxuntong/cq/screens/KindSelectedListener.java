/*
 * Spinner selection handler that copies the kind code for the chosen position into the feedback
 * screen's feedbackKind field, which submitFeedback later sends.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.view.View;
import android.widget.AdapterView;

import com.obnolio.xiaoxuntong.cq.util.Log;

class KindSelectedListener implements AdapterView.OnItemSelectedListener {
 	final SettingFeedbackScreen screen;
 	  
 	KindSelectedListener(SettingFeedbackScreen screen) {
  		this.screen = screen;
  	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		Log.notice("dcc", "position=" + position);
		// position indexes kindCodes directly, so the spinner's item array must not hold more
		// entries than kindCodes.
		screen.feedbackKind = screen.kindCodes[position];
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		Log.notice("dcc", "onNothingSelected");
	}
}
