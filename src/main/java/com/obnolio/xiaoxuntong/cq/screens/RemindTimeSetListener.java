/*
 * Receives the time picker's result and puts hour and minute into the remind time screen's
 * package-visible fields, then lets saveTimeSelection check it and store it as the start or end
 * time.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

class RemindTimeSetListener implements TimePickerDialog.OnTimeSetListener {
	final SettingRemindTimeScreen screen;
	
	RemindTimeSetListener(SettingRemindTimeScreen screen) {
		this.screen = screen;
	}

	@Override
	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		screen.hour = hourOfDay;
		screen.minute = minute;
		screen.saveTimeSelection();
	}
}
