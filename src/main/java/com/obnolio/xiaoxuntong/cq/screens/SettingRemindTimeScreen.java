/*
 * Fragment for the reminder time window: an all-day checkbox and, when it is off, start and end
 * time rows. The settings' ready flag records which end is being edited: a start-row tap sets it
 * true and an end-row tap sets it false, then showTimePicker opens a 24-hour picker seeded from
 * that stored time. RemindTimeSetListener writes the picked hour and minute into this fragment and
 * calls saveTimeSelection, which accepts a start earlier than the end, or an end later than the
 * start, and saves at once. toggleAllDay changes the flag in memory only; saveRemindTime, run by
 * the back button, persists it.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.ResourceIds;
import com.obnolio.xiaoxuntong.drawable.StringRes;
import com.obnolio.xiaoxuntong.cq.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.cq.setting.GeneralSettings;
import com.obnolio.xiaoxuntong.cq.widget.TopBar;

public class SettingRemindTimeScreen extends BaseFragment implements View.OnClickListener {
	private RelativeLayout allDayLayout = null;
	private RelativeLayout rangeTimeLayout = null;
	private RelativeLayout startTimeLayout = null;
	private RelativeLayout endTimeLayout = null;
	private CheckBox remindTimeCheckBox = null;
	private TextView startTimeText = null;
	private TextView endTimeText = null;
	
	private GeneralSettings settings = null;
        
    // Notice: package visible
    int hour;
    int minute;
    
    /**
     * Built when the fragment is created, so it exists before any picker opens; the same listener
     * is reused for both start and end.
     */
    private TimePickerDialog.OnTimeSetListener timeSetListener = new RemindTimeSetListener(this);

	/**
	 * Persists the all-day flag from the checkbox. toggleAllDay has already set it in memory, so
	 * this mainly calls save(); start and end times are saved by saveTimeSelection instead.
	 */
	final void saveRemindTime() {
		if (remindTimeCheckBox.isChecked()) {
			settings.setAllDayRemindFlag(1);
		}
		else {
			settings .setAllDayRemindFlag(0);
		}
		settings.save();
	}

	/**
	 * Flips the checkbox and the flag together and shows the range rows only when all-day is off;
	 * nothing is saved here.
	 */
	private void toggleAllDay() {
		if (remindTimeCheckBox.isChecked()) {
			remindTimeCheckBox.setChecked(false);
			settings.setAllDayRemindFlag(0);
			rangeTimeLayout.setVisibility(View.VISIBLE);
			startTimeLayout.setVisibility(View.VISIBLE);
			endTimeLayout.setVisibility(View.VISIBLE);
		}
		else {
			remindTimeCheckBox.setChecked(true);
			settings.setAllDayRemindFlag(1);
			rangeTimeLayout.setVisibility(View.GONE);
			startTimeLayout.setVisibility(View.GONE);
			endTimeLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Loads the screen from the stored flag: 0 shows the range rows, and any other value means
	 * all-day with the rows hidden. It also rewrites the flag as 0 or 1 without saving.
	 */
	private void refreshAllDay() {
		if (settings.getAllDayRemindFlag() == 0) {
			remindTimeCheckBox.setChecked(false);
			settings.setAllDayRemindFlag(0);
			rangeTimeLayout.setVisibility(View.VISIBLE);
			startTimeLayout.setVisibility(View.VISIBLE);
			endTimeLayout.setVisibility(View.VISIBLE);
		}
		else {
			remindTimeCheckBox.setChecked(true);
			settings.setAllDayRemindFlag(1);
			rangeTimeLayout.setVisibility(View.GONE);
			startTimeLayout.setVisibility(View.GONE);
			endTimeLayout.setVisibility(View.GONE);
		}
	}
	
	// Notice: package visible
	final boolean saveTimeSelection() {
		// The "HH:MM" text is zero-padded, so string comparison orders times correctly ("09:05"
		// sorts before "18:30"). With ready true the value is a new start and must be strictly
		// before the stored end; otherwise it is a new end and must be strictly after the stored
		// start. Equal times are rejected. A failure toasts the limit and changes nothing; a
		// success updates the label and the setting and saves.
		boolean isOK = false;
		// For example, hour 7 and minute 5 give "07:05".
		String sel = "" + String.format("%02d", hour) + ":" + String.format("%02d", minute);
		if (settings.isReady()) {
			String endTime = settings.getRemindEndTime();
			if (sel.compareTo(endTime) >= 0) {
				Toast.makeText(engine.getActivity(), "开始时间要小于结束时间:" + endTime, Toast.LENGTH_SHORT).show();
			}
			else {
				isOK = true;
				startTimeText.setText(sel);
				settings.setRemindStartTime(sel);
			}
		}
		else {
			String startTime = settings.getRemindStartTime();
			if (sel.compareTo(startTime) <= 0) {
				Toast.makeText(engine.getActivity(), "结束时间要大于开始时间:" + startTime, Toast.LENGTH_SHORT).show();
			}
			else {
				isOK = true;
				endTimeText.setText(sel);
				settings.setRemindEndTime(sel);
			}
		}

		if (isOK) {
			settings.save();
			return true;
		}
		else {
			return false;
		}
	}

	/**
	 * Seeds the picker from the stored time of the side being edited. The text must have a colon
	 * with integer parts, or parseInt throws; "22:00" gives hour 22 and minute 0. The true
	 * argument selects the 24-hour view.
	 */
	public void showTimePicker() {
		String temp[];
		if (settings.isReady()) {
			temp = settings.getRemindStartTime().split(":");
		}
		else {
			temp = settings.getRemindEndTime().split(":");
		}
		hour = Integer.parseInt(temp[0]);
		minute = Integer.parseInt(temp[1]);
		TimePickerDialog picker = new TimePickerDialog(engine.getActivity(), timeSetListener, 
				hour, minute,  true);
		picker.show();
	}
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(LayoutRes.setting_general_remind_time, container, false);

		settings = GeneralSettings.getInstance();
		TopBar topBar = (TopBar) v.findViewById(ResourceIds.top_bar);
		topBar.setMode(1);
		topBar.getTilte().setText(StringRes.text_msg_remind_time_setting);
		topBar.getRightBtn().setVisibility(View.GONE);
		topBar.getLeftBtn().setOnClickListener(new RemindTimeBackListener(this));
		allDayLayout = (RelativeLayout) v.findViewById(ResourceIds.all_day_remind_rl);
		allDayLayout.setOnClickListener(this);
		rangeTimeLayout = (RelativeLayout) v.findViewById(ResourceIds.rang_time_remind_rl);
		rangeTimeLayout.setOnClickListener(this);
		startTimeLayout = (RelativeLayout) v.findViewById(ResourceIds.start_time_setting_rl);
		startTimeLayout.setOnClickListener(this);
		endTimeLayout = (RelativeLayout) v.findViewById(ResourceIds.end_time_setting_rl);
		endTimeLayout.setOnClickListener(this);
		remindTimeCheckBox = (CheckBox) v.findViewById(ResourceIds.remind_time_chkbox);
		startTimeText = (TextView) v.findViewById(ResourceIds.remind_time_start_tv);
		// Labels are filled once here; after that, saveTimeSelection updates them.
		startTimeText.setText(settings.getRemindStartTime());
		endTimeText = (TextView) v.findViewById(ResourceIds.remind_time_end_tv);
		endTimeText.setText(settings.getRemindEndTime());
		return v;
	}

	@Override
	public void refresh(boolean complete) {

	}

	@Override
	public void onResume() {
		super.onResume();
		refreshAllDay();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	public void handleMessage(Bundle b) {

	}

	@Override
	public void onClick(View v) {
		// The ready flag must be set before showTimePicker, which reads it to choose the seed
		// time; saveTimeSelection reads it again when the picker returns.
		if (v == startTimeLayout) {
			settings.setReady(true);
			showTimePicker();
		}
		else if (v == endTimeLayout) {
			settings.setReady(false);
			showTimePicker();			
		}
		else if (v == allDayLayout) {
			toggleAllDay();
		}
	}
}
