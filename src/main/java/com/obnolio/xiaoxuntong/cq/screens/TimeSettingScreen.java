/*
 * Edits one reminder time kept in GeneralSettings: the start time when isReady returns true,
 * otherwise the end time. onCreateView wires the top bar buttons and finds the picker, and
 * onResume, which needs that picker, reads the stored H:M string into hour and minute and loads
 * them into a 24-hour picker. TimeChangedListener keeps the fields current, and the confirm button
 * runs validateAndSave, which writes the value only if it stays on the right side of the other
 * bound.
 */
package com.obnolio.xiaoxuntong.cq.screens;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TimePicker;
import android.widget.Toast;

import com.obnolio.xiaoxuntong.drawable.DrawableResources;
import com.obnolio.xiaoxuntong.drawable.LayoutRes;
import com.obnolio.xiaoxuntong.drawable.ResourceIds;
import com.obnolio.xiaoxuntong.drawable.StringRes;
import com.obnolio.xiaoxuntong.cq.screens.base.BaseFragment;
import com.obnolio.xiaoxuntong.cq.setting.GeneralSettings;
import com.obnolio.xiaoxuntong.cq.widget.TopBar;

public class TimeSettingScreen extends BaseFragment {

	public static final String TAG = TimeSettingScreen.class.getCanonicalName();
	
	TopBar topBar;

	TimePicker timePicker;

	int hour;

	int minute;

	private GeneralSettings settings = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contentView = inflater.inflate(LayoutRes.set_time, container, false);
		settings = GeneralSettings.getInstance();

		// 初始化top bar
		topBar = (TopBar) contentView.findViewById(ResourceIds.top_bar);
		topBar.setMode(1);
		topBar.getTilte().setText(StringRes.text_time_setting);

		topBar.getLeftBtn().setOnClickListener(
				new TimeSettingBackListener(this));
		
		topBar.getRightBtn().setOnClickListener(
				new TimeSettingSaveListener(this));
		topBar.getRightBtn().setBackgroundResource(DrawableResources.title_btn_confirm);
		topBar.getRightBtn().setText(StringRes.confirm);

		timePicker = ((TimePicker) contentView.findViewById(ResourceIds.timePicker));

		return contentView;
	}

	@Override
	public void refresh(boolean isForward) {

	}

	@Override
	public void onResume() {
		super.onResume();
		String time[] = null;
		// The stored value must split on ':' into at least two integer parts, or parsing fails;
		// the same isReady test picks the edited time here and in validateAndSave.
		if (settings.isReady()) {
			time = settings.getRemindStartTime().split(":");
		} else {
			time = settings.getRemindEndTime().split(":");
		}

		hour = Integer.parseInt(time[0]);

		minute = Integer.parseInt(time[1]);

		timePicker.setIs24HourView(true);
		timePicker.setCurrentHour(new Integer(hour));
		timePicker.setCurrentMinute(new Integer(minute));
		timePicker.setOnTimeChangedListener(new TimeChangedListener(this));
	}

	@Override
	public void handleMessage(Bundle bundle) {

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	final boolean validateAndSave() {
		boolean result = false;
		// Zero padding makes string order match time order: 9:05 becomes 09:05, which sorts before
		// 18:00, whereas an unpadded 9:5 would sort after it.
		String newTimeStr = "" + String.format("%02d", hour) + ":"
				+ String.format("%02d", minute);
		if (settings.isReady()) {
			String maxTimeStr = settings.getRemindEndTime();
			// Equal times are rejected in both branches, so the start must be strictly earlier
			// than the end.
			if (newTimeStr.compareTo(maxTimeStr) >= 0) {
				Toast
						.makeText(engine.getActivity(), "开始时间要小于结束时间:" + maxTimeStr,
								Toast.LENGTH_SHORT).show();
				return result;
			}
			settings.setRemindStartTime(newTimeStr);
		} else {
			String minTimeStr = settings.getRemindStartTime();
			if (newTimeStr.compareTo(minTimeStr) <= 0) {
				Toast.makeText(engine.getActivity(), "结束时间要大于开始时间:" + minTimeStr, Toast.LENGTH_SHORT)
						.show();
				return result;
			}
			settings.setRemindEndTime(newTimeStr);
		}
		settings.save();
		result = true;
		return result;
	}
}
