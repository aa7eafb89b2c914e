/*
 * Mirrors every picker change into the screen's hour and minute fields, which validateAndSave
 * later formats and checks.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.widget.TimePicker;

class TimeChangedListener implements TimePicker.OnTimeChangedListener {

	final TimeSettingScreen screen;
	
	TimeChangedListener(TimeSettingScreen screen) {
		this.screen = screen;
	}
	
	@Override
	public void onTimeChanged(TimePicker view, int t_hour, int t_minute) {
		screen.hour = t_hour;
		screen.minute = t_minute;
	}
}
